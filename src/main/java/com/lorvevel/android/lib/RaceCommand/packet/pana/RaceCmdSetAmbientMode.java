/*
 * Request packet for command 34 with fixed byte 0x5A and a caller-supplied payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdSetAmbientMode extends RacePacket {

	public RaceCmdSetAmbientMode(byte[] payload) {
		super((byte)0x5A, 34, payload);
	}
}
