package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get model id command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 0.
 */
public class RaceCmdGetModelId extends RacePacket {

    public RaceCmdGetModelId() {
        super(RacePacket.TYPE_CMD, 0, null);
    }
}
