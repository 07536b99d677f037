package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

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
import com.zennolor.audioconnect.util.HttpDigestAuth;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;
import standin.StandInHttpsServer;
import standin.StandInServer;

/**
 * A user who agreed to everything (logs too) with a registered, connected over-head headset on
 * firmware 1.01.00; the servers hold 1.02.00 and its change log, so the main screen offers it.
 */
abstract class FirmwareOfferTestBase
{
    protected final AppHost host = new AppHost();
    protected LorvevelHeadset headset;
    private final String address;

    /**
     * Each subclass passes its own address, so the headset built in setUp differs per test class.
     */
    FirmwareOfferTestBase(String address)
    {
        this.address = address;
    }

    @After
    public void forgetTheLink()
    {
        DeviceManager.getInstance().clearDeviceMmi();
    }

    @Before
    public void setUp() throws Exception
    {
        StandInHttpsServer.clear();
        StandInServer.clear();
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.OVH, address);
        headset.firmwareVersion = "1.01.00";
        BluetoothDevice device = headset.bond();
        // A shadow A2DP proxy that reports the bonded device as connected stands in for the system
        // profile service the app queries.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // With notification permission, EULA, privacy policy and log consent all recorded, startup
        // goes straight to the main screen. The model ID also marks the headset as registered.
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
        // Version 00020000 in the XML is newer than the headset's 1.01.00, which the app reports
        // as 00010000, so an offer follows.
        StandInHttpsServer.digestRoute("/pinfo/" + tag + "/", HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2,
                ("<?xml version=\"1.0\"?><Info><Target name=\"BT\" ver=\"00020000\"><URI>"
                        + host.app().getString(R.string.url_app_xml) + image + "</URI></Target></Info>").getBytes(StandardCharsets.UTF_8));
        // The download: a 256-byte header that starts with the SHA-256 of the firmware after it.
        byte[] firmware = "1.02.00\nfirmware of the stand-in headset".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        // The 256-byte header is the 32-byte digest plus 224 zero bytes. The transfer test expects
        // the headset to end up with only the firmware bytes after it.
        bin.write(MessageDigest.getInstance("SHA-256").digest(firmware));
        bin.write(new byte[256 - 32]);
        bin.write(firmware);
        StandInHttpsServer.digestRoute("/fw/", HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2, bin.toByteArray());
        // The change log goes to the plain server, keyed by the model's FOTA tag and the same
        // version 00020000. Its text "Clearer calls" is what the offer dialog shows.
        StandInServer.putFile("/change_log/en.xml", ("<?xml version=\"1.0\"?><Models><Model ModelType=\"" + tag
                + "\"><VersionInfo ver=\"00020000\"><str>Clearer calls</str></VersionInfo></Model></Models>")
                .getBytes(StandardCharsets.UTF_8));
    }

    protected void await(BooleanSupplier condition, long millis)
    {
        // Fails the test with "timed out" if the condition is still false after the given
        // milliseconds of host time.
        assertTrue("timed out", host.runUntil(condition, millis));
    }

    /** The main screen's firmware update offer, when it shows. */
    protected static FirmwareUpdateDialogFragment offer(Activity main)
    {
        // The activity must be a MainActivityZui, or the cast throws. Returning null while no
        // offer fragment is attached lets await keep polling.
        for (Fragment f : ((MainActivityZui) main).getSupportFragmentManager().getFragments())
        {
            if (f instanceof FirmwareUpdateDialogFragment)
            {
                return (FirmwareUpdateDialogFragment) f;
            }
        }
        return null;
    }
}
