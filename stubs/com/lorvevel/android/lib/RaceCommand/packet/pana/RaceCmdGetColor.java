package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get colour command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 2.
 */
public class RaceCmdGetColor extends RacePacket {

    public RaceCmdGetColor() {
        super(RacePacket.TYPE_CMD, 2, null);
    }
}
