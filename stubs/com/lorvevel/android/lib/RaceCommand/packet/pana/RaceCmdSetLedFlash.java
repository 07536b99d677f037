package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set LED flash command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 20.
 */
public class RaceCmdSetLedFlash extends RacePacket {

    public RaceCmdSetLedFlash(byte[] payload) {
        super(RacePacket.TYPE_CMD, 20, payload);
    }
}
