/*
 * Runs the body-color step of new-device registration for the address passed in the
 * "DEVICE_ADDRESS" extra. onCreate asks Constants for the colors available for the device's model
 * ID. With exactly one color, it stores that color, forwards straight to
 * AddNewDeviceAutoPwrOffActivity and finishes without showing anything. Otherwise it stores UNSET,
 * shows only the radio buttons for the listed colors with Unset preselected, and the Next handler
 * maps the checked button to a color and stores it through DeviceManager.setDeviceColor before
 * opening the auto power-off step. The toNext flag blocks double taps and is reset on each resume.
 */
package com.zennolor.audioconnect.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

/**
 * 機器新規登録時のデバイスカラー選択画面を表示するクラス
 */
public class AddNewDeviceColorActivity extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    private RadioGroup radioGroupNewDeviceColor;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Cached singleton that commitDeviceColor writes through. It is assigned in onCreate before
     * the first commit.
     */
    private DeviceManager deviceManager;
    private DeviceMmi deviceMmi;
    private String address;
    private Button buttonInitialSettingColorNext;
    /**
     * Double-tap guard for Next. It is set on the first tap and cleared in onResume.
     */
    private boolean toNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_device_color);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.xml.custom_actionbar);
        bar.setDisplayHomeAsUpEnabled(true);

        TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
        titleTextView.setText(R.string.title_model_color);

        // Intentから登録対象のアドレスを取り出す
        this.address = this.getIntent().getStringExtra("DEVICE_ADDRESS");
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        this.deviceManager = DeviceManager.getInstance();
        this.deviceMmi = this.deviceManager.getDeviceMmi(this.address);
        // The color list depends only on the model ID value. An empty list is treated like a
        // multi-color model, but it makes no radio button visible through the loop below.
        ArrayList<Constants.DeviceColor> deviceColors = Constants.getDeviceColors(this.deviceMmi.getModelId().getValue());

        // 色の選択肢が1つのみの場合、選択画面を表示せずに次の画面へ遷移する
        if(deviceColors.size() == 1) {
            // 唯一の色を設定する
            this.commitDeviceColor(this.address, deviceColors.get(0));

            // Starts the next step and finishes this activity, so Back from the auto power-off
            // screen skips this screen. The return also skips view binding, so no click listener
            // is ever installed on this path.
            Intent intent = new Intent(AddNewDeviceColorActivity.this,
                    AddNewDeviceAutoPwrOffActivity.class);
            intent.putExtra("DEVICE_ADDRESS", this.address);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAssumedAsync(intent, this);
            this.finish();
            return;
        } else {
            // For multi-color models the stored color is reset to UNSET before the user chooses. A
            // screen left without pressing Next therefore leaves UNSET rather than an earlier
            // color.
            this.commitDeviceColor(this.address, Constants.DeviceColor.UNSET);
        }

        // 該当する色のラジオボタンのみ表示する
        for(Constants.DeviceColor deviceColor : deviceColors) {
            // Each listed color makes its own button visible. For example, [BLACK, WHITE] shows
            // the Black and White buttons, and any color without a dedicated button reveals the
            // Unset button.
            this.findViewById(findRadioButtonId(deviceColor)).setVisibility(View.VISIBLE);
        }
        this.radioGroupNewDeviceColor = (RadioGroup) findViewById(R.id.radioGroupNewDeviceColor);
        // Unset is preselected, so pressing Next without a choice stores UNSET.
        this.radioGroupNewDeviceColor.check(R.id.radioButtonNewDeviceColorUnset);
        this.buttonInitialSettingColorNext = (Button) findViewById(R.id.buttonInitialSettingColorNext);
        this.buttonInitialSettingColorNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toNext) {
                    return;
                } else {
                    toNext = true;
                }

                Constants.DeviceColor deviceColor = Constants.DeviceColor.UNSET;

                // Inverse of findRadioButtonId. The RoseGold button stores GOLD, and no checked
                // button (-1) or an unknown ID falls back to UNSET.
                switch (radioGroupNewDeviceColor.getCheckedRadioButtonId()) {
                    case R.id.radioButtonNewDeviceColorBlack:
                        deviceColor = Constants.DeviceColor.BLACK;
                        break;
                    case R.id.radioButtonNewDeviceColorRoseGold:
                        deviceColor = Constants.DeviceColor.GOLD;
                        break;
                    case R.id.radioButtonNewDeviceColorGreen:
                        deviceColor = Constants.DeviceColor.GREEN;
                        break;
                    case R.id.radioButtonNewDeviceColorBrown:
                        deviceColor = Constants.DeviceColor.BROWN;
                        break;
                    case R.id.radioButtonNewDeviceColorSilver:
                        deviceColor = Constants.DeviceColor.SILVER;
                        break;
                    case R.id.radioButtonNewDeviceColorWhite:
                        deviceColor = Constants.DeviceColor.WHITE;
                        break;
                    case R.id.radioButtonNewDeviceColorUnset:
                        deviceColor = Constants.DeviceColor.UNSET;
                        break;
                    default:
                        deviceColor = Constants.DeviceColor.UNSET;
                        break;
                }

                // The color is stored before the next screen starts. Unlike the one-color path,
                // this activity is not finished, so Back returns here and onResume re-enables
                // Next.
                commitDeviceColor(address, deviceColor);

                Intent intent = new Intent(AddNewDeviceColorActivity.this,
                        AddNewDeviceAutoPwrOffActivity.class);
                intent.putExtra("DEVICE_ADDRESS", address);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(intent, AddNewDeviceColorActivity.this);
            }
        });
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
        // While this screen is in the foreground, it receives A2DP connect and disconnect
        // callbacks, keyed by the class's simple name.
        BluetoothStateReceiver.setBtA2dpListener(AddNewDeviceColorActivity.this, AddNewDeviceColorActivity.class.getSimpleName());
        this.toNext = false;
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
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts as Back, and the item is still forwarded to the superclass.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * デバイスカラーに対応するRadioButtonのIDを解決する
     * @param deviceColor デバイスカラー
     * @return RadioButtonのID
     */
    private Integer findRadioButtonId(Constants.DeviceColor deviceColor) {

        // Maps each color to its radio button ID. GOLD maps to the RoseGold button, and UNSET or
        // any other value maps to the Unset button. A null color throws NullPointerException from
        // the enum switch.
        switch (deviceColor) {
            case BLACK:
                return R.id.radioButtonNewDeviceColorBlack;
            case BROWN:
                return R.id.radioButtonNewDeviceColorBrown;
            case SILVER:
                return R.id.radioButtonNewDeviceColorSilver;
            case WHITE:
                return R.id.radioButtonNewDeviceColorWhite;
            case GREEN:
                return R.id.radioButtonNewDeviceColorGreen;
            case GOLD:
                return R.id.radioButtonNewDeviceColorRoseGold;
            default:
                return R.id.radioButtonNewDeviceColorUnset;
        }
    }


    /**
     * 指定したモデルカラーを設定します。
     *
     * @param address 登録対象のアドレス
     * @param deviceColor 設定するモデルカラー
     */
    private void commitDeviceColor(String address, Constants.DeviceColor deviceColor) {
        // Every color write in this screen goes through this call, so the address passed, not the
        // field, decides which device is updated.
        this.deviceManager.setDeviceColor(address, deviceColor);
    }


    /**
     * 選択されたデバイスが接続されたことを通知します。
     *
     * @param selectedDevice 選択されたデバイス
     */
    @Override
    public void btA2dpOn(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceColorActivity btA2dpOn:");
        // Connection events are delegated to BaseActivity.moveToConnectedView.
        super.moveToConnectedView(selectedDevice);
    }

    /**
     * 選択されたデバイスが切断されたことを通知します。
     *
     * @param selectedDevice 選択されたデバイス
     */
    @Override
    public void btA2dpOff(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceColorActivity btA2dpOff:");

        // Reconnection is attempted only when BaseActivity says the dropped device is the one
        // currently being connected. Otherwise the event is only logged.
        if (super.isDisconnectConnectingDevice(selectedDevice)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceColorActivity btA2dpOff: executed reconnectPreviousConnectedDevice.");
            super.reconnectPreviousConnectedDevice(selectedDevice.getAddress(), this.address, AddNewDeviceColorActivity.this);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceColorActivity btA2dpOff: no execute.");
        }
    }
}
