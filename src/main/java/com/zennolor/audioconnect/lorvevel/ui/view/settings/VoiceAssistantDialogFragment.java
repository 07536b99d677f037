/*
 * Lets the user pick the device's voice assistant: Amazon Alexa, the smartphone's assistant
 * (stored as ASSISTANT_UNSET) or off. The caller passes a DeviceMmi through setDeviceMmi before
 * the activity is created; without it the dialog shows only its layout and the Later button.
 * Choosing the value the device already has just closes the dialog. Choosing Alexa otherwise opens
 * AssistantFromMainActivity. Either of the other two opens a confirmation that writes the value to
 * the device, waits for the reconnection, and then tells the host activity through
 * VoiceAssistantDialogListener.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.math.BigDecimal;
import java.util.List;

/**
 * Voice Assistant Dialog
 */
public class VoiceAssistantDialogFragment extends DialogFragment {

    /**
     * Host activity captured in onCreateDialog; later used to build the warning dialog, start the
     * Alexa screen and own the reconnection observer.
     */
    private BaseActivity baseActivity;
    /**
     * Plain Dialog made in onCreateDialog; its layout and listeners are attached in
     * onActivityCreated.
     */
    private Dialog voiceAssistantDialog;
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    private DeviceMmi deviceMmi;
    private AlertDialog changeWarningDialog;
    /**
     * Choice from the most recent button tap; isCheckVoiceAssistant compares it with the device
     * value, and the OK button writes it to the device.
     */
    private DeviceMmiConstants setVoiseAssistantValue;
    /**
     * Posted true from onDestroy so outside observers obtained through getOnDestroy learn that the
     * fragment is gone.
     */
    private MutableLiveData<Boolean> onDestroy = new MutableLiveData<>();

    /**
     * Host activity cast in onAttach; called only after a confirmed change has reconnected.
     */
    private VoiceAssistantDialogFragment.VoiceAssistantDialogListener listener;

