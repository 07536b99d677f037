/*
 * Checks the app update prompt on MainActivityZui. StandInHttpsServer serves an XML at /pinfo/
 * with digest auth, using HttpDigestAuth's app user ID and password, and the XML names an APP
 * version. setUp clears the server and the DeviceManager instance, adds a connected VERSION2
 * headset with its stored model ID, and creates its link. forgetTheLink tears the screen down and
 * clears the DeviceManager and GPSManager static fields. Each test builds the screen for one
 * server version, polls for a dialog, and checks the prompt and the User-Agent of the authorized
 * request.
 */
package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.util.HttpDigestAuth;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import standin.LorvevelHeadset;
import standin.StandInHttpsServer;

/** The app update check on the main screen: the version XML comes from the server with digest auth. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest
{
    private static final String ADDRESS = "02:11:22:33:44:56";
    private final AppHost host = new AppHost();
    /**
     * Set by mainScreenWithServerVersion; it stays null when a test fails before the screen is
     * built.
     */
    private ActivityController<MainActivityZui> screen;

    /** The next test class starts without this one's headset link. */
    @After
    public void forgetTheLink()
    {
        if (screen != null)
        {
            // The screen goes through pause, stop and destroy in lifecycle order before the link
            // is cleared.
            screen.pause().stop().destroy();
        }
        DeviceManager.getInstance().clearDeviceMmi();
        // Setting the static fields Inst and gpsManager to null drops the instances this test
        // held.
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        ReflectionHelpers.setStaticField(GPSManager.class, "gpsManager", null);
    }

    @Before
    public void setUp()
    {
        StandInHttpsServer.clear();
        // Clears the DeviceManager instance that an earlier test may have left.
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LorvevelHeadset headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, ADDRESS);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        ((ShadowBluetoothA2dp) Shadow.extract(a2dp)).addDevice(headset.bond(), BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // A registered headset (its model is stored), as the main screen is only shown for one
        new DataStore(host.app()).setmodelID(ADDRESS,
                Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        // Creates the headset link and gives it 3000 to settle before any screen is built.
        DeviceManager.getInstance().createInstance(headset.address);
        host.run(3000);
    }

    /**
     * Registers the route first so that the screen's check finds it, then builds the screen. Polls
     * up to 100 rounds of host.run(100) for a dialog. Returns the latest dialog, or null if none
     * appeared within 10000.
     */
    private Dialog mainScreenWithServerVersion(String ver)
    {
        StandInHttpsServer.digestRoute("/pinfo/", HttpDigestAuth.USER_ID_FOR_APP, HttpDigestAuth.PASSWORD_FOR_APP,
                ("<?xml version=\"1.0\"?><Info><Target name=\"APP\" ver=\"" + ver + "\"/></Info>").getBytes(StandardCharsets.UTF_8));
        // setup() takes the screen through create, start and resume, which starts the update
        // check.
        screen = Robolectric.buildActivity(MainActivityZui.class,
                new Intent(host.app(), MainActivityZui.class).putExtra("DEVICE_ADDRESS", ADDRESS)).setup();
        for (int t = 0; t < 10000 && ShadowDialog.getLatestDialog() == null; t += 100)
        {
            host.run(100);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOlderAppGetsTheUpdatePrompt()
    {
        // The server's version "V010100" must lead to a shown update prompt.
        Dialog dialog = mainScreenWithServerVersion("V010100");
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The authorized request's User-Agent ends with the app's own "APP_00100000" suffix.
        assertTrue(StandInHttpsServer.lastAuthorizedHeaders.getFirst("User-Agent").endsWith("APP_00100000"));
        // The message is app_update_possible and app_store_check joined by a newline.
        assertEquals(host.app().getString(R.string.app_update_possible) + "\n" + host.app().getString(R.string.app_store_check),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theLatestAppGetsNoPrompt()
    {
        // With the server's version "V010000", no dialog appears within the polling time.
        assertNull(mainScreenWithServerVersion("V010000"));
        // The request is still sent with the same User-Agent when no prompt follows.
        assertTrue(StandInHttpsServer.lastAuthorizedHeaders.getFirst("User-Agent").endsWith("APP_00100000"));
    }
}
