/*
 * Shows a pairing screen for the connected device and leaves it when pairing stops. onCreateView
 * adds one pairing start to DataStore and builds a description that ends with the connected
 * model's name. It also wires three ways out: the back key and the cancel button each send a stop
 * request to the shared DeviceMmi and leave, and the pairing status listener pops the back stack
 * when a stop status arrives. That listener is set on DeviceMmi in onCreateView and cleared in
 * onStop.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConnectedPairingFragmentZui extends Fragment {

    private DataStore dataStore;
    private DeviceMmi deviceMmi;
    private View rootView;

    private TextView textDescription;
    private Button buttonCancel;

    public ConnectedPairingFragmentZui() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_connected_pairing_zui, container, false);
        dataStore = new DataStore(getContext());
        // Runs on every view creation, so coming back to this fragment from the back stack counts
        // another start.
        dataStore.incrementNumberOfPairingStart(DataStore.TYPE_PAIRING_START);

        textDescription = rootView.findViewById(R.id.textDescription);
        String description = getString(R.string.id_03009) + "\n" + getString(R.string.id_02868_b) + "\n\n" +
                getString(R.string.id_03011) + getString(R.string.id_02014);
        // The model name comes from the model id value held by DeviceMmi, looked up through
        // Constants.
        description += Constants.getDeviceModel(deviceMmi.getModelId().getValue()).getModelName();
        textDescription.setText(description);

        // Created enabled so it intercepts back from the start; bound to the view lifecycle owner,
        // so it is removed when the view is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                deviceMmi.setDevicePairingStatusLib(DeviceMmiConstants.DEVICE_PAIRING_STATUS_STOP);
                // Disabling itself before re-dispatching is required; otherwise onBackPressed
                // would hand the event to this same callback again and never leave the screen.
                this.setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        buttonCancel = rootView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop pairing
                deviceMmi.setDevicePairingStatusLib(DeviceMmiConstants.DEVICE_PAIRING_STATUS_STOP);
                requireActivity().getSupportFragmentManager().popBackStack();

            }
        });

        deviceMmi.setDevicePairingStatusListener((o, i) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " DevicePairingStatusListener onResponse: status=" + o + ", pairingStatus=" + i);
            // Only the stop status leaves the screen; every other value of i is logged and
            // ignored.
            if (DeviceMmiConstants.DEVICE_PAIRING_STATUS_STOP.getInt() == i) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
        // The title is set only when hosted by SettingBaseActivityZui; any other host keeps its
        // own action bar.
        if (getActivity() instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.id_03002);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "onStop");
        super.onStop();
        // Cleared here so a status arriving after the fragment leaves cannot reach
        // requireActivity, which throws once the fragment is detached.
        deviceMmi.setDevicePairingStatusListener(null);
    }

}
