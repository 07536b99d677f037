/*
 * Tests the help page's trouble guide: the server's allow list of models, the guide's questions,
 * the answer's support page and the later "solved?" notification. openGuide serves an allow list
 * holding this model and a guide, starts the main screen and waits until the allow list is stored.
 * It then opens help, checks that the trouble entry is visible and opens the guide. The guide's
 * JSON has three questions, and the third is linked only to the model code "OTHER". Other tests
 * cover a guide cut short, an allow list that fails to load after one was stored, and no allow
 * list ever served.
 */
package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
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
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.receiver.TroubleAlarmReceiver;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/**
 * The trouble guide of the help page: the server's list of models it is offered for, its
 * questions, an answer's support page, and the "solved?" notification the alarm posts later.
 */
@RunWith(RobolectricTestRunner.class)
public class TroubleGuideTest extends HelpPageTestBase
{
    /** A guide with one question whose answer page is for this model, and one for another model. */
    private String guide()
    {
        // Each question's link entry pairs a model code with its support page; only questions
        // linked to this model are expected on screen.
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
        // The entry's visibility depends on the stored allow list, so the help page is opened only
        // after it holds the model.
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
        // Keeps the last radio button whose text is "Cannot pair"; if none matches, pair stays
        // null and the click below throws.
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
        // The answer page is the csUri of question 2 for this model.
        assertEquals(StandInServer.url() + "/answer/2", browser.getDataString());
        // Waits until the server has been told which answer was chosen, a request whose path
        // contains "/selected_".
        await(() -> StandInServer.received("/okomarigoto_answer/").stream().anyMatch(r -> r.path.contains("/selected_")));
        // The guide has closed; the help page waits behind the browser.
        assertTrue(host.run(300) instanceof SettingBaseActivityZui);

        // Ten minutes later the alarm posts the "solved?" notification.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE));
        // Picks the alarm with the smallest trigger time; on a tie the one found first is kept.
        ShadowAlarmManager.ScheduledAlarm first = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            first = first == null || alarm.getTriggerAtMs() < first.getTriggerAtMs() ? alarm : first;
        }
        // Exactly two alarms must be scheduled at this point.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The system delivers the alarm's broadcast to the receiver that the manifest declares.
        Intent alarm = shadowOf(first.operation).getSavedIntent();
        assertEquals(TroubleAlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        // Delivers the saved intent by calling the receiver directly on the application context.
        new TroubleAlarmReceiver().onReceive(host.app(), alarm);
        Notification solved = shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());
        assertEquals(host.app().getString(R.string.okomari_notification_solved_title),
                shadowOf(solved).getContentText().toString());
        // The receiver leaves the manager ready to start in the confirm-solved flow.
        assertEquals(TroubleInfoManager.BootType.CONFIRM_SOLVED, TroubleInfoManager.getInstance().getBootType());
    }

    @Test
    public void aCorruptGuideShowsTheNetworkErrorInsteadOfQuestions()
    {
        // The guide JSON is cut off after the title key, so it cannot be parsed.
        TroubleSelectActivity select = openGuide("{\"troubleId\":\"t1\",\"en_US\":{\"title\":");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app().getString(R.string.okomari_dialog_faild_to_connect_network),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The solve button stays hidden, so nothing can be chosen from a guide that failed to
        // load.
        assertEquals(View.GONE, select.findViewById(R.id.button_solve).getVisibility());
    }

    @Test
    public void aFailedFetchOfTheModelListKeepsTheStoredOne()
    {
        // The list from an earlier start; this time the server has none to give.
        new DataStore(host.app()).setTroubleContentAllow("{\"allowedModelLists\":[\"" + model + "\"]}");
        startMain();
        // No allow list is served this time; the wait only ensures the app asked for one.
        await(() -> !StandInServer.received("/" + TroubleInfoManager.CONTENT_ALLOW).isEmpty());
        // Leaves 1000 ms for the failed answer to be handled before the stored list is read.
        host.run(1000);
        assertTrue(new DataStore(host.app()).getTroubleContentAllow().contains(model));
        PreferenceFragmentCompat help = openHelp();
        assertTrue(help.findPreference(help.getString(R.string.pref_key_help_web_when_in_trouble_zui)).isVisible());
    }

    @Test
    public void withoutTheServersModelListTheHelpPageOffersNoTroubleGuide()
    {
        // Neither a stored nor a served allow list exists, so the trouble entry must stay hidden.
        startMain();
        host.run(1000);
        PreferenceFragmentCompat help = openHelp();
        assertFalse(help.findPreference(help.getString(R.string.pref_key_help_web_when_in_trouble_zui)).isVisible());
    }
}
