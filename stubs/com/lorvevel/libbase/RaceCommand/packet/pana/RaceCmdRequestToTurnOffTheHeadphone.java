package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "request to turn off the headphone" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 66.
 */
public class RaceCmdRequestToTurnOffTheHeadphone extends RacePacket {

    public RaceCmdRequestToTurnOffTheHeadphone() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_REQ_POWEROFF, null);
    }
}
