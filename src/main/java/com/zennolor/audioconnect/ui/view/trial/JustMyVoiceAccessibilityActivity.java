/*
 * Lets the user turn Just My Voice on or off for the device held by DeviceManager, with wording
 * chosen by model. onCreate finishes early when the DeviceMmi or its Just My Voice LiveData is
 * missing. Otherwise it picks the title and explanation texts from the model ID, calls
 * getJustMyVoiceLib, and observes the LiveData so the two tabs mirror the value. A tap on a tab
 * sends the new value through setJustMyVoice and redraws the tabs at once. OK, Up and onPause all
 * go through the back dispatcher.
 */
package com.zennolor.audioconnect.ui.view.trial;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class JustMyVoiceAccessibilityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from DeviceManager in onCreate. The screen finishes at once if it is null, so later
     * methods rely on it being set.
     */
    private DeviceMmi deviceMmi;
    /**
     * Result of Constants.isTws for the model ID. It selects texts in onCreate and in
     * setActionBar, so it must be set before either of them runs.
     */
    private boolean misTws;

    /**
     * Device-side Just My Voice state. Every value other than JUST_MY_VOICE_ON is drawn as off.
     */
    private MutableLiveData<DeviceMmiConstants> mJustMyVoice;
    /**
     * The indicator images and labels of the on and off tabs are shared by the observer and
     * selectJustMyVoice, which draw them the same way.
     */
    private ImageView justMyVoiceOn;
    private ImageView justMyVoiceOff;
    private TextView tabOnText;
    private TextView tabOffText;

    /**
     * Activityの生成
     *
     * @param savedInstanceState インスタンスの状態を保持するBundle型パラメータ
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_just_my_voice_accessibility);

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: deviceMmi was null");
            finish();
            return;
        }
        misTws = Constants.isTws(deviceMmi.getModelId().getValue());

        // Runs only after misTws is known, because the title it sets depends on it.
        setActionBar();

        justMyVoiceOff = (ImageView) findViewById(R.id.tabOffButtonImage);
        justMyVoiceOn = (ImageView) findViewById(R.id.tabOnButtonImage);
        tabOnText = (TextView) findViewById(R.id.tabOnText);
        tabOffText = (TextView) findViewById(R.id.tabOffText);

        TextView tw = (TextView) findViewById(R.id.explain_justmyvoice);
        TextView twRecommendText = (TextView) findViewById(R.id.text_recommend_on);

        TextView twJustMyVoice = (TextView) findViewById(R.id.text_just_my_voice);

        // Non-TWS models get the OvH switch label. TWS models test hasCheckVoice before
        // hasVoiceFocusAI, so a model with both gets the check-voice texts. A model with neither
        // keeps the layout's switch and recommendation texts.
        if (!misTws) {
            tw.setText(getString(R.string.id_02190) + "\n" + getString(R.string.id_02682));
            twJustMyVoice.setText(R.string.switch_just_my_voice_ovh);
        } else {
            if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
                tw.setText(getString(R.string.id_02190) + "\n" + getString(R.string.id_02682));
                twJustMyVoice.setText(R.string.id_02922);
                twRecommendText.setText(R.string.id_01521);
            } else if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                tw.setText(getString(R.string.id_02918) + "\n" + getString(R.string.id_02682));
                twJustMyVoice.setText(R.string.id_02922);
                twRecommendText.setText(R.string.id_01521);
            } else {
                tw.setText(getString(R.string.id_01444) + "\n" + getString(R.string.id_02682));
            }
        }

        deviceMmi.getJustMyVoiceLib();

        //オブザーバの設定
        mJustMyVoice = deviceMmi.getJustMyVoice();
        // Without the LiveData there is no state to show, so the screen closes.
        if (mJustMyVoice == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: mJustMyVoice was null");
            finish();
            return;
        }
        // With this activity as owner, LiveData delivers changes only while the activity is
        // started and drops the observer on destroy. The selected tab shows its indicator and
        // takes the keep-night-mode text color; the other tab hides its image and takes the
        // regular color.
        mJustMyVoice.observe(JustMyVoiceAccessibilityActivity.this, new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(DeviceMmiConstants justMyVoiceId) {
                if (justMyVoiceId == DeviceMmiConstants.JUST_MY_VOICE_ON) {
                    justMyVoiceOn.setVisibility(View.VISIBLE);
                    findViewById(R.id.tabOnButton).setSelected(true);
                    justMyVoiceOff.setVisibility(View.INVISIBLE);
                    findViewById(R.id.tabOffButton).setSelected(false);

                    tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
                    tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
                } else {
                    justMyVoiceOn.setVisibility(View.INVISIBLE);
                    findViewById(R.id.tabOnButton).setSelected(false);
                    justMyVoiceOff.setVisibility(View.VISIBLE);
                    findViewById(R.id.tabOffButton).setSelected(true);

                    tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
                    tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");

        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

        super.onResume();

        //ボタン押下
        findViewById(R.id.tabOffButton).setOnClickListener(this);
        findViewById(R.id.tabOnButton).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        // Leaving the foreground takes the back path, the same route as OK and Up.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both tab IDs go to selectJustMyVoice, which tells them apart again.
        if (id == R.id.tabOffButton || id == R.id.tabOnButton) {
            selectJustMyVoice((view.getId()));
        } else if (id == R.id.button_ok) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * ActionBarのセットアップ
     */
    private void setActionBar() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setActionBar:");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        actionBar.setElevation(0);

        TextView textViewTitle = findViewById(R.id.tvTitle);
        // title_just_my_voice is the default. Non-TWS models switch to the OvH title. TWS models
        // with hasCheckVoice or hasVoiceFocusAI get their own titles, and check voice takes
        // precedence. Other TWS models keep the default.
        textViewTitle.setText(R.string.title_just_my_voice);
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
        if (!misTws) {
            textViewTitle.setText(R.string.title_just_my_voice_ovh);
        } else {
            if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
                textViewTitle.setText(R.string.id_02189);
            } else if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                textViewTitle.setText(R.string.id_02917);
            }
        }
    }

    /**
     * Just My Voiceの選択
     *
     * @param id 選択したJustMyVoiceのリソースID
     */
    private void selectJustMyVoice(int id) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectJustMyVoice:");

        if (id == R.id.tabOffButton) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectJustMyVoice: tap off button");
            // A tap on the tab that is already selected returns before anything is sent, so
            // repeated taps never resend the same value.
            if (findViewById(R.id.tabOffButton).isSelected()) {
                return;
            }
            // The tabs are redrawn right after the request instead of waiting for the LiveData;
            // when the observed value changes later, the observer redraws them to match it.
            deviceMmi.setJustMyVoice(DeviceMmiConstants.JUST_MY_VOICE_OFF);

            justMyVoiceOn.setVisibility(View.INVISIBLE);
            findViewById(R.id.tabOnButton).setSelected(false);
            justMyVoiceOff.setVisibility(View.VISIBLE);
            findViewById(R.id.tabOffButton).setSelected(true);

            tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
            tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selectJustMyVoice: tap on button");
            if (findViewById(R.id.tabOnButton).isSelected()) {
                return;
            }
            deviceMmi.setJustMyVoice(DeviceMmiConstants.JUST_MY_VOICE_ON);

            justMyVoiceOn.setVisibility(View.VISIBLE);
            findViewById(R.id.tabOnButton).setSelected(true);
            justMyVoiceOff.setVisibility(View.INVISIBLE);
            findViewById(R.id.tabOffButton).setSelected(false);

            tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
            tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
        }
    }
}
