/*
 * Stage flow hinges on mCurrentStage, which only the synchronized methods change. queue adds a
 * stage and starts it when nothing is running. A matching reply stops the link's response timer,
 * lets the stage parse the payload, reports OnRespSuccess with the stage's simple name when the
 * stage marks success, then starts the next stage; a timeout logs the stage name and moves on with
 * no success report. renewStageQueue drops the waiting stages but leaves the running one in place.
 * Listeners are kept per app name, so registering a name again replaces the earlier listener, and
 * each notify method passes one result to all of them. In the partner list, pairs are read from
 * offset 6 and the first with type byte 0x05 becomes the peer Dst; if none matches, null is stored
 * and listeners hear that no partner exists.
 */
package com.lorvevel.android.lib.mmi;

import com.lorvevel.android.lib.SendCmd.stage.StageFixOutsideCtrl;
import com.lorvevel.android.lib.SendCmd.stage.StageGetA2DPCodecOption;
import com.lorvevel.android.lib.SendCmd.stage.StageGetAmbientMode;
import com.lorvevel.android.lib.SendCmd.stage.StageGetAssistant;
import com.lorvevel.android.lib.SendCmd.stage.StageGetAutoPowerOff;
import com.lorvevel.android.lib.SendCmd.stage.StageGetCodecInfo;
import com.lorvevel.android.lib.SendCmd.stage.StageGetColor;
import com.lorvevel.android.lib.SendCmd.stage.StageGetKeyEnable;
import com.lorvevel.android.lib.SendCmd.stage.StageGetKeymap;
import com.lorvevel.android.lib.SendCmd.stage.StageGetLang;
import com.lorvevel.android.lib.SendCmd.stage.StageGetLedFlash;
import com.lorvevel.android.lib.SendCmd.stage.StageGetModelId;
import com.lorvevel.android.lib.SendCmd.stage.StageGetOutsideCtrl;
import com.lorvevel.android.lib.SendCmd.stage.StageGetOutsideToggle;
import com.lorvevel.android.lib.SendCmd.stage.StageGetWearingDetection;
import com.lorvevel.android.lib.SendCmd.stage.StageInitKeymap;
import com.lorvevel.android.lib.SendCmd.stage.StageSetA2DPCodecOption;
import com.lorvevel.android.lib.SendCmd.stage.StageSetAmbientMode;
import com.lorvevel.android.lib.SendCmd.stage.StageSetAssistant;
import com.lorvevel.android.lib.SendCmd.stage.StageSetAutoPowerOff;
import com.lorvevel.android.lib.SendCmd.stage.StageSetColor;
import com.lorvevel.android.lib.SendCmd.stage.StageSetKeyEnable;
import com.lorvevel.android.lib.SendCmd.stage.StageSetKeymap;
import com.lorvevel.android.lib.SendCmd.stage.StageSetLang;
import com.lorvevel.android.lib.SendCmd.stage.StageSetLedFlash;
import com.lorvevel.android.lib.SendCmd.stage.StageSetOutsideCtrl;
import com.lorvevel.android.lib.SendCmd.stage.StageSetOutsideToggle;
import com.lorvevel.android.lib.SendCmd.stage.StageSetVTriggerLang;
import com.lorvevel.android.lib.SendCmd.stage.StageSetWearingDetection;
import com.lorvevel.android.lib.fota.stage.for153xMCE.Dst;
import com.lorvevel.android.lib.mmi.stage.ILorvevelMmiStage;
import com.lorvevel.android.lib.mmi.stage.MmiStageAncOff;
import com.lorvevel.android.lib.mmi.stage.MmiStageAncOn;
import com.lorvevel.android.lib.mmi.stage.MmiStageCheckAgentChannel;
import com.lorvevel.android.lib.mmi.stage.MmiStageFindMe;
import com.lorvevel.android.lib.mmi.stage.MmiStageGetAncStatus;
import com.lorvevel.android.lib.mmi.stage.MmiStageGetAvaDst;
import com.lorvevel.android.lib.mmi.stage.MmiStageGetVpIndex;
import com.lorvevel.android.lib.mmi.stage.MmiStageQueryFindMeState;
import com.lorvevel.android.lib.mmi.stage.MmiStageQueryVPLanguage;
import com.lorvevel.android.lib.mmi.stage.MmiStageRoleSwitch;
import com.lorvevel.android.lib.mmi.stage.MmiStageSetVpIndex;
import com.lorvevel.android.lib.mmi.stage.MmiStageTwsGetBattery;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.PacketParser.OnLorvevelRespTimeoutListener;
import com.lorvevel.android.lib.transport.PacketParser.OnRacePacketListener;
import com.lorvevel.android.lib.util.Converter;
import com.lorvevel.android.lib.util.Keymap;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the vendor SDK's MMI command manager (older layout), written from its callers in
 * this app. Each command becomes a stage in a queue; one stage runs at a time: it sends its RACE
 * command over the LorvevelLink and, when the reply it expects arrives, parses it and calls the
 * client listeners, then the next stage starts. A reply that does not come within the link's
 * response time drops the stage. Frames no stage waits for are indications: the partner list
 * (0x0D00) and the battery report (0x0CD6, type 0x5D: [7] agent 0 / partner 1, [8] percent).
 */
