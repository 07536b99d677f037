package com.lorvevel.liblogdump;

import android.content.Context;
import android.os.Environment;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.interfaceMgr.LorvevelMgrInterface;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogdump.offlinedump.DumpTypeEnum;
import com.lorvevel.liblogdump.onlinedump.OnlineLogParser;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's log dump manager, written from its callers in this app
 * (LogDumpDialogFragment, MinidumpUploadManager, OnlineLogDumpService). Commands run one at a time
 * through the host (scheduler owner "LorvevelDump"); each gets a 0x5B reply with its status at
 * [6] within 6 s, else OnResponseTimeout. Commands (type 0x5A):
 * 0x0F14 assert; 0x0F20 boot reason -> [status, ASCII]; 0x0F21 dump address [type (DumpTypeEnum
 * ordinal)] -> [status, type, address u32, length u32]; 0x0F22 read [address u32, length u16]
 * -> [status, address u32, data]; 0x0F23 build info -> [status, ASCII]; 0x0F24 module info [part]
 * -> [status, last part (1/0), module records]; 0x0F25 module setting [enable, cpu, module, level,
 * reserved]; 0x0F26 CPU filter [enable, cpu1, cpu2, cpu3]; 0x0F27 save CPU filter [save];
 * 0x0F28 online dump [1 start / 0 stop]. While the online logger runs, every frame with race id
 * 0x0F10 or 0x0F40 (any type) is a log frame. Integers little-endian. Dumps and build info are
 * written under Documents/Lorvevel/Dump/<folder>/.
 */
public class LorvevelDumpMgr implements LorvevelMgrInterface {
    private static final String TAG = "LorvevelDumpMgr";
    private static final String SCHEDULER_OWNER = "LorvevelDump";
    private static final int TIMEOUT_RSP_MS = 6000;
    private static final int PAGE_SIZE = 256;
    private static final int RACE_ASSERT = 0x0F14;
    private static final int RACE_GET_BOOT_REASON = 0x0F20;
    private static final int RACE_GET_DUMP_ADDRESS = 0x0F21;
    private static final int RACE_READ_DUMP = 0x0F22;
    private static final int RACE_GET_BUILD_INFO = 0x0F23;
    private static final int RACE_GET_MODULE_INFO = 0x0F24;
    private static final int RACE_SET_MODULE_INFO = 0x0F25;
    private static final int RACE_SET_CPU_FILTER = 0x0F26;
    private static final int RACE_SAVE_CPU_FILTER = 0x0F27;
    private static final int RACE_ONLINE_DUMP = 0x0F28;
    private static final int RACE_ONLINE_LOG = 0x0F10;
    private static final int RACE_ONLINE_LOG_2 = 0x0F40;

    /** One command and what to do with its reply data (after the status byte). */
    private abstract class Request {
        final String name;
        final RacePacket packet;

        Request(String name, int raceId, byte[] payload) {
            this.name = name;
            this.packet = new RacePacket((byte) 0x5A, raceId, payload);
        }

        void onReply(byte[] data) {
        }
    }

    private final LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private final String mBdAddr;
    private final AbstractHost mHost;
    private final LinkParam mLinkParam;
    private final Context mCtx;
    private final Map<String, LorvevelDumpListener> mListeners = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<Request> mRequests = new ConcurrentLinkedQueue<>();
    private Request mCurrent;
    private Timer mRspTimer;
    private int mModuleInfoPart = 0;
    private volatile OnlineLogParser mOnlineLogParser;

    /** The writer of the running offline dump. */
    public final AbstractLogParser mLogDumpRaw = new AbstractLogParser() {
        private FileOutputStream mFos;
        private File mFolder;

        @Override
        public void renameLogfile(String fileName, String folderName) {
        }

        @Override
        public synchronized void createLogFile(Context context, String folderPath, String fileName) {
            stop();
            mFolder = dumpFolder(folderPath);
            try {
                mFos = new FileOutputStream(new File(mFolder, fileName), true);
            } catch (IOException e) {
                gLogger.e(e);
            }
        }

        @Override
        public String getNewLogFileName() {
            return null;
        }

        @Override
        public synchronized void logToFile(byte[] logData) {
            try {
                if (mFos != null) {
                    mFos.write(logData);
                }
            } catch (IOException e) {
                gLogger.e(e);
            }
        }

        @Override
        public synchronized void stop() {
            try {
                if (mFos != null) {
                    mFos.close();
                }
            } catch (IOException e) {
                gLogger.e(e);
            }
            mFos = null;
        }

        @Override
        public boolean parseRxDataToQueue(byte[] rxData) {
            addLogToQueue(rxData);
            return true;
        }
    };

