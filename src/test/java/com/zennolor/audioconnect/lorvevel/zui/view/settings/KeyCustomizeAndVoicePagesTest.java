package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** Key customizing and the voice pages, opened as the settings tab opens them, against a connected stand-in headset. */
@RunWith(RobolectricTestRunner.class)
public class KeyCustomizeAndVoicePagesTest
{
    private static final String ADDRESS = "00:11:22:33:44:67";
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;

    /** A TWS headset of the given version whose model-id reply carries these capability bytes. */
    private LorvevelHeadset headset(Constants.UnitVersion version, int capability1, int capability2)
    {
        headset = LorvevelHeadset.of(version, Constants.HeadPhoneType.TWS, ADDRESS);
        headset.firmwareVersion = "1.0.0";
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        return headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, capability1, capability2);
    }

    /** An agreed user whose registered headset is connected and selected, as after the main screen. */
    private void connect()
    {
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DataStore store = new DataStore(host.app());
        store.setEulaAgreed(true);
        store.setmodelID(ADDRESS, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        BluetoothDevice device = headset.bond();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(device, true));
        BooleanSupplier startUpData = () -> mmi.getOutsideCtrl().getValue() != null && mmi.getOutsideCtrl().getValue().getNowMode() != null
                && mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue() >= 0;
        // The stand-in's link now and then stalls during the start-up reads: then the app connects again.
        for (int attempt = 0; attempt < 2 && (mmi == null || !startUpData.getAsBoolean()); attempt++)
        {
            DeviceManager.getInstance().clearDeviceMmi();
            DeviceManager.getInstance().createInstance(ADDRESS);
            mmi = DeviceManager.getInstance().getDeviceMmi();
            waitFor(startUpData, 15000);
        }
        assertTrue("timed out", startUpData.getAsBoolean());
        // As BaseActivity.moveToConnectedView does: the rest of the data once the first part is in.
        mmi.afterGetMediumData();
        await(() -> mmi.getAutoPwroff().getValue() != null && mmi.getAutoPwroff().getValue().getNowMode() != null);
    }

    @After
    public void disconnect()
    {
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceManager.getInstance().clearSelectBluetoohDevice();
        LorvevelHeadset.forgetAll();
    }

    private void waitFor(BooleanSupplier condition, long millis)
    {
        for (int t = 0; t < millis && !condition.getAsBoolean(); t += 100)
        {
            host.run(100);
        }
    }

    private void await(BooleanSupplier condition)
    {
        waitFor(condition, 20000);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens a page with the intent that SettingsPreferenceFragmentZui.startSettingActivity sends. */
    private Activity open(int prefKey)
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

    /** The stand-in's key map of one earpiece: music single, double, triple, long; then the call maps. */
    private static int[] keymap(int side, int singleTap)
    {
        return new int[] {side, singleTap, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    private static View withDescription(View view, String description)
    {
        if (description.contentEquals(String.valueOf(view.getContentDescription())))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = withDescription(((ViewGroup) view).getChildAt(i), description);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void keyCustomizeShowsEachSidesAssignmentAndSendsAChange()
    {
        // Capability byte 1: key enable (0x10) and key customize (0x20) settings.
        headset(Constants.UnitVersion.VERSION2, 0x30, 0).put(RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE, 1)
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0), keymap(0, KeyCustomizeManager.KeyMapping.KEY_MAPPING_START_STOP.getValue()))
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 1), keymap(1, KeyCustomizeManager.KeyMapping.KEY_MAPPING_VOLUME_UP.getValue()));
        connect();
        // As SettingsPreferenceFragmentZui.gotoKeyCustomize opens it.
        Intent intent = new Intent(host.app(), KeyCustomizeActivityZui.class);
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity page = host.runUntil(KeyCustomizeActivityZui.class, 3000);
        host.run(1000);
        View left = page.findViewById(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getViewId());
        View right = page.findViewById(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId());
        String feed = page.getString(KeyCustomizeManager.GeneralOperationSingleTap.FEED_MUSIC.getTextStringId());
        assertTrue(left.getContentDescription().toString().endsWith(page.getString(KeyCustomizeManager.GeneralOperationSingleTap.START_STOP.getTextStringId())));
        assertTrue(right.getContentDescription().toString().endsWith(page.getString(KeyCustomizeManager.GeneralOperationSingleTap.VOLUME_LOUD.getTextStringId())));

        // The right single tap opens the function list; the chosen function is saved with the decision button.
        right.performClick();
        host.run(300);
        ((View) withDescription(page.findViewById(R.id.functionLayout), feed).getParent()).performClick();
        host.run(300);
        System.out.println(AppHost.visibleTexts(page));
        page.findViewById(R.id.buttonSettingDecision).performClick();
        await(() -> headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 1))[1]
                == KeyCustomizeManager.KeyMapping.KEY_MAPPING_SONG_FEED.getValue());
        host.run(1000);
        System.out.println(AppHost.visibleTexts(page));
        assertEquals(KeyCustomizeManager.KeyMapping.KEY_MAPPING_START_STOP.getValue(),
                headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0))[1]);
        right = page.findViewById(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId());
        System.out.println("RIGHT " + right.getContentDescription() + " shown " + right.isShown());
        assertTrue(right.isShown() && right.getContentDescription().toString().endsWith(feed));
    }
}
