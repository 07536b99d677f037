/*
 * Builds the help menu for the connected audio device: user manual, how-to-use guide, right fit or
 * usage hints, troubleshooting, notifications, firmware update and product inquiries.
 * onCreatePreferences inflates the screen and then attaches click listeners, but it returns before
 * attaching any of them when Bluetooth permission is missing or no device is connected. Most
 * entries open a web page through gotoHelpWeb, which shows a dialog when nothing can handle the
 * view intent. The troubleshooting entry registers this fragment as the LogStorage listener, shows
 * a progress dialog and requests a content list; onResponse parses the reply, closes the dialog
 * and opens TroubleSelectActivity. onResume runs the confirm-solved dialog chain, whose latest
 * dialog is kept in troubleDialog so that onDestroy can dismiss it.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager.BootType;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.FittingActivityZui;

/**
 * Implements LogStorageListener so that the troubleshooting content request can deliver its reply
 * to onResponse. All fields are filled in onCreatePreferences and stay null when it returns early.
 */
public class HelpWebFragmentZui extends PreferenceFragmentCompat implements LogStorageListener {
    /**
     * Host activity cast once at creation. It stays null when Bluetooth permission is missing,
     * which is why onPause checks it before use.
     */
    private BaseActivity baseActivity;
    private DataStore dataStore;
    /**
     * Holds whichever dialog or toast the confirm-solved flow showed last. Each step overwrites
     * it, so onDestroy can only dismiss the most recent one.
     */
    private AlertDialog troubleDialog;
    private DeviceMmi deviceMmi;
    /**
     * Captured once from the device when the screen is built. Listeners that build URLs and model
     * names read this copy, not the device's current value.
     */
    private DeviceMmiConstants modelId;

