/*
 * Requests VP settings from the device and reports them to listeners. genRacePackets builds one
 * RaceCmdGetVPSettings packet, queues it for sending and stores it under TAG so the response
 * handler can find it again to record the outcome. On status 0 the handler marks the packet
 * Success and forwards four single-byte fields plus all remaining bytes. Any other status marks it
 * NotSend and notifies nobody.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetVPSettings;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.util.Arrays;

public class StageGetVPSettings extends MmiStage {


    public StageGetVPSettings(LorvevelMmiMgr mmiMgr) {
        super(mmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_VP_SETTINGS;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket packet = new RaceCmdGetVPSettings();
        // The id taken from the built packet replaces the one set in the constructor.
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket pkt = mCmdPacketMap.get(TAG);
        byte status;
        byte vToneState;
        byte wavNumber;

        switch (getStatus)
        {
            case 0:
                pkt.setPacketStatusEnum(PacketStatusEnum.Success);
                // Fields start at payload index 6. With a 12-byte payload, indices 6 to 9 are the
                // four single bytes and copyOfRange(10, 12) yields the last two as the language
                // bytes. A payload of exactly 10 bytes gives an empty array.
                status = payload[6];
                vToneState = payload[7];
                wavNumber = payload[8];
                byte volume = payload[9];
                byte[] vLangString = Arrays.copyOfRange(payload, 10, payload.length);

                gLogger.d(TAG, "");
                gLorvevelMmiListenerMgr.notifyGetVPSettings(status, vToneState, wavNumber, volume,vLangString);
                break;
            default:
                pkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
                break;
        }

    }
}
