/*
 * Shows how-to-wear guidance for the connected device. onActivityCreated stops early if Bluetooth
 * permission is missing. Otherwise it resolves modelId and unitVersion from DeviceManager's MMI,
 * captures the application context, sets the instruction text and earpiece image, and caches the
 * image and text views in fields. onResume uses those cached views to switch between a Lottie
 * animation and a still image, and to show or hide the change-earpiece link, the take-out link and
 * the fitting-test section by unit version. Both link helpers share gotoLink, which opens a URL
 * with an ACTION_VIEW intent.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.util.Utility;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * 装着方法（イヤフィット）説明の画面
 */
public class RightFitFragmentZui extends Fragment {

	// MMIのモデルID
	DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;

	// 改行コード
	private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

	// ユニットバージョン
	private Constants.UnitVersion unitVersion = Constants.UnitVersion.UNKNOWN;

	/**
	 * Set in onActivityCreated and read by both link spans' updateDrawState to resolve the link
	 * color.
	 */
	private Context appContext;

	// テキストと画像
	private ImageView imageFittingInstructions; // 装着方法のイメージ
	/**
	 * Toggled in onResume together with imageFittingInstructions, so exactly one of the two is
	 * visible after each resume.
	 */
	private LottieAnimationView imageFittingLottie;

	// イヤーピース交換の有無
	private TextView textChangeEarpiece; //イヤーピース変更方法
	// 取り出しにくい場合の対応の有無
	private TextView textDifficultToTakeOut;  //外しにくい場合
	// フィッティングテストの有無
	private TextView textFittingTestTitle;  //フィッティングテスト
	/**
	 * Shown together with textFittingTestTitle only when unitVersion equals VERSION4, not when it
	 * is above it.
	 */
	private TextView textFittingTestDescription; //フィッティングテスト説明文

