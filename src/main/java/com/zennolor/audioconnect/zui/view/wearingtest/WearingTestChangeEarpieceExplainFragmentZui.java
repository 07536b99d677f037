/*
 * Shows how to change the ear tips, with four explanation texts and two ear-tip images picked for
 * the connected model's spec list. onViewCreated does the setup only when Bluetooth permission is
 * granted and the host is WearingTestBaseActivityZui. That activity supplies the action bar title
 * and the text size. The OK button pops the top back-stack entry. When the change-earpiece screen
 * opened this one with addToBackStack, that pop returns the user to it.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 耳当て変更説明画面
 */
public class WearingTestChangeEarpieceExplainFragmentZui extends Fragment {

    //===============
    // 共通データ
    //===============
    /** Activity */
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;

    //===============
    // パーツ
    //===============
    /** テキスト01：説明文 */
    private TextView textDescription1;
    /** テキスト02：説明文 */
    private TextView textDescription2;
    /** テキスト03：説明文 */
    private TextView textDescription3;
    /** テキスト04：説明文 */
    private TextView textDescription4;
    /** 画像：耳当て変更注意画像1 */
    private ImageView imageChangeEarpiece1;
    /** 画像：耳当て変更注意画像2 */
    private ImageView imageChangeEarpiece2;
    /** ボタン：OK */
    private Button buttonOk;

    /**
     * インスタンス生成
     */
    public static Fragment getInstance() {
        // Takes no arguments and fills no Bundle, so all shown data is read from singletons and
        // the host activity once the view exists.
        return new WearingTestChangeEarpieceExplainFragmentZui();
    }

    /**
     * Only inflates, without attaching to the container; the fragment framework attaches the view
     * and then calls onViewCreated, where every lookup and listener is set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wearing_test_change_earpiece_explain_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        /** Bluetooth権限チェック */
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // Returning here leaves every view field null and sets no listener, so the layout
            // defaults show and the OK button does nothing.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        /**
         * Activity取得
         */
        if (!(getActivity() instanceof WearingTestBaseActivityZui)) {
            // Any other host stops setup, because the text size and the action bar both come from
            // this activity type.
            return;
        }
        wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();

        // ActionBarの設定
        wearingTestBaseActivityZui.setActionbar(R.string.id_02566, true);

        /*
         * 表示初期化
         * 大型化テキストサイズ設定
         * 画像設定
         * リスナー設定
         */
        initView();
        // initView must run first, because these three calls read the view fields it fills;
        // setTextSize also needs the activity field assigned above.
        setTextSize();
        setImage();
        setListener();

    }

    @Override
    public void onStart() {
        // onStart through onDestroy only log and call the superclass; none of them touch views or
        // shared state.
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
     * Viewの初期化
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

        // requireView works here because initView is called from onViewCreated, after onCreateView
        // has returned the view; outside that window it throws IllegalStateException.
        textDescription1 = requireView().findViewById(R.id.textDescription1);
        textDescription2 = requireView().findViewById(R.id.textDescription2);
        textDescription3 = requireView().findViewById(R.id.textDescription3);
        textDescription4 = requireView().findViewById(R.id.textDescription4);
        imageChangeEarpiece1 = requireView().findViewById(R.id.imageChangeEarpiece1);
        imageChangeEarpiece2 = requireView().findViewById(R.id.imageChangeEarpiece2);
        buttonOk = requireView().findViewById(R.id.buttonOk);

    }

    /**
     * テキストサイズの設定
     * 大型化での表示の調整
     */
    private void setTextSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTextSize:");
        // All four texts get the same value from the activity; TextView.setTextSize(float) reads
        // it in scaled pixels (sp).
        textDescription1.setTextSize(wearingTestBaseActivityZui.getTextSize());
        textDescription2.setTextSize(wearingTestBaseActivityZui.getTextSize());
        textDescription3.setTextSize(wearingTestBaseActivityZui.getTextSize());
        textDescription4.setTextSize(wearingTestBaseActivityZui.getTextSize());
    }

    /**
     * 画像の設定
     * モデルIDから取得する型番に応じた画像を設定する
     */
    private void setImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setImage:");

        /** デバイス機種取得 */
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // With no device or no model id, the method stops before any lookup, and the layout's own
        // images stay.
        if (deviceMmi == null || deviceMmi.getModelId() == null || deviceMmi.getModelId().getValue() == null) {
            return;
        }
        // The model id maps to a model type, then to a spec list. Its getAddName5 suffix makes two
        // drawable names: "ill_earpiece_size_" + suffix and "ill_earpiece_size_in_" + suffix.
        Constants.SpecList specList = Constants.getSpecList(Constants.getModelType(deviceMmi.getModelId().getValue()));
        /** 耳当てサイズ画像1 */
        int resIdImageEarpiece1 = Constants.getDrawableResId("ill_earpiece_size_" + specList.getAddName5());
        /** 耳当てサイズ画像2 */
        int resIdImageEarpiece2 = Constants.getDrawableResId("ill_earpiece_size_in_" + specList.getAddName5());
        // A zero id counts as not found. Both images change only when both names resolve, so one
        // new image never shows next to one default image.
        if (resIdImageEarpiece1 == 0 || resIdImageEarpiece2 == 0) {
            return;
        }
        // 画像設定
        imageChangeEarpiece1.setImageResource(resIdImageEarpiece1);
        imageChangeEarpiece2.setImageResource(resIdImageEarpiece2);

    }

    /**
     * リスナー設定
     */
    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        buttonOk.setOnClickListener(v -> moveToChangeEarpieceView());
    }

    /**
     * 耳当て変更画面への遷移
     */
    private void moveToChangeEarpieceView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToChangeEarpieceView:");

        // popBackStack removes only the top transaction, and the framework runs it asynchronously,
        // after this click handler returns.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // 直近フラグメント取り出し
            fragmentManager.popBackStack();
        } else {
            // Without a FragmentManager the screen stays as it is, and only an error-level log
            // entry is written.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " moveToChangeEarpieceView" +
                    ": fragmentManager was null");
        }
    }

}
