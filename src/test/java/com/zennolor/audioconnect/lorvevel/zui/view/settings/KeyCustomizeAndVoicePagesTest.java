/*
 * Robolectric tests that drive the key customizing, voice guidance, volume balance, home key and
 * voice language settings pages against a LorvevelHeadset that answers RACE commands from replies
 * stored with put. Each test first stores the headset's replies, then connects through
 * SettingsPageTestBase with a readiness condition. It then opens a page, either by intent or by
 * its preference key, and acts on the page's views. Last, it awaits the headset's stored bytes and
 * the mmi LiveData that reflect the change. The shared headset field is replaced by each headset
 * builder, and the @After method clears the key-customize manager singletons so no test sees an
 * earlier test's headset.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.KeyCustomizeVolumeSeekBar;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.VoiceTransferAcceptDialogFragment;
import com.zennolor.audioconnect.manager.HomeKeyCustomizeManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.LorvevelHeadset;

/** Key customizing and the voice pages, opened as the settings tab opens them, against a connected stand-in headset. */
@RunWith(RobolectricTestRunner.class)
public class KeyCustomizeAndVoicePagesTest extends SettingsPageTestBase
{
    /**
     * One address serves the base class, every LorvevelHeadset built here and the DataStore
     * lookups keyed by device, so these must all agree for the page to find its saved state.
     */
    private static final String ADDRESS = "00:11:22:33:44:67";

    /**
     * The base class is given the address that its connect and open helpers work with.
     */
    public KeyCustomizeAndVoicePagesTest()
    {
        super(ADDRESS);
    }

    /** A TWS headset of the given version whose model-id reply carries these capability bytes. */
    private LorvevelHeadset headset(Constants.UnitVersion version, int capability1, int capability2)
    {
        // Builds a TWS headset of the given version and hands it to the overload below, which also
        // installs it as the current headset.
        return headset(LorvevelHeadset.of(version, Constants.HeadPhoneType.TWS, ADDRESS), capability1, capability2);
    }

