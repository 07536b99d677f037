/*
 * Fills a tutorial page about the outside-control modes with noise-canceling and ambient
 * illustrations matched to the headphone type. When the model has no noise canceling, it reduces
 * the page to its two-mode form. All work happens in onActivityCreated, once the view exists. The
 * model id comes from setModelId if that was called beforehand, and otherwise from the connected
 * device's MMI.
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
import com.zennolor.audioconnect.util.MyLogger;

public class AboutOutsideControlFragmentZui extends Fragment {

    /**
     * Null unless setModelId was called. It is read only in onActivityCreated, so it has to be set
     * before that callback.
     */
    private DeviceMmiConstants modelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_outside_control_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The device MMI may be absent; a model id set through setModelId takes precedence over the device's.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        DeviceMmiConstants targetModelId = this.modelId;
        if (targetModelId == null && deviceMmi != null) {
            targetModelId = deviceMmi.getModelId().getValue();
        }

        // The TWS images are the default and are replaced by OVH ones only when a device MMI
        // exists and reports the OVH type. With no MMI and no model id, the full page stays as
        // laid out.
        ImageView imageViewNoiseCanceller = (ImageView)getView().findViewById(R.id.image_noise_canceller);
        ImageView imageViewAmbient = (ImageView)getView().findViewById(R.id.image_ambient);
        imageViewNoiseCanceller.setImageResource(R.drawable.ill_noise_canceling_tws);
        imageViewAmbient.setImageResource(R.drawable.ill_ambient_tws);

        if (deviceMmi != null && Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            imageViewNoiseCanceller.setImageResource(R.drawable.ill_noise_canceling_ovh);
            imageViewAmbient.setImageResource(R.drawable.ill_ambient_ovh);
        }

        // ノイズキャンセリング非対応時の処理
        if (targetModelId != null && Constants.getWithANCType(targetModelId) == Constants.WithANCTypeEnum.NON_ANC) {
            this.hideNoiseCancelingView();
        }
    }

    /**
     * ノイズキャンセリング非対応時に非表示にするViewをまとめて呼び出す
     */
    private void hideNoiseCancelingView() {
        ((TextView)getView().findViewById(R.id.title)).setText(R.string.dialog_title_of_outside_control_2mode);                              // 2Mode
        // Removes the noise-canceling row, its illustration and the separator after it, while the
        // title and the off summary are rewritten for the two-mode version of the page.
        getView().findViewById(R.id.item_noise).setVisibility(View.GONE);
        getView().findViewById(R.id.image_noise_canceller).setVisibility(View.GONE);
        getView().findViewById(R.id.item_noise_separator).setVisibility(View.GONE);
        ((TextView)getView().findViewById(R.id.summary_off)).setText(R.string.description_of_ambient_off);          // Turn off this setting
    }

    /**
     * Takes effect only when called before onActivityCreated; passing null leaves the device's
     * model id to be used.
     */
    public void setModelId(DeviceMmiConstants modelId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setModelId: modelId was " + modelId);
        this.modelId = modelId;
    }
}
