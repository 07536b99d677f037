package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "fix volume balance" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 112.
 */
public class RaceCmdFixVolumeBalance extends RacePacket {

    public RaceCmdFixVolumeBalance() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_FIX_VOLUME_BALANCE, null);
    }
}
