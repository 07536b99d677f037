/*
 * Lets the user pick the voice guidance language for the device at the address passed in the
 * intent. onResume registers the Bluetooth A2DP listener and preselects the radio button that
 * matches the device's current left-side language. Next maps the checked button to a language
 * through two parallel arrays, writes it with setLang, then opens MainActivity in a cleared task.
 * The toNext flag blocks repeat taps until the next onResume. A2DP callbacks hand connection
 * changes to BaseActivity, reconnecting the previous device if the one being set up drops.
 */
package com.zennolor.audioconnect.ui.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.ui.view.MainActivity;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 機器新規登録時の音声ガイダンス言語設定画面クラス
 * Last step of the older registration flow (unit version 1): the chosen voice guidance language is
 * written with setLang, then the home screen opens with the voice assistant dialog.
 */
public class AddNewDeviceLangActivity extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    /** Radio buttons of the unit version 1 languages, in step with LANGUAGES. */
    private static final int[] RADIO_IDS = {R.id.radioButtonLanguageJp, R.id.radioButtonLanguageEn,
            R.id.radioButtonLanguageDe, R.id.radioButtonLanguageFr, R.id.radioButtonLanguageFr_rCa};
    /**
     * Index i here pairs with index i of RADIO_IDS; both hold five entries, so a new language must
     * be added to both arrays at the same position.
     */
    private static final DeviceMmiConstants[] LANGUAGES = {DeviceMmiConstants.LANGUAGE_JAPANEASE,
            DeviceMmiConstants.LANGUAGE_ENGLISH, DeviceMmiConstants.LANGUAGE_DEUTSCH,
            DeviceMmiConstants.LANGUAGE_FRANCIS, DeviceMmiConstants.LANGUAGE_FRANICIS_CANADIAN};

    private String address;
    private RadioGroup radioGroupVoiceLanguage;
    /**
     * Set on the first Next tap so a double tap cannot write twice or start MainActivity twice;
     * cleared in onResume.
     */
    private boolean toNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_device_lang);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.xml.custom_actionbar);
        bar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_voice_language_zui);

        // Intentから登録対象のアドレスを取り出す
        address = getIntent().getStringExtra("DEVICE_ADDRESS");
        radioGroupVoiceLanguage = findViewById(R.id.radioGroupVoiceLanguage);

        findViewById(R.id.buttonInitialSettingLangNext).setOnClickListener(v -> {
            if (toNext) {
                return;
            }
            toNext = true;
            // If no DeviceMmi is found, the loop below writes nothing, yet the screen still moves
            // on.
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);
            int checkedId = radioGroupVoiceLanguage.getCheckedRadioButtonId();
            // With nothing checked, no language is written, but the flow still moves on.
            for (int i = 0; i < RADIO_IDS.length; i++) {
                if (RADIO_IDS[i] == checkedId && deviceMmi != null) {
                    deviceMmi.setLang(LANGUAGES[i]);
                }
            }
            Intent intent = new Intent(AddNewDeviceLangActivity.this, MainActivity.class);
            intent.putExtra("DEVICE_ADDRESS", address);
            intent.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the home screen does
            // not return to the registration screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, AddNewDeviceLangActivity.this);
        });
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
        // Re-registered on every resume under this class's simple name, so Bluetooth events reach
        // whichever screen is in front.
        BluetoothStateReceiver.setBtA2dpListener(this, AddNewDeviceLangActivity.class.getSimpleName());
        // Re-arms Next when the user returns to this screen.
        toNext = false;

        // 現在の設定値を選択状態にする
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);
        // The language LiveData may hold no value yet, in which case no button is preselected.
        VoiceLanguage voiceLanguage = deviceMmi != null ? deviceMmi.getLang().getValue() : null;
        if (voiceLanguage != null && voiceLanguage.getLeft() != null) {
            for (int i = 0; i < LANGUAGES.length; i++) {
                // Only the left side's language is compared; if it matches none of the five, the
                // group keeps whatever was checked before.
                if (LANGUAGES[i] == voiceLanguage.getLeft().getLanguage()) {
                    radioGroupVoiceLanguage.check(RADIO_IDS[i]);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void btA2dpOn(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceLangActivity btA2dpOn:");
        // A newly connected device is handed to BaseActivity to switch to its connected view.
        super.moveToConnectedView(selectedDevice);
    }

    @Override
    public void btA2dpOff(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceLangActivity btA2dpOff:");
        // Acts only when BaseActivity reports that the dropped device was the one being connected;
        // it then reconnects the earlier device, given both the dropped address and this screen's
        // address.
        if (super.isDisconnectConnectingDevice(selectedDevice)) {
            super.reconnectPreviousConnectedDevice(selectedDevice.getAddress(), address, AddNewDeviceLangActivity.this);
        }
    }
}
