/*
 * Shows a full-screen firmware update prompt for the connected device and reports the user's
 * choice to the host through three LiveData flags (update, later, ok). The flags start false and
 * are set to true with postValue just before the dialog dismisses. onCreateDialog styles the
 * dialog first, then wires views, notes and listeners only when Bluetooth permission is granted
 * and a device MMI exists. On an update tap, a firmware file that is already downloaded and
 * current is reported at once, or after an SPP reconnect and data reacquisition when LE Audio is
 * connected. Otherwise a download indicator is shown and firmware state is watched, with a
 * one-minute fail-safe that reports "later"; onDestroy cancels the fail-safe and closes any
 * progress UI still open.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel3;
import com.zennolor.audioconnect.lorvevel.util.Utility;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.DownloadingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.WelcomeActivityZui;

import java.util.Locale;

public class FirmwareUpdateDialogFragment extends DialogFragment {

    private TextView textDescriptionTitle;
    private Button buttonFwUpdate;
    private Button buttonFwUpdateLater;
    private Button buttonFwUpdateOk;
    private TextView textUpdateInfo;
    private TextView textViewFirmLink;
    private TextView textViewNotes;

    private Dialog dialog;

    /**
     * Tap flags observed by the host; each is created holding false in the constructor, so the
     * host can observe them before the dialog is built.
     */
    private MutableLiveData<Boolean> updateTaped;
    private MutableLiveData<Boolean> laterTaped;
    private MutableLiveData<Boolean> okTaped;

    private DataStore dataStore;
    private DeviceMmi deviceMmi;
    /**
     * Firmware state LiveData taken from deviceMmi on the download path; kept in a field so the
     * fail-safe runnable can remove its observers.
     */
    private MutableLiveData<Integer> fwState;
    /**
     * Latest version from the promote XML, stored by the update tap so the fwState observer
     * compares against the same value.
     */
    private int latestFwVersion;
    private Context mContext;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fail-safe delay in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private int FAIL_SAFE_TIME = 60*1000;

    /**
     * Fail-safe task posted on the main-looper handler by the update tap; cancelled on success and
     * in onDestroy.
     */
    private Runnable runnable;

    private DownloadingIndicatorManager downloadingIndicator;

    private ProgressDialog reconnectProgressDialog;

    /**
     * deviceMmi is captured here only when Bluetooth permission is already granted; onCreateDialog
     * fetches it again if it is still null. The application context is used, so string lookups
     * here do not depend on an attached activity.
     */
    public FirmwareUpdateDialogFragment() {
        if (PermissionManager.getInstance().isBluetoothPermission()) {
            deviceMmi  = DeviceManager.getInstance().getDeviceMmi();
        }
        mContext = MyApplication.getAppContext();
        initNotification();
        dataStore = new DataStore(mContext);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" onCreateDialog:");

        // With no activity, dialog stays null and initDialog only applies setCancelable(false).
        if (getActivity() != null) {
            dialog = new Dialog(getActivity());
        }
        initDialog();
        // These early returns give a styled dialog with its layout but no text, notes or click
        // listeners.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" onCreateDialog: Bluetooth Permission was denied.");
            return dialog;
        }
        if (DeviceManager.getInstance().getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" onCreateDialog: deviceMmi is null.");
            return dialog;
        }
        // Covers the case where permission was granted after construction, leaving the field null.
        if (deviceMmi == null) {
            deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        }
        getViewItem();
        initHidden();
        setOnClickListener();
        if (deviceMmi != null) {
            textUpdateInfo.setText(deviceMmi.getPromoteString());
        }
        // Records, per selected device BD address, that the promote dialog has been shown.
        dataStore.setKeyShowedFwPromoteDialog(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress(), true);
        NotificationManager notificationManager = new NotificationManager();
        notificationManager.cancelAllNotification();

        if (deviceMmi != null) {
            // The notice is marked read only when the model id maps to a known DeviceModel, whose
            // resource gives the model name.
            Constants.DeviceModel deviceModel = Constants.getDeviceModel(deviceMmi.getModelId().getValue());
            if (deviceModel != null) {
                if (mContext != null) {
                    String modelName = mContext.getString(deviceModel.getResourceId());
                    // お知らせ情報の既読情報を更新
                    InformationListManager.getInstance().setNoticeRead(modelName,
                            1, InformationListManager.NoticeIdFromApp.FW_UPDATE.getNoticeId());
                }
            }
        }
        return dialog;
    }

    /**
     * LiveData.setValue is used rather than postValue, so each flag already holds false when this
     * returns.
     */
    private void initNotification() {
        updateTaped = new MutableLiveData<>();
        laterTaped = new MutableLiveData<>();
        okTaped = new MutableLiveData<>();
        updateTaped.setValue(false);
        laterTaped.setValue(false);
        okTaped.setValue(false);
    }

    public MutableLiveData<Boolean> getUpdateTaped() {
        return  updateTaped;
    }

    public MutableLiveData<Boolean> getLaterTaped() {
        return  laterTaped;
    }

    public MutableLiveData<Boolean> getOkTaped() {
        return  okTaped;
    }

    private void initDialog() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" initDialog:");

        // requestFeature must come before setContentView, because Android rejects window features
        // requested after content is added.
        if ((dialog != null) && (dialog.getWindow() != null)) {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // On API 30 and later the window is laid out edge to edge through WindowCompat. Older
            // versions use FLAG_LAYOUT_NO_LIMITS for the same full-screen effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(dialog.getWindow(), false);
            } else {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            dialog.setContentView(R.layout.fragment_firmware_update_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Alpha 179 of 255 gives about a 70% black dim behind the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(179, 0, 0, 0)));
        }
        // With cancelable false, back presses and outside taps do nothing; the dialog closes only
        // through the buttons, notifyUpdateTap, the fail-safe or onDestroy.
        setCancelable(false);

    }


    /**
     * Must run after initDialog has set the content view, otherwise each findViewById returns
     * null.
     */
    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" getViewItem:");
        textDescriptionTitle = dialog.findViewById(R.id.descriptionTitle);
        buttonFwUpdate = dialog.findViewById(R.id.buttonFwUpdate);
        buttonFwUpdateLater = dialog.findViewById(R.id.buttonFwUpdateLater);
        buttonFwUpdateOk = dialog.findViewById(R.id.buttonFwUpdateOk);
        textUpdateInfo = dialog.findViewById(R.id.updateInfo);
        textViewFirmLink = dialog.findViewById(R.id.textViewFirmwareLink);
        textViewNotes = dialog.findViewById(R.id.textViewNotes);
    }


    private void initHidden() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" initHidden:");

        // The description title is hidden whenever the default locale language is Japanese.
        if ("ja".equals(Locale.getDefault().getLanguage())) {
            textDescriptionTitle.setVisibility(View.GONE);
        }

        buttonFwUpdate.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        // From MainActivityZui the Later button is always visible. From WelcomeActivityZui it
        // shows only when the unit version is VERSION2 or higher. In any other activity, or with
        // no device MMI, the layout's own visibility is kept.
        if (activity instanceof MainActivityZui) {
            buttonFwUpdateLater.setVisibility(View.VISIBLE);
        } else if (activity instanceof  WelcomeActivityZui) {
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            if (deviceMmi != null) {
                Constants.UnitVersion unitVersion = deviceMmi.getUnitVersion();
                if (Constants.UnitVersion.VERSION2.getValue() <= unitVersion.getValue()) {
                    buttonFwUpdateLater.setVisibility(View.VISIBLE);
                } else {
                    buttonFwUpdateLater.setVisibility(View.GONE);
                }
            }
        }

        // The OK button is hidden here and no code in this class shows it again, so okTaped is
        // only set if the layout button is made visible elsewhere.
        buttonFwUpdateOk.setVisibility(View.GONE);

        // Notesの表示
        StringBuilder sb = new StringBuilder();
        // Notes are two fixed strings separated by a blank line. For models whose multipoint type
        // is not NONE, a third note follows after another blank line, and the text always ends
        // with a trailing blank line.
        sb.append(getString(R.string.id_00725));
        sb.append("\n\n");
        sb.append(getString(R.string.id_00724));

        // マルチポイント対応機種のみ注意書きを追加
        if (Constants.getMultiPointType(deviceMmi.getModelId().getValue()) != Constants.MultiPointTypeEnum.NONE) {
            sb.append("\n\n");
            sb.append(getString(R.string.id_02707));
        }

        sb.append("\n\n");
        textViewNotes.setText(sb);
    }


    private void setOnClickListener() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" setOnClickListener:");

        // アップデートボタンがタップされた時の処理
        buttonFwUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" buttonFwUpdate onClick:");

                // Read on every tap so a promote XML refreshed since the dialog opened is used.
                latestFwVersion = deviceMmi.getLatestVersionFromPromoteXml();
                String setFwVersion = dataStore.getDownloadedFirmwareVersion(deviceMmi.getModelId().getValue());
                if (setFwVersion != null && !setFwVersion.isEmpty()) {
                    // The dotted version string has its dots removed and is parsed as one integer,
                    // e.g. "1.2.3" becomes 123. That value is then compared with latestFwVersion
                    // as a plain number.
                    int fwBinVersion = Integer.parseInt(setFwVersion.replace(".", ""));
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +
                            " setOnClickListener: fwBinVersion ="
                            + fwBinVersion + ", latestFwVersion = " + latestFwVersion);
                    // A downloaded file equal to or newer than the latest version needs no
                    // download, e.g. latest 123 and file 123 gives 123 <= 123.
                    if (latestFwVersion <= fwBinVersion) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() + " setOnClickListener: downloaded version was latest.");

                        // When LE Audio is connected, reconnectSpp waits for medium and then all
                        // data before reporting the tap. Otherwise the tap is reported at once.
                        if (deviceMmi.getLeAudioConnected()) {
                            reconnectSpp();
                        }else {
                            notifyUpdateTap();
                        }
                        // This shortcut path creates no download indicator, observer or fail-safe.
                        return;
                    }
                }

                // The download path needs an activity: it casts the activity to BaseActivity for
                // the indicator and uses it as the lifecycle owner for the fwState observer.
                if (getActivity() != null) {
                    downloadingIndicator = new DownloadingIndicatorManager((BaseActivity) getActivity());
                    downloadingIndicator.showDownloadingDialog(getActivity(), R.string.id_00700);

                    fwState = deviceMmi.getFwState();

                    // The observer is bound to the activity's lifecycle, not the fragment's, so it
                    // is removed explicitly on success and in the fail-safe.
                    fwState.observe(getActivity(), state -> {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"FirmwareUpdateDialogFragment fwState: " + state);

                            // Only FIRM_STATE_DO_TRANSFER is acted on. The downloaded version is
                            // re-read because the download may have changed it since the tap.
                            if ( state != null && state.intValue() == Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId()) {
                                String compareSetFwVersion = dataStore.getDownloadedFirmwareVersion(deviceMmi.getModelId().getValue());
                                if (compareSetFwVersion != null && !compareSetFwVersion.isEmpty()) {

                                    int fwBinVersion = Integer.parseInt(compareSetFwVersion.replace(".", ""));
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , "FirmwareUpdateDialogFragment setOnClickListener: fwBinVersion ="
                                            + fwBinVersion + ", latestFwVersion = " + latestFwVersion);

                                    if (latestFwVersion <= fwBinVersion) {

                                        // The fail-safe is cancelled before reporting, so it
                                        // cannot post "later" after "update" has been sent.
                                        handler.removeCallbacks(runnable);
                                        //observerを外す
                                        fwState.removeObservers(getActivity());

                                        if (deviceMmi.getLeAudioConnected()) {
                                            reconnectSpp();
                                        }else {
                                            notifyUpdateTap();
                                        }
                                    }
                                }
                            }

                    });

                    // If no up-to-date file reaches transfer state within FAIL_SAFE_TIME, the
                    // observer is detached and the indicator closed. The host is then told "later"
                    // and the dialog closes.
                    runnable = () -> {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"FirmwareUpdateDialogFragment setOnClickListener: failSafe was fired.");
                            fwState.removeObservers(getActivity());
                            downloadingIndicator.closeDownloadingDialog();
                            laterTaped.postValue(true);
                            // dismiss() runs only while the dialog is still showing.
                            if (dialog.isShowing()) {
                                dismiss();
                            }
                    };
                    handler.postDelayed(runnable, FAIL_SAFE_TIME);
                }
            }

        });


        // レイターボタンがタップされた時の処理
        buttonFwUpdateLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" buttonFwUpdateLater onClick:");

                // postValue queues true on the main thread, so observers receive it after
                // dismiss() has been called.
                laterTaped.postValue(true);

                dismiss();
            }

        });


        // OKボタンがタップされた時の処理
        buttonFwUpdateOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" buttonFwUpdateOk onClick:");

                // Same ordering as the Later button: the flag reaches observers after the dismiss
                // call.
                okTaped.postValue(true);

                dismiss();
            }

        });


        // Firm update targetリンク
        setFwLink(getString(R.string.id_02120));
    }


    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" onDestroy:");

        // Cleanup runs after super.onDestroy, so the fail-safe, download indicator, reconnect
        // progress and dialog do not outlive the fragment.
        super.onDestroy();

        // The handler is cleared only when a fail-safe was ever posted; with no update tap it is
        // left as is.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
        if (downloadingIndicator != null) {
            downloadingIndicator.closeDownloadingDialog();
            downloadingIndicator = null;
        }
        if (reconnectProgressDialog != null && reconnectProgressDialog.isShowing()) {
            reconnectProgressDialog.dismiss();
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * The whole text is passed both as the sentence and as the linked word, and the span's click
     * opens the model's update-content page.
     */
    private void setFwLink(String showText) {

        CharSequence messageSpannableString = Utility.MakeHasURLLinkWordText(showText,showText,
                new ClickableSpan(){

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                    }

                    @Override
                    public void onClick(View view) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG , getClass().getSimpleName() +" textViewFirmLink onClick:");
                        gotoUpdateContentLink();
                    }
                });
        textViewFirmLink.setText(messageSpannableString);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the link
        // text does not react to taps.
        textViewFirmLink.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Does nothing unless deviceMmi, its model id and the model id value are all non-null.
     */
    private void gotoUpdateContentLink() {
        if (deviceMmi != null) {
            if (deviceMmi.getModelId() != null) {
                if (deviceMmi.getModelId().getValue() != null) {
                    // The URL comes from a string resource chosen per model by
                    // Constants.getUpdateContentLinkID.
                    int updateContentKeyResourceId = Constants.getUpdateContentLinkID(deviceMmi.getModelId().getValue());
                    String url =  getString(updateContentKeyResourceId);
                    // インテントオブジェクトの生成(ACTION_VIEWはデータがURLの場合、適切なアプリ(ブラウザ)を起動する)
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    if (getActivity() == null) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR , "DeviceInfoFragment gotoUpdateContentLink: failed to move to nextActivity, because parent activity of this fragment was not BaseActivity.");
                    } else {
                        try {
                            // If no installed app can handle the ACTION_VIEW URL, startActivity
                            // throws ActivityNotFoundException. A non-cancelable alert with a
                            // single OK button then tells the user there is no browser.
                            getActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,"[class] DeviceInfoFragmentZui gotoUpdateContentLink ActivityNotFoundException");
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                                    .setMessage(R.string.text_no_browser)
                                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires deviceMmi to be a DeviceMmiLorvevel3 (cast below). Progress is held until medium data
     * and then all data are acquired again, and only then is the update tap reported.
     */
    private void reconnectSpp() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR , "FirmwareUpdateDialogFragment reconnectSpp:");

        // Clearing both acquisition flags first makes the observers below wait for fresh true
        // values rather than earlier results.
        deviceMmi.getDataAcquisitionManager().clearMediumDataAndAllDataAcquired(); // データ取得待ち

        // Stored in a field as well, so onDestroy can dismiss it if the fragment goes away
        // mid-reconnect.
        ProgressDialog dialog = new ProgressDialog(getContext(), R.style.ProgressDialogStyle);
        reconnectProgressDialog = dialog;
        dialog.setMessage(getString(R.string.id_00573));
        dialog.show();


        // Observed with the fragment as lifecycle owner. On the first true value, the all-data
        // observer is attached and then afterGetMediumData is called. This observer is removed
        // after that, so it fires once.
        deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, mediumDataAcquired -> {
            if (mediumDataAcquired != null) {
                if (mediumDataAcquired) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR , "FirmwareUpdateDialogFragment reconnectSpp getMediumDataAcquired");
                    setAllDataAcquiredObserver(dialog);
                    deviceMmi.afterGetMediumData();
                    deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(this);
                }
            }
        });

        ((DeviceMmiLorvevel3)deviceMmi).reconnectSpp();
    }

    /**
     * On true, closes the reconnect progress and reports the update tap. It is not removed
     * explicitly, since the fragment lifecycle it is bound to ends after notifyUpdateTap's
     * dismiss.
     */
    private void setAllDataAcquiredObserver(ProgressDialog progressDialog) {
        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(this, acquiredValues -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR , "FirmwareUpdateDialogFragment reconnectSpp getAllDataAcquired");
            if (acquiredValues != null) {
                if (acquiredValues) {
                    progressDialog.dismiss();
                    notifyUpdateTap();
                }
            }
        });
    }

    /**
     * Shared end point of all update paths: it closes the download indicator (present only on the
     * download path), posts update = true and dismisses.
     */
    private void notifyUpdateTap() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR , "FirmwareUpdateDialogFragment notifyUpdateTap:");
        if (downloadingIndicator != null) {
            downloadingIndicator.closeDownloadingDialog();
            downloadingIndicator = null;
        }
        updateTaped.postValue(true);

        dismiss();
    }
}
