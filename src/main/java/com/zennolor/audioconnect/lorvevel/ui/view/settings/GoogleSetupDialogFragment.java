/*
 * Shows a full-screen dialog that cannot be cancelled and guides the user to open the assistant
 * app. onCreateDialog builds the window, and onActivityCreated fills the layout and wires the
 * buttons, so setDeviceMmi and setIsChangeAssistant must be called before show. The setup button
 * opens the assistant link, falling back to the store page and then to an alert. In change mode it
 * sets the assistant on deviceMmi and waits for ChangingIndicatorManager to report a reconnect
 * before closing; otherwise it closes at once. A DataStore mode-changing flag is cleared on
 * creation, and if it is still set at destroy, DeviceManager's DeviceMmi is cleared.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import androidx.lifecycle.Observer;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Google Assistant Setting Dialog
 */
public class GoogleSetupDialogFragment extends DialogFragment {

    //URL open  Google Assistant
    private static final String GOOGLE_ASSISTANT_URL = "https://search.app.goo.gl/?link=https%3A%2F%2Fassistant.google.com&apn=com.google.android.googlequicksearchbox&amv=301108870&al=googleapp%3A//deeplink/%3Fdata%3DEjsKBgiPkLSPARIDCL8FGhISEAgJEgzqxZ2_BgbC2JvpBgAiGAoWaHR0cHM6Ly93d3cuZ29vZ2xlLmNvbQ";
    /**
     * Fallback page opened when no activity can handle the assistant link.
     */
    private static final String GOOGLE_ASSISTANT_STORE_URL = "http://play.google.com/store/apps/details?id=com.google.android.apps.googleassistant";

    private BaseActivity baseActivity;

    private Dialog googleSetupDialog;
    /**
     * Platform line separator, used to put a blank line between two description paragraphs.
     */
    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    /**
     * Kept so onDestroy can dismiss the alert if it is still showing.
     */
    private AlertDialog noBrowserDialog = null;

    /**
     * False by default: the close button is shown and setup closes the dialog immediately.
     */
    private boolean isChangeAssistant = false;
    private DeviceMmi deviceMmi;
    private View.OnClickListener clickSetup;
    private View.OnClickListener clickClose;
    private DataStore dataStore;

