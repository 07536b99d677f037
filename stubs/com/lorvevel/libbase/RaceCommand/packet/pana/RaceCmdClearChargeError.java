package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "clear charge error" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 84.
 */
public class RaceCmdClearChargeError extends RacePacket {

    public RaceCmdClearChargeError(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_CLEAR_CHARGE_ERROR, payload);
    }
}
