/*
 * Checks the app's first steps under AppHost: launching gives SplashActivity, and within five
 * seconds of running, NotificationPermissionActivity comes to the front.
 */
package com.zennolor.audioconnect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zennolor.audioconnect.ui.view.NotificationPermissionActivity;
import com.zennolor.audioconnect.ui.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherShowsSplashThenHandsOnToTheStartUpFlow()
    {
        AppHost host = new AppHost();
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashActivity);

        // A new user on API 33+ is asked for the notification permission first.
        Activity next = host.runUntil(NotificationPermissionActivity.class, 5000);
        assertNotNull(next);
        // The class name is the failure message, so a wrong screen is named in the report.
        assertTrue(next.getClass().getName(), next instanceof NotificationPermissionActivity);
    }
}
