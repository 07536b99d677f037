package com.zennolor.audioconnect.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.gaia.util.TransitionHelper;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.ui.view.AboutPermissionActivity;
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The older screens that the program still reaches: the gaia screens leave through
 * TransitionHelper.gotoSelectConnectionActivity to the older device list, or to the older
 * permission check when a permission is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest
{
    /** Every screen that came to the front, in order. */
    private final List<Activity> fronts = new ArrayList<>();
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
        gaiaScreen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void selectDeviceHandsOverToItsSuccessor()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        TransitionHelper.INSTANCE.gotoSelectConnectionActivity(gaiaScreen, true);
        Activity next = host.runUntil(SelectDeviceActivityZui.class, 3000);
        assertTrue(String.valueOf(next), next instanceof SelectDeviceActivityZui);
        Activity old = fronts.get(0);
        assertTrue(String.valueOf(old), old instanceof SelectDeviceActivity);
        assertTrue(old.isFinishing());
        assertFalse(next.getIntent().getBooleanExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.HOME", true));
    }

    @Test
    public void checkPermissionAsksForTheMissingPermissionThenMovesOn()
    {
        TransitionHelper.INSTANCE.gotoSelectConnectionActivity(gaiaScreen, true);
        Activity check = host.run(100);
        assertTrue(String.valueOf(check), check instanceof CheckPermissionActivity);
        CheckBox bluetooth = check.findViewById(R.id.checkBoxBluetoothOn);
        CheckBox location = check.findViewById(R.id.checkBoxLocationAllow);
        assertTrue(bluetooth.isChecked());
        assertFalse(location.isChecked());

        // The user taps the location box, reads the notice and lets the system ask.
        tap(location);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissionRequest(check);

        Activity next = host.runUntil(SelectModelActivity.class, 3000);
        assertTrue(String.valueOf(next), next instanceof SelectModelActivity);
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
        assertTrue(AppHost.visibleTexts(about).contains(about.getString(R.string.label_about_permissions)));
        assertFalse(about.isFinishing());

        // The user grants the permission in the system settings and comes back: the screen closes.
        host.app().startActivity(new Intent(host.app(), Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity settings = host.run(100);
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        settings.finish();
        host.run(100);
        assertTrue(about.isFinishing());
    }

    private static void tap(CheckBox box)
    {
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The system grants what the activity last asked for and reports it back. */
    private void answerPermissionRequest(Activity activity)
    {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(host.app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
