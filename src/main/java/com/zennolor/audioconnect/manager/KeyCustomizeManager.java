package com.zennolor.audioconnect.manager;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import java.util.List;

/**
 * A single shared manager for the key-customize screen. It exposes each ear's gesture assignments
 * as LiveData and copies them from the keymaps reported by DeviceMmi.
 */
public class KeyCustomizeManager {
    public static final String KEY_CUSTOMIZE_FUNCTION_TAG = "KEY_CUSTOMIZE_FUNCTION_TAG";
    public static final String STR_BLANK = "";
    public static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    private static KeyCustomizeManager Inst;
    private BaseActivity baseActivity;
    private DeviceMmi deviceMmi;
    private Constants.ModelType modelType;
    private AlertDialog execAlertDialog;

    private MutableLiveData<Boolean> isShowLeft;
    private MutableLiveData<Boolean> isShowRight;
    private MutableLiveData<Boolean> isRefreshView;

    private boolean isLBattery = false;
    private boolean isRBattery = false;

    private boolean isSettingLeftFlg;
    private boolean isSettingRightFlg;
    private boolean isSetMusicFeaturesLeft;
    private boolean isSetIncomingCallLeft;
    private boolean isSetTalkingLeft;
    private boolean isSetMusicFeaturesRight;
    private boolean isSetIncomingCallRight;
    private boolean isSetTalkingRight;
    private boolean isInitSettingLeftFlg;
    private boolean isInitSettingRightFlg;
    private boolean isSetCompleteMusicFeaturesLeft;
    private boolean isSetCompleteIncomingCallLeft;
    private boolean isSetCompleteTalkingLeft;
    private boolean isSetCompleteMusicFeaturesRight;
    private boolean isSetCompleteIncomingCallRight;
    private boolean isSetCompleteTalkingRight;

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
     * These hold the assignment most recently taken from the device. The LiveData fields of the
     * same name hold the value currently shown or chosen in the screen.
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
    public boolean isKeyCustomizeOvhPhoneSettingAvailable = false;

    private List<KeyCustomizeManager.GeneralOperationSingleTap> generalOperationSingleTapList;
    private List<KeyCustomizeManager.GeneralOperationDoubleTap> generalOperationDoubleTapList;
    private List<KeyCustomizeManager.GeneralOperationTripleTap> generalOperationTripleTapList;
    private List<KeyCustomizeManager.GeneralOperationPress> generalOperationPressList;
    private List<IncomingCallSingleTap> incomingCallSingleTapList;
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
    private List<IncomingCallLongPress> incomingCallLongPressList;

    private MutableLiveData<DeviceMmiConstants> voiceAssistant;
    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;
    private MutableLiveData<Boolean> isGetKeyMapError;
    private MutableLiveData<Keymap> musicFeaturesLeft;
    private MutableLiveData<Keymap> musicFeaturesRight;
    private MutableLiveData<Keymap> incomingCallLeft;
    private MutableLiveData<Keymap> incomingCallRight;
    private MutableLiveData<Keymap> talkingLeft;
    private MutableLiveData<Keymap> talkingRight;

