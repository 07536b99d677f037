package com.zennolor.audioconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zennolor.audioconnect.data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.LorvevelHeadset;

/**
 * The start of the program (README): plays the host's part. It switches the phone's Bluetooth
 * adapter on with a stand-in headset paired and in reach, starts the launcher activity, lets the main looper run, prints the class and the
 * visible texts of each screen that comes to the front, and writes a PNG of the last screen.
 * Run with: mvn -q test -Dtest=StartExample -DredirectTestOutput=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
    @Test
    public void start() throws Exception
    {
        AppHost host = new AppHost()
        {
            @Override
            protected void onFront(Activity activity)
            {
                System.out.println("== " + activity.getClass().getName());
                for (String text : visibleTexts(activity))
                {
                    System.out.println("   " + text);
                }
            }
        };
        BluetoothManager bluetooth = (BluetoothManager) host.app().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, "00:11:22:33:44:55").bond();

        host.launch();
        Activity last = host.run(Long.getLong("start.millis", 5000L));

        File png = new File(System.getProperty("start.png", "target/last-screen.png")).getAbsoluteFile();
        AppHost.screenshot(last, png);
        System.out.println("Last screen: " + last.getClass().getName() + ", picture in " + png);
    }
}
