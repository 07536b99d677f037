/*
 * Runs a voice-prompt language change end to end under Robolectric. setUp builds a headset that
 * answers the model-id query, and serve registers digest-protected routes for the pack list and
 * the pack file. chooseGerman then connects the headset through DeviceManager, waits for its data
 * and the server list, opens the language page and starts the transfer. The success test waits for
 * the pack to reach the headset, replays its restart as A2DP broadcasts and checks the completion
 * dialog and the chosen language. The corrupt test changes one body byte after hashing and checks
 * that nothing is kept or sent. The DeviceManager singleton and the list route are reset around
 * each test so no state carries over.
 */
package com.zennolor.audioconnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.HttpDigestAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;
import standin.StandInHttpsServer;

/** A new voice-prompt language: chosen on the language page, downloaded from the server (digest auth) and sent to the headset. */
@RunWith(RobolectricTestRunner.class)
public class VoicePackTest
{
    /**
     * One Bluetooth address used for the headset, the stored model id and the A2DP device, so
     * every lookup in the app lands on the same device.
     */
    private static final String ADDRESS = "00:11:22:33:44:68";
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;
    /**
     * Server path of the German pack, e.g. "/vp/T/de.bin" for tag T; split("/") gives ["", "vp",
     * "T", "de.bin"], so index 2 is the tag used by the list route and the User-Agent check.
     */
    private String pack;
    /**
     * Kept as a field so the restart in the success test can remove the device from this proxy and
     * add it again.
     */
    private BluetoothA2dp a2dp;

