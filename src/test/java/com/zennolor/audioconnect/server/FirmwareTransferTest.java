package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.HttpDigestAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;
import standin.StandInHttpsServer;
import standin.StandInServer;

/** The offered firmware goes from the main screen's offer to the headset. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTransferTest
{
    private final AppHost host = new AppHost();

    @After
    public void forgetTheLink()
    {
        DeviceManager.getInstance().clearDeviceMmi();
    }

    private void await(BooleanSupplier condition, long millis)
    {
        assertTrue("timed out", host.runUntil(condition, millis));
    }

    private static FirmwareUpdateDialogFragment offer(Activity main)
    {
        for (Fragment f : ((MainActivityZui) main).getSupportFragmentManager().getFragments())
        {
            if (f instanceof FirmwareUpdateDialogFragment)
            {
                return (FirmwareUpdateDialogFragment) f;
            }
        }
        return null;
    }

    /**
     * A registered headset on 1.01.00 playing over AAC; the server holds 1.02.00. The app offers
     * it, the Update button opens the device info page, and after the warning the transfer runs:
     * the headset commits the firmware (without the download's header) and the page shows it.
     */
    @Test
    public void theOfferedFirmwareEndsOnTheHeadset() throws Exception
    {
        StandInHttpsServer.clear();
        StandInServer.clear();
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        LorvevelHeadset headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.OVH, "02:11:22:33:44:70");
        headset.firmwareVersion = "1.01.00";
        // Codec info: AAC, 48 kHz, stereo (the reply's bytes after its status).
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, 2, 3, 2, 0, 0, 0, 0, 24);
        BluetoothDevice device = headset.bond();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DataStore store = new DataStore(host.app());
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
        store.setLogAgreed(true);
        store.setNickname(headset.address, "My headset");
        DeviceMmiConstants model = Constants.getDeviceModelLorvevel(headset.name).getModelId();
        store.setmodelID(headset.address, model.getInt());
        String image = "/fw/" + DeviceFotaConstants.getUrlModelName(model) + "/image.bin";
        StandInHttpsServer.digestRoute("/pinfo/" + Constants.getFotaTagName(model) + "/", HttpDigestAuth.USER_ID_VERSION2,
                HttpDigestAuth.PASSWORD_VERSION2, ("<?xml version=\"1.0\"?><Info><Target name=\"BT\" ver=\"00020000\"><URI>"
                        + host.app().getString(R.string.url_app_xml) + image + "</URI></Target></Info>").getBytes(StandardCharsets.UTF_8));
        byte[] firmware = "1.02.00\nfirmware of the stand-in headset".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        bin.write(MessageDigest.getInstance("SHA-256").digest(firmware));
        bin.write(new byte[256 - 32]);
        bin.write(firmware);
        StandInHttpsServer.digestRoute("/fw/", HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2, bin.toByteArray());
        StandInServer.putFile("/change_log/en.xml", ("<?xml version=\"1.0\"?><Models><Model ModelType=\"" + Constants.getFotaTagName(model)
                + "\"><VersionInfo ver=\"00020000\"><str>Clearer calls</str></VersionInfo></Model></Models>").getBytes(StandardCharsets.UTF_8));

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
