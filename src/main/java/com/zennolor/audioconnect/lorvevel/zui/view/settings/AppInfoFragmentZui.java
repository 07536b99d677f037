/*
 * Builds the app-information settings screen and wires each entry to its action: underlined
 * registry link, licence and privacy-policy screens, the log-upload consent switch, and a full
 * reset. The preference list, the DataStore and every listener exist only when the Bluetooth
 * permission check passes at creation. The log-upload switch never toggles itself; its state is
 * set from LiveData notifications of the consent dialog, which this fragment observes from showing
 * that dialog until onDestroy. The shared isShowing flag blocks repeated navigation until the next
 * onResume. The reset clears stored data, stops background work, shows a progress dialog and after
 * 2000 ms restarts the app at the EULA screen in a fresh task.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.CkMountFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogDumpDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.OnlineLogDumpDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.EulaActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Application Information Fragment（Zui）
 */
public class AppInfoFragmentZui extends PreferenceFragmentCompat {
    /**
     * BaseActivity object
     */
    private BaseActivity baseActivity = null;
    /**
     * Dialog object
     */
    private AlertDialog noBrowserDialog = null;
    /**
     * Progress dialog object
     */
    private ProgressDialog progressDialog = null;
    /**
     * Dialog display flag
     */
    private boolean isShowing = false;
    /**
     * Log upload switch
     */
    private SwitchPreference app_info_log_upload;
    /**
     * New line character
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    /**
     * Delay before restarting after initialization (ms)
     */
    private final int INITIALIZE_DIALOG_LIMIT = 2000;
    /**
     * New Instance
     *
     * @return new Instance of this class
     */
    public static Fragment getInstance() {
        // Takes no arguments and holds no state, so each call yields an independent fragment whose
        // fields are all at their defaults.
        return new AppInfoFragmentZui();
    }
    /**
     * Data store
     */
    private DataStore dataStore;

    /**
     * Sets up the preferences
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreatePreferences:");
        // Stored before the permission check so the reset flow can later use this activity for the
        // progress dialog and the restart intent; the cast throws if the host is not a
        // BaseActivity.
        baseActivity = (BaseActivity) getActivity();

        // Check Bluetooth permission.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // If the permission was denied, exit this method.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreatePreferences: Bluetooth Permission was denied.");
            // On this path no preferences are loaded, dataStore stays null and refresh never runs,
            // so the screen is empty and none of the listeners below exist.
            return;
        }

        // preference loading.
        addPreferencesFromResource(R.xml.pref_app_info_release_zui);
        setHasOptionsMenu(true);
        // Created before refresh so it is non-null by the time any switch listener, consent
        // observer or reset handler can fire and read it.
        dataStore = new DataStore(getContext());

        //Set up to display settings screen.
        refresh();
    }

    /**
     * Called when the fragment becomes visible
     */
    @Override
    public void onStart() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");