public class LorvevelMmiMgr {
    private static final String TAG = "LorvevelMmiMgr";

    protected LorvevelLink mLorvevelLink;

    private final ConcurrentHashMap<String, OnLorvevelMmiClientAppListener> mAppLayerListeners = new ConcurrentHashMap<>();
    private final Queue<ILorvevelMmiStage> mStagesQueue = new ConcurrentLinkedQueue<>();
    private ILorvevelMmiStage mCurrentStage;
    private Dst mAwsPeerDst;

    private final OnRacePacketListener mOnRacePacketListener = new OnRacePacketListener() {
        @Override
        public void handleRespOrInd(int raceId, byte[] racePayload, int type) {
            onPacket(raceId, racePayload, type);
        }
    };

    private final OnLorvevelRespTimeoutListener mRespTimeoutListener = new OnLorvevelRespTimeoutListener() {
        @Override
        public void OnRespTimeout() {
            onRespTimeout();
        }
    };

    public LorvevelMmiMgr(LorvevelLink lorvevelLink) {
        mLorvevelLink = lorvevelLink;
        mLorvevelLink.registerOnRacePacketListener(TAG, mOnRacePacketListener);
        mLorvevelLink.registerOnRespTimeoutListener(TAG, mRespTimeoutListener);
    }

    public LorvevelLink getLorvevelLink() {
        return mLorvevelLink;
    }

    public void registerMmiClientAppListener(String appName, OnLorvevelMmiClientAppListener listener) {
        mAppLayerListeners.put(appName, listener);
    }

    public void startRespTimer() {
        mLorvevelLink.startRespTimer();
    }

    //region stage queue
    public void startPollStagetQueue() {
        pollIfIdle();
    }

    public synchronized void renewStageQueue() {
        mStagesQueue.clear();
    }

    private synchronized void pollIfIdle() {
        if (mCurrentStage == null) {
            startNextStage();
        }
    }

    private void startNextStage() {
        mCurrentStage = mStagesQueue.poll();
        if (mCurrentStage != null) {
            mCurrentStage.start();
        }
    }

    private void queue(ILorvevelMmiStage stage) {
        mStagesQueue.offer(stage);
        pollIfIdle();
    }

