package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set usage guide" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 98.
 */
public class RaceCmdSetUsageGuide extends RacePacket {

    public RaceCmdSetUsageGuide(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_USAGE_GUIDE, payload);
    }
}
