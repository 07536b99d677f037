package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;

import org.junit.After;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** What the settings page tests share: a connected stand-in headset and the pages opened as the settings tab opens them. */
abstract class SettingsPageTestBase
{
    protected final AppHost host = new AppHost();
    protected LorvevelHeadset headset;
    protected DeviceMmi mmi;
    private final String address;

    SettingsPageTestBase(String address)
    {
        this.address = address;
    }

    /**
     * An agreed user whose registered headset is connected and selected, as after the main screen:
     * connected once startUpData holds, then the rest of the data asked for.
     */
    protected void connect(BooleanSupplier startUpData)
    {
        // DeviceManager keeps the DataStore of the application it was first made in: a test gets a new one.
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DataStore store = new DataStore(host.app());
        store.setEulaAgreed(true);
        store.setmodelID(address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        BluetoothDevice device = headset.bond();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(device, true));
        // The stand-in's link now and then stalls during the start-up reads: then the app connects
        // again, as it does after its reconnection fail-safe.
        for (int attempt = 0; attempt < 2 && (mmi == null || !startUpData.getAsBoolean()); attempt++)
        {
            DeviceManager.getInstance().clearDeviceMmi();
            DeviceManager.getInstance().createInstance(address);
            mmi = DeviceManager.getInstance().getDeviceMmi();
            waitFor(startUpData, 15000);
        }
        assertTrue("timed out", startUpData.getAsBoolean());
        // As BaseActivity.moveToConnectedView does: the rest of the data once the first part is in.
        mmi.afterGetMediumData();
    }

    @After
    public void disconnect()
    {
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceManager.getInstance().clearSelectBluetoohDevice();
        LorvevelHeadset.forgetAll();
    }

    protected void waitFor(BooleanSupplier condition, long millis)
    {
        host.runUntil(condition, millis);
    }

    protected void await(BooleanSupplier condition)
    {
        waitFor(condition, 20000);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens a page with the intent that SettingsPreferenceFragmentZui.startSettingActivity sends. */
    protected Activity open(int prefKey)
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
}
