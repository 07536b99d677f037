package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get music log info" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 113.
 */
public class RaceCmdGetMusicLogInfo extends RacePacket {

    public RaceCmdGetMusicLogInfo(byte[] payload) {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_MUSIC_LOG_INFO, payload);
    }
}
