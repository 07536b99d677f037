package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "start wearing test" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 79.
 */
public class RaceCmdStartWearingTest extends RacePacket {

    public RaceCmdStartWearingTest(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_START_WEARING_TEST, payload);
    }
}
