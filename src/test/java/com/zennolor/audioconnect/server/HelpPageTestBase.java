package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.preference.PreferenceFragmentCompat;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;
import standin.StandInServer;

/**
 * A user who agreed to everything (logs too) with a registered, connected stand-in headset, the
 * main screen and the help page as the app opens them, and the stand-in server.
 */
abstract class HelpPageTestBase
{
    protected final AppHost host = new AppHost();
    protected LorvevelHeadset headset;
    /**
     * Resolved in setUp from the model's string resource, not its numeric ID, because the served
     * JSON matches models by this text.
     */
    protected String model;

    @Before
    public void setUp()
    {
        StandInServer.clear();
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:58");
        // The headset reports this version over its own protocol; no test in this group serves
        // firmware.
        headset.firmwareVersion = "1.2.0";
        // Playing over Bluetooth (an unknown codec reads as a wired, "solo" connection).
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0);
        BluetoothDevice device = headset.bond();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // Offline for the main screen's own update checks; the jobs here reach the stand-in server.
        online(false);
        DataStore store = new DataStore(host.app());
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
        store.setLogAgreed(true);
        // The stored model ID marks the headset as registered, so startup treats it as a known
        // device.
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        model = host.app().getString(Constants.getDeviceModelLorvevel(headset.name).getResourceId());
    }

    @After
    public void tearDown()
    {
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceManager.getInstance().clearSelectBluetoohDevice();
        LorvevelHeadset.forgetAll();
    }

    protected void online(boolean on)
    {
        ConnectivityManager connectivity = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On gives a connected Wi-Fi NetworkInfo; off sets no active network at all, which the app
        // sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The main screen as StartupViewManager opens it for the registered, connected headset. */
    protected void startMain()
    {
        // Clearing first makes getDeviceMmi(address) build a new link, so the medium-data flag
        // awaited next belongs to this start.
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi(headset.address);
        await(() -> Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getMediumDataAcquired().getValue()));
        // Called once medium data has arrived, following the startup order before the main screen
        // opens.
        mmi.afterGetMediumData();
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.address), true));
        Intent intent = new Intent(host.app(), MainActivityZui.class);
        // The intent carries the same flags and DEVICE_ADDRESS extra as the app's own start of the
        // main screen for a known headset.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("DEVICE_ADDRESS", headset.address);
        host.app().startActivity(intent);
        assertTrue(host.runUntil(MainActivityZui.class, 5000) instanceof MainActivityZui);
    }

    /** The help page as the settings tab opens it. */
    protected PreferenceFragmentCompat openHelp()
    {
        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class);
        // The extra carries the resource ID of the help key, not its string.
        intent.putExtra("PREFERENCE_KEY", R.string.pref_key_help_web_zui);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        SettingBaseActivityZui page = (SettingBaseActivityZui) host.runUntil(SettingBaseActivityZui.class, 3000);
        // Gives the settings fragment 300 ms to attach before it is looked up in the container.
        host.run(300);
        return (PreferenceFragmentCompat) page.getSupportFragmentManager().findFragmentById(R.id.fragment_settings_container);
    }

    protected void await(BooleanSupplier condition)
    {
        // Every wait here has the same 15 s budget of host time.
        assertTrue("timed out", host.runUntil(condition, 15000));
    }

    protected void serve(String path, String content)
    {
        // Paths are given without a leading slash; the server serves them under "/" + path.
        StandInServer.putFile("/" + path, content.getBytes(StandardCharsets.UTF_8));
    }

}
