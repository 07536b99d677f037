package com.lorvevel.liblinker.host;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor SDK's host, written from its callers in this app: one link to one
 * headset. It opens the physical link, sends frames through the TxScheduler and the transport,
 * rebuilds received packets with the transport and passes them, and the link's state changes, to
 * the listeners added under a tag. Packets reach the data listeners on the main thread, one at a
 * time, so that a listener may queue new commands while the app queues others.
 */
public abstract class AbstractHost {
    protected static final String TAG = "LorvevelHost";
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();
    protected final LinkParam mLinkParam;
    protected final AbstractPhysical mPhysical;
    protected volatile AbstractTransport mTransport = AbstractTransport.create(AbstractTransport.Type.H4);
    protected final TxScheduler mTxScheduler;
    private final Map<String, HostStateListener> mStateListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, HostDataListener> mDataListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    /** A host opens its link again after a drop (a headset restart) unless told not to. */
    private volatile boolean mReopenFlag = true;

    protected AbstractHost(LinkParam linkParam, AbstractPhysical physical) {
        mLinkParam = linkParam;
        mPhysical = physical;
        mTxScheduler = new TxScheduler(new TxScheduler.Writer() {
            @Override
            public boolean write(byte[] data) {
                return mPhysical.write(mTransport.pack(data)) == 0;
            }
        }, new TxScheduler.TimeoutListener() {
            @Override
            public void onScheduleTimeout(TxScheduler.ITxScheduledData data) {
                for (HostDataListener listener : dataListeners()) {
                    listener.onHostScheduleTimeout(data);
                }
            }
        });
    }

    public final LinkParam getLinkParam() {
        return mLinkParam;
    }

    public final void addHostStateListener(String tag, HostStateListener listener) {
        mStateListeners.put(tag, listener);
    }

    public final void removeHostStateListener(String tag) {
        mStateListeners.remove(tag);
    }

    public final void addHostDataListener(String tag, HostDataListener listener) {
        mDataListeners.put(tag, listener);
    }

    public final void removeHostDataListener(String tag) {
        mDataListeners.remove(tag);
    }

    public final boolean lockScheduler(String owner) {
        return mTxScheduler.lock(owner);
    }

    public final void unlockScheduler(String owner) {
        mTxScheduler.unlock(owner);
    }

    /**
     * Sends one frame for owner: now if the scheduler is free or held by owner, else when it is.
     */
    public final boolean send(String owner, byte[] frame) {
        if (!mPhysical.isOpened()) {
            gLogger.e(TAG, "send: link not opened");
            return false;
        }
        return mTxScheduler.send(owner, frame);
    }

    public final void changeTransport(AbstractTransport.Type type) {
        gLogger.d(TAG, "changeTransport: " + type);
        if (mTransport.getType() != type) {
            mTransport = AbstractTransport.create(type);
        }
    }

    public final boolean getReopenFlag() {
        return mReopenFlag;
    }

    public final void setReopenFlag(boolean reopenFlag) {
        mReopenFlag = reopenFlag;
    }

    /**
     * Waits until the headset is connectable again (the physical link polls), then opens the link.
     */
    public final void reopen() {
        gLogger.d(TAG, "reopen");
        mPhysical.startCheckConnectable();
    }

    public final boolean isOpened() {
        return mPhysical.isOpened();
    }

    public int open() {
        mTransport.reset();
        int errCode = mPhysical.open(mLinkParam);
        if (errCode != 0) {
            notifyHostError(errCode);
        }
        return errCode;
    }

    public int init() {
        int errCode = mPhysical.init();
        if (errCode != 0) {
            notifyHostError(errCode);
        }
        return errCode;
    }

    public int close() {
        mTxScheduler.clear();
        return mPhysical.close();
    }

    public void destroy() {
        mTxScheduler.clear();
        mPhysical.destroy();
        mStateListeners.clear();
        mDataListeners.clear();
    }

    /** The listeners as they are now: one added by a listener is called from the next event on. */
    private List<HostStateListener> stateListeners() {
        synchronized (mStateListeners) {
            return new ArrayList<>(mStateListeners.values());
        }
    }

    private List<HostDataListener> dataListeners() {
        synchronized (mDataListeners) {
            return new ArrayList<>(mDataListeners.values());
        }
    }

    protected final void notifyHostConnected() {
        for (HostStateListener listener : stateListeners()) {
            listener.onHostConnected();
        }
    }

    protected final void notifyHostInitialized() {
        for (HostStateListener listener : stateListeners()) {
            listener.onHostInitialized();
        }
    }

    protected final void notifyHostDisconnected() {
        mTxScheduler.clear();
        mTransport.reset();
        for (HostStateListener listener : stateListeners()) {
            listener.onHostDisconnected();
        }
    }

    protected final void notifyHostError(int errorCode) {
        for (HostStateListener listener : stateListeners()) {
            listener.onHostError(errorCode);
        }
    }

    protected final void notifyHostWaitingConnectable() {
        for (HostStateListener listener : stateListeners()) {
            listener.onHostWaitingConnectable();
        }
    }

    private final android.os.Handler mMainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** Bytes from the physical link: each whole packet goes to every data listener. */
    protected final void onDataReceived(byte[] data) {
        final List<byte[]> packets = mTransport.unpack(data);
        mMainHandler.post(() -> deliver(packets));
    }

    private void deliver(List<byte[]> packets) {
        for (byte[] packet : packets) {
            boolean handled = false;
            for (HostDataListener listener : dataListeners()) {
                handled |= listener.onHostPacketReceived(packet);
            }
            if (!handled) {
                gLogger.d(TAG, "packet not handled");
            }
        }
    }
}
