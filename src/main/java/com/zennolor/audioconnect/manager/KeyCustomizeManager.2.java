package com.zennolor.audioconnect.manager;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds key-customization state per side: the keymap values last read for each scene and gesture,
 * the flags that track whether each scene has been shown and completed, and the operations offered
 * for each gesture on the current model.
 */
public class KeyCustomizeManager {

    private DeviceMmi deviceMmi;
    private Constants.ModelType modelType;

    private List<GeneralOperationSingleTap> generalOperationSingleTapList;
    private List<GeneralOperationDoubleTap> generalOperationDoubleTapList;
    private List<GeneralOperationTripleTap> generalOperationTripleTapList;
    private List<GeneralOperationPress> generalOperationPressList;

    /**
     * Last values read from a keymap, per scene, side and gesture. They stay 0 until the first
     * accepted keymap for that scene and side.
     */
    private int initIncomingCallSingleTapLeftVal = 0;
    private int initIncomingCallSingleTapRightVal = 0;
    private int initIncomingCallDoubleTapLeftVal = 0;
    private int initIncomingCallTripleTapLeftVal = 0;
    private int initIncomingCallLongPressLeftVal = 0;
    private int initIncomingCallLongPressRightVal = 0;
    private int initTalkingDoubleTapLeftVal = 0;
    private int initTalkingDoubleTapRightVal = 0;
    private int initTalkingTripleTapLeftVal = 0;
    private int initTalkingTripleTapRightVal = 0;
    private int initTalkingLongPressLeftVal = 0;
    private int initTalkingLongPressRightVal = 0;

    /**
     * The isSet flags turn true on the first accepted keymap for a scene and side and are never
     * cleared in this class. The isSetComplete flags are set only by later accepted keymaps.
     */
    private boolean isSetIncomingCallLeft = false;
    private boolean isSetIncomingCallRight = false;
    private boolean isSetTalkingLeft = false;
    private boolean isSetTalkingRight = false;
    private boolean isSetCompleteIncomingCallLeft = false;
    private boolean isSetCompleteIncomingCallRight = false;
    private boolean isSetCompleteTalkingLeft = false;
    private boolean isSetCompleteTalkingRight = false;
    private boolean isInitSettingLeftFlg = false;
    private boolean isInitSettingRightFlg = false;
    private boolean isSettingLeftFlg = false;
    private boolean isSettingRightFlg = false;

    /**
     * Records the left keymap for the incoming-call scene. The init values are overwritten on
     * every accepted keymap, even when the early return below stops them from reaching the
     * getters' targets.
     */
    private void setInitIncomingCallLeft(Keymap keyMap) {
        // A null keymap, or deviceMmi reporting no left keymap, leaves every field untouched.
        if(keyMap == null || !deviceMmi.isSetKeyMapLeft()) return;
        setInitIncomingCallSingleTapLeftVal(keyMap.getShortClick());
        setInitIncomingCallDoubleTapLeftVal(keyMap.getDoubleClick());
        setInitIncomingCallTripleTapLeftVal(keyMap.getTripleClick());
        setInitIncomingCallLongPressLeftVal(keyMap.getLongPress());
        // Once the scene is set, later keymaps only refresh the stored init values unless an
        // init-setting or setting pass is running on the left.
        if(isSetIncomingCallLeft && !isInitSettingLeftFlg && !isSettingLeftFlg) return;
        if(getIncomingCallSingleTapLeft() != null) getIncomingCallSingleTapLeft().setValue(initIncomingCallSingleTapLeftVal);
        if(getIncomingCallDoubleTapLeft() != null) getIncomingCallDoubleTapLeft().setValue(initIncomingCallDoubleTapLeftVal);
        if(getIncomingCallTripleTapLeft() != null) getIncomingCallTripleTapLeft().setValue(initIncomingCallTripleTapLeftVal);
        if(getIncomingCallLongPressLeft() != null) getIncomingCallLongPressLeft().setValue(initIncomingCallLongPressLeftVal);
        // The first accepted keymap marks the scene set and calls postShowLeft. Every later one
        // marks it complete and calls the check for the active pass, with init setting taking
        // precedence. The early return guarantees at least one of the two flags is true in the
        // else branch.
        if(!isSetIncomingCallLeft){
            isSetIncomingCallLeft = true;
            postShowLeft();
        }else{
            isSetCompleteIncomingCallLeft = true;
            if(isInitSettingLeftFlg) isInitCheckComplete();
            else if(isSettingLeftFlg) isCheckComplete();
        }
    }

