/*
 * Request packet for command 37 with fixed byte 0x5A and a caller-supplied payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdGetLangRev extends RacePacket {

	public RaceCmdGetLangRev(byte[] payload) {
		super((byte)0x5A, 37, payload);
	}

}
