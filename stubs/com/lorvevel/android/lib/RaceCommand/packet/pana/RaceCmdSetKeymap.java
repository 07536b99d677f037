package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set keymap command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 26.
 */
public class RaceCmdSetKeymap extends RacePacket {

    public RaceCmdSetKeymap(byte[] payload) {
        super(RacePacket.TYPE_CMD, 26, payload);
    }
}
