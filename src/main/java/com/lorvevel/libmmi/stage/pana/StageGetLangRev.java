/*
 * Asks the device for the language setting of one side, given as the leftRight byte, and forwards
 * the side, the language id and a text description to listeners. The side byte set in the
 * constructor becomes the one-byte payload of the command queued by genRacePackets.
 * parsePayloadAndCheckCompeted looks up that packet under TAG, marks it, and on a zero status
 * decodes the response.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetLangRev;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;

public class StageGetLangRev extends MmiStage {

    private byte leftRight;

    public StageGetLangRev(LorvevelMmiMgr lorvevelMmiMgr, byte leftRight) {
        super(lorvevelMmiMgr);
        this.leftRight = leftRight;
        gLogger.d(TAG, "StageGetLangRev: [leftRight]" + leftRight);

        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_LANG_REV;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        gLogger.d(TAG, "genRacePackets:");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // write takes an int but keeps only its low 8 bits, so a negative side byte is still sent
        // unchanged.
        outputStream.write(leftRight);
        byte[] payloadData = outputStream.toByteArray();
        RaceCmdGetLangRev packet = new RaceCmdGetLangRev(payloadData);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] resp, byte respStatus, int respRaceType) {
        gLogger.d(TAG, "resp status: " + respStatus);
        gLogger.d(TAG, "StageGetLangRev parsePayloadAndCheckCompeted:");
        RacePacket packetPtr = mCmdPacketMap.get(TAG);
        if (respStatus == 0) {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.Success);
            byte strLeftRight = resp[7];
            gLogger.d(TAG, "resp leftOrRight: " + strLeftRight);
            // When the response type is not 93, listeners receive these defaults: id
            // Byte.MIN_VALUE and a null description.
            byte langId =  Byte.MIN_VALUE;
            String langDesc = null;
            // only this response type carries the language id and its description
            if (respRaceType == 93) {
                langId = resp[8];
                // The length byte is read unsigned and clamped to the bytes left after offset 10,
                // so a short packet cannot make arraycopy run past the end. For example, length 5
                // in a 13-byte response copies 3 bytes.
                int getLangLen = Math.min(resp[9] & 0xFF, resp.length - 10);
                byte[] getLangDesc = new byte[getLangLen];
                System.arraycopy(resp, 10, getLangDesc, 0,
                        getLangLen);
                langDesc = Converter.hexToAsciiString(getLangDesc);
            }
            gLorvevelMmiListenerMgr.notifyGetLangRev(respStatus, respRaceType, strLeftRight, langId, langDesc);
        } else {
            packetPtr.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }
}
