package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.AssistantFromMainActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.math.BigDecimal;

/**
 * This creates a dialog which it asks if the user starts setup of Alexa now.
 */
public class AlexaSetupDialogFragmentZui extends DialogFragment {
    // URL of Google Play.
    private static final String ALEXA_STORE_URL = "http://play.google.com/store/apps/details?id=com.amazon.dee.app";
    // URL of account linking.
    private static final String ALEXA_URL = "https://alexa.amazon.com/?fragment=v2/accessory-settings/gateway";
    // The package name of Amazon Alexa.
    private static final String ALEXA_PACKAGE_NAME = "com.amazon.dee.app";
    // This is for new line character.
    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    // The parent activity of this fragment.
    private BaseActivity baseActivity;
    // An instance of DeviceMmi.
    private DeviceMmi deviceMmi;
    // The AlertDialog shown when neither Amazon Alexa nor Google Play could be opened.
    private AlertDialog noBrowserDialog = null;
    // A flag of action of an assistant change.
    private boolean isChangeAssistant = false;
    // A flag of action of changing VoiceTriggerOnOff.
    private boolean isChangeVoiceTriggerOnOff = false;

    private Dialog alexaSetupDialog;

    private DataStore dataStore;

    /**
     * This creates an instance of AlexaSetupDialogFragment.
     *
     * @return an instance of AlexaSetupDialogFragment.
     */
    public static AlexaSetupDialogFragmentZui newInstance() {
        return new AlexaSetupDialogFragmentZui();
    }

    /**
     * Executes processing when Dialog is generated.
     *
     * @param savedInstanceState A Bundle instance.
     * @return A Dialog instance.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");
        baseActivity = (BaseActivity) getActivity();

        // The no-title feature is requested here, before DialogFragment attaches the layout from
        // onCreateView; requesting it after content is set throws.
        alexaSetupDialog = super.onCreateDialog(savedInstanceState);
        alexaSetupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog ignores back presses and outside taps, so it closes only through its buttons
        // or a reconnect. Test mode alone allows cancelling.
        setCancelable(false);

        if (Constants.isTestMode()) {
            setCancelable(true);
        }

        return alexaSetupDialog;
    }

    /**
     * Executes processing of generating display.
     *
     * @param inflater           A LayoutInflater instance.
     * @param container          A ViewGroup instance.
     * @param savedInstanceState A Bundle instance.
     * @return A View instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_alexa_setup_dialog_zui, container, false);
    }

    /**
     * Executes processing when onActivityCreated exists.
     *
     * @param savedInstanceState A Bundle instance.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        Window window = alexaSetupDialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = alexaSetupDialog.getWindow().getAttributes();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // BigDecimal scales by exactly 0.9 and intValue truncates, so a 1080 x 2340 px screen
            // gives a 972 x 2106 px dialog.
            int width = new BigDecimal(metrics.widthPixels).multiply(new BigDecimal("0.9")).intValue();
            int height = new BigDecimal(metrics.heightPixels).multiply(new BigDecimal("0.9")).intValue();

            params.width = width;
            params.height = height;

            window.setAttributes(params);
        }

        dataStore = new DataStore(getContext());

        // The flag starts false so a value left from an earlier screen does not make onDestroy
        // clear the device instance.
        dataStore.setModeChanging(false);

        // If setDeviceMmi was not called before showing, no listener is set, the description
        // keeps its layout text and the dialog can be cancelled.
        if (deviceMmi != null) {
            createOnItemClickListener();

            Button buttonSetup = alexaSetupDialog.findViewById(R.id.btnStartApp);
            buttonSetup.setOnClickListener(clickSetup);

            TextView text = alexaSetupDialog.findViewById(R.id.txtDescription1);

            Button buttonClose = alexaSetupDialog.findViewById(R.id.btnClose);

            if (isChangeAssistant) {
                // When changing assistant, the text is id_00959, three line separators, then
                // id_00988 and id_00984. Close is hidden so the only way out is Setup.
                text.setText(getString(R.string.id_00959).concat(NEW_LINE_CHARACTER).concat(NEW_LINE_CHARACTER).concat(NEW_LINE_CHARACTER).concat(getString(R.string.id_00988)).concat(getString(R.string.id_00984)));
                buttonClose.setVisibility(View.GONE);
            } else {
                text.setText(getString(R.string.id_00959));
                buttonClose.setVisibility(View.VISIBLE);
                buttonClose.setOnClickListener(clickClose);
            }
        } else {
            setCancelable(true);
        }
    }

    /**
     * Executes processing when onDestroy exists.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // The no-browser alert belongs to the activity, so it is dismissed here rather than left
        // open after this fragment is gone.
        if (noBrowserDialog != null) {
            noBrowserDialog.dismiss();
            noBrowserDialog = null;
        }

        // dataStore is still null if onActivityCreated never ran.
        if (dataStore == null) {
            dataStore = new DataStore(getContext());
        }

        // A mode change still pending when this dialog is destroyed makes the held device instance
        // unusable, so it is cleared. Without Bluetooth permission the flag is still reset, but
        // the instance is kept.
        if (dataStore.isModeChanging()) {
            dataStore.setModeChanging(false);

            if (!PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");

                return;
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    /**
     * This sets an instance of DeviceMmi.
     *
     * @param deviceMmi an instance of DeviceMmi.
     */
    public void setDeviceMmi(DeviceMmi deviceMmi) {
        this.deviceMmi = deviceMmi;
    }

