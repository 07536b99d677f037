/*
 * Builds a tutorial menu from an XML preference screen whose entries fall into six numbered
 * sections, and shows at most one entry per section to suit the connected device.
 * onCreatePreferences caches the host activity and loads the screen. Each onResume first checks
 * Bluetooth permission and that a device with a model ID is known. If so, it hides and retitles
 * every candidate entry, asks getFirstMenu through getSixthMenu which entry to show, and makes
 * that entry visible with a click listener. The listener opens TutorialActivityZui with the model
 * ID and the clicked entry's key.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.tutorial.TutorialActivityZui;

/**
 * HintsForUseFragment
 */
public class HintsForUseFragmentZui extends PreferenceFragmentCompat {

    //-----------------------------
    // variable
    //-----------------------------
    private DeviceMmi deviceMmi;
    /**
     * Model ID of the current device, set in onResume before any menu helper runs; the helpers
     * switch on it, and the click listeners read it when clicked, not when attached.
     */
    private DeviceMmiConstants modelId;
    /**
     * Host activity cast in onCreatePreferences; every click listener uses it as the Intent
     * context and to start the tutorial activity.
     */
    private BaseActivity baseActivity;


    //---------------------------------------------
    // Constructor
    //---------------------------------------------

    public static HintsForUseFragmentZui getInstance(){
        // Creates a bare instance with no arguments; all setup happens in the lifecycle callbacks.
        return new HintsForUseFragmentZui();
    }

    public HintsForUseFragmentZui() {
    }

    //---------------------------------------------
    // override
    //---------------------------------------------

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreatePreferences:");

        // Cached here because the click listeners built in onResume need it; the cast assumes the
        // host extends BaseActivity.
        baseActivity = (BaseActivity)getActivity();

        // Loads the candidate entries of all sections; onResume later decides which stay visible,
        // and every key it looks up must exist in this XML, since findPreference returns null for
        // an unknown key.
        addPreferencesFromResource(R.xml.pref_hints_for_use_zui);


    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");

        super.onResume();

        // BLE権限が付与されているか判定
        if( !PermissionManager.getInstance().isBluetoothPermission() ){
            MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            // Without permission nothing below runs, so the title and menu setup are skipped and
            // the entries keep their XML state.
            return;
        }

        // The title is set only when getActivity returns a host; it is null once the fragment is
        // detached, which the null check covers.
        SettingBaseActivityZui settingBaseActivity = (SettingBaseActivityZui) getActivity();
        if (settingBaseActivity != null) {

            settingBaseActivity.setActionbar(R.string.pref_title_hints_for_use);

        }

