/*
 * Reads the key assignments for one side and reports them to listeners. The request sends two
 * bytes: leftOrRight first, then touchSensor. When a response arrives, reapStatus is only logged,
 * and the stored command is marked Success whenever it is present. A notification goes out only
 * when the payload holds at least 9 bytes. Three groups of click actions are built only for a 0x5D
 * response of at least 21 bytes; otherwise they are passed as null.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetKeymap;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;
import com.lorvevel.libutils.Keymap;

public class StageGetKeymap extends MmiStage {
    private byte leftOrRight;
    /**
     * Initialised to 0 and never reassigned in this class, so the request's second byte is always
     * 0.
     */
    private byte touchSensor = 0;

    public StageGetKeymap(LorvevelMmiMgr iLorvevelMmiMgr, byte leftOrRight) {
        super(iLorvevelMmiMgr);
        this.leftOrRight = leftOrRight;
        this.mRaceId = RaceIdPana.RACE_CUSTOMER_GET_KEYMAP;
        this.mRaceRespType = 0x5D;
    }

    @Override
    public void genRacePackets() {
        // The order of the bytes matters: side first, then sensor, for example {0x01, 0x00}.
        byte[] bytes = new byte[]{
                leftOrRight,
                touchSensor
        };

        RacePacket getKeymapCmd = new RaceCmdGetKeymap(bytes);
        this.mRaceId = getKeymapCmd.getRaceId();
        mCmdPacketQueue.offer(getKeymapCmd);
        mCmdPacketMap.put(TAG, getKeymapCmd);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte reapStatus, int raceType) {
        gLogger.d(TAG, "resp status: " + reapStatus);

        {
            // 1. Set GetKeymap command to Success

            RacePacket getKeymapCmd = mCmdPacketMap.get(TAG);

            // Nothing here depends on reapStatus, so even a failure code leads to Success.
            if (getKeymapCmd != null) {
                getKeymapCmd.setPacketStatusEnum(PacketStatusEnum.Success);
            }

            // 2. Send a notification
            if (payload.length >= 9) {
                byte status = payload[6];
                byte layer = payload[7];
                // This local shadows the field, so listeners receive the sensor byte reported by
                // the device, not the 0 that was sent.
                byte touchSensor = payload[8];
                Keymap iocap = null;
                Keymap ispk = null;
                Keymap rspk = null;
                // Twenty-one bytes reach offset 20. That gives three groups of four bytes starting
                // at offset 9, each ordered short click, double click, triple click, then long
                // press.
                if (raceType == 0x5D && payload.length >= 21) {
                    iocap = new Keymap();
                    iocap.setShortClick(payload[9]);
                    iocap.setDoubleClick(payload[10]);
                    iocap.setTripleClick(payload[11]);
                    iocap.setLongPress(payload[12]);
                    ispk = new Keymap();
                    ispk.setShortClick(payload[13]);
                    ispk.setDoubleClick(payload[14]);
                    ispk.setTripleClick(payload[15]);
                    ispk.setLongPress(payload[16]);
                    rspk = new Keymap();
                    rspk.setShortClick(payload[17]);
                    rspk.setDoubleClick(payload[18]);
                    rspk.setTripleClick(payload[19]);
                    rspk.setLongPress(payload[20]);
                }
                // For other response types, or for payloads of 9 to 20 bytes, all three Keymap
                // arguments are null.
                gLorvevelMmiListenerMgr.notifyGetKeymap(status, raceType, layer, touchSensor, iocap, ispk, rspk);
            }
        }
    }
}
