package com.zennolor.audioconnect.manager;
import androidx.lifecycle.MutableLiveData;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;

/**
 * Holds the per-side tap selections as LiveData list indexes and turns them into Keymap objects
 * for three cases: music features, incoming call and talking. It also tracks which of those three
 * have arrived for each side before views are shown or refreshed.
 */
public class KeyCustomizeManager {
    private DeviceMmi deviceMmi;
    private MutableLiveData<Boolean> isShowRight;
    private MutableLiveData<Boolean> isShowLeft;
    private MutableLiveData<Boolean> isRefreshView;

    /**
     * The isSet* flags gate postShowLeft and postShowRight. The isSetComplete* flags are read and
     * cleared by isInitCheckComplete and isCheckComplete.
     */
    private boolean isSetMusicFeaturesLeft;
    private boolean isSetIncomingCallLeft;
    private boolean isSetTalkingLeft;
    private boolean isSetMusicFeaturesRight;
    private boolean isSetIncomingCallRight;
    private boolean isSetTalkingRight;
    private boolean isSetCompleteMusicFeaturesLeft;
    private boolean isSetCompleteIncomingCallLeft;
    private boolean isSetCompleteTalkingLeft;
    private boolean isSetCompleteMusicFeaturesRight;
    private boolean isSetCompleteIncomingCallRight;
    private boolean isSetCompleteTalkingRight;
    /**
     * These hold list indexes chosen in the UI, not key mapping codes. The create* methods
     * translate them by matching getIndex() and sending getKeyMapping().
     */
    private MutableLiveData<Integer> singleTapLeft;
    private MutableLiveData<Integer> doubleTapLeft;
    private MutableLiveData<Integer> tripleTapLeft;
    private MutableLiveData<Integer> longPressLeft;
    private MutableLiveData<Integer> singleTapRight;
    private MutableLiveData<Integer> doubleTapRight;
    private MutableLiveData<Integer> tripleTapRight;
    private MutableLiveData<Integer> longPressRight;
    private MutableLiveData<Integer> incomingCallSingleTapLeft;
    private MutableLiveData<Integer> incomingCallLongPressLeft;
    private MutableLiveData<Integer> incomingCallSingleTapRight;
    private MutableLiveData<Integer> incomingCallLongPressRight;
    private MutableLiveData<Integer> talkingDoubleTapLeft;
    private MutableLiveData<Integer> talkingTripleTapLeft;
    private MutableLiveData<Integer> talkingLongPressLeft;
    private MutableLiveData<Integer> talkingDoubleTapRight;
    private MutableLiveData<Integer> talkingTripleTapRight;
    private MutableLiveData<Integer> talkingLongPressRight;
    /**
     * Only left-side fields exist for incoming-call double and triple tap, and only
     * createIncomingCallOvh reads them.
     */
    private MutableLiveData<Integer> incomingCallDoubleTapLeft;
    private MutableLiveData<Integer> incomingCallTripleTapLeft;

    private boolean isLBattery = false;
    private boolean isRBattery = false;

    /**
     * The Init flags mark the sides that isInitCheckComplete waits for. The Setting flags do the
     * same for isCheckComplete.
     */
    private boolean isInitSettingLeftFlg;
    private boolean isInitSettingRightFlg;
    private boolean isSettingLeftFlg;
    private boolean isSettingRightFlg;

    /**
     * Reverse of the create* lookups: maps a key mapping code back to its list index. The first
     * match wins. An unknown code returns 0, which cannot be told apart from a real entry at index
     * 0.
     */
    private int getOvhIncomingCallLongPressIndex(int value) {
        int index = 0;
        for (OvhIncomingCallLongPress data :
                getOvhIncomingCallLongPressList()) {
            if (data.getKeyMapping() == value) {
                index = data.getIndex();
                break;
            }
        }
        return index;
    }

    /**
     * Same reverse lookup as above, over the talking double-tap list, with the same fallback to 0.
     */
    private int getOvhTalkingDoubleTapIndex(int value) {
        int index = 0;
        for (OvhTalkingDoubleTap data :
                getOvhTalkingDoubleTapList()) {
            if (data.getKeyMapping() == value) {
                index = data.getIndex();
                break;
            }
        }
        return index;
    }

    /**
     * Same reverse lookup over the talking triple-tap list, with the same fallback to 0.
     */
    private int getOvhTalkingTripleTapIndex(int value) {
        int index = 0;
        for (OvhTalkingTripleTap data :
                getOvhTalkingTripleTapList()) {
            if (data.getKeyMapping() == value) {
                index = data.getIndex();
                break;
            }
        }
        return index;
    }

