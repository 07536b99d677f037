package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.ui.view.LaunchByFwPushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LorvevelHeadset;
import standin.StandInServer;

/** A firmware push notification: the app opens through the update check to the update offer. */
@RunWith(RobolectricTestRunner.class)
public class FirmwarePushTest extends FirmwareOfferTestBase
{
    public FirmwarePushTest()
    {
        super("02:11:22:33:44:60");
    }

    @Before
    public void englishGuidance()
    {
        // English voice guidance, version 1.02, on both sides.
        int[] guidance = {1, 10, 'V', 'G', '_', 'E', 'N', '_', '0', '1', '0', '2'};
        headset.put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, 0), guidance);
        headset.put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, 1), guidance);
    }

    /**
     * The firmware push notification opens the app the LaunchByFwPushActivity way: it waits for the
     * headset's data and the update check, then the main screen offers the change log's text.
     */
    @Test
    public void aFirmwarePushOpensTheMainScreenWithTheOffer() throws Exception
    {
        new NotificationManager().dispFwUpdatePushNotification("New firmware", "Update your headset", null, "true");
        android.app.NotificationManager system = (android.app.NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(system).getAllNotifications().get(0).contentIntent.send();

        assertTrue(host.runUntil(LaunchByFwPushActivity.class, 5000) instanceof LaunchByFwPushActivity);
        Activity main = host.runUntil(MainActivityZui.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
        await(() -> offer(main) != null, 5000);
        assertEquals("Clearer calls", ((TextView) offer(main).getDialog().findViewById(R.id.updateInfo)).getText().toString().trim());
        assertFalse(StandInServer.received("/change_log/en.xml").isEmpty());
    }
}