    private synchronized void onPacket(int raceId, byte[] packet, int type) {
        if (mCurrentStage != null && mCurrentStage.isExpectedResp(raceId, type, packet)) {
            mLorvevelLink.stopRespTimer();
            mCurrentStage.handleResp(raceId, packet, type);
            if (mCurrentStage.isRespStatusSuccess()) {
                notifyAppListenersSuccess(mCurrentStage.getSimpleName());
            }
            startNextStage();
            return;
        }
        if (raceId == 0x0D00 && type == 0x5D) {
            Dst awsPeerDst = null;
            for (int i = 6; i < packet.length - 1; i += 2) {
                if (packet[i] == (byte) 0x05) {
                    awsPeerDst = new Dst();
                    awsPeerDst.Type = packet[i];
                    awsPeerDst.Id = packet[i + 1];
                    break;
                }
            }
            setAwsPeerDst(awsPeerDst);
        } else if (raceId == 0x0CD6 && type == 0x5D && packet.length > 8) {
            notifyBattery(packet[7], packet[8]);
        }
    }

    private synchronized void onRespTimeout() {
        if (mCurrentStage != null) {
            mLorvevelLink.logToFile(TAG, "no response: " + mCurrentStage.getSimpleName());
            startNextStage();
        }
    }
    //endregion

    //region commands
    public void getModelId() {
        queue(new StageGetModelId(this));
    }

    public void getColor() {
        queue(new StageGetColor(this));
    }

    public void setColor(byte color) {
        queue(new StageSetColor(this, color));
    }

    public void getLang() {
        queue(new StageGetLang(this));
    }

    public void setLang(byte lang) {
        queue(new StageSetLang(this, lang));
    }

    public void getAutoPwrOff() {
        queue(new StageGetAutoPowerOff(this));
    }

    public void setAutoPwrOff(byte mode, byte minutes) {
        queue(new StageSetAutoPowerOff(this, mode, minutes));
    }

    public void getAmbientMode() {
        queue(new StageGetAmbientMode(this));
    }

    public void setAmbientMode(byte ambientMode, byte musicMode) {
        queue(new StageSetAmbientMode(this, ambientMode, musicMode));
    }

    public void getWearingDetection() {
        queue(new StageGetWearingDetection(this));
    }

    public void setWearingDetectionSetting(byte wearingDetection, byte musicMode, byte touchSensor) {
        queue(new StageSetWearingDetection(this, wearingDetection, musicMode, touchSensor));
    }

    public void getAssistant() {
        queue(new StageGetAssistant(this));
    }

    public void setAssistant(byte assistant) {
        queue(new StageSetAssistant(this, assistant));
    }

    public void getOutsideCtrl() {
        queue(new StageGetOutsideCtrl(this));
    }

    public void setOutsideCtrl(byte mode, byte noiseCancelLevel, byte ambientLevel) {
        queue(new StageSetOutsideCtrl(this, mode, noiseCancelLevel, ambientLevel));
    }

    public void fixOutsideCtrl() {
        queue(new StageFixOutsideCtrl(this));
    }

    public void getA2DP() {
        queue(new StageGetA2DPCodecOption(this));
    }

    public void setA2DP(byte codec) {
        queue(new StageSetA2DPCodecOption(this, codec));
    }

    public void getCodecInfo() {
        queue(new StageGetCodecInfo(this));
    }

    public void getLedFlash() {
        queue(new StageGetLedFlash(this));
    }

    public void setLedFlash(byte ledFlash) {
        queue(new StageSetLedFlash(this, ledFlash));
    }

    public void getOutsideToggle() {
        queue(new StageGetOutsideToggle(this));
    }

    public void setOutsideToggle(byte toggle) {
        queue(new StageSetOutsideToggle(this, toggle));
    }

    public void getKeyEnable() {
        queue(new StageGetKeyEnable(this));
    }

    public void setKeyEnable(byte enable) {
        queue(new StageSetKeyEnable(this, enable));
    }

    public void getKeymap(byte leftOrRight) {
        queue(new StageGetKeymap(this, leftOrRight));
    }

