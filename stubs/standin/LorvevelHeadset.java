/*
 * Stand-in for a "lorvevel" headset (no real device is here). It holds a headset's state and
 * answers the vendor SDK's RACE frames on the SPP link that Robolectric shadows
 * (ShadowHeadsetDevice hands it each RFCOMM socket the app opens to its address).
 *
 * Frames: [0]=0x05, [1]=type (0x5A command, 0x5B response, 0x5D indication), [2..3] length
 * (little-endian, race id + payload), [4..5] race id (little-endian), then the payload; replies
 * carry a status byte first (0 = success). A set command's payload becomes the state that the
 * matching get command (same name in RaceIdPana with GET for SET) answers with. Reply types by id:
 * INDICATED ids answer with a 0x5D indication only (the stage waiting takes it); RESPONDED_AND_
 * INDICATED ids with a 0x5B response, then the 0x5D indication the SDK's dispatcher reports; all
 * others with a 0x5B response. SIDED requests start with the side (0 left, 1 right, 2 both): the
 * state is kept per side (key sided(getId, side)) and the reply repeats the side before it.
 * Firmware transfer (ids 0x1C20..0x1C23, 0x1C01): the image is kept per role; a commit of a whole
 * image makes it (less the download's 256-byte header, when it starts with the SHA-256 of the rest)
 * firmwareImage, and its first line (ASCII) the firmwareVersion. Log dump (0x0F20..
 * 0x0F24): regions by DumpTypeEnum ordinal from dumpRegions; with none set, the mini dump holds a
 * text snapshot of the headset's state.
 * Power off (RACE_CUSTOMER_REQ_POWEROFF): it answers, then switches off: its links drop and its
 * audio (the A2DP proxy a test set on the adapter) disconnects, as the phone's Bluetooth reports.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.data.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LorvevelHeadset
{
    public static final int TYPE_CMD = 0x5A;
    public static final int TYPE_RESP = 0x5B;
    public static final int TYPE_IND = 0x5D;
    static final int GET_ALL_DATA = 240;
    /** The partner list: its reply holds (type, id) pairs and no status byte. */
    static final int GET_AVA_DST = 0x0D00;
    static final int UNSET_LENGTH = 16;
    /** Battery of one earpiece (request [role]); answered as an indication only. */
    static final int TWS_GET_BATTERY = 0x0CD6;
    /** Firmware version of one earpiece (request [role]); answered as an indication only. */
    static final int GET_FW_VERSION = 0x1C07;
    /** Equalizer: group index get/set, and the bands of a group saved and loaded. */
    static final int PEQ_GET_GROUP = 0x0B00;
    static final int PEQ_SET_GROUP = 0x0B01;
    static final int PEQ_SAVE_UI = 0x0B04;
    static final int PEQ_LOAD_UI = 0x0B05;
    static final float[] PEQ_FREQUENCIES = {31, 63, 125, 250, 500, 1000, 2000, 4000, 16000};
    static final int KEYMAP_LENGTH = 12;
    static final int FOTA_CHECK = 0x1C01;
    static final int FOTA_BEGIN = 0x1C20;
    static final int FOTA_WRITE = 0x1C21;
    static final int FOTA_COMMIT = 0x1C22;
    static final int FOTA_CANCEL = 0x1C23;
    static final int DUMP_BOOT_REASON = 0x0F20;
    static final int DUMP_ADDRESS = 0x0F21;
    static final int DUMP_READ = 0x0F22;
    static final int DUMP_BUILD_INFO = 0x0F23;
    static final int DUMP_BASE = 0x08000000;
    static final int DUMP_PAGE = 256;

    static final Set<Integer> INDICATED = ids(TWS_GET_BATTERY, GET_FW_VERSION, 0x2200, 0x2201, 0x2202, 0x2203,
            0x2204, 0x2209, RaceIdPana.RACE_CUSTOMER_SET_OUTSIDE_TOGGLE, RaceIdPana.RACE_CUSTOMER_GET_QUALITYINFO,
            RaceIdPana.RACE_CUSTOMER_CLEAR_CHARGE_ERROR, RaceIdPana.RACE_CUSTOMER_GET_BOARD_FOR_MESH,
            RaceIdPana.RACE_CUSTOMER_REQ_DEVICE_STATUS);
    static final Set<Integer> RESPONDED_AND_INDICATED = ids(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP,
            RaceIdPana.RACE_CUSTOMER_SET_KEYMAP, RaceIdPana.RACE_CUSTOMER_INIT_KEYMAP,
            RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANGREV,
            RaceIdPana.RACE_CUSTOMER_REQUEST_INITIALIZE, RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE,
            RaceIdPana.RACE_CUSTOMER_SET_DEMO_MODE, RaceIdPana.RACE_CUSTOMER_GET_USAGE_TIME,
            RaceIdPana.RACE_CUSTOMER_START_WEARING_TEST, RaceIdPana.RACE_CUSTOMER_STOP_WEARING_TEST,
            RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST, RaceIdPana.RACE_CUSTOMER_GET_CHARGE_ERROR,
            RaceIdPana.RACE_CUSTOMER_GET_MESH_TYPE, RaceIdPana.RACE_CUSTOMER_GET_DOLBY_PLAY_COUNT,
            RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS, RaceIdPana.RACE_CUSTOMER_GET_REGISTERED_DEVICE,
            RaceIdPana.RACE_CUSTOMER_GET_MUSIC_LOG_INFO, RaceIdPana.RACE_CUSTOMER_GET_CALL_LOG_INFO,
            RaceIdPana.RACE_CUSTOMER_GET_LOG_INFO);
    static final Set<Integer> SIDED = ids(RaceIdPana.RACE_CUSTOMER_GET_KEYMAP, RaceIdPana.RACE_CUSTOMER_GET_LANG_REV,
            RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANGREV, RaceIdPana.RACE_CUSTOMER_GET_QUALITYINFO,
            RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE, RaceIdPana.RACE_CUSTOMER_GET_USAGE_TIME);

    private static final Map<String, LorvevelHeadset> BY_ADDRESS = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> SET_TO_GET = new HashMap<>();

    static
    {
        Map<String, Integer> ids = new HashMap<>();
        for (Field f : RaceIdPana.class.getDeclaredFields())
        {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class
                    && f.getName().startsWith("RACE_CUSTOMER_"))
            {
                try
                {
                    f.setAccessible(true);
                    ids.put(f.getName(), f.getInt(null));
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Map.Entry<String, Integer> e : ids.entrySet())
        {
            if (e.getKey().startsWith("RACE_CUSTOMER_SET_"))
            {
                Integer get = ids.get(e.getKey().replace("_SET_", "_GET_"));
                if (get != null)
                {
                    SET_TO_GET.put(e.getValue(), get);
                }
            }
        }
        // Commands that change what another command reads: init keymap, find me, the broadcast.
        SET_TO_GET.put(RaceIdPana.RACE_CUSTOMER_INIT_KEYMAP, RaceIdPana.RACE_CUSTOMER_GET_KEYMAP);
        SET_TO_GET.put(0x0CD9, 0x0CDA);
        SET_TO_GET.put(0x2202, 0x2208);
        SET_TO_GET.put(0x2203, 0x2208);
        SET_TO_GET.put(0x2204, 0x2208);
    }

    private static Set<Integer> ids(int... ids)
    {
        Set<Integer> set = new java.util.HashSet<>();
        for (int id : ids)
        {
            set.add(id);
        }
        return set;
    }

    /** The state key of a SIDED get command for one side. */
    public static int sided(int getId, int side)
    {
        return getId | (side + 1) << 16;
    }

    public final String address;
    public final String name;
    /** The state each get command answers with (after its status byte), by race id. */
    private final Map<Integer, byte[]> state = new ConcurrentHashMap<>();
    /** Every command frame received, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /** Battery percent of the agent (role 0) and the partner (role 1). */
    public final int[] battery = {80, 70};
    public String firmwareVersion = "1.0.0";
    /** Equalizer bands by group: a count byte, then per band freq, bw, gain (LE float) and type. */
    public final Map<Integer, byte[]> peqBands = new ConcurrentHashMap<>();
    public int peqGroup = 0;
    /** Commands it leaves unanswered (a headset that does not answer). */
    public final Set<Integer> unanswered = ConcurrentHashMap.newKeySet();
    /** The image of the last firmware commit. */
    public volatile byte[] firmwareImage;
    private final Map<Integer, byte[]> fotaImages = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> fotaWritten = new ConcurrentHashMap<>();
    /** Log dump regions by DumpTypeEnum ordinal. */
    public final Map<Integer, byte[]> dumpRegions = new ConcurrentHashMap<>();
    public String bootReason = "power on";
    private final List<OutputStream> links = new ArrayList<>();

    public LorvevelHeadset(String address, String name)
    {
        this.address = address;
        this.name = name;
        // A pair of earpieces: the partner (type 5) is in reach.
        put(GET_AVA_DST, 5, 1);
        // Noise cancelling on, both levels in the middle.
        put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 1, 10, 10);
        // Both earpieces hold the English voice-guidance pack (language, name length, name).
        for (int side = 0; side < 2; side++)
        {
            state.put(sided(RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, side), concat(new byte[] {1, 10}, ascii("VG_EN_0100")));
        }
    }

    /** A headset of the first model in the app's table of the given unit version and type. */
    public static LorvevelHeadset of(Constants.UnitVersion version, Constants.HeadPhoneType type, String address)
    {
        for (Constants.DeviceModel model : Constants.DeviceModelListLorvevel())
        {
            if (Constants.getUnitVersion(model.getModelName()) == version
                    && Constants.getHeadPhoneType(model.getModelName()) == type)
            {
                int id = model.getModelId().getInt();
                return new LorvevelHeadset(address, model.getModelName())
                        .put(RaceIdPana.RACE_CUSTOMER_GET_MODEL_ID, id, id >> 8);
            }
        }
        throw new IllegalArgumentException("No model of " + version);
    }

    /** Makes the headset bonded to the phone under its address and name, and in reach. */
    public BluetoothDevice bond()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        java.util.Set<BluetoothDevice> bonded = new java.util.HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        BY_ADDRESS.put(address, this);
        return device;
    }

    static LorvevelHeadset at(String address)
    {
        return BY_ADDRESS.get(address);
    }

    public static void forgetAll()
    {
        BY_ADDRESS.clear();
    }

    public byte[] get(int getId)
    {
        return state.get(getId);
    }

    public LorvevelHeadset put(int getId, int... bytes)
    {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            value[i] = (byte) bytes[i];
        }
        state.put(getId, value);
        return this;
    }

    public synchronized List<Integer> receivedIds()
    {
        List<Integer> ids = new ArrayList<>();
        for (byte[] frame : received)
        {
            ids.add((frame[4] & 0xFF) | (frame[5] & 0xFF) << 8);
        }
        return ids;
    }

    /** Serves one RFCOMM socket that the app opened to this headset. */
    void serve(BluetoothSocket socket)
    {
        final InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        final OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        synchronized (this)
        {
            links.add(toApp);
        }
        Thread thread = new Thread(() -> {
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            try
            {
                while (true)
                {
                    // Polled: a piped stream whose last writer thread ended reports a broken pipe.
                    if (fromApp.available() == 0)
                    {
                        Thread.sleep(2);
                        continue;
                    }
                    byte[] chunk = new byte[fromApp.available()];
                    int n = fromApp.read(chunk);
                    pending.write(chunk, 0, n);
                    byte[] buf = pending.toByteArray();
                    int used = 0;
                    while (buf.length - used >= 6)
                    {
                        int len = (buf[used + 2] & 0xFF) | (buf[used + 3] & 0xFF) << 8;
                        if (buf.length - used < 4 + len)
                        {
                            break;
                        }
                        onFrame(Arrays.copyOfRange(buf, used, used + 4 + len), toApp);
                        used += 4 + len;
                    }
                    pending.reset();
                    pending.write(buf, used, buf.length - used);
                }
            }
            catch (IOException | InterruptedException e)
            {
                synchronized (LorvevelHeadset.this)
                {
                    links.remove(toApp);
                }
            }
        }, "headset-" + address);
        thread.setDaemon(true);
        thread.start();
    }

    private void onFrame(byte[] frame, OutputStream toApp) throws IOException
    {
        synchronized (this)
        {
            received.add(frame);
        }
        int id = (frame[4] & 0xFF) | (frame[5] & 0xFF) << 8;
        if (unanswered.contains(id))
        {
            return;
        }
        byte[] reply = answer(id, Arrays.copyOfRange(frame, 6, frame.length));
        if (!INDICATED.contains(id))
        {
            send(toApp, TYPE_RESP, id, reply);
        }
        if (INDICATED.contains(id) || RESPONDED_AND_INDICATED.contains(id))
        {
            send(toApp, TYPE_IND, id, reply);
        }
        if (id == RaceIdPana.RACE_CUSTOMER_REQ_POWEROFF)
        {
            switchOff();
        }
    }

    /** The reply's payload (status byte first) to a command. */
    protected byte[] answer(int id, byte[] payload)
    {
        int side = payload.length > 0 ? payload[0] : 0;
        Integer getId = SET_TO_GET.get(id);
        if (getId != null && SIDED.contains(getId))
        {
            for (int s = side == 2 ? 0 : side; s <= Math.min(side, 1); s++)
            {
                state.put(sided(getId, s), Arrays.copyOfRange(payload, 1, payload.length));
            }
            return new byte[] {0, (byte) side};
        }
        if (getId != null)
        {
            state.put(getId, payload);
            return new byte[] {0};
        }
        if (SIDED.contains(id))
        {
            boolean keymap = id == RaceIdPana.RACE_CUSTOMER_GET_KEYMAP;
            byte[] value = state.get(sided(id, side));
            if (value == null || keymap && value.length < 1 + KEYMAP_LENGTH)
            {
                // Factory state; an initialised keymap holds only its touch-sensor byte.
                value = new byte[keymap ? 1 + KEYMAP_LENGTH : UNSET_LENGTH];
            }
            byte[] reply = concat(new byte[] {0, (byte) side}, value);
            if (keymap)
            {
                // The app reads the side of a keymap from its touch-sensor byte [8].
                reply[2] = (byte) side;
            }
            return reply;
        }
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(payload).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        switch (id)
        {
            case GET_ALL_DATA:
                return allData(payload);
            case GET_AVA_DST:
                return state.get(id);
            case TWS_GET_BATTERY:
                return new byte[] {0, (byte) (side & 1), (byte) battery[side & 1]};
            case GET_FW_VERSION:
                byte[] version = ascii(firmwareVersion);
                return concat(new byte[] {0, (byte) (side & 1), (byte) version.length}, version);
            case PEQ_SET_GROUP:
                peqGroup = payload[0];
                return new byte[] {0};
            case PEQ_GET_GROUP:
                return new byte[] {0, (byte) peqGroup};
            case PEQ_SAVE_UI:
                peqBands.put((int) payload[0], Arrays.copyOfRange(payload, 2, payload.length));
                return new byte[] {0};
            case PEQ_LOAD_UI:
                byte[] bands = peqBands.get((int) payload[0]);
                return withStatus(bands != null ? bands : flatBands());
            case FOTA_BEGIN:
                fotaImages.put(side, new byte[in.getInt(1)]);
                fotaWritten.put(side, 0);
                return new byte[] {0};
            case FOTA_WRITE:
                byte[] image = fotaImages.get(side);
                int offset = in.getInt(1);
                if (image == null || offset + payload.length - 5 > image.length)
                {
                    return new byte[] {1};
                }
                System.arraycopy(payload, 5, image, offset, payload.length - 5);
                fotaWritten.merge(side, payload.length - 5, Integer::sum);
                return new byte[] {0};
            case FOTA_CHECK:
                return new byte[] {(byte) (isWhole(side) ? 0 : 1)};
            case FOTA_COMMIT:
                if (!isWhole(side))
                {
                    return new byte[] {1};
                }
                firmwareImage = fotaImages.remove(side);
                if (commitVoicePack(firmwareImage))
                {
                    return new byte[] {0};
                }
                firmwareImage = withoutHeader(firmwareImage);
                firmwareVersion = new String(firmwareImage, java.nio.charset.StandardCharsets.US_ASCII).split("[\\x00-\\x1F]", 2)[0];
                return new byte[] {0};
            case FOTA_CANCEL:
                fotaImages.remove(side);
                return new byte[] {0};
            case DUMP_BOOT_REASON:
                return concat(new byte[] {0}, ascii(bootReason));
            case DUMP_BUILD_INFO:
                return concat(new byte[] {0}, ascii(name + " " + firmwareVersion));
            case DUMP_ADDRESS:
                return java.nio.ByteBuffer.allocate(10).order(java.nio.ByteOrder.LITTLE_ENDIAN).put((byte) 0).put((byte) side)
                        .putInt(DUMP_BASE + (side << 20)).putInt(dumpRegion(side).length).array();
            case DUMP_READ:
                int address = in.getInt(0);
                byte[] region = dumpRegion((address - DUMP_BASE) >> 20);
                int from = Math.min((address - DUMP_BASE) & 0xFFFFF, region.length);
                byte[] data = Arrays.copyOfRange(region, from, Math.min(from + (in.getShort(4) & 0xFFFF), region.length));
                return concat(java.nio.ByteBuffer.allocate(5).order(java.nio.ByteOrder.LITTLE_ENDIAN).put((byte) 0).putInt(address).array(), data);
            default:
                return withStatus(state.get(id));
        }
    }

    private boolean isWhole(int role)
    {
        byte[] image = fotaImages.get(role);
        return image != null && fotaWritten.get(role) == image.length;
    }

    /** A dump region; the mini dump defaults to the headset's state as text, in whole pages. */
    private byte[] dumpRegion(int type)
    {
        byte[] region = dumpRegions.get(type);
        if (region == null && type == 0)
        {
            StringBuilder text = new StringBuilder(name + " " + firmwareVersion + "\n");
            for (Map.Entry<Integer, byte[]> e : new java.util.TreeMap<>(state).entrySet())
            {
                text.append(Integer.toHexString(e.getKey())).append('=').append(Arrays.toString(e.getValue())).append('\n');
            }
            byte[] bytes = ascii(text.toString());
            region = Arrays.copyOf(bytes, (bytes.length + DUMP_PAGE - 1) / DUMP_PAGE * DUMP_PAGE);
        }
        return region != null ? region : new byte[0];
    }

    private static byte[] ascii(String text)
    {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private byte[] allData(byte[] request)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = request.length > 0 ? request[0] & 0xFF : 0;
        out.write(0);
        out.write(count);
        for (int i = 0; i < count && 2 + 2 * i <= request.length; i++)
        {
            int id = (request[1 + 2 * i] & 0xFF) | (request[2 + 2 * i] & 0xFF) << 8;
            byte[] data = withStatus(state.get(id));
            out.write(id & 0xFF);
            out.write(id >> 8 & 0xFF);
            out.write(data.length);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    private static byte[] flatBands()
    {
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(1 + PEQ_FREQUENCIES.length * 13)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.put((byte) PEQ_FREQUENCIES.length);
        for (float frequency : PEQ_FREQUENCIES)
        {
            out.putFloat(frequency).putFloat(1f).putFloat(0f).put((byte) 2);
        }
        return out.array();
    }

    private static byte[] withStatus(byte[] value)
    {
        // A setting never written reads as its factory value: zeros.
        byte[] data = value == null ? new byte[UNSET_LENGTH] : value;
        byte[] out = new byte[data.length + 1];
        System.arraycopy(data, 0, out, 1, data.length);
        return out;
    }

    /** The wearer switches noise cancelling / ambient on the headset itself. */
    public void switchOutsideCtrl(int mode, int noiseCancelLevel, int ambientLevel) throws IOException
    {
        put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, mode, noiseCancelLevel, ambientLevel);
        indicate(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL,
                new byte[] {0, (byte) mode, (byte) noiseCancelLevel, (byte) ambientLevel});
    }

    /** Pushes an unsolicited indication (a change made on the headset itself). */
    public void indicate(int id, byte[] payload) throws IOException
    {
        List<OutputStream> now;
        synchronized (this)
        {
            now = new ArrayList<>(links);
        }
        for (OutputStream link : now)
        {
            send(link, TYPE_IND, id, payload);
        }
    }

    static void send(OutputStream link, int type, int id, byte[] payload) throws IOException
    {
        int len = payload.length + 2;
        byte[] frame = new byte[4 + len];
        frame[0] = 0x05;
        frame[1] = (byte) type;
        frame[2] = (byte) len;
        frame[3] = (byte) (len >> 8);
        frame[4] = (byte) id;
        frame[5] = (byte) (id >> 8);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        synchronized (link)
        {
            link.write(frame);
            link.flush();
        }
    }

    /**
     * The headset restarts, as it does after a mode change: its links drop (the thread that
     * answered on them ends, so the phone's read fails), and it is connectable again at once.
     */
    public void restart()
    {
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getName().equals("headset-" + address))
            {
                thread.interrupt();
            }
        }
    }

    /** The headset switches off: its links drop, and the phone's A2DP loses it (on the main looper). */
    private void switchOff()
    {
        restart();
        new Handler(Looper.getMainLooper()).post(() -> BluetoothAdapter.getDefaultAdapter().getProfileProxy(
                RuntimeEnvironment.getApplication(), new BluetoothProfile.ServiceListener()
                {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile a2dp)
                    {
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                        shadowOf((BluetoothA2dp) a2dp).removeDevice(device);
                        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
                    }

                    @Override
                    public void onServiceDisconnected(int profile)
                    {
                    }
                }, BluetoothProfile.A2DP));
    }

    /** The firmware of a downloaded file: its 256-byte header starts with the SHA-256 of the rest. */
    private static byte[] withoutHeader(byte[] image)
    {
        byte[] firmware = Arrays.copyOfRange(image, Math.min(256, image.length), image.length);
        try
        {
            boolean header = image.length > 256 && Arrays.equals(Arrays.copyOf(image, 32),
                    java.security.MessageDigest.getInstance("SHA-256").digest(firmware));
            return header ? firmware : image;
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A committed voice-prompt pack (a 256-byte header, then a body whose first line names the pack,
     * "VG_<language>_<version>") becomes the pack both earpieces report; false for any other image.
     */
    public boolean commitVoicePack(byte[] image)
    {
        String line = image.length < 256 ? "" : new String(image, 256, Math.min(64, image.length - 256), java.nio.charset.StandardCharsets.US_ASCII).split("[\\x00-\\x1F]", 2)[0];
        if (!line.startsWith("VG_"))
        {
            return false;
        }
        for (int side = 0; side < 2; side++)
        {
            state.put(sided(RaceIdPana.RACE_CUSTOMER_GET_LANG_REV, side), concat(new byte[] {1, (byte) line.length()}, ascii(line)));
        }
        return true;
    }
}
