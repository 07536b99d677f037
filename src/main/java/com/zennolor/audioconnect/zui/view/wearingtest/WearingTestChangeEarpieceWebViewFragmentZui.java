/*
 * Launches an external browser to show how to change the ear tips, with the URL chosen from the
 * connected device's model id, and then removes itself from the back stack. onViewCreated only
 * sets the action bar title. The launch happens in onResume. hasLaunchedBrowser ties the two
 * together: it stops a second launch on a later resume and is cleared again if no browser can
 * handle the intent.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 耳当て変更方法画面（外部ブラウザ表示）
 */
public class WearingTestChangeEarpieceWebViewFragmentZui extends Fragment {

    /** Activity */
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;
    /** ブラウザーを起動したか */
    private boolean hasLaunchedBrowser;

    /**
     * インスタンス生成
     */
    public static Fragment getInstance() {
        // Takes no arguments; the URL is worked out from DeviceManager in onResume.
        return new WearingTestChangeEarpieceWebViewFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wearing_test_change_earpiece_webview_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view holds no interactive parts, so setup is just the permission and host checks and
        // the action bar title.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        /** Bluetooth権限チェック */
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        /**
         * Activity取得
         */
        if (!(getActivity() instanceof WearingTestBaseActivityZui)) {
            // Any host other than WearingTestBaseActivityZui leaves the action bar unchanged, but
            // onResume still tries to open the browser.
            return;
        }
        wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();

        // ActionBarの設定
        wearingTestBaseActivityZui.setActionbar(R.string.id_02566, true);

    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        // Runs on every resume, so the flag check below is what limits it to one launch.
        super.onResume();

        // Once a launch has succeeded, later resumes, such as coming back from the browser, do
        // nothing.
        if (hasLaunchedBrowser) return;

        //デバイス機種取得
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // With no device or no model id there is no URL, so nothing opens and the empty screen
        // stays.
        if (deviceMmi == null || deviceMmi.getModelId() == null || deviceMmi.getModelId().getValue() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: deviceMmi was null.");
            return;
        }
        //表示するURLを取得
        String showUrl = getString(Constants.getChangeEarpieceUrlResorceId(deviceMmi.getModelId().getValue()));
        // The model id selects a string resource holding the URL, and the resolved URL is logged
        // before the launch.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: showUrl was " + showUrl);

        openExternalBrowser(showUrl);
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * 外部ブラウザを開く
     *
     * @param url 指定URL
     */
    private void openExternalBrowser(String url) {
        try {
            // The flag is set before startActivity so that the catch block below can clear it when
            // no activity can handle the intent.
            hasLaunchedBrowser = true;
            ((BaseActivity) requireActivity()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // After a successful launch the top back-stack entry is popped. This screen exists
            // only to start the browser, so the user comes back to the screen that opened it.
            if (getFragmentManager() != null) getFragmentManager().popBackStack();
        } catch (ActivityNotFoundException e) {
            // Clearing the flag lets the next onResume try the launch again.
            hasLaunchedBrowser = false;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " openExternalBrowser ActivityNotFoundException");
            // The dialog cannot be cancelled, so only OK closes it, and this fragment stays on
            // screen behind it.
            new AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle)
                    .setMessage(R.string.text_no_browser)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }

}
