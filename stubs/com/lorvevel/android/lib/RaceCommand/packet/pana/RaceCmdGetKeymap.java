package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get keymap command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 25.
 */
public class RaceCmdGetKeymap extends RacePacket {

    public RaceCmdGetKeymap(byte[] payload) {
        super(RacePacket.TYPE_CMD, 25, payload);
    }
}
