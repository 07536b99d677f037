package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** The sound and control settings pages as SettingBaseActivityZui opens them, against a connected stand-in headset. */
@RunWith(RobolectricTestRunner.class)
public class SoundPagesTest
{
    private static final String ADDRESS = "00:11:22:33:44:77";
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;

    private LorvevelHeadset headset(Constants.UnitVersion version, Constants.HeadPhoneType type)
    {
        headset = LorvevelHeadset.of(version, type, ADDRESS);
        headset.firmwareVersion = "1.0.0";
        return headset;
    }

    /** As SettingsPagesTest: an agreed user whose registered headset is connected and selected. */
    private void connect()
    {
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DataStore store = new DataStore(host.app());
        store.setEulaAgreed(true);
        store.setmodelID(ADDRESS, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        BluetoothDevice device = headset.bond();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(device, true));
        BooleanSupplier startUpData = () -> mmi.getOutsideCtrl().getValue() != null && mmi.getOutsideCtrl().getValue().getNowMode() != null
                && Math.max(mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue(), mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue()) >= 0;
        for (int attempt = 0; attempt < 2 && (mmi == null || !startUpData.getAsBoolean()); attempt++)
        {
            DeviceManager.getInstance().clearDeviceMmi();
            DeviceManager.getInstance().createInstance(ADDRESS);
            mmi = DeviceManager.getInstance().getDeviceMmi();
            waitFor(startUpData, 15000);
        }
        assertTrue("timed out", startUpData.getAsBoolean());
        mmi.afterGetMediumData();
        await(() -> mmi.getAutoPwroff().getValue() != null && mmi.getAutoPwroff().getValue().getNowMode() != null);
    }

    @After
    public void disconnect()
    {
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceManager.getInstance().clearSelectBluetoohDevice();
        LorvevelHeadset.forgetAll();
    }

    private void waitFor(BooleanSupplier condition, long millis)
    {
        for (int t = 0; t < millis && !condition.getAsBoolean(); t += 100)
        {
            host.run(100);
        }
    }

    private void await(BooleanSupplier condition)
    {
        waitFor(condition, 20000);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The state byte the headset holds for a get command (after a set, what the app wrote). */
    private int state(int getId, int index)
    {
        byte[] value = headset.get(getId);
        return value == null || value.length <= index ? -1 : value[index];
    }

    /** Opens a page with the intent that SettingsPreferenceFragmentZui.startSettingActivity sends. */
    private Activity open(int prefKey)
    {
        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", prefKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity page = host.runUntil(SettingBaseActivityZui.class, 3000);
        assertTrue(page instanceof SettingBaseActivityZui);
        host.run(300);
        return page;
    }

    @Test
    public void ambientModeShowsTheHeadsetsModeAndSendsAChange()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE, 1, 1);
        connect();
        Activity page = open(R.string.pref_key_ambient_mode_zui);
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonAttention)).isChecked());

        page.findViewById(R.id.radioButtonTransparent).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE, 0) == 0);
        assertEquals(DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY.getInt(), state(RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE, 1));
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonTransparent)).isChecked());
    }

    @Test
    public void noiseReductionShowsTheHeadsetsLevelAndSendsAChange()
    {
        headset(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS).put(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 1);
        connect();
        Activity page = open(R.string.pref_key_noise_zui);
        await(() -> ((RadioButton) page.findViewById(R.id.radioButtonNoiseReductionHigh)).isChecked());

        page.findViewById(R.id.radioButtonNoiseReductionNormal).performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 0) == 0);
        await(() -> mmi.getNoiseReduction().getValue() == DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonNoiseReductionNormal)).isChecked());
    }

    @Test
    public void voiceFocusAiShowsTheHeadsetsSettingsAndSendsChanges()
    {
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS)
                .put(RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION, 1)
                .put(RaceIdPana.RACE_CUSTOMER_GET_JUSTMYVOICE, 1);
        connect();
        Activity page = open(R.string.pref_key_voice_focus_ai_zui);
        CompoundButton justMyVoice = page.findViewById(R.id.switch_just_my_voice);
        await(justMyVoice::isChecked);
        await(() -> page.getString(R.string.switch_just_my_voice_on).equals(
                ((android.widget.TextView) page.findViewById(R.id.tabOnOffText)).getText().toString()));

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
    public void leakagePreventionShowsTheHeadsetsSettingAndSendsAChange()
    {
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH).put(RaceIdPana.RACE_CUSTOMER_GET_LEAKAGE_PREVENTION, 1);
        connect();
        Activity page = open(R.string.pref_key_leakage_prevention_zui);
        CompoundButton toggle = page.findViewById(R.id.toggleSwitchLeakagePrevention);
        await(toggle::isChecked);

        toggle.performClick();
        await(() -> state(RaceIdPana.RACE_CUSTOMER_GET_LEAKAGE_PREVENTION, 0) == 0);
        await(() -> mmi.getLeakagePrevention().getValue() == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF.getInt());
        assertFalse(toggle.isChecked());
    }
}
