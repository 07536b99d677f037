package com.lorvevel.android.lib.RaceCommand.packet.fota.forSingle;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's FOTA integrity check command (older layout), written from its
 * callers in this app: a race command (type 0x5A) with the id 0x1C01. Payload [storage type];
 * reply type 0x5B: [6] status, [7] storage type.
 */
public class RaceCmdFotaIntegrityCheck extends RacePacket {

    public RaceCmdFotaIntegrityCheck(byte[] payload) {
        super(RacePacket.TYPE_CMD, 0x1C01, payload);
    }
}
