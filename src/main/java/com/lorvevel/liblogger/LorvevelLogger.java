/*
 * Keeps a singleton logger that mirrors each accepted message to Android `Log` and also queues it
 * as a `LogInfo` for pluggable `IPrinter`s. A message passes when its level constant is greater
 * than or equal to `mLogLevel`. Entries are queued only while at least one printer is registered.
 * A background `PrintThread` drains the lock-free queue and hands each entry to every printer.
 * `addPrinter` starts that thread for the first printer, and `removePrinter`/`destroy` stop it
 * when the list empties. `mFlowLock` serializes registration changes, and the `mPrinterList`
 * monitor keeps printing and list changes apart.
 */
package com.lorvevel.liblogger;

import android.os.SystemClock;
import android.util.Log;

import com.lorvevel.liblogger.printer.IPrinter;
import com.lorvevel.libutils.Converter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelLogger {
    final static String TAG = "LorvevelLogger";
    private static LorvevelLogger gSingletonInstance = new LorvevelLogger();
    /**
     * Volatile so the print thread's loop sees the false written by `stopThread` from another
     * thread.
     */
    private volatile boolean mIsRunning = false;
    /**
     * Defaults to `LOG_OFF` (6), which no level reaches, so nothing is logged until `setLogLevel`
     * is called; with level 2, `d` (2), `i`, `w` and `e` pass while `v` (1) is dropped.
     */
    private int mLogLevel = LOG_OFF;
    public static final int LOG_LEVEL_V = 1;
    public static final int LOG_LEVEL_D = 2;
    public static final int LOG_LEVEL_I = 3;
    public static final int LOG_LEVEL_W = 4;
    public static final int LOG_LEVEL_E = 5;
    public static final int LOG_OFF = 6;
    /**
     * Iterated by the print thread and changed by add/remove under its own monitor;
     * `addLogToQueue` reads `isEmpty` without locking.
     */
    private ArrayList<IPrinter> mPrinterList = new ArrayList<IPrinter>();
    /**
     * Filled by any logging thread and emptied only by `PrintThread`, so producers never block on
     * printers.
     */
    private ConcurrentLinkedQueue<LogInfo> mLogQueue = new ConcurrentLinkedQueue<>();
    private PrintThread mPrintThread;
    /**
     * Picks which `LogInfo` constructor `addLogToQueue(int, ...)` uses.
     */
    private boolean mIsNewFormat = true;

    public static LorvevelLogger getInstance() {
        return gSingletonInstance;
    }

    public final void switchTextLogFormat(boolean isNewFormat) {
        mIsNewFormat = isNewFormat;
    }

    /**
     * Package-private, so code outside this package reaches the logger only through `getInstance`.
     */
    LorvevelLogger() {
    }

    /**
     * Held for the whole add/remove/destroy sequence so the duplicate check, thread start and list
     * change act as one step.
     */
    private Object mFlowLock = new Object();

    /**
     * A printer whose `getPrinterName` equals a registered one is only reported to `Log.d` and not
     * added. The thread is started before the first add; it has nothing to print yet because
     * `addLogToQueue` drops entries while the list is empty.
     */
    public final void addPrinter(final IPrinter printer) {
        final String printerName = printer.getPrinterName();
        boolean isEmpty;
        synchronized (mFlowLock) {
            for(IPrinter item : mPrinterList) {
                if(item.getPrinterName().equals(printerName)) {
                    Log.d(TAG, "addPrinter: " + printerName + " is existed");
                    return;
                }
            }

            isEmpty = mPrinterList.isEmpty();
            if(isEmpty) {
                startThread();
            }
            synchronized (mPrinterList) {
                mPrinterList.add(printer);
            }
        }
    }

    /**
     * Waits for the queue to drain for at most 11 sleeps of 10 ms (about 110 ms), then destroys
     * and removes the printer anyway. Names that match no printer do nothing.
     */
    public final void removePrinter(final String printerName) {
        synchronized (mFlowLock) {
            for (IPrinter item : mPrinterList) {
                if(item.getPrinterName().equals(printerName)) {
                    int retry = 0;
                    while(true) {
                        if(!mLogQueue.isEmpty()) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception ex) {
                                // An interrupted sleep is only logged, and the wait goes on
                                // counting retries.
                                e(ex);
                            }
                            retry++;
                            if(retry > 10) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    synchronized (mPrinterList) {
                        item.destroy();
                        mPrinterList.remove(item);
                        Log.d(TAG, "removePrinter: " + printerName);
                        if(mPrinterList.isEmpty()) {
                            stopThread();
                        }
                        // Returning right after the remove keeps the enclosing for-each from
                        // touching the changed list, which would throw
                        // `ConcurrentModificationException`.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Applies the same bounded drain wait before each printer, so with three printers and a busy
     * queue it can block for about 330 ms.
     */
    final void destroy() {
        synchronized (mFlowLock) {
            // iterate over a copy, printers are removed from the list inside the loop
            for (IPrinter item : new ArrayList<>(mPrinterList)) {
                int retry = 0;
                while (true) {
                    if (!mLogQueue.isEmpty()) {
                        SystemClock.sleep(10);
                        retry++;
                        if (retry > 10) {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                synchronized (mPrinterList) {
                    item.destroy();
                    mPrinterList.remove(item);
                }
            }
        }
        // Entries still queued after every printer is gone are discarded, then the thread is told
        // to stop.
        clearLog();
        stopThread();
    }

    public final void clearLog() {
        mLogQueue.clear();
    }

    //region Public Log Function
    public final void setLogLevel(int level) {
        mLogLevel = level;
    }

    /**
     * Unlike `d`, verbose and the other levels log the message without a thread-id prefix.
     */
    public final void v(String tag, String msg) {
        if (LOG_LEVEL_V >= mLogLevel) {
            Log.v(tag, msg);
            addLogToQueue(LOG_LEVEL_V, tag, msg);
        }
    }

    /**
     * The level is checked before hex conversion so filtered byte logs cost no conversion; the
     * inner call checks again.
     */
    public final void v(String tag, byte[] data) {
        if (LOG_LEVEL_V >= mLogLevel) {
            v(tag, Converter.byte2HexStr(data));
        }
    }

    public final void d(String tag, String msg) {
        if (LOG_LEVEL_D >= mLogLevel) {
            // Prefixes the calling thread's id, e.g. "thread_id = 1234, msg".
            Log.d(tag, TID() + msg);
            addLogToQueue(LOG_LEVEL_D, tag, TID() + msg);
        }
    }

    private final String TID() {
        return "thread_id = " + android.os.Process.myTid() + ", ";
    }

    public final void d(String tag, byte[] data) {
        if (LOG_LEVEL_D >= mLogLevel) {
            d(tag, Converter.byte2HexStr(data));
        }
    }

    public final void i(String tag, String msg) {
        if (LOG_LEVEL_I >= mLogLevel) {
            Log.i(tag, msg);
            addLogToQueue(LOG_LEVEL_I, tag, msg);
        }
    }

    public final void i(String tag, byte[] data) {
        if (LOG_LEVEL_I >= mLogLevel) {
            i(tag, Converter.byte2HexStr(data));
        }
    }

    public final void w(String tag, String msg) {
        if (LOG_LEVEL_W >= mLogLevel) {
            Log.w(tag, msg);
            addLogToQueue(LOG_LEVEL_W, tag, msg);
        }
    }

    public final void w(String tag, byte[] data) {
        if (LOG_LEVEL_W >= mLogLevel) {
            w(tag, Converter.byte2HexStr(data));
        }
    }

    public final void e(String tag, String msg) {
        if (LOG_LEVEL_E >= mLogLevel) {
            Log.e(tag, msg);
            addLogToQueue(LOG_LEVEL_E, tag, msg);
        }
    }

    public final void e(String tag, byte[] data) {
        if (LOG_LEVEL_E >= mLogLevel) {
            e(tag, Converter.byte2HexStr(data));
        }
    }

    /**
     * Renders the full stack trace into one string and logs it at error level under the fixed tag
     * "Lorvevel-Exception".
     */
    public final void e(Exception e) {
        if (LOG_LEVEL_E >= mLogLevel) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            e("Lorvevel-Exception", errors.toString());
        }
    }

    /**
     * Raw entries skip both the level filter and Android `Log`; they reach printers only while at
     * least one is registered.
     */
    public final void raw(String lineBreak, String hex, String timeStamp) {
        addLogToQueue(lineBreak, hex, timeStamp);
    }

    public final void raw(String lineBreak, String hex, byte[] timeStamp) {
        addLogToQueue(lineBreak, hex, timeStamp);
    }
    //endregion

    //region Private Thread Function
    final void startThread() {
        try {
            if (mPrintThread != null) {
                mIsRunning = false;
                mPrintThread.join(1000);
            }
            clearLog();
            mIsRunning = true;
            mPrintThread = new PrintThread();
            mPrintThread.start();

        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e("Lorvevel-Exception", errors.toString());
        }
    }

    /**
     * Only clears the flag and does not join; the thread ends after finishing the entry it is
     * printing.
     */
    final void stopThread() {
        mIsRunning = false;
    }

    class PrintThread extends Thread {
        @Override
        public final void run() {
            // While the queue is empty it sleeps 1 ms per pass. Otherwise it drains entries until
            // the queue empties or the flag clears.
            while (mIsRunning) {
                if (mLogQueue.isEmpty()) {
                    try {
                        //wait 1ms while the queue is empty
                        Thread.sleep(1);
                    } catch (Exception ex) {
                        e(ex);
                    }
                } else {
                    while(mIsRunning && !mLogQueue.isEmpty()) {
                        //get log
                        LogInfo log = mLogQueue.poll();
                        // `poll` can return null if `clearLog` empties the queue between the
                        // `isEmpty` check and the poll.
                        if(log == null) {
                            continue;
                        }

                        //print to printers
                        synchronized (mPrinterList) {
                            // Printing holds the list monitor, so a `removePrinter` waits until
                            // the current entry has gone to every printer before destroying one.
                            for (IPrinter printer : mPrinterList) {
                                printer.print(log);
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region Share Data Function

    public final void addLogToQueue(int level, String tag, String msg) {
        // With no printers the entry is dropped, so messages logged before `addPrinter` never
        // reach a printer.
        if(mPrinterList.isEmpty()) {
            return;
        }

        if(mIsNewFormat) {
            mLogQueue.add(new LogInfo(level, tag, msg, mIsNewFormat));
        } else {
            mLogQueue.add(new LogInfo(level, tag, msg));
        }
    }

    public final void addLogToQueue(String lineBreak, String hex, String timeStamp) {
        if(mPrinterList.isEmpty()) {
            return;
        }

        mLogQueue.add(new LogInfo(lineBreak, hex, timeStamp));
    }

    public final void addLogToQueue(String lineBreak, String hex, byte[] timeStamp) {
        if(mPrinterList.isEmpty()) {
            return;
        }
        mLogQueue.add(new LogInfo(lineBreak, hex, timeStamp));
    }
    //endregion
}
