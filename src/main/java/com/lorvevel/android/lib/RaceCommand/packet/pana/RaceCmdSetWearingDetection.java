/*
 * Request packet for command 36 with fixed byte 0x5A and a caller-supplied payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdSetWearingDetection extends RacePacket {

	public RaceCmdSetWearingDetection(byte[] payload) {
		super((byte)0x5A, 36, payload);
	}

}
