package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get LED flash command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 19.
 */
public class RaceCmdGetLedFlash extends RacePacket {

    public RaceCmdGetLedFlash() {
        super(RacePacket.TYPE_CMD, 19, null);
    }
}
