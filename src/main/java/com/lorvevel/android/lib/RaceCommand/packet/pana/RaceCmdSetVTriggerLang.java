/*
 * Request packet for command 39 with fixed byte 0x5A and a caller-supplied payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdSetVTriggerLang extends RacePacket {

	public RaceCmdSetVTriggerLang(byte[] payload) {
		super((byte)0x5A, 39, payload);
	}
}
