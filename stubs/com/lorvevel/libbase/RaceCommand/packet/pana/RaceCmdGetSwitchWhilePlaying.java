package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get switch while playing" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 85.
 */
public class RaceCmdGetSwitchWhilePlaying extends RacePacket {

    public RaceCmdGetSwitchWhilePlaying() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING, null);
    }
}
