package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get outside control command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 10.
 */
public class RaceCmdGetOutsideCtrl extends RacePacket {

    public RaceCmdGetOutsideCtrl() {
        super(RacePacket.TYPE_CMD, 10, null);
    }
}
