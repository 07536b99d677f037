package com.zennolor.audioconnect.lorvevel.data;
import android.util.Range;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * DeviceMmi implementation that forwards setting requests to LorvevelMmiMgr. Getters return LiveData
 * fields that this class never fills itself. Setters send only values in a fixed accepted set and
 * drop the rest.
 */
public class DeviceMmiLorvevel2 implements DeviceMmi {

    /**
     * Stays 0 until setMusicVideoBufferSettingAvailable runs.
     */
    private int isMusicVideoBufferAvaillable; // Indicates whether or not to use music video buffer settings
    /**
     * Stays 0 until setCoexistLDACandMultiAvailable runs.
     */
    private int isCoexistLDACandMultiAvaillable; // Indicates whether LDAC and multi coexistence is available

    /**
     * Basic initialization instruction (no action here)
     */
    @Override
    public void requestInitializeToLib(){

        // Intentionally empty; no library initialisation happens in this class.
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 requestInitializeToLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

    /**
     * DeviceMmi -> Device set Headphone Initialization callback (no action here)
     *
     * @param listener listener for sending were headphone initialization done callback
     */
    @Override
    public void setHeadphoneInitializeListener(DeviceMmi.HeadphoneInitializeListener listener){
        // The listener is not stored, so it is never called from this class.
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setHeadphoneInitializeListener: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }

	/**
	 * Voice trigger data acquisition
	 * @return VoiceTriggerData voice trigger data
	 */
	@Override
	public VoiceTrigger.VoiceTriggerData getAgentVoiceTriggerData() {
		MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " getAgentVoiceTriggerData:");
		
		// This stays null when headPhoneType is neither OVH nor TWS, including when it is null.
		VoiceTrigger.VoiceTriggerData voiceTriggerData = null;
		
		// The constant is on the left of equals, so a null headPhoneType falls through instead of
		// throwing.
		if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
	        // Overhead headphones always take the left data, whatever agentIsRight says.
	        // voiceTrigger must already hold a value here.
	        voiceTriggerData = voiceTrigger.getValue().getLeft();
		}
        else if(Constants.HeadPhoneType.TWS.equals(headPhoneType) ) {
            VoiceTrigger.VoiceTriggerData leftVoiceTriggerData = voiceTrigger.getValue().getLeft();
            VoiceTrigger.VoiceTriggerData rightVoiceTriggerData = voiceTrigger.getValue().getRight();
            String leftVersion;
            String rightVersion;
            boolean isLeftVersionDigit;
            boolean isRightVersionDigit;
            
            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVoiceTriggerData : " + leftVoiceTriggerData);
            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVoiceTriggerData : " + rightVoiceTriggerData);
            
            if((leftVoiceTriggerData != null) && (rightVoiceTriggerData != null)) {
            	MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVoiceTriggerData language : " + leftVoiceTriggerData.getLanguage());
            	MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVoiceTriggerData language : " + rightVoiceTriggerData.getLanguage());
            	
            	if(leftVoiceTriggerData.getLanguage().equals(rightVoiceTriggerData.getLanguage())) {
            		MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVoiceTriggerData version : " + leftVoiceTriggerData.getVersion());
                	MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVoiceTriggerData version : " + rightVoiceTriggerData.getVersion());
                	// A blank or empty version on either side makes the comparison impossible, so
                	// the agent side decides.
                	if(CommonUtil.isEmptyTrim(leftVoiceTriggerData.getVersion()) || CommonUtil.isEmptyTrim(rightVoiceTriggerData.getVersion())) {
                		MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
            			if(agentIsRight) {
                			voiceTriggerData = rightVoiceTriggerData;
                		} else {
                			voiceTriggerData = leftVoiceTriggerData;
                		}
                		
                	} else {
                		// Each version must be at least five characters long, or substring throws.
                		// Only its last five characters are kept and the dots removed, so "Ver
                		// 01.02.03" becomes "0203", which parses as 203.
                		leftVersion = leftVoiceTriggerData.getVersion().substring(leftVoiceTriggerData.getVersion().length() - 5).replaceAll("\\.", "");
                    	rightVersion = rightVoiceTriggerData.getVersion().substring(rightVoiceTriggerData.getVersion().length() - 5).replaceAll("\\.", "");

                    	MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " leftVersion : " + leftVersion);
                    	MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " rightVersion : " + rightVersion);
                    	
                    	isLeftVersionDigit = CommonUtil.isDigit(leftVersion);
        	            isRightVersionDigit = CommonUtil.isDigit(rightVersion);
        	            
        	            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " isLeftVersionDigit : " + isLeftVersionDigit);
        	            MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " isRightVersionDigit : " + isRightVersionDigit);
        	            