    private final HostDataListener mHostDataListener = new HostDataListener() {
        @Override
        public boolean onHostPacketReceived(byte[] packet) {
            if (packet.length < 6) {
                return false;
            }
            int raceId = Converter.bytesToU16(packet[5], packet[4]);
            OnlineLogParser parser = mOnlineLogParser;
            if (parser != null && (raceId == RACE_ONLINE_LOG || raceId == RACE_ONLINE_LOG_2)) {
                if (parser.parseRxDataToQueue(packet)) {
                    for (LorvevelDumpListener listener : mListeners.values()) {
                        listener.OnUpdateLogCount();
                    }
                }
                return true;
            }
            return packet[1] == 0x5B && onReply(raceId, packet);
        }

        @Override
        public void onHostScheduleTimeout(TxScheduler.ITxScheduledData data) {
        }
    };

    public LorvevelDumpMgr(String bdAddr, AbstractHost host, LinkParam linkParam, Context context) {
        mBdAddr = bdAddr;
        mHost = host;
        mLinkParam = linkParam;
        mCtx = context;
        mHost.addHostDataListener(TAG, mHostDataListener);
    }

    public final LinkParam getLinkParam() {
        return mLinkParam;
    }

    public void addListener(String key, LorvevelDumpListener listener) {
        mListeners.put(key, listener);
    }

    public void removeListener(String key) {
        mListeners.remove(key);
    }

    public void makeAssert() {
        send(new Request("makeAssert", RACE_ASSERT, null) {
        });
    }

    public void getReason() {
        send(new Request("getReason", RACE_GET_BOOT_REASON, null) {
            @Override
            void onReply(byte[] data) {
                String reason = Converter.hexToAsciiString(data);
                for (LorvevelDumpListener listener : mListeners.values()) {
                    listener.OnUpdateBootReason(reason);
                }
            }
        });
    }

    public void getMimiDumpAddress() {
        getDumpAddress(DumpTypeEnum.Mini_Dump);
    }

    public void getExceptionLogAddress() {
        getDumpAddress(DumpTypeEnum.Exception_Log);
    }

    private void getDumpAddress(final DumpTypeEnum type) {
        send(new Request("getDumpAddress " + type, RACE_GET_DUMP_ADDRESS, new byte[]{(byte) type.ordinal()}) {
            @Override
            void onReply(byte[] data) {
                if (data.length < 9) {
                    return;
                }
                ByteBuffer buffer = ByteBuffer.wrap(data, 1, 8).order(ByteOrder.LITTLE_ENDIAN);
                int address = buffer.getInt();
                int length = buffer.getInt();
                for (LorvevelDumpListener listener : mListeners.values()) {
                    listener.OnUpdateDumpAddrLength(address, length, type, 0);
                }
            }
        });
    }

    /**
     * Reads the whole 256-byte pages of a region into folder/fileName; each page written is
     * reported with OnUpdateLog.
     * @param isNewFile start the file anew; else append to the file of the last dump
     * @param pagesPerRead pages asked for in one read command
     */
    public void startDump(int address, int length, String fileName, String folder, boolean isNewFile, int pagesPerRead) {
        if (isNewFile) {
            mLogDumpRaw.createLogFile(mCtx, folder, fileName);
        }
        final int pages = length / PAGE_SIZE;
        final int step = Math.max(1, pagesPerRead);
        for (int page = 0; page < pages; page += step) {
            final int count = Math.min(step, pages - page);
            final int readAddress = address + page * PAGE_SIZE;
            final int done = page + count;
            byte[] payload = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(readAddress).putShort((short) (count * PAGE_SIZE)).array();
            send(new Request("startDump", RACE_READ_DUMP, payload) {
                @Override
                void onReply(byte[] data) {
                    mLogDumpRaw.parseRxDataToQueue(Arrays.copyOfRange(data, Math.min(4, data.length), data.length));
                    for (LorvevelDumpListener listener : mListeners.values()) {
                        listener.onUpdateStatus("dump", (byte) (done * 100 / pages));
                        for (int i = 0; i < count; i++) {
                            listener.OnUpdateLog(String.format("0x%08X: %d bytes", readAddress + i * PAGE_SIZE, PAGE_SIZE));
                        }
                    }
                }
            });
        }
    }

    /**
     * Drops the reads not yet sent.
     */
    public void stopDump() {
        mRequests.clear();
        for (LorvevelDumpListener listener : mListeners.values()) {
            listener.onStopped("stopDump");
        }
    }

