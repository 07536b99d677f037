/*
 * Reads two NC button usage counters from the device and reports them to listeners. genRacePackets
 * queues a command with no payload and stores it under TAG. On a zero status the handler marks the
 * packet Success, decodes both counters and notifies listeners. Otherwise it marks NotSend and
 * returns silently.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetNcButtonCount;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

public class StageGetNcButtonCount extends MmiStage {
    public StageGetNcButtonCount(LorvevelMmiMgr lorvevelMmiMgr) {
        super(lorvevelMmiMgr);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_NC_BUTTON_COUNT;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetNcButtonCount packet = new RaceCmdGetNcButtonCount();
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "reap status: " + respStatus);
        gLogger.d(TAG, "StageGetNcButtonCount parsePayloadAndCheckCompeted:");
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);

            // both counters are 16-bit little-endian values
            Integer countNcButtonPush = (resp[7] & 0xFF) + ((resp[8] & 0xFF) << 8);
            gLogger.d(TAG, String.format("count_nc_button_push: %d", countNcButtonPush));

            // Each byte is masked with 0xFF before combining, so negative bytes do not
            // sign-extend. For example, bytes 0x34 and 0x12 give 0x1234, or 4660, and results stay
            // within 0 to 65535. The long-press counter needs a response of at least 11 bytes.
            Integer countNcButtonLongPress = (resp[9] & 0xFF) + ((resp[10] & 0xFF) << 8);
            gLogger.d(TAG, String.format("count_nc_button_long_press: %d", countNcButtonLongPress));

            gLorvevelMmiListenerMgr.notifyGetNcButtonCount(countNcButtonPush, countNcButtonLongPress);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
