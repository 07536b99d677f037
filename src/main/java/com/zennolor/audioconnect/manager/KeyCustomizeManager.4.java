package com.zennolor.audioconnect.manager;

import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.Constants;

/**
 * Holds the key assignments for one connected headset. Each LiveData is the value the screen
 * currently shows, and each matching init field is the value read in as the baseline. An edit is
 * any shown value that differs from its baseline.
 */
public class KeyCustomizeManager {

    // オペレーション種類
    public enum CustomizeFunctionTarget {
        /**
         * Targets without the OVH prefix serve TWS models and every right-ear slot. OVH targets
         * are passed only for left-ear slots when the headset is not TWS, plus incoming-call
         * triple tap, which always uses its OVH target.
         */
        GENERAL_OPERATION_SINGLE_TAP,
        GENERAL_OPERATION_DOUBLE_TAP,
        GENERAL_OPERATION_TRIPLE_TAP,
        GENERAL_OPERATION_LONG_PRESS,
        INCOMING_CALL_SINGLE_TAP, // for recieve calls
        INCOMING_CALL_LONG_PRESS, // for recieve calls
        TALKING_DOUBLE_TAP, // for conversations in progress
        TALKING_TRIPLE_TAP, // for conversations in progress
        TALKING_LONG_PRESS, // for conversations in progress
        OVH_DOUBLE_TAP, // Overhead type
        OVH_TRIPLE_TAP, // Overhead type
        OVH_INCOMING_CALL_DOUBLE_TAP, // Overhead type for recieve calls
        OVH_INCOMING_CALL_TRIPLE_TAP, // Overhead type for recieve calls
        OVH_INCOMING_CALL_LONG_PRESS, // Overhead type for recieve calls
         OVH_TALKING_DOUBLE_TAP, // Overhead type for conversations in progress
        OVH_TALKING_TRIPLE_TAP, // Overhead type for conversations in progress
        OVH_TALKING_LONG_PRESS, // Overhead type for conversations in progress
    }

    /**
     * getVal gives 0 for NONE, 1 for LEFT and 2 for RIGHT. getHeadPhoneImageResourceId returns 0
     * for NONE.
     */
    public enum Ear {
        NONE(0),
        LEFT(1),
        RIGHT(2),
        ;
        private int val;

        Ear(int val) {
            this.val = val;
        }

        public int getVal() {
            return this.val;
        }
    }

    /**
     * Incoming-call double and triple tap have left slots only. Those gestures are checked only in
     * the overhead set, so there is no right counterpart to reset or compare.
     */
    private MutableLiveData<Integer> singleTapLeft;
    private MutableLiveData<Integer> singleTapRight;
    private MutableLiveData<Integer> doubleTapLeft;
    private MutableLiveData<Integer> doubleTapRight;
    private MutableLiveData<Integer> tripleTapLeft;
    private MutableLiveData<Integer> tripleTapRight;
    private MutableLiveData<Integer> longPressLeft;
    private MutableLiveData<Integer> longPressRight;
    private MutableLiveData<Integer> incomingCallSingleTapLeft;
    private MutableLiveData<Integer> incomingCallSingleTapRight;
    private MutableLiveData<Integer> incomingCallDoubleTapLeft;
    private MutableLiveData<Integer> incomingCallTripleTapLeft;
    private MutableLiveData<Integer> incomingCallLongPressLeft;
    private MutableLiveData<Integer> incomingCallLongPressRight;
    private MutableLiveData<Integer> talkingDoubleTapLeft;
    private MutableLiveData<Integer> talkingDoubleTapRight;
    private MutableLiveData<Integer> talkingTripleTapLeft;
    private MutableLiveData<Integer> talkingTripleTapRight;
    private MutableLiveData<Integer> talkingLongPressLeft;
    private MutableLiveData<Integer> talkingLongPressRight;

