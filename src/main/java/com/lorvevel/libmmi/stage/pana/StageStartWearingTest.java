/*
 * Sends a start command whose payload is eight integers followed by a short crc, with a layout
 * chosen by model_type, and forwards the device's reply byte and the response type to listeners.
 * The constructor only stores the caller's values. genRacePackets builds the payload, wraps it in
 * a RaceCmdStartWearingTest, queues it and keeps it in mCmdPacketMap under TAG.
 * parsePayloadAndCheckCompeted looks the packet up there again to set its status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdStartWearingTest;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public  class StageStartWearingTest extends MmiStage {
    /**
     * Set once by the constructor. Of these, only s_golden, s_open and crc go into the payload;
     * every other payload word is a constant.
     */
    private final int model_type;
    private final int s_golden;
    private final int s_open;
    private final short crc;

    public StageStartWearingTest(LorvevelMmiMgr dutMgr, int model_type, int s_golden, int s_open, short crc) {
        super(dutMgr);

        this.model_type = model_type;
        this.s_golden = s_golden;
        this.s_open = s_open;
        this.crc = crc;

        mRaceId = RaceIdPana.RACE_CUSTOMER_START_WEARING_TEST;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // model_type 4 uses one set of constant words around s_golden and s_open. Any other value
        // uses the second set, whose comments give two names for each slot. Both branches write
        // eight integers, then the crc, in the same slot order.
        if (model_type == 4) {
            try {
                // ch4_2
                stream.write(Converter.intToByteArray(0x00000005));
                // reserved_1
                stream.write(Converter.intToByteArray(0x004C4B40));
                // s_golden
                stream.write(Converter.intToByteArray(s_golden));
                // s_open
                stream.write(Converter.intToByteArray(s_open));
                // s_det
                stream.write(Converter.intToByteArray(0x0081B320));
                // s_helix1
                stream.write(Converter.intToByteArray(0x000249F0));
                // s_helix2
                stream.write(Converter.intToByteArray(0x00000000));
                // reserved_2
                stream.write(Converter.intToByteArray(0x00000000));
                // crc
                stream.write(Converter.shortToBytes(crc));

            } catch (IOException e) {
                // If a write fails, the stream keeps only the bytes written before the failure,
                // and the packet below is still built and queued from them.
                gLogger.d(TAG, "IOException: " + e.getMessage());
            }
        } else {
            try {
                // reversed_1/ ch_2
                stream.write(Converter.intToByteArray(8));
                // reversed_2/ start_flag
                stream.write(Converter.intToByteArray(1));
                // s_golden
                stream.write(Converter.intToByteArray(s_golden));
                // wear_epsilon/ s_open
                stream.write(Converter.intToByteArray(s_open));
                // diff_btw_gb/ s_det
                stream.write(Converter.intToByteArray(3));
                // gb_ws_diff_thr/ s_helix1
                stream.write(Converter.intToByteArray(150));
                // std_rejection_thr/ s_helix2
                stream.write(Converter.intToByteArray(7));
                // std_reval_thr/ reserved_2
                stream.write(Converter.intToByteArray(0xf));
                // crc
                stream.write(Converter.shortToBytes(crc));
            } catch (IOException e) {
                gLogger.d(TAG, "IOException: " + e.getMessage());
            }
        }

        byte[] payload = stream.toByteArray();

        RacePacket racePkt = new RaceCmdStartWearingTest(payload);
        // Replaces the id set in the constructor with the one the built packet reports.
        mRaceId = racePkt.getRaceId();
        mCmdPacketQueue.offer(racePkt);
        mCmdPacketMap.put(TAG, racePkt);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int RaceID, byte[] payload, byte status, int RespType) {
        gLogger.d(TAG, "resp status: " + status);

        RacePacket racePkt = mCmdPacketMap.get(TAG);

        // The status only chooses between Success and NotSend. In both cases payload[6] is read
        // and passed on with RespType.
        if(status == 0)
        {
            racePkt.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            racePkt.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }

        byte getStatus = payload[6];
        gLogger.d(TAG, String.format("getStatus: %d", getStatus));
        gLorvevelMmiListenerMgr.notifyStartWearingTest(getStatus, RespType);
    }
}
