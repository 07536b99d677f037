/*
 * Shows the retry screen of the fitting check with instructions, a Lottie animation for the
 * connected model and a measure button. After the permission check, onViewCreated finds the views,
 * fills the texts according to the model and wires the button, whose tap asks the host activity to
 * send the measurement command. isCommandSent blocks repeat taps until moveToMeasuringView clears
 * it and swaps in the measuring fragment, which leaves this screen on the back stack. Each
 * onResume reloads and replays the animation.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 装着テスト(Fitting Check)再試行フラグメント(ZUI)
 */
public class WearingTestWearingRetryFragmentZui extends Fragment {

    /**
     * View references set by initView; they stay null when onViewCreated stops early at the
     * permission check.
     */
    private TextView textDescription1;
    private TextView textDescription2;
    private LottieAnimationView imageFitting;
    private Button buttonMeasure;

    /**
     * Platform line separator used to break the description texts; two in a row give a blank line.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;
    /**
     * Set on the first measure tap and cleared only in moveToMeasuringView, so repeated taps send
     * a single command until that method runs.
     */
    private boolean isCommandSent = false;

    /**
     * コンストラクタ
     */
    public WearingTestWearingRetryFragmentZui() {
        // Required empty public constructor
    }

    /**
     * インスタンス生成
     * @return WearingTestWearingRetryFragmentZuiインスタンス
     */
    public static Fragment getInstance() {
        return new WearingTestWearingRetryFragmentZui();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        super.onCreateView(inflater, container, savedInstanceState);

        //Viewのセット
        return inflater.inflate(R.layout.fragment_wearing_test_wearing_retry_zui, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");

        super.onViewCreated(view, savedInstanceState);

        // When permission is missing nothing is set up and the button has no listener; onResume
        // still calls refreshView, which then finds imageFitting null and skips the animation.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        //WearingTestBaseActivityZuiクラスの取得
        if (getActivity() instanceof WearingTestBaseActivityZui) {
            wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();
            wearingTestBaseActivityZui.setActionbar(R.string.id_02522, true);   // アクションバーのテキストと戻るボタンをセット
            initView();         //Viewの初期化
            setText();          //TextViewのテキストセット
            setListener();      //ボタン押下時のリスナーセット
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
        //処理なし
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        // This runs on every resume, including a return from the measuring screen via back, so the
        // animation is set and started again each time.
        refreshView();      // LOTTIEアニメーションの再開
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        //処理なし
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
        //処理なし
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        //処理なし
    }

    /**
     * Viewの初期化
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

        textDescription1 = requireView().findViewById(R.id.textDescription1);
        textDescription2 = requireView().findViewById(R.id.textDescription2);
        buttonMeasure = requireView().findViewById(R.id.buttonMeasure);
        imageFitting = requireView().findViewById(R.id.imageFitting);
    }

    /**
     * テキストセット
     */
    private void setText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setText:");

        // The text starts with the common instruction and a blank line, and the model-specific
        // line is appended only when the model ID is known: id_02961 followed directly by id_02962
        // for EAH_AZ100, otherwise id_02666. With no model ID, the text ends at the blank line.
        String text1 = getString(R.string.id_02507) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER;
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(); //DeviceMmiクラスの取得
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
            switch (modelType) {
                case EAH_AZ100:
                    //EAH_AZ100用のテキスト
                    text1 += getString(R.string.id_02961) + getString(R.string.id_02962);
                    break;
                default:
                    //デフォルトテキスト
                    text1 += getString(R.string.id_02666);
                    break;
            }
        }
        textDescription1.setText(text1);
        // The second description is two string resources on separate lines.
        String text2 = getString(R.string.id_02550) + NEW_LINE_CHARACTER + getString(R.string.id_02551);
        textDescription2.setText(text2);


        // Both descriptions take the text size supplied by the host activity.
        textDescription1.setTextSize(wearingTestBaseActivityZui.getTextSize());
        textDescription2.setTextSize(wearingTestBaseActivityZui.getTextSize());
    }

    /**
     * ボタン押下時のリスナーセット
     */
    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        buttonMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestWearingRetryFragmentZui onClick:");
                // The flag is set before the send call, so a tap that arrives after the command
                // has gone out only logs.
                if (!isCommandSent) {
                    isCommandSent = true;
                    wearingTestBaseActivityZui.sendMeasureWearingTest();
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestWearingRetryFragmentZui onClick: isCommandSent was true");
                }
            }
        });
    }

    /**
     * 測定中画面に遷移
     */
    public void moveToMeasuringView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToMeasuringView:");
        // Cleared before navigating, so after the user comes back with the back button a tap here
        // sends the command again.
        isCommandSent = false;
        FragmentManager fragmentManager = getFragmentManager();
        // Replaces this screen with a new measuring fragment in the shared container and records
        // the transaction under this class name, so popping the back stack brings this retry
        // screen back.
        if (fragmentManager != null) {
            //次のFragmentに遷移
            fragmentManager.beginTransaction().addToBackStack("WearingTestWearingRetryFragmentZui")
                    .replace(R.id.fragment_wearing_test_container, WearingTestMeasuringFragmentZui.getInstance()).commit();
        } else {
            // When there is no fragment manager only an error is logged; isCommandSent is already
            // cleared, so the button works again.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() +
                    " moveToMeasuringView: fragmentManager was null");
        }
    }

    /**
     * Viewを更新
     */
    private void refreshView() {
        // The animation depends on the model, so with no known model ID nothing is loaded and the
        // view keeps what it showed before.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(); //DeviceMmiクラスの取得
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
            String modelTypeString = Constants.getSpecList(modelType).getAddName();
            // The raw resource name is built from the model's add name; an add name of "x" gives
            // anime_pairing_common_1_x. A result of 0 means no such resource exists, and the _az
            // animation is used instead.
            int resId = Constants.getRawResId("anime_pairing_common_1_"+modelTypeString);
            if (resId == 0) {
                resId = Constants.getRawResId("anime_pairing_common_1_az");
            }
            // If even the fallback is missing, or the view was never looked up, no animation is
            // set or played.
            if (resId != 0 && imageFitting != null) {
                imageFitting.setAnimation(resId);
                imageFitting.playAnimation();
            }
        }
    }
}
