package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set outside control command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 11.
 */
public class RaceCmdSetOutsideCtrl extends RacePacket {

    public RaceCmdSetOutsideCtrl(byte[] payload) {
        super(RacePacket.TYPE_CMD, 11, payload);
    }
}
