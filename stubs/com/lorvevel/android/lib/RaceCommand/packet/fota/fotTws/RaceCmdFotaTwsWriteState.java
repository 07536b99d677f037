package com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's TWS FOTA write-state command (older layout), written from its
 * callers in this app: a race command (type 0x5A) with the id 0x1C13. Payload: the state, u16
 * little-endian, twice; reply type 0x5D: [6] status.
 */
public class RaceCmdFotaTwsWriteState extends RacePacket {

    public RaceCmdFotaTwsWriteState(byte[] payload) {
        super(RacePacket.TYPE_CMD, 0x1C13, payload);
    }
}
