/*
 * Sends a connection status and an address to the device and relays its answer. The constructor
 * stores both values. genRacePackets serialises them as the status byte followed by every address
 * byte into the RaceCmdReqDeviceStatus payload and registers the packet under TAG. The handler
 * marks the packet Success or NotSend by status, then forwards payload byte 6 and the response
 * type.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdReqDeviceStatus;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageReqDeviceStatus extends MmiStage {

    private byte connectStatus;
    /**
     * The address is written byte by byte after connectStatus, so a 6-byte address yields a 7-byte
     * payload. The array is held by reference, so changes made to it before genRacePackets runs
     * are what gets sent.
     */
    private byte[] bdAddress;

    public StageReqDeviceStatus(LorvevelMmiMgr mmiMgr, byte connectStatus, byte[] bdAddress) {
        super(mmiMgr);
        this.connectStatus = connectStatus;
        this.bdAddress = bdAddress;
        mRaceId = RaceIdPana.RACE_CUSTOMER_REQ_DEVICE_STATUS;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream rawData = new ByteArrayOutputStream();
        rawData.write(this.connectStatus);
        for(byte tmp:this.bdAddress){
            rawData.write(tmp);
        }
        byte[] data = rawData.toByteArray();

        RacePacket packet = new RaceCmdReqDeviceStatus(data);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);

        if(getStatus == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }else{
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }

        byte getStatus2 = payload[6];

        gLogger.d(TAG, String.format("getStatus: %d", getStatus2));

        gLorvevelMmiListenerMgr.notifyReqDeviceStatus(getStatus2, raceType);
    }
}
