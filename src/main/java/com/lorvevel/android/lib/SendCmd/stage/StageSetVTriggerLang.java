/*
 * Sends a two-byte voice-trigger setting whose payload is the trigger value followed by the reset
 * value. The packet is queued and also kept under TAG. The response handler retrieves it by TAG.
 * Only a status of 0 marks it successful and hands the byte at response offset 6 to
 * notifySetVTriggerLang.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetVTriggerLang;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetVTriggerLang extends MmiStage {

    private byte voiceTrigger;
    private byte reset;
    public StageSetVTriggerLang(LorvevelMmiMgr mMmiMgr, byte vtrigger, byte reset) {
        super(mMmiMgr);
        this.voiceTrigger = vtrigger;
        this.reset = reset;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream single = new ByteArrayOutputStream( );
        single.write(voiceTrigger);
        // Order matters: byte 0 is the trigger value and byte 1 is the reset value.
        single.write(reset);

        byte[] concatedPayload = single.toByteArray( );
        RacePacket packet = new RaceCmdSetVTriggerLang(concatedPayload);

        mRaceId = packet.getRaceId();

        mCmdPacketQueue.offer(packet);
        // Stored under TAG so the response handler can mark this exact packet.
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] pktPayload, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "resp status: " + status);
        mLorvevelLink.logToFile(TAG, "StageSetVTriggerLang parsePayloadAndCheckCompeted:");


        RacePacket packet = mCmdPacketMap.get(TAG);

        // A non-zero status leaves the packet unmarked and the manager is not told anything.
        if (status == 0) {
            packet.setIsRespStatusSuccess();
            // The result byte sits at fixed offset 6 of the response payload.
            byte result = pktPayload[6];
            mLorvevelLink.logToFile(TAG, String.format("status: %d", result));
            mMmiMgr.notifySetVTriggerLang(result);
        }
    }
}
