/*
 * Keeps the button-to-function assignments for one connected headphone and converts them between
 * the device's one-byte key-mapping codes and the enum indexes a key-customize screen works with.
 * The constructor builds per-model lists of offered functions, fills every gesture LiveData with
 * its NO_FUNCTION index, then observes the device's keymap and error LiveData. Each incoming
 * keymap is converted into stored initial indexes through convertIntToIndex and, on first arrival
 * or while a write is pending, copied into the screen-facing LiveData. The screen changes those
 * LiveData, asks isEdit whether they differ from the stored indexes, and builds Keymap objects to
 * send with the create methods. Flags set by the caller mark a write in progress; once every
 * pending side has echoed back all three categories, isInitCheckComplete or isCheckComplete
 * refreshes the view or shows the error dialog.
 */
package com.zennolor.audioconnect.manager;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lorvevel.android.lib.util.Keymap;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * All state lives in one instance reached through getInstance, and the handlers and public methods
 * write LiveData with setValue, so calls into this class belong on the main thread, where LiveData
 * also delivers observer callbacks. The observers are bound to the activity passed on first
 * creation; a later getInstance call with another activity still returns this instance with its
 * original bindings.
 */
public class KeyCustomizeManager {
    public static final String KEY_CUSTOMIZE_FUNCTION_TAG = "KEY_CUSTOMIZE_FUNCTION_TAG";
    public static final String STR_BLANK = "";
    /**
     * Resolved once when the class is loaded, from the platform's line.separator system property;
     * System.getProperty yields null if that property is missing, and nothing in this class
     * assigns the field again.
     */
    public static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    /**
     * The shared instance. getInstance fills it on the first call and returns it afterwards;
     * destroy sets it back to null, so the next getInstance builds a new manager with whatever
     * activity and device it is then given, repeating list building and observer registration.
     */
    private static KeyCustomizeManager Inst;
    /**
     * Serves two roles: lifecycle owner for the error and keymap observers registered in the
     * constructor, and context for the error dialog. The dialog's dismiss listener calls finish()
     * on it, so dismissing a key map error always closes this activity.
     */
    private BaseActivity baseActivity;
    /**
     * Supplies everything device-specific: model id, headphone type, unit version, capability
     * checks, and the keymap, battery and error LiveData. The fields below hold the same LiveData
     * objects deviceMmi returned, so values it sets reach the observers here and on the screen
     * alike.
     */
    private DeviceMmi deviceMmi;
    /**
     * Computed once in the constructor from the model id's value at that moment. Every list
     * builder and getHeadPhoneImageResourceId switch on it; a model type with no case in those
     * switches takes the default branch, or gets image id 0.
     */
    private Constants.ModelType modelType;
    /**
     * Holds the one error dialog so repeated errors reuse it rather than stacking new windows. It
     * is cleared in the dismiss listener, which lets the next error build a fresh dialog after the
     * previous one has closed.
     */
    private AlertDialog execAlertDialog;

    /**
     * isShowLeft and isShowRight start false and are posted true by postShowLeft and
     * postShowRight; every per-side edit check unboxes them, so they must never hold null.
     * isRefreshView is pulsed true and then false when a write cycle completes.
     */
    private MutableLiveData<Boolean> isShowLeft;
    private MutableLiveData<Boolean> isShowRight;
    private MutableLiveData<Boolean> isRefreshView;

    /**
     * Battery-known flags supplied by the caller through setLBattery and setRBattery. postShowLeft
     * and postShowRight require them, but they are read only when a keymap category arrives for
     * the first time, so setting one afterwards does not reveal a side through this class.
     */
    private boolean isLBattery = false;
    private boolean isRBattery = false;

    /**
     * Mark a normal write to that side as pending. While true, the keymap handlers copy each
     * incoming category into the screen LiveData and set its completion flag, and isCheckComplete
     * clears both setting flags once all three categories of every pending side are back.
     */
    private boolean isSettingLeftFlg = false;
    private boolean isSettingRightFlg = false;
    /**
     * First-arrival flags, one per category and side, all starting false; fields without an
     * initializer take Java's default. A handler that finds its flag false copies the values to
     * the screen, sets the flag and tries to reveal the side; nothing in this class sets them back
     * to false.
     */
    private boolean isSetMusicFeaturesLeft;
    private boolean isSetIncomingCallLeft = false;
    private boolean isSetTalkingLeft = false;
    private boolean isSetMusicFeaturesRight;
    private boolean isSetIncomingCallRight = false;
    private boolean isSetTalkingRight = false;
    /**
     * Mark an initializing write as pending. The handlers test these before the normal setting
     * flags, so when both are true for a side the completion is judged by isInitCheckComplete,
     * which clears only these two flags and leaves the normal pair set.
     */
    private boolean isInitSettingLeftFlg = false;
    private boolean isInitSettingRightFlg = false;
    /**
     * Completion flags, one per category and side, set when a category arrives while a write is
     * pending. setInitializeVariable and both check methods reset all six together; a side whose
     * write is not pending is not waited on, whatever its flags say.
     */
    private boolean isSetCompleteMusicFeaturesLeft;
    private boolean isSetCompleteIncomingCallLeft = false;
    private boolean isSetCompleteTalkingLeft = false;
    private boolean isSetCompleteMusicFeaturesRight;
    private boolean isSetCompleteIncomingCallRight = false;
    private boolean isSetCompleteTalkingRight = false;

    /**
     * Screen-facing current selections for the music gestures. Each holds the getIndex() value of
     * the chosen enum entry, not the device byte; the create methods translate it back through the
     * per-model list when a keymap is sent.
     */
    private MutableLiveData<Integer> singleTapLeft;
    private MutableLiveData<Integer> singleTapRight;
    private MutableLiveData<Integer> doubleTapLeft;
    private MutableLiveData<Integer> doubleTapRight;
    private MutableLiveData<Integer> tripleTapLeft;
    private MutableLiveData<Integer> tripleTapRight;
    private MutableLiveData<Integer> longPressLeft;
    private MutableLiveData<Integer> longPressRight;

    /**
     * Incoming-call selections. Double and triple tap exist only for the left side and are read by
     * createIncomingCallOvh; the TWS createIncomingCall reads only the single-tap and long-press
     * pairs for the requested side.
     */
    private MutableLiveData<Integer> incomingCallSingleTapLeft;
    private MutableLiveData<Integer> incomingCallSingleTapRight;
    private MutableLiveData<Integer> incomingCallDoubleTapLeft;
    private MutableLiveData<Integer> incomingCallTripleTapLeft;
    private MutableLiveData<Integer> incomingCallLongPressLeft;
    private MutableLiveData<Integer> incomingCallLongPressRight;

    /**
     * Talking selections have no single tap; createTalking and createTalkingOvh always write a
     * short-click byte of 0 into the keymap they return.
     */
    private MutableLiveData<Integer> talkingDoubleTapLeft;
    private MutableLiveData<Integer> talkingDoubleTapRight;
    private MutableLiveData<Integer> talkingTripleTapLeft;
    private MutableLiveData<Integer> talkingTripleTapRight;
    private MutableLiveData<Integer> talkingLongPressLeft;
    private MutableLiveData<Integer> talkingLongPressRight;

    /**
     * Initial indexes: the device's last reported value for each gesture, converted to an enum
     * index. isEdit compares the screen LiveData against them, and setLeftDataByInitData and
     * setRightDataByInitData copy them back to discard unsaved choices. They are refreshed on
     * every accepted keymap arrival, even when the screen values are not.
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
    /**
     * Public and mutable. Filled from deviceMmi only when the headphone is not TWS; for TWS
     * headphones it keeps its false initializer for the life of the instance.
     */
    public boolean isKeyCustomizeOvhPhoneSettingAvailable = false;

    /**
     * Offered functions per gesture, in enum declaration order. The constructor builds only the
     * family that matches the headphone type, so the other family's fields and their getters stay
     * null. convertIntToIndex, the create methods and the image and text lookups all search these
     * lists, so an entry left out here can be neither shown nor converted in either direction.
     */
    private List<KeyCustomizeManager.GeneralOperationSingleTap> generalOperationSingleTapList;
    private List<KeyCustomizeManager.GeneralOperationDoubleTap> generalOperationDoubleTapList;
    private List<KeyCustomizeManager.GeneralOperationTripleTap> generalOperationTripleTapList;
    private List<KeyCustomizeManager.GeneralOperationPress> generalOperationPressList;
    private List<IncomingCallSingleTap> incomingCallSingleTapList;
    private List<TalkingDoubleTap> talkingDoubleTapList;
    private List<TalkingTripleTap> talkingTripleTapList;
    private List<TalkingLongPress> talkingLongPressList;
    /**
     * OVH lists, filled with every enum value for non-TWS headphones; each OVH enum has its own
     * list even where two enums hold the same entries.
     */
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
    /**
     * Battery and assistant LiveData come straight from deviceMmi; getBatteryL and getBatteryR
     * hand those same objects to the screen.
     */
    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;
    /**
     * Error flag owned by deviceMmi. A true value opens the error dialog through
     * isGetKeyMapErrorObserver; the dialog's dismiss listener and destroy post false back into it.
     */
    private MutableLiveData<Boolean> isGetKeyMapError;
    /**
     * Device-reported keymaps, one per category and side. Each is observed in keyMappingObserver
     * and routed to one setInit handler, which converts its click bytes to indexes.
     */
    private MutableLiveData<Keymap> musicFeaturesLeft;
    private MutableLiveData<Keymap> musicFeaturesRight;
    private MutableLiveData<Keymap> incomingCallLeft;
    private MutableLiveData<Keymap> incomingCallRight;
    private MutableLiveData<Keymap> talkingLeft;
    private MutableLiveData<Keymap> talkingRight;

    /**
     * Private so that instances come only from getInstance. Order matters: the lists must exist
     * before any keymap is converted, the screen LiveData must exist before defaults are written,
     * and the observers come last so a keymap delivered during registration lands on finished
     * state.
     */
    private KeyCustomizeManager(BaseActivity baseActivity, DeviceMmi deviceMmi) {
        this.baseActivity = baseActivity;
        this.deviceMmi = deviceMmi;
        // Uses the model id's current value, so deviceMmi must already know the model when the
        // manager is first created; the list filters below query it again by calling getModelId()
        // for each item.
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

        // Headphone type decides which of the two list families is built. For TWS only the
        // general, incoming-call and talking lists exist; for anything else only the OVH lists
        // exist and the phone-setting availability flag is read from deviceMmi.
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
            // Eight OVH lists; none of these builders consults model type or capabilities.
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

        // initializeVariable creates the screen LiveData objects and setInitializeVariable writes
        // defaults into them, so swapping these two calls would hit a NullPointerException on the
        // first setValue.
        this.initializeVariable();
        this.setInitializeVariable();

        // Registration comes after the defaults: if the activity is already started and a LiveData
        // already holds a value, LiveData delivers it during observe, and the handlers then
        // overwrite the NO_FUNCTION defaults rather than the reverse.
        this.isGetKeyMapErrorObserver();
        this.keyMappingObserver();

        // Copies the stored initial indexes into the screen LiveData, which yields the device's
        // values when a keymap was delivered during registration and NO_FUNCTION indexes
        // otherwise.
        this.setLeftDataByInitData();
        this.setRightDataByInitData();
    }

