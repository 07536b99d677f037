/*
 * Drives the sound and control settings pages of SettingBaseActivityZui under Robolectric against
 * a connected LorvevelHeadset, then checks both what each page shows and what reaches the headset.
 * Each test seeds the headset's replies to get commands with put, waits in connect() until the
 * inherited mmi state has been read, and opens a page by its preference key. It then clicks, drags
 * or presses back, and checks the views, the dialogs and the bytes the headset holds or received.
 * state() reads what the headset holds for a get id, sent() filters the raw frames it received by
 * command id, and dialog() fetches the newest dialog. The calls must come in the order headset(),
 * connect(), open(), because connect() and the helpers read the headset field that headset()
 * assigns.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.WearingDetection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.LorvevelHeadset;

/** The sound and control settings pages as SettingBaseActivityZui opens them, against a connected stand-in headset. */
@RunWith(RobolectricTestRunner.class)
public class SoundPagesTest extends SettingsPageTestBase
{
    /**
     * The same address goes to the base constructor and to every headset built here, so the
     * address the base works with and the headset's own address always match.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";

    public SoundPagesTest()
    {
        super(ADDRESS);
    }

    /**
     * Builds the headset for a unit version and a headphone type, stores it in the inherited
     * headset field and returns it, so that tests can chain put calls that preload its get replies
     * before connect() runs.
     */
    private LorvevelHeadset headset(Constants.UnitVersion version, Constants.HeadPhoneType type)
    {
        headset = LorvevelHeadset.of(version, type, ADDRESS);
        headset.firmwareVersion = "1.0.0";
        return headset;
    }

    /** As SettingsPagesTest: an agreed user whose registered headset is connected and selected. */
    private void connect()
    {
        // Waits for the outside-control mode and for a battery level; the Math.max passes as soon
        // as either the right or the left battery value is zero or more, so one reported earpiece
        // is enough.
        connect(() -> mmi.getOutsideCtrl().getValue() != null && mmi.getOutsideCtrl().getValue().getNowMode() != null
                && Math.max(mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue(), mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue()) >= 0);
        // Auto power-off is waited for separately, after the first condition, so the pages open
        // only once this reply has also arrived.
        await(() -> mmi.getAutoPwroff().getValue() != null && mmi.getAutoPwroff().getValue().getNowMode() != null);
    }

    /** The state byte the headset holds for a get command (after a set, what the app wrote). */
    private int state(int getId, int index)
    {
        // -1 is returned when nothing is stored or the index is past the end. The byte is
        // sign-extended, so a stored 0x80 reads as -128; the assistant test masks with 0xFF for
        // this reason.
        byte[] value = headset.get(getId);
        return value == null || value.length <= index ? -1 : value[index];
    }

    /** The payloads of the commands of this id that the headset received, in order. */
    private List<byte[]> sent(int id)
    {
        List<byte[]> payloads = new java.util.ArrayList<>();
        // Holds the headset's lock while it walks received, so it reads a stable list even if
        // frames are added during the loop.
        synchronized (headset)
        {
            for (byte[] frame : headset.received)
            {
                // Bytes 4 and 5 carry the command id low byte first: frame[4] = 0x34 and frame[5]
                // = 0x12 give 0x1234. The payload is everything from byte 6 to the end.
                if (((frame[4] & 0xFF) | (frame[5] & 0xFF) << 8) == id)
                {
                    // Copies the payload, so callers can keep and index the returned arrays.
                    payloads.add(Arrays.copyOfRange(frame, 6, frame.length));
                }
            }
        }
        return payloads;
    }

    private AlertDialog dialog()
    {
        // Runs the host briefly before reading, so that a dialog posted by the last click has a
        // chance to show. The result is cast to the androidx AlertDialog, so dialogs of the
        // platform class are read directly instead.
        host.run(200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog dialog)
    {
        // Reads the text shown in the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ambientModeShowsTheHeadsetsModeAndSendsAChange()
    {
        // The preloaded bytes 1, 1 make the page select the attention button.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE, 1, 1);
        connect();
        Activity page = open(R.string.pref_key_ambient_mode_zui);
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonAttention)).isChecked());

