/*
 * Runs the first screen of adding a device. It records the connected device's model ID and shows a
 * queue of dialogs that must be answered before the user moves on. onCreate calls saveModelID
 * before building the layout, because saveModelID sets isTws, which decides whether the fitting
 * bubble is shown. initDispViewQueue then fills the queue, and dispDialogTask shows its head. Each
 * dialog result removes its own entry and calls dispDialogTask again, so the log consent dialog
 * runs first and the firmware flow runs after it. A2DP connect and disconnect events come from
 * BluetoothStateReceiver, which is registered in onResume unless a firmware transfer dialog is
 * showing.
 */
package com.zennolor.audioconnect.ui.view;

import androidx.lifecycle.Observer;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareWarningDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.LogEulaParentActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class AddNewDeviceActivity extends LogEulaParentActivity implements BluetoothStateReceiver.BluetoothA2dpListener {
    private DataStore dataStore;
    /**
     * Address from the launching intent. saveModelID compares it with the MMI's BD address, and it
     * is passed on to the name and fitting screens and to the reconnect logic.
     */
    private String deviceAddress;
    private String selectDeviceAddress;
    private boolean isFromMain = false;

    private TextView bubbleText;

    /**
     * Blocks a second tap on the next button from starting the name screen twice; onResume clears
     * it so the button works again after returning.
     */
    private boolean toNext = false;
    /**
     * Set only in saveModelID when the MMI matches the intent address, so it stays false when the
     * MMI is missing or belongs to another device.
     */
    private boolean isTws = false;

    /**
     * Kinds of blocking dialog that can wait in dispViewQueue.
     */
    private enum DispViewType {
        LogAccept,
        Firmware,
    }

    /**
     * Ordered list whose first element is the dialog flow now in progress; initDispViewQueue adds
     * each type at most once.
     */
    private List<DispViewType> dispViewQueue = new ArrayList<>();
    /**
     * Taken from DeviceManager in saveModelID and possibly null, in which case Firmware is never
     * queued.
     */
    private DeviceMmi deviceMmi;
    /**
     * Created only when Firmware reaches the head of the queue, so it stays null if that never
     * happens; onDestroy destroys it and clears it.
     */
    private FotaManager fotaManager;
    /**
     * Kept so onDestroy can detach the observers registered on this fragment.
     */
    private FirmwareUpdateDialogFragment firmwareUpdateDialogFragment;
    private FirmwareWarningDialogFragment firmwareWarningDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_device);

        // All three extras are read before the click listener and saveModelID, which use
        // deviceAddress.
        deviceAddress = getIntent().getStringExtra("DEVICE_ADDRESS");
        selectDeviceAddress = getIntent().getStringExtra("SELECT_DEVICE_ADDRESS");
        isFromMain = getIntent().getBooleanExtra("FROM_MAIN", false);

        findViewById(R.id.buttonInitialSettingNext).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A fast double tap would otherwise start two AddNewDeviceNameActivity instances.
                if (toNext) {
                    return;
                }
                toNext = true;
                Intent nextIntent = new Intent(view.getContext(), AddNewDeviceNameActivity.class);
                nextIntent.putExtra("DEVICE_ADDRESS", deviceAddress);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(nextIntent, AddNewDeviceActivity.this);
            }
        });

        // The field must exist before initDispViewQueue reads log consent and promote state from
        // it.
        dataStore = new DataStore(this);
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_INIT_SETTING);

        // モデルIDの取得
        saveModelID();

        // Correct only because saveModelID above has already run; moving it after this check would
        // always hide the bubble.
        if (isTws) {
            // 吹き出しエリアの表示項目を設定する
            ((TextView) this.findViewById(R.id.bubbleText)).setText(System.getProperty("line.separator")
                    + getString(R.string.label_bubble_fitting_instructions)
                    + System.getProperty("line.separator")
                    + getString(R.string.label_bubble_fitting_instructions_annotation)
                    + System.getProperty("line.separator")
            );
            // 吹き出しのタップ時の処理
            this.findViewById(R.id.buttonFittingInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFittingActivity();
                }
            });
            this.findViewById(R.id.bubbleArea).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFittingActivity();
                }
            });
        } else {
            // 吹き出しエリア関連のレイアウトを非表示にする
            ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.topConstraintLayout);
            // Each view is hidden only if the layout has it, so a missing view does not throw.
            if (null != constraintLayout) {
                constraintLayout.setVisibility(View.GONE);
            }
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bubbleArea);
            if (null != linearLayout) {
                linearLayout.setVisibility(View.GONE);
            }
        }

        // Built after saveModelID because the Firmware entry depends on deviceMmi being set.
        initDispViewQueue();
        dispDialogTask();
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

        // While the modal transfer dialog is showing, the listener is not re-registered here; the
        // isComplete observer registers it again once the transfer finishes.
        if ((fotaManager == null) || !fotaManager.isShowModalFotaTransferDialog()) {
            BluetoothStateReceiver.setBtA2dpListener(this, AddNewDeviceActivity.class.getSimpleName());
        }

        // Re-enables the next button after the user comes back from the name or fitting screen.
        toNext = false;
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
        // Each detach call checks for null itself where needed, so this works even if no firmware
        // dialog was ever created.
        setLogAcceptDialogObserver(false);
        setFotaManagerObserver(false);
        setFirmwareUpdateDialogObserver(false);
        setFirmwareWarningDialogObserver(false);
        super.onDestroy();

        // Destroyed after the observers on its LiveData are removed, then set to null so later
        // null checks skip it.
        if (null != fotaManager) {
            fotaManager.destroy();
            fotaManager = null;
        }
    }

    @Override
    public void btA2dpOn(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity btA2dpOn:");

        // Any A2DP connection reported while on this screen goes to the parent's connected-view
        // handling.
        super.moveToConnectedView(device);
    }

    @Override
    public void btA2dpOff(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity btA2dpOff:");

        // Acts only when the parent says the dropped device is the one being connected; it then
        // asks the parent to reconnect the earlier device, passing both the dropped and the intent
        // address.
        if (super.isDisconnectConnectingDevice(device)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity btA2dpOff: executed reconnectPreviousConnectedDevice.");
            super.reconnectPreviousConnectedDevice(device.getAddress(), deviceAddress, this);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity btA2dpOff: no execute.");
        }
    }

    private void saveModelID() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID:");
        // A local instance that shadows the field, which onCreate has not yet used at this point.
        DataStore dataStore = new DataStore(this);
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (null != deviceMmi) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID: deviceMmi was not null");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID: deviceMmi has dbAddress \'" + deviceMmi.getBDAddress() + "\' .");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID: intent has address \'" + deviceAddress + "\' .");
            // The model ID is stored only when the MMI describes the device from the intent;
            // otherwise the parent's delayed review of the selected device runs instead.
            if (deviceMmi.getBDAddress().equals(deviceAddress)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID: deviceMmi has dbAddress equal intent has address");
                dataStore.setmodelID(deviceAddress, deviceMmi.getModelId().getValue().getInt());
                // TWS設定が必要な機種ならば、TRUEにセットする。
                this.isTws = Constants.isTws(deviceMmi.getModelId().getValue());

                // Makes DeviceManager's selected device the one the MMI describes, so later
                // lookups by selected address, such as in initDispViewQueue, refer to this device.
                if (!deviceMmi.getBDAddress().equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID: deviceMmi has dbAddress not equal BluetoothManager selectBluetoothDeviceBDAddress");
                    BluetoothManager manager = (BluetoothManager) getApplicationContext().getSystemService(BLUETOOTH_SERVICE);
                    DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(manager.getAdapter().getRemoteDevice(deviceMmi.getBDAddress()), true));
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID: deviceMmi was dbAddress not equal intent has address");
                super.reviewSelectDeviceDelay();
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AddNewDeviceActivity saveModelID: deviceMmi was null");
            super.reviewSelectDeviceDelay();
        }
    }

    private void showFittingActivity() {

        Intent intent = new Intent(this, FittingActivity.class);
        intent.putExtra("DEVICE_ADDRESS", deviceAddress);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, AddNewDeviceActivity.this);
    }

    private void initDispViewQueue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceActivity initDispViewQueue:");

        // Added first, so log consent is always asked before any firmware prompt.
        if (!dataStore.isLogAgreed()) {
            appendDispViewQueue(DispViewType.LogAccept);
        }
        // Firmware is queued only if the promote dialog has not been shown for the selected
        // address, an MMI exists, and its promote string is not blank after trimming.
        if (!dataStore.isShowedFwPromoteDialog(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
            if ((deviceMmi != null) && !CommonUtil.isEmptyTrim(deviceMmi.getPromoteString())) {
                appendDispViewQueue(DispViewType.Firmware);
            }
        }
    }

    private void appendDispViewQueue(DispViewType type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceActivity appendDispViewQueue: dispViewQueue add " + type);
        dispViewQueue.add(type);
    }

    /**
     * Removes the first match and does nothing if the type is absent, so a second result from the
     * same dialog leaves the queue unchanged.
     */
    private void removeDispViewQueueAt(DispViewType type) {
        int index = dispViewQueue.indexOf(type);
        if(index != -1) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AddNewDeviceActivity removeDispViewQueueAt: dispViewQueue remove " + type + " at " + index);
            dispViewQueue.remove(index);
        }
    }

    /**
     * Shows only the head. An empty queue ends the flow, after which the user continues with the
     * next button. For example, [LogAccept, Firmware] shows consent; after an answer, [Firmware]
     * starts the FOTA flow; after that, [] does nothing.
     */
    private void dispDialogTask() {
        if (!dispViewQueue.isEmpty()) {
            DispViewType type = dispViewQueue.get(0);
            switch (type) {
                case LogAccept:
                    showLogAcceptDialog();
                    break;
                case Firmware:
                    // No dialog opens here; the update dialog appears later, when FotaManager
                    // first posts a low-battery value.
                    createFotaManager();
                    break;
                default:
            }
        }
    }

    private void showLogAcceptDialog() {
        DialogFragment logAcceptDialog = new LogAcceptDialogFragment();
        // Observers are attached before show so a tap is never missed.
        setLogAcceptDialogObserver(true);
        logAcceptDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * On true, saves consent, drops LogAccept and advances the queue.
     */
    private Observer<Boolean> acceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "acceptTaped(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                if (aBoolean) {
                    dataStore.setLogAgreed(true);
                    removeDispViewQueueAt(DispViewType.LogAccept);
                    dispDialogTask();
                }
            }
        }
    };

    /**
     * On true, saves refusal but still drops LogAccept and advances, so declining does not block
     * the firmware step.
     */
    private Observer<Boolean> doNotAcceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "doNotAcceptTaped(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                if (aBoolean) {
                    dataStore.setLogAgreed(false);
                    removeDispViewQueueAt(DispViewType.LogAccept);
                    dispDialogTask();
                }
            }
        }
    };

    /**
     * The true and false calls must be paired on the same observer instances, or removeObserver
     * has no effect.
     */
    private void setLogAcceptDialogObserver(boolean needed) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setLogAcceptDialogObserver(): set value is " + needed + ".");
        if (needed) {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().observe(this, acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().observe(this, doNotAcceptTaped);
        } else {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().removeObserver(acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().removeObserver(doNotAcceptTaped);
        }
    }

    private void createFotaManager() {
        // Uses the MMI saved in saveModelID; Firmware is only queued when that MMI is non-null.
        fotaManager = new FotaManager(this, deviceMmi, Constants.TransferType.FIRMWARE);
        setFotaManagerObserver(true);
    }

    /**
     * Does nothing while fotaManager is null, so onDestroy can call it even if the Firmware step
     * never ran.
     */
    private void setFotaManagerObserver(boolean needed) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setFotaManagerObserver(): set value is " + needed + ".");
        if (null != fotaManager) {
            if (needed) {
                fotaManager.getIsLowBattery().observe(this, isBatteryLow);
                fotaManager.getIsComplete().observe(this, isComplete);
                fotaManager.getIsError().observe(this, isError);
            } else {
                fotaManager.getIsLowBattery().removeObserver(isBatteryLow);
                fotaManager.getIsComplete().removeObserver(isComplete);
                fotaManager.getIsError().removeObserver(isError);
            }
        }
    }

    /**
     * Any non-null value, true or false, opens the update dialog. The observer then removes itself
     * so later battery updates do not open it again; updateTaped still reads the current value.
     */
    private Observer<Boolean> isBatteryLow = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isBatteryLow(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                showFwUpdateDialog();
                fotaManager.getIsLowBattery().removeObserver(isBatteryLow);
            }
        }
    };

    /**
     * On a finished transfer, restores the A2DP listener skipped in onResume and advances the
     * queue past Firmware.
     */
    private Observer<Boolean> isComplete = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isBatteryLow(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                if (aBoolean) {
                    BluetoothStateReceiver.setBtA2dpListener(AddNewDeviceActivity.this, AddNewDeviceActivity.class.getSimpleName());
                    removeDispViewQueueAt(DispViewType.Firmware);
                    dispDialogTask();
                }
            }
        }
    };

    /**
     * A failed transfer also ends the Firmware step and advances the queue.
     */
    private Observer<Boolean> isError = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            if (null != aBoolean) {
                if (aBoolean) {
                    removeDispViewQueueAt(DispViewType.Firmware);
                    dispDialogTask();
                }
            }
        }
    };

    /**
     * The fragment is fetched and observed before the bundle is built and the dialog shown, so its
     * taps reach the observers below.
     */
    private void showFwUpdateDialog() {
        fotaManager.createFwUpdateDialog();
        firmwareUpdateDialogFragment = fotaManager.getFirmwareUpdateDialogFragment();
        setFirmwareUpdateDialogObserver(true);
        fotaManager.createFirmwareUpdateDialogBundle();
        fotaManager.showFwUpdateDialog();
    }

    /**
     * Update tapped: if the battery is low or getIsSingleUse is set, a warning dialog is shown
     * instead of starting; otherwise the transfer begins.
     */
    private Observer<Boolean> updateTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "updateTaped(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                if (aBoolean) {
                    if (fotaManager.getIsLowBattery().getValue() || fotaManager.getIsSingleUse().getValue()) {
                        // Observers for the warning fragment are attached before it is shown; its
                        // OK result later ends the Firmware step.
                        fotaManager.createFwWarningDialog();
                        firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
                        setFirmwareWarningDialogObserver(true);
                        fotaManager.createFirmwareUpdateDialogBundle();
                        fotaManager.showFwWaringDialog();
                    } else {
                        // The update target is the selected device, which saveModelID made equal
                        // to the MMI's address when the intent address matched.
                        fotaManager.setUpdateAddress(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
                        deviceMmi.setTransferType(Constants.TransferType.FIRMWARE);
        /* 転送タイプと、転送元ファイルIDを設定する */
                        deviceMmi.setTransferId(deviceMmi.getModelId().getValue());
                        // isTws is passed so the MMI can handle devices that saveModelID marked as
                        // needing TWS setup.
                        deviceMmi.fotaDoTransfer(isTws);
                        // From here onResume stops re-registering the A2DP listener until
                        // isComplete restores it.
                        fotaManager.showModalFotaTransferDialog();
                    }
                }
            }
        }
    };

    /**
     * Postponing skips the update and moves the queue past Firmware.
     */
    private Observer<Boolean> laterTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "laterTaped(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                if (aBoolean) {
                    removeDispViewQueueAt(DispViewType.Firmware);
                    dispDialogTask();
                }
            }
        }
    };

    /**
     * OK tapped: opens the warning dialog; unlike updateTaped, no dialog bundle is built first.
     */
    private Observer<Boolean> okTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "okTaped(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                if (aBoolean) {
                    fotaManager.createFwWarningDialog();
                    firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
                    setFirmwareWarningDialogObserver(true);
                    fotaManager.showFwWaringDialog();
                }
            }
        }
    };

    /**
     * Does nothing until showFwUpdateDialog has stored the fragment.
     */
    private void setFirmwareUpdateDialogObserver(boolean needed) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setFirmwareUpdateDialogObserver(): set value is " + needed + ".");
        if (null != firmwareUpdateDialogFragment) {
            if (needed) {
                firmwareUpdateDialogFragment.getUpdateTaped().observe(this, updateTaped);
                firmwareUpdateDialogFragment.getLaterTaped().observe(this, laterTaped);
                firmwareUpdateDialogFragment.getOkTaped().observe(this, okTaped);
            } else {
                firmwareUpdateDialogFragment.getUpdateTaped().removeObserver(updateTaped);
                firmwareUpdateDialogFragment.getLaterTaped().removeObserver(laterTaped);
                firmwareUpdateDialogFragment.getOkTaped().removeObserver(okTaped);
            }
        }
    }

    /**
     * Closing the warning ends the Firmware step the same way as a later tap, a completed transfer
     * or an error.
     */
    private Observer<Boolean> waringOkTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "waringOkTaped(): aBoolean = " + aBoolean);
            if (null != aBoolean) {
                if (aBoolean) {
                    removeDispViewQueueAt(DispViewType.Firmware);
                    dispDialogTask();
                }
            }
        }
    };

    /**
     * Does nothing until a warning dialog has been created; onDestroy relies on this null check.
     */
    private void setFirmwareWarningDialogObserver(boolean needed) {
        if (null != firmwareWarningDialogFragment) {
            if (needed) {
                firmwareWarningDialogFragment.getWarningOkTap().observe(this, waringOkTaped);
            } else {
                firmwareWarningDialogFragment.getWarningOkTap().removeObserver(waringOkTaped);
            }
        }
    }
}
