/*
 * Shows pairing-mode instructions and, when Next is pressed, runs a BLE scan for nearby unbonded
 * devices whose manufacturer data carries a known model code, feeding up to five of them into a
 * BondDeviceDialogFragment. A TECH_BOND_ACTION broadcast stops the scan and starts the activity
 * itself as a worker thread. That thread calls createBond on the chosen address and polls every
 * 500 ms until the device is bonded and connected, or about 16 s pass. A listener registered with
 * BluetoothStateReceiver moves on to the next startup screen once the device shows up as bonded,
 * unless the screen was opened with FROM_SELECT. The fields timer, scanCallback, scanning and
 * isNext are shared by the button handler, scan callback, timer task, receiver and lifecycle
 * methods, and several stop paths reset them so a later Next press can scan again.
 */
package com.zennolor.audioconnect.ui.view;

import android.app.ProgressDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.MainActivity;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.gaia.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.AddNewViewManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class : StartPairingActivity<br>
 * Class for starting pairing.<br>
 * This class display the information that how to setting pairing mode. <br>
 */


public class StartPairingActivity extends BaseActivity implements Runnable {

    /**
     * Broadcast action names; the bond receiver in this activity is registered only for
     * TECH_BOND_ACTION.
     */
    public static final String PANA_BOND_ACTION = "PANA_BOND_ACTION";
    public static final String TECH_BOND_ACTION = "TECH_BOND_ACTION";


    private TextView textViewStartPairing;
    private ImageView buttonPairingModeInfo;
    private Button buttonPairingNext;
    private BondBroadcastReceiver bondReceiver;
    private BluetoothManager manager;
    private BluetoothAdapter adapter;
    /**
     * Captured once in onCreate; the platform returns null from getBluetoothLeScanner while
     * Bluetooth is off, so the stop paths check it before use.
     */
    private BluetoothLeScanner bleScanner;
    private BondDeviceDialogFragment bondDeviceDialogFragment;
    /**
     * Devices offered in the bond dialog during the current scan; it is recreated on each Next
     * press and serves both for duplicate checks and as the slot index passed to setDevice.
     */
    private ArrayList<BluetoothDevice> mDataset;
    /**
     * Created together with the activity on the main thread, so posts from the Timer thread and
     * the bonding thread run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * One-shot scan timeout; it is cancelled and nulled when the receiver or pairing listener
     * takes over, or when five devices are already listed.
     */
    private Timer timer;
    private ProgressDialog loadingDialog;
    private ProgressDialog bondingDialog;
    private Thread thread;
    /**
     * Address chosen through TECH_BOND_ACTION; the receiver writes it just before starting the
     * bonding thread, and run() reads it once at its start.
     */
    private String address = "";
    private IntentFilter intentFilter;
    private ScanCallback scanCallback;
    /**
     * True from a Next press until some path stops the scan; it blocks a second concurrent
     * startScan.
     */
    private Boolean scanning = false;
    private DataStore dataStore;
    /**
     * Guard shared by the Next button and the info link so a double tap starts only one action; it
     * is reset in onResume, when the scan timer fires, and when the first device is listed.
     */
    private boolean isNext = false;