    private KeyCustomizeManager(BaseActivity baseActivity, DeviceMmi deviceMmi) {
        this.baseActivity = baseActivity;
        this.deviceMmi = deviceMmi;
        // The model type comes from the model id value present at construction. It is not updated
        // if that id changes later.
        this.modelType = Constants.getModelType(this.deviceMmi.getModelId().getValue());

        this.batteryL = this.deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);
        this.batteryR = this.deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);
        this.isGetKeyMapError = this.deviceMmi.isGetKeyMapError();
        this.musicFeaturesLeft = this.deviceMmi.getMusicFeaturesLeft();
        this.musicFeaturesRight = this.deviceMmi.getMusicFeaturesRight();
        this.incomingCallLeft = this.deviceMmi.getIncomingCallLeft();
        this.incomingCallRight = this.deviceMmi.getIncomingCallRight();
        this.talkingLeft = this.deviceMmi.getTalkingLeft();
        this.talkingRight = this.deviceMmi.getTalkingRight();
        this.voiceAssistant = deviceMmi.getAssistant();

        // TWS models fill only the general, incoming-call and talking lists, and all other models
        // fill only the Ovh lists. The lists of the other kind stay null.
        // isKeyCustomizeOvhPhoneSettingAvailable is read from the device only here and stays false
        // for TWS.
        if (Constants.HeadPhoneType.TWS.equals(this.deviceMmi.getHeadPhoneType())) {
            this.createGeneralOperationSingleTapList();
            this.createGeneralOperationDoubleTapList();
            this.createGeneralOperationTripleTapList();
            this.createGeneralOperationPressList();
            this.createIncomingCallSingleTapList();
            this.createIncomingCallLongPressList();
            this.createTalkingDoubleTapList();
            this.createTalkingTripleTapList();
            this.createTalkingLongPressList();
        } else {
            this.createOvhDoubleTapList();
            this.createOvhTripleTapList();
            this.createOvhIncomingCallDoubleTapList();
            this.createOvhIncomingCallTripleTapList();
            this.createOvhIncomingCallLongPressList();
            this.createOvhTalkingDoubleTapList();
            this.createOvhTalkingTripleTapList();
            this.createOvhTalkingLongPressList();
            this.isKeyCustomizeOvhPhoneSettingAvailable = this.deviceMmi.isKeyCustomizeOvhPhoneSettingAvailable();
        }

        // The order matters. initializeVariable must create the LiveData before
        // setInitializeVariable calls setValue on them, and both must run before the observers are
        // attached, because the observer callbacks write into these LiveData.
        this.initializeVariable();
        this.setInitializeVariable();

        this.isGetKeyMapErrorObserver();
        this.keyMappingObserver();

        this.setLeftDataByInitData();
        this.setRightDataByInitData();
    }

    /**
     * 初期化
     *
     * @return ユニークインスタンス
     */
    public static KeyCustomizeManager getInstance(BaseActivity baseActivity, DeviceMmi deviceMmi) {
        // Only the first call builds the instance. Later calls return it unchanged and ignore
        // their arguments, so the activity and DeviceMmi from the first call stay in use,
        // including as the lifecycle owner of every observer.
        if (Inst == null) {
            Inst = new KeyCustomizeManager(baseActivity, deviceMmi);
        }
        return Inst;
    }

    /**
     * 変数の初期化
     */
    private void initializeVariable() {
        this.isShowLeft = new MutableLiveData<>();
        this.isShowRight = new MutableLiveData<>();
        this.isRefreshView = new MutableLiveData<>();

        this.singleTapLeft = new MutableLiveData<>();
        this.singleTapRight = new MutableLiveData<>();
        this.doubleTapLeft = new MutableLiveData<>();
        this.doubleTapRight = new MutableLiveData<>();
        this.tripleTapLeft = new MutableLiveData<>();
        this.tripleTapRight = new MutableLiveData<>();
        this.longPressLeft = new MutableLiveData<>();
        this.longPressRight = new MutableLiveData<>();
        this.incomingCallSingleTapLeft = new MutableLiveData<>();
        this.incomingCallSingleTapRight = new MutableLiveData<>();
        this.incomingCallDoubleTapLeft = new MutableLiveData<>();
        this.incomingCallTripleTapLeft = new MutableLiveData<>();
        this.incomingCallLongPressLeft = new MutableLiveData<>();
        this.incomingCallLongPressRight = new MutableLiveData<>();
        this.talkingDoubleTapLeft = new MutableLiveData<>();
        this.talkingDoubleTapRight = new MutableLiveData<>();
        this.talkingTripleTapLeft = new MutableLiveData<>();
        this.talkingTripleTapRight = new MutableLiveData<>();
        this.talkingLongPressLeft = new MutableLiveData<>();
        this.talkingLongPressRight = new MutableLiveData<>();
    }

    /**
     * 変数の初期化
     */
    private void setInitializeVariable(){
        // Until a keymap arrives, every gesture on both ears reads as NO_FUNCTION and both ears'
        // items stay hidden.
        this.isShowLeft.setValue(false);
        this.isShowRight.setValue(false);
        this.isRefreshView.setValue(false);

        this.initSingleTapLeftVal = GeneralOperationSingleTap.NO_FUNCTION.getIndex();
        this.initSingleTapRightVal = GeneralOperationSingleTap.NO_FUNCTION.getIndex();
        this.initDoubleTapLeftVal = GeneralOperationDoubleTap.NO_FUNCTION.getIndex();
        this.initDoubleTapRightVal = GeneralOperationDoubleTap.NO_FUNCTION.getIndex();
        this.initTripleTapLeftVal = GeneralOperationTripleTap.NO_FUNCTION.getIndex();
        this.initTripleTapRightVal = GeneralOperationTripleTap.NO_FUNCTION.getIndex();
        this.initLongPressLeftVal = GeneralOperationPress.NO_FUNCTION.getIndex();
        this.initLongPressRightVal = GeneralOperationPress.NO_FUNCTION.getIndex();

        this.singleTapLeft.setValue(GeneralOperationSingleTap.NO_FUNCTION.getIndex());
        this.singleTapRight.setValue(GeneralOperationSingleTap.NO_FUNCTION.getIndex());
        this.doubleTapLeft.setValue(GeneralOperationDoubleTap.NO_FUNCTION.getIndex());
        this.doubleTapRight.setValue(GeneralOperationDoubleTap.NO_FUNCTION.getIndex());
        this.tripleTapLeft.setValue(GeneralOperationTripleTap.NO_FUNCTION.getIndex());
        this.tripleTapRight.setValue(GeneralOperationTripleTap.NO_FUNCTION.getIndex());
        this.longPressLeft.setValue(GeneralOperationPress.NO_FUNCTION.getIndex());
        this.longPressRight.setValue(GeneralOperationPress.NO_FUNCTION.getIndex());

        this.initIncomingCallSingleTapLeftVal = IncomingCallSingleTap.NO_FUNCTION.getIndex();
        this.initIncomingCallSingleTapRightVal = IncomingCallSingleTap.NO_FUNCTION.getIndex();
        // The left incoming-call double and triple tap start from the Ovh enums' NO_FUNCTION
        // index, while single tap and long press use the TWS enums.
        this.initIncomingCallDoubleTapLeftVal = OvhIncomingCallDoubleTap.NO_FUNCTION.getIndex();
        this.initIncomingCallTripleTapLeftVal = OvhIncomingCallTripleTap.NO_FUNCTION.getIndex();
        this.initIncomingCallLongPressLeftVal = IncomingCallLongPress.NO_FUNCTION.getIndex();
        this.initIncomingCallLongPressRightVal = IncomingCallLongPress.NO_FUNCTION.getIndex();
        this.initTalkingDoubleTapLeftVal = TalkingDoubleTap.NO_FUNCTION.getIndex();
        this.initTalkingDoubleTapRightVal = TalkingDoubleTap.NO_FUNCTION.getIndex();
        this.initTalkingTripleTapLeftVal = TalkingTripleTap.NO_FUNCTION.getIndex();
        this.initTalkingTripleTapRightVal = TalkingTripleTap.NO_FUNCTION.getIndex();
        this.initTalkingLongPressLeftVal = TalkingLongPress.NO_FUNCTION.getIndex();
        this.initTalkingLongPressRightVal = TalkingLongPress.NO_FUNCTION.getIndex();

        this.incomingCallSingleTapLeft.setValue(IncomingCallSingleTap.NO_FUNCTION.getIndex());
        this.incomingCallSingleTapRight.setValue(IncomingCallSingleTap.NO_FUNCTION.getIndex());
        this.incomingCallDoubleTapLeft.setValue(OvhIncomingCallDoubleTap.NO_FUNCTION.getIndex());
        this.incomingCallTripleTapLeft.setValue(OvhIncomingCallTripleTap.NO_FUNCTION.getIndex());
        this.incomingCallLongPressLeft.setValue(IncomingCallLongPress.NO_FUNCTION.getIndex());
        this.incomingCallLongPressRight.setValue(IncomingCallLongPress.NO_FUNCTION.getIndex());
        this.talkingDoubleTapLeft.setValue(TalkingDoubleTap.NO_FUNCTION.getIndex());
        this.talkingDoubleTapRight.setValue(TalkingDoubleTap.NO_FUNCTION.getIndex());
        this.talkingTripleTapLeft.setValue(TalkingTripleTap.NO_FUNCTION.getIndex());
        this.talkingTripleTapRight.setValue(TalkingTripleTap.NO_FUNCTION.getIndex());
        this.talkingLongPressLeft.setValue(TalkingLongPress.NO_FUNCTION.getIndex());
        this.talkingLongPressRight.setValue(TalkingLongPress.NO_FUNCTION.getIndex());

        // Only the round and completion flags are reset here. isSetMusicFeaturesLeft and the other
        // isSet flags keep their field defaults of false, so the first keymap for each ear is
        // still treated as the first.
        this.isSettingLeftFlg = false;
        this.isSettingRightFlg = false;
        this.isSetCompleteMusicFeaturesLeft = false;
        this.isSetCompleteIncomingCallLeft = false;
        this.isSetCompleteTalkingLeft = false;
        this.isSetCompleteMusicFeaturesRight = false;
        this.isSetCompleteIncomingCallRight = false;
        this.isSetCompleteTalkingRight = false;
    }

    /**
     * 電池残量（L）の取得
     * @return MutableLiveData
     */
    public MutableLiveData<Integer> getBatteryL() {
        return this.batteryL;
    }

    /**
     * 電池残量（R）の取得
     * @return MutableLiveData
     */
    public MutableLiveData<Integer> getBatteryR() {
        return this.batteryR;
    }

    /**
     * 項目の表示状態を取得する（左側耳）
     */
    public MutableLiveData<Boolean> getIsShowLeft() {
        return this.isShowLeft;
    }

    /**
     * 項目の表示状態を取得する（右側耳）
     */
    public MutableLiveData<Boolean> getIsShowRight() {
        return this.isShowRight;
    }

    /**
     * キーマップ取得エラーの監視
     */
    private void isGetKeyMapErrorObserver() {
        this.isGetKeyMapError.observe(baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The error dialog is opened only for true. A false value does nothing and does
                // not close a dialog that is already shown.
                if (value) {
                    createGetKeyMapErrorDialog();
                }
            }
        });
    }

    /**
     * キーマッピングの監視
     */
    private void keyMappingObserver() {
        // Each observer is bound to the lifecycle of baseActivity, so keymap changes reach this
        // instance only while that activity is active.
        this.musicFeaturesLeft.observe(baseActivity, new Observer<Keymap>() {
            @Override
            public void onChanged(Keymap value) {
                setInitMusicFeaturesLeft(value);
            }
        });
        this.musicFeaturesRight.observe(baseActivity, new Observer<Keymap>() {
            @Override
            public void onChanged(Keymap value) {
                setInitMusicFeaturesRight(value);
            }
        });
        this.incomingCallLeft.observe(baseActivity, new Observer<Keymap>() {
            @Override
            public void onChanged(Keymap value) {
                setInitIncomingCallLeft(value);
            }
        });
        this.incomingCallRight.observe(baseActivity, new Observer<Keymap>() {
            @Override
            public void onChanged(Keymap value) {
                setInitIncomingCallRight(value);
            }
        });
        this.talkingLeft.observe(baseActivity, new Observer<Keymap>() {
            @Override
            public void onChanged(Keymap value) {
                setInitTalkingLeft(value);
            }
        });
        this.talkingRight.observe(baseActivity, new Observer<Keymap>() {
            @Override
            public void onChanged(Keymap value) {
                setInitTalkingRight(value);
            }
        });
    }

    /**
     * 音楽再生/一般操作（左側耳）情報の設定
     */
    private void setInitMusicFeaturesLeft(Keymap keyMap) {
        // A null keymap leaves both the init values and the shown values as they are.
        if (keyMap == null) {
            return;
        }
        // A keymap is ignored until the device reports the left keymap as set, even when the
        // LiveData already holds a value.
        if (!deviceMmi.isSetKeyMapLeft()) {
            return;
        }

        // The init values are updated from every accepted keymap, even when the condition below
        // leaves the shown values untouched. They always follow the latest device state.
        this.setInitSingleTapLeftVal(keyMap.getShortClick());
        this.setInitDoubleTapLeftVal(keyMap.getDoubleClick());
        this.setInitTripleTapLeftVal(keyMap.getTripleClick());
        this.setInitLongPressLeftVal(keyMap.getLongPress());

        // The shown values are overwritten only on the first keymap, or while an initial-setting
        // or setting round is running for this ear. Any other keymap refreshes only the init
        // values, so a choice the user has made but not yet sent is not replaced by the device
        // state.
        if (!this.isSetMusicFeaturesLeft || this.isInitSettingLeftFlg || this.isSettingLeftFlg) {
            if (this.getSingleTapLeft() != null) {
                this.getSingleTapLeft().setValue(this.initSingleTapLeftVal);
            }
            if (this.getDoubleTapLeft() != null) {
                this.getDoubleTapLeft().setValue(this.initDoubleTapLeftVal);
            }
            if (this.getTripleTapLeft() != null) {
                this.getTripleTapLeft().setValue(this.initTripleTapLeftVal);
            }
            if (this.getLongPressLeft() != null) {
                this.getLongPressLeft().setValue(this.initLongPressLeftVal);
            }

            // The first keymap for this ear only reveals the left items. Every later keymap inside
            // a round marks the music keymap as complete and then runs the completion check. The
            // initial-setting check wins when both flags are set.
            if (!this.isSetMusicFeaturesLeft) {
                this.isSetMusicFeaturesLeft = true;
                this.postShowLeft();
            } else {
                this.isSetCompleteMusicFeaturesLeft = true;
                if (this.isInitSettingLeftFlg) {
                    this.isInitCheckComplete();
                } else if (this.isSettingLeftFlg) {
                    this.isCheckComplete();
                }
            }
        }
    }

    /**
     * 音楽再生/一般操作（右側耳）情報の設定
     */
    private void setInitMusicFeaturesRight(Keymap keyMap) {
        // This mirrors setInitMusicFeaturesLeft for the right ear and is gated by
        // isSetKeyMapRight. The left and right flags are separate, so one ear can finish a round
        // before the other.
        if (keyMap == null) {
            return;
        }
        if (!deviceMmi.isSetKeyMapRight()) {
            return;
        }

        this.setInitSingleTapRightVal(keyMap.getShortClick());
        this.setInitDoubleTapRightVal(keyMap.getDoubleClick());
        this.setInitTripleTapRightVal(keyMap.getTripleClick());
        this.setInitLongPressRightVal(keyMap.getLongPress());

        // As on the left, the shown values change only on the first keymap or during a round for
        // this ear. Otherwise a pending user choice is kept.
        if (!this.isSetMusicFeaturesRight || this.isInitSettingRightFlg || this.isSettingRightFlg) {
            if (this.getSingleTapRight() != null) {
                this.getSingleTapRight().setValue(this.initSingleTapRightVal);
            }
            if (this.getDoubleTapRight() != null) {
                this.getDoubleTapRight().setValue(this.initDoubleTapRightVal);
            }
            if (this.getTripleTapRight() != null) {
                this.getTripleTapRight().setValue(this.initTripleTapRightVal);
            }
            if (this.getLongPressRight() != null) {
                this.getLongPressRight().setValue(this.initLongPressRightVal);
            }

            if (!this.isSetMusicFeaturesRight) {
                this.isSetMusicFeaturesRight = true;
                this.postShowRight();
            } else {
                this.isSetCompleteMusicFeaturesRight = true;
                if (this.isInitSettingRightFlg) {
                    this.isInitCheckComplete();
                } else if (this.isSettingRightFlg) {
                    this.isCheckComplete();
                }
            }
        }
    }

}
