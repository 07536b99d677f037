/*
 * Lets the user pick a registration country for the device whose Bluetooth address arrives in the
 * DEVICE_ADDRESS extra. They can then open a registration web page or skip straight to
 * MainActivityZui. The spinner listener keeps the visible button area and the field registerUri in
 * step, and the Register click later reads that field. Every exit path carries the same address
 * forward. If no browser can open the page, this activity is relaunched with a flag that makes the
 * new instance show an error dialog on creation. While resumed, the activity also reacts to A2DP
 * connect and disconnect events through the BaseActivity helpers.
 */
package com.zennolor.audioconnect.zui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Screen that sits between device selection and the main screen; the back key does nothing here,
 * so the only ways out are Later, Next, Register or a Bluetooth connection event.
 */
public class RegisterCustomerInfoActivityZui extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {

    /**
     * Registration page URLs; the US one also serves as the default whenever the selection is not
     * Canada.
     */
    private final String RegisterURL_US = "https://us-registration.example/pages/appregister";
    private final String RegisterURL_CA = "https://ca-registration.example/regsplash.aspx";
    /**
     * Bluetooth address of the target device, read once in onCreate and passed into every Intent
     * this screen starts.
     */
    private String address;
    private LinearLayout buttonAreaRegister;
    private LinearLayout buttonAreaNext;
    private Spinner spinnerCountry;
    private TextView textViewNotSupport;
    private TextView buttonLater;
    private TextView buttonRegister;
    private Button buttonNext;


    /**
     * Starts as the US page so registerUri is never null, even before the spinner listener first
     * runs.
     */
    private Uri registerUri = Uri.parse(RegisterURL_US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_customer_info_zui);
        this.buttonAreaRegister = (LinearLayout)findViewById(R.id.buttonAreaRegister);
        this.buttonAreaNext = (LinearLayout)findViewById(R.id.buttonAreaNext);
        this.spinnerCountry = (Spinner)findViewById(R.id.spinnerCountry);
        this.textViewNotSupport = (TextView)findViewById(R.id.textViewNotSupport);
        this.buttonLater = (TextView)findViewById(R.id.buttonLater);
        this.buttonRegister = (TextView)findViewById(R.id.buttonRegister);
        this.buttonNext = (Button)findViewById(R.id.buttonNext);

        // Builds the two-line notice that becomes visible only when the last country entry is
        // chosen.
        String notSupportText = getString(R.string.id_02734) + "\n" + getString(R.string.id_02735);
        this.textViewNotSupport.setText(notSupportText);

        this.address = getIntent().getStringExtra("DEVICE_ADDRESS");

