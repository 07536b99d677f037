package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get key enable" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 23.
 */
public class RaceCmdGetKeyEnable extends RacePacket {

    public RaceCmdGetKeyEnable() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE, null);
    }
}
