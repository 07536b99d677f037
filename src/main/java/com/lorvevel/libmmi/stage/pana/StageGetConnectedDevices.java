package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetConnectedDevices;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StageGetConnectedDevices extends MmiStage {
    public StageGetConnectedDevices(LorvevelMmiMgr iLorvevelMmiMgr) {
        super(iLorvevelMmiMgr);
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_CONNECTED_DEVICES;
        this.mRaceRespType = 0x5B;
    }

    @Override
    public void genRacePackets() {
        RacePacket getConnectedDevicesCmd = new RaceCmdGetConnectedDevices();
        this.mRaceId = getConnectedDevicesCmd.getRaceId();
        mCmdPacketQueue.offer(getConnectedDevicesCmd);
        mCmdPacketMap.put(TAG, getConnectedDevicesCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);
        RacePacket getConnectedDevicesCmd = mCmdPacketMap.get(TAG);
        if (reapStatus == 0) {
            getConnectedDevicesCmd.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            getConnectedDevicesCmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
            return;
        }

        byte getStatus = payload[6];
        byte deviceCount = payload[7];
        List<String> addressList = new ArrayList<>();

        // each entry is a 32-byte, NUL-padded UTF-8 field
        for (int i = 0; i < (deviceCount & 0xFF) && 8 + 32 * (i + 1) <= payload.length; i++) {
            String address = new String(payload, 8 + 32 * i, 32, StandardCharsets.UTF_8).replaceAll("\\u0000", "");
            addressList.add(address);
        }
        gLogger.d(TAG, String.format("getStatus: %d", getStatus));

        gLorvevelMmiListenerMgr.notifyGetConnectedDevices(addressList);
    }

}
