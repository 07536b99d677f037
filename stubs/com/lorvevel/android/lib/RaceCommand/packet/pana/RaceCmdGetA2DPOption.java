package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get A2DP option command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 16.
 */
public class RaceCmdGetA2DPOption extends RacePacket {

    public RaceCmdGetA2DPOption() {
        super(RacePacket.TYPE_CMD, 16, null);
    }
}
