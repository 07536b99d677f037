/*
 * Lets the user pick the ear tip size for one earbud during the wearing test and writes the choice
 * back to the shared test manager. Once the view exists and Bluetooth permission is granted,
 * initView shows only the size options that fit the connected model. Then initRadioButton checks
 * the size the manager already holds for the chosen side, and setListener wires the OK button.
 * Tapping OK maps the checked radio button to an EarpieceSize, stores it for the right or left
 * side according to isRight, and pops the back stack to return to the previous screen. The side
 * must be set through setIsRight before the view is created, because the preselection reads it at
 * that point.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * 装着テストのサイズ選択Fragment(ZUI)
 */
public class WearingTestSelectEarpieceSizeFragmentZui extends Fragment {

    /**
     * View references filled by initView; they stay null when onViewCreated returns early, and no
     * other method here touches them before initView has run.
     */
    private TextView textDescription1;
    private RadioGroup radioGroup;
    private RadioButton radioButtonSizeXL;
    private RadioButton radioButtonSizeL;
    private RadioButton radioButtonSizeML;
    private RadioButton radioButtonSizeM;
    private RadioButton radioButtonSizeS;
    private RadioButton radioButtonSizeS1;
    private RadioButton radioButtonSizeS2;
    private RadioButton radioButtonSizeXS;
    private RadioButton radioButtonSizeXS1;
    private RadioButton radioButtonSizeXS2;
    private Button buttonOk;

    /**
     * Side whose size this screen edits, where false (the default) means left; it is read once in
     * initRadioButton for the preselection and again on each OK tap for the write.
     */
    private boolean isRight = false;
    /**
     * Host activity, assigned only when the fragment sits in a WearingTestBaseActivityZui; it
     * supplies the action bar, the text size and the manager.
     */
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;
    /**
     * Holds the selected size per side; taken from the host activity, and all view set-up is
     * skipped when it is null.
     */
    private WearingTestManager wearingTestManager;

    /**
     * コンストラクタ
     */
    public WearingTestSelectEarpieceSizeFragmentZui() {
        // Required empty public constructor
    }

    /**
     * インスタンス生成
     * @return WearingTestSelectEarpieceSizeFragmentZuiインスタンス
     */
    public static WearingTestSelectEarpieceSizeFragmentZui getInstance() {
        // A new instance edits the left side until setIsRight(true) is called on it.
        return new WearingTestSelectEarpieceSizeFragmentZui();
    }

    /**
     * Inflates the size-selection layout without attaching it to the container, since the fragment
     * manager attaches the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        super.onCreateView(inflater, container, savedInstanceState);

        //Viewのセット
        return inflater.inflate(R.layout.fragment_wearing_test_select_earpiece_size_zui, container, false);
    }

    /**
     * Set-up happens here rather than in onCreateView because initView reads views through
     * requireView, which only succeeds once onCreateView has returned the view.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");

        super.onViewCreated(view, savedInstanceState);

        // Without Bluetooth permission the screen stays as inflated: no views are looked up, no
        // size is preselected and OK has no listener, so tapping it does nothing.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        //WearingTestBaseActivityZuiクラスの取得
        if (getActivity() instanceof WearingTestBaseActivityZui) {
            // The action bar title and back button are set even when the manager below turns out
            // to be null.
            wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();
            wearingTestBaseActivityZui.setActionbar(R.string.id_02510, true);   // アクションバーのテキストと戻るボタンをセット
            wearingTestManager = wearingTestBaseActivityZui.getWearingTestManager();    //装着テストManagerクラスの取得
            // The four set-up steps run only with a manager, and initView must come first because
            // the other three use the views it finds.
            if (wearingTestManager != null) {
                initView();                 //Viewの初期化
                setTextSize();              //テキストサイズのセット
                initRadioButton();          //ラジオボタンの初期化
                setListener();              //ボタンのリスナーセット
            }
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
        //処理なし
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
     * 右か左のイヤホンかをセットする
     *
     * @param isRight true : 右イヤホン false : 左イヤホン
     */
    public void setIsRight(boolean isRight) {
        // Only the stored flag changes; a preselection already made in initRadioButton is not
        // redone, so this must be called before the view is created. The OK listener reads the
        // flag at tap time.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " setIsRight: isRight = " + isRight);
        this.isRight = isRight;
    }

