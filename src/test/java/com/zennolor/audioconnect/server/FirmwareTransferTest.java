package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** The offered firmware goes from the main screen's offer to the headset. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTransferTest extends FirmwareOfferTestBase
{
    public FirmwareTransferTest()
    {
        super("02:11:22:33:44:70");
    }

    /**
     * A registered headset on 1.01.00 playing over AAC; the server holds 1.02.00. The app offers
     * it, the Update button opens the device info page, and after the warning the transfer runs:
     * the headset commits the firmware (without the download's header) and the page shows it.
     */
    @Test
    public void theOfferedFirmwareEndsOnTheHeadset() throws Exception
    {
        // Codec info: AAC, 48 kHz, stereo (the reply's bytes after its status).
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, 2, 3, 2, 0, 0, 0, 0, 24);

        host.launch();
        Activity main = host.runUntil(MainActivityZui.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
        await(() -> offer(main) != null, 20000);
        offer(main).getDialog().findViewById(R.id.buttonFwUpdate).performClick();
        Activity info = host.runUntil(SettingBaseActivityZui.class, 10000);
        assertTrue(String.valueOf(info), info instanceof SettingBaseActivityZui);
        // The warning before the transfer.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1.02.00".equals(headset.firmwareVersion), 60000);
        assertEquals("1.02.00\nfirmware of the stand-in headset", new String(headset.firmwareImage, StandardCharsets.US_ASCII));
        // The headset restarts on its new firmware; the app reconnects and reads it.
        headset.restart();
        await(() -> "1.02.00".equals(((TextView) info.findViewById(R.id.textViewFirmwareVersion)).getText().toString()), 30000);
    }
}
