package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "measure wearing test" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 81.
 */
public class RaceCmdMeasureWearingTest extends RacePacket {

    public RaceCmdMeasureWearingTest() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST, null);
    }
}