    /**
     * Baselines that the isXxxEdit methods compare with the shown values. They stay 0 until a
     * setInit method stores a converted position.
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
    private int initIncomingCallTripleTapLeftVal = 0;
    private int initIncomingCallLongPressLeftVal = 0;
    private int initIncomingCallLongPressRightVal = 0;
    private int initTalkingDoubleTapLeftVal = 0;
    private int initTalkingDoubleTapRightVal = 0;
    private int initTalkingTripleTapLeftVal = 0;
    private int initTalkingTripleTapRightVal = 0;
    private int initTalkingLongPressLeftVal = 0;
    private int initTalkingLongPressRightVal = 0;

    private DeviceMmi deviceMmi;
    private Constants.ModelType modelType;

    /**
     * Always uses the OVH target, unlike the other left setters, because incoming-call triple tap
     * exists only in the overhead set.
     */
    private void setInitIncomingCallTripleTapLeftVal(byte position) {
        this.initIncomingCallTripleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP, position);
    }

    /**
     * deviceMmi must be set before this runs. Any headphone type other than TWS, null included,
     * takes the overhead branch, since TWS.equals(null) is false.
     */
    private void setInitIncomingCallLongPressLeftVal(byte position) {
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            this.initIncomingCallLongPressLeftVal = convertIntToIndex(CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS, position);
        } else { // オーバーヘッド
            this.initIncomingCallLongPressLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS, position);
        }
    }

    /**
     * Right slots always use the TWS target, because the overhead layout is stored in the left
     * slots only.
     */
    private void setInitIncomingCallLongPressRightVal(byte position) {
        this.initIncomingCallLongPressRightVal = convertIntToIndex(CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS, position);
    }

    private void setInitTalkingDoubleTapLeftVal(byte position) {
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            this.initTalkingDoubleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.TALKING_DOUBLE_TAP, position);
        } else { // オーバーヘッド
            this.initTalkingDoubleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP, position);
        }
    }

    private void setInitTalkingDoubleTapRightVal(byte position) {
        this.initTalkingDoubleTapRightVal = convertIntToIndex(CustomizeFunctionTarget.TALKING_DOUBLE_TAP, position);
    }

    private void setInitTalkingTripleTapLeftVal(byte position) {
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            this.initTalkingTripleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.TALKING_TRIPLE_TAP, position);
        } else { // オーバーヘッド
            this.initTalkingTripleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP, position);
        }
    }

    private void setInitTalkingTripleTapRightVal(byte position) {
        this.initTalkingTripleTapRightVal = convertIntToIndex(CustomizeFunctionTarget.TALKING_TRIPLE_TAP, position);
    }

    private void setInitTalkingLongPressLeftVal(byte position) {
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            this.initTalkingLongPressLeftVal = convertIntToIndex(CustomizeFunctionTarget.TALKING_LONG_PRESS, position);
        } else { // オーバーヘッド
            this.initTalkingLongPressLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS, position);
        }
    }

    private void setInitTalkingLongPressRightVal(byte position) {
        this.initTalkingLongPressRightVal = convertIntToIndex(CustomizeFunctionTarget.TALKING_LONG_PRESS, position);
    }

    /**
     * Discards left-side edits by copying every left baseline back into its LiveData, after which
     * each left isXxxEdit returns false. setValue must run on the main thread, as LiveData
     * requires.
     */
    public void setLeftDataByInitData() {
        getSingleTapLeft().setValue(initSingleTapLeftVal);
        getDoubleTapLeft().setValue(initDoubleTapLeftVal);
        getTripleTapLeft().setValue(initTripleTapLeftVal);
        getLongPressLeft().setValue(initLongPressLeftVal);
        getIncomingCallSingleTapLeft().setValue(initIncomingCallSingleTapLeftVal);
        getIncomingCallDoubleTapLeft().setValue(initIncomingCallDoubleTapLeftVal);
        getIncomingCallTripleTapLeft().setValue(initIncomingCallTripleTapLeftVal);
        getIncomingCallLongPressLeft().setValue(initIncomingCallLongPressLeftVal);
        getTalkingDoubleTapLeft().setValue(initTalkingDoubleTapLeftVal);
        getTalkingTripleTapLeft().setValue(initTalkingTripleTapLeftVal);
        getTalkingLongPressLeft().setValue(initTalkingLongPressLeftVal);
    }

    /**
     * Same for the right side. There are no right incoming-call double or triple tap slots to
     * reset.
     */
    public void setRightDataByInitData() {
        getSingleTapRight().setValue(initSingleTapRightVal);
        getDoubleTapRight().setValue(initDoubleTapRightVal);
        getTripleTapRight().setValue(initTripleTapRightVal);
        getLongPressRight().setValue(initLongPressRightVal);
        getIncomingCallSingleTapRight().setValue(initIncomingCallSingleTapRightVal);
        getIncomingCallLongPressRight().setValue(initIncomingCallLongPressRightVal);
        getTalkingDoubleTapRight().setValue(initTalkingDoubleTapRightVal);
        getTalkingTripleTapRight().setValue(initTalkingTripleTapRightVal);
        getTalkingLongPressRight().setValue(initTalkingLongPressRightVal);
    }

    public MutableLiveData<Integer> getSingleTapLeft() {
        return singleTapLeft;
    }

    public MutableLiveData<Integer> getSingleTapRight() {
        return singleTapRight;
    }

    public MutableLiveData<Integer> getDoubleTapLeft() {
        return doubleTapLeft;
    }

    public MutableLiveData<Integer> getDoubleTapRight() {
        return doubleTapRight;
    }

    public MutableLiveData<Integer> getTripleTapLeft() {
        return tripleTapLeft;
    }

    public MutableLiveData<Integer> getTripleTapRight() {
        return tripleTapRight;
    }

    public MutableLiveData<Integer> getLongPressLeft() {
        return longPressLeft;
    }

    public MutableLiveData<Integer> getLongPressRight() {
        return longPressRight;
    }

    public MutableLiveData<Integer> getIncomingCallSingleTapLeft() {
        return incomingCallSingleTapLeft;
    }

    public MutableLiveData<Integer> getIncomingCallSingleTapRight() {
        return incomingCallSingleTapRight;
    }

    public MutableLiveData<Integer> getIncomingCallDoubleTapLeft() {
        return incomingCallDoubleTapLeft;
    }

    public MutableLiveData<Integer> getIncomingCallTripleTapLeft() {
        return incomingCallTripleTapLeft;
    }

    public MutableLiveData<Integer> getIncomingCallLongPressLeft() {
        return incomingCallLongPressLeft;
    }

    public MutableLiveData<Integer> getIncomingCallLongPressRight() {
        return incomingCallLongPressRight;
    }

    public MutableLiveData<Integer> getTalkingDoubleTapLeft() {
        return talkingDoubleTapLeft;
    }

    public MutableLiveData<Integer> getTalkingDoubleTapRight() {
        return talkingDoubleTapRight;
    }

    public MutableLiveData<Integer> getTalkingTripleTapLeft() {
        return talkingTripleTapLeft;
    }

    public MutableLiveData<Integer> getTalkingTripleTapRight() {
        return talkingTripleTapRight;
    }

    public MutableLiveData<Integer> getTalkingLongPressLeft() {
        return talkingLongPressLeft;
    }

    public MutableLiveData<Integer> getTalkingLongPressRight() {
        return talkingLongPressRight;
    }

    /**
     * Returns 0 when the model has no image mapping or ear is NONE. modelType and ear must be
     * non-null, because switching on a null enum throws NullPointerException.
     */
    public int getHeadPhoneImageResourceId(boolean isConnected, Ear ear) {
        int resourceId = 0;
        HeadPhoneResource headPhoneResource = null;
        switch (modelType) {
            case EAH_AZ40:
                headPhoneResource = HeadPhoneResource.AZ40;
                break;
            case EAH_AZ70:
                headPhoneResource = HeadPhoneResource.AZ70;
                break;
            case EAH_AZ60:
                headPhoneResource = HeadPhoneResource.AZ60;
                break;
            case EAH_AZ80:
                headPhoneResource = HeadPhoneResource.AZ80;
                break;
            case EAH_AZ60M2:
                headPhoneResource = HeadPhoneResource.AZ60M2;
                break;
            case EAH_AZ40M2:
                headPhoneResource = HeadPhoneResource.AZ40M2;
                break;
            case EAH_AZ100:
                headPhoneResource = HeadPhoneResource.AZ100;
                break;
            case EAH_A800:
                headPhoneResource = HeadPhoneResource.A800;
                break;
        }

        if (headPhoneResource != null) {
            switch (ear) {
                case LEFT:
                    resourceId = isConnected ? headPhoneResource.getConnectLResourceId() : headPhoneResource.getDisConnectLResourceId();
                    break;
                case RIGHT:
                    resourceId = isConnected ? headPhoneResource.getConnectRResourceId() : headPhoneResource.getDisConnectRResourceId();
                    break;
                default:
                    return resourceId;
            }
        }

        return resourceId;
    }

    /**
     * Which gestures count depends on the headphone type. The TWS set includes single tap, long
     * press and incoming-call single tap. The overhead set includes incoming-call double and
     * triple tap instead.
     */
    public boolean isEdit() {
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) { // TWS
            return isEditTws();
        } else { // オーバーヘッド
            return isEditOvh();
        }
    }

    /**
     * Every TWS gesture is checked on both sides except where a slot is hidden.
     */
    private boolean isEditTws() {
        return isSingleTapEdit() || isDoubleTapEdit() || isTripleTapEdit() || isLongPressEdit()
                || isIncomingCallSingleTapEdit() || isIncomingCallLongPressEdit()
                || isTalkingDoubleTapEdit() || isTalkingTripleTapEdit() || isTalkingLongPressEdit();
    }

    /**
     * Single tap, general long press and incoming-call single tap are left out because there are
     * no OVH targets for these gestures.
     */
    private boolean isEditOvh() {
        return isDoubleTapEdit() || isTripleTapEdit()
                || isIncomingCallDoubleTapEdit() || isIncomingCallTripleTapEdit() || isIncomingCallLongPressEdit()
                || isTalkingDoubleTapEdit() || isTalkingTripleTapEdit() || isTalkingLongPressEdit();
    }

    private boolean isSingleTapEdit() {
        return isSingleTapLeftEdit() || isSingleTapRightEdit();
    }

    /**
     * A hidden side, or a slot whose LiveData holds null, never counts as edited. getIsShowLeft
     * must hold a non-null value, since the Boolean is unboxed here and null would throw
     * NullPointerException. The Integer is unboxed too, so the comparison is by number, not by
     * reference: a shown value of 3 against a baseline of 3 is not an edit.
     */
    public boolean isSingleTapLeftEdit() {
        return getIsShowLeft().getValue() && singleTapLeft.getValue() != null
                && initSingleTapLeftVal != singleTapLeft.getValue();
    }

    /**
     * Same rule for the right side, gated by getIsShowRight.
     */
    public boolean isSingleTapRightEdit() {
        return getIsShowRight().getValue() && singleTapRight.getValue() != null
                && initSingleTapRightVal != singleTapRight.getValue();
    }

    private boolean isDoubleTapEdit() {
        return isDoubleTapLeftEdit() || isDoubleTapRightEdit();
    }

    public boolean isDoubleTapLeftEdit() {
        return getIsShowLeft().getValue() && doubleTapLeft.getValue() != null
                && initDoubleTapLeftVal != doubleTapLeft.getValue();
    }

    public boolean isDoubleTapRightEdit() {
        return getIsShowRight().getValue() && doubleTapRight.getValue() != null
                && initDoubleTapRightVal != doubleTapRight.getValue();
    }

    private boolean isTripleTapEdit() {
        return isTripleTapLeftEdit() || isTripleTapRightEdit();
    }

    public boolean isTripleTapLeftEdit() {
        return getIsShowLeft().getValue() && tripleTapLeft.getValue() != null
                && initTripleTapLeftVal != tripleTapLeft.getValue();
    }

    public boolean isTripleTapRightEdit() {
        return getIsShowRight().getValue() && tripleTapRight.getValue() != null
                && initTripleTapRightVal != tripleTapRight.getValue();
    }

    private boolean isLongPressEdit() {
        return isLongPressLeftEdit() || isLongPressRightEdit();
    }

    public boolean isLongPressLeftEdit() {
        return getIsShowLeft().getValue() && longPressLeft.getValue() != null
                && initLongPressLeftVal != longPressLeft.getValue();
    }

    public boolean isLongPressRightEdit() {
        return getIsShowRight().getValue() && longPressRight.getValue() != null
                && initLongPressRightVal != longPressRight.getValue();
    }

    private boolean isIncomingCallSingleTapEdit() {
        return isIncomingCallSingleTapLeftEdit() || isIncomingCallSingleTapRightEdit();
    }

    public boolean isIncomingCallSingleTapLeftEdit() {
        return getIsShowLeft().getValue() && incomingCallSingleTapLeft.getValue() != null
                && initIncomingCallSingleTapLeftVal != incomingCallSingleTapLeft.getValue();
    }

    public boolean isIncomingCallSingleTapRightEdit() {
        return getIsShowRight().getValue() && incomingCallSingleTapRight.getValue() != null
                && initIncomingCallSingleTapRightVal != incomingCallSingleTapRight.getValue();
    }

    /**
     * Left only, since this gesture has no right slot.
     */
    private boolean isIncomingCallDoubleTapEdit() {
        return isIncomingCallDoubleTapLeftEdit();
    }

    public boolean isIncomingCallDoubleTapLeftEdit() {
        return getIsShowLeft().getValue() && incomingCallDoubleTapLeft.getValue() != null
                && initIncomingCallDoubleTapLeftVal != incomingCallDoubleTapLeft.getValue();
    }

    /**
     * Left only, since this gesture has no right slot.
     */
    private boolean isIncomingCallTripleTapEdit() {
        return isIncomingCallTripleTapLeftEdit();
    }

    public boolean isIncomingCallTripleTapLeftEdit() {
        return getIsShowLeft().getValue() && incomingCallTripleTapLeft.getValue() != null
                && initIncomingCallTripleTapLeftVal != incomingCallTripleTapLeft.getValue();
    }

    private boolean isIncomingCallLongPressEdit() {
        return isIncomingCallLongPressLeftEdit() || isIncomingCallLongPressRightEdit();
    }

    public boolean isIncomingCallLongPressLeftEdit() {
        return getIsShowLeft().getValue() && incomingCallLongPressLeft.getValue() != null
                && initIncomingCallLongPressLeftVal != incomingCallLongPressLeft.getValue();
    }

    public boolean isIncomingCallLongPressRightEdit() {
        return getIsShowRight().getValue() && incomingCallLongPressRight.getValue() != null
                && initIncomingCallLongPressRightVal != incomingCallLongPressRight.getValue();
    }

    private boolean isTalkingDoubleTapEdit() {
        return isTalkingDoubleTapLeftEdit() || isTalkingDoubleTapRightEdit();
    }

    public boolean isTalkingDoubleTapLeftEdit() {
        return getIsShowLeft().getValue() && talkingDoubleTapLeft.getValue() != null
                && initTalkingDoubleTapLeftVal != talkingDoubleTapLeft.getValue();
    }

    public boolean isTalkingDoubleTapRightEdit() {
        return getIsShowRight().getValue() && talkingDoubleTapRight.getValue() != null
                && initTalkingDoubleTapRightVal != talkingDoubleTapRight.getValue();
    }

    private boolean isTalkingTripleTapEdit() {
        return isTalkingTripleTapLeftEdit() || isTalkingTripleTapRightEdit();
    }

    public boolean isTalkingTripleTapLeftEdit() {
        return getIsShowLeft().getValue() && talkingTripleTapLeft.getValue() != null
                && initTalkingTripleTapLeftVal != talkingTripleTapLeft.getValue();
    }

    public boolean isTalkingTripleTapRightEdit() {
        return getIsShowRight().getValue() && talkingTripleTapRight.getValue() != null
                && initTalkingTripleTapRightVal != talkingTripleTapRight.getValue();
    }

    private boolean isTalkingLongPressEdit() {
        return isTalkingLongPressLeftEdit() || isTalkingLongPressRightEdit();
    }

    public boolean isTalkingLongPressLeftEdit() {
        return getIsShowLeft().getValue() && talkingLongPressLeft.getValue() != null
                && initTalkingLongPressLeftVal != talkingLongPressLeft.getValue();
    }

    public boolean isTalkingLongPressRightEdit() {
        return getIsShowRight().getValue() && talkingLongPressRight.getValue() != null
                && initTalkingLongPressRightVal != talkingLongPressRight.getValue();
    }
}