    public void setKeymap(byte leftOrRight, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
        queue(new StageSetKeymap(this, leftOrRight, musicFeatures, incomingCall, talking));
    }

    public void initKeymap(byte leftOrRight) {
        queue(new StageInitKeymap(this, leftOrRight));
    }

    public void setVTriggerLang(byte vtrigger, byte reset) {
        queue(new StageSetVTriggerLang(this, vtrigger, reset));
    }

    public void checkAgentChannel() {
        queue(new MmiStageCheckAgentChannel(this));
    }

    public void getBattery(byte battInfoSide) {
        queue(new MmiStageTwsGetBattery(this, battInfoSide));
    }

    public void findMe(byte ledBlink, byte ring, byte target) {
        queue(new MmiStageFindMe(this, ledBlink, ring, target));
    }

    public void queryFindMeState() {
        queue(new MmiStageQueryFindMeState(this));
    }

    public void checkPartnerExistence() {
        queue(new MmiStageGetAvaDst(this));
    }

    public void doRoleSwitch() {
        queue(new MmiStageRoleSwitch(this));
    }

    public void queryVpLanguage() {
        queue(new MmiStageQueryVPLanguage(this));
    }

    public void getVpIndex() {
        queue(new MmiStageGetVpIndex(this));
    }

    public void setVpIndex(byte index) {
        queue(new MmiStageSetVpIndex(this, index));
    }

    public void turnAncOn(byte ancModeOrCusNum) {
        queue(new MmiStageAncOn(this, ancModeOrCusNum));
    }

    public void getAncStatus() {
        queue(new MmiStageGetAncStatus(this));
    }

    public void turnAncOff() {
        queue(new MmiStageAncOff(this));
    }
    //endregion

