/*
 * Shows an introductory screen for starting the assistant by voice, with a "later" button and a
 * "start" button. The screen is set up in onActivityCreated, which runs only when Bluetooth
 * permission is granted and DeviceManager holds a DeviceMmi. It then caches the host activity and
 * the device's assistant LiveData, sets the action bar title and attaches both click listeners.
 * The start button pushes StartAlexaByVoiceSettingFragmentZui onto the back stack. The later
 * button opens AlexaSetupDialogFragmentZui and keeps a reference to it so that onDestroy can
 * dismiss it.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class StartAlexaByVoiceFragmentZui extends Fragment {

    /**
     * Set in initValue; the button lookups and the dialog's fragment manager both use it, so it
     * must be set before either of them.
     */
    private BaseActivity baseActivity;
    private DeviceMmi deviceMmi;
    /**
     * Read only through getValue in isCheckAssistantChange, so the value at the moment of the
     * click is what counts.
     */
    private MutableLiveData<DeviceMmiConstants> assistant;
    private Button buttonLater;
    private Button buttonStart;
    /**
     * Set while the dialog opened by the later button exists, and set back to null by
     * dismissAmazonAlexaSetupDialog.
     */
    private AlexaSetupDialogFragmentZui alexaSetupDialogFragment;

    public static Fragment getInstance() {
        return new StartAlexaByVoiceFragmentZui();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();

    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // Runs after the fragment's own teardown; if the later button was never tapped, the field
        // is null and nothing happens.
        dismissAmazonAlexaSetupDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_start_alexa_by_voice_zui, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Both checks must pass before any field is set; an early return leaves every field null
        // and attaches no listener.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        // DeviceMmiがnullの時は処理しない
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated: deviceMmi is null.");
            return;
        }

        initValue();
        setActionBar();

        // The buttons are found through the activity rather than this fragment's view, which
        // relies on initValue having run first.
        buttonLater = baseActivity.findViewById(R.id.buttonLater);
        buttonStart = baseActivity.findViewById(R.id.buttonStart);
        setButtonLaterOnClickListener();
        setButtonStartOnClickListener();
    }

    private void initValue(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initValue:");
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        baseActivity = (BaseActivity) getActivity();
        assistant = deviceMmi.getAssistant();
    }

    // ActionBarの設定.
    private void setActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setActionBar:");

        // Only these two host types get the title; any other host keeps its action bar unchanged.
        if (getActivity() instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.id_00769);
        } else if (getActivity() instanceof AssistantFromMainActivity) {
            ((AssistantFromMainActivity) getActivity()).setActionbar(R.string.id_00769);
        }
    }

    // buttonLaterにOnClickListenerを設定
    private void setButtonLaterOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setButtonLaterOnClickListener:");

        buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAmazonAlexaSetupDialog();
            }
        });
    }

    // buttonStartにOnClickListenerを設定
    private void setButtonStartOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setButtonStartOnClickListener:");

        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null when the fragment is not attached, in which case the tap is ignored.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);

                    // Adding to the back stack means back navigation returns to this screen
                    // instead of leaving the settings container.
                    fragmentTransaction.addToBackStack(null)
                            .replace(R.id.fragment_settings_container, StartAlexaByVoiceSettingFragmentZui.getInstance())
                            .commit();
                }
            }
        });
    }

    // Amazon Alexa設定ダイアログ表示
    private void showAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");

        alexaSetupDialogFragment = AlexaSetupDialogFragmentZui.newInstance();
        alexaSetupDialogFragment.setDeviceMmi(deviceMmi);
        // True when the device's current assistant differs from ASSISTANT_AMAZON_ALEXA, so the
        // dialog knows the assistant itself is being switched.
        alexaSetupDialogFragment.setIsChangeAssistant(isCheckAssistantChange());
        // From this screen the dialog is always told that the voice-trigger on/off setting is not
        // what changes.
        alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(false);

        alexaSetupDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
    }

    // Amazon Alexa設定ダイアログ非表示
    private void dismissAmazonAlexaSetupDialog(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");

        if (alexaSetupDialogFragment != null){
            // Only a visible dialog is dismissed, but the reference is cleared in either case so a
            // later call does nothing.
            if(alexaSetupDialogFragment.isVisible()) {
                alexaSetupDialogFragment.onDismiss(alexaSetupDialogFragment.getDialog());
            }
            alexaSetupDialogFragment = null;
        }
    }

    // AmazonAlexaへの設定切り替えチェック
    private boolean isCheckAssistantChange(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " isCheckAssistantChange:");
        // Calling equals on the constant tolerates a LiveData with no value yet: getValue()
        // returning null gives false from equals, so the method returns true.
        return !DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(assistant.getValue());
    }
}
