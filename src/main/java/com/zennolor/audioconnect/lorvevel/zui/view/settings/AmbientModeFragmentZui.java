/*
 * Lets the user pick the ambient mode of the selected Bluetooth device. Each onResume fills the
 * description texts, then, if a device address is selected, observes the device's ambient mode
 * setting to check the matching radio button and wires both buttons to send a new mode. A tap
 * disables both buttons, and the next setting update from the observer enables them again, so only
 * one change is pending at a time. onPause removes the observer so that onResume can register it
 * anew without stacking duplicates.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Locale;

/**
 * This is the class of ambient mode setting.
 */
public class AmbientModeFragmentZui extends Fragment {
    // An instance of DeviceMmi.
    private DeviceMmi deviceMmi;
    // A RadioButton instance of "Transparent".
    private RadioButton radioButtonTransparent;
    // A RadioButton instance of "Attention".
    private RadioButton radioButtonAttention;

    /**
     * This generates new instance of AmbientModeFragment.
     *
     * @return an instance of Fragment.
     */
    public static Fragment getInstance() {
        return new AmbientModeFragmentZui();
    }

    /**
     * This exists at generating fragment.
     *
     * @param inflater           A LayoutInflater instance.
     * @param container          A ViewGroup instance.
     * @param savedInstanceState A Bundle instance.
     * @return A View instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_ambient_mode_zui, container, false);
    }

    /**
     * This executes processing when onStart exists.
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * This executes processing when onResume exists.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        // The views are looked up through the activity rather than this fragment's root view, so
        // the layout inflated in onCreateView must be attached to it by the time onResume runs.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // BT Permissionの確認
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");

            return;
        }

        TextView textViewTransparent = activity.findViewById(R.id.textViewTransparent);

        String descriptionOfTransparent = getString(R.string.description_of_transparent) + "\n";

        // For any language other than English, two extra strings are appended after the
        // transparent description, each part ending with a newline.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            descriptionOfTransparent = descriptionOfTransparent + getString(R.string.id_00988) + getString(R.string.id_01490) + "\n";
        }

        textViewTransparent.setText(descriptionOfTransparent);
        radioButtonTransparent = activity.findViewById(R.id.radioButtonTransparent);
        radioButtonAttention = activity.findViewById(R.id.radioButtonAttention);

        String address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();

        // An empty address means no device is selected. The method returns before touching
        // deviceMmi, so the radio buttons get no listeners in this pass.
        if (address.equals("")) {
            return;
        }

        // The DeviceMmi is fetched again on every resume, so the observer and the listeners use
        // whatever instance the DeviceManager holds now.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        deviceMmi.getAmbientModeSetting().observe(this, new Observer<AmbientModeSetting>() {
            @Override
            public void onChanged(AmbientModeSetting ambientModeSetting) {
                // Updates re-enable the buttons that notClickable disabled after a tap.
                clickable();

                // Any mode value other than transparent checks the Attention button.
                if (ambientModeSetting.getAmbientMode() == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
                    radioButtonTransparent.setChecked(true);
                } else {
                    radioButtonAttention.setChecked(true);
                }
            }
        });

        // Setup listener for clicking transparent
        radioButtonTransparent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transparent is always sent with music play, and Attention with music stop, so
                // the second argument follows from the chosen mode.
                deviceMmi.setAmbientModeSetting(DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT, DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY);
                notClickable();
            }
        });

        // Setup listener for clicking attention
        radioButtonAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceMmi.setAmbientModeSetting(DeviceMmiConstants.AMBIENT_MODE_ATTENTION, DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP);
                notClickable();
            }
        });

        // Display explanation for Attention mode.
        TextView attentionView = activity.findViewById(R.id.description_of_attention);
        // The model id decides the Attention text. The default is id_01491_a, and a NON_ANC model
        // uses id_01491_b instead. A model with USB or analog audio then gets id_03141 appended on
        // a new line. For example, a non-ANC model with USB audio shows id_01491_b, a newline,
        // then id_03141.
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
        String attentionText = getString(R.string.id_01491_a);

        if (Constants.getWithANCType(modelId) == Constants.WithANCTypeEnum.NON_ANC) {
            attentionText = getString(R.string.id_01491_b);
        }

        if (Constants.hasUsbAudio(modelId) || Constants.hasAnalogAudio(modelId)) {
            attentionText = attentionText + "\n" + getString(R.string.id_03141);
        }

        attentionView.setText(attentionText);

        Constants.ModelType modelType = Constants.getModelType(modelId);

        // Only these two model types fill in and show the extra ambient mode comments. For other
        // models, those views keep the visibility set in the layout.
        if (Constants.ModelType.EAH_AZ40 == modelType || Constants.ModelType.EAH_AZ40M2 == modelType) {
            TextView textView = activity.findViewById(R.id.commentsOfAmbientMode);
            textView.setText(R.string.comments_of_ambient_mode);

            activity.findViewById(R.id.commentsOfAmbientModeNote).setVisibility(View.VISIBLE);

            activity.findViewById(R.id.commentsOfAmbientMode).setVisibility(View.VISIBLE);
        }
    }

    /**
     * This executes processing when onPause exists.
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();

        // The observer is added again in onResume.
        if (deviceMmi != null) {
            // removeObservers drops every observer owned by this fragment, not only the last one
            // added.
            deviceMmi.getAmbientModeSetting().removeObservers(this);
        }
    }

    /**
     * This executes processing when onStop exists.
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * This executes processing when onDestroy exists.
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * This sets not clickable for RadioButton.
     */
    private void notClickable() {
        // Disabling both buttons blocks a second command until the device reports the new setting
        // back through the observer.
        radioButtonTransparent.setClickable(false);
        radioButtonAttention.setClickable(false);
    }

    /**
     * This sets clickable for Radio Button.
     */
    private void clickable() {
        radioButtonTransparent.setClickable(true);
        radioButtonAttention.setClickable(true);
    }
}
