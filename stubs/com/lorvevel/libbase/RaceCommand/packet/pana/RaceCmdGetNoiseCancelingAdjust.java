package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get noise canceling adjust" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 56.
 */
public class RaceCmdGetNoiseCancelingAdjust extends RacePacket {

    public RaceCmdGetNoiseCancelingAdjust() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST, null);
    }
}
