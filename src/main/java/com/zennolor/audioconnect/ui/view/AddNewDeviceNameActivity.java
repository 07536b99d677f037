/*
 * Collects a nickname for the device whose address comes in the intent. The field is pre-filled
 * with the stored nickname, or the Bluetooth name when none is stored. Next ignores an empty
 * field, shows an alert when the text is over the device-name limit, and otherwise saves the
 * nickname through DeviceManager and opens the colour screen. The toNext flag blocks repeat taps
 * and is cleared in onResume. A2DP callbacks pass connection changes to BaseActivity the same way
 * the other registration screens do.
 */
package com.zennolor.audioconnect.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 機器新規登録時のニックネーム入力画面を表示するクラス
 * Shows the stored nickname (or the Bluetooth name), saves the entered one and goes on to the
 * colour selection.
 */
public class AddNewDeviceNameActivity extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    private String address;
    private EditText editTextName;
    private boolean toNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_device_name);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.xml.custom_actionbar);
        bar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_setting_device_name);

        // Intentから登録対象のアドレスを取り出す
        address = getIntent().getStringExtra("DEVICE_ADDRESS");
        editTextName = findViewById(R.id.editTextNewDeviceName);
        String name = new DataStore(this).getNickname(address);
        // Falls back to the adapter's name for the remote device; getRemoteDevice throws on an
        // address that is not a valid Bluetooth address.
        if (name == null || name.isEmpty()) {
            name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
        }
        editTextName.setText(name);

        findViewById(R.id.buttonInitialSettingNameNext).setOnClickListener(v -> {
            String nickname = editTextName.getText().toString();
            // An empty field does nothing, with no message, so the user just stays on this screen.
            if (toNext || nickname.isEmpty()) {
                return;
            }
            // 文字数チェック
            if (!CommonUtil.isCheckStrLen(nickname, Constants.InputItems.DEVICE_NAME.getMaxLength())) {
                // toNext is still false here, so the user can shorten the name and tap Next again.
                new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(R.string.device_nick_name_length_error)
                        .setPositiveButton(R.string.button_ok, null)
                        .show();
                return;
            }
            // Set before saving so a second tap during the async start cannot save or navigate
            // twice.
            toNext = true;
            DeviceManager.getInstance().setDeviceNickname(address, nickname);

            Intent intent = new Intent(AddNewDeviceNameActivity.this, AddNewDeviceColorActivity.class);
            intent.putExtra("DEVICE_ADDRESS", address);
            // Unlike the final language step, the task is not cleared, so this screen can be
            // returned to from the colour screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAssumedAsync(intent, AddNewDeviceNameActivity.this);
        });
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
        // Re-registered on each resume so this screen receives A2DP events while in front.
        BluetoothStateReceiver.setBtA2dpListener(this, AddNewDeviceNameActivity.class.getSimpleName());
        // Re-enables Next when the user comes back from the colour screen.
        toNext = false;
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
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceNameActivity btA2dpOn:");
        // A newly connected device is handed to BaseActivity to switch to its connected view.
        super.moveToConnectedView(selectedDevice);
    }

    @Override
    public void btA2dpOff(BluetoothDevice selectedDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceNameActivity btA2dpOff:");
        if (super.isDisconnectConnectingDevice(selectedDevice)) {
            // Reconnects the earlier device only when BaseActivity reports the dropped device was
            // the one being registered.
            super.reconnectPreviousConnectedDevice(selectedDevice.getAddress(), address, AddNewDeviceNameActivity.this);
        }
    }
}