    public static VoiceAssistantDialogFragment newInstance() {
        return new VoiceAssistantDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only creates an empty Dialog here; the content view is set in onActivityCreated once
        // deviceMmi may be available.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");
        baseActivity = (BaseActivity)getActivity();
        if (baseActivity != null) {
            voiceAssistantDialog = new Dialog(baseActivity);
            // Outside test mode, back and outside touches do not close the dialog, so it ends only
            // through its buttons.
            if(!Constants.isTestMode()) {
                setCancelable(false);
            }
        }
        return voiceAssistantDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 呼び出し元アクティビティのキャスト
        try {
            // The host must implement VoiceAssistantDialogListener; otherwise attaching fails at
            // once with a ClassCastException that names this class.
            listener = (VoiceAssistantDialogFragment.VoiceAssistantDialogListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getClass().getSimpleName() + " must implement VoiceAssistantDialogListner");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Initialize Voice Assistant Dialog
        voiceAssistantDialog.setContentView(R.layout.fragment_voice_assistant_dialog);
        // Size, texts and assistant buttons are set up only when a DeviceMmi was supplied; the
        // Later button below is wired either way.
        if (deviceMmi != null) {
            // set Dialog Size
            Window voiceAssistantDialogWindow = voiceAssistantDialog.getWindow();
            if(voiceAssistantDialogWindow != null) {
                WindowManager.LayoutParams layoutParams = voiceAssistantDialog.getWindow().getAttributes();
                DisplayMetrics dispMetrics = getResources().getDisplayMetrics();
                // new BigDecimal(0.95) keeps the exact double, which is just under 0.95, and
                // intValue truncates, so 1080 px gives 1025 rather than 1026; height 1920 × 0.85
                // gives 1631.
                int dialogWidth = new BigDecimal(dispMetrics.widthPixels).multiply(new BigDecimal(0.95)).intValue();
                int dialogHeight = new BigDecimal(dispMetrics.heightPixels).multiply(new BigDecimal(0.85)).intValue();
                layoutParams.width = dialogWidth;
                layoutParams.height = dialogHeight;
                voiceAssistantDialogWindow.setAttributes(layoutParams);
            }

            // set Main Text
            StringBuilder buf = new StringBuilder();
            TextView voiceAssistantDialogText = voiceAssistantDialog.findViewById(R.id.voiceAssistantDialogText);
            // Main text is the first two descriptions on separate lines, then a blank line, then
            // the third string.
            buf.append(getString(R.string.assistant_dialog_description1))
                    .append(NEW_LINE_CHARACTER)
                    .append(getString(R.string.assistant_dialog_description2))
                    .append(NEW_LINE_CHARACTER)
                    .append(NEW_LINE_CHARACTER)
                    .append(getString(R.string.id_02664));
            voiceAssistantDialogText.setText(buf.toString());

            // Get Voice Assistant List
            getVoiceAssistantListItems();

            // Set Voice Assistant click listeners
            createOnItemClickListener();

            // set Voice Assistant Footer Text
            TextView voiceAssistantDialogFooterText = voiceAssistantDialog.findViewById(R.id.voiceAssistantDialogFooterText);
            // Reuses the same builder, so it is emptied before the footer text is assembled.
            buf.delete(0, buf.length());
            buf.append(getString(R.string.assistant_dialog_asterisk1_colon))
                    .append(getString(R.string.assistant_dialog_footer));
            voiceAssistantDialogFooterText.setText(buf.toString());
        }
        // Later closes the dialog without touching the device setting.
        voiceAssistantDialog.findViewById(R.id.buttonLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped buttonLater.");
                voiceAssistantDialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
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

        // Closes a still-open confirmation so it does not outlive the fragment, and clears any
        // mode-changing flag left in DataStore.
        dismissChangeWarningDialog();
        DataStore ds = new DataStore(getContext());
        if(ds.isModeChanging()){
            ds.setModeChanging(false);
        }

        // postValue delivers the true value to observers on the main thread after this method
        // returns.
        onDestroy.postValue(true);
    }

    /**
     * Get Voice Assistant List Items
     */
    private void getVoiceAssistantListItems() {
        // Labels are filled in only when the model id is known; the model's list from Constants
        // decides which buttons get their extra suffix text.
        if (deviceMmi.getModelId().getValue() != null) {
            List<DeviceMmiConstants> voiceAssistantList =
                    Constants.getVoiceAssistantList(deviceMmi.getModelId().getValue());
            if (voiceAssistantList.contains(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)) {
                ((TextView)voiceAssistantDialog.findViewById(R.id.textViewAmazonAlexa))
                        .setText(getString(R.string.assistant_dialog_amazon) + getString(R.string.id_00681_a));
            }
            if (voiceAssistantList.contains(DeviceMmiConstants.ASSISTANT_UNSET)) {
            }
            if (voiceAssistantList.contains(DeviceMmiConstants.ASSISTANT_DISABLE)) {
                ((TextView)voiceAssistantDialog.findViewById(R.id.textViewOff))
                        .setText(getString(R.string.assistant_dialog_off) + getString(R.string.assistant_dialog_off2));
            }
        }
    }

    /**
     * set Device Mmi
     *
     * @param deviceMmi
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    /**
     * Set OnClickListener.
     */
    private void createOnItemClickListener(){
        // Amazon Alexa
        voiceAssistantDialog.findViewById(R.id.ButtonAmazonAlexa).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped Amazon Alexa.");
                        // The choice is recorded before the handler runs, because
                        // isCheckVoiceAssistant reads this field.
                        setVoiseAssistantValue = DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA;
                        onClickAmazonAlexa();
                    }
                }
        );

