/*
 * Shows pairing instructions whose text and image depend on whether the device model is TWS, and
 * starts pairing when the user presses the button. Each view creation increments a pairing counter
 * in DataStore. If a partner exists, the button sends the pairing start command and registers a
 * one-shot status listener. That listener posts its result to a main-looper handler: success opens
 * ConnectedPairingFragmentZui on the back stack, and any other result shows an error dialog.
 * onDestroy removes the listener and any pending posts, so no result reaches a destroyed fragment.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * PairingWithOtherDeviceFragmentZui Class
 *
 */
public class PairingWithOtherDeviceFragmentZui extends Fragment {
    /**
     * Fetched in onCreateView. It is used without a null check in onActivityCreated, initText and
     * gotoConnectedPairingFragment.
     */
    @Nullable
    private DeviceMmi deviceMmi;
    @Nullable
    private BaseActivity baseActivity;
    private DataStore dataStore;
    /**
     * Main-looper handler. Posting through it runs the pairing result handling on the main thread,
     * whatever thread calls the status listener.
     */
    private Handler pairingResultHandler;

    public static Fragment getInstance() {
        return new PairingWithOtherDeviceFragmentZui();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        View view = inflater.inflate(R.layout.fragment_pairing_with_other_device_zui, container, false);
        Button connectedPairingButton = view.findViewById(R.id.buttonPairNewDevice);
        // Runs on every view creation, so recreating the view increments the
        // TYPE_PAIRING_SHOWED_HOWTO count again.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        dataStore = new DataStore(getContext());
        dataStore.incrementNumberOfPairingStart(DataStore.TYPE_PAIRING_SHOWED_HOWTO);
        pairingResultHandler= new Handler(Looper.getMainLooper());
        connectedPairingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoConnectedPairingFragment();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // Stored before the permission check. It is used only on the path after that check, by
        // initText and the visibility changes.
        baseActivity = (BaseActivity) getActivity();

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        SettingBaseActivityZui activity = (SettingBaseActivityZui) getActivity();
        if (activity != null) {
            activity.setActionbar_setTextSize(R.string.id_03083, 18.0F);
        }
        initText();
        // TWS models show the static pairing image; other models show the Lottie view instead.
        if (Constants.isTws(deviceMmi.getModelId().getValue())) {
            baseActivity.findViewById(R.id.imagePairingTws).setVisibility(View.VISIBLE);
            baseActivity.findViewById(R.id.LottiePairingOvh).setVisibility(View.GONE);
        } else {
            baseActivity.findViewById(R.id.imagePairingTws).setVisibility(View.GONE);
            baseActivity.findViewById(R.id.LottiePairingOvh).setVisibility(View.VISIBLE);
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
        // Removing the listener and any posted callbacks stops a late pairing result from
        // navigating or showing a dialog after destruction.
        if (deviceMmi != null) {
            deviceMmi.setDevicePairingStatusListener(null);
        }
        if (pairingResultHandler != null) {
            pairingResultHandler.removeCallbacksAndMessages(null);
        }
        pairingResultHandler = null;
    }


    /**
     * Set text to TextView
     */
    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initText:");
        TextView titleText = (TextView) baseActivity.findViewById(R.id.textTitle);
        // Each text is built by concatenating resource strings.
        titleText.setText(getString(R.string.id_03084) + getString(R.string.id_02014));
        TextView pairDescText = (TextView) baseActivity.findViewById(R.id.textDescription);
        // TWS and non-TWS models get different instruction string sets, each ending with the same
        // closing lines. The model name from Constants.getDeviceModel is appended after whichever
        // set applies.
        pairDescText.setText((Constants.isTws(deviceMmi.getModelId().getValue()) ?
                        getString(R.string.id_02153) + getString(R.string.id_03135) + "\n"
                                + getString(R.string.id_02154) + getString(R.string.id_02612)
                                + getString(R.string.id_02613) + "\n"
                                + getString(R.string.id_02614) + "\n"
                                + getString(R.string.id_02155) + getString(R.string.id_02868_b) + "\n\n"
                                + getString(R.string.id_03011) + getString(R.string.id_02014) :
                        getString(R.string.id_02153) + getString(R.string.id_01301) + "\n"
                                + getString(R.string.id_02154) + getString(R.string.id_01308)
                                + getString(R.string.id_01309) + "\n"
                                + getString(R.string.id_02155) + getString(R.string.id_02868_b) + "\n\n"
                                + getString(R.string.id_03011) + getString(R.string.id_02014))
                        + Constants.getDeviceModel(deviceMmi.getModelId().getValue()).getModelName());
        TextView pairedDeviceText = (TextView) baseActivity.findViewById(R.id.textPairNewDevice);
        pairedDeviceText.setText(getString(R.string.id_03085) + getString(R.string.id_02014));
    }

    /**
     * goto Connected Pairing Screen
     */
    private void gotoConnectedPairingFragment() {
        //pairing command
        if (deviceMmi.isPartnerExist()) {
            // The start command is sent first and the listener is registered after it.
            deviceMmi.setDevicePairingStatusLib(DeviceMmiConstants.DEVICE_PAIRING_STATUS_START);
            deviceMmi.setDevicePairingStatusListener((status, pairingStatus) -> {
                // Success requires both a STATUS_SUCCESS status and an echoed
                // DEVICE_PAIRING_STATUS_START. Any other combination leads to the DIA161 dialog.
                if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status
                        && DeviceMmiConstants.DEVICE_PAIRING_STATUS_START.getInt() == pairingStatus) {
                    pairingResultHandler.post(this::moveToConnectedPairingFragment);
                } else {
                    pairingResultHandler.post(() -> showErrorDialog(ConnectedListFragmentZui.errorDialogType.DIA161));
                }
                // The listener clears itself after its first result, so later status reports are
                // not handled here.
                deviceMmi.setDevicePairingStatusListener(null);
            });
        } else {
            showErrorDialog(ConnectedListFragmentZui.errorDialogType.DIA130);
        }
    }

    private void moveToConnectedPairingFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " moveToConnectedPairingFragment:");

        // Replaces the settings container with the connected-pairing screen and adds the
        // transaction to the back stack, so Back returns to this screen.
        FragmentManager fragmentManager = getFragmentManager();
        ConnectedPairingFragmentZui connectedPairingFragment = new ConnectedPairingFragmentZui();

        fragmentManager.beginTransaction()
                .addToBackStack("ConnectedListFragmentZui")
                .replace(R.id.fragment_settings_container, connectedPairingFragment)
                .commit();

    }

    private void showErrorDialog(ConnectedListFragmentZui.errorDialogType errorCode) {
        // Only DIA130 and DIA161 are passed in; any other type leaves the message empty.
        String message = "";
        switch (errorCode) {
            case DIA130:
                message = getString(R.string.id_00983);
                break;

            case DIA161:
                message = getString(R.string.id_03008) + "\n"
                        + getString(R.string.id_03029);
                break;

            default:
                break;
        }

        // The positive button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getString(R.string.id_00022), null)
                .show();
    }
}
