package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "init keymap" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 27.
 */
public class RaceCmdInitKeymap extends RacePacket {

    public RaceCmdInitKeymap(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_INIT_KEYMAP, payload);
    }
}