        // superclass processing.
        super.onStart();
    }

    /**
     * Wake after suspension
     */
    @Override
    public void onResume() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");

        // superclass processing.
        super.onResume();

        // Setting of Title formation
        ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.pref_title_app_info);
        // Licence and privacy-policy navigation set isShowing to true and never clear it;
        // returning here via the back stack resumes this fragment, and this reset lets those
        // entries react to taps again.
        isShowing = false;
    }

    /**
     * Go to sleep
     */
    @Override
    public void onPause() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");

        // superclass processing.
        super.onPause();
    }

    /**
     * Called when the fragment is no longer visible
     */
    @Override
    public void onStop() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");

        // superclass processing.
        super.onStop();
    }

    /**
     * Resources released after lights out
     */
    @Override
    public void onDestroy() {
        // Log Output
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");

        // Only when dialog is not NULL
        if (noBrowserDialog != null) {
            // Dismiss the "no browser" dialog
            noBrowserDialog.dismiss();
            // Cleared so a later onDestroy or failure does not act on a dialog that is already
            // gone.
            noBrowserDialog = null;
        }

        // The reset flow keeps a progress dialog up for 2000 ms; if the fragment is destroyed in
        // that window, dismissing here keeps the dialog window from outliving its screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Drops the three consent-dialog observers; LiveData ignores removal of an observer that
        // was never added, so this is harmless when the dialog was never shown.
        setLogAcceptDialogObserver(false);
        // superclass processing.
        super.onDestroy();
    }

    /**
     * Sets up the preference display
     */
    private void refresh() {
        // Show the app name.
        Preference pref = findPreference(getString(R.string.pref_key_app_info_app_name_zui));
        // Every key looked up in refresh must exist in the resource loaded in onCreatePreferences,
        // since each result is used without a null check.
        pref.setIconSpaceReserved(false);
        pref.setSummary(getString(R.string.app_name));

        // プリファレンス(version)の表示
        Preference versionPref = findPreference(getString(R.string.pref_key_app_info_version_zui));
        versionPref.setIconSpaceReserved(false);
        // The version summary is a fixed literal, not read from the installed package, so it must
        // be edited by hand when the version changes.
        versionPref.setSummary("5.0.1");

        // Preference (ICP number), shown underlined.
        Preference pref_icp_number = findPreference(getString(R.string.pref_key_app_info_icp_number_zui));
        SpannableString app_info_icp_number = new SpannableString(getString(R.string.id_02915));
        // The span runs from index 0 to the full length with no flags, so the whole registration
        // number is underlined to mark it as a link.
        app_info_icp_number.setSpan(new UnderlineSpan(), 0, app_info_icp_number.length(), 0);
        pref_icp_number.setSummary(app_info_icp_number);
        // Made selectable so taps reach the click listener set just below.
        pref_icp_number.setSelectable(true);

        pref_icp_number.setOnPreferenceClickListener(preference -> {
            // Opens the public registration site through gotoWeb, which falls back to a "no
            // browser" dialog when nothing can handle the link.
            gotoWeb(Uri.parse("https://beian.miit.gov.cn"));
            return true;
        });
        // This entry shows only with China-specific support, while the log-upload switch below is
        // hidden in exactly that case, so at most one of the two is visible.
        if (!Constants.isSupportForChinaSpecific(getContext())) {
            pref_icp_number.setVisible(false);
        }

        // Preference (License Information) Settings
        Preference pref_license_info = findPreference(getString(R.string.pref_key_app_info_license_info_zui));
        pref_license_info.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Show licence information
                gotoLicenceFragment();
                // Returns true even when gotoLicenceFragment refuses because isShowing is set, so
                // a blocked tap is still treated as handled and does nothing.
                return true;
            }
        });

        // Preference (Privacy Policy) Settings
        Preference pref_privary_policy = findPreference(getString(R.string.pref_key_app_info_privacy_policy_zui));
        pref_privary_policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Show privacy policy
                gotoPrivacyPolicyFragment(false);
                // Returns true even when gotoPrivacyPolicyFragment refuses; passing false tells
                // the policy screen it was opened from settings, not from the consent dialog.
                return true;
            }
        });

        // Preference(Log Upload) Settings
        app_info_log_upload = (LogUploadSwitchPreferenceZui) findPreference(getString(R.string.pref_key_app_info_log_upload_zui));
        // The cast requires the preference XML to declare this key as a
        // LogUploadSwitchPreferenceZui.
        app_info_log_upload.setIconSpaceReserved(false);
        // Every path returns false, so the framework never flips or saves the switch itself; the
        // fragment sets its state and the DataStore flag manually.
        app_info_log_upload.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A tap is ignored while isShowing is set, including after a navigation from this
                // screen that has not yet been undone by onResume.
                if (isShowing) {
                    return false;
                }
                isShowing = true;
                // Example: switch on and tapped, so it turns off and agreement is cleared at once;
                // switch off and tapped, so only the consent dialog opens and the switch changes
                // later through the observers.
                if (app_info_log_upload.isChecked()) {
                    app_info_log_upload.setChecked(false);
                    dataStore.setLogAgreed(false);
                    isShowing = false;
                    return false;
                } else {
                    // Consent Dialog display
                    showLogAcceptDialog();
                }
                // isShowing is restored on both branches, so it blocks taps only while this
                // handler runs, not while the asynchronous consent dialog is open.
                isShowing = false;
                return false;
            }
        });
        if (Constants.isSupportForChinaSpecific(getContext())) {
            // Under China-specific support the switch is hidden, so its listener cannot be
            // triggered by a tap.
            app_info_log_upload.setVisible(false);
        }
        // preference (initialization) display
        Preference pref_init = findPreference(getString(R.string.pref_key_app_info_init_zui));
        pref_init.setIconSpaceReserved(false);
        // Starts the full reset, which proceeds only after confirmation in the dialog built below.
        pref_init.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Initialize setting and show confirmation dialog
                String message = getString(R.string.app_info_init_description1) + NEW_LINE_CHARACTER
                        + getString(R.string.app_info_init_description2) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER
                        + getString(R.string.app_info_init_description3);
                // The dialog is not cancelable, so it closes only through the OK or Cancel button.
                new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle).setMessage(message).
                        setPositiveButton(R.string.app_info_init_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Order matters: stored data is cleared and notifications,
                                // location updates and services are stopped before the restart, so
                                // nothing running keeps using the old state.
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                                        + " App init dialog ok:");
                                // Clear preferences except permission states and device token
                                clearPreferenceData();
                                // Notification Cancellation
                                NotificationManager nm = new NotificationManager();
                                // A new NotificationManager is created per reset just to cancel
                                // every posted notification.
                                nm.cancelAllNotification();
                                // Stop location updates
                                GPSManager.getInstance().stopLocationUpdate();
                                // Stop the service manager
                                if (getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).stopServiceManager();
                                }

                                // Built on the activity stored at creation and kept in a field so
                                // onDestroy can dismiss it if the screen goes away before the
                                // restart.
                                progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
                                progressDialog.setMessage(getString(R.string.app_info_init_progress));
                                progressDialog.show();

                                // Go to the EULA screen after a delay.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    // Runs on the main looper 2000 ms after posting
                                    // (INITIALIZE_DIALOG_LIMIT), which is how long the progress
                                    // dialog stays up before the restart.
                                    public void run() {

                                        // Restart from the EULA screen in a new task.
                                        Intent intent = new Intent(baseActivity, EulaActivity.class);
                                        // Together with the next flag, CLEAR_TASK finishes every
                                        // activity in the current task, so the EULA screen starts
                                        // as the root of a new task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The same activity is passed both as the launcher and as
                                        // the second argument.
                                        baseActivity.startActivityAssumedAsync(intent, baseActivity);
                                    }
                                }, INITIALIZE_DIALOG_LIMIT);
                            }
                        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel only logs; no data, notification, service or screen is changed.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                                + " App init dialog cancel:");

                    }
                }).setCancelable(false).create().show();

                // Returning true marks the tap as handled whether the user later confirms or
                // cancels.
                return true;
            }
        });
    }
    /**
     * Show log dump dialog
     */
    private void showLogDumpDialog(){
        DialogFragment mLogDumpDialogFragment = new LogDumpDialogFragment();
        // Shown on this fragment's manager with an empty tag, so the dialog cannot be found again
        // by tag.
        mLogDumpDialogFragment.show(getFragmentManager(), "");
    }
    /**
     * Show CK mount dialog
     */
    private void showCkMountDialog(){
        DialogFragment mCkMountFragment = new CkMountFragment();
        mCkMountFragment .show(getFragmentManager(), "");
    }
    /**
     * Show online log dump dialog
     */
    private void showOnlinLogDumpDialog() {
        DialogFragment mOnlineLogDumpDialogFragment = new OnlineLogDumpDialogFragment();
        mOnlineLogDumpDialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Display Consent Dialog
     */
    private void showLogAcceptDialog() {
        DialogFragment mAcceptDialogFragment = new LogAcceptDialogFragment();
        // Observers are added before the dialog appears so its first button notification reaches
        // this fragment; they are tied to this fragment's lifecycle and removed in onDestroy.
        setLogAcceptDialogObserver(true);
        mAcceptDialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Notification setting for Consent Dialog
     * If notification is not required, release it.
     *
     * @param value true is dialog notification
     */
    private void setLogAcceptDialogObserver(boolean value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setLogAcceptDialogObserver(): set value is " + value + ".");
        // setting or release of observer.
        if (value) {
            // Each notification maps to one observer below: accept turns logging on, decline turns
            // it off, and next opens the privacy policy.
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().observe(this, acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().observe(this, doNotAcceptTaped);
            LogAcceptDialogFragment.Notification.nextButtonTaped.getNotify().observe(this, nextButtonTaped);


        } else {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().removeObserver(acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().removeObserver(doNotAcceptTaped);
            LogAcceptDialogFragment.Notification.nextButtonTaped.getNotify().removeObserver(nextButtonTaped);
        }
    }

    /**
     * Observer to notify dialog (acceptTaped)
     */
    private Observer<Boolean> acceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isAccepted) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "acceptTaped():");
            // The delivered value is not read; any emission both checks the switch and stores
            // agreement, keeping the view and the DataStore in step.
            app_info_log_upload.setChecked(true);
            dataStore.setLogAgreed(true);
        }
    };

    /**
     * Observer to notify dialog (doNotAcceptTaped)
     */
    private Observer<Boolean> doNotAcceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean check) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "doNotAcceptTaped():");

            // The mirror of the accept observer: any emission unchecks the switch and clears
            // stored agreement.
            app_info_log_upload.setChecked(false);
            dataStore.setLogAgreed(false);
        }
    };

    /**
     * Observer to notify dialog (nextButtonTaped)
     */
    private Observer<Boolean> nextButtonTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isTaped) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "nextButtonTaped():");
            // The null check prevents an unboxing error, so only an explicit true opens the policy
            // screen.
            if (isTaped != null && isTaped) {
                // Passes true so the policy screen knows it was reached from the consent dialog;
                // this still goes through the isShowing guard and may be skipped.
                gotoPrivacyPolicyFragment(true);
            }
        }
    };

    /**
     * Change to licence fragment
     */
    private boolean gotoLicenceFragment() {
        // Processing in progress? Do not execute.
        if (isShowing) {
            // Returns false without navigating while another navigation is pending; the flag is
            // cleared only in onResume.
            return false;
        }
        isShowing = true;
        // Replace the fragment
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Switching animation setting
        transaction.setCustomAnimations(
                android.R.animator.fade_in,
                android.R.animator.fade_out,
                android.R.animator.fade_in,
                android.R.animator.fade_out);
        // push to back stack
        Fragment licenceFragment = LicenceFragmentZui.getInstance();
        // Added to the back stack so Back returns to this fragment and its onResume clears
        // isShowing; the four fades cover enter, exit, pop-enter and pop-exit.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_settings_container, licenceFragment);
        // Commit the transaction.
        transaction.commit();
        // The true result reports that the transaction was committed.
        return true;
    }

    /**
     * Change to privacy policy fragment
     *
     * @param value Is it a consent dialog screen?
     */
    private boolean gotoPrivacyPolicyFragment(boolean value) {
        // Processing in progress? Do not execute.
        if (isShowing) {
            return false;
        }
        isShowing = true;
        // Replace the fragment
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Switching animation setting
        transaction.setCustomAnimations(
                android.R.animator.fade_in,
                android.R.animator.fade_out,
                android.R.animator.fade_in,
                android.R.animator.fade_out);
        // push to back stack
        Fragment privacyPolicyFragment = new PrivacyPolicyFragmentZui();
        // Are you a consent dialog screen?
        ((PrivacyPolicyFragmentZui)privacyPolicyFragment).setIsFromLogAcceptDialog(value);
        // Same back-stack and fade setup as the licence screen, so Back here also resets isShowing
        // via onResume.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_settings_container, privacyPolicyFragment);
        // Commit the transaction.
        transaction.commit();
        return true;
    }

    /**
     * Preference data deleting method
     */
    private void clearPreferenceData() {
        // Works as snapshot, wipe, restore: the permission flags and device token are read first,
        // everything is deleted, then only those values are written back.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearPreferenceData():");

        // Keep the permission states and the device token.
        boolean isLocationPermissionStatus = dataStore.isLocationPermissionShowed();
        // Each "first showed" flag is captured separately from its "showed" flag, because they are
        // restored by different setters.
        boolean isLocationPermissionFirstStatus = dataStore.isLocationPermissionFirstShowed();
        boolean isBluetooth = dataStore.isBluetoothConnectPermissionShowed();
        boolean isBluetoothPermissionFirstStatus = dataStore.isBluetoothConnectPermissionFirstShowed();
        boolean isNotificationPermissionStatus = dataStore.isNotificationPermissionShowed();
        boolean isNotificationPermissionFirstStatus = dataStore.isNotificationPermissionFirstShowed();
        // Read before the wipe so the device token survives the reset.
        String deviceToken = dataStore.getDeviceToken();

        // Preference deleting
        dataStore.preferenceDeleteAll();

        // Location Permission infomation re-setting.
        dataStore.setLocationPermissionShowed(isLocationPermissionStatus);
        // This setter takes no argument and can only mark the flag, so it is called only when the
        // flag was true; a false value is left as the wipe made it.
        if (isLocationPermissionFirstStatus) {
            dataStore.setLocationPermissionFirstShowed();
        }
        // Bluetooth Connect Resetting of Permission Information
        dataStore.setBluetoothConnectPermissionShowed(isBluetooth);
        // Same rule as the location flag: the Bluetooth first-shown mark is restored only when it
        // was set before the wipe.
        if (isBluetoothPermissionFirstStatus) {
            dataStore.setBluetoothConnectPermissionFirstShowed();
        }
        // Resetting the notification permission information
        dataStore.setNotificationPermissionShowed(isNotificationPermissionStatus);
        // Unlike the two above, this setter takes the boolean, so the notification first-shown
        // flag is written back whether it was true or false.
        dataStore.setNotificationPermissionFirstShowed(isNotificationPermissionFirstStatus);
        // device token re-setting
        dataStore.setDeviceToken(deviceToken);
    }

    /**
     * Opens a web page.
     *
     * @param uri Page URI
     */
    private void gotoWeb(Uri uri) {
        // Launches a VIEW intent for the URI; if no installed activity can handle it, the
        // ActivityNotFoundException branch shows a message instead of crashing.
        try {
            // Log Output
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoWeb");

            ((BaseActivity) getActivity()).startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (ActivityNotFoundException e) {

            // Log Output
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoWeb ActivityNotFoundException");

            // Stored in the field so onDestroy can dismiss it; a second failure replaces the
            // reference, and only the newest dialog is tracked.
            noBrowserDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setMessage(R.string.text_no_browser)
                    .setPositiveButton(R.string.button_ok,
                            (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        }
    }
}
