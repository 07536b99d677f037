package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set multi point" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 51.
 */
public class RaceCmdSetMultiPoint extends RacePacket {

    public RaceCmdSetMultiPoint(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_MULTI_POINT, payload);
    }
}
