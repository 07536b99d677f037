package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set noise canceling adjust" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 57.
 */
public class RaceCmdSetNoiseCancelingAdjust extends RacePacket {

    public RaceCmdSetNoiseCancelingAdjust(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_NOISE_CANCELING_ADJUST, payload);
    }
}
