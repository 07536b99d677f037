/*
 * Shows the app information settings screen, built from a preference XML resource: app name,
 * version, license and privacy policy links, the user guide link and a log upload switch.
 * onCreatePreferences creates the DataStore and then calls refresh, which reads the selected
 * Bluetooth device and attaches click and change listeners to each preference. The isShowing flag
 * is shared by every navigation and toggle handler so that a second tap is ignored while a
 * transition or dialog is under way. onResume clears the flag, and so does dismissing the
 * no-browser dialog. Turning the log switch on goes through LogAcceptDialogFragment, whose
 * LiveData notifications are observed here and removed in onDestroy.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.Observer;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.preference.SwitchPreference;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * This class is a class that displays the application information.
 */
public class AppInfoFragment extends PreferenceFragmentCompat {

    /** The base activity. */
    private BaseActivity baseActivity;

    /** The text view. */
    private TextView textView;

    /** The no browser dialog. */
    private AlertDialog noBrowserDialog = null;

    /**
     * Whether a screen transition or dialog is already in progress.
     */
    private boolean isShowing = false;

    /** The address. */
    private String address;

    /** The device mmi. */
    private DeviceMmi deviceMmi;

    /** The app_info_log_upload preference. */
    private SwitchPreference app_info_log_upload;

    /** The data store. */
    private DataStore dataStore;

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static Fragment getInstance() {

        // Returns a new fragment with no arguments; all state is built later in
        // onCreatePreferences.
        return new AppInfoFragment();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.preference.PreferenceFragmentCompat#onCreatePreferences(android.os.Bundle, java.lang.String)
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreatePreferences:");
        // Cached so gotoWebGuideLink can start the browser and build its dialog from this
        // activity; the cast assumes the host is a BaseActivity.
        baseActivity = (BaseActivity) getActivity();
        addPreferencesFromResource(R.xml.pref_app_info_release);
        setHasOptionsMenu(true);
        // Must exist before refresh runs, because refresh reads the stored log agreement into the
        // switch.
        dataStore = new DataStore(getContext());
        refresh();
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

        // Runs on first display and again whenever the screen returns to the foreground, for
        // example after Back pops LicenceFragment or PrivacyPolicyFragment, or after returning
        // from the browser. The isShowing reset at the end of this method is what re-enables taps
        // after such a trip.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Initializes the custom ActionBar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        // Replaces the standard title with the custom action bar layout, whose tvTitle view is
        // then looked up in the activity and given this screen's title.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        supportActionBar.setCustomView(R.xml.custom_actionbar);
        textView = activity.findViewById(R.id.tvTitle);
        textView.setText(R.string.title_app_info);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);

        // Sets the stopped state of the show.
        isShowing = false;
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

        // Dismissed here so the no-browser dialog does not outlive the fragment; the field is
        // cleared so it holds no stale dialog.
        if (noBrowserDialog != null) {
            noBrowserDialog.dismiss();
            noBrowserDialog = null;
        }

        // Removes both log-accept observers, whether or not the accept dialog was ever shown.
        setLogAcceptDialogObserver(false);