        // Read on every resume, so the menu follows whichever device is current at that moment.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // Both checks are needed because modelId comes from getModelId().getValue() and every menu
        // helper switches on it.
        if( deviceMmi != null && deviceMmi.getModelId() != null ){

            modelId = deviceMmi.getModelId().getValue();

            // Section 1: both candidates are hidden first and titled with the section prefix
            // id_02059 plus the entry's own label, then the chosen one is shown again below.
            // Hiding first matters because onResume runs repeatedly, and a different model between
            // resumes would otherwise leave the earlier choice visible too.
            findPreference(getResources().getString(R.string.pref_key_right_fit_1)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_right_fit_1)).setTitle(
                    getString(R.string.id_02059) + " " + getString(R.string.id_00740));
            findPreference(getResources().getString(R.string.pref_key_multi_function_key_1)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_multi_function_key_1)).setTitle(
                    getString(R.string.id_02059) + " " + getString(R.string.id_02072));

            // getFirstMenu picks multi_function_key_1 for EAH_A800 and right_fit_1 for every other
            // model, so one entry of this section ends up visible.
            this.getFirstMenu().setVisible(true);
            this.getFirstMenu().setOnPreferenceClickListener(preference -> {

                Intent intent = new Intent(baseActivity, TutorialActivityZui.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MODEL_ID", modelId);
                intent.putExtra("SELECT_PAGE", preference.getKey());
                baseActivity.startActivityAssumedAsync(intent, baseActivity);

                // Returning false reports the click as not consumed by this listener.
                return false;
            });

            // Section 2, same pattern with prefix id_02060: getSecondMenu shows touch_sensor_2 for
            // EAH_A800 and main_operations_2 otherwise.
            findPreference(getResources().getString(R.string.pref_key_main_operations_2)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_main_operations_2)).setTitle(
                    getString(R.string.id_02060) + " " + getString(R.string.id_02068));
            findPreference(getResources().getString(R.string.pref_key_touch_sensor_2)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_touch_sensor_2)).setTitle(
                    getString(R.string.id_02060) + " " + getString(R.string.id_02073));

            this.getSecondMenu().setVisible(true);
            this.getSecondMenu().setOnPreferenceClickListener(preference -> {

                Intent intent = new Intent(baseActivity, TutorialActivityZui.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MODEL_ID", modelId);
                intent.putExtra("SELECT_PAGE", preference.getKey());

                baseActivity.startActivityAssumedAsync(intent, baseActivity);

                return false;
            });

            // Section 3, prefix id_02061: every branch of getThirdMenu returns
            // about_outside_control_3, so meaning_of_led_3 stays hidden for all models.
            findPreference(getResources().getString(R.string.pref_key_about_outside_control_3)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_about_outside_control_3)).setTitle(
                    getString(R.string.id_02061) + " " + getString(R.string.id_02069));
            findPreference(getResources().getString(R.string.pref_key_meaning_of_led_3)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_meaning_of_led_3)).setTitle(
                    getString(R.string.id_02061) + " " + getString(R.string.id_02070));

            this.getThirdMenu().setVisible(true);
            this.getThirdMenu().setOnPreferenceClickListener(preference -> {

                Intent intent = new Intent(baseActivity, TutorialActivityZui.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MODEL_ID", modelId);
                intent.putExtra("SELECT_PAGE", preference.getKey());
                baseActivity.startActivityAssumedAsync(intent, baseActivity);

                return false;
            });

            // Section 4, prefix id_02062: all three candidates are hidden; getFourthMenu shows
            // multipoint_connection_4 for EAH_A800, nothing for EAH_AZ70 and meaning_of_led_4
            // otherwise.
            findPreference(getResources().getString(R.string.pref_key_meaning_of_led_4)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_meaning_of_led_4)).setTitle(
                    getString(R.string.id_02062) + " " + getString(R.string.id_02070));
            findPreference(getResources().getString(R.string.pref_key_multipoint_connection_4)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_multipoint_connection_4)).setTitle(
                    getString(R.string.id_02062) + " " + getString(R.string.id_02071));
            findPreference(getResources().getString(R.string.pref_key_multipoint_connection_4_w_line)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_multipoint_connection_4_w_line)).setTitle(
                    getString(R.string.id_02062) + " " + getString(R.string.id_02071));

            // A null result leaves the whole section hidden, and the check keeps setVisible from
            // being called on it.
            if( this.getFourthMenu() != null ) {
                this.getFourthMenu().setVisible(true);
                this.getFourthMenu().setOnPreferenceClickListener(preference -> {

                    Intent intent = new Intent(baseActivity, TutorialActivityZui.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MODEL_ID", modelId);
                    intent.putExtra("SELECT_PAGE", preference.getKey());
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);

                    return false;
                });
            }

            // Section 5, prefix id_02063: getFifthMenu shows multipoint_connection_5 except for
            // EAH_A800 and EAH_AZ70, which get no entry here.
            findPreference(getResources().getString(R.string.pref_key_multipoint_connection_5)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_multipoint_connection_5)).setTitle(
                    getString(R.string.id_02063) + " " + getString(R.string.id_02071));
            findPreference(getResources().getString(R.string.pref_key_about_le_audio_5)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_about_le_audio_5)).setTitle(
                    getString(R.string.id_02063) + " " + getString(R.string.id_02742));

            if( this.getFifthMenu() != null ) {
                this.getFifthMenu().setVisible(true);
                this.getFifthMenu().setOnPreferenceClickListener(preference -> {

                    Intent intent = new Intent(baseActivity, TutorialActivityZui.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MODEL_ID", modelId);
                    intent.putExtra("SELECT_PAGE", preference.getKey());
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);

                    return false;
                });
            }

            // Section 6, prefix id_02064: shown only when the device reports LE Audio support.
            findPreference(getResources().getString(R.string.pref_key_about_le_audio_6)).setVisible(false);
            findPreference(getResources().getString(R.string.pref_key_about_le_audio_6)).setTitle(
                    getString(R.string.id_02064) + " " + getString(R.string.id_02742));

            if( this.getSixthMenu() != null ) {
                this.getSixthMenu().setVisible(true);
                this.getSixthMenu().setOnPreferenceClickListener(preference -> {

                    Intent intent = new Intent(baseActivity, TutorialActivityZui.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MODEL_ID", modelId);
                    intent.putExtra("SELECT_PAGE", preference.getKey());
                    baseActivity.startActivityAssumedAsync(intent, baseActivity);

                    return false;
                });

                /* Change the line for last layout */
                Preference lastMenu = this.getFifthMenu() != null ? this.getFifthMenu()
                        : this.getFourthMenu() != null ? this.getFourthMenu() : this.getThirdMenu();
                // Only when section 6 is shown, the entry just above it gets the lined layout: the
                // fifth if present, else the fourth, else the third. Example: EAH_AZ70 with LE
                // Audio has no fourth or fifth entry, so about_outside_control_3 gets it.
                lastMenu.setLayoutResource(R.layout.preference_list_w_line_zui);
            }


        }
    }

    //---------------------------------------------
    // private
    //---------------------------------------------
    private Preference getFirstMenu(){

        // EAH_AZ60, EAH_AZ60M2, EAH_AZ80 and EAH_A700 fall through to default, so they share the
        // result of any unlisted model.
        Constants.ModelType model = Constants.getModelType(modelId);

        switch (model) {

            case EAH_A800:

                return findPreference(getResources().getString(R.string.pref_key_multi_function_key_1));

            case EAH_AZ60:
            case EAH_AZ60M2:
            case EAH_AZ80:
            case EAH_A700:
            default:

                return findPreference(getResources().getString(R.string.pref_key_right_fit_1));

        }

    }

    private Preference getSecondMenu(){

        Constants.ModelType model = Constants.getModelType(modelId);


        switch (model) {

            case EAH_A800:

                return findPreference(getResources().getString(R.string.pref_key_touch_sensor_2));

            case EAH_AZ60:
            case EAH_AZ60M2:
            case EAH_AZ80:
            case EAH_A700:
            default:

                return findPreference(getResources().getString(R.string.pref_key_main_operations_2));

        }

    }

    private  Preference getThirdMenu() {

        // All three branches return the same key, so the model has no effect on section 3.
        Constants.ModelType model = Constants.getModelType(modelId);


        switch (model) {

            case EAH_A800:

                return findPreference(getResources().getString(R.string.pref_key_about_outside_control_3));

            case EAH_AZ60:
            case EAH_AZ60M2:
                return findPreference(getResources().getString(R.string.pref_key_about_outside_control_3));

            case EAH_AZ80:
            case EAH_A700:
            default:

                return findPreference(getResources().getString(R.string.pref_key_about_outside_control_3));

        }

    }

    private Preference getFourthMenu(){

        // EAH_AZ70 is the only model with no section-4 entry; null here makes onResume skip the
        // section.
        Constants.ModelType model = Constants.getModelType(modelId);


        switch (model) {

            case EAH_A800:

                return findPreference(getResources().getString(R.string.pref_key_multipoint_connection_4));
            case EAH_AZ70:
                return null;

            case EAH_AZ60:
            case EAH_AZ60M2:
            case EAH_AZ80:
            case EAH_A700:
            default:

                return findPreference(getResources().getString(R.string.pref_key_meaning_of_led_4));

        }

    }

    private Preference getFifthMenu(){

        // Null for EAH_A800 and EAH_AZ70 makes onResume skip section 5, and the lined-layout
        // choice then falls back to section 4 or 3.
        Constants.ModelType model = Constants.getModelType(modelId);


        switch (model) {

            case EAH_A800:
            case EAH_AZ70:
                return null;
            case EAH_AZ60:
            case EAH_AZ60M2:
            case EAH_AZ80:
            case EAH_A700:
            default:
                return findPreference(getResources().getString(R.string.pref_key_multipoint_connection_5));
        }
    }

    private Preference getSixthMenu() {

        // Relies on onResume having checked deviceMmi for null before calling this.
        if( deviceMmi.hasLeAudio() ){
            return findPreference(getResources().getString(R.string.pref_key_about_le_audio_6));
        }else{
            return null;
        }
    }

}
