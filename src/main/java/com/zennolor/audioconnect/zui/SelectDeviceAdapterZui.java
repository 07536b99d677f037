/*
 * Feeds an expandable list in which each group row is one Bluetooth device from the supplied list,
 * and the children under it are per-device menu entries. The number of children depends on whether
 * the device reports `isTws()` and on whether `DataStore` holds a non-blank model ID for the
 * device's address. `getChildView` draws the entries by position and assumes that count, so
 * entries at positions beyond it are never requested. The group row shows a display name taken
 * from a fallback chain, plus the connection state. When the list holds only one device, that row
 * is forced open and made non-clickable.
 */
package com.zennolor.audioconnect.zui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;

import java.util.ArrayList;

public class SelectDeviceAdapterZui extends BaseExpandableListAdapter {
    /**
     * Child counts: 3 for TWS with a model ID, 2 for TWS without one, 2 for other devices with one
     * and 1 for other devices without one.
     */
    private static final int LIST_ITEM_COUNT = 3;
    /**
     * 3 - 1 = 2 entries for devices that are not TWS.
     */
    private static final int LIST_ITEM_COUNT_FOR_OVERHEAD = LIST_ITEM_COUNT - 1;
    private static final int LIST_ITEM_COUNT_OVH_NO_ONLINE_MANUAL = 1;
    private static final int LIST_ITEM_COUNT_TWS_NO_ONLINE_MANUAL = 2;

    private LayoutInflater mInflater = null;

    private ArrayList<BluetoothDeviceInfo> mData;
    private SelectDeviceActivityZui baseActivity;
    private DataStore dataStore;

    /**
     * Constructor
     *
     * @param context
     *            context
     */
    public SelectDeviceAdapterZui(ArrayList<BluetoothDeviceInfo> data, SelectDeviceActivityZui context) {
        this.baseActivity = context;
        mData = data;
        // Created once per adapter. `getChildrenCount` reads the stored model ID from it by device
        // address on every call, so a newly saved model ID changes the count on the next refresh.
        dataStore = new DataStore(baseActivity);
        mInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mData.get(groupPosition).isTws()) {
            // A model ID that `CommonUtil.isEmptyTrim` judges blank drops the last entry, so only
            // positions 0 and 1 are shown and position 2 is skipped.
            if (CommonUtil.isEmptyTrim(dataStore.getmodelID(mData.get(groupPosition).getBluetoothDevice().getAddress()))) {
                return LIST_ITEM_COUNT_TWS_NO_ONLINE_MANUAL;
            } else {
                return LIST_ITEM_COUNT;
            }
        } else {
            if (CommonUtil.isEmptyTrim(dataStore.getmodelID(mData.get(groupPosition).getBluetoothDevice().getAddress()))) {
                // 2 - 1 = 1, so only position 0 is shown.
                return LIST_ITEM_COUNT_FOR_OVERHEAD - LIST_ITEM_COUNT_OVH_NO_ONLINE_MANUAL;
            } else {
                return LIST_ITEM_COUNT_FOR_OVERHEAD;
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No backing objects are handed out; the views read the device data straight from `mData`
        // by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which `hasStableIds` reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row keeps the settings from its last device, so both branches below set the
        // divider, the arrow and the enabled state explicitly.
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.row_select_device_zui, parent, false);
        }

        if (mData != null) {
            String deviceName = mData.get(groupPosition).getNickName();
            // Name fallback: nickname, then alias, then `getName()`, then the address. Each later
            // step runs only if the name so far is null or empty.
            if (deviceName == null || deviceName.isEmpty()) {
                try {
                    // `getAlias` is looked up by reflection. Any exception is printed, and the
                    // chain then falls through to `getName()`.
                    deviceName = (String) BluetoothDevice.class.getMethod("getAlias")
                            .invoke(mData.get(groupPosition).getBluetoothDevice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (deviceName == null || deviceName.isEmpty()) {
                deviceName = mData.get(groupPosition).getBluetoothDevice().getName();
            }
            if (deviceName == null || deviceName.isEmpty()) {
                deviceName = mData.get(groupPosition).getBluetoothDevice().getAddress();
            }
            ((TextView) view.findViewById(R.id.deviceName)).setText(deviceName);

            if (mData.get(groupPosition).isConnection()) {
                ((TextView) view.findViewById(R.id.connectState)).setText(R.string.state_connected);
            } else {
                ((TextView) view.findViewById(R.id.connectState)).setText(R.string.state_disconnected);
            }
            // With two or more devices, each row is a normal collapsible header, and its arrow
            // icon follows `isExpanded`.
            if (getGroupCount() > 1) {
                view.setEnabled(true);
                view.findViewById(R.id.dropDown).setVisibility(View.VISIBLE);
                if(isExpanded) {
                    ((ImageView) view.findViewById(R.id.dropDown)).setImageResource(R.drawable.ic_drop_up_16px);
                } else {
                    ((ImageView) view.findViewById(R.id.dropDown)).setImageResource(R.drawable.ic_drop_down_16px);
                }
                // The first row hides its divider, so the list starts without a line above it.
                if (groupPosition == 0) {
                    view.findViewById(R.id.divider).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
            } else {
                // With one device, the arrow and divider are hidden, the group is expanded from
                // inside view creation, and the row is disabled. `parent` is cast directly, so
                // this adapter must be attached to an `ExpandableListView`.
                view.findViewById(R.id.dropDown).setVisibility(View.GONE);
                view.findViewById(R.id.divider).setVisibility(View.GONE);
                ((ExpandableListView) parent).expandGroup(groupPosition);
                view.setEnabled(false);
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.select_device_list_item, parent, false);
        }

        switch (childPosition) {
            case 0:
                ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(R.drawable.ic_tab_bar_home_sel);
                ((TextView) view.findViewById(R.id.itemName)).setText(R.string.id_02008);
                break;
            case 1:
                // What appears at position 1 depends on the device type: TWS devices get the
                // location entry, and the others get the info entry that TWS devices have at
                // position 2.
                if (mData.get(groupPosition).isTws()) {
                    // TWS
                    ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(R.drawable.ic_location_32px);
                    ((TextView) view.findViewById(R.id.itemName)).setText(R.string.id_00527);
                } else {
                    ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(R.drawable.ic_info_32px);
                    ((TextView) view.findViewById(R.id.itemName)).setText(R.string.id_02010);
                }
                break;
            // Reached only for TWS devices with a stored model ID, since only they have a count of
            // 3.
            case 2:
                ((ImageView) view.findViewById(R.id.itemIcon)).setImageResource(R.drawable.ic_info_32px);
                ((TextView) view.findViewById(R.id.itemName)).setText(R.string.id_02010);
                break;
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
