/*
 * Binds each device row of the Find Me screen from the list that FindMeActivity hands in and from
 * a DataStore opened on that activity. Each bind looks up the stored GPS state and position for
 * the row's address. It shows or hides the map buttons and wires them to gotoMap, which builds a
 * geo URI for a map app. When no map app can take the URI, one alert dialog is shown and kept in
 * mMAlertDialog so that closeAlertDialog can dismiss it later.
 */
package com.zennolor.audioconnect.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.view.FindMeActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

/**
 * Find Me list: one row per device with a map button for each earpiece whose last position is
 * stored (L = first pair, R = second pair of DataStore.getGpsPosition). A button opens the position
 * in a map app. Rows are bound from the stored positions, so updateDeviceList shows new ones.
 */
public class FindDeviceAdapter extends RecyclerView.Adapter<FindDeviceAdapter.ItemViewHolder> {
    /**
     * The list is held as given, so the adapter sees the caller's later changes after
     * updateDeviceList. getItemCount treats a null list as empty.
     */
    private ArrayList<BluetoothDeviceInfo> mData;
    private FindMeActivity baseActivity;
    private DataStore dataStore;
    /**
     * Only the latest no-map dialog is tracked; gotoMap closes any earlier one before showing a
     * new one.
     */
    private AlertDialog mAlertDialog = null;

    public FindDeviceAdapter(ArrayList<BluetoothDeviceInfo> data, FindMeActivity baseActivity) {
        this.mData = data;
        this.baseActivity = baseActivity;
        this.dataStore = new DataStore(baseActivity);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_find_device, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        BluetoothDeviceInfo info = mData.get(position);
        String address = info.getBluetoothDevice().getAddress();
        // The name falls back from nickname to Bluetooth name to address. For example, an empty
        // nickname and a null name show the MAC address.
        String deviceName = info.getNickName();
        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = info.getBluetoothDevice().getName();
        }
        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = address;
        }
        holder.textDeviceName.setText(deviceName);

        // 0: both positions, 1: L only, 2: R only, -1: none.
        Integer type = dataStore.getGpsDataState(address);
        String[] location = dataStore.getGpsPosition(address);
        // For example, type 1 shows only the L button and hides R. The listener captures the
        // position array read at this bind, not one read at tap time.
        if (type == 0 || type == 1) {
            holder.buttonMapL.setVisibility(View.VISIBLE);
            holder.buttonMapL.setOnClickListener(v -> gotoMap(location[0], location[1], "(L)"));
        } else {
            // Both branches set visibility, so a recycled holder never keeps a button from its
            // previous row. GONE makes the hidden button take no space.
            holder.buttonMapL.setVisibility(View.GONE);
        }
        if (type == 0 || type == 2) {
            holder.buttonMapR.setVisibility(View.VISIBLE);
            holder.buttonMapR.setOnClickListener(v -> gotoMap(location[2], location[3], "(R)"));
        } else {
            holder.buttonMapR.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (null == mData) {
            return 0;
        }
        return mData.size();
    }

    /**
     * Rebinds every row from the stored positions (called on each GPS update).
     */
    public void updateDeviceList() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FindDeviceAdapter updateDeviceList");
        // A full rebind reads DataStore again for every row; the order and count of rows still
        // come from mData.
        notifyDataSetChanged();
    }

    /**
     * The dialog is dismissed only while it is showing, but the field is always cleared.
     */
    public void closeAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }

    private void gotoMap(String lati, String longi, String param) {
        // For example, "35.1", "139.7" and "(L)" give geo:0,0?q=35.1,139.7(L), a query at that
        // point with the earpiece as its label.
        Uri uri = Uri.parse("geo:0,0?q=" + Double.valueOf(lati) + "," + Double.valueOf(longi) + param);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FindDeviceAdapter ActivityNotFoundException " + param);
            // Closing first leaves at most one dialog after repeated failed taps.
            closeAlertDialog();
            mAlertDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                    .setMessage(R.string.text_no_map)
                    .setPositiveButton(R.string.button_ok, null)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * The row views are looked up once for each inflated row, and every later bind reuses them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textDeviceName;
        public Button buttonMapL;
        public Button buttonMapR;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textDeviceName = itemView.findViewById(R.id.textFindDeviceName);
            buttonMapL = itemView.findViewById(R.id.buttonFindDeviceMapL);
            buttonMapR = itemView.findViewById(R.id.buttonFindDeviceMapR);
        }
    }
}
