/*
 * Sends one language byte as a RaceCmdSetLang packet. When the status is 0 it reports the reply's
 * byte 6 to listeners; otherwise it marks the packet NotSend. genRacePackets stores the packet
 * under TAG, where parsePayloadAndCheckCompeted finds it again.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetLang;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetLang extends MmiStage {

    private byte lang;

    public StageSetLang(LorvevelMmiMgr lorvevelMmiMgr, byte lang) {
        super(lorvevelMmiMgr);
        this.lang = lang;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_LANG;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(lang);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetLang(payload);
        // Replaces the constructor's id with the one the packet reports.
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        // cmd is used without a null check, so genRacePackets must have stored the packet before
        // this runs.
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetLang(payload[6]);
        }else{
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
