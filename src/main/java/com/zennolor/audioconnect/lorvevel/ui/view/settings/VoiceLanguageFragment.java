/*
 * Shows the connected headset's voice-prompt language as a group of radio buttons and lets the
 * user change it. onActivityCreated fetches the DeviceMmi for the selected Bluetooth address and a
 * FotaManager, and onResume rebuilds the action bar, the buttons and the listeners on every
 * resume. On VERSION1 units a checked change is sent straight to the device with setLang. On
 * VERSION2 units a tap stores the chosen button in selectLanguageId and starts a chain: a
 * single-ear check, then a battery check, then a confirmation dialog, and then isTransferStartFlg
 * starts the transfer. Error, completion and language updates from the device each put the checked
 * button back to the device's value.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 音声言語設定
 */
public class VoiceLanguageFragment extends Fragment {

    /**
     * [共通] BaseActivity
     */
    private BaseActivity baseActivity;

    /**
     * MMIオブジェクト
     */
    private DeviceMmi deviceMmi;

    /**
     * UI構築用
     */
    private RadioGroup radioGroupVoiceLanguage;    //音声言語メニュー

    /**
     * One button per language. findRadioButtonId and getSelectRadioVoiceLanguageConstants convert
     * between these buttons' ids and DeviceMmiConstants. The last four are shown only for VERSION2
     * units.
     */
    private RadioButton radioButtonJp;
    private RadioButton radioButtonEn;
    private RadioButton radioButtonDe;
    private RadioButton radioButtonFr;
    private RadioButton radioButtonFr_rCa;
    private RadioButton radioButtonEs;
    private RadioButton radioButtonIt;
    private RadioButton radioButtonRu;
    private RadioButton radioButtonPl;

    /**
     * radioButtonOnClickListener
     * checkListener問題 対応用リスナー
     */
    private View.OnClickListener radioOnClickListener;
    /**
     * Id of the button the user tapped when it differs from the device's language. While it is
     * non-null a change request is in progress, and any further tap resets it to null instead of
     * starting a second request. setLangRadioChecked clears it after a successful check, and
     * checkLowBattery reads it to name the language in the confirmation dialog.
     */
    private Integer selectLanguageId;

    /**
     * 音声言語情報
     */
    private VoiceLanguage.VoiceLanguageData voiceLanguageData;
    /**
     * The device's language LiveData. For VERSION1 its left-side value is read once per resume.
     * For VERSION2 setLangObserver watches it for updates.
     */
    private MutableLiveData<VoiceLanguage> lang;

    private MutableLiveData<Boolean> isError;                       // Fotaエラー通知MutableLiveData
    private MutableLiveData<Boolean> isSingleUse;                   // 片耳使用LiveData
    private MutableLiveData<Boolean> isLowBattery;                  // 低残量かどうかのLiveData
    /**
     * Created in this fragment, unlike the other four, and handed to the transfer confirmation
     * dialog. Its observer starts the transfer on true and restores the device's selection on
     * false.
     */
    private MutableLiveData<Boolean> isTransferStartFlg;            // 転送開始TransferFlgを通知するMutableLiveData
    private MutableLiveData<Boolean> isComplete;                    // 転送完了通知

    /**
     * Downloadオブジェクト
     */
    private FotaManager fotaManager;

    /**
     * 片耳使用ダイアログ
     */
    private AlertDialog twsSingleUseDialog;

    /**
     * 片耳使用用Observer
     */
    private Observer<Boolean> isSingleUseObserver;

    /**
     * 残量不足ダイアログ
     */
    private AlertDialog lowBatteryDialog;

    /**
     * Fragmentの生成
     */
    public static Fragment getInstance() {
        // Returns a new instance that takes no arguments. All of its state is built later from
        // DeviceManager in onActivityCreated and onResume.
        return new VoiceLanguageFragment();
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

        // The action bar belongs to the shared activity, so it is set up again on every resume to
        // show this screen's title, elevation and up button.
        ActionBar actionBar = baseActivity.getSupportActionBar();
        // ActionBarのCustomViewを有効にする
        // ActionBarのタイトルを変更する
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        ((TextView) baseActivity.findViewById(R.id.tvTitle)).setText(R.string.title_voice_language);
        // ActionBarに影をつける
        actionBar.setElevation(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics()));
        // ActionBarにBackBoタンを表示する
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Views are looked up through the activity rather than through the inflated view, and
        // again on each resume, so the fields always refer to the current layout.
        getViewItem(baseActivity);