    /**
     * 初期化
     *
     * @return ユニークインスタンス
     */
    public static KeyCustomizeManager getInstance(BaseActivity baseActivity, DeviceMmi deviceMmi) {
        // Arguments matter only when no instance exists. Later calls return the existing manager
        // unchanged, even with a different activity or device, until destroy clears the field.
        if (Inst == null) {
            Inst = new KeyCustomizeManager(baseActivity, deviceMmi);
        }
        return Inst;
    }

    /**
     * 変数の初期化
     */
    private void initializeVariable() {
        // Creates every screen-facing LiveData empty. Running it on a live manager would replace
        // the objects, and observers the screen had attached to the old ones would no longer see
        // any update.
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
        // setValue rather than postValue, so the flags are non-null immediately; the edit checks
        // unbox isShowLeft and isShowRight and would throw on null.
        this.isShowLeft.setValue(false);
        this.isShowRight.setValue(false);
        this.isRefreshView.setValue(false);

        // Initial and current values start equal, at the NO_FUNCTION index: 12 for single, double
        // and triple tap and 14 for long press, whose enum has two extra power-off entries. Equal
        // values mean isEdit reports nothing until a keymap arrives or the user changes a gesture.
        this.initSingleTapLeftVal = GeneralOperationSingleTap.NO_FUNCTION.getIndex();
        this.initSingleTapRightVal = GeneralOperationSingleTap.NO_FUNCTION.getIndex();
        this.initDoubleTapLeftVal = GeneralOperationDoubleTap.NO_FUNCTION.getIndex();
        this.initDoubleTapRightVal = GeneralOperationDoubleTap.NO_FUNCTION.getIndex();
        this.initTripleTapLeftVal = GeneralOperationTripleTap.NO_FUNCTION.getIndex();
        this.initTripleTapRightVal = GeneralOperationTripleTap.NO_FUNCTION.getIndex();
        this.initLongPressLeftVal = GeneralOperationPress.NO_FUNCTION.getIndex();
        this.initLongPressRightVal = GeneralOperationPress.NO_FUNCTION.getIndex();

        // Screen values receive the same indexes as the initial fields above, which is what keeps
        // every edit check false at start.
        this.singleTapLeft.setValue(GeneralOperationSingleTap.NO_FUNCTION.getIndex());
        this.singleTapRight.setValue(GeneralOperationSingleTap.NO_FUNCTION.getIndex());
        this.doubleTapLeft.setValue(GeneralOperationDoubleTap.NO_FUNCTION.getIndex());
        this.doubleTapRight.setValue(GeneralOperationDoubleTap.NO_FUNCTION.getIndex());
        this.tripleTapLeft.setValue(GeneralOperationTripleTap.NO_FUNCTION.getIndex());
        this.tripleTapRight.setValue(GeneralOperationTripleTap.NO_FUNCTION.getIndex());
        this.longPressLeft.setValue(GeneralOperationPress.NO_FUNCTION.getIndex());
        this.longPressRight.setValue(GeneralOperationPress.NO_FUNCTION.getIndex());

        // Incoming-call double and triple tap default to the OVH enums' NO_FUNCTION index 5; the
        // incoming-call single tap and long press use index 2 from the TWS incoming-call enums,
        // and the talking gestures use index 9.
        this.initIncomingCallSingleTapLeftVal = IncomingCallSingleTap.NO_FUNCTION.getIndex();
        this.initIncomingCallSingleTapRightVal = IncomingCallSingleTap.NO_FUNCTION.getIndex();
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

        // Clears the normal pending-write flags and all six completion flags. The first-arrival
        // flags and the initializing-write flags are not touched here.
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
        // Returns deviceMmi's battery LiveData object itself, so the screen observes the device's
        // own updates rather than a copy made here.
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
        // The screen observes this to learn when the left side's values are complete and may be
        // shown.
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
        // Bound to baseActivity's lifecycle: LiveData calls the observer only while the activity
        // is started and removes it when the activity is destroyed, so an error reported while the
        // activity was in the background opens the dialog on return.
        this.isGetKeyMapError.observe(baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The Boolean is unboxed here, so only true or false should ever be placed in
                // isGetKeyMapError; a false value does nothing, and closing the dialog is left to
                // its own button.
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
        // One observer per keymap LiveData, all tied to the activity lifecycle. LiveData invokes
        // them on the main thread, so the handlers run one at a time and share the first-arrival,
        // setting and completion flags without locking.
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
        // A null keymap is ignored with no state change at all: neither the stored indexes nor any
        // flag moves.
        if (keyMap == null) {
            return;
        }
        // Also ignored while deviceMmi reports the left keymap as not set; because the
        // first-arrival flag stays false, the next accepted keymap is treated as the first one.
        if (!deviceMmi.isSetKeyMapLeft()) {
            return;
        }

        // Stored initial indexes are refreshed on every accepted keymap, even when the screen
        // values below are left alone. Example: a short-click byte of 0x14 matches VOLUME_LOUD's
        // key mapping, so initSingleTapLeftVal becomes 4 when the single-tap list holds
        // VOLUME_LOUD, and 0 when it does not.
        this.setInitSingleTapLeftVal(keyMap.getShortClick());
        this.setInitDoubleTapLeftVal(keyMap.getDoubleClick());
        this.setInitTripleTapLeftVal(keyMap.getTripleClick());
        this.setInitLongPressLeftVal(keyMap.getLongPress());

        // Screen values are overwritten only on the first arrival or while a write is pending for
        // this side. Otherwise an unsolicited device update changes only the stored indexes, so
        // unsaved user choices stay on screen and isEdit now compares them with the fresh device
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

            // First arrival marks the category as received and asks postShowLeft to reveal the
            // side, which succeeds only after the last of the three categories. Any later arrival
            // reaching this point must come from a pending write, so it is counted toward
            // completion instead.
            if (!this.isSetMusicFeaturesLeft) {
                this.isSetMusicFeaturesLeft = true;
                this.postShowLeft();
            } else {
                this.isSetCompleteMusicFeaturesLeft = true;
                // An initializing write takes precedence: with both left flags true, only
                // isInitCheckComplete runs for this arrival.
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
        // Right-side twin of setInitMusicFeaturesLeft. Its gate reads only right-side flags, so a
        // pending write on the left never makes this handler overwrite right-side screen values,
        // and a pending right write never touches the left ones.
        if (keyMap == null) {
            return;
        }
        if (!deviceMmi.isSetKeyMapRight()) {
            return;
        }

        // The right double and triple tap setters always convert through the TWS general lists,
        // whatever the headphone type.
        this.setInitSingleTapRightVal(keyMap.getShortClick());
        this.setInitDoubleTapRightVal(keyMap.getDoubleClick());
        this.setInitTripleTapRightVal(keyMap.getTripleClick());
        this.setInitLongPressRightVal(keyMap.getLongPress());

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
                // Counts the right music category as echoed back; the check methods below still
                // wait for the right incoming-call and talking categories when the right side is
                // pending.
                this.isSetCompleteMusicFeaturesRight = true;
                if (this.isInitSettingRightFlg) {
                    this.isInitCheckComplete();
                } else if (this.isSettingRightFlg) {
                    this.isCheckComplete();
                }
            }
        }
    }

    private void setInitIncomingCallLeft(Keymap keyMap) {
        // Same gate, update and report steps as the music handler, written as early returns; both
        // the null keymap and an unset left keymap leave every flag unchanged.
        if(keyMap == null || !deviceMmi.isSetKeyMapLeft()) return;
        // All four click codes are stored for the left side, including double and triple tap,
        // which go through the OVH incoming-call targets and are later sent by
        // createIncomingCallOvh.
        setInitIncomingCallSingleTapLeftVal(keyMap.getShortClick());
        setInitIncomingCallDoubleTapLeftVal(keyMap.getDoubleClick());
        setInitIncomingCallTripleTapLeftVal(keyMap.getTripleClick());
        setInitIncomingCallLongPressLeftVal(keyMap.getLongPress());
        // Past the first arrival and with no pending write, only the stored indexes change,
        // leaving the user's unsaved incoming-call choices on screen.
        if(isSetIncomingCallLeft && !isInitSettingLeftFlg && !isSettingLeftFlg) return;
        if(getIncomingCallSingleTapLeft() != null) getIncomingCallSingleTapLeft().setValue(initIncomingCallSingleTapLeftVal);
        if(getIncomingCallDoubleTapLeft() != null) getIncomingCallDoubleTapLeft().setValue(initIncomingCallDoubleTapLeftVal);
        if(getIncomingCallTripleTapLeft() != null) getIncomingCallTripleTapLeft().setValue(initIncomingCallTripleTapLeftVal);
        if(getIncomingCallLongPressLeft() != null) getIncomingCallLongPressLeft().setValue(initIncomingCallLongPressLeftVal);
        // Mirrors the music handler: first arrival tries to reveal the left side; otherwise the
        // category counts as echoed back for the pending write, with an initializing write checked
        // before a normal one.
        if(!isSetIncomingCallLeft){
            isSetIncomingCallLeft = true;
            postShowLeft();
        }else{
            isSetCompleteIncomingCallLeft = true;
            if(isInitSettingLeftFlg) isInitCheckComplete();
            else if(isSettingLeftFlg) isCheckComplete();
        }
    }

    private void setInitIncomingCallRight(Keymap keyMap) {
        // Right side stores only single tap and long press; the double and triple click codes of
        // this keymap are not read, since no right-side LiveData exists for them.
        if(keyMap == null || !deviceMmi.isSetKeyMapRight()) return;
        setInitIncomingCallSingleTapRightVal(keyMap.getShortClick());
        setInitIncomingCallLongPressRightVal(keyMap.getLongPress());
        if(isSetIncomingCallRight && !isInitSettingRightFlg && !isSettingRightFlg) return;
        if(getIncomingCallSingleTapRight() != null) getIncomingCallSingleTapRight().setValue(initIncomingCallSingleTapRightVal);
        if(getIncomingCallLongPressRight() != null) getIncomingCallLongPressRight().setValue(initIncomingCallLongPressRightVal);
        // First right incoming-call arrival counts toward revealing the right side once its two
        // stored gestures are in place.
        if(!isSetIncomingCallRight){
            isSetIncomingCallRight = true;
            postShowRight();
        }else{
            isSetCompleteIncomingCallRight = true;
            if(isInitSettingRightFlg) isInitCheckComplete();
            else if(isSettingRightFlg) isCheckComplete();
        }
    }

