/*
 * Shows a dialog with five device rows and a cancel button, and broadcasts the address of the
 * tapped row under the action "TECH_BOND_ACTION" in the extra "EXTRA_DEVICE". onCreateDialog
 * returns a bare Dialog. onActivityCreated then sets its layout, looks up the rows, attaches one
 * shared click listener to all of them and widens the window. setDevice fills a row's label and
 * remembers that row's BluetoothDevice, and the click listener reads those stored devices back.
 * The row views are only assigned in onActivityCreated, so setDevice needs that step to have run
 * first.
 */
package com.zennolor.audioconnect.ui.view;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class BondDeviceDialogFragment extends DialogFragment{

    private TextView tvBondDevice0;
    private TextView tvBondDevice1;
    private TextView tvBondDevice2;
    private TextView tvBondDevice3;
    private TextView tvBondDevice4;
	private Button tvBondCancel;

	/**
	 * Devices behind rows 0 to 4, filled in by setDevice; a row that is never given a device keeps
	 * null here.
	 */
	private BluetoothDevice btdevice0;
	private BluetoothDevice btdevice1;
	private BluetoothDevice btdevice2;
	private BluetoothDevice btdevice3;
	private BluetoothDevice btdevice4;

    public static BondDeviceDialogFragment newInstance() {
        return new BondDeviceDialogFragment();
    }

    public BondDeviceDialogFragment() {
        //Empty constructor is required for DialogFragment
        //Make sure not to add arguments to the constructor
        //Use `newInstance` instead
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        // The dialog from onCreateDialog has no content yet; the row ids can only be found on it
        // after this layout is set.
        Dialog dialog = getDialog();
        dialog.setContentView(R.layout.fragment_bond_device_dialog);
        tvBondDevice0 = dialog.findViewById(R.id.BondDevice0);
        tvBondDevice0.setOnClickListener(DeviceOnClickListener);
        tvBondDevice1 = dialog.findViewById(R.id.BondDevice1);
        tvBondDevice1.setOnClickListener(DeviceOnClickListener);
        tvBondDevice2 = dialog.findViewById(R.id.BondDevice2);
        tvBondDevice2.setOnClickListener(DeviceOnClickListener);
        tvBondDevice3 = dialog.findViewById(R.id.BondDevice3);
        tvBondDevice3.setOnClickListener(DeviceOnClickListener);
        tvBondDevice4 = dialog.findViewById(R.id.BondDevice4);
        tvBondDevice4.setOnClickListener(DeviceOnClickListener);

        tvBondCancel = dialog.findViewById(R.id.BondDeviceCancel);
        tvBondCancel.setOnClickListener(DeviceOnClickListener);

        // The width is 90% of the display width in pixels, truncated by the int cast; for example,
        // 1080 px gives 972.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int)(getResources().getDisplayMetrics().widthPixels*0.9);
        dialog.getWindow().setAttributes(layoutParams);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");
        return new Dialog(getActivity());
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }


    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * One listener serves all six buttons and tells them apart by view id. The cancel button
     * matches no branch, so address stays the empty string.
     */
    View.OnClickListener DeviceOnClickListener = v -> {
        final Intent intent = new Intent("TECH_BOND_ACTION");
        String address = "";

        int viewId = v.getId();
        if (viewId == R.id.BondDevice0) {
            address = this.btdevice0.getAddress();
        } else if (viewId == R.id.BondDevice1) {
            if (this.btdevice1 != null) {
                address = this.btdevice1.getAddress();
            }
        } else if (viewId == R.id.BondDevice2) {
            if (this.btdevice2 != null) {
                address = this.btdevice2.getAddress();
            }
        } else if (viewId == R.id.BondDevice3) {
            if (this.btdevice3 != null) {
                address = this.btdevice3.getAddress();
            }
        } else if (viewId == R.id.BondDevice4) {
            if (this.btdevice4 != null) {
                address = this.btdevice4.getAddress();
            }
        }
        // キャンセル時はアドレスを空で通知する
        intent.putExtra("EXTRA_DEVICE", address);
        intent.setFlags(8388608);
        // The dialog closes on every tap, including cancel and rows without a device. The
        // broadcast then goes out through the application context rather than through this
        // fragment.
        BondDeviceDialogFragment.this.dismiss();
        MyApplication.getAppContext().sendBroadcast(intent);
    };
	
	/**
	 * Ids 1 to 4 select their own row. Id 0 and any other value fall to the default branch and
	 * overwrite row 0, and a null id throws when it is unboxed for the switch.
	 */
	public void setDevice(BluetoothDevice dev, String devName, Integer id) {
        switch (id) {
            case 0:
            default:
                this.btdevice0 = dev;
                tvBondDevice0.setText(devName);
                break;
            case 1:
                this.btdevice1 = dev;
                tvBondDevice1.setText(devName);
                break;
            case 2:
                this.btdevice2 = dev;
                tvBondDevice2.setText(devName);
                break;
            case 3:
                this.btdevice3 = dev;
                tvBondDevice3.setText(devName);
                break;
            case 4:
                this.btdevice4 = dev;
                tvBondDevice4.setText(devName);
                break;
        }
	}

}
