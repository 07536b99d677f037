package com.zennolor.audioconnect.manager;

import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class KeyCustomizeManager {

    private List<GeneralOperationSingleTap> generalOperationSingleTapList;
    private List<GeneralOperationDoubleTap> generalOperationDoubleTapList;
    private List<GeneralOperationTripleTap> generalOperationTripleTapList;
    private List<GeneralOperationPress> generalOperationPressList;
    private List<IncomingCallSingleTap> incomingCallSingleTapList;
    private List<IncomingCallLongPress> incomingCallLongPressList;
    private List<TalkingDoubleTap> talkingDoubleTapList;
    private List<TalkingTripleTap> talkingTripleTapList;
    private List<TalkingLongPress> talkingLongPressList;
    private List<OvhDoubleTap> ovhDoubleTapList;
    private List<OvhTripleTap> ovhTripleTapList;
    private List<OvhIncomingCallDoubleTap> ovhIncomingCallDoubleTapList;
    private List<OvhIncomingCallTripleTap> ovhIncomingCallTripleTapList;
    private List<OvhIncomingCallLongPress> ovhIncomingCallLongPressList;
    private List<OvhTalkingDoubleTap> ovhTalkingDoubleTapList;
    private List<OvhTalkingTripleTap> ovhTalkingTripleTapList;
    private List<OvhTalkingLongPress> ovhTalkingLongPressList;
    private boolean isLBattery = false;
    private boolean isRBattery = false;
    /**
     * These stay 0 until the matching setInit method runs, so before then they refer to the first
     * entry of their list.
     */
    private int initSingleTapLeftVal = 0;
    private int initSingleTapRightVal = 0;
    private int initDoubleTapLeftVal = 0;
    private int initDoubleTapRightVal = 0;
    private int initTripleTapLeftVal = 0;
    private int initTripleTapRightVal = 0;
    private int initLongPressLeftVal = 0;
    private int initLongPressRightVal = 0;
    private int initIncomingCallSingleTapLeftVal = 0;
    private int initIncomingCallSingleTapRightVal = 0;
    private int initIncomingCallDoubleTapLeftVal = 0;
    private DeviceMmi deviceMmi;
    private Constants.ModelType modelType;

    /**
     * There is one constant per option list field above, in the same order. The setInit methods
     * pass one to choose which list a raw device value is mapped against.
     */
    public enum CustomizeFunctionTarget {
        GENERAL_OPERATION_SINGLE_TAP,
        GENERAL_OPERATION_DOUBLE_TAP,
        GENERAL_OPERATION_TRIPLE_TAP,
        GENERAL_OPERATION_LONG_PRESS,
        INCOMING_CALL_SINGLE_TAP,
        INCOMING_CALL_LONG_PRESS,
        TALKING_DOUBLE_TAP,
        TALKING_TRIPLE_TAP,
        TALKING_LONG_PRESS,
        OVH_DOUBLE_TAP,
        OVH_TRIPLE_TAP,
        OVH_INCOMING_CALL_DOUBLE_TAP,
        OVH_INCOMING_CALL_TRIPLE_TAP,
        OVH_INCOMING_CALL_LONG_PRESS,
        OVH_TALKING_DOUBLE_TAP,
        OVH_TALKING_TRIPLE_TAP,
        OVH_TALKING_LONG_PRESS
    }

    private void createIncomingCallSingleTapList() {
        // Each call replaces the list, so a list a caller got earlier from a getter keeps its old
        // contents. Values are added in declaration order, so a list position differs from the
        // ordinal once something is filtered. For example, if CALL_REJECTION is skipped, each
        // value declared after it sits one index lower than its ordinal.
        incomingCallSingleTapList = new LinkedList<>();
        for (IncomingCallSingleTap incomingCallSingleTap : IncomingCallSingleTap.values()) {
            // A continue inside this switch moves to the next enum value and skips the add below.
            // A break only leaves the switch, so the value is added. Models with no case here keep
            // every value. A null modelType makes the switch throw NullPointerException.
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    // On this group, CALL_REJECTION is offered only when safe max volume is
                    // available. The next group of cases always leaves it out.
                    if (!deviceMmi.hasSafeMaxVolAvailable()) {
                        if (IncomingCallSingleTap.CALL_REJECTION.equals(incomingCallSingleTap)) continue;
                    }
                    break;
                case EAH_AZ40:
                case EAH_AZ70:
                case EAH_AZ60:
                    if (IncomingCallSingleTap.CALL_REJECTION.equals(incomingCallSingleTap)) continue;
                    break;
                default:
                    break;
            }
            incomingCallSingleTapList.add(incomingCallSingleTap);
        }
    }

    private void createIncomingCallLongPressList() {
        incomingCallLongPressList = new LinkedList<>();
        for (IncomingCallLongPress incomingCallLongPress : IncomingCallLongPress.values()) {
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    // This is the same rule as the single-tap list, applied to RECEIVE_TEL. It is
                    // kept here only with safe max volume available and is always removed in the
                    // next group.
                    if (!deviceMmi.hasSafeMaxVolAvailable()) {
                        if (IncomingCallLongPress.RECEIVE_TEL.equals(incomingCallLongPress)) continue;
                    }
                    break;
                case EAH_AZ40:
                case EAH_AZ70:
                case EAH_AZ60:
                    if (IncomingCallLongPress.RECEIVE_TEL.equals(incomingCallLongPress)) continue;
                    break;
                default:
                    break;
            }
            incomingCallLongPressList.add(incomingCallLongPress);
        }
    }

    private void createTalkingDoubleTapList() {
        talkingDoubleTapList = new LinkedList<>();
        for (TalkingDoubleTap talkingDoubleTap : TalkingDoubleTap.values()) {
            switch (modelType) {
                case EAH_AZ100:
                    if (TalkingDoubleTap.NOISE_REDUCTION.equals(talkingDoubleTap)) continue;
                    // NOISE_REDUCTION is dropped above for this model with no check. The
                    // outside-sound entries are dropped only when the model id lacks outside
                    // control. VOICE_FOCUS_AI and TALKING_END always stay. The cast throws
                    // ClassCastException if getValue() returns a non-null value that is not a
                    // DeviceMmiConstants.
                    if (!Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
                        if (TalkingDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.NOISE_CANCELLING.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.AMBIENT.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingDoubleTap)) {
                            continue;
                        }
                    }
                    break;
                case EAH_AZ40:
                case EAH_AZ60:
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                    // Without talking outside control, six values are removed, including
                    // TALKING_END. With it, only VOICE_FOCUS_AI is removed, so this group never
                    // offers VOICE_FOCUS_AI for a double tap.
                    if (!deviceMmi.isKeyCustomizeSettingTalkingOutsideCtrlAvailable()) {
                        if (TalkingDoubleTap.VOICE_FOCUS_AI.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.NOISE_CANCELLING.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.AMBIENT.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingDoubleTap) ||
                                TalkingDoubleTap.TALKING_END.equals(talkingDoubleTap)) {
                            continue;
                        }
                    } else {
                        if (TalkingDoubleTap.VOICE_FOCUS_AI.equals(talkingDoubleTap)) continue;
                    }
                    break;
                case EAH_AZ70:
                    // This model drops eight values with no capability check, so its list does not
                    // depend on deviceMmi.
                    if (TalkingDoubleTap.MUTE.equals(talkingDoubleTap) ||
                            TalkingDoubleTap.NOISE_REDUCTION.equals(talkingDoubleTap) ||
                            TalkingDoubleTap.VOICE_FOCUS_AI.equals(talkingDoubleTap) ||
                            TalkingDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingDoubleTap) ||
                            TalkingDoubleTap.NOISE_CANCELLING.equals(talkingDoubleTap) ||
                            TalkingDoubleTap.AMBIENT.equals(talkingDoubleTap) ||
                            TalkingDoubleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingDoubleTap) ||
                            TalkingDoubleTap.TALKING_END.equals(talkingDoubleTap)) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            talkingDoubleTapList.add(talkingDoubleTap);
        }
    }

    private void createTalkingTripleTapList() {
        talkingTripleTapList = new LinkedList<>();
        for (TalkingTripleTap talkingTripleTap : TalkingTripleTap.values()) {
            switch (modelType) {
                case EAH_AZ100:
                    if (TalkingTripleTap.NOISE_REDUCTION.equals(talkingTripleTap)) continue;
                    // This mirrors the AZ100 branch of the double-tap list. Changing one without
                    // the other makes the double- and triple-tap menus differ for the same model.
                    if (!Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
                        if (TalkingTripleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingTripleTap) ||
                                TalkingTripleTap.NOISE_CANCELLING.equals(talkingTripleTap) ||
                                TalkingTripleTap.AMBIENT.equals(talkingTripleTap) ||
                                TalkingTripleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingTripleTap)) {
                            continue;
                        }
                    }
                    break;
                case EAH_AZ40:
                case EAH_AZ60:
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                    // This mirrors the double-tap filtering for this group, including removing
                    // VOICE_FOCUS_AI in both branches.
                    if (!deviceMmi.isKeyCustomizeSettingTalkingOutsideCtrlAvailable()) {
                        if (TalkingTripleTap.VOICE_FOCUS_AI.equals(talkingTripleTap) ||
                                TalkingTripleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingTripleTap) ||
                                TalkingTripleTap.NOISE_CANCELLING.equals(talkingTripleTap) ||
                                TalkingTripleTap.AMBIENT.equals(talkingTripleTap) ||
                                TalkingTripleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingTripleTap) ||
                                TalkingTripleTap.TALKING_END.equals(talkingTripleTap)) {
                            continue;
                        }
                    } else {
                        if (TalkingTripleTap.VOICE_FOCUS_AI.equals(talkingTripleTap)) continue;
                    }
                    break;
                case EAH_AZ70:
                    if (TalkingTripleTap.MUTE.equals(talkingTripleTap) ||
                            TalkingTripleTap.NOISE_REDUCTION.equals(talkingTripleTap) ||
                            TalkingTripleTap.VOICE_FOCUS_AI.equals(talkingTripleTap) ||
                            TalkingTripleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingTripleTap) ||
                            TalkingTripleTap.NOISE_CANCELLING.equals(talkingTripleTap) ||
                            TalkingTripleTap.AMBIENT.equals(talkingTripleTap) ||
                            TalkingTripleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingTripleTap) ||
                            TalkingTripleTap.TALKING_END.equals(talkingTripleTap)) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            talkingTripleTapList.add(talkingTripleTap);
        }
    }

    private void createTalkingLongPressList() {
        talkingLongPressList = new LinkedList<>();
        for (TalkingLongPress talkingLongPress : TalkingLongPress.values()) {
            switch (modelType) {
                case EAH_AZ100:
                    if (TalkingLongPress.NOISE_REDUCTION.equals(talkingLongPress)) continue;
                    // Only the outside-sound entries depend on the model id here. NOISE_REDUCTION
                    // is already gone above.
                    if (!Constants.hasOutsideCtrl((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
                        if (TalkingLongPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingLongPress) ||
                                TalkingLongPress.NOISE_CANCELLING.equals(talkingLongPress) ||
                                TalkingLongPress.AMBIENT.equals(talkingLongPress) ||
                                TalkingLongPress.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingLongPress)) {
                            continue;
                        }
                    }
                    break;
                case EAH_AZ40:
                case EAH_AZ60:
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                    // TALKING_END is not among the values checked in this branch, unlike the tap
                    // lists.
                    if (!deviceMmi.isKeyCustomizeSettingTalkingOutsideCtrlAvailable()) {
                        if (TalkingLongPress.VOICE_FOCUS_AI.equals(talkingLongPress) ||
                                TalkingLongPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingLongPress) ||
                                TalkingLongPress.NOISE_CANCELLING.equals(talkingLongPress) ||
                                TalkingLongPress.AMBIENT.equals(talkingLongPress) ||
                                TalkingLongPress.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingLongPress)) {
                            continue;
                        }
                    } else {
                        if (TalkingLongPress.VOICE_FOCUS_AI.equals(talkingLongPress)) continue;
                    }
                    // Without safe max volume support, the talking long press only keeps the remaining functions
                    if (!deviceMmi.hasSafeMaxVolAvailable()) {
                        // This check runs after the outside-control filter, so both filters apply.
                        // NOISE_CANCELLING, AMBIENT and EXTERNAL_SOUND_CONTROL_OFF are removed
                        // here even when talking outside control is available.
                        if (TalkingLongPress.MUTE.equals(talkingLongPress) ||
                                TalkingLongPress.NOISE_REDUCTION.equals(talkingLongPress) ||
                                TalkingLongPress.VOLUME_SMALL.equals(talkingLongPress) ||
                                TalkingLongPress.VOLUME_LOUD.equals(talkingLongPress) ||
                                TalkingLongPress.NOISE_CANCELLING.equals(talkingLongPress) ||
                                TalkingLongPress.AMBIENT.equals(talkingLongPress) ||
                                TalkingLongPress.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingLongPress)) {
                            continue;
                        }
                    }
                    break;
                case EAH_AZ70:
                    // This model drops nine values outright, the same set the other group loses
                    // when both outside control and safe max volume are unavailable.
                    if (TalkingLongPress.VOICE_FOCUS_AI.equals(talkingLongPress) ||
                            TalkingLongPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(talkingLongPress) ||
                            TalkingLongPress.MUTE.equals(talkingLongPress) ||
                            TalkingLongPress.NOISE_REDUCTION.equals(talkingLongPress) ||
                            TalkingLongPress.VOLUME_SMALL.equals(talkingLongPress) ||
                            TalkingLongPress.VOLUME_LOUD.equals(talkingLongPress) ||
                            TalkingLongPress.NOISE_CANCELLING.equals(talkingLongPress) ||
                            TalkingLongPress.AMBIENT.equals(talkingLongPress) ||
                            TalkingLongPress.EXTERNAL_SOUND_CONTROL_OFF.equals(talkingLongPress)) {
                        continue;
                    }
                    break;
                default:
                    break;
            }
            talkingLongPressList.add(talkingLongPress);
        }
    }

    private void createOvhDoubleTapList() {
        ovhDoubleTapList = new LinkedList<>();
        // There is no model filtering, so every OVH value is offered in declaration order and a
        // position in this list equals the constant's ordinal. The other OVH lists below follow
        // the same rule.
        ovhDoubleTapList.addAll(Arrays.asList(OvhDoubleTap.values()));
    }

    private void createOvhTripleTapList() {
        ovhTripleTapList = new LinkedList<>();
        ovhTripleTapList.addAll(Arrays.asList(OvhTripleTap.values()));
    }

    private void createOvhIncomingCallDoubleTapList() {
        ovhIncomingCallDoubleTapList = new LinkedList<>();
        ovhIncomingCallDoubleTapList.addAll(Arrays.asList(OvhIncomingCallDoubleTap.values()));
    }

    private void createOvhIncomingCallTripleTapList() {
        ovhIncomingCallTripleTapList = new LinkedList<>();
        ovhIncomingCallTripleTapList.addAll(Arrays.asList(OvhIncomingCallTripleTap.values()));
    }

    private void createOvhIncomingCallLongPressList() {
        ovhIncomingCallLongPressList = new LinkedList<>();
        ovhIncomingCallLongPressList.addAll(Arrays.asList(OvhIncomingCallLongPress.values()));
    }

    private void createOvhTalkingDoubleTapList() {
        ovhTalkingDoubleTapList = new LinkedList<>();
        ovhTalkingDoubleTapList.addAll(Arrays.asList(OvhTalkingDoubleTap.values()));
    }

    private void createOvhTalkingTripleTapList() {
        ovhTalkingTripleTapList = new LinkedList<>();
        ovhTalkingTripleTapList.addAll(Arrays.asList(OvhTalkingTripleTap.values()));
    }

    private void createOvhTalkingLongPressList() {
        ovhTalkingLongPressList = new LinkedList<>();
        ovhTalkingLongPressList.addAll(Arrays.asList(OvhTalkingLongPress.values()));
    }

    /**
     * The getters return the internal list itself, so changes a caller makes show up in this
     * manager until the next rebuild.
     */
    public List<GeneralOperationSingleTap> getGeneralOperationSingleTapList() {
        return generalOperationSingleTapList;
    }

    public List<GeneralOperationDoubleTap> getGeneralOperationDoubleTapList() {
        return generalOperationDoubleTapList;
    }

    public List<GeneralOperationTripleTap> getGeneralOperationTripleTapList() {
        return generalOperationTripleTapList;
    }

    public List<GeneralOperationPress> getGeneralOperationPressList() {
        return generalOperationPressList;
    }

    public List<IncomingCallSingleTap> getIncomingCallSingleTapList() {
        return incomingCallSingleTapList;
    }

    public List<IncomingCallLongPress> getIncomingCallLongPressList() {
        return incomingCallLongPressList;
    }

    public List<TalkingDoubleTap> getTalkingDoubleTapList() {
        return talkingDoubleTapList;
    }

    public List<TalkingTripleTap> getTalkingTripleTapList() {
        return talkingTripleTapList;
    }

    public List<TalkingLongPress> getTalkingLongPressList() {
        return talkingLongPressList;
    }

    public List<OvhDoubleTap> getOvhDoubleTapList() {
        return ovhDoubleTapList;
    }

    public List<OvhTripleTap> getOvhTripleTapList() {
        return ovhTripleTapList;
    }

    public List<OvhIncomingCallDoubleTap> getOvhIncomingCallDoubleTapList() {
        return ovhIncomingCallDoubleTapList;
    }

    public List<OvhIncomingCallTripleTap> getOvhIncomingCallTripleTapList() {
        return ovhIncomingCallTripleTapList;
    }

    public List<OvhIncomingCallLongPress> getOvhIncomingCallLongPressList() {
        return ovhIncomingCallLongPressList;
    }

    public List<OvhTalkingDoubleTap> getOvhTalkingDoubleTapList() {
        return ovhTalkingDoubleTapList;
    }

    public List<OvhTalkingTripleTap> getOvhTalkingTripleTapList() {
        return ovhTalkingTripleTapList;
    }

    public List<OvhTalkingLongPress> getOvhTalkingLongPressList() {
        return ovhTalkingLongPressList;
    }

    public boolean isLBattery() {
        return isLBattery;
    }

    public void setLBattery(boolean isLBattery) {
        this.isLBattery = isLBattery;
    }

    public boolean isRBattery() {
        return isRBattery;
    }

    public void setRBattery(boolean isRBattery) {
        this.isRBattery = isRBattery;
    }

    // The setInit* methods store the list index matching the value read from the device
    private void setInitSingleTapLeftVal(byte b) {
        // b is a signed Java byte, so a raw value of 0x80 or more is negative here.
        initSingleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP, b);
    }

    private void setInitSingleTapRightVal(byte b) {
        initSingleTapRightVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP, b);
    }

    private void setInitDoubleTapLeftVal(byte b) {
        // Only the left side switches to the OVH list on non-TWS devices. The right-side setter
        // always maps against the general-operation list, so on those devices the left and right
        // values are mapped against different lists.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            initDoubleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP, b);
        } else {
            initDoubleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_DOUBLE_TAP, b);
        }
    }

    private void setInitDoubleTapRightVal(byte b) {
        initDoubleTapRightVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP, b);
    }

    private void setInitTripleTapLeftVal(byte b) {
        // This is the same split as the double-tap setter. Non-TWS left values map through
        // OVH_TRIPLE_TAP, and right values always go through the general triple-tap list.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            initTripleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP, b);
        } else {
            initTripleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_TRIPLE_TAP, b);
        }
    }

    private void setInitTripleTapRightVal(byte b) {
        initTripleTapRightVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP, b);
    }

    private void setInitLongPressLeftVal(byte b) {
        initLongPressLeftVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS, b);
    }

    private void setInitLongPressRightVal(byte b) {
        initLongPressRightVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS, b);
    }

    private void setInitIncomingCallSingleTapLeftVal(byte b) {
        initIncomingCallSingleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP, b);
    }

    private void setInitIncomingCallSingleTapRightVal(byte b) {
        initIncomingCallSingleTapRightVal = convertIntToIndex(CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP, b);
    }

    private void setInitIncomingCallDoubleTapLeftVal(byte b) {
        // This setter uses the OVH incoming-call target whatever the headphone type. The double-
        // and triple-tap setters choose their target by TWS.
        initIncomingCallDoubleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP, b);
    }

}
