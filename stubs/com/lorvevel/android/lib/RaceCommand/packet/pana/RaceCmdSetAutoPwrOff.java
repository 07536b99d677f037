package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's set auto power off command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 7.
 */
public class RaceCmdSetAutoPwrOff extends RacePacket {

    public RaceCmdSetAutoPwrOff(byte[] payload) {
        super(RacePacket.TYPE_CMD, 7, payload);
    }
}
