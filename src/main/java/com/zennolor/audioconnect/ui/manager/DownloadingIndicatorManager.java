/*
 * Keeps at most one non-cancellable spinner per instance: showDownloadingDialog opens it only when
 * none is held, and closeDownloadingDialog dismisses it and drops the reference so the next show
 * can open a new one.
 */
package com.zennolor.audioconnect.ui.manager;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * A progress indicator that cannot be cancelled, shown while something is fetched from the
 * headset or a server. The caller closes it.
 */
public class DownloadingIndicatorManager {
    private final BaseActivity mActivity;
    private ProgressDialog dialog;

    public DownloadingIndicatorManager(BaseActivity activity) {
        mActivity = activity;
    }

    public void showDownloadingDialog(Activity activity, int titleRes) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DownloadingIndicatorManager showDownloadingDialog:");
        Activity target = activity != null ? activity : mActivity;
        // While a dialog is held, further shows do nothing, even if that dialog was dismissed some
        // other way; only closeDownloadingDialog clears it.
        if (dialog != null || target == null || target.isFinishing() || target.isDestroyed()) {
            return;
        }
        dialog = new ProgressDialog(target, R.style.ProgressDialogStyle);
        dialog.setMessage(target.getString(titleRes));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void closeDownloadingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "DownloadingIndicatorManager closeDownloadingDialog:");
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared whether or not it was still showing.
            dialog = null;
        }
    }
}
