package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get language command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 4.
 */
public class RaceCmdGetLang extends RacePacket {

    public RaceCmdGetLang() {
        super(RacePacket.TYPE_CMD, 4, null);
    }
}
