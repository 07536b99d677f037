/*
 * Passes device events and replies to a set of registered callback objects and never queues,
 * filters or answers anything itself. Callers change the set with addListener, removeListener and
 * clearListener, then call any notify method. That method walks the stored listeners and calls one
 * matching callback with the arguments. Most methods pass their arguments through unchanged. A few
 * convert first: some status bytes become booleans, reversed byte pairs become hex strings, and an
 * AgentPartnerEnum becomes its id. An event sent while no listener is registered reaches no one
 * and is not kept for later.
 */
package com.lorvevel.libmmi;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.libutils.Keymap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Relays MMI events to every registered LorvevelMmiListener. Listeners are stored by address, but no
 * notify method routes by that key: each event goes to every listener in the map, whatever address
 * it was registered under. Registration changes are serialized on this instance; delivery takes no
 * lock.
 */
public class LorvevelMmiListenerMgr {
    /**
     * Log tag passed as the first argument of every gLogger.d call in this class, so all of its
     * trace lines can be filtered together.
     */
    private static final String TAG = "LorvevelMmiListenerMgr";

    /**
     * Logger fetched once when the manager is built. It is used for registration traces and for
     * the few notify methods that log their arguments before delivery. The field is
     * package-private and not final, so code in the same package can read or replace it.
     */
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /**
     * One listener per address. A ConcurrentHashMap lets the unlocked notify loops iterate while
     * registration changes run. Its iteration is weakly consistent: a listener added or removed
     * during a delivery may or may not get that event, and no ConcurrentModificationException is
     * thrown. The order of iteration is unspecified, so listeners must not rely on being called in
     * registration order.
     */
    private ConcurrentHashMap<String, LorvevelMmiListener> mAddrListenerMap = new ConcurrentHashMap<>();

    /**
     * Stores listener under address only if that address is still free. A second call with the
     * same address keeps the first listener and silently drops the new one, so replacing a
     * listener needs removeListener first. A null address or listener returns early, which also
     * keeps ConcurrentHashMap.put from throwing NullPointerException.
     */
    public final void addListener(String address, LorvevelMmiListener listener) {
        synchronized (this) {
            if (address == null || listener == null)
                return;

            // The containsKey check and the put run under the same lock. Two concurrent
            // addListener calls for one address therefore cannot both pass the check and overwrite
            // each other.
            if (mAddrListenerMap.containsKey(address))
                return;

            // Logged only after both guards pass, so a rejected or duplicate registration leaves
            // no trace in the log.
            gLogger.d(TAG, "addListener: tag = " + address);

            mAddrListenerMap.put(address, listener);
        }
    }

    /**
     * Drops whatever listener is stored under address; an address that was never registered is a
     * no-op. The same listener object stored under another address keeps receiving events until
     * that address is removed too.
     */
    public final void removeListener(String address) {
        // This trace runs before the null guard, so a null address is logged even though nothing
        // is removed.
        gLogger.d(TAG, "removeListener: tag = " + address);
        synchronized (this) {
            // ConcurrentHashMap.remove throws NullPointerException on a null key. This guard turns
            // that case into a silent return.
            if (address == null) {
                return;
            }
            mAddrListenerMap.remove(address);
            // Written whether or not an entry existed for the address, so this line does not prove
            // that a listener was actually removed.
            gLogger.d(TAG, "removed");
        }
    }

    /**
     * Empties the map in one step, and notify calls made afterwards reach no one until addListener
     * runs again. A notify loop that is already iterating may or may not still reach listeners it
     * had not visited yet.
     */
    public final void clearListener() {
        gLogger.d(TAG, "clearListener");
        synchronized (this) {
            mAddrListenerMap.clear();
            gLogger.d(TAG, "cleared");
        }
    }

