package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.receiver.TroubleAlarmReceiver;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;
import standin.StandInServer;

/**
 * The trouble guide of the help page: the server's list of models it is offered for, its
 * questions, an answer's support page, and the "solved?" notification the alarm posts later.
 */
@RunWith(RobolectricTestRunner.class)
public class TroubleGuideTest
{
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private String model;

    @Before
    public void setUp()
    {
        StandInServer.clear();
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:58");
        headset.firmwareVersion = "1.2.0";
        BluetoothDevice device = headset.bond();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DataStore store = new DataStore(host.app());
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
        store.setLogAgreed(true);
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        model = host.app().getString(Constants.getDeviceModelLorvevel(headset.name).getResourceId());
    }

    @After
    public void tearDown()
    {
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceManager.getInstance().clearSelectBluetoohDevice();
        LorvevelHeadset.forgetAll();
    }

    /** The main screen as StartupViewManager opens it for the registered, connected headset. */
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
        assertTrue(host.runUntil(MainActivityZui.class, 5000) instanceof MainActivityZui);
    }

    /** The help page as the settings tab opens it. */
    private PreferenceFragmentCompat openHelp()
    {
        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", R.string.pref_key_help_web_zui);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        SettingBaseActivityZui page = (SettingBaseActivityZui) host.runUntil(SettingBaseActivityZui.class, 3000);
        host.run(300);
        return (PreferenceFragmentCompat) page.getSupportFragmentManager().findFragmentById(R.id.fragment_settings_container);
    }

    private void await(BooleanSupplier condition)
    {
        for (int t = 0; t < 15000 && !condition.getAsBoolean(); t += 100)
        {
            host.run(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void serve(String path, String content)
    {
        StandInServer.putFile("/" + path, content.getBytes(StandardCharsets.UTF_8));
    }

    /** A guide with one question whose answer page is for this model, and one for another model. */
    private String guide()
    {
        return "{\"troubleId\":\"t1\",\"en_US\":{\"title\":\"What is wrong?\",\"supportUri\":\"" + StandInServer.url() + "/support\","
                + "\"content\":[{\"number\":\"1\",\"isTextInput\":false,\"question\":\"No sound\",\"topicArn\":\"arn1\","
                + "\"link\":[{\"modelCode\":\"" + model + "\",\"csUri\":\"" + StandInServer.url() + "/answer/1\"}]},"
                + "{\"number\":\"2\",\"isTextInput\":false,\"question\":\"Cannot pair\",\"topicArn\":\"arn2\","
                + "\"link\":[{\"modelCode\":\"" + model + "\",\"csUri\":\"" + StandInServer.url() + "/answer/2\"}]},"
                + "{\"number\":\"3\",\"isTextInput\":false,\"question\":\"Other model only\",\"topicArn\":\"arn3\","
                + "\"link\":[{\"modelCode\":\"OTHER\",\"csUri\":\"" + StandInServer.url() + "/answer/3\"}]}]}}";
    }

    private TroubleSelectActivity openGuide(String guide)
    {
        serve(TroubleInfoManager.CONTENT_ALLOW, "{\"allowedModelLists\":[\"" + model + "\"]}");
        serve(TroubleInfoManager.CONTENT_PATH, guide);
        startMain();
        await(() -> new DataStore(host.app()).getTroubleContentAllow().contains(model));
        PreferenceFragmentCompat help = openHelp();
        Preference trouble = help.findPreference(help.getString(R.string.pref_key_help_web_when_in_trouble_zui));
        assertTrue(trouble.isVisible());
        trouble.performClick();
        Activity front = host.runUntil(TroubleSelectActivity.class, 5000);
        assertTrue(String.valueOf(front), front instanceof TroubleSelectActivity);
        return (TroubleSelectActivity) front;
    }

    @Test
    public void anAnswerOpensItsSupportPageAndTheAlarmLaterAsksWhetherItIsSolved()
    {
        TroubleSelectActivity select = openGuide(guide());
        List<String> texts = AppHost.visibleTexts(select);
        assertTrue(texts.toString(), texts.contains("What is wrong?") && texts.contains("No sound") && texts.contains("Cannot pair"));
        assertFalse(texts.contains("Other model only"));
        // "Are you in trouble" was answered by opening the guide.
        assertFalse(StandInServer.received("/okomarigoto_answer/").isEmpty());

        RadioButton pair = null;
        for (View v : select.findViewById(R.id.layout_main).getTouchables())
        {
            if (v instanceof RadioButton && "Cannot pair".contentEquals(((RadioButton) v).getText()))
            {
                pair = (RadioButton) v;
            }
        }
        pair.performClick();
        select.findViewById(R.id.button_solve).performClick();
        Intent browser = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(StandInServer.url() + "/answer/2", browser.getDataString());
        await(() -> StandInServer.received("/okomarigoto_answer/").stream().anyMatch(r -> r.path.contains("/selected_")));
        // The guide has closed; the help page waits behind the browser.
        assertTrue(host.run(300) instanceof SettingBaseActivityZui);

        // Ten minutes later the alarm posts the "solved?" notification.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            first = first == null || alarm.getTriggerAtMs() < first.getTriggerAtMs() ? alarm : first;
        }
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The system delivers the alarm's broadcast to the receiver that the manifest declares.
        Intent alarm = shadowOf(first.operation).getSavedIntent();
        assertEquals(TroubleAlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        new TroubleAlarmReceiver().onReceive(host.app(), alarm);
        Notification solved = shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());
        assertEquals(host.app().getString(R.string.okomari_notification_solved_title),
                shadowOf(solved).getContentText().toString());
        assertEquals(TroubleInfoManager.BootType.CONFIRM_SOLVED, TroubleInfoManager.getInstance().getBootType());
    }

    @Test
    public void aCorruptGuideShowsTheNetworkErrorInsteadOfQuestions()
    {
        TroubleSelectActivity select = openGuide("{\"troubleId\":\"t1\",\"en_US\":{\"title\":");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app().getString(R.string.okomari_dialog_faild_to_connect_network),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, select.findViewById(R.id.button_solve).getVisibility());
    }

    @Test
    public void withoutTheServersModelListTheHelpPageOffersNoTroubleGuide()
    {
        startMain();
        host.run(1000);
        PreferenceFragmentCompat help = openHelp();
        assertFalse(help.findPreference(help.getString(R.string.pref_key_help_web_when_in_trouble_zui)).isVisible());
    }
}
