/*
 * Sends a VP play request with no data. genRacePackets queues one RaceCmdRequestVPPlay packet
 * under TAG. When status is 0, the handler marks the packet Success and forwards payload byte 6 to
 * listeners; otherwise it marks it NotSend and notifies nobody.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdRequestVPPlay;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageRequestVPPlay extends MmiStage{

    public StageRequestVPPlay(LorvevelMmiMgr mmiMgr){
        super(mmiMgr);

        mRaceId = RaceIdPana.RACE_CUSTOMER_REQUEST_VP_PLAY;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdRequestVPPlay();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + getStatus);
        gLogger.d(TAG, "StageRequestVPPlay parsePayloadAndCheckCompeted:");

        RacePacket packet = mCmdPacketMap.get(TAG);
        byte status;

        switch (getStatus)
        {
            case 0x00:
                packet.setPacketStatusEnum(PacketStatusEnum.Success);
                // Byte 6 is a second status carried in the payload, distinct from getStatus. It is
                // read only after getStatus is 0, so failed replies never touch the payload.
                status = payload[6];
                gLogger.d(TAG, String.format("status: %d", status));
                gLorvevelMmiListenerMgr.notifyRequestVPPlay(status);
                break;
            default:
                packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
                break;
        }
    }

}
