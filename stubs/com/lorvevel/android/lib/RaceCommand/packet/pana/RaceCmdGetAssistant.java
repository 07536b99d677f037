package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's get assistant command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 8.
 */
public class RaceCmdGetAssistant extends RacePacket {

    public RaceCmdGetAssistant() {
        super(RacePacket.TYPE_CMD, 8, null);
    }
}