    /**
     * Same reverse lookup over the talking long-press list, with the same fallback to 0.
     */
    private int getOvhTalkingLongPressIndex(int value) {
        int index = 0;
        for (OvhTalkingLongPress data :
                getOvhTalkingLongPressList()) {
            if (data.getKeyMapping() == value) {
                index = data.getIndex();
                break;
            }
        }
        return index;
    }

    /**
     * Builds the music-features Keymap for one side from the four general-operation selections.
     */
    public Keymap createMusicFeatures(DeviceMmiConstants deviceSide) {
        Keymap aKeymap = new Keymap();

        byte singleTap = (byte) 0;
        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longPress = (byte) 0;

        int singleTapValue = 0;
        int doubleTapValue = 0;
        int tripleTapValue = 0;
        int longPressValue = 0;

        // If deviceSide is neither LEFT nor RIGHT, every value stays 0 and the lookups below
        // search for index 0.
        if (DeviceMmiConstants.DEVICE_LEFT.equals(deviceSide)) {
            // A null LiveData value (nothing selected yet) is treated as index 0.
            singleTapValue = singleTapLeft.getValue() != null ? singleTapLeft.getValue() : 0;
            doubleTapValue = doubleTapLeft.getValue() != null ? doubleTapLeft.getValue() : 0;
            tripleTapValue = tripleTapLeft.getValue() != null ? tripleTapLeft.getValue() : 0;
            longPressValue = longPressLeft.getValue() != null ? longPressLeft.getValue() : 0;
        } else if (DeviceMmiConstants.DEVICE_RIGHT.equals(deviceSide)) {
            singleTapValue = singleTapRight.getValue() != null ? singleTapRight.getValue() : 0;
            doubleTapValue = doubleTapRight.getValue() != null ? doubleTapRight.getValue() : 0;
            tripleTapValue = tripleTapRight.getValue() != null ? tripleTapRight.getValue() : 0;
            longPressValue = longPressRight.getValue() != null ? longPressRight.getValue() : 0;
        }

        // The first entry whose index matches is used. If nothing matches, the slot stays byte 0.
        for (GeneralOperationSingleTap data :
                getGeneralOperationSingleTapList()) {
            if (data.getIndex() == singleTapValue) {
                singleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (GeneralOperationDoubleTap data :
                getGeneralOperationDoubleTapList()) {
            if (data.getIndex() == doubleTapValue) {
                doubleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (GeneralOperationTripleTap data :
                getGeneralOperationTripleTapList()) {
            if (data.getIndex() == tripleTapValue) {
                tripleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (GeneralOperationPress data :
                getGeneralOperationPressList()) {
            if (data.getIndex() == longPressValue) {
                longPress = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        aKeymap.setShortClick(singleTap);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress(longPress);
        return aKeymap;
    }

    /**
     * Only single tap and long press are configurable here. Double and triple click are always
     * sent as 0.
     */
    public Keymap createIncomingCall(DeviceMmiConstants deviceSide) {
        Keymap aKeymap = new Keymap();

        byte singleTap = (byte) 0;
        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longPress = (byte) 0;

        int singleTapValue = 0;
        int longPressValue = 0;

        // An unknown side leaves both values at 0, so index 0 is looked up.
        if (DeviceMmiConstants.DEVICE_LEFT.equals(deviceSide)) {
            singleTapValue = incomingCallSingleTapLeft.getValue() != null ? incomingCallSingleTapLeft.getValue() : 0;
            longPressValue = incomingCallLongPressLeft.getValue() != null ? incomingCallLongPressLeft.getValue() : 0;
        } else if (DeviceMmiConstants.DEVICE_RIGHT.equals(deviceSide)) {
            singleTapValue = incomingCallSingleTapRight.getValue() != null ? incomingCallSingleTapRight.getValue() : 0;
            longPressValue = incomingCallLongPressRight.getValue() != null ? incomingCallLongPressRight.getValue() : 0;
        }

        for (IncomingCallSingleTap data :
                getIncomingCallSingleTapList()) {
            if (data.getIndex() == singleTapValue) {
                singleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (IncomingCallLongPress data :
                getIncomingCallLongPressList()) {
            if (data.getIndex() == longPressValue) {
                longPress = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        aKeymap.setShortClick(singleTap);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress(longPress);
        return aKeymap;
    }

    /**
     * Single tap is not configurable while talking and is always sent as 0.
     */
    public Keymap createTalking(DeviceMmiConstants deviceSide) {
        Keymap aKeymap = new Keymap();

        byte singleTap = (byte) 0;
        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longPress = (byte) 0;

        int doubleTapValue = 0;
        int tripleTapValue = 0;
        int longPressValue = 0;

        // An unknown side leaves all values at 0, so index 0 is looked up.
        if (DeviceMmiConstants.DEVICE_LEFT.equals(deviceSide)) {
            doubleTapValue = talkingDoubleTapLeft.getValue() != null ? talkingDoubleTapLeft.getValue() : 0;
            tripleTapValue = talkingTripleTapLeft.getValue() != null ? talkingTripleTapLeft.getValue() : 0;
            longPressValue = talkingLongPressLeft.getValue() != null ? talkingLongPressLeft.getValue() : 0;
        } else if (DeviceMmiConstants.DEVICE_RIGHT.equals(deviceSide)) {
            doubleTapValue = talkingDoubleTapRight.getValue() != null ? talkingDoubleTapRight.getValue() : 0;
            tripleTapValue = talkingTripleTapRight.getValue() != null ? talkingTripleTapRight.getValue() : 0;
            longPressValue = talkingLongPressRight.getValue() != null ? talkingLongPressRight.getValue() : 0;
        }

        for (TalkingDoubleTap data :
                getTalkingDoubleTapList()) {
            if (data.getIndex() == doubleTapValue) {
                doubleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (TalkingTripleTap data :
                getTalkingTripleTapList()) {
            if (data.getIndex() == tripleTapValue) {
                tripleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (TalkingLongPress data :
                getTalkingLongPressList()) {
            if (data.getIndex() == longPressValue) {
                longPress = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        aKeymap.setShortClick(singleTap);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress(longPress);
        return aKeymap;
    }

    /**
     * The Ovh variants take no side and read only the left-side LiveData. Short click and long
     * press are always 0 here.
     */
    public Keymap createMusicFeaturesOvh() {
        Keymap aKeymap = new Keymap();

        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;

        int doubleTapValue = doubleTapLeft.getValue() != null ? doubleTapLeft.getValue() : 0;
        int tripleTapValue = tripleTapLeft.getValue() != null ? tripleTapLeft.getValue() : 0;

        for (OvhDoubleTap data :
                getOvhDoubleTapList()) {
            if (data.getIndex() == doubleTapValue) {
                doubleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (OvhTripleTap data :
                getOvhTripleTapList()) {
            if (data.getIndex() == tripleTapValue) {
                tripleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        // Only double and triple tap come from the user's selection.
        aKeymap.setShortClick((byte) 0);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress((byte) 0);

        return aKeymap;
    }

    /**
     * Reads the left-side incoming-call selections only. Short click is always 0.
     */
    public Keymap createIncomingCallOvh() {
        Keymap aKeymap = new Keymap();

        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longTap = (byte) 0;

        int doubleTapValue = incomingCallDoubleTapLeft.getValue() != null ? incomingCallDoubleTapLeft.getValue() : 0;
        int tripleTapValue = incomingCallTripleTapLeft.getValue() != null ? incomingCallTripleTapLeft.getValue() : 0;
        int longPressValue = incomingCallLongPressLeft.getValue() != null ? incomingCallLongPressLeft.getValue() : 0;

        for (OvhIncomingCallDoubleTap data :
                getOvhIncomingCallDoubleTapList()) {
            if (data.getIndex() == doubleTapValue) {
                doubleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (OvhIncomingCallTripleTap data :
                getOvhIncomingCallTripleTapList()) {
            if (data.getIndex() == tripleTapValue) {
                tripleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (OvhIncomingCallLongPress data :
                getOvhIncomingCallLongPressList()) {
            if (data.getIndex() == longPressValue) {
                longTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        aKeymap.setShortClick((byte) 0);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress(longTap);
        return aKeymap;
    }

    /**
     * Reads the left-side talking selections only. Short click is always 0.
     */
    public Keymap createTalkingOvh() {
        Keymap aKeymap = new Keymap();

        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longTap = (byte) 0;

        int doubleTapValue = talkingDoubleTapLeft.getValue() != null ? talkingDoubleTapLeft.getValue() : 0;
        int tripleTapValue = talkingTripleTapLeft.getValue() != null ? talkingTripleTapLeft.getValue() : 0;
        int longPressValue = talkingLongPressLeft.getValue() != null ? talkingLongPressLeft.getValue() : 0;

        for (OvhTalkingDoubleTap data :
                getOvhTalkingDoubleTapList()) {
            if (data.getIndex() == doubleTapValue) {
                doubleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (OvhTalkingTripleTap data :
                getOvhTalkingTripleTapList()) {
            if (data.getIndex() == tripleTapValue) {
                tripleTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        for (OvhTalkingLongPress data :
                getOvhTalkingLongPressList()) {
            if (data.getIndex() == longPressValue) {
                longTap = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        aKeymap.setShortClick((byte) 0);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress(longTap);
        return aKeymap;
    }

    /**
     * Shows the left view only when all three categories have arrived, the device reports its left
     * key map set, and isLBattery() holds. Otherwise nothing is posted, and a later call checks
     * again.
     */
    private void postShowLeft() {
        if (isSetMusicFeaturesLeft && isSetIncomingCallLeft && isSetTalkingLeft && deviceMmi.isSetKeyMapLeft() && isLBattery()) {
            // The data is copied before posting, so observers of isShowLeft find it already in
            // place.
            setLeftDataByInitData();
            isShowLeft.postValue(true);
        }
    }

    /**
     * Same conditions as postShowLeft, checked for the right side.
     */
    private void postShowRight() {
        if (isSetMusicFeaturesRight && isSetIncomingCallRight && isSetTalkingRight && deviceMmi.isSetKeyMapRight() && isRBattery()) {
            setRightDataByInitData();
            isShowRight.postValue(true);
        }
    }

    public void setIsInitSettingLeftFlg(boolean flg) {
        isInitSettingLeftFlg = flg;
    }

    public void setIsInitSettingRightFlg(boolean flg) {
        isInitSettingRightFlg = flg;
    }

    public void setIsSettingLeftFlg(boolean flg) {
        isSettingLeftFlg = flg;
    }

    public void setIsSettingRightFlg(boolean flg) {
        isSettingRightFlg = flg;
    }

    /**
     * A side that is not flagged for init counts as complete. With neither flag set, the first
     * call applies the data at once.
     */
    private void isInitCheckComplete() {

        boolean compLeft = true;
        boolean compRight = true;

        if (isInitSettingLeftFlg) {
            if (!isSetCompleteMusicFeaturesLeft ||
                    !isSetCompleteIncomingCallLeft ||
                    !isSetCompleteTalkingLeft) {
                compLeft = false;
            }
        }

        if (isInitSettingRightFlg) {
            if (!isSetCompleteMusicFeaturesRight ||
                    !isSetCompleteIncomingCallRight ||
                    !isSetCompleteTalkingRight) {
                compRight = false;
            }
        }

        // Clears the init flags and all six completion flags so the next round starts from
        // nothing. isRefreshView ends back at false.
        if (compLeft && compRight) {
            setLeftDataByInitData();
            setRightDataByInitData();
            isRefreshView.postValue(true);
            setIsInitSettingLeftFlg(false);
            setIsInitSettingRightFlg(false);
            isSetCompleteMusicFeaturesLeft = false;
            isSetCompleteIncomingCallLeft = false;
            isSetCompleteTalkingLeft = false;
            isSetCompleteMusicFeaturesRight = false;
            isSetCompleteIncomingCallRight = false;
            isSetCompleteTalkingRight = false;
            isRefreshView.postValue(false);
        }
    }

    /**
     * Same completion rule as isInitCheckComplete, but for the Setting flags.
     */
    private void isCheckComplete() {

        boolean compLeft = true;
        boolean compRight = true;

        if (isSettingLeftFlg) {
            if (!isSetCompleteMusicFeaturesLeft ||
                    !isSetCompleteIncomingCallLeft ||
                    !isSetCompleteTalkingLeft) {
                compLeft = false;
            }
        }

        if (isSettingRightFlg) {
            if (!isSetCompleteMusicFeaturesRight ||
                    !isSetCompleteIncomingCallRight ||
                    !isSetCompleteTalkingRight) {
                compRight = false;
            }
        }

        if (compLeft && compRight) {
            // When isEdit() is true, the received data is not copied in.
            // createGetKeyMapErrorDialog is called instead.
            if (isEdit()) {
                createGetKeyMapErrorDialog();
            } else {
                setLeftDataByInitData();
                setRightDataByInitData();
                isRefreshView.postValue(true);
            }

            // The flags are cleared in both branches, so an error round still resets the state.
            isSettingLeftFlg = false;
            isSettingRightFlg = false;
            isSetCompleteMusicFeaturesLeft = false;
            isSetCompleteIncomingCallLeft = false;
            isSetCompleteTalkingLeft = false;
            isSetCompleteMusicFeaturesRight = false;
            isSetCompleteIncomingCallRight = false;
            isSetCompleteTalkingRight = false;
            isRefreshView.postValue(false);
        }

    }

    public MutableLiveData<Boolean> getIsRefreshView() {
        return isRefreshView;
    }
}
