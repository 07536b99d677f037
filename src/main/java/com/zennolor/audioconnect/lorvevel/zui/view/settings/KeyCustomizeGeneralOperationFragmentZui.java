/*
 * Shows, for the left and right side, which function is assigned to single tap, double tap, triple
 * tap and long press, as image tiles that open KeyCustomizeFunctionFragmentZui when tapped.
 * onActivityCreated fetches the device data and KeyCustomizeManager with its show and refresh
 * LiveData. onResume fetches the eight gesture LiveData, registers observers and binds the tiles,
 * and onPause removes those observers, so each resume starts with one observer per LiveData. Show
 * and refresh changes rebind a whole side, while gesture changes repaint one tile and then
 * recompute the edit-mode controls in changeEditView. Without Bluetooth permission both setup
 * steps return early and nothing is bound.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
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

/*
 * KeyCustomizeGeneralOperationFragmentZui
 *
 * タッチセンサー設定画面のタッチセンサー操作画面用Fragment
 *
 * Zui依存
 */
public class KeyCustomizeGeneralOperationFragmentZui extends Fragment {
    /**
     * Source of every LiveData and edit flag on this screen. It is set only in onActivityCreated,
     * so it stays null when that method returns early. Every gesture field is fetched from it, so
     * a non-null gesture field implies this is non-null too. That is what lets the click-listener
     * binders and the resource helpers dereference it without their own check.
     */
    private KeyCustomizeManager keyCustomizeManager;
    /**
     * Function index assigned to each gesture on each side, re-fetched from the manager on every
     * onResume. The integer is not interpreted here; it is only handed to the manager's
     * getImageResourceId and getTextStringId to pick the tile picture and text. These fields stay
     * null until the manager exists, and every user checks for null first.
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
     * Per-side visibility flags. A true value shows that side's four tiles and makes them
     * clickable, false makes them invisible and clears their click listeners, and null leaves them
     * untouched.
     */
    private MutableLiveData<Boolean> isShowLeft;
    private MutableLiveData<Boolean> isShowRight;
    /**
     * Only a true value has an effect: it rebinds both sides at once. False or null is ignored by
     * its observer.
     */
    private MutableLiveData<Boolean> isRefreshView;
    /**
     * Device data captured once in onActivityCreated. Its model id selects the physical-key
     * wording for the on-screen headings and for the spoken tile description.
     */
    private DeviceMmi deviceMmi;
    private MutableLiveData<DeviceMmiConstants> voiceAssistant;

    /**
     * Public no-argument constructor, which the Fragment framework needs to recreate the fragment.
     * No state is set here.
     */
    public KeyCustomizeGeneralOperationFragmentZui() {
    }

    /**
     * Takes no arguments and puts nothing in a bundle, because all state is read from the
     * singleton managers during the lifecycle.
     */
    public static Fragment getInstance() {
        KeyCustomizeGeneralOperationFragmentZui fragment = new KeyCustomizeGeneralOperationFragmentZui();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeGeneralOperationFragmentZui getInstance:");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself. The views are later found through the host activity with findViewById,
        // which works because this view is attached by the time onResume runs.
        return inflater.inflate(R.layout.fragment_key_customize_general_operation_zui, container, false);
    }