    /**
     * Manufacturer ID key used both in the scan filter and to read manufacturer-specific data from
     * each scan record.
     */
    private final int pana_ID = 58;//0x3A
    /**
     * Poll period and overall limit shared by the bonding loop in run() and the scan timer.
     */
    private final int interval_ms = 500;
    private final int timeout_ms = 15000;
    /**
     * Filter data and mask for the manufacturer filter: a mask byte of 0x7f compares the low seven
     * bits of that byte, and a zero mask byte ignores it, so only the first three bytes take part
     * in matching.
     */
    private final byte[] manufacturedata = {0x54, 0x57, 0x53, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
    private final byte[] manufacturedatamask = {0x7f, 0x7f, 0x7f, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

    /**
     * True when opened with FROM_SELECT; in that case the startup view state is not written and a
     * completed bond does not advance to the next startup screen.
     */
    private boolean fromSelect = false;

    private BluetoothStateReceiver.BluetoothPairingListener pairingListener = null;


    public StartPairingActivity() {
    }


    /**
     * Builds the action bar and text, links the description to the pairing-mode info screen,
     * captures the adapter and scanner, and wires Next to start a scan.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pairing);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView actionBarTitle = (TextView) findViewById(R.id.tvTitle);
        actionBarTitle.setText("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        dataStore = new DataStore(this);

        final Intent intent = getIntent();
        fromSelect = intent.getBooleanExtra("FROM_SELECT", false);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity onCreate : fromSelect is " + fromSelect);

        // Only the startup path records STATE_PAIRING_START_UP in DataStore.
        if (! fromSelect) {
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_PAIRING_START_UP);
        }

        bondReceiver = new BondBroadcastReceiver();
        // The receiver is only created here; it is registered in onResume.
        intentFilter = new IntentFilter(TECH_BOND_ACTION);

        textViewStartPairing = (TextView) findViewById(R.id.text_view_start_pairing);

        SpannableString spannableString = new SpannableString(getString(R.string.label_pairing_mode_description));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                moveToPairingModeInfoActivity();
            }
        };

        // The link text resource is compiled as a regex, and the loop keeps only the last match.
        // With no match the span covers 0..0 and nothing is clickable. For example, description
        // "Tap here for help" with link text "here" gives start 4 and end 8.
        int startPoint = 0;
        int endPoint = 0;
        Pattern pattern = Pattern.compile(getString(R.string.label_link_here));
        Matcher matcher = pattern.matcher(getString(R.string.label_pairing_mode_description));
        while (matcher.find()) {
            startPoint = matcher.start();
            endPoint = matcher.end();
        }

        spannableString.setSpan(clickableSpan, startPoint, endPoint, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textViewStartPairing.setText(spannableString);
        // LinkMovementMethod routes touches to the ClickableSpan; without it the span is drawn but
        // taps do nothing.
        textViewStartPairing.setMovementMethod(LinkMovementMethod.getInstance());

        manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        bleScanner = adapter.getBluetoothLeScanner();

        buttonPairingModeInfo = (ImageView) findViewById(R.id.buttonPairingModeInfo);
        buttonPairingNext = (Button) findViewById(R.id.buttonPairingNext);
        buttonPairingModeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToPairingModeInfoActivity();
            }
        });


        buttonPairingNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press flow is: guards, a fresh device list and dialog fragment, the scan
                // callback, two filters, a timeout task, a loading spinner, then startScan with
                // the timer armed for timeout_ms.
                if (isNext) {
                    return;
                }
                isNext = true;

                if (scanning) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback onScanResult : scanning flas was true, so did not start scan.");
                    return;
                }
                scanning = true;

                mDataset = new ArrayList<>();
                bondDeviceDialogFragment = BondDeviceDialogFragment.newInstance();
                // Back presses and outside touches do not dismiss the bond dialog.
                bondDeviceDialogFragment.setCancelable(false);
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {

                        //All Scan result record output
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartPairingActivity scanCallback onScanResult :");

                        // Each result passes the checks below in order; any failure returns
                        // without listing the device.
                        super.onScanResult(callbackType, result);
                        ScanRecord scanRecord = result.getScanRecord();
                        if (null == scanRecord) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartPairingActivity scanCallback onScanResult : ScanRecord Instance was null.");
                            return;
                        }

                        ParcelUuid parcelUuid = new ParcelUuid(Constants.INSTANCE.getBLE_SERVICE_UUID_GOOGLE_FASTPAIR());
                        // Records that carry service data under the fast pair UUID constant are
                        // skipped.
                        if (scanRecord.getServiceData().containsKey(parcelUuid)) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback onScanResult : scan device was gaia.");
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartPairingActivity scanCallback onScanResult : scan device was gaia, but BuildConfig FLAVOR was not panasonic/");
                            return;
                        }

                        byte[] data = result.getScanRecord().getManufacturerSpecificData(pana_ID);

                        // The payload needs at least 11 bytes because index 4 is read as the model
                        // code and indices 5 to 10 as the device address.
                        if (data == null || data.length < 11) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartPairingActivity scanCallback onScanResult : ScanRecord was null or length was under 11.");
                            return;
                        }

                        com.zennolor.audioconnect.data.Constants.DeviceModel deviceModel = com.zennolor.audioconnect.data.Constants.getDeviceModel(data[4]);
                        if (deviceModel == null) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "StartPairingActivity scanCallback onScanResult : modelId was null.");
                            return;
                        }
                        String modelIdStr = deviceModel.getModelName();

                        // The end index of copyOfRange is exclusive, so this takes six bytes, the
                        // length getRemoteDevice(byte[]) requires.
                        byte[] bdAddress = Arrays.copyOfRange(data, 5, 11);
                        BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(bdAddress);

                        // Only models for which getDeviceModelTech returns a value are offered.
                        if (Objects.equals(com.zennolor.audioconnect.data.Constants.getDeviceModelTech(deviceModel.getModelName()), null)) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback onScanResult : Flavor was Technics, but scan device model was not Technics, modelId was " + deviceModel.getModelName());
                            return;
                        }

                        if (adapter.getBondedDevices().contains(bluetoothDevice)) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback onScanResult : scan device has been already bonded.");
                            return;
                        }

                        // A scan reports the same device repeatedly; BluetoothDevice equality is
                        // by address, so each address is listed once.
                        if (mDataset.contains(bluetoothDevice)) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback onScanResult : scan device has been already added to list.");
                            return;
                        }
                        int size = mDataset.size();
                        // Slots 0 to 4 are filled, so a sixth distinct device stops the timer and
                        // the scan instead of being added; the dialog keeps the five it has.
                        if (size > 4) {
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            if (null != bleScanner) {
                                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                                    // Here this is the anonymous callback itself, the same object
                                    // as scanCallback; the field is left set on this path.
                                    bleScanner.stopScan(this);
                                    scanning = false;
                                }
                            }
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback onScanResult : scan device size was over 4.");
                            return;
                        }
                        // For the first accepted device the spinner gives way to the bond dialog;
                        // executePendingTransactions commits the show at once so the fragment is
                        // attached before setDevice is called on it.
                        if (0 == size) {
                            loadingDialog.dismiss();
                            isNext = false;
                            bondDeviceDialogFragment.show(getSupportFragmentManager(), "bonddevice");
                            getSupportFragmentManager().executePendingTransactions();
                        }
                        // size is the slot for this device: the third accepted device goes in at
                        // index 2, then the list grows to 3.
                        bondDeviceDialogFragment.setDevice(bluetoothDevice, modelIdStr, size);
                        mDataset.add(bluetoothDevice);
                    }
                };
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback is set");

                ArrayList<ScanFilter> list = new ArrayList<>();
                // Android delivers results matching any filter in the list, so a device passes
                // with either the manufacturer data or the service UUID.
                ScanFilter filter = new ScanFilter.Builder()
                        .setManufacturerData(pana_ID, manufacturedata, manufacturedatamask)
                        .build();

                ScanFilter filter2 = new ScanFilter.Builder()
                        .setServiceUuid(new ParcelUuid(UUID.fromString("fef74a35-aace-4730-a283-92c14431b3ce")))
                        .build();

                list.add(filter);
                list.add(filter2);

                timer = new Timer();
                // Fires once after timeout_ms on the Timer's own thread; the work is posted to the
                // main handler because it touches the scanner, shared fields and dialogs.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                        @Override
                        public void run() {
                        if (null != bleScanner) {
                            if (null != scanCallback) {
                                // stopScan is only called while the adapter is on, since the
                                // scanner rejects calls otherwise; if it is off, scanCallback and
                                // scanning stay set.
                                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                                    bleScanner.stopScan(scanCallback);
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback is null by timerTask");
                                    scanCallback = null;
                                    scanning = false;
                                }
                            }
                        }
                        loadingDialog.dismiss();
                        isNext = false;
                        // If no device was accepted within the timeout, a failure alert is shown.
                        // Dismissing it finishes the activity only when DeviceManager reports a
                        // nonzero pairing device count; otherwise the user stays here to retry.
                        if (0 == mDataset.size()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(StartPairingActivity.this, R.style.AlertDialogStyle)
                                            .setMessage(R.string.label_failed_pairing)
                                            .setPositiveButton(R.string.button_ok,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    })
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    if (DeviceManager.getInstance().getPairingBluetoothDeviceCount() != 0) {
                                                        finish();
                                                    }
                                                }
                                            })
                                            .setCancelable(false);
                                    // The dialog is not shown on a finishing activity, whose
                                    // window may already be going away.
                                    if (!isFinishing()) {
                                        builder.show();
                                    }
                                }
                            });
                        }
                        }
                        });
                    }
                };

                // The spinner is built before startScan so the scan callback can dismiss it when
                // the first result arrives.
                loadingDialog = new ProgressDialog(StartPairingActivity.this, R.style.ProgressDialogStyle);
                loadingDialog.setMessage(getString(R.string.label_search_device));
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setCancelable(false);

                if (!isFinishing()) {
                    loadingDialog.show();
                }

                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity startScan");
                bleScanner.startScan(list, scanSettings, scanCallback);
                // The timer is armed right after the scan starts; the receiver, the pairing
                // listener and onPause each cancel it.
                timer.schedule(timerTask, timeout_ms);


            }
        });


    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * Registers the pairing listener, resets isNext, stops any scan left from before the pause,
     * registers the bond receiver and may start a scan automatically.
     */
    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        setPairingListener();

        isNext = false;
        if (null != bleScanner) {
            if (null != scanCallback) {
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    bleScanner.stopScan(scanCallback);
                    scanCallback = null;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback is null by onResume");
                    scanning = false;
                }
            }
        }

        // RECEIVER_NOT_EXPORTED limits TECH_BOND_ACTION delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, bondReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


        Intent intent = getIntent();
        // EXTRA_PAIR_FROM_INFO requests an immediate scan. The flag is cleared on the activity's
        // intent first, so a later resume does not start another scan; performClick still goes
        // through the isNext and scanning guards.
        if (intent.getBooleanExtra("EXTRA_PAIR_FROM_INFO", false)) {
            intent.putExtra("EXTRA_PAIR_FROM_INFO", false);
            buttonPairingNext.performClick();
        }
    }