    /**
     * Only single tap and long press are read for the right side in this scene. There are no right
     * double- or triple-tap init values for incoming calls.
     */
    private void setInitIncomingCallRight(Keymap keyMap) {
        if(keyMap == null || !deviceMmi.isSetKeyMapRight()) return;
        setInitIncomingCallSingleTapRightVal(keyMap.getShortClick());
        setInitIncomingCallLongPressRightVal(keyMap.getLongPress());
        if(isSetIncomingCallRight && !isInitSettingRightFlg && !isSettingRightFlg) return;
        if(getIncomingCallSingleTapRight() != null) getIncomingCallSingleTapRight().setValue(initIncomingCallSingleTapRightVal);
        if(getIncomingCallLongPressRight() != null) getIncomingCallLongPressRight().setValue(initIncomingCallLongPressRightVal);
        if(!isSetIncomingCallRight){
            isSetIncomingCallRight = true;
            postShowRight();
        }else{
            isSetCompleteIncomingCallRight = true;
            if(isInitSettingRightFlg) isInitCheckComplete();
            else if(isSettingRightFlg) isCheckComplete();
        }
    }

    /**
     * Same flow as the incoming-call left handler. The talking scene reads no single tap.
     */
    private void setInitTalkingLeft(Keymap keyMap) {
        if(keyMap == null || !deviceMmi.isSetKeyMapLeft()) return;
        setInitTalkingDoubleTapLeftVal(keyMap.getDoubleClick());
        setInitTalkingTripleTapLeftVal(keyMap.getTripleClick());
        setInitTalkingLongPressLeftVal(keyMap.getLongPress());
        if(isSetTalkingLeft && !isInitSettingLeftFlg && !isSettingLeftFlg) return;
        if(getTalkingDoubleTapLeft() != null) getTalkingDoubleTapLeft().setValue(initTalkingDoubleTapLeftVal);
        if(getTalkingTripleTapLeft() != null) getTalkingTripleTapLeft().setValue(initTalkingTripleTapLeftVal);
        if(getTalkingLongPressLeft() != null) getTalkingLongPressLeft().setValue(initTalkingLongPressLeftVal);
        if(!isSetTalkingLeft){
            isSetTalkingLeft = true;
            postShowLeft();
        }else{
            isSetCompleteTalkingLeft = true;
            if(isInitSettingLeftFlg) isInitCheckComplete();
            else if(isSettingLeftFlg) isCheckComplete();
        }
    }

    /**
     * Same flow as the talking left handler, for the right side and postShowRight.
     */
    private void setInitTalkingRight(Keymap keyMap) {
        if(keyMap == null || !deviceMmi.isSetKeyMapRight()) return;
        setInitTalkingDoubleTapRightVal(keyMap.getDoubleClick());
        setInitTalkingTripleTapRightVal(keyMap.getTripleClick());
        setInitTalkingLongPressRightVal(keyMap.getLongPress());
        if(isSetTalkingRight && !isInitSettingRightFlg && !isSettingRightFlg) return;
        if(getTalkingDoubleTapRight() != null) getTalkingDoubleTapRight().setValue(initTalkingDoubleTapRightVal);
        if(getTalkingTripleTapRight() != null) getTalkingTripleTapRight().setValue(initTalkingTripleTapRightVal);
        if(getTalkingLongPressRight() != null) getTalkingLongPressRight().setValue(initTalkingLongPressRightVal);
        if(!isSetTalkingRight) {
            isSetTalkingRight = true;
            postShowRight();
        }else{
            isSetCompleteTalkingRight = true;
            if(isInitSettingRightFlg) isInitCheckComplete();
            else if(isSettingRightFlg) isCheckComplete();
        }
    }

