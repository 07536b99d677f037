package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get color" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 2.
 */
public class RaceCmdGetColor extends RacePacket {

    public RaceCmdGetColor() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_COLOR, null);
    }
}
