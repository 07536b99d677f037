/*
 * Builds the call-time key customization screen for a left and right earpiece. For each ear it
 * covers five gestures, two on an incoming call and three during a call, and each slot shows an
 * image of the assigned function, a spoken description and a tap target. onActivityCreated gets
 * the device data and the KeyCustomizeManager. onResume takes the per-gesture LiveData from that
 * manager and registers observers and click listeners, and onPause removes the observers again.
 * When a value changes, its observer redraws that slot and switches the host between normal and
 * edit layouts. Tapping a slot opens KeyCustomizeFunctionFragmentZui, or shows a dialog for
 * incoming-call slots that cannot be set on the connected unit version.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Objects;

/**
 * キーのカスタマイズフラグメント（着信時・通話時の操作）
 */
public class KeyCustomizePhoneFragmentZui extends Fragment {

    // キーカスタマイズ
    private KeyCustomizeManager keyCustomizeManager;

    // アラートダイアログ
    private AlertDialog alertDialog;

    // DeviceMmi
    private DeviceMmi deviceMmi;

    // 左キーの表示可否
    private MutableLiveData<Boolean> isShowLeft;
    // 右キーの表示可否
    private MutableLiveData<Boolean> isShowRight;
    // Viewを更新するか否か
    private MutableLiveData<Boolean> isRefreshView;

    // 着信時 シングルタップ
    private MutableLiveData<Integer> incomingCallSingleTapLeft;
    /**
     * Each Left/Right pair in this block is assigned from KeyCustomizeManager in onResume. All of
     * them stay null before the first resume, or when no manager was created, and every setter and
     * observer method checks for null before using them.
     */
    private MutableLiveData<Integer> incomingCallSingleTapRight;
    // 着信時 長押し
    private MutableLiveData<Integer> incomingCallLongPressLeft;
    private MutableLiveData<Integer> incomingCallLongPressRight;
    // 通話時 ダブルタップ
    private MutableLiveData<Integer> talkingDoubleTapLeft;
    private MutableLiveData<Integer> talkingDoubleTapRight;
    // 通話時 トリプルタップ
    private MutableLiveData<Integer> talkingTripleTapLeft;
    private MutableLiveData<Integer> talkingTripleTapRight;
    // 通話時 長押し
    private MutableLiveData<Integer> talkingLongPressLeft;
    /**
     * Every gesture field from this block must also appear in the removeObservers call in onPause.
     * Otherwise its observer stays registered, and each later resume adds another copy that
     * redraws the slot again on every change.
     */
    private MutableLiveData<Integer> talkingLongPressRight;
    // 音声アシスタント
    private MutableLiveData<DeviceMmiConstants> voiceAssistant;

    /**
     * Each call builds a new fragment with no arguments; everything it shows is read later from
     * DeviceManager and KeyCustomizeManager.
     */
    @NonNull
    public static Fragment getInstance() {
        return new KeyCustomizePhoneFragmentZui();
    }

