package com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's TWS battery query command (older layout), written from its callers
 * in this app: a race command (type 0x5A) with the id 0x0CD6. Payload [agent 0 / partner 1]; reply
 * type 0x5D: [6] status, [7] agent/partner, [8] percent.
 */
public class RaceCmdTwsGetBattery extends RacePacket {

    public RaceCmdTwsGetBattery(byte[] payload) {
        super(RacePacket.TYPE_CMD, 0x0CD6, payload);
    }
}
