package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's "get music video buffer" command, written from its callers in this app:
 * a race command (type 0x5A) with the customer id 58.
 */
public class RaceCmdGetMusicVideoBuffer extends RacePacket {

    public RaceCmdGetMusicVideoBuffer() {
        super((byte) 0x5A, RaceIdPana.RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER, null);
    }
}