        	            if((isLeftVersionDigit && isRightVersionDigit)) {
        	            	
        	            	// Equal versions give no preference, so the agent side decides, as in
        	            	// every other tie-break below.
        	            	if(Integer.parseInt(leftVersion) == Integer.parseInt(rightVersion)) {
        	            		if(agentIsRight) {
                        			voiceTriggerData = rightVoiceTriggerData;
                        		} else {
                        			voiceTriggerData = leftVoiceTriggerData;
                        		}
        	            	} else if(Integer.parseInt(leftVersion) > Integer.parseInt(rightVersion)) {
        	            		// The side with the lower numeric version wins. With left "0203"
        	            		// (203) and right "0105" (105), the right data is used.
        	            		voiceTriggerData = rightVoiceTriggerData;
        	            	} else {
        	            		// Reached only when the left version is numerically lower, so the
        	            		// left data is used.
        	            		voiceTriggerData = leftVoiceTriggerData;
        	            	}
        	            	
        	            } else if (isLeftVersionDigit) {
        	            	// Only the left version parsed as digits, so the parseable side is
        	            	// preferred over the unparseable one.
        	            	voiceTriggerData = leftVoiceTriggerData;
        	            } else if (isRightVersionDigit) {
        	            	// Only the right version parsed as digits.
        	            	voiceTriggerData = rightVoiceTriggerData;
        	            } else {
        	            	// Neither version is numeric, so the agent side decides.
        	            	if(agentIsRight) {
                    			voiceTriggerData = rightVoiceTriggerData;
                    		} else {
                    			voiceTriggerData = leftVoiceTriggerData;
                    		}
        	            }
                		
                	}
            		
            	} else {
            		// The two sides report different languages, so versions are not compared and
            		// the agent side decides.
            		MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " agentIsRight : " + agentIsRight);
            		if(agentIsRight) {
            			voiceTriggerData = rightVoiceTriggerData;
            		} else {
            			voiceTriggerData = leftVoiceTriggerData;
            		}
            	}
            } else {
            	// With one side missing, the other side is used whatever agentIsRight says. With
            	// both missing, a fresh object from createVoiceTriggerData is returned, so the TWS
            	// branch never yields null.
            	if(leftVoiceTriggerData == null) {
            		if(rightVoiceTriggerData == null) {
                    	voiceTriggerData = new VoiceTrigger().createVoiceTriggerData();
                    } else {
                    	voiceTriggerData = rightVoiceTriggerData;
                    }
            	} else {
            		voiceTriggerData = leftVoiceTriggerData;
            	}
            }
        }
        
        MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " voiceTriggerData : " + voiceTriggerData);
        // This guard is needed because the result is null for an unrecognised headphone type.
        if(voiceTriggerData != null) {
        	MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " lang : " + voiceTriggerData.getLanguage());
        	MyLogger.getInstance().debugLog(10,getClass().getSimpleName() + " version : " + voiceTriggerData.getVersion());
        }

        return voiceTriggerData;
    }


    /**
	 * Multipoint setting value acquisition
	 * @return LiveData < Integer > Multipoint setting value
	 */
	@Override
	public MutableLiveData<Integer> getMultiPointSetting() {
		return multiPointSetting;
	}

	/**
	 * Get multipoint setting from the library
	 */
	@Override
	public void getMultiPointSettingLib() {
		MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] getMultiPointSettingLib");
		// Without a manager the request is dropped and only logged. The same pattern is used by
		// every library request below.
		if (mMmiMgr != null) {
			mMmiMgr.getMultiPoint();
		}else{
			MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 getMultiPointSettingLib: mMmiMgr was null");
		}
	}
	
	
	/**
	 * Send multipoint settings
	 * @param deviceMmiConstants Multipoint setting value to be set
	 */
	@Override
	public void setMultiPointSettingLib(DeviceMmiConstants deviceMmiConstants) {
        // getInt() is called before validation, so a null argument throws here rather than being
        // ignored.
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setMultiPointSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        byte param;
        // Only these three values are sent. Any other value is dropped without a log entry.
        if( deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_OFF
        		|| deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_ON
        		|| deviceMmiConstants == DeviceMmiConstants.MULTI_POINT_TRIPLE ){

            if (mMmiMgr != null) {
                param = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setMultiPoint(param);
            }else{
                MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 setMultiPointSettingLib: mMmiMgr was null");
            }
            
        }else{
            return;
        }
	}

    /**
	 * Just My Voice acquisition from the library
	 */
	@Override
	public void getJustMyVoiceLib(){
		MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] getJustMyVoiceLib");
		if (mMmiMgr != null) {
            mMmiMgr.getJustMyVoice();
        }else{
            MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 getJustMyVoiceLib: mMmiMgr was null");
        }
	}

	/**
	 * Just My Voice start
	 */
	@Override
	public void startJustMyVoiceLib(JustMyVoiceStartCallbackListener justMyVoiceStartCallbackListener) {
		MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] startJustMyVoiceLib");
		// The listener is stored before starting and replaces any earlier one. It is kept even
		// when mMmiMgr is null and nothing is started.
		this.justMyVoiceStartCallbackListener = justMyVoiceStartCallbackListener;
        if (mMmiMgr != null) {
            mMmiMgr.startJustMyVoice();
        }else{
            MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 startJustMyVoiceLib: mMmiMgr was null");
        }
	}
	
	/**
	 * Just My Voice setting value acquisition
	 * @return LiveData <DeviceMmiConstants> Just My Voice
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getJustMyVoice() {
		return justMyVoice;
	}
	
	
	/**
	 * Set Just My Voice
	 * @param deviceMmiConstants justmyVoice value to set
	 * @return int send result
	 */
	@Override
	public Integer setJustMyVoice(DeviceMmiConstants deviceMmiConstants) {
        if( deviceMmiConstants == DeviceMmiConstants.JUST_MY_VOICE_OFF
                || deviceMmiConstants == DeviceMmiConstants.JUST_MY_VOICE_ON){
            // The mask keeps only the low 8 bits, so 1 is sent as 0x01.
            byte setDat = (byte)(deviceMmiConstants.getInt() & 0xFF);
            mMmiMgr.setJustMyVoice(setDat);
        }else{
            // -1 means the value was not one of the two accepted constants and nothing was sent. 0
            // means the request was handed to mMmiMgr.
            return -1;
        }

        return 0;
    }

	
	/**
	 * Noise Reduction acquisition
	 * @return LiveData < Integer > Noise reduction setting value
	 */
	@Override
	public MutableLiveData<Integer> getNoiseReduction() {
		return noiseReductionSetting;
	}

	/**
	 * Get NoiseReduction from the library
	 */
	@Override
	public void getNoiseReductionLib() {
		MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] getNoiseReductionLib");
		if (mMmiMgr != null) {
            mMmiMgr.getNoiseReduction();
        }else{
            MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 getNoiseReductionLib: mMmiMgr was null");
        }
	}

	/**
	 * Send a noise reduction setting
	 * @param deviceMmiConstants The noise reduction setting value to be set
	 */
	@Override
	public void setNoiseReductionLib(DeviceMmiConstants deviceMmiConstants) {
		MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setNoiseReductionSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        byte param;
        // Only NORMAL and HIGH are sent. Other values are dropped silently.
        if( deviceMmiConstants == DeviceMmiConstants.NOISE_REDUCTION_NORMAL
        		|| deviceMmiConstants == DeviceMmiConstants.NOISE_REDUCTION_HIGH ){

            if (mMmiMgr != null) {
                param = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setNoiseReduction(param);
            }else{
                MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 setNoiseReductionSettingLib: mMmiMgr was null");
            }
            
        }else {
        	return;
        }
	}

	/**
	 * Send a noise reduction setting and keep the result callback
	 * @param deviceMmiConstants The noise reduction setting value to be set
	 * @param callback listener for the result
	 */
	@Override
	public void setNoiseReductionLibWithResult(DeviceMmiConstants deviceMmiConstants, final setNoiseReductionCallbackListener callback) {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setNoiseReductionLibWithResult: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        // The listener is stored before the request goes out. It replaces any earlier one and is
        // kept even if the value is rejected or mMmiMgr is null.
        mSetNoiseReductionCallbackListener = callback;
        // Goes through the validating setter, so only NORMAL and HIGH ever reach the library.
        setNoiseReductionLib(deviceMmiConstants);
    }

	/**
	 * Set a library promoteStr.
	 *
	 * @param promoteStr promote.xml data
	 */
	@Override
	public void setPromoteString(String promoteStr) {
	    MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setPromoteString: called, argument was " + promoteStr);
		if(deviceFota != null){
			deviceFota.setPromoteStr(promoteStr);
        }else{
            MyLogger.getInstance().debugLog(30, "DeviceMmiLorvevel2 setPromoteString: called, but deviceFotaLorvevel was null.");
        }
    }

    /**
     *
     * @return Promote.xml data of the library, or an empty string without DeviceFota.
     */
    @Override
    public String getPromoteString() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getPromoteString: called.");
        String promoteStr;
        // Without deviceFota an empty string is returned instead of null.
        if(deviceFota != null) {
            promoteStr = deviceFota.getPromoteStr();
        }else{
            promoteStr = "";
            MyLogger.getInstance().debugLog(30, "DeviceMmiLorvevel2 getPromoteString: called, but deviceFotaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getPromoteString: returned promoteStr was " + promoteStr);
        return promoteStr;
    }

    /**
     *Set the version information of promote .xml into the library.
     *
     * @param version version information
     */
    @Override
    public void setLatestVersionFromPromoteXml(Integer version) {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setLatestVersionFromPromoteXml: called.");
        if(deviceFota != null) {
            deviceFota.setLatestVersionFromPromoteXml(version);
        }else{
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
    }

    /**
     *
     * @return The version information of promote.xml retained by the library, or 0 without DeviceFota.
     */
    @Override
    public int getLatestVersionFromPromoteXml() {
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getLatestVersionFromPromoteXml: called.");
        // 0 is returned when deviceFota is absent.
        int ret = 0;
        if(deviceFota != null) {
            ret = deviceFota.getLatestVersionFromPromoteXml();
        }else{
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getLatestVersionFromPromoteXml: called, but deviceFOtaLorvevel was null.");
        }
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getLatestVersionFromPromoteXml: returned was " + ret);
        return ret;
    }

    /**
     * This method returns the sampling frequency of the headphones as a byte value.
     * @return sampling rate information.
     */
    @Override
    public byte getSamplingFrequency(){
        // Unboxes the Byte field, so a null samplingRate throws NullPointerException.
        return samplingRate;
    }

    /**
     * Get adjustment value of Noise Cancel Adjust from LiveData
     * @return LiveData<Integer> noise Cancel Adjust
     */
    @Override
    public MutableLiveData<Integer> getNoiseCancelingAdjust(){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getNoiseCancelingAdjust: called.");
        // These checks only guard the log line. The field is returned even when it or its value is
        // null.
        if(noiseCancelingAdjust != null && noiseCancelingAdjust.getValue() != null) {
            MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getNoiseCancelingAdjust: returned value was " + String.valueOf(noiseCancelingAdjust.getValue()));
        }
        return noiseCancelingAdjust;
    }

    /**
     * Get Noise Cancel Adjust setting from library
     */
    @Override
    public void getNoiseCancelingAdjustToLib(){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 getNoiseCancelingAdjustToLib: called.");
        if (mMmiMgr != null) {
            mMmiMgr.getNoiseCancelingAdjust();
        }else{
            MyLogger.getInstance().debugLog(30,"DeiceMmiLorvevel2 getNoiseCancelingAdjustToLib: mMmiMgr was null");
        }
    }

    /**
     * Set Noise Cancel Adjust value to library.
     * @param setNcAdjust value of noise cancel adjust
     * @param setMode value of mode
     */
    @Override
    public void setNoiseCancelingAdjustToLib(DeviceMmiConstants setNcAdjust, DeviceMmiConstants setMode){
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setNoiseCancelingAdjustToLib: argument setNcAdjust was "
                + String.valueOf(setNcAdjust)
                + ". setMode was " + setMode );
        // Both limits depend on the current modelId value and on isAncCustomize, so the accepted
        // range can change between calls.
        Constants.NoiseCancelingAdjustEnum defaultMaxLevel = Constants.getNoiseCancelingAdjustMaxLevel(modelId.getValue(),isAncCustomize());
        Constants.NoiseCancelingAdjustEnum defaultMinLevel = Constants.getNoiseCancelingAdjustMinLevel(modelId.getValue(),isAncCustomize());
        // Range.create needs min not above max, or it throws IllegalArgumentException. contains is
        // inclusive at both ends, so with limits 0 and 20 the value 20 is sent and 21 is dropped.
        Range<Integer> allowedRange = Range.create(defaultMinLevel.getNoiseCancelAdjustValue(), defaultMaxLevel.getNoiseCancelAdjustValue());

        // check that setNcAdjust is within the allowed range
        if (allowedRange.contains(Integer.valueOf(setNcAdjust.getInt()))){
            // check that setMode is one of the accepted modes
            if( setMode == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_TEMPORARY
                    || setMode == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_EXECUTE
                    || setMode == DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_SAVE_PARAM) {
                if (mMmiMgr != null) {
                    byte setNcAdjustByte = getIntToByte(setNcAdjust.getInt());
                    byte setModeByte = getIntToByte(setMode.getInt());
                    mMmiMgr.setNoiseCancelingAdjust(setNcAdjustByte, setModeByte);
                } else {
                    MyLogger.getInstance().debugLog(30,"DeiceMmiLorvevel2 setNoiseCancelingAdjustToLib: mMmiMgr was null");
                }
            }else{
                // An unaccepted mode is dropped without a log entry.
                return;
            }
        }else{
            // An out-of-range adjust value is dropped without a log entry.
            return;
        }
    }


    /**
     * Wearing detection setting (no action here)
     * @param left left ohd setting
     * @param right right ohd setting
     * @param tws tws ohd setting
     * @param paramSave Save key wearing detection setting
     */
    @Override
    public void setWearingDetection3Lib(DeviceMmiConstants left, DeviceMmiConstants right, DeviceMmiConstants tws, DeviceMmiConstants paramSave) {
        // The arguments are ignored and nothing is sent.
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 setWearingDetection3Lib: this method was called by DeviceMmiAireoha2, so no action.");
        return;
    }

	/**
	 * Get a voice prompt setting value from the library (no action here)
	 */
	@Override
	public void getVPSettingLib(){
        // No request is sent; the voice prompt setting is never fetched here.
        MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getVPSettingLib: this method was called by DeviceMmiAireoha3, so no action.");
        return;
    }


	//--------------------------------------------------------------
	// Internal processing
	//--------------------------------------------------------------
	/** Lorvevel MMI Manager */
	protected LorvevelMmiMgr mMmiMgr;

	/** MutableLiveData for voice trigger */
	protected MutableLiveData<VoiceTrigger> voiceTrigger;

	protected DeviceMmi.JustMyVoiceStartCallbackListener justMyVoiceStartCallbackListener;

	protected DeviceMmi.setNoiseReductionCallbackListener mSetNoiseReductionCallbackListener;

	/** classes for firmware update and promote xml */
	protected DeviceFota deviceFota;

    /** MulutableLiveData for modelName */
    protected MutableLiveData<DeviceMmiConstants> modelId;

	/** Sampling rate of the headphones */
	protected Byte samplingRate;

	/**
	 *  TWS:   true  -> Right side as agent
	 *         false -> Left side as agent
	 *  OVH:   Always Left side as agent 
	 */
	protected boolean agentIsRight = false;

	/**
	 * Any value other than OVH or TWS makes getAgentVoiceTriggerData return null.
	 */
	protected Constants.HeadPhoneType headPhoneType;

	/** MultiPoint setting, LiveData variable */
	protected MutableLiveData<Integer> multiPointSetting;

	/** JustMyVoice setting, LiveData variable  */
	protected MutableLiveData<DeviceMmiConstants> justMyVoice;

	/** Noise Reduction setting, LiveData variable  */
	protected MutableLiveData<Integer> noiseReductionSetting;

	/** Noise Cancel Adjust setting, LiveData variable */
	protected MutableLiveData<Integer> noiseCancelingAdjust;

	/** Music/Video buffer setting, LiveData variable */
	protected MutableLiveData<Integer> musicVideoBufferSetting;

	/**
	 * Stays 0 until setKeyCustomizeOvhPhoneSettingAvailable runs.
	 */
	private int isKeyCustomizeOvhPhoneAvaillable; // Is supports ANC/Ambient assign to substitute key


    /**
     * Set the value of isMusicVideoBufferAvaillable
     *
     * @param supFuncData supFuncData
     */
    public void setMusicVideoBufferSettingAvailable(byte supFuncData) {
        // Entry 0 of the bit array from the support byte is the music/video buffer flag. Entries 6
        // and 7 of the same byte hold the other two flags.
        isMusicVideoBufferAvaillable = getByteToBitIntArray(supFuncData)[0];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setMusicVideoBufferSettingAvailable:" + isMusicVideoBufferAvaillable);
    }

    /**
     * Acquisition of isMusicVideoBufferAvaillable
     *
     * @return boolean true：Supported,　false ： Unsupported
     */
    @Override
    public boolean isMusicVideoBufferSettingAvailable() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isMusicVideoBufferAvaillable:");
        // Supported only when the stored bit equals the constant's int value. Any other value,
        // including the unset default, means unsupported.
        boolean returned = isMusicVideoBufferAvaillable == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_SETTING_AVAILABLE.getInt();
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isMusicVideoBufferAvaillable: returned " + returned);
        return returned;
    }

    /**
     * Acquisition of Music / Video Buffer settings
     *
     * @return LiveData <Integer>
     */
    @Override
    public MutableLiveData<Integer> getMusicVideoBufferSetting() {
    	return musicVideoBufferSetting;
	}

    /**
     * Get Music / Video Buffer setting from the library
     */
    @Override
    public void getMusicVideoBufferSettingLib() {
        MyLogger.getInstance().debugLog(10,"[class] DeiceMmiLorvevel2 [Method] getMusicVideoBufferSettingLib");
        if (mMmiMgr != null) {
            mMmiMgr.getMusicVideoBuffer();
        }else{
            MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 getMusicVideoBufferSettingLib: mMmiMgr was null");
        }
    }

    /**
     * Music / Video Buffer setting
     *
     * @param deviceMmiConstants Music / Video Buffer setting value to set
     */
    @Override
    public void setMusicVideoBufferSettingLib(DeviceMmiConstants deviceMmiConstants) {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setMusicVideoBufferSettingLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
        byte param;
        // Only AUTO, MUSIC and VIDEO are sent. Other values are dropped silently.
        if( deviceMmiConstants == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO
                || deviceMmiConstants == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC
                || deviceMmiConstants == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO ){

            if (mMmiMgr != null) {
                param = getIntToByte(deviceMmiConstants.getInt());
                mMmiMgr.setMusicVideoBuffer(param);
            }else{
                MyLogger.getInstance().debugLog(10,"DeiceMmiLorvevel2 setMusicVideoBufferSettingLib: mMmiMgr was null");
            }

        }else {
            return;
        }
    }

    /** Is LDAC and simultaneous multi-setting available */
    public void setCoexistLDACandMultiAvailable(byte supFuncData) {
        // Entry 7 of the same support byte used for the buffer flag.
        isCoexistLDACandMultiAvaillable = getByteToBitIntArray(supFuncData)[7];
        MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 setCoexistLDACandMultiAvailable:" + isCoexistLDACandMultiAvaillable);
    }

    /**
     * Acquisition of whether LDAC & multi can coexist
     *
     * @return boolean TRUE：OK, FALSE：NG
     */
    @Override
    public boolean isCoexistLDACandMultiAvailable() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isCoexistLDACandMultiSettingAvailable:");
        boolean returned = isCoexistLDACandMultiAvaillable == DeviceMmiConstants.COEXIST_LDAC_AND_MULTI_AVAILABLE.getInt();
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isCoexistLDACandMultiSettingAvailable: returned " + returned);
        return returned;
    }

    protected void setKeyCustomizeOvhPhoneSettingAvailable(byte supFuncData){
        // Entry 6 of the same support byte used for the buffer flag.
        isKeyCustomizeOvhPhoneAvaillable = getByteToBitIntArray(supFuncData)[6];
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 setKeyCustomizeOvhPhoneSettingAvailable: " + isKeyCustomizeOvhPhoneAvaillable);
    }

    @Override
    public boolean isKeyCustomizeOvhPhoneSettingAvailable() {
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isKeyCustomizeOvhPhoneSettingAvailable:");
        boolean returned = isKeyCustomizeOvhPhoneAvaillable == DeviceMmiConstants.KEY_CUSTOMIZE_SETTING_OVH_PHONE_AVAILABLE.getInt();
        MyLogger.getInstance().debugLog(10,"DeviceMmiLorvevel2 isKeyCustomizeOvhPhoneSettingAvailable: returned " + returned);
        return returned;
    }

    /**
     * Acquisition of LiveData that stores the level information of cradle battery (not supported here)
     *
     * @return always null
     */
    @Override
    public MutableLiveData<Integer> getCradleBattery(){
        // Always null here, so callers must check for null before observing.
        MyLogger.getInstance().debugLog(30,"[class] DeviceMmiLorvevel2 [Method] getCradleBattery(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    /**
     * Acquisition of LiveData that stores the response of the power off of headphones (not supported here)
     *
     * @return always null
     */
    @Override
    public MutableLiveData<Boolean> getIsResponseTurnOffSuccess(){
        // Always null here, so callers must check for null before observing.
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel2 [Method] getHeadphonePowerOffState(): Since it is a command from Unit 3, it does not pass originally.");
        return null;
    }

    /**
     * No request is sent to the headphones from this class.
     */
    @Override
    public void requestToTurnOffTheHeadphone(){
        MyLogger.getInstance().debugLog(10,"[class] DeviceMmiLorvevel2 [Method] requestToTurnOffTheHeadphone(): Since it is a command from Unit 3, it does not pass originally.");
        return;
    }
}
