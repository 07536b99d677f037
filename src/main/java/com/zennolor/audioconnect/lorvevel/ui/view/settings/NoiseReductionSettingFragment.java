/*
 * Shows a screen with two radio buttons that read and set the selected device's noise reduction
 * level. onCreateView inflates the layout. onActivityCreated then finds the buttons, and this must
 * happen before onResume uses them. Each onResume reapplies the custom action bar and fetches the
 * selected device's DeviceMmi. It then observes that device's noise reduction value to check the
 * matching button, and makes clicks send the chosen level to the device. onPause removes the
 * observer, so each resume adds exactly one.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class NoiseReductionSettingFragment extends Fragment {

    private BaseActivity baseActivity;
    private DataStore dataStore;
    private DeviceMmi deviceMmi;
    private RadioButton noiseReductionNormal;
    private RadioButton noiseReductionHigh;

    /**
     * Factory with no arguments; each call returns a new fragment.
     */
    public static Fragment getInstance() {
        // NoiseReductionSettingFragmentクラスのインスタンス生成
        NoiseReductionSettingFragment f = new NoiseReductionSettingFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // The host activity is cached and must be a BaseActivity; it is used for view lookups and
        // the action bar.
        baseActivity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_noise_reduction_setting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        // Buttons are found by id through the activity's window, so these ids must not also appear
        // elsewhere in that activity.
        noiseReductionNormal = baseActivity.findViewById(R.id.radioButtonNoiseReductionNormal);
        noiseReductionHigh = baseActivity.findViewById(R.id.radioButtonNoiseReductionHigh);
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

        // Reapplied on every resume so this screen's title and custom view replace whatever an
        // earlier screen set.
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            TextView mTitleTextView = baseActivity.findViewById(R.id.tvTitle);
            mTitleTextView.setText(R.string.id_01433);
            Context context = getContext();
            if (context != null){
                // 4dp is converted to pixels for the display, e.g. 8px at density 2.0.
                actionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics()));
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Looked up again on every resume by the selected address, so a different or reconnected
        // device is picked up.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());

        // Null values, or values matching neither level, leave both buttons unchanged.
        deviceMmi.getNoiseReduction().observe(this,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer noiseReduction) {
                        if (noiseReduction != null){
                            if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == noiseReduction){
                                noiseReductionNormal.setChecked(true);
                            }else if (DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt() == noiseReduction){
                                noiseReductionHigh.setChecked(true);
                            }
                        }
                    }
                });
        // Clicks only send the request; the button checks itself on click, and later observed
        // values drive the check state.
        noiseReductionNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceMmi.setNoiseReductionLib(DeviceMmiConstants.NOISE_REDUCTION_NORMAL);
            }
        });
        noiseReductionHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceMmi.setNoiseReductionLib(DeviceMmiConstants.NOISE_REDUCTION_HIGH);
            }
        });

    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        // The null check covers a pause that happens before onResume assigned a device.
        if (deviceMmi != null) {
            deviceMmi.getNoiseReduction().removeObservers(this);
        }
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }
}
