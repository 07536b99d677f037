/*
 * Request packet for command 38 with fixed byte 0x5A and no payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdGetVTriggerLang extends RacePacket {

	public RaceCmdGetVTriggerLang() {
		super((byte)0x5A, 38, null);
	}
}
