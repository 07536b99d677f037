package com.zennolor.audioconnect.lorvevel.data;

import androidx.lifecycle.MutableLiveData;
import com.lorvevel.libpeq.LorvevelPeqMgr;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds log info requests and parsing, leakage prevention, three custom equalizer slots and LE
 * Audio commands to DeviceMmiLorvevel4.
 */
@SuppressWarnings("AlibabaClassNamingShouldBeCamel")
public class DeviceMmiLorvevel5 extends DeviceMmiLorvevel4 {
	/* ログ情報取得（music） */
	protected int				LOG_INFO_MUSIC_RX_RSSI			= 6;

	/* ログ情報取得（call） */
	protected int				LOG_INFO_CALL_CONNECT_TYPE		= 1;
	protected int				LOG_INFO_CALL_TIME				= 2;
	protected int				LOG_INFO_CALL_RX_RSSI			= 6;
	protected int				LOG_INFO_CALL_RX_VALID			= 2;
	protected int				LOG_INFO_CALL_RX_FAIL			= 2;
	protected int				LOG_INFO_CALL_RX_PKT_TIMES		= 2;
	protected int				LOG_INFO_CALL_RX_CRC_ERR		= 2;
	protected int				LOG_INFO_CALL_RX_CRC_HEC		= 2;
	protected int				LOG_INFO_CALL_RX_TO_PLKNUM		= 2;
	protected int				LOG_INFO_CALL_CHANNEL_MAP		= 10;
	protected int				LOG_INFO_CALL_RSSI_SCAN			= 40;

	/**
	 * Observable values that callers get through the getters below.
	 */
	protected MutableLiveData<Integer>   				leakagePrevention;
	protected MutableLiveData<ArrayList<LogInfoMusic>>	logInfoMusicAgent;
	protected MutableLiveData<ArrayList<LogInfoCall>>	logInfoCallAgent;
	protected MutableLiveData<LogInfoCommon>			logInfo;
	protected MutableLiveData<NcButtonCount>			ncButtonCount;

