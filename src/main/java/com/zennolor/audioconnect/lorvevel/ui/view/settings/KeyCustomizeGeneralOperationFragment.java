/*
 * Shows the left and right touch gestures (single, double and triple tap, long press) as image
 * slots, and opens a function picker fragment when a slot is tapped. Each slot's picture,
 * background and visibility follow LiveData held by KeyCustomizeManager. onActivityCreated
 * resolves the selected device's DeviceMmi and the manager, or sends the user to device selection
 * when no address is set. onResume fetches the eight gesture values and the assistant setting,
 * registers observers, then wires click listeners, and onPause removes those observers. All paths
 * end in setImageOnClickListener (full slot setup), changeImage (redraw after a value change) and
 * changeEditView (screen-wide controls); CanChangeFunction locks double tap and long press while
 * the Google assistant is selected.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Takes no arguments of its own: every value it shows comes from KeyCustomizeManager and
 * DeviceMmi. The views it edits are looked up through the host activity, not through the view this
 * fragment inflates.
 */
public class KeyCustomizeGeneralOperationFragment extends Fragment {

    /*------------------------------------------------------------*
     * メンバー変数
     *------------------------------------------------------------*/
    private KeyCustomizeManager keyCustomizeManager;
    /**
     * MMI data for the selected address; it is passed to the manager and supplies the assistant
     * LiveData in onResume.
     */
    private DeviceMmi deviceMmi;
    /**
     * Refresh flag from the manager; a true value redraws all eight slots through the observer set
     * in setIsRefreshViewObserver. It is fetched once in onActivityCreated, unlike the gesture
     * values.
     */
    private MutableLiveData<Boolean> isRefreshView;
    /**
     * Per-side visibility flags. Their value becomes isShow in setImageOnClickListener, where
     * false hides the slot and drops its click listener.
     */
    private MutableLiveData<Boolean> isShowLeft;
    private MutableLiveData<Boolean> isShowRight;
    /**
     * Assistant setting, read at each CanChangeFunction call. Nothing here observes it, so a
     * change only shows when a slot is redrawn or clicked.
     */
    private MutableLiveData<DeviceMmiConstants> voiceAssistant;

    /**
     * Function index of each gesture on each side; it selects the slot's image through
     * getImageResourceId. These are fetched from the manager on every onResume and unobserved in
     * onPause.
     */
    private MutableLiveData<Integer> singleTapLeft;
    private MutableLiveData<Integer> singleTapRight;
    private MutableLiveData<Integer> doubleTapLeft;
    private MutableLiveData<Integer> doubleTapRight;
    private MutableLiveData<Integer> tripleTapLeft;
    private MutableLiveData<Integer> tripleTapRight;
    private MutableLiveData<Integer> longPressLeft;
    private MutableLiveData<Integer> longPressRight;

    /*-------------------------------------------------------*
        public メソッド
     *-------------------------------------------------------*/
    public static Fragment getInstance() {
        // Returns a new instance with no arguments bundle; all state is loaded later in
        // onActivityCreated and onResume.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeGeneralOperationFragment getInstance:");
        KeyCustomizeGeneralOperationFragment keyCustomizeGeneralOperationFragment = new KeyCustomizeGeneralOperationFragment();
        return keyCustomizeGeneralOperationFragment;
    }

