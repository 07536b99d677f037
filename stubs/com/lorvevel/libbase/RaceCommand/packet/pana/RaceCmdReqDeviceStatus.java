package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "req device status" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 109.
 */
public class RaceCmdReqDeviceStatus extends RacePacket {

    public RaceCmdReqDeviceStatus(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_REQ_DEVICE_STATUS, payload);
    }
}
