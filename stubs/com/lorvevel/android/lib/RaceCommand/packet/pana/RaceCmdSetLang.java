package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set language command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 5.
 */
public class RaceCmdSetLang extends RacePacket {

    public RaceCmdSetLang(byte[] payload) {
        super(RacePacket.TYPE_CMD, 5, payload);
    }
}