    /*-------------------------------------------------------*
        override メソッド
     *-------------------------------------------------------*/
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        // attachToRoot is false, so the fragment manager adds the inflated view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_key_customize_general_operation, container, false);
    }

    /**
     * Runs after the host activity is created and resolves the device and the manager that every
     * later method reads through the fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Address of the device chosen elsewhere in the app; the empty string means none has been
        // selected and triggers the redirect below.
        String targetBdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        if ("".equals(targetBdAddress)) {
            // The cast assumes the host is a BaseActivity, which supplies
            // startActivityAssumedAsync.
            BaseActivity baseActivity = (BaseActivity)getActivity();
            if (baseActivity != null) {
                Intent intent = new Intent(baseActivity, SelectDeviceActivity.class);
                // The selection screen starts with FLAG_ACTIVITY_NEW_TASK, and the host is
                // finished right after it is launched.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 代表機種選択画面へ遷移
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
                // MainActivityへ戻ってくることはないのでfinish
                baseActivity.finish();
                // Returning skips the device and manager setup below, because the host is being
                // finished.
                return;
            }
        }

        // Looks up the MMI data for the address and gets the manager for it. The visibility and
        // refresh LiveData are taken once here and kept for the fragment's life.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(targetBdAddress);
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity)getActivity(), deviceMmi);
        isShowLeft = keyCustomizeManager.getIsShowLeft();
        isShowRight = keyCustomizeManager.getIsShowRight();
        isRefreshView = keyCustomizeManager.getIsRefreshView();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Gesture LiveData are fetched again on every resume, so the observers below attach to
        // whatever instances the manager returns at this point.
        singleTapLeft = keyCustomizeManager.getSingleTapLeft();
        singleTapRight = keyCustomizeManager.getSingleTapRight();
        doubleTapLeft = keyCustomizeManager.getDoubleTapLeft();
        doubleTapRight = keyCustomizeManager.getDoubleTapRight();
        tripleTapLeft = keyCustomizeManager.getTripleTapLeft();
        tripleTapRight = keyCustomizeManager.getTripleTapRight();
        longPressLeft = keyCustomizeManager.getLongPressLeft();
        longPressRight = keyCustomizeManager.getLongPressRight();
        // The assistant LiveData comes from DeviceMmi, not from the manager, and is only read,
        // never observed.
        voiceAssistant = deviceMmi.getAssistant();

        // Registration order is visibility, then refresh, then the per-gesture observers. The
        // fragment is at least started here, so LiveData delivers any value it already holds to
        // each new observer, and slots may be drawn during these calls.
        setShowObserver();

        setIsRefreshViewObserver();

        setSingleTapObserver();
        setDoubleTapObserver();
        setTripleTapObserver();
        setLongPressObserver();

        // Observer設定後にOnClickListenerをセット
        setLeftOnClickListener();
        setRightOnClickListener();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();

        // onResume registers these observers again.
        isShowLeft.removeObservers(this);
        isShowRight.removeObservers(this);
        isRefreshView.removeObservers(this);
        singleTapLeft.removeObservers(this);
        singleTapRight.removeObservers(this);
        doubleTapLeft.removeObservers(this);
        doubleTapRight.removeObservers(this);
        tripleTapLeft.removeObservers(this);
        tripleTapRight.removeObservers(this);
        longPressLeft.removeObservers(this);
        longPressRight.removeObservers(this);
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /*------------------------------------------------------------*
     * private メソッド
     *------------------------------------------------------------*/
    //　個々のImageViewのOnClickを設定
    private void setLeftOnClickListener() {
        // Re-runs the full setup for the four left slots; each slot is skipped while its gesture
        // value is still null.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLeftOnClickListener:");
        setSingleTapLeftOnClickListener();
        setDoubleTapLeftOnClickListener();
        setTripleTapLeftOnClickListener();
        setLongPressLeftOnClickListener();
    }

    //　個々のImageViewのOnClickを設定
    private void setRightOnClickListener() {
        // Same as the left variant, but it reads the right-side values and isShowRight.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setRightOnClickListener:");
        setSingleTapRightOnClickListener();
        setDoubleTapRightOnClickListener();
        setTripleTapRightOnClickListener();
        setLongPressRightOnClickListener();
    }

    //　シングルタップ(左)のImageViewのOnClickを設定
    private void setSingleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSingleTapLeftOnClickListener:");
        // A slot with no gesture value yet is left untouched and keeps its previous image,
        // listener and visibility. isShow, value and the edit flag are read at this moment; later
        // changes reach the view through the observers or through another call here.
        if (singleTapLeft.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                    KeyCustomizeManager.Ear.LEFT,
                    singleTapLeft.getValue(),
                    keyCustomizeManager.isSingleTapLeftEdit()
                    );
        }
    }

    //　シングルタップ(右)のImageViewのOnClickを設定
    private void setSingleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSingleTapRightOnClickListener:");
        // Same check for the right single tap; the ids come from GeneralOperationRight, so the
        // left and right slots never share views.
        if (singleTapRight.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                    KeyCustomizeManager.Ear.RIGHT,
                    singleTapRight.getValue(),
                    keyCustomizeManager.isSingleTapRightEdit()
            );
        }
    }

    //　ダブルタップ(左)のImageViewのOnClickを設定
    private void setDoubleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDoubleTapLeftOnClickListener:");
        // While the Google assistant is selected, this slot gets the locked background and a click
        // opens the notice dialog instead of the picker.
        if (doubleTapLeft.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                    KeyCustomizeManager.Ear.LEFT,
                    doubleTapLeft.getValue(),
                    keyCustomizeManager.isDoubleTapLeftEdit()
            );
        }
    }

    //　ダブルタップ(右)のImageViewのOnClickを設定
    private void setDoubleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDoubleTapRightOnClickListener:");
        if (doubleTapRight.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                    KeyCustomizeManager.Ear.RIGHT,
                    doubleTapRight.getValue(),
                    keyCustomizeManager.isDoubleTapRightEdit()
            );
        }
    }

    //　トリプルタップ(左)のImageViewのOnClickを設定
    private void setTripleTapLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTripleTapLeftOnClickListener:");
        // CanChangeFunction never locks triple tap, so when shown this slot always opens the
        // function picker.
        if (tripleTapLeft.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                    KeyCustomizeManager.Ear.LEFT,
                    tripleTapLeft.getValue(),
                    keyCustomizeManager.isTripleTapLeftEdit()
            );
        }
    }

    //　トリプルタップ(右)のImageViewのOnClickを設定
    private void setTripleTapRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTripleTapRightOnClickListener:");
        if (tripleTapRight.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                    KeyCustomizeManager.Ear.RIGHT,
                    tripleTapRight.getValue(),
                    keyCustomizeManager.isTripleTapRightEdit()
            );
        }
    }

    //　ロングプレス(左)のImageViewのOnClickを設定
    private void setLongPressLeftOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLongPressLeftOnClickListener:");
        // Long press is handled like double tap under the assistant lock: locked background and
        // notice dialog while Google is the assistant.
        if (longPressLeft.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                    isShowLeft.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                    KeyCustomizeManager.Ear.LEFT,
                    longPressLeft.getValue(),
                    keyCustomizeManager.isLongPressLeftEdit()

            );
        }
    }

    //　ロングプレス(右)のImageViewのOnClickを設定
    private void setLongPressRightOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLongPressRightOnClickListener:");
        if (longPressRight.getValue() != null) {
            setImageOnClickListener(
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                    KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                    isShowRight.getValue(),
                    KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                    KeyCustomizeManager.Ear.RIGHT,
                    longPressRight.getValue(),
                    keyCustomizeManager.isLongPressRightEdit()
            );
        }
    }

    // 各ImageViewのOnClickを設定する
    private void setImageOnClickListener(final int layoutId,
                                         final int viewId,
                                         final boolean isShow,
                                         final KeyCustomizeManager.CustomizeFunctionTarget target,
                                         final KeyCustomizeManager.Ear ear,
                                         final int value,
                                         final boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setImageOnClickListener:");
        // Views are looked up across the whole activity hierarchy by the ids held in the
        // GeneralOperationLeft/Right enums. If the activity is gone or either view is absent,
        // nothing changes.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LinearLayout layout = (LinearLayout) activity.findViewById(layoutId);
            ImageView view = (ImageView) activity.findViewById(viewId);
            if (layout != null && view != null) {
                // isShow is the side's visibility value. True draws and wires the slot; false
                // hides it.
                if (isShow) {
                    // 各種設定状態でのイメージ画像設定
                    view.setImageResource(getImageResourceId(target, value));
                    // 各ImageViewに対するOnClick処理
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeGeneralOperationFragment setImageOnClickListener onClick target:" + target.toString() + ", ear:" + ear.toString());

                            // The lock is rechecked at click time against the current assistant
                            // value, so the result can differ from the background drawn earlier.
                            // Example: Google assistant with LONG_PRESS gives false, so the dialog
                            // opens with the second title.
                            if (!CanChangeFunction(target)) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                                // Double tap gets its own title. Any other locked target gets the
                                // other title, and per CanChangeFunction that can only be long
                                // press.
                                if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.equals(target)) {
                                    alertDialog.setTitle(getString(R.string.id_01422));
                                } else {
                                    alertDialog.setTitle(getString(R.string.id_01423));
                                }
                                alertDialog.setMessage(R.string.id_01425);
                                // The only button has no listener, so pressing it just dismisses
                                // the dialog; setCancelable(false) stops Back or an outside tap
                                // from closing it.
                                alertDialog.setPositiveButton(R.string.id_00022, null);
                                alertDialog.setCancelable(false);

                                alertDialog.show();

                            } else {

                                // Uses the manager that hosts this fragment; it is null when
                                // detached, and then the click does nothing.
                                FragmentManager manager = getFragmentManager();
                                if (manager != null) {

                                    FragmentTransaction transaction = manager.beginTransaction();

                                    // 機能選択画面を追加
                                    Fragment fragment = KeyCustomizeFunctionFragment.getInstance(target.toString(), ear.getVal());
                                    // add rather than replace keeps this fragment underneath in
                                    // container R.id.keyCustomize, and the back stack entry lets
                                    // Back remove the picker. The picker gets the target name and
                                    // the ear value through its getInstance.
                                    transaction.add(R.id.keyCustomize, fragment, "KEY_CUSTOMIZE_FUNCTION_TAG");
                                    transaction.addToBackStack(null);

                                    // commit is asynchronous; the transaction runs on a later pass
                                    // of the main thread.
                                    transaction.commit();
                                }
                            }
                        }
                    });
                    // Background precedence here is: locked first, then edit, then normal.
                    // Example: Google assistant, double tap, slot editing gives the off background
                    // here, while changeImage checks the edit flag first and gives the on
                    // background for the same state.
                    if (!CanChangeFunction(target)) {
                        // Googleアシスト設定時のダブルタップ/ロングプレスは変更不可の背景にする
                        layout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_off);
                    } else {
                        if (isEdit) {
                            layout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
                        } else {
                            layout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
                        }
                    }
                    // Shown slots are made visible explicitly, so a slot hidden earlier comes back
                    // once isShow is true again.
                    layout.setVisibility(View.VISIBLE);
                } else {
                    view.setOnClickListener(null);
                    // INVISIBLE keeps the slot's space in the layout, and clearing the listener
                    // stops taps on the hidden image.
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    //　リアルタイムにUIと連携する為、各種Observer設定
    private void setShowObserver() {
        // Any non-null value, true or false, re-runs the whole side, because both the show path
        // and the hide path are in setImageOnClickListener.
        isShowLeft.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {

                if (isShow != null) {
                    setLeftOnClickListener();
                }
            }
        });
        isShowRight.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {

                if (isShow != null) {
                    setRightOnClickListener();
                }
            }
        });
    }

    //  カスタマイズ画面にて設定を更新する際に更新する処理
    private void setIsRefreshViewObserver() {
        // A true value re-runs the full setup for both sides; false leaves the views as they are.
        isRefreshView.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefresh) {
                if (isRefresh) {
                    setLeftOnClickListener();
                    setRightOnClickListener();
                }
            }
        });
    }

    //　リアルタイムにUIと連携する為、各種Observer設定
    private void setSingleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSingleTapObserver:");
        // A value change only redraws the image and background through changeImage; the listener
        // and visibility stay as last set. changeEditView then syncs the screen-wide controls with
        // the manager's overall edit state.
        singleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setSingleTapObserver onChanged left:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                            integer,
                            keyCustomizeManager.isSingleTapLeftEdit()
                    );

                    changeEditView();
                }
            }
        });

        // Right single tap follows the same path with the right-side ids and that side's edit
        // flag.
        singleTapRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setSingleTapObserver onChanged right:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_SINGLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP,
                            integer,
                            keyCustomizeManager.isSingleTapRightEdit()
                    );
                    changeEditView();
                }
            }
        });
    }

    //　リアルタイムにUIと連携する為、各種Observer設定
    private void setDoubleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDoubleTapObserver:");
        // Double-tap redraws go through CanChangeFunction in changeImage, so when not editing and
        // the Google assistant is selected, this slot gets the locked background.
        doubleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setDoubleTapObserver onChanged left:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                            integer,
                            keyCustomizeManager.isDoubleTapLeftEdit()
                    );
                    changeEditView();
                }
            }
        });

        // Right double tap takes the same path, reading isDoubleTapRightEdit.
        doubleTapRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setDoubleTapObserver onChanged right:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_DOUBLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP,
                            integer,
                            keyCustomizeManager.isDoubleTapRightEdit()
                    );
                    changeEditView();
                }
            }
        });
    }

    //　リアルタイムにUIと連携する為、各種Observer設定
    private void setTripleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTripleTapObserver:");
        // Triple-tap observers take the same path; triple tap is never locked, so its background
        // is only the on or the normal one.
        tripleTapLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setTripleTapObserver onChanged left:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                            integer,
                            keyCustomizeManager.isTripleTapLeftEdit()
                    );
                    changeEditView();
                }
            }
        });

        tripleTapRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setTripleTapObserver onChanged right:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_TRIPLE_TAP.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP,
                            integer,
                            keyCustomizeManager.isTripleTapRightEdit()
                    );
                    changeEditView();
                }
            }
        });
    }

    //　リアルタイムにUIと連携する為、各種Observer設定
    private void setLongPressObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLongPressObserver:");
        // Long press redraws like double tap: outside edit, the Google assistant gives it the
        // locked background.
        longPressLeft.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setLongPressObserver onChanged left:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationLeft.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                            integer,
                            keyCustomizeManager.isLongPressLeftEdit()
                    );
                    changeEditView();
                }
            }
        });

        longPressRight.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeGeneralOperationFragment setLongPressObserver onChanged right:");
                if (integer != null) {
                    changeImage(
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getLayoutId(),
                            KeyCustomizeManager.GeneralOperationRight.GENERAL_OPERATION_LONG_PRESS.getViewId(),
                            KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS,
                            integer,
                            keyCustomizeManager.isLongPressRightEdit()
                    );
                    changeEditView();
                }
            }
        });
    }

    // 各Observerから呼び出され、個々の状態変化を反映（イメージ画像変更、背景変更）
    private void changeImage(final int layoutId,
                             final int viewId,
                             final KeyCustomizeManager.CustomizeFunctionTarget target,
                             final int value,
                             final boolean isEdit) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage:");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Same lookup and silent skip as setImageOnClickListener; here visibility and the
            // click listener are not touched.
            LinearLayout layout = (LinearLayout) activity.findViewById(layoutId);
            ImageView view = (ImageView) activity.findViewById(viewId);
            if (layout != null && view != null) {
                view.setImageResource(getImageResourceId(target, value));
                // The edit flag wins over the lock, so an editing slot always gets the on
                // background. Otherwise the Google assistant with double tap or long press gives
                // off, and every other case gives the normal base.
                if (isEdit) {
                    // 編集中
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage isEdit: true");
                    layout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_on);
                } else {
                    // 編集停止中もしくはCancel
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage idaEdit: false");
                    if (!CanChangeFunction(target)) {
                        // Googleアシスト設定時のダブルタップ/ロングプレスは変更不可の背景にする
                        layout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base_off);
                    } else {
                        layout.setBackgroundResource(R.drawable.btn_touch_sensor_customize_top_base);
                    }
                }
            }
        }
    }

    // 各GeneralOperationの状態とtargetからイメージ画像のリソースIDを取得
    private int getImageResourceId(final KeyCustomizeManager.CustomizeFunctionTarget target,
                                   final int index) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getImageResourceId target:" + target.toString() + " index:" + index);
        // Maps target and index to a drawable through the manager; this wrapper only adds a debug
        // log.
        return keyCustomizeManager.getImageResourceId(target, index);
    }

    /**
     * 編集状態に応じてボタン・スイッチ・表示エリアの表示を切り替える
     */
    private void changeEditView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeButton:");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Button initSettingButton = (Button) activity.findViewById(R.id.buttonInitialSetting);
            Button decisionButton = (Button) activity.findViewById(R.id.buttonSettingDecision);
            LinearLayout keyCustomizeTwsImageAreaLayout = (LinearLayout) activity.findViewById(R.id.keyCustomizeTwsImageArea);
            LinearLayout keyCustomizeChangeMessageAreaLayout = (LinearLayout) activity.findViewById(R.id.keyCustomizeChangeMessageArea);

            Switch touchSensorSwitch = (Switch) activity.findViewById(R.id.touchSensorOperationSwitch);
            View touchSensorSwitchThumbHalf = activity.findViewById(R.id.touchSensorOperationView);

            // Nothing changes while the touch sensor switch is off, so its controls keep their
            // last visibility.
            if (touchSensorSwitch.isChecked() == true) {
                // Uses the manager-wide edit state, not one slot's flag. While editing, the image
                // area, reset button, switch and its overlay view are hidden, and the message area
                // and decision button are shown; leaving edit reverses each of these.
                if (keyCustomizeManager.isEdit()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: true");
                    keyCustomizeTwsImageAreaLayout.setVisibility(View.GONE);
                    keyCustomizeChangeMessageAreaLayout.setVisibility(View.VISIBLE);
                    initSettingButton.setVisibility(View.GONE);
                    decisionButton.setVisibility(View.VISIBLE);
                    touchSensorSwitch.setVisibility(View.GONE);
                    touchSensorSwitchThumbHalf.setVisibility(View.GONE);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeButton: keyCustomizeManager isEdit: false");
                    keyCustomizeTwsImageAreaLayout.setVisibility(View.VISIBLE);
                    keyCustomizeChangeMessageAreaLayout.setVisibility(View.GONE);
                    initSettingButton.setVisibility(View.VISIBLE);
                    decisionButton.setVisibility(View.GONE);
                    touchSensorSwitch.setVisibility(View.VISIBLE);
                    touchSensorSwitchThumbHalf.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Googleアシスト設定時はダブルタップ/ロングプレスの機能変更不可
    private boolean CanChangeFunction(final KeyCustomizeManager.CustomizeFunctionTarget target) {
        // The constant comes first in equals, so a null assistant value compares unequal and the
        // target stays changeable. Example: Google with DOUBLE_TAP gives false, Google with
        // TRIPLE_TAP gives true, and any other assistant gives true for every target.
        if (DeviceMmiConstants.ASSISTANT_GOOGLE.equals(voiceAssistant.getValue()) && (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.equals(target) || KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.equals(target))) {
            return false;
        }
        return true;
    }
}
