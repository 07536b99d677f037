package com.zennolor.audioconnect.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.zui.view.tutorial.TutorialActivityZui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** The screens that a connected headset opens from the settings: tutorial, wearing test, find me, share, trials. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest
{
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;

    @Before
    public void connect()
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:66");
        headset.bond();
        DeviceManager.getInstance().createInstance(headset.address);
        mmi = DeviceManager.getInstance().getDeviceMmi();
        await(() -> mmi.getModelId().getValue() != null && mmi.getOutsideCtrl().getValue() != null);
    }

    private void await(BooleanSupplier condition)
    {
        for (int t = 0; t < 15000 && !condition.getAsBoolean(); t += 100)
        {
            host.run(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private Activity open(Intent intent, Class<? extends Activity> screen)
    {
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
        intent.putExtra("MODEL_ID", (Serializable) mmi.getModelId().getValue());
        intent.putExtra("SELECT_PAGE", "0");
        intent.putExtra("IS_USAGE_GUIDE", true);
        Activity tutorial = open(intent, TutorialActivityZui.class);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        int pages = pager.getAdapter().getCount();
        assertTrue(pages >= 3);
        for (int page = 1; page < pages; page++)
        {
            tutorial.findViewById(R.id.buttonNext).performClick();
            host.run(100);
            assertEquals(page, pager.getCurrentItem());
        }
        tutorial.findViewById(R.id.buttonNext).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
