/*
 * Drives the app's voice trial screens, the wearing test's earpiece and retry pages, the find-me
 * explanation and the tutorial under Robolectric, using a scripted Bluetooth headset object that
 * records the command ids it receives and answers them from values put into it. Before each test,
 * phone() grants permissions, enables the adapter, removes the network and feeds the microphone a
 * sine tone. Each test then either calls pair(), which leaves the app to connect the link, or
 * calls connect(), which waits until the DeviceMmi has read its start-up data. It then opens a
 * screen through the app's own intents or the settings tab. Assertions count commands with sent()
 * and read headset values back with get(). After each test, disconnect() finishes the front
 * screen, clears the audio, clears the device instance and forgets the headsets.
 */
package com.zennolor.audioconnect.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingsPreferenceBaseFragmentZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingsPreferenceFragmentZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.ServiceManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.manager.WearingTestManager.EarpieceSize;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceOvhActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceAPI33Activity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceAccessibilityActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceFixDelayTimeAPI33Activity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceFixDelayTimeActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceTutorialFragment;
import com.zennolor.audioconnect.ui.view.trial.VoiceFocusAiAPI33Activity;
import com.zennolor.audioconnect.ui.view.trial.VoiceFocusAiActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.zui.view.AboutFindMeActivityZui;
import com.zennolor.audioconnect.zui.view.CheckLocationActivityZui;
import com.zennolor.audioconnect.zui.view.FindMeActivityZui;
import com.zennolor.audioconnect.zui.view.tutorial.TutorialActivityZui;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestBaseActivityZui;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestChangeEarpieceExplainFragmentZui;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestChangeEarpieceFragmentZui;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestWearingRetryFragmentZui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** Inside the voice trial screens, the wearing test's retry and earpiece pages, and find me's explanation. */
@RunWith(RobolectricTestRunner.class)
public class TrialAndGuideScreensTest
{
    /**
     * Command ids that sent() counts and that put() and get() store values for. START_JMV starts
     * the trial on the headset and GET_JMV reads its setting. The tests treat the setting's first
     * byte as 1 for on and 0 for off.
     */
    private static final int START_JMV = RaceIdPana.RACE_CUSTOMER_START_JUSTMYVOICE;
    private static final int GET_JMV = RaceIdPana.RACE_CUSTOMER_GET_JUSTMYVOICE;
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own host
     * and fields.
     */
    private final AppHost host = new AppHost();
    /**
     * Set by pair(). sent(), registered() and the other helpers that use it need pair() or
     * connect() to run first, or they fail on null.
     */
    private LorvevelHeadset headset;
    /**
     * Only connect() sets this. Tests that only call pair() leave it null.
     */
    private DeviceMmi mmi;
    /**
     * The HEADSET profile proxy that pair() registers with the adapter. A test can remove the
     * device from it to take away the call connection.
     */
    private BluetoothHeadset hfp;

