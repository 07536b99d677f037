/*
 * Links a VERSION1 true wireless headset through DeviceManager.createInstance and checks what the
 * link reads from it. The mmi that DeviceManager then holds must be a DeviceMmiLorvevel. After
 * waiting for the outside control and both batteries, the test checks the model ID, the battery
 * values and the outside control mode and level.
 */
package com.zennolor.audioconnect.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel;
import com.zennolor.audioconnect.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** A VERSION1 headset: DeviceManager, DeviceMmiLorvevel and the SDK's older layout. */
@RunWith(RobolectricTestRunner.class)
public class Version1ConnectionTest
{
    private final AppHost host = new AppHost();

    @Test
    public void mainScreenDataArrive()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // battery[0] and battery[1] are read back as left 60 and right 40.
        LorvevelHeadset headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION1, Constants.HeadPhoneType.TWS, "00:11:22:33:44:01");
        headset.battery[0] = 60;
        headset.battery[1] = 40;
        // The test expects this reply to be read as ambient mode with an ambient level of 7.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 2, 5, 7);
        headset.bond();

        // Creates the link straight away; the address has no stored model ID and no A2DP proxy.
        DeviceManager.getInstance().createInstance(headset.address);
        // The phone's main thread runs on at once (the app clears the main screen's data there
        // before the first replies come).
        shadowOf(Looper.getMainLooper()).idle();
        // getDeviceMmi without an address returns the mmi just created for the headset.
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi();
        assertTrue(mmi instanceof DeviceMmiLorvevel);
        // Waits until the outside control has a mode other than OUTSIDE_CTRL_UNSET and both
        // battery values are at least 0.
        await(() -> mmi.getOutsideCtrl().getValue() != null
                && mmi.getOutsideCtrl().getValue().getNowMode() != DeviceMmiConstants.OUTSIDE_CTRL_UNSET
                && mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue() >= 0
                && mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue() >= 0);

        assertEquals(Constants.getDeviceModelLorvevel(headset.name).getModelId(), mmi.getModelId().getValue());
        assertEquals(Integer.valueOf(60), mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue());
        assertEquals(Integer.valueOf(40), mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue());
        assertEquals(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, mmi.getOutsideCtrl().getValue().getNowMode());
        assertEquals(Integer.valueOf(7), mmi.getOutsideCtrl().getValue().getAmbientLevel());
    }

    /**
     * Fails with "timed out" when runUntil reports that the condition did not hold within 15000.
     */
    private void await(BooleanSupplier condition)
    {
        assertTrue("timed out", host.runUntil(condition, 15000));
    }
}
