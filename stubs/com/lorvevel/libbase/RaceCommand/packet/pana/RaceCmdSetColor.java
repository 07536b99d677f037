package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set color" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 3.
 */
public class RaceCmdSetColor extends RacePacket {

    public RaceCmdSetColor(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_COLOR, payload);
    }
}
