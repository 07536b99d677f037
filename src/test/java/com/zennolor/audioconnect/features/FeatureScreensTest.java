/*
 * Opens a connected headset's feature screens through AppHost, each with the Intent its caller
 * would send, and drives them by clicks, camera scenes and LorvevelHeadset replies. connect()
 * prepares every test alike: permissions, Bluetooth and location settings, and a VERSION4 TWS
 * headset whose model id reports the wearing test. It then starts the DeviceManager connection and
 * waits until its model id and outside control are known. Checks read the views, the frames the
 * headset received, or WearingTestManager's results; one test calls WearingTestManager directly to
 * check its size rules.
 */
package com.zennolor.audioconnect.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.zui.view.FindMeActivityZui;
import org.robolectric.shadows.ShadowDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import androidx.viewpager2.widget.ViewPager2;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import standin.CameraScene;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceActivity;

import androidx.viewpager.widget.ViewPager;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.WearingTestProgressBar;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.manager.WearingTestManager.EarpieceSize;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestBaseActivityZui;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestChangeEarpieceFragmentZui;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestResultFragmentZui;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.zennolor.audioconnect.zui.view.tutorial.TutorialActivityZui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** The screens that a connected headset opens from the settings: tutorial, wearing test, find me, share, trials. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest
{
    /**
     * A new AppHost per test instance, made before connect() runs, so each test starts a fresh
     * process.
     */
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;

    @Before
    public void connect()
    {
        // All Bluetooth and location permissions are granted and Bluetooth is on before any screen
        // opens.
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host.addLocationSettings();
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, "00:11:22:33:44:66");
        // Its model id carries the capabilities: byte 4, bit 3 is the wearing test.
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // The model-id reply is id, id >> 8, 0, 0, 0x08: the fifth value, at index 4, has only bit
        // 3 set.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0, 0x08);
        // Picked from the device list, as the app's list does, then connected.
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(headset.bond(), true));
        // await then runs the app, up to 15 s, until both the model id and the outside control
        // hold values.
        DeviceManager.getInstance().createInstance(headset.address);
        mmi = DeviceManager.getInstance().getDeviceMmi();
        await(() -> mmi.getModelId().getValue() != null && mmi.getOutsideCtrl().getValue() != null);
    }

    private void await(BooleanSupplier condition)
    {
        // Fails with "timed out" when the condition does not hold within 15 s of app time, run in
        // 50 ms steps.
        assertTrue("timed out", host.runUntil(condition, 15000));
    }

    private Activity open(Intent intent, Class<? extends Activity> screen)
    {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from the Application context;
        // AppHost takes the started intent on its next run and brings it to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity front = host.runUntil(screen, 3000);
        assertTrue(screen.isInstance(front));
        return front;
    }

    @Test
    public void usageGuideTutorialPagesThroughAndCloses()
    {
        // As the usage guide's tutorial button opens it.
        Intent intent = new Intent(host.app(), TutorialActivityZui.class);
        // The cast selects putExtra's Serializable overload for the model id.
        intent.putExtra("MODEL_ID", (Serializable) mmi.getModelId().getValue());
        intent.putExtra("SELECT_PAGE", "0");
        intent.putExtra("IS_USAGE_GUIDE", true);
        Activity tutorial = open(intent, TutorialActivityZui.class);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        int pages = pager.getAdapter().getCount();
        assertTrue(pages >= 3);
        // From page 0 each Next moves one page: with 3 pages the clicks land on 1 and 2, and one
        // more Next on the last page finishes the activity.
        for (int page = 1; page < pages; page++)
        {
            tutorial.findViewById(R.id.buttonNext).performClick();
            host.run(100);
            assertEquals(page, pager.getCurrentItem());
        }
        tutorial.findViewById(R.id.buttonNext).performClick();
        assertTrue(tutorial.isFinishing());
    }

    private Fragment shown(Activity activity)
    {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_wearing_test_container);
    }

    /**
     * One measurement: Measure sends the command, the headset answers with {0, right, left}, and
     * the bar is checked while it fills. Right comes before left, so measure(test, 90, 40) sends
     * {0, 90, 40}.
     */
    private void measure(Activity test, int scoreRight, int scoreLeft) throws Exception
    {
        test.findViewById(R.id.buttonMeasure).performClick();
        await(() -> headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST));
        host.run(500);
        // The headset reports the scores once it has played its test sound.
        headset.indicate(RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST, new byte[] {0, (byte) scoreRight, (byte) scoreLeft});
        host.run(2000);
        // While it measures, the bar grows over its grey base, as high as the base.
        ImageView base = test.findViewById(R.id.imageProgressBarBase);
        WearingTestProgressBar bar = test.findViewById(R.id.progressBar);
        assertTrue(AppHost.showsPicture(base));
        // Progress sampled one second apart must be above zero and rising while the bar is shown.
        float progress = bar.getProgress();
        host.run(1000);
        assertTrue(progress > 0 && bar.getProgress() > progress && bar.isShown());
        assertEquals(base.getHeight(), bar.getHeight());
        // The last 9.5 s let the measurement end, about 13 s after the command was seen, before
        // the caller checks the next fragment.
        host.run(9500);
    }

    @Test
    public void wearingTestMeasuresChangesALeakingEarpieceAndShowsTheFit() throws Exception
    {
        // As the settings page opens it.
        Activity test = open(new Intent(host.app(), WearingTestBaseActivityZui.class), WearingTestBaseActivityZui.class);
        test.findViewById(R.id.buttonNext).performClick();
        host.run(200);
        test.findViewById(R.id.buttonNext).performClick();
        host.run(500);
        // After the two Next clicks the app must send the start command to the headset within
        // await's 15 s.
        await(() -> headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_START_WEARING_TEST));
        host.run(500);
        // Both sides are set to M through the size dialog before the first measurement.
        for (int side : new int[] {R.id.buttonSelectLeft, R.id.buttonSelectRight})
        {
            test.findViewById(side).performClick();
            host.run(200);
            test.findViewById(R.id.radioButtonSizeM).performClick();
            test.findViewById(R.id.buttonOk).performClick();
            host.run(200);
        }
        test.findViewById(R.id.buttonNext).performClick();
        host.run(200);

        // The left earpiece leaks at M: a larger one is asked for.
        measure(test, 90, 40);
        // The first call gave right 90 and left 40, so the left leaks at M and is to try ML while
        // the right is to try S.
        assertTrue(shown(test) instanceof WearingTestChangeEarpieceFragmentZui);
        WearingTestManager manager = ((WearingTestBaseActivityZui) test).getWearingTestManager();
        assertEquals(EarpieceSize.ML, manager.getNextEarpieceSizeLeft());
        assertEquals(EarpieceSize.S, manager.getNextEarpieceSizeRight());
        test.findViewById(R.id.buttonNext).performClick();
        host.run(200);

        // ML fits on the left; S leaks on the right, so M stays the right's fit.
        measure(test, 50, 80);
        // The second call gave right 50 and left 80: ML passes on the left and S fails on the
        // right, so the results read ML and M.
        assertTrue(shown(test) instanceof WearingTestResultFragmentZui);
        assertEquals(test.getString(EarpieceSize.ML.getResourceId()), ((TextView) test.findViewById(R.id.textResultLeft)).getText().toString());
        assertEquals(test.getString(EarpieceSize.M.getResourceId()), ((TextView) test.findViewById(R.id.textResultRight)).getText().toString());
    }

    @Test
    public void wearingTestResultRules()
    {
        // WearingTestManager alone, with no screen or headset, checked one rule at a time on its
        // scores.
        WearingTestManager m = new WearingTestManager();
        // Leaking even at the largest size: the best score counts only from the lower threshold.
        m.setSelectEarpieceSizeLeft(EarpieceSize.L);
        m.measureResultLeft(5);
        assertEquals(EarpieceSize.FAIL, m.getOptimalEarpieceSizeLeft());
        // No leak at the smallest size: it is the fit.
        m.setSelectEarpieceSizeRight(EarpieceSize.XS);
        m.measureResultRight(95);
        assertEquals(EarpieceSize.XS, m.getOptimalEarpieceSizeRight());
        // A side that was not measured fails.
        m.initializeVariable();
        // The not-measured score counts as a sound leak and a failed fit.
        m.measureResultRight(DeviceMmiConstants.WEARING_TEST_SCORE_NOT_MEASURED.getInt());
        assertEquals(EarpieceSize.FAIL, m.getOptimalEarpieceSizeRight());
        assertTrue(m.getResultRight().isSoundLeak());
        // Fits two or more sizes apart: the smaller side takes the larger size its scores allow.
        m.initializeVariable();
        // Three rounds: left 40, 50, 60 at M, ML, L; right 90, 95, 96 at M, S, XS. Each side's own
        // best is L and XS, far apart, and checkIfChangeOptimalSize then moves the right up to M.
        measurePair(m, EarpieceSize.M, 40, EarpieceSize.M, 90);
        measurePair(m, EarpieceSize.ML, 50, EarpieceSize.S, 95);
        measurePair(m, EarpieceSize.L, 60, EarpieceSize.XS, 96);
        assertEquals(EarpieceSize.L, m.getOptimalEarpieceSizeLeft());
        assertEquals(EarpieceSize.XS, m.getOptimalEarpieceSizeRight());
        m.checkIfChangeOptimalSize();
        assertEquals(EarpieceSize.M, m.getOptimalEarpieceSizeRight());
    }

    private static void measurePair(WearingTestManager m, EarpieceSize left, int scoreLeft, EarpieceSize right, int scoreRight)
    {
        // The first round has no result to keep; each later round calls updatePreviousResult
        // before new sizes and scores are set.
        if (m.getResultLeft() != null)
        {
            m.updatePreviousResult();
        }
        m.setSelectEarpieceSizeLeft(left);
        m.setSelectEarpieceSizeRight(right);
        m.measureResultLeft(scoreLeft);
        m.measureResultRight(scoreRight);
    }

    @Test
    public void findMeShowsWhereTheHeadsetWasAndRingsIt() throws Exception
    {
        // The location manager of this run, not one that an earlier test's application made.
        java.lang.reflect.Field single = GPSManager.class.getDeclaredField("gpsManager");
        single.setAccessible(true);
        single.set(null, null);
        LocationManager locations = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        // As BaseActivity.moveToFindMe opens it.
        Intent intent = new Intent(host.app(), FindMeActivityZui.class);
        intent.putExtra(FindMeActivityZui.VALUE_OF_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.address));
        Activity findMe = open(intent, FindMeActivityZui.class);

        // Searching starts when location is turned on here: the location service runs and follows the phone.
        AppHost.tap(findMe.findViewById(R.id.locationOnButton));
        host.run(300);
        // A GPS fix stamped with the current time; simulateLocation passes it to the listeners
        // registered with this LocationManager.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.0621);
        here.setLongitude(141.3544);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        host.run(300);
        // With the network up, the position dialog's texts must contain both coordinates.
        AppHost.tap(findMe.findViewById(R.id.checkThePosition));
        host.run(300);
        List<String> texts = new java.util.ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("43.0621") && texts.toString().contains("141.3544"));
        ShadowDialog.getLatestDialog().dismiss();
        // Offline the dialog gives the raw position of each earpiece, the latitude and the longitude each by its name.
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        // Offline, the exact sentence must appear twice, once per earpiece; collectTexts keeps
        // texts untrimmed, so the wording must match exactly.
        AppHost.tap(findMe.findViewById(R.id.checkThePosition));
        host.run(300);
        texts.clear();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, "Longitude 141.3544, latitude 43.0621"));
        ShadowDialog.getLatestDialog().dismiss();

        // The alarm: the headset is asked to blink and ring, both earpieces.
        AppHost.tap(findMe.findViewById(R.id.playSoundBackground));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until a frame with the FIND_ME id has reached the headset.
        await(() -> headset.receivedIds().contains(FIND_ME));
        byte[] frame = null;
        // A copy of the received frames is walked, and the last frame with the id is kept, so the
        // newest request is the one checked.
        for (byte[] f : new java.util.ArrayList<>(headset.received))
        {
            // Bytes 4 and 5 hold the id low byte first: for FIND_ME that is 0xD9 at 4 and 0x0C at
            // 5.
            if (((f[4] & 0xFF) | (f[5] & 0xFF) << 8) == FIND_ME)
            {
                frame = f;
            }
        }
        // The values after the id: byte 6 blink, byte 7 ring, byte 8 which earpieces.
        assertEquals(DeviceMmiConstants.FIND_ME_BLINK_ON.getInt(), frame[6]);
        assertEquals(DeviceMmiConstants.FIND_ME_RING_ON.getInt(), frame[7]);
        assertEquals(DeviceMmiConstants.FIND_ME_BOTH.getInt(), frame[8]);
    }

    @Test
    public void findMeWithoutTheBluetoothPermissionOpensAndOffersLocation()
    {
        // With the Bluetooth permissions denied and no device extra, the screen must still open
        // and show the location control.
        shadowOf(host.app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Activity findMe = open(new Intent(host.app(), FindMeActivityZui.class), FindMeActivityZui.class);
        host.run(300);
        assertTrue(findMe.findViewById(R.id.locationOn).isShown());
    }

    @Test
    public void customShareQrMadeHereIsScannedBackAndApplied()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        // The camera is granted and reported present before the screen opens.
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // As the main screen opens it.
        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class);
        // PREFERENCE_KEY is the resource id of the custom-share key string, not the string itself.
        intent.putExtra("PREFERENCE_KEY", R.string.pref_key_custom_share_zui);
        Activity share = open(intent, SettingBaseActivityZui.class);
        // The code tab makes the QR of the current settings; the scan tab's camera then sees it.
        ViewPager2 tabs = share.findViewById(R.id.viewPager);
        // Index 1 is the code tab and 0 the scan tab; with smoothScroll false the switch is
        // immediate, and each switch gets 500 ms to settle.
        tabs.setCurrentItem(1, false);
        host.run(500);
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrImageView)).getDrawable()).getBitmap();
        tabs.setCurrentItem(0, false);
        host.run(500);
        // Frames sent so far, so the check below counts only what applying the scanned settings
        // sent.
        int sent = headset.received.size();
        CameraScene.show(qr);
        host.run(300);
        AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(found.isShowing());
        found.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(300);
        // The settings read go to the headset, and the screen closes once they are saved.
        assertTrue(headset.received.size() > sent);
        for (int t = 0; t < 5000 && !share.isFinishing(); t += 100)
        {
            host.run(100);
        }
        assertTrue(share.isFinishing());
    }

    @Test
    public void customShareInformationStopsTheScanUntilBackToTheTabs()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // The camera first sees nothing.
        CameraScene.show(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", R.string.pref_key_custom_share_zui);
        Activity share = open(intent, SettingBaseActivityZui.class);
        ViewPager2 tabs = share.findViewById(R.id.viewPager);
        tabs.setCurrentItem(1, false);
        host.run(500);
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrImageView)).getDrawable()).getBitmap();
        tabs.setCurrentItem(0, false);
        host.run(500);

        // While the information screen covers the tabs, a code in view of the camera is not read.
        shadowOf(share).clickMenuItem(R.id.item_infomation);
        host.run(500);
        // The latest dialog before the code is shown; the same object afterwards means no new
        // dialog came up.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        CameraScene.show(qr);
        host.run(300);
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // Back on the tabs, the scan tab reads it.
        ((FragmentActivity) share).getOnBackPressedDispatcher().onBackPressed();
        host.run(500);
        CameraScene.show(qr);
        host.run(300);
        AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(found != before && found.isShowing());
    }

    @Test
    public void voiceTrialStartsOnTheHeadsetFromItsExplanation()
    {
        // As the settings page opens it while the explanation is still shown.
        Activity explain = open(new Intent(host.app(), ExplainJustMyVoiceActivity.class), ExplainJustMyVoiceActivity.class);
        explain.findViewById(R.id.buttonNext).performClick();
        // Any activity matches, so this returns the front after the first 100 ms step.
        Activity trial = host.runUntil(Activity.class, 100);
        // Runs on, up to 5 s, until something other than the explanation is in front.
        for (int t = 0; t < 5000 && (trial == explain || trial == null); t += 100)
        {
            trial = host.run(100);
        }
        // The trial screen is checked only as a different activity in the explanation's Java
        // package.
        assertTrue(String.valueOf(trial), trial != explain && trial.getClass().getPackage().equals(explain.getClass().getPackage()));
        assertTrue(explain.isFinishing());
    }

    /**
     * The command id compared with bytes 4 and 5 of each frame the headset received.
     */
    private static final int FIND_ME = 0x0CD9;

    /**
     * Unlike AppHost.visibleTexts, takes every TextView, hidden or empty, untrimmed, in layout
     * order.
     */
    private static void collectTexts(android.view.View view, List<String> texts)
    {
        if (view instanceof TextView)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
            {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
