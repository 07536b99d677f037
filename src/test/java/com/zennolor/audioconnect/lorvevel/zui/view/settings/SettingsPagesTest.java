/*
 * Runs each settings page inside SettingBaseActivityZui against a LorvevelHeadset that is set up
 * before connecting. Each test first builds the headset, with canned replies added through put,
 * then calls connect. It then opens a page by its preference key, acts on the views, and checks
 * three things: what the headset recorded (read with get), what DataStore holds, or what the views
 * show. The headset field and the mmi are shared with the base class. So the order is always
 * headset, then connect, then open; the base class's After method clears the device and forgets
 * the headsets between tests.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceGroupAdapter;

import com.lorvevel.android.lib.util.Keymap;
import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.LorvevelHeadset;

/** The settings pages as SettingBaseActivityZui opens them, against a connected stand-in headset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest extends SettingsPageTestBase
{
    /**
     * The one address used throughout: the base class registers the model id and creates the
     * device instance under it, and DataStore nickname and colour lookups use it too.
     */
    private static final String ADDRESS = "00:11:22:33:44:66";

    public SettingsPagesTest()
    {
        super(ADDRESS);
    }

    /** An agreed user whose registered headset is connected and selected, as after the main screen. */
    private LorvevelHeadset headset(Constants.UnitVersion version, Constants.HeadPhoneType type)
    {
        // Fills the base class's headset field, which connect bonds and whose name selects the
        // model, so this must run before connect.
        headset = LorvevelHeadset.of(version, type, ADDRESS);
        // The app reads a version of five characters or more.
        headset.firmwareVersion = "1.0.0";
        return headset;
    }

    /** A TWS headset of the given version whose model-id reply carries these capability bytes. */
    private LorvevelHeadset headset(Constants.UnitVersion version, int capability1, int capability2)
    {
        headset(version, Constants.HeadPhoneType.TWS);
        // The model id comes from the headset's name, the same lookup connect uses when it stores
        // the model id.
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // The canned model-id reply carries the id, then id >> 8, a zero and the two capability
        // values; tests pass 0x80 as the second value to announce LE Audio.
        return headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, capability1, capability2);
    }

    private void connect()
    {
        // Start-up is complete once the outside-control mode is known and at least one earpiece
        // reports a battery level of zero or more; for example right -1 and left 80 gives a max of
        // 80 and passes, while negatives on both sides keep it waiting.
        connect(() -> mmi.getOutsideCtrl().getValue() != null && mmi.getOutsideCtrl().getValue().getNowMode() != null
                && Math.max(mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue(), mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue()) >= 0);
        // The auto power-off value belongs to the later data that afterGetMediumData asks for, so
        // it is awaited separately before any page opens.
        await(() -> mmi.getAutoPwroff().getValue() != null && mmi.getAutoPwroff().getValue().getNowMode() != null);
    }

    /**
     * Both refusals leave the stored nickname untouched, while a valid name is saved at once and
     * shown again when the page reopens.
     */
    @Test
    public void deviceNameIsSavedAndEmptyOrTooLongNamesAreRefused()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        Activity page = open(R.string.pref_key_device_name_zui);
        EditText name = page.findViewById(R.id.editTextDeviceNickName);
        assertEquals(headset.name, name.getText().toString());

        // The empty name goes in first; only the later 17-character attempt's dialog is inspected
        // below.
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        name.setText("12345678901234567");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(100);
        // The latest dialog is the one raised by the 17-character name.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.device_nick_name_length_error),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        // Neither refused name reached DataStore.
        assertEquals("", new DataStore(host.app()).getNickname(ADDRESS));

        name.setText("My headset");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done alone saves the name; the page does not have to close first.
        assertEquals("My headset", new DataStore(host.app()).getNickname(ADDRESS));
        page.finish();
        host.run(100);
        // A fresh page reads the name back from DataStore, not from the old EditText.
        page = open(R.string.pref_key_device_name_zui);
        assertEquals("My headset", ((EditText) page.findViewById(R.id.editTextDeviceNickName)).getText().toString());
    }

    @Test
    public void aPageRecreatedWhileTheLengthDialogShowsDoesNotFail()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        Activity page = open(R.string.pref_key_device_name_zui);
        EditText name = page.findViewById(R.id.editTextDeviceNickName);
        name.setText("12345678901234567");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(100);
        android.app.Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());

        // The system recreates the page (a rotation): the dialog of the page left closes.
        host.recreateFront();
        // Gives the recreation time to tear down the old page and build the new one.
        host.run(300);
        assertFalse(refused.isShowing());
    }

    /**
     * The page stays alive under the other page, so text that was typed but never confirmed with
     * Done is still in its EditText afterwards.
     */
    @Test
    public void aNameNotYetSavedStaysWhenThePageComesBack()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        Activity page = open(R.string.pref_key_device_name_zui);
        ((EditText) page.findViewById(R.id.editTextDeviceNickName)).setText("My hea");

        // Another page comes to the front for a moment.
        open(R.string.pref_key_auto_power_off_zui).finish();
        // Lets the first page come back to the front before its field is read.
        host.run(300);
        assertEquals("My hea", ((EditText) page.findViewById(R.id.editTextDeviceNickName)).getText().toString());
    }

    @Test
    public void autoPowerOffShowsTheHeadsetsValueAndSendsAChange()
    {
        // The canned power-off reply is 1 followed by 0x1E, which the page must show as the
        // 30-minute button.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_AUTO_PWROFF, 1, 0x1E);
        connect();
        Activity page = open(R.string.pref_key_auto_power_off_zui);
        // The button state follows the headset's value after the page opens, so it is awaited
        // rather than read at once.
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonAutoPowerOffTime30min)).isChecked());

        page.findViewById(R.id.radioButtonAutoPowerOffTime10min).performClick();
        // The headset keeps the written value in the same slot its reply comes from, so byte 1
        // turns to 0x0A once the 10-minute choice is sent.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_AUTO_PWROFF)[1] == 0x0A);
        // The page reads the value back from the headset.
        await(() -> mmi.getAutoPwroff().getValue().getMinutes() == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES);
        // By now the radio state comes from the value read back, not just from the click.
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonAutoPowerOffTime10min)).isChecked());
    }

    @Test
    public void bodyColourOffersTheModelsColoursAndKeepsTheChoice()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        List<Constants.DeviceColor> colours = Constants.getDeviceColors(mmi.getModelId().getValue());
        Activity page = open(R.string.pref_key_device_body_color_zui);
        // The colour buttons are found through the black button's parent group; hidden buttons are
        // colours this model does not offer.
        RadioGroup group = (RadioGroup) page.findViewById(R.id.radioButtonBodyColorBlack).getParent();
        List<RadioButton> shown = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
        {
            if (group.getChildAt(i) instanceof RadioButton && group.getChildAt(i).getVisibility() == View.VISIBLE)
            {
                shown.add((RadioButton) group.getChildAt(i));
            }
        }
        // At least one colour is shown, and never more than the model's colour list holds.
        assertTrue(colours.size() >= shown.size() && shown.size() > 0);

        RadioButton last = shown.get(shown.size() - 1);
        last.performClick();
        // The click is saved at once as one of the model's colours.
        assertTrue(colours.contains(new DataStore(host.app()).getColor(ADDRESS)));
        page.finish();
        host.run(100);
        page = open(R.string.pref_key_device_body_color_zui);
        // A reopened page restores the choice from DataStore, matched by the same button id.
        assertTrue(((RadioButton) page.findViewById(last.getId())).isChecked());
    }

    @Test
    public void voiceLanguageShowsTheLanguageOfTheHeadset() throws Exception
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        // Each earpiece reports its voice-guidance pack.
        await(() -> mmi.getLang().getValue().getLeft() != null && mmi.getLang().getValue().getRight() != null);
        Activity page = open(R.string.pref_key_voice_language_zui);
        // With the default language replies of the headset, English is the checked button.
        assertEquals(R.id.radioButtonLanguageEn, ((RadioGroup) page.findViewById(R.id.radioGroupVoiceLanguage)).getCheckedRadioButtonId());
    }

    @Test
    public void multipointShowsTheSettingAndAConfirmedChangeIsWrittenWhileTheIndicatorShows()
    {
        // A VERSION3 headset with both capability values zero, whose multi-point reply is 0, shown
        // as Off.
        headset(Constants.UnitVersion.VERSION3, 0, 0).put(RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT, 0);
        connect();
        Activity page = open(R.string.pref_key_multi_point_custom_zui);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonMultiPointOff)).isChecked());

        page.findViewById(R.id.radioButtonMultiPointOn).performClick();
        // Lets the confirmation dialog appear before its positive button is pressed.
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT)[0] == 1);
        // After confirming, the latest dialog is the progress indicator rather than the
        // confirmation, and it stays up while DataStore marks a mode change in progress.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new DataStore(host.app()).isModeChanging());
    }

    @Test
    public void leAudioShowsTheSettingAndAConfirmedChangeIsWritten()
    {
        // The second capability byte's top bit: the headset has LE Audio.
        headset(Constants.UnitVersion.VERSION3, 0, 0x80).put(RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO, 0);
        connect();
        // The capability value announced above is what makes the device report LE Audio.
        assertTrue(mmi.hasLeAudio());
        Activity page = open(R.string.pref_key_le_audio_setting);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonLeAudioOff)).isChecked());

        page.findViewById(R.id.radioButtonLeAudioOn).performClick();
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed On choice reaches the headset as 1 in byte 0.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO)[0] == 1);
    }

    /** The headset reports one earpiece's key map (the app reads the side from the third byte): music single, double, triple, long; then the call maps. */
    private void reportKeymap(int side, int singleTap, int doubleTap) throws Exception
    {
        // All bytes other than the side and the two tap codes stay zero, so the remaining press
        // types and call maps report zero.
        byte[] payload = new byte[15];
        payload[1] = (byte) side;
        payload[2] = (byte) side;
        payload[3] = (byte) singleTap;
        payload[4] = (byte) doubleTap;
        // An indication that comes while the app waits for another answer is not taken: it comes again.
        MutableLiveData<Keymap> map = side == 0 ? mmi.getMusicFeaturesLeft() : mmi.getMusicFeaturesRight();
        // Retries up to 20 times with 200 ms of running between them, about 4 s in all, and stops
        // as soon as that side's music map shows the single-tap code; if it never does, the method
        // returns quietly and the test's own checks fail.
        for (int i = 0; i < 20 && (map.getValue() == null || map.getValue().getShortClick() != singleTap); i++)
        {
            headset.indicate(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, payload);
            host.run(200);
        }
    }

    @Test
    public void keyCodesBecomeTheIndexesOfTheOfferedOperationsAndBack() throws Exception
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        // Left single tap is start/stop and right single tap is volume up; both double taps are
        // zero.
        reportKeymap(0, KeyCustomizeManager.KeyMapping.KEY_MAPPING_START_STOP.getValue(), 0);
        reportKeymap(1, KeyCustomizeManager.KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), 0);
        host.run(300);
        // Any settings page will do here; it only supplies the BaseActivity that
        // KeyCustomizeManager needs.
        Activity page = open(R.string.pref_key_device_name_zui);
        KeyCustomizeManager manager = KeyCustomizeManager.getInstance((BaseActivity) page, mmi);
        try
        {
            host.run(300);
            // Key codes become list indexes: start/stop gives the START_STOP entry, and volume up
            // gives VOLUME_LOUD.
            assertEquals(Integer.valueOf(KeyCustomizeManager.GeneralOperationSingleTap.START_STOP.getIndex()), manager.getSingleTapLeft().getValue());
            assertEquals(Integer.valueOf(KeyCustomizeManager.GeneralOperationSingleTap.VOLUME_LOUD.getIndex()), manager.getSingleTapRight().getValue());

            // A choice on one side goes back to the headset as its key code.
            manager.getSingleTapRight().setValue(KeyCustomizeManager.GeneralOperationSingleTap.FEED_MUSIC.getIndex());
            // Changing the right side to FEED_MUSIC turns into the SONG_FEED key code, while the
            // left side keeps its start/stop code.
            assertEquals(KeyCustomizeManager.KeyMapping.KEY_MAPPING_SONG_FEED.getValue(),
                    manager.createMusicFeatures(DeviceMmiConstants.DEVICE_RIGHT).getShortClick());
            assertEquals(KeyCustomizeManager.KeyMapping.KEY_MAPPING_START_STOP.getValue(),
                    manager.createMusicFeatures(DeviceMmiConstants.DEVICE_LEFT).getShortClick());

            // What the model offers: leakage prevention only where the model has it.
            assertEquals(Constants.hasLeakagePrevention(mmi.getModelId().getValue()),
                    manager.getGeneralOperationSingleTapList().contains(KeyCustomizeManager.GeneralOperationSingleTap.LEAKAGE_PREVENTION));
            // Having no function is always among the offered operations.
            assertTrue(manager.getGeneralOperationSingleTapList().contains(KeyCustomizeManager.GeneralOperationSingleTap.NO_FUNCTION));
        }
        finally
        {
            // Runs even when an assertion fails, so the manager never outlives the test.
            manager.destroy();
        }
    }

    /** The settings tab's list for a headset: SettingsPreferenceFragmentZui over an open settings page. */
    private SettingsPreferenceFragmentZui settingsList()
    {
        // The open page only hosts the fragment.
        Activity page = open(R.string.pref_key_device_name_zui);
        SettingsPreferenceFragmentZui list = new SettingsPreferenceFragmentZui();
        // As SettingsPreferenceBaseFragmentZui hands it the model.
        Bundle args = new Bundle();
        // The fragment decides which rows to show from the model passed under this key.
        args.putSerializable("deviceModel", mmi.getModelId().getValue());
        list.setArguments(args);
        ((BaseActivity) page).getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        host.run(300);
        return list;
    }

    private boolean shown(SettingsPreferenceFragmentZui list, int key)
    {
        return list.findPreference(list.getString(key)).isVisible();
    }

    /**
     * A VERSION2 TWS headset, with no capability values set, hides LE Audio and volume balance,
     * shows multi-point exactly when its model has a multi-point type, and always shows auto
     * power-off.
     */
    @Test
    public void theSettingsListShowsOnlyWhatTheHeadsetCanDo()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        SettingsPreferenceFragmentZui list = settingsList();
        assertEquals(false, shown(list, R.string.pref_key_le_audio_setting));
        assertEquals(false, shown(list, R.string.pref_key_volume_balance_zui));
        assertEquals(Constants.getMultiPointType(mmi.getModelId().getValue()) != Constants.MultiPointTypeEnum.NONE,
                shown(list, R.string.pref_key_multi_point_custom_zui));
        assertTrue(shown(list, R.string.pref_key_auto_power_off_zui));
    }

    @Test
    public void anOverEarHeadsetsSettingsListShowsNoMaintenanceRows()
    {
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH);
        connect();
        SettingsPreferenceFragmentZui list = settingsList();
        // The adapter's rows list only the visible preferences, so this checks what is actually
        // displayed rather than each preference's flag.
        PreferenceGroupAdapter rows = (PreferenceGroupAdapter) list.getListView().getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++)
        {
            keys.add(rows.getItem(i).getKey());
        }
        // The key list is the failure message, so a failing run shows which rows were there.
        assertTrue(keys.toString(), keys.contains(list.getString(R.string.pref_key_device_name_zui))
                && !keys.contains(list.getString(R.string.pref_key_maintenance_notification_zui))
                && !keys.contains(list.getString(R.string.pref_key_maintenance_web_zui)));
    }

    @Test
    public void aHeadsetWithLeAudioGetsItsPageFromTheSettingsList()
    {
        // Playing over Bluetooth (an unknown codec reads as a wired, "solo" connection, which greys the list).
        headset(Constants.UnitVersion.VERSION3, 0, 0x80).put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO,
                DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0);
        connect();
        SettingsPreferenceFragmentZui list = settingsList();
        assertTrue(shown(list, R.string.pref_key_le_audio_setting));

        // Clicking the row goes through the fragment's own way of starting a page, so the test
        // waits for a front activity whose intent carries the LE Audio key.
        list.findPreference(list.getString(R.string.pref_key_le_audio_setting)).performClick();
        await(() -> host.front().getIntent().getIntExtra("PREFERENCE_KEY", -1) == R.string.pref_key_le_audio_setting);
        // The page reached from the list shows the LE Audio radio buttons.
        assertTrue(host.run(300).findViewById(R.id.radioButtonLeAudioOff).isShown());
    }
}
