package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set assistant command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 9.
 */
public class RaceCmdSetAssistant extends RacePacket {

    public RaceCmdSetAssistant(byte[] payload) {
        super(RacePacket.TYPE_CMD, 9, payload);
    }
}
