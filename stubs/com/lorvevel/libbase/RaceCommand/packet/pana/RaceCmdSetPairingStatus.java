package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set pairing status" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 107.
 */
public class RaceCmdSetPairingStatus extends RacePacket {

    public RaceCmdSetPairingStatus(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS, payload);
    }
}