    @Before
    public void setUp()
    {
        StandInHttpsServer.clear();
        // Clears DeviceManager's singleton so the next getInstance does not reuse one left by an
        // earlier test.
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        headset = LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.TWS, ADDRESS);
        DeviceMmiConstants model = Constants.getDeviceModelLorvevel(headset.name).getModelId();
        int id = model.getInt();
        // Makes the headset answer the model-id query with this model's id, passed as id and id >>
        // 8 followed by three zero values, so the app resolves the same model that was registered.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0, 0);
        pack = "/vp/" + Constants.getVpFotaTagName(model) + "/de.bin";
    }

    @After
    public void disconnect()
    {
        // Mmi and selection are cleared on the live instance before the singleton is dropped,
        // while getInstance still returns it.
        DeviceManager.getInstance().clearDeviceMmi();
        DeviceManager.getInstance().clearSelectBluetoohDevice();
        LorvevelHeadset.forgetAll();
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        // The voice-pack list was this test's: later tests' headsets of the model find none.
        StandInHttpsServer.start().removeContext("/pinfo/" + pack.split("/")[2] + "/");
    }

    /**
     * The server's voice-pack list names German version 1.01 for the headset's model; the pack is
     * a 256-byte header starting with the SHA-256 of the body, then the body, whose first line
     * names the pack as the headset reports it. Both need the account's digest.
     */
    private void serve(boolean corrupt) throws Exception
    {
        // Same tag as the pack path's second segment, so the list the app fetches for this model
        // is the one removed in disconnect.
        String tag = "/pinfo/" + Constants.getVpFotaTagName(Constants.getDeviceModelLorvevel(headset.name).getModelId()) + "/";
        // The list names target VG at version 00010100 with a German URI made of the app's own
        // server URL plus pack, so the download is served by the /vp/ route below.
        StandInHttpsServer.digestRoute(tag, HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2,
                ("<?xml version=\"1.0\"?><Info><Target name=\"VG\" ver=\"00010100\"><URI no=\"DE\">"
                        + host.app().getString(R.string.url_app_xml) + pack + "</URI></Target></Info>").getBytes(StandardCharsets.UTF_8));
        // 2048-byte body: the 11 bytes of "VG_DE_0101\n", then zeros from copyOf's padding.
        byte[] body = Arrays.copyOf("VG_DE_0101\n".getBytes(StandardCharsets.US_ASCII), 2048);
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        // The hash is taken before byte 100 is set. With corrupt false the byte stays 0 and the
        // hash matches. With corrupt true it becomes 1 and the hash no longer matches.
        bin.write(MessageDigest.getInstance("SHA-256").digest(body));
        // Pads the 32-byte digest to a 256-byte header, so the body starts at offset 256. That is
        // where the success test reads "VG_DE_0101" from the headset's image.
        bin.write(new byte[256 - 32]);
        body[100] = (byte) (corrupt ? 1 : 0);
        bin.write(body);
        // Total pack is 256 + 2048 = 2304 bytes, behind the same digest account as the list.
        StandInHttpsServer.digestRoute("/vp/", HttpDigestAuth.USER_ID_VERSION2, HttpDigestAuth.PASSWORD_VERSION2, bin.toByteArray());
    }

    private void waitFor(BooleanSupplier condition, long millis)
    {
        // Fails the test with "timed out" when runUntil reports the condition still false after
        // millis.
        assertTrue("timed out", host.runUntil(condition, millis));
    }

    /** The registered headset, reporting English voice prompts on each side, is connected; then German is chosen on the language page. */
    private Activity chooseGerman() throws Exception
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // EULA agreed and model id stored, so the app treats this address as a registered headset
        // of that model.
        DataStore store = new DataStore(host.app());
        store.setEulaAgreed(true);
        store.setmodelID(ADDRESS, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
        BluetoothDevice device = headset.bond();
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        // Puts the headset in the A2DP proxy as connected, so the app's profile query finds it
        // connected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(device, true));
        // Selection must be set before createInstance, which builds the DeviceMmi read on the next
        // line for this address.
        DeviceManager.getInstance().createInstance(ADDRESS);
        mmi = DeviceManager.getInstance().getDeviceMmi();
        // Outside control set and a non-negative left battery mean the first batch of headset data
        // has arrived.
        waitFor(() -> mmi.getOutsideCtrl().getValue() != null && mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue() >= 0, 15000);
        // As BaseActivity.moveToConnectedView does: the rest of the data (the voice prompts among it).
        mmi.afterGetMediumData();
        // The server info map is filled only after the /pinfo list is fetched, so the language
        // page can offer the download.
        waitFor(() -> mmi.getLang().getValue() != null && mmi.getLang().getValue().getServerInfoMap() != null, 20000);

        Intent intent = new Intent(host.app(), SettingBaseActivityZui.class);
        // Selects which settings page SettingBaseActivityZui shows: the voice-language one.
        intent.putExtra("PREFERENCE_KEY", R.string.pref_key_voice_language_zui);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        Activity page = host.runUntil(SettingBaseActivityZui.class, 3000);
        host.run(300);
        page.findViewById(R.id.radioButtonLanguageDe).performClick();
        host.run(500);
        // Presses start in every dialog fragment whose dialog exists. If the language click opened
        // none, nothing is pressed and the later waits time out.
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments())
        {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null)
            {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.btn_start).performClick();
            }
        }
        return page;
    }

    private void a2dpState(BluetoothDevice device, int state)
    {
        // Same broadcast the system sends on an A2DP link change, carrying the device and its new
        // state.
        host.app().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, state));
    }

    private int checkedLanguage(Activity page)
    {
        return ((RadioGroup) page.findViewById(R.id.radioGroupVoiceLanguage)).getCheckedRadioButtonId();
    }

    @Test
    public void aNewLanguageIsDownloadedSentToTheHeadsetAndShown() throws Exception
    {
        serve(false);
        Activity page = chooseGerman();
        // Both earpieces commit the pack (partner first, then agent), as the server sent it.
        waitFor(() -> headset.receivedIds().stream().filter(id -> id == 0x1C22).count() == 2, 60000);
        // The download passed the server's digest check (the last request that did).
        assertTrue(StandInHttpsServer.lastAuthorizedHeaders.getFirst("User-Agent").startsWith(pack.split("/")[2] + " VG_00"));
        // The pack itself was fetched at exactly pack's path.
        assertTrue(StandInHttpsServer.received.contains("GET " + pack));
        // The ten bytes after the 256-byte header equal the body's first line, so the image
        // reached the headset with its header intact.
        assertEquals("VG_DE_0101", new String(headset.firmwareImage, 256, 10, StandardCharsets.US_ASCII));

        // The headset restarts with the new pack: its links drop and it connects again.
        host.run(1000);
        headset.restart();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // Removed from the proxy before the disconnect broadcast and re-added before the connect
        // one, so each broadcast agrees with what the proxy reports.
        shadowOf(a2dp).removeDevice(device);
        a2dpState(device, BluetoothProfile.STATE_DISCONNECTED);
        host.run(1000);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        a2dpState(device, BluetoothProfile.STATE_CONNECTED);

        // The app reads the headset again, closes the transfer dialog and says the change is done.
        waitFor(() -> ((FragmentActivity) page).getSupportFragmentManager().getFragments().size() == 1, 60000);
        // The newest dialog is expected to be the completion AlertDialog; a cast failure here
        // means another dialog came last.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(page.getString(R.string.voice_language_complete_message), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The agent side's language, read after the reconnect, is now German.
        assertEquals(DeviceMmiConstants.LANGUAGE_DEUTSCH, DeviceManager.getInstance().getDeviceMmi().getAgentVoiceLanguageData().getLanguage());
        assertEquals(R.id.radioButtonLanguageDe, checkedLanguage(page));
    }

    /** A pack that does not match its hash is deleted: nothing reaches the headset, an error shows and the language stays. */
    @Test
    public void aCorruptPackIsNotSentAndTheLanguageStays() throws Exception
    {
        serve(true);
        Activity page = chooseGerman();
        // Any AlertDialog that is showing counts as the error. The message check below tells it
        // apart.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().startsWith(page.getString(R.string.voice_language_transfer_error_message)));
        assertTrue(StandInHttpsServer.received.contains("GET " + pack));
        assertFalse(headset.receivedIds().contains(0x1C20));
        // No downloaded-pack record exists for this model, German and version 00010100, so the
        // failed file is not kept for reuse.
        assertFalse(DeviceFotaConstants.isDownloadedVpBin(DeviceManager.getInstance().getDeviceMmi().getModelId().getValue(), DeviceMmiConstants.LANGUAGE_DEUTSCH, "00010100"));

        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        // After confirming, the page falls back to English, the language the headset reported.
        assertEquals(R.id.radioButtonLanguageEn, checkedLanguage(page));
    }
}
