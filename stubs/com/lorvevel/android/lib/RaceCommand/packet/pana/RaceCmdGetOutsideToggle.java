package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get outside toggle command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 21.
 */
public class RaceCmdGetOutsideToggle extends RacePacket {

    public RaceCmdGetOutsideToggle() {
        super(RacePacket.TYPE_CMD, 21, null);
    }
}
