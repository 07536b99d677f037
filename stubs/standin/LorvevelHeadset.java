/*
 * Stand-in for a "lorvevel" headset (no real device is here). It holds a headset's state and
 * answers the vendor SDK's RACE frames on the SPP link that Robolectric shadows
 * (ShadowHeadsetDevice hands it each RFCOMM socket the app opens to its address).
 *
 * Frames: [0]=0x05, [1]=type (0x5A command, 0x5B response, 0x5D indication), [2..3] length
 * (little-endian, race id + payload), [4..5] race id (little-endian), then the payload; replies
 * carry a status byte first (0 = success). A set command's payload becomes the state that the
 * matching get command (same name in RaceIdPana with GET for SET) answers with.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.zennolor.audioconnect.data.Constants;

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
    static final float[] PEQ_FREQUENCIES = {63, 250, 1000, 4000, 16000};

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
    }

    public final String address;
    public final String name;
    /** The state each get command answers with (after its status byte), by race id. */
    private final Map<Integer, byte[]> state = new ConcurrentHashMap<>();
    /** Every command frame received, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /** Battery percent of the agent (role 0) and the partner (role 1). */
    public final int[] battery = {80, 70};
    public String firmwareVersion = "1.00";
    /** Equalizer bands by group: a count byte, then per band freq, bw, gain (LE float) and type. */
    public final Map<Integer, byte[]> peqBands = new ConcurrentHashMap<>();
    public int peqGroup = 0;
    private final List<OutputStream> links = new ArrayList<>();

    public LorvevelHeadset(String address, String name)
    {
        this.address = address;
        this.name = name;
        // A pair of earpieces: the partner (type 5) is in reach.
        put(GET_AVA_DST, 5, 1);
        // Noise cancelling on, both levels in the middle.
        put(RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL, 1, 10, 10);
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
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length);
        int role = payload.length > 0 ? payload[0] & 1 : 0;
        if (id == TWS_GET_BATTERY)
        {
            send(toApp, TYPE_IND, id, new byte[] {0, (byte) role, (byte) battery[role]});
        }
        else if (id == GET_FW_VERSION)
        {
            byte[] text = firmwareVersion.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            out.write(role);
            out.write(text.length);
            out.write(text, 0, text.length);
            send(toApp, TYPE_IND, id, out.toByteArray());
        }
        else
        {
            send(toApp, TYPE_RESP, id, answer(id, payload));
        }
    }

    /** The reply's payload (status byte first) to a command. */
    protected byte[] answer(int id, byte[] payload)
    {
        Integer getId = SET_TO_GET.get(id);
        if (getId != null)
        {
            state.put(getId, payload);
            return new byte[] {0};
        }
        if (id == GET_ALL_DATA)
        {
            return allData(payload);
        }
        if (id == GET_AVA_DST)
        {
            return state.get(id);
        }
        if (id == PEQ_SET_GROUP)
        {
            peqGroup = payload[0];
            return new byte[] {0};
        }
        if (id == PEQ_GET_GROUP)
        {
            return new byte[] {0, (byte) peqGroup};
        }
        if (id == PEQ_SAVE_UI)
        {
            peqBands.put((int) payload[0], Arrays.copyOfRange(payload, 2, payload.length));
            return new byte[] {0};
        }
        if (id == PEQ_LOAD_UI)
        {
            byte[] bands = peqBands.get((int) payload[0]);
            return withStatus(bands != null ? bands : flatBands());
        }
        return withStatus(state.get(id));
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
}
