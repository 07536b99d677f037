/*
 * Asks for the VTrigger language of one side and reports it, along with an extended block when one
 * is present. The constructor stores the side byte, and genRacePackets sends it as the single data
 * byte of a RaceCmdGetVTriggerLangRev packet registered under TAG. The response handler marks that
 * packet Success, reads the status and language bytes, and passes the response type to listeners
 * so they can tell which fields are filled.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetVTriggerLangRev;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;

public class StageGetVTriggerLangRev extends MmiStage {
    private byte leftOrRight;

    public StageGetVTriggerLangRev (LorvevelMmiMgr mmiMgr, byte leftOrRight){
        super(mmiMgr);
        this.leftOrRight = leftOrRight;
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANGREV;
        mRaceRespType = 93;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream rawData = new ByteArrayOutputStream();
        rawData.write(this.leftOrRight);
        byte[] data = rawData.toByteArray();

        RacePacket packet = new RaceCmdGetVTriggerLangRev(data);
        mRaceId = packet.getRaceId();
        mCmdPacketQueue.offer(packet);
        mCmdPacketMap.put(TAG, packet);
    }

    @Override
    protected void parsePayloadAndCheckCompeted(int cmdId, byte[] payload, byte getStatus, int raceType) {

        gLogger.d(TAG, "resp status: " + getStatus);

        RacePacket packet = mCmdPacketMap.get(TAG);
        if (null != packet) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        }
        byte status = payload[6];
        byte vTriggerLanguage = payload[7];


        gLogger.d(TAG, String.format("status: %d", status));
        // These defaults reach listeners unchanged when raceType is not 93: -128 for the extra
        // language byte and null for the string.
        byte vTriggerLanguageRev = -128;
        String vLangString = null;
        if(raceType == 93){
            vTriggerLanguageRev = payload[8];
            byte languageStrLength = payload[9];
            // The declared length is read unsigned and clamped to the bytes actually present. A
            // declared 200 (0xC8) in a 15-byte payload copies only 5 bytes, and a payload of
            // exactly 10 bytes copies none.
            int vLangLength = Math.max(0, Math.min(languageStrLength & 0xFF, payload.length - 10));
            byte[] vLang = new byte[vLangLength];
            System.arraycopy(payload, 10, vLang, 0, vLangLength);
            vLangString = Converter.hexToAsciiString(vLang);

        }

        gLorvevelMmiListenerMgr.notifyGetVTriggerLangRev(status, raceType, vTriggerLanguage, vTriggerLanguageRev, vLangString);

    }
}
