/*
 * Reads the switch-while-playing setting and reports it via notifyGetSwitchWhilePlaying. One
 * command is built in genRacePackets, put on the send queue and saved under TAG in mCmdPacketMap.
 * parsePayloadAndCheckCompeted fetches it by TAG and records Success for status 0 or NotSend
 * otherwise. It reads the value byte only on success.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetSwitchWhilePlaying;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetSwitchWhilePlaying extends MmiStage {


    public StageGetSwitchWhilePlaying(LorvevelMmiMgr gLorvevelMmiMgr) {
        super(gLorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket pkt = new RaceCmdGetSwitchWhilePlaying();
        // The command's own id replaces the constructor's RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING
        // value.
        mRaceId = pkt.getRaceId();
        mCmdPacketQueue.offer(pkt);
        mCmdPacketMap.put(TAG, pkt);
    }

    /**
     *
     * @param packet : Packet contains header and RecResponseWrapper, RecResponseWrapper contains raceId, status,and racePayload
     */
        @Override
        protected void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {

            gLogger.d(TAG, "reap status: "+status);

            gLogger.d(TAG, "StageGetSwitchWhilePlaying parsePayloadAndCheckCompeted:");
            RacePacket pkt = mCmdPacketMap.get(TAG);

            byte raceStatus = status;

            if (raceStatus == 0) {
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);

                //Byte  switchWhilePlaying;
                byte switchWhilePlaying = packet[7];

                // The byte at index 7 is signed, so 0xFF is logged and forwarded as -1.
                gLogger.d(TAG, String.format("SwitchWhilePlaying: %d", switchWhilePlaying));

                this.gLorvevelMmiListenerMgr.notifyGetSwitchWhilePlaying(switchWhilePlaying);
            } else {
                // A failure skips both the read and the notification.
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
            }
        }



}
