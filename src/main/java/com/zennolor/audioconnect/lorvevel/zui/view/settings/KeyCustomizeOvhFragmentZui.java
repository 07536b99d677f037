/*
 * Drives a left-ear touch customization screen with two rows, double tap and triple tap, each
 * showing the function currently chosen for it. onActivityCreated checks the Bluetooth permission
 * and sends the user to device selection when no device address is stored. Otherwise it obtains
 * the shared KeyCustomizeManager and its refresh LiveData. onResume fetches the per-tap LiveData,
 * attaches observers and binds row clicks, which stack KeyCustomizeFunctionFragmentZui over the
 * screen. Observer callbacks redraw a row's image, TalkBack text and background, then switch the
 * screen between edit and normal layouts according to the manager's edit state.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * The host activity must be a BaseActivity, since onActivityCreated casts to it.
 */
public class KeyCustomizeOvhFragmentZui extends Fragment {

    /**
     * Set in onActivityCreated and used by every handler below. It stays null when the permission
     * check returned early.
     */
    private KeyCustomizeManager keyCustomizeManager;
    /**
     * The selected function index for each tap, held by the manager. Fetched in onResume and null
     * until then, or for good when the manager is null.
     */
    private MutableLiveData<Integer> doubleTapLeft;
    private MutableLiveData<Integer> tripleTapLeft;
    /**
     * A true value from the manager makes the fragment rebind both rows with their current values.
     */
    private MutableLiveData<Boolean> isRefreshView;
    private DeviceMmi deviceMmi;

