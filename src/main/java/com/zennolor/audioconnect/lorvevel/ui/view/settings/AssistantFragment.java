/*
 * Shows the voice assistant settings screen for the currently selected Bluetooth device and routes
 * its sign-in button to one of two setup paths. Each onResume sets up the custom action bar,
 * checks location permission, reloads the device's DeviceMmi and its assistant LiveData, and
 * rewires the button. A device with a voice trigger goes straight to StartAlexaByVoiceFragment
 * through a back-stack transaction. Any other device gets AlexaSetupDialogFragment, configured
 * from the device and its current assistant. The dialog reference is kept so onDestroy can dismiss
 * it.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * This class is a class that displays the assistant function.
 */
public class AssistantFragment extends Fragment {

    /** The base activity. */
    private BaseActivity baseActivity;

    /** The device mmi. */
    private DeviceMmi deviceMmi;

    /** The assistant. */
    private MutableLiveData<DeviceMmiConstants> assistant;

    /** The amazon alexa setup dialog fragment. */
    private AlexaSetupDialogFragment alexaSetupDialogFragment;

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static Fragment getInstance() {

        // Returns a new fragment with no arguments.
        return new AssistantFragment();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // Inflates the layout without attaching it; the fragment manager adds the view to the
        // container.
        return inflater.inflate(R.layout.fragment_assistant, container, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onStart()
     */
    @Override
    public void onStart() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");

        super.onStart();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onResume()
     */

    @Override
    public void onResume() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

        super.onResume();

        // Read again on each resume because the button listener and the setup dialog both depend
        // on the current host activity.
        baseActivity = (BaseActivity) getActivity();

        if (baseActivity != null) {
            ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {

                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                supportActionBar.setCustomView(R.xml.custom_actionbar);
                TextView textView = baseActivity.findViewById(R.id.tvTitle);
                textView.setText(R.string.id_00589);
                // Gives the action bar a shadow of 4 dp, converted to pixels with the current
                // display density; with no context the elevation is left unchanged.
                Context ctx = getContext();
                if (ctx != null) {
                    // Sets the shadow of the custom ActionBar.
                    supportActionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                            ctx.getResources().getDisplayMetrics()));
                }
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
            }
        }

        // Returns to the permission check when location permission is missing.
        if (!PermissionManager.getInstance().isLocationPermission()) {
            // Returns before the device is read and before the button is wired, so the sign-in
            // button has no new listener.
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(baseActivity);
            return;
        }

        // Gets the selected device.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());

        // Holds the device's current assistant; isCheckAssistantChange reads its value when the
        // dialog is configured.
        assistant = deviceMmi.getAssistant();

        // The button is looked up through the activity, which finds it in this fragment's inflated
        // layout once that layout is attached.
        Button linkRecognitionSwitch = baseActivity.findViewById(R.id.buttonAmazonSignIn);
        linkRecognitionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check reads deviceMmi at click time, which is the value loaded by the most
                // recent onResume.
                if (deviceMmi.getHasVoiceTrigger()) {
                    // Moves to the Start By Alexa Voice screen without Dialog
                    showAlexaVoiceTriggerSetup();
                } else {
                    // Show Alexa setup dialog
                    showAmazonAlexaSetupDialog();
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onPause()
     */

    @Override
    public void onPause() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");

        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onStop()
     */

    @Override
    public void onStop() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");

        super.onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onDestroy()
     */

    @Override
    public void onDestroy() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");

        super.onDestroy();

        // Runs after super.onDestroy and dismisses only a dialog that this fragment created.
        dismissAmazonAlexaSetupDialog();
    }

    /**
     * Show alexa voice trigger setup
     */
    private void showAlexaVoiceTriggerSetup() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAlexaVoiceTriggerSetup:");
        // getFragmentManager returns null once the fragment is detached, and then the tap does
        // nothing.
        final FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction()
                    .setCustomAnimations(
                            android.R.animator.fade_in, android.R.animator.fade_out,
                            android.R.animator.fade_in, android.R.animator.fade_out)
                    .addToBackStack(null)
                    .replace(R.id.fragment_settings_container,
                            StartAlexaByVoiceFragment.getInstance())
                    .commit();
        }
    }

    /**
     * Shows the amazon alexa setup dialog.
     */
    private void showAmazonAlexaSetupDialog() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");
        // The dialog is told whether this setup is a change of assistant, which is true when the
        // device's current assistant is not Alexa. It is always told that this is not a
        // voice-trigger on/off change.
        alexaSetupDialogFragment = AlexaSetupDialogFragment.newInstance();
        alexaSetupDialogFragment.setDeviceMmi(deviceMmi);
        alexaSetupDialogFragment.setIsChangeAssistant(isCheckAssistantChange());
        alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(false);
        alexaSetupDialogFragment.show(baseActivity.getSupportFragmentManager(), "");
    }

    /**
     * Dismisses the amazon alexa setup dialog fragment.
     */
    private void dismissAmazonAlexaSetupDialog() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");

        if (alexaSetupDialogFragment != null) {
            if (alexaSetupDialogFragment.isVisible()) {
                // The dismissal callback is invoked directly, and only while the dialog is
                // visible. The reference is dropped either way.
                alexaSetupDialogFragment.onDismiss(alexaSetupDialogFragment.getDialog());
            }

            alexaSetupDialogFragment = null;
        }
    }

    /**
     * Checks if is check assistant change.
     *
     * @return true, if is check assistant change
     */
    private boolean isCheckAssistantChange() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckAssistantChange:");
        // A current value of ASSISTANT_AMAZON_ALEXA gives false. Any other constant, or a null
        // value, gives true, because equals on the constant returns false for null.
        return !(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(assistant.getValue()));
    }
}
