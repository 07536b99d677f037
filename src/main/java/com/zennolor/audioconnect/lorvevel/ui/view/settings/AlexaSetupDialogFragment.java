/*
 * Shows a full-screen, transparent, non-cancelable dialog that asks the user to open the Alexa
 * app, falling back to its store page and then to a no-browser alert. Callers must call
 * setDeviceMmi, and the flag setters if needed, before the dialog is built; the buttons are only
 * wired when deviceMmi is set. After the start button opens the app, an assistant or voice-trigger
 * change waits for a reconnect before closing; otherwise the dialog closes at once. Every close
 * path ends in screenTransitionProcess. The DataStore mode-changing flag is cleared on creation
 * and checked again in onDestroy.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
 * 連携アプリ「Amazon Alexa」の起動・インストールを促すためのダイアログフラグメントです。
 */
public class AlexaSetupDialogFragment extends DialogFragment {

    /** 連携アプリのパッケージ名 */
    private static final String ALEXA_PACKAGE_NAME = "com.amazon.dee.app";

    /** 連携アプリのGoogle Play URL */
    private static final String ALEXA_STORE_URL = "http://play.google.com/store/apps/details?id=" + ALEXA_PACKAGE_NAME;

    /** Alexaアプリ内のある位置を指すURL */
    private static final String ALEXA_URL = "https://alexa.amazon.com/?fragment=v2/accessory-settings/gateway";

    /** 改行コード */
    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    /** モード変更中フラグの保存先 */
    private DataStore dataStore;
    /** 親画面 */
    private BaseActivity baseActivity;
    /** 連携アプリ「Amazon Alexa」の起動・インストールを促すためのダイアログ */
    private Dialog alexaSetupDialog;
    /** 連携アプリ起動ボタンのクリックListener */
    private View.OnClickListener clickSetup;
    /** 連携アプリのダイアログを閉じる際のクリックListener */
    private View.OnClickListener clickClose;

    // アシスタント変更からの表示かどうか
    private boolean isChangeAssistant = false;

    /**
     * Kept so onDestroy can dismiss the no-browser alert if it is still open.
     */
    private AlertDialog noBrowserDialog = null;

    /**
     * Set only through setDeviceMmi and not saved, so it is null when the fragment is recreated,
     * for example after rotation.
     */
    private DeviceMmi deviceMmi;

    // Voice triggerのON/OFF変更からの表示かどうか
    private boolean isChangeVoiceTriggerOnOff = false;

    /**
     * Takes no arguments; all configuration comes from the setters below.
     */
    public static AlexaSetupDialogFragment newInstance() {
        return new AlexaSetupDialogFragment();
    }

