package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set switch while playing" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 86.
 */
public class RaceCmdSetSwitchWhilePlaying extends RacePacket {

    public RaceCmdSetSwitchWhilePlaying(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_SWITCH_WHILE_PLAYING, payload);
    }
}
