/*
 * Shows one multipoint-connection illustration, picked from the model set through setModelId.
 * onActivityCreated reads modelId once, after the layout is inflated, so setModelId has to be
 * called before that point to have any effect.
 */
package com.zennolor.audioconnect.ui.view.tutorial;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;

public class MultipointConnectionFragment extends Fragment {

    /**
     * Package-private and defaulting to MODEL_NAME_UNSET, which keeps the generic image.
     */
    DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;

    /**
     * 表示するViewを生成する。
     *
     * @param inflater
     *            Viewを生成するためのインフレータ。
     * @param container
     *            親となる表示領域。
     * @param savedInstanceState
     *            Fragmentが再生性された場合の保存されたデータ。
     * @return 生成したView。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multipoint_connection, container, false);
    }

    /**
     * アクティビティが生成された際に呼ばれる。
     *
     * @param savedInstanceState
     *            再生性された場合のデータ。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageView image = (ImageView) getView().findViewById(R.id.illust_multi_point);
        image.setImageResource(getMultiPointImage());
    }

    public void setModelId(DeviceMmiConstants modelId) {
        this.modelId = modelId;
    }

    /**
     * Begins with the generic ill_multi_point and overwrites it only for the AZ40 and AZ60 groups.
     * There is no default branch, so UNSET, the AZ70 constants and any other model keep the
     * generic image. For example, MODEL_NAME_EAH_AZ40P gives ill_multi_point_az40.
     */
    private int getMultiPointImage() {
        int multiPointImage = R.drawable.ill_multi_point;

        switch(modelId) {
            case MODEL_NAME_EAH_AZ40 :
            case MODEL_NAME_EAH_AZ40E :
            case MODEL_NAME_EAH_AZ40G :
            case MODEL_NAME_EAH_AZ40P :
                multiPointImage = R.drawable.ill_multi_point_az40;
                break;

            case MODEL_NAME_EAH_AZ60 :
            case MODEL_NAME_EAH_AZ60E :
            case MODEL_NAME_EAH_AZ60G :
            case MODEL_NAME_EAH_AZ60P :
                multiPointImage = R.drawable.ill_multi_point_az60;
                break;
        }

        return multiPointImage;
    }
}
