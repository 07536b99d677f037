/*
 * Shows the tutorial page about the charging LED, choosing illustrations or an animation by the
 * unit version of the model. The model id comes from setModelId when that was called before
 * onActivityCreated, or else from the connected device's MMI. With no id at all, the layout is
 * left as inflated. Version 2 units get fixed illustrations plus a frame animation, version 3
 * units get model-specific still images, and every other version gets a model-specific Lottie
 * animation.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Objects;

public class MeaningOfLedFragmentZui extends Fragment {

    private ImageView mImgCradleLed;
    private ImageView mImgCradleLedCharging;
    private ImageView mImgSphoneWave;
    private DeviceMmiConstants modelId;
    /**
     * Holds the frame animation started for version 2 units; for other versions it stays null.
     */
    private AnimationDrawable mProgressBarAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meaning_of_led_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null and MODEL_NAME_UNSET both mean the caller chose no model, so the device's model id
        // is used if one exists.
        if (modelId == null || DeviceMmiConstants.MODEL_NAME_UNSET == modelId) {
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            if (deviceMmi != null) {
                if (deviceMmi.getModelId() != null) {
                    modelId = deviceMmi.getModelId().getValue();
                }
            }
        }

        if (getView() != null) {
            mImgCradleLed = getView().findViewById(R.id.imageViewCradleLed);
            mImgCradleLedCharging = getView().findViewById(R.id.led_blue_blinking);
            mImgSphoneWave = getView().findViewById(R.id.led_blue_blinking_off);
            LottieAnimationView imageLottie = getView().findViewById(R.id.imageLottie);

            if (modelId != null) {
                // Resource names are built from the spec list's add name, so a name abc gives
                // ill_charging_case_abc, and each is looked up by name through Constants.
                Constants.SpecList specList = Constants.getSpecList(Constants.getModelType(modelId));
                Constants.UnitVersion unitVersion = Constants.getUnitVersion(modelId);
                switch (unitVersion) {
                    case VERSION2:
                        // イルラストの設定
                        mImgCradleLed.setImageResource(R.drawable.ill_charging_case);
                        mImgCradleLedCharging.setImageResource(R.drawable.ill_charging_earpiece);
                        // requireNonNull throws if the fragment has no context. The drawable is
                        // cast to AnimationDrawable, so led_animation has to be a frame animation
                        // for the start call to work.
                        mImgSphoneWave.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()),R.drawable.led_animation));
                        mProgressBarAnimation = (AnimationDrawable) mImgSphoneWave.getDrawable();
                        mProgressBarAnimation.start();
                        break;
                    case VERSION3:
                        mImgCradleLed.setImageResource(Constants.getDrawableResId("ill_charging_case_" + specList.getAddName()));
                        mImgCradleLedCharging.setImageResource(Constants.getDrawableResId("ill_charging_earpiece_" + specList.getAddName()));
                        mImgSphoneWave.setVisibility(View.GONE);
                        break;
                    // Any other version shows the case still plus a Lottie animation named
                    // anime_charging_ followed by the add name, while the earpiece image and the
                    // wave view are hidden.
                    default:
                        mImgCradleLed.setImageResource(Constants.getDrawableResId("ill_charging_case_" + specList.getAddName()));
                        mImgCradleLedCharging.setVisibility(View.GONE);
                        imageLottie.setVisibility(View.VISIBLE);
                        imageLottie.setAnimation(Constants.getRawResId("anime_charging_" + specList.getAddName()));
                        imageLottie.playAnimation();
                        mImgSphoneWave.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Takes effect only before onActivityCreated; null or MODEL_NAME_UNSET makes the page fall
     * back to the device's model.
     */
    public void setModelId(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setModelId: modelId was " + modelId);
        this.modelId = modelId;
    }
}
