package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "stop wearing test" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 80.
 */
public class RaceCmdStopWearingTest extends RacePacket {

    public RaceCmdStopWearingTest() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_STOP_WEARING_TEST, null);
    }
}
