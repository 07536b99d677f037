/*
 * Shows two illustrations, one per side, chosen from the model constant held in modelId. The host
 * calls setModelId before the view is set up; onActivityCreated then asks the two private lookup
 * methods for drawable ids and assigns them to the left and right ImageViews. The value is read
 * only at that point, so a later setModelId call does not change images already shown.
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

public class MainOperationsFragment extends Fragment {

    /**
     * Starts as MODEL_NAME_UNSET, which falls to the default branch of both lookups; the value
     * lives only in this instance and is not written to the saved-state Bundle.
     */
    private DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;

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
        return inflater.inflate(R.layout.fragment_main_operations, container, false);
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

        ImageView imageViewLeft = (ImageView) getView().findViewById(R.id.imageLeftSide);
        imageViewLeft.setImageResource(getImageLeftResource());

        ImageView imageViewRight = (ImageView) getView().findViewById(R.id.imageRightSide);
        imageViewRight.setImageResource(getImageRightResource());
    }

    public void setModelId(DeviceMmiConstants modelId) {
        this.modelId = modelId;
    }

    /**
     * Maps a model to its left-side drawable, and constants that share a case group share one
     * image. The three AZ70 labels have no statements of their own and fall into default, so they,
     * UNSET and any constant not listed all get the az70 image. Keep this switch in step with
     * getImageRightResource, which mirrors it case for case.
     */
    private int getImageLeftResource() {
        int resourceId ;

        switch (modelId) {
            case MODEL_NAME_EAH_AZ40:
            case MODEL_NAME_EAH_AZ40E:
            case MODEL_NAME_EAH_AZ40G:
            case MODEL_NAME_EAH_AZ40P:
                resourceId = R.drawable.illust_az40_l_on;
                break;
            case MODEL_NAME_EAH_AZ60:
            case MODEL_NAME_EAH_AZ60E:
            case MODEL_NAME_EAH_AZ60G:
            case MODEL_NAME_EAH_AZ60P:
                resourceId = R.drawable.illust_az60_l_on;
                break;
            case MODEL_NAME_EAH_AZ70W:
            case MODEL_NAME_EAH_AZ70WE:
            case MODEL_NAME_EAH_AZ70WPP:
            default:
                resourceId = R.drawable.illust_az70_l_on;
        }

        return resourceId;
    }

    /**
     * Right-side counterpart of getImageLeftResource with the same grouping; for example
     * MODEL_NAME_EAH_AZ60G yields illust_az60_r_on here and illust_az60_l_on on the left.
     */
    private int getImageRightResource() {
        int resourceId ;

        switch (modelId) {
            case MODEL_NAME_EAH_AZ40:
            case MODEL_NAME_EAH_AZ40E:
            case MODEL_NAME_EAH_AZ40G:
            case MODEL_NAME_EAH_AZ40P:
                resourceId = R.drawable.illust_az40_r_on;
                break;
            case MODEL_NAME_EAH_AZ60:
            case MODEL_NAME_EAH_AZ60E:
            case MODEL_NAME_EAH_AZ60G:
            case MODEL_NAME_EAH_AZ60P:
                resourceId = R.drawable.illust_az60_r_on;
                break;
            case MODEL_NAME_EAH_AZ70W:
            case MODEL_NAME_EAH_AZ70WE:
            case MODEL_NAME_EAH_AZ70WPP:
            default:
                resourceId = R.drawable.illust_az70_r_on;
        }

        return resourceId;
    }
}
