/*
 * Queues a two-byte init-keymap request of side plus touch-sensor byte, and on the reply forwards
 * the result and touch bytes with raceType to the manager. The packet is stored under TAG in
 * genRacePackets so the reply handler can find it.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdInitKeymap;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageInitKeymap extends MmiStage {
	
	private byte leftOrRight;
	/**
	 * Never reassigned, so every request from this stage carries 0x00 as its second byte.
	 */
	private byte touchSensor = (byte) 0x00;

    public StageInitKeymap (LorvevelMmiMgr mgr, byte leftOrRight) {
        super(mgr);
        this.leftOrRight=leftOrRight;
    }

    public void genRacePackets () {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(leftOrRight);
        // Order matters: side first, then touch sensor, giving a payload such as {side, 0x00}.
        baos.write(touchSensor);
        byte [] payload  = baos.toByteArray();

        RacePacket pkt = new RaceCmdInitKeymap(payload);
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    protected void parsePayloadAndCheckCompeted (int raceId, byte[] payload, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: "+status);
        RacePacket pkt = mCmdPacketMap.get(TAG);
        if (pkt != null) {
        	pkt.setIsRespStatusSuccess();
        }
        // Read without checking status, so a reply shorter than 8 bytes throws; offset 6 is
        // reported as the status and offset 7 as the touch byte.
        byte initStatus = payload[6];
        byte touch = payload[7];
        mLorvevelLink.logToFile(TAG, String.format("status: %d", initStatus));
        mMmiMgr.notifyInitKeymap(initStatus, raceType, touch);
    }
}
