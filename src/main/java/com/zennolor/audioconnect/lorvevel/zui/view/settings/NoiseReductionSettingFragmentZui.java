/*
 * Shows the noise reduction screen, with normal and high radio buttons and an illustration.
 * onActivityCreated binds the views. Each onResume that has Bluetooth permission and a device
 * object does three things. It registers an observer that checks the button matching the level the
 * device reports. It sets click listeners that send the tapped level to the device at once, with
 * no confirmation. It shows either a model-specific TWS illustration or the over-head one. onPause
 * removes the observer, so each resume registers exactly one fresh observer.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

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
 * ノイズキャンセル画面のクラスです。
 */
public class NoiseReductionSettingFragmentZui extends Fragment {
    /**
     * コンストラクタです。
     */
    public NoiseReductionSettingFragmentZui() {
    }

    /**
     * コンストラクタと同等のメソッドです。
     * @return Fragment
     */
    public static Fragment getInstance(){
        // Returns a new instance with no arguments bundle on each call.
        return new NoiseReductionSettingFragmentZui();
    }

    // 共通処理（Lifecycle）

    private DataStore dataStore;
    /**
     * onCreateView
     * @param inflater : LayoutInflater
     * @param container : ViewGroup
     * @param savedInstanceState : Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");

        // The activity is captured here because onActivityCreated and onResume both look up views
        // through it.
        baseActivity = (BaseActivity)getActivity();
        View v = inflater.inflate(R.layout.fragment_noise_reduction_setting_zui, container, false);
        return v;
    }

    /**
     * onActivityCreated
     * @param savedInstanceState : Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");

        super.onActivityCreated(savedInstanceState);

        // The lookups go through the activity's whole hierarchy. onResume uses these fields, so
        // they must be bound first.
        noiseReductionNormal = baseActivity.findViewById(R.id.radioButtonNoiseReductionNormal);
        noiseReductionHigh = baseActivity.findViewById(R.id.radioButtonNoiseReductionHigh);
        noiseReductionImageTws = baseActivity.findViewById(R.id.noiseReductionImageTws);
        noiseReductionImageOvh = baseActivity.findViewById(R.id.noiseReductionImageOvh);
    }

    /**
     * onStart
     * @return -
     */
    @Override
    public void onStart(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * onResume
     * @return -
     */
    @Override
    public void onResume(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        /**
         * Bluetooth パーミッションがなければ終了。
         */
        if (!PermissionManager.getInstance().isBluetoothPermission()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        // The device object is fetched again on every resume. onPause relies on this field to
        // remove the observer.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // ノイズキャンセル受信時リスナー
            deviceMmi.getNoiseReduction().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer noiseReduction) {
                    if (noiseReduction != null) {
                        if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == noiseReduction) {
                            noiseReductionNormal.setChecked(true);
                        } else if (DeviceMmiConstants.NOISE_REDUCTION_HIGH.getInt() == noiseReduction) {
                            noiseReductionHigh.setChecked(true);
                        }
                    }
                }
            });

            // ノイズキャンセルタップリスナ
            noiseReductionNormal.setOnClickListener(new View.OnClickListener() {
                // Taps are sent with no comparison to the current level, so tapping the already
                // checked button sends the same value again.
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

            // With a null model id, both images keep the visibility set in the layout.
            if (deviceMmi.getModelId().getValue()!=null){
                if(Constants.isTws(deviceMmi.getModelId().getValue())){
                    noiseReductionImageTws.setVisibility(View.VISIBLE);
                    setNoiseReductionImageTws(deviceMmi.getModelId().getValue());
                    noiseReductionImageOvh.setVisibility(View.GONE);
                } else {
                    noiseReductionImageTws.setVisibility(View.GONE);
                    noiseReductionImageOvh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds a drawable name from "ill_nr_" and the model spec's addName5 value, then resolves its
     * resource id. A zero id leaves the image as the layout set it.
     */
    private void setNoiseReductionImageTws(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setNoiseReductionImageTws: modelId was " + modelId);

        Constants.ModelType modelType = Constants.getModelType(modelId);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setNoiseReductionImageTws: modelType was " + modelType);

        String imageName = "ill_nr_" + Constants.getSpecList(modelType).getAddName5();
        int noiseReductionImageTwsId = Constants.getDrawableResId(imageName);

        if (noiseReductionImageTwsId != 0) {
            noiseReductionImageTws.setImageResource(noiseReductionImageTwsId);
        }
    }

    /**
     * onPause
     * @return -
     */
    @Override
    public void onPause(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
        if (deviceMmi != null) {
            // removeObservers drops every observer this fragment owns on that value. Without it,
            // each resume would add one more observer.
            deviceMmi.getNoiseReduction().removeObservers(this);
        }
    }

    /**
     * onStop
     * @return -
     */
    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    private BaseActivity baseActivity;
    /**
     * Set in onResume and possibly null, so onPause checks it before use.
     */
    private DeviceMmi deviceMmi;

    private ImageView noiseReductionImageTws;
    private ImageView noiseReductionImageOvh;
    private RadioButton noiseReductionNormal;
    private RadioButton noiseReductionHigh;
}
