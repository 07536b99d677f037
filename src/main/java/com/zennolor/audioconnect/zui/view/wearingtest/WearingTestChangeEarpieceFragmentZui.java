/*
 * Compares the ear tips now selected in WearingTestManager with the sizes the manager gives for
 * next time, for each ear. A differing size is highlighted. Setup runs in onViewCreated only with
 * Bluetooth permission, a connected device and a WearingTestBaseActivityZui host. The next sizes
 * are captured once there and reused later. The link opens an explanation screen chosen by the
 * device's unit version. The Next button writes the captured sizes back to the manager, updates
 * the previous result, and pops back to the retry screen. The system back button resets the
 * manager and pops back to the ear-tip selection screen.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 耳当て変更画面
 */
public class WearingTestChangeEarpieceFragmentZui extends Fragment {

    //===============
    // 共通データ
    //===============
    /** 管理クラス */
    private WearingTestManager wearingTestManager;
    /** Activity */
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;

    /** 区切り文字 */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    /** 左耳次回付けるべき耳当てサイズ */
    private WearingTestManager.EarpieceSize nextEarPieceSizeLeft;
    /** 右耳次回付けるべき耳当てサイズ */
    private WearingTestManager.EarpieceSize nextEarPieceSizeRight;

    //===============
    // パーツ
    //===============
    /** テキスト：説明文 */
    private TextView textDescription;
    /** テキスト：左カレント耳当てサイズ */
    private TextView textCurrentSizeLeft;
    /** テキスト：右カレント耳当てサイズ */
    private TextView textCurrentSizeRight;
    /** テキスト：左次回耳当てサイズ */
    private TextView textNextSizeLeft;
    /** テキスト：右次回耳当てサイズ */
    private TextView textNextSizeRight;
    /** テキスト：リンクテキスト（耳当ての変更方法） */
    private TextView textLink;
    /** 画像：左耳画像 */
    private ImageView imageEarphoneLeft;
    /** 画像：右耳画像 */
    private ImageView imageEarphoneRight;
    /** ボタン：次へ */
    private Button buttonNext;
    /** レイアウト：左次回耳当てサイズ背景 */
    private FrameLayout layoutNextSizeLeft;
    /** レイアウト：右次回耳当てサイズ背景 */
    private FrameLayout layoutNextSizeRight;

    /**
     * インスタンス生成
     */
    public static Fragment getInstance() {
        // Takes no arguments, because the sizes and device data come from the host activity's
        // manager and DeviceManager once the view exists.
        return new WearingTestChangeEarpieceFragmentZui();
    }

    /**
     * Only inflates without attaching; all lookups and state reads wait for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wearing_test_change_earpiece_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        /** Bluetooth権限チェック */
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // Stopping here leaves the manager, the size fields and the views null, and registers
            // no back callback, so back press falls to the default handling.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        // 未接続時は、遷移不可
        if (DeviceManager.getInstance().getDeviceMmi() == null) {
            // Without a connected device, setup stops before the manager or the views are touched.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: deviceMmi is null.");
            return;
        }

        /**
         * Activity取得
         */
        if (!(getActivity() instanceof WearingTestBaseActivityZui)) {
            // Any other host stops setup, because the action bar, the text size and the
            // WearingTestManager all come from this activity type.
            return;
        }
        wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();

        // ActionBarの設定
        wearingTestBaseActivityZui.setActionbar(R.string.id_02528, true);

        // 管理クラス取得
        wearingTestManager = wearingTestBaseActivityZui.getWearingTestManager();

