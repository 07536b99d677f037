package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set outside ctrl" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 11.
 */
public class RaceCmdSetOutsideCtrl extends RacePacket {

    public RaceCmdSetOutsideCtrl(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_OUTSIDE_CTRL, payload);
    }
}
