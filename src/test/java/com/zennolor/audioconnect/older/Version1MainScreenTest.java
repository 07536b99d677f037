/*
 * Starts the app from its launch with a registered VERSION1 headset that is already connected over
 * A2DP, and checks the screen it ends on. Before the launch, DataStore records the notification
 * permission, the EULA and the privacy policy as already handled, and stores the headset's
 * nickname and model ID. The test waits for MainActivityZui and checks that the mmi is a
 * DeviceMmiLorvevel. The screen must show both battery percentages, the nickname and the
 * text_clear_voice label.
 */
package com.zennolor.audioconnect.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import standin.LorvevelHeadset;

/** A registered VERSION1 headset (the SDK's older layout), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class Version1MainScreenTest
{
    private final AppHost host = new AppHost();

    @Test
    public void version1HeadsetConnectsAndItsMainScreenShowsBatteryAndSoundMode()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        LorvevelHeadset headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION1, Constants.HeadPhoneType.TWS, "00:11:22:33:44:21");
        // These battery values come back as the texts "60%" and "40%".
        headset.battery[0] = 60;
        headset.battery[1] = 40;
        headset.peqGroup = 2;
        // The outside control reply gives the sound mode state that the main screen shows.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 2, 5, 7);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(headset.bond(), BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // No active network is reported.
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataStore store = new DataStore(host.app());
        // The notification, EULA and privacy policy steps are stored as already done.
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
        store.setNickname(headset.address, "Old buds");
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());

        // launch starts from the app's launch screen, so the path to the main screen is the
        // program's own.
        host.launch();
        // Allows up to 15000 for the launch and the headset reading to reach MainActivityZui.
        Activity main = host.runUntil(MainActivityZui.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
        // One more second lets the screen show the values it read.
        host.run(1000);
        assertTrue(DeviceManager.getInstance().getDeviceMmi() instanceof DeviceMmiLorvevel);
        assertEquals("60%", ((TextView) main.findViewById(R.id.battery_l_text)).getText().toString());
        assertEquals("40%", ((TextView) main.findViewById(R.id.battery_r_text)).getText().toString());
        List<String> texts = AppHost.visibleTexts(main);
        // On failure, the message lists the visible texts so the missing one can be seen.
        assertTrue(texts.toString(), texts.contains("Old buds") && texts.contains(main.getString(R.string.text_clear_voice)));
    }
}
