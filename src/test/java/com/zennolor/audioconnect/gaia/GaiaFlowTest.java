/*
 * Drives the app from launch under Robolectric against a GaiaHeadset, checking both the screens
 * and the values the headset records. Each test starts from a reset process: setUp clears
 * singletons, stores the user's earlier consent, grants permissions, turns Bluetooth on and
 * installs one bonded headset, and tearDown removes every installed headset. Tests then click
 * through real activities and fragments, advancing time with host.run or host.runUntil between
 * steps so queued work and headset replies land before each assertion. Tests that need a headset
 * configured at an earlier start call setUpBefore before launching, and the upgrade tests call
 * serveFirmware first so the index and encrypted image are already served.
 */
package com.zennolor.audioconnect.gaia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.gaia.data.Constants;
import com.zennolor.audioconnect.gaia.data.DeviceIdentity;
import com.zennolor.audioconnect.gaia.data.DeviceModel;
import com.zennolor.audioconnect.gaia.data.UpgradeState;
import com.zennolor.audioconnect.gaia.service.DisconnectBlockIntentService;
import com.zennolor.audioconnect.gaia.ui.AppInfoFragment;
import com.zennolor.audioconnect.gaia.ui.AutoPowerOffFragment;
import com.zennolor.audioconnect.gaia.ui.ConnectionModeFragment;
import com.zennolor.audioconnect.gaia.ui.DeviceInfoFragment;
import com.zennolor.audioconnect.gaia.ui.DeviceNameFragment;
import com.zennolor.audioconnect.gaia.ui.MainActivity;
import com.zennolor.audioconnect.gaia.ui.NoiseCancellingFragment;
import com.zennolor.audioconnect.gaia.ui.SettingsActivity;
import com.zennolor.audioconnect.gaia.ui.SetupActivity;
import com.zennolor.audioconnect.gaia.ui.VoiceLanguageFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.melvalia.lib.baristacore.BaristaAPI;
import standin.StandInServer;
import standin.ShadowSecrets;
import standin.gaia.GaiaHeadset;

/**
 * The gaia headset jobs from the program's start: a user who agreed at an earlier start, with
 * Bluetooth on, the permissions granted and a bonded, connected gaia stand-in headset.
 */
@RunWith(RobolectricTestRunner.class)
public class GaiaFlowTest
{
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();
    /**
     * Set in setUp; tests read its recorded colour, power-off, language, noise-cancelling and
     * upgrade fields to confirm what the app actually sent.
     */
    private GaiaHeadset headset;

