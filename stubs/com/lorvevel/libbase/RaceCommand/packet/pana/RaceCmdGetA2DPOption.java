package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get a2 dpoption" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 16.
 */
public class RaceCmdGetA2DPOption extends RacePacket {

    public RaceCmdGetA2DPOption() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION, null);
    }
}
