/*
 * Request packet for command 40 with fixed byte 0x5A and a caller-supplied payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdGetVTriggerLangRev extends RacePacket {

	public RaceCmdGetVTriggerLangRev(byte[] payload) {
		super((byte)0x5A, 40, payload);
	}
}
