/*
 * Shows a full-screen, non-cancelable firmware warning with a single OK button. The message is
 * chosen from the "isLowBattery" and "isSingleUse" boolean arguments. onCreateDialog reads the
 * arguments, styles the dialog, finds the views, sets the text and binds the listener, in that
 * order. Tapping OK posts true to warningOkTap, which starts false, and dismisses.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

public class FirmwareWarningDialogFragment extends DialogFragment {

    private Button buttonWarningOk;
    private TextView textUpdatingWaning;

    private Dialog dialog;

    private MutableLiveData<Boolean> warningOkTap;

    private boolean isLowBattery;
    private boolean isSingleUse;

    public FirmwareWarningDialogFragment() {
        initNotification();
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" onCreateDialog:");

        // Requires a Bundle set with setArguments before the dialog is created; absent keys
        // default to false.
        getArgument();

        dialog = new Dialog(getActivity());
        initDialog();
        getViewItem();
        initText();
        setOnClickListener();

        return dialog;
    }

    private void initNotification() {
        warningOkTap = new MutableLiveData<>();
        warningOkTap.setValue(false);
    }

    public MutableLiveData<Boolean> getWarningOkTap() {
        return  warningOkTap;
    }

    private void getArgument() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" getArgument:");

        isLowBattery = getArguments().getBoolean("isLowBattery", false);
        isSingleUse = getArguments().getBoolean("isSingleUse", false);
    }

    private void initDialog() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" initDialog:");

        // Like the update dialog, the window feature is requested before the content view is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(dialog.getWindow(), false);
        } else {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        dialog.setContentView(R.layout.fragment_firmware_warning_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Alpha 128 of 255 gives about a 50% black dim, lighter than the update dialog's 179.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));

        setCancelable(false);
    }


    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" getViewItem:");

        textUpdatingWaning = dialog.findViewById(R.id.updatingWaningText);
        buttonWarningOk = dialog.findViewById(R.id.buttonWarningOk);
    }



    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" initHidden:");

        // Low battery takes precedence over single use. TWS headphones get one message and OVH
        // headphones get three joined strings. For other types, or when neither flag is set, the
        // layout's own text stays.
        if (isLowBattery) {
            DeviceMmi deviceMmi  = DeviceManager.getInstance().getDeviceMmi();
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                textUpdatingWaning.setText(R.string.id_01322);
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                String updateBatteryText = getString(R.string.id_02148)
                        + "\n" + getString(R.string.id_02149)
                        + "\n\n" + getString(R.string.id_02150);
                textUpdatingWaning.setText(updateBatteryText);
            }
        } else if (isSingleUse) {
            textUpdatingWaning.setText(R.string.id_01323);
        }
    }


    private void setOnClickListener() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" setOnClickListener:");

        buttonWarningOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // postValue delivers true to observers on the main thread after dismiss() has been
                // called.
                warningOkTap.postValue(true);

                dismiss();
            }

        });
    }


}