    /**
     * Installs the given headset as the shared field that later awaits read, so it must be called
     * before connect.
     */
    private LorvevelHeadset headset(LorvevelHeadset stand, int capability1, int capability2)
    {
        // Replaces whatever headset an earlier helper set up.
        headset = stand;
        headset.firmwareVersion = "1.0.0";
        // The model id is looked up from the headset's name, so the reply matches the model the
        // app expects for that name.
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // Model-id reply layout: low byte of the id, high byte (id >> 8), a zero byte, then the
        // two capability bytes; for example, capability1 0x30 sets both 0x10 and 0x20.
        return headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, capability1, capability2);
    }

    /** An agreed user whose registered headset is connected and selected, as after the main screen. */
    private void connect()
    {
        // Ready once the outside-control mode and the left battery level have been read; a battery
        // value below zero counts as not yet known.
        connect(() -> mmi.getOutsideCtrl().getValue() != null && mmi.getOutsideCtrl().getValue().getNowMode() != null
                && mmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue() >= 0);
        // Auto power-off is waited on separately because the key pages read it as well.
        await(() -> mmi.getAutoPwroff().getValue() != null && mmi.getAutoPwroff().getValue().getNowMode() != null);
    }

    /**
     * Runs after each test, overriding the base disconnect so the singletons are reset after the
     * connection is closed.
     */
    @After
    @Override
    public void disconnect()
    {
        // The base teardown runs first; the singletons are cleared only afterwards.
        super.disconnect();
        // The managers a page left open keep the headset of this test.
        ReflectionHelpers.setStaticField(KeyCustomizeManager.class, "Inst", null);
        ReflectionHelpers.setStaticField(HomeKeyCustomizeManager.class, "Inst", null);
    }

    /** The stand-in's key map of one earpiece: music single, double, triple, long; then the call maps. */
    private static int[] keymap(int side, int singleTap)
    {
        // Thirteen values: index 0 is the side, index 1 the single tap, and the rest are zero. For
        // example, keymap(1, VOLUME_UP) gives the right earpiece a volume-up single tap and
        // nothing else.
        return new int[] {side, singleTap, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Depth-first search for the first view whose content description equals the text, or null. A
     * view with no description compares as the string "null".
     */
    private static View withDescription(View view, String description)
    {
        // contentEquals with String.valueOf avoids a null check on getContentDescription.
        if (description.contentEquals(String.valueOf(view.getContentDescription())))
        {
            return view;
        }
        // Leaf views end the loop at once because the instanceof test fails; groups are searched
        // child by child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = withDescription(((ViewGroup) view).getChildAt(i), description);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Opens key customizing as SettingsPreferenceFragmentZui.gotoKeyCustomize does. */
    private Activity openKeyCustomize()
    {
        // Built from the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        Intent intent = new Intent(host.app(), KeyCustomizeActivityZui.class);
        // The extra marks the page as opened from settings, as the settings tab does.
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.app().startActivity(intent);
        // Waits, up to the given limit, for the key customizing activity to come to the front.
        Activity page = host.runUntil(KeyCustomizeActivityZui.class, 3000);
        assertTrue(page instanceof KeyCustomizeActivityZui);
        // Leaves time for the page to read the headset's settings before the caller inspects it.
        host.run(1000);
        return page;
    }

    @Test
    public void theInformationButtonOpensTheReferenceExamplesOnce()
    {
        // VERSION3 with key enable and key customize capabilities; key operation is on.
        headset(Constants.UnitVersion.VERSION3, 0x30, 0).put(RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE, 1);
        connect();
        Activity page = openKeyCustomize();
        // The first time, a balloon points at the button; its close control draws.
        ImageView close = page.findViewById(R.id.closeBalloon);
        // The balloon shows because DataStore has not yet recorded it as displayed in this fresh
        // app.
        assertTrue(AppHost.showsPicture(close));

        // The information menu item both opens the examples and dismisses the balloon.
        shadowOf(page).clickMenuItem(R.id.item_infomation);
        Activity examples = host.runUntil(KeyCustomizeReferenceExampleActivityZui.class, 3000);
        assertTrue(examples instanceof KeyCustomizeReferenceExampleActivityZui);
        // A version before 4 has no long-press volume example.
        assertEquals(View.GONE, examples.findViewById(R.id.long_press_volume).getVisibility());
        examples.finish();
        host.run(300);
        // After returning, the balloon's view is removed from the page, and the flag below keeps
        // it from showing again.
        assertEquals(null, page.findViewById(R.id.closeBalloon));
        assertTrue(new DataStore(host.app()).isKeyCustomizeBalloonDisplayed());
    }

    @Test
    public void withoutTheBluetoothPermissionKeyCustomizeOpensWithoutCrashing()
    {
        // Same headset as the balloon test; only the permissions differ.
        headset(Constants.UnitVersion.VERSION3, 0x30, 0).put(RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE, 1);
        connect();
        // The user has taken the Bluetooth permission back: the page stops setting itself up, and its menu still builds.
        shadowOf(host.app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Activity page = openKeyCustomize();
        // A page that crashed or gave up while setting up would be finishing here.
        assertFalse(page.isFinishing());
    }

    @Test
    public void keyCustomizeShowsEachSidesAssignmentAndSendsAChange()
    {
        // Left single tap is start/stop and right single tap is volume up, as stored by
        // keyCustomizePage.
        Activity page = keyCustomizePage();
        // Each gesture's view id comes from the manager's enums, so the test follows the ids the
        // page uses.
        View left = page.findViewById(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getViewId());
        View right = page.findViewById(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId());
        // The description of each gesture view ends with the text of its assigned function, which
        // is what the endsWith checks rely on.
        String feed = page.getString(KeyCustomizeManager.GeneralOperationSingleTap.FEED_MUSIC.getTextStringId());
        assertTrue(left.getContentDescription().toString().endsWith(page.getString(KeyCustomizeManager.GeneralOperationSingleTap.START_STOP.getTextStringId())));
        assertTrue(right.getContentDescription().toString().endsWith(page.getString(KeyCustomizeManager.GeneralOperationSingleTap.VOLUME_LOUD.getTextStringId())));
        // The phone tab: a tap while a call comes in does nothing.
        assertTrue(page.findViewById(KeyCustomizeManager.PhoneLeft.INCOMING_CALL_SINGLE_TAP.getViewId()).getContentDescription().toString()
                .endsWith(page.getString(KeyCustomizeManager.IncomingCallSingleTap.NO_FUNCTION.getTextStringId())));

        // The right single tap opens the function list, its function's tile marked; the chosen function is saved with the decision button.
        String loud = page.getString(KeyCustomizeManager.GeneralOperationSingleTap.VOLUME_LOUD.getTextStringId());
        // The centre colour of the "selected" tile drawable identifies a marked tile without
        // comparing Drawable objects.
        int marked = AppHost.centre(page.getDrawable(R.drawable.btn_touch_sensor_customize_select_base_on));
        right.performClick();
        host.run(300);
        View functions = page.findViewById(R.id.functionLayout);
        // withDescription finds the function's label; its parent is the tile whose background is
        // checked.
        assertEquals(marked, AppHost.centre(((View) withDescription(functions, loud).getParent()).getBackground()));
        assertNotEquals(marked, AppHost.centre(((View) withDescription(functions, feed).getParent()).getBackground()));
        // A real touch on the tile, then the decision button sends the choice to the headset.
        AppHost.tap((View) withDescription(functions, feed).getParent());
        host.run(300);
        page.findViewById(R.id.buttonSettingDecision).performClick();
        // Right earpiece (side 1), index 1 of the key map, which is the single tap.
        await(() -> headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 1))[1]
                == KeyCustomizeManager.KeyMapping.KEY_MAPPING_SONG_FEED.getValue());
        // The app reads the key map back from the headset.
        await(() -> mmi.getMusicFeaturesRight().getValue().getShortClick() == KeyCustomizeManager.KeyMapping.KEY_MAPPING_SONG_FEED.getValue());
        // The left map must be unchanged: only the edited side is written.
        assertEquals(KeyCustomizeManager.KeyMapping.KEY_MAPPING_START_STOP.getValue(),
                headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0))[1]);
        // Looked up again because the page redraws its gesture views after reading the map back.
        right = page.findViewById(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId());
        assertTrue(right.isShown() && right.getContentDescription().toString().endsWith(feed));
        // Opened again, the list marks the new function's tile instead.
        right.performClick();
        host.run(300);
        functions = page.findViewById(R.id.functionLayout);
        assertEquals(marked, AppHost.centre(((View) withDescription(functions, feed).getParent()).getBackground()));
        assertNotEquals(marked, AppHost.centre(((View) withDescription(functions, loud).getParent()).getBackground()));
    }

    /** The phone the headset announces on connecting, as the voice-guidance settings list it: address (low byte first), name, announce. */
    private static final String PHONE = "0A:0B:0C:0D:0E:0F";

    /**
     * A headset of the latest version that keeps its voice-guidance settings (volume, mode-change
     * announce, one phone's connection announce) as the set commands change them.
     */
    private LorvevelHeadset voiceGuidanceHeadset()
    {
        // Subclass of an OVH VERSION5 headset that, besides the normal answer, writes
        // voice-guidance set commands into the stored VP settings reply.
        LorvevelHeadset stand = new LorvevelHeadset(ADDRESS, LorvevelHeadset.of(Constants.UnitVersion.VERSION5, Constants.HeadPhoneType.OVH, ADDRESS).name)
        {
            @Override
            protected byte[] answer(int id, byte[] payload)
            {
                // vp is the stored reply for GET_VP_SETTINGS; the branches below write into it
                // before the normal answer is produced.
                byte[] vp = get(RaceIdPana.RACE_CUSTOMER_GET_VP_SETTINGS);
                // Byte 0 of the reply holds the voice-guidance volume.
                if (id == RaceIdPana.RACE_CUSTOMER_SET_VP_VOLUME)
                {
                    vp[0] = payload[0];
                }
                else if (id == RaceIdPana.RACE_CUSTOMER_SET_VP_OUTSIDE_CTRL)
                {
                    // Byte 1 holds the mode-change (outside control) announce.
                    vp[1] = payload[0];
                }
                else if (id == RaceIdPana.RACE_CUSTOMER_SET_VP_CONNECTED && java.util.Arrays.equals(java.util.Arrays.copyOf(payload, 6), java.util.Arrays.copyOfRange(vp, 3, 9)))
                {
                    // Index 41 (3 + 38) is the announce byte of the one listed phone.
                    vp[3 + 38] = payload[6];
                }
                // The normal answer still runs, so the set command gets its usual reply.
                return super.answer(id, payload);
            }
        };
        // Reply layout: three header bytes, then one 39-byte phone entry made of a 6-byte address,
        // a 32-byte name (indices 9..40) and the announce byte at 41.
        int[] vp = new int[3 + 39];
        // Volume 5, which the seek bar shows as level 4.
        vp[0] = 5;
        vp[1] = DeviceMmiConstants.VP_OUTSIDE_CTRL_NOTIFICATION_TONE.getInt();
        // Header byte 2 is set to 1.
        vp[2] = 1;
        // Address bytes 0x0F down to 0x0A, low byte first, which the app reads as PHONE,
        // 0A:0B:0C:0D:0E:0F.
        for (int i = 0; i < 6; i++)
        {
            vp[3 + i] = 0x0F - i;
        }
        // Eight UTF-8 bytes; the remaining name bytes stay zero.
        byte[] name = "My phone".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < name.length; i++)
        {
            vp[3 + 6 + i] = name[i];
        }
        vp[3 + 38] = DeviceMmiConstants.VP_CONNECTED_SMART_PHONE.getInt();
        // No capability bits are set in the model-id reply for this headset.
        return headset(stand, 0, 0).put(RaceIdPana.RACE_CUSTOMER_GET_VP_SETTINGS, vp);
    }

    /** A tap on a seek bar at the given share of its width, as a finger lifts there. */
    private static void touch(View bar, float share)
    {
        // share 0 is the left edge and 1 the right edge; y is fixed at 1 pixel inside the bar.
        float x = bar.getWidth() * share;
        // Down and up at the same point, with no move in between, make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static float level(View bar)
    {
        // Reads the bar's private mLevel through reflection; the bar shows no other value the
        // tests can read.
        return ReflectionHelpers.<Float>getField(bar, "mLevel");
    }

    private Activity reopen(Activity page, int prefKey)
    {
        // Finishing the page is what sends the fix command; the pause lets that happen before the
        // page opens again.
        page.finish();
        host.run(300);
        // The new page reads its values back from the headset, which is what the callers check.
        return open(prefKey);
    }

    @Test
    public void voiceGuidanceShowsTheHeadsetsVolumeAndPhonesAndKeepsAVolumeChange()
    {
        voiceGuidanceHeadset();
        connect();
        Activity page = open(R.string.pref_key_voice_guidance_customize_zui);
        View bar = page.findViewById(R.id.voice_guidance_customize_seekBar);
        // The bar runs 0..14 for the volumes 1..15.
        assertEquals(4f, level(bar), 0f);
        assertTrue(AppHost.visibleTexts(page).contains("My phone"));

        // The right end is level 14, which the app sends as volume 15.
        touch(bar, 1f);
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_VP_SETTINGS)[0] == 15);
        // Leaving the page fixes the setting, and the app reads it back.
        page = reopen(page, R.string.pref_key_voice_guidance_customize_zui);
        // The fix command is only expected after the page is left, which is why the check follows
        // reopen.
        assertTrue(headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_FIX_VP_SETTINGS));
        assertEquals(14f, level(page.findViewById(R.id.voice_guidance_customize_seekBar)), 0f);
    }

    @Test
    public void connectionAnnounceOfAPhoneShowsAndSendsItsChoice()
    {
        voiceGuidanceHeadset();
        connect();
        Activity page = open(R.string.pref_key_voice_guidance_customize_zui);
        ListView phones = page.findViewById(R.id.listViewConnectionAnnounce);
        // Row 0 is the one phone in the stored reply; clicking it opens that phone's announce
        // choice.
        phones.performItemClick(phones.getChildAt(0), 0, 0);
        host.run(300);
        assertEquals("My phone", ((TextView) page.findViewById(R.id.textViewCustomizeDeviceName)).getText().toString());
        // Checked because the reply's announce byte is VP_CONNECTED_SMART_PHONE.
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonConnectionAnnounceSmartPhone)).isChecked());

        page.findViewById(R.id.radioButtonConnectionAnnounceComputer).performClick();
        // The click sends SET_VP_CONNECTED with the phone's address, which the headset's answer
        // matches against reply bytes 3..8.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_VP_SETTINGS)[3 + 38] == DeviceMmiConstants.VP_CONNECTED_COMPUTER.getInt());
        // Back on the list, the setting is fixed and read back from the headset.
        page.onBackPressed();
        // Going back fixes the setting; the mmi entry is re-read from the headset's reply.
        await(() -> DeviceMmiConstants.VP_CONNECTED_COMPUTER.equals(mmi.getVPConnectedSettings().getValue().get(0).getConnectedAnnounce())
                && headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_FIX_VP_SETTINGS));
        // The address reads back in the order given by PHONE.
        assertEquals(PHONE, mmi.getVPConnectedSettings().getValue().get(0).getBdAddress());
    }

    @Test
    public void modeChangeAnnounceShowsAndSendsItsChoice()
    {
        voiceGuidanceHeadset();
        connect();
        Activity page = open(R.string.pref_key_voice_guidance_customize_zui);
        ListView modeChange = page.findViewById(R.id.listViewModeChangeAnnounce);
        // Row 0 opens the mode-change announce choice.
        modeChange.performItemClick(modeChange.getChildAt(0), 0, 0);
        host.run(300);
        // Matches reply byte 1, VP_OUTSIDE_CTRL_NOTIFICATION_TONE.
        assertTrue(((RadioButton) page.findViewById(R.id.radioButtonOutsideCtrlAnnounceNotificationSound)).isChecked());

        page.findViewById(R.id.radioButtonOutsideCtrlAnnounceModeName).performClick();
        // Byte 1 is rewritten by the headset's answer to SET_VP_OUTSIDE_CTRL.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_VP_SETTINGS)[1] == DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME.getInt());
        page.onBackPressed();
        await(() -> DeviceMmiConstants.VP_OUTSIDE_CTRL_MODE_NAME.equals(mmi.getVPOutsideCtrl().getValue())
                && headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_FIX_VP_SETTINGS));
    }

    @Test
    public void volumeBalanceShowsTheHeadsetsBalanceAndSendsAChange()
    {
        // The balance reply is added on top of the OVH voice-guidance headset.
        voiceGuidanceHeadset().put(RaceIdPana.RACE_CUSTOMER_GET_VOLUME_BALANCE, 3);
        connect();
        Activity page = open(R.string.pref_key_volume_balance_zui);
        View bar = page.findViewById(R.id.volume_balance_seekBar);
        // The level shown equals the stored balance byte.
        assertEquals(3f, level(bar), 0f);

        // The left end: the whole balance to the left.
        touch(bar, 0f);
        // The far-left touch sends the minimum balance value for this model.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_VOLUME_BALANCE)[0] == DeviceMmiConstants.MIN_VOLUME_BALANCE_CUFFS_MODEL.getInt());
        page = reopen(page, R.string.pref_key_volume_balance_zui);
        assertTrue(headset.receivedIds().contains(RaceIdPana.RACE_CUSTOMER_FIX_VOLUME_BALANCE));
        // After reopening, the page reads the minimum back from the headset.
        assertEquals(DeviceMmiConstants.MIN_VOLUME_BALANCE_CUFFS_MODEL.getInt(), level(page.findViewById(R.id.volume_balance_seekBar)), 0f);
    }

    /** The name on the home key customizing row at the given position. */
    private static TextView name(RecyclerView list, int position)
    {
        // Fails with a NullPointerException if the row at that position is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_function_name);
    }

    @Test
    public void homeKeyCustomizeMovesAndHidesItemsAndKeepsThem()
    {
        // The OVH voice-guidance headset is reused here; its home key rows come from the page and
        // DataStore.
        voiceGuidanceHeadset();
        connect();
        Activity page = open(R.string.pref_key_home_key_customize_zui);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        String first = name(list, 0).getText().toString();
        String second = name(list, 1).getText().toString();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView handle = row.findViewById(R.id.button_image_menu);
        // Checks that the drag handle draws before it is touched.
        assertTrue(AppHost.showsPicture(handle));

        // A finger down on the first row's handle, moved half a row past the second row and lifted there.
        int[] origin = new int[2];
        int[] at = new int[2];
        // Window coordinates of the list and the handle; their difference puts the touch inside
        // the list's own coordinates.
        list.getLocationInWindow(origin);
        handle.getLocationInWindow(at);
        // The touch point is the handle's centre.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // Every event shares this down time so the list treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves and a lift, each 1.5 rows below the start, so the first row passes the middle
        // of the second row.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
        {
            // Time passes between events so the list's drag handling can follow the finger.
            host.run(100);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + row.getHeight() * 1.5f, 0));
        }
        host.run(500);
        assertEquals(second, name(list, 0).getText().toString());
        assertEquals(first, name(list, 1).getText().toString());
        // Full alpha: moving a row does not hide it.
        assertEquals(1f, name(list, 0).getAlpha(), 0f);

        // Position 0 now holds the former second row; its display button hides it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_image_display).performClick();
        host.run(100);
        // The display state is stored per device address, with entry 0 belonging to the row now at
        // position 0.
        assertEquals(Boolean.FALSE, new DataStore(host.app()).getHomeKeyDisplayState(ADDRESS).get(0));
        // Opened again, the page shows the rows in the dragged order and the hidden one dimmed.
        page = reopen(page, R.string.pref_key_home_key_customize_zui);
        list = page.findViewById(R.id.recyclerView);
        assertEquals(second, name(list, 0).getText().toString());
        assertEquals(first, name(list, 1).getText().toString());
        // Hidden rows are drawn at about 0.3 alpha.
        assertEquals(0.3f, name(list, 0).getAlpha(), 0.01f);
    }

    /** A TWS headset with key customizing, single taps start/stop (left) and volume up (right), on its key page. */
    private Activity keyCustomizePage()
    {
        // Capability byte 1: key enable (0x10) and key customize (0x20) settings.
        headset(Constants.UnitVersion.VERSION2, 0x30, 0).put(RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE, 1)
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0), keymap(0, KeyCustomizeManager.KeyMapping.KEY_MAPPING_START_STOP.getValue()))
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 1), keymap(1, KeyCustomizeManager.KeyMapping.KEY_MAPPING_VOLUME_UP.getValue()));
        // Connects, then waits until both sides' key maps have been read, before the page opens.
        connect();
        await(() -> mmi.isSetKeyMapLeft() && mmi.isSetKeyMapRight());
        return openKeyCustomize();
    }

    @Test
    public void turningKeyOperationOffAsksFirstAndWritesIt()
    {
        Activity page = keyCustomizePage();
        // The switch is checked because the stored GET_KEY_ENABLE reply is 1.
        SwitchCompat keys = page.findViewById(R.id.touchSensorOperationSwitch);
        assertTrue(keys.isChecked());

        // Turning the switch off first opens a confirmation dialog; nothing is sent until its
        // positive button is pressed.
        keys.performClick();
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The headset's stored key-enable byte becomes KEY_ENABLE_OFF.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE)[0] == DeviceMmiConstants.KEY_ENABLE_OFF.getInt());
        // Only the explanation stays.
        assertEquals(View.GONE, page.findViewById(R.id.keyCustomizeArea).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.keyCustomizeDescriptionArea).getVisibility());
    }

    @Test
    public void theInitialSettingReturnsBothSidesToTheHeadsetsDefaults()
    {
        Activity page = keyCustomizePage();
        // The initial setting also asks first; its positive button resets both sides.
        page.findViewById(R.id.buttonInitialSetting).performClick();
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stand-in's defaults: no function on any gesture.
        String none = page.getString(KeyCustomizeManager.GeneralOperationSingleTap.NO_FUNCTION.getTextStringId());
        // Both sides' short clicks reading 0 show that the headset's defaults were read back.
        await(() -> mmi.getMusicFeaturesLeft().getValue().getShortClick() == 0 && mmi.getMusicFeaturesRight().getValue().getShortClick() == 0);
        // Lets the page redraw before its descriptions are checked.
        host.run(300);
        assertTrue(page.findViewById(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getViewId()).getContentDescription().toString().endsWith(none));
        assertTrue(page.findViewById(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId()).getContentDescription().toString().endsWith(none));
    }

    @Test
    public void theInitialSettingTellsTheKeyPagesToRedraw()
    {
        Activity page = keyCustomizePage();
        // Collects each value of the refresh flag, in order.
        java.util.List<Boolean> refresh = new java.util.ArrayList<>();
        // getInstance is given null here; the manager the page uses is the one that gets observed.
        KeyCustomizeManager.getInstance(null, mmi).getIsRefreshView().observeForever(refresh::add);
        page.findViewById(R.id.buttonInitialSetting).performClick();
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> mmi.getMusicFeaturesLeft().getValue().getShortClick() == 0 && mmi.getMusicFeaturesRight().getValue().getShortClick() == 0);
        host.run(300);
        // Once both sides' key maps are back, the pages are told to redraw (true), then the flag falls back.
        assertTrue(String.valueOf(refresh), refresh.contains(Boolean.TRUE));
        // The last value is FALSE, so the flag is reset after the redraw.
        assertEquals(Boolean.FALSE, refresh.get(refresh.size() - 1));
    }

    @Test
    public void overHeadKeyCustomizeShowsAndChangesADoubleTap()
    {
        // OVH VERSION2 headset: only the left map is stored, with noise cancel on index 2, the
        // double tap.
        headset(LorvevelHeadset.of(Constants.UnitVersion.VERSION2, Constants.HeadPhoneType.OVH, ADDRESS), 0x30, 0)
                .put(RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE, 1)
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0), 0, 0, KeyCustomizeManager.KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        connect();
        // An over-head headset has one key map, so only the left side is awaited.
        await(() -> mmi.isSetKeyMapLeft());
        Activity page = openKeyCustomize();
        // Without the phone settings capability, the tab row is gone.
        assertEquals(View.GONE, page.findViewById(R.id.keyCustomizeTab).getVisibility());
        View doubleTap = page.findViewById(R.id.doubleTap);
        String ambient = page.getString(KeyCustomizeManager.OvhDoubleTap.AMBIENT.getTextStringId());
        // The double-tap description ends with the noise-cancelling text.
        assertTrue(doubleTap.getContentDescription().toString().endsWith(page.getString(KeyCustomizeManager.OvhDoubleTap.NOISE_CANCELLING.getTextStringId())));

        // Opening the list from the double-tap row, choosing ambient and pressing decision writes
        // index 2 of the left map.
        page.findViewById(R.id.doubleTapLayout).performClick();
        host.run(300);
        ((View) withDescription(page.findViewById(R.id.functionLayout), ambient).getParent()).performClick();
        host.run(300);
        page.findViewById(R.id.buttonSettingDecision).performClick();
        await(() -> headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0))[2]
                == KeyCustomizeManager.KeyMapping.KEY_MAPPING_AMBIENT.getValue());
        // The double click read back by the app confirms the headset kept the change.
        await(() -> mmi.getMusicFeaturesLeft().getValue().getDoubleClick() == KeyCustomizeManager.KeyMapping.KEY_MAPPING_AMBIENT.getValue());
        assertTrue(page.findViewById(R.id.doubleTap).getContentDescription().toString().endsWith(ambient));
    }

    /**
     * Depth-first search for the first view of the given type, the root included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type)
    {
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        // Same walk as withDescription, matching by type instead of description.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLongPressForVolumeUpShowsAndSetsTheSafeMaximumVolume()
    {
        // Capability byte 3, lowest bit: a safe maximum volume for the long press.
        headset(Constants.UnitVersion.VERSION4, 0x30, 0).put(RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE, 1)
                .put(RaceIdPana.RACE_CUSTOMER_GET_SAFE_MAX_VOL, 60)
                .put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0), 0, 0, 0, 0, KeyCustomizeManager.KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), 0, 0, 0, 0, 0, 0, 0, 0);
        // The model-id reply is rewritten with a sixth byte, 1, after the one set by headset(...).
        int id = Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt();
        // Bytes: id low, id high, 0, 0x30, 0, then capability byte 3 = 1.
        headset.put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8, 0, 0x30, 0, 1);
        connect();
        // The safe maximum volume must be read before the page opens, so the bar starts from 60.
        await(() -> mmi.isSetKeyMapLeft() && mmi.getSafeMaxVol().getValue() != null);
        Activity page = openKeyCustomize();
        // The left long press is mapped to volume up (index 4), which makes its function list
        // include the volume bar.
        page.findViewById(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getViewId()).performClick();
        host.run(500);
        // The bar sits somewhere inside the function list, so it is found by type.
        KeyCustomizeVolumeSeekBar bar = find(page.findViewById(R.id.functionLayout), KeyCustomizeVolumeSeekBar.class);
        assertEquals(60f, level(bar), 0f);

        // The middle of the bar (its line runs over 80 % of the view): half the volume.
        touch(bar, 0.5f);
        // The headset stores the new safe maximum of 50.
        await(() -> headset.get(RaceIdPana.RACE_CUSTOMER_GET_SAFE_MAX_VOL)[0] == 50);
        // The app reads it back from the headset.
        await(() -> mmi.getSafeMaxVol().getValue() == 50);
    }

    /** A headset whose earpieces report English voice guidance, with the language page open and German chosen. */
    private Activity chooseGerman() throws Exception
    {
        // No capability bits are needed for the language page.
        headset(Constants.UnitVersion.VERSION2, 0, 0);
        connect();
        // Each earpiece reports its voice-guidance pack.
        await(() -> mmi.getLang().getValue().getLeft() != null && mmi.getLang().getValue().getRight() != null);
        Activity page = open(R.string.pref_key_voice_language_zui);
        // Choosing German does not switch at once; it opens a transfer question.
        page.findViewById(R.id.radioButtonLanguageDe).performClick();
        host.run(500);
        return page;
    }

    private View acceptDialog(Activity page)
    {
        // Returns the decor view of the first DialogFragment that has a dialog, or null when no
        // dialog is open.
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments())
        {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null)
            {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    @Test
    public void aNewVoiceLanguageIsAskedForAndACancelKeepsTheHeadsetsLanguage() throws Exception
    {
        Activity page = chooseGerman();
        View accept = acceptDialog(page);
        // The question names the chosen language.
        assertEquals(page.getString(R.string.language_de), ((TextView) accept.findViewById(R.id.transferLanguage)).getText().toString());

        // Cancelling the question reverts the radio group.
        accept.findViewById(R.id.btn_cancel).performClick();
        host.run(300);
        // English stays checked, as the earpieces report.
        assertEquals(R.id.radioButtonLanguageEn, ((RadioGroup) page.findViewById(R.id.radioGroupVoiceLanguage)).getCheckedRadioButtonId());
    }

    @Test
    public void aRecreatedScreenClosesTheLanguageQuestionAndKeepsThePage() throws Exception
    {
        // The returned page is not used; the recreated page is checked instead.
        chooseGerman();
        // The app's process was started from its launch screen (the page here is opened directly).
        ReflectionHelpers.setStaticField(BaseActivity.class, "isLaunched", true);
        // The system recreates the screen (a rotation): the question, without its caller, closes.
        Activity page = host.recreateFront();
        // Leaves time for the recreated screen to close the question.
        host.run(500);
        // The recreated activity stays open.
        assertFalse(page.isFinishing());
        assertTrue(((FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof VoiceTransferAcceptDialogFragment));
        // The voice language fragment is still in the settings container.
        assertTrue(((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_settings_container) instanceof VoiceLanguageFragmentZui);
    }

    @Test
    public void withoutTheServersVoicePacksTheTransferFailsAndTheLanguageStays() throws Exception
    {
        // No server answers: the app has no list of voice packs to download.
        Activity page = chooseGerman();
        // No server info map means there is nothing to download.
        assertEquals(null, mmi.getLang().getValue().getServerInfoMap());
        // Starting the transfer without voice packs opens an error dialog.
        acceptDialog(page).findViewById(R.id.btn_start).performClick();
        host.run(300);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());

        // Dismissing the error with its positive button leaves English checked.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertEquals(R.id.radioButtonLanguageEn, ((RadioGroup) page.findViewById(R.id.radioGroupVoiceLanguage)).getCheckedRadioButtonId());
    }
}
