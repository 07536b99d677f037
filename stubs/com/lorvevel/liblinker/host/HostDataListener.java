package com.lorvevel.liblinker.host;

/**
 * Stand-in for the vendor SDK's host data listener, written from its implementers in this app:
 * gets each whole packet the host receives (true when it handled it), and the sends that waited
 * too long for the scheduler.
 */
public interface HostDataListener {
    boolean onHostPacketReceived(byte[] packet);

    void onHostScheduleTimeout(TxScheduler.ITxScheduledData data);
}
