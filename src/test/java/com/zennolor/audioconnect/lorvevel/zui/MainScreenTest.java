package com.zennolor.audioconnect.lorvevel.zui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.zui.view.AboutAdaptiveAncActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.BatteryLevelOfTheChargingCradleZui;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.zui.WidgetBatteryStatus;
import com.zennolor.audioconnect.zui.WidgetSoundMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;
import standin.StandInServer;

/**
 * The main screen of a registered, connected headset. It is started with the intent that
 * StartupViewManager and BaseActivity.moveToConnectedView send once the headset data is read
 * (from the launcher, the start-up waits for the firmware update check, which the stand-in's
 * instant partner replies do not always start).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    /** The equalizer's real-time gain command. */
    private static final int REALTIME_PEQ = 0x0B02;
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private BluetoothA2dp a2dp;
    private MainActivityZui main;

    @Before
    public void setUp()
    {
        prepare(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
    }

    /** A user who agreed to everything and registered a connected headset of the given version and type. */
    private void prepare(Constants.UnitVersion version, Constants.HeadPhoneType type)
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        headset = LorvevelHeadset.of(version, type, "00:11:22:33:44:55");
        headset.firmwareVersion = "1.2.0";
        BluetoothDevice device = headset.bond();
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);

        // Offline: no server is asked about updates or notices.
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataStore store = new DataStore(host.app());
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
        store.setNickname(headset.address, "My headset");
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
    }

    /** What StartupViewManager does for a registered headset, then the intent it sends. */
    private void startMain()
    {
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi(headset.address);
        await(() -> Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getMediumDataAcquired().getValue()));
        mmi.afterGetMediumData();
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.address), true));
        Intent intent = new Intent(host.app(), MainActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("DEVICE_ADDRESS", headset.address);
        host.app().startActivity(intent);
        main = (MainActivityZui) host.runUntil(MainActivityZui.class, 5000);
        host.run(500);
    }

    private void await(BooleanSupplier condition)
    {
        assertTrue("timed out", host.runUntil(condition, 15000));
    }

    private String text(int id)
    {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsNicknameAndBothBatteries()
    {
        startMain();
        assertEquals("My headset", text(R.id.editNickName));
        assertEquals("80%", text(R.id.battery_l_text));
        assertEquals("70%", text(R.id.battery_r_text));
        // A pair of earpieces without a charging case battery (before unit version 3).
        assertEquals(View.VISIBLE, main.findViewById(R.id.earphoneTws).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.earphoneOvh).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.earphoneTwsCradle).getVisibility());
    }

    private void tab(int position)
    {
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.mainTabLayoutZui);
        tabs.getTabAt(position).select();
        host.run(1000);
    }

    private static void touch(View view, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void outsideControlAndItsLevelReachTheHeadsetAndItsChangesShow() throws Exception
    {
        startMain();
        tab(MainActivityZui.TAB_OUTSIDE_CONTROL);
        // The headset's noise cancelling is marked, and the circle shows its picture.
        View noiseCancel = main.findViewById(R.id.noise_cancel_button);
        View off = main.findViewById(R.id.off_button);
        View ambient = main.findViewById(R.id.ambient_sound_button);
        int chosen = AppHost.colour(noiseCancel);
        assertNotEquals(chosen, AppHost.colour(off));
        assertNotEquals(chosen, AppHost.colour(ambient));
        int noisePicture = picture(R.id.modeImage);
        AppHost.tap(ambient);
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL)[0] == 2);
        host.run(500);
        assertEquals(chosen, AppHost.colour(ambient));
        assertNotEquals(chosen, AppHost.colour(noiseCancel));
        int ambientPicture = picture(R.id.modeImage);
        assertNotEquals(noisePicture, ambientPicture);

        // A touch at the top of the level ring is the middle of the range.
        View ring = main.findViewById(R.id.circular_range_view);
        touch(ring, MotionEvent.ACTION_DOWN, ring.getWidth() / 2f, ring.getHeight() * 0.08f);
        touch(ring, MotionEvent.ACTION_UP, ring.getWidth() / 2f, ring.getHeight() * 0.08f);
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL)[2] == 50);
        assertEquals("50", text(R.id.range_text));

        // Switched on the headset itself: the screen follows.
        headset.switchOutsideCtrl(1, 3, 50);
        await(() -> main.findViewById(R.id.noise_cancel_button).isSelected());
        assertTrue(!main.findViewById(R.id.ambient_sound_button).isSelected());
        assertEquals(chosen, AppHost.colour(noiseCancel));
        assertNotEquals(chosen, AppHost.colour(ambient));
        assertEquals(noisePicture, picture(R.id.modeImage));

        // Off: its button is marked and the circle's picture is neither of the others.
        AppHost.tap(off);
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL)[0] == 0);
        host.run(500);
        assertEquals(chosen, AppHost.colour(off));
        assertNotEquals(chosen, AppHost.colour(noiseCancel));
        assertNotEquals(noisePicture, picture(R.id.modeImage));
        assertNotEquals(ambientPicture, picture(R.id.modeImage));
    }

    /** With adaptive noise cancelling (unit version 4), the chosen side of the on/off pair is marked; the info opens its page. */
    @Test
    public void adaptiveNoiseCancellingMarksItsChosenSideAndItsInfoOpensItsPage()
    {
        LorvevelHeadset.forgetAll();
        prepare(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS);
        startMain();
        tab(MainActivityZui.TAB_OUTSIDE_CONTROL);
        AppHost.tap(main.findViewById(R.id.tabOnButton));
        host.run(500);
        AppHost.marked(main, R.id.tabOnButtonImage, R.id.tabOffButtonImage);
        AppHost.tap(main.findViewById(R.id.tabOffButton));
        host.run(500);
        AppHost.marked(main, R.id.tabOffButtonImage, R.id.tabOnButtonImage);

        AppHost.tap(main.findViewById(R.id.detail_info));
        Activity page = host.runUntil(AboutAdaptiveAncActivityZui.class, 3000);
        assertTrue(String.valueOf(page), page instanceof AboutAdaptiveAncActivityZui);
    }

    /** The colour at the middle of the picture that an image view shows. */
    private int picture(int id)
    {
        return AppHost.centre(((ImageView) main.findViewById(id)).getDrawable());
    }

    @Test
    public void soundModeAndAnEqualizerBandReachTheHeadset()
    {
        startMain();
        tab(MainActivityZui.TAB_SOUND_MODE);
        View bass = main.findViewById(R.id.mode_bass);
        View custom = main.findViewById(R.id.mode_custom);
        AppHost.tap(bass);
        await(() -> headset.peqGroup == 1);
        // The chosen mode's box is marked; the mark moves to the next one chosen.
        await(bass::isSelected);
        int chosen = AppHost.colour(bass);
        assertNotEquals(chosen, AppHost.colour(custom));
        assertNotEquals(chosen, AppHost.colour(main.findViewById(R.id.mode_normal)));
        AppHost.tap(custom);
        await(() -> headset.peqGroup == 3);
        host.run(500);
        assertEquals(chosen, AppHost.colour(custom));
        assertNotEquals(chosen, AppHost.colour(bass));
        int before = headset.received.size();
        View band = main.findViewById(R.id.equalizer_100hz_level);
        touch(band, MotionEvent.ACTION_DOWN, band.getWidth() / 2f, band.getHeight() / 2f);
        touch(band, MotionEvent.ACTION_MOVE, band.getWidth() / 2f, band.getHeight() * 0.1f);
        touch(band, MotionEvent.ACTION_UP, band.getWidth() / 2f, band.getHeight() * 0.1f);
        // The dragged band goes out as a real-time equalizer command.
        await(() -> headset.receivedIds().subList(before, headset.received.size()).contains(REALTIME_PEQ));
    }

    /** In the custom mode on the sound mode tab, the 100 Hz band dragged up: a real-time equalizer command. */
    private void raiseACustomBand()
    {
        tab(MainActivityZui.TAB_SOUND_MODE);
        AppHost.tap(main.findViewById(R.id.mode_custom));
        await(() -> headset.peqGroup == 3);
        host.run(500);
        View band = main.findViewById(R.id.equalizer_100hz_level);
        touch(band, MotionEvent.ACTION_DOWN, band.getWidth() / 2f, band.getHeight() / 2f);
        touch(band, MotionEvent.ACTION_MOVE, band.getWidth() / 2f, band.getHeight() * 0.1f);
        touch(band, MotionEvent.ACTION_UP, band.getWidth() / 2f, band.getHeight() * 0.1f);
        await(() -> headset.receivedIds().contains(REALTIME_PEQ));
    }

    /** From unit version 3 the app hears of a failed real-time equalizer change; a mode can still be chosen. */
    @Test
    public void aModeIsSentAfterAFailedEqualizerChange()
    {
        LorvevelHeadset.forgetAll();
        prepare(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS);
        startMain();
        // The headset does not answer the change: the app gives it up as failed after its 6 s wait.
        headset.unanswered.add(REALTIME_PEQ);
        raiseACustomBand();
        host.run(7000);
        AppHost.tap(main.findViewById(R.id.mode_bass));
        await(() -> headset.peqGroup == 1);
    }

    /** A saved equalizer change waits 4 s before its mode is sent; a main screen ended meanwhile sends nothing. */
    @Test
    public void aSaveWaitOutlivingItsScreenEndsQuietly()
    {
        startMain();
        raiseACustomBand();
        host.run(500);
        // Another mode asks whether to keep the change: saved, the wait shows.
        AppHost.tap(main.findViewById(R.id.mode_bass));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.finish();
        host.run(5000);
        assertTrue(main.isDestroyed());
        assertEquals(3, headset.peqGroup);
    }

    @Test
    public void widgetsShowTheBatteryAndSwitchTheSoundMode()
    {
        startMain();
        AppWidgetManager widgets = AppWidgetManager.getInstance(host.app());
        int battery = shadowOf(widgets).createWidget(WidgetBatteryStatus.class, R.layout.widget_layout_battery_status);
        int sound = shadowOf(widgets).createWidget(WidgetSoundMode.class, R.layout.widget_layout_sound_mode);
        host.run(500);
        View batteryView = shadowOf(widgets).getViewFor(battery);
        assertEquals("80%", ((TextView) batteryView.findViewById(R.id.battery_l_text)).getText().toString());
        assertEquals("70%", ((TextView) batteryView.findViewById(R.id.battery_r_text)).getText().toString());

        // The sound mode widget's second slot is bass: its tap reaches the headset.
        assertEquals(0, headset.peqGroup);
        shadowOf(widgets).getViewFor(sound).findViewById(R.id.icon_sound_mode2).performClick();
        await(() -> headset.peqGroup == 1);
        // The widget marks the mode the headset has: after its own tap and after a choice on the tab.
        await(() -> marked(widgets, sound, R.id.back_sound_mode2));
        tab(MainActivityZui.TAB_SOUND_MODE);
        AppHost.tap(main.findViewById(R.id.mode_vocals));
        await(() -> marked(widgets, sound, R.id.back_sound_mode3) && !marked(widgets, sound, R.id.back_sound_mode2));
    }

    private static boolean marked(AppWidgetManager widgets, int widget, int slot)
    {
        ImageView back = shadowOf(widgets).getViewFor(widget).findViewById(slot);
        return shadowOf(back.getDrawable()).getCreatedFromResId() == R.drawable.base_selected_104px;
    }

    @Test
    public void anAgreedUsersHeadsetDataIsUploadedToTheServer()
    {
        StandInServer.clear();
        DataStore store = new DataStore(host.app());
        store.setLogAgreed(true);
        // The colour that registration (WelcomeActivityZui) stores with the nickname.
        store.setColor(headset.address, Constants.DeviceColor.BLACK);
        startMain();
        await(() -> !StandInServer.received("/year=").isEmpty());
        assertTrue(StandInServer.received("/year=").get(0).text().contains("\"device_id\": \"" + headset.address.replace(":", "")));
    }

    @Test
    public void aDroppedHeadsetLeadsBackToTheDeviceList()
    {
        startMain();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.address);
        shadowOf(a2dp).removeDevice(device);
        host.app().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        Activity next = host.runUntil(SelectDeviceActivityZui.class, 5000);
        assertTrue(String.valueOf(next), next instanceof SelectDeviceActivityZui);
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    /** From unit version 3, a model with a power button (Constants.hasTurnOffIcon) shows it. */
    @Test
    public void aConfirmedTurnOffSwitchesTheHeadsetOffAndTheDeviceListFollows()
    {
        LorvevelHeadset.forgetAll();
        prepare(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS);
        startMain();
        AppHost.tap(main.findViewById(R.id.turnOffButton));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_REQ_POWEROFF));
        Activity next = host.runUntil(SelectDeviceActivityZui.class, 5000);
        assertTrue(String.valueOf(next), next instanceof SelectDeviceActivityZui);
    }

    /** From unit version 3 the main screen shows the charging case's battery, and its info icon. */
    @Test
    public void theCaseBatteryInfoOpensTheCaseBatteryPage()
    {
        LorvevelHeadset.forgetAll();
        prepare(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS);
        startMain();
        AppHost.tap(main.findViewById(R.id.battery_info));
        Activity page = host.runUntil(BatteryLevelOfTheChargingCradleZui.class, 3000);
        assertTrue(String.valueOf(page), page instanceof BatteryLevelOfTheChargingCradleZui);
    }

    @Test
    public void anOverEarHeadsetShowsOneBatteryAndTheSoundModesOfItsVersion()
    {
        LorvevelHeadset.forgetAll();
        prepare(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.OVH);
        startMain();
        assertEquals(View.GONE, main.findViewById(R.id.earphoneTws).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.earphoneOvh).getVisibility());
        assertEquals("80%", text(R.id.battery_ovh_text));

        // Before unit version 3 there is no super bass; one custom mode, no direct mode.
        tab(MainActivityZui.TAB_SOUND_MODE);
        assertEquals(View.GONE, main.findViewById(R.id.mode_super_bass).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mode_normal).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mode_direct).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mode_custom2).getVisibility());
    }

    /** From the launcher, as the user starts the app. */
    @Test
    public void fromTheLauncherTheTabsAndTheBatteryShowAndASettingsRowOpensItsPage()
    {
        host.launch();
        main = (MainActivityZui) host.runUntil(MainActivityZui.class, 15000);
        host.run(500);
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.mainTabLayoutZui);
        assertTrue(tabs.getHeight() > 0);
        assertTrue(main.findViewById(R.id.battery_l_text).getGlobalVisibleRect(new Rect()));
        // The outside control's level follows a colon.
        assertTrue(AppHost.visibleTexts(main).stream().anyMatch(text -> text.matches(":\\d+%")));

        // The settings tab, then the device name row of its list.
        tabs.getTabAt(MainActivityZui.TAB_SETTINGS).view.performClick();
        host.run(1000);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container_zui);
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) tab.getChildFragmentManager().findFragmentByTag("settings");
        RecyclerView rows = list.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) rows.getAdapter())
                .getPreferenceAdapterPosition(list.findPreference(main.getString(R.string.pref_key_device_name_zui)));
        rows.scrollToPosition(position);
        host.run(100);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity page = host.runUntil(SettingBaseActivityZui.class, 3000);
        assertTrue(String.valueOf(page), page instanceof SettingBaseActivityZui);
        assertEquals(R.string.pref_key_device_name_zui, page.getIntent().getIntExtra("PREFERENCE_KEY", 0));
    }
}
