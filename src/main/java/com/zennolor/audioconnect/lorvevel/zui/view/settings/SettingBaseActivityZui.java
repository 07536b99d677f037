/*
 * Hosts one settings screen per activity instance. onCreate reads the int extra PREFERENCE_KEY,
 * compares it against string resource ids, sets the action bar title and places the matching
 * fragment in the settings container in one committed transaction. When device data is missing or
 * the key matches nothing, it goes to device selection instead of showing a screen. Public methods
 * let other code restyle the action bar title, toggle the up arrow or finish the activity. For the
 * noise-cancelling adjustment screen it first records the device's current outside-sound, adaptive
 * ANC and adjustment values into the new fragment, then sends commands that change those settings
 * before the screen opens.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.NoiseCancelingAdjustFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.CustomShareTabViewFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.LeakagePreventionFragmentZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.tutorial.AboutNoiseCancelingFragmentZui;

// 設定画面関係のActivity(親)
public class SettingBaseActivityZui extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_base_zui);

        final Intent intent = getIntent();
        // A missing extra yields -1, which matches no branch below. With device data present it
        // reaches the final else, so it also ends at device selection.
        int i = intent.getIntExtra("PREFERENCE_KEY", -1);
        // The check runs before a fragment transaction is begun, so this path leaves without
        // touching the fragment manager. The app info key and test mode are the only ways past it
        // without device data.
        if ((DeviceManager.getInstance().getDeviceMmi() == null) && (i != R.string.pref_key_app_info_zui) && (!Constants.isTestMode())) {
            // アプリ起動直後等でFrontServiceでDeviceMmiが生成されていない場合、DeviceMmiがnullとなるためエラー処理を行う.
            // アプリ情報タブは常に表示する.
            // テストモードの場合も接続デバイス判別を回避する.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: deviceMmi is null.");
            // 切断相当の処理とし、デバイス選択の画面へ遷移させる.
            this.gotoSelectDevice();
            // Without this return the dispatch below would run against a null device object.
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();  // トランザクションインスタンス生成
        // Stays null in branches that pass a fragment straight to replace or that add nothing. It
        // only holds the new fragment until replace is called.
        Fragment fragment = null;

        //
        // 設定画面一覧からの画面遷移.
        //
        if(i == R.string.pref_key_usage_guide_zui) {
            //「使いかたガイド」
            setActionbar(R.string.id_02807);
            // Most branches follow this pattern: set the title, create the fragment, then replace
            // the container's contents, so at most one fragment is shown. On recreation this swaps
            // the fragment restored by the framework for a new instance, except in the custom
            // share branch.
            fragment = new UsageGuideSelectFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if (i == R.string.pref_key_voice_language_zui) {
            // 「音声案内言語」
            setActionbar(R.string.pref_title_voice_language_zui);
            fragment = new VoiceLanguageFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if (i == R.string.pref_key_voice_guidance_customize_zui) {
            // 「音声ガイダンスカスタマイズ」
            setActionbar(R.string.pref_title_voice_guidance_customize_zui);
            fragment = new VoiceGuidanceCustomizeFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if (i == R.string.pref_key_device_name_zui) {
            // 「デバイス名」
            setActionbar(R.string.pref_title_device_name);
            fragment = new DeviceNameFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_device_body_color_zui) {
            // 「本体色」
            setActionbar(R.string.pref_title_body_color);
            fragment = new BodyColorFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_home_key_customize_zui) {
            // 「ホームキーカスタマイズ」
            setActionbar(R.string.id_02837);
            fragment = new HomeKeyCustomizeZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_volume_balance_zui) {
            // 「本体カスタマイズ」の「音量バランス調整」
            setActionbar(R.string.id_02996);
            fragment = new VolumeBalanceFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if ( (i == R.string.pref_key_add_device_zui) || (i == R.string.pref_key_other_device_zui) || (i == R.string.pref_key_find_device_zui) ) {
            // 「他の端末で接続」
            // CLOSED自体はPreference側で遷移するのでここには来ないと思われる.
            // 「新端末を追加」
            // CLOSED自体はPreference側で遷移するのでここには来ないと思われる.
            // 「デバイスを探す」
            // CLOSED自体はPreference側で遷移するのでここには来ないと思われる.
        } else if(i == R.string.pref_key_auto_power_off_zui) {
            // 「自動電源オフ」
            setActionbar(R.string.pref_title_auto_power_off_zui);
            fragment = new AutoPowerOffFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_wear_detection_zui) {
            // 「装着検知」
            setActionbar(R.string.pref_title_wear_detection);
            // Built by a helper that checks Bluetooth permission only for logging. The fragment is
            // returned whether or not permission is held.
            fragment = getWearDetectionFragment();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_led_flash_zui) {
            // 「LED点滅設定」
            // 遷移は行わない.
        } else if(i == R.string.pref_key_connected_list_zui) {
            // 「接続済みデバイス」
            setActionbar(R.string.id_02639);
            fragment = new ConnectedListFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_pairing_with_other_smartphone_zui) {
            // 「接続済みデバイス」の「他のスマホとペアリング」
            setActionbar(R.string.id_03083);
            fragment = new PairingWithOtherDeviceFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_le_audio_setting) {
            // 「接続」の「LEオーディオ」
            setActionbar(R.string.id_02759); // LEオーディオ
            fragment = new LeAudioSettingFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_auracast_zui) {
            // 「接続」の「Auracast」
            setActionbar(R.string.pref_title_auracast); // Auracast
            fragment = new AuracastFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_connection_mode_zui) {
            // 「接続」の「接続モード」
            setActionbar(R.string.pref_title_connection_mode_zui); // 接続モード
            fragment = new ConnectionModeFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_connection_ldac_zui) {
            // 「接続」の「最大LDAC時間」
            setActionbar(R.string.pref_title_connection_ldac_zui); // 最大LDAC時間
            fragment = new ConnectionLdacFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_live_stream_mode_zui) {
            // 「接続」の「ライブ配信モード」
            setActionbar(R.string.pref_title_live_stream_mode_zui); // ライブ配信モード
            fragment = new LiveStreamModeFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_multi_point_custom_zui) {
            // 「接続」の「マルチポイント」
            setActionbar(R.string.pref_title_multi_point); // マルチポイント
            fragment = new MultiPointFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_multi_point_behavior_zui) {
            // 「接続」の「マルチポイントの挙動」
            setActionbar(R.string.id_02769); // マルチポイントの挙動
            fragment = new MultiPointBehaviorFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_introduce_dolby_atmos_zui) {
            // 「Dolby Atmos」
            setActionbar(R.string.id_02826); // Dolby Atmos
            // The caller's extra is forwarded unchanged as a fragment argument, and is -1 when the
            // caller did not supply it.
            final int previousScreenToDolby = intent.getIntExtra("PREVIOUS_SCREEN_TO_DOLBY", -1);
            Bundle bundle = new Bundle();
            bundle.putInt("PREVIOUS_SCREEN_TO_DOLBY", previousScreenToDolby);

            fragment = new IntroduceDolbyAtmosFragmentZui();
            fragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_dolby_atmos_zui) {
            // 「Dolby Atmos」
            setActionbar(R.string.id_02826); // Dolby Atmos
            // Same argument handling and the same title as the previous branch, but it opens the
            // other Dolby Atmos fragment.
            final int previousScreenToDolby = intent.getIntExtra("PREVIOUS_SCREEN_TO_DOLBY", -1);
            Bundle bundle = new Bundle();
            bundle.putInt("PREVIOUS_SCREEN_TO_DOLBY", previousScreenToDolby);

            fragment = new DolbyAtmosFragmentZui();
            fragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_touch_sensor_customize_zui) {
            // 「タッチセンサーカスタマイズ」
            // CLOSED自体はPreference側で遷移するのでここには来ないと思われる.
        } else if (i == R.string.pref_key_outside_zui) {
            // 「外音取り込み」
            setActionbar(R.string.pref_title_outside);
            fragment = new SettingOutsideFragmentZui();
            // The tag lets the fragment be looked up by name. Three branches use this tag, and
            // because each onCreate places at most one fragment, the tag identifies a single
            // fragment in the container.
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment, "backHandlingFragment");
        } else if(i == R.string.pref_key_ambient_mode_zui) {
            // 「アンビエントモード」
            setActionbar(R.string.pref_title_ambient_mode);
            fragment = new AmbientModeFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        }  else if(i == R.string.pref_key_noise_canceling_adjust_zui) {
            // 「ノイキャン調整」
            // CLOSED自体はPreference側で遷移するのでここには来ないと思われる.

            // 戻るボタンが押下されることを見越して、終了処理を行うインターフェースとして指定する.
            // 一応別のFragmentで戻るボタン処理が生じた場合にかぶらないようにIDを付与しておく.
            fragmentTransaction.replace(R.id.fragment_settings_container, getNoiseCancelingAdjustFragment(), "backHandlingFragment");
        } else if(i == R.string.pref_key_leakage_prevention_zui) {
            // 「漏れ音防止通数」
            fragmentTransaction.replace(R.id.fragment_settings_container, new LeakagePreventionFragmentZui());
        } else if(i == R.string.pref_key_noise_zui) {
            // 「ノイズリダクション」
            setActionbar(R.string.pref_title_noise_cancelling);
            fragment = new NoiseReductionSettingFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_voice_focus_ai_zui) {
            // 「高感度設定」
            setActionbar(R.string.pref_title_voice_focus_ai);
            fragment = new VoiceFocusAISettingFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_voice_assistant_zui) {
            // 「ボイスアシスタント」
            setActionbar(R.string.pref_title_voice_assistant);
            // Held in a typed local rather than the shared fragment variable. Only the transaction
            // uses it, so the difference has no effect.
            AssistantSelectFragmentZui assistantSelectFragment = new AssistantSelectFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, assistantSelectFragment);
        } else if(i == R.string.pref_key_maintenance_web_zui) {
            // 「オンストア」
        } else if(i == R.string.pref_key_maintenance_notification_zui) {
            // 「メンテナンス情報」
        } else if(i == R.string.pref_key_help_web_zui) {
            // 「ヘルプWeb」
            setActionbar(R.string.pref_title_help_web);
            fragment = new HelpWebFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_hints_for_use_zui) {
            // 「使用上の留意点」
            setActionbar(R.string.pref_title_hints_for_use);
            fragment = new HintsForUseFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_device_info_zui) {
            // 「本体情報」
            setActionbar(R.string.pref_title_device_info_zui);
            fragment = new DeviceInfoFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_app_info_zui) {
            // 「アプリ情報」
            setActionbar(R.string.pref_title_app_info);
            // Reachable even when no device data exists, because the device check exempts this
            // key.
            fragment = new AppInfoFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
        } else if(i == R.string.pref_key_contact_us_zui) {
            // 「お問い合わせ」
        } else if(i == R.string.pref_key_register_products_zui) {
            // 「製品登録」
        } else if(i == R.string.pref_key_about_noise_canceling) {
            // 「ノイキャンの仕組み」
            // CLOSED自体はPreference側で遷移するのでここには来ないと思われる.

            // 戻るボタンが押下されることを見越して、終了処理を行うインターフェースとして指定する.
            setActionbar(R.string.pref_title_about_noise_canceling);

            fragment = new AboutNoiseCancelingFragmentZui();
            fragmentTransaction.replace(R.id.fragment_settings_container, fragment, "backHandlingFragment");
        } else if(i == R.string.pref_key_custom_share_zui) {
            // 「カスタム共有」
            setActionbar(R.string.id_03060);
            // Only on a fresh start: after recreation the framework has already restored the
            // previous fragment into the container, and replacing it would discard that instance.
            // The title is still set every time, because the recreated activity has a new action
            // bar.
            if(savedInstanceState == null) {
                fragment = new CustomShareTabViewFragment();
                fragmentTransaction.replace(R.id.fragment_settings_container, fragment);
            }
        } else if(i == R.string.pref_key_test_mode_zui) {
            // 「テストモード」
            fragmentTransaction.replace(R.id.fragment_settings_container, new TestModeFragmentZui());
        } else if (i == R.string.pref_key_test_mode_detail_setting) {
            // 「テストモード詳細画面へ」
            fragmentTransaction.replace(R.id.fragment_settings_container, new TestModeDetailSettingZui());
        } else {
            // 上記以外.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: i is error.");
            // Returns before commit, so the transaction begun above is dropped without ever being
            // committed.
            this.gotoSelectDevice();
            return;
        }

        // Branches that add no operation still reach this commit with an empty transaction,
        // leaving the container empty without any title set by setActionbar. These are the add,
        // other and find device keys, LED flash, touch sensor, the maintenance keys, contact and
        // product registration.
        fragmentTransaction.commit();  // トランザクションコミット
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume");
        super.onResume();
    }

    // ActionBar上の戻るボタン押下時にスタックバック動作させる.------------------------------------------
    //----------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected");
        // The up arrow arrives as android.R.id.home. It is routed through the back dispatcher so
        // that registered back callbacks run, the same as for the system back key.
        if (item.getItemId() == android.R.id.home){
            this.getOnBackPressedDispatcher().onBackPressed();
        }

        // Super is still called after handling home, and its result is returned for every item,
        // including home.
        return super.onOptionsItemSelected(item);
    }

    //メニュー設定.-------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu display. Item visibility and enabled state are
        // then set in onPrepareOptionsMenu.
        this.getMenuInflater().inflate(R.menu.menu_space, menu);

        return true;
    }

    // スペース用項目は情報項目が表示されていない場合のみ表示し、常に無効化しておく.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        MenuItem menuItemSpace = menu.findItem(R.id.item_space);
        MenuItem menuItemInfomation = menu.findItem(R.id.item_infomation);
        if (menuItemSpace != null) {
            // A menu without the info item counts as info not shown, so the space item appears in
            // that case too.
            menuItemSpace.setVisible(!(menuItemInfomation != null && menuItemInfomation.isVisible()));
            menuItemSpace.setEnabled(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Replaces the standard title with a custom view and styles it. Nothing happens when the
     * activity has no support action bar.
     */
    public void setActionbar(int titleId){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            // Passing DISPLAY_SHOW_CUSTOM as the only flag clears the default title and all other
            // display options. The up arrow is switched back on separately below.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            //Title
            TextView textView = findViewById(R.id.tvTitle);
            // tvTitle is found through the activity's window after setCustomView, so it resolves
            // inside the custom view just set. The argument is a string resource id, not text.
            textView.setText(titleId);
            textView.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
            // Uniform auto-sizing lets long titles shrink to fit the space available.
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            //ActionBarの影を弱くする
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ZuiBackground)));
        }
    }

    /**
     * setActionbar_setTextSize:
     *   タイトルのサイズも指定してActionBarを設定する.<br>
     * @param titleId : タイトルの文字列リソースID
     * @param textSize　　　    : titleのサイズを指定
     */
    public void setActionbar_setTextSize(int titleId,float textSize){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setActionbar_setTextSize:");
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            //Title
            TextView textView = findViewById(R.id.tvTitle);
            textView.setText(titleId);
            // Uses the same steps as setActionbar plus a fixed size, given in scaled pixels as
            // TextView.setTextSize(float) expects. The size is applied before auto-sizing is
            // turned on.
            textView.setTextSize(textSize);
            textView.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            //ActionBarの影を弱くする
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ZuiBackground)));
        }
    }

    // ヘッダー繰り戻し許可/禁止の設定を行う.
    public void setupBackButton(boolean enable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setupBackButton: enable was " + enable);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            // Only the up arrow's visibility changes. When shown, taps on it are handled by
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(enable);
        }
    }

    /**
     * 外音取込のfragmentから戻る
     */
    public void finishByOutsideFragment() {
        // Ends the whole activity, not just the fragment, since each instance hosts a single
        // settings screen.
        this.finish();
    }

    /**
     * ノイキャン調整のfragmentから戻る
     */
    public void finishByNoiseCancelingAdjustFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingBaseActivityZui finishByNoiseCancelingAdjustFragment: called.");
        this.finish();
    }

    /**
     * ノイキャンの仕組みのfragmentから戻る
     */
    public void finishByAboutNoiseCanceling() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingBaseActivityZui finishByAboutNoiseCanceling: called.");
        this.finish();
    }

    // ノイキャン調整画面のFragmentを生成し、遷移前の状態を設定する.--------------------------------
    //----------------------------------------------------------------------------------------
    public NoiseCancelingAdjustFragment getNoiseCancelingAdjustFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingBaseActivityZui tapNoiseCancelingAdjust: called.");
        // Created first so that every path returns it, carrying only the previous values that
        // could actually be read.
        NoiseCancelingAdjustFragment fragment = new NoiseCancelingAdjustFragment();

        // Without Bluetooth permission nothing is read from or sent to the device, and the
        // fragment gets no previous values.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // Bluetoothパーミッションエラー
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingBaseActivityZui tapNoiseCancelingAdjust: Bluetooth Permission was denied.");
            return fragment;
        }

        // デバイス情報取得.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // All previous values are captured before any command below changes the device, so the
        // fragment receives the state from before the screen opened.
        if (deviceMmi != null) {
            //　画面遷移前の情報を取得しておく.
            if ((deviceMmi.getOutsideCtrl() != null) && (deviceMmi.getOutsideCtrl().getValue() != null)) {
                fragment.setPreviousOutsideCtrl(deviceMmi.getOutsideCtrl().getValue());
            }

            // Adaptive ANC is recorded as previously on only for unit version VERSION4 or later
            // with the value equal to ON. Every other case, including older units, records false.
            if ((Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue())
                    && (deviceMmi.getAdaptiveAnc().getValue().getInt() == DeviceMmiConstants.ADAPTIVE_ANC_ON.getInt())) {
                // V4以上の場合に限り、遷移前の適応型ANCの状態を保持する.
                fragment.setPreviousAdaptiveANC(true);
            } else {
                fragment.setPreviousAdaptiveANC(false);
            }
            // ノイズキャンセリングモードに変更し、アンビエントの音量は現在設定している値で設定する.
            if ((deviceMmi.getOutsideCtrl() != null) && (deviceMmi.getOutsideCtrl().getValue() != null)) {
                // Switches to noise cancelling while keeping the ambient level from the current
                // outside-control value. It is skipped under the same null condition as the
                // capture above.
                deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, 100, deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());
            }

            // 適応型ANCで適応型ANC：OFFを実行する.
            if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())) {
                // Gated on the model id rather than the unit version used above, so sending ANC
                // off and recording the previous ANC state use different tests.
                deviceMmi.setAdaptiveAncToLib(DeviceMmiConstants.ADAPTIVE_ANC_OFF);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"ADAPTIVE_ANC_OFF\u306f\u5b9f\u884c\u3055\u308c\u3066\u308b?"+deviceMmi.getAdaptiveAnc().getValue());
            }
            // 表示切り替えの為の画面遷移前のノイスキャン調整値を設定しておく.
            // 取得できない場合(onResume時に通信ができずnullの場合等）は本画面に遷移した時点の画面を表示する.
            final MutableLiveData<Integer> noiseCancelingAdjust = deviceMmi.getNoiseCancelingAdjust();
            if (noiseCancelingAdjust.getValue() != null) {
                // 現在のノイキャン調整値がデフォルトの場合
                if ((byte)noiseCancelingAdjust.getValue().intValue() == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
                    // devicemmiのノイキャン調整値が取得できていた場合は0でsetする
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingBaseActivityZui tapNoiseCancelingAdjust: current noiseCancelingAdjust was default, so setMode SAVE_PARAM..");
                    // The int is narrowed to a byte before comparing, so only its low 8 bits
                    // count; for example, 0x105 compares as 0x05. On a match, level 0 is written
                    // in save-param mode and a read is requested right after.
                    deviceMmi.setNoiseCancelingAdjustToLib(DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0, DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_SAVE_PARAM);
                    deviceMmi.getNoiseCancelingAdjustToLib();
                }
                // Takes the LiveData's value as it stands after the write and read calls above.
                fragment.setPreviousNoiseCancelingAdjust(noiseCancelingAdjust.getValue());
            } else {
                // 画面遷移前のノイズキャンセリング調整値の取得に失敗したので、ノイキャン調整画面では画面遷移時の値を評価用に利用する.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"SettingBaseActivityZui tapNoiseCancelingAdjust: noiseCancelingAdjust was null.");
            }
        } else {
            // デバイスが見つからないためエラー処理を行う.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,"SettingBaseActivityZui tapNoiseCancelingAdjust: deviceMmi was null.");
        }

        return fragment;
    }

    /**
     * 選択したデバイスと接続することを上位Activityに通知し、接続処理の終了となる.
     * @param device 選択したデバイス
     */
    @Override
    public void moveToConnectedView(final BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingBaseActivityZui moveToConnectedView: called.");
        // Only logs and delegates; all connection handling comes from the base activity.
        super.moveToConnectedView(device);
    }

    private Fragment getWearDetectionFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingBaseActivityZui getWearDetectionFragment:");
        // Unlike the noise-cancelling helper, a missing permission here does not change what is
        // returned; the same fragment comes back either way.
        WearingDetectionFragmentZui fragment = new WearingDetectionFragmentZui();

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // Bluetoothパーミッションエラー
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingBaseActivityZui getWearDetectionFragment: Bluetooth Permission was denied.");
        }

        return fragment;
    }

    /**
     * デバイス選択画面へ遷移.
     */
    private void gotoSelectDevice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoSelectDevice:");

        // Delegates to the base activity's connection-failed path, so missing device data and an
        // unknown key are both handled like a failed connection.
        super.gotoSelectDeviceConnectionFailed();
    }
}
