/*
 * Runs the first-run settings step for the selected audio device. createTransaction must be called
 * first: it creates the DataStore that every later step and both dialog observers write to. It
 * then sets the init-setting view state and saves the device's model ID. If the privacy policy is
 * agreed but logging is not, and the China-specific check is false, it shows a log-consent dialog.
 * Two observers turn the dialog's taps into the stored log-agreed flag, and destroyTransaction
 * detaches them.
 */
package com.zennolor.audioconnect.ui.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

public class InitializationManager {

    public static String FROM_INIT_SETTING = "FROM_INIT_SETTING";

    private Context mContext;

    private BaseActivity mActivity;

    private BluetoothStateReceiver.BluetoothA2dpListener mListener;

    private DeviceMmi deviceMmi;

    // Data
    private DataStore dataStore;

    /**
     * Set by saveModelID from the device's model ID, and decides whether the model ID is stored
     * under the EDR address or the BD address.
     */
    private boolean isTws = false;


    /**
     * Only stores the references; nothing touches Bluetooth or storage until createTransaction
     * runs.
     */
    public InitializationManager(Context context, BaseActivity activity, BluetoothStateReceiver.BluetoothA2dpListener listener) {
        mContext = context;
        mActivity = activity;
        mListener = listener;
    }

    public void createTransaction() {
        // Must come before saveModelID and before any dialog tap, since both dereference
        // dataStore.
        dataStore = new DataStore(mContext);

        dataStore.setViewState(ViewState.ViewStateEnum.STATE_INIT_SETTING);

        saveModelID();

        // If the privacy policy is not agreed, the method only logs, and the log dialog is never
        // shown on this pass.
        if (dataStore.isPrivacyPolicyAgreed()) {
            if (!dataStore.isLogAgreed() && !Constants.isSupportForChinaSpecific(mContext)) {
                showLogAcceptDialog();
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] InitializationManager initDispViewQueue: isPrivacyPolicyAgreed was false");
        }

    }

    public void resumeTransaction() {
        // Registers the listener again on each resume, under this class's tag.
        BluetoothStateReceiver.setBtA2dpListener(mListener, "InitializationManager");
    }

    public void destroyTransaction() {
        // Runs whether or not the dialog was shown, detaching both consent observers.
        setLogAcceptDialogObserver(false);
    }

    // BLEから ModelIDを取得で内部にSAVE
    private void saveModelID() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID:");

        String selectBluetoothDeviceBDAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // nullでないことを確認
        if (deviceMmi != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID: deviceMmi was not null");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID: deviceMmi has dbAddress '" + deviceMmi.getBDAddress() + "' .");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID: intent has address '" + selectBluetoothDeviceBDAddress + "' .");

            // The model ID is saved only when the MMI's BD address equals the selected device's
            // address; otherwise the activity is asked to review the selection.
            if (deviceMmi.getBDAddress().equals(selectBluetoothDeviceBDAddress)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID: deviceMmi has dbAddress equal intent has address");

                // TWS Product
                isTws = Constants.isTws(deviceMmi.getModelId().getValue());

                // For a TWS model the ID is keyed by the EDR address, so a later lookup by BD
                // address will not find it.
                if (isTws) {
                    // EDRを内部に保存
                    dataStore.setmodelID(deviceMmi.getEdrAddress(), deviceMmi.getModelId().getValue().getInt());
                } else {
                    dataStore.setmodelID(deviceMmi.getBDAddress(), deviceMmi.getModelId().getValue().getInt());
                }

                // Reads the current selection again. If it no longer matches the MMI's address, a
                // new selection is built from the adapter's remote device for that address, with
                // the second flag set to true.
                if (!deviceMmi.getBDAddress().equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID: deviceMmi has dbAddress not equal BluetoothManager selectBluetoothDeviceBDAddress");
                    BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter adapter = bluetoothManager.getAdapter();
                    BluetoothDevice device = adapter.getRemoteDevice(deviceMmi.getBDAddress());
                    DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(device, true));
                }
            } else {
                // 選択デバイスとmodelIDのデバイスが合致しない場合
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID: deviceMmi was dbAddress not equal intent has address");
                mActivity.reviewSelectDeviceDelay();
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "InitializationManager saveModelID: deviceMmi was null");
            // A missing MMI gets the same handling as an address mismatch: nothing is saved and
            // the selection is reviewed.
            mActivity.reviewSelectDeviceDelay();
        }
    }

    //-------------------------------------------------------------------------------------------
    //
    // Log Agree / Don't Agree
    //
    //-------------------------------------------------------------------------------------------

    private Observer<Boolean> acceptTaped = aBoolean -> {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "acceptTaped(): aBoolean = " + aBoolean);
        // A null or false value is ignored, so only an actual tap with true stores consent.
        if ((aBoolean != null) && aBoolean) {
            dataStore.setLogAgreed(true);
        }
    };

    private Observer<Boolean> doNotAcceptTaped = aBoolean -> {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "doNotAcceptTaped(): aBoolean = " + aBoolean);
        // Only true records refusal; null and false leave the stored flag unchanged.
        if ((aBoolean != null) && aBoolean) {
            dataStore.setLogAgreed(false);
        }
    };

    private void showLogAcceptDialog() {
        DialogFragment dialog = new LogAcceptDialogFragment();
        // Observers are attached before the dialog is shown, so the notification from a tap has a
        // listener to reach.
        setLogAcceptDialogObserver(true);
        dialog.show(mActivity.getSupportFragmentManager(), "");
    }

    private void setLogAcceptDialogObserver(boolean set) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setLogAcceptDialogObserver(): set value is " + set + ".");
        if (set) {
            // The activity is the lifecycle owner, so delivery follows the activity's lifecycle as
            // well as the explicit removal in destroyTransaction.
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().observe(mActivity, acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().observe(mActivity, doNotAcceptTaped);
        } else {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().removeObserver(acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().removeObserver(doNotAcceptTaped);
        }
    }
}