    @Before
    public void phone()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Offline: no server is asked about updates.
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.addLocationSettings();
        // The microphone hears a tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            // The sample counter is kept across reads, so each buffer continues the sine where the
            // last one stopped instead of restarting at zero.
            private int sample;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking)
            {
                // size counts bytes and each sample takes two, so a request of 640 bytes gets 320
                // samples. The i + 1 < size test leaves a trailing odd byte unwritten rather than
                // writing past the end.
                for (int i = 0; i + 1 < size; i += 2)
                {
                    // Absolute puts at byte index i leave the buffer's position unchanged. The
                    // sine of sample / 8 repeats every 2π·8 ≈ 50.3 samples and peaks at 8000,
                    // about a quarter of the 16-bit maximum of 32767.
                    buffer.order(ByteOrder.LITTLE_ENDIAN).putShort(i, (short) (8000 * Math.sin(sample++ / 8.0)));
                }
                try
                {
                    // Each read takes at least 20 ms, so audio arrives at a paced rate rather than
                    // as fast as the reading thread can loop.
                    Thread.sleep(20);
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt flag so the caller of the read can still see the
                    // interrupt.
                    Thread.currentThread().interrupt();
                }
                // Reports the whole request as filled, including an odd trailing byte that was not
                // written.
                return size;
            }
        });
    }

    /** A stand-in headset of that kind, paired and in a call-capable (HFP) connection, its link up. */
    private void connect(Constants.UnitVersion version, Constants.HeadPhoneType type)
    {
        // Every call through this overload uses the same device address, so tests using it share
        // one headset identity.
        connect(LorvevelHeadset.of(version, type, "00:11:22:33:44:77"));
    }

    /** Paired, in reach and in a call-capable (HFP) connection; the app connects its link itself. */
    private void pair(LorvevelHeadset headset)
    {
        // The field is set first so that later helpers such as sent() address this headset.
        this.headset = headset;
        // Playing over Bluetooth (an unknown codec reads as a wired, "solo" connection, which greys the settings).
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0);
        // bond() returns the BluetoothDevice that both profile proxies and the DeviceManager
        // selection below are built from.
        BluetoothDevice device = headset.bond();
        // Shadow.newInstanceOf builds a BluetoothHeadset without a service binding. The app
        // reaches it through the adapter's profile proxy set below.
        hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(hfp).addConnectedDevice(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        // The A2DP proxy lists the same device as connected, so the device is in both a call
        // connection and a media connection.
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(device, true));
    }

    private void connect(LorvevelHeadset headset)
    {
        pair(headset);
        // Start-up counts as complete when the outside control value and its now mode both exist
        // and the right side's battery reads 0 or more.
        BooleanSupplier startUpData = () -> mmi.getOutsideCtrl().getValue() != null && mmi.getOutsideCtrl().getValue().getNowMode() != null
                && mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue() >= 0;
        // The stand-in's link now and then stalls during the start-up reads: then the app connects
        // again, as it does after its reconnection fail-safe.
        for (int attempt = 0; attempt < 2 && (mmi == null || !startUpData.getAsBoolean()); attempt++)
        {
            // Clearing first makes each attempt start with a new DeviceMmi for the address. mmi is
            // read again so the condition checks the new instance. The mmi == null test in the
            // loop header keeps the condition from running before the first instance exists.
            DeviceManager.getInstance().clearDeviceMmi();
            DeviceManager.getInstance().createInstance(headset.address);
            mmi = DeviceManager.getInstance().getDeviceMmi();
            // Polls in 100 ms steps for up to 15 000 ms, which is 150 steps per attempt. Two
            // stalled attempts therefore cost at most about 30 s before the assertion below fails.
            for (int t = 0; t < 15000 && !startUpData.getAsBoolean(); t += 100)
            {
                host.run(100);
            }
        }
        assertTrue("timed out", startUpData.getAsBoolean());
    }

    @After
    public void disconnect()
    {
        // The screen in front leaves, as when the user goes home: a trial stops its microphone and playback.
        if (host.front() != null)
        {
            // The front screen is finished before the audio source and device instance are
            // cleared, so its teardown can still find them. The 300 ms run lets that teardown
            // happen.
            host.front().finish();
            host.run(300);
        }
        // The recording source and the audio track listeners are static in Robolectric's shadows.
        // They are reset here, or the next test would inherit this test's tone and listeners.
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.resetTest();
        DeviceManager.getInstance().clearDeviceMmi();
        LorvevelHeadset.forgetAll();
    }

    private void await(BooleanSupplier condition)
    {
        // Fails the test with "timed out" if the condition is not met within the 15 000 ms given
        // to host.runUntil.
        assertTrue("timed out", host.runUntil(condition, 15000));
    }

    private int sent(int id)
    {
        // Counts every occurrence, repeats included, so callers compare a count taken before an
        // action with one taken after it.
        return (int) headset.receivedIds().stream().filter(i -> i == id).count();
    }

    /** The explanation as SettingsPreferenceFragmentZui.gotoCheckVoice opens it, then its "next": the trial starts on the headset. */
    private Activity trialFromExplanation(Class<? extends Activity> screen)
    {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(host.app(), ExplainJustMyVoiceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        host.runUntil(ExplainJustMyVoiceActivity.class, 3000).findViewById(R.id.buttonNext).performClick();
        // The count is taken before host.runUntil lets the app run. The assertion below therefore
        // demands exactly one START_JMV on the way into the trial.
        int started = sent(START_JMV);
        Activity trial = host.runUntil(screen, 5000);
        // The message carries the screen reached and the received ids, which shows where the flow
        // went when a different screen is in front.
        assertTrue(trial + " " + headset.receivedIds(), screen.isInstance(trial));
        assertEquals(started + 1, sent(START_JMV));
        // The screen reads the headset's setting.
        await(() -> sent(GET_JMV) > 0);
        // The 300 ms after the read gives the screen time to show the setting it got before the
        // caller checks the tabs.
        host.run(300);
        return trial;
    }

    /** Starts recording and lets the microphone report its position as the audio driver does; returns the chart's highest point. */
    private float recordAndChart(Activity trial)
    {
        // The click starts the recorder, and after 300 ms the button's text must read
        // recording_stop.
        trial.findViewById(R.id.recordStartStop).performClick();
        host.run(300);
        assertEquals(trial.getString(R.string.recording_stop), ((TextView) trial.findViewById(R.id.recordStartStop)).getText().toString());
        // Five position events, each followed by 100 ms of running, give the trial repeated
        // chances to add chart points from the tone.
        for (int i = 0; i < 5; i++)
        {
            // mRecorder is read again on each pass, so the event goes to whatever recorder the
            // trial holds at that moment. The null last argument is wrapped in ClassParameter so
            // reflection can still match the method's parameter types.
            AudioRecord recorder = ReflectionHelpers.getField(trial, "mRecorder");
            // What the platform's audio driver posts every notification period (NATIVE_EVENT_NEW_POS).
            ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(recorder)), ClassParameter.from(int.class, 3),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
            host.run(100);
        }
        // Starting at 0 means an empty chart, or one with only negative values, returns 0.
        float top = 0;
        // Every data set's entries are scanned, so the result is the highest y value across all of
        // them.
        for (LineDataSet set : ((LineChart) trial.findViewById(R.id.line_chart)).getData().getDataSets())
        {
            for (Entry entry : set.getEntries())
            {
                top = Math.max(top, entry.getY());
            }
        }
        return top;
    }

    /** The trial's step: the headset's "on" shows, the voice recorded is drawn and heard back a second or more later, and "off" reaches the headset. */
    private void runsItsStep(Activity trial)
    {
        assertTrue(trial.findViewById(R.id.tabOnButton).isSelected());
        AppHost.marked(trial, R.id.tabOnButtonImage, R.id.tabOffButtonImage);
        // A copy-on-write list is used because the audio listener may add to it from the playback
        // thread while the test polls it.
        List<Long> heard = new CopyOnWriteArrayList<>();
        // For each write that holds a non-zero byte, the listener adds one time stamp and stops
        // scanning that write. Silence adds nothing, so heard.get(0) is the moment sound first
        // reached playback.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            for (byte b : data)
            {
                if (b != 0)
                {
                    heard.add(System.nanoTime());
                    return;
                }
            }
        });
        // start is taken before recording begins, so the gap checked below spans both the
        // recording and the playback delay.
        long start = System.nanoTime();
        // The chart must reach above 6. A silent chart would leave the top at the 0 that
        // recordAndChart starts from.
        assertTrue(recordAndChart(trial) > 6);
        await(() -> !heard.isEmpty());
        // 1 000 000 000 ns is 1 s, so the first non-silent playback must come at least a second
        // after start.
        assertTrue(heard.get(0) - start >= 1000_000_000L);
        AppHost.tap(trial.findViewById(R.id.tabOffButton));
        // get(GET_JMV)[0] is the stored first byte of the headset's setting. The wait ends once
        // the app has written 0 to it.
        await(() -> headset.get(GET_JMV)[0] == 0);
        assertTrue(trial.findViewById(R.id.tabOffButton).isSelected());
        AppHost.marked(trial, R.id.tabOffButtonImage, R.id.tabOnButtonImage);
        // Where the switch goes through the call audio's restart, a wait dialog shows for its 6 s.
        if (ShadowDialog.getLatestDialog() != null)
        {
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private void trialRunsItsStep(Constants.UnitVersion version, boolean leAudio, Class<? extends Activity> screen)
    {
        connect(version, Constants.HeadPhoneType.TWS);
        // put(GET_JMV, 1) makes the headset report the setting as on. runsItsStep needs this when
        // it asserts that tabOnButton is selected.
        headset.put(GET_JMV, 1);
        // As DeviceManager sets it when the headset is in an LE Audio connection.
        mmi.setLeAudioConnected(leAudio);
        runsItsStep(trialFromExplanation(screen));
    }

    @Test
    public void justMyVoiceRecordsDrawsTheVoiceAndSwitchesTheHeadset()
    {
        // Each version is tested with LE Audio off and on. VERSION2 maps to the JustMyVoice
        // screens, VERSION3 to the fixed-delay screens and VERSION4 to the voice focus screens.
        // With LE Audio on, each opens the API33 variant.
        trialRunsItsStep(Constants.UnitVersion.VERSION2, false, JustMyVoiceActivity.class);
    }

    @Test
    public void justMyVoiceOverLeAudioRecordsAndSwitches()
    {
        trialRunsItsStep(Constants.UnitVersion.VERSION2, true, JustMyVoiceAPI33Activity.class);
    }

    @Test
    public void fixedDelayJustMyVoiceRecordsAndSwitches()
    {
        trialRunsItsStep(Constants.UnitVersion.VERSION3, false, JustMyVoiceFixDelayTimeActivity.class);
    }

    @Test
    public void fixedDelayJustMyVoiceOverLeAudioRecordsAndSwitches()
    {
        trialRunsItsStep(Constants.UnitVersion.VERSION3, true, JustMyVoiceFixDelayTimeAPI33Activity.class);
    }

    @Test
    public void voiceFocusRecordsAndSwitches()
    {
        trialRunsItsStep(Constants.UnitVersion.VERSION4, false, VoiceFocusAiActivity.class);
    }

    @Test
    public void voiceFocusOverLeAudioRecordsAndSwitches()
    {
        trialRunsItsStep(Constants.UnitVersion.VERSION4, true, VoiceFocusAiAPI33Activity.class);
    }

    /** A user who agreed to everything and registered the headset, as the start-up flow expects. */
    private void registered()
    {
        DataStore store = new DataStore(host.app());
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
        store.setNickname(headset.address, "My headset");
        // The nickname and model id are stored under the headset's address, so pair() or connect()
        // must run before this.
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
    }

    /** From the launcher to the main screen's settings tab. */
    private Activity settingsTab()
    {
        // main must be in front within 15 000 ms. The 500 ms run lets it settle before the
        // settings tab is selected, and the 1000 ms after lets the list load.
        host.launch();
        Activity main = host.runUntil(MainActivityZui.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
        host.run(500);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.mainTabLayoutZui)).getTabAt(MainActivityZui.TAB_SETTINGS).select();
        host.run(1000);
        return main;
    }

    private Preference settingsItem(Activity main, int key)
    {
        // findFirst().get() throws NoSuchElementException when the main screen holds no settings
        // base fragment, so calling this before settingsTab() fails here.
        Fragment base = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsPreferenceBaseFragmentZui).findFirst().get();
        // The list is the base fragment's child tagged "settings". Preferences are found by the
        // key string that the resource id names.
        SettingsPreferenceFragmentZui list = (SettingsPreferenceFragmentZui) base.getChildFragmentManager().findFragmentByTag("settings");
        Preference item = list.findPreference(list.getString(key));
        // Only visible items are returned. A hidden item fails here, before any click.
        assertTrue(item.isVisible());
        return item;
    }

    @Test
    public void voiceCheckFromTheSettingsTabSkipsTheExplanationOnceItIsHidden()
    {
        // Only pair() is called, so mmi stays null in this test and the app connects the link
        // itself.
        pair(LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77"));
        registered();
        Activity main = settingsTab();
        settingsItem(main, R.string.pref_key_check_just_my_voice_zui).performClick();
        Activity explain = host.runUntil(ExplainJustMyVoiceActivity.class, 3000);
        assertTrue(String.valueOf(explain), explain instanceof ExplainJustMyVoiceActivity);
        // Below the video: the box that hides the explanation.
        assertTrue(explain.findViewById(R.id.checkbox).getGlobalVisibleRect(new Rect()));
        // Ticking the box before next is what must hide the explanation on the next visit.
        explain.findViewById(R.id.checkbox).performClick();
        explain.findViewById(R.id.buttonNext).performClick();
        Activity trial = host.runUntil(JustMyVoiceActivity.class, 5000);
        assertTrue(String.valueOf(trial), trial instanceof JustMyVoiceActivity);
        ((JustMyVoiceActivity) trial).getOnBackPressedDispatcher().onBackPressed();
        // After back, the trial must be gone and main must be in front within 300 ms.
        assertEquals(main, host.run(300));

        // The explanation is not shown again: the check starts the trial on the headset at once.
        settingsItem(main, R.string.pref_key_check_just_my_voice_zui).performClick();
        trial = host.runUntil(JustMyVoiceActivity.class, 5000);
        assertTrue(String.valueOf(trial), trial instanceof JustMyVoiceActivity);
        // Two START_JMV in all: one for each trial opened and none for the explanation.
        assertEquals(2, sent(START_JMV));
    }

    @Test
    public void voiceCheckKeepsTheExplanationWhenItsBoxIsClearedAgain()
    {
        pair(LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77"));
        registered();
        Activity main = settingsTab();
        settingsItem(main, R.string.pref_key_check_just_my_voice_zui).performClick();
        Activity explain = host.runUntil(ExplainJustMyVoiceActivity.class, 3000);
        assertTrue(String.valueOf(explain), explain instanceof ExplainJustMyVoiceActivity);
        // The user ticks the box, changes their mind and clears it, then goes on.
        explain.findViewById(R.id.checkbox).performClick();
        // A second click clears the box, and the test expects the same outcome as never ticking
        // it.
        explain.findViewById(R.id.checkbox).performClick();
        explain.findViewById(R.id.buttonNext).performClick();
        Activity trial = host.runUntil(JustMyVoiceActivity.class, 5000);
        assertTrue(String.valueOf(trial), trial instanceof JustMyVoiceActivity);
        ((JustMyVoiceActivity) trial).getOnBackPressedDispatcher().onBackPressed();
        assertEquals(main, host.run(300));

        // The explanation is shown again.
        settingsItem(main, R.string.pref_key_check_just_my_voice_zui).performClick();
        explain = host.runUntil(ExplainJustMyVoiceActivity.class, 3000);
        assertTrue(String.valueOf(explain), explain instanceof ExplainJustMyVoiceActivity);
    }

    @Test
    public void withTalkBackTheVoiceCheckIsTheAccessibleSwitch()
    {
        pair(LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77"));
        // The headset reports the setting as off, so the accessible screen must open with
        // tabOffButton selected.
        headset.put(GET_JMV, 0);
        registered();
        // With touch exploration on, as TalkBack sets it, the settings item must open
        // JustMyVoiceAccessibilityActivity instead of the explanation.
        shadowOf((AccessibilityManager) host.app().getSystemService(Context.ACCESSIBILITY_SERVICE)).setTouchExplorationEnabled(true);
        settingsItem(settingsTab(), R.string.pref_key_check_just_my_voice_zui).performClick();
        Activity check = host.runUntil(JustMyVoiceAccessibilityActivity.class, 3000);
        assertTrue(String.valueOf(check), check instanceof JustMyVoiceAccessibilityActivity);
        await(() -> sent(GET_JMV) > 0);
        host.run(300);
        assertTrue(check.findViewById(R.id.tabOffButton).isSelected());
        AppHost.marked(check, R.id.tabOffButtonImage, R.id.tabOnButtonImage);

        // Tapping on must make the app write 1 to the headset's setting. The OK button then
        // finishes the screen.
        AppHost.tap(check.findViewById(R.id.tabOnButton));
        await(() -> headset.get(GET_JMV)[0] == 1);
        AppHost.marked(check, R.id.tabOnButtonImage, R.id.tabOffButtonImage);
        check.findViewById(R.id.button_ok).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void voiceCheckWithoutACallConnectionOnlyExplainsWhy()
    {
        pair(LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77"));
        registered();
        Activity main = settingsTab();
        // The device is removed from the headset profile only after the settings tab is up, so the
        // check finds no call connection when the item is clicked.
        shadowOf(hfp).removeDevice(headset.bond());
        settingsItem(main, R.string.pref_key_check_just_my_voice_zui).performClick();
        host.run(300);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.id_02173), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(main, host.front());
        // No START_JMV at all: the dialog takes the place of the trial.
        assertEquals(0, sent(START_JMV));
    }

    @Test
    public void theTutorialShowsOnceOverTheTrialAndATapClosesIt()
    {
        connect(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        Activity trial = trialFromExplanation(JustMyVoiceActivity.class);
        // A later frame lays the window out again (a phone's first frames do): the items are measured.
        trial.getWindow().getDecorView().requestLayout();
        host.run(300);
        FragmentManager fragments = ((FragmentActivity) trial).getSupportFragmentManager();
        JustMyVoiceTutorialFragment tutorial = (JustMyVoiceTutorialFragment) fragments.findFragmentByTag("tutorialFragment");
        View guide = tutorial.requireView().findViewById(R.id.guide_all);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The record button's description stands above the button.
        int[] button = new int[2];
        int[] description = new int[2];
        trial.findViewById(R.id.recordStartStop).getLocationOnScreen(button);
        tutorial.requireView().findViewById(R.id.description_of_record_button).getLocationOnScreen(description);
        // Index 1 of getLocationOnScreen is y, and a smaller y on screen means higher up.
        assertTrue(description[1] < button[1]);

        // guide_all covers the tutorial, and a tap on it must remove the fragment within 200 ms.
        guide.performClick();
        host.run(200);
        assertNull(fragments.findFragmentByTag("tutorialFragment"));
        ((JustMyVoiceActivity) trial).getOnBackPressedDispatcher().onBackPressed();
        host.run(200);
        // Shown once: the next visit has none.
        trial = trialFromExplanation(JustMyVoiceActivity.class);
        trial.getWindow().getDecorView().requestLayout();
        host.run(300);
        // The second trial, opened the same way, must have no tutorial fragment.
        assertNull(((FragmentActivity) trial).getSupportFragmentManager().findFragmentByTag("tutorialFragment"));
    }

    private static String message()
    {
        // Reads the newest dialog's android.R.id.message text. A dialog must exist, so callers
        // wait for or trigger one first.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void recordingIsRefusedWithoutTheMicrophoneAndTheTrialCloses()
    {
        // The permission is denied before connect(), so the trial finds the microphone permission
        // missing when it opens.
        shadowOf(host.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        connect(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        Activity trial = trialFromExplanation(JustMyVoiceActivity.class);
        // Asked first why the microphone is needed, then the system's question.
        assertTrue(message().startsWith(trial.getString(R.string.id_02725_a)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        // requestedPermissions[0] is the first permission of the last request, and it must be
        // RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(trial).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records permission requests but does not answer them. The test delivers a
        // denial itself by calling onRequestPermissionsResult directly, with request code 0 and
        // PERMISSION_DENIED.
        trial.onRequestPermissionsResult(0, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        host.run(100);
        assertTrue(message().startsWith(trial.getString(R.string.mic_permission_not_allowed_1)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(trial.isFinishing());
        // mRecorder stays null, showing that no AudioRecord was made once the microphone was
        // refused.
        assertNull(ReflectionHelpers.getField(trial, "mRecorder"));
    }

    @Test
    public void aTrialTheHeadsetRefusesIsRetriedThenExplained()
    {
        LorvevelHeadset model = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77");
        // The model id looked up from the name is put back as the GET_MODEL_ID reply, split into
        // id and id >> 8.
        int id = Constants.getDeviceModelLorvevel(model.name).getModelId().getInt();
        // A headset that answers every start with "not started".
        connect(new LorvevelHeadset(model.address, model.name)
        {
            @Override
            protected byte[] answer(int raceId, byte[] payload)
            {
                // Only START_JMV is overridden. Every other id keeps the normal answer, so the
                // start-up reads still succeed and connect() completes.
                return raceId == START_JMV ? new byte[] {1} : super.answer(raceId, payload);
            }
        }.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8));
        Intent intent = new Intent(host.app(), ExplainJustMyVoiceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity explain = host.runUntil(ExplainJustMyVoiceActivity.class, 3000);
        explain.findViewById(R.id.buttonNext).performClick();
        // Ten more tries, a second apart, then the error.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // 11 is the first try plus the ten retries.
        assertEquals(11, sent(START_JMV));
        // The message is the two error strings joined with a newline.
        assertEquals(explain.getString(R.string.dialog_start_error1) + "\n" + explain.getString(R.string.dialog_start_error2), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(explain.isFinishing());
    }

    private static final int MEASURE = RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST;

    /** A headset of that version whose model-id reply offers the wearing test (byte 4, bit 3). */
    private static LorvevelHeadset offeringTheWearingTest(Constants.UnitVersion version)
    {
        LorvevelHeadset model = LorvevelHeadset.of(version, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77");
        int id = Constants.getDeviceModelLorvevel(model.name).getModelId().getInt();
        // 0x08 is 1 << 3, so bit 3 is set. It is the fifth value put, after the two id values and
        // two zeros, which the doc comment counts as byte 4.
        return model.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0, 0x08);
    }

    private Fragment shown(Activity test)
    {
        // Returns whatever fragment is in the wearing test container now, or null if there is
        // none.
        return ((FragmentActivity) test).getSupportFragmentManager().findFragmentById(R.id.fragment_wearing_test_container);
    }

    /** The wearing test as the settings tab opens it: explanations, size M on both sides, then to the wearing page. */
    private Activity wearingPageWithSizeM(boolean fromTheStart)
    {
        // fromTheStart needs pair() before it, because registered() uses the headset's address.
        // The other branch starts the test activity directly.
        if (fromTheStart)
        {
            registered();
            settingsItem(settingsTab(), R.string.pref_key_wearing_test_zui).performClick();
        }
        else
        {
            host.app().startActivity(new Intent(host.app(), WearingTestBaseActivityZui.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        Activity test = host.runUntil(WearingTestBaseActivityZui.class, 3000);
        // The two next taps go through the explanations, and the second must lead the app to send
        // START_WEARING_TEST.
        test.findViewById(R.id.buttonNext).performClick();
        host.run(200);
        test.findViewById(R.id.buttonNext).performClick();
        await(() -> sent(RaceIdPana.RACE_CUSTOMER_START_WEARING_TEST) > 0);
        host.run(500);
        // Left then right: each tap opens the size choice, picks M and confirms, with 200 ms for
        // each step.
        for (int side : new int[] {R.id.buttonSelectLeft, R.id.buttonSelectRight})
        {
            test.findViewById(side).performClick();
            host.run(200);
            test.findViewById(R.id.radioButtonSizeM).performClick();
            test.findViewById(R.id.buttonOk).performClick();
            host.run(200);
        }
        // After both sides are set, the next tap must show WearingTestWearingRetryFragmentZui,
        // which these tests use as the wearing page.
        test.findViewById(R.id.buttonNext).performClick();
        host.run(200);
        assertTrue(shown(test) instanceof WearingTestWearingRetryFragmentZui);
        return test;
    }

    /** Measures with those scores: the headset reports them once it has played its test sound. */
    private void measure(Activity test, int scoreRight, int scoreLeft) throws Exception
    {
        // The count is taken before the click, so the wait ends on this measurement's MEASURE and
        // not on an earlier one.
        int before = sent(MEASURE);
        test.findViewById(R.id.buttonMeasure).performClick();
        await(() -> sent(MEASURE) > before);
        host.run(500);
        // The indication carries 0, then the right score, then the left score, each cast to a
        // single byte.
        headset.indicate(MEASURE, new byte[] {0, (byte) scoreRight, (byte) scoreLeft});
        // 12 500 ms are given for the app to take the result and move to its next page.
        host.run(12500);
    }

    @Test
    public void aLeakingFitOpensTheEarpiecePageThenTheRetry() throws Exception
    {
        pair(offeringTheWearingTest(Constants.UnitVersion.VERSION4));
        Activity test = wearingPageWithSizeM(true);
        // Right 90 and left 40, with size M on both sides, must open the earpiece page.
        measure(test, 90, 40);
        assertTrue(shown(test) instanceof WearingTestChangeEarpieceFragmentZui);

        // How to change the earpiece: the model's web page, in the browser.
        test.findViewById(R.id.textLink).performClick();
        // idle() runs the main looper's queued work, so the started intent is recorded before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(test.getString(R.string.url_web_change_ear_piece_AZ100), browser.getDataString());
        assertTrue(browser.getDataString().startsWith("http://127.0.0.1:"));
        host.run(200);
        assertTrue(shown(test) instanceof WearingTestChangeEarpieceFragmentZui);
        // A phone without a browser: the page says so.
        shadowOf(host.app()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves. The link therefore behaves as on a phone with no browser.
        test.findViewById(R.id.textLink).performClick();
        host.run(300);
        assertEquals(test.getString(R.string.text_no_browser), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((WearingTestBaseActivityZui) test).getOnBackPressedDispatcher().onBackPressed();
        // Back after the dialog is dismissed must leave the earpiece page in place.
        host.run(300);
        assertTrue(shown(test) instanceof WearingTestChangeEarpieceFragmentZui);

        // The retry: wear the sizes proposed and measure again.
        test.findViewById(R.id.buttonNext).performClick();
        host.run(300);
        assertTrue(shown(test) instanceof WearingTestWearingRetryFragmentZui);
        WearingTestManager manager = ((WearingTestBaseActivityZui) test).getWearingTestManager();
        // From right 90 and left 40 on size M, the app proposes ML for the left and S for the
        // right.
        assertEquals(EarpieceSize.ML, manager.getSelectEarpieceSizeLeft());
        assertEquals(EarpieceSize.S, manager.getSelectEarpieceSizeRight());
        assertTrue(AppHost.visibleTexts(test).toString().contains(test.getString(R.string.id_02550)));
        // A second MEASURE must be sent from the retry page, but its result is not checked.
        int before = sent(MEASURE);
        test.findViewById(R.id.buttonMeasure).performClick();
        await(() -> sent(MEASURE) > before);
    }

    @Test
    public void olderHeadsetsExplainTheEarpieceChangeInTheApp() throws Exception
    {
        // connect() is used here because the test activity is started directly, without the
        // settings tab.
        connect(offeringTheWearingTest(Constants.UnitVersion.VERSION3));
        Activity test = wearingPageWithSizeM(false);
        measure(test, 90, 40);
        // On VERSION3 the link opens an in-app explanation fragment instead of a browser, and OK
        // goes back to the earpiece page.
        test.findViewById(R.id.textLink).performClick();
        host.run(300);
        assertTrue(shown(test) instanceof WearingTestChangeEarpieceExplainFragmentZui);
        test.findViewById(R.id.buttonOk).performClick();
        host.run(300);
        assertTrue(shown(test) instanceof WearingTestChangeEarpieceFragmentZui);
    }

    @Test
    public void aMeasurementWithoutThePartnerEarpieceEndsTheTest()
    {
        LorvevelHeadset model = LorvevelHeadset.of(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77");
        int id = Constants.getDeviceModelLorvevel(model.name).getModelId().getInt();
        // The other earpiece is out of reach: the headset refuses to measure.
        connect(new LorvevelHeadset(model.address, model.name)
        {
            @Override
            protected byte[] answer(int raceId, byte[] payload)
            {
                // Only MEASURE is refused, with WEARING_TEST_STATUS_PARTNER_NOT_EXIST as its one
                // byte. The start-up and model reads keep their normal answers.
                return raceId == MEASURE ? new byte[] {(byte) DeviceMmiConstants.WEARING_TEST_STATUS_PARTNER_NOT_EXIST.getInt()}
                        : super.answer(raceId, payload);
            }
        }.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0, 0x08));
        Activity test = wearingPageWithSizeM(false);
        test.findViewById(R.id.buttonMeasure).performClick();
        // No indication is sent: the refused command alone must bring up the dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(test.getString(R.string.id_02553), message());
        // The test is stopped on the headset, and OK leaves it.
        await(() -> sent(RaceIdPana.RACE_CUSTOMER_STOP_WEARING_TEST) > 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        // OK must finish the whole test activity, not only the page.
        assertTrue(test.isFinishing());
    }

    @Test
    public void findMesExplanationSwitchesTheSearchByLocation() throws Exception
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Location is on and background location is granted, so switching on the search needs no
        // detour through the location check.
        shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The location manager of this run, not one that an earlier test's application made.
        ReflectionHelpers.setStaticField(GPSManager.class, "gpsManager", null);
        pair(LorvevelHeadset.of(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77"));
        registered();
        // From the settings tab's "find device"; the find-me screen's location settings item opens the explanation.
        settingsItem(settingsTab(), R.string.pref_key_find_device_zui).performClick();
        AppHost.tap(host.runUntil(FindMeActivityZui.class, 3000).findViewById(R.id.locationSettings));
        Activity about = host.runUntil(AboutFindMeActivityZui.class, 3000);
        assertTrue(String.valueOf(about), about instanceof AboutFindMeActivityZui);
        assertTrue(((TextView) about.findViewById(R.id.text_find_device_by_location)).getText().toString()
                .startsWith(about.getString(R.string.id_02096_a)));
        CompoundButton toggle = about.findViewById(R.id.switch_find_device_by_location);
        // The search starts off for a new user.
        assertEquals(false, toggle.isChecked());

        // On: the search is stored and the location service runs; off stops it.
        toggle.setChecked(true);
        // Switching on stores the flag at once and starts ServiceManager. getNextStartedService
        // takes the oldest started service that has not yet been read.
        assertTrue(new DataStore(host.app()).isSerachEnabled());
        assertEquals(ServiceManager.class.getName(), shadowOf(host.app()).getNextStartedService().getComponent().getClassName());
        toggle.setChecked(false);
        assertEquals(false, new DataStore(host.app()).isSerachEnabled());
        // Switching off clears the flag and stops the same service.
        assertEquals(ServiceManager.class.getName(), shadowOf(host.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void searchByLocationSwitchedOffStaysOffWhenTheUserComesBack()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ReflectionHelpers.setStaticField(GPSManager.class, "gpsManager", null);
        Intent intent = new Intent(host.app(), AboutFindMeActivityZui.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent.putExtra(AboutFindMeActivityZui.START_FROM_MAIN, false));
        Activity about = host.runUntil(AboutFindMeActivityZui.class, 3000);
        CompoundButton toggle = about.findViewById(R.id.switch_find_device_by_location);
        // The switch goes on and then off in a row. The pause and resume below must not turn it
        // back on.
        toggle.setChecked(true);
        toggle.setChecked(false);
        // The user goes to the home screen and comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(about);
        // Resume must show the stored off state on the switch as well as in the DataStore.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(about);
        assertEquals(false, new DataStore(host.app()).isSerachEnabled());
        assertEquals(false, toggle.isChecked());
    }

    @Test
    public void aTutorialOpenedWithoutAConnectedHeadsetShowsEveryPage()
    {
        LorvevelHeadset model = LorvevelHeadset.of(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77");
        // SELECT_PAGE is passed as the string "0" and the model id as the object from
        // getModelId(). No headset is paired in this test.
        Intent intent = new Intent(host.app(), TutorialActivityZui.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("MODEL_ID", Constants.getDeviceModelLorvevel(model.name).getModelId())
                .putExtra("SELECT_PAGE", "0").putExtra("IS_USAGE_GUIDE", true);
        host.app().startActivity(intent);
        Activity tutorial = host.runUntil(TutorialActivityZui.class, 3000);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        // Each next tap must advance exactly one page, from page 1 up to the last index, which is
        // count − 1.
        for (int page = 1; page < pager.getAdapter().getCount(); page++)
        {
            tutorial.findViewById(R.id.buttonNext).performClick();
            host.run(100);
            assertEquals(page, pager.getCurrentItem());
        }
        // There must be at least three pages, so the loop above checked at least two taps.
        assertTrue(pager.getAdapter().getCount() >= 3);
    }

    @Test
    public void theMainScreensInformationCardOpensFindMesOneShotExplanation()
    {
        pair(LorvevelHeadset.of(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, "00:11:22:33:44:77"));
        registered();
        host.launch();
        Activity main = host.runUntil(MainActivityZui.class, 15000);
        // Search by location is off and find me not yet shown: the card holds find me's notice.
        await(() -> main.findViewById(R.id.informationCard).isShown());
        // The card must be shown before it is clicked, so await waits until the main screen has
        // filled it.
        main.findViewById(R.id.informationCard).performClick();
        Activity about = host.runUntil(AboutFindMeActivityZui.class, 3000);
        assertTrue(String.valueOf(about), about instanceof AboutFindMeActivityZui);
        // 500 ms after opening, locationOnButton must be shown on the screen in front.
        assertTrue(host.run(500).findViewById(R.id.locationOnButton).isShown());
    }

    @Test
    public void anOverheadHeadsetsVoiceCheckHasItsOwnExplanation()
    {
        // For the OVH type, the voice check uses pref_key_check_voice_zui and opens its own
        // explanation class.
        pair(LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.OVH, "00:11:22:33:44:77"));
        registered();
        settingsItem(settingsTab(), R.string.pref_key_check_voice_zui).performClick();
        Activity explain = host.runUntil(ExplainJustMyVoiceOvhActivity.class, 3000);
        assertTrue(String.valueOf(explain), explain instanceof ExplainJustMyVoiceOvhActivity);
        explain.findViewById(R.id.buttonNext).performClick();
        Activity trial = host.runUntil(JustMyVoiceActivity.class, 5000);
        assertTrue(String.valueOf(trial), trial instanceof JustMyVoiceActivity);
        // Exactly one START_JMV is sent, for the trial that follows the explanation. Only pair()
        // is called, so the app connects the link itself.
        assertEquals(1, sent(START_JMV));
        assertEquals(trial.getString(R.string.title_just_my_voice_ovh), ((TextView) trial.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theTrialsInformationMenuShowsTheExplanationAndBackStartsTheTrialAgain()
    {
        connect(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS);
        Activity trial = trialFromExplanation(JustMyVoiceActivity.class);
        // clickMenuItem returns whether the menu item was handled. The trial must then finish and
        // open the explanation.
        assertTrue(shadowOf(trial).clickMenuItem(R.id.item_infomation));
        Activity explain = host.runUntil(ExplainJustMyVoiceActivity.class, 3000);
        assertTrue(String.valueOf(explain), explain instanceof ExplainJustMyVoiceActivity);
        assertTrue(trial.isFinishing());
        // Only the explanation: no "next", no box that hides it.
        assertEquals(View.INVISIBLE, explain.findViewById(R.id.buttonNext).getVisibility());
        assertFalse(explain.findViewById(R.id.checkbox).isShown());
        ((ExplainJustMyVoiceActivity) explain).getOnBackPressedDispatcher().onBackPressed();
        trial = host.runUntil(JustMyVoiceActivity.class, 5000);
        assertTrue(String.valueOf(trial), trial instanceof JustMyVoiceActivity);
        // Back from the information-only explanation starts a new trial, which sends START_JMV
        // again, for two in all.
        assertEquals(2, sent(START_JMV));
    }

    @Test
    public void searchByLocationWaitsForTheLocationPermissionThenStarts()
    {
        // Fine and coarse location are granted here, but not background location.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ReflectionHelpers.setStaticField(GPSManager.class, "gpsManager", null);
        // As FindMeActivityZui.gotoAboutFindMe opens it.
        Intent intent = new Intent(host.app(), AboutFindMeActivityZui.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent.putExtra(AboutFindMeActivityZui.START_FROM_MAIN, false));
        Activity about = host.runUntil(AboutFindMeActivityZui.class, 3000);
        // Without the background location the search is not switched on: the location check comes first.
        ((CompoundButton) about.findViewById(R.id.switch_find_device_by_location)).setChecked(true);
        // Switching on must bring CheckLocationActivityZui to the front within 300 ms and leave
        // the stored flag off.
        assertTrue(host.run(300) instanceof CheckLocationActivityZui);
        assertEquals(false, new DataStore(host.app()).isSerachEnabled());

        // Allowed there, the user comes back: the search starts.
        shadowOf(host.app()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Finishing the check screen brings the explanation back to the front, and the flag must
        // now be on.
        host.front().finish();
        assertEquals(about, host.run(300));
        assertTrue(new DataStore(host.app()).isSerachEnabled());
    }
}
