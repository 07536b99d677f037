package com.lorvevel.libbase.RaceCommand.packet.pana;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's generic command, written from its callers in this app: a race
 * packet of the caller's type and id carrying the caller's payload.
 */
public class RaceCmdSend extends RacePacket {

    public RaceCmdSend(int type, int raceId, byte[] payload) {
        super((byte) type, raceId, payload);
    }
}
