/*
 * Shows a spinner while the headset restarts and watches the device's medium-data LiveData to
 * learn when it is back. showChangingDialog sets the mode-changing flag, replaces any open dialog,
 * clears earlier acquisition state, registers mediumDataObserver against mActivity's lifecycle and
 * can arm a one-minute fail-safe on the main-thread handler. The observer, on its first true
 * value, and the fail-safe race each other: whichever runs first cancels the other, closes the
 * dialog and clears the flag. Only the observer posts isReConnected; only the fail-safe sends the
 * user back to device selection.
 */
package com.zennolor.audioconnect.ui.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Indicator shown while the headset restarts after a setting was written. The mode-changing flag
 * keeps the session through the disconnect; once the headset is back and its data is read again,
 * the indicator closes and isReConnected posts true. Without a reconnection in time the app goes
 * back to device selection.
 */
public class ChangingIndicatorManager {
    /**
     * 60 * 1000 = 60000 ms for postDelayed, so the fail-safe runs one minute after the latest
     * showChangingDialog call, because each call restarts the timer.
     */
    private static final int RECONNECT_FAIL_SAFE_TIME = 60 * 1000;

    /**
     * Only true is ever posted here, and never reset, so LiveData hands that last true to any
     * observer that becomes active later.
     */
    public MutableLiveData<Boolean> isReConnected = new MutableLiveData<>();

    private final BaseActivity mActivity;
    private final DataStore dataStore;
    /**
     * Bound to the main looper, so the fail-safe runs on the same thread as LiveData callbacks and
     * the failSafe field is only touched from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    /**
     * Captured on each show call; the observer and the fail-safe read this field when they run, so
     * a later call changes which device they act on.
     */
    private DeviceMmi deviceMmi;
    private Runnable failSafe;

    public ChangingIndicatorManager(BaseActivity activity, Context context) {
        mActivity = activity;
        // A null context falls back to the activity itself.
        dataStore = new DataStore(context != null ? context : activity);
    }

    public void showChangingDialog(Activity activity, boolean cancelable, boolean whiteBackground) {
        // Uses the default connecting message with the fail-safe on.
        showChangingDialog(activity, cancelable, whiteBackground,
                mActivity.getString(R.string.label_connecting_with_headphones), true);
    }

    /**
     * @param useFailSafe false leaves the indicator up until the headset is back, however long
     */
    public void showChangingDialog(Activity activity, boolean cancelable, boolean whiteBackground, String message, boolean useFailSafe) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ChangingIndicatorManager showChangingDialog: cancelable was " + cancelable);
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Returning here comes before the flag, dialog, observer or timer are touched, so there is
        // nothing to undo.
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "ChangingIndicatorManager showChangingDialog: deviceMmi was null.");
            return;
        }
        dataStore.setModeChanging(true);

        // If the target is finishing or destroyed, no dialog appears, but the flag, observer and
        // fail-safe below are still set up.
        Activity target = activity != null ? activity : mActivity;
        if (!target.isFinishing() && !target.isDestroyed()) {
            // Dismisses a dialog from an earlier call so it is not left on screen once the field
            // is overwritten.
            closeDialog();
            dialog = new ProgressDialog(target, whiteBackground ? R.style.AlertDialogStyle : R.style.ProgressDialogStyle);
            dialog.setMessage(message);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(cancelable);
            dialog.show();
        }

        // Values from before the restart are dropped, so only a new acquisition counts.
        deviceMmi.getDataAcquisitionManager().clearMediumDataAndAllDataAcquired();
        // Clearing must come before observing, or a stale true would be delivered at once. The
        // owner is always mActivity, so LiveData ignores a repeat registration of the same
        // observer instead of adding a second one.
        deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(mActivity, mediumDataObserver);

        // Drops a timer left by an earlier call so at most one fail-safe is pending.
        if (failSafe != null) {
            handler.removeCallbacks(failSafe);
            failSafe = null;
        }
        if (useFailSafe) {
            failSafe = () -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "ChangingIndicatorManager failSafe: headset did not come back.");
                deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObserver(mediumDataObserver);
                closeDialog();
                dataStore.setModeChanging(false);
                mActivity.reviewSelectDevice();
            };
            handler.postDelayed(failSafe, RECONNECT_FAIL_SAFE_TIME);
        }
    }

    private final Observer<Boolean> mediumDataObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean acquired) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ChangingIndicatorManager mediumDataAcquired onChanged: " + acquired);
            // Null or false keeps the observer registered and waits for the next value.
            if (acquired == null || !acquired) {
                return;
            }
            // Removing itself first means a later true cannot run afterGetMediumData or post
            // isReConnected a second time.
            deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObserver(this);
            deviceMmi.afterGetMediumData();
            if (failSafe != null) {
                handler.removeCallbacks(failSafe);
                failSafe = null;
            }
            closeDialog();
            dataStore.setModeChanging(false);
            isReConnected.setValue(true);
        }
    };

    /**
     * The reference is cleared even when the dialog is no longer showing, so the next show starts
     * fresh.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
