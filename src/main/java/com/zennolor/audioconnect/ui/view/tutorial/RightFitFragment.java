/*
 * Fills the fitting-guide screen with an instruction text, a logo-position image and an
 * earpiece-size image, each chosen from the model set through setModelId. onActivityCreated runs
 * the three private lookups once, after the layout is inflated, and writes their results into the
 * matching views, so the model has to be set before then. The lookups group models differently and
 * each has its own fallback, so a model can hit a specific branch in one lookup and the default in
 * another.
 */
package com.zennolor.audioconnect.ui.view.tutorial;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;

/**
 * RightFitFragment
 * チュートリアルの装着方法を表示するクラス
 *
 */
public class RightFitFragment extends Fragment {

    /**
     * Package-private and starting at MODEL_NAME_UNSET. With that value the text is the shared
     * default string alone, the logo image is illust_logo_position, and the earpiece image is the
     * default earpiece drawable.
     */
    DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;

    /**
     * 初期化を行う.
     * @param inflater
     *            RightFitFragmentを生成するためのインフレータ。
     * @param container
     *            親となる表示領域。
     * @param savedInstanceState
     *            Fragmentが再生性された場合の保存されたデータ。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_right_fit, container, false);
    }


    /**
     * アクティビティが生成された際に呼ばれる。
     * @param savedInstanceState
     *            再生性された場合のデータ。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView txtFittingInstructions = (TextView) getView().findViewById(R.id.textFittingInstructions);
        txtFittingInstructions.setText(getInstructionText());

        ImageView imgFittingInstructions = (ImageView) getView().findViewById(R.id.imageFittingInstructions);
        imgFittingInstructions.setImageResource(getInstructionImage());

        ImageView imgEarpiece = (ImageView)getView().findViewById(R.id.imageEarpiece);
        imgEarpiece.setImageResource(getEarpieceImage());
    }

    public void setModelId(DeviceMmiConstants modelId) {
        this.modelId = modelId;
    }

    /**
     * Builds the text by appending resource strings in switch order, with no separator between
     * them.
     */
    private String getInstructionText() {
        StringBuilder instructionText = new StringBuilder();

        switch (modelId) {
            case MODEL_NAME_RZ_S30W:
            case MODEL_NAME_RZ_S300WE:
            case MODEL_NAME_RZ_S300WPP:
            case MODEL_NAME_RZ_S300WGE:
            case MODEL_NAME_RZ_S50W:
            case MODEL_NAME_RZ_S500WE:
            case MODEL_NAME_RZ_S500WPP:
            case MODEL_NAME_RZ_S500WGE:
                // The RZ group breaks here, so it gets only its own string and never the shared
                // string below.
                instructionText.append(getString(R.string.label_common_fitting_instructions_panasonic));
                break;
            case MODEL_NAME_EAH_AZ70W:
            case MODEL_NAME_EAH_AZ70WE:
            case MODEL_NAME_EAH_AZ70WPP:
                // Example: MODEL_NAME_EAH_AZ70WE appends this string and then, by falling through,
                // the default string, so the result is the two texts joined back to back.
                instructionText.append(getString(R.string.label_common_fitting_instructions_technics));
                // falls through: the technics2 text is appended as well
            default:
                instructionText.append(getString(R.string.label_common_fitting_instructions_technics2));
                break;
        }

        return instructionText.toString();
    }

    /**
     * Starts from illust_logo_position and overwrites it only for the four listed groups; the AZ70
     * constants, UNSET and any other model have no case and keep that starting image.
     */
    private int getInstructionImage() {
        int instructionImage = R.drawable.illust_logo_position;

        switch (modelId) {
            case MODEL_NAME_RZ_S30W:
            case MODEL_NAME_RZ_S300WE:
            case MODEL_NAME_RZ_S300WPP:
            case MODEL_NAME_RZ_S300WGE:
                instructionImage = R.drawable.illust_logo_position_s30_b;
                break;
            case MODEL_NAME_RZ_S50W:
            case MODEL_NAME_RZ_S500WE:
            case MODEL_NAME_RZ_S500WPP:
            case MODEL_NAME_RZ_S500WGE:
                instructionImage = R.drawable.illust_logo_position_s50_b;
                break;
            case MODEL_NAME_EAH_AZ40:
            case MODEL_NAME_EAH_AZ40E:
            case MODEL_NAME_EAH_AZ40G:
            case MODEL_NAME_EAH_AZ40P:
                instructionImage = R.drawable.illust_logo_position_az40;
                break;

            case MODEL_NAME_EAH_AZ60:
            case MODEL_NAME_EAH_AZ60E:
            case MODEL_NAME_EAH_AZ60G:
            case MODEL_NAME_EAH_AZ60P:
                instructionImage = R.drawable.illust_logo_position_az60;
                break;
        }

        return instructionImage;
    }

    /**
     * Unlike getInstructionImage, here the AZ70 group has its own image, while the RZ constants
     * fall to default together with UNSET. For example, MODEL_NAME_RZ_S50W gets the default
     * earpiece drawable here but illust_logo_position_s50_b from getInstructionImage.
     */
    private int getEarpieceImage() {
        int earpieceImage ;

        switch(modelId) {
            case MODEL_NAME_EAH_AZ70W :
            case MODEL_NAME_EAH_AZ70WE :
            case MODEL_NAME_EAH_AZ70WPP :
                earpieceImage = R.drawable.illust_earpiece_size;
                break;
            case MODEL_NAME_EAH_AZ40 :
            case MODEL_NAME_EAH_AZ40E :
            case MODEL_NAME_EAH_AZ40G :
            case MODEL_NAME_EAH_AZ40P :
                earpieceImage = R.drawable.illust_earpiece_size_az40;
                break;
            case MODEL_NAME_EAH_AZ60 :
            case MODEL_NAME_EAH_AZ60E :
            case MODEL_NAME_EAH_AZ60G :
            case MODEL_NAME_EAH_AZ60P :
                earpieceImage = R.drawable.illust_earpiece_size_az60;
                break;
            default :
                earpieceImage = R.drawable.illust_pana_earpiece_size;
                break;
        }
        return earpieceImage;
    }
}
