package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "start just my voice" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 47.
 */
public class RaceCmdStartJustMyVoice extends RacePacket {

    public RaceCmdStartJustMyVoice() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_START_JUSTMYVOICE, null);
    }
}
