package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get registered device" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 108.
 */
public class RaceCmdGetRegisteredDevice extends RacePacket {

    public RaceCmdGetRegisteredDevice() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_REGISTERED_DEVICE, null);
    }
}
