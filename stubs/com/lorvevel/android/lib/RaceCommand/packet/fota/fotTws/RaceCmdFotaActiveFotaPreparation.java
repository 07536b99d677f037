package com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's active FOTA preparation command (older layout), written from its
 * callers in this app: a race command (type 0x5A) with the id 0x1C0C. Payload [agent 0 / partner
 * 1]; reply type 0x5D: [6] status, [7] agent/partner.
 */
public class RaceCmdFotaActiveFotaPreparation extends RacePacket {

    public RaceCmdFotaActiveFotaPreparation(byte agentOrClient) {
        super(RacePacket.TYPE_CMD, 0x1C0C, new byte[]{agentOrClient});
    }
}