    @Before
    public void setUp()
    {
        // Each test is a new start of the program: its process-wide objects start afresh
        DeviceModel.INSTANCE.reset();
        // Clears DeviceManager's static field by reflection so no manager from an earlier test is
        // reused; the name must match the field exactly or the call throws.
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        // Writes the consent flags an earlier start would have left, so the launch does not stop
        // on those prompts.
        DataStore dataStore = new DataStore(host.app());
        dataStore.setNotificationPermissionShowed(true);
        dataStore.setEulaAgreed(true);
        dataStore.setPrivacyPolicyAgree(true);
        shadowOf(host.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothManager bluetooth = (BluetoothManager) host.app().getSystemService(Context.BLUETOOTH_SERVICE);
        // Turns the shadow adapter on, matching the Bluetooth-on state the tests assume.
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        // The classic name of the model with id 2 (the one with a colour page)
        headset = GaiaHeadset.install(host.app(), "02:00:00:00:00:01", Constants.INSTANCE.getBT_DEVICE_NAMES().get(0));
        // Must agree with the model whose classic name was passed above; the colour step in the
        // setup test relies on model 2.
        headset.modelId = 2;
    }

    @After
    public void tearDown()
    {
        // Removes every installed headset so no bonded or connected device carries into the next
        // test.
        GaiaHeadset.removeAll();
    }

    @Test
    public void choosingANewHeadsetRunsSetupThenShowsMain()
    {
        // The audio link is connected before launch, so the headset is already connected when the
        // device list appears.
        headset.connectAudio();
        // setUpBefore is not called here, so no saved identity exists and choosing the headset
        // leads to SetupActivity instead of MainActivity.
        Activity setup = chooseInDeviceList(SetupActivity.class);

        click(setup, R.id.buttonNext);
        EditText name = setup.findViewById(R.id.editTextDeviceNickName);
        name.setText("My gaia");
        // Sends the keyboard's done action after typing, as a user would, before the next button
        // advances the page.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(setup, R.id.buttonNext);
        click(setup, R.id.radioButtonColorBrown);
        click(setup, R.id.buttonNext);
        click(setup, R.id.radioButtonAutoPowerOffTime10min);
        click(setup, R.id.buttonNext);
        click(setup, R.id.radioButtonLanguageDe);
        // Gives the queued writes 300 ms to reach the headset before its fields are read.
        host.run(300);
        // The test expects brown to arrive as colour value 0x14, the 10 min choice as mode 2 with
        // time 10, and German as language 2.
        assertEquals(0x14, headset.modelColor);
        assertEquals(2, headset.autoPowerOffMode);
        assertEquals(10, headset.autoPowerOffTime);
        assertEquals(2, headset.getVoicePromptLanguage());

        // Clicked without the helper, because runUntil then waits for MainActivity itself instead
        // of a fixed 300 ms.
        setup.findViewById(R.id.buttonNext).performClick();
        Activity main = host.runUntil(MainActivity.class, 3000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertEquals("My gaia", ((TextView) main.findViewById(R.id.textViewNickName)).getText().toString());
        // Battery 80 and the high noise-cancelling icon come from the headset's starting values,
        // not from anything set during setup.
        assertEquals("80", ((TextView) main.findViewById(R.id.textViewBatteryValue)).getText().toString());
        assertEquals(R.drawable.button_noisecancelling_high, imageOf(main, R.id.imageViewNoiseCancelling));
    }

    @Test
    public void mainScreenAndSettingsPagesChangeTheHeadset()
    {
        // Stores a finished setup, so choosing the headset goes straight to MainActivity.
        setUpBefore();
        headset.connectAudio();
        Activity main = chooseInDeviceList(MainActivity.class);

        // Noise cancelling steps on from high (mode 1) to medium (mode 2) and shows back
        click(main, R.id.imageViewNoiseCancelling);
        assertEquals(2, headset.getNoiseCancellingMode());
        assertEquals(R.drawable.button_noisecancelling_mid, imageOf(main, R.id.imageViewNoiseCancelling));
        // The headset reports its battery by itself
        headset.setBatteryRemaining(55);
        host.run(300);
        assertEquals("55", ((TextView) main.findViewById(R.id.textViewBatteryValue)).getText().toString());

        click(main, R.id.buttonSettings);
        AppCompatActivity settings = (AppCompatActivity) host.runUntil(SettingsActivity.class, 2000);
        assertTrue(String.valueOf(settings), settings instanceof SettingsActivity);
        // Each row pairs a preference key with the fragment its click must open; every page is
        // opened and then popped, so the loop also checks that back returns to the preference
        // list.
        Object[][] pages = {
                {R.string.pref_key_device_name, DeviceNameFragment.class},
                {R.string.pref_key_connection_mode, ConnectionModeFragment.class},
                {R.string.pref_key_noise_cancelling, NoiseCancellingFragment.class},
                {R.string.pref_key_device_info, DeviceInfoFragment.class},
                {R.string.pref_key_app_info, AppInfoFragment.class},
                {R.string.pref_key_voice_language, VoiceLanguageFragment.class},
                {R.string.pref_key_auto_power_off, AutoPowerOffFragment.class}};
        for (Object[] page : pages)
        {
            openPage(settings, (Integer) page[0], (Class<?>) page[1]);
            // Only two pages change a value, French and 60 minutes; the rest are just opened and
            // closed.
            if (page[1] == VoiceLanguageFragment.class)
            {
                click(settings, R.id.radioButtonLanguageFr);
            }
            else if (page[1] == AutoPowerOffFragment.class)
            {
                click(settings, R.id.radioButtonAutoPowerOffTime60min);
            }
            // host.run after the pop lets it finish, since the next openPage reads the fragment in
            // the container.
            settings.getSupportFragmentManager().popBackStack();
            host.run(300);
        }
        // French is expected as language 3, and both changed summaries must show on the list after
        // returning to it.
        assertEquals(3, headset.getVoicePromptLanguage());
        assertEquals(60, headset.autoPowerOffTime);
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) current(settings);
        assertEquals(settings.getString(R.string.language_fr),
                String.valueOf(preference(list, R.string.pref_key_voice_language).getSummary()));
        assertTrue(String.valueOf(preference(list, R.string.pref_key_auto_power_off).getSummary()).contains("60"));
    }

    @Test
    public void savedHeadsetIsLinkedWhileItsAudioIsConnected()
    {
        setUpBefore();
        host.launch();
        // Waits only for the device list, since no device is chosen in this test.
        host.runUntil(SelectDeviceActivityZui.class, 5000);
        // The audio link is not yet connected, so no GAIA device may be linked.
        assertNull(new BaristaAPI.Gaia().getConnectedGaiaDevice());

        // The system's A2DP broadcast reaches the manifest receiver, whose job opens the GAIA link
        headset.connectAudio();
        host.run(1000);
        assertEquals(headset.device, new BaristaAPI.Gaia().getConnectedGaiaDevice());
        assertTrue(DeviceModel.INSTANCE.getValidConnection());

        // Dropping the audio link must also drop the GAIA link.
        headset.disconnectAudio();
        host.run(1000);
        assertNull(new BaristaAPI.Gaia().getConnectedGaiaDevice());
    }

    /** A block of disconnection handling that no clear request follows ends by itself after 3 s. */
    @Test
    public void aDisconnectionBlockEndsByItself()
    {
        try
        {
            // Robolectric only records started services, so the test builds the service from the
            // recorded intent and feeds it one start command.
            DisconnectBlockIntentService.Companion.startActionSetBlockDisconnection(host.app());
            ServiceController<DisconnectBlockIntentService> service = Robolectric.buildService(
                    DisconnectBlockIntentService.class, shadowOf(host.app()).getNextStartedService()).create().startCommand(0, 1);
            // Waits up to 1 s for the service's handler before checking that blocking is on.
            assertTrue(host.runUntil(() -> service.get().getHandler() != null, 1000));
            assertTrue(DisconnectBlockIntentService.Companion.getBlockingDisconnection());
            // Its one request done, the service stops itself, and Android destroys it
            service.destroy();
            // 3.5 s leaves a margin over the 3 s the block may last.
            host.run(3500);
            assertFalse(DisconnectBlockIntentService.Companion.getBlockingDisconnection());
        }
        finally
        {
            // The flag is static on the companion, so it is reset even when an assertion fails,
            // keeping it out of later tests.
            DisconnectBlockIntentService.Companion.setBlockingDisconnection(false);
        }
    }

    @Test
    public void bluetoothTurnedOffOnTheMainScreenOpensThePermissionCheck()
    {
        setUpBefore();
        headset.connectAudio();
        chooseInDeviceList(MainActivity.class);

        // The system turns Bluetooth off and tells the app as it goes
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        for (int state : new int[] {BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF})
        {
            host.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        Activity front = host.runUntil(CheckPermissionActivity.class, 3000);
        assertTrue(String.valueOf(front), front instanceof CheckPermissionActivity);
    }

    @Test
    public void upgradeRunsThroughItsStepsToTheEnd() throws Exception
    {
        // Served before setUpBefore and launch, so the firmware index is already in place when the
        // app looks for an update.
        byte[] image = serveFirmware("0300");
        setUpBefore();
        // The headset starts at 0200, as the low battery test shows, so 0300 is newer and is the
        // version it reports after upgrading.
        headset.upgradeVersion = "0300";
        headset.connectAudio();
        AppCompatActivity settings = openDeviceInfo();

        // The transfer runs by itself once the device info page is open; step 2 is where the
        // headset waits for the app's confirmation.
        awaitUpgradeState(UpgradeState.TRANSFER_COMPLETE);
        assertEquals(2, headset.getUpgradeStep());
        // The file name carries the version 0300 written as 3.0.0; matching the plain image proves
        // decryption with the test key and IV.
        File decrypted = new File(host.app().getFilesDir(), "decrypted_3.0.0_image.bin");
        assertArrayEquals(image, Files.readAllBytes(decrypted.toPath()));
        View upgrade = settings.findViewById(R.id.buttonUpgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        upgrade.performClick();
        // Polls for up to 5 s, 50 steps of 100 ms, until the headset reports the new version.
        for (int t = 0; t < 50 && !"0300".equals(headset.applicationVersion); t++)
        {
            host.run(100);
        }
        assertEquals("0300", headset.applicationVersion);
        // Step -1 shows the headset has left the upgrade, and the app's state must return to NONE.
        assertEquals(-1, headset.getUpgradeStep());
        assertEquals(UpgradeState.NONE, DeviceModel.INSTANCE.getUpgradeState().getState().getValue());
    }

    @Test
    public void upgradeWithLowBatteryIsHeldAtTheConfirmation() throws Exception
    {
        serveFirmware("0300");
        setUpBefore();
        // 30 percent is the low battery the test expects to hold the upgrade back.
        headset.setBatteryRemaining(30);
        headset.connectAudio();
        AppCompatActivity settings = openDeviceInfo();

        awaitUpgradeState(UpgradeState.TRANSFER_COMPLETE);
        // An extra second shows the hold is lasting rather than a slow step.
        host.run(1000);
        // The headset waits at the transfer-complete confirmation; the app offers no upgrade
        assertEquals(2, headset.getUpgradeStep());
        assertEquals("0200", headset.applicationVersion);
        assertEquals(View.GONE, settings.findViewById(R.id.buttonUpgrade).getVisibility());
        assertEquals(settings.getString(R.string.pref_message_device_info_firmware_version_not_latest_please_charge),
                ((TextView) settings.findViewById(R.id.textViewFirmwareVersionStatus)).getText().toString());
    }

    // - Helpers --------------------------------------------------------------------------------

    /** Starts the program, waits for the device list and chooses the headset's home row. */
    private Activity chooseInDeviceList(Class<? extends Activity> next)
    {
        host.launch();
        Activity list = host.runUntil(SelectDeviceActivityZui.class, 5000);
        assertTrue(String.valueOf(list), list instanceof SelectDeviceActivityZui);
        host.run(200);
        ExpandableListView listView = list.findViewById(R.id.selectDeviceListZui);
        // One headset: its group is expanded, and row 1 is its first action (home)
        assertTrue(listView.performItemClick(listView.getChildAt(1), 1, 0));
        host.runUntil(next, 5000);
        // Each connection stream that turns valid hands over once, so the screen may open twice
        Activity front = host.run(500);
        assertTrue(String.valueOf(front), next.isInstance(front));
        return front;
    }

    /** The stored state of a headset that was set up at an earlier start. */
    private void setUpBefore()
    {
        DeviceIdentity identity = new DeviceIdentity();
        identity.setAddress(headset.device.getAddress());
        identity.setOriginalName(headset.device.getName());
        identity.setNickName("My gaia");
        identity.setSetupDone(true);
        // The identity goes to the gaia DataStore singleton while the colour goes to the app-wide
        // DataStore by address; the two stores are separate.
        com.zennolor.audioconnect.gaia.data.DataStore.Companion.getInstance().saveDevice(identity);
        new DataStore(host.app()).setColor(headset.device.getAddress(), com.zennolor.audioconnect.data.Constants.DeviceColor.BLACK);
    }

    private AppCompatActivity openDeviceInfo()
    {
        Activity main = chooseInDeviceList(MainActivity.class);
        click(main, R.id.buttonSettings);
        AppCompatActivity settings = (AppCompatActivity) host.runUntil(SettingsActivity.class, 2000);
        openPage(settings, R.string.pref_key_device_info, DeviceInfoFragment.class);
        return settings;
    }

    private void openPage(AppCompatActivity settings, int key, Class<?> page)
    {
        // Calls the preference's listener directly instead of clicking its row view, so the test
        // does not depend on list layout; the listener must return true, and each lookup asserts
        // the key exists.
        assertTrue(preference((PreferenceFragmentCompat) current(settings), key).getOnPreferenceClickListener()
                .onPreferenceClick(preference((PreferenceFragmentCompat) current(settings), key)));
        host.run(300);
        assertTrue(String.valueOf(current(settings)), page.isInstance(current(settings)));
    }

    private static Fragment current(AppCompatActivity activity)
    {
        // Settings pages replace each other in this one container, so the fragment found here is
        // the page in front.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_settings_container);
    }

    private static Preference preference(PreferenceFragmentCompat fragment, int key)
    {
        // The key is a string resource id, so it is resolved to the key text before the lookup.
        Preference preference = fragment.findPreference(fragment.getString(key));
        assertNotNull(preference);
        return preference;
    }

    private void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        // Each click is followed by 300 ms so handlers and headset replies finish before the next
        // assertion.
        host.run(300);
    }

    private static int imageOf(Activity activity, int id)
    {
        // Uses the resource id Robolectric records when a drawable is created, so tests compare
        // R.drawable ids instead of bitmaps.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void awaitUpgradeState(UpgradeState state)
    {
        // Polls up to 10 s in 100 ms steps; the assertEquals after the loop reports the last state
        // if the wanted one never arrives.
        for (int t = 0; t < 100 && DeviceModel.INSTANCE.getUpgradeState().getState().getValue() != state; t++)
        {
            host.run(100);
        }
        assertEquals(state, DeviceModel.INSTANCE.getUpgradeState().getState().getValue());
    }

    /**
     * Serves the firmware index and its image, encrypted with the test key and IV of
     * ShadowSecrets, from the stand-in server at the URL the app's setting names. Returns the plain image.
     */
    private byte[] serveFirmware(String version) throws Exception
    {
        String base = host.app().getString(R.string.url_gaia_firmware_server);
        java.net.URL url = new java.net.URL(base);
        // 4000 is a multiple of the 8-byte block, so PKCS5 padding adds one full block and the
        // encrypted file is 4008 bytes.
        byte[] image = new byte[4000];
        Arrays.fill(image, (byte) 0x5A);
        Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(ShadowSecrets.TEST_KEY, Base64.DEFAULT), "Blowfish"),
                new IvParameterSpec(Arrays.copyOf(Base64.decode(ShadowSecrets.TEST_IV, Base64.DEFAULT), 8)));
        byte[] encrypted = cipher.doFinal(image);
        // The index holds one release whose text is the image URL under the same base, so the
        // download follows it to image.bin.
        byte[] index = ("<Releases><Release version=\"" + version + "\">" + base + "image.bin</Release></Releases>")
                .getBytes(StandardCharsets.UTF_8);
        // Both files go under the path of the configured URL, next to each other, matching the
        // image URL written into the index.
        StandInServer.putFile(url.getPath() + "index.xml", index);
        StandInServer.putFile(url.getPath() + "image.bin", encrypted);
        return image;
    }
}
