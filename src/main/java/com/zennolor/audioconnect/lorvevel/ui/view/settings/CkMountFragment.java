/*
 * Shows a full-screen dimmed dialog whose two buttons each send a fixed custom command to the
 * currently selected Bluetooth device, and which displays the device's sensor-info data as hex.
 * The host activity is captured in onAttach and used to build the dialog and run UI work. When the
 * dialog is created, the device's Mmi is looked up by the selected address and shared by both
 * click handlers and a LiveData observer. That observer, tied to this fragment, writes each update
 * into the response text view. For two model ids one button is disabled.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.lorvevel.libutils.Converter;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel2;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * UI feature of Check Mount call back
 */
public class CkMountFragment extends DialogFragment {

    private static final String TAG = "CkMountFragment";
    /**
     * Set in onAttach, which runs before onCreateDialog. It stays null if the attached context is
     * not an Activity.
     */
    private Activity mActivity;
    private TextView mTextCommandRes;
    private DeviceMmiLorvevel2 deviceMmiLorvevel2 = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " onCreateDialog:");
        final Dialog dialog = new Dialog(mActivity);

        // requestFeature has to be called before setContentView, because the window rejects
        // feature requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Both branches let the dialog content lay out behind the system bars: the decor-fits call
        // on Android 11 and above, and the no-limits flag below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(dialog.getWindow(), false);
        } else {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        dialog.setContentView(R.layout.fragment_ckwear);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // An alpha of 0xB3 is 179 out of 255, about 70 percent opaque black, which dims the screen
        // behind the full-size dialog.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(0xB3, 0x00, 0x00, 0x00)));
        String address = null;
        address = DeviceManager.getInstance()
                .getSelectBluetoothDeviceBDAddress();
        // The cast assumes the selected device's Mmi is a DeviceMmiLorvevel2. Any other type throws
        // ClassCastException.
        deviceMmiLorvevel2 = (DeviceMmiLorvevel2) DeviceManager.getInstance()
                .getDeviceMmi(address);

        mTextCommandRes = (TextView) dialog.findViewById(R.id.textViewCommandRes);

        Button buttonNo = (Button) dialog.findViewById(R.id.buttonCheckRight);
        Button buttonYes = (Button) dialog.findViewById(R.id.buttonCheckLeft);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous output before the command is sent. Click handlers already
                // run on the UI thread, so this runs at once.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextCommandRes.setText("");
                    }
                });
                byte[] command = Converter.hexStringToByteArray("055A03002C0001");
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + " sendcommand:055A03002C0001");
                deviceMmiLorvevel2.sendCustomCommand(command, (byte) 0x5D);
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextCommandRes.setText("");
                    }
                });
                byte[] command = Converter.hexStringToByteArray("055A03002C0000");
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + " sendcommand:055A03002C0000");
                // Both buttons pass the same 0x5D argument and differ only in the command bytes.
                deviceMmiLorvevel2.sendCustomCommand(command, (byte) 0x5D);
            }
        });

        // With the fragment as owner, updates arrive on the main thread only while the fragment is
        // started, and the observer is dropped on destroy. LiveData also delivers its latest value
        // when observation begins, so earlier data can appear at once.
        deviceMmiLorvevel2.getSensorInfo().observe(this, new Observer<byte[]>() {
            @Override
            public void onChanged(byte[] bytes) {
                String ret = Converter.byte2HexStr(bytes);
                mTextCommandRes.setText(ret);
                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        TAG + " ret: " + ret);
            }
        });

        // getValue returns null until a model id is set. Null matches neither constant, so both
        // buttons stay enabled. The enum constants are compared by identity.
        DeviceMmiConstants modelId = deviceMmiLorvevel2.getModelId().getValue();
        if ((modelId == DeviceMmiConstants.MODEL_NAME_EAH_A800E ||
                modelId == DeviceMmiConstants.MODEL_NAME_EAH_A800G)) {
            // For these two models only buttonNo can send its command.
            buttonYes.setEnabled(false);
        }

        return dialog;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                TAG + " onAttach");
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        super.onAttach(context);
    }
}