    private void setInitTalkingLeft(Keymap keyMap) {
        // Talking keymaps ignore the short-click code; double tap, triple tap and long press go
        // through targets chosen by headphone type in their setters.
        if(keyMap == null || !deviceMmi.isSetKeyMapLeft()) return;
        setInitTalkingDoubleTapLeftVal(keyMap.getDoubleClick());
        setInitTalkingTripleTapLeftVal(keyMap.getTripleClick());
        setInitTalkingLongPressLeftVal(keyMap.getLongPress());
        if(isSetTalkingLeft && !isInitSettingLeftFlg && !isSettingLeftFlg) return;
        if(getTalkingDoubleTapLeft() != null) getTalkingDoubleTapLeft().setValue(initTalkingDoubleTapLeftVal);
        if(getTalkingTripleTapLeft() != null) getTalkingTripleTapLeft().setValue(initTalkingTripleTapLeftVal);
        if(getTalkingLongPressLeft() != null) getTalkingLongPressLeft().setValue(initTalkingLongPressLeftVal);
        // Talking is the third category postShowLeft waits for; without it the left side stays
        // hidden even when music and incoming call have arrived.
        if(!isSetTalkingLeft){
            isSetTalkingLeft = true;
            postShowLeft();
        }else{
            isSetCompleteTalkingLeft = true;
            if(isInitSettingLeftFlg) isInitCheckComplete();
            else if(isSettingLeftFlg) isCheckComplete();
        }
    }

