/*
 * Fills the main-operations tutorial page for one headphone model: left and right earpiece
 * illustrations, the long-press label, tap labels for models with physical keys, and
 * call-receiving texts for newer units. The model id is set through setModelId before
 * onActivityCreated, or else taken from the connected device's MMI. Every choice then follows from
 * that id, except the call-receiving texts, which use the device MMI's unit version instead. Where
 * no condition matches, the layout's own texts stay.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;

public class MainOperationsFragmentZui extends Fragment {

    /**
     * Starts as MODEL_NAME_UNSET. Both that value and null mean no caller chose a model, so the
     * device's id is used instead.
     */
    private DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_operations_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (modelId == null || DeviceMmiConstants.MODEL_NAME_UNSET == modelId) {
            if (deviceMmi != null) {
                if (deviceMmi.getModelId() != null) {
                    modelId = deviceMmi.getModelId().getValue();
                }
            }
        }

        ImageView imageViewLeft = getView().findViewById(R.id.imageLeftSide);
        imageViewLeft.setImageResource(this.getImageLeftResource());
        ImageView imageViewRight = getView().findViewById(R.id.imageRightSide);
        imageViewRight.setImageResource(this.getImageRightResource());

        TextView textViewLongRight = getView().findViewById(R.id.text_general_long_right);

        // The long right-press label is rewritten only for models without outside control, using
        // the leakage-prevention text when the model has that feature.
        if (!Constants.hasOutsideCtrl(modelId)) {
            if (Constants.hasLeakagePrevention(modelId)) {
                textViewLongRight.setText(R.string.id_03046);
            } else {
                textViewLongRight.setText(R.string.id_00826);
            }
        }

        TextView textViewExplain = getView().findViewById(R.id.explain_main_operations);
        TextView textViewSingleTapLeft = getView().findViewById(R.id.text_single_tap);
        TextView textViewDoubleTap = getView().findViewById(R.id.text_double_tap);
        TextView textViewTripleTap = getView().findViewById(R.id.text_triple_tap);
        TextView textViewSingleTapRight = getView().findViewById(R.id.text_single_tap_phone);
        // Models with physical keys get key-press wording for the explanation and the tap labels,
        // with the same string on the single-tap label of both sides.
        if (Constants.hasPhysicalKey(modelId)) {
            textViewExplain.setText(R.string.id_00937_r);
            textViewSingleTapLeft.setText(R.string.id_00978);
            textViewDoubleTap.setText(R.string.id_00808_r);
            textViewTripleTap.setText(R.string.id_00809_r);
            textViewSingleTapRight.setText(R.string.id_00978);
        }

        TextView textViewOnReceivingLeft = getView().findViewById(R.id.text_received_left);
        TextView textViewOnReceivingRight = getView().findViewById(R.id.text_received_right);
        TextView textViewOnReceivingExplain = getView().findViewById(R.id.explain_main_operation);

        // Compares numeric unit versions: a device whose value is at least VERSION5's gets the
        // combined receiving text on both sides and a two-line explanation. A missing MMI keeps
        // the layout's texts, and a model set through setModelId has no effect on this check.
        if (deviceMmi != null
                && Constants.UnitVersion.VERSION5.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            String strOnReceiving = getString(R.string.id_00833) + getString(R.string.id_00681_a);

            textViewOnReceivingLeft.setText(strOnReceiving);
            textViewOnReceivingRight.setText(strOnReceiving);
            textViewOnReceivingExplain.setText(getString(R.string.id_00938) + "\n"
                    + getString(R.string.id_00993) + getString(R.string.id_03024));
        }
    }

    public void setModelId(DeviceMmiConstants modelId) {
        this.modelId = modelId;
    }

    /**
     * Builds a drawable name from the model's spec-list name; for example, the name abc gives
     * illust_abc_l_on. When Constants.getDrawableResId returns 0 for that name, the built-in az70
     * left illustration is kept, and a null model id skips the lookup.
     */
    private int getImageLeftResource() {
        int resId = R.drawable.illust_az70_l_on;
        if (modelId != null) {
            String fileName = "illust_" + Constants.getSpecList(Constants.getModelType(modelId)).getAddName4() + "_l_on";
            int mResId = Constants.getDrawableResId(fileName);
            resId = (mResId == 0) ? resId : mResId;
        }
        return resId;
    }

    /**
     * Mirrors getImageLeftResource, using the _r_on suffix and the az70 right illustration as the
     * fallback.
     */
    private int getImageRightResource() {
        int resId = R.drawable.illust_az70_r_on;
        if (modelId != null) {
            String fileName = "illust_" + Constants.getSpecList(Constants.getModelType(modelId)).getAddName4() + "_r_on";
            int mResId = Constants.getDrawableResId(fileName);
            resId = (mResId == 0) ? resId : mResId;
        }
        return resId;
    }
}
