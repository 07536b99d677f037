/*
 * Reads one LE audio setting byte from the device and hands it to listeners. genRacePackets builds
 * a command without payload, adopts its race id, queues it and stores it under TAG.
 * parsePayloadAndCheckCompeted must run after that, because it fetches the packet by the same key,
 * and a missing entry would leave packetPtr null. A non-zero status marks the packet NotSend and
 * notifies no one.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetLeAudioSetting;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetLeAudioSetting extends MmiStage {
    public StageGetLeAudioSetting(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetLeAudioSetting packet = new RaceCmdGetLeAudioSetting();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "reap status: " + respStatus);
        gLogger.d(TAG, "StageGetLeAudioSetting parsePayloadAndCheckCompeted:");
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            // The setting is byte 7 and is passed on as a signed byte.
            byte leaudioSetting = resp[7];
            gLogger.d(TAG, String.format("leaudioSetting: %d", leaudioSetting));

            gLorvevelMmiListenerMgr.notifyGetLeAudioSetting(leaudioSetting);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
