/*
 * Request packet for command 33 with fixed byte 0x5A and no payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdGetAmbientMode extends RacePacket {

	public RaceCmdGetAmbientMode() {
		super((byte)0x5A, 33, null);
	}
}
