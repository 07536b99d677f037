/*
 * Request packet for command 35 with fixed byte 0x5A and no payload.
 */
package com.lorvevel.android.lib.RaceCommand.packet.pana;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;

public class RaceCmdGetWearingDetection extends RacePacket {

	public RaceCmdGetWearingDetection() {
		super((byte)0x5A, 35, null);
	}

}
