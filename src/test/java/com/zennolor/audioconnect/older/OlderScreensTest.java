/*
 * Drives the older screens reached from TransitionHelper.gotoSelectConnectionActivity, and the
 * older settings screen. Before each test, Bluetooth is enabled, BLUETOOTH_CONNECT and
 * BLUETOOTH_SCAN are granted, and a plain Activity is built for the call to leave from. Whether
 * ACCESS_COARSE_LOCATION is granted decides the next screen. With it, SelectDeviceActivity comes
 * and hands over to SelectDeviceActivityZui; without it, CheckPermissionActivity comes and its
 * location box and About button are driven. The settings tests first use openSettings to connect,
 * read and select a headset, then recreate the screen through host.recreateFront. fronts, filled
 * by the onFront override, gives the order in which screens came to the front.
 */
package com.zennolor.audioconnect.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.gaia.util.TransitionHelper;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.GoogleSetupDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.SettingsActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.SettingsPreferenceFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.AboutPermissionActivity;
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.LorvevelHeadset;

/**
 * The older screens that the program still reaches: the gaia screens leave through
 * TransitionHelper.gotoSelectConnectionActivity to the older device list, or to the older
 * permission check when a permission is missing. And the older settings screen, opened as the
 * older main screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest
{
    /** Every screen that came to the front, in order. */
    private final List<Activity> fronts = new ArrayList<>();
    /**
     * The overridden onFront appends each activity it receives to fronts.
     */
    private final AppHost host = new AppHost()
    {
        @Override
        protected void onFront(Activity activity)
        {
            fronts.add(activity);
        }
    };
    /** The gaia screen that leaves to the device selection. */
    private Activity gaiaScreen;

    @Before
    public void phone()
    {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // setup() takes the plain Activity through create, start and resume, so it can start the
        // next screen.
        gaiaScreen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void selectDeviceHandsOverToItsSuccessor()
    {
        // Location is granted here, so the transition skips the permission check and goes to the
        // device list.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TransitionHelper.INSTANCE.gotoSelectConnectionActivity(gaiaScreen, true);
        Activity next = host.runUntil(SelectDeviceActivityZui.class, 3000);
        assertTrue(String.valueOf(next), next instanceof SelectDeviceActivityZui);
        Activity old = fronts.get(0);
        assertTrue(String.valueOf(old), old instanceof SelectDeviceActivity);
        assertTrue(old.isFinishing());
        // The default of true makes this pass only when the extra is present and false.
        assertFalse(next.getIntent().getBooleanExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.HOME", true));
    }

    @Test
    public void checkPermissionAsksForTheMissingPermissionThenMovesOn()
    {
        // Location is not granted in this test, so the transition first shows
        // CheckPermissionActivity.
        TransitionHelper.INSTANCE.gotoSelectConnectionActivity(gaiaScreen, true);
        Activity check = host.run(100);
        assertTrue(String.valueOf(check), check instanceof CheckPermissionActivity);
        CheckBox bluetooth = check.findViewById(R.id.checkBoxBluetoothOn);
        CheckBox location = check.findViewById(R.id.checkBoxLocationAllow);
        // The boxes show the current state: Bluetooth is on, location is not yet granted.
        assertTrue(bluetooth.isChecked());
        assertFalse(location.isChecked());

        // The user taps the location box, reads the notice and lets the system ask.
        tap(location);
        // The dialog shown by the tap is the notice; its positive button leads to the system
        // request.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queue lets the permission request be made before
        // answerPermissionRequest reads it.
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissionRequest(check);

        Activity next = host.runUntil(SelectModelActivity.class, 3000);
        assertTrue(String.valueOf(next), next instanceof SelectModelActivity);
        // Once the grant is reported back, the location box is checked and the check screen
        // finishes on its way to SelectModelActivity.
        assertTrue(location.isChecked());
        assertTrue(check.isFinishing());
    }

    @Test
    public void aboutPermissionExplainsThenClosesOnceAllIsGranted()
    {
        TransitionHelper.INSTANCE.gotoSelectConnectionActivity(gaiaScreen, true);
        Activity check = host.run(100);
        AppHost.tap(check.findViewById(R.id.buttonAboutPermission));
        Activity about = host.runUntil(AboutPermissionActivity.class, 1000);
        assertTrue(String.valueOf(about), about instanceof AboutPermissionActivity);
        // The About screen shows the label_about_permissions text and stays open while location is
        // still missing.
        assertTrue(AppHost.visibleTexts(about).contains(about.getString(R.string.label_about_permissions)));
        assertFalse(about.isFinishing());

        // The user grants the permission in the system settings and comes back: the screen closes.
        host.app().startActivity(new Intent(host.app(), Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The activity just started with NEW_TASK plays the system settings that the user visits.
        Activity settings = host.run(100);
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting while away and then finishing the settings activity brings the About screen
        // back, and it closes once all is granted.
        settings.finish();
        host.run(100);
        assertTrue(about.isFinishing());
    }

    @Test
    public void aRecreatedSettingsScreenKeepsItsPage()
    {
        // openSettings connects, reads and selects this VERSION2 headset and returns the open
        // SettingsActivity.
        openSettings(LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:41"));
        // The system recreates the screen (a rotation): the headset is still selected, the page stays.
        Activity settings = host.recreateFront();
        host.run(500);
        // recreateFront returned the new instance, which must still be the front and not
        // finishing.
        assertTrue(String.valueOf(host.front()), host.front() == settings && !settings.isFinishing());
        // No older device list came to the front, so the recreated screen did not fall back to
        // device selection.
        assertTrue(String.valueOf(fronts), fronts.stream().noneMatch(screen -> screen instanceof SelectDeviceActivity));
        assertTrue(((FragmentActivity) settings).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_container) instanceof SettingsPreferenceFragment);
    }

    @Test
    public void aRecreatedGoogleSetupDialogClosesOnBack()
    {
        LorvevelHeadset headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:42");
        // The headset answers the assistant query with ASSISTANT_GOOGLE, so the assistant page
        // offers the Google setup.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT, DeviceMmiConstants.ASSISTANT_GOOGLE.getInt());
        FragmentActivity settings = (FragmentActivity) openSettings(headset);
        // The assistant entry opens the assistant page, whose setup button shows the Google setup.
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_container);
        // The assistant entry is found by its preference key and clicked like a tap.
        list.findPreference(settings.getString(R.string.pref_key_assistant)).performClick();
        host.run(500);
        AppHost.tap(settings.findViewById(R.id.buttonGoogleSetUp));
        host.run(300);
        // googleSetup finds the shown GoogleSetupDialogFragment in the activity's fragment
        // manager.
        assertTrue(googleSetup(settings) != null);

        // The system recreates the screen: the dialog comes back without its device and no button
        // works, so back closes it.
        FragmentActivity again = (FragmentActivity) host.recreateFront();
        host.run(300);
        // Back is sent straight to the restored dialog; afterwards the lookup must find no such
        // fragment.
        googleSetup(again).getDialog().onBackPressed();
        host.run(300);
        assertEquals(null, googleSetup(again));
    }

    /**
     * A connected and selected headset with all its data read, and the older settings screen opened
     * with the intent of the older main screen's settings button.
     */
    private Activity openSettings(LorvevelHeadset headset)
    {
        // Location is granted so that no permission check comes between the steps.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The app's process was started from its launch screen (the screen here is opened directly).
        ReflectionHelpers.setStaticField(BaseActivity.class, "isLaunched", true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(headset.bond(), BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        new DataStore(host.app()).setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi(headset.address);
        // Each wait allows up to 15000, and assertTrue fails the test on timeout, unlike the open
        // loops in OlderHandOverTest.
        assertTrue(host.runUntil(() -> Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getMediumDataAcquired().getValue()), 15000));
        mmi.afterGetMediumData();
        // All data are only acquired after afterGetMediumData has been called on the medium data.
        assertTrue(host.runUntil(() -> Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getAllDataAcquired().getValue()), 15000));
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(adapter.getRemoteDevice(headset.address), true));

        Intent intent = new Intent(host.app(), SettingsActivity.class);
        intent.putExtra("DEVICE_ADDRESS", headset.address);
        // setFlags replaces any flags with NEW_TASK alone, which the application context needs to
        // start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity settings = host.runUntil(SettingsActivity.class, 3000);
        assertTrue(String.valueOf(settings), settings instanceof SettingsActivity);
        // One more second lets the screen fill its preference page before it is returned.
        host.run(1000);
        return settings;
    }

    /**
     * Searches only the fragments that the activity's own fragment manager holds. Returns the
     * first GoogleSetupDialogFragment, or null when none is there, so a null result means the
     * dialog is gone.
     */
    private static GoogleSetupDialogFragment googleSetup(FragmentActivity activity)
    {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            if (fragment instanceof GoogleSetupDialogFragment)
            {
                return (GoogleSetupDialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Sends a DOWN and an UP at (1, 1) with the same time, so the checkbox handles a real touch
     * sequence as a click.
     */
    private static void tap(CheckBox box)
    {
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The system grants what the activity last asked for and reports it back. */
    private void answerPermissionRequest(Activity activity)
    {
        // The last request holds the permissions and the request code. For a single permission,
        // results becomes {PERMISSION_GRANTED}, matching requestedPermissions index for index.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(host.app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
