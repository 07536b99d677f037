/*
 * Shows the device's registered devices in two lists, connected and disconnected, and lets the
 * user connect or disconnect one by tapping a row. Both lists are rebuilt from DeviceMmi's
 * LiveData device lists whenever those change. The connected list is padded with empty rows up to
 * the multipoint slot count. A tap stores the row's address in selected_bdaddr, which the confirm
 * dialogs, the connect request and the connecting dialog's cancel button all read afterwards. A
 * connect request opens a non-cancelable progress dialog with a 10-second timer, which is stopped
 * by the next connected-list update, the cancel button or onDestroy.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.RegisteredDevice;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class ConnectedListFragmentZui extends Fragment {
    private RecyclerView connectedListView;
    private RecyclerView disconnectedListView;
    private TextView textNoDisconnectedList;
    private Button fixedButton;

    private RegisteredListAdapter connectedAdapter;
    private RegisteredListAdapter disconnectedAdapter;

    /**
     * Backing lists shared with the adapters by reference; the refresh methods clear and refill
     * them in place, so the adapters see the new rows without being rebuilt.
     */
    private List<RegisteredListData> connectedList;
    private List<RegisteredListData> disconnectedList;

    private DeviceMmi deviceMmi;
    /**
     * Slot count for the connected list, taken from the multipoint setting plus one;
     * numConnectedDevices is the real device count from the last refreshConnectedList and
     * separates real rows from placeholder rows.
     */
    private int numMultiDevices = 0;
    private int numConnectedDevices = 0;

    private DataStore dataStore;
    /**
     * When true, rows use the disabled-style icons and row taps do nothing, so no connect or
     * disconnect can start from this screen.
     */
    private Boolean isLEAsetting = false;

    private final String NAME_CONNECTED_LIST = "nameConnectedList";
    private final String NAME_DISCONNECTED_LIST = "nameDisconnectedList";

    /**
     * Address of the most recently tapped row; the confirm dialogs, the direct connect and the
     * connecting dialog's cancel button all send this value, so a tap must set it before any of
     * them run.
     */
    private byte[] selected_bdaddr = new byte[6];

    /**
     * Milliseconds the connecting dialog waits for a connected-list change before the timeout
     * error is shown.
     */
    private final int CONNECT_DEVICE_TIMEOUT = 10000;
    private AlertDialog connectingDialog;
    private Handler connectingTimerHandler;
    private Runnable connectingTimerRunnable;
    /**
     * Guards the timer cleanup paths so removeCallbacks and dismiss only run while the connecting
     * dialog is up; connectingTimerHandler is only created in showDialogConnecting.
     */
    private boolean isShowingConnectingDialog = false;

    /**
     * Main-thread handler for pairing responses; onDestroy nulls it, so a late response
     * unregisters the listener instead of acting on a destroyed fragment.
     */
    private Handler pairingResultHandler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        View view = inflater.inflate(R.layout.fragment_connected_list_zui, container, false);
        // Inflated once here and reused by the single connectingDialog for every connect attempt.
        View viewDialog = inflater.inflate(R.layout.dialog_connecting_vertical, null);

        connectedListView = view.findViewById(R.id.connectedListView);
        disconnectedListView = view.findViewById(R.id.disconnectedListView);
        textNoDisconnectedList = view.findViewById(R.id.textNoDisconnectedList);
        fixedButton = view.findViewById(R.id.fixedButton);

        dataStore = new DataStore(getContext());
        pairingResultHandler = new Handler(Looper.getMainLooper());

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // LE Audio counts as on only if the device supports it and its setting has a value equal
        // to the ON constant; otherwise isLEAsetting stays false.
        if(deviceMmi.hasLeAudio() && (deviceMmi.getLeAudioSetting() != null)) {
            if((int)deviceMmi.getLeAudioSetting().getValue() == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                isLEAsetting = true;
            }
        }

        // multiPointSetting
        if(deviceMmi.getMultiPointSetting() != null) {
            // The setting value plus one gives the slot count; for example a value of 1 gives 2
            // rows in the connected list. With no setting a single slot is used.
            numMultiDevices = ((int)deviceMmi.getMultiPointSetting().getValue()) + 1;
        } else {
            numMultiDevices = 1;
        }

        connectedList = new ArrayList<>();
        disconnectedList = new ArrayList<>();

        connectedAdapter = new RegisteredListAdapter(connectedList, NAME_CONNECTED_LIST);
        connectedListView.setLayoutManager(new LinearLayoutManager(getContext()));
        connectedListView.setAdapter(connectedAdapter);
        connectedListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // numMultiDevices must be set before this call because it decides how many placeholder
        // rows are added. The connected list is refreshed first because the demo-mode numbering of
        // disconnected rows continues from numConnectedDevices.
        refreshConnectedList();

        disconnectedAdapter = new RegisteredListAdapter(disconnectedList, NAME_DISCONNECTED_LIST);
        disconnectedListView.setLayoutManager(new LinearLayoutManager(getContext()));
        disconnectedListView.setAdapter(disconnectedAdapter);
        disconnectedListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refreshDisconnectedList();

        fixedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoConnectedPairingFragment();
            }
        });

        // Not cancelable by back press or outside tap, so the dialog closes only through the
        // cancel button, the timer, a connected-list change or onDestroy.
        connectingDialog = new AlertDialog.Builder(getContext())
                .setView(viewDialog)
                .setCancelable(false).create();
        Button cancelButton = viewDialog.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling sends a disconnect request for the address being connected, then
                // stops the timer so its error dialog is not shown afterwards.
                deviceMmi.reqDeviceStatusLib(DeviceMmiConstants.DEVICE_CONNECTED_STATUS_DISCONNECT, selected_bdaddr);
                connectingTimerHandler.removeCallbacks(connectingTimerRunnable);
                isShowingConnectingDialog = false;
                connectingDialog.dismiss();
            }
        });

        // Registered after both adapters exist, because each change callback refreshes a list
        // through them.
        setObserver();

        return view;
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();

        if (getActivity() instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.id_02639);
        }
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Stops a pending timer so its runnable cannot dismiss the dialog or show an error after
        // the fragment is gone.
        if(isShowingConnectingDialog) {
            connectingTimerHandler.removeCallbacks(connectingTimerRunnable);
            isShowingConnectingDialog = false;
            connectingDialog.dismiss();
        }
        pairingResultHandler = null;
    }

    private void refreshConnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refreshConnectedList:");

        int imageResId = R.drawable.btn_radio_link_on;
        // Reads the LiveData's current value directly; it may be null before the first update, and
        // null is treated as zero connected devices.
        ArrayList<RegisteredDevice> deviceList = deviceMmi.getDeviceConnectedList().getValue();

        connectedList.clear();
        if(deviceList != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                RegisteredDevice device = deviceList.get(i);
                String deviceName = device.getDeviceName();
                if (isDemoMode()) {
                    // In demo mode real names are replaced by a fixed label plus a two-digit
                    // index; for example the first row gets the label followed by "01".
                    deviceName = getString(R.string.id_02738) + String.format("%02d", i + 1);
                }
                // The icon choice does not depend on the device, so every row in one refresh gets
                // the same icon.
                if (isLEAsetting) {
                    imageResId = R.drawable.btn_radio_link_on_dis;
                }
                RegisteredListData data = new RegisteredListData(device.getBdAddress(), deviceName, imageResId);
                connectedList.add(data);
            }
        }
        // Recorded for tapConnectedList and for the demo numbering in refreshDisconnectedList.
        numConnectedDevices = deviceList != null ? deviceList.size() : 0;

        // Add empty rows up to the maximum number of devices that can connect.
        // add(empty)
        for (int i = 0; i < numMultiDevices - numConnectedDevices; i++) {
            // Placeholder rows have an empty name and an icon resource of 0. For example, 3 slots
            // with 1 device connected gives 2 placeholder rows; when connected devices meet or
            // exceed the slot count, the loop runs zero times.
            RegisteredListData data = new RegisteredListData(new byte[]{0x00,0x00,0x00,0x00,0x00,0x00}, "", 0);
            connectedList.add(data);
        }
        connectedAdapter.notifyDataSetChanged();
    }

    private void refreshDisconnectedList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refreshDisconnectedList:");

        int imageResId = R.drawable.btn_radio_link_off;
        // This local list from the LiveData shadows the field of the same name, so the field is
        // reached through this.
        ArrayList<RegisteredDevice> disconnectedList = deviceMmi.getDeviceDisconnectedList().getValue();

        this.disconnectedList.clear();
        if(disconnectedList != null && disconnectedList.size() > 0) {
            for (int i = 0; i < disconnectedList.size(); i++) {
                RegisteredDevice device = disconnectedList.get(i);
                String deviceName = device.getDeviceName();
                // The loop stops at the first device with a null or empty name, so that device and
                // every device after it are left out of the list.
                if (deviceName == null || deviceName.length() == 0) {
                    break;
                }
                if (isDemoMode()) {
                    // Demo numbering continues after the connected rows; with 2 connected devices,
                    // the first disconnected row gets "03".
                    deviceName = getString(R.string.id_02738) + String.format("%02d", i + 1 + numConnectedDevices);
                }
                if (isLEAsetting) {
                    imageResId = R.drawable.btn_radio_link_dis;
                }
                RegisteredListData data = new RegisteredListData(device.getBdAddress(), deviceName, imageResId);
                this.disconnectedList.add(data);

                // gone TextView
                textNoDisconnectedList.setVisibility(View.GONE);
            }
        } else {
            // visible TextView
            textNoDisconnectedList.setVisibility(View.VISIBLE);
        }
        // Covers the case where the loop broke on its first entry and added nothing, which the
        // else branch above does not reach.
        if (this.disconnectedList.isEmpty()) {
            textNoDisconnectedList.setVisibility(View.VISIBLE);
        }

        disconnectedAdapter.notifyDataSetChanged();
    }

    private void gotoConnectedPairingFragment(){
        // With no partner, no pairing request is sent and DIA130 is shown at once.
        if (deviceMmi.isPartnerExist()) {
            // 接続相手がいる場合
            deviceMmi.setDevicePairingStatusLib(DeviceMmiConstants.DEVICE_PAIRING_STATUS_START);

            // The listener handles one response only: it clears itself after success or failure,
            // and clears itself without acting once the fragment has been destroyed.
            deviceMmi.setDevicePairingStatusListener((int status, int pairingStatus) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " DevicePairingStatusListener onResponse: status=" + status + ", pairingStatus=" + pairingStatus);
                Handler handler = pairingResultHandler;
                if (handler == null) {
                    deviceMmi.setDevicePairingStatusListener(null);
                    return;
                }
                if((DeviceMmiConstants.STATUS_SUCCESS.getInt() == status)
                        && (DeviceMmiConstants.DEVICE_PAIRING_STATUS_START.getInt() == pairingStatus)){
                    // Posting through the main-looper handler runs the fragment transaction and
                    // the dialogs on the UI thread, whatever thread delivers the response.
                    handler.post(this::moveToConnectedPairingFragment);
                }else{
                    handler.post(()->showErrorDialog(errorDialogType.DIA161));
                }
                deviceMmi.setDevicePairingStatusListener(null);
            });
        } else {
            showErrorDialog(errorDialogType.DIA130);
        }
    }

    private void moveToConnectedPairingFragment(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToConnectedPairingFragment:");
        FragmentManager fragmentManager = getFragmentManager();
        ConnectedPairingFragmentZui fragment = new ConnectedPairingFragmentZui();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added to the back stack so going back returns to this list.
        transaction.addToBackStack("ConnectedListFragmentZui");
        transaction.replace(R.id.fragment_settings_container, fragment);
        transaction.commit();
    }

    private boolean isDemoMode(){
        // Demo mode is on if either side reports ON or EXHIBIT; if a side's value is null, that
        // side simply does not match.
        DeviceMmiConstants leftMode = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
        DeviceMmiConstants rightMode = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
        return (leftMode == DeviceMmiConstants.DEMO_MODE_ON ||
                leftMode == DeviceMmiConstants.DEMO_MODE_EXHIBIT ||
                rightMode == DeviceMmiConstants.DEMO_MODE_ON ||
                rightMode == DeviceMmiConstants.DEMO_MODE_EXHIBIT);
    }

    private void setObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setObserver:");
        // The fragment is the lifecycle owner; LiveData calls onChanged with the current value
        // once the fragment becomes active, and again on each later change.
        deviceMmi.getDeviceConnectedList().observe(this, new Observer<ArrayList<RegisteredDevice>>() {
            @Override
            public void onChanged(ArrayList<RegisteredDevice> connectedDeviceList) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " connectedList changed:");
                // Any connected-list change ends a pending connect attempt, so the connecting
                // dialog and its timer are closed before the rows are rebuilt.
                if(isShowingConnectingDialog) {
                    connectingTimerHandler.removeCallbacks(connectingTimerRunnable);
                    isShowingConnectingDialog = false;
                    connectingDialog.dismiss();
                }
                refreshConnectedList();
            }
        });

        deviceMmi.getDeviceDisconnectedList().observe(this, new Observer<ArrayList<RegisteredDevice>>() {
            @Override
            public void onChanged(ArrayList<RegisteredDevice> disconnectedDeviceList) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " disconnectedList changed:");
                refreshDisconnectedList();
            }
        });
    }

    /**
     * One adapter class serves both lists. listName tells the click handler which list a row
     * belongs to, and dataList is the fragment's own list object.
     */
    public class RegisteredListAdapter  extends RecyclerView.Adapter<RegisteredListAdapter.ViewHolder> {
        private List<RegisteredListData> dataList;
        private String listName;

        public RegisteredListAdapter(List<RegisteredListData> dataList, String listName){
            this.dataList = dataList;
            this.listName = listName;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_devices, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RegisteredListData data = dataList.get(position);
            holder.bind(data);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView imageView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.item_text);
                imageView = itemView.findViewById(R.id.item_icon);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored entirely while LE Audio is on.
                        if(!isLEAsetting){
                            int position = getAdapterPosition();
                            RegisteredListData data = dataList.get(position);
                            // Stored before any dialog opens, so later confirm and cancel actions
                            // act on this row's address.
                            selected_bdaddr = data.bdAddress;
                            // Logs byte 5 first, so the address appears in reverse order of the
                            // array.
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " selected_bdaddr = " +
                                    String.format(" %02X:%02X:%02X:%02X:%02X:%02X",
                                            selected_bdaddr[5],
                                            selected_bdaddr[4],
                                            selected_bdaddr[3],
                                            selected_bdaddr[2],
                                            selected_bdaddr[1],
                                            selected_bdaddr[0]));
                            // The tap counter is incremented before tapConnectedList checks the
                            // row, so taps on placeholder rows are counted too.
                            if(listName.equals(NAME_CONNECTED_LIST)){
                                // タップされたのは接続済リストの行
                                dataStore.incrementNumberOfDevlist(DataStore.TYPE_DEVLIST_DISCONNECT);
                                tapConnectedList(position);
                            }else{
                                // タップされたのは未接続リストの行
                                dataStore.incrementNumberOfDevlist(DataStore.TYPE_DEVLIST_CONNECT);
                                tapDisconnectedList(position);
                            }
                        }
                    }
                });
            }

            public void bind(RegisteredListData data) {
                textView.setText(data.deviceName);
                imageView.setImageResource(data.imageResId);
            }
        }

        private void tapConnectedList(int position) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " position=" + position);

            // Rows at index numConnectedDevices and above are the empty
            // placeholder rows and taps on them do nothing. For example, with 2 slots and 1 device
            // connected, position 1 is ignored.
            if((numConnectedDevices - 1) < position){

                // Tap a null row / no events even if tapped
                return;
            }else if(isDemoMode()){
                // デモモード中
                showErrorDialog(errorDialogType.DIA162);
            }else {
                // 切断確認
                showDialogDisconnectConfirm(position);
            }
        }

        private void tapDisconnectedList(int position) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " position=" + position);

            // Checks run in order: demo mode comes first, then a single-slot device always asks
            // for confirmation, then multipoint connects only while a slot is free. For example,
            // with 2 slots and 1 connected it connects at once; with 2 connected DIA159 is shown.
            if(isDemoMode()){
                // デモモード中
                showErrorDialog(errorDialogType.DIA162);
            } else if (numMultiDevices == 1) {
                // single connection: confirm before switching
                showDialogConnectConfirm(position);
            } else if (numMultiDevices > numConnectedDevices) {
                // multipoint with a free slot: connect directly
                deviceMmi.reqDeviceStatusLib(DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT, selected_bdaddr);
                showDialogConnecting();
            } else {
                // multipoint, already at the connection limit
                showErrorDialog(errorDialogType.DIA159);
            }
        }
    }

    /**
     * Confirming sends the connect request for selected_bdaddr and then opens the connecting
     * dialog; the negative button only closes the dialog.
     */
    private void showDialogConnectConfirm(int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.id_03006) + "\n" + getString(R.string.id_03007))
                .setPositiveButton(getString(R.string.id_00022), (dialog, which) -> {
                    deviceMmi.reqDeviceStatusLib(DeviceMmiConstants.DEVICE_CONNECTED_STATUS_CONNECT, selected_bdaddr);
                    showDialogConnecting();
                })
                .setNegativeButton(getString(R.string.id_00023), null)
                .show();
    }

    private void showDialogConnecting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " showDialogConnecting()");
        // A new handler and runnable are created for each attempt and stored in fields, so the
        // cleanup paths remove the latest attempt's callback. The no-argument Handler binds to the
        // calling thread's looper, which here is the UI thread running a click.
        connectingTimerHandler = new Handler();
        connectingTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // On timeout the dialog is closed and the connection error is shown; unlike the
                // cancel button, no disconnect request is sent.
                connectingTimerHandler.removeCallbacks(connectingTimerRunnable);
                isShowingConnectingDialog = false;
                connectingDialog.dismiss();
                showErrorDialog(errorDialogType.DIA008a);
            }
        };
        connectingDialog.show();
        // Set right after show so the observer and onDestroy know a timer is pending.
        isShowingConnectingDialog = true;
        connectingTimerHandler.postDelayed(connectingTimerRunnable, CONNECT_DEVICE_TIMEOUT);
    }

    /**
     * Confirming sends a disconnect request for selected_bdaddr; the rows themselves change only
     * when the connected-list LiveData updates.
     */
    private void showDialogDisconnectConfirm(int position){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.id_03003))
                .setPositiveButton(getString(R.string.id_00022), (dialog, which) -> {
                    deviceMmi.reqDeviceStatusLib(DeviceMmiConstants.DEVICE_CONNECTED_STATUS_DISCONNECT, selected_bdaddr);
                })
                .setNegativeButton(getString(R.string.id_00023), null)
                .show();
    }

    /**
     * Each constant selects one message built in showErrorDialog; every such dialog has only an OK
     * button.
     */
    enum errorDialogType{
        DIA008a,
        DIA130,
        DIA159,
        DIA161,
        DIA162
    }

    private void showErrorDialog(errorDialogType type){
        String message = "";
        switch(type) {
            case DIA008a:
                message = getString(R.string.id_00099) + "\n" + getString(R.string.id_03130);
                break;
            case DIA130:
                message = getString(R.string.id_00983);
                break;
            case DIA159:
                message = getString(R.string.id_03004) + "\n" + getString(R.string.id_03005);
                break;
            case DIA161:
                message = getString(R.string.id_03008) + "\n" + getString(R.string.id_03029);
                break;
            case DIA162:
                message = getString(R.string.id_03025) + "\n" + getString(R.string.id_03026);
                break;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getString(R.string.id_00022), null)
                .show();
    }

    /**
     * Moves one row between the backing lists and sends item-level insert and remove events to
     * both adapters instead of a full refresh; the row keeps its address and name, and only its
     * icon changes.
     */
    public void moveItemToConnectedList(int position) {
        RegisteredListData data = disconnectedList.remove(position);
        data.imageResId = R.drawable.btn_radio_link_on;
        connectedList.add(data);
        connectedAdapter.notifyItemInserted(connectedList.size() - 1);
        disconnectedAdapter.notifyItemRemoved(position);
        // The empty-list label shows again once the last disconnected row has been moved out.
        if (disconnectedList.isEmpty()) {
            textNoDisconnectedList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of moveItemToConnectedList: the row leaves the connected list, gets the off icon and
     * is appended to the disconnected list.
     */
    public void moveItemToDisconnectedList(int position) {
        RegisteredListData data = connectedList.remove(position);
        data.imageResId = R.drawable.btn_radio_link_off;
        disconnectedList.add(data);
        connectedAdapter.notifyItemRemoved(position);
        disconnectedAdapter.notifyItemInserted(disconnectedList.size() - 1);
        // Hidden without a check, since the disconnected list now holds at least the row just
        // added.
        textNoDisconnectedList.setVisibility(View.GONE);
    }

    /**
     * Holder for one row. Its fields are package-visible, and the move methods change imageResId
     * in place.
     */
    public static class RegisteredListData {
        byte[] bdAddress;
        String deviceName;
        int imageResId;

        public RegisteredListData(byte[] bdAddress, String deviceName, int imageResId) {
            this.bdAddress = bdAddress;
            this.deviceName = deviceName;
            this.imageResId = imageResId;
        }
    }
}
