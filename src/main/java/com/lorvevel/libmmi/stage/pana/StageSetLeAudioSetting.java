/*
 * Sends one setting byte as a RaceCmdSetLeAudioSetting packet and reports the reply byte to the
 * listener manager. genRacePackets stores the packet in mCmdPacketMap under TAG, and
 * parsePayloadAndCheckCompeted looks it up by that key, so packet generation must come first.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetLeAudioSetting;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetLeAudioSetting extends MmiStage {
    private byte leAudioSetting;
    public StageSetLeAudioSetting(LorvevelMmiMgr mgr, byte leAudio) {
        super(mgr);
        this.leAudioSetting = leAudio;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_LE_AUDIO;
        mRaceRespType = 91;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        // write keeps the low eight bits of the sign-extended byte, so -1 becomes 0xFF and the
        // payload is exactly one byte.
        payloadOs.write(leAudioSetting);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetLeAudioSetting(payload);
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);

    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "StageSetLeAudioSetting parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }

        // Offset 6 is read and forwarded whatever the status was, so any reply needs at least
        // seven payload bytes.
        byte setStatus = payload[6];
        gLogger.d(TAG, String.format("status: %d",setStatus));
        gLorvevelMmiListenerMgr.notifySetLeAudioSetting(setStatus);
    }
}
