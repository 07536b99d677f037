package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.HttpDigestAuth;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.LorvevelHeadset;
import standin.StandInHttpsServer;

/** The firmware check of a connected headset against the firmware server (digest auth). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckTest
{
    private final AppHost host = new AppHost();

    /** The next test class starts without this one's headset link. */
    @After
    public void forgetTheLink()
    {
        // Clears the link on the current instance before the singleton is dropped, so the next
        // getInstance builds a new manager with no MMI held.
        DeviceManager.getInstance().clearDeviceMmi();
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        ReflectionHelpers.setStaticField(GPSManager.class, "gpsManager", null);
    }
    /**
     * Shared across tests so each one gets its own address: the first test uses 02:11:22:33:44:51,
     * the second 02:11:22:33:44:52, and so on.
     */
    private static int run;
    private LorvevelHeadset headset;
    private DeviceMmiConstants model;
    private String image;
    private String tag;

    @Before
    public void setUp()
    {
        // Drops the routes and request log of the previous test; every test registers its own
        // routes through serve.
        StandInHttpsServer.clear();
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        // The Bluetooth permissions and an enabled shadow adapter let the app's connection path
        // run under Robolectric.
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.OVH, "02:11:22:33:44:5" + (++run));
        // The User-Agent the app sends for this version must end in " BT_00010000". The tests
        // serve 00020000 as newer and 00010000 as the same version.
        headset.firmwareVersion = "1.01.00";
        // The model comes from the headset's advertised name, so tag and image change with the
        // headset type built above.
        model = Constants.getDeviceModelLorvevel(headset.name).getModelId();
        image = "/fw/" + DeviceFotaConstants.getUrlModelName(model) + "/image.bin";
        tag = "/pinfo/" + Constants.getFotaTagName(model) + "/";
    }

    /**
     * The server's version XML names the image of the headset's model; both need the account's
     * digest. The image is a 256-byte header, starting with the SHA-256 of the firmware, then the
     * firmware (a corrupt one does not match its hash).
     */
    private void serve(String serverVersion, String password, boolean corrupt) throws Exception
    {
        StandInHttpsServer.digestRoute(tag, HttpDigestAuth.USER_ID_VERSION2, password,
                ("<?xml version=\"1.0\"?><Info><Target name=\"BT\" ver=\"" + serverVersion + "\"><URI>"
                        + host.app().getString(com.zennolor.audioconnect.R.string.url_app_xml) + image + "</URI></Target></Info>")
                        .getBytes(StandardCharsets.UTF_8));
        // The firmware body is 1024 zero bytes, and its SHA-256 is taken while the body is still
        // all zeros.
        byte[] body = new byte[1024];
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        bin.write(MessageDigest.getInstance("SHA-256").digest(body));
        bin.write(new byte[256 - 32]);
        // The byte is set only after hashing, so with corrupt=true the body no longer matches the
        // header's digest; with false it stays 0 and matches.
        body[7] = (byte) (corrupt ? 1 : 0);
        // The image is 32 digest bytes plus 224 zero bytes (the 256-byte header), then the
        // 1024-byte body: 1280 bytes in all.
        bin.write(body);
        // Registered under "/fw/", the prefix the image path starts with.
        StandInHttpsServer.digestRoute("/fw/", HttpDigestAuth.USER_ID_VERSION2, password, bin.toByteArray());
    }

    /** The device list selects the headset, then the app connects it and asks the server. */
    private DeviceMmi connect()
    {
        // The device is marked as selected before createInstance, as the device list would leave
        // it.
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(headset.bond(), true));
        DeviceManager.getInstance().createInstance(headset.address);
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi();
        // Polls in 100 ms steps for up to 15000 ms until the version request appears in the log.
        // The extra 3000 ms afterwards leaves time for the image download and its hash check.
        for (int t = 0; t < 15000 && !StandInHttpsServer.received.contains("GET " + tag); t += 100)
        {
            host.run(100);
        }
        host.run(3000);
        return mmi;
    }

    private DeviceMmi checkAgainst(String serverVersion, String password) throws Exception
    {
        serve(serverVersion, password, false);
        return connect();
    }

    @Test
    public void aNewerFirmwareIsDownloadedAndOffered() throws Exception
    {
        // 00020000 is above the headset's 00010000, so the image is fetched, stored for the model
        // and offered for transfer.
        DeviceMmi mmi = checkAgainst("00020000", HttpDigestAuth.PASSWORD_VERSION2);
        assertTrue(StandInHttpsServer.lastAuthorizedHeaders.getFirst("User-Agent").endsWith(" BT_00010000"));
        assertEquals(StandInHttpsServer.received.toString(), Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId(), mmi.getFwState().getValue());
        assertTrue(StandInHttpsServer.received.contains("GET " + image));
        assertTrue(DeviceManager.getInstance().isBinExists(model));
    }

    @Test
    public void theSameFirmwareIsNotOffered() throws Exception
    {
        // An equal version counts as latest, so the app must not request the image at all.
        DeviceMmi mmi = checkAgainst("00010000", HttpDigestAuth.PASSWORD_VERSION2);
        assertEquals(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId(), mmi.getFwState().getValue());
        assertTrue(StandInHttpsServer.received.toString(), !StandInHttpsServer.received.contains("GET " + image));
    }

    @Test
    public void aWrongDigestGetsNoFirmware() throws Exception
    {
        // Same newer version as the first test, but every request fails the digest, so the state
        // stays latest.
        DeviceMmi mmi = checkAgainst("00020000", "another-pass");
        assertEquals(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId(), mmi.getFwState().getValue());
        // Asked and refused: no request passed the digest check, and no image was fetched.
        assertTrue(StandInHttpsServer.received.contains("GET " + tag));
        assertNull(StandInHttpsServer.lastAuthorizedHeaders);
        assertFalse(StandInHttpsServer.received.contains("GET " + image));
    }

    /** The server drops the connection: nothing is offered and today's check is not recorded. */
    @Test
    public void aServerThatIsDownLeavesTheCheckForLater() throws Exception
    {
        serve("00020000", HttpDigestAuth.PASSWORD_VERSION2, false);
        // Replaces the digest route for the version path with one that closes the exchange without
        // answering, while the image route stays in place.
        StandInHttpsServer.route(tag, exchange -> exchange.close());
        DeviceMmi mmi = connect();
        assertFalse(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId().equals(mmi.getFwState().getValue()));
        assertFalse(StandInHttpsServer.received.contains("GET " + image));
        // An empty last-access date means no successful check was recorded for the model.
        assertEquals("", new DataStore(host.app()).getFotaLastAccessDate(model));
    }

    /** A download that does not match its hash is deleted and the check starts over next time. */
    @Test
    public void aCorruptDownloadIsDroppedAndNotOffered() throws Exception
    {
        // The header's hash is for the all-zero body, but the served body has byte 7 set.
        serve("00020000", HttpDigestAuth.PASSWORD_VERSION2, true);
        DeviceMmi mmi = connect();
        assertTrue(StandInHttpsServer.received.contains("GET " + image));
        assertEquals(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId(), mmi.getFwState().getValue());
        assertFalse(DeviceManager.getInstance().isBinExists(model));
        assertEquals("", new DataStore(host.app()).getFotaLastAccessDate(model));
    }

    /** A download cut short, without even its 256-byte header, is dropped as a corrupt one is. */
    @Test
    public void aTruncatedDownloadIsDroppedAndNotOffered() throws Exception
    {
        serve("00020000", HttpDigestAuth.PASSWORD_VERSION2, false);
        // Re-registers "/fw/" with 100 bytes, fewer than the 256-byte header alone.
        StandInHttpsServer.digestRoute("/fw/", HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2, new byte[100]);
        DeviceMmi mmi = connect();
        assertTrue(StandInHttpsServer.received.contains("GET " + image));
        assertEquals(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId(), mmi.getFwState().getValue());
        assertFalse(DeviceManager.getInstance().isBinExists(model));
        assertEquals("", new DataStore(host.app()).getFotaLastAccessDate(model));
    }
}
