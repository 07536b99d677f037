package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get codec info command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 18.
 */
public class RaceCmdGetCodecInfo extends RacePacket {

    public RaceCmdGetCodecInfo() {
        super(RacePacket.TYPE_CMD, 18, null);
    }
}
