package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DataAcquisitionManager;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lorvevel MMI / PEQ マネージャへデバイス設定の取得・設定を橋渡しするクラス。
 */
public class DeviceMmiLorvevel2 implements DeviceMmi{
	
	//モデルID
	protected MutableLiveData<DeviceMmiConstants> modelId;
	//色
	protected MutableLiveData<DeviceMmiConstants> color;
	//言語
	protected MutableLiveData<VoiceLanguage> lang;
	//自動パワーオフ
	protected MutableLiveData<AutoPowerOff> autoPwrOff;
	//環境マイクモード設定
	protected MutableLiveData<AmbientModeSetting> ambientModeSetting;
	//Smart Assistant
	protected MutableLiveData<DeviceMmiConstants> assistant;
	//音声外部コントロール
	protected MutableLiveData<OutsideCtrl> outsideCtrl;
	//サウンドモード
	protected MutableLiveData<DeviceMmiConstants> soundMode;
	// <item>A2DPコーデック優先モード
	protected MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
	//Codec Info
	protected MutableLiveData<Integer> codecInfo;
    //Audio Codec Info
    protected MutableLiveData<Integer> audioCodecInfo;
	//<item>リアルタイムバッテリー残量 L
	protected MutableLiveData<Integer> batteryLeft;
	//<item>リアルタイムバッテリー残量 R
	protected MutableLiveData<Integer> batteryRight;
	//Prefが選択されたデバイスがRightかLeftか判別するフラグ
	protected boolean agentIsRight = false;
	//対のデバイスが存在するかを取得するフラグ
	protected boolean partnerIsExist = false;
	/**LorvevelMMIライブラリ*/
	protected LorvevelMmiMgr mMmiMgr;
	//Lorvevel PEQライブラリ
	protected LorvevelPeqMgr mPeqMgr;
	// FOTAデータ
	protected DeviceFota deviceFota;
	//TWS/OVHのタイプを保持する
	protected Constants.HeadPhoneType headPhoneType;
	//10分ごとに実行する時に利用するTimerクラス
	protected Timer timer;
	//10分ごとに実行するTimerTaskクラスのインスタンス
	protected TimerTask task;

	// 取得データ情報クラス
	protected DataAcquisitionManager daManager;
	
