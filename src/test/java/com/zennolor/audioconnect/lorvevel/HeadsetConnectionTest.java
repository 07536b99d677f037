package com.zennolor.audioconnect.lorvevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.liblinker.transport.H4Transport;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.manager.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** The link to a "lorvevel" headset: DeviceManager, the DeviceMmi of its version and the SDK. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetConnectionTest
{
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;

    @Before
    public void connect()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // An address of its own: the device objects that other test classes left on theirs hear nothing here.
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:57");
        headset.bond();

        DeviceManager.getInstance().createInstance(headset.address);
        mmi = DeviceManager.getInstance().getDeviceMmi();
        await(() -> mmi.getOutsideCtrl().getValue() != null
                && mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue() >= 0
                && mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue() >= 0);
    }

    private void await(BooleanSupplier condition)
    {
        assertTrue("timed out", host.runUntil(condition, 15000));
    }

    @Test
    public void startUpDataReachesTheDeviceMmi()
    {
        assertEquals(Constants.getDeviceModelLorvevel(headset.name).getModelId(), mmi.getModelId().getValue());
        assertEquals(Integer.valueOf(80), mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue());
        assertEquals(Integer.valueOf(70), mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue());
        OutsideCtrl ctrl = mmi.getOutsideCtrl().getValue();
        assertEquals(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, ctrl.getNowMode());
        assertEquals(Integer.valueOf(10), ctrl.getNoiseCancelLevel());
    }

    @Test
    public void outsideControlGoesToTheHeadsetAndComesBack() throws Exception
    {
        mmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, 5, 7);
        await(() -> mmi.getOutsideCtrl().getValue().getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
        assertArrayEquals(new byte[] {2, 5, 7}, headset.get(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL));
        assertEquals(Integer.valueOf(7), mmi.getOutsideCtrl().getValue().getAmbientLevel());

        // A change made on the headset itself is pushed to the app.
        headset.switchOutsideCtrl(1, 3, 7);
        await(() -> mmi.getOutsideCtrl().getValue().getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
        assertEquals(Integer.valueOf(3), mmi.getOutsideCtrl().getValue().getNoiseCancelLevel());
    }

    @Test
    public void modelIdReplyAfterAModeChangeRestartPostsNoServiceNotification()
    {
        // Find me is on, so a model ID reply of a fresh connection posts the service notification.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        DataStore dataStore = new DataStore(host.app());
        dataStore.setSerachEnabled(true);
        // The phone's audio link to the headset stays up: the SDK reconnects once the headset is back.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.address), BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // As the app does before a setting that restarts the headset.
        dataStore.setModeChanging(true);
        int asked = Collections.frequency(headset.receivedIds(), RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID);
        headset.restart();
        // The model ID is asked again, and its reply has been handled.
        await(() -> Collections.frequency(headset.receivedIds(), RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID) > asked
                && !mmi.getIsModeChanging());
        NotificationManager notifications = host.app().getSystemService(NotificationManager.class);
        assertNull(shadowOf(notifications).getNotification(Constants.NotificationId.SERVICE_NOTIFICATION_ID.getNotificationId()));
    }

    @Test
    public void framesAreRebuiltFromTheByteStreamByTheirLength()
    {
        H4Transport transport = new H4Transport();
        byte[] a = {0x05, 0x5B, 0x03, 0x00, 0x0A, 0x00, 0x00};
        byte[] b = {0x05, 0x5D, 0x02, 0x00, 0x0A, 0x00};
        // Split: nothing until the frame is whole.
        assertTrue(transport.unpack(new byte[] {0x05, 0x5B, 0x03}).isEmpty());
        List<byte[]> frames = transport.unpack(new byte[] {0x00, 0x0A, 0x00, 0x00});
        assertEquals(1, frames.size());
        assertArrayEquals(a, frames.get(0));
        // Joined: two frames in one read, after a stray byte.
        byte[] joined = new byte[1 + a.length + b.length];
        joined[0] = 0x7F;
        System.arraycopy(a, 0, joined, 1, a.length);
        System.arraycopy(b, 0, joined, 1 + a.length, b.length);
        frames = transport.unpack(joined);
        assertEquals(2, frames.size());
        assertArrayEquals(b, frames.get(1));
        // A length longer than what came holds the frame until the rest arrives.
        assertTrue(transport.unpack(new byte[] {0x05, 0x5B, 0x09, 0x00, 0x0A, 0x00}).isEmpty());
        assertEquals(1, transport.unpack(new byte[] {1, 2, 3, 4, 5, 6, 7}).size());
    }
}
