package com.zennolor.audioconnect.lorvevel.zui.view;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.TwiceClickStopper;
import com.zennolor.audioconnect.zui.SelectDeviceAdapterZui;
import com.zennolor.audioconnect.zui.view.PowerOnActivityZui;

import java.util.ArrayList;

/**
 * Device selection: the paired headsets of a known model (up to 10), each with its actions (home,
 * Find Me for TWS models, online manual when the model is stored). Home on a connected headset
 * moves on through moveToConnectedView; on a disconnected one the power-on screen connects it.
 * Opened at startup when no headset is connected, or from the home screen / settings.
 */
public class SelectDeviceActivityZui extends BaseActivity {
    public static final String ACTION_FROM_HOME = "ACTION.SELECT.DEVICE.ACTIVITY.FROM.HOME";
    public static final String ACTION_FROM_SETTING = "ACTION.SELECT.DEVICE.ACTIVITY.FROM.SETTING";

    private DataStore dataStore;
    private ExpandableListView listView;
    private ArrayList<BluetoothDeviceInfo> mDataset = new ArrayList<>();
    /**
     * Opened from the home screen or settings: Up returns there.
     */
    private boolean isFromHome = false;

    public TwiceClickStopper toNext = new TwiceClickStopper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_zui);

        isFromHome = getIntent().getBooleanExtra(ACTION_FROM_HOME, false)
                || getIntent().getBooleanExtra(ACTION_FROM_SETTING, false);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: isFromHome = " + isFromHome);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            actionBar.setDisplayHomeAsUpEnabled(isFromHome);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
            TextView tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText(R.string.title_select_device);
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
        }

        dataStore = new DataStore(this);
        // Opened from home or settings, the stored state is kept unless it is STATE_UPDATE; at
        // startup and from every other caller the screen is the device selection state.
        if (!isFromHome || dataStore.getViewState() == ViewState.ViewStateEnum.STATE_UPDATE.getId()) {
            dataStore.setViewState(ViewState.ViewStateEnum.STATE_SELECT_DEVICE);
        }

        listView = findViewById(R.id.selectDeviceListZui);
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            onClickDeviceItem(mDataset.get(groupPosition), childPosition);
            return true;
        });

        findViewById(R.id.btn_add_device_zui).setOnClickListener(v -> {
            if (!toNext.checkAndSet()) {
                return;
            }
            Intent intent = new Intent(this, SelectModelActivity.class);
            intent.putExtra("FROM_SELECT", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityAssumedAsync(intent, this);
        });

        // Set by BaseActivity when the list reopens after a failed connection or a cancelled
        // firmware transfer.
        if (dataStore.isConnectionFailed()) {
            dataStore.resetConnectionFailed();
            showNoticeDialog(getString(R.string.label_failed_connect));
        } else if (SelectDeviceActivity.ACTION_CANCEL_FOTA_FAIL_SAFE.equals(getIntent().getAction())) {
            showNoticeDialog(getString(R.string.voice_language_transfer_error_message));
        }
    }

    private void showNoticeDialog(String message) {
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        refreshView();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
        toNext.reset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the list from the paired devices whose model is known, at most 10, with modelList in
     * step (TroubleSelectActivity receives it as MODELLIST).
     */
    private void refreshView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivityZui refreshView.");
        toNext.reset();
        mDataset = new ArrayList<>();
        modelList = new ArrayList<>();
        for (BluetoothDeviceInfo info : DeviceManager.getInstance().getPairingBluetoothDevices()) {
            Constants.DeviceModel deviceModel = Constants.getDeviceModelTech(info.getBluetoothDevice().getName());
            if (deviceModel == null) {
                continue;
            }
            modelList.add(deviceModel.getModelName());
            mDataset.add(info);
            if (mDataset.size() >= 10) {
                break;
            }
        }
        listView.setAdapter(new SelectDeviceAdapterZui(mDataset, this));
    }

    /**
     * Child rows as SelectDeviceAdapterZui builds them: 0 home; 1 Find Me (TWS) or online manual;
     * 2 online manual (TWS).
     */
    private void onClickDeviceItem(BluetoothDeviceInfo info, int childPosition) {
        if (!toNext.checkAndSet()) {
            return;
        }
        BluetoothDevice device = info.getBluetoothDevice();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivityZui onClickDeviceItem: " + device.getAddress() + " item " + childPosition);
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(device.getName());
        if (childPosition == 0 && deviceModel != null && Constants.DeviceModelListGaia().contains(deviceModel)) {
            // gaia headsets go on to the gaia screens.
            moveToConnectedGaiaView(this, device);
        } else if (childPosition == 0) {
            if (DeviceManager.getInstance().isBTConnected(device)) {
                moveToConnectedView(device);
            } else {
                // The power-on screen asks the user to switch the headset on and connects it.
                Intent intent = new Intent(this, PowerOnActivityZui.class);
                intent.putExtra("DEVICE_ADDRESS", device.getAddress());
                intent.putExtra("DEVICE_NAME", device.getName());
                intent.putExtra("DATA_EXISTS", !CommonUtil.isEmptyTrim(info.getNickName()));
                if (device.getAddress().equals(dataStore.getCurrentUpdateDevice())) {
                    intent.putExtra("DEVICE_UPDATED", true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(intent, this);
            }
        } else if (childPosition == 1 && info.isTws()) {
            moveToFindMe(device);
        } else {
            gotoOnlineManual(device.getAddress());
        }
    }

    private void gotoOnlineManual(String address) {
        toNext.reset();
        String modelId = dataStore.getmodelID(address);
        if (CommonUtil.isEmptyTrim(modelId)) {
            return;
        }
        Uri uri = Uri.parse(getString(Constants.getManualID(
                Constants.convertModelIDtoConstants(Integer.parseInt(modelId)))));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            showNoticeDialog(getString(R.string.text_no_browser));
        }
    }

    /**
     * The list follows connects and disconnects; BaseActivity then moves on to the connected view
     * or, when the selected headset drops, back to this list.
     */
    @Override
    public void btA2dpOn(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivityZui btA2dpOn:");
        refreshView();
        super.btA2dpOn(device);
    }

    @Override
    public void btA2dpOff(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceActivityZui btA2dpOff:");
        refreshView();
        super.btA2dpOff(device);
    }
}
