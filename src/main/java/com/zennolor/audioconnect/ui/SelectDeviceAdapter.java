/*
 * Fills a RecyclerView with one row per Bluetooth device and decides what a tap on each row does.
 * onBindViewHolder picks the text to show, draws the model and connection icons, then attaches one
 * of four click listeners. Which one depends on whether the device is connected and whether a
 * nickname is stored for it. For a connected device the Bluetooth name selects a route: Gaia
 * models open their connected view, and Lorvevel models wait on LiveData from their DeviceMmi
 * before reaching MainActivity or the add-new flow. Disconnected devices open PowerOnActivity with
 * the address, name and flags as extras.
 */
package com.zennolor.audioconnect.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.MainActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FwUpdatePromoteManager;
import com.zennolor.audioconnect.ui.manager.AddNewViewManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.PowerOnActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The adapter holds no selection state of its own. Each row's listener captures its position and
 * device, and every listener first passes the host activity's toNext.checkAndSet() gate, returning
 * without action when that call returns false.
 */
public class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceAdapter.ItemViewHolder> {

    /**
     * List backing the rows. It may be null, in which case getItemCount reports 0 and
     * onBindViewHolder draws nothing.
     */
    private ArrayList<BluetoothDeviceInfo> mData;
    private int row_index = -1;
    /**
     * Created in onCreateViewHolder from the parent's context. The click listeners and the two
     * move methods read it for the current update device and the view state, so it is set once any
     * row has been created.
     */
    private DataStore dataStore;
    /**
     * Kept from the latest onCreateViewHolder call, so that onBindViewHolder can use its context
     * to build a DataStore and device images.
     */
    private ViewGroup parent;
    public Listener listener = null;
    /**
     * Read once in the constructor from DeviceManager and passed unchanged to AddNewViewManager.
     * It keeps the value from construction time even if DeviceManager's selected device changes
     * later.
     */
    private String selectBdAddress = null;
    /**
     * Serves as the lifecycle owner for every LiveData observer registered here and as the
     * activity that starts the next screen.
     */
    private SelectDeviceActivity baseActivity;

