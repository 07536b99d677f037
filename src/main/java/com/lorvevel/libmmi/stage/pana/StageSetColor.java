/*
 * Sends one color byte in a RaceCmdSetColor packet and passes the reply's byte 6 to listeners on
 * success. genRacePackets must run before a reply is parsed, because parsePayloadAndCheckCompeted
 * finds the packet through the TAG entry that genRacePackets stores.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetColor;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetColor extends MmiStage {

    private byte color;

    public StageSetColor(LorvevelMmiMgr lorvevelMmiMgr, byte color) {
        super(lorvevelMmiMgr);
        this.color = color;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_COLOR;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(color);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetColor(payload);
        // Overwrites the id set in the constructor with the id the packet itself carries.
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetColor(payload[6]);
        }else{
            // A nonzero status marks the packet NotSend and skips notifySetColor, so listeners
            // hear nothing on failure.
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
