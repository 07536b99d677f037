package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "set dolby device" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 101.
 */
public class RaceCmdSetDolbyDevice extends RacePacket {

    public RaceCmdSetDolbyDevice(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_SET_DOLBY_DEVICE, payload);
    }
}
