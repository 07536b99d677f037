/*
 * Checks that the older main screen and the older power-on screen, started with the intents the
 * older screens use, end on MainActivityZui. Each test grants the Bluetooth and notification
 * permissions, enables the default adapter, and adds a LorvevelHeadset to the A2DP proxy as
 * connected. It also clears the active network and stores a nickname and model ID under the
 * headset's address before starting the screen. The first test reads the headset's data and
 * selects the device itself; the second leaves that to PowerOnActivity after its next button is
 * clicked. Both move time on through host.run and host.runUntil, and read fronts to see which
 * screen came to the front first.
 */
package com.zennolor.audioconnect.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.ui.view.MainActivity;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.view.PowerOnActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.LorvevelHeadset;

/** Older screens that hand over to their Zui successors. */
@RunWith(RobolectricTestRunner.class)
public class OlderHandOverTest
{
    /**
     * Gets each activity that the AppHost passes to onFront, in the order they come, so
     * fronts.get(0) is the first screen reported.
     */
    private final List<Activity> fronts = new ArrayList<>();
    private final AppHost host = new AppHost()
    {
        @Override
        protected void onFront(Activity activity)
        {
            fronts.add(activity);
        }
    };

    /**
     * The older main screen, opened as the older device list and power-on screen open it once the
     * headset's data are read (the firmware just updated), hands over to the Zui main screen.
     */
    @Test
    public void olderMainScreenHandsOverWithTheAddressAndTheUpdateFlag()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The VERSION1 headset's battery[0] of 55 is what the Zui screen's left battery text must
        // show at the end, as "55%".
        LorvevelHeadset headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION1, Constants.HeadPhoneType.TWS, "00:11:22:33:44:31");
        headset.battery[0] = 55;
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        // bond() returns the BluetoothDevice that the A2DP proxy then reports as STATE_CONNECTED.
        shadowOf(a2dp).addDevice(headset.bond(), BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataStore store = new DataStore(host.app());
        store.setNickname(headset.address, "Old buds");
        // The stored model ID is the one Constants looks up from the headset's name, so the
        // address counts as a registered headset.
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi(headset.address);
        // At most 150 rounds of host.run(100) (t = 0, 100, … 14900), ending early once medium data
        // are acquired. Boolean.TRUE.equals treats a null value as not yet acquired. The loop does
        // not fail when time runs out.
        for (int t = 0; t < 15000 && !Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getMediumDataAcquired().getValue()); t += 100)
        {
            host.run(100);
        }
        // The test itself calls afterGetMediumData so that reading moves on past the medium data.
        mmi.afterGetMediumData();
        // The connected headset becomes the selected device before the older main screen is
        // opened.
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(adapter.getRemoteDevice(headset.address), true));

        Intent intent = new Intent(host.app(), MainActivity.class);
        intent.putExtra("DEVICE_ADDRESS", headset.address);
        intent.putExtra("DEVICE_UPDATED", true);
        // The clearing flags start the older main screen in a fresh task, as the older screens do
        // after a firmware update.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        host.app().startActivity(intent);
        // The message String.valueOf(next) shows what came to the front instead, or "null", if the
        // Zui screen is not reached within 5000.
        Activity next = host.runUntil(MainActivityZui.class, 5000);
        assertTrue(String.valueOf(next), next instanceof MainActivityZui);
        // The older MainActivity came to the front first and is finishing, so it handed over and
        // did not stay.
        assertTrue(fronts.get(0) instanceof MainActivity && fronts.get(0).isFinishing());
        assertEquals(headset.address, next.getIntent().getStringExtra("DEVICE_ADDRESS"));
        assertTrue(next.getIntent().getBooleanExtra("DEVICE_UPDATED", false));
        // Gives the Zui screen time to show the battery values it was handed.
        host.run(1000);
        assertEquals("55%", ((TextView) next.findViewById(R.id.battery_l_text)).getText().toString());
    }

    /**
     * The older power-on screen, opened as the older device list opens it for a registered true
     * wireless headset that is connected, waits for the headset's data and goes on to the main
     * screen.
     */
    @Test
    public void olderPowerOnScreenConnectsATrueWirelessHeadset()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A VERSION2 headset. Nothing is selected in DeviceManager here, so the power-on screen
        // has to start the link itself.
        LorvevelHeadset headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:32");
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(headset.bond(), BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataStore store = new DataStore(host.app());
        store.setNickname(headset.address, "Old buds");
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());

        Intent intent = new Intent(host.app(), PowerOnActivity.class);
        intent.putExtra("DEVICE_ADDRESS", headset.address);
        intent.putExtra("DEVICE_NAME", headset.name);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.putExtra("DATA_EXISTS", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity powerOn = host.runUntil(PowerOnActivity.class, 2000);
        powerOn.findViewById(R.id.buttonPowerOnNext).performClick();
        // Connected already: the screen waits for the headset's data, with no failure shown.
        DeviceMmi mmi = null;
        // At most 50 rounds of host.run(100). The mmi is fetched again after each round because
        // the power-on screen creates it, and the null check comes first so no method is called on
        // a null mmi.
        for (int t = 0; t < 5000 && (mmi == null || !Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getMediumDataAcquired().getValue())); t += 100)
        {
            host.run(100);
            mmi = DeviceManager.getInstance().getDeviceMmi();
        }
        // The private field connectingAlertDialog, read through reflection, is still null, so no
        // connecting dialog was created.
        assertNull(ReflectionHelpers.getField(powerOn, "connectingAlertDialog"));
        // As in the test above, the medium data are followed by the rest.
        mmi.afterGetMediumData();
        Activity next = host.runUntil(MainActivityZui.class, 10000);
        assertTrue(String.valueOf(next), next instanceof MainActivityZui);
        assertTrue(String.valueOf(fronts), fronts.stream().anyMatch(a -> a instanceof MainActivity));
        // The device that DeviceManager now holds has the headset's address.
        assertEquals(headset.address, DeviceManager.getInstance().getDeviceMmiBDAddress());
    }
}
