package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

/**
 * Implements every DeviceMmi feature as inert. Getters return null or false, and the
 * ...Lib/...ToLib requests do nothing beyond an optional debug log. Code holding this type must
 * null-check each LiveData getter before observing it.
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {
    /**
     * Interface for firmware version get
     */

    public interface FwVersionGetListener {
        /**
         * Callback that receives the firmware version string and a one-byte port type.
         */
        void fwGet(String fwVersion, byte portType);
    }

    @Override
    public MutableLiveData<Integer> getSafeMaxVol() {
        // This message hard-codes "DeviceMmiLorvevel2", so the logged name stays the same whatever
        // the runtime class is.
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 getSafeMaxVol: this method was called by DeviceMmiAireoha3, so no action.");
        // Returns null rather than an empty LiveData. Calling observe on the result without a null
        // check throws NullPointerException.
        return null;
    }

    @Override
    public void setSafeMaxVolLib(int val){
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 setSafeMaxVolLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    @Override
    public boolean hasChangeMeshAvailable() {
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 hasChangeMeshAvailable: this method was called by DeviceMmiAireoha3, so no action.");
        // false reports the feature as unavailable, so callers that check this first never reach
        // the null mesh getters.
        return false;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardLeft() {
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 getChangeMeshBoardLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getChangeMeshBoardRight() {
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 getChangeMeshBoardRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public void getChangeMeshBoardToLib(final DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 getChangeMeshBoardToLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    @Override
    public MutableLiveData<Integer> getLeakagePrevention() {
        // Returns null with no debug log, so a null coming from here leaves no trace in the log.
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeLeft() {
        // Logic to disable all member functions not applicable in this class
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 getMeshTypeLeft: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<Integer> getMeshTypeRight() {
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 getMeshTypeRight: this method was called by DeviceMmiAireoha3, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSelectSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioScanSource() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioStopBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioBisReset() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioSetCode() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioPlayBis() {
        return null;
    }

    @Override
    public MutableLiveData<byte[]> getLeaudioGetBisState() {
        return null;
    }

    @Override
    public void getMeshTypeToLib(final DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(40,
                "DeviceMmiLorvevel2 getMeshTypeToLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    /**
     * Empty body: the request is dropped with no log, no LiveData update and no callback.
     */
    @Override
    public void setUsageGuideLib(DeviceMmiConstants deviceMmiConstants) {

    }

    /**
     * All arguments, including the byte array, are ignored, so null or empty input has no effect.
     */
    @Override
    public void leaudioSelectSourceToLib(byte[] bytes, byte b, byte b1) {

    }

    @Override
    public void leaudioScanSourceToLib(byte b) {

    }

    @Override
    public void leaudioStopBisToLib() {

    }

    @Override
    public void leaudioBisResetToLib() {

    }

    @Override
    public void leaudioSetCodeToLib(String s) {

    }

    @Override
    public void leaudioPlayBisToLib(byte b) {

    }

    @Override
    public void leaudioGetBisStateToLib() {

    }

    @Override
    public void setLeakagePreventionLib(DeviceMmiConstants deviceMmiConstants) {

    }

    @Override
    public MutableLiveData<String> getCradleFwVersion() {
        // Logic to disable all member functions not applicable in this class
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getCradleFwVersion: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName()+ " getSpatialAudio: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void setSpatialAudioToLib(SpatialAudio spatialAudio){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " setSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void getSpatialAudioToLib(){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getSpatialAudioToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants dolbyConst){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " setDolbyDeviceToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getDolbyPlayCount: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<LogInfoCommon> getLogInfo() {
        return null;
    }

    /**
     * Returns null, not an empty list. Treat it differently from a device that reports no entries.
     */
    @Override
    public MutableLiveData<ArrayList<LogInfoCall>> getLogInfoCallAgent() {
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<LogInfoMusic>> getLogInfoMusicAgent() {
        return null;
    }

    @Override
    public MutableLiveData<NcButtonCount> getNcButtonCount() {
        return null;
    }

    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getDolbyPlayCountToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getAdaptiveAnc: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void getAdaptiveAncToLib(){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants deviceMmiConstants){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " setAdaptiveAncToLib: this method was called by DeviceMmiLorvevel4, so no action.");
        return;
    }

    @Override
    public void sendActiveAssertToLib() {

    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVpBatteryLow() {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getVpBatteryLow: this method was called by DeviceMmiLorvevel4, so no action.");
        return null;
    }

    @Override
    public void setVPBatteryLowLib(DeviceMmiConstants vpbatLow){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " setVPBatteryLowLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public void setDevicePairingStatusLib(DeviceMmiConstants mmiConstant){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " setDevicePairingStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    /**
     * The listener is not stored, so this class never invokes it.
     */
    @Override
    public void setDevicePairingStatusListener(DeviceMmi.DevicePairingStatusListener listener) {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " setDevicePairingStatusListener: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }


    /**
     * The log text says getRegisteredDevice for both list getters. Search for that name, not the
     * method name, when tracing either call.
     */
    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceConnectedList() {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceDisconnectedList() {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getRegisteredDevice: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void getRegisteredDeviceLib(){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getRegisteredDeviceLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    /**
     * Both the constant and the payload are ignored, so a null payload is accepted.
     */
    @Override
    public void reqDeviceStatusLib(final DeviceMmiConstants deviceMmiConstants,byte [] payload){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " reqDeviceStatusLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public MutableLiveData<Integer> getVolumeBalance() {
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " getVolumeBalance: this method was called by DeviceMmiLorvevel5, so no action.");
        return null;
    }

    @Override
    public void setVolumeBalanceLib(int value){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " setVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    @Override
    public void fixVolumeBalanceLib(){
        MyLogger.getInstance().debugLog(40,
                getClass().getSimpleName() + " fixVolumeBalanceLib: this method was called by DeviceMmiLorvevel5, so no action.");
        return;
    }

    /**
     * Returns null as the address, so callers must not use it as a map key or compare it without a
     * null check.
     */
    @Override
    public String getLinkAddress() {
        MyLogger.getInstance().debugLog(10, " getLinkAddress: this method was called by DeviceMmiLorvevel3, so no action.");
        return null;
    }

    @Override
    public void getStatusToLib() {

    }

    /**
     * Convert byte to unsigned int
     */
    protected int getByteToInt(byte payload) {
        // The mask undoes sign extension, so the result is always 0..255. For example, byte 0xF0
        // (-16) gives 240 instead of -16.
        return payload & 0xff;
    }

    /**
     * Convert int to byte
     */
    protected byte getIntToByte(int value) {
        // Only the low 8 bits are kept, so values outside 0..255 wrap with no error: 300 gives 44,
        // 256 gives 0, and 255 becomes byte -1. getByteToInt reads that byte back as 255.
        return (byte) (value & 0xff);
    }
}
