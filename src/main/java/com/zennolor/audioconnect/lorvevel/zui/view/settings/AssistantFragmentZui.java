package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.AssistantFromMainActivity;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Assistant settings screen. It can be hosted by AssistantFromMainActivity or
 * SettingBaseActivityZui, and other host types get no title and no button handler.
 */
public class AssistantFragmentZui extends Fragment {
    /**
     * Alexa setup dialog
     */
    private AlexaSetupDialogFragmentZui alexaSetupDialogFragment = null;

    /**
     * baseActivity
     */
    private Object baseActivity = null;

    /**
     * device mmi
     */
    private DeviceMmi deviceMmi;
    /**
     * Assistant to be displayed
     */
    private MutableLiveData<DeviceMmiConstants> assistant;

    /**
     * New Instance
     *
     * @return new Instance of this class
     */
    public static Fragment getInstance() {
        return new AssistantFragmentZui();
    }

    /**
     * Called to inflate a layout in the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");

        // Inflate the layout for this fragment.
        return inflater.inflate(R.layout.fragment_assistant_zui, container, false);
    }

    /**
     * Called when the fragment becomes visible
     */
    @Override
    public void onStart() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");

        super.onStart();
    }

    /**
     * Wake after suspension
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Check Bluetooth permission.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // If the permission was denied, exit this method.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            // Without Bluetooth permission, deviceMmi and the button listener are not set up on
            // this resume.
            return;
        }

        // baseActivity Retrieve
        baseActivity = getActivity();

        // When baseActivity exists
        if (baseActivity != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: baseActivity was not null");

            // Started from the main activity
            if (baseActivity instanceof AssistantFromMainActivity) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: baseActivity instanceof AssistantFromMainActivity");

                ((AssistantFromMainActivity) baseActivity).setActionbar(R.string.id_00589);

            // Started from settings
            } else if (baseActivity instanceof SettingBaseActivityZui) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: baseActivity instanceof SettingBaseActivityZui");
                // Setting of Title formation
                ((SettingBaseActivityZui) baseActivity).setActionbar(R.string.id_00589);
            }
        }

        // Obtain deviceMmi.
        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // Only when deviceMmi is available
        if (deviceMmi != null) {
            // Current Assistant Acquired
            assistant = deviceMmi.getAssistant();

            // The button is looked up in the host activity's view tree rather than in this
            // fragment's view. It stays null for any other host type or when the layout lacks it.
            Button voiceAssistantButton = null;
            if (baseActivity instanceof AssistantFromMainActivity) {
                voiceAssistantButton = ((AssistantFromMainActivity) baseActivity).findViewById(R.id.buttonAmazonSignIn);
            } else if (baseActivity instanceof SettingBaseActivityZui) {
                voiceAssistantButton = ((SettingBaseActivityZui) baseActivity).findViewById(R.id.buttonAmazonSignIn);
            }

            if (voiceAssistantButton != null) {
                // The listener is set again on every resume and replaces the earlier one.
                voiceAssistantButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A device with a voice trigger gets the full setup screen; otherwise only
                        // the setup dialog is shown.
                        if (deviceMmi == null) {
                            return;
                        }
                        if (deviceMmi.getHasVoiceTrigger()) {
                            showAlexaVoiceTriggerSetup();
                        } else {
                            showAmazonAlexaSetupDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Go to sleep
     */
    @Override
    public void onPause() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");

        super.onPause();
    }

    /**
     * Called when the fragment is no longer visible
     */
    @Override
    public void onStop() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");

        super.onStop();
    }

    /**
     * Resources released after lights out
     */
    @Override
    public void onDestroy() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");

        // Any Alexa dialog still open is closed when this fragment is destroyed.
        super.onDestroy();

        // End the Alexa dialog.
        dismissAmazonAlexaSetupDialog();
    }

    /**
     * Alexa Function Start-up/Use (Setting with Alexa Startup Voice)
     */
    private void showAlexaVoiceTriggerSetup() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAlexaVoiceTriggerSetup:");

        // Replace with the voice trigger setup screen
        FragmentManager FM = getFragmentManager();
        // getFragmentManager returns null while the fragment is not attached, and in that case
        // nothing happens.
        if (FM != null) {
            FragmentTransaction FT = FM.beginTransaction();
            FT.setCustomAnimations(
                    android.R.animator.fade_in,
                    android.R.animator.fade_out,
                    android.R.animator.fade_in,
                    android.R.animator.fade_out);
            // Added to the back stack so that Back returns to this screen.
            FT.addToBackStack(null);
            FT.replace(R.id.fragment_settings_container, StartAlexaByVoiceFragmentZui.getInstance());
            FT.commit();
        }
    }

    /**
     * dialog show alexa
     */
    private void showAmazonAlexaSetupDialog() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");

        // Alexa Dialog generation
        alexaSetupDialogFragment = AlexaSetupDialogFragmentZui.newInstance();

        // Pass the device MMI to the dialog.
        alexaSetupDialogFragment.setDeviceMmi(deviceMmi);
        // Whether the assistant is being changed to Alexa.
        alexaSetupDialogFragment.setIsChangeAssistant(isCheckAssistantChange());
        // Voice trigger on/off is not changed.
        alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(false);

        // Dialog display
        if (baseActivity instanceof AssistantFromMainActivity) {
            // The dialog is shown through the host activity's fragment manager; for any other host
            // type it is created but never shown.
            alexaSetupDialogFragment.show(((AssistantFromMainActivity) baseActivity).getSupportFragmentManager(), "");
        } else if (baseActivity instanceof SettingBaseActivityZui) {
            alexaSetupDialogFragment.show(((SettingBaseActivityZui) baseActivity).getSupportFragmentManager(), "");
        }
    }

    /**
     * Force-close the Alexa dialog
     */
    private void dismissAmazonAlexaSetupDialog() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");

        if (alexaSetupDialogFragment != null) {
            // The reference is cleared even when the dialog is not visible, so a later call does
            // nothing.
            if (alexaSetupDialogFragment.isVisible()) {
                // Close dialogue
                alexaSetupDialogFragment.onDismiss(alexaSetupDialogFragment.getDialog());
            }
            alexaSetupDialogFragment = null;
        }
    }

    /**
     * Check to see if your assistant has changed
     *
     */
    private boolean isCheckAssistantChange() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " isCheckAssistantChange:");

        // This is reached only from the button listener, which is installed after assistant is
        // assigned. A null value compares as not Alexa, so it counts as a change.
        return !DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(assistant.getValue());
    }

}