    /** ダイアログ構築 */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");
        // The cast throws if the host activity is not a BaseActivity; a null activity passes the
        // cast and skips building the dialog.
        baseActivity = (BaseActivity) this.getActivity();
        if (baseActivity != null) {
            alexaSetupDialog = new Dialog(baseActivity);

            // requestFeature must run before setContentView, which is why the title is removed
            // before the content is set.
            if(alexaSetupDialog.getWindow() != null){
                // タイトルを非表示にする
                alexaSetupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // ウィンドウフラグの設定
                alexaSetupDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // コンテンツの設定
                alexaSetupDialog.setContentView(R.layout.fragment_alexa_setup_dialog);
                // サイズを最大にする
                alexaSetupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 背景を透過にする
                alexaSetupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            }

            // Not use back key.
            this.setCancelable(false);
        }
        // When the fragment had no activity, nothing new is built and the field's current value is
        // returned.
        return alexaSetupDialog;
    }

    /** インスタンス作成時と回転時の画面構築 */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // The DataStore is created here and onDestroy relies on it, so onDestroy expects this
        // method to have run.
        this.dataStore = new DataStore(this.getContext());

        // Clears any mode-changing flag left from earlier, so onDestroy only acts on a flag raised
        // while this dialog is alive.
        this.dataStore.setModeChanging(false);

        // The content is set again here, so the buttons are looked up in a fresh view.
        if(this.deviceMmi != null) {

            // コンテンツの設定
            alexaSetupDialog.setContentView(R.layout.fragment_alexa_setup_dialog);
            // Must run before the buttons are wired; otherwise the listeners passed to them would
            // still be null.
            this.createOnItemClickListener();
            // 「Start Amazon Alexa App」をクリック時のリスナーの設定
            Button btnSetup = alexaSetupDialog.findViewById(R.id.btnStartApp);
            btnSetup.setOnClickListener(clickSetup);
            // 「Close Amazon Alexa App window」をクリック時のリスナーの設定
            TextView det = alexaSetupDialog.findViewById(R.id.txtDescription1);
            Button btnClose = alexaSetupDialog.findViewById(R.id.btnClose);
            Space spaceBottom = alexaSetupDialog.findViewById(R.id.spaceBtnCloseBottom);

            // In the assistant-change flow, the description is two strings separated by a blank
            // line. The close button and its spacer are hidden, so the start button is the only
            // way out.
            if(isChangeAssistant){
                // アシスタント変更時は閉じるボタンを表示しない
                det.setText(getString(R.string.id_00959).concat(NEW_LINE_CHARACTER).concat(NEW_LINE_CHARACTER).concat(getString(R.string.id_00696)));
                btnClose.setVisibility(View.GONE);
                spaceBottom.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams layoutParams;
                ScrollView fragment_Alexa = alexaSetupDialog.findViewById(R.id.scrollAlexaSetupDialog);
                layoutParams = (LinearLayout.LayoutParams) fragment_Alexa.getLayoutParams();
                // Gives the scroll area a LinearLayout weight of 0.25, which sets its share of
                // spare space against the sibling weights defined in the layout.
                layoutParams.weight = 0.25f;
                fragment_Alexa.setLayoutParams(layoutParams);
                det.setText(getString(R.string.id_00959));
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setOnClickListener(clickClose);
                spaceBottom.setVisibility(View.VISIBLE);
            }
        } else {
            // Without setDeviceMmi, e.g. when rebuilt after rotation, the dialog can be cancelled.
            this.setCancelable(true);
        }
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // Dismisses the alert so it does not outlive the fragment.
        if(this.noBrowserDialog != null){
            this.noBrowserDialog.dismiss();
            this.noBrowserDialog = null;
        }

        // A flag still set at destruction means a mode change was started but not finished. The
        // flag is reset and the device's MMI is cleared in DeviceManager.
        if (this.dataStore.isModeChanging()) {
            this.dataStore.setModeChanging(false);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    /**
     * Must be called before onActivityCreated; without it the dialog gets no button handlers and
     * becomes cancelable.
     */
    public void setDeviceMmi(DeviceMmi deviceMmi){
        this.deviceMmi = deviceMmi;
    }

    public void setIsChangeAssistant(boolean isChangeAssistant){
        this.isChangeAssistant = isChangeAssistant;
    }

    public void setIsChangeVoiceTriggerOnOff(boolean isChangeVoiceTriggerOnOff){
        this.isChangeVoiceTriggerOnOff = isChangeVoiceTriggerOnOff;
    }

    /**
     * Listeners are built once per onActivityCreated and stored in fields so they can be attached
     * to the buttons afterwards.
     */
    private void createOnItemClickListener() {
        // 「Start Amazon Alexa App」
        this.clickSetup = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButtonSetup();
            }
        };

        // 「Close Amazon Alexa App window」
        this.clickClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickButtonClose();
            }
        };
    }

    // Add "Start Amazon Alexa app" button event
    private void clickButtonSetup(){
        // Opens Alexa first, whatever flow follows, so the app launch happens before any reconnect
        // dialog appears.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AlexaSetupDialogFragment changeWarningDialog onClick positiveButton:");

        openAmazonAlexApp();

        // In either change flow, the dialog stays open until the reconnect is observed. Only the
        // assistant-change flow also sets the assistant to Alexa, right after the reconnect dialog
        // is shown.
        if(isChangeVoiceTriggerOnOff || isChangeAssistant) {
            showReconnectDialog();

            if(isChangeAssistant)
                deviceMmi.setAssistant(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA);
        } else {
            alexaSetupDialog.dismiss();
            screenTransitionProcess();
        }
    }

    private void openAmazonAlexApp(){
        // With no BaseActivity this only logs an error and launches nothing; the caller still goes
        // on to its dismiss or reconnect step.
        if (this.baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
        }
        else {
            try {
                // 連携アプリをオープンするための Intent を生成し、起動する。
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // setPackage limits the intent to the Alexa app, so ActivityNotFoundException is
                // thrown when that app is not installed.
                intent.setData(Uri.parse(ALEXA_URL));
                intent.setPackage(ALEXA_PACKAGE_NAME);
                this.baseActivity.startActivity(intent);

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"Probably, opening Amazon Alexa succeeded.");
            } catch (ActivityNotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ActivityNotFoundException happened, so tried to open page of Google play of amazon alexa.");
                try {
                    // The store intent has no package, so any app that handles ACTION_VIEW for
                    // that URL can open it.
                    Uri uri = Uri.parse(ALEXA_STORE_URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.baseActivity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ActivityNotFoundException happened on going to Google Play.");
                    // Reached when no app can open even the store URL. The alert can only be
                    // closed with its OK button, and it is stored so onDestroy can dismiss it.
                    noBrowserDialog = new AlertDialog.Builder(this.baseActivity)
                            .setMessage(R.string.text_no_browser)
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        }

    }

    private void showReconnectDialog(){
        // A new indicator manager is created on each call, so each press observes its own
        // isReConnected value.
        ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(this.baseActivity,this.getContext());
        changingIndicatorManager.showChangingDialog(this.baseActivity,false, false);

        // Observed with this fragment as lifecycle owner, so the observer is dropped when the
        // fragment is destroyed.
        changingIndicatorManager.isReConnected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isReConnected) {
                // Null and false values are ignored; only a confirmed reconnect closes the dialog.
                if(isReConnected != null && isReConnected.equals(true)) {
                    // Replaces deviceMmi with the instance DeviceManager now holds for the
                    // selected device address.
                    deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
                    alexaSetupDialog.dismiss();
                    screenTransitionProcess();
                }
            }
        });
    }

    // Add "Close Amazon Alexa App window" button event
    private void clickButtonClose(){
        // Closes without launching anything, then follows the same transition as the other paths.
        alexaSetupDialog.dismiss();
        screenTransitionProcess();
    }

    /**
     * From AssistantFromMainActivity, finishes the host. From SettingsActivity with more than one
     * back-stack entry, pops entry 1 and everything above it: entries 0, 1 and 2 become just entry
     * 0. With one entry or none, or with any other host, nothing happens.
     */
    private void screenTransitionProcess(){
        if(this.getActivity() instanceof AssistantFromMainActivity){
            baseActivity.finish();
        }
        else if(this.getActivity() instanceof SettingsActivity){
            FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
            if(1 < fragmentManager.getBackStackEntryCount()) {
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
