package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "request vpplay" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 71.
 */
public class RaceCmdRequestVPPlay extends RacePacket {

    public RaceCmdRequestVPPlay() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_REQUEST_VP_PLAY, null);
    }
}