    /**
     * The list is stored as given, and the currently selected device address is taken as a
     * snapshot here.
     */
    public SelectDeviceAdapter(ArrayList<BluetoothDeviceInfo> mData, SelectDeviceActivity baseActivity) {
        this.baseActivity = baseActivity;
        this.mData = mData;
        selectBdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored so the bind step has a context. The row is inflated with attachToRoot false
        // because RecyclerView attaches each item view itself.
        this.parent = parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_select_device, parent, false);
        dataStore = new DataStore(parent.getContext());
        return new ItemViewHolder(view);
    }

    /**
     * The result is only side effects on the holder: a name, an icon, a connection badge and one
     * click listener chosen from four by two flags, connected and existDeviceData.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (null != mData) {
            // get nick name of the device
            String deviceName = mData.get(position).getNickName();
            // True only when a non-empty nickname is stored. It selects the listener pair below:
            // rows with a nickname use the existing-device paths, and the rest go to add-new or
            // the no-data PowerOn path.
            boolean existDeviceData = false;
            if (null != deviceName && ! deviceName.isEmpty()) {
                existDeviceData = true;
            } else {
                // device name was empty.
                try {
                    // getAlias is reached by reflection. Any exception is printed and leaves
                    // deviceName null or empty, so the checks below carry on to the next source.
                    Method method = BluetoothDevice.class.getMethod("getAlias");
                    deviceName = (String) method.invoke(mData.get(position).getBluetoothDevice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each check falls through only on null or empty. For example, an empty nickname, a
            // null alias and a null name end with the row showing the device's address.
            if (null == deviceName || deviceName.isEmpty()) {
                // now, system device name was empty, so get device name from BluetoothDevice#getName.
                deviceName = mData.get(position).getBluetoothDevice().getName();
            }

            if (null == deviceName || deviceName.isEmpty()) {
                // now, device name was empty, so get device name from BDAddress.
                deviceName = mData.get(position).getBluetoothDevice().getAddress();
            }
            // set device name
            holder.mTextViewDeviceName.setText(deviceName);
            // A fresh DataStore is made per bind. It reads the stored model id and color keyed by
            // the device address, and both may be absent for a never-configured device.
            DataStore dataStoreTemp = new DataStore(parent.getContext());
            String modelID = dataStoreTemp.getmodelID(mData.get(position).getBluetoothDevice().getAddress());

            Constants.DeviceColor color = dataStoreTemp.getColor(mData.get(position).getBluetoothDevice().getAddress());
            // The icon is chosen from the stored model id, the Bluetooth name (not the nickname)
            // and the stored color.
            Bitmap imageID = Constants.getDeviceImageID(modelID, mData.get(position).getBluetoothDevice().getName(), color, parent.getContext());
            holder.imageListIcon.setImageBitmap(imageID);
            //Check the connection status
            if (mData.get(position).isConnection()) {
                // Connected rows get the connected badge and a listener that resolves the chipset
                // before moving on.
                holder.imageViewConnect.setImageResource(R.drawable.icon_device_connect);
                if (existDeviceData) {
                    // existDeviceData was true.
                    holder.row_select_device.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A false result from the gate drops the tap before any session is
                            // touched.
                            if (!baseActivity.toNext.checkAndSet()) {
                                return;
                            }

                            BluetoothDevice bluetoothDevice = mData.get(position).getBluetoothDevice();

                            String connectingDeviceAddress = mData.get(position).getBluetoothDevice().getAddress();
                            // The model is resolved from the Bluetooth name, so a renamed nickname
                            // does not affect routing. An unrecognised name logs and leaves the
                            // screen as it is.
                            Constants.DeviceModel deviceModel = Constants.getDeviceModel(bluetoothDevice.getName());
                            if (null == deviceModel) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: deviceModel was null.");
                                return;
                            }
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: deviceModelName was " + deviceModel.getModelName());
                            // Gaia models open their connected view directly. Lorvevel models go
                            // through the MMI data flow, and any other model only logs.
                            if (Constants.DeviceModelListGaia().toString().contains(deviceModel.toString())) {
                                // connecting gaia chipset model
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: chipset of connecting was gaia.");
                                BaseActivity.moveToConnectedGaiaView(baseActivity, bluetoothDevice);
                            } else if (Constants.DeviceModelListLorvevel().contains(deviceModel)) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: chipset of connecting was lorvevel.");
                                // Existing chip-set sessions are cleared before choosing between
                                // the shortcut and the DeviceMmi data wait.
                                DeviceManager.getInstance().clearAllChipSetSession();
                                // The shortcut applies only when the tapped device is already the
                                // selected one and DeviceManager already holds a DeviceMmi.
                                // Otherwise the DeviceMmi for this address is fetched and
                                // observed.
                                if (connectingDeviceAddress.equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress()) && DeviceManager.getInstance().isExistDeviceMmi()) {
                                    // selected device already has DeviceMmi, so move to main screen immediately.
                                    moveToMainActivity(v.getContext(), connectingDeviceAddress, bluetoothDevice);
                                } else {
                                    // connecting lorvevel chipset model
                                    // get DeviceMmi
                                    DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(connectingDeviceAddress);
                                    // When no DeviceMmi exists for the address, the tap ends here
                                    // with sessions cleared and no navigation.
                                    if (null != deviceMmi) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: deviceMmi was not null, so tried to connect lorvevel.");
                                        //observing data of library
                                        deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(baseActivity, new Observer<Boolean>() {
                                            @Override
                                            public void onChanged(@Nullable Boolean isAllDataAcquired) {
                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData true : allDataAcquired onChanged allDataAcquired = " + isAllDataAcquired);
                                                // Null and false both mean the data is not ready
                                                // yet. The observer stays registered and waits for a
                                                // later true.
                                                if (null == isAllDataAcquired || false == isAllDataAcquired) {
                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: wait for wait for all data acquired from library.");
                                                    return;
                                                }
                                                // get MMI model
                                                MutableLiveData<DeviceMmiConstants> receiveModelId = deviceMmi.getModelId();
                                                if (null == receiveModelId) {
                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: wait for wait for modelId acquired from library.");
                                                    return;
                                                }
                                                final DeviceMmiConstants modelId = receiveModelId.getValue();
                                                // An unset or missing model id also keeps the
                                                // observer registered, so a later emission can
                                                // retry.
                                                if (null == modelId || DeviceMmiConstants.MODEL_NAME_UNSET == modelId) {
                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData true: allDataAcquired onChanged, but receive modelId was null or UNSET.");
                                                    return;
                                                }
                                                // These two model ids are handled as Gaia models, so
                                                // this Lorvevel flow stops for them and does not
                                                // navigate.
                                                if ((DeviceMmiConstants.MODEL_NAME_RP_HD610N == modelId) || (DeviceMmiConstants.MODEL_NAME_RP_HD610N_J == modelId)) {
                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData true: allDataAcquired onChanged, but MODEL_NAME_RP_HD610N or MODEL_NAME_RP_HD610N_J were Gaia model.");
                                                    return;
                                                }

                                                // The DeviceMmi held by DeviceManager must still
                                                // belong to the tapped device. If it belongs to
                                                // another device, the observer is removed and this
                                                // tap's flow ends.
                                                if (! DeviceManager.getInstance().getDeviceMmiBDAddress().equals(bluetoothDevice.getAddress())) {
                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData true: allDataAcquired onChanged, but this device has been disconnected yet.");
                                                    deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(baseActivity);
                                                    return;
                                                }

                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData true: allDataAcquired onChanged, modelId was " + modelId.getInt());
                                                // The tapped device becomes the selected device,
                                                // marked connected, before the firmware-update check
                                                // begins.
                                                DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(bluetoothDevice,true));
                                                // All observers this activity has on allDataAcquired
                                                // are removed, so a later true emission cannot start
                                                // a second update check or navigation.
                                                deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(baseActivity);
                                                // A new manager is made for each completed data
                                                // wait. It is flagged as after-firmware-update only
                                                // when this address equals the stored current update
                                                // device.
                                                FwUpdatePromoteManager fwUpdatePromoteManager = new FwUpdatePromoteManager();
                                                if (connectingDeviceAddress.equals(dataStore.getCurrentUpdateDevice())) {
                                                    fwUpdatePromoteManager.setIsAfterFirmwareUpdate(true);
                                                }
                                                final MutableLiveData<Boolean> isUpdatePromote = fwUpdatePromoteManager.getIsUpdatePromote();
                                                // Any non-null value lets the flow continue; the
                                                // boolean itself is only logged and does not change
                                                // the destination.
                                                isUpdatePromote.observe(baseActivity, new Observer<Boolean>() {
                                                    @Override
                                                    public void onChanged(@Nullable Boolean isUpdatePromoteValue) {
                                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter getIsUpdatePromote: was fired : boolean was " + isUpdatePromoteValue);
                                                        if (null == isUpdatePromoteValue) {
                                                            return;
                                                        }
                                                        // If DeviceManager no longer reports this address as
                                                        // the connected DeviceMmi, this observer alone is
                                                        // removed and navigation is skipped.
                                                        if (false == DeviceManager.getInstance().isConnectDeviceMmiAfterGetXMLString(connectingDeviceAddress)) {
                                                            // current deviceMmi was not equal to deviceMmi by this event.
                                                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "SelectDeviceAdapter getIsUpdatePromote: was fired, but current deviceMmi was not equal.");
                                                            isUpdatePromote.removeObserver(this);
                                                            return;
                                                        }
                                                        // On success this observer is not removed, so the
                                                        // LiveData stays bound to the activity's lifecycle.
                                                        moveToMainActivity(v.getContext(), connectingDeviceAddress, bluetoothDevice);
                                                    }
                                                });
                                                // The observer is attached before the request
                                                // starts, and the result reaches it through
                                                // isUpdatePromote.
                                                fwUpdatePromoteManager.startGetFwUpdatePromote();
                                            }
                                        });
                                    }
                                }
                            } else {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData true: modelId of connecting device was incorrect for this app.");
                            }
                        }
                    });
                } else {
                    // Connected device with no stored nickname. The flow matches the one above
                    // without the already-selected shortcut and ends in the add-new flow, which
                    // receives the model id read from the DeviceMmi.
                    holder.row_select_device.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!baseActivity.toNext.checkAndSet()) {
                                return;
                            }

                            // get bdaddress from listview
                            String connectingDeviceAddress = mData.get(position).getBluetoothDevice().getAddress();
                            BluetoothDevice bluetoothDevice = mData.get(position).getBluetoothDevice();
                            mData.get(position).getBluetoothDevice().getName();
                            Constants.DeviceModel deviceModel = Constants.getDeviceModel(bluetoothDevice.getName());
                            if (null == deviceModel) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: deviceModel was null.");
                                return;
                            }
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: deviceModelName was " + deviceModel.getModelName());
                            // Gaia models take the same direct route whether or not a nickname is
                            // stored.
                            if (Constants.DeviceModelListGaia().toString().contains(deviceModel.toString())) {
                                // connecting gaia chipset model
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: chipset of connecting was gaia.");
                                BaseActivity.moveToConnectedGaiaView(baseActivity, bluetoothDevice);
                            } else if (Constants.DeviceModelListLorvevel().contains(deviceModel)) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: chipset of connecting was lorvevel.");

                                // Sessions are cleared before the DeviceMmi for this address is
                                // fetched. A null DeviceMmi ends the tap without navigation.
                                DeviceManager.getInstance().clearAllChipSetSession();
                                // get DeviceMMi
                                DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(connectingDeviceAddress);
                                if (null != deviceMmi) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: deviceMmi was not null, so tried to connect lorvevel.");

                                    //observing data of library
                                    deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(baseActivity, new Observer<Boolean>() {
                                        @Override
                                        public void onChanged(@Nullable Boolean isAllDataAcquired) {
                                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData false : allDataAcquired onChanged allDataAcquired = " + isAllDataAcquired);
                                            if (null == isAllDataAcquired || false == isAllDataAcquired) {
                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: wait for wait for all data acquired from library.");
                                                return;
                                            }
                                            // get MMI model
                                            MutableLiveData<DeviceMmiConstants> receiveModelId = deviceMmi.getModelId();
                                            if (null == receiveModelId) {
                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: wait for wait for modelId acquired from library.");
                                                return;
                                            }
                                            final DeviceMmiConstants modelId = receiveModelId.getValue();
                                            if (null == modelId || DeviceMmiConstants.MODEL_NAME_UNSET == modelId) {
                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData false: allDataAcquired onChanged, but receive modelId was null or UNSET.");
                                                return;
                                            }
                                            if ((DeviceMmiConstants.MODEL_NAME_RP_HD610N == modelId) || (DeviceMmiConstants.MODEL_NAME_RP_HD610N_J == modelId)) {
                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData false: allDataAcquired onChanged, but MODEL_NAME_RP_HD610N or MODEL_NAME_RP_HD610N_J were Gaia model.");
                                                return;
                                            }

                                            // A mismatched DeviceMmi address removes the data
                                            // observers so no later emission navigates for this
                                            // tap.
                                            if (! DeviceManager.getInstance().getDeviceMmiBDAddress().equals(bluetoothDevice.getAddress())) {
                                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData false: allDataAcquired onChanged, but this device has been disconnected yet.");
                                                deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(baseActivity);
                                                return;
                                            }

                                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: allDataAcquired onChanged, modelId was " + modelId.getInt());
                                            // Selecting and marking the device connected happens
                                            // before the update check, as in the named-device
                                            // path.
                                            DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(bluetoothDevice, true));
                                            deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObservers(baseActivity);
                                            FwUpdatePromoteManager fwUpdatePromoteManager = new FwUpdatePromoteManager();
                                            // The after-firmware-update flag depends on the
                                            // address matching the stored current update device.
                                            if (connectingDeviceAddress.equals(dataStore.getCurrentUpdateDevice())) {
                                                fwUpdatePromoteManager.setIsAfterFirmwareUpdate(true);
                                            }
                                            final MutableLiveData<Boolean> isUpdatePromote = fwUpdatePromoteManager.getIsUpdatePromote();
                                            isUpdatePromote.observe(baseActivity, new Observer<Boolean>() {
                                                @Override
                                                public void onChanged(@Nullable Boolean isUpdatePromoteValue) {
                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter getIsUpdatePromote: was fired : boolean was " + isUpdatePromoteValue);
                                                    if (null == isUpdatePromoteValue) {
                                                        return;
                                                    }
                                                    // A DeviceMmi mismatch removes only this observer;
                                                    // the add-new flow is not started.
                                                    if (false == DeviceManager.getInstance().isConnectDeviceMmiAfterGetXMLString(connectingDeviceAddress)) {
                                                        // current deviceMmi was not equal to deviceMmi by this event.
                                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "SelectDeviceAdapter getIsUpdatePromote: was fired, but current deviceMmi was not equal.");
                                                        isUpdatePromote.removeObserver(this);
                                                        return;
                                                    }
                                                    // modelId is the final value captured from the data
                                                    // observer, so the add-new flow receives the model
                                                    // the device reported.
                                                    moveToAddNewDeviceActivity(connectingDeviceAddress, modelId);
                                                }
                                            });
                                            fwUpdatePromoteManager.startGetFwUpdatePromote();
                                        }
                                    });
                                    // This log runs right after registration, before any value
                                    // arrives; the real work happens later in the observer.
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SelectDeviceAdapter existDeviceData false: wait for observing modelId from library.");
                                }
                            } else {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SelectDeviceAdapter existDeviceData false: modelId of connecting device was incorrect for this app.");
                            }
                        }
                    });
                }
            } else {
                // Disconnected rows get the not-connected badge and open PowerOnActivity instead
                // of waiting on any LiveData.
                holder.imageViewConnect.setImageResource(R.drawable.icon_device_not_connect);
                // Captured as final so both listeners below send this row's address and name.
                final BluetoothDevice bluetoothDevice = mData.get(position).getBluetoothDevice(); //getting device from mData that contains list of paired devices
                // OnClick listener on device selection
                if (existDeviceData) {
                    holder.row_select_device.setOnClickListener(new View.OnClickListener() {
                        @Override // Custom OnClick listener
                        public void onClick(View v) {
                            if (!baseActivity.toNext.checkAndSet()) {
                                return;
                            }
                            // Existing device case, intent with exists case
                            Intent intent = new Intent(v.getContext(), PowerOnActivity.class);
                            intent.putExtra("DEVICE_ADDRESS", bluetoothDevice.getAddress()); //put the device address in the intent
                            intent.putExtra("DEVICE_NAME", bluetoothDevice.getName()); // put the device label in the intent
                            // DATA_EXISTS true tells PowerOnActivity that stored data exists for
                            // this device; the other branch sends false.
                            intent.putExtra("DATA_EXISTS", true); // data of this device exists
                            // DEVICE_UPDATED is only added on a match, so on other taps the extra
                            // is absent rather than false.
                            if (bluetoothDevice.getAddress().equals(dataStore.getCurrentUpdateDevice())){
                                intent.putExtra("DEVICE_UPDATED", true); // for check of this model was firmware updated
                            }
                            // The intent carries FLAG_ACTIVITY_NEW_TASK and is started through the
                            // activity's startActivityAssumedAsync.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            baseActivity.startActivityAssumedAsync(intent, baseActivity);
                        }
                    });
                } else {
                    // Device without a stored nickname: the same intent, except that DATA_EXISTS
                    // is false.
                    holder.row_select_device.setOnClickListener(new View.OnClickListener() {
                        @Override // Custom OnClick listener
                        public void onClick(View v) {
                            if (!baseActivity.toNext.checkAndSet()) {
                                return;
                            }
                            // not exists device case, intent with no exists case
                            Intent intent = new Intent(v.getContext(), PowerOnActivity.class);
                            intent.putExtra("DEVICE_ADDRESS", bluetoothDevice.getAddress()); //put the device address in the intent
                            intent.putExtra("DEVICE_NAME", bluetoothDevice.getName()); // put the device label in the intent
                            intent.putExtra("DATA_EXISTS", false); // data of this device does not exist
                            if (bluetoothDevice.getAddress().equals(dataStore.getCurrentUpdateDevice())){
                                intent.putExtra("DEVICE_UPDATED", true); // for check of this model was firmware updated
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            baseActivity.startActivityAssumedAsync(intent, baseActivity);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, which matches onBindViewHolder drawing nothing when the
        // list is null.
        if (null == mData) {
            return 0;
        }
        return mData.size();
    }

    /**
     * Looks up the four row views once per inflated row so each bind only sets their content and
     * listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewDeviceName;
        public RelativeLayout row_select_device;
        public ImageView imageViewConnect;
        public ImageView imageListIcon;
        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextViewDeviceName = itemView.findViewById(R.id.textViewDeviceName);
            row_select_device = itemView.findViewById(R.id.row_select_device);
            imageViewConnect = itemView.findViewById(R.id.imageViewConnect);
            imageListIcon = itemView.findViewById(R.id.imageViewListIcon);
        }
    }

    /**
     * Used by both the already-selected shortcut and the named-device completion.
     * FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK clears the existing task, so MainActivity becomes its
     * root and Back does not return to this list.
     */
    private void moveToMainActivity(Context context, String connectingDeviceAddress, BluetoothDevice bluetoothDevice){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SelectDeviceAdapter [Method] moveToMainActivity");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("DEVICE_ADDRESS", connectingDeviceAddress);
        // DEVICE_UPDATED is set only when this address equals the stored current update device;
        // otherwise it is left out.
        if (connectingDeviceAddress.equals(dataStore.getCurrentUpdateDevice())) {
            intent.putExtra("DEVICE_UPDATED", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * Reached only from the no-nickname connected path. It passes the tapped address, the address
     * selected when the adapter was built, and the reported model number to AddNewViewManager.
     */
    private void moveToAddNewDeviceActivity(String connectingDeviceAddress, DeviceMmiConstants modelId){
        AddNewViewManager addNewViewManager = new AddNewViewManager();
        boolean isConnectDevice = false;
        // isConnectDevice is true only when the stored view state id equals STATE_CONNECT_DEVICE's
        // id; any other stored state gives false.
        int viewState = dataStore.getViewState();
        if (viewState == ViewState.ViewStateEnum.STATE_CONNECT_DEVICE.getId()) {
            isConnectDevice = true;
        }
        Intent firstIntent = addNewViewManager.getFirstAddNewView(connectingDeviceAddress, selectBdAddress, isConnectDevice);
        // The model enum is passed as its int value, so the model id must not be null by this
        // point, which the UNSET and null checks before it ensure.
        addNewViewManager.moveToFirstAddNewView(baseActivity, firstIntent, modelId.getInt());
    }

    /**
     * Callback type for a selected Gaia device. The public listener field starts as null and is
     * set from outside this class.
     */
    public interface Listener {
        void onGaiaDeviceSelected(BluetoothDevice bluetoothDevice);
    }

}
