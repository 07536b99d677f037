/*
 * Drives a fresh install's start-up screens through AppHost, one test per path: notifications,
 * EULA, the privacy policy online and offline, then the Bluetooth and location checks. Each test
 * sets the phone's state before host.launch(): permissions, adapter, network and DataStore flags.
 * It then waits for each screen with runUntil and acts on it. The private helpers play the system:
 * they answer permission requests, press a notice's positive button and wait for uploads that
 * StandInServer records. Afterwards the test reads DataStore to check what the flow stored.
 */
package com.zennolor.audioconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.EulaActivity;
import com.zennolor.audioconnect.ui.view.NotificationPermissionActivity;
import com.zennolor.audioconnect.ui.view.PrivacyPolicyActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;
import com.zennolor.audioconnect.util.UuidMaker;
import com.zennolor.audioconnect.zui.view.CheckBluetoothActivityZui;
import com.zennolor.audioconnect.zui.view.CheckLocationActivityZui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import standin.StandInServer;

/** The start-up flow of a new user, screen by screen, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest
{
    /**
     * A field initializer, so JUnit's new instance per test makes a new AppHost for each test,
     * ending the earlier test's activities and clearing the app's singletons before setUp runs.
     */
    private final AppHost host = new AppHost();
    private DataStore store;
    private BluetoothAdapter adapter;

    @Before
    public void setUp()
    {
        StandInServer.clear();
        store = new DataStore(host.app());
        adapter = ((BluetoothManager) host.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Test
    public void newUserAllowsNotificationsAndAgreesToEulaAndPrivacyPolicyOnline()
    {
        host.launch();
        answerPermissionRequest(host.runUntil(NotificationPermissionActivity.class, 5000), true);
        assertTrue(store.isNotificationPermissionShowed());

        Activity eula = host.runUntil(EulaActivity.class, 2000);
        eula.findViewById(R.id.buttonStart).performClick();
        assertTrue(store.isEulaAgreed());
        // UuidMaker reuses the uuid kept in DataStore and makes one only when none is kept, so
        // read after the click it gives the value the upload's file name must end with.
        String uuid = new UuidMaker().getEulaAgreeUuid();
        // The EULA upload is looked for under Terms_and_Conditions, and its body must carry the
        // same uuid as its path.
        StandInServer.Received eulaUpload = awaitUpload("/agreement_log/Terms_and_Conditions/");
        assertTrue(eulaUpload.path.endsWith("/agreed_" + uuid + ".json"));
        assertTrue(eulaUpload.text().contains(uuid));

        Activity policy = host.runUntil(PrivacyPolicyActivity.class, 2000);
        assertEquals(View.GONE, policy.findViewById(R.id.layout_privacy_ok).getVisibility());
        policy.findViewById(R.id.layout_privacy_agree).findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(awaitUpload("/agreement_log/Privacy_Policy/").path.endsWith("/agreed_" + uuid + ".json"));
        // The answer is stored once the upload is done; Bluetooth is off, so its check follows.
        assertTrue(host.runUntil(CheckBluetoothActivityZui.class, 3000) instanceof CheckBluetoothActivityZui);
        assertTrue(store.isPrivacyPolicyAgreed());
    }

    @Test
    public void decliningTheEulaEndsTheApp()
    {
        host.launch();
        // The notification request is denied here, and the first-showed flag must be set all the
        // same.
        answerPermissionRequest(host.runUntil(NotificationPermissionActivity.class, 5000), false);
        assertTrue(store.isNotificationPermissionFirstShowed());

        Activity eula = host.runUntil(EulaActivity.class, 2000);
        // buttonEnd kills the app's own process; ShadowProcess records the kill of Process.myPid()
        // rather than ending the JVM, so the test goes on to check that no agreement was stored.
        eula.findViewById(R.id.buttonEnd).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(store.isEulaAgreed());
    }

    @Test
    public void offlinePrivacyPolicyOffersOnlyOkAndStoresNotAgreed()
    {
        // With no active network the app is offline; notifications allowed and the EULA agreed in
        // advance take the launch straight on to the privacy policy.
        ConnectivityManager connectivity = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(host.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        store.setEulaAgreed(true);

        host.launch();
        Activity policy = host.runUntil(PrivacyPolicyActivity.class, 5000);
        assertEquals(View.GONE, policy.findViewById(R.id.layout_privacy_agree).getVisibility());
        policy.findViewById(R.id.buttonOk).performClick();

        assertTrue(host.runUntil(CheckBluetoothActivityZui.class, 2000) instanceof CheckBluetoothActivityZui);
        // OK stores both answers as present but false, so a stored refusal differs from a question
        // never asked, and nothing goes under /agreement_log/.
        assertTrue(store.hasPrivacyPolicyAgreeKey());
        assertFalse(store.isPrivacyPolicyAgreed());
        assertTrue(store.hasLogAgreedKey());
        assertFalse(store.isLogAgreed());
        assertTrue(StandInServer.received("/agreement_log/").isEmpty());
    }

    @Test
    public void bluetoothCheckWaitsForTheAdapterThenShowsModelSelection()
    {
        // Notifications, EULA and policy are settled before launch so the flow starts at the
        // Bluetooth check; the adapter is off so that the check has to wait.
        agreedBefore();
        shadowOf(adapter).setEnabled(false);
        host.launch();
        Activity check = host.runUntil(CheckBluetoothActivityZui.class, 5000);

        // The notice asks for the Bluetooth permissions; once they are granted, the screen asks
        // the system to turn Bluetooth on and waits.
        clickPositiveButton();
        answerPermissionRequest(check, true);
        // peek leaves the ACTION_REQUEST_ENABLE intent queued; the next host.run takes it, and
        // since it names no component and resolves to no activity of the app's package, targetOf
        // gives null and the Bluetooth screen stays in front.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(host.app()).peekNextStartedActivity().getAction());
        assertTrue(host.run(1500) instanceof CheckBluetoothActivityZui);

        shadowOf(adapter).setEnabled(true);
        host.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Nothing is paired yet: the device step starts with the model selection.
        assertTrue(host.runUntil(SelectModelActivity.class, 2000) instanceof SelectModelActivity);
    }

    @Test
    public void locationCheckTurnsSearchOnOnceLocationIsOnAndAllowed()
    {
        agreedBefore();
        shadowOf(adapter).setEnabled(true);
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        LocationManager location = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        host.launch();
        BaseActivity models = (BaseActivity) host.runUntil(SelectModelActivity.class, 5000);

        // The location check is opened from the model selection by calling the BaseActivity method
        // directly.
        models.moveToCheckLocation();
        Activity check = host.runUntil(CheckLocationActivityZui.class, 1000);
        // Location permission: foreground first, then "all the time"; location is still off.
        check.findViewById(R.id.locationPermission).performClick();
        // Each round is a notice, then a system request: the positive button makes the screen ask,
        // and the answer grants what it asked for.
        clickPositiveButton();
        answerPermissionRequest(check, true);
        clickPositiveButton();
        answerPermissionRequest(check, true);
        assertTrue(host.run(500) instanceof CheckLocationActivityZui);
        assertFalse(store.isSerachEnabled());

        shadowOf(location).setLocationEnabled(true);
        // The broadcast tells the app that location changed; now on and allowed, it returns to
        // model selection with search enabled.
        host.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertTrue(host.runUntil(SelectModelActivity.class, 1000) instanceof SelectModelActivity);
        assertTrue(store.isSerachEnabled());
    }

    /** The state of a phone where notifications were allowed and the EULA and policy agreed. */
    private void agreedBefore()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
    }

    /** The system's permission dialog: the user grants or denies what the screen asked for. */
    private void answerPermissionRequest(Activity screen, boolean grant)
    {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // One result per requested permission, all the same: for two permissions and grant false,
        // results is {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++)
        {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant)
        {
            // The app's permission state changes before the callback, so a check made inside it
            // agrees with the results passed.
            shadowOf(host.app()).grantPermissions(request.requestedPermissions);
        }
        else
        {
            shadowOf(host.app()).denyPermissions(request.requestedPermissions);
        }
        // The dialog covers the screen while it is shown.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        // The callback arrives while the screen is paused, and the resume after it lets onResume
        // see the new permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    private static void clickPositiveButton()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the next step sees the request or
        // screen it leads to.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app run until the stand-in server has received an upload under the path. */
    private StandInServer.Received awaitUpload(String pathPrefix)
    {
        // At most 50 checks 100 ms apart, about five seconds; each check comes before the run, so
        // an upload already received returns at once.
        for (int t = 0; t < 5000; t += 100)
        {
            List<StandInServer.Received> uploads = StandInServer.received(pathPrefix);
            if (!uploads.isEmpty())
            {
                assertEquals("PUT", uploads.get(0).method);
                return uploads.get(0);
            }
            host.run(100);
        }
        throw new AssertionError("No upload under " + pathPrefix);
    }
}
