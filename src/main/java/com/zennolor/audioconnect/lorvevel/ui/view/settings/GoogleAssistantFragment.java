/*
 * Shows the assistant settings screen, where a sign-in button opens GoogleSetupDialogFragment in
 * change mode. onResume sets up the custom action bar, skipping that step when there is no
 * activity or action bar, and sends the user back if location permission is missing. Otherwise it
 * reads the DeviceMmi of the selected device and wires the button. Each tap creates a new dialog
 * from that DeviceMmi, and the last one created is kept so onDestroy can close it.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class GoogleAssistantFragment extends Fragment{

    /**
     * Last dialog shown; cleared by dismissGoogleAssistantSetupDialog.
     */
    private GoogleSetupDialogFragment googleSetupDialogFragment;
    /**
     * Read again on every resume for the currently selected address and passed to each new dialog.
     */
    private DeviceMmi deviceMmi;
    private BaseActivity baseActivity;

    public static Fragment getInstance() {
        return new GoogleAssistantFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        View v =  inflater.inflate(R.layout.fragment_google_assistant, container, false);

        return v;
    }

    @Override
    public void onStart(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume(){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        baseActivity = (BaseActivity)getActivity();
        if (baseActivity != null) {
            ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                supportActionBar.setCustomView(R.xml.custom_actionbar);
                TextView text = baseActivity.findViewById(R.id.tvTitle);
                text.setText(R.string.id_00963);

                Context context = getContext();
                if(context != null){
                    supportActionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
                }
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
            }
        }


        // Returning here skips reading DeviceMmi and wiring the sign-in button.
        if(!PermissionManager.getInstance().isLocationPermission()) {
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(baseActivity);
            return;
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());

        // Each resume sets a fresh listener, replacing the previous one.
        Button googleSignInButton = baseActivity.findViewById(R.id.buttonGoogleSignIn);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGoogleAssistantSetupDialogFragment();
            }
        });
    }

    @Override
    public void onPause(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Runs after super.onDestroy, so an open setup dialog is closed along with this screen.
        dismissGoogleAssistantSetupDialog();
    }



    /** Show the Google Assistant setup dialog
     * @return none */
    private void showGoogleAssistantSetupDialogFragment(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showGoogleAssistantSetupDialogFragment:");

        // The setters must run before show, because the dialog reads deviceMmi and
        // isChangeAssistant in onActivityCreated.
        googleSetupDialogFragment = GoogleSetupDialogFragment.newInstance();
        googleSetupDialogFragment.setDeviceMmi(deviceMmi);
        // Change mode hides the dialog's close button and, after setup, waits for the device to
        // reconnect before closing.
        googleSetupDialogFragment.setIsChangeAssistant(true);
        googleSetupDialogFragment.show(baseActivity.getSupportFragmentManager(),"");
    }

	/** Dismissing google assistant setup dialog
     * @return none */
    private void dismissGoogleAssistantSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissGoogleAssistantSetupDialog:");

        if (googleSetupDialogFragment != null) {
            // onDismiss is called only for a dialog that is still visible; the reference is
            // dropped in both cases.
            if (googleSetupDialogFragment.isVisible()) {
                googleSetupDialogFragment.onDismiss(googleSetupDialogFragment.getDialog());
            }
            googleSetupDialogFragment = null;
        }
    }

}