    //region TWS state
    public void setAgentIsRight(boolean isAgentRight) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyAgentIsRight(isAgentRight);
    }

    public Dst getAwsPeerDst() {
        return mAwsPeerDst;
    }

    /**
     * Null means no partner earbud.
     */
    public void setAwsPeerDst(Dst awsPeerDst) {
        mAwsPeerDst = awsPeerDst;
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyPartnerIsExisting(awsPeerDst != null);
    }
    //endregion

    //region notifications to the client listeners
    private void notifyAppListenersSuccess(String stageName) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnRespSuccess(stageName);
    }

    public void notifyGetModelId(byte[] modelId) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetModelId(modelId);
    }

    public void notifyGetColor(byte color) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetColor(color);
    }

    public void notifySetColor(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetColor(status);
    }

    public void notifyGetLang(byte lang) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetLang(lang);
    }

    public void notifySetLang(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetLang(status);
    }

    public void notifyGetAutoPowerOff(byte mode, byte minutes) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetAutoPowerOff(mode, minutes);
    }

    public void notifySetAutoPowerOff(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetAutoPowerOff(status);
    }

    public void notifyGetAmbientMode(byte ambientMode, byte ambientModeForMusic) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetAmbientMode(ambientMode, ambientModeForMusic);
    }

    public void notifySetAmbientMode(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetAmbientMode(status);
    }

    public void notifyGetAssistant(byte assistant) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetAssistant(assistant);
    }

    public void notifySetAssistant(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetAssistant(status);
    }

    public void notifyGetOutsideCtrl(byte mode, byte noiseCancelLevel, byte ambientLevel) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetOutsideCtrl(mode, noiseCancelLevel, ambientLevel);
    }

    public void notifySetOusideCtrl(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetOutsideCtrl(status);
    }

    public void notifyOnFixOutsideCtrl(byte mode) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnFixOutsideCtrl(mode);
    }

    public void notifyGetA2dpOption(byte option) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetA2DPOption(option);
    }

    public void notifySetA2dpOption(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetA2DPOption(status);
    }

    public void notifyCodecInfo(byte codecType, byte sampleRate, byte mode, byte[] bitrate, byte voiceStatus) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnCodecInfo(codecType, sampleRate, mode, bitrate, voiceStatus);
    }

    public void notifyGetLedFlash(byte ledFlash) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetLedFlash(ledFlash);
    }

    public void notifySetLedFlash(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetLedFlash(status);
    }

    public void notifyGetOutsideToggle(byte outsideToggle) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetOutsideToggle(outsideToggle);
    }

    public void notifySetOutsideToggle(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetOutsideToggle(status);
    }

    public void notifyGetKeyEnable(byte keyEnable) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetKeyEnable(keyEnable);
    }

    public void notifySetKeyEnable(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetKeyEnable(status);
    }

    public void notifyGetWearingDetection(byte wearingSensor, byte musicMode, byte touchSensor) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetWearingDetection(wearingSensor, musicMode, touchSensor);
    }

    public void notifySetWearingDetection(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetWearingDetection(status);
    }

    public void notifyGetKeymap(byte status, int raceType, byte leftOrRight, byte keyNumber, Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetKeymap(status, raceType, leftOrRight, keyNumber, musicFeatures, incomingCall, talking);
    }

    public void notifySetKeymap(byte status, int raceType, byte keyNumber) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetKeymap(status, raceType, keyNumber);
    }

    public void notifyInitKeymap(byte status, int raceType, byte keyNumber) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnInitKeymap(status, raceType, keyNumber);
    }

    public void notifyGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetLangRev(status, raceType, leftOrRight, language, versionString);
    }

    public void notifyGetVTriggerLang(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetVTriggerLang(status);
    }

    public void notifySetVTriggerLang(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnSetVTriggerLang(status);
    }

    public void notifyGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnGetVTriggerLangRev(status, raceType, leftOrRight, language, versionString);
    }

    public void notifyOnFindMeAlarm(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnFindMeAlarm(status);
    }

    public void notifyFindMeState(byte findMeState) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnFindMeState(findMeState);
    }

    public void notifyBattery(byte agentOrPartner, byte level) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnBattery(agentOrPartner, level);
    }

    public void notifyAncStatus(byte ancStatus) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyAncStatus(ancStatus);
    }

    public void notifyAncTurnOn(byte ancModeOrCusNum) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnAncTurnOn(ancModeOrCusNum);
    }

    public void notifyAncTurnOff(byte prevAncMode) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnAncTurnOff(prevAncMode);
    }

    public void notifyPassThrough(byte ambientMode) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.OnPassThrough(ambientMode);
    }

    /**
     * Each language id is two bytes, low byte first; listeners get them as hex text, high byte
     * first (e.g. "0411").
     */
    public void notifyQueryVpLanguage(byte[] langNum) {
        List<String> languageList = new ArrayList<>();
        for (int i = 0; i + 1 < langNum.length; i += 2) {
            languageList.add(Converter.byte2HexStrWithoutSeperator(new byte[]{langNum[i + 1], langNum[i]}));
        }
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyQueryVpLanguage(languageList);
    }

    public void notifyQueryVpIndex(byte currentVpIndex) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyGetVpIndex(currentVpIndex);
    }

    public void notifySetVpIndex(byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifySetVpIndex(status == 0);
    }

    public void notifyGetKeyMapNv(byte isPeer, byte[] keyMapInformation) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyGetKeyMapNv(isPeer, keyMapInformation);
    }

    public void notifySetKeyMapNv(byte isPeer, byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifySetKeyMapNv(isPeer, status == 0);
    }

    public void notifyGetVaIndex(byte isPeer, byte index) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyGetVaIndex(isPeer, index);
    }

    public void notifySetVaIndex(byte isPeer, byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifySetVaIndex(isPeer, status == 0);
    }

    public void notifyReloadNv(byte isPeer, byte status) {
        for (OnLorvevelMmiClientAppListener l : mAppLayerListeners.values()) l.notifyReloadNv(isPeer, status == 0);
    }
    //endregion
}
