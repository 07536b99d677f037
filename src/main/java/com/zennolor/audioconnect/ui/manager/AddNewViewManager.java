package com.zennolor.audioconnect.ui.manager;

import android.content.Context;
import android.content.Intent;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.view.AddNewDeviceActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.WelcomeActivityZui;

/**
 * Opens the first screen of the add-new flow for a device that is not registered yet: the
 * welcome screen, or the older add-new screen when the improved UI is off.
 */
public class AddNewViewManager {
    private final Context mContext;

    public AddNewViewManager() {
        mContext = MyApplication.getAppContext();
    }

    /**
     * @param bdAddress       address of the device to register
     * @param selectBdAddress address of the device selected before, may be null
     * @param isConnectDevice true when a device was connected (main screen) before
     * @return intent of the first add-new screen, starting a new task
     */
    public Intent getFirstAddNewView(String bdAddress, String selectBdAddress, boolean isConnectDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewViewManager getFirstAddNewView: bdAddress was " + bdAddress
                + ", selectBdAddress was " + selectBdAddress + ", isConnectDevice was " + isConnectDevice);
        Intent intent = new Intent(mContext,
                Constants.isUiImprovement() ? WelcomeActivityZui.class : AddNewDeviceActivity.class);
        intent.putExtra("DEVICE_ADDRESS", bdAddress);
        intent.putExtra("SELECT_DEVICE_ADDRESS", selectBdAddress);
        intent.putExtra("FROM_MAIN", isConnectDevice);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Starts the first add-new screen, later if the app is in the background.
     *
     * @param modelId model id the headset reported, for the log
     */
    public void moveToFirstAddNewView(BaseActivity activity, Intent intent, int modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewViewManager moveToFirstAddNewView: modelId was " + modelId);
        activity.startActivityAssumedAsync(intent, activity);
    }
}