	// サブデータ取得（Voice Trigger, 言語(Agent, Partner))
	protected void getSubordinateDataVoiceTriggerLanguage() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataVoiceTriggerLanguage()");
		// Voice Triggerが存在する場合
		if(getHasVoiceTrigger()) {
			// OVHの場合
			if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
				// The language request is sent only for OVH and TWS. Any other headphone type
				// requests nothing and marks nothing.
				mMmiMgr.getVTriggerLang();
				// OVHの場合はLeftに値を設定する。
				initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
				// OVH has one device, so only the left side is initialized and queried.
				mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));

			} else if(Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
				mMmiMgr.getVTriggerLang();
				// TWSでPartnerが存在する場合で双方で言語設定を行う
				if(partnerIsExist) {
					// 両側にInitializeを行う。そして言語取得コマンド発行
					initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
					initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
					// Each side is initialized before either language request is sent.
					mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
					mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
				} else {
					// TWSでPartner非接続の場合はAgentデバイスのInitializeを呼び出す。
					if(agentIsRight) {
						initializeVoiceTrigger(DeviceMmiConstants.DEVICE_RIGHT);
						mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_RIGHT.getInt()));
					} else {
						initializeVoiceTrigger(DeviceMmiConstants.DEVICE_LEFT);
						mMmiMgr.getVTriggerLangRev(getIntToByte(DeviceMmiConstants.DEVICE_LEFT.getInt()));
					}
				}
			}
		} else {
			// 非Voice Trigger機種の場合
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER);
			// Non voice trigger models mark the trigger and both language items as having no
			// function, in both the full and medium tables, instead of querying the device.
			daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.VOICE_TRIGGER);
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER_LANG_RIGHT);
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.VOICE_TRIGGER_LANG_LEFT);
		}
	}

	// サブデータ取得（耳装着検知）
	protected void getSubordinateDataWearDetection() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataWearDetection()");
		if(isPrefHeadphoneWearDetection()) {
			// Pref有効な場合のみ取得実行する
			mMmiMgr.getWearingDetection();
		} else {
			// With the preference off, the item is marked as acquired rather than as no function.
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.WEARING_DETECTION);
		}
	}

	// サブデータ取得（マルチポイント）
	protected void getSubordinateDataMultiPoint() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataMultiPoint()");
		// modelId must hold a value here, because the multipoint type is looked up from it.
		if(Constants.MultiPointTypeEnum.NONE != Constants.getMultiPointType(modelId.getValue())) {
			// MultiPoint機種の場合はマルチポイント情報の取得を実行する
			mMmiMgr.getMultiPoint();
		} else {
			daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MULTI_POINT);
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MULTI_POINT);
		}
	}

	// サブデータ取得（Noise Reduction）
	protected void getSubordinateDataNoiseReduction() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataNoiseReduction()");
		// ここはモデルIDから判断する
		if(Constants.hasNoiseReduction(modelId.getValue())) {
			mMmiMgr.getNoiseReduction();
		} else {
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_REDUCTION);
			daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.NOISE_REDUCTION);
		}
	}

	// サブデータ取得（Fw Version）
	protected void getSubordinateFirmwareVersion() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateFirmwareVersion()");
		// Agentのバージョン取得
		mMmiMgr.getFwVersion(AgentPartnerEnum.AGENT);
		// TWSで相手の機器がいれば相手のバージョン取得
		if(Constants.HeadPhoneType.TWS.equals(headPhoneType) && partnerIsExist) {
			mMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
		}
	}
	
	// ANCカスタマイズ対応可否。常にfalseを返す。
	@Override
	public boolean isAncCustomize() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] isAncCustomize: returned false.");
		// ANC customize is never supported here.
		return false;
	}
	// サブデータ取得（ANCカスタマイズ）
	protected void getSubordinateDataNoiseCancelingAdjust() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataNoiseCancelingAdjust()");
		if(Constants.hasNoiseCancelingAdjust(modelId.getValue())) {
			mMmiMgr.getNoiseCancelingAdjust();
		} else {
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.NOISE_CANCELING_ADJUST);
		}
	}

	// サブデータ取得（Just My Voice）
	protected void getSubordinateDataJustMyVoice() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataJustMyVoice()");
		if(Constants.hasJustMyVoice(modelId.getValue())) {
			mMmiMgr.getJustMyVoice();
		}  else {
			daManager.setAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.JUST_MY_VOICE);
			daManager.setMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.JUST_MY_VOICE);
		}
	}

	// サブデータ取得（Music Video Buffer Setting）
	protected void getSubordinateDataMusicVideoBuffer() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] getSubordinateDataMusicVideoBuffer()");
		// Music Video Buffer設定が利用可能な場合のみ取得実行
		if(isMusicVideoBufferSettingAvailable()) {
			getMusicVideoBufferSettingLib();
		} else {
			daManager.setNoFunctionAcquiredData(DataAcquisitionManager.AcquiredDataVersion2.MUSIC_VIDEO_BUFFER);
			daManager.setNoFunctionMediumAcquiredData(DataAcquisitionManager.AcquiredDataVersion2Medium.MUSIC_VIDEO_BUFFER);
		}
	}
	
	/**
	 * 10分毎にバッテリー情報のみを取得するために使用するMethod
	 */
	protected void regularExecution() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution()");
		//10分ごとに実行するTaskをnullチェックを行った上で作成する
		if(null == task) {
			MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): create TimerTask.");
			// A task left over while timer is null is reused as is. The null checks inside run()
			// matter because mMmiMgr may change between runs.
			task = new TimerTask() {
				@Override
				public void run() {
					if(null != mMmiMgr) {
						// Argument 0 is requested for the agent. Argument 1 is requested only for
						// TWS with a partner present, matching getBatteryLib.
						mMmiMgr.getBattery((byte) 0);
					} else {
						MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution() LorvevelMmiMgr is null : Agent");
					}
					// TWSでPartnerが存在する場合はPartnerのバッテリーも取得する
					if((Constants.HeadPhoneType.TWS.equals(headPhoneType)) && isPartnerExist()) {
						if (null != mMmiMgr) {
							mMmiMgr.getBattery((byte) 1);
						} else {
							MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution() LorvevelMmiMgr is null : Client");
						}
					}
					if (null == mMmiMgr) {
						MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution() [call] mMmiMgr is null : stop regularExecution");
						// Runs on the timer thread. It cancels this task's own timer, so polling
						// ends after the first run that finds the manager null.
						stopRegularExecution();
					}
					MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution() [call] mMmiMgr.getBattery()");
				}
			};
		} else {
			MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): already create TimerTask.");
		}

		if (null == timer) {
			MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): create Timer");
			// The first run comes 600000 ms (10 minutes) after scheduling, not at once. A Timer is
			// created only while timer is null, so repeated calls do not add a second schedule.
			timer = new Timer();
			// 10分毎
			timer.scheduleAtFixedRate(task, 600000L, 600000L);
		} else {
			MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] regularExecution(): already create Timer");
		}
	}
	/**
	 * 10分毎にバッテリー情報のみを取得するために使用するTimerTaskを停止するMethod
	 */
	protected void stopRegularExecution() {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [Method] stopRegularExecution()");
		if(timer!=null){
			timer.cancel();
			timer.purge();
			// A cancelled Timer cannot take new tasks, and a TimerTask cannot be scheduled twice,
			// so both are cleared to let regularExecution build fresh ones.
			timer = null;
			task = null;
		}
	}
	/** リトルエンディアンのByte配列をIntに変換
	 * @param msg_byte Byte型のコマンド情報
	 * @return 変換後のInt型の値
	 */
	protected int bitrateByteToInt(byte[] msg_byte) {
		int byte_total = msg_byte.length;
		StringBuffer hexsb = new StringBuffer(byte_total*2);
		// Walks from the last element to the first so the most significant byte is written first.
		// Each byte is padded to two hex digits: 0x05 becomes "05", not "5", which would shift
		// every later digit.
		for(int i = byte_total; i > 0; i--){
			int no_sign_byte = (msg_byte[i-1] & 0xff);
			if(no_sign_byte < 16){
				hexsb.append("0");
			}
			hexsb.append(Integer.toHexString(no_sign_byte));
		}
		// The bytes were reversed into hex text, so the first array element is the lowest byte:
		// {0x10, 0x27} becomes "2710", which is 10000. An empty array gives an empty string and
		// parseInt throws NumberFormatException. Four bytes whose last element is 0x80 or more, or
		// more than four bytes, exceed the int range and also throw.
		return Integer.parseInt(hexsb.toString(),16);
	}

	/** FOTA
	 * @see DeviceMmiLorvevel2#fotaInfo()
	 */
	@Override
	public void fotaInfo() {
		if(null != deviceFota) {
			deviceFota.fotaInfo();
		}
	}


	/** 手元のデバイスに保存されている値でアプリ内のPeqの値を更新
	 * @see DeviceMmiLorvevel2#getPeqUiData()
	 */
	@Override
	public void getPeqUiData() {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getPeqUiData().");
		if(null!=mPeqMgr) {
			// Loads from the agent only, even on TWS.
			mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
		} else {
			MyLogger.getInstance().debugLog(40, "DeviceMmiLorvevel2 getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
		}
	}


	/** モデルID
	 * @see DeviceMmiLorvevel2#getModelId()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getModelId() {
		return modelId;
	}

	/** 色
	 * @see DeviceMmiLorvevel2#getColor()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getColor() {
		return color;
	}

	/** 色のセット
	 * @see DeviceMmiLorvevel2#setColor(DeviceMmiConstants color)
	 */
	@Override
	public Integer setColor(DeviceMmiConstants setColor) {

		if ( setColor == DeviceMmiConstants.MODEL_COLOR_UNSET ||
				setColor == DeviceMmiConstants.MODEL_COLOR_A_BULE ||
				setColor == DeviceMmiConstants.MODEL_COLOR_D_ORANGE ||
				setColor == DeviceMmiConstants.MODEL_COLOR_G_GREEN ||
				setColor == DeviceMmiConstants.MODEL_COLOR_H_GRAY ||
				setColor == DeviceMmiConstants.MODEL_COLOR_K_BLACK ||
				setColor == DeviceMmiConstants.MODEL_COLOR_N_GOLD ||
				setColor == DeviceMmiConstants.MODEL_COLOR_P_PINK ||
				setColor == DeviceMmiConstants.MODEL_COLOR_R_RED ||
				setColor == DeviceMmiConstants.MODEL_COLOR_S_SILVER ||
				setColor == DeviceMmiConstants.MODEL_COLOR_T_BROWN ||
				setColor == DeviceMmiConstants.MODEL_COLOR_V_VIOLET ||
				setColor == DeviceMmiConstants.MODEL_COLOR_W_WHITE ||
				setColor == DeviceMmiConstants.MODEL_COLOR_Y_YELLOW ||
				setColor == DeviceMmiConstants.MODEL_COLOR_Z_OTHER ) {
			// Only the low 8 bits of the constant's int are sent, so values above 255 would wrap.
			// A null color matches no constant and returns -1, as in the other setters.
			byte setColorByte = (byte) (setColor.getInt() & 0xff);
			mMmiMgr.setColor(setColorByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** 言語
	 * @see DeviceMmiLorvevel2#getLang()
	 */
	@Override
	public MutableLiveData<VoiceLanguage> getLang() {
		return lang;
	}
	/** 言語のセット
	 * @see DeviceMmiLorvevel2#setLang(DeviceMmiConstants lang)
	 */
	@Override
	public Integer setLang(DeviceMmiConstants setLang) {
		if(setLang == DeviceMmiConstants.LANGUAGE_JAPANEASE ||
				setLang == DeviceMmiConstants.LANGUAGE_ENGLISH ||
				setLang == DeviceMmiConstants.LANGUAGE_DEUTSCH ||
				setLang == DeviceMmiConstants.LANGUAGE_FRANCIS ||
				setLang == DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN) {
			byte setLangByte = (byte) (setLang.getInt() & 0xff);
			mMmiMgr.setLang(setLangByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** 自動パワーオフ
	 * @see DeviceMmiLorvevel2#getAutoPwroff()
	 */
	@Override
	public MutableLiveData<AutoPowerOff> getAutoPwroff() {
		return autoPwrOff;
	}
	/** 自動パワーオフのセット
	 * @see DeviceMmiLorvevel2#setAutoPwrOff(DeviceMmiConstants mode, DeviceMmiConstants time)
	 */
	@Override
	public Integer setAutoPwrOff(DeviceMmiConstants mode, DeviceMmiConstants time) {
		// Both mode and time must be among the listed constants. Either one failing returns -1
		// without calling the library.
		if(mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF || mode == DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON) {
			if(time == DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES ||
					time == DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES ||
					time == DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES ||
					time == DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES) {
				byte modeByte = (byte) (mode.getInt() & 0xff);
				byte timeByte = (byte) (time.getInt() & 0xff);
				mMmiMgr.setAutoPwrOff(modeByte, timeByte);
				return 0;
			} else {
				// 時間データなし
				return -1;
			}
		} else {
			// モードデータなし
			return -1;
		}
	}

	// 環境マイクモード設定
	@Override
	public MutableLiveData<AmbientModeSetting> getAmbientModeSetting() {
		// ambientModeSetting must already hold a value, because both log lines dereference it.
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getAmbientModeSetting: ambient mode returned "+ambientModeSetting.getValue().getAmbientMode()+".");
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getAmbientModeSetting: music mode returned "+ambientModeSetting.getValue().getMusicMode()+".");
		return ambientModeSetting;
	}

	// 環境マイクモード設定のセット
	@Override
	public Integer setAmbientModeSetting(DeviceMmiConstants mode, DeviceMmiConstants musicMode) {
		// Both the ambient mode and the music mode must be valid before anything is sent.
		if(mode == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT || mode == DeviceMmiConstants.AMBIENT_MODE_ATTENTION) {
			if(musicMode == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY || musicMode == DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP) {
				byte modeByte = (byte) (mode.getInt() & 0xff);
				byte musicModeByte = (byte) (musicMode.getInt() & 0xff);
				mMmiMgr.setAmbientMode(modeByte, musicModeByte);
				return 0;
			} else {
				// 再生停止時モードデータなし
				return -1;
			}
		} else {
			// モードデータなし
			return -1;
		}
	}

	// Smart Assistant
	@Override
	public MutableLiveData<DeviceMmiConstants> getAssistant() {
		return assistant;
	}
	/** Smart Assistantのセット
	 * @see DeviceMmiLorvevel2#setAssistant(DeviceMmiConstants assistant)
	 */
	@Override
	public Integer setAssistant(DeviceMmiConstants setAssist) {
		if ( (setAssist == DeviceMmiConstants.ASSISTANT_UNSET)
				|| (setAssist == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)
				|| (setAssist == DeviceMmiConstants.ASSISTANT_DISABLE) ){
			byte setAssistByte = (byte) (setAssist.getInt() & 0xff);
			mMmiMgr.setAssistant(setAssistByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** 音声外部コントロール
	 * @see DeviceMmiLorvevel2#getOutsideCtrl()
	 */
	@Override
	public MutableLiveData<OutsideCtrl> getOutsideCtrl() {
		return outsideCtrl;
	}

	/** 音声外部コントロールのセット
	 * @see DeviceMmiLorvevel2#setOutsideCtrl(DeviceMmiConstants, Integer, Integer)
	 */
	@Override
	public Integer setOutsideCtrl(DeviceMmiConstants mode, Integer noiseCancelingLevel, Integer ambientLevel) {
		MyLogger.getInstance().debugLog(10, "[class] DeviceMmiLorvevel2 [method]setOutsideCtrl()" + " mode is " + mode
				+ ", noiseCancelLevel is " + noiseCancelingLevel + ", ambientLevel is " + ambientLevel);
		// A null mode fails every comparison and returns -1 before any level is unboxed.
		if ((mode == DeviceMmiConstants.OUTSIDE_CTRL_UNSET) ||
				(mode == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT) ||
				(mode == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING)) {
			byte noiseCancelingLevelByte = (byte) (noiseCancelingLevel & 0xff);
			byte ambientLevelByte = (byte) (ambientLevel & 0xff);
			// modeはOutsideCtrlクラス経由でByteに変換
			OutsideCtrl oldData = outsideCtrl.getValue();
			// outsideCtrl must already hold a value, since the byte for the mode comes from the
			// current OutsideCtrl. Both levels must be non-null because they are unboxed, and only
			// their low 8 bits are sent.
			byte setMode = oldData.getModeByte(mode);
			mMmiMgr.setOutsideCtrl(setMode, noiseCancelingLevelByte, ambientLevelByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** サウンドモード
	 * @see DeviceMmiLorvevel2#getSoundMode()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getSoundMode() {
		return soundMode;
	}

	/** サウンドモードのセット
	 * @see DeviceMmiLorvevel2#setSoundMode(DeviceMmiConstants setSound)
	 */
	@Override
	public Integer setSoundMode(DeviceMmiConstants setSound) {
		// A null sound mode is rejected here. Valid modes go to the PEQ manager as a group index,
		// not to the MMI manager.
		if (setSound == null) {
			return -1;
		} else if (
				setSound == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_CUSTOM
						||  setSound == DeviceMmiConstants.SOUNDE_MODE_UNSET
		) {
			byte setSoundByte = (byte) (setSound.getInt() & 0xff);
			mPeqMgr.setPeqGroupIdx(setSoundByte);
			return 0;
		} else {
			return -1;
		}
	}

	/** A2DPコーデックモード
	 * @see DeviceMmiLorvevel2#getA2dpOptionCodec()
	 */
	@Override
	public MutableLiveData<DeviceMmiConstants> getA2dpOptionCodec() {
		return a2dpOptionCodec;
	}
	/** A2DPコーデックモードのセット
	 * @see DeviceMmiLorvevel2#setA2dpOptionCodec(DeviceMmiConstants)
	 */
	@Override
	public Integer setA2dpOptionCodec(DeviceMmiConstants setOption) {
		if(setOption == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY
				|| setOption == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC
				|| setOption == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY
				|| setOption == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
			byte setA2DPOption = (byte) (setOption.getInt() & 0xff);
			mMmiMgr.setA2DP(setA2DPOption);
			return 0;
		} else {
			return -1;
		}
	}

	// Codec Info取得
	@Override
	public MutableLiveData<Integer> getCodecInfo() {
		return codecInfo;
	}

	// Audio Codec Info取得
	@Override
	public MutableLiveData<Integer> getAudioCodec() {
		return audioCodecInfo;
	}

	//外部制御のデータを確定させるライブラリコール
	@Override
	public Integer fixOutsidectrl() {
		if(null != mMmiMgr) {
			mMmiMgr.fixOutsideCtrl();
		}
		// Returns 0 even when mMmiMgr is null and nothing was sent.
		return 0;
	}
	@Override
	public Integer fixSoundmode() {
		// SoundModeはPeqライブラリで確定させる
		if (null != mPeqMgr) {
			// TWS saves to both earbuds, OVH to the agent only. Any other type saves nothing, yet
			// 0 is still returned.
			if(Constants.HeadPhoneType.TWS.equals(headPhoneType)) {
				mPeqMgr.savePeqCoef(0, LorvevelPeqMgr.TargetDeviceEnum.DUAL);
			}else if(Constants.HeadPhoneType.OVH.equals(headPhoneType)) {
				mPeqMgr.savePeqCoef(0, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
			}
		}
		return 0;
	}


	// Prefが選択されたデバイスがRightかLeftか判別する
	@Override
	public boolean isAgentRightDevice() {
		return agentIsRight;
	}

	//エージェントとパートナーのバッテリー残量を取得
	@Override
	public void getBatteryLib() {
		// Agent, Partnerの順で取得する
		if(null != mMmiMgr) {
			// Battery is requested for the agent first, then for the partner only when the device
			// is TWS and a partner is present.
			mMmiMgr.getBattery((byte) 0);
			// TWSでPartnerが存在する場合はPartnerのバッテリーも取得する
			if ((Constants.HeadPhoneType.TWS.equals(headPhoneType)) && isPartnerExist()) {
				mMmiMgr.getBattery((byte) 1);
			}
		}else {
			MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel2 getBatteryLib: mMmiMgr was null");
		}

	}

	//エージェントもしくはパートナーのバッテリーLiveDataを返す
	@Override
	public MutableLiveData<Integer> getBattery(DeviceMmiConstants requiredRL) {
		if(requiredRL == DeviceMmiConstants.DEVICE_RIGHT) {
			return batteryRight;
		} else if(requiredRL == DeviceMmiConstants.DEVICE_LEFT) {
			return batteryLeft;
		} else {
			// For any other side this returns a new LiveData that nothing ever updates, so
			// observers of it never receive a battery value.
			return new MutableLiveData<>();
		}
	}

}
