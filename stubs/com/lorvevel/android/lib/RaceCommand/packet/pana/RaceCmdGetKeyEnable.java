package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get key enable command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 23.
 */
public class RaceCmdGetKeyEnable extends RacePacket {

    public RaceCmdGetKeyEnable() {
        super(RacePacket.TYPE_CMD, 23, null);
    }
}
