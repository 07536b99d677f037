package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's init keymap command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 27.
 */
public class RaceCmdInitKeymap extends RacePacket {

    public RaceCmdInitKeymap(byte[] payload) {
        super(RacePacket.TYPE_CMD, 27, payload);
    }
}