    private void setInitTalkingRight(Keymap keyMap) {
        // Right-side talking handler; each setter it calls uses the TWS talking targets regardless
        // of headphone type.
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
     * Builds the single-tap list by walking the enum in declaration order, so list order, and the
     * first match in every lookup, follows the enum. Each filter ends in continue, which skips the
     * add for that item only; the break after an add leaves the switch, not the loop.
     */
    private void createGeneralOperationSingleTapList(){
        generalOperationSingleTapList = new LinkedList<>();
        for(GeneralOperationSingleTap item : GeneralOperationSingleTap.values()){
            // Leakage prevention is removed for any model whose id Constants reports as lacking
            // it, before and independent of the per-model case.
            if(!Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())
                && GeneralOperationSingleTap.LEAKAGE_PREVENTION.equals(item)) continue;
            // Model type decides which filter set applies; capability checks on deviceMmi and
            // Constants refine the shared group further, while the single-model cases use fixed
            // exclusion lists.
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60:
                case EAH_AZ70:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    // Both mode-switching variants carry index 7 and code 0x23. Dropping the
                    // no-ANC variant leaves at most one index-7 entry, the ANC one, whose image
                    // and label the screen then shows.
                    if(GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    // Voice assistant is offered in this group only while deviceMmi reports safe
                    // max volume as available.
                    if(!deviceMmi.hasSafeMaxVolAvailable()
                            && (GeneralOperationSingleTap.VOICE_ASSISTANT.equals(item))) continue;
                    // Without outside control the ANC mode switch, noise cancelling, ambient and
                    // outside-sound-off entries go, so with the no-ANC variant also gone no
                    // index-7 entry remains for such a model.
                    if(!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())
                            && (GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationSingleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationSingleTap.AMBIENT.equals(item)
                            || GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(item))) continue;
                    // Inclusive bound: a unit at VERSION4 or lower loses the index-5 entry, while
                    // any later unit version keeps it.
                    if(deviceMmi.getUnitVersion().getValue() <= Constants.UnitVersion.VERSION4.getValue()
                            && (GeneralOperationSingleTap.DOLBY_ATMOS.equals(item))) continue;
                    // Reached only by items that passed every filter above, so the list holds
                    // exactly the functions this model and device may use on single tap.
                    generalOperationSingleTapList.add(item);
                    break;
                // Fixed exclusions for this model: the ANC mode switch, noise cancelling, voice
                // assistant and the index-5 entry go regardless of capability checks, so index 7
                // resolves to the no-ANC variant.
                case EAH_AZ40:
                    if(GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationSingleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationSingleTap.VOICE_ASSISTANT.equals(item)
                            || GeneralOperationSingleTap.DOLBY_ATMOS.equals(item)) {
                        continue;
                    }
                    generalOperationSingleTapList.add(item);
                    break;
                // Any other model type keeps every item that passed the leakage filter, including
                // both index-7 variants; lookups by index 7 or by code 0x23 then land on the ANC
                // variant, declared first.
                default:
                    generalOperationSingleTapList.add(item);
                    break;
            }
        }
    }

    /**
     * Same structure as the single-tap builder, with one difference: one model moves out of the
     * shared group into its own case further down.
     */
    private void createGeneralOperationDoubleTapList(){
        generalOperationDoubleTapList = new LinkedList<>();
        for(GeneralOperationDoubleTap item : GeneralOperationDoubleTap.values()){
            if(!Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())
                    && GeneralOperationDoubleTap.LEAKAGE_PREVENTION.equals(item)) continue;
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    // Shared-group filters match the single-tap ones line for line: no-ANC variant
                    // out, voice assistant tied to safe max volume, outside-sound items tied to
                    // outside control, index-5 entry tied to unit version.
                    if(GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    if(!deviceMmi.hasSafeMaxVolAvailable()
                            && (GeneralOperationDoubleTap.VOICE_ASSISTANT.equals(item))) continue;
                    if(!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())
                            && (GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationDoubleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationDoubleTap.AMBIENT.equals(item)
                            || GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_OFF.equals(item))) continue;
                    if(deviceMmi.getUnitVersion().getValue() <= Constants.UnitVersion.VERSION4.getValue()
                            && (GeneralOperationDoubleTap.DOLBY_ATMOS.equals(item))) continue;
                    generalOperationDoubleTapList.add(item);
                    break;
                // This model keeps the ANC mode switch, noise cancelling and ambient without
                // consulting capabilities, and drops the no-ANC variant, voice assistant and the
                // index-5 entry.
                case EAH_AZ70:
                    if(GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)
                            || GeneralOperationDoubleTap.VOICE_ASSISTANT.equals(item)
                            || GeneralOperationDoubleTap.DOLBY_ATMOS.equals(item)) {
                        continue;
                    }
                    generalOperationDoubleTapList.add(item);
                    break;
                // Repeats the single-tap exclusions for the same model: no ANC mode switch, noise
                // cancelling, index-5 entry or voice assistant, so double tap offers the no-ANC
                // switch at index 7.
                case EAH_AZ40:
                    if(GeneralOperationDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationDoubleTap.NOISE_CANCELLING.equals(item)
                            || GeneralOperationDoubleTap.DOLBY_ATMOS.equals(item)
                            || GeneralOperationDoubleTap.VOICE_ASSISTANT.equals(item)) {
                        continue;
                    }
                    generalOperationDoubleTapList.add(item);
                    break;
                // Unknown model types again keep both index-7 variants and every other entry that
                // passed the leakage filter.
                default:
                    generalOperationDoubleTapList.add(item);
                    break;
            }
        }
    }

    /**
     * Filters match createGeneralOperationSingleTapList case for case, with the same six models in
     * the shared group and the same fixed exclusions for the single-model case.
     */
    private void createGeneralOperationTripleTapList(){
        generalOperationTripleTapList = new LinkedList<>();
        for(GeneralOperationTripleTap item : GeneralOperationTripleTap.values()){
            if(!Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())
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
                    if(!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())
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
     * Long press has the most overlapping entries: three mode-switch items at index 7, a second
     * voice-assistant item at index 6, and two power-off items at 12 and 13 sharing code 0x24.
     * Each named model case keeps at most one item per shared index and one power-off item; the
     * default case keeps them all.
     */
    private void createGeneralOperationPressList(){
        generalOperationPressList = new LinkedList<>();
        for(GeneralOperationPress item : GeneralOperationPress.values()){
            if(!Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())
                    && GeneralOperationPress.LEAKAGE_PREVENTION.equals(item)) continue;
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC.equals(item)) continue;
                    // Without safe max volume this group also loses the playback, volume,
                    // noise-cancelling, ambient and outside-sound-off items, leaving mode
                    // switching, power off, voice assistant and the remaining entries.
                    if(!deviceMmi.hasSafeMaxVolAvailable()
                            && (GeneralOperationPress.START_STOP.equals(item)
                            || GeneralOperationPress.RETURN_MUSIC.equals(item)
                            || GeneralOperationPress.FEED_MUSIC.equals(item)
                            || GeneralOperationPress.VOLUME_SMALL.equals(item)
                            || GeneralOperationPress.VOLUME_LOUD.equals(item)
                            || GeneralOperationPress.NOISE_CANCELLING.equals(item)
                            || GeneralOperationPress.AMBIENT.equals(item)
                            || GeneralOperationPress.EXTERNAL_SOUND_CONTROL_OFF.equals(item))) continue;
                    // Without outside control the ANC mode switch, the outside-sound items and the
                    // ANC power off are removed; the next check removes the no-ANC power off from
                    // models that have outside control, so exactly one power-off entry survives
                    // either way.
                    if(!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())
                            && (GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC.equals(item)
                            || GeneralOperationPress.NOISE_CANCELLING.equals(item)
                            || GeneralOperationPress.AMBIENT.equals(item)
                            || GeneralOperationPress.EXTERNAL_SOUND_CONTROL_OFF.equals(item)
                            || GeneralOperationPress.POWER_OFF_ANC.equals(item)) ) continue;
                    if( Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())
                            && (GeneralOperationPress.POWER_OFF_NO_ANC.equals(item)) ) continue;
                    if(deviceMmi.getUnitVersion().getValue() <= Constants.UnitVersion.VERSION4.getValue()
                            && (GeneralOperationPress.DOLBY_ATMOS.equals(item))) continue;
                    // These two variants are never offered in this group, so index 7 can only be
                    // the ANC mode switch and index 6 only the plain voice assistant.
                    if(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF.equals(item)) continue;
                    if(GeneralOperationPress.VOICE_ASSISTANT_OFF.equals(item)) continue;
                    generalOperationPressList.add(item);
                    break;
                // This model's long press keeps only voice assistant, the mode switch without
                // power off, leakage prevention when supported, and no function.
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
                // This model keeps voice assistant, the no-ANC mode switch, the no-ANC power off,
                // leakage prevention when supported, and no function.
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
                // Unknown model types keep every overlapping entry. Lookups then return the first
                // declared: index 6 gives VOICE_ASSISTANT, index 7 the ANC mode switch, and code
                // 0x24 gives POWER_OFF_ANC with index 12.
                default:
                    generalOperationPressList.add(item);
                    break;
            }
        }
    }

    /**
     * Call rejection is the only entry ever filtered here; receive and no function are always
     * offered, so the list has two or three entries.
     */
    private void createIncomingCallSingleTapList() {
        incomingCallSingleTapList = new LinkedList<>();
        for (IncomingCallSingleTap incomingCallSingleTap : IncomingCallSingleTap.values()) {
            // break leaves only the switch; the add after it runs for every item a continue did
            // not skip.
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
                    // For this group call rejection depends on the same safe max volume check that
                    // gates music long press and voice assistant elsewhere.
                    if (!deviceMmi.hasSafeMaxVolAvailable()) {
                        if (IncomingCallSingleTap.CALL_REJECTION.equals(incomingCallSingleTap)) continue;
                    }
                    break;
                case EAH_AZ40:
                case EAH_AZ70:
                case EAH_AZ60:
                    // These three models never get call rejection on single tap; the four in the
                    // group above lose it only when safe max volume is unavailable, and other
                    // model types keep all three entries.
                    if (IncomingCallSingleTap.CALL_REJECTION.equals(incomingCallSingleTap)) continue;
                    break;
                default:
                    break;
            }
            incomingCallSingleTapList.add(incomingCallSingleTap);
        }
    }

    /**
     * Same shape as the single-tap builder, but the filtered entry is receive call: the same model
     * groups drop RECEIVE_TEL instead of CALL_REJECTION.
     */
    private void createIncomingCallLongPressList() {
        incomingCallLongPressList = new LinkedList<>();
        for (IncomingCallLongPress incomingCallLongPress : IncomingCallLongPress.values()) {
            switch (modelType) {
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                case EAH_AZ100:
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

    /**
     * Talking double tap filters by model: outside-sound items depend on outside control or on
     * talking outside control, and the shared index-1 pair is settled per model.
     */
    private void createTalkingDoubleTapList() {
        talkingDoubleTapList = new LinkedList<>();
        for (TalkingDoubleTap talkingDoubleTap : TalkingDoubleTap.values()) {
            switch (modelType) {
                // NOISE_REDUCTION and VOICE_FOCUS_AI share index 1 and code 0x42. This case keeps
                // the voice-focus entry and the next group keeps noise reduction, so each named
                // model ends with one index-1 entry.
                case EAH_AZ100:
                    if (TalkingDoubleTap.NOISE_REDUCTION.equals(talkingDoubleTap)) continue;
                    // This model's outside-sound items follow the model-level outside control
                    // check, not the talking-specific capability used by the next group.
                    if (!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())) {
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
                    // Without talking outside control this group loses the four outside-sound
                    // items and call end, leaving mute, noise reduction, the two volume items and
                    // no function.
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
                        // With talking outside control everything but the voice-focus entry
                        // remains.
                        if (TalkingDoubleTap.VOICE_FOCUS_AI.equals(talkingDoubleTap)) continue;
                    }
                    break;
                // This model keeps only the two volume items and no function on talking double
                // tap.
                case EAH_AZ70:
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
                // Unknown model types keep both index-1 entries; lookups by index 1 or by code
                // 0x42 then return NOISE_REDUCTION, declared first.
                default:
                    break;
            }
            talkingDoubleTapList.add(talkingDoubleTap);
        }
    }

    /**
     * Filters are identical to createTalkingDoubleTapList, item for item and case for case.
     */
    private void createTalkingTripleTapList() {
        talkingTripleTapList = new LinkedList<>();
        for (TalkingTripleTap talkingTripleTap : TalkingTripleTap.values()) {
            switch (modelType) {
                case EAH_AZ100:
                    if (TalkingTripleTap.NOISE_REDUCTION.equals(talkingTripleTap)) continue;
                    if (!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())) {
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

    /**
     * Long press follows the double-tap rules for the first case, but the middle group keeps call
     * end and adds a safe max volume filter, and the last named model keeps a different pair.
     */
    private void createTalkingLongPressList() {
        talkingLongPressList = new LinkedList<>();
        for (TalkingLongPress talkingLongPress : TalkingLongPress.values()) {
            switch (modelType) {
                case EAH_AZ100:
                    if (TalkingLongPress.NOISE_REDUCTION.equals(talkingLongPress)) continue;
                    if (!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())) {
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
                    // Unlike the tap lists, call end survives here even without talking outside
                    // control.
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
                // This model keeps only call end and no function on talking long press.
                case EAH_AZ70:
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

    /**
     * OVH lists take every enum value, unfiltered and in declaration order, so each code an OVH
     * enum defines can always be converted.
     */
    private void createOvhDoubleTapList() {
        ovhDoubleTapList = new LinkedList<>();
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

    public List<GeneralOperationSingleTap> getGeneralOperationSingleTapList() {
        // Returns the list object itself, which every lookup in this class also searches; it is
        // null when the headphone is not TWS.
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
        // Null for TWS headphones, since the constructor builds the OVH lists only for other
        // headphone types.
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
        // Setting true does not reveal the left side by itself; postShowLeft reads this only when
        // a left category first arrives, so callers set it before the keymaps come in.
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
        initSingleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP, b);
    }

    private void setInitSingleTapRightVal(byte b) {
        initSingleTapRightVal = convertIntToIndex(CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP, b);
    }

    private void setInitDoubleTapLeftVal(byte b) {
        // For non-TWS headphones the left double tap is converted through the OVH double-tap list;
        // on TWS the general double-tap list is used.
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
        // Always uses the OVH incoming-call target, since no TWS enum has incoming-call double or
        // triple tap.
        initIncomingCallDoubleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP, b);
    }

    private void setInitIncomingCallTripleTapLeftVal(byte position) {
        this.initIncomingCallTripleTapLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP, position);
    }

    private void setInitIncomingCallLongPressLeftVal(byte position) {
        // Picks the TWS or OVH long-press list by headphone type, as the left talking setters
        // below also do.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            this.initIncomingCallLongPressLeftVal = convertIntToIndex(CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS, position);
        } else { // オーバーヘッド
            this.initIncomingCallLongPressLeftVal = convertIntToIndex(CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS, position);
        }
    }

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

    public void setLeftDataByInitData() {
        // Restores every left-side screen value from the stored initial indexes with eleven
        // setValue calls, so each observer fires once per gesture. Called by the constructor,
        // postShowLeft and both check methods, and public, so a screen can use it to discard
        // unsaved left choices.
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

    public void setRightDataByInitData() {
        // Right side restores nine values; incoming-call double and triple tap have no right-side
        // LiveData.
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
        // Getters return the LiveData objects themselves; the screen both observes them and sets
        // new indexes into them, which isEdit and the create methods then read.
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

    public int getHeadPhoneImageResourceId(boolean isConnected, Ear ear) {
        // Starts at 0, which is also the result for a model type with no case below and for
        // Ear.NONE.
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
            // This entry stores -1 for both right-side images, so RIGHT returns -1 for it while
            // LEFT returns its single drawable whatever the connection state.
            case EAH_A800:
                headPhoneResource = HeadPhoneResource.A800;
                break;
        }

        if (headPhoneResource != null) {
            // Connection state picks the on or off drawable for the chosen ear.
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

    public boolean isEdit() {
        // Headphone type picks the gesture set to compare: TWS checks nine groups including music
        // single tap and long press, OVH checks eight, swapping those two for incoming-call double
        // and triple tap.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) { // TWS
            return isEditTws();
        } else { // オーバーヘッド
            return isEditOvh();
        }
    }

    private boolean isEditTws() {
        // Short-circuit OR stops at the first group that differs, so the remaining checks are not
        // evaluated.
        return isSingleTapEdit() || isDoubleTapEdit() || isTripleTapEdit() || isLongPressEdit()
                || isIncomingCallSingleTapEdit() || isIncomingCallLongPressEdit()
                || isTalkingDoubleTapEdit() || isTalkingTripleTapEdit() || isTalkingLongPressEdit();
    }

    private boolean isEditOvh() {
        // Groups with right-side LiveData, such as double tap, still test both sides here through
        // their per-side checks.
        return isDoubleTapEdit() || isTripleTapEdit()
                || isIncomingCallDoubleTapEdit() || isIncomingCallTripleTapEdit() || isIncomingCallLongPressEdit()
                || isTalkingDoubleTapEdit() || isTalkingTripleTapEdit() || isTalkingLongPressEdit();
    }

    private boolean isSingleTapEdit() {
        return isSingleTapLeftEdit() || isSingleTapRightEdit();
    }

    public boolean isSingleTapLeftEdit() {
        // A gesture counts as edited only while its side is shown, so every left check is false
        // before isShowLeft turns true. The null check guards the unboxing in the comparison.
        // Example: stored 4 and screen 12 gives true; stored and screen both 12 gives false.
        return getIsShowLeft().getValue() && singleTapLeft.getValue() != null
                && initSingleTapLeftVal != singleTapLeft.getValue();
    }

    public boolean isSingleTapRightEdit() {
        // Right-side check, gated by isShowRight; a right side never revealed reports no edits.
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

    private boolean isIncomingCallDoubleTapEdit() {
        // Incoming-call double tap has only a left-side value, so this group checks one side.
        return isIncomingCallDoubleTapLeftEdit();
    }

    public boolean isIncomingCallDoubleTapLeftEdit() {
        return getIsShowLeft().getValue() && incomingCallDoubleTapLeft.getValue() != null
                && initIncomingCallDoubleTapLeftVal != incomingCallDoubleTapLeft.getValue();
    }

    private boolean isIncomingCallTripleTapEdit() {
        // Incoming-call triple tap is likewise left-only.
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

    public int getImageResourceId(CustomizeFunctionTarget target, int index) {
        // Searches only the list for target, so a function filtered out for this model yields -1
        // even though its enum has an image. target must be non-null, because its toString is
        // called for the log line before the switch.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() target:" + target.toString() + " index:" + index);
        switch (target) {
            case GENERAL_OPERATION_SINGLE_TAP:
                // Returns on the first entry with the requested index; where entries share an
                // index, declaration order decides. Example: long press index 7 in an unfiltered
                // list returns the ANC mode switch's image.
                for (GeneralOperationSingleTap function : getGeneralOperationSingleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case GENERAL_OPERATION_DOUBLE_TAP:
                for (GeneralOperationDoubleTap function : getGeneralOperationDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case GENERAL_OPERATION_TRIPLE_TAP:
                for (GeneralOperationTripleTap function : getGeneralOperationTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case GENERAL_OPERATION_LONG_PRESS:
                for (GeneralOperationPress function : getGeneralOperationPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case INCOMING_CALL_SINGLE_TAP:
                for (IncomingCallSingleTap function : getIncomingCallSingleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case INCOMING_CALL_LONG_PRESS:
                for (IncomingCallLongPress function : getIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case TALKING_DOUBLE_TAP:
                for (TalkingDoubleTap function : getTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case TALKING_TRIPLE_TAP:
                for (TalkingTripleTap function : getTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case TALKING_LONG_PRESS:
                for (TalkingLongPress function : getTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_DOUBLE_TAP:
                for (OvhDoubleTap function : getOvhDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TRIPLE_TAP:
                for (OvhTripleTap function : getOvhTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_INCOMING_CALL_DOUBLE_TAP:
                for (OvhIncomingCallDoubleTap function : getOvhIncomingCallDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_INCOMING_CALL_TRIPLE_TAP:
                for (OvhIncomingCallTripleTap function : getOvhIncomingCallTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_INCOMING_CALL_LONG_PRESS:
                for (OvhIncomingCallLongPress function : getOvhIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TALKING_DOUBLE_TAP:
                for (OvhTalkingDoubleTap function : getOvhTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TALKING_TRIPLE_TAP:
                for (OvhTalkingTripleTap function : getOvhTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TALKING_LONG_PRESS:
                for (OvhTalkingLongPress function : getOvhTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            default:
                break;
        }
        // -1 means no match: an index no listed entry carries, or a target whose case finds
        // nothing.
        return -1;
    }

    public int getTextStringId(CustomizeFunctionTarget target, int index) {
        // Same lookup as getImageResourceId, but each loop ends with break and the value flows to
        // the single return below, so a miss leaves -1.
        int textStringId = -1;

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() target:" + target.toString() + " index:" + index);
        switch (target) {
            case GENERAL_OPERATION_SINGLE_TAP:
                for (GeneralOperationSingleTap function : getGeneralOperationSingleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case GENERAL_OPERATION_DOUBLE_TAP:
                for (GeneralOperationDoubleTap function: getGeneralOperationDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case GENERAL_OPERATION_TRIPLE_TAP:
                for (GeneralOperationTripleTap function: getGeneralOperationTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case GENERAL_OPERATION_LONG_PRESS:
                for (GeneralOperationPress function: getGeneralOperationPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case INCOMING_CALL_SINGLE_TAP:
                for (IncomingCallSingleTap function : getIncomingCallSingleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case INCOMING_CALL_LONG_PRESS:
                for (IncomingCallLongPress function : getIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case TALKING_DOUBLE_TAP:
                for (TalkingDoubleTap function : getTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case TALKING_TRIPLE_TAP:
                for (TalkingTripleTap function : getTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case TALKING_LONG_PRESS:
                for (TalkingLongPress function : getTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_DOUBLE_TAP:
                for (OvhDoubleTap function : getOvhDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TRIPLE_TAP:
                for (OvhTripleTap function : getOvhTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_INCOMING_CALL_DOUBLE_TAP:
                for (OvhIncomingCallDoubleTap function : getOvhIncomingCallDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_INCOMING_CALL_TRIPLE_TAP:
                for (OvhIncomingCallTripleTap function : getOvhIncomingCallTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_INCOMING_CALL_LONG_PRESS:
                for (OvhIncomingCallLongPress function : getOvhIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TALKING_DOUBLE_TAP:
                for (OvhTalkingDoubleTap function : getOvhTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TALKING_TRIPLE_TAP:
                for (OvhTalkingTripleTap function : getOvhTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TALKING_LONG_PRESS:
                for (OvhTalkingLongPress function : getOvhTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
        }

        return textStringId;
    }

    private int convertIntToIndex(CustomizeFunctionTarget customizeType, byte value) {

        // Turns a device byte into the index of the matching list entry for customizeType. The
        // byte is widened unsigned, then the headphone type decides which targets are recognised.
        // A target from the other family, or a code no entry carries, leaves index at 0. Example:
        // byte 0x25 with GENERAL_OPERATION_SINGLE_TAP on TWS matches VOICE_ASSISTANT and gives 6
        // if the list includes it.
        int index = 0;

        // Unsigned widening keeps codes at or above 0x80 positive, so they can equal the int key
        // mappings they are compared with.
        int intValue = getByteToInt(value);

        // Only one branch runs per call, and each hands the widened code to the single search for
        // that target.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // 左右独立型
            if (CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.equals(customizeType)) {
                index = getGeneralOperationSingleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.equals(customizeType)) {
                index = getGeneralOperationDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.equals(customizeType)) {
                index = getGeneralOperationTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.equals(customizeType)) {
                index = getGeneralOperationPressIndex(intValue);
            }
            else if (CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.equals(customizeType)) {
                index = getIncomingCallSingleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.equals(customizeType)) {
                index = getIncomingCallLongPressIndex(intValue);
            }
            else if (CustomizeFunctionTarget.TALKING_DOUBLE_TAP.equals(customizeType)) {
                index = getTalkingDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.TALKING_TRIPLE_TAP.equals(customizeType)) {
                index = getTalkingTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.TALKING_LONG_PRESS.equals(customizeType)) {
                index = getTalkingLongPressIndex(intValue);
            }
        }
        else {
            // TWS 以外
            if (CustomizeFunctionTarget.OVH_DOUBLE_TAP.equals(customizeType)) {
                index = getOvhDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TRIPLE_TAP.equals(customizeType)) {
                index = getOvhTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP.equals(customizeType)) {
                index = getOvhIncomingCallDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP.equals(customizeType)) {
                index = getOvhIncomingCallTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS.equals(customizeType)) {
                index = getOvhIncomingCallLongPressIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP.equals(customizeType)) {
                index = getOvhTalkingDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP.equals(customizeType)) {
                index = getOvhTalkingTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS.equals(customizeType)) {
                index = getOvhTalkingLongPressIndex(intValue);
            }
        }

        return index;
    }

    private int getGeneralOperationSingleTapIndex(int value) {

        // Linear search by device code returning the first match's index, or 0 when none matches.
        // Example: 0x23 finds the ANC mode switch before the no-ANC one when both are listed,
        // which gives 7 either way.
        int index = 0;

        for (GeneralOperationSingleTap key : getGeneralOperationSingleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getGeneralOperationDoubleTapIndex(int value) {

        int index = 0;

        for (GeneralOperationDoubleTap key : getGeneralOperationDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getGeneralOperationTripleTapIndex(int value) {

        int index = 0;

        for (GeneralOperationTripleTap key : getGeneralOperationTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getGeneralOperationPressIndex(int value) {

        int index = 0;

        // Both power-off entries carry code 0x24 with indexes 12 and 13, so the result depends on
        // which one the model filter kept; with both present, 12 wins.
        for (GeneralOperationPress key : getGeneralOperationPressList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getIncomingCallSingleTapIndex(int value) {

        int index = 0;

        for (IncomingCallSingleTap key : getIncomingCallSingleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getIncomingCallLongPressIndex(int value) {

        int index = 0;

        for (IncomingCallLongPress key : getIncomingCallLongPressList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getTalkingDoubleTapIndex(int value) {

        int index = 0;

        // Code 0x42 belongs to both noise reduction and voice focus, and both have index 1, so the
        // result is 1 whichever entry the list holds.
        for (TalkingDoubleTap key : getTalkingDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getTalkingTripleTapIndex(int value) {

        int index = 0;

        for (TalkingTripleTap key : getTalkingTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getTalkingLongPressIndex(int value) {

        int index = 0;

        for (TalkingLongPress key : getTalkingLongPressList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getOvhDoubleTapIndex(int value) {

        int index = 0;

        // OVH lists are unfiltered, so any code an OVH enum defines is found here; other codes
        // give 0.
        for (OvhDoubleTap key : getOvhDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getOvhTripleTapIndex(int value) {

        int index = 0;

        for (OvhTripleTap key : getOvhTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getOvhIncomingCallDoubleTapIndex(int value) {

        int index = 0;

        for (OvhIncomingCallDoubleTap key : getOvhIncomingCallDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getOvhIncomingCallTripleTapIndex(int value) {

        int index = 0;

        for (OvhIncomingCallTripleTap key : getOvhIncomingCallTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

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
     * Reverse of convertIntToIndex for the four music gestures of one side: each chosen index is
     * looked up in its list and the entry's key mapping narrowed to a byte. A side other than left
     * or right reads every selection as index 0; an index absent from the list leaves that byte at
     * 0, the NO_FUNCTION code. Example: right long press index 4 becomes 0x14.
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

        // A null screen value is read as index 0 and resolves to whichever list entry has that
        // index.
        if (DeviceMmiConstants.DEVICE_LEFT.equals(deviceSide)) {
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

        // First entry with the chosen index wins; for index 7 both mode-switch variants send 0x23,
        // so the byte is the same either way.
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

        // Long press searches the long-press list, where index 12 and 13 both end as 0x24 and
        // NO_FUNCTION sits at 14.
        for (GeneralOperationPress data :
                getGeneralOperationPressList()) {
            if (data.getIndex() == longPressValue) {
                longPress = getIntToByte(data.getKeyMapping());
                break;
            }
        }

        // All four click fields are set every time, so the keymap carries a complete music mapping
        // for the side.
        aKeymap.setShortClick(singleTap);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress(longPress);
        return aKeymap;
    }

    public Keymap createIncomingCall(DeviceMmiConstants deviceSide) {
        Keymap aKeymap = new Keymap();

        byte singleTap = (byte) 0;
        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longPress = (byte) 0;

        // Only single tap and long press are read for incoming calls; the double and triple bytes
        // stay 0 in the result.
        int singleTapValue = 0;
        int longPressValue = 0;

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

    public Keymap createTalking(DeviceMmiConstants deviceSide) {
        Keymap aKeymap = new Keymap();

        byte singleTap = (byte) 0;
        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longPress = (byte) 0;

        // Talking has no single tap, so the short-click byte stays 0; the other three come from
        // the side's talking selections.
        int doubleTapValue = 0;
        int tripleTapValue = 0;
        int longPressValue = 0;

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

        // Example: talking long press index 8 resolves to call end and sends 0x40 when the model's
        // list contains it.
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

    public Keymap createMusicFeaturesOvh() {
        Keymap aKeymap = new Keymap();

        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;

        // OVH uses only the left-side LiveData; short click and long press are written as 0 below.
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

        aKeymap.setShortClick((byte) 0);
        aKeymap.setDoubleClick(doubleTap);
        aKeymap.setTripleClick(tripleTap);
        aKeymap.setLongPress((byte) 0);

        return aKeymap;
    }

    public Keymap createIncomingCallOvh() {
        Keymap aKeymap = new Keymap();

        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longTap = (byte) 0;

        // All three incoming-call selections come from the left side. Long press is looked up in
        // the OVH incoming-call list, where index 0 is call rejection and 1 is no function.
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

    public Keymap createTalkingOvh() {
        Keymap aKeymap = new Keymap();

        byte doubleTap = (byte) 0;
        byte tripleTap = (byte) 0;
        byte longTap = (byte) 0;

        // Left-side selections only; long press resolves through the OVH talking list, with call
        // end at 0 and no function at 1.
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

    private void postShowLeft() {
        // Succeeds only after all three left categories have arrived, the device reports a left
        // keymap and the left battery flag is set. Example: music and talking arrived first, so
        // the calls after them do nothing, and the call after incoming call reveals the side.
        if (isSetMusicFeaturesLeft && isSetIncomingCallLeft && isSetTalkingLeft && deviceMmi.isSetKeyMapLeft() && isLBattery()) {
            // Screen values are set synchronously first and the show flag is posted, so by the
            // time observers see true on a later main-loop pass the values are already in place.
            setLeftDataByInitData();
            isShowLeft.postValue(true);
        }
    }

    private void postShowRight() {
        // Right-side twin; the right incoming-call category counts as arrived once its single tap
        // and long press are stored.
        if (isSetMusicFeaturesRight && isSetIncomingCallRight && isSetTalkingRight && deviceMmi.isSetKeyMapRight() && isRBattery()) {
            setRightDataByInitData();
            isShowRight.postValue(true);
        }
    }

    public void setIsInitSettingLeftFlg(boolean flg) {
        // Callers set the pending-write flags before sending a keymap so the handlers accept the
        // echoed values; isInitCheckComplete clears the initializing pair and isCheckComplete the
        // normal pair when the cycle completes.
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

    private void isInitCheckComplete() {

        // A side that is not pending counts as complete, so a write to one side finishes as soon
        // as that side's three categories are back. Example: left pending with music and talking
        // back but incoming call outstanding makes compLeft false, and nothing changes yet.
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

        if (compLeft && compRight) {
            setLeftDataByInitData();
            setRightDataByInitData();
            // setValue delivers true to active observers at once, while postValue queues false for
            // a later main-loop pass, so observers see a true-then-false pulse.
            isRefreshView.setValue(true);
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

    private void isCheckComplete() {

        // Same completion rule as isInitCheckComplete, applied to the normal pending-write flags.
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
            // If isEdit finds any shown gesture whose screen value differs from the stored device
            // index, the error dialog opens instead of the refresh.
            if (isEdit()) {
                createGetKeyMapErrorDialog();
            } else {
                setLeftDataByInitData();
                setRightDataByInitData();
                isRefreshView.setValue(true);
            }

            // The normal setting flags and all six completion flags are cleared in both outcomes,
            // so the next write starts a fresh count.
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
    /******************************************************************
     * private
     ******************************************************************/
    /**
     * Create and show the dialog for a key map read error.
     */
    private void createGetKeyMapErrorDialog() {
        // Builds the dialog once and keeps it; later calls only show it again when it is not
        // already showing, so repeated errors never stack dialogs.
        if (execAlertDialog == null) {
            // Create alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            // Not cancelable, so back press and outside touches do not close it; the OK button
            // does, because AlertDialog dismisses after a button's listener, here null.
            builder.setMessage(R.string.id_00840).setCancelable(false);
            // Dismissal is the only route out: it resets the error flag, forgets the dialog so a
            // new one can be built, and finishes baseActivity.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isGetKeyMapError.postValue(false);
                    execAlertDialog = null;
                    baseActivity.finish();
                }
            });
            builder.setPositiveButton(R.string.button_ok, null);
            execAlertDialog = builder.create();

        }
        if (execAlertDialog != null && !execAlertDialog.isShowing()) {
            execAlertDialog.show();
        }
    }

    /******************************************************************
     * public
     ******************************************************************/
    /**
     * Destruct own object.
     */
    public void destroy() {
        // Posts false into deviceMmi's error LiveData, so once the post runs a later observer
        // receives false rather than a leftover true, then drops the singleton. Observers
        // registered on baseActivity stay until that activity is destroyed.
        if(isGetKeyMapError != null) {
            isGetKeyMapError.postValue(false);
        }
        if (Inst != null) {
            Inst = null;
        }
    }

    /**
     * Convert value from Byte to Integer.
     */
    private int getByteToInt(byte byteVal) {
        // Masking with 0xff reads the byte as unsigned: (byte) 0x85, which Java holds as -123,
        // becomes 133.
        return (byteVal & 0xff);
    }

    /**
     * Convert value from Integer to Byte.
     */
    private byte getIntToByte(int intVal) {
        // Keeps only the low 8 bits, so 0x114 would become 0x14; every KeyMapping value here is
        // below 0x100 and passes through unchanged.
        return (byte) (intVal & 0xff);
    }

    /******************************************************************
     * enum
     ******************************************************************/

    /**
     * ・items in general operation.
     * ・single tap
     */
    public enum GeneralOperationSingleTap {
        /**
         * Arguments: screen index, image, label, device code, then seek bar flag, maximum,
         * unusable-area percent and alert strings. index is what the screen LiveData store;
         * keyMapping is the byte sent. No single-tap entry enables the seek bar, so the last four
         * are false, 0, 0 and null throughout.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(),false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), false, 0, 0, null),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        // two variants of the mode switching item (with and without noise cancelling) share index 7
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00822, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        /**
         * Leakage prevention reuses the image resource of the index-5 entry above.
         */
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        /**
         * NO_FUNCTION sends 0x00, the same byte the create methods leave when a selection finds no
         * list entry.
         */
        NO_FUNCTION(12, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;
        /**
         * Stores each argument unchanged; enum constructors run once per constant, when the enum
         * is first used.
         */
        GeneralOperationSingleTap(int index, int imageResourceId, int textStringId, int keyMapping,
                                  boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,
                                  ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() {
            return this.index;
        }
        public int getImageResourceId() {
            return this.imageResourceId;
        }
        public int getTextStringId() {
            return this.textStringId;
        }
        public int getKeyMapping() {
            return this.keyMapping;
        }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer > getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar;}
    }

    /**
     * items in general operation.
     * double tap
     */
    public enum GeneralOperationDoubleTap {
        /**
         * Entries, indexes and codes match GeneralOperationSingleTap one for one; lists built from
         * the two enums differ only through the model filters.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(), false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), false, 0, 0, null),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        // two variants of the mode switching item (with and without noise cancelling) share index 7
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00822, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(12, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;
        GeneralOperationDoubleTap(int index, int imageResourceId, int textStringId, int keyMapping,
                                  boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,
                                  ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() {
            return this.index;
        }
        public int getImageResourceId() {
            return this.imageResourceId;
        }
        public int getTextStringId() {
            return this.textStringId;
        }
        public int getKeyMapping() {
            return this.keyMapping;
        }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar;}
    }

    /**
     * items in general operation.
     * Triple tap
     */
    public enum GeneralOperationTripleTap {
        /**
         * Same entries, indexes and codes as the single and double tap enums.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(), false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), false, 0, 0, null),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        // two variants of the mode switching item (with and without noise cancelling) share index 7
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00822, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(12, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;
        GeneralOperationTripleTap(int index, int imageResourceId, int textStringId, int keyMapping,
                                  boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,
                                  ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() {
            return this.index;
        }
        public int getImageResourceId() {
            return this.imageResourceId;
        }
        public int getTextStringId() {
            return this.textStringId;
        }
        public int getKeyMapping() {
            return this.keyMapping;
        }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar;}
    }

    /**
     * Enumeration of General Operation Press
     */
    public enum GeneralOperationPress {
        /**
         * Adds a fourth argument, a secondary label that may be null, set for the power-off
         * entries and for two of the mode-switching entries.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, null, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, null, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(), false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, null, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, null, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        /**
         * The only general-operation entry with a seek bar: maximum 100, 25 percent marked
         * unusable, and two alert strings.
         */
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, null, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), true, 100, 25, new ArrayList<>(Arrays.asList(R.string.id_02785, R.string.id_02786))),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, null, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, null, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        /**
         * Shares index 6, label and code 0x25 with VOICE_ASSISTANT and differs only in image.
         */
        VOICE_ASSISTANT_OFF(6, R.drawable.ic_btn_voice_assistant_off, R.string.id_00828, null, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        /**
         * Three entries here share index 7 and code 0x23 and differ in image and secondary label;
         * the no-ANC one has none.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00681_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00988_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, null, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, null, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, null, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        /**
         * Both power-off entries send 0x24 but keep indexes 12 and 13, so the screen can tell them
         * apart while the byte sent is the same.
         */
        POWER_OFF_ANC(12, R.drawable.ic_btn_power_off, R.string.id_00830, R.string.id_00964_a, KeyMapping.KEY_MAPPING_POWER_OFF.getValue(), false, 0, 0, null),
        POWER_OFF_NO_ANC(13, R.drawable.ic_btn_power_off, R.string.id_00830, R.string.id_00988_a, KeyMapping.KEY_MAPPING_POWER_OFF.getValue(), false, 0, 0, null),
        /**
         * NO_FUNCTION is 14 here, not 12 as in the tap enums, because two power-off entries
         * precede it.
         */
        NO_FUNCTION(14, R.drawable.ic_btn_no_function, R.string.id_00826, null, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        /**
         * The value stored in the long-press LiveData and compared by isEdit.
         */
        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** Secondary string resource ID (may be null) */
        Integer textStringId2;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param textStringId2 Secondary string resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        GeneralOperationPress(int index, int imageResourceId, int textStringId, Integer textStringId2, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * Secondary string resource ID get method
         * @return Secondary string resource ID
         */
        public Integer getTextStringId2() {
            return textStringId2;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of Incoming Call Single Tap
     */
    public enum IncomingCallSingleTap {
        /**
         * Indexes 0 to 2; call rejection is the only entry the model filters remove.
         */
        RECEIVE_TEL(0, R.drawable.ic_incoming_call, R.string.id_00833, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        CALL_REJECTION(1, R.drawable.ic_call_rejection, R.string.id_00834, KeyMapping.KEY_MAPPING_CALL_REJECTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(2, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        IncomingCallSingleTap(int index, int imageResourceId, int textStringId, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of OVH Incoming Call Double Tap
     */
    public enum OvhIncomingCallDoubleTap {
        /**
         * OVH incoming-call indexes start at the mode switch (0) and end with no function (5), so
         * one index names different functions here than in the TWS incoming-call enums.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(0, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00988_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(1, R.drawable.ic_btn_noise_canceling, R.string.id_00002, null, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(2, R.drawable.ic_btn_ambient, R.string.id_00548, null, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(3, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        RECEIVE_TEL(4, R.drawable.ic_incoming_call, R.string.id_00833, null, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        NO_FUNCTION(5, R.drawable.ic_btn_no_function, R.string.id_00826, null, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** Secondary string resource ID (may be null) */
        Integer textStringId2;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param textStringId2 Secondary string resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        OvhIncomingCallDoubleTap(int index, int imageResourceId, int textStringId, Integer textStringId2, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * Secondary string resource ID get method
         * @return Secondary string resource ID
         */
        public Integer getTextStringId2() {
            return textStringId2;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of OVH Incoming Call Triple Tap
     */
    public enum OvhIncomingCallTripleTap {
        /**
         * Same entries, indexes, codes and secondary labels as OvhIncomingCallDoubleTap.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(0, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00988_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(1, R.drawable.ic_btn_noise_canceling, R.string.id_00002, null, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(2, R.drawable.ic_btn_ambient, R.string.id_00548, null, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(3, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        RECEIVE_TEL(4, R.drawable.ic_incoming_call, R.string.id_00833, null, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        NO_FUNCTION(5, R.drawable.ic_btn_no_function, R.string.id_00826, null, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** Secondary string resource ID (may be null) */
        Integer textStringId2;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param textStringId2 Secondary string resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        OvhIncomingCallTripleTap(int index, int imageResourceId, int textStringId, Integer textStringId2, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * Secondary string resource ID get method
         * @return Secondary string resource ID
         */
        public Integer getTextStringId2() {
            return textStringId2;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of Incoming Call Long Press
     */
    public enum IncomingCallLongPress {
        /**
         * Same three entries as IncomingCallSingleTap; here receive call is the entry the model
         * filters may drop.
         */
        RECEIVE_TEL(0, R.drawable.ic_incoming_call, R.string.id_00833, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        CALL_REJECTION(1, R.drawable.ic_call_rejection, R.string.id_00834, KeyMapping.KEY_MAPPING_CALL_REJECTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(2, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        IncomingCallLongPress(int index, int imageResourceId, int textStringId, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }


    /**
     * Five entries, indexes 0 to 4, with no secondary label and no seek bar; its list is never
     * filtered.
     */
    public enum OvhDoubleTap {
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                0,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                1,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),

        AMBIENT(
                2,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                3,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        NO_FUNCTION(
                4,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhDoubleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * OVHモードボタン ３回タップ操作
     */
    public enum OvhTripleTap {
        /**
         * Same five entries, indexes and codes as OvhDoubleTap.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                0,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                1,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),

        AMBIENT(
                2,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                3,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        NO_FUNCTION(
                4,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhTripleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * 通話着信時 ボタン 長押し
     */
    public enum OvhIncomingCallLongPress {
        /**
         * Two entries only: call rejection at 0 and no function at 1.
         */
        CALL_REJECTION(
                0,
                R.drawable.ic_call_rejection,
                R.string.id_00834,
                KeyMapping.KEY_MAPPING_CALL_REJECTION.getValue(),
                false,
                0,
                0,
                null
        ),
        NO_FUNCTION(
                1,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhIncomingCallLongPress(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }




    /**
     * 通話中
     */

    /**
     * 通話中モードボタン ダブルタップ操作用アイテム保存クラス
     */
    public enum TalkingDoubleTap {
        MUTE(
                0,
                R.drawable.ic_mute,
                R.string.id_00835,
                KeyMapping.KEY_MAPPING_MUTE.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Shares index 1 with VOICE_FOCUS_AI below, and the two KeyMapping constants they use have
         * the same value 0x42.
         */
        NOISE_REDUCTION(
                1,
                R.drawable.ic_btn_noise_reduction,
                R.string.id_01436,
                KeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * The only talking entry with alert strings, a single id, while its seek bar flag stays
         * false.
         */
        VOICE_FOCUS_AI(
                1,
                R.drawable.ic_btn_voice_focus_ai,
                R.string.id_02928,
                KeyMapping.KEY_MAPPING_VOICE_FOCUS_AI.getValue(),
                false,
                0,
                0,
                new ArrayList<>(Arrays.asList(
                    R.string.id_02939
                ))
        ),
        /**
         * Indexes resume at 2 after the shared index 1, so eleven entries cover indexes 0 to 9.
         */
        VOLUME_SMALL(
                2,
                R.drawable.ic_btn_vol_minus,
                R.string.id_00820,
                KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(),
                false,
                0,
                0,
                null
        ),
        VOLUME_LOUD(
                3,
                R.drawable.ic_btn_vol_plus,
                R.string.id_00821,
                KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                4,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                5,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),
        AMBIENT(
                6,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                7,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Call end is the entry the middle model group drops from the tap lists without talking
         * outside control.
         */
        TALKING_END(
                8,
                R.drawable.ic_hang_up,
                R.string.id_00836,
                KeyMapping.KEY_MAPPING_CALL_END.getValue(),
                false,
                0,
                0,
                null
        ),
        NO_FUNCTION(
                9,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        TalkingDoubleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * 通話中モードボタン 3回タップ操作用アイテム保存クラス
     */
    public enum TalkingTripleTap {
        /**
         * Same entries, indexes, codes and alert string as TalkingDoubleTap.
         */
        MUTE(
                0,
                R.drawable.ic_mute,
                R.string.id_00835,
                KeyMapping.KEY_MAPPING_MUTE.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_REDUCTION(
                1,
                R.drawable.ic_btn_noise_reduction,
                R.string.id_01436,
                KeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false,
                0,
                0,
                null
        ),
        VOICE_FOCUS_AI(
                1,
                R.drawable.ic_btn_voice_focus_ai,
                R.string.id_02928,
                KeyMapping.KEY_MAPPING_VOICE_FOCUS_AI.getValue(),
                false,
                0,
                0,
                new ArrayList<>(Arrays.asList(
                        R.string.id_02939
                ))
        ),
        VOLUME_SMALL(
                2,
                R.drawable.ic_btn_vol_minus,
                R.string.id_00820,
                KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(),
                false,
                0,
                0,
                null
        ),
        VOLUME_LOUD(
                3,
                R.drawable.ic_btn_vol_plus,
                R.string.id_00821,
                KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                4,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                5,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),
        AMBIENT(
                6,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                7,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        TALKING_END(
                8,
                R.drawable.ic_hang_up,
                R.string.id_00836,
                KeyMapping.KEY_MAPPING_CALL_END.getValue(),
                false,
                0,
                0,
                null
        ),
        NO_FUNCTION(
                9,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        TalkingTripleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * 通話中モードボタン 長押し操作用アイテム保存クラス
     */
    public enum TalkingLongPress {
        /**
         * Same entries and indexes as the talking tap enums; only the list builder treats long
         * press differently.
         */
        MUTE(
                0,
                R.drawable.ic_mute,
                R.string.id_00835,
                KeyMapping.KEY_MAPPING_MUTE.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_REDUCTION(
                1,
                R.drawable.ic_btn_noise_reduction,
                R.string.id_01436,
                KeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false,
                0,
                0,
                null
        ),
        VOICE_FOCUS_AI(
                1,
                R.drawable.ic_btn_voice_focus_ai,
                R.string.id_02928,
                KeyMapping.KEY_MAPPING_VOICE_FOCUS_AI.getValue(),
                false,
                0,
                0,
                new ArrayList<>(Arrays.asList(
                        R.string.id_02939
                ))
        ),
        VOLUME_SMALL(
                2,
                R.drawable.ic_btn_vol_minus,
                R.string.id_00820,
                KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(),
                false,
                0,
                0,
                null
        ),
        VOLUME_LOUD(
                3,
                R.drawable.ic_btn_vol_plus,
                R.string.id_00821,
                KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                4,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                5,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),
        AMBIENT(
                6,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                7,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        TALKING_END(
                8,
                R.drawable.ic_hang_up,
                R.string.id_00836,
                KeyMapping.KEY_MAPPING_CALL_END.getValue(),
                false,
                0,
                0,
                null
        ),
        NO_FUNCTION(
                9,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        TalkingLongPress(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * getHeadPhoneImageResourceId switches on the constant itself rather than on val; NONE yields
     * image id 0 there.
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
     * Device codes, one byte each. By their names, playback and volume codes lie in 0x10 to 0x14,
     * function codes in 0x20 to 0x28, incoming-call codes at 0x30 and 0x31, and talking codes in
     * 0x40 to 0x42.
     */
    public enum KeyMapping {
        KEY_MAPPING_NO_FUNCTION(0x00, "KEY_MAPPING_NO_FUNCTION"),
        KEY_MAPPING_START_STOP(0x10, "KEY_MAPPING_MUSIC_STOP"),
        KEY_MAPPING_SONG_BACK(0x11, "KEY_MAPPING_MUSIC_BACK"),
        KEY_MAPPING_SONG_FEED(0x12, "KEY_MAPPING_MUSIC_NEXT"),
        KEY_MAPPING_VOLUME_DOWN(0x13, "KEY_MAPPING_MUSIC_VOLUME_DOWN"),
        KEY_MAPPING_VOLUME_UP(0x14, "KEY_MAPPING_MUSIC_VOLUME_UP"),
        KEY_MAPPING_NOISE_CANCEL(0x20, "KEY_MAPPING_FUNCTION_NOISE_CANCEL"),
        KEY_MAPPING_AMBIENT(0x21, "KEY_MAPPING_FUNCTION_AMBIENT"),
        KEY_MAPPING_EXTERNAL_SOUND_OFF(0x22, "KEY_MAPPING_FUNCTION_OUTSIDE_OFF"),
        KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING(0x23, "KEY_MAPPING_FUNCTION_OUTSIDE"),
        KEY_MAPPING_POWER_OFF(0x24, "KEY_MAPPING_FUNCTION_POWER_OFF"),
        KEY_MAPPING_VOICE_ASSISTANT(0x25, "KEY_MAPPING_FUNCTION_VOISE_ASSISTANT"),
        KEY_MAPPING_GOOGLE_FETCH(0x26, "KEY_MAPPING_FUNCTION_FETCH"),
        KEY_MAPPING_DOLBY_ATMOS(0x27, "KEY_MAPPING_FUNCTION_SPATIAL_AUDIO"),
        KEY_MAPPING_LEAKAGE_PREVENTION(0x28, "KEY_MAPPING_FUNCTION_LEAKAGE_PREVENTION"),
        KEY_MAPPING_CALL_RECEIVED(0x30, "KEY_MAPPING_INCOMING_RECEIVED"),
        KEY_MAPPING_CALL_REJECTION(0x31, "KEY_MAPPING_INCOMING_REJECT"),
        KEY_MAPPING_CALL_END(0x40, "KEY_MAPPING_TALKING_END"),
        KEY_MAPPING_MUTE(0x41, "KEY_MAPPING_TALKING_MUTE"),
        KEY_MAPPING_NOISE_REDUCTION(0x42, "KEY_MAPPING_TALKING_NOISE_REDUCTION"),
        /**
         * Shares 0x42 with noise reduction, so valueOf(0x42) returns KEY_MAPPING_NOISE_REDUCTION,
         * declared earlier.
         */
        KEY_MAPPING_VOICE_FOCUS_AI(0x42, "KEY_MAPPING_TALKING_VOICE_FOCUS_AI");

        private final int value;
        private final String keymappingstring;

        KeyMapping(final int value, String keymappingstring) {
            this.value = value;
            this.keymappingstring = keymappingstring;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the built-in valueOf(String) with a linear search by code; the first constant
         * with that value wins, and an unknown code such as 0x99 yields KEY_MAPPING_NO_FUNCTION
         * rather than an exception.
         */
        public static KeyMapping valueOf(int arg) {
            for(KeyMapping mapping : KeyMapping.values()) {
                if(mapping.getValue() == arg) {
                    return mapping;
                }
            }
            return KEY_MAPPING_NO_FUNCTION;
        }

        @Override
        public String toString() {
            // Returns the second constructor string rather than the constant name, e.g.
            // KEY_MAPPING_MUSIC_STOP for KEY_MAPPING_START_STOP, which is what log lines show.
            return keymappingstring;
        }
    }

    /**
     * Each entry lists left-on, left-off, right-on and right-off drawables in that order;
     * getHeadPhoneImageResourceId picks one by connection state and ear.
     */
    public enum HeadPhoneResource {
        AZ70(
            R.drawable.illust_az70_l_on,
            R.drawable.illust_az70_l_off,
            R.drawable.illust_az70_r_on,
            R.drawable.illust_az70_r_off
        ),
        AZ40(
            R.drawable.illust_az40_l_on,
            R.drawable.illust_az40_l_off,
            R.drawable.illust_az40_r_on,
            R.drawable.illust_az40_r_off
        ),
        AZ60(
            R.drawable.illust_az60_l_on,
            R.drawable.illust_az60_l_off,
            R.drawable.illust_az60_r_on,
            R.drawable.illust_az60_r_off
        ),
        /**
         * Single-side entries repeat one drawable for both left states and store -1 for both right
         * states.
         */
        A800(
            R.drawable.ill_touch_sensor_a800_l,
            R.drawable.ill_touch_sensor_a800_l,
            -1,
            -1
        ),
        AZ80(
            R.drawable.illust_az80_l_on,
            R.drawable.illust_az80_l_off,
            R.drawable.illust_az80_r_on,
            R.drawable.illust_az80_r_off
        ),
        /**
         * This entry and the next reuse drawables of entries declared earlier instead of having
         * their own.
         */
        AZ60M2(
            R.drawable.illust_az60_l_on,
            R.drawable.illust_az60_l_off,
            R.drawable.illust_az60_r_on,
            R.drawable.illust_az60_r_off
        ),
        AZ40M2(
            R.drawable.illust_az40_l_on,
            R.drawable.illust_az40_l_off,
            R.drawable.illust_az40_r_on,
            R.drawable.illust_az40_r_off
        ),
        AZ100(
            R.drawable.illust_az100_l_on,
            R.drawable.illust_az100_l_off,
            R.drawable.illust_az100_r_on,
            R.drawable.illust_az100_r_off
        ),
        A1000(
            R.drawable.ill_touch_sensor_a1000_l,
            R.drawable.ill_touch_sensor_a1000_l,
            -1,
            -1
        );

        private int connectLResourceId;
        private int disConnectLResourceId;
        private int connectRResourceId;
        private int disConnectRResourceId;

        HeadPhoneResource(int connectLResourceId, int disConnectLResourceId, int connectRResourceId, int disConnectRResourceId) {
            this.connectLResourceId = connectLResourceId;
            this.disConnectLResourceId = disConnectLResourceId;
            this.connectRResourceId = connectRResourceId;
            this.disConnectRResourceId = disConnectRResourceId;
        }

        /**
         * Private, yet callable from getHeadPhoneImageResourceId, since Java grants a top-level
         * class access to private members of its nested types.
         */
        private int getConnectLResourceId() {
            return connectLResourceId;
        }

        private int getDisConnectLResourceId() {
            return disConnectLResourceId;
        }

        private int getConnectRResourceId() {
            return connectRResourceId;
        }

        private int getDisConnectRResourceId() {
            return disConnectRResourceId;
        }

    }

    /**
     * Names the list a lookup searches: the first nine targets serve TWS headphones and the eight
     * OVH ones the rest; convertIntToIndex recognises only the family matching the connected
     * headphone.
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

    /**
     * Holds a layout id and a view id for each left music gesture, returned unchanged by the
     * getters.
     */
    public enum GeneralOperationLeft {
        GENERAL_OPERATION_SINGLE_TAP(R.id.singleTapLeftLayout, R.id.singleTapLeft),
        GENERAL_OPERATION_DOUBLE_TAP(R.id.doubleTapLeftLayout, R.id.doubleTapLeft),
        GENERAL_OPERATION_TRIPLE_TAP(R.id.tripleTapLeftLayout, R.id.tripleTapLeft),
        GENERAL_OPERATION_LONG_PRESS(R.id.longPressLeftLayout, R.id.longPressLeft);

        int layoutId;
        int viewId;
        GeneralOperationLeft(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    public enum GeneralOperationRight {
        GENERAL_OPERATION_SINGLE_TAP(R.id.singleTapRightLayout, R.id.singleTapRight),
        GENERAL_OPERATION_DOUBLE_TAP(R.id.doubleTapRightLayout, R.id.doubleTapRight),
        GENERAL_OPERATION_TRIPLE_TAP(R.id.tripleTapRightLayout, R.id.tripleTapRight),
        GENERAL_OPERATION_LONG_PRESS(R.id.longPressRightLayout, R.id.longPressRight);

        int layoutId;
        int viewId;
        GeneralOperationRight(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /**
     * Covers the five TWS phone gestures; OVH incoming-call double and triple tap have no entry
     * here or in PhoneRight.
     */
    public enum PhoneLeft {
        INCOMING_CALL_SINGLE_TAP(R.id.incomingCallSingleTapLeftLayout, R.id.incomingCallSingleTapLeft),
        INCOMING_CALL_LONG_PRESS(R.id.incomingCallLongPressLeftLayout, R.id.incomingCallLongPressLeft),
        TALKING_DOUBLE_TAP(R.id.talkingDoubleTapLeftLayout, R.id.talkingDoubleTapLeft),
        TALKING_TRIPLE_TAP(R.id.talkingTripleTapLeftLayout, R.id.talkingTripleTapLeft),
        TALKING_LONG_PRESS(R.id.talkingLongPressLeftLayout, R.id.talkingLongPressLeft);

        int layoutId;
        int viewId;
        PhoneLeft(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    public enum PhoneRight {
        INCOMING_CALL_SINGLE_TAP(R.id.incomingCallSingleTapRightLayout, R.id.incomingCallSingleTapRight),
        INCOMING_CALL_LONG_PRESS(R.id.incomingCallLongPressRightLayout, R.id.incomingCallLongPressRight),
        TALKING_DOUBLE_TAP(R.id.talkingDoubleTapRightLayout, R.id.talkingDoubleTapRight),
        TALKING_TRIPLE_TAP(R.id.talkingTripleTapRightLayout, R.id.talkingTripleTapRight),
        TALKING_LONG_PRESS(R.id.talkingLongPressRightLayout, R.id.talkingLongPressRight);

        int layoutId;
        int viewId;
        PhoneRight(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /**
     * Two entries: call end at 0 and no function at 1, matching the OVH talking long-press
     * lookups.
     */
    public enum OvhTalkingLongPress {
        TALKING_END(
            0,
            R.drawable.ic_hang_up,
            R.string.id_00836,
            KeyMapping.KEY_MAPPING_CALL_END.getValue(),
            false,
            0,
            0,
            null
        ),
        NO_FUNCTION(
            1,
            R.drawable.ic_btn_no_function,
            R.string.id_00826,
            KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
            false,
            0,
            0,
            null
        );

        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhTalkingLongPress(
            int index,
            int imageResourceId,
            int textStringId,
            int keyMapping,
            boolean isExistSeekBar,
            int seekBarMax,
            int seekBarUnableAreaPercent,
            ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() { return this.index; }
        public int getImageResourceId() { return this.imageResourceId; }
        public int getTextStringId() { return  this.textStringId; }
        public int getKeyMapping() { return this.keyMapping; }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar; }
    }

    /**
     * Takes a secondary label like the OVH incoming-call enums; only the mode switch carries one,
     * and call end stands at index 4 where those enums have receive call.
     */
    public enum OvhTalkingTripleTap {
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
            0,
            R.drawable.ic_btn_external_soundcontrol_switching,
            R.string.id_00850,
            R.string.id_00988_a,
            KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
            false,
            0,
            0,
            null
        ),
        NOISE_CANCELLING(
            1,
            R.drawable.ic_btn_noise_canceling,
            R.string.id_00002,
            null,
            KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
            false,
            0,
            0,
            null
        ),
        AMBIENT(
            2,
            R.drawable.ic_btn_ambient,
            R.string.id_00548,
            null,
            KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
            false,
            0,
            0,
            null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
            3,
            R.drawable.ic_btn_external_soundcontrol_off,
            R.string.id_00825,
            null,
            KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
            false,
            0,
            0,
            null
        ),
        TALKING_END(
            4,
            R.drawable.ic_hang_up,
            R.string.id_00836,
            null,
            KeyMapping.KEY_MAPPING_CALL_END.getValue(),
            false,
            0,
            0,
            null
        ),
        NO_FUNCTION(
            5,
            R.drawable.ic_btn_no_function,
            R.string.id_00826,
            null,
            KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
            false,
            0,
            0,
            null
        );

        int index;
        int imageResourceId;
        int textStringId;
        Integer textStringId2;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhTalkingTripleTap(
            int index,
            int imageResourceId,
            int textStringId,
            Integer textStringId2,
            int keyMapping,
            boolean isExistSeekBar,
            int seekBarMax,
            int seekBarUnableAreaPercent,
            ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() { return this.index; }
        public int getImageResourceId() { return this.imageResourceId; }
        public int getTextStringId() { return  this.textStringId; }
        /**
         * getTextStringId2 returns null for every entry except the mode switch.
         */
        public Integer getTextStringId2() { return this.textStringId2; }
        public int getKeyMapping() { return this.keyMapping; }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar; }
    }

    /**
     * Same entries, indexes, codes and labels as OvhTalkingTripleTap.
     */
    public enum OvhTalkingDoubleTap {
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
            0,
            R.drawable.ic_btn_external_soundcontrol_switching,
            R.string.id_00850,
            R.string.id_00988_a,
            KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
            false,
            0,
            0,
            null
        ),
        NOISE_CANCELLING(
            1,
            R.drawable.ic_btn_noise_canceling,
            R.string.id_00002,
            null,
            KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
            false,
            0,
            0,
            null
        ),
        AMBIENT(
            2,
            R.drawable.ic_btn_ambient,
            R.string.id_00548,
            null,
            KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
            false,
            0,
            0,
            null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
            3,
            R.drawable.ic_btn_external_soundcontrol_off,
            R.string.id_00825,
            null,
            KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
            false,
            0,
            0,
            null
        ),
        TALKING_END(
            4,
            R.drawable.ic_hang_up,
            R.string.id_00836,
            null,
            KeyMapping.KEY_MAPPING_CALL_END.getValue(),
            false,
            0,
            0,
            null
        ),
        NO_FUNCTION(
            5,
            R.drawable.ic_btn_no_function,
            R.string.id_00826,
            null,
            KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
            false,
            0,
            0,
            null
        );

        int index;
        int imageResourceId;
        int textStringId;
        Integer textStringId2;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhTalkingDoubleTap(
            int index,
            int imageResourceId,
            int textStringId,
            Integer textStringId2,
            int keyMapping,
            boolean isExistSeekBar,
            int seekBarMax,
            int seekBarUnableAreaPercent,
            ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() { return this.index; }
        public int getImageResourceId() { return this.imageResourceId; }
        public int getTextStringId() { return  this.textStringId; }
        public Integer getTextStringId2() { return this.textStringId2; }
        public int getKeyMapping() { return this.keyMapping; }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar; }
    }
}
