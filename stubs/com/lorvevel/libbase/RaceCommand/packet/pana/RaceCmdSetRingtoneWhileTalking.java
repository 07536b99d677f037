package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set ringtone while talking" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 88.
 */
public class RaceCmdSetRingtoneWhileTalking extends RacePacket {

    public RaceCmdSetRingtoneWhileTalking(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_RINGTONE_WHILE_TALKING, payload);
    }
}