    public static GoogleSetupDialogFragment newInstance(){
        return new GoogleSetupDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");

        baseActivity = (BaseActivity)getActivity();
        if (baseActivity == null) {
            return googleSetupDialog;
        }

        googleSetupDialog = new Dialog(baseActivity);
        if (googleSetupDialog.getWindow() != null) {
            // requestFeature must come before setContentView, or the platform throws.
            googleSetupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            //fullscreen
            googleSetupDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            googleSetupDialog.setContentView(R.layout.fragment_google_setup_dialog);

            //full width
            googleSetupDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            //transparent background
            googleSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        }
        // Back and outside taps do nothing, so the dialog closes only through its buttons.
        setCancelable(false);
       return googleSetupDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");

        super.onActivityCreated(savedInstanceState);
        dataStore = new DataStore(getContext());
        // Reset on open, so an earlier true value cannot make onDestroy clear DeviceMmi.
        dataStore.setModeChanging(false);

        // setDeviceMmi must be called before show; without it (as when the system recreates the
        // dialog) no button is wired, so the dialog can be cancelled.
        if(deviceMmi == null) {
            setCancelable(true);
            return;
        }

        googleSetupDialog.setContentView(R.layout.fragment_google_setup_dialog);
        createOnItemClickListener();

        Button btnSetup = googleSetupDialog.findViewById(R.id.btnStartApp);
        btnSetup.setOnClickListener(clickSetup);

        TextView txtDescription = googleSetupDialog.findViewById(R.id.txtDescription1);
        Button btnClose = googleSetupDialog.findViewById(R.id.btnClose);
        Space spcBtnCloseBottom = googleSetupDialog.findViewById(R.id.spaceBtnCloseBottom);

        // Change mode joins two description strings with an empty line and hides the close button,
        // so setup is the only way out.
        if (isChangeAssistant) {
            txtDescription.setText(getString(R.string.id_00955).concat(NEW_LINE_CHARACTER).concat(NEW_LINE_CHARACTER).concat(getString(R.string.id_00696)));
            btnClose.setVisibility(View.GONE);
            spcBtnCloseBottom.setVisibility(View.GONE);
        } else {
            ScrollView scrlSetupStep = googleSetupDialog.findViewById(R.id.scrollGoogleSetupDialog);
            LinearLayout.LayoutParams familyParam1 = (LinearLayout.LayoutParams)scrlSetupStep.getLayoutParams();
            // Otherwise the scroll view's layout weight is set to 0.25 within its LinearLayout,
            // and the close button and its spacer are shown.
            familyParam1.weight = 0.25f;
            scrlSetupStep.setLayoutParams(familyParam1);
            txtDescription.setText(getString(R.string.id_00955));
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(clickClose);
            spcBtnCloseBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");

        super.onDestroy();
        // Dismissed here so the alert does not outlive this dialog.
        if (noBrowserDialog != null) {
            noBrowserDialog.dismiss();
            noBrowserDialog = null;
        }
        // A connecting mode change was still in progress, so clear the deviceMmi instance.
        if (dataStore.isModeChanging()) {
            // clear modeChanging (this is forcibly cleared)
            dataStore.setModeChanging(false);
            // clearing deviceMmi
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    /** setting google assistant instance and parameter
     * @param deviceMmi google assistant instance
     * @return none */
    public void setDeviceMmi (DeviceMmi deviceMmi){
        this.deviceMmi = deviceMmi;
    }

    /** setting boolean of change assistant
     * @param isChangeAssistant change it when changing assistant
     * @return none */
    public void setIsChangeAssistant (boolean isChangeAssistant){
        this.isChangeAssistant = isChangeAssistant;
    }

    /** setup click listener
     * @return none */
    private void createOnItemClickListener(){
        clickSetup = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButtonSetup();
            }
        };

        clickClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButtonClose();
            }
        };
    }

    /** Click on button to setup
     * @return none */
    private void clickButtonSetup(){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "GoogleSetupDialogFragment changeWarningDialog onClick positiveButton:");

        // The assistant app is opened first in both modes.
        openGoogleAssistantApp();

        if (isChangeAssistant) {
            // The reconnect indicator and its observer are set up before deviceMmi's assistant is
            // switched; the dialog then stays until a reconnect is reported.
            showReconnectDialog();
            deviceMmi.setAssistant(DeviceMmiConstants.ASSISTANT_GOOGLE);
        } else {
            googleSetupDialog.dismiss();
            screenTransitionProcess();
        }
    }

    /** Open google assistant application
     * @return none */
    private void openGoogleAssistantApp(){
        // Null only when onCreateDialog found no activity.
        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
            return;
        }

        try {
            // The view intent is tried first; if no activity handles it, the store page is tried,
            // and if that also fails, an alert reports that no browser is available.
            Intent intent =  new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(GOOGLE_ASSISTANT_URL);
            intent.setData(uri);
            baseActivity.startActivity(intent);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Probably, opening Google Assistant succeeded.");
        } catch (ActivityNotFoundException ex) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ActivityNotFoundException happened, so tried to open page of Google play of google assistant.");
            try {
                Uri uri = Uri.parse(GOOGLE_ASSISTANT_STORE_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                baseActivity.startActivity(intent);
            } catch (ActivityNotFoundException exception){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ActivityNotFoundException happened on going to Google Play.");
                noBrowserDialog = new AlertDialog.Builder(baseActivity)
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

    /** Reconnect dialog
     * @return none */
    private void showReconnectDialog() {

        ChangingIndicatorManager manager = new ChangingIndicatorManager(baseActivity, getContext());
        // The observer below belongs to this fragment's lifecycle, so it stops receiving updates
        // once the fragment is destroyed.
        manager.showChangingDialog(baseActivity, false, false);
        // The observer follows this dialog fragment's lifecycle. Null or false is ignored and the dialog
        // stays up. On true, deviceMmi is re-read for the selected device before the dialog
        // leaves.
        manager.isReConnected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isConnected) {
                if (isConnected != null && isConnected.equals(true)) {
                    deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
                    googleSetupDialog.dismiss();
                    screenTransitionProcess();
                }
            }
        });
    }

    /** Dismiss the dialog
     * @return none */
    private void clickButtonClose(){
        // Reachable only outside change mode, where the close button is shown.
        googleSetupDialog.dismiss();
        screenTransitionProcess();
    }

    /** Select the next screen depending on whether the parent is AssistantFromMainActivity or SettingsActivity
     * @return none */
    private void screenTransitionProcess() {

        // Opened from AssistantFromMainActivity, the whole host activity is finished.
        if (getActivity() instanceof AssistantFromMainActivity) {
            baseActivity.finish();

        } else if (getActivity() instanceof SettingsActivity) {
            /*
             * if this activity called from SettingsActivity,
             * jump to current settings screen.
             */
            FragmentManager fm = baseActivity.getSupportFragmentManager();
            // Pops everything above the first entry. For example, with entries 0, 1 and 2, popping
            // entry 1 inclusively leaves only entry 0; with one or no entries nothing is popped.
            int backStackCount = fm.getBackStackEntryCount();
            if(1 < backStackCount) {
                FragmentManager.BackStackEntry nextEntry = fm.getBackStackEntryAt(1);
                fm.popBackStack(nextEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        }
    }
}
