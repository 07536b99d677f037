package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set key enable command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 24.
 */
public class RaceCmdSetKeyEnable extends RacePacket {

    public RaceCmdSetKeyEnable(byte[] payload) {
        super(RacePacket.TYPE_CMD, 24, payload);
    }
}
