/*
 * Sends the pairing start byte as a RaceCmdSetPairingStatus packet and reports the reply to
 * notifySetPairingStatus. Unlike most stages here, the reply handler reads two bytes, offsets 6
 * and 7, and passes the race type through as well; it does so for every status.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetPairingStatus;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;

import java.io.ByteArrayOutputStream;

public class StageSetPairingStatus extends MmiStage {
    /**
     * The value is final, so one stage instance always sends the same byte.
     */
    private final byte pairingStart;
    public StageSetPairingStatus(LorvevelMmiMgr mgr, byte pairingStart) {
        super(mgr);
        this.pairingStart = pairingStart;
        mRaceId = RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS;
        // Response type 93 is shared only with StageSetOutsideToggle in this package.
        mRaceRespType = 93;
    }
    @Override
    public void genRacePackets() {
        ByteArrayOutputStream payloadOs = new ByteArrayOutputStream();
        payloadOs.write(pairingStart);
        byte[] payload = payloadOs.toByteArray();
        RacePacket packet = new RaceCmdSetPairingStatus(payload);
        mRaceId =  packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        RacePacket packet = mCmdPacketMap.get(TAG);
        if(status == 0){
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }else {
            packet.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
        // Both reads run whatever the status, so each reply needs at least eight payload bytes, or
        // the index at 7 throws ArrayIndexOutOfBoundsException.
        byte setStatus = payload[6];
        byte pairingStatus = payload[7];
        gLogger.d(TAG, String.format("getStatus: %d", setStatus));
        // The race type is passed on with the two bytes.
        gLorvevelMmiListenerMgr.notifySetPairingStatus(setStatus,raceType,pairingStatus);
    }
}
