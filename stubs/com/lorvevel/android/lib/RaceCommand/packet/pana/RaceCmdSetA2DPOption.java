package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set A2DP option command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 17.
 */
public class RaceCmdSetA2DPOption extends RacePacket {

    public RaceCmdSetA2DPOption(byte[] payload) {
        super(RacePacket.TYPE_CMD, 17, payload);
    }
}
