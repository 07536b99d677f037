/*
 * Finds the available destinations and picks the AWS peer. One request is queued under TAG, and
 * the response is split into type/id pairs. The first pair of type 0x05 is stored on the manager
 * and marks the stage successful. poolCmdToSend is overridden to send one queued packet per call
 * and to start the response timer when that packet needs a reply.
 */
package com.lorvevel.android.lib.fota.stage.forTws;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.fota.for153xMCE.RaceCmdGetAvaDst;
import com.lorvevel.android.lib.fota.LorvevelRaceOtaMgr;
import com.lorvevel.android.lib.fota.stage.FotaStage;
import com.lorvevel.android.lib.fota.stage.for153xMCE.Dst;

import java.util.ArrayList;
import java.util.List;

public class FotaStage_00_GetAvaDst extends FotaStage {

    public FotaStage_00_GetAvaDst(LorvevelRaceOtaMgr otaMgr) {
        super(otaMgr);
        mRaceId = 0x0d00;
    }

    @Override
    public void genRacePackets() {
        RaceCmdGetAvaDst packet = new RaceCmdGetAvaDst();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        int idx = 6;
        // Pairs start at index 6, and stopping before the last index keeps idx + 1 in range. A
        // length-10 payload yields pairs at 6 and 8, while a length-9 payload yields only the pair
        // at 6 and drops its trailing byte.
        int endIdx = payload.length - 1;	// cause idx will be increased by 2 everytime
        List<Dst> avaList = new ArrayList<>();
        while(idx < endIdx) {
            Dst ava = new Dst();
            ava.Type = payload[idx];
            ava.Id = payload[idx + 1];
            avaList.add(ava);

            idx += 2;
        }

        Dst dstSelect = null;
        for(Dst dst : avaList) {
            if(!(dst.Type == 0x05))
                continue;

            dstSelect = dst;
            break;
        }
        // When no type 0x05 entry exists, nothing is stored and no success is flagged.
        if(dstSelect != null) {
            mOtaMgr.setAwsPeerDst(dstSelect);
            mCmdPacketMap.get(TAG).setIsRespStatusSuccess();
            mIsRespSuccess = true;
        }
    }

    @Override
    public void poolCmdToSend() {
        RacePacket sendPacket = mCmdPacketQueue.poll();
        if (sendPacket != null) {
            mLorvevelLink.sendCommand(sendPacket.getRaw());
            boolean isNeedResp = sendPacket.isNeedResp();
            if (isNeedResp) {
                mOtaMgr.startRespTimer();
            }
        }
    }
}
