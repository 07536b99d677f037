/*
 * Runs the auto power-off step of new-device registration for the Bluetooth address passed in the
 * "DEVICE_ADDRESS" extra. onCreate binds the views. Each onResume reloads the DeviceMmi for that
 * address, checks the radio button that matches its current auto power-off setting and installs
 * the Next handler. Next writes the chosen mode and timeout back through deviceMmi.setAutoPwrOff,
 * then opens either MainActivity with the task cleared or AddNewDeviceLangActivity. While this
 * screen is resumed it is the A2DP listener, so connect and disconnect events are routed through
 * BaseActivity helpers.
 */
package com.zennolor.audioconnect.ui.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AutoPowerOff;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.MainActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 機器新規登録時の自動電源OFF設定画面クラス
 */
public class AddNewDeviceAutoPwrOffActivity extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    private RadioButton radioButtonMode1;
    private RadioButton radioButtonTimeout5;
    private RadioButton radioButtonTimeout10;
    private RadioButton radioButtonTimeout30;
    private RadioButton radioButtonTimeout60;
    private RadioGroup radioGroupTimeout;
    private Button buttonInitialSettingAutPwrOffNext;
    /**
     * Set by the first tap on Next so that later taps return early, and reset to false in onResume
     * so the button works again when this screen comes back to the front.
     */
    private boolean toNext = false;
    /**
     * Bluetooth address of the device being registered. It keys the DeviceManager lookup, is
     * forwarded in every outgoing intent and is used for reconnection in btA2dpOff.
     */
    private String address;
    /**
     * Loaded in onResume rather than onCreate, and read and written by the Next click handler, so
     * it always reflects the latest DeviceManager state when the screen resumes.
     */
    private DeviceMmi deviceMmi;
    private TextView textViewAutoPowerOffDescription1;
    private TextView textViewAutoPowerOffDescription2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_device_auto_pwr_off);

        ActionBar bar = getSupportActionBar();
        bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.xml.custom_actionbar);
        bar.setDisplayHomeAsUpEnabled(true);

        // tvTitle is looked up only after the custom action bar view has been set.
        TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
        titleTextView.setText(R.string.title_auto_power_off);
        titleTextView.setTextSize(18);

        // Intentから登録対象のアドレスを取り出す
        this.address = this.getIntent().getStringExtra("DEVICE_ADDRESS");

        this.radioButtonMode1 = (RadioButton) findViewById(R.id.radioButtonInitialSettingAutoPowerOffMode1);
        this.radioButtonTimeout5 = (RadioButton) findViewById(R.id.radioButtonInitialSettingAutoPowerOffTime5min);
        this.radioButtonTimeout10 = (RadioButton) findViewById(R.id.radioButtonInitialSettingAutoPowerOffTime10min);
        this.radioButtonTimeout30 = (RadioButton) findViewById(R.id.radioButtonInitialSettingAutoPowerOffTime30min);
        this.radioButtonTimeout60 = (RadioButton) findViewById(R.id.radioButtonInitialSettingAutoPowerOffTime60min);
        this.radioGroupTimeout = (RadioGroup) findViewById(R.id.radioGroupInitialSettingAutoPowerOffMode);
        this.buttonInitialSettingAutPwrOffNext = (Button) findViewById(R.id.buttonInitialSettingAutPwrOffNext);
        this.textViewAutoPowerOffDescription1 = (TextView) findViewById(R.id.textViewInitialSettingAutoPowerOffDescription1);
        this.textViewAutoPowerOffDescription2 = (TextView) findViewById(R.id.textViewInitialSettingAutoPowerOffDescription2);

        //Mode1
        String replacedMode1Summary = this.getString(R.string.auto_power_off_mode1_summary);
        // The Mode1 label joins two string resources with a newline, so the radio button shows
        // both texts on separate lines.
        replacedMode1Summary += "\n" + this.getString(R.string.auto_power_off_mode1_summary_en);
        this.radioButtonMode1.setText(replacedMode1Summary);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
        // Registering here, on each resume, makes this screen the target of btA2dpOn and btA2dpOff
        // while it is in the foreground. The class's simple name is passed as the tag.
        BluetoothStateReceiver.setBtA2dpListener(this, AddNewDeviceAutoPwrOffActivity.class.getSimpleName());
        this.toNext = false;

        // getDeviceMmi must return a device for this address, because the next line dereferences
        // the result without a null check.
        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi(this.address);
        AutoPowerOff previousSet = this.deviceMmi.getAutoPwroff().getValue();

        // OVH.equals(...) is false for a null or any other head phone type, so every non-OVH
        // device, including null, gets the TWS description.
        if(Constants.HeadPhoneType.OVH.equals(this.deviceMmi.getHeadPhoneType())) {
            // OVH
            this.textViewAutoPowerOffDescription1.setText(this.getString(R.string.auto_power_off_mode_description1));
        } else {
            // TWS
            this.textViewAutoPowerOffDescription1.setText(this.getString(R.string.auto_power_off_mode_description1_tws));
        }

        // 前の設定値を復元する
        if (previousSet.getNowMode() == DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF) {
            // Mode OFF maps to the Mode1 button, which is also the button that the Next handler
            // turns back into AUTO_PWR_OFF_MODE_OFF.
            this.radioButtonMode1.setChecked(true);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceAutoPwrOffActivity [checked] Off");

        } else {

            // With auto power-off on, the stored minutes choose the button. Constants are compared
            // by identity with ==. If none of the four values matches, this code checks nothing
            // and the layout's own state is left as it is.
            DeviceMmiConstants mode = previousSet.getMinutes();

            if (DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES == mode) {
                this.radioButtonTimeout5.setChecked(true);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceAutoPwrOffActivity [checked] 5minutes");

            } else if (DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES == mode) {
                this.radioButtonTimeout10.setChecked(true);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceAutoPwrOffActivity [checked] 10minutes");

            } else if (DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES == mode) {
                this.radioButtonTimeout30.setChecked(true);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceAutoPwrOffActivity [checked] 30minutes");

            } else if (DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES == mode) {
                this.radioButtonTimeout60.setChecked(true);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceAutoPwrOffActivity [checked] 60minutes");

            }
        }

        // A new listener is attached on every resume and replaces the previous one. It captures
        // toNext, deviceMmi and address through the enclosing instance.
        this.buttonInitialSettingAutPwrOffNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a double tap starting the next screen twice. The flag stays true
                // until the next onResume.
                if (toNext) {
                    return;
                } else {
                    toNext = true;
                }

                // When no button is checked (-1) or the ID is unknown, the default case leaves
                // deviceMmi unchanged, but navigation below still happens.
                switch (radioGroupTimeout.getCheckedRadioButtonId()) {
                    case R.id.radioButtonInitialSettingAutoPowerOffMode1:
                        // 自動電源OFFなし
                        deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
                        break;
                    case R.id.radioButtonInitialSettingAutoPowerOffTime5min:
                        // 自動電源OFFあり、5分
                        deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
                        break;
                    case R.id.radioButtonInitialSettingAutoPowerOffTime10min:
                        // 自動電源OFFあり、10分
                        deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES);
                        break;
                    case R.id.radioButtonInitialSettingAutoPowerOffTime30min:
                        // 自動電源OFFあり、30分
                        deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES);
                        break;
                    case R.id.radioButtonInitialSettingAutoPowerOffTime60min:
                        // 自動電源OFFあり、60分
                        deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES);
                        break;
                    default:
                        break;
                }

                // Navigation has three outcomes. With the UI improvement on, it goes to
                // MainActivity. With it off, unit version 2 devices also go to MainActivity, and
                // every other device goes to the language step.
                if (Constants.isUiImprovement()) {
                    // UI改善が有効な場合、ホーム画面へ遷移する
                    Intent intent = new Intent(AddNewDeviceAutoPwrOffActivity.this,
                            MainActivity.class);
                    intent.putExtra("DEVICE_ADDRESS", address);
                    intent.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
                    // NEW_TASK together with CLEAR_TASK removes the registration screens from the
                    // task, so Back from MainActivity cannot return into this flow. The
                    // voice-assistant extra is set to true on this route.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityAssumedAsync(intent, AddNewDeviceAutoPwrOffActivity.this);
                } else {
                    if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
                        // 機種のUnit Versionが2の場合、ホーム画面へ遷移する
                        Intent intent = new Intent(AddNewDeviceAutoPwrOffActivity.this,
                                    MainActivity.class);
                        intent.putExtra("DEVICE_ADDRESS", address);
                        intent.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivityAssumedAsync(intent, AddNewDeviceAutoPwrOffActivity.this);
                    } else {
                        Intent intent = new Intent(AddNewDeviceAutoPwrOffActivity.this,
                                AddNewDeviceLangActivity.class);
                        intent.putExtra("DEVICE_ADDRESS", address);
                        // Only NEW_TASK is set and the task is not cleared, so this screen is
                        // kept. Coming back to it runs onResume, which re-enables Next.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityAssumedAsync(intent, AddNewDeviceAutoPwrOffActivity.this);
                    }
                }

            }
        });
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up arrow behaves like the system Back button. The item is then still
        // passed to the superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 選択されたデバイスが接続されたことを通知します。
     *
     * @param selectedDevice 選択されたデバイス
     */
    @Override
    public void btA2dpOn(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceAutoPwrOffActivity btA2dpOn:");
        // A2DP connection events are handed to BaseActivity.moveToConnectedView, which decides the
        // screen to show.
        super.moveToConnectedView(selectedDevice);
    }

    /**
     * 選択されたデバイスが切断されたことを通知します。
     *
     * @param selectedDevice 選択されたデバイス
     */
    @Override
    public void btA2dpOff(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceAutoPwrOffActivity btA2dpOff:");

        // Reconnection happens only when BaseActivity reports that the disconnected device is the
        // one being connected. It receives both the dropped device's address and this
        // registration's address.
        if (super.isDisconnectConnectingDevice(selectedDevice)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceAutoPwrOffActivity btA2dpOff: executed reconnectPreviousConnectedDevice.");
            super.reconnectPreviousConnectedDevice(selectedDevice.getAddress(), this.address, AddNewDeviceAutoPwrOffActivity.this);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceAutoPwrOffActivity btA2dpOff: no execute.");
        }
    }
}
