/*
 * Sends a start command with no payload and passes the device's reply byte to listeners.
 * genRacePackets must run first, because the response handler gets the packet it stored in
 * mCmdPacketMap under TAG.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdStartJustMyVoice;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public  class StageStartJustMyVoice extends MmiStage {

    public StageStartJustMyVoice(LorvevelMmiMgr dutMgr) {
        super(dutMgr);

        mRaceId = RaceIdPana.RACE_CUSTOMER_START_JUSTMYVOICE;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket racePkt;

        racePkt = new RaceCmdStartJustMyVoice();
        // Takes the id from the built packet, replacing the one set in the constructor.
        mRaceId = racePkt.getRaceId();
        mCmdPacketQueue.offer(racePkt);
        mCmdPacketMap.put(TAG, racePkt);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int RaceID, byte[] payload, byte status, int RespType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePkt = mCmdPacketMap.get(TAG);

        // The status only chooses between Success and Error. The byte at payload[6] is read and
        // sent to listeners whatever the status is.
        if(status == 0)
        {
            racePkt.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            racePkt.setPacketStatusEnum(PacketStatusEnum.Error);
        }

        byte getStatus = payload[6];
        gLogger.d(TAG, String.format("status: %d", getStatus));
        gLorvevelMmiListenerMgr.notifyStartJustMyVoice(getStatus);
    }
}