    /**
     * タッチセンサーカスタマイズ画面のインスタンス取得
     *
     * @return タッチセンサーカスタマイズ画面のインスタンス
     */
    public static Fragment getInstance() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " KeyCustomizeOvhFragmentZui getInstance:");
        return new KeyCustomizeOvhFragmentZui();
    }

    /**
     * 生成時の処理
     *
     * @param inflater           インフレータ
     * @param container          コンテナ
     * @param savedInstanceState 保持データ
     * @return レイアウト
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        View view = inflater.inflate(R.layout.fragment_key_customize_ovh_zui, container, false);
        return view;
    }

    /**
     * アクティビティ生成時の処理
     *
     * @param savedInstanceState 保持データ
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Without permission no manager is obtained, so every later step that needs one is skipped
        // by its null checks.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {

            // Bluetoothの権限許可がされていない場合
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        String address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();

        // With the literal on the left the check also accepts null. A null address does not
        // redirect and falls through to the manager setup.
        if ("".equals(address)) {
            // プリファレンスにアドレスが無ければ、始めの接続先選択画面へ
            BaseActivity activity = (BaseActivity) getActivity();
            // If the activity is already gone, nothing is redirected and setup continues below.
            if (activity != null) {

                Intent intent = new Intent(activity, SelectDeviceActivityZui.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityAssumedAsync(intent, activity);
                // The host is finished so that going back does not return to this screen without a
                // device.
                activity.finish();
                return;
            }
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Receives the activity and the current DeviceMmi. All later image, text and edit-state
        // lookups in this fragment go through this manager.
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity) getActivity(), deviceMmi);
        isRefreshView = keyCustomizeManager.getIsRefreshView();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " onStart:");
        super.onStart();

    }


    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Same guard as onActivityCreated: without permission, no observers or listeners are
        // attached on this resume.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {

            // Bluetoothの権限許可がされていない場合
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " onResume: Bluetooth Permission was denied.");
            return;
        }

        // When onActivityCreated returned early the manager is null. The LiveData fields then stay
        // null, and the setters below do nothing.
        if (keyCustomizeManager != null) {
            doubleTapLeft = keyCustomizeManager.getDoubleTapLeft();
            tripleTapLeft = keyCustomizeManager.getTripleTapLeft();
        }

        // Each setter removes this fragment's earlier observers before adding a new one, so
        // repeated resumes do not stack duplicate callbacks.
        setIsRefreshViewObserver();
        setDoubleTapObserver();
        setTripleTapObserver();

        // Binds with the values the LiveData holds right now. A row whose value is still null is
        // bound later, once isRefreshView delivers true.
        setOnClickListener();
        // Only in test mode does a tap on the general operation area open the function screen.
        if(Constants.isTestMode()) {
            setTestImageOnClickListener();
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " onStop:");
        super.onStop();
    }


    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " onDestroy:");
        super.onDestroy();
    }

    /**
     * タッチセンサーカスタマイズのクリックリスナー設定処理
     */
    private void setOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLeftOnClickListener:");
        setDoubleTapOnClickListener();
        setTripleTapOnClickListener();
    }

    /**
     * 左ダブルタップボタンのクリックリスナー設定処理
     **/
    private void setDoubleTapOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDoubleTapOnClickListener:");
        // Both the LiveData and its value must be non-null. The Integer is unboxed into the index
        // that picks the row's image and spoken text.
        if ((doubleTapLeft != null) && (doubleTapLeft.getValue() != null)) {

            setImageOnClickListener(R.id.doubleTapLayout, R.id.doubleTap,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP,
                    doubleTapLeft.getValue(), keyCustomizeManager.isDoubleTapLeftEdit());
        }
    }

    /**
     * 左トリプルタップのボタンのクリックリスナー設定処理
     **/
    private void setTripleTapOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTripleTapOnClickListener:");
        if ((tripleTapLeft != null) && (tripleTapLeft.getValue() != null)) {

            setImageOnClickListener(R.id.tripleTapLayout, R.id.tripleTap,
                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_TRIPLE_TAP,
                    tripleTapLeft.getValue(), keyCustomizeManager.isTripleTapLeftEdit());
        }
    }

    /**
     * タッチセンサーカスタマイズのイメージのクリックリスナー設定処理
     *
     * @param target タッチセンサーカスタマイズの定数
     * @param index  指定ボタンのインデックス
     * @param isEdit 編集中であるかを示す
     */
    private void setImageOnClickListener(int layoutId, int imageId,
                                         KeyCustomizeManager.CustomizeFunctionTarget target,
                                         int index, boolean isEdit) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setImageOnClickListener:");
        FragmentActivity activity = getActivity();

        // Viewの取得
        if (activity != null) {

            // Views are searched in the whole activity hierarchy. Before this fragment's view is
            // attached they are not found, and nothing is bound.
            LinearLayout layoutMainContents = activity.findViewById(layoutId);
            ImageView targetView = activity.findViewById(imageId);

            // クリックリスナー設定
            if (layoutMainContents != null && targetView != null) {

                targetView.setImageResource(getImageResourceId(target, index));
                // TalkBack reads the full sentence built by setSentenseForTalkBack, not just the
                // function name.
                targetView.setContentDescription(setSentenseForTalkBack(target, index)
                        .toString());

                layoutMainContents.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                " KeyCustomizeOvhFragmentZui setImageOnClickListener onClick target:"
                                        + target.toString());

                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            // 機能選択画面へ遷移
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


                            // The function screen is added, not swapped in, so this screen stays
                            // underneath, and the back stack entry lets Back return here. The
                            // target's name and the LEFT ear value tell it which slot is being
                            // edited.
                            fragmentTransaction.add(R.id.keyCustomize,
                                    KeyCustomizeFunctionFragmentZui.getInstance(target.toString(),
                                            KeyCustomizeManager.Ear.LEFT.getVal()), "KEY_CUSTOMIZE_FUNCTION_TAG");

                            // バックスタックに入れる
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                });
                // The highlighted base marks a slot the manager reports as edited but not yet
                // decided.
                if (isEdit) {
                    layoutMainContents.setBackgroundResource(R.drawable.btn_touch_sensor_customize_overhed_base_on);
                } else {
                    layoutMainContents.setBackgroundResource(R.drawable.btn_touch_sensor_customize_overhed_base);
                }

                // The row becomes visible only here, after it has an image, a description and a
                // click listener.
                layoutMainContents.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Viewの更新が変更されたかどうか監視するオブザーバーの設定処理
     **/
    private void setIsRefreshViewObserver() {
        if (isRefreshView != null) {
            isRefreshView.removeObservers(this);
            isRefreshView.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isRefreshView) {
                    // Only true triggers a rebind. False and null are ignored.
                    if ((isRefreshView != null) && isRefreshView) {

                        // Viewの更新
                        setOnClickListener();
                    }
                }
            });
        }
    }

    /**
     * ダブルタップを監視するオブザーバーの設定処理
     **/
    private void setDoubleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDoubleTapObserver:");

        if (doubleTapLeft != null) {
            doubleTapLeft.removeObservers(this);
            doubleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer doubleTapLeft) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhFragmentZui setDoubleTapObserver onChanged left:");
                    // After the row is redrawn, changeEditView refreshes the screen-wide buttons,
                    // since one slot's change can flip the manager's overall edit state.
                    if (doubleTapLeft != null) {
                        changeImage(R.id.doubleTapLayout, R.id.doubleTap,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP, doubleTapLeft,
                                keyCustomizeManager.isDoubleTapLeftEdit());

                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * トリプルタップを監視するオブザーバーの設定処理
     **/
    private void setTripleTapObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTripleTapObserver:");

        if (tripleTapLeft != null) {
            tripleTapLeft.removeObservers(this);
            tripleTapLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer tripleTapLeft) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "KeyCustomizeOvhFragmentZui setTripleTapObserver onChanged left:");
                    // Same sequence as the double tap observer, for the triple tap row.
                    if (tripleTapLeft != null) {
                        changeImage(R.id.tripleTapLayout, R.id.tripleTap,
                                KeyCustomizeManager.CustomizeFunctionTarget.OVH_TRIPLE_TAP, tripleTapLeft,
                                keyCustomizeManager.isTripleTapLeftEdit());

                        changeEditView();
                    }
                }
            });
        }
    }

    /**
     * イメージを変更する
     *
     * @param target 変更するタッチ機能の定数
     * @param index  変更するインデックス
     */
    private void changeImage(int layoutId, int imageId,
                             KeyCustomizeManager.CustomizeFunctionTarget target,
                             int index, boolean isEdit) {

        // Redraws the image, description and background only. Unlike setImageOnClickListener, it
        // neither rebinds the click listener nor changes the row's visibility.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage:");
        FragmentActivity activity = getActivity();

        // Viewの取得
        if (activity != null) {

            LinearLayout layoutMainContents = activity.findViewById(layoutId);
            ImageView targetView = activity.findViewById(imageId);

            // イメージの変更
            if (layoutMainContents != null && targetView != null) {

                targetView.setImageResource(getImageResourceId(target, index));
                // Like setImageOnClickListener, the full sentence, with the screen and tap
                // prefix, is set as the description.
                targetView.setContentDescription(setSentenseForTalkBack(target, index).toString());

                if (isEdit) {

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage isEdit: " + true);
                    layoutMainContents.setBackgroundResource(R.drawable.btn_touch_sensor_customize_overhed_base_on);
                } else {

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeImage idaEdit: " + false);
                    layoutMainContents.setBackgroundResource(R.drawable.btn_touch_sensor_customize_overhed_base);
                }

            }
        }
    }

    /**
     * 指定されたもので選択しているイメージ画像用のIDを返す処理
     *
     * @param target 設定するタッチ動作定数
     * @param index  設定するインデックス
     */
    private int getImageResourceId(KeyCustomizeManager.CustomizeFunctionTarget target, int index) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " getImageResourceId target:" +
                        target.toString() + " index:" + index);

        // Delegates to the manager. The index is the one held by the LiveData for this target.
        int resourceId = keyCustomizeManager.getImageResourceId(target, index);
        return resourceId;
    }

    /**
     * 指定されたもので選択しているテキストリソース用のIDを返す処理
     *
     * @param target 設定するタッチ動作定数
     * @param index  設定するインデックス
     */
    private int getTextStringId(KeyCustomizeManager.CustomizeFunctionTarget target, int index) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " gettextStringId target:" +
                        target.toString() + " index:" + index);

        // Gives the string resource for the selected function, used as the last part of the
        // TalkBack sentence.
        int resourceId = keyCustomizeManager.getTextStringId(target, index);
        return resourceId;
    }

    /**
     * 「初期設定に戻す」「決定」ボタンの表示を変更する処理
     *
     **/
    private void changeEditView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changeButton:");
        FragmentActivity activity = getActivity();

        // Viewの取得
        if (activity != null) {

            Button initialSettingButton = activity.findViewById(R.id.buttonInitialSetting);
            Button settingDecisionButton = activity.findViewById(R.id.buttonSettingDecision);

            LinearLayout twsImageArea = activity.findViewById(R.id.keyCustomizeTwsImageArea);
            LinearLayout changeMessageArea = activity.findViewById(R.id.keyCustomizeChangeMessageArea);

            SwitchCompat operationSwitch = activity.findViewById(R.id.touchSensorOperationSwitch);

            // In edit mode the image area, the reset button and the operation switch are hidden,
            // and the change message and decision button are shown. In normal mode it is the
            // reverse.
            if (keyCustomizeManager.isEdit()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " changeButton: keyCustomizeManager isEdit: " + true);
                // 「初期設定に戻す」ボタン非表示
                twsImageArea.setVisibility(View.GONE);
                changeMessageArea.setVisibility(View.VISIBLE);

                initialSettingButton.setVisibility(View.GONE);
                settingDecisionButton.setVisibility(View.VISIBLE);

                operationSwitch.setVisibility(View.GONE);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " changeButton: keyCustomizeManager isEdit: " + false);

                twsImageArea.setVisibility(View.VISIBLE);
                changeMessageArea.setVisibility(View.GONE);

                initialSettingButton.setVisibility(View.VISIBLE);
                settingDecisionButton.setVisibility(View.GONE);

                operationSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTestImageOnClickListener() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "KeyCustomizeOvhFragmentZui setTestImageOnClickListener:");

        FragmentActivity activity = getActivity();

        // Always opens the function screen for the left double tap, whatever values are currently
        // selected.
        LinearLayout layoutMainContents = activity.findViewById(R.id.GeneralOperationLayout);

        // クリックリスナー設定
        layoutMainContents.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        " KeyCustomizeOvhFragmentZui setTestImageOnClickListener onClick " +
                                ":");
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // 機能選択画面へ遷移
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


                    fragmentTransaction.add(R.id.keyCustomize,
                            KeyCustomizeFunctionFragmentZui.getInstance(
                                    KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString(),
                                    KeyCustomizeManager.Ear.LEFT.getVal()), "KEY_CUSTOMIZE_FUNCTION_TAG");

                    // バックスタックに入れる
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }

            }
        });
    }

    private StringBuilder setSentenseForTalkBack(KeyCustomizeManager.CustomizeFunctionTarget target, int index) {
        // Joins the screen text, the tap-type text and the function text, each followed or
        // separated by a period.
        StringBuilder setReadAloudSentence = new StringBuilder();

        setReadAloudSentence.append(getString(R.string.id_00802));

        setReadAloudSentence.append(".");
        // Example: for OVH_TRIPLE_TAP and index i the result is the id_00802 text, ".", the
        // id_00809 text, ".", then the text the manager maps to (OVH_TRIPLE_TAP, i). Any other
        // target adds nothing here, leaving two periods in a row.
        switch (target) {
        case OVH_DOUBLE_TAP:
            setReadAloudSentence.append(getString(R.string.id_00808));
            break;
        case OVH_TRIPLE_TAP:
            setReadAloudSentence.append(getString(R.string.id_00809));
            break;
        default: break;
        }
        setReadAloudSentence.append(".");

            setReadAloudSentence.append(getString(getTextStringId(target, index)));

        return setReadAloudSentence;

    }



}
