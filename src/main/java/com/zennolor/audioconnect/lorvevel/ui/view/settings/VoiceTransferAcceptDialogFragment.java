/*
 * Asks the user to confirm starting a voice language or voice trigger transfer and reports the
 * answer through a caller-supplied MutableLiveData<Boolean>: true to start, false to cancel. The
 * caller builds it with a FotaManager and calls the three setters before it is shown; an instance
 * recreated by the system lacks the LiveData and closes itself in onCreate. If the device has LE
 * Audio connected, Start first reconnects SPP behind a progress dialog and waits for medium data,
 * then all data, to be acquired before posting true. The FotaManager's SPP-reconnecting flag is
 * raised for that reconnection and cleared when it ends or the fragment is destroyed.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel3;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.math.BigDecimal;

public class VoiceTransferAcceptDialogFragment extends DialogFragment {
    private Dialog voiceTransferAcceptDialog;

    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    /**
     * Stays NONE unless setTransferType is called; NONE leaves the explanation text unset and logs
     * an error.
     */
    private Constants.TransferType transferType = Constants.TransferType.NONE;
    /**
     * Owned by the caller; this dialog only posts true or false to it.
     */
    private MutableLiveData<Boolean> isTransferStartFlg;
    private String transferLanguageText;
    private FotaManager fotaManager;
    /**
     * Kept so onDestroy can close a progress dialog that is still showing.
     */
    private ProgressDialog reconnectProgressDialog;

    public VoiceTransferAcceptDialogFragment(FotaManager fotaManager) {
        this.fotaManager = fotaManager;
    }

    /**
     * Used by the system when it recreates the dialog after a configuration change or a process
     * restore. The setters' values are not kept, so onCreate closes that dialog.
     */
    public VoiceTransferAcceptDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null LiveData means the setters never ran on this instance, so the dialog closes
        // before it is shown.
        if (isTransferStartFlg == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // Unlike the assistant dialog, the layout is set here because the text views below are
            // filled in immediately.
            voiceTransferAcceptDialog = new Dialog(activity);
            voiceTransferAcceptDialog.setContentView(R.layout.fragment_voice_transfer_accept_dialog);

            Window dialogWindow = voiceTransferAcceptDialog.getWindow();
            if(dialogWindow != null) {
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                DisplayMetrics dispMetrics = getResources().getDisplayMetrics();
                // Example: 1080 × 1920 px gives 1058 × 1881 after truncation. onActivityCreated
                // later replaces this size.
                int dialogWidth = new BigDecimal(dispMetrics.widthPixels).multiply(new BigDecimal(0.98)).intValue();
                int dialogHeight = new BigDecimal(dispMetrics.heightPixels).multiply(new BigDecimal(0.98)).intValue();
                layoutParams.width = dialogWidth;
                layoutParams.height = dialogHeight;
                dialogWindow.setAttributes(layoutParams);
            }
        }

        // set TextView
        TextView transferInformation = voiceTransferAcceptDialog.findViewById(R.id.transferInformation);
        String explainText = "";
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // Language text is message_1, a blank line and the second string, then the multipoint note
        // only when the model's multipoint type is not NONE, and finally message_2. The trigger
        // branch is the same without the second string.
        if(Constants.TransferType.VOICE_LANGUAGE.equals(transferType)){
            explainText = getString(R.string.voice_language_dialog_message_1)
                    + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER
                    + getString(R.string.id_02576);
            if (Constants.MultiPointTypeEnum.NONE != Constants.getMultiPointType(deviceMmi.getModelId().getValue())) {
                explainText +=
                        NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                                getString(R.string.id_02707);
            }
            explainText += NEW_LINE_CHARACTER + NEW_LINE_CHARACTER
                    + getString(R.string.voice_language_dialog_message_2);
        } else if(Constants.TransferType.VOICE_TRIGGER.equals(transferType)){
            explainText = getString(R.string.voice_trigger_dialog_message_1);
            if (Constants.MultiPointTypeEnum.NONE != Constants.getMultiPointType(deviceMmi.getModelId().getValue())) {
                explainText +=
                        NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                                getString(R.string.id_02707);
            }
            explainText += NEW_LINE_CHARACTER + NEW_LINE_CHARACTER
                    + getString(R.string.voice_language_dialog_message_2);
        }
        else {
            // Any other type, including the default NONE, logs an error, and the information text
            // keeps its initial value.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "VoiceTransferAcceptDialogFragment onCreateDialog: set explain text, but transferType was " + transferType + ". This was incorrect transferType.");
        }
        transferInformation.setText(explainText);

        // set TransferLanguage
        TextView transferLanguage = voiceTransferAcceptDialog.findViewById(R.id.transferLanguage);
        transferLanguage.setText(transferLanguageText);

        voiceTransferAcceptDialog.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped btn_log_agree.");
                // With LE Audio connected, the transfer is reported only after SPP has been
                // reconnected and the data reloaded; otherwise it starts at once.
                if(deviceMmi.getLeAudioConnected()) {
                    // Reconnect SPP
                    reconnectSpp(deviceMmi);
                } else {
                    isTransferStartFlg.postValue(true);
                    dismiss();
                }
            }
        });

        voiceTransferAcceptDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped btn_log_disagree.");
                // Cancel reports false so the caller can drop the pending transfer.
                isTransferStartFlg.postValue(false);
                dismiss();
            }
        });

        // Outside test mode, back and outside touches do not close the dialog, so the caller's
        // LiveData gets its answer from a button.
        if(!Constants.isTestMode()) {
            setCancelable(false);
        }

        return voiceTransferAcceptDialog;
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Closes the reconnection progress dialog if the fragment goes away mid-reconnect.
        if (reconnectProgressDialog != null && reconnectProgressDialog.isShowing()) {
            reconnectProgressDialog.dismiss();
        }
        // DialogでsetSppReconnecting(true)をした場合false
        if (DeviceManager.getInstance().getDeviceMmi() != null
            && fotaManager != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy: setSppReconnecting start.");
            fotaManager.setSppReconnecting(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        // Resizes the window again, to 95% by 90%; for 1080 × 1920 px this gives 1025 × 1728,
        // overriding the 98% size from onCreateDialog.
        super.onActivityCreated(savedInstanceState);

        // notification Dialog Size
        Window notificationDialogWindow = voiceTransferAcceptDialog.getWindow();
        if(notificationDialogWindow != null) {
            WindowManager.LayoutParams layoutParams = voiceTransferAcceptDialog.getWindow().getAttributes();
            DisplayMetrics dispMetrics = getResources().getDisplayMetrics();
            int dialogWidth = new BigDecimal(dispMetrics.widthPixels).multiply(new BigDecimal(0.95)).intValue();
            int dialogHeight = new BigDecimal(dispMetrics.heightPixels).multiply(new BigDecimal(0.90)).intValue();
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            notificationDialogWindow.setAttributes(layoutParams);
        }
    }

    public void setTransferType(Constants.TransferType transferType){
        this.transferType = transferType;
    }

    public void setIsTransferStartFlg(MutableLiveData<Boolean> isTransferStartFlg){
        this.isTransferStartFlg = isTransferStartFlg;
    }

    public void setTransferLanguageText(String transferLanguageText){
        this.transferLanguageText = transferLanguageText;
    }

    private void reconnectSpp(DeviceMmi deviceMmi) {
        // Acquisition state is cleared before observing, because a LiveData observer receives the
        // current value as soon as it is registered.
        deviceMmi.getDataAcquisitionManager().clearMediumDataAndAllDataAcquired();

        // ProgressDialog制御用の変数
        ProgressDialog progressDialog = new ProgressDialog(getContext(), R.style.ProgressDialogStyle);
        progressDialog.setMessage(getString(R.string.id_00573));
        progressDialog.show();
        reconnectProgressDialog = progressDialog;

        // Fires when medium data arrives. It registers the all-data observer before calling
        // afterGetMediumData, then removes this fragment's observers from the medium LiveData so
        // this step runs once.
        deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, result ->{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reconnectSpp: getMediumDataAcquired detected, result is " + result);
            if (result != null && result) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reconnectSpp: getMediumDataAcquired");
                setAllDataAcquiredObserver(deviceMmi, progressDialog);
                deviceMmi.afterGetMediumData();
                deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(this);
            }
        });

        // The flag is raised before the reconnection starts and lowered in
        // setAllDataAcquiredObserver or onDestroy.
        if (fotaManager != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reconnectSpp: setSppReconnecting true.");
            fotaManager.setSppReconnecting(true);
        }

        // Reconnect SPP
        ((DeviceMmiLorvevel3) deviceMmi).reconnectSpp();
    }

    private void setAllDataAcquiredObserver(DeviceMmi deviceMmi, ProgressDialog progressDialog) {
        // Bound to the fragment's lifecycle. On true it closes the progress dialog, reports the
        // start, lowers the SPP flag and closes this dialog.
        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reconnectSpp: getAllDataAcquired detected, result is " + result);
                if (result != null && result) {
                    progressDialog.dismiss();
                    isTransferStartFlg.postValue(true);
                    if (fotaManager != null) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reconnectSpp: setSppReconnecting false.");
                        fotaManager.setSppReconnecting(false);
                    }
                    dismiss();
                }
            }
        });
    }
}