        super.onDestroy();
    }

    /**
     * Refresh.
     */
    private void refresh() {

        // Returns to the permission check when location permission is missing.
        if (!PermissionManager.getInstance().isLocationPermission()) {
            // Leaves before any listener is attached, so the preferences stay on screen without
            // click handling while the permission flow takes over.
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(getActivity());
            return;
        }

        // The address selects which device's data is fetched; deviceMmi is read later when the
        // user guide is opened.
        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);

        // Display the app name and version.
        Preference preference = findPreference(getString(R.string.pref_key_app_info_app_name));
        // No icon space is reserved, so the summary rows line up without a left indent.
        preference.setIconSpaceReserved(false);
        preference.setSummary(getString(R.string.app_name));

        Preference preferenceApp = findPreference(getString(R.string.pref_key_app_info_version));
        preferenceApp.setIconSpaceReserved(false);
        preferenceApp.setSummary("2.3.1");

        // Display the open-source license information.
        preference = findPreference(getString(R.string.pref_key_app_info_license_info));
        // Returning true tells the preference framework that the click was handled here.
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                gotoLicenceFragment();
                return true;
            }
        });

        // Display the privacy policy.
        preference = findPreference(getString(R.string.pref_key_app_info_privacy_policy));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                gotoPrivacyPolicyFragment();
                return true;
            }
        });

        // User Guide.
        preference = findPreference(getString(R.string.pref_key_app_info_guide));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                gotoWebGuideLink();
                return true;
            }
        });

        // Logging Settings.
        app_info_log_upload = (SwitchPreference) findPreference(getString(R.string.pref_key_app_info_log_upload));
        app_info_log_upload.setIconSpaceReserved(false);
        // The switch shows the agreement stored in DataStore, not a value persisted by the
        // preference itself.
        app_info_log_upload.setChecked(dataStore.isLogAgreed());
        app_info_log_upload.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A second change arriving while a transition or dialog is pending is rejected,
                // which leaves the switch as it was.
                if (isShowing) {
                    return false;
                }
                isShowing = true;

                // isChecked still holds the state from before the tap. Switching off takes effect
                // at once and is saved as not agreed. Switching on needs consent first.
                if (app_info_log_upload.isChecked()) {
                    app_info_log_upload.setChecked(false);
                    dataStore.setLogAgreed(false);
                    isShowing = false;
                } else {
                    // The switch stays off for now; it turns on only if the acceptTaped observer
                    // fires after the user accepts in the dialog.
                    showLogAcceptDialog();
                    isShowing = false;

                    return false;

                }

                // Returning false on every path stops the framework from applying the toggle
                // itself, so the switch changes only through the explicit setChecked calls.
                return false;
            }
        });

        // No device is selected: go back to the device selection screen.
        if(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().equals(""))
        {
            // Starts device selection in a new task and finishes the hosting activity, so this
            // screen is not left behind without a device.
            BaseActivity baseActivity = ((BaseActivity) getActivity());
            Intent intent = new Intent(baseActivity, SelectDeviceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
            getActivity().finish();
        }
    }

    /**
     * Show log dump dialog.
     */
    private void showLogDumpDialog() {

        LogDumpDialogFragment logDumpDialogFragment = new LogDumpDialogFragment();
        logDumpDialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Shows the ck mount dialog fragment.
     */
    private void showCkMountDialog() {

        CkMountFragment ckMountFragment = new CkMountFragment();
        ckMountFragment.show(getFragmentManager(), "");
    }

    /**
     * Show online log dump dialog.
     */
    private void showOnlinLogDumpDialog() {

        OnlineLogDumpDialogFragment onlineLogDumpDialogFragment = new OnlineLogDumpDialogFragment();
        onlineLogDumpDialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Show log accept dialog.
     */
    private void showLogAcceptDialog() {

        // The observers are registered before the dialog is shown, so a tap in the dialog is
        // always delivered here.
        DialogFragment logAcceptDialogFragment = new LogAcceptDialogFragment();
        setLogAcceptDialogObserver(true);
        logAcceptDialogFragment.show(getFragmentManager(), "");
    }

    /**
     * Sets the log accept dialog observer.
     *
     * @param set true to observe, false to remove the observers
     */
    private void setLogAcceptDialogObserver(boolean set) {

        // A true argument attaches both observers; false detaches them.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setLogAcceptDialogObserver(): set value is " + set + ".");

        if (set) {
            // The fragment is the lifecycle owner, so LiveData delivers only while the fragment is
            // started and detaches these observers once it is destroyed.
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().observe(this, acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().observe(this, doNotAcceptTaped);
        } else {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().removeObserver(acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().removeObserver(doNotAcceptTaped);
        }
    }

    /**
     * acceptTaped.
     */
    private Observer<Boolean> acceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean induction) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "acceptTaped():");

            // Consent was given, so the switch is turned on and the agreement is saved. The
            // switch's own change listener always returns false, so setChecked is the only path
            // that turns it on.
            app_info_log_upload.setChecked(true);
            dataStore.setLogAgreed(true);
        }
    };

    /**
     * doNotAcceptTaped.
     */
    private Observer<Boolean> doNotAcceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean induction) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "doNotAcceptTaped():");

            // Refusal keeps the switch off and saves the refusal as the agreement.
            app_info_log_upload.setChecked(false);
            dataStore.setLogAgreed(false);
        }
    };

    /**
     * Goto licence fragment.
     *
     * @return true, if successful
     */
    private boolean gotoLicenceFragment() {

        // Detects the double tap of button.
        if (isShowing) {
            // Ignores a second tap while a transition is pending. onResume clears the flag once
            // this screen is shown again.
            return false;
        }
        isShowing = true;

        // Fade in and out.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out)
                .addToBackStack(null)
                .replace(R.id.fragment_settings_container, LicenceFragment.getInstance())
                .commit();
        // The license screen replaces this one inside the settings container. Because the
        // transaction is on the back stack, Back returns here and onResume re-enables taps.
        return true;
    }

    /**
     * Goto privacy policy fragment.
     *
     * @return true, if successful
     */
    private boolean gotoPrivacyPolicyFragment() {
        // Detects the double tap of button.
        if (isShowing) {
            // Same double-tap guard as the license link.
            return false;
        }
        isShowing = true;

        // Fade in and out.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        android.R.animator.fade_in, android.R.animator.fade_out,
                        android.R.animator.fade_in, android.R.animator.fade_out)
                .addToBackStack(null)
                .replace(R.id.fragment_settings_container, PrivacyPolicyFragment.getInstance())
                .commit();
        // Works like the license link but shows PrivacyPolicyFragment; Back returns here.
        return true;
    }

    /**
     * Went to Web Guide Link.
     *
     * @return true, if successful
     */
    private boolean gotoWebGuideLink() {

        // Same guard; here it also blocks opening the browser twice.
        if (isShowing) {
            return false;
        }
        isShowing = true;

        String url = "";

        // The guide page depends on the headphone type of the selected device: TWS uses the
        // ConnectTws guide and OVH uses the ConnectOverHead guide. Any other type leaves url as it
        // was initialised.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {

            url = Constants.getUserGuideUrl(Constants.HowToGuideSituation.ConnectTws);

        } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {

            url = Constants.getUserGuideUrl(Constants.HowToGuideSituation.ConnectOverHead);
        }

        // Intent to open the guide in a browser.
        Intent nextActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Without a host activity nothing is started, and the method reports failure.
        if (baseActivity != null) {

            try {
                // When the browser opens, isShowing stays true until this fragment resumes after
                // the user comes back.
                baseActivity.startActivity(nextActivity);
            } catch (ActivityNotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AppInfoFragment gotoWebGuideLink ActivityNotFoundException");

                // No app can handle the view intent, so a non-cancelable notice is shown instead.
                // Only its OK button closes it, and its dismiss listener re-enables taps. The
                // dialog is kept in a field so onDestroy can dismiss it.
                noBrowserDialog = new AlertDialog.Builder(getActivity())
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
                                isShowing = false;
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR
                    , "AppInfoFragment gotoWebGuideLink: failed to move to nextActivity"
                            + ", because parent activity of this fragment was not BaseActivity.");
            return false;
        }

        // True means a browser was started or the no-browser notice was shown.
        return true;
    }
}
