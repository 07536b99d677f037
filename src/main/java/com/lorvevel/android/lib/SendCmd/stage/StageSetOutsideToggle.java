/*
 * Sends a one-byte outside-toggle setting. genRacePackets queues the packet and stores it under
 * TAG. The response handler fetches it back by TAG, and on status 0 marks it successful and
 * forwards the byte at response offset 6 through notifySetOutsideToggle.
 */
package com.lorvevel.android.lib.SendCmd.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.pana.RaceCmdSetOutsideToggle;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetOutsideToggle extends MmiStage {

    private byte outsideToggle;
    public StageSetOutsideToggle(LorvevelMmiMgr mMmiMgr, byte toggle) {
        super(mMmiMgr);
        this.outsideToggle = toggle;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream single = new ByteArrayOutputStream( );
        // The toggle value is the whole payload.
        single.write(outsideToggle);

        byte[] concatedPayload = single.toByteArray( );
        RacePacket packet = new RaceCmdSetOutsideToggle(concatedPayload);

        mRaceId = packet.getRaceId();

        mCmdPacketQueue.offer(packet);
        // The map entry under TAG is what parsePayloadAndCheckCompeted reads back.
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] pktPayload, byte status, int raceType) {

        mLorvevelLink.logToFile(TAG, "resp status: " + status);
        mLorvevelLink.logToFile(TAG, "StageSetOutsideToggle parsePayloadAndCheckCompeted:");


        RacePacket packet = mCmdPacketMap.get(TAG);

        // On any other status, only the two log lines above are written.
        if (status == 0) {
            packet.setIsRespStatusSuccess();
            // The result comes from fixed offset 6 of the response payload.
            byte result = pktPayload[6];
            mLorvevelLink.logToFile(TAG, String.format("status: %d", result));
            mMmiMgr.notifySetOutsideToggle(result);
        }
    }
}
