package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get wearing detection3" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 77.
 */
public class RaceCmdGetWearingDetection3 extends RacePacket {

    public RaceCmdGetWearingDetection3() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_WEARING_DETECTION3, null);
    }
}
