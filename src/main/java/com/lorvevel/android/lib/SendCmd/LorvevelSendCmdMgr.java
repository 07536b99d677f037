/*
 * Sends device commands one at a time by wrapping each as a stage object. Every public command
 * method offers a stage to mStagesQueue and calls startPollStagetQueue, which starts the head
 * stage only when no stage is in progress. Replies arrive through the registered
 * OnRacePacketListener: the current stage checks whether a packet is its expected reply and
 * handles it, and then the next queued stage is polled and started. Packets that no stage is
 * waiting for are checked for the 0x0D00 link status report, which sets the AWS peer Dst and tells
 * listeners whether a partner exists. A disconnect drops the current stage, and results reach the
 * app through listeners registered by name.
 */
package com.lorvevel.android.lib.SendCmd;

import com.lorvevel.android.lib.SendCmd.stage.SendCmdStage;
import com.lorvevel.android.lib.fota.stage.for153xMCE.Dst;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.OnLorvevelMmiClientAppListener;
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
import com.lorvevel.android.lib.transport.PacketParser.OnRacePacketListener;
import com.lorvevel.android.lib.transport.connection.OnLorvevelConnStateListener;
import com.lorvevel.android.lib.util.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelSendCmdMgr extends LorvevelMmiMgr {

	private final static String TAG = "LorvevelSendCmdMgr";

	/**
	 * Stage whose reply is awaited; null means idle, so the next enqueue starts at once. It is
	 * read in the packet callback and written under the manager's lock in the synchronized
	 * methods.
	 */
	private ILorvevelMmiStage mCurrentStage;

	/**
	 * Both counters are reset by startPollStagetQueue, and the completed count is also reset by
	 * renewStageQueue. The total is the queue size at the last startPollStagetQueue call, so a
	 * stage already running is not counted.
	 */
	protected int mCompletedStageCount;
	protected int mTotalStageCount;

	/**
	 * Listeners keyed by app name; registering a name again replaces the earlier listener.
	 */
	private ConcurrentHashMap<String, OnLorvevelMmiClientAppListener> mAppLayerListeners;

	/**
	 * FIFO of stages not yet started; offers happen without the lock, which the concurrent queue
	 * allows, but renewStageQueue replaces the whole object.
	 */
	public Queue<ILorvevelMmiStage> mStagesQueue;
	
	/**
	 * Peer Dst from the last link status report or setAwsPeerDst call; null means no partner is
	 * known.
	 */
	private Dst mAwsPeerDst;

	private OnRacePacketListener mOnRacePacketListener = new OnRacePacketListener() {

		@Override
		public void handleRespOrInd(int raceId, byte[] racePayload, int type) {

			// With no stage pending, any packet is unsolicited, so it is only checked for a link
			// status report.
			if (mCurrentStage == null) {
				checkTwsLinkStatusChangeReport(raceId, racePayload, type);
				return;
			}

			//If there is a current pending stage but not the expected respid received. Then directly return.
			if (null != mCurrentStage && !mCurrentStage.isExpectedResp(raceId, type, racePayload)) {
				// The unmatched packet is only checked for the link status report, and the current stage stays and keeps waiting.
				mLorvevelLink.logToFile(TAG, "not the expected race ID or Type");
				checkTwsLinkStatusChangeReport(raceId, racePayload, type);
				return;
			}

			if (null != mCurrentStage) {
				//According the response, current stage showed change its status
				mCurrentStage.handleResp(raceId, racePayload, type);

				// A failed reply is not reported and is not retried: the queue still advances
				// below.
				if (mCurrentStage.isRespStatusSuccess()) {
					notifyAppListenersSuccess(mCurrentStage.getSimpleName());
				}
				// Holds the same lock as startPollStagetQueue, so its check-and-poll and this poll
				// cannot interleave and start two stages at once.
				synchronized (LorvevelSendCmdMgr.this) {
					//Than move current stage to next stage which at the Queue header
					mCurrentStage = mStagesQueue.poll();
					//Than wake up the stage send command
					if (null != mCurrentStage) {
						// The started stage sends its command, and its reply returns through this
						// same callback, so the queue drains one round trip at a time.
						mCurrentStage.start();
					}
				}
			}
		}
	};

	/**
	 * A disconnect clears the current stage; the queue is left as it is.
	 */
	private OnLorvevelConnStateListener mConnStateListener = new OnLorvevelConnStateListener() {

		@Override
		public void OnConnectionTimeout() {
		}

		@Override
		public void OnConnected(String CurrConnAddr) {
		}

		@Override
		public void OnConnecting() {
		}

		@Override
		public void OnDisconnected() {
			synchronized (LorvevelSendCmdMgr.this) {
				// Queued stages survive, so the next startPollStagetQueue call starts the head
				// stage. A late reply for the dropped stage goes to the link report check only.
				mCurrentStage = null;
			}
		}

		@Override
		public void OnDisConnecting() {
		}

		@Override
		public void OnUnexpectedDisconnected() {
			synchronized (LorvevelSendCmdMgr.this) {
				mCurrentStage = null;
			}
		}
	};
	
	/**
	 * Registers with the link under TAG for both race packets and connection state, so replies and
	 * disconnects for this manager come back through the two listeners above.
	 */
	public LorvevelSendCmdMgr(LorvevelLink lorvevelLink) {
		super(lorvevelLink);
		mLorvevelLink = lorvevelLink;
		mLorvevelLink.registerOnRacePacketListener(TAG, mOnRacePacketListener);
		mLorvevelLink.registerOnConnStateListener(TAG, mConnStateListener);
		mAppLayerListeners = new ConcurrentHashMap<>();
		mStagesQueue = new ConcurrentLinkedQueue<>();
	}

	/**
	 * Passes the finished stage's simple class name so listeners can tell which command succeeded.
	 */
	private void notifyAppListenersSuccess(String caller) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()){
			if (null != clientAppListener) {
				clientAppListener.OnRespSuccess(caller);
			}
		}
	}

	/**
	 * Called after every enqueue. Example: while stage A awaits its reply, offering B sets the
	 * total to 1 and leaves A running; B starts when A's reply is handled in the packet callback.
	 */
	@Override
	public synchronized void startPollStagetQueue() {
		mTotalStageCount = mStagesQueue.size();
		mCompletedStageCount = 0;
		//Only take the next stage when no stage is in progress
        if (null == mCurrentStage) {
            mCurrentStage = mStagesQueue.poll();
            if (null != mCurrentStage) {
                mCurrentStage.start();
            }
        }
    }

	@Override
	public synchronized void renewStageQueue() {
		if (null != mStagesQueue) {
			mStagesQueue.clear();
			mCompletedStageCount = 0;
		}
		mStagesQueue = new ConcurrentLinkedQueue<ILorvevelMmiStage>();
	}

	private void notifyPartnerExisting(boolean isPartnerExisting) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener){
				clientAppListener.notifyPartnerIsExisting(isPartnerExisting);
			}
		}
	}

	// Parse the link status report (race ID 0x0D00) and save the AWS peer Dst
	private void checkTwsLinkStatusChangeReport(int raceId, byte[] racePayload, int type) {
		// Only race ID 0x0D00 is handled; any other packet is ignored here.
		switch (raceId) {
			case 0x0D00: {
				List<Dst> partnersDstList = new ArrayList<>();
				//Dst entries start at offset 6, two bytes each
				for (int i = 6; i < racePayload.length - 1; i += 2) {
					Dst partnerDst = new Dst();
					partnerDst.Type = racePayload[i];
					partnerDst.Id = racePayload[i + 1];
					partnersDstList.add(partnerDst);
				}

				Dst awsPeerDst = null;
				for (Dst dst : partnersDstList) {
					// The first entry with type 0x05 wins; later ones are not examined.
					if (dst.Type == (byte) 0x05) { // TWS link
						awsPeerDst = dst;
						break;
					}
				}
				if (awsPeerDst == null) {
					mLorvevelLink.logToFile(TAG, "partner not existing");
				}
				// Called even with null, so an earlier peer is cleared and listeners hear false.
				setAwsPeerDst(awsPeerDst);
				break;
			}
		}
	}

	@Override
	public LorvevelLink getLorvevelLink() {
		return mLorvevelLink;
	}

	//region command
	@Override
	public void getModelId() {
		// Each command queues a SendCmdStage built from a numeric ID, the byte 90 and an optional
		// payload. IDs 33 to 36 and the byte 90, which is 0x5A, match the RaceCmd packet classes.
		mStagesQueue.offer(new SendCmdStage(this, 0, (byte) 90, null));
		startPollStagetQueue();
	}

	public void setModelId(byte byteHigh, byte byteLow) {
		// High byte first, then low byte, in that order in the payload.
		byte[] payload = new byte[]{byteHigh, byteLow};
		mStagesQueue.offer(new SendCmdStage(this, 1, (byte) 90, payload));
		startPollStagetQueue();
	}

	@Override
	public void getColor() {
		mStagesQueue.offer(new SendCmdStage(this, 2, (byte) 90, null));
		startPollStagetQueue();
	}

	public void setColor(byte byteHigh, byte byteLow) {
		byte[] payload = new byte[]{byteHigh, byteLow};
		mStagesQueue.offer(new SendCmdStage(this, 3, (byte) 90, payload));
		startPollStagetQueue();
	}

	@Override
	public void getLang() {
		mStagesQueue.offer(new SendCmdStage(this, 4, (byte) 90, null));
		startPollStagetQueue();
	}

	@Override
	public void setLang(byte lang) {
		byte[] payload = new byte[]{lang};
		mStagesQueue.offer(new SendCmdStage(this, 5, (byte) 90, payload));
		startPollStagetQueue();
	}

	@Override
	public void getAutoPwrOff() {
		mStagesQueue.offer(new SendCmdStage(this, 6, (byte) 90, null));
		startPollStagetQueue();
	}

	@Override
	public void setAutoPwrOff(byte value0, byte value1) {
		// Payload bytes keep argument order; the same holds for the other multi-byte setters
		// below.
		byte[] payload = new byte[]{value0, value1};
		mStagesQueue.offer(new SendCmdStage(this, 7, (byte) 90, payload));
		startPollStagetQueue();
	}

    @Override
    public void getAmbientMode() {
        mStagesQueue.offer(new SendCmdStage(this, 33, (byte) 90, null));
        startPollStagetQueue();
    }

    @Override
    public void setAmbientMode(byte value0, byte value1) {
        byte[] payload = new byte[]{value0, value1};
        mStagesQueue.offer(new SendCmdStage(this, 34, (byte) 90, payload));
        startPollStagetQueue();
    }

	@Override
	public void getWearingDetection() {
		mStagesQueue.offer(new SendCmdStage(this, 35, (byte) 90, null));
		startPollStagetQueue();
	}

	@Override
	public void setWearingDetectionSetting(byte value0, byte value1, byte value2) {
		byte[] payload = new byte[]{value0, value1, value2};
		mStagesQueue.offer(new SendCmdStage(this, 36, (byte) 90, payload));
		startPollStagetQueue();
	}

	@Override
	public void getAssistant() {
		mStagesQueue.offer(new SendCmdStage(this, 8, (byte) 90, null));
		startPollStagetQueue();
	}

	@Override
	public void setAssistant(byte value) {
		byte[] payload = new byte[]{value};
		mStagesQueue.offer(new SendCmdStage(this, 9, (byte) 90, payload));
		startPollStagetQueue();
	}

	@Override
	public void getOutsideCtrl() {
		mStagesQueue.offer(new SendCmdStage(this, 10, (byte) 90, null));
		startPollStagetQueue();
	}

	@Override
	public void setOutsideCtrl(byte value0, byte value1, byte value2) {
		byte[] payload = new byte[]{value0, value1, value2};
		mStagesQueue.offer(new SendCmdStage(this, 11, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void getSoundMode() {
		mStagesQueue.offer(new SendCmdStage(this, 12, (byte) 90, null));
		startPollStagetQueue();
	}

	public void setSoundMode(byte[] payload) {
		// The payload is passed as given, so the caller builds its bytes and length.
		mStagesQueue.offer(new SendCmdStage(this, 13, (byte) 90, payload));
		startPollStagetQueue();
	}

	@Override
	public void getA2DP() {
		mStagesQueue.offer(new SendCmdStage(this, 16, (byte) 90, null));
		startPollStagetQueue();
	}

	@Override
	public void setA2DP(byte value0) {
		byte[] payload = new byte[]{value0};
		mStagesQueue.offer(new SendCmdStage(this, 17, (byte) 90, payload));
		startPollStagetQueue();
	}

	@Override
	public void getCodecInfo() {
		mStagesQueue.offer(new SendCmdStage(this, 18, (byte) 90, null));
		startPollStagetQueue();
	}

	public void FindMeAlarm() {
		mStagesQueue.offer(new SendCmdStage(this, 32, (byte) 90, null));
		startPollStagetQueue();
	}
	//endregion

	public void nvKeyReadFullKey(byte arg0, byte arg1, byte arg2, byte arg3) {
		// The four key bytes go out in argument order.
		byte[] payload = new byte[]{arg0, arg1, arg2, arg3};
		mStagesQueue.offer(new SendCmdStage(this, 2560, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaQueryPartitionInfo(byte[] payload){
		// The FOTA commands use IDs from 7168 upward with gaps; each sends the caller's payload
		// unchanged.
		mStagesQueue.offer(new SendCmdStage(this, 7168, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaCheckIntegrity(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7169, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaCommit(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7170, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaStop(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7171, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaQueryState(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7172, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaWriteState(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7174, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaGetVersion(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7175, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaStart(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7176, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaNewTransaction(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7178, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaDualNewTransaction(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7184, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaDualCommit(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7185, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaDualQueryState(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7186, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaDualWriteState(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7187, (byte) 90, payload));
		startPollStagetQueue();
	}

	public void fotaDualQueryPartitionInfo(byte[] payload){
		mStagesQueue.offer(new SendCmdStage(this, 7188, (byte) 90, payload));
		startPollStagetQueue();
	}

	//region external interface requests
	@Override
	public void checkAgentChannel() {
		// Unlike the commands above, these methods queue dedicated stage classes, which receive
		// this manager and report back through the notify methods below.
		mStagesQueue.offer(new MmiStageCheckAgentChannel(this));
		startPollStagetQueue();
	}

	@Override
	public void getBattery(byte battInfoSide) {
		mStagesQueue.offer(new MmiStageTwsGetBattery(this, battInfoSide));
		startPollStagetQueue();
	}

	@Override
	public void findMe(byte side, byte onOff, byte time) {
		mStagesQueue.offer(new MmiStageFindMe(this, side, onOff, time));
		startPollStagetQueue();
	}

	@Override
	public void queryFindMeState() {
		mStagesQueue.offer(new MmiStageQueryFindMeState(this));
		startPollStagetQueue();
	}

	@Override
	public void checkPartnerExistence() {
		mStagesQueue.offer(new MmiStageGetAvaDst(this));
		startPollStagetQueue();
	}

	@Override
	public void doRoleSwitch() {
		mStagesQueue.offer(new MmiStageRoleSwitch(this));
		startPollStagetQueue();
	}

	@Override
	public void queryVpLanguage() {
		mStagesQueue.offer(new MmiStageQueryVPLanguage(this));
		startPollStagetQueue();
	}

	@Override
	public void getVpIndex() {
		mStagesQueue.offer(new MmiStageGetVpIndex(this));
		startPollStagetQueue();
	}

	@Override
	public void setVpIndex(byte value) {
		mStagesQueue.offer(new MmiStageSetVpIndex(this, value));
		startPollStagetQueue();
	}

	@Override
	public void turnAncOn(byte ancModeOrCusNum) {
		// AncOff is queued before AncOn. Because stages run in order, AncOn is sent only after
		// AncOff's reply has been handled.
		mStagesQueue.offer(new MmiStageAncOff(this));
		mStagesQueue.offer(new MmiStageAncOn(this, ancModeOrCusNum));
		startPollStagetQueue();
	}

	@Override
	public void getAncStatus() {
		mStagesQueue.offer(new MmiStageGetAncStatus(this));
		startPollStagetQueue();
	}

	@Override
	public void turnAncOff() {
		mStagesQueue.offer(new MmiStageAncOff(this));
		startPollStagetQueue();
	}
	//endregion

	//region indication notifications to client app
	@Override
	public void notifyFindMeState(byte findmeState) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener)
				clientAppListener.OnFindMeState(findmeState);
		}
	}

	@Override
	public void notifyBattery(byte left, byte right) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener)
				clientAppListener.OnBattery(left, right);
		}
	}

	@Override
	public void notifyAncTurnOn(byte ancModeOrCusNum) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener)
				clientAppListener.OnAncTurnOn(ancModeOrCusNum);
		}
	}

	@Override
	public void notifyPassThrough(byte ambientMode) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener)
				clientAppListener.OnPassThrough(ambientMode);
		}
	}

	public ConcurrentHashMap<String, OnLorvevelMmiClientAppListener> getAppLayerListeners() {
		return mAppLayerListeners;
	}

	@Override
	public void notifyAncTurnOff(byte prevAncMode) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener)
				clientAppListener.OnAncTurnOff(prevAncMode);
		}
	}

	@Override
	public void notifyQueryVpLanguage(byte[] langNum) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener) {
				List<String> languageList = new ArrayList<>();
				// Reads the bytes in pairs and swaps each pair before hex conversion: {0x09, 0x04}
				// becomes the string for 0x04 then 0x09. The input needs an even length, and the
				// list is rebuilt for each listener.
				for (int i = 0; i < langNum.length; i += 2) {
					languageList.add(Converter.byte2HexStrWithoutSeperator(new byte[]{langNum[i + 1], langNum[i]}));
				}
				clientAppListener.notifyQueryVpLanguage(languageList);
			}
		}
	}

	@Override
	public void notifyQueryVpIndex(byte currentVpIndex) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener)
				clientAppListener.notifyGetVpIndex(currentVpIndex);
		}
	}

	@Override
	public void notifySetVpIndex(byte vpIndex) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener) {
				// A status byte of 0x00 is reported as success; any other value is reported as
				// failure.
				if (vpIndex == (byte) 0x00) {
					clientAppListener.notifySetVpIndex(true);
				} else {
					clientAppListener.notifySetVpIndex(false);
				}
			}
		}
	}
	//endregion

	@Override
	public void setAgentIsRight(boolean isAgentRole) {
		// Only forwards to listeners; no role is stored in this manager.
		notifyAgentIsRight(isAgentRole);
	}

	private void notifyAgentIsRight(boolean isRight) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener) {
				clientAppListener.notifyAgentIsRight(isRight);
			}
		}
	}

	@Override
	public Dst getAwsPeerDst() {
		return mAwsPeerDst;
	}

	@Override
	public void setAwsPeerDst(Dst awsPeerDst) {
		// Listeners are notified on every call, even when the value does not change.
		mAwsPeerDst = awsPeerDst;
		if (null != mAwsPeerDst) {
			notifyPartnerExisting(true);
		}
		else {
			notifyPartnerExisting(false);
		}
	}

	@Override
	public void notifyAncStatus(byte ancStatus) {
		for (OnLorvevelMmiClientAppListener clientAppListener : mAppLayerListeners.values()) {
			if (null != clientAppListener)
				clientAppListener.notifyAncStatus(ancStatus);
		}
	}

	//No response timer is used by this manager
	@Override
	public void startRespTimer() {

	}

	@Override
	public void registerMmiClientAppListener(String appName, OnLorvevelMmiClientAppListener event) {
		// ConcurrentHashMap rejects null keys and values, so a null name or listener throws here.
		mAppLayerListeners.put(appName, event);
	}

}
