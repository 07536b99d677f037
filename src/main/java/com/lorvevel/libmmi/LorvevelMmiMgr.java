/*
 * Queues device commands as stage objects and runs them one at a time over an AbstractHost,
 * matching each incoming packet either to the running stage's reply or to one of many unsolicited
 * notifications. The public command methods offer stages onto mStagesQueue and call
 * startPollStageQueue, which starts the head stage only when mCurrentStage is null. The host data
 * listener then moves the queue forward after each expected reply, handling multi-packet replies,
 * retries and stop-on-failure. A one-shot Timer task built by startRspTimer ends a stage that gets
 * no reply within mRspTimeout. mUnfairFlowLocker guards mCurrentStage across the host callback
 * thread, the timer thread and caller threads, while mUnfairTimerLocker guards the timer fields.
 */
package com.lorvevel.libmmi;

import com.lorvevel.libbase.RaceCommand.constant.RaceIdPana;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.interfaceMgr.LorvevelMgrInterface;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.model.NvrDescriptor;
import com.lorvevel.libmmi.parser.NvrBinParser;
import com.lorvevel.libmmi.stage.ILorvevelMmiStage;
import com.lorvevel.libmmi.stage.MmiStage;
import com.lorvevel.libmmi.stage.MmiStageAncOff;
import com.lorvevel.libmmi.stage.MmiStageAncOn;
import com.lorvevel.libmmi.stage.MmiStageCheckAgentChannel;
import com.lorvevel.libmmi.stage.MmiStageCommon;
import com.lorvevel.libmmi.stage.MmiStageFindMe;
import com.lorvevel.libmmi.stage.MmiStageGetA2dpInfo;
import com.lorvevel.libmmi.stage.MmiStageGetAncStatus;
import com.lorvevel.libmmi.stage.MmiStageGetAntennaInfo;
import com.lorvevel.libmmi.stage.MmiStageGetAntennaInfoRelay;
import com.lorvevel.libmmi.stage.MmiStageGetAudioPath;
import com.lorvevel.libmmi.stage.MmiStageGetAvaDst;
import com.lorvevel.libmmi.stage.MmiStageGetClassicDefaultDeviceName;
import com.lorvevel.libmmi.stage.MmiStageGetClassicDefaultDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStageGetClassicDeviceAddr;
import com.lorvevel.libmmi.stage.MmiStageGetClassicDeviceAddrRelay;
import com.lorvevel.libmmi.stage.MmiStageGetClassicUserDeviceName;
import com.lorvevel.libmmi.stage.MmiStageGetClassicUserDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStageGetFwInfo;
import com.lorvevel.libmmi.stage.MmiStageGetFwInfoRelay;
import com.lorvevel.libmmi.stage.MmiStageGetFwVersion;
import com.lorvevel.libmmi.stage.MmiStageGetGameMode;
import com.lorvevel.libmmi.stage.MmiStageGetKeyMap;
import com.lorvevel.libmmi.stage.MmiStageGetKeyMapRelay;
import com.lorvevel.libmmi.stage.MmiStageGetNV_3MEnabled;
import com.lorvevel.libmmi.stage.MmiStageGetNV_A2dpSinkLatency;
import com.lorvevel.libmmi.stage.MmiStageGetNV_AACEnabled;
import com.lorvevel.libmmi.stage.MmiStageGetNV_AACSettings;
import com.lorvevel.libmmi.stage.MmiStageGetNV_SBCSettings;
import com.lorvevel.libmmi.stage.MmiStageGetPassThruGain;
import com.lorvevel.libmmi.stage.MmiStageGetSdkFullVersion;
import com.lorvevel.libmmi.stage.MmiStageGetSdkVersion;
import com.lorvevel.libmmi.stage.MmiStageGetVaIndex;
import com.lorvevel.libmmi.stage.MmiStageGetVaIndexRelay;
import com.lorvevel.libmmi.stage.MmiStageGetVpIndex;
import com.lorvevel.libmmi.stage.MmiStageLeakageDetection;
import com.lorvevel.libmmi.stage.MmiStageLeaudioBisReset;
import com.lorvevel.libmmi.stage.MmiStageLeaudioGetBisState;
import com.lorvevel.libmmi.stage.MmiStageLeaudioPlayBis;
import com.lorvevel.libmmi.stage.MmiStageLeaudioScanSource;
import com.lorvevel.libmmi.stage.MmiStageLeaudioSelectSource;
import com.lorvevel.libmmi.stage.MmiStageLeaudioSetCode;
import com.lorvevel.libmmi.stage.MmiStageLeaudioStopBis;
import com.lorvevel.libmmi.stage.MmiStageQueryFindMeState;
import com.lorvevel.libmmi.stage.MmiStageQueryVPLanguage;
import com.lorvevel.libmmi.stage.MmiStageReadAncNv;
import com.lorvevel.libmmi.stage.MmiStageReloadNv;
import com.lorvevel.libmmi.stage.MmiStageReloadNvRelay;
import com.lorvevel.libmmi.stage.MmiStageRoleSwitch;
import com.lorvevel.libmmi.stage.MmiStageSendKeyEvent;
import com.lorvevel.libmmi.stage.MmiStageSendKeyEventRelay;
import com.lorvevel.libmmi.stage.MmiStageSetAncPassThruGain;
import com.lorvevel.libmmi.stage.MmiStageSetAudioPath;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStageSetGameMode;
import com.lorvevel.libmmi.stage.MmiStageSetKeyMap;
import com.lorvevel.libmmi.stage.MmiStageSetKeyMapRelay;
import com.lorvevel.libmmi.stage.MmiStageSetPeerKeyMap;
import com.lorvevel.libmmi.stage.MmiStageSetPeerKeyMapRelay;
import com.lorvevel.libmmi.stage.MmiStageSetVaIndex;
import com.lorvevel.libmmi.stage.MmiStageSetVaIndexRelay;
import com.lorvevel.libmmi.stage.MmiStageSetVpIndex;
import com.lorvevel.libmmi.stage.MmiStageSyslogActiveAssert;
import com.lorvevel.libmmi.stage.MmiStageTwsGetBattery;
import com.lorvevel.libmmi.stage.MmiStage_IR_GetOnOff;
import com.lorvevel.libmmi.stage.MmiStage_IR_SetOnOff;
import com.lorvevel.libmmi.stage.MmiStage_ReclaimNvkey;
import com.lorvevel.libmmi.stage.MmiStage_ReclaimNvkeyRelay;
import com.lorvevel.libmmi.stage.MmiStage_WriteNV;
import com.lorvevel.libmmi.stage.MmiStage_WriteNVRelay;
import com.lorvevel.libmmi.stage.pana.StageClearChargeError;
import com.lorvevel.libmmi.stage.pana.StageDuringWearingTest;
import com.lorvevel.libmmi.stage.pana.StageFindMeAlarm;
import com.lorvevel.libmmi.stage.pana.StageFixOutsideCtrl;
import com.lorvevel.libmmi.stage.pana.StageFixVPSettings;
import com.lorvevel.libmmi.stage.pana.StageFixVolumeBalance;
import com.lorvevel.libmmi.stage.pana.StageGetA2DPCodecOption;
import com.lorvevel.libmmi.stage.pana.StageGetAdaptiveAnc;
import com.lorvevel.libmmi.stage.pana.StageGetAllData;
import com.lorvevel.libmmi.stage.pana.StageGetAmbientMode;
import com.lorvevel.libmmi.stage.pana.StageGetAssistant;
import com.lorvevel.libmmi.stage.pana.StageGetAutoPowerOff;
import com.lorvevel.libmmi.stage.pana.StageGetBoardForMesh;
import com.lorvevel.libmmi.stage.pana.StageGetCallLogInfo;
import com.lorvevel.libmmi.stage.pana.StageGetChargeError;
import com.lorvevel.libmmi.stage.pana.StageGetCodecInfo;
import com.lorvevel.libmmi.stage.pana.StageGetColor;
import com.lorvevel.libmmi.stage.pana.StageGetConnectedDevices;
import com.lorvevel.libmmi.stage.pana.StageGetCradleBattery;
import com.lorvevel.libmmi.stage.pana.StageGetDemoMode;
import com.lorvevel.libmmi.stage.pana.StageGetDolbyPlayCount;
import com.lorvevel.libmmi.stage.pana.StageGetJustMyVoice;
import com.lorvevel.libmmi.stage.pana.StageGetKeyEnable;
import com.lorvevel.libmmi.stage.pana.StageGetKeymap;
import com.lorvevel.libmmi.stage.pana.StageGetLang;
import com.lorvevel.libmmi.stage.pana.StageGetLangRev;
import com.lorvevel.libmmi.stage.pana.StageGetLeAudioSetting;
import com.lorvevel.libmmi.stage.pana.StageGetLeakagePrevention;
import com.lorvevel.libmmi.stage.pana.StageGetLedFlash;
import com.lorvevel.libmmi.stage.pana.StageGetLogInfo;
import com.lorvevel.libmmi.stage.pana.StageGetMeshType;
import com.lorvevel.libmmi.stage.pana.StageGetModelId;
import com.lorvevel.libmmi.stage.pana.StageGetMultiPoint;
import com.lorvevel.libmmi.stage.pana.StageGetMusicLogInfo;
import com.lorvevel.libmmi.stage.pana.StageGetMusicVideoBuffer;
import com.lorvevel.libmmi.stage.pana.StageGetNcButtonCount;
import com.lorvevel.libmmi.stage.pana.StageGetNoiseCancelingAdjust;
import com.lorvevel.libmmi.stage.pana.StageGetNoiseReduction;
import com.lorvevel.libmmi.stage.pana.StageGetOutsideCtrl;
import com.lorvevel.libmmi.stage.pana.StageGetOutsideToggle;
import com.lorvevel.libmmi.stage.pana.StageGetQualityInfo;
import com.lorvevel.libmmi.stage.pana.StageGetRegisteredDevice;
import com.lorvevel.libmmi.stage.pana.StageGetRingtoneWhileTalking;
import com.lorvevel.libmmi.stage.pana.StageGetSafeMaxVol;
import com.lorvevel.libmmi.stage.pana.StageGetSpatialAudio;
import com.lorvevel.libmmi.stage.pana.StageGetStatus;
import com.lorvevel.libmmi.stage.pana.StageGetSwitchWhilePlaying;
import com.lorvevel.libmmi.stage.pana.StageGetUsageTime;
import com.lorvevel.libmmi.stage.pana.StageGetVPSettings;
import com.lorvevel.libmmi.stage.pana.StageGetVTriggerLang;
import com.lorvevel.libmmi.stage.pana.StageGetVTriggerLangRev;
import com.lorvevel.libmmi.stage.pana.StageGetWearingDetection;
import com.lorvevel.libmmi.stage.pana.StageGetWearingDetection3;
import com.lorvevel.libmmi.stage.pana.StageInitKeymap;
import com.lorvevel.libmmi.stage.pana.StageMeasureWearingTest;
import com.lorvevel.libmmi.stage.pana.StageReqDeviceStatus;
import com.lorvevel.libmmi.stage.pana.StageRequestInitialize;
import com.lorvevel.libmmi.stage.pana.StageRequestToTurnOffTheHeadphone;
import com.lorvevel.libmmi.stage.pana.StageRequestVPPlay;
import com.lorvevel.libmmi.stage.pana.StageSetA2DPCodecOption;
import com.lorvevel.libmmi.stage.pana.StageSetAdaptiveAnc;
import com.lorvevel.libmmi.stage.pana.StageSetAmbientMode;
import com.lorvevel.libmmi.stage.pana.StageSetAssistant;
import com.lorvevel.libmmi.stage.pana.StageSetAutoPowerOff;
import com.lorvevel.libmmi.stage.pana.StageSetColor;
import com.lorvevel.libmmi.stage.pana.StageSetDemoMode;
import com.lorvevel.libmmi.stage.pana.StageSetDolbyDevice;
import com.lorvevel.libmmi.stage.pana.StageSetJustMyVoice;
import com.lorvevel.libmmi.stage.pana.StageSetKeyEnable;
import com.lorvevel.libmmi.stage.pana.StageSetKeymap;
import com.lorvevel.libmmi.stage.pana.StageSetLang;
import com.lorvevel.libmmi.stage.pana.StageSetLeAudioSetting;
import com.lorvevel.libmmi.stage.pana.StageSetLeakagePrevention;
import com.lorvevel.libmmi.stage.pana.StageSetLedFlash;
import com.lorvevel.libmmi.stage.pana.StageSetMultiPoint;
import com.lorvevel.libmmi.stage.pana.StageSetMusicVideoBuffer;
import com.lorvevel.libmmi.stage.pana.StageSetNoiseCancelingAdjust;
import com.lorvevel.libmmi.stage.pana.StageSetNoiseReduction;
import com.lorvevel.libmmi.stage.pana.StageSetOutsideCtrl;
import com.lorvevel.libmmi.stage.pana.StageSetOutsideToggle;
import com.lorvevel.libmmi.stage.pana.StageSetPairingStatus;
import com.lorvevel.libmmi.stage.pana.StageSetRingtoneWhileTalking;
import com.lorvevel.libmmi.stage.pana.StageSetSafeMaxVol;
import com.lorvevel.libmmi.stage.pana.StageSetSpatialAudio;
import com.lorvevel.libmmi.stage.pana.StageSetSwitchWhilePlaying;
import com.lorvevel.libmmi.stage.pana.StageSetUsageGuide;
import com.lorvevel.libmmi.stage.pana.StageSetVPBatteryLow;
import com.lorvevel.libmmi.stage.pana.StageSetVPConnected;
import com.lorvevel.libmmi.stage.pana.StageSetVPOutsideCtrl;
import com.lorvevel.libmmi.stage.pana.StageSetVPVolume;
import com.lorvevel.libmmi.stage.pana.StageSetVTriggerLang;
import com.lorvevel.libmmi.stage.pana.StageSetVolumeBalance;
import com.lorvevel.libmmi.stage.pana.StageSetWearingDetection;
import com.lorvevel.libmmi.stage.pana.StageSetWearingDetection3;
import com.lorvevel.libmmi.stage.pana.StageStartJustMyVoice;
import com.lorvevel.libmmi.stage.pana.StageStartWearingTest;
import com.lorvevel.libmmi.stage.pana.StageStopWearingTest;
import com.lorvevel.libutils.Converter;
import com.lorvevel.libutils.Keymap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LorvevelMmiMgr implements LorvevelMgrInterface{
    //region variables
    private static final String TAG="LorvevelMmiMgr";
    LorvevelLogger gLogger=LorvevelLogger.getInstance();   //log utilty
    String mBdAddr;
    /**
     * Pending stages in submit order. It is a ConcurrentLinkedQueue, so command methods on any
     * thread can offer to it without taking the flow lock. A stage is removed from here when it
     * starts and is then held in mCurrentStage until its reply, retry handling or timeout finishes
     * it.
     */
    protected Queue<ILorvevelMmiStage> mStagesQueue = new ConcurrentLinkedQueue<ILorvevelMmiStage>();  //queue to store the stage
    /**
     * Delay in ms used by the next startRspTimer call. It is copied from the static default when
     * the object is built, so a later change to TIMEOUT_RACE_CMD_NOT_RSP reaches this field only
     * when setRespTimeout is called with it, as the stop and timeout paths do.
     */
    private int mRspTimeout=TIMEOUT_RACE_CMD_NOT_RSP;   //Timeout value of a command
    /**
     * Static and not final, so every manager instance shares it, and a change made through one
     * instance affects the value that all the others restore after a stop or a timeout.
     */
    public static int TIMEOUT_RACE_CMD_NOT_RSP=6000; //default Timeout value of a command
    /**
     * Both timer fields are replaced together on each startRspTimer and set back to null by
     * stopRspTimer, always while mUnfairTimerLocker is held.
     */
    private TimerTask mTimeoutTaskForRspTimeout;    // Timer task
    private Timer mTimerForRspTimeout;  //Timeout checker

    /**
     * When true, any failed stage that does not retry clears the queue and ends the run, exactly
     * as if that stage had asked to stop on failure itself; it also turns a timeout report into an
     * onStopped report.
     */
    private boolean mIsMgrStopWhenFail=false;
    /**
     * The stage whose reply is awaited, or null when idle. In this class it is read and replaced
     * only while mUnfairFlowLocker is held, so a reply, a timeout and a new command cannot each
     * start a different stage at once.
     */
    private com.lorvevel.libmmi.stage.ILorvevelMmiStage mCurrentStage;

    /**
     * Fans results and notifications out to the app listeners. Both constructors build it before
     * the host listeners are registered.
     */
    public LorvevelMmiListenerMgr gLorvevelMmiListenerMgr;
    AbstractHost mAbstractHost;
    /**
     * Listener for stages submitted through startCustomizedMmiStages. Each such call replaces it,
     * and the stop and timeout paths use it only when the finished stage reports isCustomizedStage
     * and this field is not null; otherwise they fall back to the general listener manager.
     */
    LorvevelCustomizedApiListener mLorvevelCustomizedApiListener =null;
    /**
     * Every user of this lock first tries an immediate tryLock and then waits up to this many ms;
     * if both fail, that user skips its work instead of blocking longer.
     */
    private final int TIMEOUT_FLOW_LOCKER=5000;  //synchronizer Timeout value
    ReentrantLock mUnfairFlowLocker = new ReentrantLock(); //synchronizer for communication
    /**
     * Reentrant, so startRspTimer can call stopRspTimer while it already holds this lock without
     * deadlocking on itself.
     */
    private final int TIMEOUT_TIMER_LOCKER=3000;  //synchronizer Timeout value
    ReentrantLock mUnfairTimerLocker = new ReentrantLock();  //synchronizer for timer
    /**
     * Both host listeners are kept so they can be registered here and later removed; registration
     * and removal both use the key TAG.
     */
    private HostStateListener mHostStateListener;
    private HostDataListener mHostDataListener;
    /**
     * Partner destination from the latest link-status report, or null when the report listed none;
     * changed only through setAwsPeerDst, which also decides whether listeners hear about a
     * change.
     */
    private Dst mAwsPeerDst;
    private LinkParam mLinkParam;
    //endregion

    //region constructor
    public LorvevelMmiMgr(String BdAddr, AbstractHost host, LorvevelMmiListener listener, LinkParam linkParam) {
        // Both host listeners are built before the host is told about them. gLorvevelMmiListenerMgr
        // is created further down, but still before the addHost*Listener calls, so a packet
        // delivered at registration time finds a listener manager in place.
        mHostStateListener = new HostStateListener() {
            // Cancels any pending reply timeout so it cannot fire against a closed link, then
            // reopens the host only when the host's own reopen flag asks for it; the queue itself
            // is not touched here.
            @Override
            public void onHostDisconnected() {
                gLogger.d(TAG, "onHostDisconnected reopen flag: " + mAbstractHost.getReopenFlag());
                stopRspTimer();

                if (mAbstractHost.getReopenFlag()) {
                    mAbstractHost.reopen();
                }
            }

            @Override
            public void onHostError(int errorCode) {

            }

            // On every initialisation the transport is switched to H4, then all pending stages and
            // the running one are dropped, so the new link starts idle and the next
            // startPollStageQueue starts the first newly queued stage.
            @Override
            public void onHostInitialized() {
                mAbstractHost.changeTransport(AbstractTransport.Type.H4);
                try {
                    // If the lock is not obtained within TIMEOUT_FLOW_LOCKER ms, the queue and
                    // mCurrentStage are left as they were.
                    if (mUnfairFlowLocker.tryLock() || mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                        mStagesQueue.clear();
                        mCurrentStage = null;
                    }
                } catch (Exception err) {
                    gLogger.e(err);
                } finally {
                    mUnfairFlowLocker.unlock();
                }
            }

            @Override
            public void onHostWaitingConnectable() {

            }

            @Override
            public void onHostConnected() {

            }
        };

        // Routes each received packet, first through the fixed notification checks and then, if
        // none of them consumed it, to the running stage when that stage is waiting for a reply.
        mHostDataListener = new HostDataListener() {
            // Returns true when the packet was consumed here, when it was skipped because the flow
            // lock was not obtained, or when handling threw. It returns false after an RHO-done
            // report, for a reply the running stage did not expect, for a packet that arrives
            // while the stage is not waiting, and for a non-0x5D packet with no stage running.
            @Override
            public boolean onHostPacketReceived(byte[] packet) {

                //Handle host data
                gLogger.d(TAG, "onHostPacketReceived");

                // Holding the flow lock keeps this handler from interleaving with
                // startPollStageQueue and the timeout task, both of which also replace
                // mCurrentStage.
                try {
                    if (mUnfairFlowLocker.tryLock() || mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                        // The command ID is built from bytes 4 and 5 and the packet type is byte
                        // 1. A packet shorter than 6 bytes throws on this line and ends in the
                        // catch below, which reports it as handled.
                        int race_id = Converter.bytesToU16(packet[5], packet[4]);  //Get race ID
                        int race_type = packet[1]; //Get race type

                        // Order matters here: the audio-path check and the RHO check both match
                        // type 0x5A with ID 0x0900 and differ only in the module number in bytes 6
                        // and 7, so a packet that is not the audio-path module falls through the
                        // notification check to the RHO check.
                        if (isDeviceAudioPathNotify(race_id, packet, race_type)) //get the Audio Path notification of the EVB device ?
                        {
                            return true;
                        } else if (checkNotifyFromDevice(race_id, packet, race_type)) //Get the notification from the spp
                        {
                            return true;
                        } else if (isDeviceRhoDone(race_id, packet, race_type)) //If get the RHO done
                        {
                            // The RHO result was already sent to the listeners inside
                            // isDeviceRhoDone; the packet is not matched against the running stage
                            // and the handler returns false.
                            gLogger.d(TAG, "RHO Done");

                        } else {
                            // These two calls forward data only as a side effect and do not
                            // consume the packet, so it still goes on to the stage matching below;
                            // one packet can both update the partner state and complete the
                            // running stage.
                            checkTwsLinkStatusChangeReport(race_id, packet, race_type); //get tws link status changed packet.
                            checkNotifyFromDeviceForLogDump(race_id, packet, race_type);

                            // With no stage running, any type 0x5D packet is treated as an
                            // unsolicited notification and consumed; a packet of any other type
                            // falls out to the final return false.
                            if (mCurrentStage == null) {
                                if (checkUnknownNotifyFromDevice(race_id, packet, race_type)) //not resposnse command? Skip
                                    return true;
                            } else if (!mCurrentStage.isWaitingResp()) {
                                gLogger.d(TAG, "mIsWaitingResp == false");
                            } else {
                                gLogger.d(TAG, "packet: " + Converter.byte2HexStr(packet));
                                // The stage decides from ID, type and payload whether this is its
                                // reply. The timer is stopped only for an expected reply, so stray
                                // packets never cancel the running stage's timeout.
                                if (mCurrentStage.isExpectedResp(race_id, race_type, packet)) {
                                    stopRspTimer();    //stop the Timeout timer

                                    //polling the response status of the stage
                                    mCurrentStage.handleResp(race_id, packet, race_type);

                                    // A stage collecting a reply split over several packets keeps
                                    // mCurrentStage and the queue as they are until the last part
                                    // arrives and it stops asking for more.
                                    if (mCurrentStage.isContinueReceivingNextPackage())   //response is the part of big package ?
                                    {
                                        return true;
                                    } else if (mCurrentStage.isRespStatusSuccess()) {   //response is success?
                                        // Success is reported under the stage's simple name, then
                                        // control falls through to the code that starts the next
                                        // queued stage.
                                        gLorvevelMmiListenerMgr.notifyAppListenersSuccess(mCurrentStage.getSimpleName());  //inform the Listener
                                    } else {
                                        // On failure the stage has the first say: when doRetry
                                        // returns true it stays in mCurrentStage and the handler
                                        // waits for its next reply.
                                        if (mCurrentStage.doRetry()) {   //need to retry ?
                                            return true;
                                        } else if (mIsMgrStopWhenFail || mCurrentStage.isStopWhenFail()) {  //should stop ?
                                            gLogger.d(TAG, "stop when fail");
                                            setRespTimeout(TIMEOUT_RACE_CMD_NOT_RSP);  //restore the default timeout
                                            // The name and the customized flag are read before
                                            // mCurrentStage is set to null, because the listeners
                                            // are called after the stage has been dropped.
                                            String stageName=mCurrentStage.getSimpleName();
                                            renewStageQueue();
                                            boolean isCustomizedStage=mCurrentStage.isCustomizedStage();   //is customized or API stage?
                                            mCurrentStage = null;
                                            // When the stop listeners run, the queue is already
                                            // empty and mCurrentStage is null, and this thread
                                            // still holds the reentrant flow lock, so a listener
                                            // that submits new commands from onStopped starts a
                                            // fresh run at once.
                                            mAbstractHost.unlockScheduler("LorvevelMMI");   //release the communication lock
                                            //notify to the customized API listener
                                            if(isCustomizedStage&& mLorvevelCustomizedApiListener !=null)
                                            {
                                                gLogger.d(TAG, "mLorvevelCustomizedApiListener.onStopped()");
                                                mLorvevelCustomizedApiListener.onStopped(stageName);
                                            }
                                            else//notify to the API listener
                                            {
                                                gLogger.d(TAG, "gLorvevelMmiListenerMgr.onStopped()");
                                                gLorvevelMmiListenerMgr.onStopped(stageName);
                                            }
                                            return true;
                                        }
                                    }
                                    //should execute next stage
                                    mCurrentStage = mStagesQueue.poll();
                                    // The queue head replaces the finished stage. When the queue
                                    // is empty the scheduler lock is released and the run ends;
                                    // the next command method call then restarts polling through
                                    // startPollStageQueue.
                                    if (mCurrentStage != null) {
                                        gLogger.d(TAG, "mCurrentStage = " + mCurrentStage.getSimpleName());
                                        mCurrentStage.start();
                                    } else {
                                        gLogger.d(TAG, "mCurrentStage == null");
                                        mAbstractHost.unlockScheduler("LorvevelMMI"); //release the communication lock
                                    }
                                    return true;
                                } else {
                                    gLogger.d(TAG, "not the expected race ID or Type");
                                }
                            }
                        }
                    } else {
                        // The flow lock was not obtained within TIMEOUT_FLOW_LOCKER ms, so the
                        // packet is reported as handled without being examined at all.
                        return true;
                    }
                } catch (Exception err) {
                    // Any runtime failure while parsing, such as reading an index past the end of
                    // a short packet, lands here and the packet is reported as handled.
                    gLogger.e(err);
                    return true; //nothing has happened. Wait for something.
                } finally {
                    // Unlocks only when this thread took the lock, since the else branch above
                    // returns without ever holding it.
                    if (mUnfairFlowLocker.isHeldByCurrentThread())
                        mUnfairFlowLocker.unlock();
                }
                return false;
            }

            @Override
            public void onHostScheduleTimeout(TxScheduler.ITxScheduledData iTxScheduledData) {

            }
        };

        gLorvevelMmiListenerMgr =  new LorvevelMmiListenerMgr();
        this.mBdAddr = BdAddr;
        gLorvevelMmiListenerMgr.addListener(TAG, listener);
        mAbstractHost=host;
        mAbstractHost.addHostStateListener(TAG, mHostStateListener);
        mAbstractHost.addHostDataListener(TAG, mHostDataListener);
        mLinkParam = linkParam;
    }


    /**
     * Wires the host exactly as the other constructor does but registers no app listener, so
     * callers attach one later with addListener under a key of their choice.
     */
    public LorvevelMmiMgr(String BdAddr, AbstractHost host, LinkParam linkParam) {
        mHostStateListener = new HostStateListener() {
            @Override
            public void onHostDisconnected() {
                gLogger.d(TAG, "onHostDisconnected reopen flag: " + mAbstractHost.getReopenFlag());
                stopRspTimer();

                if (mAbstractHost.getReopenFlag()) {
                    mAbstractHost.reopen();
                }
            }

            @Override
            public void onHostError(int errorCode) {

            }

            @Override
            public void onHostInitialized() {
                mAbstractHost.changeTransport(AbstractTransport.Type.H4);
                try {
                    if (mUnfairFlowLocker.tryLock() || mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                        mStagesQueue.clear();
                        mCurrentStage = null;
                    }
                } catch (Exception err) {
                    gLogger.e(err);
                } finally {
                    mUnfairFlowLocker.unlock();
                }
            }

            @Override
            public void onHostWaitingConnectable() {

            }

            @Override
            public void onHostConnected() {

            }
        };

        // Packet routing here matches the first constructor's data listener step for step, so any
        // change made to one of the two handlers has to be repeated in the other.
        mHostDataListener = new HostDataListener() {


            @Override
            public boolean onHostPacketReceived(byte[] packet) {
                gLogger.d(TAG, "onHostPacketReceived");
                try {
                    if (mUnfairFlowLocker.tryLock() || mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                        int race_id = Converter.bytesToU16(packet[5], packet[4]);  //Get race ID
                        int race_type = packet[1]; //Get race type

                        if (isDeviceAudioPathNotify(race_id, packet, race_type)) //get the Audio Path notification of the EVB device ?
                        {
                            return true;
                        } else if (checkNotifyFromDevice(race_id, packet, race_type)) //Get the notification from the spp
                        {
                            return true;
                        } else if (isDeviceRhoDone(race_id, packet, race_type)) //If get the RHO done
                        {
                            gLogger.d(TAG, "RHO Done");

                        } else {
                            checkTwsLinkStatusChangeReport(race_id, packet, race_type); //get tws link status changed packet.
                            checkNotifyFromDeviceForLogDump(race_id, packet, race_type);

                            if (mCurrentStage == null) {
                                if (checkUnknownNotifyFromDevice(race_id, packet, race_type)) //not resposnse command? Skip
                                    return true;
                            } else if (!mCurrentStage.isWaitingResp()) {
                                gLogger.d(TAG, "mIsWaitingResp == false");
                            } else {
                                gLogger.d(TAG, "packet: " + Converter.byte2HexStr(packet));
                                if (mCurrentStage.isExpectedResp(race_id, race_type, packet)) {
                                    stopRspTimer();    //stop the Timeout timer

                                    //polling the response status of the stage
                                    mCurrentStage.handleResp(race_id, packet, race_type);

                                    if (mCurrentStage.isContinueReceivingNextPackage())   //response is the part of big package ?
                                    {
                                        return true;
                                    } else if (mCurrentStage.isRespStatusSuccess()) {   //response is success?
                                        gLorvevelMmiListenerMgr.notifyAppListenersSuccess(mCurrentStage.getSimpleName());  //inform the Listener
                                    } else {
                                        if (mCurrentStage.doRetry()) {   //need to retry ?
                                            return true;
                                        } else if (mIsMgrStopWhenFail || mCurrentStage.isStopWhenFail()) {  //should stop ?
                                            gLogger.d(TAG, "stop when fail");
                                            setRespTimeout(TIMEOUT_RACE_CMD_NOT_RSP);   //restore the default timeout
                                            String stageName=mCurrentStage.getSimpleName();
                                            renewStageQueue();
                                            boolean isCustomizedStage=mCurrentStage.isCustomizedStage();   //is customized or API stage?
                                            mCurrentStage = null;
                                            mAbstractHost.unlockScheduler("LorvevelMMI");   //release the communication lock
                                            //notify to the customized API listener
                                            if(isCustomizedStage&& mLorvevelCustomizedApiListener !=null)
                                            {
                                                gLogger.d(TAG, "mLorvevelCustomizedApiListener.onStopped()");
                                                mLorvevelCustomizedApiListener.onStopped(stageName);
                                            }
                                            else//notify to the API listener
                                            {
                                                gLogger.d(TAG, "gLorvevelMmiListenerMgr.onStopped()");
                                                gLorvevelMmiListenerMgr.onStopped(stageName);
                                            }
                                            return true;
                                        }
                                    }
                                    //should execute next stage
                                    mCurrentStage = mStagesQueue.poll();
                                    if (mCurrentStage != null) {
                                        gLogger.d(TAG, "mCurrentStage = " + mCurrentStage.getSimpleName());
                                        mCurrentStage.start();
                                    } else {
                                        gLogger.d(TAG, "mCurrentStage == null");
                                        mAbstractHost.unlockScheduler("LorvevelMMI"); //release the communication lock
                                    }
                                    return true;
                                } else {
                                    gLogger.d(TAG, "not the expected race ID or Type");
                                }
                            }
                        }
                    } else {
                        return true;
                    }
                } catch (Exception err) {
                    gLogger.e(err);
                    return true; //nothing has happened. Wait for something.
                } finally {
                    if (mUnfairFlowLocker.isHeldByCurrentThread())
                        mUnfairFlowLocker.unlock();
                }
                return false;
            }

            @Override
            public void onHostScheduleTimeout(TxScheduler.ITxScheduledData iTxScheduledData) {

            }
        };

        gLorvevelMmiListenerMgr =  new LorvevelMmiListenerMgr();
        mBdAddr = BdAddr;
        mAbstractHost=host;
        mAbstractHost.addHostStateListener(TAG, mHostStateListener);
        mAbstractHost.addHostDataListener(TAG, mHostDataListener);
        mLinkParam = linkParam;
    }
    //endregion

    //region private method
    private boolean checkNotifyFromDevice(int race_id, byte[] packet, int race_type){
        // Handles type 0x5C or 0x5D packets with ID 0x0901 in two shapes, then hands every packet
        // to the RaceIdPana dispatch; returns true when one of these consumed it, which makes the
        // data listener return true.
        gLogger.d(TAG, "checkNotifyFromDevice:");

        //Notify of the status update from the device
        if (packet.length >= 13 && (packet[1] == 0x5C || packet[1] == 0x5D)){
            // Data update shape: module bytes 6 and 7 must be 0x05 and 0x00, byte 8 zero and byte
            // 12 equal to 0x05; everything from byte 9 to the packet end is forwarded as the
            // payload.
            if(race_id == 0x0901 && packet[6] == 0x05 && packet[7] == 0x00 && packet[8] == 0x00 && packet[12] == 0x05) {
                gLogger.d(TAG, "Get notify for status update from device.");
                gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
                // In this branch bytes 6 and 7 were just checked as 0x05 and 0x00, so the module
                // computed here is always 5.
                int moduleId = (packet[7] << 8) + (packet[6]);
                byte[] notifyData = Arrays.copyOfRange(packet, 9, packet.length);
                gLorvevelMmiListenerMgr.notifyUpdateDeviceData(moduleId, notifyData);
                return true;
            }
        }

         // Order matters: every packet accepted by the stricter data-update test above would also
         // pass this one, so that test runs first and only the remaining ID 0x0901 packets are
         // reported as status updates, with byte 9 as the status code.
         if(packet.length >= 10 && (packet[1] == 0x5C || packet[1] == 0x5D)) {
            if(race_id == 0x0901 && packet[8] == 0x00) {
                gLogger.d(TAG, "Get notify for status update from device.");
                gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
                // Bytes are not masked before the shift, so byte 6 = 0x12 with byte 7 = 0x00 gives
                // 18, while byte 6 = 0x90 is sign-extended and gives -112.
                int moduleId = (packet[7] << 8) + (packet[6]);
                gLogger.d(TAG, "notifyUpdateDeviceStatus: module id = " + moduleId + ", status code = " + packet[9]);
                gLorvevelMmiListenerMgr.notifyUpdateDeviceStatus(moduleId, packet[9]);
                return true;
            }
         }

         // Reached for every packet not consumed above; only type 0x5D packets whose ID is listed
         // in that switch can be consumed there.
         if(notifyPanasonicIndication(race_id, packet, race_type)){
             return true;
         }
        return false;
    }

    private boolean checkUnknownNotifyFromDevice(int race_id, byte[] packet, int race_type){
        // Called only when no stage is running. Any type 0x5D packet counts as consumed, whether
        // it was decoded by notifyLorvevelIndication or forwarded raw.
        boolean isUnknowNotify = false;

         if(packet.length >= 2 && (packet[1] == 0x5D)) {

            gLogger.d(TAG, "Get unknown notify from device.");
            gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
            // A copy of the whole packet, header included; it is sent with module id -1 only when
            // notifyLorvevelIndication did not recognise the ID.
            byte[] notifyData = Arrays.copyOfRange(packet, 0, packet.length);

            if (!notifyLorvevelIndication(race_id, packet, race_type)) {
                gLorvevelMmiListenerMgr.notifyUpdateDeviceData(-1, notifyData);
            }

            isUnknowNotify = true;
        }

        return isUnknowNotify;
    }

    private boolean notifyLorvevelIndication(int race_id, byte[] packet, int race_type){

        // The IDs in this switch are written in decimal. For the LE audio cases byte 6 is passed
        // as the status together with the whole packet, so the remaining fields are parsed by the
        // listener rather than here.
        gLogger.d(TAG, "notifyLorvevelIndication raceId : " + race_id + " raceType : " + race_type);

        boolean isCustomNotify = false;

        if (race_type == 0x5D) {
            switch (race_id){
                case 3286: // battery information
                    notifyLorvevelIndicationBatteryInfo(packet);
                    isCustomNotify = true;
                    break;
                case 8704: // LE audio scan sources
                {
                    byte status = packet[6];
                    gLorvevelMmiListenerMgr.notifyLeaudioScanSource(status, packet);
                    isCustomNotify = true;
                }
                    break;
                case 8705: // LE audio select source
                {
                    byte status = packet[6];
                    gLorvevelMmiListenerMgr.notifyLeaudioSelectSource(status, packet);
                    isCustomNotify = true;
                }
                    break;
                case 8706: // LE audio play BIS
                {
                    byte status = packet[6];
                    gLorvevelMmiListenerMgr.notifyLeaudioPlayBis(status, packet);
                    isCustomNotify = true;
                }
                break;
                case 8707: // LE audio stop BIS
                {
                    byte status = packet[6];
                    gLorvevelMmiListenerMgr.notifyLeaudioStopBis(status, packet);
                    isCustomNotify = true;
                }
                break;
                case 8708: // LE audio reset BIS
                {
                    byte status = packet[6];
                    gLorvevelMmiListenerMgr.notifyLeaudioBisReset(status, packet);
                    isCustomNotify = true;
                }
                break;
                case 8712: // LE audio get BIS state
                {
                    byte status = packet[6];
                    gLorvevelMmiListenerMgr.notifyLeaudioGetBisState(status, packet);
                    isCustomNotify = true;
                }
                break;
                case 8713: // LE audio set broadcast code
                {
                    byte status = packet[6];
                    gLorvevelMmiListenerMgr.notifyLeaudioSetCode(status, packet);
                    isCustomNotify = true;
                }
                break;
                default:
                break;
            }
        }
        gLogger.d(TAG, "notifyLorvevelIndication return : " + isCustomNotify);
        return isCustomNotify;
    }

    private boolean notifyPanasonicIndication(int race_id, byte[] packet, int race_type){

        // Dispatches type 0x5D packets whose ID is one of the RaceIdPana constants below to the
        // matching decoder. A consumed packet never reaches the running stage, even when that
        // stage sent the request with the same ID.
        gLogger.d(TAG, "notifyPanasonicIndication raceId : " + race_id + " raceType : " + race_type);

        boolean isPanasonicNotify = false;

        if (race_type == 0x5D) {
            switch (race_id){
                case RaceIdPana.RACE_CUSTOMER_GET_OUTSIDE_CTRL: // outside ctrl
                {
                    notifyPanasonicIndicationOutsideCtrl(packet);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_KEYMAP: // get keymap
                {
                    notifyPanasonicIndicationGetKeymap(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_SET_KEYMAP: // set keymap
                {
                    notifyPanasonicIndicationSetKeymap(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_INIT_KEYMAP: // init keymap
                {
                    notifyPanasonicIndicationInitKeymap(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_LANG_REV: // get language revision
                {
                    notifyPanasonicIndicationGetLangRev(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_VTRIGGER_LANGREV: // get VTrigger language revision
                {
                    notifyPanasonicIndicationVTriggerLangRev(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_REQUEST_INITIALIZE: // request initialize
                {
                    notifyPanasonicIndicationRequestInitialize(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_DEMO_MODE: // get demo mode
                {
                    notifyPanasonicIndicationGetDemoMode(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_SET_DEMO_MODE: // set demo mode
                {
                    notifyPanasonicIndicationSetDemoMode(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_USAGE_TIME: // usage time
                {
                    notifyPanasonicIndicationUsageTime(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_START_WEARING_TEST: // start wearing test
                {
                    notifyPanasonicIndicationStartWearingTest(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_STOP_WEARING_TEST: // stop wearing test
                {
                    notifyPanasonicIndicationStopWearingTest(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_MEASURE_WEARING_TEST: // measure wearing test
                {
                    notifyPanasonicIndicationMeasureWearingTest(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_CHARGE_ERROR: // get charge error
                {
                    notifyPanasonicIndicationChargeError(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                // This case and the next one decode and notify but leave the flag false, so
                // checkNotifyFromDevice returns false and the data listener keeps going and may
                // also match the packet to the running stage.
                case RaceIdPana.RACE_CUSTOMER_GET_STATUS: // get status
                {
                    notifyPanasonicIndicationGetStatus(packet, race_type);
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_BOARD_FOR_MESH: // get board for mesh
                {
                    notifyPanasonicIndicationGetBoardForMesh(packet,race_type);
                }break;
                case RaceIdPana.RACE_CUSTOMER_GET_MESH_TYPE: // get mesh
                {
                    notifyPanasonicIndicationGetMesh(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_SPATIAL_AUDIO:{ // get spatial audio
                    notifyPanasonicIndicationGetSpatialAudio(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_DOLBY_PLAY_COUNT:{ // get dolby play count
                    notifyPanasonicIndicationGetDolbyPlayCount(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_SET_PAIRING_STATUS:{ // set pairing status
                    notifyPanasonicIndicationSetPairingStatus(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_REGISTERED_DEVICE:{ // get registered device
                    notifyPanasonicIndicationGetRegisteredDevice(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_MUSIC_LOG_INFO:{ // get music log info
                    notifyPanasonicIndicationMusicLogInfo(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_CALL_LOG_INFO:{ // get call log info
                    notifyPanasonicIndicationCallLogInfo(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_LOG_INFO:{ // log info
                    notifyPanasonicIndicationLogInfo(packet,race_type);
                    isPanasonicNotify = true;
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_LEAKAGE_PREVENTION: // get leakage prevention
                {
                    notifyPanasonicIndicationGetLeakagePrevention(packet, race_type);
                    isPanasonicNotify = true;
                }
                break;
                default:
                break;
            }
        }
        gLogger.d(TAG, "notifyPanasonicIndication return : " + isPanasonicNotify);
        return isPanasonicNotify;
    }

    private void checkNotifyFromDeviceForLogDump(int race_id, byte[] packet, int race_type){
        // Forwards log-dump packets as a side effect without consuming them: sensor and BT error
        // info arrive as type 0x5D, while the erase-log and log-output-path replies arrive as type
        // 0x5B. The running stage can still match any of them afterwards.
        gLogger.d(TAG, "checkNotifyFromDeviceForLogDump raceId : " + race_id + " raceType : " + race_type);
        if (race_type == 0x5D) {
            switch (race_id) {
                case RaceIdPana.RACE_CUSTOMER_GET_SENSORINFO: // sensor info
                {
                    notifyPanasonicIndicationSensorInfo(packet, race_type);
                }
                break;
                case RaceIdPana.RACE_CUSTOMER_GET_BT_INFO: // BT error info
                {
                    notifyPanasonicIndicationBTErrorInfo(packet, race_type);
                }
                break;
            }
        }
        if(race_type == 0x5B){
            switch (race_id){
                case RaceIdPana.RACE_CUSTOMER_ERASE_LOG: // erase log
                    notifyPanasonicResponseEraseLog(packet,race_type);
                    break;
                case RaceIdPana.RACE_CUSTOMER_GET_LOGOUTPUT_PATH: // get log output path
                    notifyPanasonicResponseGetLogOutputPath(packet,race_type);
                    break;
                case RaceIdPana.RACE_CUSTOMER_SET_LOGOUTPUT_PATH: // set log output path
                    notifyPanasonicResponseSetLogOutputPath(packet,race_type);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only bytes 7 and 8 are read; the status byte 6 used by the LE audio cases is not examined
     * for this ID.
     */
    private void notifyLorvevelIndicationBatteryInfo(byte[] packet){
        gLogger.d(TAG, "Get app common notify for battery info update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte devicesType = packet[7];//0: Agent 1: Partner 2: Both
        byte battPercentage = packet[8];//0xFF means Unknown
        gLorvevelMmiListenerMgr.notifyBattery(devicesType, battPercentage);
    }

    /**
     * Byte 6 is not read; the mode and the two levels come straight from bytes 7, 8 and 9 and are
     * passed on as signed bytes.
     */
    private void notifyPanasonicIndicationOutsideCtrl(byte[] packet){
        gLogger.d(TAG, "Get app common notify for Outside Ctrl update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte mode = packet[7];
        byte noiseCancelLevel = packet[8];
        byte ambientLevel = packet[9];
        gLogger.d(TAG, String.format("mode: %d,: noiseCancelLevel: %d, ambientLevel: %d", mode, noiseCancelLevel, ambientLevel));
        gLorvevelMmiListenerMgr.notifyGetOutsideCtrl(mode, noiseCancelLevel, ambientLevel);
    }

    private void notifyPanasonicIndicationBTErrorInfo(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for BT error info.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        gLorvevelMmiListenerMgr.notifyGetBTErrorInfo(packet, race_type);
    }

    /**
     * Needs at least 21 bytes: after status, side and key count in bytes 6 to 8, three groups of
     * four action bytes follow, left in 9 to 12, right in 13 to 16 and both in 17 to 20, each
     * ordered short, double, triple and long press. A shorter packet throws and is handled by the
     * data listener's catch.
     */
    private void notifyPanasonicIndicationGetKeymap(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for keymap update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0 ～ 2: Fail - Multi NG 0 ～ 2: Fail - Set NG 3: Success get keymap
        byte leftOrRight = packet[7];//0:LEFT 1:RIGHT 2: Both
        byte keyCount=packet[8];// Number of key operation
        Keymap leftOneKeyOperation =new Keymap();   // key operation of the left headphone
        Keymap rightOneKeyOperation =new Keymap();  // key operation of the right headphone
        Keymap bothOneKeyOperation =new Keymap();
        leftOneKeyOperation.setShortClick(packet[9]);
        leftOneKeyOperation.setDoubleClick(packet[10]);
        leftOneKeyOperation.setTripleClick(packet[11]);
        leftOneKeyOperation.setLongPress(packet[12]);

        rightOneKeyOperation.setShortClick(packet[13]);
        rightOneKeyOperation.setDoubleClick(packet[14]);
        rightOneKeyOperation.setTripleClick(packet[15]);
        rightOneKeyOperation.setLongPress(packet[16]);

        bothOneKeyOperation.setShortClick(packet[17]);
        bothOneKeyOperation.setDoubleClick(packet[18]);
        bothOneKeyOperation.setTripleClick(packet[19]);
        bothOneKeyOperation.setLongPress(packet[20]);
        gLorvevelMmiListenerMgr.notifyGetKeymap(status, race_type, leftOrRight, keyCount, leftOneKeyOperation, rightOneKeyOperation, bothOneKeyOperation);
    }

    private void notifyPanasonicIndicationSetKeymap(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for keymap setup from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: Set is success
        byte leftOrRight = packet[7];//0:LEFT 1:RIGHT 2: Both
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifySetKeymap(status, race_type, leftOrRight);
    }

    private void notifyPanasonicIndicationInitKeymap(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for keymap initialize from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//Byte[6]: 0: OK 1: Set Keymap 引数NG
        byte leftOrRight = packet[7];//0: Left 1: Right 2: Both
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyInitKeymap(status, race_type, leftOrRight);
    }

    private void notifyPanasonicIndicationGetLangRev(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for LangRev update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: OK 1: get language revision NG
        byte leftOrRight = packet[7];//0: Left 1: Right 2: Both
        byte lang = packet[8];
        byte revLen = packet[9];//Length of Rev
        // Clamps the copy to what the packet actually holds: revLen 5 in a 13-byte packet gives
        // min(5, 3) = 3 bytes. Masking with 0xff reads a length byte of 0x80 as 128 instead of
        // -128.
        int copyLen = Math.max(0, Math.min(revLen & 0xff, packet.length - 10));
        byte revVersion[] = new byte[copyLen];
        System.arraycopy(packet, 10, revVersion, 0, copyLen);
        String revVersionStr = Converter.hexToAsciiString(revVersion);
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetLangRev(status, race_type, leftOrRight, lang, revVersionStr);
    }

    private void notifyPanasonicIndicationVTriggerLangRev(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for VTriggerLangRev update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: OK 1: get support VTrigger_language NG 2: get VTrigger_language revision NG
        byte leftOrRight = packet[7];//0: Left 1: Right 2: Both
        byte lang = packet[8];
        byte revLen = packet[9];//Length of Rev
        int copyLen = Math.max(0, Math.min(revLen & 0xff, packet.length - 10));
        byte revVersion[] = new byte[copyLen];
        System.arraycopy(packet, 10, revVersion, 0, copyLen);
        String revVersionStr = Converter.hexToAsciiString(revVersion);
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetVTriggerLangRev(status, race_type, leftOrRight, lang, revVersionStr);
    }

    private void notifyPanasonicIndicationRequestInitialize(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for RequestInitialize update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0:OK 1: Fail
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyRequestInitialize(status, race_type);
    }

    private void notifyPanasonicIndicationGetDemoMode(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for getDemoMode update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0:OK 1: Fail
        byte leftOrRight = packet[7];//0: Left 1: Right 2: Both
        byte demoMode = packet[8];
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetDemoMode(status, race_type, leftOrRight, demoMode);
    }

    private void notifyPanasonicIndicationSetDemoMode(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for setDemoMode update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0:OK 1: Fail
        byte demoMode = packet[7];
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifySetDemoMode(status, race_type, demoMode);
    }

    private void notifyPanasonicIndicationUsageTime(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for UsageTime update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];// 0:OK  1: Fail
        byte leftOrRight = packet[7];//0: Left 1: Right 2: Both
        // Bytes 8 to 11 are little-endian: ByteBuffer reads big-endian and reverseBytes swaps the
        // result, so 10 00 00 00 is read as 0x10000000 and becomes 16. A packet shorter than 16
        // bytes throws from wrap on the next line.
        Integer leftHeadphoneUsageTime = Integer.reverseBytes(ByteBuffer.wrap(packet, 8, 4).getInt());//Left headphone usage time
        Integer rightHeadphoneUsageTime = Integer.reverseBytes(ByteBuffer.wrap(packet, 12, 4).getInt());//Right headphone usage time
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetUsageTime(status, race_type, leftOrRight, leftHeadphoneUsageTime, rightHeadphoneUsageTime);
    }

    private void notifyPanasonicIndicationStartWearingTest(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for StartWearingTest update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: OK 1: Fail
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyStartWearingTest(status, race_type);
    }

    private void notifyPanasonicIndicationStopWearingTest(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for StopWearingTest update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: OK 1: Fail
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyStopWearingTest(status, race_type);
    }

    private void notifyPanasonicIndicationMeasureWearingTest(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for MeasureWearingTest update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: OK 1: Fail
        // Masking keeps the unsigned value, so a raw byte of 0xC8 becomes 200 instead of -56.
        Integer internalTemperature = packet[7]&0xff;//Unit Celsius
        Integer sensorThreshold = packet[8]&0xff;
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyMeasureWearingTest(status, race_type, internalTemperature, sensorThreshold);
    }

    private void notifyPanasonicIndicationSensorInfo(byte[] packet, int raceType){
        gLogger.d(TAG,"Get app common notify for sensor info.");
        gLogger.d(TAG,"notify packet = " + Converter.byte2HexStr(packet));
        gLorvevelMmiListenerMgr.notifyGetSensorInfo(packet, raceType);
    }

    private void notifyPanasonicIndicationChargeError(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for ChargeError update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: OK 1: Fail
        byte chargeError = packet[7];
        Integer errorCode = packet[8]&0xff;
        // A little-endian 16-bit value: byte 9 = 0x34 and byte 10 = 0x12 give 0x1234, which is
        // 4660.
        Integer detailErrorCode = ((packet[9]&0xff) + ((packet[10]&0xff)<<8));
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetChargeError(status, race_type, chargeError, errorCode, detailErrorCode);
    }

    private void notifyPanasonicIndicationGetStatus(byte[] packet, int race_type){
        gLogger.d(TAG, "Get app common notify for GetStatus update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//  1:OK  0:NG
        byte getStatus = packet[7];  //0:Both  1:Left  2:Right   3： Both/Local
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetStatus(status, race_type, getStatus);
    }

    private void notifyPanasonicResponseEraseLog(byte[] packet, int race_type){
        gLogger.d(TAG,"Get app common notify for erase log.");
        gLogger.d(TAG,"notify packet = " + Converter.byte2HexStr(packet));
        gLorvevelMmiListenerMgr.notifyEraseLog(packet, race_type);
    }

    private void notifyPanasonicResponseSetLogOutputPath(byte[] packet, int race_type){
        gLogger.d(TAG,"Get app common notify for set log output path.");
        gLogger.d(TAG,"notify packet = " + Converter.byte2HexStr(packet));
        gLorvevelMmiListenerMgr.notifySetLogOutputPath(packet, race_type);
    }

    private void notifyPanasonicResponseGetLogOutputPath(byte[] packet, int race_type){
        gLogger.d(TAG,"Get app common notify for get log output path.");
        gLogger.d(TAG,"notify packet = " + Converter.byte2HexStr(packet));
        gLorvevelMmiListenerMgr.notifyGetLogOutputPath(packet, race_type);
    }

    private void notifyPanasonicIndicationGetBoardForMesh(byte[] packet,int race_type){
        gLogger.d(TAG, "Get app common notify for GetBoardForMesh update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];
        byte switchStatus = packet[7];//0: Disable(off) 1: Enable 2: Disconnect 3： Other
        byte boardType = packet[8];  //0 : Not BOARD_TYPE_FOR_MESH 1 : BOARD_TYPE_FOR_MESH (Front), 2: BOARD_TYPE_FOR_MESH(Back)
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetBoardForMesh(status, race_type, switchStatus, boardType);
    }

    private void notifyPanasonicIndicationGetMesh(byte[] packet,int race_type){
        gLogger.d(TAG, "Get app common notify for GetMesh update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];
        byte switchStatus = packet[7];//0: Disable(off) 1: Enable 2: Disconnect 3： Other
        byte meshType = packet[8];
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetMeshType(status, race_type, switchStatus, meshType);
    }

    private void notifyPanasonicIndicationGetSpatialAudio(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for Spatial Audio update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6]; // 0 success; 1 fail
        byte spatialAudio = packet[7];//	The status of Spatial Audio setting, 0～2
        byte headTracking = packet[8];//The status of Head Tracking setting, 0～1
        gLorvevelMmiListenerMgr.notifyGetSpatialAudio(status, spatialAudio, headTracking);
    }

    private void notifyPanasonicIndicationGetDolbyPlayCount(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for DolbyPlayCount update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6]; // 0 success; 1 fail
        byte dataType = packet[7];// Resp data Type, 0：Get All Play Count  1：Get Device Play Count
        // Three unsigned little-endian 16-bit counts in bytes 8 and 9, 10 and 11, and 12 and 13;
        // for example 0x2C followed by 0x01 gives 300.
        Integer dolbyPlayCount = (packet[8] & 0xff)+((packet[9] & 0xff)<<8);
        Integer spatialPlayCount = (packet[10] & 0xff)+((packet[11] & 0xff)<<8);
        Integer stereoPlayCount = (packet[12] & 0xff)+((packet[13] & 0xff)<<8);
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetDolbyPlayCount(status, raceType, dataType, dolbyPlayCount, spatialPlayCount, stereoPlayCount);
    }

    private void notifyPanasonicIndicationSetPairingStatus(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for SetPairingStatus update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6]; //0: OK 1: Fail
        byte pairingStatus = packet[7]; //0: OK 1: Fail
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifySetPairingStatus(status, raceType, pairingStatus);
    }

    private void notifyPanasonicIndicationGetRegisteredDevice(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for GetRegisteredDevice update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6]; //0: OK 1: Fail
        byte getStatus = packet[7]; //0: OK 1: Fail
        // Everything after byte 7 is taken as the device identifier, so its length follows the
        // packet length rather than any length field.
        byte[] deviceId = Arrays.copyOfRange(packet, 8, packet.length);
        gLogger.d(TAG, String.format("getStatus: %d", status));
        gLorvevelMmiListenerMgr.notifyGetRegisteredDevice(status, raceType, getStatus, deviceId);
    }

    private void notifyPanasonicIndicationMusicLogInfo(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for Music log info update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0:both  1:left 2:right
        byte musicLogInfoResult = packet[7];// 0 success; 1 fail
        // The length byte is passed on as read, while the copied data always runs from byte 9 to
        // the packet end regardless of its value.
        Integer musicLogInfoDataLength = packet[8]&0xff;//Resp data Length
        byte[] musicLogInfoData = Arrays.copyOfRange(packet, 9, packet.length);
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetMusicLogInfo(status, raceType, musicLogInfoResult, musicLogInfoDataLength, musicLogInfoData);
    }
    /**
     * Uses the same layout as the music log indication: result in byte 7, length in byte 8, data
     * from byte 9 to the end.
     */
    private void notifyPanasonicIndicationCallLogInfo(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for Call log info update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0:both  1:left 2:right
        byte callLogInfoResult = packet[7];// 0 success; 1 fail
        Integer callLogInfoDataLength = packet[8]&0xff;//Resp data Length
        byte[] callLogInfoData = Arrays.copyOfRange(packet, 9, packet.length);
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetCallLogInfo(status, raceType, callLogInfoResult, callLogInfoDataLength, callLogInfoData);
    }
    private void notifyPanasonicIndicationLogInfo(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for Common log info update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0:both  1:left 2:right
        byte commonLogInfoResult = packet[7];// 00:success  01:fail
        Integer commonLogInfoDataLength = packet[8]&0xff;//Resp data Length
        byte[] commonLogInfoData = Arrays.copyOfRange(packet, 9, packet.length);
        gLogger.d(TAG, String.format("status: %d", status));
        gLorvevelMmiListenerMgr.notifyGetLogInfo(status, raceType, commonLogInfoResult, commonLogInfoDataLength, commonLogInfoData);
    }

    private void notifyPanasonicIndicationGetLeakagePrevention(byte[] packet, int raceType){
        gLogger.d(TAG, "Get app common notify for leakage prevention update from device.");
        gLogger.d(TAG, "notify packet = " + Converter.byte2HexStr(packet));
        byte status = packet[6];//0: Fail 1: Success
        byte leakagePrevention = packet[7];//0:Disable 1:Enable
        // Only the setting in byte 7 reaches the listener; the status read from byte 6 is not
        // passed on.
        gLorvevelMmiListenerMgr.notifyGetLeakagePrevention(leakagePrevention);
    }

    /**
     * Accepts only ID 3603, type 0x5D, a length of exactly 21 bytes and byte 7 equal to zero. It
     * then forwards bytes 19 and 20 behind a leading 0x01 as the data array, with byte 7 as the
     * status and null as the last argument.
     */
    private boolean checkLeakageDetectionResult(int raceId, byte[] packet, int raceType)
    {
        boolean ret = false;
        if(raceId != 3603){
            return ret;
        }
        if(raceType != 0x5d){
            return ret;
        }
        if(packet.length != 21){
            return ret;
        }
        if(packet[7] != 0x00){
            return ret;
        }
        byte[] data = {0x01, packet[19], packet[20]};
        gLogger.d(TAG, "Get leakage detection notify.");
        gLorvevelMmiListenerMgr.notifyLeakageDetectionStatus(packet[7], (byte)0x00, data, null);
        ret = true;
        return ret;
    }

    /**
     * Accepts ID 0x0D00 as type 0x5B or 0x5D and reads (type, id) pairs from byte 6 on. The loop
     * bound drops a trailing odd byte, so an 11-byte packet yields pairs at 6 and 7 and at 8 and 9
     * and ignores byte 10. The first pair with type 5 becomes the partner, and a report without
     * one clears it; the caller ignores the return value.
     */
    private boolean checkTwsLinkStatusChangeReport(int race_id, byte[] packet, int race_type) {
        if ((race_type != 0x5B && race_type != 0x5D) || race_id != 0x0D00) {
            return false;
        }

        // the report lists the available destinations as (type, id) pairs
        List<Dst> dstList = new ArrayList<>();
        for (int i = 6; i < packet.length - 1; i += 2) {
            Dst dst = new Dst();
            dst.Type = packet[i];
            dst.Id = packet[i + 1];
            dstList.add(dst);
        }

        Dst partnerDst = null;
        for (Dst dst : dstList) {
            if (dst.Type == 5) {
                partnerDst = dst;
                break;
            }
        }

        if (partnerDst == null) {
            gLogger.d(TAG, "partner not existing");
        } else {
            gLogger.d(TAG, "partner found");
        }
        setAwsPeerDst(partnerDst);
        return true;
    }

    /**
     * Matches type 0x5A, ID 0x0900, at least 9 bytes and module 10 in bytes 6 and 7; byte 8 is
     * then reported as the audio path and the packet is consumed.
     */
    private boolean isDeviceAudioPathNotify(int race_id, byte[] packet, int race_type) {
        if (race_type != 0x5A) {
            return false;
        }
        if (race_id != 0x0900) {
            return false;
        }
        if (packet.length < 9) {
            return false;
        }
        if (Converter.bytesToShort(packet[7], packet[6]) != 10) {
            return false;
        }
        gLogger.d(TAG, "isDeviceAudioPathNotify");
        byte audioPath = packet[8];
        gLorvevelMmiListenerMgr.notifyAudioPath(audioPath);
        return true;
    }

    /**
     * Same type and ID as the audio-path check but module 20. A result byte 8 of zero counts as
     * success, and only then is the agent reported as the right side when byte 9 is 1. A failed
     * RHO still returns true after notifyRhoDone.
     */
    private boolean isDeviceRhoDone(int race_id, byte[] packet, int race_type) {
        if (race_type == 0x5A && race_id == 0x0900) {
            gLogger.d(TAG, "isDeviceRhoDone()");
            if (Converter.bytesToShort(packet[7], packet[6]) != 20) {
                gLogger.d(TAG, "module != 20");
                return false;
            }
            byte result = packet[8];
            byte agentChannel = packet[9];
            gLogger.d(TAG, "result = " + Converter.byte2HexStr(result) + ", agentChannel = " + Converter.byte2HexStr(agentChannel));
            boolean isSuccess = (result == 0);
            gLorvevelMmiListenerMgr.notifyRhoDone(isSuccess, agentChannel);
            if (isSuccess) {
                setAgentIsRight(agentChannel == 1);
            }
            return true;
        }
        return false;
    }
    //endregion

    //region class inner class

    /*
     * To start Timeout task.
     */
    class RspTimeoutTask extends TimerTask {
        /**
         * Runs on the Timer thread when no expected reply stopped the timer within mRspTimeout ms.
         */
        @Override
        public final void run() {
            gLogger.d(TAG, "RspTimeoutTask()");
            // Restored before locking so the next startRspTimer uses TIMEOUT_RACE_CMD_NOT_RSP
            // again rather than any longer value set for the stage that timed out.
            setRespTimeout(TIMEOUT_RACE_CMD_NOT_RSP);
            try {
                if (mUnfairFlowLocker.tryLock() || mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) { //lock the communication

                    // The Timer has fired its only task, so it is cancelled here to end its thread.
                    stopRspTimer();
                    // With no stage running, only the scheduler lock is released and no listener
                    // is told anything.
                    if (mCurrentStage == null) {
                        mCurrentStage = null;
                        mAbstractHost.unlockScheduler("LorvevelMMI");    //release communication lock
                    } else {
                        String stageName = mCurrentStage.getSimpleName();
                        gLogger.d(TAG, stageName + ": RspTimeoutTask");
                        // A retrying stage stays current and no listener is notified; the flow
                        // lock is still released by the finally block.
                        if (mCurrentStage.doRetry()) {  //check retry
                            return;
                        }
                        // A timeout without retry always ends the whole run: the queue is cleared
                        // whichever stop flag is set, and the flags only choose between the
                        // timeout callback and the stopped callback.
                        renewStageQueue(); //remove command queue
                        boolean isStoppedFail = (mCurrentStage.isStopWhenFail() || mIsMgrStopWhenFail);
                        boolean isCustomizedStage = mCurrentStage.isCustomizedStage();
                        mCurrentStage = null;
                        mAbstractHost.unlockScheduler("LorvevelMMI");  //release communication lock

                        if (!isStoppedFail) {
                            //notify
                            if (isCustomizedStage && mLorvevelCustomizedApiListener != null) {
                                gLogger.d(TAG, "mLorvevelCustomizedApiListener.onRspTimeout()");
                                mLorvevelCustomizedApiListener.onRspTimeout(stageName);
                            } else {
                                gLogger.d(TAG, "gLorvevelMmiListenerMgr.onResponseTimeout()");
                                gLorvevelMmiListenerMgr.onResponseTimeout();
                            }
                        } else {
                            gLogger.d(TAG, "doRetry() return false, stop");
                            if (isCustomizedStage && mLorvevelCustomizedApiListener != null) {
                                gLogger.d(TAG, "mLorvevelCustomizedApiListener.onStopped()");
                                mLorvevelCustomizedApiListener.onStopped(stageName);
                            } else {
                                gLogger.d(TAG, "gLorvevelMmiListenerMgr.onStopped()");
                                gLorvevelMmiListenerMgr.onStopped(stageName);
                            }
                        }
                    }
               }
            } catch (Exception err) {
                gLogger.e(err);
            } finally {
                mUnfairFlowLocker.unlock();  //release communication lock
            }
        }
    }
    //endregion

    public final LinkParam getLinkParam() { return mLinkParam; }

    /**
     * Stops the timer, releases the scheduler lock, detaches both host listeners by the TAG key
     * and clears the app listeners; any exception along the way is logged and not rethrown.
     */
    @Override
    public final void destroy() {
        gLogger.d(TAG, "destroy()");

        try {
            stopRspTimer();

            if (mAbstractHost != null) {
                mAbstractHost.unlockScheduler("LorvevelMMI");
                mAbstractHost.removeHostStateListener(TAG);
                mAbstractHost.removeHostDataListener(TAG);
            }

            gLorvevelMmiListenerMgr.clearListener();

        } catch (Exception err) {
            gLogger.e(err);
        }
    }

    public final void addListener(String key, LorvevelMmiListener listener)
    {
        gLorvevelMmiListenerMgr.addListener(key, listener);
    }

    public final void removeListener(String key){
        gLorvevelMmiListenerMgr.removeListener(key);
    }

    /**
     * Applies to every later failure and timeout of any stage, customized or not, until it is
     * changed again.
     */
    public final void setMgrStopWhenFail(boolean isMgrStopWhenFail)
    {
        mIsMgrStopWhenFail=isMgrStopWhenFail;
    }

    /*
     * To send the customized command to device.
     * @param data the command sent to the device.
     * @param rspOrNot the expected response type.
     */
    public final void sendCustomCommand(final byte[] data, final byte rspOrNot) {
        gLogger.d(TAG, "function = sendCustomCommand" + ", variable = " + "data: " + Converter.byte2HexStr(data) + "; rspType: " + Converter.byte2HexStr(rspOrNot));
        // The raw bytes are wrapped in a generic stage and wait their turn behind any stages
        // already queued.
        mStagesQueue.offer(new MmiStageCommon(this, data, rspOrNot));
        startPollStageQueue();
    }

    /**
     * Like the other command methods, offers one stage and calls startPollStageQueue, which starts
     * it at once only if no stage is running. Results arrive later through the listeners, not as a
     * return value.
     */
    public final void findMe(byte role, byte model, byte alertInterval) {
        mStagesQueue.offer(new MmiStageFindMe(this, role, model, alertInterval));
        startPollStageQueue();
    }

    public final void getBattery(byte batteryId) {
        mStagesQueue.offer(new MmiStageTwsGetBattery(this, batteryId));
        startPollStageQueue();
    }

    /**
     * AGENT queues only the local stage, PARTNER only the relay stage, and any other value queues
     * both, the local one first.
     */
    public final void getFwInfo(AgentPartnerEnum agentPartner) {
        if(agentPartner != AgentPartnerEnum.PARTNER)
            mStagesQueue.offer(new MmiStageGetFwInfo(this));
        if(agentPartner != AgentPartnerEnum.AGENT)
            mStagesQueue.offer(new MmiStageGetFwInfoRelay(this));
        startPollStageQueue();
    }

    /**
     * Passes the role's id to a single stage rather than queueing one stage per side as getFwInfo
     * does.
     */
    public final void getFwVersion(AgentPartnerEnum apRole) {
        mStagesQueue.offer(new MmiStageGetFwVersion(this, apRole.getId()));
        startPollStageQueue();
    }

    public final void queryFindMeState() {
        mStagesQueue.offer(new MmiStageQueryFindMeState(this));
        startPollStageQueue();
    }

    public final void turnAncOn(byte ancMode, byte ancFilterType, byte passThruGainLv) {
        mStagesQueue.offer(new MmiStageAncOn(this, ancMode, ancFilterType, passThruGainLv));
        startPollStageQueue();
    }

    public final void turnAncOn(byte passThruGainLv) {
        mStagesQueue.offer(new MmiStageAncOn(this, passThruGainLv));
        startPollStageQueue();
    }

    public final void turnAncOff(byte passThruGainLv) {
        mStagesQueue.offer(new MmiStageAncOff(this, passThruGainLv));
        startPollStageQueue();
    }

    public final void getAncData() {
        mStagesQueue.offer(new MmiStageReadAncNv(this));
        startPollStageQueue();
    }

    /**
     * With relay, the partner side goes first: destination lookup, a reclaim sized to
     * nvData.length, then the write; the local reclaim and write follow. A length over 32767 wraps
     * in the short cast, so 40000 becomes -25536.
     */
    public final void saveAncData(byte[] nvData, boolean relay, int nvRamNvKey) {
        if(relay) {
            mStagesQueue.offer(new MmiStageGetAvaDst(this));
            mStagesQueue.offer(new MmiStage_ReclaimNvkeyRelay(this, (short) nvData.length));
            mStagesQueue.offer(new MmiStage_WriteNVRelay(this, nvRamNvKey, nvData, 3));
        }
        mStagesQueue.offer(new MmiStage_ReclaimNvkey(this, (short) nvData.length));
        mStagesQueue.offer(new MmiStage_WriteNV(this, nvRamNvKey, nvData, 3));
    }

    public final void doRoleSwitch(){
        mStagesQueue.offer(new MmiStageRoleSwitch(this));
        startPollStageQueue();
    }

    public final void checkAgentChannel(){
        mStagesQueue.offer(new MmiStageCheckAgentChannel(this));
        startPollStageQueue();
    }

    public final void checkPartnerExistence(){
        mStagesQueue.offer(new MmiStageGetAvaDst(this));
        startPollStageQueue();
    }

    public final void queryVpLanguage(){
        mStagesQueue.offer(new MmiStageQueryVPLanguage(this));
        startPollStageQueue();
    }

    public final void getVpIndex(){
        mStagesQueue.offer(new MmiStageGetVpIndex(this));
        startPollStageQueue();
    }

    public final void setVpIndex(byte index){
        mStagesQueue.offer(new MmiStageSetVpIndex(this, index));
        startPollStageQueue();
    }

    public final void getAncStatus(){
        mStagesQueue.offer(new MmiStageGetAncStatus(this));
        startPollStageQueue();
    }

    public final void setGameModeState(boolean enable){
        mStagesQueue.offer(new MmiStageSetGameMode(this, enable));
        startPollStageQueue();
    }

    public final void getGameModeState(){
        mStagesQueue.offer(new MmiStageGetGameMode(this));
        startPollStageQueue();
    }

    public final void doLeakageDetection(boolean enable){
        mStagesQueue.offer(new MmiStageLeakageDetection(this, enable));
        startPollStageQueue();
    }

    public final void setAncPassThruGain(short nvId, byte mode, boolean toBoth){
        mStagesQueue.offer(new MmiStageSetAncPassThruGain(this, nvId, mode, toBoth));
        startPollStageQueue();
    }

    public final void getPassThruGain(){
        mStagesQueue.offer(new MmiStageGetPassThruGain(this));
        startPollStageQueue();
    }

    public final void setAudioPath(byte port){
        mStagesQueue.offer(new MmiStageSetAudioPath(this, port));
        startPollStageQueue();
    }

    public final void getAudioPath(){
        mStagesQueue.offer(new MmiStageGetAudioPath(this));
        startPollStageQueue();
    }

    /**
     * The agent stage is queued before the relay one, so with both flags set the agent result is
     * handled first.
     */
    public final void getVaIndex(boolean getAgent, boolean getPartner){
        if(getAgent)
        {
            mStagesQueue.offer(new MmiStageGetVaIndex(this));
        }

        if(getPartner)
        {
            mStagesQueue.offer(new MmiStageGetVaIndexRelay(this));
        }
        startPollStageQueue();
    }

    /**
     * With toBoth the order is partner set, local set, partner reload, local reload, all for NV
     * key 0xF2EA; without it only the local set and reload run. Each reload is queued after its
     * set.
     */
    public final void setVaIndex(byte index, boolean toBoth){
        if(toBoth) {
            mStagesQueue.offer(new MmiStageSetVaIndexRelay(this, index));
        }
        mStagesQueue.offer(new MmiStageSetVaIndex(this, index));

        if(toBoth) {
            mStagesQueue.offer(new MmiStageReloadNvRelay(this, (short) 0xF2EA));
        }

        mStagesQueue.offer(new MmiStageReloadNv(this, (short) 0xF2EA));
        startPollStageQueue();
    }


    public final void getKeyMap(boolean getAgent, boolean getPartner){
        if(getAgent)
        {
            mStagesQueue.offer(new MmiStageGetKeyMap(this));
        }

        if(getPartner)
        {
            mStagesQueue.offer(new MmiStageGetKeyMapRelay(this));
        }
        startPollStageQueue();
    }

    /**
     * Each chosen side gets set, peer set and a reload of NV key 0xF2E7 in that order, and the
     * local side's three stages run before the partner's.
     */
    public final void setKeyMap(boolean toAgent, boolean toPartner){
        if(toAgent)
        {
            mStagesQueue.offer(new MmiStageSetKeyMap(this));
            mStagesQueue.offer(new MmiStageSetPeerKeyMap(this));
            mStagesQueue.offer(new MmiStageReloadNv(this, (short) 0xF2E7));
        }

        if(toPartner)
        {
            mStagesQueue.offer(new MmiStageSetKeyMapRelay(this));
            mStagesQueue.offer(new MmiStageSetPeerKeyMapRelay(this));
            mStagesQueue.offer(new MmiStageReloadNvRelay(this, (short) 0xF2E7));
        }

        startPollStageQueue();
    }

    public final void getAntennaInfo(boolean toAgent, boolean toPartner){
        if(toAgent)
        {
            mStagesQueue.offer(new MmiStageGetAntennaInfo(this));
        }

        if(toPartner)
        {
            mStagesQueue.offer(new MmiStageGetAntennaInfoRelay(this));
        }

        startPollStageQueue();
    }

    public final void getA2dpInfo(){
        mStagesQueue.offer(new MmiStageGetA2dpInfo(this));
        startPollStageQueue();
    }

    /**
     * Five NV reads are queued back to back; with both stop flags off, a failed read does not keep
     * the later ones from running.
     */
    public final void getFieldTrialRelatedNV(){
        mStagesQueue.offer(new MmiStageGetNV_AACEnabled(this));
        mStagesQueue.offer(new MmiStageGetNV_AACSettings(this));
        mStagesQueue.offer(new MmiStageGetNV_SBCSettings(this));
        mStagesQueue.offer(new MmiStageGetNV_3MEnabled(this));
        mStagesQueue.offer(new MmiStageGetNV_A2dpSinkLatency(this));
        startPollStageQueue();
    }

    /**
     * If creating or queueing either stage throws, nothing is started here and onStopped is
     * reported under the fixed name MmiStageSetClassicDeviceName.
     */
    public final void setClassicDeviceName(String name, boolean toBoth){
        try {
            mStagesQueue.offer(new MmiStageSetClassicDeviceName(this, name));
            if (toBoth)
                mStagesQueue.offer(new MmiStageSetClassicDeviceNameRelay(this, name));
            startPollStageQueue();
        }
        catch(Exception e)
        {

            // The report is made on a new thread, so the listener runs off the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gLorvevelMmiListenerMgr.onStopped("MmiStageSetClassicDeviceName");
                }
            }).start();
        }
    }

    /**
     * Each chosen side gets its default name read before its user name, and the local side goes
     * first.
     */
    public final void getClassicDeviceName(AgentPartnerEnum apRole){
        if(apRole != AgentPartnerEnum.PARTNER) {
            mStagesQueue.offer(new MmiStageGetClassicDefaultDeviceName(this));
            mStagesQueue.offer(new MmiStageGetClassicUserDeviceName(this));
        }

        if(apRole != AgentPartnerEnum.AGENT) {
            mStagesQueue.offer(new MmiStageGetClassicDefaultDeviceNameRelay(this));
            mStagesQueue.offer(new MmiStageGetClassicUserDeviceNameRelay(this));
        }

        startPollStageQueue();
    }

    public final void getClassicDeviceAddr(AgentPartnerEnum apRole){
        if(apRole != AgentPartnerEnum.PARTNER)
            mStagesQueue.offer(new MmiStageGetClassicDeviceAddr(this));

        if(apRole != AgentPartnerEnum.AGENT)
            mStagesQueue.offer(new MmiStageGetClassicDeviceAddrRelay(this));

        startPollStageQueue();
    }

    public final void getAutoPlayPauseStatus(){
        mStagesQueue.offer(new MmiStage_IR_GetOnOff(this));
        startPollStageQueue();
    }

    public final void setAutoPlayPauseStatus(boolean enabled){
        mStagesQueue.offer(new MmiStage_IR_SetOnOff(this, enabled));
        startPollStageQueue();
    }

    /**
     * Status 104 is sent only when the partner changes between absent and present, with 1 when one
     * appears and 0 when it goes away, while notifyPartnerExisting is sent on every call, repeats
     * included.
     */
    public final void setAwsPeerDst(Dst partnerDst){
       if(mAwsPeerDst == null && partnerDst != null) {
           gLorvevelMmiListenerMgr.notifyUpdateDeviceStatus(104, (byte) 1);
       }
       else if(mAwsPeerDst != null && partnerDst == null){
           gLorvevelMmiListenerMgr.notifyUpdateDeviceStatus(104, (byte) 0);
       }

        mAwsPeerDst = partnerDst;

        if(partnerDst != null) {
            gLorvevelMmiListenerMgr.notifyPartnerExisting(true);
        }
        else
        {
            gLorvevelMmiListenerMgr.notifyPartnerExisting(false);
        }
    }

    public final Dst getAwsPeerDst(){
        return mAwsPeerDst;
    }

    public final void setAgentIsRight(boolean isAgentRight){
        gLorvevelMmiListenerMgr.notifyAgentIsRight(isAgentRight);
    }

    /**
     * Drops queued stages only; the stage held in mCurrentStage keeps running until its reply or
     * timeout.
     */
    public final void renewStageQueue() {
        if (mStagesQueue != null) {
            mStagesQueue.clear();
        }
    }

    public final AbstractHost getHost() {
        return this.mAbstractHost;
    }

    /**
     * Both the object monitor and the flow lock are held, so two callers cannot both see
     * mCurrentStage as null and start two stages. When a stage is running this does nothing; the
     * new stage starts after it completes, but if the running stage times out or stops on failure,
     * stages added meanwhile are cleared too.
     */
    public synchronized final void startPollStageQueue() {  //notify the communication thread to keep sending next command
        gLogger.d(TAG, "startPollStageQueue");
        try {
            if (mUnfairFlowLocker.tryLock() || mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                if (mCurrentStage == null) {  //check current stage
                    mCurrentStage = mStagesQueue.poll();  //poll the next stage
                    // The stage starts while the flow lock is held, so the data listener cannot
                    // handle its reply before mCurrentStage is set.
                    mCurrentStage.start();  //execute the stage
                } else {
                    gLogger.d(TAG, "mCurrentStage is " + mCurrentStage.getSimpleName());
                }
            }
        } catch (Exception err) {
            gLogger.e(err);
        } finally {
            if (mUnfairFlowLocker.isHeldByCurrentThread())
                mUnfairFlowLocker.unlock();  //release the communication lock
        }
    }

    /**
     * Takes effect at the next startRspTimer; a timer already counting keeps its delay. The stop
     * and timeout paths reset it to the static default.
     */
    public final void setRespTimeout(int timeoutMs)
    {
        mRspTimeout = timeoutMs;
    }

    /**
     * Cancelling the Timer ends its thread and drops the scheduled task; both fields are then
     * cleared so the next start builds fresh objects, because a cancelled Timer cannot schedule
     * again.
     */
    public final void stopRspTimer() {
        gLogger.d(TAG, "stopRspTimer()");
        try {
            if(mUnfairTimerLocker.tryLock() || mUnfairTimerLocker.tryLock(TIMEOUT_TIMER_LOCKER, TimeUnit.MILLISECONDS)) {
                if (mTimerForRspTimeout != null) {
                    mTimerForRspTimeout.cancel(); //cancel timer
                    mTimerForRspTimeout = null;
                }

                if (mTimeoutTaskForRspTimeout != null) {
                    mTimeoutTaskForRspTimeout.cancel();  //cancel task
                    mTimeoutTaskForRspTimeout = null;
                }
            }
        }catch (Exception err)
        {
            gLogger.e(err);
        }
        finally {
            mUnfairTimerLocker.unlock(); //release the timer lock
        }
    }

    /**
     * Each start cancels the previous timer first, so at most one timeout is pending; it schedules
     * a single RspTimeoutTask after mRspTimeout ms, 6000 ms with the default. Nothing in this
     * class calls it.
     */
    public final void startRspTimer() {  //start Rsp Timer
        gLogger.d(TAG, "startRspTimer()");
        try {
            if(mUnfairTimerLocker.tryLock() || mUnfairTimerLocker.tryLock(TIMEOUT_TIMER_LOCKER, TimeUnit.MILLISECONDS)) {
                stopRspTimer();  //make sure that there is no old timer
                mTimerForRspTimeout = new Timer();   //set a new timer

                mTimeoutTaskForRspTimeout = new RspTimeoutTask();  //stat new task
                mTimerForRspTimeout.schedule(mTimeoutTaskForRspTimeout, mRspTimeout);
                gLogger.d(TAG, "Rsp Timer started with timeout(ms): " + mRspTimeout);
            }
        } catch (Exception err) {
            gLogger.e(err);
        } finally {
            mUnfairTimerLocker.unlock();
        }
    }

    //implement the customized  MMIAPI by MMI Manager.
    public final void startCustomizedMmiStages(LinkedList<MmiStage> stageList, LorvevelCustomizedApiListener listener){
        // An empty list returns before the listener is replaced, so the previous customized
        // listener stays in place.
        if(stageList.isEmpty()) {
            gLogger.d(TAG, "stageList.isEmpty()");
            return;
        }
        try {
            if (mUnfairFlowLocker.tryLock() || mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                // The listener is swapped under the flow lock, and the response and timeout
                // handlers call it while holding the same lock, so neither sees it change during
                // one callback.
                mLorvevelCustomizedApiListener = listener;

                Iterator<MmiStage> it = stageList.iterator();
                // The stages are added in list order behind anything already queued;
                // startPollStageQueue then takes the flow lock again, which works because the lock
                // is reentrant.
                while(it.hasNext())
                    mStagesQueue.offer(it.next());

                startPollStageQueue();
            }
        } catch (Exception err) {
            gLogger.e(err);
        } finally {
            if (mUnfairFlowLocker.isHeldByCurrentThread())
                mUnfairFlowLocker.unlock();
        }
    }

    /**
     * The vendor commands from here on follow the same offer-then-poll pattern. A type 0x5D packet
     * whose ID is in the RaceIdPana switch is consumed by checkNotifyFromDevice before any stage
     * sees it.
     */
    public void getModelId(){
        mStagesQueue.offer(new StageGetModelId(this));
        startPollStageQueue();
    }

    public void getColor(){
        mStagesQueue.offer(new StageGetColor(this));
        startPollStageQueue();
    }

    public void setColor(byte color){
        mStagesQueue.offer(new StageSetColor(this, color));
        startPollStageQueue();
    }

    public void getLang(){
        mStagesQueue.offer(new StageGetLang(this));
        startPollStageQueue();
    }

    public void setLang(byte lang){
        mStagesQueue.offer(new StageSetLang(this, lang));
        startPollStageQueue();
    }

    public void getAutoPwrOff() {
        mStagesQueue.offer(new StageGetAutoPowerOff(this));
        startPollStageQueue();
    }

    public void setAutoPwrOff(byte mode, byte minutes) {
        mStagesQueue.offer(new StageSetAutoPowerOff(this, mode, minutes));
        startPollStageQueue();
    }

    public void getAmbientMode() {
        mStagesQueue.offer(new StageGetAmbientMode(this));
        startPollStageQueue();
    }

    public void setAmbientMode(byte ambientMode ,byte musicMode) {
        mStagesQueue.offer(new StageSetAmbientMode(this, ambientMode ,musicMode));
        startPollStageQueue();
    }

    public void getAssistant(){
        mStagesQueue.offer(new StageGetAssistant(this));
        startPollStageQueue();
    }

    public void setAssistant(byte setAssistant) {
        mStagesQueue.offer(new StageSetAssistant(this, setAssistant));
        startPollStageQueue();
    }

    public void getOutsideCtrl() {
        mStagesQueue.offer(new StageGetOutsideCtrl(this));
        startPollStageQueue();
    }

    public void setOutsideCtrl(byte mode, byte noiseCancelLevel, byte ambientLevel) {
        mStagesQueue.offer(new StageSetOutsideCtrl(this, mode, noiseCancelLevel, ambientLevel));
        startPollStageQueue();
    }

    public void getA2DP() {
        mStagesQueue.offer(new StageGetA2DPCodecOption(this));
        startPollStageQueue();
    }

    public void setA2DP(byte option) {
        mStagesQueue.offer(new StageSetA2DPCodecOption(this, option));
        startPollStageQueue();
    }

    public void getCodecInfo() {
        mStagesQueue.offer(new StageGetCodecInfo(this));
        startPollStageQueue();
    }

    public void findMeAlarm(){
        mStagesQueue.offer(new StageFindMeAlarm(this));
        startPollStageQueue();
    }

    public void fixOutsideCtrl() {
        mStagesQueue.offer(new StageFixOutsideCtrl(this));
        startPollStageQueue();
    }

    public void setLedFlash(byte ledFlash) {
        mStagesQueue.offer(new StageSetLedFlash(this, ledFlash));
        startPollStageQueue();
    }

    public void getLedFlash() {
        mStagesQueue.offer(new StageGetLedFlash(this));
        startPollStageQueue();
    }

    public void setOutsideToggle(byte outsideToggle) {
        mStagesQueue.offer(new StageSetOutsideToggle(this, outsideToggle));
        startPollStageQueue();
    }

    public void getOutsideToggle() {
        mStagesQueue.offer(new StageGetOutsideToggle(this));
        startPollStageQueue();
    }

    public void setKeyEnable(byte keyEnable){
        mStagesQueue.offer(new StageSetKeyEnable(this, keyEnable));
        startPollStageQueue();
    }

    public void getKeyEnable(){
        mStagesQueue.offer(new StageGetKeyEnable(this));
        startPollStageQueue();
    }

    public void getKeymap(byte leftOrRight) {
        mStagesQueue.offer(new StageGetKeymap(this, leftOrRight));
        startPollStageQueue();
    }

    public void setKeymap(byte leftOrRight , Keymap musicFeatures, Keymap incomingCall, Keymap talking) {
        mStagesQueue.offer(new StageSetKeymap(this, leftOrRight , musicFeatures, incomingCall, talking));
        startPollStageQueue();
    }

    public void initKeymap(byte leftOrRight) {
        mStagesQueue.offer(new StageInitKeymap(this, leftOrRight));
        startPollStageQueue();
    }

    public void setWearingDetectionSetting(byte wearingDetection,byte musicMode,byte touchSensor) {
        mStagesQueue.offer(new StageSetWearingDetection(this, wearingDetection,musicMode,touchSensor));
        startPollStageQueue();
    }

    public void getWearingDetection() {
        mStagesQueue.offer(new StageGetWearingDetection(this));
        startPollStageQueue();
    }

    public void getLangRev(byte leftRight) {
        gLogger.d(TAG, "getLangRev: leftRight: " + leftRight);
        mStagesQueue.offer(new StageGetLangRev(this, leftRight));
        startPollStageQueue();
    }

    public void getVTriggerLang() {
        mStagesQueue.offer(new StageGetVTriggerLang(this));
        startPollStageQueue();
    }

    public void setVTriggerLang(byte voiceTrigger, byte reset) {
        mStagesQueue.offer(new StageSetVTriggerLang(this, voiceTrigger , reset));
        startPollStageQueue();
    }

    public void getVTriggerLangRev(byte leftRight) {
        gLogger.d(TAG, "getVTriggerLangRev: leftRight: " + leftRight);
        mStagesQueue.offer(new StageGetVTriggerLangRev(this, leftRight));
        startPollStageQueue();
    }

    public void setMultiPoint(byte value) {
        mStagesQueue.offer(new StageSetMultiPoint(this, value));
        startPollStageQueue();
    }

    public void getMultiPoint() {
        mStagesQueue.offer(new StageGetMultiPoint(this));
        startPollStageQueue();
    }

    public void getJustMyVoice() {
        mStagesQueue.offer(new StageGetJustMyVoice(this));
        startPollStageQueue();
    }

    public void startJustMyVoice() {
        mStagesQueue.offer(new StageStartJustMyVoice(this));
        startPollStageQueue();
    }

    public void setJustMyVoice(byte value) {
        mStagesQueue.offer(new StageSetJustMyVoice(this, value));
        startPollStageQueue();
    }

    public void getNoiseReduction() {
        mStagesQueue.offer(new StageGetNoiseReduction(this));
        startPollStageQueue();
    }

    public void setNoiseReduction(byte value) {
        mStagesQueue.offer(new StageSetNoiseReduction(this, value));
        startPollStageQueue();
    }

    public void getQualityInfo(byte leftRight) {
        gLogger.d(TAG, "getQualityInfo: leftRight: " + leftRight);
        mStagesQueue.offer(new StageGetQualityInfo(this, leftRight));
        startPollStageQueue();
    }

    public void getNoiseCancelingAdjust() {
        gLogger.d(TAG, "getNoiseCancelingAdjust: called");
        mStagesQueue.offer(new StageGetNoiseCancelingAdjust(this));
        startPollStageQueue();
    }

    public void setNoiseCancelingAdjust(byte setNcAdjust, byte seyMode) {
        gLogger.d(TAG, "setNoiseCancelingAdjust: called"
                + ", argument setNcAdjust was " + setNcAdjust
                + ". seyMode was " + seyMode);
        mStagesQueue.offer(new StageSetNoiseCancelingAdjust(this, setNcAdjust, seyMode));
        startPollStageQueue();
    }

    public void setMusicVideoBuffer(byte mode) {
        gLogger.d(TAG, "setMusicVideoBuffer: called" + ", argument musicVideoBuffer was " + mode);
        mStagesQueue.offer(new StageSetMusicVideoBuffer(this, mode));
        startPollStageQueue();
    }

    public void getMusicVideoBuffer() {
        gLogger.d(TAG, "getMusicVideoBuffer: called");
        mStagesQueue.offer(new StageGetMusicVideoBuffer(this));
        startPollStageQueue();
    }

    public void getCradleBattery() {
        gLogger.d(TAG, "getCradleBattery: called");
        mStagesQueue.offer(new StageGetCradleBattery(this));
        startPollStageQueue();
    }

    public void requestInitialize() {
        gLogger.d(TAG, "requestInitialize: called");
        mStagesQueue.offer(new StageRequestInitialize(this));
        startPollStageQueue();
    }

    public void requestToTurnOffTheHeadphone() {
        gLogger.d(TAG, "requestToTurnOffTheHeadphone: called");
        mStagesQueue.offer(new StageRequestToTurnOffTheHeadphone(this));
        startPollStageQueue();
    }

    public void getVPSettings() {
        gLogger.d(TAG, "getVPSettings: called.");
        mStagesQueue.offer(new StageGetVPSettings(this));
        startPollStageQueue();
    }

    public void setVPVolume(byte vpVolume) {
        gLogger.d(TAG, "setVPVolume: called"
                + ", argument vpVolume was " + vpVolume);
        mStagesQueue.offer(new StageSetVPVolume(this, vpVolume));
        startPollStageQueue();
    }

    public void setVPOutsideCtrl(byte vpOutsideCtrl) {
        gLogger.d(TAG, "setVPVolume: called"
                + ", argument vpOutsideCtrl was " + vpOutsideCtrl);
        mStagesQueue.offer(new StageSetVPOutsideCtrl(this, vpOutsideCtrl));
        startPollStageQueue();
    }

    public void setVPConnected(byte[] deviceAddr, byte connected) {
        gLogger.d(TAG, "setVPConnected: called.");
        mStagesQueue.offer(new StageSetVPConnected(this, deviceAddr, connected));
        startPollStageQueue();
    }

    public void requestVPPlay() {
        gLogger.d(TAG, "requestVPPlay: called.");
        mStagesQueue.offer(new StageRequestVPPlay(this));
        startPollStageQueue();
    }

    public void fixVPSettings() {
        gLogger.d(TAG, "fixVPSettings: called.");
        mStagesQueue.offer(new StageFixVPSettings(this));
        startPollStageQueue();
    }

    public void getConnectedDevices() {
        gLogger.d(TAG, "getConnectedDevices: called.");
        mStagesQueue.offer(new StageGetConnectedDevices(this));
        startPollStageQueue();
    }

    public void getDemoMode(byte leftOrRight) {
        gLogger.d(TAG, "getDemoMode: called"
                + ", argument leftOrRight was " + leftOrRight);
        mStagesQueue.offer(new StageGetDemoMode(this, leftOrRight));
        startPollStageQueue();
    }

    public void setDemoMode(byte leftOrRight, byte demoMode) {
        gLogger.d(TAG, "setDemoMode: called"
                +", argument leftOrRight was " + leftOrRight
                + ", demoMode was " + demoMode);
        mStagesQueue.offer(new StageSetDemoMode(this, leftOrRight, demoMode));
        startPollStageQueue();
    }

    public void getUsageTime(byte leftOrRight) {
        gLogger.d(TAG, "requestInitialize: called.");
        mStagesQueue.offer(new StageGetUsageTime(this, leftOrRight));
        startPollStageQueue();
    }

    public void getWearingDetection3() {
        gLogger.d(TAG, "getWearingDetection3: called");
        mStagesQueue.offer(new StageGetWearingDetection3(this));
        startPollStageQueue();
    }

    public void setWearingDetectionSetting3(byte wearingDetection, byte musicMode, byte touchSensor, byte musicReplay) {
        gLogger.d(TAG, "getWearingDetection3: called"
                +", argument musicVideoBuffer was " + wearingDetection
                +", musicMode was " + musicMode
                +", touchSensor was " + touchSensor
                +", musicReplay was " + musicReplay);
        mStagesQueue.offer(new StageSetWearingDetection3(this, wearingDetection, musicMode, touchSensor, musicReplay));
        startPollStageQueue();
    }

    public void startWearingTest(int temperature, int sensorData, int runTimes, short autoRunTimes) {
        gLogger.d(TAG, "startWearingTest: called");
        mStagesQueue.offer(new StageStartWearingTest(this, temperature, sensorData, runTimes, autoRunTimes));
        startPollStageQueue();
    }

    public void stopWearingTest() {
        gLogger.d(TAG, "stopWearingTest: called");
        mStagesQueue.offer(new StageStopWearingTest(this));
        startPollStageQueue();
    }

    public void measureWearingTest() {
        gLogger.d(TAG, "measureWearingTest: called");
        mStagesQueue.offer(new StageMeasureWearingTest(this));
        startPollStageQueue();
    }

    public void duringWearingTest() {
        gLogger.d(TAG, "duringWearingTest: called");
        mStagesQueue.offer(new StageDuringWearingTest(this));
        startPollStageQueue();
    }

    public void getChargeError(byte leftOrRight) {
        gLogger.d(TAG, "getChargeError: called.");
        mStagesQueue.offer(new StageGetChargeError(this, leftOrRight));
        startPollStageQueue();
    }

    public void requestToClearChargeError(byte leftOrRight) {
        gLogger.d(TAG, "requestToClearChargeError: called");
        mStagesQueue.offer(new StageClearChargeError(this, leftOrRight));
        startPollStageQueue();
    }

    public void setSwitchWhilePlaying(byte switchWhilePlay) {
        gLogger.d(TAG, "setSwitchWhilePlaying: called"
                +", argument switchWhilePlay was " + switchWhilePlay);
        mStagesQueue.offer(new StageSetSwitchWhilePlaying(this, switchWhilePlay));
        startPollStageQueue();
    }

    public void getSwitchWhilePlaying() {
        gLogger.d(TAG, "getSwitchWhilePlaying: called");
        mStagesQueue.offer(new StageGetSwitchWhilePlaying(this));
        startPollStageQueue();
    }

    public void setRingtoneWhileTalking(byte ringtoneWhileTalk) {
        gLogger.d(TAG, "setRingtoneWhileTalking: called"
                +", argument ringtoneWhileTalk was " + ringtoneWhileTalk);
        mStagesQueue.offer(new StageSetRingtoneWhileTalking(this, ringtoneWhileTalk));
        startPollStageQueue();
    }

    public void getRingtoneWhileTalking() {
        gLogger.d(TAG, "getRingtoneWhileTalking: called");
        mStagesQueue.offer(new StageGetRingtoneWhileTalking(this));
        startPollStageQueue();
    }

    public void setLeAudioSetting(byte LeAudioEnableAction) {
        gLogger.d(TAG, "setLeAudioSetting: called, argument setting was " + LeAudioEnableAction);
        mStagesQueue.offer(new StageSetLeAudioSetting(this, LeAudioEnableAction));
        startPollStageQueue();
    }

    public void getLeAudioSetting() {
        gLogger.d(TAG, "getLeAudioSetting: called");
        mStagesQueue.offer(new StageGetLeAudioSetting(this));
        startPollStageQueue();
    }

    public void setSafeMaxVol(byte setSafeMaxVol) {
        gLogger.d(TAG, "setSafeMaxVol: called, argument setSafeMaxVol was " + setSafeMaxVol);
        mStagesQueue.offer(new StageSetSafeMaxVol(this, setSafeMaxVol));
        startPollStageQueue();
    }

    public void getSafeMaxVol() {
        gLogger.d(TAG, "getSafeMaxVol: called");
        mStagesQueue.offer(new StageGetSafeMaxVol(this));
        startPollStageQueue();
    }

    public void getAllData(List<Integer> itemsList) {
        gLogger.d(TAG, "getAllData: called");
        mStagesQueue.offer(new StageGetAllData(this, itemsList));
        startPollStageQueue();
    }

    public void getBoardForMesh(byte leftOrRight) {
        gLogger.d(TAG, "getBoardForMesh: called, argument leftOrRight was " + leftOrRight);
        mStagesQueue.offer(new StageGetBoardForMesh(this, leftOrRight));
        startPollStageQueue();
    }

    public void getMeshType(byte leftOrRight){
        gLogger.d(TAG, "getMeshType: called, argument leftOrRight was " + leftOrRight);
        mStagesQueue.offer(new StageGetMeshType(this, leftOrRight));
        startPollStageQueue();
    }

    public void setUsageGuide(byte setUsageGuide) {
        gLogger.d(TAG, "setUsageGuide: called, argument setUsageGuide was " + setUsageGuide);
        mStagesQueue.offer(new StageSetUsageGuide(this, setUsageGuide));
        startPollStageQueue();
    }

    public void getSpatialAudio() {
        gLogger.d(TAG, "getSpatialAudio: called");
        mStagesQueue.offer(new StageGetSpatialAudio(this));
        startPollStageQueue();
    }

    public void setSpatialAudio(byte spatialAudio, byte headTracking) {
        gLogger.d(TAG, "setSpatialAudio: called"
                + ", argument spatialAudio was " + spatialAudio
                + ", headTracking was " + headTracking );
        mStagesQueue.offer(new StageSetSpatialAudio(this, spatialAudio, headTracking));
        startPollStageQueue();
    }

    public void setDolbyDevice(byte dolbyDevice) {
        gLogger.d(TAG, "setDolbyDevice: called, argument isDolbyDevice was " + dolbyDevice);
        mStagesQueue.offer(new StageSetDolbyDevice(this, dolbyDevice));
        startPollStageQueue();
    }

    public void getDolbyPlayCount(byte leftOrRight) {
        gLogger.d(TAG, "getDolbyPlayCount: called.");
        mStagesQueue.offer(new StageGetDolbyPlayCount(this, leftOrRight));
        startPollStageQueue();
    }

    public void getAdaptiveAnc() {
        gLogger.d(TAG, "getAdaptiveAnc: called");
        mStagesQueue.offer(new StageGetAdaptiveAnc(this));
        startPollStageQueue();
    }

    public void setAdaptiveAnc(byte setAdaptiveAnc) {
        gLogger.d(TAG, "setAdaptiveAnc: called, argument setAdaptiveAnc was " + setAdaptiveAnc);
        mStagesQueue.offer(new StageSetAdaptiveAnc(this, setAdaptiveAnc));
        startPollStageQueue();
    }

    public void setVPBatteryLow(byte vpBatteryLow) {
        gLogger.d(TAG, "setVPBatteryLow: called, argument vpBatteryLow was " + vpBatteryLow);
        mStagesQueue.offer(new StageSetVPBatteryLow(this, vpBatteryLow));
        startPollStageQueue();
    }

    public void setPairingStatus(byte PairingStatus) {
        gLogger.d(TAG, "setPairingStatus: called, argument pairingStart was " + PairingStatus);
        mStagesQueue.offer(new StageSetPairingStatus(this, PairingStatus));
        startPollStageQueue();
    }

    public void getRegisteredDevice() {
        gLogger.d(TAG, "getRegisteredDevice: called");
        mStagesQueue.offer(new StageGetRegisteredDevice(this));
        startPollStageQueue();
    }

    public void reqDeviceStatus(byte connectStatus, byte[] bdAddress) {
        gLogger.d(TAG, "reqDeviceStatus: called, argument connectStatus was " + connectStatus);
        mStagesQueue.offer(new StageReqDeviceStatus(this, connectStatus, bdAddress));
        startPollStageQueue();
    }

    public void setVolumeBalance(byte volume) {
        gLogger.d(TAG, "setVolumeBalance: called, argument volume was " + volume);
        mStagesQueue.offer(new StageSetVolumeBalance(this, volume));
        startPollStageQueue();
    }

    public void fixVolumeBalance() {
        gLogger.d(TAG, "fixVolumeBalance: called.");
        mStagesQueue.offer(new StageFixVolumeBalance(this));
        startPollStageQueue();
    }

    public void getStatus() {
        gLogger.d(TAG, "getStatus: called");
        mStagesQueue.offer(new StageGetStatus(this));
        startPollStageQueue();
    }

    public void getLogInfoMusic(byte agentPartner) {
        gLogger.d(TAG, "getLogInfoMusic: called, argument agentOrPartner was " + agentPartner);
        mStagesQueue.offer(new StageGetMusicLogInfo(this, agentPartner));
        startPollStageQueue();
    }

    public void getLogInfoCall(byte agentPartner) {
        gLogger.d(TAG, "getLogInfoCall: called, argument agentOrPartner was " + agentPartner);
        mStagesQueue.offer(new StageGetCallLogInfo(this, agentPartner));
        startPollStageQueue();
    }

    public void getLogInfo(byte agentPartner) {
        gLogger.d(TAG, "getLogInfo: called, argument agentOrPartner was " + agentPartner);
        mStagesQueue.offer(new StageGetLogInfo(this, agentPartner));
        startPollStageQueue();
    }

    public void setLeakagePrevention(byte LeakagePrevention) {
        gLogger.d(TAG, "setLeakagePrevention: called, argument setting was " + LeakagePrevention);
        mStagesQueue.offer(new StageSetLeakagePrevention(this, LeakagePrevention));
        startPollStageQueue();
    }

    public void getLeakagePrevention() {
        gLogger.d(TAG, "getLeakagePrevention: called");
        mStagesQueue.offer(new StageGetLeakagePrevention(this));
        startPollStageQueue();
    }

    public void getNcButtonCount() {
        gLogger.d(TAG, "getNcButtonCount: called");
        mStagesQueue.offer(new StageGetNcButtonCount(this));
        startPollStageQueue();
    }

    public void sendActiveAssert()
    {
        gLogger.d(TAG, "sendActiveAssert: called");
        mStagesQueue.offer(new MmiStageSyslogActiveAssert(this));
        startPollStageQueue();
    }

    /**
     * The LE audio reports with IDs 8704 to 8713 are decoded by notifyLorvevelIndication only
     * while no stage is running; while a stage runs, such a packet goes to that stage's reply
     * matching instead.
     */
    public void leaudioScanSource(byte scanInterval) {
        gLogger.d(TAG, "leaudioScanSource: called.");
        mStagesQueue.offer(new MmiStageLeaudioScanSource(this, scanInterval));
        startPollStageQueue();
    }

    public void leaudioSelectSource(byte[] addr, byte advSid, byte pa) {
        gLogger.d(TAG, "leaudioSelectSource: called.");
        mStagesQueue.offer(new MmiStageLeaudioSelectSource(this, addr, advSid, pa));
        startPollStageQueue();
    }

    public void leaudioPlayBis(byte BisIndex) {
        gLogger.d(TAG, "leaudioPlayBis: called.");
        mStagesQueue.offer(new MmiStageLeaudioPlayBis(this, BisIndex));
        startPollStageQueue();
    }

    public void leaudioStopBis() {
        gLogger.d(TAG, "leaudioPlayBis: called.");
        mStagesQueue.offer(new MmiStageLeaudioStopBis(this));
        startPollStageQueue();
    }

    public void leaudioBisReset() {
        gLogger.d(TAG, "leaudioBisReset: called.");
        mStagesQueue.offer(new MmiStageLeaudioBisReset(this));
        startPollStageQueue();
    }

    public void leaudioGetBisState()
    {
        gLogger.d(TAG, "leaudioGetBisState: called.");
        mStagesQueue.offer(new MmiStageLeaudioGetBisState(this));
        startPollStageQueue();
    }

    public void leaudioSetCode(String code)
    {
        gLogger.d(TAG, "leaudioSelectSource: called.");
        mStagesQueue.offer(new MmiStageLeaudioSetCode(this, code));
        startPollStageQueue();
    }

    /**
     * Both paths must be non-empty, or 0 is returned with nothing queued. The queue is cleared, a
     * destination lookup is queued, then a relay reclaim sized to the value and a relay write per
     * partner entry, then the same pair locally per agent entry, then key events. With 3 partner
     * and 4 agent entries it returns 7 and queues 1 + 14 + 2 = 17 stages.
     */
    public final int startUpdateDualNvr(String AgentnvrFilePath, String PartnernvrFilePath) {
        if (AgentnvrFilePath != null && !AgentnvrFilePath.isEmpty()
                && PartnernvrFilePath != null && !PartnernvrFilePath.isEmpty()) {
            gLogger.d(TAG, "agentFilePath = " + AgentnvrFilePath);
            gLogger.d(TAG, "partnerFilePath = " + PartnernvrFilePath);
            renewStageQueue();

            mStagesQueue.offer(new MmiStageGetAvaDst(this, 3));

            int SInt_NvrCount = 0;

            NvrBinParser mNvrBinPartnerParser = new NvrBinParser(PartnernvrFilePath);
            if (!mNvrBinPartnerParser.startParse()) {
                return 0;
            }
            List<NvrDescriptor> outNvrDescriptorList = mNvrBinPartnerParser.getListNvrDescriptor();
            if (outNvrDescriptorList != null) {
                for (NvrDescriptor descriptor : outNvrDescriptorList) {
                    SInt_NvrCount++;
                    mStagesQueue.offer(new MmiStage_ReclaimNvkeyRelay(this, (short) descriptor.getNvValue().length, 3));
                    mStagesQueue.offer(new MmiStage_WriteNVRelay(this, descriptor.getNvKey(), descriptor.getNvValue(), 3));
                }
            }

            NvrBinParser mNvrBinParser = new NvrBinParser(AgentnvrFilePath);
            // An agent parse failure clears everything queued so far, partner writes included, so
            // no partial update starts.
            if (!mNvrBinParser.startParse()) {
                renewStageQueue();
                return 0;
            }
            List<NvrDescriptor> listNvrDescriptor = mNvrBinParser.getListNvrDescriptor();
            if (listNvrDescriptor != null) {
                for (NvrDescriptor descriptor : listNvrDescriptor) {
                    SInt_NvrCount++;
                    mStagesQueue.offer(new MmiStage_ReclaimNvkey(this, (short) descriptor.getNvValue().length, 3));
                    mStagesQueue.offer(new MmiStage_WriteNV(this, descriptor.getNvKey(), descriptor.getNvValue(), 3));
                }
            }

            byte[] keyEventData = {0x00, 0x19};

            // Each key event is queued only for a side whose descriptor list was returned, and
            // only after all writes of both sides, partner first.
            if(outNvrDescriptorList != null) {
                mStagesQueue.offer(new MmiStageSendKeyEventRelay(this, keyEventData, 3));
            }

            if(listNvrDescriptor != null) {
                mStagesQueue.offer(new MmiStageSendKeyEvent(this, keyEventData, 3));
            }

            startPollStageQueue();
            return SInt_NvrCount;
        }
        return 0;
    }

    /*
     * To update the NVR file of the agent or the partner
     * @param nvrFilePath FilePath of the NVR file
     * @param ap the target role
     * @param roleSwitch do a role switch after the update
     * @param IR_On_Off send the key event after the update
     * @return the NVR entries of the NVR file
     */
    public final int startUpdateSingleNvr(String nvrFilePath, AgentPartnerEnum ap, boolean roleSwitch, boolean IR_On_Off) {
        // Counts every descriptor, but write stages are queued only for AGENT or PARTNER; any
        // other role value returns the count with no write stages.
        int SInt_NvrCount = 0;
        if (nvrFilePath != null && !nvrFilePath.isEmpty()) {
            gLogger.d(TAG, "nvrFilePath = " + nvrFilePath);
            // Clears pending stages first, so the update never runs behind older queued commands;
            // the running stage is not touched.
            renewStageQueue();

            NvrBinParser mNvrBinParser = new NvrBinParser(nvrFilePath);
            // A parse failure returns 0 after the queue was already cleared, and polling is not
            // started.
            if (!mNvrBinParser.startParse()) {
                return 0;
            }

            List<NvrDescriptor> listNvrDescriptor = mNvrBinParser.getListNvrDescriptor();
            if (listNvrDescriptor != null) {
                for (NvrDescriptor descriptor : listNvrDescriptor) {
                    SInt_NvrCount++;
                    if(ap == AgentPartnerEnum.AGENT){
                        mStagesQueue.offer(new MmiStage_ReclaimNvkey(this, (short) descriptor.getNvValue().length, 3));
                        mStagesQueue.offer(new MmiStage_WriteNV(this, descriptor.getNvKey(), descriptor.getNvValue(), 3));
                    }
                    if(ap == AgentPartnerEnum.PARTNER){
                        mStagesQueue.offer(new MmiStage_ReclaimNvkeyRelay(this, (short) descriptor.getNvValue().length, 3));
                        mStagesQueue.offer(new MmiStage_WriteNVRelay(this, descriptor.getNvKey(), descriptor.getNvValue(), 3));
                    }
                }
                byte[] keyEventData = {0x00, 0x19};

                // roleSwitch takes precedence: with both flags true only the role switch is
                // queued, and neither follow-up is queued when the parser returns no list.
                if(roleSwitch) {
                    mStagesQueue.offer(new MmiStageRoleSwitch(this));
                } else if(IR_On_Off) {
                    mStagesQueue.offer(new MmiStageSendKeyEvent(this, keyEventData, 3));
                }

            }


            // Polling starts whenever the path was non-empty and parsing succeeded, even when no
            // new stage was queued.
            startPollStageQueue();
        }

        return SInt_NvrCount;
    }

    public final void getSdkVersion(){
        mStagesQueue.offer(new MmiStageGetSdkVersion(this, 3));
        startPollStageQueue();
    }

    public  final  void getSdkFullVersion(){
        mStagesQueue.offer(new MmiStageGetSdkFullVersion(this));
        startPollStageQueue();
    }

}