        /*
         * 次回耳当てサイズを取得
         * 表示初期化
         * テキスト設定
         * 画像設定
         * リスナー設定
         * 戻るボタン処理設定
         */
        getNextEarpieceSize();
        // Order matters: getNextEarpieceSize needs wearingTestManager from above, and setText
        // needs both the next sizes and the view fields from initView. setImage and setListener
        // also use those view fields.
        initView();
        setText();
        setImage();
        setListener();
        setOnBackPressedCallBack();

    }

    @Override
    public void onStart() {
        // onStart through onDestroy only log and call the superclass.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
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

    /**
     * 次回耳当てサイズを取得
     */
    private void getNextEarpieceSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getNextEarpieceSize:");
        // Read once per view creation. The Next button later writes these same captured values
        // into the manager, even if the manager's next sizes change while this screen is shown.
        nextEarPieceSizeLeft = wearingTestManager.getNextEarpieceSizeLeft();
        nextEarPieceSizeRight = wearingTestManager.getNextEarpieceSizeRight();
    }

    /**
     * Viewの初期化
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

        // requireView is valid here because this runs from onViewCreated after the view exists.
        textDescription = requireView().findViewById(R.id.textDescription);
        textCurrentSizeLeft = requireView().findViewById(R.id.textCurrentSizeLeft);
        textCurrentSizeRight = requireView().findViewById(R.id.textCurrentSizeRight);
        textNextSizeLeft = requireView().findViewById(R.id.textNextSizeLeft);
        textNextSizeRight = requireView().findViewById(R.id.textNextSizeRight);
        textLink = requireView().findViewById(R.id.textLink);
        imageEarphoneLeft = requireView().findViewById(R.id.imageEarphoneLeft);
        imageEarphoneRight = requireView().findViewById(R.id.imageEarphoneRight);
        buttonNext = requireView().findViewById(R.id.buttonNext);
        layoutNextSizeLeft = requireView().findViewById(R.id.layoutNextSizeLeft);
        layoutNextSizeRight = requireView().findViewById(R.id.layoutNextSizeRight);

    }

    /**
     * 文字列の設定
     * テキストサイズの設定
     * 大型化での表示の調整
     */
    private void setText() {
        // Sets every text on the screen, but the text size is applied only to the description, not
        // to the size labels or the link.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setText:");

        // 説明文
        String text = getString(R.string.id_02529) +
                NEW_LINE_CHARACTER +
                getString(R.string.id_02530);
        // The two description strings are joined by the system line separator, which on Android is
        // "\n", so they show on two lines.
        textDescription.setText(text);
        textDescription.setTextSize(wearingTestBaseActivityZui.getTextSize());
        // カレント耳当てサイズ
        int setTextCurrentEarpieceSizeLeft = wearingTestManager.getSelectEarpieceSizeLeft().getResourceId();
        // getResourceId is passed to TextView.setText(int), so each size is shown through its
        // string resource.
        int setTextCurrentEarpieceSizeRight = wearingTestManager.getSelectEarpieceSizeRight().getResourceId();
        textCurrentSizeLeft.setText(setTextCurrentEarpieceSizeLeft);
        textCurrentSizeRight.setText(setTextCurrentEarpieceSizeRight);
        // 次回耳当てサイズ（左）
        if (wearingTestManager.getSelectEarpieceSizeLeft() == nextEarPieceSizeLeft) {
            textNextSizeLeft.setText(R.string.id_02531);
        } else {
            textNextSizeLeft.setText(nextEarPieceSizeLeft.getResourceId());
            layoutNextSizeLeft.setBackgroundResource(R.drawable.list_base_attn);
        }
        // 次回耳当てサイズ（右）
        if (wearingTestManager.getSelectEarpieceSizeRight() == nextEarPieceSizeRight) {
            // The right ear follows the same rule, independently, so one ear can be highlighted
            // while the other is not.
            textNextSizeRight.setText(R.string.id_02531);
        } else {
            textNextSizeRight.setText(nextEarPieceSizeRight.getResourceId());
            layoutNextSizeRight.setBackgroundResource(R.drawable.list_base_attn);
        }
        // リンクテキスト（耳当ての変更方法）
        SpannableString spanableText = new SpannableString(getString(R.string.id_02533));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole link text, from index 0 to its full length, with span
        // flags 0.
        spanableText.setSpan(underlineSpan, 0, getString(R.string.id_02533).length(), 0);
        textLink.setText(spanableText);
    }

    /**
     * 画像の設定
     * モデルIDから取得する型番に応じた画像を設定する
     */
    private void setImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setImage:");

        /** デバイス機種取得 */
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // With no device or no model id, the layout's own earphone images stay.
        if (deviceMmi == null || deviceMmi.getModelId() == null || deviceMmi.getModelId().getValue() == null) {
            return;
        }
        // The spec list's getAddName suffix makes the names "ill_" + suffix + "_l_earpiece" and
        // "ill_" + suffix + "_r_earpiece".
        Constants.SpecList specList = Constants.getSpecList(Constants.getModelType(deviceMmi.getModelId().getValue()));
        /** 左耳画像 */
        int leftEarpieceId = Constants.getDrawableResId("ill_" + specList.getAddName() + "_l_earpiece");
        /** 右耳画像 */
        int rightEarpieceId = Constants.getDrawableResId("ill_" + specList.getAddName() + "_r_earpiece");
        // A zero id counts as not found. Both images are set only when both resolve.
        if (leftEarpieceId == 0 || rightEarpieceId == 0) {
            return;
        }
        // 画像設定
        imageEarphoneLeft.setImageResource(leftEarpieceId);
        imageEarphoneRight.setImageResource(rightEarpieceId);
    }

    /**
     * リスナー設定
     */
    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        // Tapping the underlined text opens an explanation screen. The Next button applies the new
        // sizes and goes back.
        textLink.setOnClickListener(v -> moveToChangeEarpieceExplainView());
        buttonNext.setOnClickListener(v -> moveToWearingRetryView());
    }

    /**
     * 耳当て変更説明画面への遷移
     */
    private void moveToChangeEarpieceExplainView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToChangeEarpieceExplainView:");

        // Both branches replace the content of fragment_wearing_test_container and add the
        // transaction to the back stack, so popping it returns here.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // フラグメント遷移
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            if (deviceMmi == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToChangeEarpieceExplainView: deviceMmi is null.");
                return;
            }
            // A unit version above VERSION3 opens the screen that launches an external browser;
            // VERSION3 or lower opens the in-app explanation screen.
            if(deviceMmi.getUnitVersion().getValue() > Constants.UnitVersion.VERSION3.getValue()){
                fragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_wearing_test_container, WearingTestChangeEarpieceWebViewFragmentZui.getInstance())
                        .commit();
            }else {
                fragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_wearing_test_container, WearingTestChangeEarpieceExplainFragmentZui.getInstance())
                        .commit();
            }
        } else {
            // With no FragmentManager the tap is only logged and the screen stays.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToChangeEarpieceExplainView" +
                    ": fragmentManager was null");
        }
    }

    /**
     * 再装着画面への遷移（前の画面へ戻る）
     */
    private void moveToWearingRetryView() {
        // The steps run in this order: the captured next sizes become the selected sizes, then the
        // previous result is updated, then the back stack is popped.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToWearingRetryView:");
        // 次に付ける耳当てサイズを設定(Manager)
        wearingTestManager.setSelectEarpieceSizeLeft(nextEarPieceSizeLeft);
        wearingTestManager.setSelectEarpieceSizeRight(nextEarPieceSizeRight);

        // 画面遷移前にスコアの更新を行う
        wearingTestManager.updatePreviousResult();

        // 前の画面へ遷移
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE. It pops every entry above the
            // entry named "WearingTestWearingRetryFragmentZui" and that entry itself. The screen
            // shown is whatever was there before that named transaction was committed.
            fragmentManager.popBackStack("WearingTestWearingRetryFragmentZui", 1);
        } else {
            // With no FragmentManager, the manager has already been updated, but the screen does
            // not change.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToWearingRetryView" +
                    ": fragmentManager was null");
        }
    }

    /**
     * 戻るボタン押下時の処理
     * 耳当て選択画面に遷移
     */
    private void setOnBackPressedCallBack() {
        // Tied to this fragment's view lifecycle, so the callback only applies while the fragment
        // is started and is removed when its view is destroyed. It is enabled from the start.
        wearingTestBaseActivityZui.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            // The callback is created enabled and bound to the view lifecycle, so while this
            // screen is started it replaces the default back handling.
            @Override
            public void handleOnBackPressed() {
                // The manager's variables are reset before leaving, and the captured next sizes
                // are never written, unlike the Next button.
                wearingTestManager.initializeVariable(); // 変数初期化

                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // Flag 1 (inclusive) also pops the entry named
                    // "WearingTestSelectEarpieceFragmentZui". If no FragmentManager exists, back
                    // press does nothing after the reset.
                    fragmentManager.popBackStack("WearingTestSelectEarpieceFragmentZui", 1);
                }
            }
        });
    }

    /**
     * スコア表示（デバッグ設定）
     */
    private void setDebugScore() {
        // Reads the debug text view and makes it visible. With left score 80 and right score 75 it
        // shows "[Debug Score] L:80 / R:75".
        TextView debugScoreText = requireView().findViewById(R.id.debugScoreText);
        String debugScoreString = "[Debug Score] " + "L:" + wearingTestManager.getLeftScore() + " / R:" + wearingTestManager.getRightScore();
        debugScoreText.setVisibility(View.VISIBLE);
        debugScoreText.setText(debugScoreString);
    }
}