    /**
     * Rebuilds the single-tap choices from scratch in GeneralOperationSingleTap.values() order, so
     * the offered order follows the enum declaration. modelType must be non-null, because a switch
     * on a null enum throws NullPointerException.
     */
    private void createGeneralOperationSingleTapList(){
        generalOperationSingleTapList = new LinkedList<>();
        for(GeneralOperationSingleTap item : GeneralOperationSingleTap.values()){
            // Runs for every model before the switch. The cast throws ClassCastException if the
            // model id value is not a DeviceMmiConstants.
            if(!Constants.hasLeakagePrevention((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                && GeneralOperationSingleTap.LEAKAGE_PREVENTION.equals(item)) continue;
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60:
                case EAH_AZ70:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    // In this group the _NO_ANC switching entry is always dropped, while the _ANC
                    // entry survives only with outside control.
                    if(GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    if(!deviceMmi.hasSafeMaxVolAvailable()
                            && (GeneralOperationSingleTap.VOICE_ASSISTANT.equals(item))) continue;
                    if(!Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                            && (GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationSingleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationSingleTap.AMBIENT.equals(item)
                            || GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(item))) continue;
                    // DOLBY_ATMOS needs a unit version above VERSION4, so a device reporting
                    // exactly VERSION4 loses it.
                    if(deviceMmi.getUnitVersion().getValue() <= Constants.UnitVersion.VERSION4.getValue()
                            && (GeneralOperationSingleTap.DOLBY_ATMOS.equals(item))) continue;
                    generalOperationSingleTapList.add(item);
                    break;
                // EAH_AZ40 uses a fixed exclusion list with no capability checks, so AMBIENT and
                // the _NO_ANC switching entry stay offered.
                case EAH_AZ40:
                    if(GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationSingleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationSingleTap.VOICE_ASSISTANT.equals(item)
                            || GeneralOperationSingleTap.DOLBY_ATMOS.equals(item)) {
                        continue;
                    }
                    generalOperationSingleTapList.add(item);
                    break;
                // Models not listed keep every entry; only the leakage-prevention check above
                // applies to them.
                default:
                    generalOperationSingleTapList.add(item);
                    break;
            }
        }
    }

    /**
     * Same rules as the single-tap list, except that EAH_AZ70 gets its own case here.
     */
    private void createGeneralOperationDoubleTapList(){
        generalOperationDoubleTapList = new LinkedList<>();
        for(GeneralOperationDoubleTap item : GeneralOperationDoubleTap.values()){
            if(!Constants.hasLeakagePrevention((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                    && GeneralOperationDoubleTap.LEAKAGE_PREVENTION.equals(item)) continue;
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    if(GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    if(!deviceMmi.hasSafeMaxVolAvailable()
                            && (GeneralOperationDoubleTap.VOICE_ASSISTANT.equals(item))) continue;
                    if(!Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                            && (GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationDoubleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationDoubleTap.AMBIENT.equals(item)
                            || GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(item))) continue;
                    if(deviceMmi.getUnitVersion().getValue() <= Constants.UnitVersion.VERSION4.getValue()
                            && (GeneralOperationDoubleTap.DOLBY_ATMOS.equals(item))) continue;
                    generalOperationDoubleTapList.add(item);
                    break;
                // For EAH_AZ70 no capability or unit-version check runs. VOICE_ASSISTANT and
                // DOLBY_ATMOS are always removed, while the _ANC switching, NOISE_CANCELLING and
                // AMBIENT entries stay.
                case EAH_AZ70:
                    if(GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)
                            || GeneralOperationDoubleTap.VOICE_ASSISTANT.equals(item)
                            || GeneralOperationDoubleTap.DOLBY_ATMOS.equals(item)) {
                        continue;
                    }
                    generalOperationDoubleTapList.add(item);
                    break;
                case EAH_AZ40:
                    if(GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationDoubleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationDoubleTap.DOLBY_ATMOS.equals(item)
                            || GeneralOperationDoubleTap.VOICE_ASSISTANT.equals(item)) {
                        continue;
                    }
                    generalOperationDoubleTapList.add(item);
                    break;
                default:
                    generalOperationDoubleTapList.add(item);
                    break;
            }
        }
    }

    /**
     * Same model grouping and rules as the single-tap list, with EAH_AZ70 back in the shared
     * group.
     */
    private void createGeneralOperationTripleTapList(){
        generalOperationTripleTapList = new LinkedList<>();
        for(GeneralOperationTripleTap item : GeneralOperationTripleTap.values()){
            if(!Constants.hasLeakagePrevention((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                    && GeneralOperationTripleTap.LEAKAGE_PREVENTION.equals(item)) continue;
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60:
                case EAH_AZ70:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    if(GeneralOperationTripleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    if(!deviceMmi.hasSafeMaxVolAvailable()
                            && (GeneralOperationTripleTap.VOICE_ASSISTANT.equals(item))) continue;
                    if(!Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                            && (GeneralOperationTripleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationTripleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationTripleTap.AMBIENT.equals(item)
                            || GeneralOperationTripleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(item))) continue;
                    if(deviceMmi.getUnitVersion().getValue() <= Constants.UnitVersion.VERSION4.getValue()
                            && (GeneralOperationTripleTap.DOLBY_ATMOS.equals(item))) continue;
                    generalOperationTripleTapList.add(item);
                    break;
                case EAH_AZ40:
                    if(GeneralOperationTripleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationTripleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationTripleTap.VOICE_ASSISTANT.equals(item)
                            || GeneralOperationTripleTap.DOLBY_ATMOS.equals(item)) {
                        continue;
                    }
                    generalOperationTripleTapList.add(item);
                    break;
                default:
                    generalOperationTripleTapList.add(item);
                    break;
            }
        }
    }

    /**
     * Press choices. Unlike the tap lists, EAH_AZ70 and EAH_AZ40 each drop most playback, volume
     * and ambient-sound actions.
     */
    private void createGeneralOperationPressList(){
        generalOperationPressList = new LinkedList<>();
        for(GeneralOperationPress item : GeneralOperationPress.values()){
            if(!Constants.hasLeakagePrevention((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                    && GeneralOperationPress.LEAKAGE_PREVENTION.equals(item)) continue;
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    // Without safe max volume available, the playback, volume and ambient-sound
                    // press actions are dropped for this group. VOICE_ASSISTANT is not part of
                    // this check, unlike the tap lists.
                    if(!deviceMmi.hasSafeMaxVolAvailable()
                            && (GeneralOperationPress.START_STOP.equals(item)
                            || GeneralOperationPress.RETURN_MUSIC.equals(item)
                            || GeneralOperationPress.FEED_MUSIC.equals(item)
                            || GeneralOperationPress.VOLUME_SMALL.equals(item)
                            || GeneralOperationPress.VOLUME_LOUD.equals(item)
                            || GeneralOperationPress.NOISE_CANCELLING.equals(item)
                            || GeneralOperationPress.AMBIENT.equals(item)
                            || GeneralOperationPress.EXTERNAL_SOUND_CONTROL_OFF.equals(item))) continue;
                    // Together with the next check, this makes POWER_OFF_ANC and POWER_OFF_NO_ANC
                    // mutually exclusive. With outside control only POWER_OFF_ANC remains, and
                    // without it only POWER_OFF_NO_ANC.
                    if(!Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                            && (GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationPress.NOISE_CANCELLING.equals(item)
                            || GeneralOperationPress.AMBIENT.equals(item)
                            || GeneralOperationPress.EXTERNAL_SOUND_CONTROL_OFF.equals(item)
                            || GeneralOperationPress.POWER_OFF_ANC.equals(item)) ) continue;
                    if( Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())
                            && (GeneralOperationPress.POWER_OFF_NO_ANC.equals(item)) ) continue;
                    if(deviceMmi.getUnitVersion().getValue() <= Constants.UnitVersion.VERSION4.getValue()
                            && (GeneralOperationPress.DOLBY_ATMOS.equals(item))) continue;
                    // Both entries are removed for this group regardless of capabilities or unit
                    // version.
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF.equals(item)) continue;
                    if(GeneralOperationPress.VOICE_ASSISTANT_OFF.equals(item)) continue;
                    generalOperationPressList.add(item);
                    break;
                // EAH_AZ70 keeps only entries not named in this chain, including
                // EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF. LEAKAGE_PREVENTION stays
                // only if the model has it.
                case EAH_AZ70:
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)) continue;
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    if(GeneralOperationPress.POWER_OFF_ANC.equals(item)) continue;
                    if(GeneralOperationPress.POWER_OFF_NO_ANC.equals(item)) continue;
                    if(GeneralOperationPress.VOICE_ASSISTANT_OFF.equals(item)) continue;
                    if(GeneralOperationPress.START_STOP.equals(item)) continue;
                    if(GeneralOperationPress.RETURN_MUSIC.equals(item)) continue;
                    if(GeneralOperationPress.FEED_MUSIC.equals(item)) continue;
                    if(GeneralOperationPress.VOLUME_SMALL.equals(item)) continue;
                    if(GeneralOperationPress.VOLUME_LOUD.equals(item)) continue;
                    if(GeneralOperationPress.NOISE_CANCELLING.equals(item)) continue;
                    if(GeneralOperationPress.AMBIENT.equals(item)) continue;
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_OFF.equals(item)) continue;
                    if(GeneralOperationPress.DOLBY_ATMOS.equals(item)) continue;
                    generalOperationPressList.add(item);
                    break;
                // EAH_AZ40 keeps the _NO_ANC switching entry and POWER_OFF_NO_ANC while dropping
                // their ANC counterparts.
                case EAH_AZ40:
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)) continue;
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF.equals(item)) continue;
                    if(GeneralOperationPress.POWER_OFF_ANC.equals(item)) continue;
                    if(GeneralOperationPress.VOICE_ASSISTANT_OFF.equals(item)) continue;
                    if(GeneralOperationPress.DOLBY_ATMOS.equals(item)) continue;
                    if(GeneralOperationPress.START_STOP.equals(item)) continue;
                    if(GeneralOperationPress.RETURN_MUSIC.equals(item)) continue;
                    if(GeneralOperationPress.FEED_MUSIC.equals(item)) continue;
                    if(GeneralOperationPress.VOLUME_SMALL.equals(item)) continue;
                    if(GeneralOperationPress.VOLUME_LOUD.equals(item)) continue;
                    if(GeneralOperationPress.NOISE_CANCELLING.equals(item)) continue;
                    if(GeneralOperationPress.AMBIENT.equals(item)) continue;
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_OFF.equals(item)) continue;
                    generalOperationPressList.add(item);
                    break;
                default:
                    generalOperationPressList.add(item);
                    break;
            }
        }
    }

}