    /**
     * Shape shared by the notify methods: read the current values, skip nulls, call one callback.
     * A callback that throws ends the loop. The listeners not yet visited then miss the event, and
     * the exception propagates to whoever called this method.
     */
    public final void notifyAgentIsRight(boolean isRight) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyAgentIsRight(isRight);
        }
    }

    /**
     * Forwards a boolean to onGameModeStateChanged. notifyGameModeState below carries a raw byte
     * to a separate callback, so the two game-mode paths are not tied together here.
     */
    public final void notifyGameModeStatueChanged(boolean isGameMode) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.onGameModeStateChanged(isGameMode);
        }
    }

    public final void notifyGameModeState(byte gameMode) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyGameModeState(gameMode);
        }
    }

    /**
     * The boolean is named isPartnerConnected here but reaches the listener through
     * notifyPartnerIsExisting, unchanged.
     */
    public final void notifyPartnerExisting(boolean isPartnerConnected) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyPartnerIsExisting(isPartnerConnected);
        }
    }

    /**
     * The three gain methods each pass the short untouched. Which listener callback fires depends
     * only on the method the caller picks: get, set, or set pure gain only.
     */
    public final void notifyGetPassThruGain(short gain) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyGetPassThruGain(gain);
        }
    }

    public final void notifySetAncPassThruGain(short gain) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifySetAncPassThruGain(gain);
        }
    }

    public final void notifySetAncPassThruPureGainOnly(short gain) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifySetAncPassThruPureGainOnly(gain);
        }
    }

    /**
     * The response string goes to OnRespSuccess as is. A null resp is delivered as null, with no
     * check here.
     */
    public final void notifyAppListenersSuccess(String resp) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.OnRespSuccess(resp);
        }
    }

    public final void notifyFindMeState(byte findMeState) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.OnFindMeState(findMeState);
        }
    }

    /**
     * agentOrPartner and level are raw bytes with no range check or scaling. Java bytes are
     * signed, so a level above 127 reaches listeners as a negative value, for example 200 arrives
     * as -56.
     */
    public final void notifyBattery(byte agentOrPartner, byte level) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.OnBattery(agentOrPartner, level);
        }
    }

    /**
     * The ANC on, pass-through and ANC off methods each forward one type byte to their own
     * callback. This class keeps no record of which mode is currently active.
     */
    public final void notifyAncTurnOn(byte type) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.OnAncTurnOn(type);
        }
    }

    public final void notifyPassThrough(byte type) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.OnPassThrough(type);
        }
    }

    public final void notifyAncTurnOff(byte type) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.OnAncTurnOff(type);
        }
    }

    /**
     * Turns the raw reply into a list of hex strings, one per two-byte code, and gives that list
     * to each listener. An empty array gives an empty list. With no non-null listener, the array
     * is never read, so even a null array passes without error.
     */
    public final void notifyQueryVpLanguage(byte[] reversedBytes) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                // The list is rebuilt inside the listener loop. Each listener therefore gets its
                // own List object, and one listener changing its list cannot affect another.
                List<String> bytesData = new ArrayList<>();

                // each language code arrives as two bytes in reversed order
                for (int i = 0; i < reversedBytes.length; i = i + 2) {
                    // Swaps each pair before conversion. For example, {0x01, 0x02, 0x03, 0x04}
                    // yields two entries, built from {0x02, 0x01} and {0x04, 0x03}. The length
                    // must be even: with an odd length, the last step reads reversedBytes[i + 1]
                    // past the end and throws ArrayIndexOutOfBoundsException.
                    byte[] arr = new byte[2];
                    arr[0] = reversedBytes[i + 1];
                    arr[1] = reversedBytes[i];
                    bytesData.add(Converter.bytes2HexStrWithoutSeparator(arr));
                }
                listener.notifyQueryVpLanguage(bytesData);

            }
        }
    }

    /**
     * Delivers the query result to the listener's notifyGetVpIndex unchanged. The set path below
     * turns its status into a boolean instead.
     */
    public final void notifyQueryVpIndex(byte vpIndex) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyGetVpIndex(vpIndex);
        }
    }

    /**
     * Only 0x00 counts as success. Any other status, such as 0x01 or (byte) 0xFF, becomes false,
     * so listeners receive no distinction between failure codes.
     */
    public final void notifySetVpIndex(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                if (status == 0x00) {
                    listener.notifySetVpIndex(true);
                } else {
                    listener.notifySetVpIndex(false);
                }
            }
        }
    }

    /**
     * Two notifyAncStatus overloads exist, and each calls the listener overload with the same
     * argument list. A caller using the two-argument form never supplies mixMmode, and listeners
     * then get the two-argument callback.
     */
    public final void notifyAncStatus(byte type, short status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyAncStatus(type, status);
        }
    }

    public final void notifyAncStatus(byte type, short status, byte mixMmode) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyAncStatus(type, status, mixMmode);
        }
    }

    /**
     * Forwards to onAudioPathChanged. The reply to a set request goes through notifySetAudioPath
     * as a raw status byte, not a boolean.
     */
    public final void notifyAudioPath(byte audioPath) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.onAudioPathChanged(audioPath);

        }
    }

    public final void notifySetAudioPath(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifySetAudioPath(status);
        }
    }

    /**
     * The side byte, the isRelay flag and the index all pass through unchanged.
     */
    public final void notifyGetVaIndex(byte partnerOrAgent, boolean isRelay, byte index) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyGetVaIndex(partnerOrAgent, isRelay, index);
        }
    }

    /**
     * Same success rule as notifySetVpIndex: status 0x00 gives true, and anything else gives
     * false. partnerOrAgent is kept so listeners know which side answered.
     */
    public final void notifySetVaIndex(byte partnerOrAgent, byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                if (status == 0x00) {
                    listener.notifySetVaIndex(partnerOrAgent, true);
                } else {
                    listener.notifySetVaIndex(partnerOrAgent, false);
                }
            }
        }
    }

    /**
     * Differs from notifyGetKeymap further down by letter case and by payload. This method hands
     * over a gesture list for one side; that one passes a status, raceType and three Keymap
     * values. The same list reference goes to every listener.
     */
    public final void notifyGetKeyMap(byte partnerOrAgent, boolean isRelay, List<LorvevelGestureInfo> gestureInfoList) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyGetKeyMap(partnerOrAgent, isRelay, gestureInfoList);
        }
    }

    /**
     * Status 0 maps to true and any other value to false. notifySetKeymap further down, in
     * contrast, passes its status byte through raw.
     */
    public final void notifySetKeyMap(byte partnerOrAgent, byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                if (status == 0) {
                    listener.notifySetKeyMap(partnerOrAgent, true);
                } else {
                    listener.notifySetKeyMap(partnerOrAgent, false);
                }
            }
        }
    }

    /**
     * Uses the same zero-means-true conversion as the other set replies that carry partnerOrAgent.
     */
    public final void notifyReloadNv(byte partnerOrAgent, byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                if (status == 0) {
                    listener.notifyReloadNv(partnerOrAgent, true);
                } else {
                    listener.notifyReloadNv(partnerOrAgent, false);
                }
            }
        }
    }

    /**
     * One AntennaInfo reference is handed to all listeners, so a listener that changes it alters
     * what later listeners see.
     */
    public final void notifyGetAntennaInfo(byte partnerOrAgent, AntennaInfo antennaInfo) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyGetAntennaInfo(partnerOrAgent, antennaInfo);
        }
    }

    public final void notifyA2dpInfo(A2dpInfo a2dpInfo) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyA2dpInfo(a2dpInfo);
        }
    }

    public final void notifyFieldTrialRelatedNV(byte deviceSide, FieldTrialRelatedNV fieldTrialRelatedNV) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyFieldTrialRelatedNV(deviceSide, fieldTrialRelatedNV);
        }
    }

    /**
     * Carries no detail on which request timed out. Every listener in the map is told, whatever
     * address it was stored under.
     */
    public final void onResponseTimeout() {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.onResponseTimeout();
        }
    }

    /**
     * The data array is passed by reference to each listener in turn. deviceSide and the enum both
     * travel with it unchanged.
     */
    public final void notifyLeakageDetectionStatus(byte deviceSide, byte status, byte[] data, AgentPartnerEnum agentPartnerEnum) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyLeakageDetectionStatus(deviceSide, status, data, agentPartnerEnum);
        }
    }

    /**
     * Converts agentPartnerEnum with getId inside the loop. A null enum therefore throws
     * NullPointerException only when at least one listener is registered; with an empty map, it is
     * never read.
     */
    public final void notifyFwInfo(AgentPartnerEnum agentPartnerEnum,String agentFwInfo,String partnerFwInfo) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyFwInfo(agentPartnerEnum.getId(), agentFwInfo, partnerFwInfo);
        }
    }

    /**
     * Same enum-to-id conversion as notifyFwInfo, carrying a single version string.
     */
    public final void notifyFwVersion(AgentPartnerEnum agentPartnerEnum,String fwVersion) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyFwVersion(agentPartnerEnum.getId(), fwVersion);
        }
    }

    /**
     * Logs the address, then tells every listener that it stopped. It does not remove that address
     * from the map. A caller that wants the listener gone must also call removeListener.
     */
    public final void onStopped(String address) {
        gLogger.d(TAG, "onStopped: " + address);
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.onStopped(address);
        }
    }

    public final void notifySdkVersion(String sdkVersion) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifySdkVersion(sdkVersion);
        }
    }

    /**
     * rhoRole and isPartnerExist pass through with the name string unchanged.
     */
    public final void notifyDeviceName(byte deviceSide, boolean rhoRole, boolean isPartnerExist, String deviceName) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyDeviceName(deviceSide, rhoRole, isPartnerExist, deviceName);
        }
    }

    /**
     * Skips null listeners with continue rather than wrapping the call. It then applies the
     * zero-means-true rule: status 0 gives true, and any other byte gives false.
     */
    public final void notifySetDeviceName(byte partnerOrAgent, byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener == null || listener == null)
                continue;

            if (status == 0) {
                listener.notifySetDeviceName(partnerOrAgent, true);
            } else {
                listener.notifySetDeviceName(partnerOrAgent, false);
            }
        }
    }

    public final void notifyDeviceAddr(byte deviceSide, boolean rhoRole, String deviceAddr) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyDeviceAddr(deviceSide, rhoRole, deviceAddr);
        }
    }

    /**
     * ancNvData reaches every listener as the caller's own array, with no length check here.
     */
    public final void notifyReadAncNv(byte[] ancNvData) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyReadAncNv(ancNvData);
        }
    }

    /**
     * A generic pair of updates keyed by int ids. Because data is typed Object, each listener must
     * cast it according to dataType.
     */
    public final void notifyUpdateDeviceStatus(int moduleId, int status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyUpdateDeviceStatus(moduleId, status);
        }
    }

    public final void notifyUpdateDeviceData(int dataType, Object data) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyUpdateDeviceData(dataType, data);
        }
    }

    /**
     * The byte is logged as hex before delivery, so the trace appears even when no listener is
     * registered.
     */
    public final void notifyIrOnOff(byte onOff) {
        gLogger.d(TAG, "notifyIrOnOff: "+ Converter.byte2HexStr(onOff));
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyIrOnOff(onOff);
        }
    }

    public final void notifyTouchOnOff(byte onOff) {
        gLogger.d(TAG, "notifyTouchOnOff: "+Converter.byte2HexStr(onOff));
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyTouchOnOff(onOff);
        }
    }

    /**
     * The whole command array is hex-logged before delivery, so a long payload produces a long log
     * line on every call.
     */
    public final void notifyCustomResp(byte[] cmdData) {
        gLogger.d(TAG, "notifyCustomResp: "+Converter.byte2HexStr(cmdData));
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyCustomResp(cmdData);
        }
    }

    /**
     * The log labels partnerId as agentChannel. Listeners receive the same int unchanged, together
     * with the success flag.
     */
    public final void notifyRhoDone(boolean isSuccess, int partnerId) {
        gLogger.d(TAG, "notifyRhoDone: status= " + isSuccess+ ", agentChannel= "+partnerId);
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null)
                listener.notifyRhoDone(isSuccess, partnerId);
        }
    }

    /**
     * From here on, the notify methods are public but not final, unlike the ones above, so a
     * subclass may override them. Most forward to an On-prefixed callback. The modelId array is
     * shared by all listeners.
     */
    public void notifyGetModelId(byte[] modelId) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetModelId(modelId);
            }
        }
    }

    public void notifyGetColor(byte color) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetColor(color);
            }
        }
    }

    /**
     * Get and set pairs from here on follow one shape. The get method passes the value read, and
     * the set method passes the reply status byte raw, with no zero-means-true conversion.
     */
    public void notifySetColor(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetColor(status);
            }
        }
    }

    public void notifyGetLang(byte lang) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetLang(lang);
            }
        }
    }

    public void notifySetLang(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetLang(status);
            }
        }
    }

    /**
     * mode and minutes are separate raw bytes. Because Java bytes are signed, a minutes value
     * above 127 arrives negative, for example 180 arrives as -76.
     */
    public void notifyGetAutoPowerOff(byte mode, byte minutes) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetAutoPowerOff(mode, minutes);
            }
        }
    }

    public void notifySetAutoPowerOff(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetAutoPowerOff(status);
            }
        }
    }

    public void notifyGetAmbientMode(byte ambientMode, byte ambientModeForMusic) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetAmbientMode(ambientMode, ambientModeForMusic);
            }
        }
    }

    public void notifySetAmbientMode(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetAmbientMode(status);
            }
        }
    }

    public void notifyGetAssistant(byte assistant) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetAssistant(assistant);
            }
        }
    }

    public void notifySetAssistant(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetAssistant(status);
            }
        }
    }

    /**
     * The mode byte and the two level bytes are forwarded in this order, with no range checking.
     */
    public void notifyGetOutsideCtrl(byte mode, byte noiseCancelLevel, byte ambientLevel) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetOutsideCtrl(mode, noiseCancelLevel, ambientLevel);
            }
        }
    }

    /**
     * The method is spelled notifySetOusideCtrl but calls OnSetOutsideCtrl, so callers must use
     * this spelling.
     */
    public void notifySetOusideCtrl(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetOutsideCtrl(status);
            }
        }
    }

    public void notifyGetA2dpOption(byte option) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetA2DPOption(option);
            }
        }
    }

    public void notifySetA2dpOption(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetA2DPOption(status);
            }
        }
    }

    /**
     * Five codec fields pass through in their given order. mmiCodecInfo is the caller's array and
     * is shared by every listener.
     */
    public void notifyCodecInfo(byte codecType, byte samplingRate, byte channelMode, byte[] mmiCodecInfo, byte codecOption) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnCodecInfo(codecType, samplingRate, channelMode, mmiCodecInfo, codecOption);
            }
        }
    }

    public void notifyOnFindMeAlarm(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnFindMeAlarm(status);
            }
        }
    }

    /**
     * Carries only a status byte, like the other fix replies, notifyFixVPSettings and
     * notifyFixVolumeBalance.
     */
    public void notifyOnFixOutsideCtrl(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnFixOutsideCtrl(status);
            }
        }
    }

    public void notifyGetLedFlash(byte ledFlash) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetLedFlash(ledFlash);
            }
        }
    }

    public void notifySetLedFlash(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetLedFlash(status);
            }
        }
    }

    public void notifyGetOutsideToggle(byte outsideToggle) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetOutsideToggle(outsideToggle);
            }
        }
    }

    public void notifySetOutsideToggle(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetOutsideToggle(status);
            }
        }
    }

    public void notifyGetKeyEnable(byte keyEnable) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetKeyEnable(keyEnable);
            }
        }
    }

    public void notifySetKeyEnable(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetKeyEnable(status);
            }
        }
    }

    /**
     * raceType arrives as an int. The three Keymap objects are shared references, so each listener
     * sees the same instances.
     */
    public void notifyGetKeymap(byte status, int raceType,
                                byte double_click_key, byte triple_click_key, Keymap short_press_lan_motion, Keymap finger_pinch, Keymap passthru_lan_motion) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetKeymap(status, raceType,
                        double_click_key, triple_click_key, short_press_lan_motion, finger_pinch, passthru_lan_motion);
            }
        }
    }

    /**
     * raceType is widened to int by the caller; here it is passed through without masking.
     */
    public void notifySetKeymap(byte status, int raceType, byte side) {
        // status goes through raw here. Unlike notifySetKeyMap, which takes partnerOrAgent, there
        // is no boolean conversion.
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetKeymap(status, raceType, side);
            }
        }
    }

    /**
     * Same argument shape as notifySetKeymap, status then raceType then side, but it reaches the
     * separate OnInitKeymap callback.
     */
    public void notifyInitKeymap(byte status, int raceType, byte side) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnInitKeymap(status, raceType, side);
            }
        }
    }

    /**
     * The three-byte form. notifyGetWearingDetection3 further down adds a fourth byte and uses its
     * own callback.
     */
    public void notifyGetWearingDetection(byte wearingDetection, byte musicMode, byte touchSensor) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetWearingDetection(wearingDetection, musicMode, touchSensor);
            }
        }
    }

    public void notifySetWearingDetection(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetWearingDetection(status);
            }
        }
    }

    /**
     * The language byte and the langRev string are delivered together, with leftOrRight
     * identifying the side.
     */
    public void notifyGetLangRev(byte status, int raceType, byte leftOrRight, byte language, String langRev) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetLangRev(status, raceType, leftOrRight, language, langRev);
            }
        }
    }

    public void notifyGetVTriggerLang(byte voiceTrigger) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetVTriggerLang(voiceTrigger);
            }
        }
    }

    public void notifySetVTriggerLang(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetVTriggerLang(status);
            }
        }
    }


    /**
     * data1, data2 and data3 are forwarded in order without any interpretation.
     */
    public void notifyGetVTriggerLangRev(byte status, int raceType, byte data1, byte data2, String data3) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetVTriggerLangRev(status, raceType, data1, data2, data3);
            }
        }
    }

    /**
     * raceType travels beside packet unchanged; the same holds for the other packet-and-raceType
     * methods below.
     */
    public void notifyGetSensorInfo(byte[] packet, int raceType) {
        // The packet array is not copied before the call, so every listener reads the same bytes.
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetSensorInfo(packet, raceType);
            }
        }
    }

    /**
     * Calls notifyBTErrorInfo on the listener rather than an On-prefixed callback.
     */
    public void notifyGetBTErrorInfo(byte[] packet, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.notifyBTErrorInfo(packet, raceType);
            }
        }
    }

    /**
     * Erasing the log and getting or setting its output path are separate pass-throughs. This
     * class stores no path or log state between them.
     */
    public void notifyEraseLog(byte[] packet, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnEraseLog(packet, raceType);
            }
        }
    }

    public void notifySetLogOutputPath(byte[] packet, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetLogOutputPath(packet, raceType);
            }
        }
    }

    public void notifyGetLogOutputPath(byte[] packet, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetLogOutputPath(packet, raceType);
            }
        }
    }

    public void notifyGetMultiPoint(byte multiPoint) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetMultiPoint(multiPoint);
            }
        }
    }

    public void notifySetMultiPoint(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetMultiPoint(status);
            }
        }
    }

    /**
     * The start reply goes to notifyStartJustMyVoice, while the get and set replies go to
     * OnGetJustMyVoice and OnSetJustMyVoice.
     */
    public void notifyStartJustMyVoice(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.notifyStartJustMyVoice(status);
            }
        }
    }

    public void notifyGetJustMyVoice(byte justMyVoice) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetJustMyVoice(justMyVoice);
            }
        }
    }

    public void notifySetJustMyVoice(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetJustMyVoice(status);
            }
        }
    }

    public void notifyGetNoiseReduction(byte noiseReduction) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetNoiseReduction(noiseReduction);
            }
        }
    }

    public void notifySetNoiseReduction(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetNoiseReduction(status);
            }
        }
    }

    /**
     * payload is shared by every listener, and raceType is passed as an int next to it.
     */
    public void notifyGetQualityInfo(byte status, int raceType, byte leftOrRight, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetQualityInfo(status, raceType, leftOrRight, payload);
            }
        }
    }

    public void notifyGetNoiseCancelingAdjust(byte noiseCancelingAdjust) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetNoiseCancelingAdjust(noiseCancelingAdjust);
            }
        }
    }

    public void notifySetNoiseCancelingAdjust(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetNoiseCancelingAdjust(status);
            }
        }
    }

    public void notifyGetMusicVideoBuffer(byte musicVideoBuffer) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetMusicVideoBuffer(musicVideoBuffer);
            }
        }
    }

    public void notifySetMusicVideoBuffer(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetMusicVideoBuffer(status);
            }
        }
    }

    public void notifyGetCradleBattery(byte cradleBattery) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetCradleBattery(cradleBattery);
            }
        }
    }

    /**
     * Only status and raceType are passed; nothing else from the reply reaches listeners through
     * this method.
     */
    public void notifyRequestInitialize(byte status, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnRequestInitialize(status, raceType);
            }
        }
    }

    public void notifyRequestToTurnOffTheHeadphone(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnRequestToTurnOffTheHeadphone(status);
            }
        }
    }

    /**
     * app_flag and current_vp_case are raw bytes. The MAC array is the caller's, shared across
     * listeners.
     */
    public void notifyGetVPSettings(
            byte request, byte status, byte app_flag, byte current_vp_case, byte[] MAC) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetVPSettings(request, status, app_flag, current_vp_case, MAC);
            }
        }
    }

    public void notifySetVPVolume(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetVPVolume(status);
            }
        }
    }

    public void notifySetVPOutsideCtrl(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetVPOutsideCtrl(status);
            }
        }
    }

    public void notifySetVPConnected(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetVPConnected(status);
            }
        }
    }

    public void notifyRequestVPPlay(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnRequestVPPlay(status);
            }
        }
    }

    public void notifyFixVPSettings(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnFixVPSetting(status);
            }
        }
    }

    /**
     * The devList reference is shared, so a listener that modifies it changes what later listeners
     * receive.
     */
    public void notifyGetConnectedDevices(List<String> devList) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetConnectedDevices(devList);
            }
        }
    }

    /**
     * newFeatures is a boxed Byte, so null can reach listeners, while data is a plain byte.
     */
    public void notifyGetDemoMode(byte status, int raceType, byte data, Byte newFeatures) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetDemoMode(status, raceType, data, newFeatures);
            }
        }
    }

    public void notifySetDemoMode(byte status, int raceType, byte data) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetDemoMode(status, raceType, data);
            }
        }
    }

    /**
     * Data1 and Data2 are boxed Integer values passed as is. A null stays null, and a listener
     * that unboxes it will throw.
     */
    public void notifyGetUsageTime(
            byte status, int raceType, byte leftOrRight, Integer Data1, Integer Data2) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetUsageTime(status, raceType, leftOrRight, Data1, Data2);
            }
        }
    }

    /**
     * Adds Dright to the three fields of notifyGetWearingDetection and calls the separate
     * OnGetWearingDetection3 callback.
     */
    public void notifyGetWearingDetection3(
            byte wearingDetection, byte musicMode, byte touchSensor, byte Dright) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetWearingDetection3(wearingDetection, musicMode, touchSensor, Dright);
            }
        }
    }

    /**
     * The start, stop, measure and during wearing-test methods share no state. Each reaches
     * listeners exactly when and in whatever order the caller invokes it.
     */
    public void notifyStartWearingTest(byte status, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnStartWearingTest(status, raceType);
            }
        }
    }

    public void notifyStopWearingTest(byte status, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnStopWearingTest(status, raceType);
            }
        }
    }

    /**
     * Dleft and Dright are boxed Integer values and go through without unboxing, so null arrives
     * unchanged.
     */
    public void notifyMeasureWearingTest(byte status, int raceType, Integer Dleft, Integer Dright) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnMeasureWearingTest(status, raceType, Dleft, Dright);
            }
        }
    }

    public void notifyDuringWearingTest(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnDuringWearingTest(status);
            }
        }
    }

    public void notifySetWearingDetection3(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetWearingDetection3(status);
            }
        }
    }

    /**
     * Dright and ErrorCode are boxed Integer values and may arrive as null; chargeError is a plain
     * byte.
     */
    public void notifyGetChargeError(byte status, int raceType, byte chargeError, Integer Dright, Integer ErrorCode) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetChargeError(status, raceType, chargeError, Dright, ErrorCode);
            }
        }
    }

    /**
     * Same status, raceType and side shape as notifySetKeymap, delivered to OnClearChargeError.
     */
    public void notifyClearChargeError(
            byte status, int raceType, byte side) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnClearChargeError(status, raceType, side);
            }
        }
    }

    /**
     * The switch-while-playing and ringtone-while-talking pairs follow the get and set shape: the
     * value read, or the raw reply status.
     */
    public void notifyGetSwitchWhilePlaying(byte switchWhilePlaying) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetSwitchWhilePlaying(switchWhilePlaying);
            }
        }
    }

    public void notifySetSwitchWhilePlaying(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetSwitchWhilePlaying(status);
            }
        }
    }

    public void notifyGetRingtoneWhileTalking(byte ringtoneWhileTalking) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetRingtoneWhileTalking(ringtoneWhileTalking);
            }
        }
    }

    public void notifySetRingtoneWhileTalking(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetRingtoneWhileTalking(status);
            }
        }
    }
    /**
     * The LE audio setting get and set pair uses the same raw-byte pass-through as the other get
     * and set pairs.
     */
    public void notifyGetLeAudioSetting(byte leAudioSetting) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetLeAudioSetting(leAudioSetting);
            }
        }
    }
    public void notifySetLeAudioSetting(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetLeAudioSetting(status);
            }
        }
    }
    /**
     * raceType is an int next to a byte Dleft, the same shape as notifySetPairingStatus and
     * notifyClearChargeError.
     */
    public void notifyGetStatus(byte status, int raceType, byte Dleft) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetStatus(status, raceType, Dleft);
            }
        }
    }
    public void notifyGetSafeMaxVol(byte safeMaxVol) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetSafeMaxVol(safeMaxVol);
            }
        }
    }
    public void notifySetSafeMaxVol(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetSafeMaxVol(status);
            }
        }
    }
    /**
     * Dleft and Dright are plain bytes here, unlike the boxed Integer fields in several other
     * methods.
     */
    public void notifyGetBoardForMesh(byte status, int raceType, byte Dleft, byte Dright) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetBoardForMesh(status, raceType, Dleft, Dright);
            }
        }
    }
    /**
     * switchStatus and meshType are forwarded after status and raceType, in that order.
     */
    public void notifyGetMeshType(byte status, int raceType, byte switchStatus, byte meshType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetMeshType(status, raceType, switchStatus, meshType);
            }
        }
    }
    /**
     * The cradle version string is passed as is, and null is delivered as null.
     */
    public void notifyGetCradleVersion(String cradleVersion) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetCradleVersion(cradleVersion);
            }
        }
    }

    public void notifySetUsageGuide(byte status, byte mode) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetUsageGuide(status, mode);
            }
        }
    }

    /**
     * status, spatialAudio and headTracking are three separate raw bytes given to
     * OnGetSpatialAudio.
     */
    public void notifyGetSpatialAudio(byte status, byte spatialAudio, byte headTracking) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetSpatialAudio(status, spatialAudio, headTracking);
            }
        }
    }

    public void notifySetSpatialAudio(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetSpatialAudio(status);
            }
        }
    }

    public void notifySetDolbyDevice(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetDolbyDevice(status);
            }
        }
    }

    /**
     * The boxed Integer counts reach OnGetDolbyPlayCount as references, so null values stay null.
     */
    public void notifyGetDolbyPlayCount(byte status, int raceType, byte Dleft, Integer Dright, Integer Dright2, Integer data) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetDolbyPlayCount(status, raceType, Dright, Dright2, data);
            }
        }
    }

    public void notifyGetAdaptiveANC(byte status, byte Dleft) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetAdaptiveANC(status, Dleft);
            }
        }
    }

    public void notifySetAdaptiveANC(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetAdaptiveANC(status);
            }
        }
    }

    /**
     * Four raw bytes go to OnGetVpSettings2, separate from the five-argument OnGetVPSettings path
     * above.
     */
    public void notifyGetVpSettings2(byte status, byte Dleft, byte Dright, byte Dright2) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetVpSettings2(status, Dleft, Dright, Dright2);
            }
        }
    }

    public void notifySetVPBatteryLow(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetVPBatteryLow(status);
            }
        }
    }

    public void notifySetPairingStatus(byte status, int raceType, byte pairingStatus) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetPairingStatus(status, raceType, pairingStatus);
            }
        }
    }

    /**
     * paired_device is the caller's array, shared by every listener, along with the data byte.
     */
    public void notifyGetRegisteredDevice(byte status, int raceType, byte data, byte[] paired_device) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetRegisteredDevice(status, raceType, data, paired_device);
            }
        }
    }

    public void notifyReqDeviceStatus(byte status, int raceType) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnReqDeviceStatus(status, raceType);
            }
        }
    }

    /**
     * The volume balance get, set and fix methods each forward one byte to their own callback.
     */
    public void notifyGetVolumeBalance(byte volumeBalance) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetVolumeBalance(volumeBalance);
            }
        }
    }

    public void notifySetVolumeBalance(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetVolumeBalance(status);
            }
        }
    }

    public void notifyFixVolumeBalance(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnFixVolumeBalance(status);
            }
        }
    }

    /**
     * The music, call and general log reads share one signature and differ only in the callback
     * they reach. log_info is shared and dright may be null.
     */
    public void notifyGetMusicLogInfo(byte status, int raceType, byte dleft, Integer dright, byte[] log_info) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetMusicLogInfo(status, raceType, dleft, dright, log_info);
            }
        }
    }

    public void notifyGetCallLogInfo(byte status, int raceType, byte dleft, Integer dright, byte[] log_info) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetCallLogInfo(status, raceType, dleft, dright, log_info);
            }
        }
    }

    public void notifyGetLogInfo(byte status, int raceType, byte dleft, Integer dright, byte[] log_info) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetLogInfo(status, raceType, dleft, dright, log_info);
            }
        }
    }

    public void notifyGetLeakagePrevention(byte leakagePrevention) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetLeakagePrevention(leakagePrevention);
            }
        }
    }

    public void notifySetLeakagePrevention(byte status) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnSetLeakagePrevention(status);
            }
        }
    }

    /**
     * Both counts are boxed Integer values, so a null from the caller reaches listeners as null.
     */
    public void notifyGetNcButtonCount(Integer pushCount, Integer longPressCount) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnGetNcButtonCount(pushCount, longPressCount);
            }
        }
    }

    /**
     * Scan, select, play, stop, reset, get state and set code each pass the status plus the raw
     * payload array. This class keeps no state between these calls.
     */
    public void notifyLeaudioScanSource(byte status, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnLeaudioScanSource(status, payload);
            }
        }
    }

    public void notifyLeaudioSelectSource(byte status, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnLeaudioSelectSource(status, payload);
            }
        }
    }

    public void notifyLeaudioPlayBis(byte status, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnLeaudioPlayBis(status, payload);
            }
        }
    }

    public void notifyLeaudioStopBis(byte status, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnLeaudioStopBis(status, payload);
            }
        }
    }

    public void notifyLeaudioBisReset(byte status, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnLeaudioBisReset(status, payload);
            }
        }
    }

    public void notifyLeaudioGetBisState(byte status, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnLeaudioGetBisState(status, payload);
            }
        }
    }

    /**
     * The payload for setting the code goes to each listener as the same array, with no length
     * check here.
     */
    public void notifyLeaudioSetCode(byte status, byte[] payload) {
        for (LorvevelMmiListener listener : mAddrListenerMap.values()) {
            if (listener != null) {
                listener.OnLeaudioSetCode(status, payload);
            }
        }
    }
}