        // Actionbarの設定
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, and the title view tvTitle is looked up only after
        // the custom action bar view has been set.
        if(ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.xml.custom_actionbar);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setElevation(0);
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
            TextView textViewTitle = (TextView) findViewById(R.id.tvTitle);
            textViewTitle.setText(R.string.id_02727);
            textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
        }

        final String item_Select = getString(R.string.id_02729);
        final String item_US = getString(R.string.id_02730);
        final String item_CA = getString(R.string.id_02731);
        final String item_Other = getString(R.string.id_02732);

        // The order matters to the listener below: index 0 is the placeholder prompt, 1 and 2 are
        // the supported countries, and 3 is the unsupported one.
        String[] items = new String[]{item_Select, item_US, item_CA, item_Other};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(adapter);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched by their text rather than by position, so two resources with
                // the same text would both take the first matching branch.
                String selectedItem = (String)spinnerCountry.getSelectedItem();
                // Supported country: shows the register area with an active, fully opaque Register
                // button and hides Next.
                if(selectedItem.equals(item_US) || selectedItem.equals(item_CA)){
                    textViewNotSupport.setVisibility(View.INVISIBLE);
                    buttonAreaRegister.setVisibility(View.VISIBLE);
                    buttonAreaNext.setVisibility(View.GONE);
                    buttonRegister.setEnabled(true);
                    buttonRegister.setAlpha(1.0f);
                }
                else if(selectedItem.equals(item_Other)){
                    // Unsupported country: shows the notice and swaps the Register and Later area
                    // for the single Next button.
                    textViewNotSupport.setVisibility(View.VISIBLE);
                    buttonAreaRegister.setVisibility(View.GONE);
                    buttonAreaNext.setVisibility(View.VISIBLE);
                }
                else{
                    // Placeholder still selected, which is the state the spinner reports at start:
                    // the register area stays visible, but Register is disabled and dimmed to 30%
                    // opacity, so only Later works.
                    textViewNotSupport.setVisibility(View.INVISIBLE);
                    buttonAreaRegister.setVisibility(View.VISIBLE);
                    buttonAreaNext.setVisibility(View.GONE);
                    buttonRegister.setEnabled(false);
                    buttonRegister.setAlpha(0.3f);
                }

                // For example, choosing the Canada entry sets the Canada URL, while the
                // placeholder or the last entry falls back to the US URL; in the last case
                // Register is hidden anyway.
                if (selectedItem.equals(item_US)) {
                    registerUri = Uri.parse(RegisterURL_US);
                } else if (selectedItem.equals(item_CA)) {
                    registerUri = Uri.parse(RegisterURL_CA);
                } else {
                    registerUri = Uri.parse(RegisterURL_US);
                }
            }
        });

        // Set only by moveToRegisterCustomInfo, so the dialog appears on the instance relaunched
        // after a failed browser launch.
        if (getIntent().getBooleanExtra("SHOW_BROWSER_ERROR_DIALOG", false)) {
            showBrowserErrorDialog();
        }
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
        // Hands this activity, tagged with its class name, to BluetoothStateReceiver, so that
        // btA2dpOn and btA2dpOff below get the connection events.
        BluetoothStateReceiver.setBtA2dpListener(this, "RegisterCustomerInfoActivityZui");

        // Listeners are set on every resume; each setOnClickListener call replaces the previous
        // one, so they do not pile up.
        this.buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMain();
            }
        });

        this.buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMain();
            }
        });
        // Reads registerUri when clicked rather than when the listener is set, so the latest
        // spinner choice is used.
        this.buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegisterWeb(registerUri);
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

    /**
     * Hard Keyの戻るキーを無効にする
     */
    @Override
    public void onBackPressed() {
    }

    private void showRegisterWeb(Uri uri) {
        try {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoHelpWeb");
            // The main screen is requested before the browser is opened, so the registration page
            // is shown on top of it. The browser Intent uses FLAG_ACTIVITY_NEW_TASK and so runs in
            // its own task.
            moveToMain();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles ACTION_VIEW for the URI; this screen is then
            // restarted so the user sees the no-browser message.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " gotoHelpWeb ActivityNotFoundException");
            moveToRegisterCustomInfo();
        }
    }

    private void showBrowserErrorDialog() {
        // The dialog can be closed only with its OK button, because cancelling by back key or
        // outside touch is turned off.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(R.string.text_no_browser)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        builder.show();
    }

    /**
     * メイン画面に遷移
     */
    private void moveToMain() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " moveToNext:");
        // Records the device at this.address as the selected Bluetooth device in DeviceManager
        // before the main screen starts; it is wrapped with the flag true.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(mBluetoothAdapter.getRemoteDevice(this.address), true));
        Intent intent = new Intent(this, MainActivityZui.class);
        intent.putExtra("DEVICE_ADDRESS", this.address);
        intent.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
        // NEW_TASK with CLEAR_TASK starts MainActivityZui in a fresh task, so this screen is not
        // left behind it; the Intent also asks the main screen to show its voice assistant dialog.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityAssumedAsync(intent, this);
    }

    private void moveToRegisterCustomInfo() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " moveToRegisterCustomInfo:");
        final Intent intent = new Intent(this, RegisterCustomerInfoActivityZui.class);
        intent.putExtra("DEVICE_ADDRESS", this.address);
        // The relaunched instance keeps the same device address and is told to show the no-browser
        // dialog in onCreate.
        intent.putExtra("SHOW_BROWSER_ERROR_DIALOG", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityAssumedAsync(intent, this);
    }

    /**
     * 接続がONした場合の処理。
     *
     * @param connectingDevice 情報
     */
    @Override
    public void btA2dpOn(BluetoothDevice connectingDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RegisterCustomerInfoActivityZui btA2dpOn:");
        // Any A2DP connection while this screen is resumed hands navigation over to the
        // BaseActivity connected-view flow.
        super.moveToConnectedView(connectingDevice);
    }

    /**
     * 接続がOFFした場合の処理。
     *
     * @param disconnectDevice 情報
     */
    @Override
    public void btA2dpOff(BluetoothDevice disconnectDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RegisterCustomerInfoActivityZui btA2dpOff:");
        // Reconnecting is attempted only when the inherited check matches the disconnected device.
        // It passes both the address that dropped and this screen's device address to the
        // BaseActivity reconnect helper; other disconnects are only logged.
        if (isDisconnectConnectingDevice(disconnectDevice)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RegisterCustomerInfoActivityZui btA2dpOff: executed reconnectPreviousConnectedDevice.");
            // 前回の成功したデバイスに再接続。
            reconnectPreviousConnectedDevice(disconnectDevice.getAddress(), this.address, this);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RegisterCustomerInfoActivityZui btA2dpOff: no execute.");
        }
    }
}
