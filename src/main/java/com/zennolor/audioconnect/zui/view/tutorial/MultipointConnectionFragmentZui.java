/*
 * Shows the multipoint connection explanation. onCreateView inflates the layout, and
 * onActivityCreated then settles the model ID, fills in the explanation text and illustration, and
 * adjusts the annotation's visibility. The model ID comes from setModelId if that is called before
 * onActivityCreated; otherwise it comes from the DeviceManager's current MMI.
 * getMultiPointExplanation, getMultiPointImage and setViewVisible each branch on the multipoint
 * type that Constants.getMultiPointType derives from that ID. When the ID is null, all three keep
 * their defaults.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.Constants.MultiPointTypeEnum;
import com.zennolor.audioconnect.manager.DeviceManager;

/**
 * マルチポイント接続説明の画面
 */
public class MultipointConnectionFragmentZui extends Fragment {

	// MMIのモデルID
	private DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;
	// 改行コード
	private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
	
	
	/**
	 * Only inflates the layout. The widgets are filled later in onActivityCreated, once getView()
	 * returns this view. The parent is passed with attachToRoot false, so it supplies layout
	 * parameters without the view being added to it here.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_multipoint_connection_zui, parent, false);
    }
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// MMIの型番IDを設定する
		// ModelIDが未設定の場合
		if (this.modelId == null || DeviceMmiConstants.MODEL_NAME_UNSET == this.modelId) {
			// DeviceMgr取得
			DeviceManager instance = DeviceManager.getInstance();
			// MMIの情報取得
			DeviceMmi mmi = instance.getDeviceMmi();
			// The model ID is replaced only when both the MMI and its model ID exist. Otherwise
			// modelId keeps its previous value, and the helpers below branch on that value.
			if (mmi != null && mmi.getModelId() != null) {
				this.modelId = mmi.getModelId().getValue();
			}
		}
		
		View view = getView();
		// If the fragment has no view, nothing is filled in and the annotation is left as the
		// layout declares it.
		if (view != null) {
			// マルチポイント接続説明
			((TextView) view.findViewById(R.id.multiPointExplanation)).setText(getMultiPointExplanation());
			
			// イメージ
			((ImageView) view.findViewById(R.id.illust_multi_point)).setImageResource(getMultiPointImage());
			
			// 表示制御
			setViewVisible(view);
		}
	}
	
	/**
	 * MMIモデルIDを設定する
	 * @param modelId
	 */
	public void setModelId(DeviceMmiConstants modelId) {
		// A value other than null or MODEL_NAME_UNSET, set before onActivityCreated, is used
		// instead of the connected device's ID. A null or unset value makes onActivityCreated look
		// the ID up in DeviceManager.
		this.modelId = modelId;
	}
	
	
	
	
	/**
	 * マルチポイント接続説明を取得する
	 * @return
	 */
	private String getMultiPointExplanation() {
		
		// デフォルト表示メッセージ
		String retExplanation = this.getString(R.string.description_of_multipoint_connection);
		
		// With no model ID, the generic description is returned unchanged.
		if (modelId == null) {
			return retExplanation;
		}
		
		// マルチポイント接続タイプ
		MultiPointTypeEnum multiPointType = Constants.getMultiPointType(this.modelId);
		// Only the TRIPLE type replaces the default text; every other type returns the generic
		// description.
		if (MultiPointTypeEnum.TRIPLE == multiPointType) {
			// 3台接続の場合
			String addExplanation = this.getString(R.string.id_02649);
			addExplanation += this.getString(R.string.id_02650);
			addExplanation += this.getString(R.string.id_02651);
			// The first three strings are joined directly and a line separator comes before the
			// fourth. For example, parts A, B, C and D give "ABC", a line break, then "D".
			retExplanation = addExplanation + this.NEW_LINE_CHARACTER + this.getString(R.string.id_02652);
			
			// LE Audio対応の場合のみ追加
			DeviceMmi connectedMmi = DeviceManager.getInstance().getDeviceMmi();
			// LE Audio support is checked on the MMI that DeviceManager currently holds, not on
			// modelId. So a model ID given through setModelId still gets this paragraph, or not,
			// depending on the connected device.
			if(connectedMmi != null && connectedMmi.hasLeAudio())
			{
				// Two line separators leave a blank line before the three appended strings.
				retExplanation += this.NEW_LINE_CHARACTER + this.NEW_LINE_CHARACTER + this.getString(R.string.id_00988) +this.getString(R.string.id_02740) +this.getString( R.string.id_02745);
			}
		}
	
		return retExplanation;
	}
	
	/**
	 * マルチポイント接続説明のImageIDを取得する
	 * @return ImageID
	 */
	private int getMultiPointImage() {
		
		// デフォルトの画像
		int retImageId = R.drawable.ill_multi_point_pearing_3unit;

		if (this.modelId == null) {
			return retImageId;
		}
		
		// マルチポイント接続タイプ
		MultiPointTypeEnum multiPointType = Constants.getMultiPointType(this.modelId);
		// Any type other than DOUBLE takes the three-unit branch, and there it changes the default
		// image only when Constants.isOverHead is true.
		if (MultiPointTypeEnum.DOUBLE == multiPointType) {
			// 2台接続の場合
			if (Constants.isOverHead(modelId)) {
				retImageId = R.drawable.ill_multi_point_ovh_2unit;
			} else {
				retImageId = R.drawable.ill_multi_point_pearing_2unit;
			}
		} else {
			// 3台接続の場合
			if (Constants.isOverHead(modelId)) {
				retImageId = R.drawable.ill_multi_point_ovh_3unit;
			}
		}
		
		return retImageId;
	}
	
	/**
	 * 表示制御
	 * @param view
	 */
	private void setViewVisible(View view) {
		if (this.modelId == null) {
			return;
		}

		// マルチポイント接続タイプ
		MultiPointTypeEnum multiPointType = Constants.getMultiPointType(this.modelId);
		// Only TRIPLE hides the annotation. Other types, and a null model ID, leave it visible as
		// the layout declares.
		if (MultiPointTypeEnum.TRIPLE == multiPointType) {
			// 3台接続の場合
			TextView textMultiPointAnnotation = (TextView) view.findViewById(R.id.multiPointAnnotation);
			// findViewById returns null when the layout has no view with this ID; in that case the
			// visibility change is skipped.
			if (textMultiPointAnnotation != null) {
				textMultiPointAnnotation.setVisibility(View.GONE);
			}
		}
	}
}
