/*
 * Sends a full touch-key mapping for one side as a 14-byte race command and passes the reply to
 * listeners. genRacePackets lays out a side byte and a touch-sensor byte, then four actions each
 * for music, incoming call and talking. The packet is queued and stored under TAG.
 * parsePayloadAndCheckCompeted updates that stored packet if it is present, then notifies
 * listeners with byte 6, the race type and byte 7.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdSetKeymap;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;
import com.lorvevel.libutils.Keymap;

import java.io.ByteArrayOutputStream;

public class StageSetKeymap extends MmiStage {

    private byte leftOrRight;
    private Keymap musicFeatures;
    private Keymap incomingCall;
    private Keymap talking;
    /**
     * Never assigned after initialisation in this class, so byte 1 of the payload is always 0.
     */
    private byte touchSensor = 0;

    public StageSetKeymap(LorvevelMmiMgr lorvevelMmiMgr, byte leftOrRight, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
        super(lorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        this.musicFeatures = musicFeatures;
        this.incomingCall = incomingCall;
        this.talking = talking;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_SET_KEYMAP;
        this.mRaceRespType = 0x5d;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(leftOrRight);
        // Payload layout: byte 0 is the side, byte 1 the touch sensor, bytes 2-5 music, 6-9
        // incoming call and 10-13 talking. Each group is ordered short, double, triple, long,
        // giving 2 + 3 × 4 = 14 bytes.
        bos.write(touchSensor);
        // The constructor stores the three Keymap arguments unchecked, so a null one fails here
        // with NullPointerException.
        bos.write(musicFeatures.getShortClick());
        bos.write(musicFeatures.getDoubleClick());
        bos.write(musicFeatures.getTripleClick());
        bos.write(musicFeatures.getLongPress());
        bos.write(incomingCall.getShortClick());
        bos.write(incomingCall.getDoubleClick());
        bos.write(incomingCall.getTripleClick());
        bos.write(incomingCall.getLongPress());
        bos.write(talking.getShortClick());
        bos.write(talking.getDoubleClick());
        bos.write(talking.getTripleClick());
        bos.write(talking.getLongPress());
        byte[] payload = bos.toByteArray();
        RacePacket cmd = new RaceCmdSetKeymap(payload);
        mRaceId = cmd.getRaceId();
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG,cmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId,byte[] payload,byte status, int raceType) {
        gLogger.d(TAG,"resp status: "+status);
        RacePacket cmd = mCmdPacketMap.get(TAG);
        // status is not checked: any reply marks Success and notifies.
        if(cmd!=null)
            cmd.setPacketStatusEnum(PacketStatusEnum.Success);
        // payload[6] and payload[7] are read even when the status is nonzero, so any reply shorter
        // than 8 bytes throws here before listeners are notified.
        int status2 = payload[6];
        gLogger.d(TAG, String.format("status: %d",status2));
        gLorvevelMmiListenerMgr.notifySetKeymap(payload[6],raceType,payload[7]);
    }
}
