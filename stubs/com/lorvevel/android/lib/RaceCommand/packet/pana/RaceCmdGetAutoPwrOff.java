package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get auto power off command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 6.
 */
public class RaceCmdGetAutoPwrOff extends RacePacket {

    public RaceCmdGetAutoPwrOff() {
        super(RacePacket.TYPE_CMD, 6, null);
    }
}
