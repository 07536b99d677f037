/*
 * Queues a get-codec-info command. Every response is turned into a single notifyCodecInfo call
 * that carries codec type, sample rate, a disconnect parameter, three retrigger bytes and a mode
 * byte.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdGetCodecInfo;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetCodecInfo extends MmiStage {

	public StageGetCodecInfo(LorvevelMmiMgr mgr) {
		super(mgr);
	}

	@Override
	public void genRacePackets() {
		RacePacket packet = new RaceCmdGetCodecInfo();


		mRaceId = packet.getRaceId();

		mCmdPacketQueue.offer(packet);
		mCmdPacketMap.put(TAG, packet);
	}

	@Override
	protected void parsePayloadAndCheckCompeted(int raceId, byte[] data, byte raceStatus, int raceType) {

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);

		RacePacket packet = mCmdPacketMap.get(TAG);

		// Both branches mark the packet successful, so its success flag is set whatever raceStatus
		// is.
		if(raceStatus == 0)
		{
			packet.setIsRespStatusSuccess();
		}else
		{
			packet.setIsRespStatusSuccess();
		}
		// Fields are read for every status. They come from offsets 7, 8, 9, then 10 to 12 for
		// retrigger, then 14 for mode. Offset 13 is skipped, so data needs at least 15 bytes.
		byte codecType=data[7];
		byte sampleRate=data[8];
		byte DisconnectParam=data[9];
		byte[] retrigger =new byte[3];
		retrigger[0]=data[10];
		retrigger[1]=data[11];
		retrigger[2]=data[12];
		byte mode=data[14];
		mMmiMgr.notifyCodecInfo(codecType,sampleRate,DisconnectParam,retrigger,mode);

	}
}
