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
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** The connection settings pages as SettingBaseActivityZui opens them, against a connected stand-in headset. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionPagesTest
{
    private static final String ADDRESS = "00:11:22:33:44:77";
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;

    /** A headset of the given version whose model-id reply carries these capability bytes. */
    private LorvevelHeadset headset(Constants.UnitVersion version, Constants.HeadPhoneType type, int capability1, int capability2)
    {
        headset = LorvevelHeadset.of(version, type, ADDRESS);
        // The app reads a version of five characters or more.
        headset.firmwareVersion = "1.0.0";
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        return headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, capability1, capability2);
    }

    /** An agreed user whose registered headset is connected and selected, as after the main screen. */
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
                && mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue() >= 0;
        // The stand-in's link now and then stalls during the start-up reads: then the app connects again.
        for (int attempt = 0; attempt < 2 && (mmi == null || !startUpData.getAsBoolean()); attempt++)
        {
            DeviceManager.getInstance().clearDeviceMmi();
            DeviceManager.getInstance().createInstance(ADDRESS);
            mmi = DeviceManager.getInstance().getDeviceMmi();
            waitFor(startUpData, 15000);
        }
        assertTrue("timed out", startUpData.getAsBoolean());
        // As BaseActivity.moveToConnectedView does: the rest of the data once the first part is in.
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

    private void confirm()
    {
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The written setting reached the headset, which restarts; the indicator ends once it is back. */
    private void restartAfterTheWrite(BooleanSupplier written)
    {
        await(written);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        headset.restart();
        waitFor(() -> !new DataStore(host.app()).isModeChanging(), 40000);
        assertFalse(new DataStore(host.app()).isModeChanging());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void connectionModeShowsTheCodecModeAndAChangeShowsOnceTheHeadsetIsBack()
    {
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS, 0, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION, DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.getInt());
        connect();
        Activity page = open(R.string.pref_key_connection_mode_zui);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonCodecSound)).isChecked());

        page.findViewById(R.id.radioButtonCodecConnection).performClick();
        confirm();
        restartAfterTheWrite(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION)[0] == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY.getInt());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonCodecConnection)).isChecked());
    }
}