	/**
	 * Reads one call-log record from fixed offsets: byte 0 unsigned, bytes 1-2 as a big-endian
	 * unsigned value, then hex strings from byte 3 up to byte 70, and a final unsigned byte at 71,
	 * so inRawData must hold at least 72 bytes or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private LogInfoCall parseLogInfoCall(Integer inPlrNum, byte[] inRawData) {
		MyLogger.getInstance().debugLog(10, TAG + " parseLogInfoCall: packet was " + inRawData + ".");
		int offset = 0;

		//変数定義　＋　変数毎にバイト配列切り取り
		Integer callId					= inRawData[offset] & 0xFF;						offset += LOG_INFO_CALL_CONNECT_TYPE;
		// Big-endian: bytes 0x01 0x2C give 300.
		Integer connectType				= ((inRawData[offset] & 0xFF) << 8) | (inRawData[offset + 1] & 0xFF);	offset += LOG_INFO_CALL_TIME;
		String time						= bytesToHexString(inRawData, offset, LOG_INFO_MUSIC_RX_RSSI);			offset += LOG_INFO_CALL_RX_RSSI;
		String rxRssi					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_VALID);			offset += LOG_INFO_CALL_RX_VALID;
		String rxValid					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_FAIL);			offset += LOG_INFO_CALL_RX_FAIL;
		String rxFail					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_PKT_TIMES);		offset += LOG_INFO_CALL_RX_PKT_TIMES;
		String rxPktTimes				= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_CRC_ERR);		offset += LOG_INFO_CALL_RX_CRC_ERR;
		String rxCrcErr					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_CRC_HEC);		offset += LOG_INFO_CALL_RX_CRC_HEC;
		String rxCrcHec					= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RX_TO_PLKNUM);		offset += LOG_INFO_CALL_RX_TO_PLKNUM;
		String rxToPlknum				= bytesToHexString(inRawData, offset, LOG_INFO_CALL_CHANNEL_MAP);		offset += LOG_INFO_CALL_CHANNEL_MAP;
		String channelMap				= bytesToHexString(inRawData, offset, LOG_INFO_CALL_RSSI_SCAN);			offset += LOG_INFO_CALL_RSSI_SCAN;
		// The offset sum is 1 + 2 + 6 + 6 × 2 + 10 + 40 = 71, so this is the 72nd byte.
		Integer rssiScan				= inRawData[offset] & 0xFF;

		return new LogInfoCall(inPlrNum, callId, connectType, time, rxRssi, rxValid, rxFail, rxPktTimes, rxCrcErr, rxCrcHec, rxToPlknum,
				channelMap, rssiScan);
	}

	@Override
	public MutableLiveData<ArrayList<LogInfoMusic>> getLogInfoMusicAgent() {
		MyLogger.getInstance().debugLog(10, TAG + " getLogInfoMusicAgent: return was " + logInfoMusicAgent + ".");
		return logInfoMusicAgent;
	}

	@Override
	public MutableLiveData<ArrayList<LogInfoCall>> getLogInfoCallAgent() {
		MyLogger.getInstance().debugLog(10, TAG + " getLogInfoCallAgent: return was " + logInfoCallAgent + ".");
		return logInfoCallAgent;
	}

	@Override
	public MutableLiveData<LogInfoCommon> getLogInfo() {
		MyLogger.getInstance().debugLog(10, TAG + " getLogInfo: return was " + logInfo + ".");
		return logInfo;
	}

	@Override
	public MutableLiveData<NcButtonCount> getNcButtonCount() {
		MyLogger.getInstance().debugLog(10, TAG + " getNcButtonCount: return was " + ncButtonCount + ".");
		return ncButtonCount;
	}

	public void getLogInfoMusicToLib(DeviceMmiConstants agentOrPartner) {
		MyLogger.getInstance().debugLog(10, TAG + " getLogInfoMusicToLib: agentOrPartner was " + agentOrPartner);
		// Music log info is requested only for the agent role; a partner request returns without
		// calling the library.
		if (agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_AGENT) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value	= getIntToByte(agentOrPartner.getInt());
			mMmiMgr.getLogInfoMusic(byte_value);
		} else {
			MyLogger.getInstance().debugLog(10, TAG + "getLogInfoMusicToLib: mMmiMgr was null");
		}
	}

	public void getLogInfoCallToLib(DeviceMmiConstants agentOrPartner) {
		MyLogger.getInstance().debugLog(10, TAG + " getLogInfoCallToLib: agentOrPartner was " + agentOrPartner);
		// Call log info is requested only for the agent role; partner requests are dropped
		// silently.
		if (agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_AGENT) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value	= getIntToByte(agentOrPartner.getInt());
			mMmiMgr.getLogInfoCall(byte_value);
		} else {
			MyLogger.getInstance().debugLog(10, TAG + "getLogInfoCallToLib: mMmiMgr was null");
		}
	}

	public void getLogInfoToLib(DeviceMmiConstants agentOrPartner) {
		MyLogger.getInstance().debugLog(10, TAG + " getLogInfoToLib: agentOrPartner was " + agentOrPartner);
		// Common log info accepts both agent and partner, and the role's int value is sent as the
		// target byte.
		if (agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_AGENT && agentOrPartner != DeviceMmiConstants.DEVICE_ROLE_PARTNER) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value	= getIntToByte(agentOrPartner.getInt());
			mMmiMgr.getLogInfo(byte_value);
		} else {
			MyLogger.getInstance().debugLog(10, TAG + "getLogInfoToLib: mMmiMgr was null");
		}
	}

	@Override
	public MutableLiveData<Integer> getLeakagePrevention() {
		return leakagePrevention;
	}

	@Override
	public void setLeakagePreventionLib(DeviceMmiConstants deviceMmiConstants) {
		// deviceMmiConstants must not be null, because this log line calls getInt() before the
		// value check.
		MyLogger.getInstance().debugLog(10, TAG + " setLeakagePreventionLib: deviceMmiConstants : " + deviceMmiConstants.getInt() + ".");
		// Only the OFF and ON settings reach the device; every other constant is ignored.
		if (deviceMmiConstants != DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF
				&& deviceMmiConstants != DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON) {
			return;
		}
		if (mMmiMgr != null) {
			byte	byte_value = getIntToByte(deviceMmiConstants.getInt());
			mMmiMgr.setLeakagePrevention(byte_value);
		} else {
			MyLogger.getInstance().debugLog(10, TAG + " setLeakagePreventionLib: mMmiMgr was null");
		}
	}

	@Override
	public void getPeqUiData() {
		MyLogger.getInstance().debugLog(10, TAG + " getPeqUiData().");
		if (mPeqMgr != null) {
			DeviceMmiConstants	soundMode			= this.soundMode.getValue();
			MyLogger.getInstance().debugLog(10, TAG + " getPeqUiData() soundMode is " + soundMode);

			// Models with three custom equalizers load at most one slot per call, so callers must
			// call again until every slot is read.
			if (Constants.isSoundModeEqualizerCount3(modelId.getValue())) {
				// 未取得のカスタムイコライザを順に読み込む
				if (daManager.checkGetEqualizerCustom1Version5() == false) {
					mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
				}
				else if (daManager.checkGetEqualizerCustom2Version5() == false) {
					mPeqMgr.loadPeqUiData(2, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
				}
				else if (daManager.checkGetEqualizerCustom3Version5() == false) {
					mPeqMgr.loadPeqUiData(3, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
				}
				else {
					// 全て取得済みの場合は現在のサウンドモードのものを読み込む
					int			customParam	= -1;
					if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
						customParam	= 1;
					} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
						customParam	= 2;
					} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
						customParam	= 3;
					} else {
						MyLogger.getInstance().debugLog(30, TAG + " getPeqUiData() soundMode is illegal: soundMode is " + soundMode);
					}
					if (customParam != -1) {
						mPeqMgr.loadPeqUiData(customParam, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
					}
				}
			} else {
				// Other models always reload slot 1 only.
				mPeqMgr.loadPeqUiData(1, LorvevelPeqMgr.TargetDeviceEnum.AGENT);
			}
		} else {
			MyLogger.getInstance().debugLog(40, TAG + " getPeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
		}
	}

	@Override
	public void savePeqUiData(DeviceMmiConstants soundMode, LorvevelPeqMgr.TargetDeviceEnum dualAgent) {
		MyLogger.getInstance().debugLog(10, TAG + " savePeqUiData() soundMode is " + soundMode + ", dualAgent is " + dualAgent);
		// Only DUAL and AGENT targets are accepted; any other target is logged and nothing is
		// saved.
		if (dualAgent != LorvevelPeqMgr.TargetDeviceEnum.DUAL && dualAgent != LorvevelPeqMgr.TargetDeviceEnum.AGENT) {
			MyLogger.getInstance().debugLog(30, TAG + " savePeqUiData() dualAgent is wrong.");
			return;
		}

		if (mPeqMgr != null) {
			// Slot numbers 1 to 3 match SOUNDE_MODE_CUSTOM, CUSTOM2 and CUSTOM3; other sound modes
			// save nothing.
			int customParam			= -1;
			if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
				customParam	= 1;
			} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
				customParam	= 2;
			} else if (soundMode == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
				customParam	= 3;
			} else {
				MyLogger.getInstance().debugLog(30, TAG + " savePeqUiData() soundMode is illegal: soundMode is " + soundMode);
			}
			if (customParam != -1) {
				// The saved data always comes from lastUpdateGains, whichever slot is chosen.
				mPeqMgr.savePeqUiData(customParam, genRealTimeUiData(lastUpdateGains,-7.5), dualAgent);
			}
		} else {
			MyLogger.getInstance().debugLog(40, TAG + " savePeqUiData : mPeqMgr was null, so mPeqMgr.loadPeqUiData was not executed.");
		}
	}

	@Override
	public MutableLiveData<float[]> getPeqGain(DeviceMmiConstants customParam) {
		MyLogger.getInstance().debugLog(10, TAG + " getPeqGain() customParam is " + customParam);
		// Any mode other than the three custom ones falls back to the slot 1 gains, so the result
		// is never null.
		MutableLiveData<float[]>		result		= gains;
		if (customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
			result	= gains;
		} else if (customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
			result	= gains2;
		} else if (customParam == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
			result	= gains3;
		} else {
			MyLogger.getInstance().debugLog(30, TAG + " getPeqGain() customParam is illegal.");
		}
		MyLogger.getInstance().debugLog(10, TAG + " getPeqGain() return" + Arrays.toString(result.getValue()));
		return result;
	}

	@Override
	public MutableLiveData<Boolean> getIsDisconnectBle() {
		MyLogger.getInstance().debugLog(10, TAG + " getIsDisconnectBle");
		return isDisconnectBle;
	}

	@Override
	public MutableLiveData<Boolean> getIsErrconnectBle() {
		MyLogger.getInstance().debugLog(10, TAG + " getIsErrconnectBle");
		return isErrconnectBle;
	}

	@Override
	public void getStatusToLib() {
		// Asks the library for data item 91 from the agent only; mMmiMgr must already be set
		// because it is not checked here.
		List<Integer> intlist_agent = new ArrayList<>();
		intlist_agent.add(91);
		mMmiMgr.getAllData(intlist_agent);
	}

	/**
	 * The LE Audio calls below pass their arguments straight to mMmiMgr and need it to be
	 * non-null.
	 */
	@Override
	public void leaudioScanSourceToLib(byte ordinal) {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 leaudioScanSourceToLib");
		mMmiMgr.leaudioScanSource(ordinal);
	}

