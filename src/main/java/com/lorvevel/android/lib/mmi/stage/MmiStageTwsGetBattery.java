/*
 * Queries a battery status for the agent or client chosen by the constructor byte, using a
 * RaceCmdTwsGetBattery command and expecting response type 93. On status 0 it marks the stored
 * command successful. It then reads the target and status bytes from the response and passes them
 * to the MMI manager.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.RaceCommand.packet.fota.fotTws.RaceCmdTwsGetBattery;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

public class MmiStageTwsGetBattery extends MmiStage {
    private byte          mAgentOrClient = 0x00;
    private byte          mBatterLevel = 0;

    public MmiStageTwsGetBattery(LorvevelMmiMgr mLorvevelMmiMgr, byte agentOrClient) {
        super(mLorvevelMmiMgr);
        mAgentOrClient = agentOrClient;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {

        RacePacket charging = new RaceCmdTwsGetBattery(new byte[]{mAgentOrClient});
        // mRaceId is taken from the built command, so this class sets it only once genRacePackets
        // has run.
        mRaceId = charging.getRaceId();

        mCmdPacketQueue.offer(charging);
        mCmdPacketMap.put(TAG, charging);

    }


    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] packet, byte status, int raceType) {
        mLorvevelLink.logToFile(TAG, "resp status: " + status);

        RacePacket cmd = mCmdPacketMap.get(TAG);

        switch (status) {
            case 0: // success
                cmd.setIsRespStatusSuccess();

                // Reads offsets 7 and 8, so a success response must be at least 9 bytes long.
                byte agentOrClient = packet[7];
                byte batteryStatus = packet[8];
                mLorvevelLink.logToFile(TAG, String.format("agentOrClient: %d, batteryStatus: %d", agentOrClient, batteryStatus));
                mMmiMgr.notifyBattery(agentOrClient, batteryStatus);
                break;
        }

    }
}
