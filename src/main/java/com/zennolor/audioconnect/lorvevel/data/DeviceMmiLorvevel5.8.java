package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.lorvevel.libpeq.constant.Rate;
import com.lorvevel.libpeq.model.PeqBandInfo;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds spatial audio, Dolby, adaptive ANC, pairing, registered devices and volume balance to
 * DeviceMmiLorvevel4. Every command that reaches mMmiMgr is logged and dropped when mMmiMgr is null.
 */
public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {
    protected MutableLiveData<DeviceMmiConstants> VpBatteryLow;
    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceConnectedList;
    protected MutableLiveData<ArrayList<RegisteredDevice>> deviceDisconnectedList;
    protected DeviceMmi.DevicePairingStatusListener devicePairingStatusListener;
    protected MutableLiveData<Integer> volumeBalance;

    // For parsing LogInfoMusic
    protected int LOG_INFO_MUSIC_CONNECT_TYPE         = 1;
    protected int LOG_INFO_MUSIC_SOUND_MODE           = 1;
    protected int LOG_INFO_MUSIC_SETTINGS             = 1;
    protected int LOG_INFO_MUSIC_TIME                 = 2;
    protected int LOG_INFO_MUSIC_BATTERY_CAPACITY     = 1;
    protected int LOG_INFO_MUSIC_RX_RSSI              = 6;
    protected int LOG_INFO_MUSIC_ERROR_COUNT          = 8;
    protected int LOG_INFO_MUSIC_TOTAL_COUNT          = 8;
    protected int LOG_INFO_MUSIC_CHANNEL_MAP          = 10;
    protected int LOG_INFO_MUSIC_RSSI_SCAN            = 40;

    /**
     * Enable or disable Usage Guide setting.<br>
     *  The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ONE_TOUCH<br>
     *  &nbsp;&nbsp;・HI_RESOLUTION<br>
     *  &nbsp;&nbsp;・3MULTI<br>
     *  &nbsp;&nbsp;・PARAM/NR<br>
     *
     * @param usageGuide The applicable choices are:
     *  <ul>
     *    <li>One Touch ON - {@link DeviceMmiConstants#USAGE_GUIDE_ONE_TOUCH DeviceMmiConstants.ONE_TOUCH}</>
     *    <li>Hi-Resolution - {@link DeviceMmiConstants#USAGE_GUIDE_HI_RESOLUTION DeviceMmiConstants.HI_RESOLUTION}</>
     *    <li>3Multi - {@link DeviceMmiConstants#USAGE_GUIDE_3MULTI DeviceMmiConstants.3MULTI}</>
     *    <li>PARAM/NR - {@link DeviceMmiConstants#USAGE_GUIDE_PARAM_NR DeviceMmiConstants.PARAM/NR}</>
     *  </ul>
     *  Other than above are ignored.<br>
     */
    @Override
    public void setUsageGuideLib(DeviceMmiConstants usageGuide) {
        MyLogger.getInstance().debugLog(10, TAG+" setUsageGuideLib: mode was " + usageGuide);
        // Values outside these four are dropped silently. Only the entry log shows they arrived.
        if (usageGuide == DeviceMmiConstants.USAGE_GUIDE_ONE_TOUCH ||
                usageGuide == DeviceMmiConstants.USAGE_GUIDE_HI_RESOLUTION ||
                usageGuide == DeviceMmiConstants.USAGE_GUIDE_3MULTI ||
                usageGuide == DeviceMmiConstants.USAGE_GUIDE_PARAM_NR) {
            if (mMmiMgr != null) {
                mMmiMgr.setUsageGuide(getIntToByte(usageGuide.getInt())); // DeviceMmiConstants -> byte
            } else {
                MyLogger.getInstance().debugLog(10, TAG + " setUsageGuideLib: mMmiMgr was null");
            }
        }
    }

    /**
     * Execute realtime PEQ.
     *
     * @param reqGain Gain for each band, each in the range of -10 to 10 dB.
     * @return 0 on start, -1 if the gains are empty or out of range.
     */
    @Override
    public Integer setRealtimePeq(float[] reqGain) {
        Integer res = -1;

        // Only an empty array is rejected here. genRealTimeUiData reads reqGain[0] to reqGain[7],
        // so callers pass eight gains. A null array throws on .length.
        if (reqGain.length == 0) {
            return res;
        }

        // NOTE: each gain must be within +-10dB
        for (float dbGain : reqGain) {
            // Both bounds are inclusive: -10 and 10 are accepted. One bad band rejects the whole
            // request before anything is sent.
            if (dbGain < -10 || dbGain > 10) {
                return res;
            }
        }

        // set PEQ sample rates
        Map<Rate, Double> sampleRates = new HashMap<>();
        // The rate table is rebuilt and pushed on every call, before the update starts, so each
        // realtime update uses these four rates.
        sampleRates.put(Rate.R441, 44100.0);
        sampleRates.put(Rate.R48, 48000.0);
        sampleRates.put(Rate.R882, 88200.0);
        sampleRates.put(Rate.R96, 96000.0);
        mPeqMgr.setSampleRates(sampleRates);

        // A copy, so later changes by the caller to reqGain do not alter the stored gains. It is
        // stored before the update is started.
        lastUpdateGains = Arrays.copyOf(reqGain, reqGain.length);
        // build UI band info for each band
        mPeqMgr.startRealtimeUpdate(genRealTimeUiData(reqGain, -7.5));
        res = 0;

        return res;
    }

    /**
     * generate realtime band data
     *
     * @param reqGain gain value for each filter
     * @param masterGain master gain value
     * @return  generated band data to be set as realtime PEQ on runtime
     *
     */
    @Override
    protected PeqUiDataStru genRealTimeUiData(float[] reqGain, double masterGain) {
        // The band count, freqs and qs must stay the same length. The loop and the fixed indices 0
        // and 1 assume nine entries.
        PeqBandInfo[] bandInfo = new PeqBandInfo[9];
        float[] freqs = new float[] {20f,   110f, 250f, 500f,  1000f, 2500f, 4000f, 8000f,  12000f};
        float[] qs =    new float[] {1.0f,  1.0f, 3.0f, 3.0f,  3.0f,  3.5f,  3.5f,  3.5f,   3.5f};

        MyLogger.getInstance().debugLog(10,   "--type=---freq=-------gain=------Q=----");

        // band 0 uses half of the first gain with inverted sign
        float gain0 = (float) (reqGain[0] * -0.5);
        bandInfo[0] = new PeqBandInfo((byte) 2, freqs[0], freqs[0], gain0, (byte) 1);
        MyLogger.getInstance().debugLog(10,   "0:type=2, freq=" + String.format("%5d",  (int) freqs[0]) + ", gain=" + String.format("%+.1f", gain0) + ", Q=" + String.format("%+.1f", qs[0]));
        float gain1 = reqGain[0];
        bandInfo[1] = new PeqBandInfo((byte) 3, freqs[1], freqs[1], gain1, (byte) 1);
        MyLogger.getInstance().debugLog(10,   "1:type=3, freq=" + String.format("%5d",  (int) freqs[1]) + ", gain=" + String.format("%+.1f", gain1) + ", Q=" + String.format("%+.1f", qs[1]));
        // Bands 2 to 8 take reqGain[1] to reqGain[7], so eight gains produce nine bands. The third
        // argument is freq / Q, for example 1000 / 3.0 ≈ 333.3 and 12000 / 3.5 ≈ 3428.6.
        for (int i = 2; i < 9; i++) {
            float gainI = reqGain[i-1];
            // Bands 0 and 1 pass the frequency itself as the third argument, not freq / Q.
            bandInfo[i] = new PeqBandInfo((byte) 2, freqs[i], freqs[i]/qs[i], gainI, (byte) 1);
            MyLogger.getInstance().debugLog(10,   i + ":type=2, freq=" + String.format("%5d",  (int) freqs[i]) + ", gain=" + String.format("%+.1f", gainI) + ", Q=" + String.format("%+.1f", qs[i]));
        }

        PeqUiDataStru uiData = new PeqUiDataStru(bandInfo);
        uiData.setMasterGain(masterGain);

        return uiData;
    }

    /**
     * Save the PEQ coefficients of the current custom sound mode.
     * @return  0.
     */
    @Override
    public Integer fixSoundmode() {
        // Custom modes 1 to 3 are saved to slots 1 to 3 on both earbuds (DUAL). Any other mode, or
        // a null mPeqMgr, saves nothing.
        if (mPeqMgr != null) {
            DeviceMmiConstants sm = soundMode.getValue();
            MyLogger.getInstance().debugLog(10, TAG + " fixSoundmode() soundMode is " + sm);
            if (sm == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
                mPeqMgr.savePeqCoef(1, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (sm == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
                mPeqMgr.savePeqCoef(2, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else if (sm == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
                mPeqMgr.savePeqCoef(3, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
            } else {
                MyLogger.getInstance().debugLog(30, TAG + " fixSoundmode() soundMode is illegal: soundMode is " + sm);
            }
        }
        // Returns 0 in every case, including when nothing was saved.
        return 0;
    }


    /**
     * Information list for the spatial audio.<br>
     *  Please refer to {@link SpatialAudio}.<br>
     *  &nbsp;&nbsp;・Spatial audio: mode<br>
     *  &nbsp;&nbsp;・Spatial audio: Head Tracking mode<br>
     *
     * @return The information of Spatial audio. Please refer to {@link SpatialAudio}.
     */
    @Override
    public MutableLiveData<SpatialAudio> getSpatialAudio() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()+" getSpatialAudio");
        return spatialAudio;
    }

    /**
     * Requests the Spatial audio information from the device.
     */
    @Override
    public void getSpatialAudioToLib() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()+" getSpatialAudioToLib:");
        if (mMmiMgr != null) {
            mMmiMgr.getSpatialAudio();
        } else {
            MyLogger.getInstance().debugLog(40, TAG + "getSpatialAudioToLib: mMmiMgr was null");
        }
    }

    /**
     * Turn on or off Spatial audio and Set Head tracking on or off.<br>
     *  Note: The applicable choices are:<br>
     *  <ul>
     *    <li>Spatial Audio OFF - {@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_OFF}</>
     *    <li>Spatial Audio ON - {@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_ON}</>
     *    <li>Spatial Audio HeadTracking OFF - {@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF}</>
     *    <li>Spatial Audio HeadTracking ON - {@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON}</>
     *  </ul>
     *  Other than above are ignored.<br>
     *
     * @param sendSpatialAudio A SpatialAudio instance which includes two parameters:
     *                         spatial audio - Either OFF({@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_OFF}) or
     *                         ON({@link DeviceMmiConstants#SPATIAL_AUDIO_MODE_ON})<br>
     *                         head tracking - Either OFF({@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF})
     *                         or ON({@link DeviceMmiConstants#SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON})<br>
     */
    @Override
    public void setSpatialAudioToLib(SpatialAudio sendSpatialAudio) {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()+" setSpatialAudioToLib:");

        // A null sendSpatialAudio throws here.
        DeviceMmiConstants sendSa = sendSpatialAudio.getSpatialAudio();
        DeviceMmiConstants sendHt = sendSpatialAudio.getHeadTracking();

        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " setSpatialAudioToLib: argument sendSpatialAudio is " + sendSa + ",sendHeadTracking is " + sendHt);
        // Both values must be valid. If either is outside its two allowed values, nothing is sent
        // and nothing is logged beyond the entry line.
        if (sendSa == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF || sendSa == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON) {
            if (sendHt == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_OFF ||
                    sendHt == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON) {
                if (mMmiMgr != null) {
                    mMmiMgr.setSpatialAudio(getIntToByte(sendSa.getInt()), getIntToByte(sendHt.getInt())); // DeviceMmiConstants -> byte
                } else {
                    MyLogger.getInstance().debugLog(40, TAG + " setSpatialAudioToLib: mMmiMgr was null");
                }
            }
        }
    }

    /**
     * Sets whether a Dolby device is in use.<br>
     *
     * @param sendDolbyDevice Either false({@link DeviceMmiConstants#SPATIAL_AUDIO_DOLBY_DEVICE_FALSE})
     *                        or true({@link DeviceMmiConstants#SPATIAL_AUDIO_DOLBY_DEVICE_TRUE}).<br>
     *                        Other than above are ignored.<br>
     */
    @Override
    public void setDolbyDeviceToLib(DeviceMmiConstants sendDolbyDevice) {
        // The argument is dereferenced in the log before it is checked, so null throws here.
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()+" setDolbyDeviceToLib: argument isDolbyDevice is " + sendDolbyDevice.getInt());
        if (sendDolbyDevice == DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_FALSE ||
                sendDolbyDevice == DeviceMmiConstants.SPATIAL_AUDIO_DOLBY_DEVICE_TRUE) {
            if (mMmiMgr != null) {
                mMmiMgr.setDolbyDevice(getIntToByte(sendDolbyDevice.getInt())); // DeviceMmiConstants -> byte
            } else {
                MyLogger.getInstance().debugLog(40, TAG + " setDolbyDeviceToLib: mMmiMgr was null");
            }
        }
    }

    /**
     * Information list for the trial listening usage status.<br>
     * Note: This is the getter to get.
     *
     * @return The trial listening usage status. Please refer to {@link DolbyPlayCount}.<br>
     */
    @Override
    public MutableLiveData<DolbyPlayCount> getDolbyPlayCount() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName()+" getDolbyPlayCount");
        return dolbyPlayCount;
    }

    /**
     * This method requests the Dolby trial listening usage status.<br>
     *
     * @param getLeftOrRight The applicable choices are:
     *                       <ul>
     *                         <li>Left - {@link DeviceMmiConstants#DEVICE_LEFT DeviceMmiConstants.LEFT}</>
     *                         <li>Right - {@link DeviceMmiConstants#DEVICE_RIGHT DeviceMmiConstants.RIGHT}</>
     *                       </ul>
     *                       Other than above are ignored.<br>
     */
    @Override
    public void getDolbyPlayCountToLib(DeviceMmiConstants getLeftOrRight) {
        MyLogger.getInstance().debugLog(10, TAG + " getDolbyPlayCountToLib: leftOrRight was " + getLeftOrRight);
        // Only one side is requested per call. Asking for both needs two calls.
        if (getLeftOrRight == DeviceMmiConstants.DEVICE_LEFT || getLeftOrRight == DeviceMmiConstants.DEVICE_RIGHT) {
            if (mMmiMgr != null) {
                byte arg = getIntToByte(getLeftOrRight.getInt()); // DeviceMmiConstants -> byte
                mMmiMgr.getDolbyPlayCount(arg);
            } else {
                MyLogger.getInstance().debugLog(10, TAG + "getDolbyPlayCountToLib: mMmiMgr was null");
            }
        }
    }

    /**
     * Information list for the Adaptive ANC setting status.<br>
     *  The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ON<br>
     *  &nbsp;&nbsp;・OFF<br>
     *
     * @return The value of Adaptive ANC setting status:<br>
     *  &nbsp;&nbsp;・Adaptive ANC setting: ON({@link DeviceMmiConstants#ADAPTIVE_ANC_ON})<br>
     *  &nbsp;&nbsp;・Adaptive ANC setting: OFF({@link DeviceMmiConstants#ADAPTIVE_ANC_OFF})<br>
     *
     */
    @Override
    public MutableLiveData<DeviceMmiConstants> getAdaptiveAnc() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()+" getAdaptiveAnc");
        return adaptiveAnc;
    }

    /**
     * This method requests the Adaptive ANC setting status.
     * The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ON<br>
     *  &nbsp;&nbsp;・OFF<br>
     *
     */
    @Override
    public void getAdaptiveAncToLib() {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()+" getAdaptiveAncToLib:");
        if(mMmiMgr != null) {
            mMmiMgr.getAdaptiveAnc();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "getAdaptiveAncToLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * This method sets the Adaptive ANC setting status.
     * The supported modes are as follows.<br>
     *  &nbsp;&nbsp;・ON({@link DeviceMmiConstants#ADAPTIVE_ANC_ON})<br>
     *  &nbsp;&nbsp;・OFF({@link DeviceMmiConstants#ADAPTIVE_ANC_OFF})<br>
     *<br>
     * Other than above are ignored.<br>
     *
     * @param sendAdaptiveAnc Adaptive ANC setting.
     */
    @Override
    public void setAdaptiveAncToLib(DeviceMmiConstants sendAdaptiveAnc) {
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName()+" setAdaptiveAncToLib:");
        MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " setAdaptiveAncToLib: argument sendAdaptiveAnc is " + sendAdaptiveAnc);
        // Same pattern as the other setters: the value is checked, then the manager is checked.
        // When mMmiMgr is null the call is logged and dropped.
        if (sendAdaptiveAnc == DeviceMmiConstants.ADAPTIVE_ANC_OFF ||
                sendAdaptiveAnc == DeviceMmiConstants.ADAPTIVE_ANC_ON) {
            if (mMmiMgr != null) {
                mMmiMgr.setAdaptiveAnc(getIntToByte(sendAdaptiveAnc.getInt())); // DeviceMmiConstants -> byte
            } else {
                MyLogger.getInstance().debugLog(10, TAG + " setAdaptiveAncToLib: mMmiMgr was null");
            }
        }
    }

    @Override
    public MutableLiveData<DeviceMmiConstants> getVpBatteryLow(){
        return VpBatteryLow;
    }

    @Override
    public void setVPBatteryLowLib(DeviceMmiConstants vpBatteryLow) {
        MyLogger.getInstance().debugLog(10, TAG + " setVPBatteryLowLib: vpBatteryLow was "+ vpBatteryLow);

        // A rejected value is logged and returns before the LiveData is touched.
        if ((DeviceMmiConstants.VP_FOR_BATTERY_LOW_ON != vpBatteryLow) && (DeviceMmiConstants.VP_FOR_BATTERY_LOW_OFF != vpBatteryLow)) {
            MyLogger.getInstance().debugLog(40, TAG + " setVPBatteryLowLib: vpBatteryLow was parameter error.");
            return;
        }
        if(mMmiMgr != null) {
            // The requested value is posted before the device is told. Observers see it even
            // though the device has not confirmed it. postValue delivers later on the main thread.
            VpBatteryLow.postValue(vpBatteryLow);
            mMmiMgr.setVPBatteryLow(getIntToByte(getIntToByte(vpBatteryLow.getInt())));
        } else {
            MyLogger.getInstance().debugLog(10, TAG + " setVPBatteryLowLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * <p>
     * This method is for setting device pairing status.
     *
     * @param pairingStatus pairing status of the device.
     */
    @Override
    public void setDevicePairingStatusLib(DeviceMmiConstants pairingStatus) {
        MyLogger.getInstance().debugLog(10, TAG + " setDevicePairingStatusLib:");
        if (mMmiMgr != null) {
            // The value is forwarded without checking it against any allowed set. A null argument
            // throws here.
            mMmiMgr.setPairingStatus(getIntToByte(pairingStatus.getInt()));
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "setDevicePairingStatusLib: mMmiMgr was null");
        }
    }

    @Override
    public void setDevicePairingStatusListener(DeviceMmi.DevicePairingStatusListener listener) {
        MyLogger.getInstance().debugLog(10, "DeiceMmiLorvevel5 setDevicePairingStatusListener:");
        // Only one listener is kept. A new call replaces the previous one.
        devicePairingStatusListener = listener;
    }

    @Override
    public MutableLiveData<ArrayList<RegisteredDevice>> getDeviceConnectedList() {
        MyLogger.getInstance().debugLog(10,  TAG + " getDeviceConnectedList: return was " + deviceConnectedList +".");
        return  deviceConnectedList;
    }

    /**
     * This is the getter to get.
     * This method returns the objects relevant to disconnection.
     * @return An object which contains disconnection results
     */
    @Override
    public  MutableLiveData<ArrayList<RegisteredDevice>> getDeviceDisconnectedList() {
        MyLogger.getInstance().debugLog(10, TAG + " getDeviceDisconnectedList: return was " + deviceDisconnectedList +".");
        return  deviceDisconnectedList;
    }

    /**
     * This method requests info of registered devices.
     */
    @Override
    public void getRegisteredDeviceLib() {
        MyLogger.getInstance().debugLog(10, TAG + " getRegisteredDeviceLib:");
        if(mMmiMgr != null) {
            mMmiMgr.getRegisteredDevice();
        }else {
            MyLogger.getInstance().debugLog(10, TAG + "getRegisteredDeviceLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * This method sends a request to a device to get device status.
     * @param type request type, see DeviceMmiConstants.
     * @param device The target device's address.
     */
    @Override
    public void reqDeviceStatusLib(DeviceMmiConstants type, byte[] device) {
        MyLogger.getInstance().debugLog(10,  TAG + " reqDeviceStatusLib:");
        if (mMmiMgr != null) {
            // The device address is passed as given, with no length check. A null type throws.
            mMmiMgr.reqDeviceStatus(getIntToByte(type.getInt()), device); // DeviceMmiConstants -> byte
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "reqDeviceStatusLib: mMmiMgr was null");
        }
    }

    /**
     * This is the getter to get.
     * This method gets Volume Balance.<br>
     *
     * @return Volume balance value.
     */
    @Override
    public MutableLiveData<Integer> getVolumeBalance() {
        return volumeBalance;
    }

    /**
     * This is the setter to send.
     * This method sets Volume Balance.<br>
     *
     * @param volumeBalance MIN_VOLUME_BALANCE_CUFFS_MODEL <= volumeBalance <= MAX_VOLUME_BALANCE_CUFFS_MODEL
     */
    @Override
    public void setVolumeBalanceLib(int volumeBalance) {
        MyLogger.getInstance().debugLog(10, TAG + " setVolumeBalanceLib: volume was " + volumeBalance);

        int min = DeviceMmiConstants.MIN_VOLUME_BALANCE_CUFFS_MODEL.getInt();
        int max = DeviceMmiConstants.MAX_VOLUME_BALANCE_CUFFS_MODEL.getInt();

        // Both limits are inclusive. Out-of-range values are logged and dropped without updating
        // volumeBalance.
        if ((min > volumeBalance) || (max < volumeBalance)) {
            MyLogger.getInstance().debugLog(40, TAG + " setVolumeBalanceLib: volume was parameter error.");
            return;
        }

        if (mMmiMgr != null) {
            // Same order as the battery-low setter: the LiveData is updated first, then the
            // command is sent. With a null mMmiMgr neither happens.
            this.volumeBalance.postValue(volumeBalance);
            mMmiMgr.setVolumeBalance(getIntToByte(volumeBalance));
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "setVolumeBalanceLib: mMmiMgr was null");
        }
    }

    /**
     * This is the setter to send.
     * This method fixes Volume Balance value.
     */
    @Override
    public void fixVolumeBalanceLib() {
        MyLogger.getInstance().debugLog(10, TAG + " fixVolumeBalanceLib:");
        if (mMmiMgr != null) {
            mMmiMgr.fixVolumeBalance();
        } else {
            MyLogger.getInstance().debugLog(10, TAG + "fixVolumeBalanceLib: mMmiMgr was null");
        }
    }

    /**
     * Callers must keep startIndex + getLength within packet.length. There is no bounds check
     * here.
     */
    private String bytesToHexString(byte[] packet, int startIndex, int getLength) {
        StringBuilder builder = new StringBuilder();
        for (int ii=startIndex; ii<startIndex+getLength; ii++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so (byte) 0xF0 prints "F0".
            // The result has two uppercase digits per byte, 2 * getLength characters in all.
            builder.append(String.format("%02X", packet[ii] & 0x00FF));  // to avoid sign extension
        }
        return builder.toString();
    }


    /**
     * Parsing LogInfoMusic
     * @param tmpParserCount parser count passed on to the result
     * @param packet raw log packet
     * @return LogInfoMusic
     */
    private LogInfoMusic parseLogInfoMusic(Integer tmpParserCount, byte[] packet) {

        MyLogger.getInstance().debugLog(10, TAG + " parseLogInfoMusic: packet was " + packet + ".");

        // preparing index per parameter
        int parseIndex = 0;
        // Each index is the running total of the width constants, so the fields sit at 1, 2, 3, 5,
        // 6, 7, 13, 21, 29 and 39. Changing any width moves every later index.
        parseIndex = parseIndex + LOG_INFO_MUSIC_CONNECT_TYPE;
        int infoConnectType = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_SOUND_MODE;
        int infoSoundMode = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_SETTINGS;
        int infoSettings = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_TIME;
        int infoTime = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_BATTERY_CAPACITY;
        int infoBatteryCapacity = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_RX_RSSI;
        int infoRxRssi = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_ERROR_COUNT;
        int infoErrorCount = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_TOTAL_COUNT;
        int infoTotalCount = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_CHANNEL_MAP;
        int infoChannelMap = parseIndex;
        parseIndex = parseIndex + LOG_INFO_MUSIC_RSSI_SCAN;
        int infoRssiScan = parseIndex;

        // InfoMusic
        Integer packetVersion = packet[0] & 0xFF;
        Integer connectType = packet[infoConnectType] & 0xFF;
        Integer soundMode = packet[infoSoundMode] & 0xFF;

        // two bytes, big-endian
        Integer settings = (packet[infoSettings] & 0xFF) << 8 | packet[infoSettings + 1] & 0xFF;

        // Only the single byte at index 5 is read here.
        Integer time = packet[infoTime] & 0xFF;

        // The hex reads span from index 6 up to index 68 (29 plus 40, minus 1), so the packet must
        // be at least 69 bytes long. A shorter packet throws ArrayIndexOutOfBoundsException.
        String batteryCapacity = bytesToHexString(packet, infoBatteryCapacity, LOG_INFO_MUSIC_RX_RSSI);
        String rxRssi = bytesToHexString(packet, infoRxRssi, LOG_INFO_MUSIC_ERROR_COUNT);
        String errorCount = bytesToHexString(packet, infoErrorCount, LOG_INFO_MUSIC_TOTAL_COUNT);
        String totalCount = bytesToHexString(packet, infoTotalCount, LOG_INFO_MUSIC_CHANNEL_MAP);
        String channelMap = bytesToHexString(packet, infoChannelMap, LOG_INFO_MUSIC_RSSI_SCAN);

        // The single byte at index 39 is read. The hex fields above reach further into the packet
        // than this.
        Integer lastByte = packet[infoRssiScan] & 0xFF;

        return new LogInfoMusic(tmpParserCount, packetVersion, connectType, soundMode, settings, time, batteryCapacity,
                rxRssi, errorCount, totalCount, channelMap, lastByte);
    }

}