	@Override
	public void leaudioSelectSourceToLib(byte[] scanno, byte srctype, byte audioquality) {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 leaudioSelectSourceToLib");
		mMmiMgr.leaudioSelectSource(scanno, srctype, audioquality);
	}

	@Override
	public void leaudioPlayBisToLib(byte ordinal) {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 leaudioPlayBisToLib");
		mMmiMgr.leaudioPlayBis(ordinal);
	}

	@Override
	public void leaudioStopBisToLib() {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 leaudioStopBisToLib");
		mMmiMgr.leaudioStopBis();
	}

	@Override
	public void leaudioBisResetToLib() {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 leaudioGetBisStateToLib");
		mMmiMgr.leaudioBisReset();
	}

	@Override
	public void leaudioGetBisStateToLib() {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 leaudioGetBisStateToLib");
		mMmiMgr.leaudioGetBisState();
	}

	@Override
	public void leaudioSetCodeToLib(String secretkey) {
		MyLogger.getInstance().debugLog(10, "DeviceMmiLorvevel4 leaudioSetCodeToLib");
		mMmiMgr.leaudioSetCode(secretkey);
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioScanSource() {
		MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioScanSource");
		return leaudioScanSource;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioSelectSource() {
		MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioSelectSource");
		return leaudioSelectSource;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioPlayBis() {
		MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioPlayBis");
		return leaudioPlayBis;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioStopBis() {
		MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioStopBis");
		return leaudioStopBis;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioBisReset() {
		MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioBisReset");
		return leaudioBisReset;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioGetBisState() {
		MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioGetBisState");
		return leaudioGetBisState;
	}

	@Override
	public MutableLiveData<byte[]> getLeaudioSetCode() {
		MyLogger.getInstance().debugLog(40, getClass().getSimpleName() + " getLeaudioSetCode");
		return leaudioSetCode;
	}

	@Override
	public void sendActiveAssertToLib(){
		mMmiMgr.sendActiveAssert();
	}
}