    /**
     * This sets value of isChangeAssistant.
     *
     * @param isChangeAssistant value of isChangeAssistant.
     */
    public void setIsChangeAssistant(boolean isChangeAssistant) {
        this.isChangeAssistant = isChangeAssistant;
    }

    /**
     * This sets value of isChangeVoiceTriggerOnOff.
     *
     * @param isChangeVoiceTriggerOnOff value of isChangeVoiceTriggerOnOff.
     */
    public void setIsChangeVoiceTriggerOnOff(boolean isChangeVoiceTriggerOnOff) {
        this.isChangeVoiceTriggerOnOff = isChangeVoiceTriggerOnOff;
    }

    /**
     * Generates an OnClickListener.
     */
    private void createOnItemClickListener() {
        // The listeners are created only when deviceMmi is set, so clickSetup and clickClose stay
        // null otherwise.
        clickSetup = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButtonSetup();
            }
        };
        clickClose = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButtonClose();
            }
        };
    }

    /**
     * This method is the processing when tapping Setup button.
     */
    private void clickButtonSetup() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AlexaSetupDialogFragment changeWarningDialog onClick positiveButton:");

        // If neither the app nor the store page could be opened, the dialog stays up behind the
        // no-browser alert.
        if (!openAmazonAlexApp()) {
            return;
        }

        if (isChangeVoiceTriggerOnOff || isChangeAssistant) {
            // The reconnect observer is registered before setAssistant is sent, so the reconnect
            // it triggers is not missed.
            showReconnectDialog();

            if (isChangeAssistant) {
                deviceMmi.setAssistant(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA);
            }
        } else {
            alexaSetupDialog.dismiss();
            screenTransitionProcess();
        }
    }

    /**
     * This method is the processing for opening Amazon Alexa app.
     */
    private boolean openAmazonAlexApp() {
        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");

            return true;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ALEXA_URL));
            // Binding to the Alexa package makes startActivity throw ActivityNotFoundException
            // when that app is absent, which leads to the store fallback.
            intent.setPackage(ALEXA_PACKAGE_NAME);

            baseActivity.startActivity(intent);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Probably, opening Amazon Alexa succeeded.");

            return true;
        } catch (ActivityNotFoundException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ActivityNotFoundException happened, so tried to open page of Google play of amazon alexa.");

            try {
                Uri uri = Uri.parse(ALEXA_STORE_URL);
                // No package is set here, so any app that handles the link may open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                baseActivity.startActivity(intent);
            } catch (ActivityNotFoundException e0) {
                // Because no browser was installed, showed a dialog to guide.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ActivityNotFoundException happened on going to Google Play.");

                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
                noBrowserDialog = builder.setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();

                // Only this path returns false. The store fallback counts as success.
                return false;
            }

            return true;
        }
    }

    /**
     * Shows the changing indicator and waits for a reconnect before leaving the screen. The
     * observer is tied to this fragment's lifecycle.
     */
    private void showReconnectDialog() {
        ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
        changingIndicatorManager.showChangingDialog(baseActivity, false, false);

        changingIndicatorManager.isReConnected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isReConnected) {
                // Null and false are ignored, so the dialog stays until a true arrives.
                if (isReConnected != null && isReConnected.equals(true)) {
                    // After a reconnect, the current instance is taken from DeviceManager instead
                    // of reusing the one set before the change.
                    deviceMmi = DeviceManager.getInstance().getDeviceMmi();

                    alexaSetupDialog.dismiss();
                    screenTransitionProcess();
                }
            }
        });
    }

    /**
     * This method is the processing when tapping Close button.
     */
    private void clickButtonClose() {
        alexaSetupDialog.dismiss();
        screenTransitionProcess();
    }

    /**
     * This method is the processing of screen transition.
     */
    private void screenTransitionProcess() {
        // From the main-screen flow the whole activity closes. In settings, popping the first
        // back-stack entry inclusively returns to the activity's root content. Any other host only
        // gets the dismiss.
        if (getActivity() instanceof AssistantFromMainActivity) {
            baseActivity.finish();
        } else if (getActivity() instanceof SettingBaseActivityZui) {
            FragmentManager manager = baseActivity.getSupportFragmentManager();

            if (manager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
                manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    private OnClickListener clickSetup;
    private OnClickListener clickClose;
}