    /**
     * No arguments bundle is set; the fragment takes its state from singletons and the host
     * activity when preferences are created.
     */
    public static HelpWebFragmentZui newInstance() {
        HelpWebFragmentZui fragment = new HelpWebFragmentZui();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        // Inflating first means the entries appear even when a check below returns early; they are
        // then shown without click listeners.
        addPreferencesFromResource(R.xml.pref_help_web_zui);

        // Consent Bluetooth Permission
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // Bluetooth forbidden
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " onResume: Bluetooth Permission was denied." );
            // Leaves baseActivity, dataStore, deviceMmi and modelId null, so later lifecycle
            // methods must tolerate that.
            return;
        }

        // The host must be a BaseActivity; the cast fails for any other activity.
        baseActivity = (BaseActivity) getActivity();
        dataStore = new DataStore(getContext());
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // With no connected device this returns after baseActivity and dataStore are already set,
        // but before any listener is attached.
        if (deviceMmi == null) {
            return;
        }
        modelId = deviceMmi.getModelId().getValue();

        // Set up user guide webpage browser.
        findPreference(getString(R.string.pref_key_help_web_users_manual_zui))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The manual link is a string resource chosen by Constants.getManualID for
                        // the captured modelId. Returning false marks the click as unhandled, so
                        // the preference's default click handling still runs.
                        Uri webPage = Uri.parse(getContext().getString(Constants.getManualID(modelId)));
                        gotoHelpWeb(webPage);
                        return false;
                    }
                }
        );

        // Set up user guide menu
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion()) ||
                Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
            // The how-to-use guide exists only for VERSION1 and VERSION2 units; any other unit
            // version hides the entry.
            findPreference(getString(R.string.pref_key_help_web_how_to_use_app_zui))
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            final Uri webPage;

                            // Re-reads the model id at click time, not the captured modelId. A TWS
                            // model gets the ConnectTws guide, any other model gets the
                            // ConnectOverHead guide.
                            if (deviceMmi.getModelId() != null
                                    && deviceMmi.getModelId().getValue() != null) {
                                if (Constants.isTws(deviceMmi.getModelId().getValue())) {
                                    webPage = Uri.parse(
                                            Constants.getUserGuideUrl(Constants.HowToGuideSituation.ConnectTws));
                                } else {
                                    webPage = Uri.parse(
                                            Constants.getUserGuideUrl(Constants.HowToGuideSituation.ConnectOverHead));
                                }
                            } else {
                                // With no model id, an empty URI is passed on to gotoHelpWeb as it
                                // is.
                                webPage = Uri.parse("");
                            }

                            gotoHelpWeb(webPage);
                            return false;
                        }
                    }
            );
        } else {
            findPreference(getString(R.string.pref_key_help_web_how_to_use_app_zui)).setVisible(false);
        }

        // Set up Right Fit / Hints for use menu
        Preference hintsForUse = findPreference(getString(R.string.pref_key_hints_for_use_zui));
        // Picks one of three outcomes. A known model without a tutorial gets a Right Fit entry
        // that opens the fitting activity. Otherwise a model without a usage guide gets a Hints
        // for use entry, and a model with one hides the entry. A null modelId takes the else
        // branch, which reads the model id from the device again.
        if (modelId != null && !Constants.hasTutorial(modelId)) {
            hintsForUse.setTitle(R.string.pref_title_right_fit);
            hintsForUse.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    gotoFittingActivity();
                    return false;
                }
            });
        } else {
            // Hints open a new settings activity keyed by this same preference key, rather than a
            // web page.
            if (!Constants.isUsageGuide(deviceMmi.getModelId().getValue())) {
                hintsForUse.setTitle(R.string.pref_title_hints_for_use);
                hintsForUse.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        startSettingActivity(R.string.pref_key_hints_for_use_zui);
                        return false;
                    }
                });
            } else {
                findPreference(getString(R.string.pref_key_hints_for_use_zui)).setVisible(false);
            }
        }

        // Set up "When in Trouble" menu
        if (TroubleInfoManager.getInstance().isShowTroubleMenu()) {
            // The troubleshooting entry is shown only when TroubleInfoManager allows the menu;
            // otherwise it is hidden.
            findPreference(getString(R.string.pref_key_help_web_when_in_trouble_zui))
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            // Set firmware version in Activity
                            baseActivity.deviceVersion = deviceMmi.getFwVersion().getValue();

                            // Set device model
                            Constants.DeviceModel deviceModel = Constants.getDeviceModel(modelId);
                            if (deviceModel != null) {
                                baseActivity.deviceModelName = getString(deviceModel.getResourceId());
                            }

                            // Start log acquisition
                            baseActivity.startLogUploadTrouble(3);

                            // Log storage is initialized before this fragment registers as
                            // listener and sends the request, so the reply reaches onResponse and
                            // not an earlier listener.
                            TroubleInfoManager.getInstance().initializeLogStorage();
                            LogStorage.getInstance().setListener(HelpWebFragmentZui.this);

                            // Do Progress start
                            baseActivity.mProgressDialog = new AlertDialog.Builder(baseActivity, R.style.ProgressDialogStyle)
                                    .setView(R.layout.dialog_info_get)
                                    .setCancelable(false)
                                    .create();
                            // The progress dialog cannot be cancelled by the user; only onResponse
                            // or onPause closes it.
                            baseActivity.mProgressDialog.show();
                            // Starts the activity's info timer with this fragment. onResponse
                            // later calls releaseInfoGetTimer, and a false result there discards
                            // the parsed content.
                            baseActivity.infoGetTimer(HelpWebFragmentZui.this);
                            // The same path is stored as the content path and then requested.
                            // onResponse treats a non-empty content path as one outstanding
                            // request and clears it, so a second reply for this request is
                            // ignored.
                            TroubleInfoManager.getInstance().setContentPath("okomarigoto_contents/okomarigoto_list_ver2.json");
                            // Asks for a pre-signed URL for the content list; the reply arrives in
                            // onResponse tagged REQUEST_OKOMARIGOTO.
                            LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO, "okomarigoto_contents/okomarigoto_list_ver2.json");

                            return false;
                        }
                    });
        } else {
            findPreference(getString(R.string.pref_key_help_web_when_in_trouble_zui)).setVisible(false);
        }

        // Set up notification menu
        findPreference(getString(R.string.pref_key_help_web_notification))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // When the captured model does not map to a DeviceModel, the click does
                        // nothing.
                        Constants.DeviceModel deviceModel = Constants.getDeviceModel(modelId);
                        if (deviceModel != null) {
                            String modelName = getString(deviceModel.getResourceId());

                            // check notice count
                            InformationListManager.getInstance().getInformationFromApp(getContext());
                            // Information is loaded from the app first, so the count reflects
                            // current notices for this model name under the settings transition
                            // id.
                            int count = InformationListManager.getInstance()
                                    .getNoticeCount(baseActivity, InformationListManager.getInstance().TRAN_ID_SETTING, modelName);
                            // Zero notices shows a simple message dialog; any other count opens
                            // the information list instead.
                            if (count == 0) {
                                // Click listeners already run on the UI thread, so runOnUiThread
                                // executes this right away.
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                                                .setMessage(R.string.id_02168)
                                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                    }
                                });
                            } else {
                                InformationListManager.getInstance().showInformationList(baseActivity, modelName, 2);
                            }
                        }

                        return false;
                    }
                });

        // Set up firmware update menu
        findPreference(getString(R.string.pref_key_help_web_firmware_update_zui))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The firmware update page is a string resource chosen by
                        // Constants.getUpdateContentLinkID for the captured modelId.
                        Uri webPage = Uri.parse(getContext().getString(Constants.getUpdateContentLinkID(modelId)));
                        gotoHelpWeb(webPage);
                        return false;
                    }
                }
        );

        // Set up ProductInquiries menu
        findPreference(getString(R.string.pref_key_help_web_product_inquiries_zui))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Opens the inquiries screen inside this activity instead of launching a
                        // browser.
                        gotoProductInquiries();
                        return false;
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart()");

        Activity activity = getActivity();
        // Title and text size are set only when the host is SettingBaseActivityZui; other hosts
        // keep their action bar unchanged.
        if (activity instanceof SettingBaseActivityZui) {
            final SettingBaseActivityZui settingBaseActivity = (SettingBaseActivityZui) activity;

            settingBaseActivity.setActionbar_setTextSize(R.string.pref_title_help_web, 18.0f);
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the given URI. If no installed app can handle it, the
     * ActivityNotFoundException is caught and a non-cancelable message dialog is shown instead.
     */
    private void gotoHelpWeb(Uri webPage) {
        try {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoHelpWeb" );
            // Reads the host activity again rather than using the field.
            final BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, webPage));
        } catch (ActivityNotFoundException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoHelpWeb ActivityNotFoundException" );

            // No browser found. Error occurred.
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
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

    @Override
    public void onPause() {
        // Closing the progress dialog here means leaving the screen while the content list is
        // loading removes the spinner; the null check covers the early return at creation.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:" );
        super.onPause();
        if (baseActivity != null) {
            baseActivity.progressDialogClose();
        }
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume" );
        super.onResume();

        // The confirm-solved flow needs a resolvable model. When modelId is null after an early
        // return, only the log line below runs, provided getDeviceModel returns null for it.
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(modelId);
        if (deviceModel != null) {
            // Pop up okomarigoto messages
            if (BootType.CONFIRM_SOLVED.equals(TroubleInfoManager.getInstance().getBootType())) {
                // The order matters: log storage is reset and the notification deleted, then the
                // boot type is set to NONE before the dialog appears, so a later resume does not
                // show it again.
                TroubleInfoManager.getInstance().initializeLogStorage();

                NotificationManager notificationManager = new NotificationManager();
                // Delete the notification
                notificationManager.deleteNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID
                        .getNotificationId());
                // Clear boot type
                TroubleInfoManager.getInstance().setBootType(BootType.NONE);
                // Show the pop up
                troubleDialog = TroubleInfoManager.getInstance().showConfirmSolvedDialog(
                        baseActivity,
                        // Push OK choice
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Solved: uploads the resolve log with true, then shows the thanks
                                // toast only when DataStore enables toast display.
                                baseActivity.startLogUploadResolve(true);
                                dialog.dismiss();
                                if (dataStore.getToastDisplay()) {
                                    troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                }
                            }
                        },
                        // Push NG choice
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Not solved: uploads the resolve log with false and moves on to
                                // the apology dialog.
                                baseActivity.startLogUploadResolve(false);
                                dialog.dismiss();
                                troubleDialog = TroubleInfoManager.getInstance().showApologyDialog(
                                        baseActivity,
                                        // OK
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String apologyUrl = TroubleInfoManager.getInstance().getSupportUri();
                                                // A null or empty support URI skips the browser, and
                                                // the dialog is simply dismissed.
                                                if (apologyUrl != null && !"".equals(apologyUrl)) {
                                                    Uri webpage = Uri.parse(apologyUrl);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                                    try {
                                                        // If no browser is found, the fallback dialog shows
                                                        // the thanks toast after OK. When the browser opens,
                                                        // no toast is shown on this path.
                                                        startActivity(intent);
                                                    } catch (android.content.ActivityNotFoundException e) {
                                                        new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                                                                .setMessage(R.string.text_no_browser)
                                                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                        if (dataStore.getToastDisplay()) {
                                                                            troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                                                        }
                                                                    }
                                                                })
                                                                .setCancelable(false)
                                                                .show();
                                                    }
                                                }
                                                // Dismissed whether or not the support page opened.
                                                dialog.dismiss();
                                            }
                                        },
                                        // NG
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining the apology dialog ends the flow with
                                                // the optional thanks toast.
                                                dialog.dismiss();
                                                if (dataStore.getToastDisplay()) {
                                                    troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                                }
                                            }
                                        }
                                );
                            }
                        }
                );
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " onResume: deviceModel was null" );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy()" );
        // Removing the listener stops a reply that arrives after destruction from reaching this
        // fragment. Only the last dialog stored in troubleDialog is dismissed.
        LogStorage.getInstance().removeListener(this);
        if (troubleDialog != null) {
            if (troubleDialog.isShowing()) {
                troubleDialog.dismiss();
            }
            troubleDialog = null;
        }
    }

    /* Response of Okomarigoto content list */
    @Override
    public void onResponse(LogStorage.REQUEST_CODE requestCode, int statusCode, String reason) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + requestCode.toString() + ":" + statusCode );

        // Replies to any other request code are ignored.
        switch (requestCode){
            case REQUEST_OKOMARIGOTO:
                break;
            default:
                return;
        }

        // The content path set at click time is cleared after the first handled reply; an empty
        // path means there is no outstanding request, so the reply is dropped.
        if (TroubleInfoManager.getInstance().getContentPath().equals("")) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:getContentPath" );
            return;
        }

        TroubleInfoManager.getInstance().setContentPath("");

        try {
            // The reply's reason string is passed to getHttp. Any exception while fetching or
            // parsing stores null content instead of failing.
            String json = TroubleInfoManager.getInstance().getHttp(reason);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + json );
            TroubleInfoManager.getInstance().setContentData(TroubleInfoManager.getInstance().parseOkomariContentsModel(json, baseActivity));
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:failed parseSignedURLModel" );
            TroubleInfoManager.getInstance().setContentData(null);
        }

        // A false result from releasing the info timer also discards the content, even after a
        // successful parse.
        if (!baseActivity.releaseInfoGetTimer()) {
            TroubleInfoManager.getInstance().setContentData(null);
        }
        // Do Progress end
        baseActivity.progressDialogClose();

        // Jump to troubleshooting list page
        Intent intent = new Intent(baseActivity, TroubleSelectActivity.class);
        // The raw reason string is forwarded too, together with firmware version, model name,
        // device token and the activity's model list.
        intent.putExtra("trouble_content", reason);
        // Firmware version
        intent.putExtra("VERSION", deviceMmi.getFwVersion().getValue());

        // Device model
        intent.putExtra("MODELID", baseActivity.deviceModelName);

        // Device token
        intent.putExtra("TOKEN", dataStore.getDeviceToken());

        // list of device model
        intent.putStringArrayListExtra("MODELLIST", baseActivity.modelList);

        /* Toast control switch */
        intent.putExtra("toast_display", false);

        // Started with the activity as context. The listener is removed only after this, so one
        // click leads to one navigation.
        baseActivity.startActivity(intent);

        // Removed after a response is handled, so a later request must register again.
        LogStorage.getInstance().removeListener(this);
    }

    private void gotoProductInquiries() {
        // Replaces the settings container with fade animations and adds the transaction to the
        // back stack, so Back returns to this help list.
        FragmentManager fragmentManager = getFragmentManager();

        ProductInquiriesBaseFragmentZui baseFragment = new ProductInquiriesBaseFragmentZui();
        fragmentManager.beginTransaction()
                .setCustomAnimations(
                        android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out
                )
                .replace(R.id.fragment_settings_container, baseFragment)
                .addToBackStack(null)
                .commit();
    }

    private void gotoFittingActivity() {
        // Opens the fitting screen in setting mode and copies the DEVICE_ADDRESS extra from the
        // host's own intent.
        Intent intent = new Intent(baseActivity, FittingActivityZui.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION.FITTING.ACTIVITY.FROM.SETTING", true);
        intent.putExtra("DEVICE_ADDRESS", baseActivity.getIntent().getStringExtra("DEVICE_ADDRESS"));
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    private void startSettingActivity(int prefKey) {
        // The extra holds the preference key's resource id as an int, not the key string itself.
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", prefKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }
}
