package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's fix outside control command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 48.
 */
public class RaceCmdFixOutsideCtrl extends RacePacket {

    public RaceCmdFixOutsideCtrl() {
        super(RacePacket.TYPE_CMD, 48, null);
    }
}
