package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.peq.LorvevelPeqMgr;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

/**
 * Lorvevel-backed DeviceMmi. Most interface methods here do nothing and return null, false or 0, so
 * callers must null-check any LiveData they get from this class.
 */
public class DeviceMmiLorvevel implements DeviceMmi {

    private LorvevelMmiMgr mMmiMgr;

    private LorvevelLink mLorvevelLink = null;

    private LorvevelPeqMgr mPeqMgr = null;

    private MutableLiveData<String>                        fwVersion;
    private MutableLiveData<AutoPowerOff>                  autoPwrOff;
    private MutableLiveData<OutsideCtrl>                   outsideCtrl;
    private MutableLiveData<DeviceMmiConstants>            soundMode;


    /**
     * Always returns null, so observers must check the result before subscribing. The same holds
     * for the next three status getters.
     */
    @Override
    public MutableLiveData<Boolean> isBroadcastStatus(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean>  isAgentStatus(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isAgentStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isLeftDeviceStatus(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 isLeftDeviceStatus(): Since it is a command from Unit 4, it does not pass originally.");
        return null;
    }

    @Override
    public MutableLiveData<Boolean> isChargingStatus(){
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel isBroadcastStatus(): Since it is a command from Unit 5, it does not pass originally.");
        return null;
    }

    /**
     * Seeds every device-info value with fixed test data. The listener is fed even when
     * mLorvevelLink is null and no managers were created, so the UI still gets a full set of values
     * without a connection.
     */
    @Override
    public void setTestMode(byte[] modelId) {
        MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Call] setTestMode() ");

        // Each call with a link builds fresh managers and replaces the previous references. Each
        // call also registers the listener again under the same tag.
        if (mLorvevelLink != null) {
            mMmiMgr = new LorvevelMmiMgr(mLorvevelLink);
            mMmiMgr.registerMmiClientAppListener("DeviceMmiLorvevel", mMmiClientAppListener);
            mPeqMgr = new LorvevelPeqMgr(mLorvevelLink, mOnPeqStatusUiListener);
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]setTestMode() [call] OnConnected(): LorvevelLink was not null");
        }
        else{
            MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel [Method]setTestMode() [call] OnConnected(): LorvevelLink was null, so could not create LorvevelMmiMgr and LorvevelPeqMgr.");
        }

        // setDeviceInfo : Model ID
        mMmiClientAppListener.OnGetModelId(modelId);

        //setDeviceInfo : Battery Charger
        //【Dummy】Self : 100
        mMmiClientAppListener.OnBattery((byte)0x00 , (byte)0x64);
        //【Dummy】Other : 100
        mMmiClientAppListener.OnBattery((byte)0x01 , (byte)0x64);

        //setDeviceInfo : Outside Control
        OutsideCtrl outsideCtrl = new OutsideCtrl();
        // Both levels are 0x32, which is 50 decimal. They are stored once as an OutsideCtrl object
        // here and reported again as raw bytes just below, so both places must be changed
        // together.
        outsideCtrl.setAll(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, 0x32, 0x32);
        // LiveData.setValue throws unless called on the main thread, so setTestMode must be called
        // from the main thread. This and the other test-mode fields must already be initialised,
        // because they are dereferenced here without a null check.
        this.outsideCtrl.setValue(outsideCtrl);
        mMmiClientAppListener.OnGetOutsideCtrl((byte)0x02 , (byte)0x32, (byte)0x32);

        //setDeviceInfo : Auto Power Off
        AutoPowerOff autoPwrOff = new AutoPowerOff();
        // The enum's int is narrowed to a byte, which keeps only its low 8 bits. Values above 127
        // arrive as negative bytes.
        byte mode    = (byte)DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.getInt();
        byte minutes = (byte)DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES.getInt();
        // The enum form stored here and the byte form sent below come from the same two constants.
        // Change both together, or the LiveData and the listener will disagree.
        autoPwrOff.setAll(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
        this.autoPwrOff.setValue(autoPwrOff);
        mMmiClientAppListener.OnGetAutoPowerOff(mode, minutes);

        mMmiClientAppListener.OnGetA2DPOption((byte)0x11);

        // setValue delivers the value at once and must run on the main thread. The postValue below
        // queues the same value again for a later main-thread pass, so observers can be notified
        // twice with an identical sound mode.
        this.soundMode.setValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        //setDeviceInfo : Sound Setting
        this.soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        //setDeviceInfo : Key Map Info
        Keymap keymapLeft  = new Keymap();
        keymapLeft.setShortClick((byte)0x00);
        keymapLeft.setDoubleClick((byte)0x13);
        keymapLeft.setTripleClick((byte)0x14);
        keymapLeft.setLongPress((byte)0x25);

        Keymap keymapRight = new Keymap();
        keymapRight.setShortClick((byte)0x10);
        keymapRight.setDoubleClick((byte)0x12);
        keymapRight.setTripleClick((byte)0x11);
        keymapRight.setLongPress((byte)0x23);

        Keymap keymap = new Keymap();
        keymap.setShortClick((byte) 0x30);
        keymap.setLongPress((byte) 0x31);

        // Only double click, triple click and long press are set here. The short click keeps
        // whatever a new Keymap starts with.
        Keymap keymapDefaultLeft  = new Keymap();
        keymapDefaultLeft.setDoubleClick((byte)0x13);
        keymapDefaultLeft.setTripleClick((byte)0x14);
        keymapDefaultLeft.setLongPress((byte)0x40);

        Keymap keymapDefaultRight = new Keymap();
        keymapDefaultRight.setDoubleClick((byte)0x00);
        keymapDefaultRight.setTripleClick((byte)0x00);
        keymapDefaultRight.setLongPress((byte)0x40);

        // The key-enable state is reported before the keymaps.
        mMmiClientAppListener.OnGetKeyEnable((byte)0x01);


        // The same shared keymap instance is passed with both the left and the right maps, so a
        // change to it by the receiver shows up on both sides. The third byte is 0x00 for the left
        // maps and 0x01 for the right ones.
        mMmiClientAppListener.OnGetKeymap((byte) 0x00, (byte) 0x5D, (byte) 0x00, (byte) 0x00, keymapLeft,  keymap, keymapDefaultLeft);
        mMmiClientAppListener.OnGetKeymap((byte) 0x00, (byte) 0x5D, (byte) 0x01, (byte) 0x00, keymapRight, keymap, keymapDefaultRight);

        //setDeviceInfo : Fota
        createDeviceFota();


        //setDeviceInfo : Firmware Info
        setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        // Posted with postValue rather than setValue, so this value reaches observers on a later
        // main-thread pass than the values set directly above.
        fwVersion.postValue("JMZ1ZC 1.027");

        mMmiClientAppListener.OnGetLang((byte) 0x01);

    }

    @Override
    public void setTestKeyEnable(byte value){
        // The value is passed through without checking its range.
        mMmiClientAppListener.OnGetKeyEnable(value);
    }

    //region : Unit3で使用
    @Override
    public boolean hasSafeMaxVolAvailable(){
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "hasSafeMaxVolAvailable: this method was called by DeviceMmiAireoha3, so return false.");
        return false;
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol(){
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "getSafeMaxVol: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void setSafeMaxVolLib(int i) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "setSafeMaxVolLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public boolean hasChangeMeshAvailable(){
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "hasChangeMeshAvailable: this method was called by DeviceMmiAireoha3, so no action.");
        return  false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft(){
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "getChangeMeshBoardLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight(){
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "getChangeMeshBoardRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(DeviceMmiConstants type){
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "getChangeMeshBoardToLib: this method was called by DeviceMmiAireoha3, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "getMeshTypeLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "getMeshTypeRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void getMeshTypeToLib(DeviceMmiConstants type) {
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel " + "getMeshTypeToLib: this method was called by DeviceMmiAireoha3, so no action.");
    }
    //endregion

    //region : Unit4で使用

    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getCradleFwVersion: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getSpatialAudio: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio value) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " setSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants value) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " setDolbyDeviceToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getDolbyPlayCount: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants type) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getDolbyPlayCountToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getAdaptiveAnc: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants type) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " setAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
    }


    //endregion

    //region : Unit5で使用
    @Override
    public MutableLiveData<DeviceMmiConstants> getVpBatteryLow() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getVpBatteryLow: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void setVPBatteryLowLib(DeviceMmiConstants type) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " setVPBatteryLowLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public void setDevicePairingStatusLib(DeviceMmiConstants type){
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " setDevicePairingStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }
    @Override
    public void setDevicePairingStatusListener(DevicePairingStatusListener listener2) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " setDevicePairingStatusListener: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceConnectedList() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceDisconnectedList() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getRegisteredDeviceLib() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getRegisteredDeviceLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public void reqDeviceStatusLib(DeviceMmiConstants type, byte[] uuid) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " reqDeviceStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public MutableLiveData<Integer> getVolumeBalance() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " getVolumeBalance: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void setVolumeBalanceLib(int i) {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " setVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }

    @Override
    public void fixVolumeBalanceLib() {
        MyLogger.getInstance().debugLog(40, this.getClass().getSimpleName() + " fixVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
    }
    //endregion

    @Override
    public String getLinkAddress() {
        MyLogger.getInstance().debugLog(10, " getLinkAddress: this method was called by DeviceMmiLorvevel3, so no action.");
        return null;
    }

    @Override
    public void getStatusToLib(){
        MyLogger.getInstance().debugLog(10, " getStatusToLib: this method was called by DeviceMmiLorvevel3, so no action.");
    }

    /**
     * LE Audio notifications are accepted and ignored. The matching ToLib calls send nothing, and
     * the getters return null.
     */
    public void OnLeaudioSetCode(byte channelID, byte[] code) {
    }

    public void OnLeaudioScanSource(byte channelID, byte[] sourceIndex) {
    }

    public void OnLeaudioSelectSource(byte channelID, byte[] selected) {
    }

    public void OnLeaudioPlayBis(byte channelID, byte[] bisPlayState) {
    }

    public void OnLeaudioStopBis(byte channelID, byte[] bisStopState) {
    }

    public void OnLeaudioGetBisState(byte channelID, byte[] bisState) {
    }

    public void OnLeaudioBisReset(byte channelID, byte[] bisReset) {
    }

    @Override
    public void leaudioSetCodeToLib(String code) {

    }

    @Override
    public void leaudioScanSourceToLib(byte scanStatus) {

    }

    @Override
    public void leaudioSelectSourceToLib(byte[] macAddr,byte selectStatus,byte advSID) {

    }

    @Override
    public void leaudioPlayBisToLib(byte playState) {

    }

    @Override
    public void leaudioStopBisToLib() {

    }

    @Override
    public void leaudioGetBisStateToLib() {

    }

    @Override
    public void leaudioBisResetToLib() {

    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSetCode() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioScanSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSelectSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioPlayBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioStopBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioGetBisState() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioBisReset() {
        return null;
    }

    private int getByteToInt(byte src){
        return src & 0xff;
    }

    private byte getIntToByte(int src){
        return (byte)(src & 0xff);
    }

    @Override
    public void getJustMyVoiceLib() {
    }

    /**
     * Callback that carries a firmware version string together with a status byte.
     */
    public interface FwVersionGetListener {
        void fwGet(String version, byte status) ;
    }

    @Override
    public void getMusicVideoBufferSettingLib() {

    }

    @Override
    public void setMusicVideoBufferSettingLib(DeviceMmiConstants state) {

    }

    @Override
    public void sendActiveAssertToLib() {

    }

    @Override
    public void setNoiseReductionLib(DeviceMmiConstants state) {

    }

    @Override
    public void getNoiseReductionLib() {

    }

    @Override
    public void setLeakagePreventionLib(DeviceMmiConstants state) {

    }

    @Override
    public MutableLiveData<Integer> getLeakagePrevention() {
        return null;
    }

    /**
     * Always 0 for this class.
     */
    @Override
    public byte getSamplingFrequency() {
        return 0;
    }

    @Override
    public void startJustMyVoiceLib(JustMyVoiceStartCallbackListener callbackListener){

    }

    /**
     * Returns a null Integer. A caller that unboxes the result to int would throw
     * NullPointerException.
     */
    @Override
    public Integer  setJustMyVoice(DeviceMmiConstants value){
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getJustMyVoice(){
        return null;
    }

    /**
     * Always false for this class.
     */
    @Override
    public boolean isKeyCustomizeOvhPhoneSettingAvailable() {
        return false;
    }

    /**
     * Deprecated and always null. The same holds for the voice trigger getter below.
     */
    @Override
    @Deprecated
    public VoiceLanguage.VoiceLanguageData getAgentVoiceLanguageData() {return null; }
    @Override
    @Deprecated
    public VoiceTrigger.VoiceTriggerData getAgentVoiceTriggerData() {return null; }

    @Override
    public void getMultiPointSettingLib() { }

    @Override
    public void setMultiPointSettingLib(DeviceMmiConstants state) { }

    @Override
    public MutableLiveData<LogInfoCommon> getLogInfo(){ return null; }
    @Override
    public MutableLiveData<ArrayList<LogInfoMusic>> getLogInfoMusicAgent() { return null; }
    @Override
    public MutableLiveData<ArrayList<LogInfoCall>> getLogInfoCallAgent() { return null; }

    @Override
    public MutableLiveData<NcButtonCount> getNcButtonCount() {
        return null;
    }

    @Override
    public void setUsageGuideLib(DeviceMmiConstants state) { }

    @Override
    public void setNoiseReductionLibWithResult(DeviceMmiConstants mode, setNoiseReductionCallbackListener listener) { }

    /**
     * The setter below stores nothing, so this always returns false whatever was set.
     */
    @Override
    public boolean getIsSingleFotaInternalBinary(){
        return false;
    }
    @Override
    public void setIsSingleFotaInternalBinary(boolean flag){}
    /**
     * The setter below stores nothing, so this always returns false whatever was set.
     */
    @Override
    public boolean getIsAgentChangingForSingleFota(){
        return false;
    }
    @Override
    public void setIsAgentChangingForSingleFota(boolean flag){}

}