        // 位置情報許可チェック
        if (!PermissionManager.getInstance().isLocationPermission()) {
            // 位置情報パーミッションが禁止の場合、再許可誘導共通画面に画面遷移
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(baseActivity);
            // Without location permission the user is sent to the permission screen, and no data
            // or listener setup happens.
            return;
        }

        // 機器情報を取得
        if (DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().equals("")) {
            // An empty address means no device is selected, so the buttons keep their layout
            // defaults and no listener is attached.
            return;
        }
        //--------------------------------
        // 機器設定更新
        //--------------------------------
        // UI構築
        // 音声言語
        setVisibleItem();
        // 機器からのレスポンス結果を利用時
        lang = deviceMmi.getLang();

        //バージョンにより音声言語データを取得
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            // VERSION1 takes the left side's entry from the lang value and registers no observers,
            // so the screen does not update on later device changes.
            voiceLanguageData = lang.getValue().getLeft();
        } else if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
            // VERSION2 reads the agent's data and wires every observer before the click listeners
            // at the end are attached, so no tap can reach a null LiveData or a null observer.
            voiceLanguageData = deviceMmi.getAgentVoiceLanguageData();

            initializeIsTransferStartFlg();
            // 片耳使用ダイアログの初期化
            initializeIsSingleUse();
            //音声言語データ更新時
            setLangObserver();
            // Error通知初期化
            initializeIsError();
            // 転送完了通知初期化
            initializeIsComplete();
        }
        // 音声言語-データ反映:音声言語チェック
        setLangRadioChecked();

        //バージョンより音声言語リスナーを設定
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            // Attached after setLangRadioChecked, so on the first resume the programmatic check is
            // not sent back to the device.
            setLangRadioOnCheckedChangeListener();
        } else if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
            // VERSION2 uses click listeners instead of a checked-change listener. A click fires
            // only on a user tap, so the programmatic check done by setLangRadioChecked never
            // starts a transfer.
            createLangRadioOnClickListener();
            setLangRadioOnClickListener();
        }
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
        // When the fragment is destroyed, both dialogs are closed and the FotaManager currently
        // held in the field is destroyed.
        super.onDestroy();

        // 片耳使用ダイアログを閉じる
        dismissTwsSingleUseDialog();
        // 残量不足ダイアログを閉じる
        dismissLowBatteryDialog();

        // DownLoadオブジェクト初期化
        if (fotaManager != null) fotaManager.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // The layout is inflated without being attached to the container; the fragment manager
        // attaches it.
        return inflater.inflate(R.layout.fragment_voice_language, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once before the first onResume, so deviceMmi and fotaManager exist by the time
        // onResume and its helpers use them.
        baseActivity = (BaseActivity) getActivity();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
        // The same battery call that checkLowBattery issues after registering its observer.
        deviceMmi.getBatteryLib();
        // The manager is tied to the VOICE_LANGUAGE transfer type. initializeIsComplete replaces
        // it after each finished transfer.
        fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_LANGUAGE);
    }

    /**
     * 画面項目の取得
     *
     * @param appCompatActivity AppCompatActivity
     */
    private void getViewItem(final AppCompatActivity appCompatActivity) {

        radioGroupVoiceLanguage = appCompatActivity.findViewById(com.zennolor.audioconnect.R.id.radioGroupVoiceLanguage);
        radioButtonJp = appCompatActivity.findViewById(com.zennolor.audioconnect.R.id.radioButtonLanguageJp);
        radioButtonEn = appCompatActivity.findViewById(com.zennolor.audioconnect.R.id.radioButtonLanguageEn);
        radioButtonDe = appCompatActivity.findViewById(com.zennolor.audioconnect.R.id.radioButtonLanguageDe);
        radioButtonFr = appCompatActivity.findViewById(com.zennolor.audioconnect.R.id.radioButtonLanguageFr);
        radioButtonFr_rCa = appCompatActivity.findViewById(R.id.radioButtonLanguageFr_rCa);
        radioButtonEs = appCompatActivity.findViewById(R.id.radioButtonLanguageEs);
        radioButtonIt = appCompatActivity.findViewById(R.id.radioButtonLanguageIt);
        radioButtonRu = appCompatActivity.findViewById(R.id.radioButtonLanguageRu);
        radioButtonPl = appCompatActivity.findViewById(R.id.radioButtonLanguagePl);
    }

    /**
     * 音声言語の表示切替
     */
    private void setVisibleItem() {
        //共通の言語を表示
        radioButtonJp.setVisibility(View.VISIBLE);
        radioButtonEn.setVisibility(View.VISIBLE);
        radioButtonDe.setVisibility(View.VISIBLE);
        radioButtonFr.setVisibility(View.VISIBLE);
        radioButtonFr_rCa.setVisibility(View.VISIBLE);

        //非共通の言語を表示/非表示
        if (deviceMmi.getUnitVersion().equals(Constants.UnitVersion.VERSION1)) {
            // VERSION1 units hide the four extra languages. For a version that is neither VERSION1
            // nor VERSION2, these four buttons keep whatever visibility they already had.
            radioButtonEs.setVisibility(View.GONE);
            radioButtonIt.setVisibility(View.GONE);
            radioButtonRu.setVisibility(View.GONE);
            radioButtonPl.setVisibility(View.GONE);
        } else if (deviceMmi.getUnitVersion().equals(Constants.UnitVersion.VERSION2)) {
            radioButtonEs.setVisibility(View.VISIBLE);
            radioButtonIt.setVisibility(View.VISIBLE);
            radioButtonRu.setVisibility(View.VISIBLE);
            radioButtonPl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 音声言語-データ反映:音声言語チェック
     */
    private void setLangRadioChecked() {
        // With no language data nothing changes, and any pending selectLanguageId is kept.
        if (voiceLanguageData != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " language:"
                    + voiceLanguageData.getLanguage().toString());
            // Example: LANGUAGE_ENGLISH maps to radioButtonLanguageEn, which gets checked. A value
            // outside the nine cases returns null, and the group is cleared instead.
            Integer language = findRadioButtonId(voiceLanguageData.getLanguage());
            if (null != language) {
                radioGroupVoiceLanguage.check(language);
                //設定完了時は保持していたラジオボタン選択IDを初期化
                selectLanguageId = null;
            } else {
                // The clear branch leaves selectLanguageId as it is, so a pending request stays
                // open.
                radioGroupVoiceLanguage.clearCheck();
            }
        }
    }

    /**
     * 音声言語判断
     *
     * @param deviceMmiConstants DeviceMmiConstants
     * @return int id
     */
    private Integer findRadioButtonId(DeviceMmiConstants deviceMmiConstants) {
        Integer id;
        // Inverse of getSelectRadioVoiceLanguageConstants. The return type is Integer so that null
        // can mean there is no matching button.
        switch (deviceMmiConstants) {
            case LANGUAGE_JAPANEASE:
                id = com.zennolor.audioconnect.R.id.radioButtonLanguageJp;
                break;
            case LANGUAGE_ENGLISH:
                id = com.zennolor.audioconnect.R.id.radioButtonLanguageEn;
                break;
            case LANGUAGE_DEUTSCH:
                id = com.zennolor.audioconnect.R.id.radioButtonLanguageDe;
                break;
            case LANGUAGE_FRANCIS:
                id = com.zennolor.audioconnect.R.id.radioButtonLanguageFr;
                break;
            case LANGUAGE_FRANICIS_CANADIAN:
                id = R.id.radioButtonLanguageFr_rCa;
                break;
            case LANGUAGE_SPANISH:
                id = R.id.radioButtonLanguageEs;
                break;
            case LANGUAGE_ITALIAN:
                id = R.id.radioButtonLanguageIt;
                break;
            case LANGUAGE_RUSSIAN:
                id = R.id.radioButtonLanguageRu;
                break;
            case LANGUAGE_POLISH:
                id = R.id.radioButtonLanguagePl;
                break;
            default:
                id = null;
                break;
        }
        return id;
    }

    /**
     * 音声言語設定
     */
    private void setLangRadioOnCheckedChangeListener() {
        // 音声言語設定 ラジオボタン操作
        radioGroupVoiceLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // チェックされたものによって処理を分岐
                DeviceMmiConstants deviceMmiConstants = getSelectRadioVoiceLanguageConstants(checkedId);
                // MMI言語モード設定（LANGモード）
                deviceMmi.setLang(deviceMmiConstants);
            }
        });
    }


    /**
     * radioOnClickListener 音声言語設定
     */
    private void createLangRadioOnClickListener() {
        radioOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the device's language data is known.
                if (null == view || !(view instanceof RadioButton)) return;
                if (voiceLanguageData == null) return;
                RadioButton nowSelectRadioButton = (RadioButton) view;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " select language  :"
                        + getSelectRadioVoiceLanguageConstants(nowSelectRadioButton.getId()));
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " language         :"
                        + voiceLanguageData.getLanguage());
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectLanguageId :"
                        + selectLanguageId);

                //すでに変更用ダイアログ表示中の場合は選択IDを保持しない
                //現在選択している言語と異なる言語情報を選択した際に保持
                if (!getSelectRadioVoiceLanguageConstants(nowSelectRadioButton.getId()).equals(voiceLanguageData.getLanguage())
                        && selectLanguageId == null) {
                    selectLanguageId = nowSelectRadioButton.getId();
                    //言語変更ダイアログ登録
                    setIsSingleUseObserver();
                } else {
                    //保持している言語情報IDを初期化
                    selectLanguageId = null;
                }
            }
        };
    }

    /**
     * 音声言語設定
     */
    private void setLangRadioOnClickListener() {
        // A single listener serves all nine buttons. Buttons set to GONE on VERSION1 cannot be
        // tapped.
        radioButtonJp.setOnClickListener(radioOnClickListener);
        radioButtonEn.setOnClickListener(radioOnClickListener);
        radioButtonDe.setOnClickListener(radioOnClickListener);
        radioButtonFr.setOnClickListener(radioOnClickListener);
        radioButtonFr_rCa.setOnClickListener(radioOnClickListener);
        radioButtonEs.setOnClickListener(radioOnClickListener);
        radioButtonIt.setOnClickListener(radioOnClickListener);
        radioButtonRu.setOnClickListener(radioOnClickListener);
        radioButtonPl.setOnClickListener(radioOnClickListener);
    }

    /**
     * ラジオボタンのID及び内容を、DEからの定数に変換して返す
     *
     * @param id int
     * @return DeviceMmiConstants
     */
    private DeviceMmiConstants getSelectRadioVoiceLanguageConstants(int id) {
        // Ids other than the nine buttons map to null. This includes the -1 that
        // getCheckedRadioButtonId returns when nothing is checked.
        DeviceMmiConstants deviceMmiConstants;
        switch (id) {
            case com.zennolor.audioconnect.R.id.radioButtonLanguageJp:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_JAPANEASE;
                break;
            case com.zennolor.audioconnect.R.id.radioButtonLanguageEn:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_ENGLISH;
                break;
            case com.zennolor.audioconnect.R.id.radioButtonLanguageDe:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_DEUTSCH;
                break;
            case com.zennolor.audioconnect.R.id.radioButtonLanguageFr:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_FRANCIS;
                break;
            case R.id.radioButtonLanguageFr_rCa:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN;
                break;
            case R.id.radioButtonLanguageEs:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_SPANISH;
                break;
            case R.id.radioButtonLanguageIt:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_ITALIAN;
                break;
            case R.id.radioButtonLanguageRu:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_RUSSIAN;
                break;
            case R.id.radioButtonLanguagePl:
                deviceMmiConstants = DeviceMmiConstants.LANGUAGE_POLISH;
                break;
            default:
                deviceMmiConstants = null;
        }
        return deviceMmiConstants;
    }

    /**
     * Gives the localized name shown in the transfer confirmation dialog. An unknown id gives an
     * empty string.
     */
    private String getVoiceLanguageText(int id) {
        String language;
        switch (id) {
            case com.zennolor.audioconnect.R.id.radioButtonLanguageJp:
                language = getString(R.string.language_jp);
                break;
            case com.zennolor.audioconnect.R.id.radioButtonLanguageEn:
                language = getString(R.string.language_en);
                break;
            case com.zennolor.audioconnect.R.id.radioButtonLanguageDe:
                language = getString(R.string.language_de);
                break;
            case com.zennolor.audioconnect.R.id.radioButtonLanguageFr:
                language = getString(R.string.language_fr);
                break;
            case R.id.radioButtonLanguageFr_rCa:
                language = getString(R.string.language_fr_rca);
                break;
            case R.id.radioButtonLanguageEs:
                language = getString(R.string.language_es);
                break;
            case R.id.radioButtonLanguageIt:
                language = getString(R.string.language_it);
                break;
            case R.id.radioButtonLanguageRu:
                language = getString(R.string.language_ru);
                break;
            case R.id.radioButtonLanguagePl:
                language = getString(R.string.language_pl);
                break;
            default:
                language = "";
        }
        return language;
    }

    /**
     * Deviceの片耳使用フラグを取得するMutableLiveDataの初期化
     */
    private void initializeIsSingleUse() {
        // The observer is only created here. It is registered later, when a tap in
        // createLangRadioOnClickListener stores a new selection.
        isSingleUse = fotaManager.getIsSingleUse();
        createIsSingleUseObserver();
    }

    /**
     * isTransferStartFlgのMutableLiveData初期化
     */
    private void initializeIsTransferStartFlg() {
        // A new LiveData is created on each call, and its observer is bound to this fragment's
        // lifecycle. The initial null is skipped by the null check in onChanged.
        isTransferStartFlg = new MutableLiveData<>();
        isTransferStartFlg.setValue(null);
        isTransferStartFlg.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isTransferStartFlg) {
                if (isTransferStartFlg != null) {
                    if (isTransferStartFlg) {
                        // 転送処理を開始する
                        deviceMmi.setTransferType(Constants.TransferType.VOICE_LANGUAGE);
                        // Clicking a radio button checks it within the group, so the checked id
                        // here is the button the user tapped to start the request.
                        deviceMmi.setTransferId(getSelectRadioVoiceLanguageConstants(radioGroupVoiceLanguage.getCheckedRadioButtonId()));
                        fotaManager.setUpdateAddress(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
                        // Constants.isTws decides from the model id which transfer mode
                        // fotaDoTransfer uses.
                        deviceMmi.fotaDoTransfer(Constants.isTws(deviceMmi.getModelId().getValue()));
                        fotaManager.showModalFotaTransferDialog();
                        // Resets the flag to null so that true is not left as this LiveData's
                        // latest value after the transfer has started.
                        VoiceLanguageFragment.this.isTransferStartFlg.postValue(null);
                    } else {
                        //転送キャンセル時
                        setLangRadioChecked();
                    }
                }
            }
        });
    }

    /**
     * 音声言語情報更新
     */
    private void setLangObserver() {
        // Removing earlier observers first keeps repeated resumes and completion re-initialization
        // from stacking observers on the same LiveData.
        lang.removeObservers(this);
        lang.observe(this, new Observer<VoiceLanguage>() {
            @Override
            public void onChanged(VoiceLanguage voiceLanguage) {
                // The emitted value is not used. The current agent data is read from deviceMmi
                // instead, and a null read is ignored.
                VoiceLanguage.VoiceLanguageData newVoiceLanguageData = deviceMmi.getAgentVoiceLanguageData();

                if (newVoiceLanguageData == null) return;
                //更新情報確認を行い、異なる場合UIと選択ダイアログの初期化を行う
                if (voiceLanguageData == null || !voiceLanguageData.getLanguage().equals(newVoiceLanguageData.getLanguage())
                        || (voiceLanguageData.getLanguage().equals(newVoiceLanguageData.getLanguage())
                        && !CommonUtil.nullToBlank(voiceLanguageData.getVersion()).equals(CommonUtil.nullToBlank(newVoiceLanguageData.getVersion())))) {
                    //保持している言語情報IDを初期化
                    selectLanguageId = null;
                    //選択時のダイアログを閉じる
                    fotaManager.dismissVoiceTransferAcceptDialogFragment();
                    voiceLanguageData = newVoiceLanguageData;
                    setLangRadioChecked();
                }
            }
        });
    }

    /**
     * 片耳使用Observerの作成
     */
    private void createIsSingleUseObserver() {
        // On true the dialog is shown, and the observer stays registered so a later false can
        // continue the chain. On false the observer is removed, the dialog is closed and the
        // battery check starts.
        isSingleUseObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSingleUse) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isSingleUseObserver onChanged : " + isSingleUse);

                if (isSingleUse != null) {
                    if (isSingleUse) {
                        // 片耳使用中の場合、片耳使用中ダイアログを作成し、表示する。
                        createTwsSingleUseDialog();
                    } else {
                        // 片耳使用解除の場合、片耳使用チェックを解除し、片耳使用中ダイアログを閉じ、低残量のチェックを行う。
                        removeIsSingleUseObserver();
                        dismissTwsSingleUseDialog();
                        checkLowBattery();
                    }
                }
            }
        };
    }

    /**
     * 片耳使用チェックを設定する。
     */
    private void setIsSingleUseObserver() {
        // Registering the same observer instance again has no effect, so a repeated tap adds no
        // duplicates.
        isSingleUse.observe(this, isSingleUseObserver);
    }

    /**
     * 片耳使用チェックを解除する。
     */
    private void removeIsSingleUseObserver() {
        // Removes only this fragment's observer, leaving any other observers of the FotaManager's
        // LiveData in place.
        isSingleUse.removeObserver(isSingleUseObserver);
    }

    /**
     * 片耳使用中ダイアログを作成し、表示する。
     * ディスプレイ上に同ダイアログが表示中の場合、作成処理は行わない。
     */
    private void createTwsSingleUseDialog() {
        // Does nothing when the fragment is detached from its activity.
        if (getActivity() != null) {
            // ダイアログ作成
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.voice_language_single_use_message));
            // キャンセルボタンの追加
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceLanguageFragment twsSingleUseDialog negativeButton");
                    // 片耳使用中ダイアログを閉じる
                    dismissTwsSingleUseDialog();
                    // 片耳使用中チェックを終了する。
                    removeIsSingleUseObserver();
                    //機器の値、画面の表示を初期値に戻す
                    setLangRadioChecked();
                }
            });
            // バックアップキー押下による処理は無効にする。
            builder.setCancelable(false);

            // ダイアログ表示
            if (twsSingleUseDialog == null || !twsSingleUseDialog.isShowing()) {
                twsSingleUseDialog = builder.create();
                twsSingleUseDialog.show();
            }
        }
    }

    /**
     * 片耳使用中ダイアログを閉じる。
     * 設定がnullの場合、閉じる処理は行わない。
     */
    private void dismissTwsSingleUseDialog() {
        // Setting the field to null lets the next createTwsSingleUseDialog call build a fresh
        // dialog.
        if (twsSingleUseDialog != null) {
            if (twsSingleUseDialog.isShowing()) {
                twsSingleUseDialog.dismiss();
            }
            twsSingleUseDialog = null;
        }
    }


    /**
     * 低残量かどうかのチェックを行う。
     */
    private void checkLowBattery() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkLowBattery:");

        // Order matters here. The check is reset and the stale value is set to null before the
        // observer is registered, so an old result cannot fire at once. The battery request is
        // sent last.
        fotaManager.resetBatteryCheck();
        // 残量監視の結果をOBSERVE
        isLowBattery = fotaManager.getIsLowBattery();
        isLowBattery.setValue(null);
        isLowBattery.observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean isLowBattery) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isLowBattery onChanged : " + isLowBattery);

                if (isLowBattery != null) {
                    if (isLowBattery) {
                        // 低残量の場合、低残量ダイアログを作成し、表示する。
                        createLowBatteryDialog();
                    } else {
                        // With no pending selection, a good battery result does nothing.
                        if (selectLanguageId != null) {
                            //転送開始のダイアログを表示する
                            fotaManager.showVoiceTransferAcceptDialogFragment(isTransferStartFlg, getVoiceLanguageText(selectLanguageId));
                        }
                    }

                    // 低残量状態がObserveされ、処理を終了する。
                    VoiceLanguageFragment.this.isLowBattery.removeObserver(this);
                }
            }
        });

        // Sent after the observer is registered, so the answer cannot arrive before anything is
        // listening.
        deviceMmi.getBatteryLib();
    }


    /**
     * 低残量ダイアログを作成し、表示する。
     * ディスプレイ上に同ダイアログが表示中の場合は、処理なし。
     */
    private void createLowBatteryDialog() {
        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // For a headphone type that is neither TWS nor OVH, the message stays null and the
            // dialog shows only the OK button.
            String message = null;

            // ヘッドホン種別によりメッセージを切り替える
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_tws);
            } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                message = getString(R.string.voice_language_low_battery_message_ovh);
            }

            builder.setMessage(message);

            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceLanguageFragment lowBatteryDialog positiveButton");
                    // OKボタン押下で画面を閉じる。
                    dismissLowBatteryDialog();
                    // OK closes the dialog and pops this screen off the back stack, which abandons
                    // the pending selection.
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                }
            });

            // バックキー押下で処理されないようにする。
            builder.setCancelable(false);

            // Skips creation while a low-battery dialog is already on screen.
            if (lowBatteryDialog == null || !lowBatteryDialog.isShowing()) {

                // ダイアログを作成、表示する。
                lowBatteryDialog = builder.create();
                lowBatteryDialog.show();
            }
        }
    }


    /**
     * 低残量ダイアログを閉じる。
     * 設定がnullの場合、閉じる処理は行わない。
     */
    private void dismissLowBatteryDialog() {
        // Clearing the field lets the next low-battery result build a new dialog.
        if (lowBatteryDialog != null) {
            if (lowBatteryDialog.isShowing()) {
                lowBatteryDialog.dismiss();
            }
            lowBatteryDialog = null;
        }
    }

    /**
     * Fotaエラー通知LiveDataの初期化
     */
    private void initializeIsError() {
        // Replaces any earlier observers on this FotaManager's error LiveData. An error puts the
        // buttons back to the device's value; false and null are ignored.
        isError = fotaManager.getIsError();
        isError.removeObservers(this);
        isError.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isError) {
                if (isError != null) {
                    if (isError) {
                        // エラー発生時、選択状態を機器の値に戻す
                        setLangRadioChecked();
                    }
                }
            }
        });
    }

    /**
     * 転送完了の通知初期化
     */
    private void initializeIsComplete() {
        // On completion, deviceMmi and a new FotaManager are fetched again. The lang, single-ear,
        // error and completion observers are then re-registered on the new objects, so later
        // transfers report through the new manager. isTransferStartFlg is not rebuilt and keeps
        // its existing observer.
        isComplete = fotaManager.getIsComplete();
        isComplete.removeObservers(this);
        isComplete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isComplete) {
                if (isComplete != null) {
                    if (isComplete) {
                        // 転送完了時、画面の表示を再度初期化

                        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
                        fotaManager = new FotaManager(baseActivity, deviceMmi, Constants.TransferType.VOICE_LANGUAGE);
                        lang = deviceMmi.getLang();
                        voiceLanguageData = deviceMmi.getAgentVoiceLanguageData();
                        // 音声言語-データ反映:音声言語チェック
                        setLangRadioChecked();
                        // 片耳使用ダイアログの再初期化
                        initializeIsSingleUse();
                        // Observerの再設定
                        setLangObserver();

                        // Error通知初期化
                        initializeIsError();

                        // isComplete通知の再初期化
                        initializeIsComplete();
                    }
                }
            }
        });
    }
}