    /**
     * Two guards run before any setup: missing Bluetooth permission, and no selected device. When
     * either returns, keyCustomizeManager and the show and refresh fields stay null, and onResume
     * then binds nothing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        // Returning here leaves every field null. onResume repeats the same permission check, so
        // the screen stays unbound instead of reaching the manager.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        // An empty address means no device is selected. The selection screen is started, the host
        // is finished, and the return skips all setup. If getActivity returns null, this block
        // does nothing and setup continues with whatever DeviceManager returns.
        if ("".equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                Intent intent = new Intent(baseActivity, SelectDeviceActivityZui.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
                baseActivity.finish();
                return;
            }
        }
        // The manager is obtained with the host activity and this device data. Only the show and
        // refresh LiveData are fetched here, once per creation, while the gesture LiveData are
        // re-fetched on every onResume.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity) getActivity(), deviceMmi);
        isShowLeft = keyCustomizeManager.getIsShowLeft();
        isShowRight = keyCustomizeManager.getIsShowRight();
        isRefreshView = keyCustomizeManager.getIsRefreshView();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * Rebinds everything on each resume. This pairs with onPause, which removes the observers
     * added here.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Same permission guard as onActivityCreated. Returning here skips observer registration,
        // so onPause later finds nothing of this fragment's to remove.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        // When the manager is null the gesture fields stay null. Every observer and listener
        // setter below then skips them through its own null checks.
        if (keyCustomizeManager != null) {
            singleTapLeft = keyCustomizeManager.getSingleTapLeft();
            singleTapRight = keyCustomizeManager.getSingleTapRight();
            doubleTapLeft = keyCustomizeManager.getDoubleTapLeft();
            doubleTapRight = keyCustomizeManager.getDoubleTapRight();
            tripleTapLeft = keyCustomizeManager.getTripleTapLeft();
            tripleTapRight = keyCustomizeManager.getTripleTapRight();
            longPressLeft = keyCustomizeManager.getLongPressLeft();
            longPressRight = keyCustomizeManager.getLongPressRight();
        }
        if (deviceMmi != null) {
            voiceAssistant = deviceMmi.getAssistant();
            // Views are looked up through the host activity, which searches the whole window. When
            // the physical-key branch runs, setText is called on them without a null check, so the
            // layout must contain all three ids.
            AppCompatTextView textSingleTap = (AppCompatTextView) getActivity().findViewById(R.id.text_single_tap);
            AppCompatTextView textDoubleTap = (AppCompatTextView) getActivity().findViewById(R.id.text_double_tap);
            AppCompatTextView textTripleTap = (AppCompatTextView) getActivity().findViewById(R.id.text_triple_tap);
            // For physical-key models the headings switch to the same strings that
            // setSentenseForTalkBack uses in spoken descriptions. Other models keep the layout's
            // default text.
            if (Constants.hasPhysicalKey(deviceMmi.getModelId().getValue())) {
                textSingleTap.setText(R.string.id_00978);
                textDoubleTap.setText(R.string.id_00808_r);
                textTripleTap.setText(R.string.id_00809_r);
            }
        }
        // Observers are registered first. Because the fragment is already started,
        // LiveData.observe delivers any value already set at once, so tiles are painted during
        // registration itself. The show observers already rebind each side that way, and the
        // explicit listener calls below bind again from the current values.
        setShowObserver();
        setIsRefreshViewObserver();
        setSingleTapObserver();
        setDoubleTapObserver();
        setTripleTapObserver();
        setLongPressObserver();
        setLeftOnClickListener();
        setRightOnClickListener();
        // Test mode adds one more listener on the whole operation area; see
        // setTestImageOnClickListener.
        if (Constants.isTestMode()) {
            setTestImageOnClickListener();
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
        // Removing this fragment's observers here keeps the next onResume from stacking a second
        // observer on each LiveData. Fields that were never fetched are null and are skipped by
        // removeLiveDataObservers.
        removeLiveDataObservers(isShowLeft, isShowRight, isRefreshView, singleTapLeft, singleTapRight,
                doubleTapLeft, doubleTapRight, tripleTapLeft, tripleTapRight, longPressLeft, longPressRight);

    }

    /**
     * Removes every observer owned by this fragment from each given LiveData. Null entries are
     * allowed and skipped, since a field is null whenever setup returned early.
     */
    private void removeLiveDataObservers(MutableLiveData<?>... liveDataList) {
        for (MutableLiveData<?> liveData : liveDataList) {
            if (liveData != null) {
                liveData.removeObservers(this);
            }
        }
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * タッチセンサー操作クリックリスナー登録(左)
     */
    private void setLeftOnClickListener() {
        // Binds the four left tiles in the order single, double, triple, long press. Each call is
        // independent, so a tile whose value is still null is skipped without affecting the
        // others.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLeftOnClickListener:");
        setSingleTapLeftOnClickListener();
        setDoubleTapLeftOnClickListener();
        setTripleTapLeftOnClickListener();
        setLongPressLeftOnClickListener();
    }

    /**
     * タッチセンサー操作クリックリスナー登録(右)
     */
    private void setRightOnClickListener() {
        // Mirror of the left side for the four right tiles, using the right-side layout and view
        // ids and Ear.RIGHT.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setRightOnClickListener:");
        setSingleTapRightOnClickListener();
        setDoubleTapRightOnClickListener();
        setTripleTapRightOnClickListener();
        setLongPressRightOnClickListener();
    }

    /**
     * Binds the left single-tap tile only when both the left show flag and the gesture value are
     * set. Otherwise the tile keeps its previous image, visibility and listener. The edit flag is
     * read from the manager at the moment of binding.
     */
    private void setSingleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setSingleTapLeftOnClickListener:");
        if (isShowLeft != null && isShowLeft.getValue() != null && singleTapLeft != null && singleTapLeft.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                    KeyCustomizeManager.Ear.LEFT,
                    singleTapLeft.getValue(),
                    keyCustomizeManager.isSingleTapLeftEdit());
        }
    }

    /**
     * Right-side twin of the left single-tap binder. A null right show flag leaves the right tile
     * untouched even while the left side is shown.
     */
    private void setSingleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setSingleTapRightOnClickListener:");
        if (isShowRight != null && isShowRight.getValue() != null && singleTapRight != null && singleTapRight.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                    KeyCustomizeManager.Ear.RIGHT,
                    singleTapRight.getValue(),
                    keyCustomizeManager.isSingleTapRightEdit());
        }
    }

    /**
     * Same pattern for the left double-tap tile. The double-tap target is passed both to the image
     * lookup and to the function picker opened on click.
     */
    private void setDoubleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDoubleTapLeftOnClickListener:");
        if (isShowLeft != null && isShowLeft.getValue() != null && doubleTapLeft != null && doubleTapLeft.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                    KeyCustomizeManager.Ear.LEFT,
                    doubleTapLeft.getValue(),
                    keyCustomizeManager.isDoubleTapLeftEdit());
        }
    }

    /**
     * Right double-tap tile, guarded by the right show flag and the right double-tap value.
     */
    private void setDoubleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDoubleTapRightOnClickListener:");
        if (isShowRight != null && isShowRight.getValue() != null && doubleTapRight != null && doubleTapRight.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                    KeyCustomizeManager.Ear.RIGHT,
                    doubleTapRight.getValue(),
                    keyCustomizeManager.isDoubleTapRightEdit());
        }
    }

    /**
     * Left triple-tap tile. The triple-tap target also selects the triple-tap label inside the
     * spoken description.
     */
    private void setTripleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTripleTapLeftOnClickListener:");
        if (isShowLeft != null && isShowLeft.getValue() != null && tripleTapLeft != null && tripleTapLeft.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                    KeyCustomizeManager.Ear.LEFT,
                    tripleTapLeft.getValue(),
                    keyCustomizeManager.isTripleTapLeftEdit());
        }
    }

    /**
     * Right triple-tap tile, following the same guard and binding rules as the other seven
     * binders.
     */
    private void setTripleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTripleTapRightOnClickListener:");
        if (isShowRight != null && isShowRight.getValue() != null && tripleTapRight != null && tripleTapRight.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                    KeyCustomizeManager.Ear.RIGHT,
                    tripleTapRight.getValue(),
                    keyCustomizeManager.isTripleTapRightEdit());
        }
    }

    /**
     * Left long-press tile, guarded by the left show flag and the left long-press value.
     */
    private void setLongPressLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLongPressLeftOnClickListener:");
        if (isShowLeft != null && isShowLeft.getValue() != null && longPressLeft != null && longPressLeft.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                    KeyCustomizeManager.Ear.LEFT,
                    longPressLeft.getValue(),
                    keyCustomizeManager.isLongPressLeftEdit());
        }
    }

    /**
     * Right long-press tile. It is the last binder setRightOnClickListener calls.
     */
    private void setLongPressRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLongPressRightOnClickListener:");
        if (isShowRight != null && isShowRight.getValue() != null && longPressRight != null && longPressRight.getValue() != null) {
            setImageOnClickListener(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                    KeyCustomizeManager.Ear.RIGHT,
                    longPressRight.getValue(),
                    keyCustomizeManager.isLongPressRightEdit());
        }
    }

    /**
     * Paints one tile and wires its click. linearlayoutId is the tile background, imageId is the
     * picture inside it, indexId is the assigned function index, and isEdit chooses the
     * highlighted background. Nothing happens if the host is gone or either view is missing from
     * the layout.
     */
    private void setImageOnClickListener(int linearlayoutId, int imageId, boolean isShow, KeyCustomizeManager.CustomizeFunctionTarget target, KeyCustomizeManager.Ear ear, int indexId, boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setImageOnClickListener:");
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            LinearLayout preLayout = fragmentActivity.findViewById(linearlayoutId);
            ImageView preImageView = fragmentActivity.findViewById(imageId);
            if (preLayout != null && preImageView != null) {
                if (isShow) {
                    // The spoken description is the full sentence from setSentenseForTalkBack. For
                    // the left double-tap tile it is the side wording, the left-ear word, '.', the
                    // double-tap label, '.', and then the function text for indexId.
                    preImageView.setImageResource(getImageResourceId(target, indexId));
                    preImageView.setContentDescription(setSentenseForTalkBack(ear, target, indexId).toString());
                    // target and ear are captured by the lambda. A rebind replaces the listener
                    // rather than adding a second one, and each click opens the picker for exactly
                    // this gesture and side.
                    preImageView.setOnClickListener((View v) -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeGeneralOperationFragmentZui setImageOnClickListener onClick target:" + target + ", ear:" + ear);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // add rather than replace keeps this fragment in place and running
                            // underneath, so its observers still repaint tiles while the picker is
                            // shown. The back stack entry lets Back pop the picker and return
                            // here.
                            fragmentTransaction.add(R.id.keyCustomize, KeyCustomizeFunctionFragmentZui.getInstance(target.toString(), ear.getVal()), "KEY_CUSTOMIZE_FUNCTION_TAG");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                    // The highlighted background marks a gesture the manager reports as edited,
                    // and the plain one marks all others. changeImage applies the same rule when
                    // values change.
                    if (isEdit) {
                        preLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
                    } else {
                        preLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
                    }
                    preLayout.setVisibility(View.VISIBLE);
                } else {
                    // Hiding uses INVISIBLE, so the tile keeps its space in the layout. Clearing
                    // the listener stops a hidden tile from opening the picker.
                    preImageView.setOnClickListener(null);
                    preLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Any non-null show value, true or false, rebinds that side, since setImageOnClickListener
     * handles both showing and hiding. Null is ignored.
     */
    private void setShowObserver() {
        if (isShowLeft != null) {
            isShowLeft.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean bIsShowLeft) {
                    if (bIsShowLeft != null) {
                        setLeftOnClickListener();
                    }
                }
            });
        }
        if (isShowRight != null) {
            isShowRight.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean bIsRightShow) {
                    if (bIsRightShow != null) {
                        setRightOnClickListener();
                    }
                }
            });
        }
    }

    /**
     * Refresh acts as a trigger: only true rebinds both sides, reading the show flags and gesture
     * values fresh from the fields.
     */
    private void setIsRefreshViewObserver() {
        if (isRefreshView != null) {
            isRefreshView.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean blisRefreshView) {
                    if (blisRefreshView != null && blisRefreshView) {
                        setLeftOnClickListener();
                        setRightOnClickListener();
                    }
                }
            });
        }
    }

    /**
     * SingleTapObserverを登録する。
     */
    private void setSingleTapObserver() {
        // Each value change repaints only the image, description and background of one tile, while
        // visibility and the click listener stay as last bound. changeEditView then re-reads the
        // manager's overall edit flag to update the shared controls.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setSingleTapObserver:");
        if (singleTapLeft != null) {
            singleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intSingleLeft) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setSingleTapObserver onChanged left:");
                    // Null values are skipped, so clearing a gesture LiveData leaves its tile
                    // showing the previous function.
                    if (intSingleLeft != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                                intSingleLeft,
                                keyCustomizeManager.isSingleTapLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
        if (singleTapRight != null) {
            singleTapRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intSingleRight) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setSingleTapObserver onChanged right:");
                    if (intSingleRight != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                                intSingleRight,
                                keyCustomizeManager.isSingleTapRightEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * DoubleTapObserverを登録する。
     */
    private void setDoubleTapObserver() {
        // Same shape as the single-tap observers. The edit flag passed to changeImage is read from
        // the manager when the change arrives, not when the observer was registered.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDoubleTapObserver:");
        if (doubleTapLeft != null) {
            doubleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intDoubleTapLeft) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setDoubleTapObserver onChanged left:");
                    if (intDoubleTapLeft != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                                intDoubleTapLeft,
                                keyCustomizeManager.isDoubleTapLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
        if (doubleTapRight != null) {
            doubleTapRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intDoubleTapRight) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setDoubleTapObserver onChanged right:");
                    if (intDoubleTapRight != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                                intDoubleTapRight,
                                keyCustomizeManager.isDoubleTapRightEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * TripleTapObserverを登録する。
     */
    private void setTripleTapObserver() {
        // Left and right observers are separate, so a change on one side never repaints the other
        // side's tile.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTripleTapObserver:");
        if (tripleTapLeft != null) {
            tripleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intTripleTapLeft) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setTripleTapObserver onChanged left:");
                    if (intTripleTapLeft != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                                intTripleTapLeft,
                                keyCustomizeManager.isTripleTapLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
        if (tripleTapRight != null) {
            tripleTapRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intTripleTapRight) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setTripleTapObserver onChanged right:");
                    if (intTripleTapRight != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                                intTripleTapRight,
                                keyCustomizeManager.isTripleTapRightEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * LongPressObserverを登録する。
     */
    private void setLongPressObserver() {
        // Registered after the show observers in onResume. Immediate delivery of current values
        // may repaint a tile that setImageOnClickListener has just painted, and both use the same
        // image lookup, so the picture is the same.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLongPressObserver:");
        if (longPressLeft != null) {
            longPressLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intLongPressLeft) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setLongPressObserver onChanged left:");
                    if (intLongPressLeft != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                                intLongPressLeft,
                                keyCustomizeManager.isLongPressLeftEdit());
                        changeEditView();
                    }
                }
            });
        }
        if (longPressRight != null) {
            longPressRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer intLongPressRight) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragmentZui setLongPressObserver onChanged right:");
                    if (intLongPressRight != null) {
                        changeImage(KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                                KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                                KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                                intLongPressRight,
                                keyCustomizeManager.isLongPressRightEdit());
                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * Lighter repaint used by the gesture observers. Unlike setImageOnClickListener it ignores the
     * show flag, so it never changes visibility or the click listener, and an invisible tile is
     * updated while it stays hidden. The content description here is only the function text, not
     * the full sentence built at bind time.
     */
    private void changeImage(int linearlayoutId, int imageId, KeyCustomizeManager.CustomizeFunctionTarget target, int indexId, boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage:");
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            LinearLayout preLayout = fragmentActivity.findViewById(linearlayoutId);
            ImageView preImageView = fragmentActivity.findViewById(imageId);
            if (preLayout != null && preImageView != null) {
                preImageView.setImageResource(getImageResourceId(target, indexId));
                preImageView.setContentDescription(getString(getTextStringId(target, indexId)));
                if (isEdit) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage isEdit: true");
                    preLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeImage idaEdit: false");
                    preLayout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
                }
            }
        }
    }

    /**
     * 指定されたインデックスの画像リソースIDを取得する。
     *
     * @param target タッチセンサー操作対象のターゲット。
     * @param intDrawArrIndex 操作設定のインデックス。
     * @return int 指定されたインデックスの画像リソースID。
     */
    private int getImageResourceId(KeyCustomizeManager.CustomizeFunctionTarget target, int intDrawArrIndex) {
        // Delegates to the manager. keyCustomizeManager is non-null whenever this runs, because
        // every caller starts from a gesture value fetched from it.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getImageResourceId target:" + target.toString() + " index:" + intDrawArrIndex);
        return keyCustomizeManager.getImageResourceId(target, intDrawArrIndex);
    }

    /**
     * 指定されたインデックスのテキストリソースIDを取得する。
     *
     * @param target タッチセンサー操作対象のターゲット。
     * @param intStrArrIndex 操作設定のインデックス。
     * @return int 指定されたインデックスのテキストリソースID。
     */
    private int getTextStringId(KeyCustomizeManager.CustomizeFunctionTarget target, int intStrArrIndex) {
        // Returns a string resource id that callers pass to getString; the lookup itself belongs
        // to the manager.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gettextStringId target:" + target.toString() + " index:" + intStrArrIndex);
        return keyCustomizeManager.getTextStringId(target, intStrArrIndex);
    }

    /**
     * Edit状態による各Viewの表示変更を行う。
     */
    private void changeEditView() {
        // Switches the shared controls between the normal and the edit layout, based on the
        // manager's overall isEdit flag. It acts only while the touch-sensor switch is on; when it
        // is off, nothing changes. The host must be KeyCustomizeActivityZui and its layout must
        // contain all five views, because they are used without null checks.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeEditView:");
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            Button preInitialSettingButton = fragmentActivity.findViewById(R.id.buttonInitialSetting);
            Button preKeySettingDecisionButton = fragmentActivity.findViewById(R.id.buttonSettingDecision);
            LinearLayout preTwsImageArea = fragmentActivity.findViewById(R.id.keyCustomizeTwsImageArea);
            LinearLayout preChangeMessageArea = fragmentActivity.findViewById(R.id.keyCustomizeChangeMessageArea);
            SwitchCompat preTouchSwitch = fragmentActivity.findViewById(R.id.touchSensorOperationSwitch);
            KeyCustomizeActivityZui preActivity = (KeyCustomizeActivityZui) getActivity();
            if (preTouchSwitch.isChecked()) {
                // Edit layout: the device image area, the initial-setting button and the switch
                // disappear, and the change message and decision button appear. The else branch is
                // the exact reverse.
                if (keyCustomizeManager.isEdit()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeEditView: keyCustomizeManager isEdit: true");
                    preTwsImageArea.setVisibility(View.GONE);
                    preChangeMessageArea.setVisibility(View.VISIBLE);
                    preInitialSettingButton.setVisibility(View.GONE);
                    preKeySettingDecisionButton.setVisibility(View.VISIBLE);
                    preTouchSwitch.setVisibility(View.GONE);
                    preActivity.displayInformationButton();
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeEditView: keyCustomizeManager isEdit: false");
                    preTwsImageArea.setVisibility(View.VISIBLE);
                    preChangeMessageArea.setVisibility(View.GONE);
                    preInitialSettingButton.setVisibility(View.VISIBLE);
                    preKeySettingDecisionButton.setVisibility(View.GONE);
                    preTouchSwitch.setVisibility(View.VISIBLE);
                    preActivity.displayInformationButton();
                }
            }
        }
    }

    /**
     * TestImage用ClickListenerを登録する。
     */
    private void setTestImageOnClickListener() {
        // Test-only shortcut: a click on the general-operation area opens the picker for the left
        // single-tap gesture. getActivity is used without a null check, so this relies on being
        // called from onResume while the fragment is attached.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTestImageOnClickListener:");
        LinearLayout preLayout = getActivity().findViewById(R.id.GeneralOperationLayout);
        preLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeGeneralOperationFragmentZui setTestImageOnClickListener onClick :");
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Same transaction as the tile click in setImageOnClickListener, but with a
                    // fixed target and side.
                    fragmentTransaction.add(R.id.keyCustomize, KeyCustomizeFunctionFragmentZui.getInstance(KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString(), KeyCustomizeManager.Ear.LEFT.getVal()), "KEY_CUSTOMIZE_FUNCTION_TAG");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Builds the tile's spoken description from a side wording (physical-key or touch variant), an
     * ear word, '.', a gesture label, '.', and the function text for the index. For a right-ear
     * triple tap on a physical-key model, this gives the id_00802_r text, the id_02681 text, '.',
     * the id_00809_r text, '.', and then the text for intStrArrIndex. It relies on deviceMmi,
     * which is assigned together with the manager in onActivityCreated.
     */
    private StringBuilder setSentenseForTalkBack(KeyCustomizeManager.Ear ear, KeyCustomizeManager.CustomizeFunctionTarget target, int intStrArrIndex) {
        DeviceMmiConstants deviceModelIdConstants = deviceMmi.getModelId().getValue();
        StringBuilder tmpStringBuilder = new StringBuilder();
        if(Constants.hasPhysicalKey(deviceModelIdConstants)){
            tmpStringBuilder.append(getString(R.string.id_00802_r));
        } else {
            tmpStringBuilder.append(getString(R.string.id_00802));
        }
        // An ear value that is neither left nor right adds no ear word, but the separators are
        // still appended.
        if (KeyCustomizeManager.Ear.LEFT.getVal() == ear.getVal()) {
            tmpStringBuilder.append(getString(R.string.id_02680));
        } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == ear.getVal()) {
            tmpStringBuilder.append(getString(R.string.id_02681));
        }
        tmpStringBuilder.append(".");
        // Long press uses one label for both kinds of model. A target outside these four cases
        // adds no gesture label.
        switch (target) {
            case GENERAL_OPERATION_SINGLE_TAP:
                if(Constants.hasPhysicalKey(deviceModelIdConstants)){
                    tmpStringBuilder.append(getString(R.string.id_00978));
                } else {
                    tmpStringBuilder.append(getString(R.string.id_00807));
                }
                break;
            case GENERAL_OPERATION_DOUBLE_TAP:
                if(Constants.hasPhysicalKey(deviceModelIdConstants)){
                    tmpStringBuilder.append(getString(R.string.id_00808_r));
                } else {
                    tmpStringBuilder.append(getString(R.string.id_00808));
                }
                break;
            case GENERAL_OPERATION_TRIPLE_TAP:
                if(Constants.hasPhysicalKey(deviceModelIdConstants)){
                    tmpStringBuilder.append(getString(R.string.id_00809_r));
                } else {
                    tmpStringBuilder.append(getString(R.string.id_00809));
                }
                break;
            case GENERAL_OPERATION_LONG_PRESS:
                tmpStringBuilder.append(getString(R.string.id_00810));
                break;
        }
        tmpStringBuilder.append(".");
        // Ends with the same function text that changeImage later uses on its own as the
        // description.
        tmpStringBuilder.append(getString(getTextStringId(target, intStrArrIndex)));
        return tmpStringBuilder;
    }
}