    public void getBuildInfo(final String folder) {
        send(new Request("getBuildInfo", RACE_GET_BUILD_INFO, null) {
            @Override
            void onReply(byte[] data) {
                try (FileOutputStream fos = new FileOutputStream(new File(dumpFolder(folder), "BuildInfo.txt"))) {
                    fos.write(Converter.hexToAsciiString(data).getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    gLogger.e(e);
                }
            }
        });
    }

    public void queryModuleInfo() {
        mModuleInfoPart = 0;
        queryModuleInfoContinue();
    }

    public void queryModuleInfoContinue() {
        send(new Request("queryModuleInfo", RACE_GET_MODULE_INFO, new byte[]{(byte) mModuleInfoPart++}) {
            @Override
            void onReply(byte[] data) {
                boolean isEnd = data.length < 1 || data[0] == 1;
                byte[] records = data.length < 1 ? data : Arrays.copyOfRange(data, 1, data.length);
                for (LorvevelDumpListener listener : mListeners.values()) {
                    listener.OnUpdateModuleInfo(records, isEnd);
                }
            }
        });
    }

    public void setModuleInfo(boolean enable, byte cpuId, int moduleId, byte level, byte reserved) {
        send(new Request("setModuleInfo", RACE_SET_MODULE_INFO, new byte[]{(byte) (enable ? 1 : 0), cpuId, (byte) moduleId, level, reserved}) {
        });
    }

    public void setCpuFilterInfo(boolean enable, final byte cpu1, final byte cpu2, final byte cpu3) {
        send(new Request("setCpuFilterInfo", RACE_SET_CPU_FILTER, new byte[]{(byte) (enable ? 1 : 0), cpu1, cpu2, cpu3}) {
            @Override
            void onReply(byte[] data) {
                for (LorvevelDumpListener listener : mListeners.values()) {
                    listener.OnUpdateCpuFilterInfo(cpu1, cpu2, cpu3);
                }
            }
        });
    }

    public void saveCpuFilter(boolean save) {
        send(new Request("saveCpuFilter", RACE_SAVE_CPU_FILTER, new byte[]{(byte) (save ? 1 : 0)}) {
            @Override
            void onReply(byte[] data) {
                for (LorvevelDumpListener listener : mListeners.values()) {
                    listener.OnUpdatSystemLogSettingDone();
                }
            }
        });
    }

    public void startOnlineLogger(String folder, String fileName) {
        OnlineLogParser parser = new OnlineLogParser();
        parser.createLogFile(mCtx, folder, fileName);
        mOnlineLogParser = parser;
    }

    public void stopOnlineLogger() {
        OnlineLogParser parser = mOnlineLogParser;
        mOnlineLogParser = null;
        if (parser != null) {
            parser.stop();
        }
    }

    public void startOnlineDump() {
        send(new Request("startOnlineDump", RACE_ONLINE_DUMP, new byte[]{1}) {
        });
    }

    public void stopOnlineDump() {
        send(new Request("stopOnlineDump", RACE_ONLINE_DUMP, new byte[]{0}) {
        });
    }

    @Override
    public void destroy() {
        gLogger.d(TAG, "destroy()");
        stopRspTimer();
        mRequests.clear();
        mCurrent = null;
        stopOnlineLogger();
        mLogDumpRaw.stop();
        mHost.removeHostDataListener(TAG);
        mHost.unlockScheduler(SCHEDULER_OWNER);
        mListeners.clear();
    }

    private static File dumpFolder(String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "Lorvevel" + File.separator + "Dump" + File.separator + folder);
        dir.mkdirs();
        return dir;
    }

    private void send(Request request) {
        gLogger.d(TAG, "send " + request.name);
        mRequests.offer(request);
        sendNext();
    }

    private synchronized void sendNext() {
        if (mCurrent != null) {
            return;
        }
        mCurrent = mRequests.poll();
        if (mCurrent == null) {
            mHost.unlockScheduler(SCHEDULER_OWNER);
            return;
        }
        mHost.lockScheduler(SCHEDULER_OWNER);
        startRspTimer();
        if (!mHost.send(SCHEDULER_OWNER, mCurrent.packet.getRaw())) {
            finish(null, "send failed");
        }
    }

    private boolean onReply(int raceId, byte[] packet) {
        Request request = mCurrent;
        if (request == null || raceId != request.packet.getRaceId()) {
            return false;
        }
        stopRspTimer();
        if (packet.length < 7 || packet[6] != 0) {
            finish(null, "status " + (packet.length < 7 ? "missing" : Converter.byte2HexStr(packet[6])));
        } else {
            request.onReply(Arrays.copyOfRange(packet, 7, packet.length));
            finish(request.name, null);
        }
        return true;
    }

    /** success: the name to report as done; else error, or timeout when both are null. */
    private void finish(String success, String error) {
        Request request;
        synchronized (this) {
            request = mCurrent;
            mCurrent = null;
        }
        if (request == null) {
            return;
        }
        for (LorvevelDumpListener listener : mListeners.values()) {
            if (success != null) {
                listener.OnRespSuccess(success);
            } else if (error != null) {
                listener.OnNotifyError(request.name, error);
            } else {
                listener.OnResponseTimeout(request.name);
            }
        }
        sendNext();
    }

    private synchronized void startRspTimer() {
        stopRspTimer();
        mRspTimer = new Timer(true);
        mRspTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish(null, null);
            }
        }, TIMEOUT_RSP_MS);
    }

    private synchronized void stopRspTimer() {
        if (mRspTimer != null) {
            mRspTimer.cancel();
            mRspTimer = null;
        }
    }
}
