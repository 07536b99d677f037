package com.lorvevel.android.lib.RaceCommand.packet.fota.for153xMCE;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's TWS link list query command (older layout), written from its
 * callers in this app: a race command (type 0x5A) with the id 0x0D00. Reply type 0x5B: Type/Id
 * pairs from [6].
 */
public class RaceCmdGetAvaDst extends RacePacket {

    public RaceCmdGetAvaDst() {
        super(RacePacket.TYPE_CMD, 0x0D00, null);
    }
}