    /**
     * Cancels the scan timeout and spinner, stops the scan and hides the bonding spinner before
     * the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        if (null != timer) {
            timer.cancel();
            // loadingDialog is set whenever timer is, since the Next handler creates both.
            loadingDialog.dismiss();
        }
        if (null != bleScanner) {
            if (null != scanCallback) {
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    bleScanner.stopScan(scanCallback);
                    scanCallback = null;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback is null by onPause");
                    scanning = false;
                }
            }
        }

        if (null != bondingDialog) {
            if (bondingDialog.isShowing()) {
                bondingDialog.dismiss();
            }
        }

        // A finishing screen drops its pairing registration here, before the screen that comes
        // to the front resumes and may register its own.
        if (isFinishing()) {
            BluetoothStateReceiver.setBtPairingListener(null);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        // The receiver registered in onResume is removed only here.
        unregisterReceiver(bondReceiver);
        super.onDestroy();
    }


    /**
     * Runs on the worker thread started by BondBroadcastReceiver. The address is copied into a
     * local first, so a later broadcast that changes the field does not affect this loop.
     */
    @Override
    public void run() {

        int loop_time_ms = 0;
        String address = this.address;

        try {
            // Failures of createBond are only logged; the polling loop still runs and ends by
            // timeout if no bond appears.
            adapter.getRemoteDevice(address).createBond();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each pass sleeps interval_ms and then checks, with loop_time_ms equal to 500 times the
        // number of earlier passes. The timeout test first succeeds at 15500, on the 32nd check,
        // after about 16 s. An interrupt is only logged and the loop continues.
        while (true) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity run: loop time was " + loop_time_ms + ", timeout was " + timeout_ms + ".");
            try {
                Thread.sleep(interval_ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (adapter.getBondedDevices().contains(adapter.getRemoteDevice(address))) {
                // connectionBluetooth is called again on every pass while the device is bonded but
                // not yet connected.
                DeviceManager.getInstance().connectionBluetooth(adapter.getRemoteDevice(address));

                // Success needs both the bond and isBTConnected; a bond alone keeps the loop
                // waiting.
                if (DeviceManager.getInstance().isBTConnected(adapter.getRemoteDevice(address))) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity run: detected device " + address + " getting A2DP & Headset session.");
                    bondingDialog.dismiss();
                    break;
                } else {
                    if (loop_time_ms > timeout_ms) {
                        bondingDialog.dismiss();
                        // The alert is built on the main thread through the handler because run()
                        // is on a worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                showPairingTimeoutDialog();
                            }
                        });
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity run: waited for device " + address + " getting A2DP & Headset session, but cancel waiting because of timeout.");
                        break;
                    }
                }
            } else {
                // While the device is not bonded, the loop only waits for the timeout.
                if (loop_time_ms > timeout_ms) {
                    bondingDialog.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            showPairingTimeoutDialog();
                        }
                    });
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartPairingActivity run: waited for device " + address + " getting A2DP & Headset session, but device was released bonded, so cancel waiting.");
                    break;
                }
            }
            loop_time_ms += interval_ms;
        }
    }

    /**
     * Failure alert for the bonding loop; unlike the scan-timeout alert, dismissing it never
     * finishes the activity.
     */
    private void showPairingTimeoutDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(StartPairingActivity.this, R.style.AlertDialogStyle)
                .setMessage(R.string.label_failed_pairing)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .setCancelable(false);
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * When a device is chosen for bonding, this stops the scan timeout and the scan, records the
     * address, shows a spinner and starts the bonding thread.
     */
    public class BondBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            if (null != bleScanner) {
                if (null != scanCallback) {
                    if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                        bleScanner.stopScan(scanCallback);
                        scanCallback = null;
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity scanCallback is null by BondBroadcastReceiver.onReceive");
                        scanning = false;
                    }
                }
            }

            // A missing or empty EXTRA_DEVICE returns after the scan is already stopped, so no
            // bonding and no spinner follow.
            if (null != intent.getStringExtra("EXTRA_DEVICE") && !intent.getStringExtra("EXTRA_DEVICE").isEmpty()) {
                address = intent.getStringExtra("EXTRA_DEVICE");
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity BondBroadcastReceiver onReceive ; receive device was null or isEmpty.");
                return;
            }

            bondingDialog = new ProgressDialog(StartPairingActivity.this, R.style.ProgressDialogStyle);
            bondingDialog.setMessage(getString(R.string.label_pairing_with_device));
            bondingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bondingDialog.setCancelable(false);

            if (!isFinishing()) {
                bondingDialog.show();
            }

            // Each accepted broadcast starts a new thread running this activity's run().
            thread = new Thread(StartPairingActivity.this);
            thread.start();
        }
    }


    /**
     * Creates a new listener on each resume and passes it to BluetoothStateReceiver through a
     * static setter.
     */
    private void setPairingListener() {

        pairingListener = new BluetoothStateReceiver.BluetoothPairingListener() {
            @Override
            public void btPairingOn(BluetoothDevice device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity btPairingOn Listen.");

                // Acts only once the device is in the adapter's bonded set; events for devices
                // that are not bonded are ignored.
                if (adapter.getBondedDevices().contains(adapter.getRemoteDevice(device.getAddress()))) {

                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    if (null != bondingDialog) {
                        if (bondingDialog.isShowing()) {
                            bondingDialog.dismiss();
                        }
                    }

                    // Only the startup flow leaves this screen here; with FROM_SELECT the screen
                    // stays.
                    if (!fromSelect) {
                        moveToNextViewFromStartup();
                    }

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity fromSelect:" + fromSelect);

                    //after bonding, drop the listener.
                    pairingListener = null;
                }
            }

            @Override
            public void btPairingOff(BluetoothDevice device) {
            }
        };
        // Setting the field to null after bonding does not undo this registration; onPause clears
        // it with null when this activity is finishing.
        BluetoothStateReceiver.setBtPairingListener(pairingListener);

    }


    /**
     * StartupViewManager chooses which screen follows pairing.
     */
    private void moveToNextViewFromStartup() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromStartup.");

        StartupViewManager startupViewManager = new StartupViewManager();
        startupViewManager.showNextViewFromStartPairing(this);
    }

    /**
     * Resolves the model from the device name. Gaia models go to the connected gaia view; TWS
     * models wait for the modelId LiveData and then open either the add-new flow or MainActivity.
     */
    private void moveToNextViewFromSelectDevice(BluetoothDevice bluetoothDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice.");
        com.zennolor.audioconnect.data.Constants.DeviceModel deviceModel = com.zennolor.audioconnect.data.Constants.getDeviceModel(bluetoothDevice.getName());
        if (null == deviceModel) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice : deviceModel was null.");
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice : deviceModelName was " + deviceModel.getModelName());
        // Membership is tested on the list's toString text, so it matches when the model's
        // toString appears anywhere in that string.
        if (com.zennolor.audioconnect.data.Constants.DeviceModelListGaia().toString().contains(deviceModel.toString())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice: chipset of connecting was gaia.");
            moveToConnectedGaiaView(this, bluetoothDevice);
        } else if (com.zennolor.audioconnect.data.Constants.DeviceModelListTws().toString().contains(deviceModel.toString())) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice: chipset of connecting was lorvevel.");
            // Chipset sessions are cleared before DeviceMmi is read for this address; if none
            // exists, nothing further happens.
            DeviceManager.getInstance().clearAllChipSetSession();
            final String bdAddress = bluetoothDevice.getAddress();
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);
            if (null != deviceMmi) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice: deviceMmi was not null, so tried to connect lorvevel.");
                MutableLiveData<DeviceMmiConstants> modelId = deviceMmi.getModelId();
                // observe(this, ...) ties the observer to this activity's lifecycle, and LiveData
                // delivers its current value once the activity is active.
                Observer<DeviceMmiConstants> modelIdObserver = new Observer<DeviceMmiConstants>() {
                    @Override
                    public void onChanged(DeviceMmiConstants modelIdEnum) {

                        // A null or UNSET ID keeps the observer attached so it can wait for a real
                        // value.
                        if (modelIdEnum == null || modelIdEnum == DeviceMmiConstants.MODEL_NAME_UNSET) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartPairingActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, but receive modelId was null or UNSET.");
                            return;
                        } else if (modelIdEnum == DeviceMmiConstants.MODEL_NAME_RP_HD610N || modelIdEnum == DeviceMmiConstants.MODEL_NAME_RP_HD610N_J) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartPairingActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, but MODEL_NAME_RP_HD610N or MODEL_NAME_RP_HD610N_J were Gaia model.");
                            modelId.removeObserver(this);
                            DeviceManager.getInstance().clearDeviceMmi();
                            return;
                        } else if (!DeviceManager.getInstance().getDeviceMmiBDAddress().equals(bluetoothDevice.getAddress())) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartPairingActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, but this device has been disconnected yet.");
                            modelId.removeObserver(this);
                            return;
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, modelId was " + modelIdEnum.getInt());
                        }

                        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(bluetoothDevice, true));

                        // A non-empty stored nickname marks the device as registered.
                        boolean isRegistered = false;
                        String nickname = dataStore.getNickname(bdAddress);
                        if (!nickname.isEmpty()) {
                            isRegistered = true;
                        }

                        //for register nickname etc
                        if (!isRegistered) {

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice; receiveData device has not registered yet.");
                            AddNewViewManager addNewViewManager = new AddNewViewManager();

                            Intent intent = addNewViewManager.getFirstAddNewView(bdAddress, null, false);

                            addNewViewManager.moveToFirstAddNewView(StartPairingActivity.this, intent, modelIdEnum.getInt());
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice; receiveData device has already registered.");

                            Intent intent = new Intent(StartPairingActivity.this, MainActivity.class);
                            intent.putExtra("DEVICE_ADDRESS", bdAddress);
                            // NEW_TASK with CLEAR_TOP, followed by finish(), keeps this screen
                            // from staying behind MainActivity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityAssumedAsync(intent, StartPairingActivity.this);
                            finish();
                        }
                        // Removed after handling so a later modelId change does not navigate a
                        // second time.
                        modelId.removeObserver(this);
                    }
                };
                modelId.observe(this, modelIdObserver);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromSelectDevice: wait for observing modelId from library.");

            }

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "StartPairingActivity moveToNextViewFromSelectDevice: modelId of connecting device was incorrect for this app.");
        }


    }


    /**
     * Shares the isNext guard with the Next button, which onResume resets when the user returns;
     * FROM_SELECT is forwarded unchanged.
     */
    private void moveToPairingModeInfoActivity() {
        if (isNext) {
            return;
        }
        isNext = true;

        Intent intent = new Intent(StartPairingActivity.this, PairingModeInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM_SELECT", fromSelect);
        startActivityAssumedAsync(intent, this);
    }


    /**
     * The action bar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home: {
                super.onBackPressed();
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


}