	/**
	 * Only inflates the layout; every view lookup happens later in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_right_fit_zui, parent, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bluetooth Permission がない
		if (! PermissionManager.getInstance().isBluetoothPermission()) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
					getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
			// Returning here leaves every cached view field null. onResume sees the null
			// imageFittingInstructions and skips all view updates.
			return;
		}
		// DeviceMgr取得
		DeviceManager instance = DeviceManager.getInstance();
		// MMIの情報取得
		DeviceMmi mmi = instance.getDeviceMmi();

		// MMIの型番IDを設定する
		// ModelIDが未設定
		if (this.modelId == null || DeviceMmiConstants.MODEL_NAME_UNSET == this.modelId) {
			// MMIの情報取得
			if (mmi != null && mmi.getModelId() != null) {
				// modelId is replaced only when it is null or unset and the MMI has a model ID, so
				// a value from setModelId is kept.
				this.modelId = mmi.getModelId().getValue();
			}
		}

		// With no MMI, unitVersion keeps its earlier value, which is UNKNOWN on the first call.
		if (mmi != null) {
			// ユニットバージョン取得
			unitVersion = mmi.getUnitVersion();
		}

		// getActivity() returns null once the fragment is detached; appContext then keeps its
		// previous value.
		if (this.getActivity() != null) {
			appContext = this.getActivity().getApplicationContext();
		}
		// The view fields are assigned only inside this check. If getView() is null they stay
		// unset, and on the first resume onResume returns early.
		if (getView() != null) {
			// イヤフィット（装着方法）の説明文を表示する
			((TextView) this.getView().findViewById(R.id.textFittingInstructions)).setText(this.getInstructionText());
			// イヤフィット（装着方法）のイメージを表示する
			imageFittingInstructions = (ImageView) this.getView().findViewById(R.id.imageFittingInstructions);
			// Lottieアニメーション
			imageFittingLottie = (LottieAnimationView) this.getView().findViewById(R.id.imageFittingLottie);
			// イヤフィット（イヤーピースの交換）を表示する
			((ImageView) getView().findViewById(R.id.imageEarpiece)).setImageResource(getEarpieceImage());
			// イヤーピース交換の有無
			textChangeEarpiece = (TextView) getView().findViewById(R.id.textChangeEarpiece);
			// 取り出しにくい場合の対応の有無
			textDifficultToTakeOut = (TextView) getView().findViewById(R.id.textDifficultToTakeOut);
			// フィッティングテストの有無
			textFittingTestTitle = (TextView) getView().findViewById(R.id.textFittingTestTitle);
			textFittingTestDescription = (TextView) getView().findViewById(R.id.textFittingTestDescription);
		}
	}

	@Override
	public void onResume() {
		// Logs before calling super, so each resume is logged even when the view updates below are
		// skipped.
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

		super.onResume();

		// ビュー未取得（Bluetooth Permission なし等）の場合は何もしない
		if (imageFittingInstructions == null) {
			// imageFittingInstructions serves as the marker that onActivityCreated ran its view
			// block, because it is assigned in the same block as the other cached views.
			return;
		}

		// ユニットバージョンに応じてリンクテキスト・アニメーションを変更
		// UnitVersionが3以上の場合、アニメーションを表示
		if (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue()) {
			// イメージ切替
			imageFittingInstructions.setVisibility(View.GONE);
			// This branch runs when unitVersion.getValue() is at least VERSION3's value. The
			// animation resource chosen by getRawImage is reloaded and restarted on every resume.
			imageFittingLottie.setVisibility(View.VISIBLE);
			imageFittingLottie.setAnimation(getRawImage());
			imageFittingLottie.playAnimation();
		} else {
			// 静止画
			imageFittingLottie.setVisibility(View.GONE);
			imageFittingInstructions.setVisibility(View.VISIBLE);
			// Clears the view's background so only the drawable from getInstructionImage is shown.
			imageFittingInstructions.setBackground(null);
			imageFittingInstructions.setImageResource(getInstructionImage());
		}

		// Both links need VERSION4 or higher. Their text, with its clickable span, is rebuilt on
		// each resume and replaces the previous text.
		if(Constants.UnitVersion.VERSION4.getValue() <= unitVersion.getValue()) {
			textChangeEarpiece.setVisibility(View.VISIBLE);
			setHowToChangeLink(this.getString(R.string.id_02533));
		}else{
			textChangeEarpiece.setVisibility(View.GONE);
		}

		if(Constants.UnitVersion.VERSION4.getValue() <= unitVersion.getValue()) {
			textDifficultToTakeOut.setVisibility(View.VISIBLE);
			setHowToTakeOutLink(this.getString(R.string.id_02973));
		}else{
			textDifficultToTakeOut.setVisibility(View.GONE);
		}

		// This check uses equality, so a unitVersion above VERSION4 hides the fitting-test section
		// while the two links above stay visible.
		if(Constants.UnitVersion.VERSION4.getValue() == unitVersion.getValue()) {
			textFittingTestTitle.setVisibility(View.VISIBLE);
			textFittingTestDescription.setVisibility(View.VISIBLE);
		}else{
			textFittingTestTitle.setVisibility(View.GONE);
			textFittingTestDescription.setVisibility(View.GONE);
		}

		// イヤホン機種ごとに表示出し分け
		// イヤーカフ型の場合、イヤーピース選択を非表示
		if (Constants.isEarCuff(modelId)) {
			// There is no branch that makes this view visible again, so once hidden it stays
			// hidden for the life of this view.
			getView().findViewById(R.id.earpieceSelect).setVisibility(View.GONE);
		}

	}

	@Override
	public void onStop() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
		// Only logs; the animation and cached views are left as they are.
		super.onStop();
	}


	/**
	 * MMIモデルIDを設定する
	 * @param modelId
	 */
	public void setModelId(DeviceMmiConstants modelId) {
		// Must be called before onActivityCreated to take effect. A null or unset value lets
		// onActivityCreated replace it with the connected device's ID.
		this.modelId = modelId;
	}




