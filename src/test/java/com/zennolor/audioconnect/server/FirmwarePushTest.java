package com.zennolor.audioconnect.server;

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
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.ui.view.LaunchByFwPushActivity;
import com.zennolor.audioconnect.util.HttpDigestAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;
import standin.StandInHttpsServer;
import standin.StandInServer;

/** A firmware push notification: the app opens through the update check to the update offer. */
@RunWith(RobolectricTestRunner.class)
public class FirmwarePushTest
{
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;

    @After
    public void forgetTheLink()
    {
        DeviceManager.getInstance().clearDeviceMmi();
    }

    /** A registered headset on firmware 1.01.00; the servers hold 1.02.00 and its change log. */
    @Before
    public void setUp() throws Exception
    {
        StandInHttpsServer.clear();
        StandInServer.clear();
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.OVH, "02:11:22:33:44:60");
        headset.firmwareVersion = "1.01.00";
        // English voice guidance, version 1.02, on both sides.
        int[] guidance = {1, 10, 'V', 'G', '_', 'E', 'N', '_', '0', '1', '0', '2'};
        headset.put(LorvevelHeadset.sided(com.lorvevel.libbase.RaceCommand.constant.RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, 0), guidance);
        headset.put(LorvevelHeadset.sided(com.lorvevel.libbase.RaceCommand.constant.RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, 1), guidance);
        BluetoothDevice device = headset.bond();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DataStore store = new DataStore(host.app());
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
        store.setLogAgreed(true);
        store.setNickname(headset.address, "My headset");
        DeviceMmiConstants model = Constants.getDeviceModelLorvevel(headset.name).getModelId();
        store.setmodelID(headset.address, model.getInt());

        String tag = Constants.getFotaTagName(model);
        String image = "/fw/" + DeviceFotaConstants.getUrlModelName(model) + "/image.bin";
        StandInHttpsServer.digestRoute("/pinfo/" + tag + "/", HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2,
                ("<?xml version=\"1.0\"?><Info><Target name=\"BT\" ver=\"00020000\"><URI>"
                        + host.app().getString(R.string.url_app_xml) + image + "</URI></Target></Info>").getBytes(StandardCharsets.UTF_8));
        // The download: a 256-byte header that starts with the SHA-256 of the firmware after it.
        byte[] firmware = "1.02.00\nfirmware of the stand-in headset".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        bin.write(MessageDigest.getInstance("SHA-256").digest(firmware));
        bin.write(new byte[256 - 32]);
        bin.write(firmware);
        StandInHttpsServer.digestRoute("/fw/", HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2, bin.toByteArray());
        StandInServer.putFile("/change_log/en.xml", ("<?xml version=\"1.0\"?><Models><Model ModelType=\"" + tag
                + "\"><VersionInfo ver=\"00020000\"><str>Clearer calls</str></VersionInfo></Model></Models>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void await(BooleanSupplier condition, long millis)
    {
        assertTrue("timed out", host.runUntil(condition, millis));
    }

    private FirmwareUpdateDialogFragment offer(MainActivityZui main)
    {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
        {
            if (f instanceof FirmwareUpdateDialogFragment)
            {
                return (FirmwareUpdateDialogFragment) f;
            }
        }
        return null;
    }

    /**
     * The firmware push notification opens the app the LaunchByFwPushActivity way: it waits for the
     * headset's data and the update check, then the main screen offers the change log's text.
     */
    @Test
    public void aFirmwarePushOpensTheMainScreenWithTheOffer() throws Exception
    {
        new NotificationManager().dispFwUpdatePushNotification("New firmware", "Update your headset", null, "true");
        android.app.NotificationManager system = (android.app.NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(system).getAllNotifications().get(0).contentIntent.send();

        assertTrue(host.runUntil(LaunchByFwPushActivity.class, 5000) instanceof LaunchByFwPushActivity);
        Activity main = host.runUntil(MainActivityZui.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
        await(() -> offer((MainActivityZui) main) != null, 5000);
        assertEquals("Clearer calls", ((TextView) offer((MainActivityZui) main).getDialog().findViewById(R.id.updateInfo)).getText().toString().trim());
        assertFalse(StandInServer.received("/change_log/en.xml").isEmpty());
    }
}
