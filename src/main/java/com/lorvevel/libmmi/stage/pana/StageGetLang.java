/*
 * Requests a single language value from the device and reports it to listeners. The constructor
 * presets the expected race id and response type 91. genRacePackets queues one command with no
 * payload and stores it under TAG. parsePayloadAndCheckCompeted later fetches that same packet by
 * TAG and marks it Success or NotSend.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetLang;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetLang extends MmiStage {
    public StageGetLang(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);

        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_LANG;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetLang packet = new RaceCmdGetLang();
        // The race id is taken from the built packet and replaces the constant set in the
        // constructor.
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "resp status: " + respStatus);
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            // Byte 7 is read only on a zero status. It is logged as a signed value, so 0xFF shows
            // as -1.
            byte lang = resp[7];
            gLogger.d(TAG, String.format("lang: %d", lang));
            gLorvevelMmiListenerMgr.notifyGetLang(lang);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