        page.findViewById(R.id.radioButtonTransparent).performClick();
        // Byte 0 of the stored ambient state changing to 0 shows that the set command has arrived,
        // so byte 1 read next is the value the app wrote for the transparent choice.
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE, 0) == 0);
        assertEquals(DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY.getInt(), state(RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE, 1));
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonTransparent)).isChecked());
    }

    @Test
    public void noiseReductionShowsTheHeadsetsLevelAndSendsAChange()
    {
        // Level 1 is preloaded, and the page shows it as the high button.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 1);
        connect();
        Activity page = open(R.string.pref_key_noise_zui);
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonNoiseReductionHigh)).isChecked());

        page.findViewById(R.id.radioButtonNoiseReductionNormal).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 0) == 0);
        // Waits for the mmi value too, so the radio check below runs after the headset's new level
        // has made its way back to the page.
        await(() -> mmi.getNoiseReduction().getValue() == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonNoiseReductionNormal)).isChecked());
    }

    @Test
    public void voiceFocusAiShowsTheHeadsetsSettingsAndSendsChanges()
    {
        // A VERSION4 headset with noise reduction and just-my-voice both preloaded as 1. The
        // switch starts checked and the tab reads its "on" text.
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS)
                .put(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 1)
                .put(RaceIdPana.RACE_CUSTOMER_GET_JUSTMYVOICE, 1);
        connect();
        Activity page = open(R.string.pref_key_voice_focus_ai_zui);
        CompoundButton justMyVoice = page.findViewById(R.id.switch_just_my_voice);
        await(justMyVoice::isChecked);
        await(() -> page.getString(R.string.switch_just_my_voice_on).equals(
                ((android.widget.TextView) page.findViewById(R.id.tabOnOffText)).getText().toString()));

        // The switch and the tab image drive separate commands: the switch clears byte 0 of the
        // just-my-voice state, and the tab image clears byte 0 of the noise-reduction state and
        // turns the tab text to "off".
        justMyVoice.performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_JUSTMYVOICE, 0) == 0);
        page.findViewById(R.id.tabOnOffButtonImage).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 0) == 0);
        await(() -> page.getString(R.string.switch_just_my_voice_off).equals(
                ((android.widget.TextView) page.findViewById(R.id.tabOnOffText)).getText().toString()));
    }

    @Test
    public void wearingDetectionShowsTheHeadsetsSettingAndSendsAChange()
    {
        // Four bytes of wearing detection are preloaded. Byte 1 backs the music pause switch, as
        // the wait after the click shows when it drops to 0.
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_WEARING_DETECTION3, 1, 1, 0, 0);
        connect();
        Activity page = open(R.string.pref_key_wear_detection_zui);
        CompoundButton pause = page.findViewById(R.id.switchMusicPause);
        await(pause::isChecked);

        pause.performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_WEARING_DETECTION3, 1) == 0);
        assertFalse(pause.isChecked());
    }

    @Test
    public void wearingDetectionFollowsAReportOfTheHeadsetWithoutSendingItBack()
    {
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_WEARING_DETECTION3, 1, 1, 0, 0);
        connect();
        Activity page = open(R.string.pref_key_wear_detection_zui);
        CompoundButton pause = page.findViewById(R.id.switchMusicPause);
        await(pause::isChecked);
        // The count of set commands before the report; an equal count afterwards proves the
        // reported value was not written back.
        int writes = sent(RaceIdPana.RACE_CUSTOMER_SET_WEARING_DETECTION3).size();

        // The headset reports music going on and touches accepted, as changed on the headset.
        WearingDetection reported = new WearingDetection();
        // The report turns music mode to play, so the pause switch must end unchecked without the
        // page sending anything.
        reported.setAll(DeviceMmiConstants.WEARING_DETECTION_ON, DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_PLAY,
                DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED, DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_OFF);
        // setValue is used here because LiveData requires it on the main thread, which is the
        // thread Robolectric tests run on.
        mmi.getWearingDetection().setValue(reported);
        host.run(500);
        assertFalse(pause.isChecked());
        assertEquals(writes, sent(RaceIdPana.RACE_CUSTOMER_SET_WEARING_DETECTION3).size());
    }

    @Test
    public void leakagePreventionShowsTheHeadsetsSettingAndSendsAChange()
    {
        // Leakage prevention is tested on an over-head (OVH) VERSION5 headset, preloaded as on.
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH).put(RaceIdPana.RACE_CUSTOMER_GET_LEAKAGE_PREVENTION, 1);
        connect();
        Activity page = open(R.string.pref_key_leakage_prevention_zui);
        CompoundButton toggle = page.findViewById(R.id.toggleSwitchLeakagePrevention);
        await(toggle::isChecked);

        toggle.performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_LEAKAGE_PREVENTION, 0) == 0);
        // The mmi value is awaited as well as the stored byte, so the switch check below comes
        // after the headset's reply.
        await(() -> mmi.getLeakagePrevention().getValue() == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt());
        assertFalse(toggle.isChecked());
    }
    @Test
    public void aLeakagePreventionValueTheHeadsetReportsIsNotSentBackAndTheNextChangeIs()
    {
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH).put(RaceIdPana.RACE_CUSTOMER_GET_LEAKAGE_PREVENTION, 1);
        connect();
        Activity page = open(R.string.pref_key_leakage_prevention_zui);
        CompoundButton toggle = page.findViewById(R.id.toggleSwitchLeakagePrevention);
        await(toggle::isChecked);
        // The baseline of set commands; the report must leave it unchanged, and the click must add
        // exactly one more.
        int sets = sent(RaceIdPana.RACE_CUSTOMER_SET_LEAKAGE_PREVENTION).size();

        // The headset reports the setting off, as its answer to a read does.
        mmi.getLeakagePrevention().postValue(DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt());
        host.run(300);
        assertFalse(toggle.isChecked());
        assertEquals(sets, sent(RaceIdPana.RACE_CUSTOMER_SET_LEAKAGE_PREVENTION).size());

        toggle.performClick();
        await(() -> sent(RaceIdPana.RACE_CUSTOMER_SET_LEAKAGE_PREVENTION).size() == sets + 1);
        // The new write, at index sets, carries on in byte 0 because the reported value turned the
        // switch off first.
        assertEquals(DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt(), sent(RaceIdPana.RACE_CUSTOMER_SET_LEAKAGE_PREVENTION).get(sets)[0]);
    }

    /** A TWS headset whose model-id reply offers the outside-control (noise cancelling / ambient / off) setting. */
    private void outsideToggleHeadset(int toggles)
    {
        // Only the version and type are fixed here; the model id reply comes from the model whose
        // name this headset carries.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // The model id goes out low byte first, then id >> 8: an id of 0x0123 yields 0x23 and then
        // 0x01. The toggles value becomes the one byte of the outside-toggle reply.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0x08, 0).put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_TOGGLE, toggles);
        connect();
        // Both waits ensure the page opens with the setting available and with the headset's
        // toggles already read into mmi.
        await(mmi::isOutsideToggleSettingAvailable);
        await(() -> mmi.getOutsideToggleSetting().getValue() != null && mmi.getOutsideToggleSetting().getValue() == toggles);
    }

    @Test
    public void outsideControlShowsTheHeadsetsModesAndSavesAChange()
    {
        // Off and noise cancelling in the cycle, ambient not.
        outsideToggleHeadset(0x03);
        Activity page = open(R.string.pref_key_outside_zui);
        assertTrue(((CheckBox) page.findViewById(R.id.checkOutsideOff)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.checkOutsideNoise)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.checkOutsideAmbient)).isChecked());

        // Checking ambient next to off and noise cancelling turns 0x03 into 0x07, so ambient
        // stands for 0x04 in the stored byte.
        page.findViewById(R.id.checkOutsideAmbient).performClick();
        page.findViewById(R.id.buttonOutsideSetting).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_TOGGLE, 0) == 0x07);
        assertEquals(page.getString(R.string.outside_toggle_dialog_complete), message(dialog()));
    }

    @Test
    public void outsideControlRefusesACycleOfOneMode()
    {
        outsideToggleHeadset(0x03);
        Activity page = open(R.string.pref_key_outside_zui);
        // Unchecking off leaves only noise cancelling; the page must refuse this with an error
        // dialog.
        page.findViewById(R.id.checkOutsideOff).performClick();
        page.findViewById(R.id.buttonOutsideSetting).performClick();
        assertEquals(page.getString(R.string.outside_toggle_dialog_check_error), message(dialog()));
        // The extra run gives any late write time to arrive, so the empty list shows that nothing
        // was sent.
        host.run(300);
        assertTrue(sent(RaceIdPana.RACE_CUSTOMER_SET_OUTSIDE_TOGGLE).isEmpty());
    }

    @Test
    public void leavingOutsideControlWithAChangeOffersToSaveIt()
    {
        outsideToggleHeadset(0x03);
        Activity page = open(R.string.pref_key_outside_zui);
        page.findViewById(R.id.checkOutsideAmbient).performClick();
        ((androidx.activity.ComponentActivity) page).getOnBackPressedDispatcher().onBackPressed();
        AlertDialog save = dialog();
        assertEquals(page.getString(R.string.outside_toggle_dialog_back_confirm), message(save));
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_TOGGLE, 0) == 0x07);
    }

    @Test
    public void noiseCancelingAdjustSwitchesToNoiseCancelingAndSendsTheChosenLevel()
    {
        // Ambient sound on when the page opens.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 2, 10, 10);
        connect();
        Activity page = open(R.string.pref_key_noise_canceling_adjust_zui);
        // Opening the adjust page alone switches the outside control from ambient to noise
        // cancelling.
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 0) == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt());

        // The wearer drags the knob to the far end of the bar.
        View bar = page.findViewById(R.id.noise_canceling_adjust_seekBar);
        // One ACTION_DOWN at x = bar width, the far end of the bar, is enough for the page to send
        // a level in temporary mode.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), bar.getHeight() / 2f, 0));
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, 1) == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_TEMPORARY.getInt());
        int level = state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, 0);
        // The expected level is the model's maximum for the current ANC customize setting,
        // converted from progress to a level constant, which is the level the far end should map
        // to.
        assertEquals(Constants.NoiseCancelingAdjustEnum.convertProgressToNoiseCancelingAdjust(
                Constants.getNoiseCancelingAdjustMaxLevel(mmi.getModelId().getValue(), mmi.isAncCustomize()).getProgress()).getInt(), level);

        // Decide followed by confirming the dialog resends the same level with the execute mode in
        // byte 1.
        page.findViewById(R.id.noiseCancelingAdjust_decideButton).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, 1) == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_EXECUTE.getInt());
        assertEquals(level, state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, 0));
    }

    @Test
    public void aboutNoiseCancelingLeadsToTheAdjustPage()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        connect();
        Activity page = open(R.string.pref_key_about_noise_canceling);
        // The explanation is matched on its leading text only, because more text may follow it.
        assertTrue(((TextView) page.findViewById(R.id.aboutNoiseCancelingExplanation)).getText().toString()
                .startsWith(page.getString(R.string.id_01509)));

        // Next and cancel swap views within the same activity: the seek bar becomes shown, and
        // cancel brings the next button back.
        page.findViewById(R.id.aboutNoiseCancelingButtonNext).performClick();
        host.run(300);
        assertTrue(page.findViewById(R.id.noise_canceling_adjust_seekBar).isShown());
        // Cancel goes back to the explanation.
        page.findViewById(R.id.noiseCancelingAdjust_cancelButton).performClick();
        host.run(300);
        assertTrue(page.findViewById(R.id.aboutNoiseCancelingButtonNext).isShown());
    }

    @Test
    public void dolbyAtmosIntroductionLeadsToThePageWhichSwitchesSpatialAudio()
    {
        // The phone decodes Dolby audio.
        android.media.MediaFormat format = new android.media.MediaFormat();
        format.setString(android.media.MediaFormat.KEY_MIME, "audio/eac3");
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("eac3.decoder").setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                        .newBuilder().setMediaFormat(format).build()).build());
        // Spatial audio and head tracking are both preloaded as off.
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO, 0, 0);
        connect();
        // As the settings tab opens it until the introduction was seen.
        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", R.string.pref_introduce_dolby_atmos_zui);
        intent.putExtra("PREVIOUS_SCREEN_TO_DOLBY", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity intro = host.runUntil(SettingBaseActivityZui.class, 3000);
        host.run(300);
        ((CheckBox) intro.findViewById(R.id.never_print_checkbox)).setChecked(true);
        intro.findViewById(R.id.buttonNext).performClick();
        // The page counts as opened when a different activity is in front and its PREFERENCE_KEY
        // extra is the Dolby Atmos key.
        await(() -> host.front() != intro && host.front().getIntent().getIntExtra("PREFERENCE_KEY", -1) == R.string.pref_dolby_atmos_zui);
        assertTrue(new DataStore(host.app()).isIntroduceDolbyAtmosDialogDisplayed());
        Activity page = host.run(300);
        await(() -> page.findViewById(R.id.dolby_atmos_off_button).isSelected());

        AppHost.tap(page.findViewById(R.id.dolby_atmos_on_button));
        AlertDialog shown = dialog();
        // When the newest dialog has no checkbox, it is the connection-mode notice; it is
        // accepted, and the dialog that follows is fetched.
        if (shown.findViewById(R.id.checkbox) == null)
        {
            // A change of connection mode is announced first.
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shown = dialog();
        }
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO, 0) == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON.getInt());
        // The phone plays Dolby itself: a notice with a "do not show again" box.
        assertEquals(page.getString(R.string.id_02891), ((TextView) shown.findViewById(R.id.message)).getText().toString());
        ((CheckBox) shown.findViewById(R.id.checkbox)).setChecked(true);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(200);
        assertTrue(new DataStore(host.app()).isDolbyAtmosDialogDisplayed());
        await(() -> page.findViewById(R.id.dolby_atmos_on_button).isSelected());

        // Head tracking, once spatial audio is on: the chosen side is marked, and the mark moves.
        View trackingOn = page.findViewById(R.id.dolby_tracking_on_button);
        View trackingOff = page.findViewById(R.id.dolby_tracking_off_button);
        AppHost.tap(trackingOn);
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO, 1) == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON.getInt());
        await(trackingOn::isSelected);
        int chosen = AppHost.colour(trackingOn);
        assertNotEquals(chosen, AppHost.colour(trackingOff));
        AppHost.tap(trackingOff);
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO, 1) == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF.getInt());
        // The off button must take on the colour the on button had while it was selected, while on
        // loses it.
        await(() -> AppHost.colour(trackingOff) == chosen);
        assertNotEquals(chosen, AppHost.colour(trackingOn));

        // And spatial audio off again.
        AppHost.tap(page.findViewById(R.id.dolby_atmos_off_button));
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO, 0) == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF.getInt());
    }

    @Test
    public void dolbyAtmosWithOneEarpieceSendsAChangeAtOnceWhenTheOtherHasReportedItsBattery()
    {
        // Spatial audio is preloaded as on, so the page opens with the on button selected.
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO, 1, 0);
        // Only one earpiece is in reach.
        headset.put(0x0D00);
        connect();
        assertFalse(mmi.isPartnerExist());
        // The other earpiece's battery, as the headset reports it.
        mmi.getBattery(mmi.isAgentRightDevice() ? DeviceMmiConstants.DEVICE_LEFT : DeviceMmiConstants.DEVICE_RIGHT).postValue(70);
        Activity page = open(R.string.pref_dolby_atmos_zui);
        await(() -> page.findViewById(R.id.dolby_atmos_on_button).isSelected());

        AppHost.tap(page.findViewById(R.id.dolby_atmos_off_button));
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO, 0) == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF.getInt());
        // The off change reaches the headset with no dialog left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void assistantSelectShowsTheHeadsetsAssistantAndSendsAConfirmedChange()
    {
        // Assistant 0 is shown as the smartphone button.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT, 0);
        connect();
        Activity page = open(R.string.pref_key_voice_assistant_zui);
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonAssistantSmartPhone)).isChecked());

        page.findViewById(R.id.radioButtonAssistantOff).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored byte is masked with 0xFF because state() returns it sign-extended.
        await(() -> (state(RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT, 0) & 0xFF) == DeviceMmiConstants.ASSISTANT_DISABLE.getInt());
        // The headset restarts with it: the indicator shows until it is back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonAssistantOff)).isChecked());
    }

    @Test
    public void choosingAlexaLeadsThroughTheVoiceStartPagesToTheAlexaApp()
    {
        // Starting by voice already on: no restart before the set-up.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANG, 1);
        connect();
        Activity page = open(R.string.pref_key_voice_assistant_zui);
        page.findViewById(R.id.radioButtonAssistantAlexa).performClick();
        host.run(300);
        page.findViewById(R.id.buttonAmazonSignIn).performClick();
        host.run(300);
        page.findViewById(R.id.buttonStart).performClick();
        host.run(300);
        // Starting by voice is on for a headset that is to get Alexa.
        assertTrue(((CompoundButton) page.findViewById(R.id.voiceTriggerSwitch)).isChecked());

        // Pressing the set button shows the Alexa setup dialog fragment. The loop keeps the last
        // matching fragment in the manager.
        page.findViewById(R.id.btnVoiceTriggerSet).performClick();
        host.run(300);
        AlexaSetupDialogFragmentZui setup = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments())
        {
            if (f instanceof AlexaSetupDialogFragmentZui)
            {
                setup = (AlexaSetupDialogFragmentZui) f;
            }
        }
        assertTrue(setup != null && setup.getDialog().isShowing());
        // Starting the app from the dialog opens an activity in the com.amazon.dee.app package and
        // sets the headset's assistant to Alexa.
        setup.getDialog().findViewById(R.id.btnStartApp).performClick();
        // The Alexa app (outside this app) is opened, and the headset's assistant becomes Alexa.
        Intent alexa = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("com.amazon.dee.app", alexa.getPackage());
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT, 0) == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.getInt());
    }

    @Test
    public void usageGuideRecommendationsSetTheHeadsetOnConfirmation()
    {
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS);
        connect();
        Activity page = open(R.string.pref_key_usage_guide_zui);
        // The recommend button reveals the voice noise-reduction choice. Picking it and confirming
        // sends one usage-guide set command whose byte 0 is the NR parameter.
        page.findViewById(R.id.buttonRecommend).performClick();
        host.run(300);
        View voiceNr = page.findViewById(R.id.buttonVoiceNR);
        assertTrue(voiceNr.isShown());

        voiceNr.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !sent(RaceIdPana.RACE_CUSTOMER_SET_USAGE_GUIDE).isEmpty());
        assertEquals(DeviceMmiConstants.USAGE_GUIDE_PARAM_NR.getInt(), sent(RaceIdPana.RACE_CUSTOMER_SET_USAGE_GUIDE).get(0)[0]);
    }
    @Test
    public void leavingNoiseCancelingAdjustUndecidedRestoresTheHeadset()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 2, 10, 10);
        connect();
        Activity page = open(R.string.pref_key_noise_canceling_adjust_zui);
        View bar = page.findViewById(R.id.noise_canceling_adjust_seekBar);
        long now = SystemClock.uptimeMillis();
        // The touch is at the top edge of the far end; it is only needed to reach temporary mode
        // before leaving undecided.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 0, 0));
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, 1) == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_TEMPORARY.getInt());

        // Cancel without deciding restores ambient, finishes the page and leaves level 0 in
        // temporary mode.
        page.findViewById(R.id.noiseCancelingAdjust_cancelButton).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 0) == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT.getInt());
        assertTrue(page.isFinishing());
        assertEquals(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0.getInt(), state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, 0));
        assertEquals(DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_TEMPORARY.getInt(), state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, 1));
    }

    @Test
    public void voiceFocusAiReportsAChangeTheHeadsetRefuses()
    {
        String name = LorvevelHeadset.of(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, ADDRESS).name;
        int id = Constants.getDeviceModelLorvevel(name).getModelId().getInt();
        // This subclass answers the noise-reduction set with a single byte 1 instead of the
        // default answer. The stored noise-reduction byte therefore stays 0, as the final
        // assertion expects.
        headset = new LorvevelHeadset(ADDRESS, name)
        {
            @Override
            protected byte[] answer(int command, byte[] payload)
            {
                return command == RaceIdPana.RACE_CUSTOMER_SET_NOISE_REDUCTION ? new byte[] {1} : super.answer(command, payload);
            }
        }.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8).put(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 0);
        connect();
        Activity page = open(R.string.pref_key_voice_focus_ai_zui);
        page.findViewById(R.id.tabOnOffButtonImage).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The refusal is a platform AlertDialog, so it is read directly and not through dialog().
        android.app.AlertDialog refused = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.id_02938), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(200);
        // After the refusal, the tab still shows "off".
        assertEquals(page.getString(R.string.switch_just_my_voice_off), ((TextView) page.findViewById(R.id.tabOnOffText)).getText().toString());
        assertEquals(0, state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 0));
    }

    @Test
    public void voiceFocusAiLeftBeforeTheHeadsetRefusesDoesNotFail()
    {
        String name = LorvevelHeadset.of(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, ADDRESS).name;
        int id = Constants.getDeviceModelLorvevel(name).getModelId().getInt();
        // The semaphore holds back the answer to the set until the test releases it, after the
        // page has been destroyed.
        java.util.concurrent.Semaphore left = new java.util.concurrent.Semaphore(0);
        headset = new LorvevelHeadset(ADDRESS, name)
        {
            @Override
            protected byte[] answer(int command, byte[] payload)
            {
                if (command != RaceIdPana.RACE_CUSTOMER_SET_NOISE_REDUCTION)
                {
                    return super.answer(command, payload);
                }
                // The refusal comes once the user has left the page.
                left.acquireUninterruptibly();
                return new byte[] {1};
            }
        }.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8).put(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 0);
        connect();
        Activity page = open(R.string.pref_key_voice_focus_ai_zui);
        page.findViewById(R.id.tabOnOffButtonImage).performClick();
        // The page is finished right after the click, so the refusal arrives with no page left to
        // show it on.
        page.finish();
        host.run(300);
        assertTrue(page.isDestroyed());

        left.release();
        host.run(1000);
        // The set went out once and the late refusal caused no failure.
        assertEquals(1, sent(RaceIdPana.RACE_CUSTOMER_SET_NOISE_REDUCTION).size());
    }

    @Test
    public void theAssistantIsNotChangedWhileLeAudioIsOn()
    {
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS);
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // The model id reply here carries 0x80 in its fifth byte, and LE audio is preloaded as on.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0, 0x80).put(RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO, 1)
                .put(RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT, 0);
        connect();
        await(() -> mmi.getLeAudioSetting().getValue() != null && mmi.getLeAudioSetting().getValue() == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt());
        Activity page = open(R.string.pref_key_voice_assistant_zui);
        page.findViewById(R.id.radioButtonAssistantAlexa).performClick();
        AlertDialog told = dialog();
        // The message is two strings joined. After it is acknowledged, the smartphone choice stays
        // and no set-assistant command is sent.
        assertEquals(page.getString(R.string.id_02741) + page.getString(R.string.id_02797), message(told));
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonAssistantSmartPhone)).isChecked());
        assertTrue(sent(RaceIdPana.RACE_CUSTOMER_SET_ASSISTANT).isEmpty());
    }
    @Test
    public void startingAlexaByVoiceIsSwitchedOnWithARestartOfTheHeadset()
    {
        // Assistant 2 is shown as Alexa, and voice trigger 0 leaves the switch unchecked.
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT, 2)
                .put(RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANG, 0);
        connect();
        Activity page = open(R.string.pref_key_voice_assistant_zui);
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonAssistantAlexa)).isChecked());
        page.findViewById(R.id.buttonAlexaSetUp).performClick();
        host.run(300);
        page.findViewById(R.id.buttonStart).performClick();
        host.run(300);
        CompoundButton byVoice = page.findViewById(R.id.voiceTriggerSwitch);
        assertFalse(byVoice.isChecked());

        byVoice.performClick();
        page.findViewById(R.id.btnVoiceTriggerSet).performClick();
        // Switching starting by voice on asks for a restart first. Confirming writes voice trigger
        // on in byte 0 and the reset flag in byte 1, and the indicator dialog stays showing.
        AlertDialog restart = dialog();
        assertEquals(page.getString(R.string.id_00837), message(restart));
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANG, 0) == DeviceMmiConstants.VOICE_TRIGGER_ON.getInt());
        assertEquals(DeviceMmiConstants.RESET_ON.getInt(), state(RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANG, 1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
