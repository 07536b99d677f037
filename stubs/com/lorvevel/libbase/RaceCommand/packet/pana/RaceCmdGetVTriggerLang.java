package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get vtrigger lang" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 38.
 */
public class RaceCmdGetVTriggerLang extends RacePacket {

    public RaceCmdGetVTriggerLang() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANG, null);
    }
}