    /**
     * Viewの初期化
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");
        // requireView succeeds here because initView is reached only from onViewCreated, after the
        // view exists.
        textDescription1 = requireView().findViewById(R.id.textDescription1);
        radioGroup = requireView().findViewById(R.id.radioGroupSelectEarpieceSize);
        radioButtonSizeXL = requireView().findViewById(R.id.radioButtonSizeXL);
        radioButtonSizeL = requireView().findViewById(R.id.radioButtonSizeL);
        radioButtonSizeML = requireView().findViewById(R.id.radioButtonSizeML);
        radioButtonSizeM = requireView().findViewById(R.id.radioButtonSizeM);
        radioButtonSizeS = requireView().findViewById(R.id.radioButtonSizeS);
        radioButtonSizeS1 = requireView().findViewById(R.id.radioButtonSizeS1);
        radioButtonSizeS2 = requireView().findViewById(R.id.radioButtonSizeS2);
        radioButtonSizeXS = requireView().findViewById(R.id.radioButtonSizeXS);
        radioButtonSizeXS1 = requireView().findViewById(R.id.radioButtonSizeXS1);
        radioButtonSizeXS2 = requireView().findViewById(R.id.radioButtonSizeXS2);
        buttonOk = requireView().findViewById(R.id.buttonOk);

        // Visibility is adjusted only when the device model ID is known; otherwise every button
        // and line keeps the visibility given in the layout.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(); //DeviceMmiクラスの取得
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
            switch (modelType) {
                // EAH_AZ100 offers five sizes, L, ML, M, S and XS, and hides the other five
                // buttons.
                case EAH_AZ100:
                    //EAH_AZ100用のUi
                    radioButtonSizeXL.setVisibility(View.GONE);
                    radioButtonSizeL.setVisibility(View.VISIBLE);
                    radioButtonSizeML.setVisibility(View.VISIBLE);
                    radioButtonSizeM.setVisibility(View.VISIBLE);
                    radioButtonSizeS.setVisibility(View.VISIBLE);
                    radioButtonSizeS1.setVisibility(View.GONE);
                    radioButtonSizeS2.setVisibility(View.GONE);
                    radioButtonSizeXS.setVisibility(View.VISIBLE);
                    radioButtonSizeXS1.setVisibility(View.GONE);
                    radioButtonSizeXS2.setVisibility(View.GONE);

                    // Each visible size keeps its separator line except XS, the smallest size
                    // offered for this model, whose line is hidden; the lines of hidden sizes are
                    // hidden too.
                    requireView().findViewById(R.id.lineSizeXL).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeL).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeML).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeM).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeS).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeS1).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeS2).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeXS).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeXS1).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeXS2).setVisibility(View.GONE);
                    break;
                // Every other model offers seven sizes, XL, L, M, S1, S2, XS1 and XS2, and hides
                // ML, S and XS.
                default:
                    //デフォルトUi
                    radioButtonSizeXL.setVisibility(View.VISIBLE);
                    radioButtonSizeL.setVisibility(View.VISIBLE);
                    radioButtonSizeML.setVisibility(View.GONE);
                    radioButtonSizeM.setVisibility(View.VISIBLE);
                    radioButtonSizeS.setVisibility(View.GONE);
                    radioButtonSizeS1.setVisibility(View.VISIBLE);
                    radioButtonSizeS2.setVisibility(View.VISIBLE);
                    radioButtonSizeXS.setVisibility(View.GONE);
                    radioButtonSizeXS1.setVisibility(View.VISIBLE);
                    radioButtonSizeXS2.setVisibility(View.VISIBLE);

                    // As above, each visible size keeps its line except XS2, the smallest size
                    // offered here.
                    requireView().findViewById(R.id.lineSizeXL).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeL).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeML).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeM).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeS).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeS1).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeS2).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeXS).setVisibility(View.GONE);
                    requireView().findViewById(R.id.lineSizeXS1).setVisibility(View.VISIBLE);
                    requireView().findViewById(R.id.lineSizeXS2).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * テキストサイズをセット
     */
    private void setTextSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTextSize:");
        // Only the first description follows the activity's text size; the radio labels keep the
        // size from the layout.
        textDescription1.setTextSize(wearingTestBaseActivityZui.getTextSize());
    }

    /**
     * ラジオボタンの初期化
     */
    private void initRadioButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initRadioButton:");
        //ラジオボタンのテキストセット
        String textSizeM = getString(R.string.id_02515) + getString(R.string.id_02520);
        // The M label joins two string resources with nothing in between and replaces the label
        // text from the layout.
        radioButtonSizeM.setText(textSizeM);

        //サイズにチェック入れる
        WearingTestManager.EarpieceSize selectEarpieceSize;
        // isRight picks which stored size is shown; for example, with isRight true and a stored
        // right size of S1, radioButtonSizeS1 is the one checked.
        if (isRight) {
            selectEarpieceSize = wearingTestManager.getSelectEarpieceSizeRight();
        } else {
            selectEarpieceSize = wearingTestManager.getSelectEarpieceSizeLeft();
        }
        // Checking one button in the RadioGroup unchecks the others; NONE or any unmatched value
        // falls to default and changes nothing, so any check set in the layout remains.
        switch (selectEarpieceSize) {
            case XL:
                radioButtonSizeXL.setChecked(true);
                break;
            case L:
                radioButtonSizeL.setChecked(true);
                break;
            case ML:
                radioButtonSizeML.setChecked(true);
                break;
            case M:
                radioButtonSizeM.setChecked(true);
                break;
            case S:
                radioButtonSizeS.setChecked(true);
                break;
            case S1:
                radioButtonSizeS1.setChecked(true);
                break;
            case S2:
                radioButtonSizeS2.setChecked(true);
                break;
            case XS:
                radioButtonSizeXS.setChecked(true);
                break;
            case XS1:
                radioButtonSizeXS1.setChecked(true);
                break;
            case XS2:
                radioButtonSizeXS2.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * ボタンのリスナーセット
     */
    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");
        // The anonymous listener reads the fields at tap time, so it uses the buttons found by
        // initView and whatever side isRight holds when OK is pressed.
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NONE is the result when no button is checked: getCheckedRadioButtonId then
                // returns -1, no branch matches, and NONE is stored for that side.
                WearingTestManager.EarpieceSize earpieceSize = WearingTestManager.EarpieceSize.NONE;
                int checkedRadioId = radioGroup.getCheckedRadioButtonId();
                // The checked ID is compared with each button's ID from XL down to XS2, and since
                // every button has its own ID, at most one branch matches.
                if (checkedRadioId == radioButtonSizeXL.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.XL;
                } else if (checkedRadioId == radioButtonSizeL.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.L;
                } else if (checkedRadioId == radioButtonSizeML.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.ML;
                } else if (checkedRadioId == radioButtonSizeM.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.M;
                } else if (checkedRadioId == radioButtonSizeS.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.S;
                }  else if (checkedRadioId == radioButtonSizeS1.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.S1;
                } else if (checkedRadioId == radioButtonSizeS2.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.S2;
                } else if (checkedRadioId == radioButtonSizeXS.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.XS;
                } else if (checkedRadioId == radioButtonSizeXS1.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.XS1;
                } else if (checkedRadioId == radioButtonSizeXS2.getId()) {
                    earpieceSize = WearingTestManager.EarpieceSize.XS2;
                }
                // The size is written for the side given by isRight before leaving, so the screen
                // underneath can read it from the shared manager.
                if (isRight) {
                    //右イヤホン用のイヤーピース設定
                    wearingTestManager.setSelectEarpieceSizeRight(earpieceSize);
                } else {
                    //左イヤホン用のイヤーピース設定
                    wearingTestManager.setSelectEarpieceSizeLeft(earpieceSize);
                }
                moveToSelectEarpieceView(); //イヤーピース選択画面へ遷移
            }
        });
    }

    /**
     * イヤーピース選択画面へ遷移
     */
    private void moveToSelectEarpieceView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToSelectEarpieceView:");
        // Going back means popping the back stack, which shows the screen that added this one; the
        // chosen size reaches it only through wearingTestManager.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        } else {
            // Without a fragment manager only an error is logged and this screen stays open,
            // though the size has already been stored.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() +
                    " moveToSelectEarpieceView: fragmentManager was null");
        }
    }
}
