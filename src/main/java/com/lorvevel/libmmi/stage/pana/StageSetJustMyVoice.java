/*
 * Sends one just-my-voice byte as a race command and, on a zero status, hands the reply's byte 6
 * to notifySetJustMyVoice. The packet built in genRacePackets is both queued for sending and kept
 * under TAG. parsePayloadAndCheckCompeted uses that TAG entry to record the result, so it relies
 * on genRacePackets having run on this stage.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetJustMyVoice;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetJustMyVoice extends MmiStage {

    private byte justMyVoice;

    public StageSetJustMyVoice(LorvevelMmiMgr lorvevelMmiMgr, byte justMyVoice) {
        super(lorvevelMmiMgr);
        this.justMyVoice = justMyVoice;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_JUSTMYVOICE;
        this.mRaceRespType = 0x5b;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(justMyVoice);
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetJustMyVoice(payload);
        // Takes the id from the built packet, replacing the one set in the constructor.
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
            // Byte 6 is only logged and forwarded, never checked; the reply must be at least 7
            // bytes long or the index throws.
            int status2 = payload[6];
            gLogger.d(TAG, String.format("status: %d",status2));
            gLorvevelMmiListenerMgr.notifySetJustMyVoice(payload[6]);
        }else{
            // A nonzero status marks the packet NotSend without notifying, so listeners hear
            // nothing on failure.
            cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

}
