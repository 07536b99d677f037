/*
 * Builds one request that asks the device for several settings at once, then splits the single
 * reply into per-setting entries and hands each one to a parser. genRacePackets encodes
 * commandList into the payload, queues the packet and stores it in mCmdPacketMap under TAG.
 * parsePayloadAndCheckCompeted later fetches that packet by the same TAG to mark its result. On
 * success it walks the reply entry by entry, using the 2-byte id to pick a parser. Each parser
 * checks its own status byte and reports the values through gLorvevelMmiListenerMgr.
 */
package com.lorvevel.libmmi.stage.pana;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.packet.pana.RaceCmdGetAllData;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStage;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StageGetAllData extends MmiStage {
    /**
     * Ids of the settings to request. Only genRacePackets reads it. The constructor keeps the
     * caller's list reference, so changes made to that list before genRacePackets runs end up in
     * the payload.
     */
    private List<Integer> commandList;

    /**
     * mRaceId set here is provisional; genRacePackets overwrites it with the id of the packet it
     * actually builds.
     */
    public StageGetAllData(LorvevelMmiMgr mmi, List<Integer> commandList) {
        super(mmi);
        mRaceId = RaceIdPana.RACE_CUSTOMER_GET_ALL_DATA;
        // The same literal 91 is passed again by parseCurrentStatus when it reports status.
        mRaceRespType = 91;
        this.commandList = commandList;
    }

    /**
     * Payload layout is one count byte followed by two bytes per requested id. For example, a list
     * of 3 ids gives 1 + 3 * 2 = 7 bytes.
     */
    @Override
    public void genRacePackets() {
        RacePacket cmd;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the count byte covers
        // list sizes 0 to 255. An empty list yields a single zero byte.
        content.write(commandList.size());
        for (Integer item : commandList) {
            // Each id is written as its low 8 bits followed by a zero byte. For example, id 0x2A
            // becomes 2A 00, and any higher bits of the id are not sent.
            content.write(item);
            content.write(0);
        }
        byte[] payload = content.toByteArray();
        cmd = new RaceCmdGetAllData(payload);
        // The stage id is taken from the built packet so that it matches what is actually sent.
        mRaceId = cmd.getRaceId();

        // The queue holds the packet for sending. The map entry under TAG is how the response
        // handler finds this packet again. A second call adds another queued packet but replaces
        // the map entry.
        mCmdPacketQueue.offer(cmd);
        mCmdPacketMap.put(TAG, cmd);
    }

    /**
     * Status 0 marks the stored packet Success and decodes the entries. Any other status marks it
     * NotSend and reads nothing. Entries are delivered in reply order, and an entry is skipped
     * without a listener call when its data is too short for its parser.
     */
    @Override
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] racePacket, byte status, int raceType) {
        gLogger.d(TAG, "resp status: " + status);
        gLogger.d(TAG, "resp packet: " + Converter.byte2HexStr(racePacket));

        // May be null if genRacePackets never ran for this stage, so both status branches
        // null-check before setting the packet state.
        RacePacket cmd = mCmdPacketMap.get(TAG);
        if (status == 0) {
            if (cmd != null)
                cmd.setPacketStatusEnum(PacketStatusEnum.Success);

            // Offset 8 is where the first entry begins. Bytes 6 and 7 hold the reply's own status
            // and entry count. A reply shorter than 8 bytes stays marked Success but has nothing
            // decoded.
            int startCursor = 8;
            if (racePacket.length < startCursor) {
                gLogger.d(TAG, "resp packet too short");
                return;
            }
            // Read as a signed byte, so raw values 128 to 255 are logged as negative numbers. It
            // is only logged and does not gate parsing.
            int getStats = racePacket[6];
            gLogger.d(TAG, String.format(Locale.getDefault(), "getStats: %d", getStats));

            // Masked to 0 to 255 so that a count byte of 0xFF means 255 entries, not -1.
            int getCmdNum = racePacket[7] & 0xFF;
            gLogger.d(TAG, String.format(Locale.getDefault(), "getCmdNum: %d", getCmdNum));

            // Each entry: 2-byte race command (little-endian), 1-byte length, then the data
            for (int i = 0; i < getCmdNum; i++) {
                // Each entry needs at least its 3 header bytes. On a short packet the loop stops,
                // but entries already dispatched stay delivered. For example, with length 8 and a
                // count of 2, 8 + 3 > 8 breaks before any entry.
                if (startCursor + 3 > racePacket.length) {
                    gLogger.d(TAG, "resp packet truncated at entry: " + i);
                    break;
                }
                byte[] tmp = Arrays.copyOfRange(racePacket, startCursor, startCursor + 2);
                // bytesToU16 receives the second byte first, which matches the little-endian order
                // described above.
                int getRaceCmd = Converter.bytesToU16(tmp[1], tmp[0]);
                gLogger.d(TAG, String.format(Locale.getDefault(), "raceCmd: %d", getRaceCmd));

                // Masked so that lengths of 128 to 255 stay positive and the cursor arithmetic
                // below is not thrown off.
                int getLen = racePacket[startCursor + 2] & 0xFF;
                gLogger.d(TAG, String.format(Locale.getDefault(), "length: %d", getLen));

                // The cursor now points at the entry's data. For example, an entry at offset 8
                // with length 2 moves the cursor 8 → 11 here and 11 → 13 after its data.
                startCursor += 3;
                // A zero-length entry carries no data, calls no parser, and leaves the cursor on
                // the next entry's header.
                if (getLen > 0) {
                    // Stops if the declared length runs past the packet end, so no parser ever
                    // gets fewer bytes than the entry claims.
                    if (startCursor + getLen > racePacket.length) {
                        gLogger.d(TAG, "resp packet truncated at entry: " + i);
                        break;
                    }
                    // The data is copied into its own array so that every parser can read from
                    // index 0, with tmp[0] as that entry's own status byte.
                    tmp = Arrays.copyOfRange(racePacket, startCursor, startCursor + getLen);
                    switch (getRaceCmd) {
                        case RaceIdPana.RACE_CUSTOMER_GET_STATUS:
                            parseCurrentStatus(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_COLOR:
                            parseDeviceColor(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_CRADLE_VERSION:
                            parseCradleVersion(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_AUTO_PWROFF:
                            parseAutoPowerOff(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_ASSISTANT:
                            parseAssistant(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_A2DP_OPTION:
                            parseA2dpOption(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_CODEC_INFO:
                            parseCodecInfo(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_LED_FLASH:
                            parseLedMode(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_JUSTMYVOICE:
                            parseJustMyVoice(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_MUSICVIDEO_BUFFER:
                            parseMusicVideoBuffer(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_MULTI_POINT:
                            parseMultiPoint(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL:
                            parseOutsideCtrl(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_TOGGLE:
                            parseOutsideToggle(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_KEY_ENABLE:
                            parseKeyEnable(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_WEARING_DETECTION3:
                            parseWearingDetection(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_SWITCH_WHILE_PLAYING:
                            parseSwitchWhilePlay(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_AMBIENT_MODE:
                            parseAmbientMode(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_RINGTONE_WHILE_TALKING:
                            parseRingtoneWhileTalk(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_CRADLE_BATTERY:
                            parseCradleBattery(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANG:
                            parseVoiceTrigger(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO:
                            parseSpatialAudio(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_LE_AUDIO:
                            parseLEAudioSetting(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_NOISE_REDUCTION:
                            parseNoiseReduction(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_NOISE_CANCELING_ADJUST:
                            parseNoiseCancelingAdjust(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_VP_SETTINGS2:
                            parseVpSettings2(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_VOLUME_BALANCE:
                            parseVolumeBalance(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_LEAKAGE_PREVENTION:
                            parseLeakagePrevention(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_ADAPTIVE_ANC:
                            parseAdaptiveAnc(tmp);
                            break;
                        case RaceIdPana.RACE_CUSTOMER_GET_NC_BUTTON_COUNT:
                            parseNcButtonCount(tmp);
                            break;
                        // Unknown ids are only logged. Their data is still skipped by the cursor
                        // step below, so the entries after them keep their alignment.
                        default:
                            gLogger.d(TAG, "GetAllData not applicable raceCmd.");
                            break;
                    }
                    // Runs for both known and unknown ids, which keeps the cursor on the next
                    // header.
                    startCursor += getLen;
                }
            }
            gLogger.d(TAG, "");
        } else {
            if (cmd != null)
                cmd.setPacketStatusEnum(PacketStatusEnum.NotSend);
        }
    }

    /**
     * Expects the status byte, then mode and minutes. Values are signed Java bytes, so a raw
     * minutes value of 200 reaches the listener as -56.
     */
    private void parseAutoPowerOff(byte[] tmp) {
        gLogger.d(TAG, "parseAutoPowerOff: packet :[" + Converter.byte2HexStr(tmp) + "]");
        // Like the other guarded parsers, a too-short entry is logged by hasMinLength and dropped
        // without notifying.
        if (!hasMinLength(tmp, 3))
            return;
        byte status = tmp[0];
        byte mode = tmp[1];
        byte minutes = tmp[2];

        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, mode: %d, minutes: %d", status, mode, minutes));

        // A nonzero per-entry status is logged only. This is independent of the overall reply
        // status.
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetAutoPowerOff(mode, minutes);
    }

    /**
     * Two-byte entry with the status byte followed by one value. Most of the parsers below follow
     * this same status-then-value pattern.
     */
    private void parseAssistant(byte[] tmp) {
        gLogger.d(TAG, "parseAssistant: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte assistant = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, assistant: %d", status, assistant));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetAssistant(assistant);
    }

    /**
     * Four bytes: status, mode, noise-cancel level and ambient level, forwarded in that order.
     */
    private void parseOutsideCtrl(byte[] tmp) {
        gLogger.d(TAG, "parseOutsideCtrl: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 4))
            return;
        byte status = tmp[0];
        byte mode = tmp[1];
        byte noiseCancelLevel = tmp[2];
        byte ambientLevel = tmp[3];

        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, mode: %d, noiseCancelLevel: %d, ambientLevel: %d", status, mode, noiseCancelLevel, ambientLevel));

        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetOutsideCtrl(mode, noiseCancelLevel, ambientLevel);
    }

    /**
     * The single value after the status byte is forwarded as the codec.
     */
    private void parseA2dpOption(byte[] tmp) {
        gLogger.d(TAG, "parseA2dpOption: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte codec = tmp[1];

        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, codec: %d", status, codec));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetA2dpOption(codec);
    }

    /**
     * Needs 9 bytes. Bytes 4 to 6 are copied into a new 3-byte bitrate array, byte 7 is never
     * read, and byte 8 is the VBR flag.
     */
    private void parseCodecInfo(byte[] tmp) {
        gLogger.d(TAG, "parseCodecInfo: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 9))
            return;
        byte status = tmp[0];
        byte audioCodec = tmp[1];
        byte samplingFrequency = tmp[2];
        byte channelMode = tmp[3];
        byte[] bitrate = new byte[3];
        bitrate[0] = tmp[4];
        bitrate[1] = tmp[5];
        bitrate[2] = tmp[6];
        byte vbrFlg = tmp[8];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, audioCodec: %d, samplingFrequency: %d, channelMode: %d, bitrate: %d %d %d, vbrFlg: %d",
                status, audioCodec, samplingFrequency, channelMode, bitrate[0], bitrate[1], bitrate[2], vbrFlg));
        // Unlike the other parsers, this call is not gated on the entry status, so the listener
        // hears codec info even when tmp[0] is nonzero.
        gLorvevelMmiListenerMgr.notifyCodecInfo(audioCodec, samplingFrequency, channelMode, bitrate, vbrFlg);
    }

    /**
     * Same status-then-value layout, with the value forwarded as the LED flash setting.
     */
    private void parseLedMode(byte[] tmp) {
        gLogger.d(TAG, "parseLedMode: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte ledFlash = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, ledFlash: %d", status, ledFlash));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetLedFlash(ledFlash);
    }

    private void parseOutsideToggle(byte[] tmp) {
        gLogger.d(TAG, "parseOutsideToggle: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte outsideToggle = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, outsideToggle: %d", status, outsideToggle));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetOutsideToggle(outsideToggle);
    }

    private void parseKeyEnable(byte[] tmp) {
        gLogger.d(TAG, "parseKeyEnable: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte keyEnable = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, keyEnable: %d", status, keyEnable));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetKeyEnable(keyEnable);
    }

    /**
     * Three bytes. The two values after the status byte are forwarded together in a single call.
     */
    private void parseAmbientMode(byte[] tmp) {
        gLogger.d(TAG, "parseAmbientMode: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 3))
            return;
        byte status = tmp[0];
        byte ambientMode = tmp[1];
        byte ambientForMusicMode = tmp[2];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, Ambient mode: %d, Ambient for music mode: %d", status, ambientMode, ambientForMusicMode));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetAmbientMode(ambientMode, ambientForMusicMode);
    }

    /**
     * Five bytes. The fifth byte (anc) is forwarded to the listener but is left out of the log
     * line.
     */
    private void parseWearingDetection(byte[] tmp) {
        gLogger.d(TAG, "parseWearingDetection: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 5))
            return;
        byte status = tmp[0];
        byte wearingDetection = tmp[1];
        byte musicModeWhenNotWearing = tmp[2];
        byte touchSensorWhenNotWearing = tmp[3];
        byte anc = tmp[4];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, Wearing Detection: %d, Music mode when not wearing: %d, Touch sensor when not wearing: %d",
                status, wearingDetection, musicModeWhenNotWearing, touchSensorWhenNotWearing));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetWearingDetection3(wearingDetection, musicModeWhenNotWearing, touchSensorWhenNotWearing, anc);
    }

    /**
     * The value after the status byte is forwarded through notifyGetVTriggerLang.
     */
    private void parseVoiceTrigger(byte[] tmp) {
        gLogger.d(TAG, "parseVoiceTrigger: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte voiceTrigger = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, voiceTrigger: %d", status, voiceTrigger));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetVTriggerLang(voiceTrigger);
    }

    private void parseJustMyVoice(byte[] tmp) {
        gLogger.d(TAG, "parseJustMyVoice: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte justMyVoice = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, justMyVoice: %d", status, justMyVoice));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetJustMyVoice(justMyVoice);
    }

    private void parseMultiPoint(byte[] tmp) {
        gLogger.d(TAG, "parseMultiPoint: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte multiPoint = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, multiPoint: %d", status, multiPoint));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetMultiPoint(multiPoint);
    }

    private void parseNoiseReduction(byte[] tmp) {
        gLogger.d(TAG, "parseNoiseReduction: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte noiseReduction = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, noiseReduction: %d", status, noiseReduction));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetNoiseReduction(noiseReduction);
    }

    private void parseNoiseCancelingAdjust(byte[] tmp) {
        gLogger.d(TAG, "parseNoiseCancelingAdjust: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte noiseCancelingAdjust = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, noiseCancelingAdjust: %d", status, noiseCancelingAdjust));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetNoiseCancelingAdjust(noiseCancelingAdjust);
    }

    /**
     * Two-byte entry. The value is forwarded unchanged as a signed byte.
     */
    private void parseMusicVideoBuffer(byte[] tmp) {
        gLogger.d(TAG, "parseMusicVideoBuffer: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte musicVideoBuffer = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, musicVideoBuffer: %d", status, musicVideoBuffer));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetMusicVideoBuffer(musicVideoBuffer);
    }

    /**
     * Two-byte entry, reported through notifyGetCradleBattery when the status byte is 0.
     */
    private void parseCradleBattery(byte[] tmp) {
        gLogger.d(TAG, "parseCradleBattery: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte cradleBattery = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, cradleBattery: %d", status, cradleBattery));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetCradleBattery(cradleBattery);
    }

    /**
     * Two-byte entry, reported through notifyGetSwitchWhilePlaying.
     */
    private void parseSwitchWhilePlay(byte[] tmp) {
        gLogger.d(TAG, "parseSwitchWhilePlay: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte switchWhilePlay = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, switchWhilePlay: %d", status, switchWhilePlay));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetSwitchWhilePlaying(switchWhilePlay);
    }

    /**
     * Two-byte entry, reported through notifyGetRingtoneWhileTalking.
     */
    private void parseRingtoneWhileTalk(byte[] tmp) {
        gLogger.d(TAG, "parseRingtoneWhileTalk: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte ringtoneWhileTalk = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, ringtoneWhileTalk: %d", status, ringtoneWhileTalk));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetRingtoneWhileTalking(ringtoneWhileTalk);
    }

    /**
     * Two-byte entry. The %s in the log prints the byte's numeric value as text.
     */
    private void parseDeviceColor(byte[] tmp) {
        gLogger.d(TAG, "parseDeviceColor: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte deviceColor = tmp[1];

        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, deviceColor: %s", status, deviceColor));

        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetColor(deviceColor);
    }

    /**
     * Has no hasMinLength check. The caller only dispatches entries with a length above 0, so
     * tmp[0] exists and verLen is 0 or more. For example, a 6-byte entry yields a 5-byte version
     * taken from indexes 1 to 5.
     */
    private void parseCradleVersion(byte[] tmp) {
        byte status = tmp[0];
        int verLen = tmp.length - 1;
        gLogger.d(TAG, "parseCradleVersion: packet :[" + Converter.byte2HexStr(tmp) + "] verLen:" + verLen);

        byte[] bytes = new byte[verLen];
        System.arraycopy(tmp, 1, bytes, 0, bytes.length);
        String version = Converter.hexToAsciiString(bytes);
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, strVersion: %s", status, version));

        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetCradleVersion(version);
    }

    /**
     * Three bytes. The status is passed on as well, and it is always 0 at that point because of
     * the gate.
     */
    private void parseSpatialAudio(byte[] tmp) {
        gLogger.d(TAG, "parseSpatialAudio: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 3))
            return;
        byte status = tmp[0];
        byte spatialAudio = tmp[1];
        byte spatialAudio1 = tmp[2];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, spatialAudio: %d, spatialAudio: %d",
                status, spatialAudio, spatialAudio1));

        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetSpatialAudio(status, spatialAudio, spatialAudio1);
    }

    /**
     * The second byte, held in spatialAudio, is forwarded through notifyGetAdaptiveANC together
     * with the status, which is 0 whenever the call is reached.
     */
    private void parseAdaptiveAnc(byte[] tmp) {
        gLogger.d(TAG, "parseAdaptiveAnc: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte spatialAudio = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, spatialAudio: %d",
                status, spatialAudio));

        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetAdaptiveANC(status, spatialAudio);
    }

    private void parseLEAudioSetting(byte[] tmp) {
        gLogger.d(TAG, "parseLEAudioSetting: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte leAudio = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, leAudio: %d", status, leAudio));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetLeAudioSetting(leAudio);
    }

    /**
     * Passes the status (0 here), the same literal 91 the constructor stores in mRaceRespType, and
     * the current-status byte.
     */
    private void parseCurrentStatus(byte[] tmp) {
        gLogger.d(TAG, "parseCurrentStatus: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte currentStatus = tmp[1];

        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, currentStatus: %d", status, currentStatus));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetStatus(status, 91, currentStatus);
    }

    /**
     * Five bytes: status followed by four voice-prompt values, forwarded in order.
     */
    private void parseVpSettings2(byte[] tmp) {
        gLogger.d(TAG, "parseVpSettings2: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 5))
            return;
        byte status = tmp[0];
        byte vpBatteryLow = tmp[1];
        byte vpSetting1 = tmp[2];
        byte vpSetting2 = tmp[3];
        byte vpSetting3 = tmp[4];

        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, vpBatteryLow: %d, vpSetting1: %d, vpSetting2: %d, vpSetting3: %d", status, vpBatteryLow, vpSetting1, vpSetting2, vpSetting3));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetVpSettings2(vpBatteryLow, vpSetting1, vpSetting2, vpSetting3);
    }

    /**
     * Two-byte entry. The value is forwarded as the volume balance through notifyGetVolumeBalance.
     */
    private void parseVolumeBalance(byte[] tmp) {
        gLogger.d(TAG, "parseVolumeBalance: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte volume = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, volume: %d", status, volume));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetVolumeBalance(volume);
    }

    private void parseLeakagePrevention(byte[] tmp) {
        gLogger.d(TAG, "parseLeakagePrevention: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 2))
            return;
        byte status = tmp[0];
        byte leakagePrevention = tmp[1];
        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, leakagePrevention: %d", status, leakagePrevention));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetLeakagePrevention(leakagePrevention);
    }

    /**
     * Five bytes: status, then two 16-bit counts, each taken from two bytes in low-then-high
     * order.
     */
    private void parseNcButtonCount(byte[] tmp) {
        gLogger.d(TAG, "parseNcButtonCount: packet :[" + Converter.byte2HexStr(tmp) + "]");
        if (!hasMinLength(tmp, 5))
            return;
        byte status = tmp[0];
        // Both counts are little-endian unsigned 16-bit values
        int countNcButton = (((tmp[2] & 0xFF) << 8) | (tmp[1] & 0xFF));
        int countNcButtonLongPress = (((tmp[4] & 0xFF) << 8) | (tmp[3] & 0xFF));

        gLogger.d(TAG, String.format(Locale.getDefault(), "status: %d, parseNcButtonCount: %d, countNcButtonLongPress: %d", status, countNcButton, countNcButtonLongPress));
        if (status == 0)
            gLorvevelMmiListenerMgr.notifyGetNcButtonCount(countNcButton, countNcButtonLongPress);
    }

    /**
     * Shared length guard for the parsers. It logs the actual and the expected size and returns
     * false when the entry is shorter than minLen. Entries longer than minLen pass, and their
     * extra bytes are ignored by the callers.
     */
    private boolean hasMinLength(byte[] tmp, int minLen) {
        if (tmp.length < minLen) {
            gLogger.d(TAG, "entry too short: " + tmp.length + ", expected: " + minLen);
            return false;
        }
        return true;
    }
}
