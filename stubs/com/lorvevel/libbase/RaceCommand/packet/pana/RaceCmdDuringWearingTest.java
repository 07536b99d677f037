package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "during wearing test" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 82.
 */
public class RaceCmdDuringWearingTest extends RacePacket {

    public RaceCmdDuringWearingTest() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_DURING_WEARING_TEST, null);
    }
}
