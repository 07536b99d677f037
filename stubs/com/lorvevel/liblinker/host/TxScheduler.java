package com.lorvevel.liblinker.host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the vendor SDK's send scheduler, written from its callers in this app. A manager
 * locks the scheduler under its owner name while it runs a command flow; while one owner holds
 * it, other owners' data waits (and their lock requests queue) until it is unlocked. Data that
 * waits longer than TIMEOUT_MS is dropped and reported.
 */
public class TxScheduler {
    public interface ITxScheduledData {
        String getOwner();

        byte[] getData();
    }

    public interface Writer {
        boolean write(byte[] data);
    }

    public interface TimeoutListener {
        void onScheduleTimeout(ITxScheduledData data);
    }

    public static final int TIMEOUT_MS = 10000;

    private static class Item implements ITxScheduledData {
        final String mOwner;
        final byte[] mData;
        final long mQueuedAt = System.currentTimeMillis();

        Item(String owner, byte[] data) {
            mOwner = owner;
            mData = data;
        }

        @Override
        public String getOwner() {
            return mOwner;
        }

        @Override
        public byte[] getData() {
            return mData;
        }
    }

    private final Writer mWriter;
    private final TimeoutListener mTimeoutListener;
    private String mLockOwner;
    private final LinkedList<String> mWaitingOwners = new LinkedList<>();
    private final LinkedList<Item> mPending = new LinkedList<>();
    private Timer mTimer;

    public TxScheduler(Writer writer, TimeoutListener timeoutListener) {
        mWriter = writer;
        mTimeoutListener = timeoutListener;
    }

    public synchronized boolean lock(String owner) {
        if (mLockOwner == null || mLockOwner.equals(owner)) {
            mLockOwner = owner;
            flush();
            return true;
        }
        if (!mWaitingOwners.contains(owner)) {
            mWaitingOwners.add(owner);
        }
        return false;
    }

    public synchronized void unlock(String owner) {
        if (owner.equals(mLockOwner)) {
            mLockOwner = mWaitingOwners.poll();
            flush();
        } else {
            mWaitingOwners.remove(owner);
        }
    }

    public synchronized String getLockOwner() {
        return mLockOwner;
    }

    /**
     * Writes the data now when the scheduler is free or held by owner; else keeps it until then.
     */
    public synchronized boolean send(String owner, byte[] data) {
        if (isAllowed(owner)) {
            return mWriter.write(data);
        }
        mPending.add(new Item(owner, data));
        startTimer();
        return true;
    }

    public synchronized void clear() {
        mPending.clear();
        mWaitingOwners.clear();
        mLockOwner = null;
        stopTimer();
    }

    private boolean isAllowed(String owner) {
        return mLockOwner == null || mLockOwner.equals(owner);
    }

    /** Writes the kept data that the current lock allows; what is kept is never allowed after. */
    private void flush() {
        Iterator<Item> it = mPending.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (isAllowed(item.mOwner)) {
                it.remove();
                mWriter.write(item.mData);
            }
        }
        if (mPending.isEmpty()) {
            stopTimer();
        }
    }

    private void startTimer() {
        if (mTimer != null) {
            return;
        }
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void checkTimeout() {
        List<Item> expired = new ArrayList<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            Iterator<Item> it = mPending.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                if (now - item.mQueuedAt > TIMEOUT_MS) {
                    it.remove();
                    expired.add(item);
                }
            }
            if (mPending.isEmpty()) {
                stopTimer();
            }
        }
        for (Item item : expired) {
            mTimeoutListener.onScheduleTimeout(item);
        }
    }
}
