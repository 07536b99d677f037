package com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's FOTA version query command (older layout), written from its
 * callers in this app: a race command (type 0x5A) with the id 0x1C07. Payload [agent 0 / partner
 * 1]; reply type 0x5D: [6] status, [7] agent/partner, [8] length, then the version text.
 */
public class RaceCmdFotaGetVersion extends RacePacket {

    public RaceCmdFotaGetVersion(byte[] payload) {
        super(RacePacket.TYPE_CMD, 0x1C07, payload);
    }
}
