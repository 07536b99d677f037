/*
 * Drives the vendor SDK's commands through the DeviceMmi of a connected LorvevelHeadset and checks
 * both sides of each exchange: the bytes the headset stores under a command id, and the LiveData
 * or listener values that come back to the app. Every test first calls connect, which fills the
 * headset and mmi fields. Each test then waits with await, which runs the host until a condition
 * holds or a timeout ends.
 */
package com.zennolor.audioconnect.lorvevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvevel.android.lib.util.Keymap;
import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogDumpDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.LorvevelHeadset;

/** The vendor SDK's commands, sent through the app's DeviceMmi, against the headset stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkCommandsTest
{
    /**
     * Its runUntil result is asserted in await; its run advances time for a fixed span.
     */
    private final AppHost host = new AppHost();
    private LorvevelHeadset headset;
    private DeviceMmi mmi;

    /**
     * Grants the Bluetooth permissions, enables the adapter, builds and bonds a TWS headset of the
     * given version at a fixed address, then creates the DeviceManager instance for it. The
     * optional values become the language revision reply of both sides. The method returns only
     * once start-up has filled outside control and a non-negative right battery, so later commands
     * do not race the start-up reads.
     */
    private DeviceMmi connect(Constants.UnitVersion version, int... englishGuidance)
    {
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        headset = LorvevelHeadset.of(version, Constants.HeadPhoneType.TWS, "00:11:22:33:44:66");
        // Side 0 is the left side, as the keymap test shows; both sides get the same reply.
        for (int side = 0; side < 2; side++)
        {
            headset.put(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, side), englishGuidance);
        }
        headset.bond();
        DeviceManager.getInstance().createInstance(headset.address);
        mmi = DeviceManager.getInstance().getDeviceMmi();
        await(() -> mmi.getOutsideCtrl().getValue() != null && mmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue() >= 0);
        return mmi;
    }

    private void await(BooleanSupplier condition)
    {
        // On timeout, the message lists every command id the headset received, which shows where
        // the exchange stopped.
        boolean held = host.runUntil(condition, 20000);
        assertTrue("timed out " + headset.receivedIds(), held);
    }

    @Test
    public void settingSetOnTheHeadsetIsReadBack()
    {
        connect(Constants.UnitVersion.VERSION2);
        mmi.setMultiPointSettingLib(DeviceMmiConstants.MULTI_POINT_ON);
        await(() -> Integer.valueOf(DeviceMmiConstants.MULTI_POINT_ON.getInt()).equals(mmi.getMultiPointSetting().getValue()));
        // The set value is stored under the id the get reads, so byte 1 here proves that the set
        // itself reached the headset.
        assertArrayEquals(new byte[] {1}, headset.get(RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT));
    }

    @Test
    public void settingSentWhileTheFlowLockIsHeldTooLongIsQueuedWithoutAnError() throws Exception
    {
        connect(Constants.UnitVersion.VERSION2);
        // Reflection reaches the private manager and its flow lock. get throws if mmi is not a
        // DeviceMmiLorvevel2, so this test needs VERSION2.
        java.lang.reflect.Field mgrField = com.zennolor.audioconnect.lorvevel.data.DeviceMmiLorvevel2.class.getDeclaredField("mMmiMgr");
        mgrField.setAccessible(true);
        java.lang.reflect.Field lockField = com.lorvevel.libmmi.LorvevelMmiMgr.class.getDeclaredField("mUnfairFlowLocker");
        lockField.setAccessible(true);
        java.util.concurrent.locks.ReentrantLock flowLock = (java.util.concurrent.locks.ReentrantLock) lockField.get(mgrField.get(mmi));
        // held tells the test that the other thread owns the lock; release tells that thread to
        // let it go.
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // Another thread (as the packet or timer thread may) holds the flow lock past the 5 s wait.
        Thread holder = new Thread(() ->
        {
            flowLock.lock();
            try
            {
                held.countDown();
                release.await();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag so the thread's state is not lost.
                Thread.currentThread().interrupt();
            }
            finally
            {
                // Unlocking in finally frees the lock even when the wait is interrupted.
                flowLock.unlock();
            }
        });
        holder.start();
        // Waits until the lock is held, so the set below surely meets a locked flow.
        held.await();
        try
        {
            // This must return without throwing while the lock is still held elsewhere.
            mmi.setMultiPointSettingLib(DeviceMmiConstants.MULTI_POINT_ON);
        }
        finally
        {
            // Releasing and joining in finally frees the lock and ends the thread even if the set
            // throws, so the commands that follow can run.
            release.countDown();
            holder.join();
        }
        // The set stays queued and runs ahead of the next command.
        mmi.getMultiPointSettingLib();
        // The reply proves that the queued set went out once the lock was free.
        await(() -> Integer.valueOf(DeviceMmiConstants.MULTI_POINT_ON.getInt()).equals(mmi.getMultiPointSetting().getValue()));
        assertArrayEquals(new byte[] {1}, headset.get(RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT));
    }

    @Test
    public void keymapOfOneSideIsSetAndReadBackFromItsIndication()
    {
        connect(Constants.UnitVersion.VERSION2);
        Keymap music = keymap(1, 2, 3, 4);
        // The arguments are the music, second and talking keymaps of the right side; a long press
        // of 4 for music and 12 for talking shows each landed in its slot.
        mmi.setKeymap(DeviceMmiConstants.DEVICE_RIGHT.getInt(), music, keymap(5, 6, 7, 8), keymap(9, 10, 11, 12));
        await(() -> mmi.getMusicFeaturesRight().getValue() != null && mmi.getMusicFeaturesRight().getValue().getLongPress() == 4);
        assertEquals(12, mmi.getTalkingRight().getValue().getLongPress());
        byte[] left = headset.get(LorvevelHeadset.sided(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, 0));
        // Only the chosen side is written: the left side's key (side 0) keeps no value.
        assertTrue("the left keymap stays unset", left == null);
    }

    /**
     * Packs the four button actions into a Keymap, each narrowed to a byte.
     */
    private static Keymap keymap(int shortClick, int doubleClick, int tripleClick, int longPress)
    {
        Keymap keymap = new Keymap();
        keymap.setShortClick((byte) shortClick);
        keymap.setDoubleClick((byte) doubleClick);
        keymap.setTripleClick((byte) tripleClick);
        keymap.setLongPress((byte) longPress);
        return keymap;
    }

    @Test
    public void languageRevisionIndicationGivesTheGuidanceLanguage()
    {
        // Builds the language revision reply as {1, length, then ASCII bytes}. For "VG_EN_0102"
        // that is {1, 10, 'V', 'G', ...}, twelve values in all.
        byte[] version = "VG_EN_0102".getBytes(StandardCharsets.US_ASCII);
        int[] state = new int[2 + version.length];
        state[0] = 1;
        state[1] = version.length;
        for (int i = 0; i < version.length; i++)
        {
            state[2 + i] = version[i];
        }
        connect(Constants.UnitVersion.VERSION2, state);
        // As the screens do: the language is asked for once the medium data has come.
        await(() -> Boolean.TRUE.equals(mmi.getDataAcquisitionManager().getMediumDataAcquired().getValue()));
        // The language is only queried after the medium data, so this call must follow that flag.
        mmi.afterGetMediumData();
        await(() -> mmi.getLang().getValue() != null && mmi.getLang().getValue().getRight() != null
                && mmi.getLang().getValue().getRight().getVersion() != null);
        assertEquals(DeviceMmiConstants.LANGUAGE_ENGLISH, mmi.getLang().getValue().getRight().getLanguage());
        assertEquals("VG_EN_0102", mmi.getLang().getValue().getRight().getVersion());
    }

    @Test
    public void leAudioBroadcastStateComesBackAsIndications()
    {
        connect(Constants.UnitVersion.VERSION4);
        // The headset replies to this id with the three given values.
        headset.put(0x2200, 1, 0x11, 0x22);
        mmi.leaudioScanSourceToLib((byte) 1);
        await(() -> mmi.getLeaudioScanSource().getValue() != null);
        // Bytes 6 to 9 of the indication carry a zero followed by the stored reply.
        assertArrayEquals(new byte[] {0, 1, 0x11, 0x22}, Arrays.copyOfRange(mmi.getLeaudioScanSource().getValue(), 6, 10));
        mmi.leaudioPlayBisToLib((byte) 3);
        mmi.leaudioGetBisStateToLib();
        await(() -> mmi.getLeaudioGetBisState().getValue() != null);
        // Byte 7 of the BIS state echoes the 3 passed to play.
        assertEquals(3, mmi.getLeaudioGetBisState().getValue()[7]);
    }

    @Test
    public void wearingTestMeasurementReachesTheListener()
    {
        connect(Constants.UnitVersion.VERSION4);
        // The headset answers the measurement with these two values.
        headset.put(RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST, 40, 90);
        AtomicReference<int[]> result = new AtomicReference<>();
        mmi.setMeasureWearingTestListener(new DeviceMmi.MeasureWearingTestListener()
        {
            @Override
            public void OnResponse(int value)
            {
            }

            @Override
            public void OnIndication(int status, int first, int second)
            {
                result.set(new int[] {status, first, second});
            }
        });
        mmi.measureWearingTest();
        await(() -> result.get() != null);
        // The indication arrives as status 0 followed by the two stored values in order.
        assertArrayEquals(new int[] {0, 40, 90}, result.get());
    }

    @Test
    public void equalizerGainsAreSavedOnTheHeadsetAndLoadedBack()
    {
        connect(Constants.UnitVersion.VERSION2);
        float[] gains = {1, 2, -3, 4, -5};
        mmi.setSoundMode(DeviceMmiConstants.SOUNDE_MODE_CUSTOM);
        // The realtime gains are accepted with a result of 0 before anything is saved.
        assertEquals(Integer.valueOf(0), mmi.setRealtimePeq(gains));
        // fixSoundmode saves the gains on the headset; the await checks band 1 and the last gain,
        // so the whole array has been read back.
        mmi.fixSoundmode();
        await(() -> headset.peqBands.containsKey(1) && mmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue() != null
                && mmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue()[4] == -5f);
        assertArrayEquals(gains, mmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue(), 0.001f);
        // The headset records the custom mode's number as the group the gains were saved under.
        assertEquals(DeviceMmiConstants.SOUNDE_MODE_CUSTOM.getInt(), headset.peqGroup);
        assertEquals(DeviceMmiConstants.SOUNDE_MODE_CUSTOM, mmi.getSoundMode().getValue());
    }

    @Test
    public void firmwareFileIsTransferredAndCommitted() throws Exception
    {
        connect(Constants.UnitVersion.VERSION2);
        DeviceMmiConstants model = mmi.getModelId().getValue();
        // A fixed seed keeps the 3000 bytes the same on every run. The first six bytes are
        // replaced with "2.0.0\n", and the test waits for the headset to report that version once
        // the image is committed.
        byte[] image = new byte[3000];
        new java.util.Random(4).nextBytes(image);
        System.arraycopy("2.0.0\n".getBytes(StandardCharsets.US_ASCII), 0, image, 0, 6);
        // The file name comes from getBinDownlodedName in the app's files directory, so the
        // transfer finds the image where it looks for it.
        File file = new File(MyApplication.getAppContext().getFilesDir(),
                Constants.getBinDownlodedName(model, Constants.TransferType.FIRMWARE, model, null));
        Files.write(file.toPath(), image);

        // The FOTA object must exist, and the id and type must be set, before the transfer starts.
        mmi.createDeviceFota();
        mmi.setTransferId(model);
        mmi.setTransferType(Constants.TransferType.FIRMWARE);
        mmi.fotaDoTransfer(true);
        await(() -> "2.0.0".equals(headset.firmwareVersion));
        assertArrayEquals(image, headset.firmwareImage);
        // Progress must reach 100 once the whole image is sent.
        assertEquals(Integer.valueOf(100), mmi.getTransferProgress().getValue());
    }

    @Test
    public void logDumpDialogDumpsTheHeadsetsMiniDump() throws Exception
    {
        connect(Constants.UnitVersion.VERSION2);
        // 512 seeded bytes become region 0 of the headset's dump, so the written file can be
        // compared byte for byte.
        byte[] region = new byte[512];
        new java.util.Random(5).nextBytes(region);
        headset.dumpRegions.put(0, region);
        // The dialog reads the selected device, so the selection must be made before it is shown.
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.address), true));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LogDumpDialogFragment dialog = new LogDumpDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "");
        // Lets the fragment build its dialog before its views are looked up.
        host.run(100);
        dialog.getDialog().findViewById(R.id.buttonGetReason).performClick();
        // The dump button is enabled only after the boot reason reply has come.
        await(() -> dialog.getDialog().findViewById(R.id.buttonStartDump).isEnabled());
        dialog.getDialog().findViewById(R.id.buttonStartDump).performClick();
        File dumps = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Lorvevel/Dump");
        // Waits until the file holds all 512 bytes, not merely until it exists.
        await(() -> dumpFile(dumps).length() == region.length);
        assertArrayEquals(region, Files.readAllBytes(dumpFile(dumps).toPath()));
        assertEquals("power on", ((TextView) dialog.getDialog().findViewById(R.id.textViewBootReason)).getText().toString());
    }

    /**
     * Looks in the first folder whose name starts with "ExceptionLog_" and returns its first file.
     * When there is none, it returns a path whose length() is 0 while it does not exist, so the
     * await keeps polling instead of failing on null.
     */
    private static File dumpFile(File dumps)
    {
        File[] folders = dumps.listFiles((dir, name) -> name.startsWith("ExceptionLog_"));
        File[] files = folders == null || folders.length == 0 ? null : folders[0].listFiles();
        return files == null || files.length == 0 ? new File(dumps, "none") : files[0];
    }

    @Test
    public void unansweredCommandTimesOutAndTheQueueGoesOn()
    {
        connect(Constants.UnitVersion.VERSION2);
        // The headset records this id but never replies to it.
        headset.unanswered.add(RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT);
        // Counts earlier requests, since start-up may already have sent this id.
        int sent = Collections.frequency(headset.receivedIds(), RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT);
        mmi.getMultiPointSettingLib();
        // Queued behind the unanswered command: dropped when its 6 s response timer runs out.
        mmi.setMultiPointSettingLib(DeviceMmiConstants.MULTI_POINT_ON);
        // Seven seconds pass without a reply, which is beyond the response timer.
        host.run(7000);
        // Exactly one more request went out: the get. The queued set never reached the headset, so
        // no value is stored under the id.
        assertEquals(sent + 1, Collections.frequency(headset.receivedIds(), RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT));
        assertTrue(headset.get(RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT) == null);

        headset.unanswered.clear();
        mmi.setMultiPointSettingLib(DeviceMmiConstants.MULTI_POINT_ON);
        // With replies back on, a new set goes through, so the queue was not left stuck.
        await(() -> Integer.valueOf(DeviceMmiConstants.MULTI_POINT_ON.getInt()).equals(mmi.getMultiPointSetting().getValue()));
    }
}
