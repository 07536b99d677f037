package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set outside toggle command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 22.
 */
public class RaceCmdSetOutsideToggle extends RacePacket {

    public RaceCmdSetOutsideToggle(byte[] payload) {
        super(RacePacket.TYPE_CMD, 22, payload);
    }
}
