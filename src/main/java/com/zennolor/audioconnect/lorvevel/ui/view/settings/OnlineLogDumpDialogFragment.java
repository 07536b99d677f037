/*
 * Shows a full-screen dialog that sends fixed hex commands to the selected device, starts or stops
 * OnlineLogDumpService, and displays device responses as hex. onAttach keeps the host activity and
 * onCreateDialog builds the window and wires the buttons and switch. onStart then looks up the
 * device object and subscribes to its two log-output-path response streams, and onStop removes
 * those subscriptions. The switch is restored in onStart by checking whether the service is
 * already running. Turning it on starts the service in the foreground with a timestamp extra, and
 * turning it off stops it.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.lorvevel.libutils.Converter;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel2;
import com.zennolor.audioconnect.lorvevel.service.OnlineLogDumpService;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OnlineLogDumpDialogFragment  extends DialogFragment {
    private final static String TAG = "LogDumpDialogFragment";

    /**
     * Set only when the attached context is an Activity; it is the Dialog context, the source of
     * ActivityManager, and the context for starting and stopping the service.
     */
    private Activity mActivity;
    private TextView mtextViewLogPath;
    private TextView mtextViewResponse;
    /**
     * Resolved in onStart from the selected Bluetooth address; the button handlers, the observers
     * and onStop all go through it.
     */
    private DeviceMmiLorvevel2 deviceMmiLorvevel2 = null;
    /**
     * Rebuilt each time logging is turned on and only shown to the user; the service receives just
     * the timestamp.
     */
    private String mFolderPath;
    private Switch mswitchLogStart;

    @Override
    public void onAttach(@NonNull Context context){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " onAttach");
        if (context instanceof Activity){
            this.mActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(mActivity);
        // Window features have to be requested before setContentView below, or the window rejects
        // the request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 30 and later the window draws behind the system bars through WindowCompat; older
        // versions get the same edge-to-edge layout from FLAG_LAYOUT_NO_LIMITS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(dialog.getWindow(), false);
        } else {

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        dialog.setContentView(R.layout.fragment_onlinelogdump);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An alpha of 179 out of 255 is roughly 70% black, dimming whatever lies behind the
        // full-screen dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(179, 0, 0, 0)));
        mtextViewLogPath = dialog.findViewById(R.id.textViewLogPath);
        mtextViewResponse = dialog.findViewById(R.id.textViewResponse);
        Button btnTurnOnUART = dialog.findViewById(R.id.turnOnUART);
        btnTurnOnUART.setOnClickListener(v -> {
            // deviceMmiLorvevel2 is assigned only in onStart, so these handlers need onStart to have
            // run. The response text is cleared so the next observed response replaces it.
            byte[] cmd = Converter.hexStringToByteArray("055A03002B0001");
            deviceMmiLorvevel2.sendCustomCommand(cmd, (byte) 0x5A);
            mtextViewResponse.setText("");
        });
        Button btnTurnOnAIR = dialog.findViewById(R.id.turnOnAIR);
        btnTurnOnAIR.setOnClickListener(v -> {
            byte[] cmd = Converter.hexStringToByteArray("055A03002B0000");
            deviceMmiLorvevel2.sendCustomCommand(cmd, (byte) 0x5A);
            mtextViewResponse.setText("");
        });
        Button btnCheckStatus = dialog.findViewById(R.id.checkStatus);
        btnCheckStatus.setOnClickListener(v -> {
            byte[] cmd = Converter.hexStringToByteArray("055A02002A00");
            deviceMmiLorvevel2.sendCustomCommand(cmd, (byte) 0x5A);
            mtextViewResponse.setText("");
        });

        // A click listener, not a checked-change listener, is used so that setChecked(true) in
        // onStart does not start the service a second time.
        mswitchLogStart = dialog.findViewById(R.id.switch_log_start);
        mswitchLogStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click is delivered, isChecked already holds the new state, so
                // checked means the user just turned logging on.
                if (((Switch)v).isChecked()) {
                    setOnlineLog();
                }
                else {
                    resetOnlineLog();
                }
            }
        });
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();

        String deviceAddr = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        deviceMmiLorvevel2 = (DeviceMmiLorvevel2) DeviceManager.getInstance().getDeviceMmi(deviceAddr);

        // A service left running by an earlier dialog makes the switch start checked; otherwise it
        // keeps its layout default.
        if (isMyServiceRunning()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mswitchLogStart.setChecked(true);
                    mswitchLogStart.setEnabled(true);
                }
            });
        }

        // Both observers follow this fragment's lifecycle and write the same text view, so the
        // text shows whichever set-path or get-path response arrived last.
        deviceMmiLorvevel2.getResponseSetLogOutputPath().observe(this, new Observer<byte[]>() {
            @Override
            public void onChanged(byte[] status) {
                String ret = Converter.byte2HexStr(status);
                mtextViewResponse.setText(ret);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " ret: " + ret);
            }
        });

        deviceMmiLorvevel2.getResponseGetLogOutputPath().observe(this, new Observer<byte[]>() {
            @Override
            public void onChanged(byte[] status) {
                String ret = Converter.byte2HexStr(status);
                mtextViewResponse.setText(ret);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " ret: " + ret);
            }
        });
    }

    @Override
    public void onStop() {
        // Pairs with the observe calls in onStart so that reopening the dialog does not stack
        // duplicate observers.
        deviceMmiLorvevel2.getResponseSetLogOutputPath().removeObservers(this);
        deviceMmiLorvevel2.getResponseGetLogOutputPath().removeObservers(this);
        super.onStop();
    }

    /**
     * Compares each running service's class name with OnlineLogDumpService and returns on the
     * first match; an empty list gives false.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OnlineLogDumpService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    private void resetOnlineLog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " resetOnlineLog");
        Intent mServiceIntent = new Intent(mActivity, OnlineLogDumpService.class);
        mActivity.stopService(mServiceIntent);
    }

    private void setOnlineLog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setOnlineLog");
        Intent mServiceIntent = new Intent(mActivity, OnlineLogDumpService.class);
        // The pattern gives a 15-character, sortable stamp such as yyyyMMdd_HHmmss, and Locale.US
        // keeps the digits ASCII whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String timestamp = formatter.format(Calendar.getInstance().getTime());
        // The result is a relative path of the form Documents/Lorvevel/Dump/OnlineLog_<stamp>.
        mFolderPath = Environment.DIRECTORY_DOCUMENTS + File.separator
                + "Lorvevel" + File.separator
                + "Dump" + File.separator
                + "OnlineLog" + "_" + timestamp;
        // This is reached from the switch click on the UI thread, so runOnUiThread runs the update
        // immediately.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mtextViewLogPath.setText(mFolderPath);
            }
        });

        mServiceIntent.putExtra("TIME_STAMP", timestamp);
        // Any failure to start the service is only logged; the switch stays checked and the path
        // stays displayed.
        try {
            mActivity.startForegroundService(mServiceIntent);
        } catch (Exception e) {
            Log.e("launchService", "Exception: " + e.getLocalizedMessage());
        }

    }

}