	/**
	 * イヤフィットの装着説明文を取得する
	 * @return 装着説明文
	 */
	private String getInstructionText() {

		// The builder starts empty, so a null modelId yields an empty instruction string rather
		// than a default one.
		StringBuilder sb = new StringBuilder();
		if (this.modelId != null) {
			// Some cases append a subtitle, a line separator and a shared second line, while
			// others append a single string. Any type not listed gets the same subtitle that the
			// grouped cases below use.
			switch (Constants.getModelType(this.modelId)) {
				case EAH_AZ70:
					// サブタイトル
					sb.append(this.getString(R.string.label_common_fitting_instructions_technics));
					sb.append(NEW_LINE_CHARACTER);
					sb.append(this.getString(R.string.label_common_fitting_instructions_2));
					break;
				case EAH_AZ40:
				case EAH_AZ60:
					// サブタイトル
					sb.append(this.getString(R.string.label_common_fitting_instructions_technics2));
					sb.append(NEW_LINE_CHARACTER);
					sb.append(this.getString(R.string.label_common_fitting_instructions_2));
					break;
				case EAH_AZ80:
					// 文言
					sb.append(this.getString(R.string.id_02574_a));
					break;
				case EAH_AZ100:
					// 文言
					sb.append(this.getString(R.string.id_02960));
					break;
				case EAH_AZ60M2:
				case EAH_AZ40M2:
					// サブタイトル
					sb.append(this.getString(R.string.label_common_fitting_instructions_technics3));
					break;
				default:
					// サブタイトル
					sb.append(this.getString(R.string.label_common_fitting_instructions_technics2));
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * 動画ImageIDを返す
	 *
	 * @return ImageID
	 */
	private int getRawImage()
	{
		// 対応するモデルがない場合に使用する画像
		int retImageId = R.raw.anime_howtowear_az;

		// With no model ID, the generic animation is returned.
		if (this.modelId == null) {
			return retImageId;
		}

		// The resource name is built from the model's spec entry. For example, an add name "x"
		// gives "anime_howtowear_x", which is then looked up by name.
		String addNameRaw = Constants.getSpecList(Constants.getModelType(this.modelId)).getAddName();
		String resName = "anime_howtowear_" + addNameRaw;
		int target = Constants.getRawResId(resName);

		// A result of 0 is treated as not found, so the generic animation is kept.
		if (target != 0) {
			retImageId = target;
		}

		return retImageId;
	}

	/**
	 * イヤフィットの装着説明のImageIDを設定する
	 * @return ImageID
	 */
	private int getInstructionImage()
	{
		// 対応するモデルがない場合に使用する画像
		int retImageId = R.drawable.ill_how_to_wear;

		if (this.modelId == null) {
			return retImageId;
		}

		// Only the two grouped cases below get a different drawable. The first group assigns the
		// same drawable as the default, and any other type keeps the default.
		switch (Constants.getModelType(this.modelId)) {
		case EAH_AZ100:
		case EAH_AZ80:
		case EAH_AZ70:
			retImageId = R.drawable.ill_how_to_wear;
			break;
		case EAH_AZ40:
		case EAH_AZ60:
			retImageId = R.drawable.ill_how_to_wear_az60_40;
			break;
		default:
			break;
		}

		return retImageId;
	}

	/**
	 * イヤーピースサイズイメージIDを返す
	 * @return イヤーピースサイズイメージID
	 */
    private int getEarpieceImage() {

		// 対応するモデルがない場合に使用する画像
		int retImageId = R.drawable.ill_earpiece_size_az70;

		if (this.modelId == null) {
			return retImageId;
		}

		// Uses getAddName5 rather than getAddName. For example, "y" becomes "ill_earpiece_size_y".
		String addName = Constants.getSpecList(Constants.getModelType(this.modelId)).getAddName5();

		String resName = "ill_earpiece_size_" + addName;
		int target = Constants.getDrawableResId(resName);

        // A lookup result of 0 keeps the default earpiece image.
        if (target != 0) {
            retImageId = target;
        }

		return retImageId;

	}

	/**
	 * 「イヤーピースの交換」テキストへリンクを設定する
	 * @param eyespieceChange 「イヤーピースの交換」
	 */
	private void setHowToChangeLink(String eyespieceChange) {

		// リンク文字列を作成する
		CharSequence retStringChange =
				Utility.MakeHasURLLinkWordText(eyespieceChange, eyespieceChange,
						new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								// Keeps the span's default link styling from super and overrides
								// only the color.
								super.updateDrawState(ds);
								// 文字色を変更する
								ds.setColor(ContextCompat.getColor(appContext, R.color.zui_letter_color_717071));
							}

							@Override
							public void onClick(View widget) {
								// The URL is chosen from the device's MMI at the moment of the
								// click, not from modelId. The click does nothing if the MMI, its
								// model ID or that ID's value is null.
								MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setHowToChangeLink onClick:");
								// MMIの情報取得
								DeviceManager instance = DeviceManager.getInstance();
								// MMIの情報取得
								DeviceMmi mmi = instance.getDeviceMmi();
								if (mmi != null && mmi.getModelId() != null && mmi.getModelId().getValue() != null) {
									gotoLink(getString(Constants.getChangeEarpieceUrlResorceId(mmi.getModelId().getValue())));
								}
							}
						});

		// 「イヤーピースの交換」にリンクを貼る
		textChangeEarpiece.setText(retStringChange);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text is
		// drawn, but clicks never reach onClick.
		textChangeEarpiece.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 遷移する
	 */
	private void gotoLink(String url) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoLink url:" + url);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		FragmentActivity activity = getActivity();
		// A fragment with no activity cannot start the intent, so the request is only logged as a
		// failure.
		if (activity == null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " gotoLink: failed to move to nextActivity.");
		} else {
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// ActivityNotFoundException means no app handles this ACTION_VIEW URL. Instead, a
				// dialog that cannot be cancelled shows a message with a single OK button that
				// dismisses it.
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoLink ActivityNotFoundException");
				new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
						.setMessage(R.string.text_no_browser)
						.setPositiveButton(R.string.button_ok,
								(dialog, which) -> {
									dialog.dismiss();
								})
						.setOnDismissListener(dialog -> {
						})
						.setCancelable(false)
						.show();
			}
		}
	}

	/**
	 * 「取り出しにくい場合」テキストへリンクを設定する
	 *
	 * @param eyespieceChange 「取り出しにくい場合」
	 */
	private void setHowToTakeOutLink(String eyespieceChange) {

		// リンク文字列を作成する
		CharSequence retStringChange =
				Utility.MakeHasURLLinkWordText(eyespieceChange, eyespieceChange,
						new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								// 文字色を変更する
								ds.setColor(ContextCompat.getColor(appContext, R.color.zui_letter_color_717071));
							}

							@Override
							public void onClick(View widget) {
								// Follows the same steps as the change-earpiece link, but gets the
								// URL resource from Constants.getHowToTakeOutUrlResourceId for the
								// MMI's model ID.
								MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setHowToTakeOutLink onClick:");
								// MMIの情報取得
								DeviceManager instance = DeviceManager.getInstance();
								// MMIの情報取得
								DeviceMmi mmi = instance.getDeviceMmi();
								if (mmi != null && mmi.getModelId() != null && mmi.getModelId().getValue() != null) {
									gotoLink(getString(Constants.getHowToTakeOutUrlResourceId(mmi.getModelId().getValue())));
								}
							}
						});

		// 「取り出しにくい場合」にリンクを貼る
		textDifficultToTakeOut.setText(retStringChange);
		// Without this movement method the take-out link would be drawn but not respond to taps.
		textDifficultToTakeOut.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
