/*
 * Shows the fitting instructions screen for the connected audio device during initial setup or
 * when opened from settings, then routes the user onward when "next" is tapped. onCreate reads the
 * model and unit version from DeviceManager's DeviceMmi into fields, chooses the earbud or the
 * other layout, and fills its texts. onResume reuses those fields to pick the animation or still
 * images, registers for A2DP events and wires the next button. The next button goes through
 * moveToNext, which asks canMoveToWearingTest and then isSupportRegisterCustomerInfo to choose the
 * target screen. onCreate must have passed its permission check before onResume touches any views,
 * and onResume repeats that check so both return early together.
 */
package com.zennolor.audioconnect.zui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.InitializationManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestBaseActivityZui;

/**
 * Implements BluetoothA2dpListener so that, once onResume registers this instance with
 * BluetoothStateReceiver, A2DP connect and disconnect events reach btA2dpOn and btA2dpOff.
 */
public class FittingActivityZui extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    /**
     * Defaults to true, so the earbud layout is used whenever no DeviceMmi or no model value is
     * available.
     */
    private boolean isTws = true;
    private Context appContext;
    /**
     * Target device address from the DEVICE_ADDRESS extra, or null if the extra is absent. It is
     * passed to every next screen and used in moveToNext to look up the BluetoothDevice.
     */
    private String address;
    private LottieAnimationView imageFittingLottie;
    private ImageView imageLogoPosition;
    private boolean isFromSetting = false;

    /**
     * modelId and unitVersion keep these defaults unless DeviceMmi supplies values in onCreate.
     * Version checks elsewhere compare getValue() numerically, so "VERSION3 or later" means a
     * value greater than or equal to VERSION3's.
     */
    private DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;
    private Constants.UnitVersion unitVersion = Constants.UnitVersion.UNKNOWN;


    /**
     * 設定画面からの呼び出し
     */
    public static final String ACTION_FROM_SETTING = "ACTION.FITTING.ACTIVITY.FROM.SETTING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        // Read before the permission check, so the address is kept even when onCreate returns
        // early.
        address = getIntent().getStringExtra("DEVICE_ADDRESS");
        appContext = getApplicationContext();

        // Returning here leaves no content view set and the view fields null. onResume repeats
        // this check and also returns, so neither method touches views.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: Bluetooth Permission was denied.");
            return;
        }

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // isTws is only recomputed when a model value exists, otherwise the earbud default
            // stands. unitVersion is taken whenever DeviceMmi exists.
            if (deviceMmi.getModelId().getValue() != null) {
                modelId = deviceMmi.getModelId().getValue();
                isTws = Constants.isTws(modelId);
            }
            unitVersion = deviceMmi.getUnitVersion();
        }

        if (isTws) {
            setContentView(R.layout.activity_fitting_zui);

            // Only applies to unit version 2 or later. For example, VERSION3 on an EAH_AZ80 gets
            // id_02574_a, other VERSION3 models get the technics3 text, and both hide the second
            // instruction line. VERSION4 also hides it. Any later version leaves the layout's
            // text.
            if (Constants.UnitVersion.VERSION2.getValue() <= unitVersion.getValue()) {
                if (Constants.hasNoiseCancelingAdjust(modelId)) {
                    View viewNoiseCancelingAdjust = findViewById(R.id.noise_cancel_adjust);
                    viewNoiseCancelingAdjust.setVisibility(View.VISIBLE);
                }
                TextView viewFittingInst = (TextView) findViewById(R.id.text_fitting_instructions);
                if (Constants.UnitVersion.VERSION2 == unitVersion) {
                    viewFittingInst.setText(R.string.label_common_fitting_instructions_technics2);
                } else if (Constants.UnitVersion.VERSION3 == unitVersion) {
                    if (Constants.ModelType.EAH_AZ80 == Constants.getModelType(modelId)) {
                        viewFittingInst.setText(R.string.id_02574_a);
                    } else {
                        viewFittingInst.setText(R.string.label_common_fitting_instructions_technics3);
                    }

                    View viewFittingInst2 = findViewById(R.id.text_fitting_instructions2);
                    viewFittingInst2.setVisibility(View.GONE);
                } else if (Constants.UnitVersion.VERSION4 == unitVersion) {
                    viewFittingInst.setText(R.string.id_02960);
                    View viewFittingInst2 = findViewById(R.id.text_fitting_instructions2);
                    viewFittingInst2.setVisibility(View.GONE);
                }
            }

            //シーンの説明文
            final TextView textScene = (TextView) findViewById(R.id.textScene);
            // Depends on unitVersion and modelId having been filled in above.
            String strRole = getSceneText();
            textScene.setText(strRole);

            // isFromSetting is set again at the end of onCreate for every layout, so this
            // assignment only matters within this block.
            if (getIntent().getBooleanExtra(ACTION_FROM_SETTING, false)) {
                // 設定から飛んだ場合
                isFromSetting = true;
            } else {
                // The microphone and selection hints appear only on the initial-setup path and
                // only for exactly VERSION2. The first hint joins two strings with no separator.
                if (unitVersion == Constants.UnitVersion.VERSION2) {
                    View textUseMicText = findViewById(R.id.textUseMic);
                    textUseMicText.setVisibility(View.VISIBLE);
                    String labelTextUseMic1 = getResources().getString(R.string.label_common_fitting_instructions_mic);
                    String labelTextUseMic2 = getResources().getString(R.string.label_common_fitting_instructions_mic2);
                    ((TextView) findViewById(R.id.textUseMic)).setText(labelTextUseMic1 + labelTextUseMic2);
                    View textUseSelectText = findViewById(R.id.textUseSelect);
                    textUseSelectText.setVisibility(View.VISIBLE);
                    String labelTextUseMic = getResources().getString(R.string.label_common_fitting_instructions_select);
                    ((TextView) findViewById(R.id.textUseSelect)).setText("" + labelTextUseMic);
                }
            }

            //イヤーピース交換の説明文
            final TextView textReplacing = (TextView) findViewById(R.id.textReplacing);
            // For VERSION3 or later, three strings are built into one text: the first two joined
            // directly, then a newline before the third.
            if (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue()) {
                String build = getString(R.string.id_02176_a) + getString(R.string.id_02177);
                build += "\n" + getString(R.string.id_02178);
                textReplacing.setText(build);
            } else {
                textReplacing.setText(R.string.id_00723);
            }
        } else {
            // The non-earbud layout skips all of the text setup above. onResume's isTws branch
            // likewise skips the earbud-only views, but the next button is still looked up in
            // either layout.
            setContentView(R.layout.activity_fitting_ovh_zui);
        }

        // Looked up for both layouts but only used in onResume when isTws is true.
        imageLogoPosition = (ImageView) findViewById(R.id.imageLogoPosition);
        imageFittingLottie = (LottieAnimationView) findViewById(R.id.imageFittingLottie);

        //ActionBarの設定
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The custom action bar view holds the tvTitle view set below.
            actionBar.setCustomView(R.xml.custom_actionbar);
            // The Up arrow is shown only when opened from settings. onOptionsItemSelected handles
            // its tap.
            if (getIntent().getBooleanExtra(ACTION_FROM_SETTING, false)) {
                actionBar.setDisplayHomeAsUpEnabled(true);//戻るボタンを表示
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            actionBar.setElevation(0);
            //背景色設定
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // 設定から呼び出された場合はタイトルを変更
        if (getIntent().getBooleanExtra(ACTION_FROM_SETTING, false)) {
            tvTitle.setText(R.string.pref_title_right_fit);
        } else {
            tvTitle.setText(R.string.pref_title_to_use_comfortably);
        }
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        // Recomputed from the intent for both layouts, including the non-earbud one where the
        // earlier assignment never runs.
        isFromSetting = getIntent().getBooleanExtra(ACTION_FROM_SETTING, false);
        // バックボタンの制御
        // (設定画面以外から呼び出された場合、テストモード時を除いてバックボタンを押下させない)
        if (!isFromSetting && !Constants.isTestMode()) {
            this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // 何もしない -> バックボタンの無効化
                }
            });
        }
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        // Registered on each resume with a tag naming this screen, so A2DP changes while this
        // screen is visible reach the callbacks below.
        BluetoothStateReceiver.setBtA2dpListener(this, "FittingActivityZui");


        if (isTws) {
            // VERSION3 or later plays the Lottie wearing animation and hides the still image.
            // Earlier versions do the reverse and use the per-model still image.
            if (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue()) {
                imageLogoPosition.setVisibility(View.GONE);
                imageFittingLottie.setVisibility(View.VISIBLE);
                imageFittingLottie.setAnimation(R.raw.anime_howtowear_az);
                imageFittingLottie.playAnimation();
            } else {
                imageFittingLottie.setVisibility(View.GONE);
                imageLogoPosition.setVisibility(View.VISIBLE);

                //アニメーションが設定されていたらクリアする
                imageLogoPosition.setBackground(null);

                //対象機種ごとに画像を設定する
                imageLogoPosition.setImageResource(getLogoPositionImage());
            }

            //対象機種ごとに画像を設定する
            ImageView imageReplacing = (ImageView) findViewById(R.id.imageReplacing);
            imageReplacing.setImageResource(getReplacingImage());

            // Reads DeviceMmi again instead of the modelId field, so it reflects the model known
            // at resume time.
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            if (deviceMmi != null && Constants.hasNoiseCancelingAdjust(deviceMmi.getModelId().getValue())) {
                ImageView imageNcAdjust = (ImageView) findViewById(R.id.imageNoiseCancelingAdjust);
                imageNcAdjust.setImageResource(R.drawable.ill_noise_canceling_tws);
            }

        }

        //初期設定から遷移した場合のみ「次へ」ボタンを有効化
        if (getIntent().getBooleanExtra(ACTION_FROM_SETTING, false)) {
            View buttonInitialSettingNext = findViewById(R.id.buttonInitialSettingNext);
            buttonInitialSettingNext.setVisibility(View.GONE);
        } else {
            //「次へ」を押したら専用の処理
            findViewById(R.id.buttonInitialSettingNext).setOnClickListener((view) -> {
                moveToNext();
            });
        }
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * ユニットバージョンとノイズキャンセリング対応有無に応じたシーンの説明文を取得
     *
     * @return String
     */
    private String getSceneText() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getSceneText:");

        String sceneText;

        // For example, a VERSION2 model whose ANC type is WITH_ANC gets
        // label_common_fitting_instructions_1, while any VERSION3 or later unit gets id_02646
        // whatever its ANC type.
        if (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue()) {
            sceneText = getString(R.string.id_02646);

        } else {

            Constants.WithANCTypeEnum withANCType = Constants.getWithANCType(modelId);

            if (Constants.WithANCTypeEnum.WITH_ANC == withANCType) {
                sceneText = getString(R.string.label_common_fitting_instructions_1);
            } else {
                sceneText = getString(R.string.label_common_fitting_instructions_1_no_noisecanceling);
            }
        }
        return sceneText;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected:");
        switch (item.getItemId()) {
            case android.R.id.home:
                //タップ時に戻る
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 対象機種ごとの装着画像を取得
     *
     * @return logoPosImagesId ロゴマーク位置調整画像
     */
    private int getLogoPositionImage() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getLogoPositionImage:");

        // The default image covers EAH_AZ70 and every model type not listed in the switch.
        int logoPosImagesId = R.drawable.ill_how_to_wear;

        Constants.ModelType modelType = Constants.getModelType(modelId);
        switch (modelType) {
            case EAH_AZ70:
                logoPosImagesId = R.drawable.ill_how_to_wear;
                break;
            case EAH_AZ60:
            case EAH_AZ40:
                logoPosImagesId = R.drawable.ill_how_to_wear_az60_40;
                break;
            default:
                break;
        }
        return logoPosImagesId;
    }

    /**
     * 交換用イヤーピースの装着画像を取得
     *
     * @return replacingImagesId　交換用イヤーピースの装着画像
     */
    private int getReplacingImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getReplacingImage:");

        // AZ70 を初期値とする
        int replacingImagesId = R.drawable.ill_earpiece_size_az70;

        // 対象機種ごとに確認画像を変更する
        if (null != modelId) {
            // 機種判定文字列からリソース名を作る
            String strReplacingImageId = "ill_earpiece_size_"
                    + Constants.getSpecList(Constants.getModelType(modelId)).getAddName5();
            // A drawable name is built from the model's spec entry. For example, if getAddName5
            // returned "xyz" the lookup would be "ill_earpiece_size_xyz". A result of 0 is treated
            // as no such drawable, and the AZ70 default is kept.
            int replacingImage = Constants.getDrawableResId(strReplacingImageId);
            if (0 != replacingImage) {
                replacingImagesId = replacingImage;
            }
        }

        return replacingImagesId;
    }

    /**
     * 装着紹介画面の「次へ」のチェック処理 (初期接続画面用)
     */
    private void moveToNext() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToNext:");

        //接続しているデバイスを選択中のデバイスとして設定する
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(device, true));

        // Priority is wearing test first, then customer info registration, then the main screen.
        if (canMoveToWearingTest()) {
            //装着検出画面に遷移
            Intent intent = new Intent(this, WearingTestBaseActivityZui.class);
            intent.putExtra("DEVICE_ADDRESS", address);
            intent.putExtra(InitializationManager.FROM_INIT_SETTING, true);
            // NEW_TASK with CLEAR_TASK discards the task's existing activities, so back from the
            // next screen cannot return here. The same flags are used in all three branches.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, this);
        } else if (isSupportRegisterCustomerInfo()) {
            //コンシューマ情報ご登録ページに遷移
            Intent intent = new Intent(this, RegisterCustomerInfoActivityZui.class);
            intent.putExtra("DEVICE_ADDRESS", address);
            // The registration screen is told not to show its browser error dialog, while the main
            // screen below is told to show the voice assistant dialog.
            intent.putExtra("SHOW_BROWSER_ERROR_DIALOG", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, this);
        } else {
            //メイン画面に遷移
            Intent intent = new Intent(this, MainActivityZui.class);
            intent.putExtra("DEVICE_ADDRESS", address);
            intent.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, this);
        }
    }

    @Override
    public void btA2dpOn(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui btA2dpOn:");
        // Connection handling is left entirely to BaseActivity.
        super.moveToConnectedView(device);
    }

    @Override
    public void btA2dpOff(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui btA2dpOff:");
        // Reconnection runs only when BaseActivity decides the dropped device is the one being
        // connected. The dropped device's address and this screen's address are both passed along.
        if (super.isDisconnectConnectingDevice(device)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui btA2dpOff: executed reconnectPreviousConnectedDevice.");
            super.reconnectPreviousConnectedDevice(device.getAddress(), address, this);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui btA2dpOff: no execute.");
        }

    }

    /**
     * 装着検出への遷移判定
     *
     * @return true:装着検出へ遷移する / false:装着検出へ遷移しない
     */
    private boolean canMoveToWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest:");

        // Checks run in order and the first failing one returns false: missing DeviceMmi,
        // unsupported model, TalkBack on, no partner, firmware without wearing test, then the VP
        // version check.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest: deviceMmi was null");
            return false;
        }

        //装着検出に対応したモデルでなければfalse
        if (!Constants.hasWearingTest(deviceMmi.getModelId().getValue())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest: no supported model, return false");
            return false;
        }

        //ユーザー補助でトークバックが有効だった場合false
        if (Constants.isTalkBackEnable(this)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest: talkBack was enable, return false");
            return false;
        }

        //パートナーが未接続であればfalse
        if (!deviceMmi.isPartnerExist()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest: partner was not exist, return false");
            return false;
        }

        //FWが装着検出に対応していなければfalse
        if (!deviceMmi.hasWearingTest()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest: no supported FW version, return false");
            return false;
        }

        //VPが装着検出の設定に対応していなければfalse
        if (!WearingTestManager.checkVpVersion(deviceMmi)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest: no supported VP version, return false");
            return false;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui canMoveToWearingTest: return true");
        return true;
    }

    /**
     * コンシューマ情報ご登録ページへの遷移判定
     *
     * @return true:コンシューマ情報ご登録ページへ遷移する・false:コンシューマ情報ご登録ページへ遷移しない
     */
    private boolean isSupportRegisterCustomerInfo() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui isSupportRegisterCustomerInfo:");

        //登録対応モデルでない場合false
        if (DeviceManager.getInstance().getDeviceMmi() == null || !Constants.isRegisterCustomerInfoModel(DeviceManager.getInstance().getDeviceMmi().getModelId().getValue())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: Not support model, return false");
            return false;

            //登録対応国でない場合false
        } else if (!Constants.isRegisterCustomerInfoCountry()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: Not support country, return false");
            return false;

            //プライバシーポリシー未同意の場合false
        } else if (!new DataStore(MyApplication.getAppContext()).isPrivacyPolicyAgreed()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: Privacy Policy is not agreed, return false");
            return false;

        } else if (Constants.isTalkBackEnable(this)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: talkBack was enable, return false");
            return false;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: return true");
        return true;
    }
}
