package com.lorvevel.android.lib.mmi;

import com.lorvevel.android.lib.util.Keymap;

import java.util.List;

/**
 * Stand-in for the vendor SDK's client callback of the MMI manager (older layout), written from
 * its implementation in this app. LorvevelMmiMgr calls these from the link's reader thread.
 */
public interface OnLorvevelMmiClientAppListener {
    void OnGetModelId(byte[] modelId);

    void OnGetColor(byte color);

    void OnSetColor(byte status);

    void OnGetLang(byte lang);

    void OnSetLang(byte status);

    void notifyQueryVpLanguage(List<String> list);

    void notifyGetVpIndex(byte byte0);

    void notifySetVpIndex(boolean b);

    void OnGetAutoPowerOff(byte mode, byte timer);

    void OnSetAutoPowerOff(byte status);

    void OnGetAmbientMode(byte ambientModeSetting, byte ambientModeFormusicActive);

    void OnSetAmbientMode(byte status);

    void OnGetAssistant(byte assistant);

    void OnSetAssistant(byte status);

    void OnGetOutsideCtrl(byte first, byte second, byte third);

    void OnSetOutsideCtrl(byte status);

    void notifyAncStatus(byte ancStatus);

    void OnGetA2DPOption(byte option);

    void OnSetA2DPOption(byte status);

    void OnFindMeAlarm(byte status);

    void notifyGetKeyMapNv(byte keyNumber, byte[] keyMapInformation);

    void notifySetKeyMapNv(byte keyNumber, boolean result);

    void notifyGetVaIndex(byte keyNumber, byte rxVaIndex);

    void notifySetVaIndex(byte keyNumber, boolean result);

    void notifyReloadNv(byte keyNumber, boolean result);

    void onAudioPathChanged(byte dlValue);

    void notifyGetPassThruGain(short moduleType);

    void notifySetPassThruGain(short eq);

    void notifySetAudioPath(byte result);

    void notifyAgentIsRight(boolean right);

    void notifyPartnerIsExisting(boolean partnerExist);

    void OnBattery(byte idx, byte level);

    void OnPassThrough(byte status);

    void OnFixOutsideCtrl(byte mode);

    void OnGetLedFlash(byte status);

    void OnSetLedFlash(byte status);

    void OnGetOutsideToggle(byte outsideToggle);

    void OnSetOutsideToggle(byte status);

    void OnGetKeyEnable(byte keyEnable);

    void OnSetKeyEnable(byte status);

    void OnGetWearingDetection(byte wearingSensor, byte wearingDetectionForMusicAcctive, byte wearingDetectionForTouchSensor);

    void OnSetWearingDetection(byte status);

    void OnGetKeymap(byte status, int raceType, byte leftOrRight, byte keyNumber, Keymap musicFeatures, Keymap incomingCall, Keymap talking);

    void OnSetKeymap(byte status, int raceType, byte keyNumber);

    void OnInitKeymap(byte status, int raceType, byte keyNumber);

    void OnGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString);

    void OnGetVTriggerLang(byte status);

    void OnSetVTriggerLang(byte status);

    void OnGetVTriggerLangRev(byte status, int raceType, byte leftOrRight, byte language, String versionString);

    void OnRespSuccess(String modelId);

    void OnAncTurnOn(byte mode);

    void OnAncTurnOff(byte mode);

    void OnCodecInfo(byte codecType, byte samplingRate, byte mode, byte[] bitrate, byte voiceStauts);

    void OnGameModeStateChanged(boolean gameModeState);

    void notifyGameModeState(byte gameMode);

    void OnFindMeState(byte status);
}