    /**
     * ライフサイクルメソッド onCreateView
     *
     * @param inflater (LayoutInflater) 階層構造をインスタンス化するLayoutInflaterオブジェクト
     * @param container (ViewGroup) フラグメントのUIが添付される親ビュー
     * @param savedInstanceState (Bundle) 保存された状態のフラグメント。
     * @return フラグメントUIのView
     */
    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only logs the call; no state is read here because the views this class uses are looked
        // up later through the host activity.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself; attaching here too would add it twice.
        return inflater.inflate(R.layout.fragment_key_customize_phone_zui, container, false);
    }

    /**
     * ライフサイクルメソッド onActivityCreated
     *
     * @param savedInstanceState (Bundle) 保存された状態のフラグメント。
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bluetoothパーミッション
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // Without the permission, deviceMmi, keyCustomizeManager and the show and refresh
            // LiveData all stay null. onResume and every setter then treat that as nothing to
            // display.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        // An empty selected address starts SelectDeviceActivityZui in a new task and finishes the
        // host. If getActivity() returns null here, the code falls through and still reads the
        // device data below.
        if ("".equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                Intent activityIntent = new Intent(baseActivity, SelectDeviceActivityZui.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivityAssumedAsync(activityIntent, baseActivity);
                baseActivity.finish();
                return;
            }
        }
        // The host activity is cast to BaseActivity, both above and when the manager is obtained,
        // so this fragment expects a BaseActivity host; any other host would throw
        // ClassCastException.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity) getActivity(), deviceMmi);
        // 左キーの表示可否
        isShowLeft = keyCustomizeManager.getIsShowLeft();
        // 右キーの表示可否
        isShowRight = keyCustomizeManager.getIsShowRight();
        // Only the show and refresh flags are captured here, once per activity creation. The
        // per-gesture LiveData is fetched again on every resume in onResume.
        isRefreshView = keyCustomizeManager.getIsRefreshView();
    }

    /**
     * ライフサイクルメソッド onStart
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * ライフサイクルメソッド onResume
     */
    @Override
    public void onResume() {
        // Observers are registered before the click setters run. LiveData sends its latest value
        // to a newly active observer, so a slot can be drawn both by its observer and by the
        // setter that follows, and both read the same current values.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " onResume:");
        super.onResume();
        // With no permission, no observers or listeners are registered. onPause still runs
        // removeObservers, which skips the null fields.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }
        // キーカスタマイズ 各キーに割り当てるMMI
        if (keyCustomizeManager != null) {
            // 着信時 シングルタップ
            incomingCallSingleTapLeft = keyCustomizeManager.getIncomingCallSingleTapLeft();
            // The manager hands out these LiveData objects; this fragment only observes them and
            // reads their values, and never sets them.
            incomingCallSingleTapRight = keyCustomizeManager.getIncomingCallSingleTapRight();
            // 着信時 長押し
            incomingCallLongPressLeft = keyCustomizeManager.getIncomingCallLongPressLeft();
            incomingCallLongPressRight = keyCustomizeManager.getIncomingCallLongPressRight();
            // 通話時 ダブルタップ
            talkingDoubleTapLeft = keyCustomizeManager.getTalkingDoubleTapLeft();
            talkingDoubleTapRight = keyCustomizeManager.getTalkingDoubleTapRight();
            // 通話時 トリプルタップ
            talkingTripleTapLeft = keyCustomizeManager.getTalkingTripleTapLeft();
            talkingTripleTapRight = keyCustomizeManager.getTalkingTripleTapRight();
            // 通話時 長押し
            talkingLongPressLeft = keyCustomizeManager.getTalkingLongPressLeft();
            talkingLongPressRight = keyCustomizeManager.getTalkingLongPressRight();
        }
        // 音声アシスタント
        if (deviceMmi != null) {
            // The three gesture labels are looked up in the host activity's view tree, like every
            // view in this class. They are only relabeled when Constants.hasPhysicalKey is true
            // for the model; otherwise the layout's own text stays.
            voiceAssistant = deviceMmi.getAssistant();
            AppCompatTextView textSingleTapPhone = getActivity().findViewById(R.id.text_single_tap_phone);
            AppCompatTextView textDoubleTapPhone = getActivity().findViewById(R.id.text_double_tap_phone);
            AppCompatTextView textTripleTapPhone = getActivity().findViewById(R.id.text_triple_tap_phone);
            if (Constants.hasPhysicalKey(deviceMmi.getModelId().getValue())) {
                textSingleTapPhone.setText(R.string.id_00978);
                textDoubleTapPhone.setText(R.string.id_00808_r);
                textTripleTapPhone.setText(R.string.id_00809_r);
            }
        }
        // 左右のIsShowを監視する
        setShowObserver();
        // Viewを更新するか否かを監視する
        setIsRefreshViewObserver();
        // 着信時 シングルタップのオブザーバを設定する
        setIncomingCallSingleTapObserver();
        // 着信時 長押しのオブザーバを設定する
        setIncomingCallLongPressObserver();
        // 通話時 ダブルタップのオブザーバを設定する
        setTalkingDoubleTapObserver();
        // 通話時 トリプルタップのオブザーバを設定する
        setTalkingTripleTapObserver();
        // 通話時 長押しのオブザーバを設定する
        setTalkingLongPressObserver();
        // 左イヤーのクリック時の処理を設定する
        setLeftOnClickListener();
        // 右イヤーのクリック時の処理を設定する
        setRightOnClickListener();
    }

    /**
     * ライフサイクルメソッド onPause
     */
    @Override
    public void onPause() {
        // Observers are removed here, not only at destroy, because onResume registers new
        // anonymous observers each time. Without this, each pause and resume cycle would add
        // another observer to every LiveData.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " onPause:");
        super.onPause();
        removeObservers(isShowLeft, isShowRight, isRefreshView,
                incomingCallSingleTapLeft, incomingCallSingleTapRight,
                incomingCallLongPressLeft, incomingCallLongPressRight,
                talkingDoubleTapLeft, talkingDoubleTapRight,
                talkingTripleTapLeft, talkingTripleTapRight,
                talkingLongPressLeft, talkingLongPressRight);
    }

    /**
     * このフラグメントが登録したオブザーバを解除する
     *
     * @param liveDataList (MutableLiveData) 対象のLiveData
     */
    private void removeObservers(MutableLiveData<?>... liveDataList) {
        // Null entries are fields never fetched, for example when permission was missing, and are
        // skipped. removeObservers(this) drops every observer registered with this fragment as
        // owner.
        for (MutableLiveData<?> liveData : liveDataList) {
            if (liveData != null) {
                liveData.removeObservers(this);
            }
        }
    }

    /**
     * ライフサイクルメソッド onStop
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * ライフサイクルメソッド onDestroy
     */
    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment. The dismiss listener set
        // in createDialog also clears the field.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 左イヤーを設定する
     */
    private void setLeftOnClickListener() {
        // Runs all five left-ear setters. Each returns without touching its slot when the show
        // flag or its gesture value is not yet set, so the isShow and refresh observers run these
        // again later.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLeftOnClickListener:");
        setIncomingCallSingleTapLeftOnClickListener();
        setIncomingCallLongPressLeftOnClickListener();
        setTalkingDoubleTapLeftOnClickListener();
        setTalkingTripleTapLeftOnClickListener();
        setTalkingLongPressLeftOnClickListener();
    }

    /**
     * 右イヤーを設定する
     */
    private void setRightOnClickListener() {
        // Mirror of setLeftOnClickListener for the right ear, using the right show flag, the
        // PhoneRight view ids and Ear.RIGHT.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setRightOnClickListener:");
        setIncomingCallSingleTapRightOnClickListener();
        setIncomingCallLongPressRightOnClickListener();
        setTalkingDoubleTapRightOnClickListener();
        setTalkingTripleTapRightOnClickListener();
        setTalkingLongPressRightOnClickListener();
    }

    /**
     * 左イヤーの着信時 シングルタップのクリック時の処理を設定する
     */
    private void setIncomingCallSingleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setIncomingCallSingleTapLeftOnClickListener:");
        // Both the side's show flag and this gesture's value must be present. If either is
        // missing, the slot keeps its earlier image, background, visibility and listener.
        if (isShowLeft == null || isShowLeft.getValue() == null) {
            return;
        }
        if (incomingCallSingleTapLeft == null || incomingCallSingleTapLeft.getValue() == null) {
            return;
        }
        // canSettingIncoming() is evaluated when the listener is set, not when the slot is tapped.
        // A change in unit version takes effect only when a setter runs again, through an isShow
        // or refresh observer or the next resume.
        setImageOnClickListener(KeyCustomizeManager.PhoneLeft.INCOMING_CALL_SINGLE_TAP.getLayoutId(),
                KeyCustomizeManager.PhoneLeft.INCOMING_CALL_SINGLE_TAP.getViewId(),
                isShowLeft.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP,
                KeyCustomizeManager.Ear.LEFT,
                incomingCallSingleTapLeft.getValue(),
                keyCustomizeManager.isIncomingCallSingleTapLeftEdit(), canSettingIncoming());
    }

    /**
     * 右イヤーの着信時 シングルタップのクリック時の処理を設定する
     */
    private void setIncomingCallSingleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setIncomingCallSingleTapRightOnClickListener:");
        if (isShowRight == null || isShowRight.getValue() == null) {
            return;
        }
        if (incomingCallSingleTapRight == null || incomingCallSingleTapRight.getValue() == null) {
            return;
        }
        // Same as the left single-tap setter, but with the right show flag, the PhoneRight ids and
        // the right-ear edit flag from the manager.
        setImageOnClickListener(KeyCustomizeManager.PhoneRight.INCOMING_CALL_SINGLE_TAP.getLayoutId(),
                KeyCustomizeManager.PhoneRight.INCOMING_CALL_SINGLE_TAP.getViewId(),
                isShowRight.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP,
                KeyCustomizeManager.Ear.RIGHT,
                incomingCallSingleTapRight.getValue(),
                keyCustomizeManager.isIncomingCallSingleTapRightEdit(), canSettingIncoming());
    }

    /**
     * 左イヤーの着信時 長押しのクリック時の処理を設定する
     */
    private void setIncomingCallLongPressLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setIncomingCallLongPressLeftOnClickListener:");
        if (isShowLeft == null || isShowLeft.getValue() == null) {
            return;
        }
        if (incomingCallLongPressLeft == null || incomingCallLongPressLeft.getValue() == null) {
            return;
        }
        // Incoming-call long press also depends on canSettingIncoming(), so this slot gets the
        // dialog path and the transparent background when the unit version does not allow it.
        setImageOnClickListener(KeyCustomizeManager.PhoneLeft.INCOMING_CALL_LONG_PRESS.getLayoutId(),
                KeyCustomizeManager.PhoneLeft.INCOMING_CALL_LONG_PRESS.getViewId(),
                isShowLeft.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS,
                KeyCustomizeManager.Ear.LEFT,
                incomingCallLongPressLeft.getValue(),
                keyCustomizeManager.isIncomingCallLongPressLeftEdit(), canSettingIncoming());
    }

    /**
     * 右イヤーの着信時 長押しのクリック時の処理を設定する
     */
    private void setIncomingCallLongPressRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setIncomingCallLongPressRightOnClickListener:");
        if (isShowRight == null || isShowRight.getValue() == null) {
            return;
        }
        if (incomingCallLongPressRight == null || incomingCallLongPressRight.getValue() == null) {
            return;
        }
        setImageOnClickListener(KeyCustomizeManager.PhoneRight.INCOMING_CALL_LONG_PRESS.getLayoutId(),
                KeyCustomizeManager.PhoneRight.INCOMING_CALL_LONG_PRESS.getViewId(),
                isShowRight.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS,
                KeyCustomizeManager.Ear.RIGHT,
                incomingCallLongPressRight.getValue(),
                keyCustomizeManager.isIncomingCallLongPressRightEdit(), canSettingIncoming());
    }

    /**
     * 左イヤーの通話時 ダブルタップのクリック時の処理を設定する
     */
    private void setTalkingDoubleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setTalkingDoubleTapLeftOnClickListener:");
        if (isShowLeft == null || isShowLeft.getValue() == null) {
            return;
        }
        if (talkingDoubleTapLeft == null || talkingDoubleTapLeft.getValue() == null) {
            return;
        }
        // The in-call gestures pass true for the setting flag. Their slots therefore always open
        // the function screen when tapped, and always use the edit-state backgrounds.
        setImageOnClickListener(KeyCustomizeManager.PhoneLeft.TALKING_DOUBLE_TAP.getLayoutId(),
                KeyCustomizeManager.PhoneLeft.TALKING_DOUBLE_TAP.getViewId(),
                isShowLeft.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP,
                KeyCustomizeManager.Ear.LEFT,
                talkingDoubleTapLeft.getValue(),
                keyCustomizeManager.isTalkingDoubleTapLeftEdit(), true);
    }

    /**
     * 右イヤーの通話時 ダブルタップのクリック時の処理を設定する
     */
    private void setTalkingDoubleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setTalkingDoubleTapRightOnClickListener:");
        if (isShowRight == null || isShowRight.getValue() == null) {
            return;
        }
        if (talkingDoubleTapRight == null || talkingDoubleTapRight.getValue() == null) {
            return;
        }
        setImageOnClickListener(KeyCustomizeManager.PhoneRight.TALKING_DOUBLE_TAP.getLayoutId(),
                KeyCustomizeManager.PhoneRight.TALKING_DOUBLE_TAP.getViewId(),
                isShowRight.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP,
                KeyCustomizeManager.Ear.RIGHT,
                talkingDoubleTapRight.getValue(),
                keyCustomizeManager.isTalkingDoubleTapRightEdit(), true);
    }

    /**
     * 左イヤーの通話時 トリプルタップのクリック時の処理を設定する
     */
    private void setTalkingTripleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setTalkingTripleTapLeftOnClickListener:");
        if (isShowLeft == null || isShowLeft.getValue() == null) {
            return;
        }
        if (talkingTripleTapLeft == null || talkingTripleTapLeft.getValue() == null) {
            return;
        }
        setImageOnClickListener(KeyCustomizeManager.PhoneLeft.TALKING_TRIPLE_TAP.getLayoutId(),
                KeyCustomizeManager.PhoneLeft.TALKING_TRIPLE_TAP.getViewId(),
                isShowLeft.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.TALKING_TRIPLE_TAP,
                KeyCustomizeManager.Ear.LEFT,
                talkingTripleTapLeft.getValue(),
                keyCustomizeManager.isTalkingTripleTapLeftEdit(), true);
    }

    /**
     * 右イヤーの通話時 トリプルタップのクリック時の処理を設定する
     */
    private void setTalkingTripleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setTalkingTripleTapRightOnClickListener:");
        if (isShowRight == null || isShowRight.getValue() == null) {
            return;
        }
        if (talkingTripleTapRight == null || talkingTripleTapRight.getValue() == null) {
            return;
        }
        setImageOnClickListener(KeyCustomizeManager.PhoneRight.TALKING_TRIPLE_TAP.getLayoutId(),
                KeyCustomizeManager.PhoneRight.TALKING_TRIPLE_TAP.getViewId(),
                isShowRight.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.TALKING_TRIPLE_TAP,
                KeyCustomizeManager.Ear.RIGHT,
                talkingTripleTapRight.getValue(),
                keyCustomizeManager.isTalkingTripleTapRightEdit(), true);
    }

    /**
     * 左イヤーの通話時 長押しのクリック時の処理を設定する
     */
    private void setTalkingLongPressLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setTalkingLongPressLeftOnClickListener:");
        if (isShowLeft == null || isShowLeft.getValue() == null) {
            return;
        }
        if (talkingLongPressLeft == null || talkingLongPressLeft.getValue() == null) {
            return;
        }
        setImageOnClickListener(KeyCustomizeManager.PhoneLeft.TALKING_LONG_PRESS.getLayoutId(),
                KeyCustomizeManager.PhoneLeft.TALKING_LONG_PRESS.getViewId(),
                isShowLeft.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS,
                KeyCustomizeManager.Ear.LEFT,
                talkingLongPressLeft.getValue(),
                keyCustomizeManager.isTalkingLongPressLeftEdit(), true);
    }

    /**
     * 右イヤーの通話時 長押しのクリック時の処理を設定する
     */
    private void setTalkingLongPressRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " setTalkingLongPressRightOnClickListener:");
        if (isShowRight == null || isShowRight.getValue() == null) {
            return;
        }
        if (talkingLongPressRight == null || talkingLongPressRight.getValue() == null) {
            return;
        }
        setImageOnClickListener(KeyCustomizeManager.PhoneRight.TALKING_LONG_PRESS.getLayoutId(),
                KeyCustomizeManager.PhoneRight.TALKING_LONG_PRESS.getViewId(),
                isShowRight.getValue(),
                KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS,
                KeyCustomizeManager.Ear.RIGHT,
                talkingLongPressRight.getValue(),
                keyCustomizeManager.isTalkingLongPressRightEdit(), true);
    }

    /**
     * クリック時の処理を設定する
     *
     * @param layoutId (int) レイアウトID
     * @param viewId (int) ビューID
     * @param isShow (boolean) 表示するか否か
     * @param target (KeyCustomizeManager.CustomizeFunctionTarget) 設定をカスタマイズする機能を判別できるenum定数
     * @param ear (KeyCustomizeManager.Ear) イヤー
     * @param value (int) MMIの値
     * @param isEdit (boolean) 編集フラグ
     * @param canSettingIncoming (boolean) キーカスタムを設定可能か否か
     */
    private void setImageOnClickListener(int layoutId, int viewId, boolean isShow,
                                         KeyCustomizeManager.CustomizeFunctionTarget target,
                                         KeyCustomizeManager.Ear ear,
                                         int value,
                                         boolean isEdit,
                                         boolean canSettingIncoming) {
        // Draws one slot and wires its tap. Hidden slots get no listener. Visible ones get an
        // image and a spoken sentence for the current value, a background from the setting and
        // edit flags, and a tap action chosen by canSettingIncoming.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setImageOnClickListener: canSetting is " + canSettingIncoming + ".");
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so the slot is left as it was.
        if (activity == null) {
            return;
        }
        // The ids come from the PhoneLeft and PhoneRight entries. If either view is missing from
        // the host's view tree, nothing is changed.
        LinearLayout linearLayout = activity.findViewById(layoutId);
        ImageView imageView = activity.findViewById(viewId);
        if (linearLayout == null || imageView == null) {
            return;
        }
        if (isShow) {
            // 画像
            imageView.setImageResource(getImageResourceId(target, value));
            // 読み上げ
            imageView.setContentDescription(setSentenseForTalkBack(ear, target, value).toString());
            // クリック時の処理
            imageView.setOnClickListener(view -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizePhoneFragmentZui setImageOnClickListener onClick target:" + target.toString() + ", ear:" + ear);
                // キーカスタマイズ機能選択画面（フラグメント）に遷移する
                if (canSettingIncoming) {
                    FragmentManager fm = getFragmentManager();
                    // Without a FragmentManager the tap does nothing.
                    if (fm != null) {
                        FragmentTransaction ft = fm.beginTransaction();
                        // add, rather than replace, puts the function fragment into
                        // R.id.keyCustomize on top of the current content. It passes the target's
                        // string form, the ear's numeric value and a fixed tag.
                        ft.add(R.id.keyCustomize, KeyCustomizeFunctionFragmentZui.getInstance(target.toString(), ear.getVal()), "KEY_CUSTOMIZE_FUNCTION_TAG");
                        // Adding to the back stack lets Back remove the function fragment again.
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                } else {
                    // 設定できない旨をダイアログで表示する
                    String message = null;
                    // Only the incoming-call setters pass a flag that can be false. This switch is
                    // therefore reached only for the two incoming targets, and the in-call cases
                    // leave message null.
                    switch (target) {
                        case INCOMING_CALL_SINGLE_TAP:
                            // The message joins three string resources. On models where
                            // hasPhysicalKey is true, the first part is replaced by the same
                            // string used for the single-tap label in onResume.
                            message = Constants.hasPhysicalKey(deviceMmi.getModelId().getValue()) ? getString(R.string.id_00978) + getString(R.string.id_02014) + getString(R.string.id_00833) : getString(R.string.id_00807) + getString(R.string.id_02014) + getString(R.string.id_00833);
                            break;
                        case INCOMING_CALL_LONG_PRESS:
                            message = getString(R.string.id_00810) + getString(R.string.id_02014) + getString(R.string.id_00834);
                            break;
                        case TALKING_DOUBLE_TAP:
                        case TALKING_TRIPLE_TAP:
                        case TALKING_LONG_PRESS:
                        default:
                            break;
                    }
                    // createDialog reuses a held dialog, so the message only takes effect when no
                    // dialog is currently held.
                    createDialog(message);
                }
            });
            // A settable slot's background shows whether it has a pending edit, using the _on
            // drawable. A non-settable slot gets a transparent background whatever its edit flag
            // is.
            if (canSettingIncoming) {
                if (isEdit) {
                    linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
                }
            } else {
                linearLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            // The listener is cleared so a hidden slot cannot open anything. INVISIBLE, unlike
            // GONE, keeps the slot's space in the layout.
            imageView.setOnClickListener(null);
            linearLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 左右のIsShowを監視する
     */
    private void setShowObserver() {
        // The observed Boolean is only checked for null. The setters re-read isShowLeft and
        // isShowRight themselves, so true and false both lead to a full redraw of that side.
        if (isShowLeft != null) {
            isShowLeft.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean value) {
                    // A null value means the flag has not been set yet, and the setters would
                    // return early anyway.
                    if (value == null) {
                        return;
                    }
                    setLeftOnClickListener();
                }
            });
        }
        if (isShowRight != null) {
            isShowRight.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean value) {
                    if (value == null) {
                        return;
                    }
                    setRightOnClickListener();
                }
            });
        }
    }

    /**
     * Viewを更新するか否かを監視する
     */
    private void setIsRefreshViewObserver() {
        // With no refresh LiveData from the manager, nothing is observed and views change only
        // through the other observers.
        if (isRefreshView == null) {
            return;
        }
        isRefreshView.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if (value == null) {
                    return;
                }
                // Only true redraws both sides through the click setters; false is ignored. This
                // lets the manager request a full redraw, for example after all values change
                // together.
                if (value) {
                    setLeftOnClickListener();
                    setRightOnClickListener();
                }
            }
        });
    }

    /**
     * 着信時 シングルタップのオブザーバを設定する
     */
    private void setIncomingCallSingleTapObserver() {
        // Each observer redraws one slot with changeImage and then calls changeEditView. The edit
        // flag is read from the manager when the change arrives, not when the observer was
        // registered.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setIncomingCallSingleTapObserver:");
        if (incomingCallSingleTapLeft != null) {
            incomingCallSingleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    // A null value can be delivered before the manager has set one, and it is
                    // skipped.
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setIncomingCallSingleTapObserver onChanged left:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneLeft.INCOMING_CALL_SINGLE_TAP.getLayoutId(),
                            KeyCustomizeManager.PhoneLeft.INCOMING_CALL_SINGLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP,
                            value,
                            keyCustomizeManager.isIncomingCallSingleTapLeftEdit());
                    // Called after every value change so the buttons and message area follow
                    // keyCustomizeManager.isEdit() as soon as any gesture is edited or reset.
                    changeEditView();
                }
            });
        }
        if (incomingCallSingleTapRight != null) {
            incomingCallSingleTapRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setIncomingCallSingleTapObserver onChanged right:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneRight.INCOMING_CALL_SINGLE_TAP.getLayoutId(),
                            KeyCustomizeManager.PhoneRight.INCOMING_CALL_SINGLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP,
                            value,
                            keyCustomizeManager.isIncomingCallSingleTapRightEdit());
                    changeEditView();
                }
            });
        }
    }

    /**
     * 着信時 長押しのオブザーバを設定する
     */
    private void setIncomingCallLongPressObserver() {
        // Same pattern as the single-tap observers, for the incoming-call long-press slots on each
        // ear.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setIncomingCallLongPressObserver:");
        if (incomingCallLongPressLeft != null) {
            incomingCallLongPressLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setIncomingCallLongPressObserver onChanged left:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneLeft.INCOMING_CALL_LONG_PRESS.getLayoutId(),
                            KeyCustomizeManager.PhoneLeft.INCOMING_CALL_LONG_PRESS.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS,
                            value,
                            keyCustomizeManager.isIncomingCallLongPressLeftEdit());
                    changeEditView();
                }
            });
        }
        if (incomingCallLongPressRight != null) {
            incomingCallLongPressRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setIncomingCallLongPressObserver onChanged right:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneRight.INCOMING_CALL_LONG_PRESS.getLayoutId(),
                            KeyCustomizeManager.PhoneRight.INCOMING_CALL_LONG_PRESS.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS,
                            value,
                            keyCustomizeManager.isIncomingCallLongPressRightEdit());
                    changeEditView();
                }
            });
        }
    }

    /**
     * 通話時 ダブルタップのオブザーバを設定する
     */
    private void setTalkingDoubleTapObserver() {
        // Same pattern for the in-call double tap; these slots ignore canSettingIncoming in both
        // click and redraw.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTalkingDoubleTapObserver:");
        if (talkingDoubleTapLeft != null) {
            talkingDoubleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setTalkingDoubleTapObserver onChanged left:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneLeft.TALKING_DOUBLE_TAP.getLayoutId(),
                            KeyCustomizeManager.PhoneLeft.TALKING_DOUBLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP,
                            value,
                            keyCustomizeManager.isTalkingDoubleTapLeftEdit());
                    changeEditView();
                }
            });
        }
        if (talkingDoubleTapRight != null) {
            talkingDoubleTapRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setTalkingDoubleTapObserver onChanged right:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneRight.TALKING_DOUBLE_TAP.getLayoutId(),
                            KeyCustomizeManager.PhoneRight.TALKING_DOUBLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP,
                            value,
                            keyCustomizeManager.isTalkingDoubleTapRightEdit());
                    changeEditView();
                }
            });
        }
    }

    /**
     * 通話時 トリプルタップのオブザーバを設定する
     */
    private void setTalkingTripleTapObserver() {
        // Same pattern for the in-call triple tap on each ear.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTalkingTripleTapObserver:");
        if (talkingTripleTapLeft != null) {
            talkingTripleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setTalkingTripleTapObserver onChanged left:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneLeft.TALKING_TRIPLE_TAP.getLayoutId(),
                            KeyCustomizeManager.PhoneLeft.TALKING_TRIPLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.TALKING_TRIPLE_TAP,
                            value,
                            keyCustomizeManager.isTalkingTripleTapLeftEdit());
                    changeEditView();
                }
            });
        }
        if (talkingTripleTapRight != null) {
            talkingTripleTapRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setTalkingTripleTapObserver onChanged right:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneRight.TALKING_TRIPLE_TAP.getLayoutId(),
                            KeyCustomizeManager.PhoneRight.TALKING_TRIPLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.TALKING_TRIPLE_TAP,
                            value,
                            keyCustomizeManager.isTalkingTripleTapRightEdit());
                    changeEditView();
                }
            });
        }
    }

    /**
     * 通話時 長押しのオブザーバを設定する
     */
    private void setTalkingLongPressObserver() {
        // Same pattern for the in-call long press; this is the last gesture pair registered in
        // onResume.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTalkingLongPressObserver:");
        if (talkingLongPressLeft != null) {
            talkingLongPressLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setTalkingLongPressObserver onChanged left:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneLeft.TALKING_LONG_PRESS.getLayoutId(),
                            KeyCustomizeManager.PhoneLeft.TALKING_LONG_PRESS.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS,
                            value,
                            keyCustomizeManager.isTalkingLongPressLeftEdit());
                    changeEditView();
                }
            });
        }
        if (talkingLongPressRight != null) {
            talkingLongPressRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer value) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizePhoneFragmentZui setTalkingLongPressObserver onChanged right:");
                    if (value == null) {
                        return;
                    }
                    changeImage(KeyCustomizeManager.PhoneRight.TALKING_LONG_PRESS.getLayoutId(),
                            KeyCustomizeManager.PhoneRight.TALKING_LONG_PRESS.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS,
                            value,
                            keyCustomizeManager.isTalkingLongPressRightEdit());
                    changeEditView();
                }
            });
        }
    }

    /**
     * 画像を変更する
     *
     * @param layoutId (int) レイアウトID
     * @param viewId (int) ビューID
     * @param target (KeyCustomizeManager.CustomizeFunctionTarget) 設定をカスタマイズする機能を判別できるenum定数
     * @param value (int) MMIの値
     * @param isEdit (boolean) 編集フラグ
     */
    private void changeImage(int layoutId, int viewId,
                             KeyCustomizeManager.CustomizeFunctionTarget target,
                             int value,
                             boolean isEdit) {
        // Redraws one slot after its value changes. Visibility and the click listener stay as
        // setImageOnClickListener left them, so a hidden slot stays hidden and keeps no listener.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " changeImage:");
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so the change is not drawn.
        if (activity == null) {
            return;
        }
        LinearLayout linearLayout = activity.findViewById(layoutId);
        ImageView imageView = activity.findViewById(viewId);
        if (linearLayout == null || imageView == null) {
            return;
        }
        imageView.setImageResource(getImageResourceId(target, value));
        // The accessibility text here is only the assigned function's string, not the full
        // sentence that setSentenseForTalkBack builds.
        imageView.setContentDescription(getString(getTextStringId(target, value)));
        // The background is chosen from isEdit alone, without the canSettingIncoming check that
        // setImageOnClickListener applies.
        if (isEdit) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " changeImage isEdit: true");
            linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " changeImage isEdit: false");
            linearLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
        }
    }

    /**
     * ImageResourceIdを取得する
     *
     * @param target (KeyCustomizeManager.CustomizeFunctionTarget) 設定をカスタマイズする機能を判別できるenum定数
     * @param value (int) MMIの値
     * @return (int) ImageResourceId
     */
    private int getImageResourceId(KeyCustomizeManager.CustomizeFunctionTarget target, int value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " getImageResourceId:");
        // Every caller reaches this only after keyCustomizeManager was set, because each path
        // starts from LiveData obtained from the manager.
        return keyCustomizeManager.getImageResourceId(target, value);
    }

    /**
     * StringIdを取得する
     *
     * @param target (KeyCustomizeManager.CustomizeFunctionTarget) 設定をカスタマイズする機能を判別できるenum定数
     * @param value (int) MMIの値
     * @return (int) StringId
     */
    private int getTextStringId(KeyCustomizeManager.CustomizeFunctionTarget target, int value) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " getTextStringId:");
        // Returns a string resource id, which callers turn into text with getString.
        return keyCustomizeManager.getTextStringId(target, value);
    }

    /**
     * 編集状態に応じてViewを切り替える
     */
    private void changeEditView() {
        // Switches the screen between its normal and edit layouts. When the touch sensor switch is
        // checked and the manager reports pending edits, the image area, initial-setting button
        // and switch are hidden and the change message and decision button are shown; otherwise
        // the opposite.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " changeButton:");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Button buttonInitialSetting = activity.findViewById(R.id.buttonInitialSetting);
        Button buttonSettingDecision = activity.findViewById(R.id.buttonSettingDecision);
        LinearLayout linearLayoutTwsImageArea = activity.findViewById(R.id.keyCustomizeTwsImageArea);
        LinearLayout linearLayoutChangeMessageArea = activity.findViewById(R.id.keyCustomizeChangeMessageArea);
        SwitchCompat switchCompat = activity.findViewById(R.id.touchSensorOperationSwitch);
        // The host is cast to KeyCustomizeActivityZui, so this method expects that activity as
        // host; any other host would throw ClassCastException.
        KeyCustomizeActivityZui keyCustomizeActivityZui= (KeyCustomizeActivityZui) getActivity();
        // With the switch unchecked, nothing here changes, and the layout keeps whatever state it
        // had.
        if (switchCompat.isChecked()) {
            if (keyCustomizeManager.isEdit()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " changeButton isEdit: true");
                linearLayoutTwsImageArea.setVisibility(View.GONE);
                linearLayoutChangeMessageArea.setVisibility(View.VISIBLE);
                buttonInitialSetting.setVisibility(View.GONE);
                buttonSettingDecision.setVisibility(View.VISIBLE);
                switchCompat.setVisibility(View.GONE);
                // Both branches ask the host to refresh its information button once the other
                // views have been toggled.
                keyCustomizeActivityZui.displayInformationButton();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG ,getClass().getSimpleName() + " changeButton isEdit: false");
                linearLayoutTwsImageArea.setVisibility(View.VISIBLE);
                linearLayoutChangeMessageArea.setVisibility(View.GONE);
                buttonInitialSetting.setVisibility(View.VISIBLE);
                buttonSettingDecision.setVisibility(View.GONE);
                switchCompat.setVisibility(View.VISIBLE);
                keyCustomizeActivityZui.displayInformationButton();
            }
        }
    }

    /**
     * 着信時のキーカスタムを設定可能か否か
     *
     * @return (boolean) ユニットバージョンがVERSION5未満であればtrue、それ以外はfalse
     */
    private boolean canSettingIncoming() {
        // True only when the device's unit version is below VERSION5's value. A value one less
        // than VERSION5's gives true; an equal or higher value gives false, and the incoming-call
        // slots then show the dialog.
        return Constants.UnitVersion.VERSION5.getValue() > deviceMmi.getUnitVersion().getValue();
    }

    /**
     * ダイアログを生成する
     *
     * @param message (String) ダイアログに表示するメッセージ
     */
    private void createDialog(String message) {
        // One dialog is kept in the field. Its message is fixed when it is built, and a new one is
        // built only after the previous one has been dismissed.
        if (alertDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.AlertDialogStyle);
            alertDialogBuilder.setMessage(message);
            // Not cancelable, so Back and outside touches do not close it; only the OK button
            // does.
            alertDialogBuilder.setCancelable(false);
            // Clearing the field on dismiss makes the next createDialog call build a fresh dialog
            // with its own message. The clear also runs when onDestroy dismisses the dialog.
            alertDialogBuilder.setOnDismissListener(dialogInterface -> alertDialog = null);
            alertDialogBuilder.setPositiveButton(R.string.button_ok, (dialogInterface, i) -> dialogInterface.dismiss());
            alertDialog = alertDialogBuilder.create();
        }
        // Prevents a second show() call when the held dialog is already on screen.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * TalkBack用の文を設定する
     *
     * @param ear (KeyCustomizeManager.Ear) イヤー
     * @param target (KeyCustomizeManager.CustomizeFunctionTarget) 設定をカスタマイズする機能を判別できるenum定数
     * @param value (int) MMIの値
     * @return (StringBuilder) 設定された文
     */
    private StringBuilder setSentenseForTalkBack(KeyCustomizeManager.Ear ear, KeyCustomizeManager.CustomizeFunctionTarget target, int value) {
        // Builds the spoken text for one slot: a key string, the ear, the phase, the gesture and
        // the assigned function, with "." between parts. Example: left ear, TALKING_LONG_PRESS,
        // model without a physical key gives id_00802 + id_02680 + "." + id_00813 + "." + id_00810
        // + "." + the function text.
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
        StringBuilder stringBuilder = new StringBuilder();
        // Models where hasPhysicalKey is true use the _r variant of the opening string.
        if (Constants.hasPhysicalKey(modelId)) {
            stringBuilder.append(getString(R.string.id_00802_r));
        } else {
            stringBuilder.append(getString(R.string.id_00802));
        }
        // Ears are compared by their numeric values; an ear matching neither LEFT nor RIGHT adds
        // no side text, and the "." still follows.
        if (KeyCustomizeManager.Ear.LEFT.getVal() == ear.getVal()) {
            stringBuilder.append(getString(R.string.id_02680));
        } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == ear.getVal()) {
            stringBuilder.append(getString(R.string.id_02681));
        }
        stringBuilder.append(".");
        switch (target) {
            // Incoming-call gestures start with id_00812 and in-call gestures with id_00813. The
            // gesture string after the "." varies with hasPhysicalKey for the tap gestures only.
            case INCOMING_CALL_SINGLE_TAP:
                // 着信時 ＞ シングルタップ に対する割り当て機能
                stringBuilder.append(getString(R.string.id_00812)).append(".");
                if (Constants.hasPhysicalKey(modelId)) {
                    stringBuilder.append(getString(R.string.id_00978));
                } else {
                    stringBuilder.append(getString(R.string.id_00807));
                }
                break;
            case TALKING_DOUBLE_TAP:
                // 通話時 ＞ ダブルタップ に対する割り当て機能
                stringBuilder.append(getString(R.string.id_00813)).append(".");
                if (Constants.hasPhysicalKey(modelId)) {
                    stringBuilder.append(getString(R.string.id_00808_r));
                } else {
                    stringBuilder.append(getString(R.string.id_00808));
                }
                break;
            case TALKING_TRIPLE_TAP:
                // 通話時 ＞ トリプルタップ に対する割り当て機能
                stringBuilder.append(getString(R.string.id_00813)).append(".");
                if (Constants.hasPhysicalKey(modelId)) {
                    stringBuilder.append(getString(R.string.id_00809_r));
                } else {
                    stringBuilder.append(getString(R.string.id_00809));
                }
                break;
            case TALKING_LONG_PRESS:
                // 通話時 ＞ 長押し に対する割り当て機能
                stringBuilder.append(getString(R.string.id_00813)).append(".").append(getString(R.string.id_00810));
                break;
            case INCOMING_CALL_LONG_PRESS:
                // 着信時 ＞ 長押し に対する割り当て機能
                stringBuilder.append(getString(R.string.id_00812)).append(".").append(getString(R.string.id_00810));
                break;
            default:
                break;
        }
        // The closing part is the assigned function's text for this target and value, the same id
        // that changeImage uses as its whole description.
        stringBuilder.append(".").append(getString(getTextStringId(target, value)));
        return stringBuilder;
    }

}
