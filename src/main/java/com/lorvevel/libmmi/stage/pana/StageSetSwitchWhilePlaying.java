/*
 * Sets the SwitchWhilePlaying option with a one-byte command and forwards the result. The
 * constructor records the byte and an initial race id, and genRacePackets builds and queues the
 * packet and stores it under TAG. parsePayloadAndCheckCompeted finds the packet by that key and
 * marks it Success or NotSend.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetSwitchWhilePlaying;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetSwitchWhilePlaying extends MmiStage {

    private byte SwitchWhilePlay;

    public StageSetSwitchWhilePlaying(LorvevelMmiMgr lorvevelMmiMgr,byte SwitchWhilePlay) {
        super(lorvevelMmiMgr);
        this.SwitchWhilePlay = SwitchWhilePlay;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_SWITCH_WHILE_PLAYING;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        cmdStream.write(SwitchWhilePlay);

        byte[] payload = cmdStream.toByteArray();

        // Write RACE_CMD_T
        RacePacket racePacket = new RaceCmdSetSwitchWhilePlaying(payload);
        // The id reported by the built packet overwrites the constant set in the constructor, so
        // the stage carries whatever id RaceCmdSetSwitchWhilePlaying reports.
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetSwitchWhilePlaying parsePayloadAndCheckCompeted:");

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetSwitchWhilePlaying(setStatus);
        } else {
            // A non-zero status marks the packet NotSend and skips the listener, so
            // notifySetSwitchWhilePlaying is not called for that reply.
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
