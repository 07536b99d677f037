package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set colour command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 3.
 */
public class RaceCmdSetColor extends RacePacket {

    public RaceCmdSetColor(byte[] payload) {
        super(RacePacket.TYPE_CMD, 3, payload);
    }
}
