package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set ambient mode" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 34.
 */
public class RaceCmdSetAmbientMode extends RacePacket {

    public RaceCmdSetAmbientMode(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_AMBIENT_MODE, payload);
    }
}
