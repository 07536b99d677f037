package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set safe max vol" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 93.
 */
public class RaceCmdSetSafeMaxVol extends RacePacket {

    public RaceCmdSetSafeMaxVol(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_SAFE_MAX_VOL, payload);
    }
}