        // Smart Phone
        voiceAssistantDialog.findViewById(R.id.ButtonSmartphone).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped Smartphone.");
                        setVoiseAssistantValue = DeviceMmiConstants.ASSISTANT_UNSET;
                        onClickSetVoiceAssistant();
                    }
                }
        );

        // OFF
        voiceAssistantDialog.findViewById(R.id.ButtonOff).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped Off.");
                        setVoiseAssistantValue = DeviceMmiConstants.ASSISTANT_DISABLE;
                        onClickSetVoiceAssistant();
                    }
                }
        );
    }

    /**
     * Pressed Amazon Alexa
     */
    private void onClickAmazonAlexa() {
        // 現在の設定値
        if (isCheckVoiceAssistant()) {
            // The device already uses Alexa, so there is nothing to change.
            voiceAssistantDialog.dismiss();
        } else {
            // Otherwise Alexa setup continues in a separate activity rather than through the
            // confirmation dialog.
            showAlexaSplash();
        }
    }

    /**
     * Show Alexa Splash
     */
    private void showAlexaSplash() {
        // Starts the assistant screen in a new task with SETTING_ASSISTANT set to Alexa, then
        // closes this dialog right after the launch request.
        Intent intent = new Intent(getContext(), AssistantFromMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SETTING_ASSISTANT", DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        voiceAssistantDialog.dismiss();
    }

    /**
     * Set VoiceAssistant
     */
    private void onClickSetVoiceAssistant() {
        // 現在の設定値
        if (isCheckVoiceAssistant()) {
            // The chosen value equals the current one, so the dialog closes without asking.
            voiceAssistantDialog.dismiss();
        } else {
            // Switching to the smartphone assistant or off needs a confirmation first.
            createChangeWarningDialog();
        }
    }

    /**
     * Check VoiceAssistant
     */
    private boolean isCheckVoiceAssistant() {
        // True only when the device reports a non-null assistant equal to the tapped choice. Any
        // missing DeviceMmi or value gives false, so an unknown current state always takes the
        // change path.
        return (deviceMmi != null)
                && (deviceMmi.getAssistant() != null)
                && (deviceMmi.getAssistant().getValue() != null)
                && deviceMmi.getAssistant().getValue().equals(setVoiseAssistantValue);

    }

    /**
     * Create Change Warning Dialog
     */
    private void createChangeWarningDialog() {
        // Builds the non-cancelable confirmation. OK applies the change; Cancel only closes the
        // confirmation and leaves this dialog open.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createBackWarningDialog:");
        // Create the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity ,R.style.AlertDialogStyle);
        // Set the Dialog
        builder.setMessage(getString(R.string.assistant_change_warning_description));
        // Adding buttons
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "VoiceAssistantDialogFragment changeWarningDialog onClick positiveButton:");

                        // OK shows the changing indicator and observes its reconnect result on the
                        // activity's lifecycle. On true, it reloads DeviceMmi from DeviceManager,
                        // notifies the host and closes this dialog.
                        ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
                        changingIndicatorManager.showChangingDialog(baseActivity, false, false);
                        changingIndicatorManager.isReConnected.observe(baseActivity, new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean result) {
                                if (result != null && result.equals(true)) {
                                    deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                                    listener.onVoiceAssistantDialogByReConnected(true);
                                    voiceAssistantDialog.dismiss();
                                }
                            }
                        });

                        // The write to the device happens after the observer is registered; the
                        // confirmation is then closed while the indicator stays up.
                        deviceMmi.setAssistant(setVoiseAssistantValue);
                        dismissChangeWarningDialog();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "VoiceAssistantDialogFragment changeWarningDialog onClick negativeButton:");
                        dismissChangeWarningDialog();
                    }
                });

        // Back cannot close the confirmation, so one of the two buttons must be pressed.
        builder.setCancelable(false);
        // Create the AlertDialog object and show it
        changeWarningDialog = builder.create();
        changeWarningDialog.show();
    }

    /**
     * dismiss Change Warning Dialog
     */
    private void dismissChangeWarningDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissChangeWarningDialog:");
        // Safe to call repeatedly from the buttons and onDestroy, because the field is nulled
        // after the first dismissal.
        if (changeWarningDialog != null) {
            if (changeWarningDialog.isShowing()) {
                changeWarningDialog.dismiss();
            }
            changeWarningDialog = null;
        }
    }

    /**
     * Returns the same LiveData instance each time; it holds true only after onDestroy has run.
     */
    public MutableLiveData<Boolean> getOnDestroy() {
        return onDestroy;
    }

    /**
     * Voice Dialog interface
     */
    public interface VoiceAssistantDialogListener {
        /*
         * VoiceAssistantDialogFragmentからのCallback
         */
        void onVoiceAssistantDialogByReConnected(boolean isReConnected);
    }

}
