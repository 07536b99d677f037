package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

/**
 * Stand-in for the vendor SDK's find-me alarm command (older layout), written from its callers in
 * this app: a race command (type 0x5A) with the customer id 32.
 */
public class RaceCmdFindMeAlarm extends RacePacket {

    public RaceCmdFindMeAlarm() {
        super(RacePacket.TYPE_CMD, 32, null);
    }
}
