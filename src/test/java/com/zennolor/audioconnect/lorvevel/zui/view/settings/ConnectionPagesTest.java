/*
 * Tests the connection settings pages: each test gives a LorvevelHeadset the replies it should
 * send, connects it through the base class, opens a page with open(), then clicks the page's
 * controls and checks both the commands the headset received and the page and dialogs that follow.
 * The helpers build the reply payloads and drive the app's loopers. headset() must run before
 * connect(), because the capability bytes and stored replies are read while the app acquires the
 * headset's data. Commands are found in headset.received by id. Their payload starts at byte 6,
 * which is why the request checks index 6 and 7.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.ui.manager.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** The connection settings pages as SettingBaseActivityZui opens them, against a connected stand-in headset. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionPagesTest extends SettingsPageTestBase
{
    /**
     * Each test builds its headset at this address, and the base class is given the same one, so
     * the registered and selected device is the headset the test programs.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";

    public ConnectionPagesTest()
    {
        super(ADDRESS);
    }

    /** A headset of the given version whose model-id reply carries these capability bytes. */
    private LorvevelHeadset headset(Constants.UnitVersion version, Constants.HeadPhoneType type, int capability1, int capability2)
    {
        // Replaces the base class's headset field, so await, connect and the page helpers all work
        // on this instance.
        headset = LorvevelHeadset.of(version, type, ADDRESS);
        // The app reads a version of five characters or more.
        headset.firmwareVersion = "1.0.0";
        // The model id follows the headset's name, so the model-id reply matches the model the app
        // expects for this address.
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // The model id is passed as id and id >> 8, then a zero and the two capability bytes. The
        // tests set single bits there, for example 0x80 in the first byte for the buffer setting
        // or 0x40 in the second for multipoint behaviour. put returns the headset, so callers
        // chain further replies.
        return headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, capability1, capability2);
    }

    /** An agreed user whose registered headset is connected and selected, as after the main screen. */
    private void connect()
    {
        // Connecting is complete only once the app reports the medium data as acquired. Pages
        // opened earlier could read values that are not yet known.
        connect(() -> Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getMediumDataAcquired().getValue()));
        // The extra 500 ms lets the work that follows the data acquisition settle before a page is
        // opened.
        host.run(500);
    }

    /** Presses a button of the dialog in front (the app uses both dialog classes). */
    private void press(int which)
    {
        // The click that raises a dialog may post its showing, so a short run comes before the
        // lookup.
        host.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The androidx AlertDialog does not extend android.app.AlertDialog, so each needs its own
        // cast. A latest dialog of neither class would fail the second cast.
        if (dialog instanceof AlertDialog)
        {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        else
        {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Runs the click's listener effects, such as a command sent or a new dialog shown, before
        // the caller checks them.
        host.run(100);
    }

    private static boolean shown(Activity page, int id)
    {
        // findViewById returns null on a page that never inflated the view, so the null check lets
        // callers poll for views that appear later. isShown also needs every ancestor to be
        // visible.
        return page.findViewById(id) != null && page.findViewById(id).isShown();
    }

    private String latestMessage()
    {
        // Reads the standard message view of the latest dialog, which holds the text whether the
        // dialog came from either AlertDialog class.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The written setting reached the headset, which restarts; the indicator ends once it is back. */
    private void restartAfterTheWrite(BooleanSupplier written)
    {
        // The indicator is taken only after the write is seen, so the latest dialog is the one
        // shown for the write and not the confirmation pressed before it.
        await(written);
        Dialog indicator = ShadowDialog.getLatestDialog();
        // Both the dialog and the stored mode-changing flag must be on while the headset is away.
        // The flag is checked again once the headset returns.
        assertTrue(indicator.isShowing() && new DataStore(host.app()).isModeChanging());
        // Only this call brings the headset back. Without it, the wait below runs into the app's
        // give-up path instead.
        headset.restart();
        // Up to 40000 of run time is allowed, because the app's reconnection after the restart
        // takes several steps before the indicator closes.
        waitFor(() -> !indicator.isShowing(), 40000);
        assertFalse(indicator.isShowing());
        assertFalse(new DataStore(host.app()).isModeChanging());
    }

    /** The headset pushes an indication until the app has taken it (one that comes while the app waits for another answer is dropped). */
    private void indicate(int id, BooleanSupplier taken, int... payload) throws Exception
    {
        // Casts each int to a byte, so callers may write values such as 0xC1, which becomes the
        // byte -63.
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++)
        {
            bytes[i] = (byte) payload[i];
        }
        // There are at most 20 pushes, each followed by 300 ms of run, about 6 s in all. The
        // condition is checked before each push, so nothing is sent once it already holds.
        for (int i = 0; i < 20 && !taken.getAsBoolean(); i++)
        {
            headset.indicate(id, bytes);
            host.run(300);
        }
        assertTrue("not taken", taken.getAsBoolean());
    }

    /**
     * The codec mode radio starts on sound quality from the stored reply. Each change is
     * confirmed, written, and shown only after the restart sequence. Running it twice proves a
     * second change in one session also completes.
     */
    @Test
    public void connectionModeShowsTheCodecModeAndAChangeShowsOnceTheHeadsetIsBack()
    {
        // No capability bits are set. The connection mode page needs none of them.
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS, 0, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION, DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.getInt());
        connect();
        Activity page = open(R.string.pref_key_connection_mode_zui);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonCodecSound)).isChecked());

        page.findViewById(R.id.radioButtonCodecConnection).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        restartAfterTheWrite(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION)[0] == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY.getInt());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonCodecConnection)).isChecked());

        // A second change in the same session ends as the first did.
        page.findViewById(R.id.radioButtonCodecSound).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        restartAfterTheWrite(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION)[0] == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.getInt());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonCodecSound)).isChecked());
    }

    /**
     * On this version 5 over-ear headset, LDAC is a codec mode value. Sound-quality priority
     * leaves the switch off, and turning it on writes LDAC priority.
     */
    @Test
    public void ldacShowsTheCodecModeAndAChangeShowsOnceTheHeadsetIsBack()
    {
        // The A2DP option reply is sound-quality priority, not LDAC, which is why the switch must
        // start unchecked.
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH, 0, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION, DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.getInt());
        connect();
        Activity page = open(R.string.pref_key_connection_ldac_zui);
        SwitchCompat ldac = page.findViewById(R.id.toggleSwitchLdac);
        assertFalse(ldac.isChecked());

        ldac.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        restartAfterTheWrite(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION)[0] == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.getInt());
        assertTrue(((SwitchCompat) page.findViewById(R.id.toggleSwitchLdac)).isChecked());
        // This headset cannot keep multipoint with LDAC: the page says so once it is back.
        assertEquals(page.getString(R.string.id_00574) + "\n\n" + page.getString(R.string.id_02222), latestMessage());
    }

    /**
     * The buffer reply is auto, so its radio starts checked. Choosing video writes the video value
     * and waits for the restart.
     */
    @Test
    public void liveStreamModeShowsTheBufferSettingAndAChangeShowsOnceTheHeadsetIsBack()
    {
        // The first capability byte's top bit: the headset has the music/video buffer setting.
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS, 0x80, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER, DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt());
        // This connect must come after headset(), so the 0x80 capability bit is known when the
        // settings list decides which pages exist.
        connect();
        Activity page = open(R.string.pref_key_live_stream_mode_zui);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonAuto)).isChecked());

        page.findViewById(R.id.radioButtonVideoStream).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        restartAfterTheWrite(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER)[0] == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonVideoStream)).isChecked());
    }

    /**
     * Two writes on one page behave differently. The playing switch goes out with no dialog, while
     * the ringtone change asks for confirmation and then restarts the headset.
     */
    @Test
    public void multipointBehaviourWritesThePlayingSwitchAtOnceAndTheRingtoneAfterARestart()
    {
        // The second capability byte's second bit: the headset has the multipoint behaviour settings.
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS, 0, 0x40)
                .put(RaceIdPana.RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING, DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_OFF.getInt())
                .put(RaceIdPana.RACE_CUSTOMER_GET_RINGTONE_WHILE_TALKING, DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_OFF.getInt());
        // Both off values come from the stored replies, and the radios below must reflect them.
        connect();
        // Confirms the 0x40 capability bit was read as multipoint behaviour before the page is
        // opened.
        assertTrue(mmi.hasMultiPointBehavior());
        Activity page = open(R.string.pref_key_multi_point_behavior_zui);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonPlayingOff)).isChecked());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonRingOff)).isChecked());

        page.findViewById(R.id.radioButtonPlayingOn).performClick();
        // No press() comes first: the write is awaited straight after the click, which proves no
        // confirmation stands in its way.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING)[0] == 1);

        page.findViewById(R.id.radioButtonRingOn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        restartAfterTheWrite(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_RINGTONE_WHILE_TALKING)[0] == 1);
        // The app's own value is checked after the restart, not only the headset's copy.
        assertEquals(Integer.valueOf(1), mmi.getRingtoneWhileTalk().getValue());
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonRingOn)).isChecked());
    }

    /** One registered-device entry: address (reversed), name (32 bytes), connected flag, a spare byte. */
    private static int[] registered(int last, String name, boolean connected)
    {
        // The layout is 40 ints: index 0 holds the given byte, 1 to 5 stay zero, 6 to 37 hold the
        // name, 38 the flag and 39 the spare byte. The name must fit 32 UTF-8 bytes, or it reaches
        // the flag.
        int[] entry = new int[40];
        entry[0] = last;
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++)
        {
            // "Phone A" is 7 bytes, so it fills indices 6 to 12 and leaves the rest of the name
            // field zero.
            entry[6 + i] = bytes[i];
        }
        entry[38] = connected ? 1 : 0;
        return entry;
    }

    private static int[] deviceList(int[]... entries)
    {
        // A count comes first, then the entries back to back. Two entries give 1 + 80 = 81 ints,
        // with entry 0 at 1 to 40 and entry 1 at 41 to 80.
        int[] list = new int[1 + 40 * entries.length];
        list[0] = entries.length;
        for (int i = 0; i < entries.length; i++)
        {
            System.arraycopy(entries[i], 0, list, 1 + 40 * i, 40);
        }
        return list;
    }

    private static String rowText(RecyclerView list, int row)
    {
        // The row's view holder exists only for laid-out rows, so this works for rows already on
        // screen, such as row 0 of a short list.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_text)).getText().toString();
    }

    /**
     * The stored reply makes Phone A connected and Phone B disconnected. Choosing B sends a
     * connect request for B's first byte, and the headset's next list swaps the two rows.
     */
    @Test
    public void connectedListShowsTheHeadsetsDevicesAndConnectsAnother() throws Exception
    {
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH, 0, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_REGISTERED_DEVICE, deviceList(registered(0xA1, "Phone A", true), registered(0xB2, "Phone B", false)));
        connect();
        Activity page = open(R.string.pref_key_connected_list_zui);
        // The app splits one registered-device list by the connected flag at index 38 into these
        // two views.
        RecyclerView connected = page.findViewById(R.id.connectedListView);
        RecyclerView disconnected = page.findViewById(R.id.disconnectedListView);
        assertEquals("Phone A", rowText(connected, 0));
        assertEquals("Phone B", rowText(disconnected, 0));

        disconnected.findViewHolderForAdapterPosition(0).itemView.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_REQ_DEVICE_STATUS));
        // lastIndexOf picks the newest request of this id, in case an earlier one was sent.
        byte[] request = headset.received.get(headset.receivedIds().lastIndexOf(RaceIdPana.RACE_CUSTOMER_REQ_DEVICE_STATUS));
        assertEquals(DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT.getInt(), request[6]);
        // 0xB2 is Phone B's first entry byte, the byte registered() stored at index 0.
        assertEquals((byte) 0xB2, request[7]);
        // Captured now, so the indication below can end only when this connecting dialog closes.
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());

        // The headset switches to phone B and reports its list.
        indicate(RaceIdPana.RACE_CUSTOMER_GET_REGISTERED_DEVICE, () -> !connecting.isShowing(),
                concat(new int[] {0}, deviceList(registered(0xB2, "Phone B", true), registered(0xA1, "Phone A", false))));
        // The lists refresh after the indication is taken, so a further run lets the adapters
        // rebind before the rows are read.
        host.run(300);
        assertEquals("Phone B", rowText(connected, 0));
        assertEquals("Phone A", rowText(disconnected, 0));
    }

    private static int[] concat(int[] a, int[] b)
    {
        // copyOf pads with zeros, so b is copied into the tail. For example, {0} and an 81-int
        // list give 82 ints with the list from index 1.
        int[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * The pair button sends a start status and switches the page to its cancel state. A stop
     * indication from the headset returns the page to the pair button.
     */
    @Test
    public void pairingWithAnotherPhoneStartsPairingModeUntilTheHeadsetEndsIt() throws Exception
    {
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH, 0, 0);
        connect();
        Activity page = open(R.string.pref_key_pairing_with_other_smartphone_zui);
        page.findViewById(R.id.buttonPairNewDevice).performClick();
        // The cancel button appears only once the start is sent, so it marks the point where the
        // request can be read.
        await(() -> shown(page, R.id.buttonCancel));
        byte[] request = headset.received.get(headset.receivedIds().lastIndexOf(RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS));
        assertEquals(DeviceMmiConstants.DEVICE_PAIRING_STATUS_START.getInt(), request[6]);

        // The headset ends its pairing mode: the page goes back.
        indicate(RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS, () -> shown(page, R.id.buttonPairNewDevice),
                0, DeviceMmiConstants.DEVICE_PAIRING_STATUS_STOP.getInt());
    }

    /**
     * The connected list page has its own pairing button, fixedButton. Cancelling from it sends
     * the stop status and brings that button back.
     */
    @Test
    public void connectedPairingCancelledStopsThePairingMode()
    {
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH, 0, 0);
        connect();
        Activity page = open(R.string.pref_key_connected_list_zui);
        page.findViewById(R.id.fixedButton).performClick();
        await(() -> shown(page, R.id.buttonCancel));

        page.findViewById(R.id.buttonCancel).performClick();
        await(() -> shown(page, R.id.fixedButton));
        byte[] request = headset.received.get(headset.receivedIds().lastIndexOf(RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS));
        assertEquals(DeviceMmiConstants.DEVICE_PAIRING_STATUS_STOP.getInt(), request[6]);
    }

    /**
     * Command ids for the broadcast reception page. Tests use them with put to store replies, with
     * indicate to push reports, and with receivedIds to find what the app sent.
     */
    private static final int SCAN_SOURCE = 0x2200;
    private static final int SELECT_SOURCE = 0x2201;
    private static final int PLAY_BIS = 0x2202;
    private static final int BIS_RESET = 0x2204;
    private static final int SET_CODE = 0x2209;

    /** A headset with LE Audio on, on the Auracast page after its scan found one broadcast, which the user picked. */
    private Activity auracastSourcePicked() throws Exception
    {
        // The headset answers the scan with its status alone (the sources come as reports), and a source's
        // selection with its report: one subgroup (index 1, no codec data or metadata).
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, 0, 0x80)
                .put(RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO, DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt())
                .put(SCAN_SOURCE)
                .put(SELECT_SOURCE, 1, 1, 0, 0, 0, 0, 0, 0, 0);
        // The LE Audio reply is on, so the Auracast page shows its scan rather than the state used
        // when LE Audio is off.
        connect();
        Activity page = open(R.string.pref_key_auracast_zui);
        // The page asks the headset's reception state; an idle headset starts scanning.
        await(() -> headset.receivedIds().contains(SCAN_SOURCE));
        ListView sources = page.findViewById(R.id.auracastScannedList);
        // A scan report: status, address type, address, advertising SID, two bytes, then the advertising data (broadcast name).
        indicate(SCAN_SOURCE, () -> sources.getCount() == 1, 0, 0, 0xC1, 2, 3, 4, 5, 6, 7, 0, 0, 5, 0x30, 'H', 'a', 'l', 'l');
        // A fresh row is built from the adapter, because the ListView may not have laid out its
        // children yet.
        View row = sources.getAdapter().getView(0, null, sources);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.textAuracastSourceName)).getText().toString());

        sources.performItemClick(row, 0, 0);
        await(() -> headset.receivedIds().contains(SELECT_SOURCE));
        byte[] select = headset.received.get(headset.receivedIds().lastIndexOf(SELECT_SOURCE));
        // The selection carries the report's address. 0xC1 is its first byte, at payload offset 6.
        assertEquals((byte) 0xC1, select[6]);
        host.run(300);
        return page;
    }

    /**
     * A code status of 0 makes the app send PLAY_BIS and mark the source as connected. Tapping the
     * mark sends BIS_RESET, clears the selected name, and lists the broadcast under the scan
     * again.
     */
    @Test
    public void auracastListsTheScannedBroadcastsAndPlaysThePickedOne() throws Exception
    {
        Activity page = auracastSourcePicked();
        // The broadcast needs no code: the app asks the headset to play it.
        indicate(SET_CODE, () -> shown(page, R.id.imageConnected), 0);
        assertTrue(headset.receivedIds().contains(PLAY_BIS));
        assertEquals("Hall", ((TextView) page.findViewById(R.id.textSelectedName)).getText().toString());

        // The connected mark leaves the broadcast, which goes back to the scanned list.
        AppHost.tap(page.findViewById(R.id.imageConnected));
        await(() -> headset.receivedIds().contains(BIS_RESET));
        assertFalse(shown(page, R.id.imageConnected));
        assertEquals("", ((TextView) page.findViewById(R.id.textSelectedName)).getText().toString());
        assertEquals(1, ((ListView) page.findViewById(R.id.auracastScannedList)).getCount());
    }

    /**
     * While Hall plays, a report for a second broadcast adds only that one to the scanned list,
     * and the selected Hall with its mark stays as it was.
     */
    @Test
    public void aBroadcastReportedWhilePlayingJoinsTheListAndLeavesThePlayingOne() throws Exception
    {
        Activity page = auracastSourcePicked();
        indicate(SET_CODE, () -> shown(page, R.id.imageConnected), 0);
        ListView sources = page.findViewById(R.id.auracastScannedList);
        indicate(SCAN_SOURCE, () -> sources.getCount() == 1, 0, 0, 0xD2, 2, 3, 4, 5, 6, 7, 0, 0, 5, 0x30, 'R', 'o', 'o', 'm');
        assertEquals("Hall", ((TextView) page.findViewById(R.id.textSelectedName)).getText().toString());
        assertTrue(shown(page, R.id.imageConnected));
    }

    /**
     * A streaming state makes the page take the first report as the selected broadcast. It also
     * never starts a scan, which the last check proves.
     */
    @Test
    public void openedWhileTheHeadsetPlaysABroadcastThePageShowsItAsSelected() throws Exception
    {
        // The headset reports its reception state as streaming (3).
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, 0, 0x80)
                .put(RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO, DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt())
                .put(0x2208, 3);
        connect();
        Activity page = open(R.string.pref_key_auracast_zui);
        indicate(SCAN_SOURCE, () -> "Hall".equals(((TextView) page.findViewById(R.id.textSelectedName)).getText().toString()),
                0, 0, 0xC1, 2, 3, 4, 5, 6, 7, 0, 0, 5, 0x30, 'H', 'a', 'l', 'l');
        assertFalse(headset.receivedIds().contains(SCAN_SOURCE));
    }

    /**
     * A code status of 1 brings up the password field with the broadcast's name. The done action
     * sends the typed code as UTF-8 from payload byte 6, after which the broadcast plays.
     */
    @Test
    public void anEncryptedBroadcastAsksForItsCodeAndSendsIt() throws Exception
    {
        Activity page = auracastSourcePicked();
        indicate(SET_CODE, () -> page.findViewById(R.id.editTextPassword) != null, 1);
        host.run(300);
        EditText code = page.findViewById(R.id.editTextPassword);
        assertEquals("Hall", ((TextView) page.findViewById(R.id.textAuracastName)).getText().toString());
        code.setText("secret1");
        // The done action, not a button, sends the code, so the editor listener is what this
        // exercises.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> headset.receivedIds().contains(SET_CODE));
        byte[] sent = headset.received.get(headset.receivedIds().lastIndexOf(SET_CODE));
        assertEquals("secret1", new String(sent, 6, sent.length - 6, StandardCharsets.UTF_8));
        await(() -> shown(page, R.id.imageConnected));
    }

    /**
     * The menu's information item replaces the page's content with text that begins with the
     * Auracast information string.
     */
    @Test
    public void auracastInformationOpensFromItsMenu()
    {
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, 0, 0x80)
                .put(RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO, DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt());
        connect();
        Activity page = open(R.string.pref_key_auracast_zui);
        shadowOf(page).clickMenuItem(R.id.item_infomation);
        host.run(300);
        assertTrue(((TextView) page.findViewById(R.id.about_auracast)).getText().toString().startsWith(page.getString(R.string.id_03037)));
    }

    /**
     * No restart() is called here, so the headset never comes back. Idling past 60 s reaches the
     * app's give-up path, which closes the indicator, clears the flag and opens the device list.
     */
    @Test
    public void withoutAReconnectionInTimeTheIndicatorGivesUpAndTheDeviceListOpens()
    {
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS, 0x80, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER, DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt());
        connect();
        Activity page = open(R.string.pref_key_live_stream_mode_zui);
        page.findViewById(R.id.radioButtonPlayMusic).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER)[0] == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt());
        Dialog indicator = ShadowDialog.getLatestDialog();

        // The headset does not restart: a minute later the app gives up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // host.run's return value is compared with the device list screen's class, so a different
        // front screen fails the check.
        assertTrue(host.run(500) instanceof com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui);
        assertFalse(indicator.isShowing());
        assertFalse(new DataStore(host.app()).isModeChanging());
    }

    /**
     * The 0x0D00 reply makes the app refuse the codec change with a message. After OK, the radio
     * returns to sound quality and no set command is sent.
     */
    @Test
    public void aModeChangeNeedsBothEarpiecesInReach()
    {
        headset(Constants.UnitVersion.VERSION3, Constants.HeadPhoneType.TWS, 0, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION, DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY.getInt());
        // Only one earpiece is in reach.
        headset.put(0x0D00);
        connect();
        Activity page = open(R.string.pref_key_connection_mode_zui);
        page.findViewById(R.id.radioButtonCodecConnection).performClick();
        // The refusal shows without a confirmation dialog to press first, so a short run is enough
        // to read its message.
        host.run(300);
        assertEquals(page.getString(R.string.id_00983), latestMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonCodecSound)).isChecked());
        assertFalse(headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_SET_A2DP_OPTION));
    }

    /**
     * A failed status to the start request shows the two-part error, and the pair button stays
     * visible.
     */
    @Test
    public void aPairingRequestTheHeadsetRefusesShowsAnError() throws Exception
    {
        // The headset answers the pairing request with a failure status.
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH, 0, 0).put(RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS, 1, 0);
        connect();
        Activity page = open(R.string.pref_key_pairing_with_other_smartphone_zui);
        page.findViewById(R.id.buttonPairNewDevice).performClick();
        host.run(1000);
        assertEquals(page.getString(R.string.id_03008) + "\n" + page.getString(R.string.id_03029), latestMessage());
        assertTrue(page.findViewById(R.id.buttonPairNewDevice).isShown());
    }

    /**
     * When the headset makes no connection after a connect request, 10 s of idling closes the
     * connecting dialog and shows the error. Phone B stays in the disconnected list.
     */
    @Test
    public void aConnectionTheHeadsetDoesNotMakeInTenSecondsShowsAnError()
    {
        headset(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH, 0, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_REGISTERED_DEVICE, deviceList(registered(0xA1, "Phone A", true), registered(0xB2, "Phone B", false)));
        connect();
        Activity page = open(R.string.pref_key_connected_list_zui);
        RecyclerView disconnected = page.findViewById(R.id.disconnectedListView);
        disconnected.findViewHolderForAdapterPosition(0).itemView.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Dialog connecting = ShadowDialog.getLatestDialog();

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertFalse(connecting.isShowing());
        assertEquals(page.getString(R.string.id_00099) + "\n" + page.getString(R.string.id_03130), latestMessage());
        assertEquals("Phone B", rowText(disconnected, 0));
    }

    /**
     * With LE Audio off, the Auracast row shows a message instead of opening a page. The list is
     * built here, on an already open settings page, to check exactly that.
     */
    @Test
    public void auracastOpensFromTheSettingsListOnlyWhileLeAudioIsOn()
    {
        // Playing over Bluetooth (AAC), LE Audio available but off.
        headset(Constants.UnitVersion.VERSION4, Constants.HeadPhoneType.TWS, 0, 0x80)
                .put(RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO, DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt())
                .put(RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO, DeviceMmiConstants.CODEC_TYPE_AAC.getInt(), 0, 0, 0, 0, 0, 0, 0);
        connect();
        // Any settings page works as the host here. It gives the list a BaseActivity in front
        // whose front state can be checked.
        Activity page = open(R.string.pref_key_device_name_zui);
        // The settings tab's list, as SettingsPreferenceBaseFragmentZui hands it the model.
        SettingsPreferenceFragmentZui list = new SettingsPreferenceFragmentZui();
        Bundle args = new Bundle();
        // The model comes from the app's data, so the list builds the rows for this headset's
        // capabilities.
        args.putSerializable("deviceModel", mmi.getModelId().getValue());
        list.setArguments(args);
        ((BaseActivity) page).getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        host.run(300);

        list.findPreference(list.getString(R.string.pref_key_auracast_zui)).performClick();
        host.run(300);
        assertEquals(page.getString(R.string.id_03014), latestMessage());
        // The page that was open stays in front, which proves the click opened no other screen.
        assertTrue(host.front() == page);
    }
}
