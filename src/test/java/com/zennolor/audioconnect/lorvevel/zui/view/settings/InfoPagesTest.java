/*
 * Robolectric tests that drive the app's information pages (device info, app info, hints, help
 * inquiries, test mode) and their log dialogs, and check what reaches the headset, the DataStore,
 * the upload server and the screen. Each test first configures the answers of a LorvevelHeadset,
 * held in the inherited headset field, and connects it through the base class, which publishes the
 * device's state in mmi. It then opens a page through SettingBaseActivityZui and acts on its
 * preferences, views or dialogs. After each tap, host.run or await lets the main looper deliver
 * the result before anything is asserted. Effects are checked through the frames the headset
 * received, stored DataStore values, StandInServer uploads, toasts and the activity that ends up
 * in front.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.LorvevelHeadset;
import standin.StandInServer;

/** The information pages (device info, app info, hints, test mode) and the log dialogs, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest extends SettingsPageTestBase
{
    /**
     * The upload name check in the log dump test expects this address with its colons removed,
     * "001122334477", so the two must change together.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";

    public InfoPagesTest()
    {
        // Hands the address to the base class, the same one the headset is built with, so the
        // headset the app pairs with matches the device it connects to.
        super(ADDRESS);
    }

    /** A TWS headset of this version. */
    private LorvevelHeadset headset(Constants.UnitVersion version)
    {
        // Kept in the shared headset field, because the tests, lastPayload and the put calls that
        // follow all work on this one object.
        headset = LorvevelHeadset.of(version, Constants.HeadPhoneType.TWS, ADDRESS);
        // The app reads a version of five characters or more.
        headset.firmwareVersion = "1.2.3";
        return headset;
    }

    /** Connects a headset of this version that plays over Bluetooth (with no codec the app takes the link for a solo one). */
    private void connect(Constants.UnitVersion version)
    {
        // put returns the headset, so further answers can be chained the way later tests do,
        // before connect() links it.
        headset(version).put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0);
        connect();
    }

    /** An agreed user whose registered headset is connected and selected, as after the main screen. */
    private void connect()
    {
        // The condition waits until the outside-control mode and a non-negative left battery level
        // have arrived, so pages opened next see a populated device instead of defaults.
        connect(() -> mmi.getOutsideCtrl().getValue() != null && mmi.getOutsideCtrl().getValue().getNowMode() != null
                && mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue() >= 0);
        // Auto power-off arrives separately, so the connection also waits for it before a test
        // opens a page.
        await(() -> mmi.getAutoPwroff().getValue() != null && mmi.getAutoPwroff().getValue().getNowMode() != null);
    }

    /** A user who agreed and allowed Bluetooth. */
    private void allowBluetooth()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    private static Fragment page(Activity activity)
    {
        // Casts the activity to SettingBaseActivityZui, so this helper only works for settings
        // pages; the fragment in the settings container is the page that is shown.
        return ((SettingBaseActivityZui) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_settings_container);
    }

    private static Preference pref(Activity activity, int key)
    {
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) page(activity);
        // Preference keys are string resources, so the key id is resolved to its text before the
        // lookup; the result is null when the page has no such preference.
        return list.findPreference(list.getString(key));
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage()
    {
        // Reads the message TextView of the front alert; it only works when latestAlert() returns
        // a dialog.
        return ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog latestAlert()
    {
        // Returns null when the latest dialog is not an AlertDialog, such as the custom log
        // dialogs, which is why a waiting condition checks for null before reading the message.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Taps a button of the alert in front (the dialog hands the tap on through the main looper). */
    private void answer(int button)
    {
        latestAlert().getButton(button).performClick();
        // The button click only posts the answer, so 100 ms of looper time passes before the
        // caller looks at its effect.
        host.run(100);
    }

    @Test
    public void deviceInfoShowsTheHeadsetsModelFirmwareAndAddress()
    {
        connect(Constants.UnitVersion.VERSION2);
        // Taps the device-info entry in a list built by settingsList(), as a user would, instead
        // of opening the page directly.
        settingsList().findPreference(host.app().getString(R.string.pref_key_device_info_zui)).performClick();
        // The tap starts a new SettingBaseActivityZui; it counts as in front once its
        // PREFERENCE_KEY extra names the device-info key.
        await(() -> host.front().getIntent().getIntExtra("PREFERENCE_KEY", -1) == R.string.pref_key_device_info_zui);
        // host.run returns the activity in front once the time has passed, and that is used as the
        // page below.
        Activity page = host.run(300);
        assertTrue(page(page) instanceof DeviceInfoFragmentZui);
        // The firmware version arrives from the headset after the page is shown, so the test waits
        // for it instead of reading it at once.
        await(() -> "1.2.3".equals(text(page, R.id.textViewFirmwareVersion)));
        // The expected model text is looked up from the model id the headset reported, so the
        // check holds for whichever model LorvevelHeadset.of picks.
        assertEquals(page.getString(Constants.getDeviceModel(mmi.getModelId().getValue()).getResourceId()), text(page, R.id.textViewModelId));
        assertEquals(ADDRESS, text(page, R.id.textViewBTAdress));
        // VERSION2 shows the voice-guidance version but offers no initializing; only one model has a cradle version.
        assertEquals(View.VISIBLE, page.findViewById(R.id.textVoiceLanguageVersion).getVisibility());
        assertFalse(page.findViewById(R.id.textInitializeHeadphone).isShown());
        assertFalse(page.findViewById(R.id.textViewCradleFwVersion).isShown());
        assertEquals(page.getString(R.string.pref_title_device_info_firmware_version), text(page, R.id.titleFwVer));
    }

    @Test
    public void deviceInfoInitializesTheHeadsetOnceConfirmed()
    {
        connect(Constants.UnitVersion.VERSION3);
        Activity page = open(R.string.pref_key_device_info_zui);
        page.findViewById(R.id.layoutInitializeHeadphone).performClick();
        // Confirms the initializing in the dialog; no command is expected without this step.
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_REQUEST_INITIALIZE));
        // The app keeps a count of the initializations it started; after one confirmed run it is
        // 1.
        assertEquals(Integer.valueOf(1), new DataStore(host.app()).getNumberOfInitializeHeadphoneByApp());
        // The headset's answer ends in the success notice; the app forgets the headset's data.
        await(() -> latestAlert() != null && latestAlert().isShowing() && dialogMessage().startsWith(
                page.getString(R.string.pref_dialog_message_device_info_factory_default_settings_message_2)));
        // After the success notice the DeviceManager no longer holds a device MMI.
        assertEquals(null, DeviceManager.getInstance().getDeviceMmi());
    }

    @Test
    public void anInitializingTheHeadsetDoesNotAnswerEndsWithAnErrorAndNoModeChange()
    {
        connect(Constants.UnitVersion.VERSION3);
        // The headset is told to leave this command unanswered, so the app's wait for an answer
        // has to run out.
        headset.unanswered.add(RaceIdPana.RACE_CUSTOMER_REQUEST_INITIALIZE);
        Activity page = open(R.string.pref_key_device_info_zui);
        page.findViewById(R.id.layoutInitializeHeadphone).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_REQUEST_INITIALIZE));
        // While the app waits for the answer it marks a mode change in progress; the end of the
        // test checks that the timeout clears it.
        assertTrue(new DataStore(host.app()).isModeChanging());

        // Ten seconds without an answer: the app gives up and says so.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        host.run(100);
        // The timeout shows its own error message, not the success notice of the previous test.
        assertEquals(page.getString(R.string.pref_dialog_message_device_info_factory_default_settings_message_5), dialogMessage());
        assertFalse(new DataStore(host.app()).isModeChanging());
    }

    @Test
    public void initializingIsRefusedWhileOnlyOneEarpieceIsConnected()
    {
        // No codec answer is set here, so after connect() the link counts as solo, unlike the
        // tests that go through connect(version).
        headset(Constants.UnitVersion.VERSION3);
        connect();
        assertTrue(mmi.getSoloConnected());
        Activity page = open(R.string.pref_key_device_info_zui);
        page.findViewById(R.id.layoutInitializeHeadphone).performClick();
        // The refusal is a toast, and the confirmation dialog never opens.
        assertEquals(page.getString(R.string.id_03122), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Half a second more shows that no initialize command is sent later either.
        host.run(500);
        assertFalse(headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_REQUEST_INITIALIZE));
    }

    /** The settings tab's list for the headset: SettingsPreferenceFragmentZui over an open settings page. */
    private SettingsPreferenceFragmentZui settingsList()
    {
        // The device-name page is opened only to host the list; any settings activity would do.
        Activity page = open(R.string.pref_key_device_name_zui);
        SettingsPreferenceFragmentZui list = new SettingsPreferenceFragmentZui();
        // As SettingsPreferenceBaseFragmentZui hands it the model.
        Bundle args = new Bundle();
        // The list reads the model from its arguments, so without this bundle it would not know
        // which model's entries to show.
        args.putSerializable("deviceModel", mmi.getModelId().getValue());
        list.setArguments(args);
        ((SettingBaseActivityZui) page).getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        host.run(300);
        return list;
    }

    @Test
    public void ledFlashSwitchShowsTheHeadsetsSettingAndAConfirmedChangeReachesIt()
    {
        // Capability byte 1, bit 2: the headset can switch its LED flash.
        headset(Constants.UnitVersion.VERSION2).put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_LED_FLASH, DeviceMmiConstants.LED_FLASH_OFF.getInt());
        // The model id is looked up from the headset's name, so the answer below fits the model
        // the headset is built as.
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // The id goes into the first two values as id and id >> 8, followed by 0, the capability
        // value 0x04 (bit 2) and 0.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0x04, 0);
        connect();
        assertTrue(Constants.hasLED(mmi.getModelId().getValue()));
        SettingsPreferenceFragmentZui list = settingsList();
        LedFlashSwitchPreferenceZui led = list.findPreference(list.getString(R.string.pref_key_led_flash_zui));
        // The switch is only shown once the app has read the headset's capability, so the test
        // waits for it.
        await(led::isVisible);
        // The switch starts unchecked because the headset was set up with its LED flash off.
        assertFalse(led.isChecked());

        led.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // headset.get returns the stored setting, so the check passes only after the app has
        // written LED flash on to the headset.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_LED_FLASH)[0] == DeviceMmiConstants.LED_FLASH_ON.getInt());
        assertTrue(led.isChecked());
    }

    @Test
    public void maintenanceNotificationSwitchStoresTheConfirmedChoice()
    {
        connect(Constants.UnitVersion.VERSION2);
        DeviceMmiConstants model = mmi.getModelId().getValue();
        // Only a maintenance model shows this switch, so the test checks that precondition first.
        assertTrue(Constants.isMaintenanceModel(model));
        DataStore store = new DataStore(host.app());
        // Works from whatever value is already stored, so the test passes whichever default the
        // store has.
        boolean before = store.isMaintenanceReminder(model);
        SettingsPreferenceFragmentZui list = settingsList();
        MaintenanceNotificationSwitchPreferenceZui reminder = list.findPreference(list.getString(R.string.pref_key_maintenance_notification_zui));
        assertTrue(reminder.isVisible());
        assertEquals(before, reminder.isChecked());

        reminder.performClick();
        // Cancelling the confirmation keeps the stored choice.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, store.isMaintenanceReminder(model));
        reminder.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the confirmed change flips the stored value, and the switch shows the new value.
        assertEquals(!before, store.isMaintenanceReminder(model));
        assertEquals(!before, reminder.isChecked());
    }

    @Test
    public void appInfoOpensWithoutAHeadsetAndShowsTheAppNameAndVersion()
    {
        // Bluetooth is allowed but no headset is connected, which shows that the app-info page
        // opens without one.
        allowBluetooth();
        Activity page = open(R.string.pref_key_app_info_zui);
        assertEquals(page.getString(R.string.app_name), pref(page, R.string.pref_key_app_info_app_name_zui).getSummary().toString());
        // The expected version text is fixed, so this check must change whenever the app's version
        // name changes.
        assertEquals("5.0.1", pref(page, R.string.pref_key_app_info_version_zui).getSummary().toString());
        // visibleTexts collects the texts on screen, so this shows the licence entry is displayed,
        // not just declared.
        assertTrue(AppHost.visibleTexts(page).contains(page.getString(R.string.pref_title_app_info_license_info)));
    }

    @Test
    public void appInfoOpensTheLicenceAndThePrivacyPolicyAndBack()
    {
        allowBluetooth();
        Activity page = open(R.string.pref_key_app_info_zui);
        pref(page, R.string.pref_key_app_info_license_info_zui).performClick();
        host.run(500);
        assertTrue(page(page) instanceof LicenceFragmentZui);
        // The licence page is a WebView; the shadow records the last URL it loaded, which must be
        // the licence URL resource.
        assertEquals(page.getString(R.string.url_license_info), shadowOf((android.webkit.WebView) page.findViewById(R.id.webViewLicence)).getLastLoadedUrl());

        ((SettingBaseActivityZui) page).getOnBackPressedDispatcher().onBackPressed();
        host.run(500);
        pref(page, R.string.pref_key_app_info_privacy_policy_zui).performClick();
        host.run(500);
        assertTrue(page(page) instanceof PrivacyPolicyFragmentZui);
        assertEquals(page.getString(R.string.privacy_policy_url), text(page, R.id.textViewUrl));
    }

    @Test
    public void logUploadConsentIsAskedAndTheChoiceStored()
    {
        allowBluetooth();
        DataStore store = new DataStore(host.app());
        // With the privacy policy already agreed, the consent dialog offers agree and disagree;
        // the later test with it unagreed gets only an OK button.
        store.setPrivacyPolicyAgree(true);
        Activity page = open(R.string.pref_key_app_info_zui);
        Preference upload = pref(page, R.string.pref_key_app_info_log_upload_zui);
        upload.performClick();
        host.run(300);
        // The consent dialog is a custom layout, so its buttons are found in the window's decor
        // view instead of through latestAlert().
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(dialog.findViewById(R.id.btn_log_agree).isShown() && dialog.findViewById(R.id.btn_log_disagree).isShown());
        assertFalse(dialog.findViewById(R.id.btn_log_ok).isShown());
        dialog.findViewById(R.id.btn_log_agree).performClick();
        host.run(300);
        assertTrue(store.isLogAgreed());
        // The switch takes on the stored consent after the agree button is pressed.
        assertTrue(((LogUploadSwitchPreferenceZui) upload).isChecked());

        // Turning it off needs no consent.
        upload.performClick();
        host.run(300);
        assertFalse(store.isLogAgreed());
    }

    @Test
    public void hintsForUseShowsTheModelsTopicsAndOpensTheTutorial()
    {
        connect(Constants.UnitVersion.VERSION2);
        Activity page = open(R.string.pref_key_hints_for_use_zui);
        Preference first = pref(page, R.string.pref_key_right_fit_1);
        assertTrue(first.isVisible());
        // The title is two string resources joined by a single space.
        assertEquals(page.getString(R.string.id_02059) + " " + page.getString(R.string.id_00740), first.getTitle().toString());
        // Topics of other models stay hidden; this one is not shown for the VERSION2 headset.
        assertFalse(pref(page, R.string.pref_key_multi_function_key_1).isVisible());

        first.performClick();
        // Waits up to 3000 ms for the tutorial activity to come to the front.
        Activity tutorial = host.runUntil(com.zennolor.audioconnect.zui.view.tutorial.TutorialActivityZui.class, 3000);
        // The tutorial gets the tapped topic's key as SELECT_PAGE, so it opens on that topic.
        assertEquals(page.getString(R.string.pref_key_right_fit_1), tutorial.getIntent().getStringExtra("SELECT_PAGE"));
    }

    /** The app-info page over a connected headset, with one of its log dialogs opened by the page's own method. */
    private View logDialog(String showMethod)
    {
        Activity page = open(R.string.pref_key_app_info_zui);
        // The dialog is opened by calling the page's method by name with no arguments, so renaming
        // that method breaks these tests only when they run.
        ReflectionHelpers.callInstanceMethod(page(page), showMethod);
        host.run(300);
        // The decor view of the latest dialog gives access to the custom layout's buttons and
        // texts.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void logDumpReadsTheHeadsetsDumpWritesItAndUploadsIt() throws Exception
    {
        // Clears the uploads recorded earlier, so get(0) below is this test's upload.
        StandInServer.clear();
        connect(Constants.UnitVersion.VERSION2);
        // The headset reports this boot reason when asked, and the dialog has to display it.
        headset.bootReason = "watchdog";
        View dialog = logDialog("showLogDumpDialog");
        dialog.findViewById(R.id.buttonGetReason).performClick();
        await(() -> "watchdog".equals(((TextView) dialog.findViewById(R.id.textViewBootReason)).getText().toString()));
        // The dump button is enabled only after the boot reason has been read, so the test waits
        // for that.
        await(() -> dialog.findViewById(R.id.buttonStartDump).isEnabled());

        dialog.findViewById(R.id.buttonStartDump).performClick();
        await(() -> !StandInServer.received("/debug_log/minidump/").isEmpty());
        StandInServer.Received upload = StandInServer.received("/debug_log/minidump/").get(0);
        // The upload name ends in the address's hex digits without colons, then the headset's
        // name, in a .zip file.
        assertTrue(upload.path.endsWith("_001122334477_" + headset.name + ".zip"));
        // The upload body is a zip archive; only its first entry is read.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.body)))
        {
            ZipEntry entry = zip.getNextEntry();
            assertTrue(entry.getName().startsWith("minidump_"));
            // The stand-in's mini dump starts with its name and firmware version.
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.US_ASCII).startsWith(headset.name + " 1.2.3"));
        }
    }

    @Test
    public void onlineLogDumpServiceWritesTheHeadsetsLogFramesUntilStopped() throws Exception
    {
        // The headset's module table: one record (cpu 0, module 5, name "app"), the last part.
        headset(Constants.UnitVersion.VERSION2).put(0x0F24, 1, 0, 5, 3, 'a', 'p', 'p', 0);
        connect();
        // The phone's media store takes a file of an unknown type as binary data.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wirelesslog", "application/octet-stream");
        // The first file it makes is read here through this stream (closing Robolectric's own file needs JDK internals).
        Uri files = MediaStore.Files.getContentUri("external");
        ByteArrayOutputStream logFile = new ByteArrayOutputStream();
        // The output stream is registered for row id 1 of the Files table, so whatever the service
        // writes to its first file lands in logFile.
        shadowOf(host.app().getContentResolver()).registerOutputStream(ContentUris.withAppendedId(files, 1), logFile);
        // Checks that the service is declared and resolvable before the dialog tries to start it.
        assertTrue(host.app().getPackageManager().resolveService(new Intent(host.app(), com.zennolor.audioconnect.lorvevel.service.OnlineLogDumpService.class), 0) != null);
        View dialog = logDialog("showOnlinLogDumpDialog");
        dialog.findViewById(R.id.switch_log_start).performClick();
        // The service registers the module and, 3 s later, starts the online dump.
        await(() -> headset.receivedIds().contains(0x0F25));
        // A first payload byte of 1 marks the switched-on request; the same id with first byte 0
        // is sent when it is switched off.
        await(() -> headset.receivedIds().contains(0x0F28) && lastPayload(0x0F28)[0] == 1);
        // The dialog shows where the log is written, a path under Documents/Lorvevel/Dump/.
        assertTrue(((TextView) dialog.findViewById(R.id.textViewLogPath)).getText().toString().startsWith("Documents/Lorvevel/Dump/OnlineLog_"));

        byte[] line = "0123456789log line".getBytes(StandardCharsets.US_ASCII);
        // The headset sends the line as one indication frame with id 0x0F10, which the service
        // counts and writes.
        headset.indicate(0x0F10, line);
        NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification text counts received frames; after one frame it reads "Log
        // packet count 1".
        await(() -> "Log packet count 1".equals(shadowOf(notifications).getNotification(21860).extras.getString(Notification.EXTRA_TEXT)));

        dialog.findViewById(R.id.switch_log_start).performClick();
        // Switching off sends the same request with first byte 0.
        await(() -> lastPayload(0x0F28)[0] == 0);
        // The log file in Documents holds the frame.
        try (Cursor file = host.app().getContentResolver().query(files, new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH},
                MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?", new String[] {"Onlinelog_%.wirelesslog"}, null))
        {
            assertTrue(file.moveToFirst());
            assertEquals(1, file.getLong(0));
            assertTrue(file.getString(1).startsWith("Documents/Lorvevel/Dump/OnlineLog_"));
        }
        // Only the end of the file is checked, so the frame's text must be the last thing written.
        assertTrue(new String(logFile.toByteArray(), StandardCharsets.US_ASCII).endsWith("log line"));
    }

    @Test
    public void onlineLogDumpSwitchedOffBeforeItStartsStaysOff() throws Exception
    {
        // The same module table as the previous test, so the service gets as far as registering
        // the module.
        headset(Constants.UnitVersion.VERSION2).put(0x0F24, 1, 0, 5, 3, 'a', 'p', 'p', 0);
        connect();
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wirelesslog", "application/octet-stream");
        View dialog = logDialog("showOnlinLogDumpDialog");
        dialog.findViewById(R.id.switch_log_start).performClick();
        await(() -> headset.receivedIds().contains(0x0F25));
        // Half a second after registering, still well inside the 3 s before the start request.
        host.run(500);

        // Switched off within the 3 s after the module is registered: the dump is never started.
        dialog.findViewById(R.id.switch_log_start).performClick();
        // Four seconds is more than the 3 s delay, so a pending start would have been sent by now.
        host.run(4000);
        // The last request for this id is a stop, so the cancelled start was never sent.
        assertEquals(0, lastPayload(0x0F28)[0]);
    }

    /** The payload of the last frame of this id that the headset received. */
    private byte[] lastPayload(int id)
    {
        byte[] last = null;
        // Iterates over a copy of the received list, so frames added while it runs do not disturb
        // the loop.
        for (byte[] frame : new ArrayList<>(headset.received))
        {
            // Bytes 4 and 5 hold the id, low byte first: bytes 0x28 and 0x0F give 0x0F28.
            if (((frame[4] & 0xFF) | (frame[5] & 0xFF) << 8) == id)
            {
                // The payload is everything after the six header bytes; the last matching frame
                // wins, and null is returned when none match.
                last = Arrays.copyOfRange(frame, 6, frame.length);
            }
        }
        return last;
    }

    @Test
    public void checkMountSendsTheWearSensorCommand()
    {
        connect(Constants.UnitVersion.VERSION2);
        View dialog = logDialog("showCkMountDialog");
        dialog.findViewById(R.id.buttonCheckRight).performClick();
        // The right check sends this command with first payload byte 1, the left check with first
        // byte 0.
        await(() -> headset.receivedIds().contains(0x2C) && lastPayload(0x2C)[0] == 1);
        dialog.findViewById(R.id.buttonCheckLeft).performClick();
        await(() -> lastPayload(0x2C)[0] == 0);
    }

    @Test
    public void appInitClearsTheSettingsButThePermissionsAndRestartsAtTheEula()
    {
        allowBluetooth();
        DataStore store = new DataStore(host.app());
        store.setEulaAgreed(true);
        // The token and the permission flag are set so the test can show that initializing the app
        // keeps them.
        store.setDeviceToken("token-1");
        store.setBluetoothConnectPermissionShowed(true);
        Activity page = open(R.string.pref_key_app_info_zui);
        pref(page, R.string.pref_key_app_info_init_zui).performClick();
        // Cancelling leaves the EULA agreement in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(store.isEulaAgreed());

        pref(page, R.string.pref_key_app_info_init_zui).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the app restarts at the EULA screen, waiting up to 4000 ms.
        assertTrue(host.runUntil(com.zennolor.audioconnect.ui.view.EulaActivity.class, 4000)
                instanceof com.zennolor.audioconnect.ui.view.EulaActivity);
        assertFalse(store.isEulaAgreed());
        // The device token and the permission flag survive the reset; only the settings, including
        // the EULA agreement, are cleared.
        assertEquals("token-1", store.getDeviceToken());
        assertTrue(store.isBluetoothConnectPermissionShowed());
    }

    @Test
    public void repairButtonTurnsOffTheDemoModeOfTheSideThatHasIt()
    {
        // Version 3: the earpieces report their demo modes; the left one is still in demo mode.
        headset(Constants.UnitVersion.VERSION3).put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0)
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, 0), DeviceMmiConstants.DEMO_MODE_ON.getInt())
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, 1), DeviceMmiConstants.DEMO_MODE_OFF.getInt());
        connect();
        // Both sides' demo modes must have arrived before the inquiries page decides whether to
        // show the repair button.
        await(() -> mmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue() != null && mmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue() != null);
        // As after the main screen, which fetched the trouble-guide settings.
        com.zennolor.audioconnect.manager.TroubleInfoManager.getInstance().setDataStore(new DataStore(host.app()));
        Activity page = open(R.string.pref_key_help_web_zui);
        pref(page, R.string.pref_key_help_web_product_inquiries_zui).performClick();
        host.run(500);
        // The inquiries list is a child fragment of the help page, found by its tag.
        PreferenceFragmentCompat inquiries = (PreferenceFragmentCompat) page(page).getChildFragmentManager().findFragmentByTag("productInquiries");
        assertTrue(inquiries.findPreference(page.getString(R.string.pref_key_product_inquiries_repair_button)).isVisible());
        // The status code: hexadecimal fields between hyphens, then the usage times after underscores.
        assertTrue(inquiries.findPreference(page.getString(R.string.pref_key_product_inquiries_status_code)).getSummary().toString()
                .matches("([0-9A-F]{2}-){6}[0-9A-F]{2}(_[0-9A-F]{6,}){2}"));
        // The button sits in a preference layout that only has a view once it is scrolled into the
        // list, so findViewById can find it only after this scroll and the run.
        inquiries.scrollToPreference(page.getString(R.string.pref_key_product_inquiries_repair_button));
        host.run(300);
        page.findViewById(R.id.buttonRepair).performClick();
        // Only side 0, the one set to demo mode on, has to be switched off.
        await(() -> headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, 0))[0] == DeviceMmiConstants.DEMO_MODE_OFF.getInt());
        // A toast confirms the repair once it is done.
        assertEquals(page.getString(R.string.id_00701), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testModeStartsWithTheChosenModelsPairedHeadsetAndStepsThroughTheScreens()
    {
        connect(Constants.UnitVersion.VERSION2);
        Activity page = open(R.string.pref_key_test_mode_detail_setting);
        Spinner models = page.findViewById(R.id.spinner);
        // Without a model chosen the page asks for one.
        page.findViewById(R.id.Button_Next).performClick();
        assertTrue(latestAlert().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);

        // The spinner lists model names, so the headset's model name is searched for item by item
        // to find its position.
        String model = Constants.getDeviceModelTech(headset.name).getModelName();
        int position = 0;
        while (!model.equals(models.getItemAtPosition(position)))
        {
            position++;
        }
        models.setSelection(position);
        host.run(300);
        // Choosing a model stores it at once, before Next is pressed.
        assertEquals(model, new DataStore(host.app()).getTestModel());
        page.findViewById(R.id.Button_Next).performClick();
        await(() -> host.front().getIntent().getIntExtra("PREFERENCE_KEY", -1) == R.string.pref_key_test_mode_zui);
        // Next stores the connected headset's address as the test device.
        assertEquals(ADDRESS, new DataStore(host.app()).getTestBDaddress());
        Activity testMode = host.run(300);
        assertTrue(page(testMode) instanceof TestModeFragmentZui);

        // The first step is the EULA screen.
        testMode.findViewById(R.id.Button_Next).performClick();
        assertTrue(host.runUntil(com.zennolor.audioconnect.ui.view.EulaActivity.class, 3000) instanceof com.zennolor.audioconnect.ui.view.EulaActivity);
        // The count of test-mode starts is 1 after one pass to the EULA screen.
        assertEquals(Integer.valueOf(1), new DataStore(host.app()).getNumberOfTestSetting());
    }

    /** Lets the app run until the stand-in server has received an upload under the path. */
    private StandInServer.Received awaitUpload(String pathPrefix)
    {
        // Returns the first upload under the prefix, so callers clear StandInServer first to make
        // it this test's.
        await(() -> !StandInServer.received(pathPrefix).isEmpty());
        return StandInServer.received(pathPrefix).get(0);
    }

    @Test
    public void privacyPolicyPageSendsAChangedAgreementAndStoresItOnceSent()
    {
        StandInServer.clear();
        allowBluetooth();
        DataStore store = new DataStore(host.app());
        // With the policy not yet agreed, the page shows its agree and disagree radio buttons.
        store.setPrivacyPolicyAgree(false);
        Activity page = open(R.string.pref_key_app_info_zui);
        pref(page, R.string.pref_key_app_info_privacy_policy_zui).performClick();
        host.run(500);
        assertTrue(page.findViewById(R.id.layout_privacy_radiobutton_fragment).isShown());

        page.findViewById(R.id.radio_privacy_agree).performClick();
        // The changed agreement is sent to the server with PUT.
        assertEquals("PUT", awaitUpload("/agreement_log/Privacy_Policy/").method);
        // The agreement is stored only once it has been sent, so the test waits for the store
        // after the upload.
        await(store::isPrivacyPolicyAgreed);
    }

    @Test
    public void logConsentBeforeThePolicyIsAgreedGoesThroughThePrivacyPolicy()
    {
        StandInServer.clear();
        allowBluetooth();
        DataStore store = new DataStore(host.app());
        store.setPrivacyPolicyAgree(false);
        Activity page = open(R.string.pref_key_app_info_zui);
        pref(page, R.string.pref_key_app_info_log_upload_zui).performClick();
        host.run(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Without an agreed policy the consent dialog hides its agree and disagree part and offers
        // only OK, which leads to the privacy policy.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_log_agree).getVisibility());
        assertTrue(dialog.findViewById(R.id.btn_log_ok).isShown());
        dialog.findViewById(R.id.btn_log_ok).performClick();
        host.run(500);
        assertTrue(page(page) instanceof PrivacyPolicyFragmentZui);

        // Agreeing to the policy here also gives the log consent that led to this page.
        page.findViewById(R.id.btn_privacy_agree).performClick();
        awaitUpload("/agreement_log/Privacy_Policy/");
        await(() -> store.isLogAgreed() && store.isPrivacyPolicyAgreed());
        // Back on the app-info page, the switch shows the consent.
        await(() -> page(page) instanceof AppInfoFragmentZui);
        host.run(300);
        // The preference is looked up again, because the returned page has a new list.
        assertTrue(((LogUploadSwitchPreferenceZui) pref(page, R.string.pref_key_app_info_log_upload_zui)).isChecked());
    }

    @Test
    public void exhibitionSwitchAndEndDemoButtonSetTheDemoModeOfBothSides()
    {
        // The model with an exhibition mode, its headset in demo mode.
        Constants.DeviceModel model = null;
        // Picks the first model with an exhibition mode; once model is set, the conditional keeps
        // it for the rest of the loop.
        for (Constants.DeviceModel m : Constants.DeviceModelListLorvevel())
        {
            model = model == null && Constants.hasExhibitionMode(m.getModelId()) ? m : model;
        }
        int id = model.getModelId().getInt();
        // Built directly from the chosen model's name, with a two-value model id answer and both
        // sides in demo mode.
        headset = new LorvevelHeadset(ADDRESS, model.getModelName()).put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8)
                .put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0)
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, 0), DeviceMmiConstants.DEMO_MODE_ON.getInt())
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, 1), DeviceMmiConstants.DEMO_MODE_ON.getInt());
        // Set here because this headset is not built through headset(version).
        headset.firmwareVersion = "1.2.3";
        connect();
        await(() -> mmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue() != null);
        com.zennolor.audioconnect.manager.TroubleInfoManager.getInstance().setDataStore(new DataStore(host.app()));
        Activity page = open(R.string.pref_key_help_web_zui);
        pref(page, R.string.pref_key_help_web_product_inquiries_zui).performClick();
        host.run(500);
        PreferenceFragmentCompat inquiries = (PreferenceFragmentCompat) page(page).getChildFragmentManager().findFragmentByTag("productInquiries");
        ProductInquiriesSwitchPreferenceZui exhibition = inquiries.findPreference(page.getString(R.string.pref_key_product_inquiries_exhibit_switch));
        assertTrue(exhibition.isVisible());
        // With both sides in demo mode, the exhibition switch starts unchecked.
        assertFalse(exhibition.isChecked());

        exhibition.performClick();
        // The switch puts side 0 into exhibition mode.
        await(() -> headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, 0))[0] == DeviceMmiConstants.DEMO_MODE_EXHIBIT.getInt());
        inquiries.scrollToPreference(page.getString(R.string.pref_key_product_inquiries_end_demo_button));
        host.run(300);
        page.findViewById(R.id.buttonEndDemoMode).performClick();
        // End demo mode turns side 1 off too, so the button reaches both sides.
        await(() -> headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, 1))[0] == DeviceMmiConstants.DEMO_MODE_OFF.getInt());
    }

    @Test
    public void agentChangePreparationGuidesTheSwapUntilBack()
    {
        connect(Constants.UnitVersion.VERSION2);
        Activity page = open(R.string.pref_key_device_info_zui);
        // The page moves there when the agent's firmware is the newer one of the two.
        ReflectionHelpers.callInstanceMethod(page(page), "moveToAgentChangePreparation");
        host.run(300);
        assertTrue(page(page) instanceof AgentChangePreparationFragmentZui);
        // The first step's text joins a fixed part with the side that is the agent, right or left.
        assertEquals(page.getString(R.string.id_02153) + page.getString(mmi.isAgentRightDevice() ? R.string.id_02157 : R.string.id_02156),
                text(page, R.id.textViewAgentChangeStep1));
        // Next waits for both earpieces' versions after the swap.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.buttonNext).getVisibility());
        // Opening the preparation sets the agent-changing flag.
        assertTrue(mmi.getIsAgentChangingForSingleFota());

        ((SettingBaseActivityZui) page).getOnBackPressedDispatcher().onBackPressed();
        host.run(300);
        assertTrue(page(page) instanceof DeviceInfoFragmentZui);
        // Going back returns to device info and clears the flag, so no swap stays pending.
        assertFalse(mmi.getIsAgentChangingForSingleFota());
    }

    @Test
    public void withoutAConnectedHeadsetDeviceInfoGoesToDeviceSelection()
    {
        allowBluetooth();
        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class).putExtra("PREFERENCE_KEY", R.string.pref_key_device_info_zui);
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        host.app().startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // With no headset connected, asking for device info ends at device selection within 3000
        // ms.
        assertTrue(host.runUntil(com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui.class, 3000)
                instanceof com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui);
    }
}
