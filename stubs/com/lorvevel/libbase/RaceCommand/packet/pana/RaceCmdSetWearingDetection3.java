package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set wearing detection3" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 78.
 */
public class RaceCmdSetWearingDetection3 extends RacePacket {

    public RaceCmdSetWearingDetection3(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_WEARING_DETECTION3, payload);
    }
}
