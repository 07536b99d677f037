package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "find me alarm" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 32.
 */
public class RaceCmdFindMeAlarm extends RacePacket {

    public RaceCmdFindMeAlarm() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_FINDME_ALARM, null);
    }
}
