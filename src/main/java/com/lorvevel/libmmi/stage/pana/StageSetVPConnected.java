/*
 * Sends a device address followed by a vpConnected flag and reports the device's reply status. The
 * constructor keeps the caller's address array itself, and genRacePackets serializes it into a
 * RaceCmdSetVPConnected packet that is queued and stored under TAG. parsePayloadAndCheckCompeted
 * marks that packet according to the response status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetVPConnected;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetVPConnected extends MmiStage {

    private byte vpConnected;
    private byte[] bdAddress;

    public StageSetVPConnected(LorvevelMmiMgr lorvevelMmiMgr, byte[] bdAddress, byte vpConnected) {
        super(lorvevelMmiMgr);
        // The array is held by reference, so any change to it before genRacePackets runs changes
        // the bytes that are sent.
        this.bdAddress = bdAddress;
        this.vpConnected = vpConnected;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_VP_CONNECTED;
        this.mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream cmdStream = new ByteArrayOutputStream();
        // Each address byte is written in array order with the flag last, so a 6-byte address
        // gives a 7-byte payload. A null array throws NullPointerException here.
        for (byte bd : bdAddress)
            cmdStream.write(bd);
        cmdStream.write(vpConnected);

        byte[] payload = cmdStream.toByteArray();

        RacePacket racePacket = new RaceCmdSetVPConnected(payload);
        this.mRaceId = racePacket.getRaceId();
        this.mCmdPacketQueue.offer(racePacket);
        this.mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte status, int raceType) {
        this.gLogger.d(TAG, "resp status: " + ((int) status));
        this.gLogger.d(TAG, "StageSetVPConnected parsePayloadAndCheckCompeted:");

        RacePacket packet = this.mCmdPacketMap.get(TAG);
        if (status == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            byte setStatus = payload[6];
            this.gLogger.d(TAG, String.format("status: %d", setStatus));
            gLorvevelMmiListenerMgr.notifySetVPConnected(setStatus);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
