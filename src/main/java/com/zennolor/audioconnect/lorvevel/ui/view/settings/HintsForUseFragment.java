/*
 * Builds the "hints for use" preference screen, which has up to five menu slots, each backed by
 * one or more alternative preferences in pref_hints_for_use. Every onResume reads the selected
 * device's model id, hides all alternatives of a slot, then shows the one that getFirstMenu
 * through getFifthMenu choose for that model. A slot whose getter returns null stays hidden
 * together with its separator line. Clicking a shown entry starts TutorialActivity, passing the
 * model id and the clicked preference's key as the page to open.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.tutorial.TutorialActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Class that displays Hints for use.
 */
public class HintsForUseFragment extends PreferenceFragmentCompat {

    /**
     * Application Context
     */
    private BaseActivity baseActivity;

    /**
     * Model ID of the selected device
     */
    private DeviceMmiConstants modelId;

    /**
     * get DeviceMmi
     */
    private DeviceMmi deviceMmi;

    /**
     * @return new instance
     */
    public static HintsForUseFragment getInstance() {
        return new HintsForUseFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreatePreferences:");
        // The activity is kept as the Intent context and as the object that starts the tutorial;
        // the cast requires the host to be a BaseActivity.
        baseActivity = (BaseActivity) getActivity();
        addPreferencesFromResource(R.xml.pref_hints_for_use);
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        // The action bar is switched to a custom view on each resume, and its title TextView is
        // looked up in the activity layout and set to the hints title.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar bar = activity.getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.xml.custom_actionbar);
        TextView title = activity.findViewById(R.id.tvTitle);
        title.setText(R.string.pref_title_hints_for_use);
        bar.setDisplayHomeAsUpEnabled(true);

        // get deviceMmi and ModelId
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
        // The model is read again on each resume, so the menus follow the currently selected
        // device; if getModelId() returns null, modelId keeps the value from an earlier resume.
        if (deviceMmi.getModelId() != null) {
            modelId = deviceMmi.getModelId().getValue();
        }

        // Every slot follows the same pattern: hide all alternatives, then make visible the one
        // chosen for the model. For MODEL_NAME_EAH_A800E, slot 1 shows the multi-function-key
        // entry and slot 2 the touch-sensor entry; for other models they show right-fit and
        // main-operations.
        findPreference(getResources().getString(R.string.pref_key_right_fit_1)).setVisible(false);
        findPreference(getResources().getString(R.string.pref_key_multi_function_key_1)).setVisible(false);
        getFirstMenu().setVisible(true);
        getFirstMenu().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // SELECT_PAGE carries the key of the clicked preference, so the tutorial page
                // depends on which alternative was made visible for the model.
                Intent intent = new Intent(baseActivity, TutorialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MODEL_ID", modelId);
                intent.putExtra("SELECT_PAGE", preference.getKey());
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
                // Returning false reports the click as not handled, so the Preference's own click
                // handling, if any, still runs after the tutorial is started.
                return false;
            }
        });

        findPreference(getResources().getString(R.string.pref_key_main_operations_2)).setVisible(false);
        findPreference(getResources().getString(R.string.pref_key_touch_sensor_2)).setVisible(false);
        getSecondMenu().setVisible(true);
        getSecondMenu().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(baseActivity, TutorialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MODEL_ID", modelId);
                intent.putExtra("SELECT_PAGE", preference.getKey());
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
                return false;
            }
        });

        // Both branches of getThirdMenu return this same key, so it is hidden and then shown
        // again, leaving the third slot visible for every model.
        findPreference(getResources().getString(R.string.pref_key_about_outside_control_3)).setVisible(false);
        getThirdMenu().setVisible(true);
        getThirdMenu().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(baseActivity, TutorialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MODEL_ID", modelId);
                intent.putExtra("SELECT_PAGE", preference.getKey());
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
                return false;
            }
        });

        findPreference(getResources().getString(R.string.pref_key_meaning_of_led_4)).setVisible(false);
        findPreference(getResources().getString(R.string.pref_key_multipoint_connection_4)).setVisible(false);
        // A null slot means the model has no fourth hint, and its separator is hidden as well. For
        // MODEL_NAME_EAH_AZ70W slot 4 and its line disappear; for A800E/A800G the multipoint entry
        // is shown; for unlisted models the LED-meaning entry is shown.
        if (getFourthMenu() == null) {
            findPreference("pref_line_hints_for_use_4").setVisible(false);
        } else {
            getFourthMenu().setVisible(true);
            getFourthMenu().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(baseActivity, TutorialActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MODEL_ID", modelId);
                    intent.putExtra("SELECT_PAGE", preference.getKey());
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    return false;
                }
            });
        }

        findPreference(getResources().getString(R.string.pref_key_multipoint_connection_5)).setVisible(false);
        // Only models not listed in getFifthMenu get a fifth entry, the multipoint-connection one;
        // A800E/A800G already show multipoint in slot 4, and the AZ70W and RZ_S models have no
        // fifth entry, so the fifth separator is hidden for them.
        if (getFifthMenu() == null) {
            findPreference("pref_line_hints_for_use_5").setVisible(false);
        } else {
            getFifthMenu().setVisible(true);
            getFifthMenu().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(baseActivity, TutorialActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MODEL_ID", modelId);
                    intent.putExtra("SELECT_PAGE", preference.getKey());
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);
                    return false;
                }
            });
        }

    }

    /**
     * Preference preference : 1st Menu
     *
     * @return 1st Menu
     */
    private Preference getFirstMenu() {
        // Picks the slot-1 preference by model: the two A800 variants get the multi-function-key
        // hint and every other model the right-fit hint.
        switch (modelId) {
            case MODEL_NAME_EAH_A800E:
            case MODEL_NAME_EAH_A800G:
                return findPreference(getResources().getString(R.string.pref_key_multi_function_key_1));
            default:
                return findPreference(getResources().getString(R.string.pref_key_right_fit_1));
        }
    }

    /**
     * Preference preference : 2nd Menu
     *
     * @return 2nd Menu
     */
    private Preference getSecondMenu() {
        // Picks the slot-2 preference: the A800 variants get the touch-sensor hint and other
        // models the main-operations hint.
        switch (modelId) {
            case MODEL_NAME_EAH_A800E:
            case MODEL_NAME_EAH_A800G:
                return findPreference(getResources().getString(R.string.pref_key_touch_sensor_2));
            default:
                return findPreference(getResources().getString(R.string.pref_key_main_operations_2));
        }
    }

    /**
     * Preference preference : 3rd Menu
     *
     * @return 3rd Menu
     */
    private Preference getThirdMenu() {
        switch (modelId) {
            case MODEL_NAME_EAH_A800E:
            case MODEL_NAME_EAH_A800G:
                return findPreference(getResources().getString(R.string.pref_key_about_outside_control_3));
            default:
                return findPreference(getResources().getString(R.string.pref_key_about_outside_control_3));
        }
    }

    /**
     * Preference preference : 4th Menu
     *
     * @return 4th Menu
     */
    private Preference getFourthMenu() {
        // Three outcomes: the A800 variants get the slot-4 multipoint entry, the listed AZ70W and
        // RZ_S variants get null (no fourth slot), and every other model gets the LED-meaning
        // entry.
        switch (modelId) {
            case MODEL_NAME_EAH_A800E:
            case MODEL_NAME_EAH_A800G:
                return findPreference(getResources().getString(R.string.pref_key_multipoint_connection_4));
            case MODEL_NAME_EAH_AZ70W:
            case MODEL_NAME_EAH_AZ70WE:
            case MODEL_NAME_EAH_AZ70WPP:
            case MODEL_NAME_RZ_S50W:
            case MODEL_NAME_RZ_S500WE:
            case MODEL_NAME_RZ_S500WPP:
            case MODEL_NAME_RZ_S500WGE:
            case MODEL_NAME_RZ_S30W:
            case MODEL_NAME_RZ_S300WE:
            case MODEL_NAME_RZ_S300WPP:
            case MODEL_NAME_RZ_S300WGE:
                return null;
            default:
                return findPreference(getResources().getString(R.string.pref_key_meaning_of_led_4));
        }
    }

    /**
     * Preference preference : 5th Menu
     *
     * @return 5th Menu
     */
    private Preference getFifthMenu() {
        // Returns null for the A800 variants and for the same AZ70W and RZ_S variants as
        // getFourthMenu; any other model gets the slot-5 multipoint entry.
        switch (modelId) {
            case MODEL_NAME_EAH_A800E:
            case MODEL_NAME_EAH_A800G:
            case MODEL_NAME_EAH_AZ70W:
            case MODEL_NAME_EAH_AZ70WE:
            case MODEL_NAME_EAH_AZ70WPP:
            case MODEL_NAME_RZ_S50W:
            case MODEL_NAME_RZ_S500WE:
            case MODEL_NAME_RZ_S500WPP:
            case MODEL_NAME_RZ_S500WGE:
            case MODEL_NAME_RZ_S30W:
            case MODEL_NAME_RZ_S300WE:
            case MODEL_NAME_RZ_S300WPP:
            case MODEL_NAME_RZ_S300WGE:
                return null;
            default:
                return findPreference(getResources().getString(R.string.pref_key_multipoint_connection_5));
        }
    }

}
