package com.zennolor.audioconnect.lorvevel.zui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.BackKeyInterceptEditText;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Home screen fragment for Lorvevel ZUI UI
 *
 */
public class MainFragmentZui extends MainBaseFragmentZui
        implements View.OnClickListener, LogStorageListener
{

    private DeviceMmi deviceMmi;
    private View rootView;
    private android.app.ProgressDialog connectingDialog;
    private android.view.View blockerView;
    // ページインデックスごとのカードID
    private final int[] cards = new int[18];

    // イヤホンのニックネーム編集用
    private BackKeyInterceptEditText editTextNickName;
    private String currentNickName;
    private android.graphics.drawable.Drawable nickNameEditBackground;
    private List<HomeKeyData> itemList;

    private AlertDialog alertDialog;

    // ブロードキャストソース情報
    private String pba_source_name;
    private byte subgroup_idx;
    private byte subgroup_num;

    public enum DispViewType {
        LogAccept,
        Firmware,
        AssistantSelect,
        Balloon

    }


    /**
     * デバイス接続中のローディングダイアログを表示する
     */
    public void showConnectingDialog() {
        printLog("ChangingIndicatorManager showConnectingDialog(): Called form " + getActivity().getLocalClassName());
        try {
            // The dialog is built only while the activity is alive, since showing a dialog on a
            // destroyed activity fails.
            if (!isActivityDestroyed()) {
                connectingDialog = new android.app.ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
                connectingDialog.setMessage(getActivity().getString(R.string.id_00573));
                connectingDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                // The dialog cannot be cancelled, so only dismissConnectingDialog closes it.
                connectingDialog.setCancelable(false);
                connectingDialog.show();
            }
        } catch (Exception e) {
            printLog("ChangingIndicatorManager showConnectingDialog(): throw Exception\n"
                    + e.getLocalizedMessage());
        }
    }

    /**
     * デバイス接続中のローディングダイアログの表示状態を取得する
     */
    public boolean isShowConnectingDialog() {
        return connectingDialog != null;
    }

    private boolean isActivityDestroyed() {
        printLog("ChangingIndicatorManager isActivityDestroyed():");

        if (getActivity().isDestroyed()) {
            printLog("ChangingIndicatorManager showConnectingDialog(): "
                    + getActivity().getLocalClassName() + "is destroyed.");
            return true;
        }
        return false;
    }

    /**
     * ローディングダイアログを非表示とする
     */
    public void dismissConnectingDialog() {
        printLog(
                "ChangingIndicatorManager dismissConnectingDialog(): Called form " + getActivity()
                        .getLocalClassName());
        // Dismissal is also skipped once the activity is destroyed.
        if (!isActivityDestroyed()) {
            if (connectingDialog != null) {
                connectingDialog.dismiss();
            }
        }
    }

    private void printLog(String log) {
        MyLogger.getInstance().debugLog(10, log);
    }

    // ソフトウェアキーボードを閉じ、入力された名前を表示・保存する
    private void finishEditing(BackKeyInterceptEditText editText, DataStore DataStore, String editTextTag) {
        // The keyboard is hidden before the text is read. The new name is then shown and stored
        // under editTextTag.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        ((MainActivityZui) getActivity()).showMainBalloonIme(0);
        String text = editText.getText().toString();
        // currentNickName is updated before display mode is applied, so a later cancel restores
        // the saved name, not the previous one.
        currentNickName = text;
        applyNicknameDisplayMode(text);
        DataStore.setNickname(editTextTag, text);
    }


    // <CloseEditMode 修正可能状態の終了>
    // 編集中でない場合は false を返し、編集中ならキャンセルして true を返す
    public boolean cancelNicknameEditingIfNeeded() {
        if (!isNicknameEditing()) return false;
        cancelNicknameEditing();
        return true;
    }

    // <IsEditMode 修正可能かどうかを判定>
    // ・editTextNickName が null なら編集中でない
    // ・focusableInTouchMode が true なら編集中
    private boolean isNicknameEditing() {
        if (editTextNickName == null) return false;
        // focusableInTouchMode is the only edit-state flag. startNicknameEditing sets it to true
        // and applyNicknameDisplayMode sets it to false, so any new path that changes it also
        // changes what counts as editing.
        return editTextNickName.isFocusableInTouchMode();
    }

    // <StartEditMode 修正可能状態を開始>
    // すでに編集中の場合は何もしない
    // 編集開始時に現在の名前（currentNickName）を内部保持し、IMEを直接開く
    private void startNicknameEditing() {
        if (editTextNickName == null) return;
        // This early return keeps currentNickName from being overwritten with half-edited text
        // when editing is started twice.
        if (isNicknameEditing()) return;  // すでに編集中

        // <編集前の名前を保存>
        // 編集中にキャンセルされたら、この値に戻す
        currentNickName = editTextNickName.getText().toString();

        // <EditText を編集可能なテキスト入力状態にする（showSoftInputOnFocus=true）>
        editTextNickName.setFocusable(true);
        editTextNickName.setFocusableInTouchMode(true);
        editTextNickName.setCursorVisible(true);
        editTextNickName.setLongClickable(true);
        editTextNickName.setShowSoftInputOnFocus(true);
        editTextNickName.setSingleLine(true);
        editTextNickName.setEllipsize(null);                            // 編集中は短縮表示を無効
        editTextNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextNickName.setImeOptions(EditorInfo.IME_ACTION_NONE);

        // <編集用の背景を設定>
        if (nickNameEditBackground != null) {
            editTextNickName.setBackground(nickNameEditBackground);
        }

        editTextNickName.requestFocus();

        // <カーソルを文末に置く>
        editTextNickName.setSelection(editTextNickName.getText().length());

        // <ソフトウェアキーボードを表示>
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(
                requireActivity().getWindow(),
                rootView
        );
        // Showing the IME through the window insets controller opens the keyboard directly,
        // without waiting for a tap on the field.
        insetsController.show(WindowInsetsCompat.Type.ime());

        ((MainActivityZui) getActivity()).showMainBalloonIme(0);

        // 上位レイヤーの透明View（blockerView）を次のUI処理タイミングで表示し、EditText外のタッチで編集をキャンセルする
        blockerView.post(() -> blockerView.setVisibility(View.VISIBLE));

        // While editing, this overlay decides which touches reach the screen. Touches inside the
        // EditText's on-screen rectangle pass through, so the user can still move the cursor.
        // Touches anywhere else are consumed.
        blockerView.setOnTouchListener((v, event) -> {
            Rect editTextRect = new Rect();
            editTextNickName.getGlobalVisibleRect(editTextRect);
            // getGlobalVisibleRect gives screen coordinates, so it is compared with the raw event
            // position, not the view-local getX/getY.
            boolean insideEditText = editTextRect.contains((int) event.getRawX(), (int) event.getRawY());

            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                // Consuming ACTION_DOWN outside the EditText is what makes the matching ACTION_UP
                // arrive here. Returning false would send the rest of the gesture elsewhere.
                return !insideEditText;

            } else if (action == MotionEvent.ACTION_UP) {
                // A release inside the field leaves editing active.
                if (insideEditText) return false;

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder token = editTextNickName.getWindowToken();
                if (imm != null && token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }

                // A tap outside the field discards the edit and restores the saved name. It does
                // not save, unlike finishEditing.
                cancelNicknameEditing();

                // <アクセシビリティ対応>
                v.performClick();
                return true;

            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture is consumed so it reaches no view underneath.
                return true;
            }

            return !insideEditText;
        });
    }


    // <CancelEditMode 修正可能状態を中断（キャンセル）>
    // ・編集内容を破棄して、元の名前に戻す
    // ・読み取り専用表示に切り替える
    private void cancelNicknameEditing() {
        // A missing EditText makes cancel a no-op, which also leaves the overlay as it is.
        if (editTextNickName == null) return;

        // <ソフトウェアキーボードを非表示にする>
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextNickName.getWindowToken(), 0);
        }

        // <元の名前に戻す（currentNickName 値を設定）>
        applyNicknameDisplayMode(currentNickName);

        // 透明Viewの存在チェック
        if (blockerView != null) {
            // The listener is removed as well as the view hidden, so a stale overlay cannot cancel
            // a later edit.
            blockerView.setOnTouchListener(null);
            blockerView.setVisibility(View.GONE);
        }

        ((MainActivityZui) getActivity()).showMainBalloonIme(0);
    }


    // <ViewMode 読み取り専用状態の設定>
    // ・編集不可、フォーカスなし、キーボード表示不可、末尾を省略表示
    // ・背景を透明化してカードとの境界線を消す
    private void applyNicknameDisplayMode(String nickName) {
        if (editTextNickName == null) return;

        // <表示するテキストを設定（NickName 文字列をそのまま表示）>
        editTextNickName.setText(nickName);

        // <EditText を非編集状態にする（誤入力・不正カーソル操作防止）>
        editTextNickName.clearFocus();
        // Clearing focus first lets the keyboard and cursor go before the view stops being
        // focusable.
        editTextNickName.setFocusable(false);
        editTextNickName.setFocusableInTouchMode(false);
        editTextNickName.setCursorVisible(false);
        editTextNickName.setLongClickable(false);
        editTextNickName.setShowSoftInputOnFocus(false);
        editTextNickName.setSingleLine(true);
        // TYPE_NULL plus disabled focus keeps the keyboard from opening on a tap in display mode.
        // Long names are cut with an ellipsis at the end.
        editTextNickName.setEllipsize(TextUtils.TruncateAt.END);
        editTextNickName.setInputType(InputType.TYPE_NULL);
        editTextNickName.setImeOptions(EditorInfo.IME_ACTION_NONE);

        editTextNickName.setBackgroundColor(Color.TRANSPARENT); // ← 明示的に透明に

    }


    //#region <特定モデルで新しいデバイス名を許可するかを決定>
    private boolean isNameLimit() {
        // Only the three AZ70W variants return false. Any other model, or no known model, returns
        // true.
        DeviceMmiConstants modelName = (DeviceMmiConstants) DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();

        if (modelName != null) {
            switch (modelName) {
                case MODEL_NAME_EAH_AZ70W:
                case MODEL_NAME_EAH_AZ70WE:
                case MODEL_NAME_EAH_AZ70WPP:
                    return false;
                default:
                    // その他モデルも true
                    return true;
            }
        }
        // フォールバック
        return true;
    }
    //#endregion


    private void createDeviceNameAlertDialog(final int resId) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // A null button listener still closes the dialog on OK. The show is skipped when the
        // fragment has no activity.
        alertDialog = new AlertDialog.Builder(
                activity, R.style.AlertDialogStyle)
                .setMessage(resId)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }


    private void createConstraintLayout(CardView cardView,
                                        int homeDetailPageIndex,
                                        TextView titleTextView,
                                        TextView battery_cradle_text,
                                        TextView battery_l_text,
                                        TextView battery_r_text,
                                        ImageView battery_svg,
                                        int cardId,
                                        ImageView arrowRightIcon,
                                        TextView[] art_info_text) {
        MyLogger.getInstance().debugLog(10,"MainFragmentZui createConstraintLayout index:" + homeDetailPageIndex + " cardId:" + cardId);

        // The item's text-line value picks the layout: 2 gives a pair of side-by-side texts, 4
        // gives three stacked info lines, and anything else gives a title-only card. The index
        // must be valid for itemList, or get throws.
        int battery_text = itemList.get(homeDetailPageIndex).gettextLine();
        Integer audioCodecType = (Integer) deviceMmi.getAudioCodec().getValue();
        int colorTint = ContextCompat.getColor(requireContext(), R.color.zui_letter_color_717071);

        //#region <ConstraintLayout を作成>
        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //#endregion

        //#region <arrowRightIcon を ConstraintLayout に追加>
        arrowRightIcon.setId(View.generateViewId());
        arrowRightIcon.setImageResource(R.drawable.ic_arrow_r_16px); // 矢印アイコンを設定
        // The arrow size and margins are raw pixels, not dp.
        ConstraintLayout.LayoutParams arrowRightIconParams = new ConstraintLayout.LayoutParams(50, 50); // Adjust the width and height
        arrowRightIconParams.setMargins(0, 10, 10, 0);  // left, top, right, bottom
        arrowRightIcon.setLayoutParams(arrowRightIconParams);  // Apply the layout parameters

        // The arrow is added before the title because the title's end constraint uses the arrow's
        // id.
        constraintLayout.addView(arrowRightIcon);
        //#endregion

        //#region <battery_svg を ConstraintLayout の最背面に追加>
        battery_svg.setId(View.generateViewId());
        // LayoutParams for battery_svg
        ConstraintLayout.LayoutParams batterySvgParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        battery_svg.setLayoutParams(batterySvgParams); // Apply the layout parameters
        // Index 0 puts the battery image first in drawing order, behind the title and arrow.
        constraintLayout.addView(battery_svg, 0);
        //#endregion

        //#region <titleTextView を ConstraintLayout に追加>
        titleTextView.setSingleLine(false); // Allow multiple lines
        titleTextView.setHorizontallyScrolling(false); // Disable horizontal scrolling
        titleTextView.setMaxLines(3); // Allow up to 3 lines for text wrapping

        titleTextView.setId(View.generateViewId()); // Assign a unique ID to the title TextView
        int textStringId = itemList.get(homeDetailPageIndex).getTextStringId();
        titleTextView.setText(textStringId); // Set the text for the titleTextView

        // Create LayoutParams for titleTextView and set width to 0dp (MATCH_CONSTRAINT)
        ConstraintLayout.LayoutParams titleTextViewParams = new ConstraintLayout.LayoutParams(
                0,  // Width set to 0dp for MATCH_CONSTRAINT
                ConstraintLayout.LayoutParams.WRAP_CONTENT // Height to wrap content
        );

        // Align titleTextView from the start of the parent container
        titleTextViewParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID; // Start of the parent
        // A width of 0 plus an end constraint on the arrow makes the title wrap, up to 3 lines,
        // before it reaches the arrow.
        titleTextViewParams.endToStart = arrowRightIcon.getId();   // Constrain to the left of arrowRightIcon

        // Set the layout parameters for the titleTextView
        titleTextView.setLayoutParams(titleTextViewParams);

        titleTextView.setTextSize(14); // Set the text size

        constraintLayout.addView(titleTextView); // Add the titleTextView to the ConstraintLayout
        //#endregion

        switch (battery_text) {
            //#region <battery_text = 2の場合>
            case 2: {
                // <battery_l_text の設定>
                battery_l_text.setId(View.generateViewId());
                int textId = itemList.get(homeDetailPageIndex).getTextStringId();
                battery_l_text.setText(textId);
                battery_l_text.setTextSize(14);
                battery_l_text.setTextColor(colorTint);
                battery_l_text.setSingleLine(false);
                battery_l_text.setHorizontallyScrolling(false);
                battery_l_text.setMaxLines(3);
                ConstraintLayout.LayoutParams infoTextViewParams = new ConstraintLayout.LayoutParams(
                        0,  // Width set to 0dp for MATCH_CONSTRAINT
                        ConstraintLayout.LayoutParams.WRAP_CONTENT // Height to wrap content
                );

                // MATCH_CONSTRAINT_WRAP lets the left text size to its content but never grow past
                // its constraints, so the right text stays visible.
                infoTextViewParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP;

                battery_l_text.setLayoutParams(infoTextViewParams);
                battery_r_text.setId(View.generateViewId());
                battery_r_text.setTextSize(14);
                battery_r_text.setTextColor(colorTint);
                battery_r_text.setLayoutParams(new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)

                );
                // <battery_l_text, battery_r_text を ConstraintLayout に追加>
                constraintLayout.addView(battery_l_text);
                constraintLayout.addView(battery_r_text);

                // Every view must be added and have a generated id before clone. ConstraintSet
                // works by id and only copies children already present.
                ConstraintSet constraintSet1 = new ConstraintSet();
                constraintSet1.clone(constraintLayout);
                constraintSet1.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, 50);
                constraintSet1.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.START, 50);
                constraintSet1.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP);
                constraintSet1.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM);
                constraintSet1.setVerticalBias(arrowRightIcon.getId(), 0.5f);
                constraintSet1.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.END, 50);

                // battery_l_text と battery_r_text を横に並べる
                constraintSet1.connect(battery_l_text.getId(), ConstraintLayout.LayoutParams.END, battery_r_text.getId(), ConstraintLayout.LayoutParams.START, 4);
                constraintSet1.connect(battery_r_text.getId(), ConstraintLayout.LayoutParams.START, battery_l_text.getId(), ConstraintLayout.LayoutParams.END);
                constraintSet1.connect(battery_l_text.getId(), ConstraintLayout.LayoutParams.TOP, titleTextView.getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                constraintSet1.connect(battery_r_text.getId(), ConstraintLayout.LayoutParams.TOP, battery_l_text.getId(), ConstraintLayout.LayoutParams.TOP);
                constraintSet1.connect(battery_r_text.getId(), ConstraintLayout.LayoutParams.BOTTOM, battery_l_text.getId(), ConstraintLayout.LayoutParams.BOTTOM);
                // These clears drop all horizontal links on both texts, including the two connects
                // above. The chain created next is then their only horizontal constraint.
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.START);
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.END);
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.LEFT);
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.RIGHT);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.START);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.END);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.LEFT);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.RIGHT);

                // 矢印アイコンが配置済みなら、その左端までをチェーンの範囲とする
                boolean chainPropertyVisible = arrowRightIcon.getParent() == constraintLayout && arrowRightIcon.getId() != -1;
                // The arrow was added at the top of this method, so the chain normally ends at the
                // arrow's left edge. The parent's right edge is used only when the arrow is not a
                // child here.
                int startId = chainPropertyVisible ? arrowRightIcon.getId() : ConstraintSet.PARENT_ID;
                int startSide = chainPropertyVisible ? ConstraintSet.LEFT : ConstraintSet.RIGHT;
                constraintSet1.createHorizontalChain(
                        ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                        startId, startSide,
                        new int[]{battery_l_text.getId(), battery_r_text.getId()},
                        null, ConstraintSet.CHAIN_PACKED
                );

                // <横スペース>
                constraintSet1.setHorizontalBias(battery_l_text.getId(), 0.5f);
                // The 100 px side margins keep the packed pair away from the card's left edge and
                // the arrow.
                constraintSet1.setMargin(battery_l_text.getId(), ConstraintSet.LEFT, 100);
                constraintSet1.setMargin(battery_r_text.getId(), ConstraintSet.RIGHT, 100);
                constraintSet1.connect(battery_l_text.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 50);
                constraintSet1.applyTo(constraintLayout);

                // <constraintLayout を cardView に追加>
                cardView.addView(constraintLayout);
                // An unavailable item keeps its layout but fades its text to 30% and uses the
                // disabled background.
                if (!noConnectionCheck(audioCodecType, homeDetailPageIndex)) {
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100);
                } else {
                    titleTextView.setAlpha(0.3f);
                    battery_l_text.setAlpha(0.3f);
                    battery_r_text.setAlpha(0.3f);
                    // <灰色のボタン>
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100_d);
                }
                break;
            }
            //#endregion

            //#region <battery_text = 4の場合>
            case 4:
                // The extra bottom padding and minimum height keep the three info lines inside the
                // card.
                int paddingBottom = dp(16);
                constraintLayout.setPadding(constraintLayout.getPaddingLeft(), constraintLayout.getPaddingTop(), constraintLayout.getPaddingRight(), paddingBottom);
                constraintLayout.setMinHeight(dp(60));
                // <art_info_text の設定>
                for (int i = 0; i < 3; i++) {
                    art_info_text[i].setId(View.generateViewId());
                    art_info_text[i].setTextSize(14);
                    art_info_text[i].setTextColor(colorTint);
                    art_info_text[i].setSingleLine(true);
                    art_info_text[i].setEllipsize(TextUtils.TruncateAt.END);

                    ConstraintLayout.LayoutParams infoTextViewParams = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                    );
                    art_info_text[i].setLayoutParams(infoTextViewParams);

                    constraintLayout.addView(art_info_text[i]);
                }
                ConstraintSet infoTextSet = new ConstraintSet();

                infoTextSet.clone(constraintLayout);

                // titleTextView の位置と arrowRightIcon の縦のセンタリングを設定
                infoTextSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, 50);
                infoTextSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.START, 50);
                infoTextSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP);
                infoTextSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM);
                infoTextSet.setVerticalBias(arrowRightIcon.getId(), 0.5f);
                infoTextSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.END, 50);

                // art_info_text を titleTextView の下に縦に並べる
                infoTextSet.connect(art_info_text[0].getId(), ConstraintLayout.LayoutParams.TOP, titleTextView.getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                infoTextSet.connect(art_info_text[0].getId(), ConstraintLayout.LayoutParams.START, titleTextView.getId(), ConstraintLayout.LayoutParams.START);
                infoTextSet.connect(art_info_text[0].getId(), ConstraintLayout.LayoutParams.END, titleTextView.getId(), ConstraintLayout.LayoutParams.END);

                infoTextSet.connect(art_info_text[1].getId(), ConstraintLayout.LayoutParams.TOP, art_info_text[0].getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                infoTextSet.connect(art_info_text[1].getId(), ConstraintLayout.LayoutParams.START, art_info_text[0].getId(), ConstraintLayout.LayoutParams.START);
                infoTextSet.connect(art_info_text[1].getId(), ConstraintLayout.LayoutParams.END, titleTextView.getId(), ConstraintLayout.LayoutParams.END);

                infoTextSet.connect(art_info_text[2].getId(), ConstraintLayout.LayoutParams.TOP, art_info_text[1].getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                infoTextSet.connect(art_info_text[2].getId(), ConstraintLayout.LayoutParams.START, art_info_text[1].getId(), ConstraintLayout.LayoutParams.START);
                infoTextSet.connect(art_info_text[2].getId(), ConstraintLayout.LayoutParams.END, titleTextView.getId(), ConstraintLayout.LayoutParams.END);

                for (int i = 0; i < 3; i++) {
                    // Match-constraint width with the title's start and end makes each info line
                    // as wide as the title. Single-line ellipsis then cuts long text instead of
                    // widening the card.
                    infoTextSet.constrainWidth(art_info_text[i].getId(), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                    infoTextSet.setHorizontalBias(art_info_text[i].getId(), 0.5f);
                    art_info_text[i].setGravity(Gravity.CENTER_HORIZONTAL);
                }
                infoTextSet.applyTo(constraintLayout);

                // <constraintLayout を cardView に追加>
                cardView.addView(constraintLayout);
                if (!noConnectionCheck(audioCodecType, homeDetailPageIndex)) {
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100);
                } else {
                    titleTextView.setAlpha(0.3f);
                    art_info_text[0].setAlpha(0.3f);
                    art_info_text[1].setAlpha(0.3f);
                    art_info_text[2].setAlpha(0.3f);
                    // <灰色のボタン>
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100_d);
                }
                break;
            //#endregion

            //#region <defaultの場合>
            default:
                // <arrowRightIcon と titleTextView の縦のセンタリングを設定>
                ConstraintSet arrowIconSet = new ConstraintSet();
                arrowIconSet.clone(constraintLayout);

                arrowIconSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, 50);
                arrowIconSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM, 50);
                arrowIconSet.setVerticalBias(titleTextView.getId(), 0.5f);
                arrowIconSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.START, 50);

                arrowIconSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP);
                arrowIconSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM);
                arrowIconSet.setVerticalBias(arrowRightIcon.getId(), 0.5f);
                arrowIconSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.END, 50);

                // The title is tied to both top and bottom with bias 0.5, so it is centred
                // vertically like the arrow.
                arrowIconSet.applyTo(constraintLayout); // Apply the constraints to the layout

                // <constraintLayout を cardView に追加>
                cardView.addView(constraintLayout);

                if (!noConnectionCheck(audioCodecType, homeDetailPageIndex)) {
                    // When enabled, a title-only card uses the shorter 60-high background. When
                    // disabled, it uses the same disabled background as the taller cards.
                    cardView.setBackgroundResource(R.drawable.btn_home_366x60);
                } else {
                    titleTextView.setAlpha(0.3f);
                    // <灰色のボタン>
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100_d);
                }

                break;
            //#endregion
        }

        // Indices outside the 18 slots are not recorded, and the card is still built.
        if (homeDetailPageIndex >= 0 && homeDetailPageIndex < cards.length)
            cards[homeDetailPageIndex] = cardId;

    }

    // LE Audio 未接続で、現在のコーデックではこの項目を使えない場合に true
    private boolean noConnectionCheck(Integer audioCodecType, int index) {
        // An LE Audio connection always makes the item available, whatever the codec.
        return !deviceMmi.getLeAudioConnected() && shouldShowToast(audioCodecType, itemList, index);
    }

    //#region <ShowToastメッセージを表示するかどうかを判断>
    private boolean shouldShowToast(Integer audioCodecType, List<HomeKeyData> itemList, int index) {
        // The codec is an Integer, and the comparisons below unbox it, so this null check must
        // come first or they would throw.
        if (audioCodecType == null) {
            // コーデックタイプがnullの場合、トーストを表示しない
            return false;
        }

        // For the three special codecs the item's own flag decides: a flag of false means the item
        // is unavailable. Every other codec leaves the item available.
        if (audioCodecType == DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()) {
            // コーデックタイプが不明な場合、noConnectionフィールドの値も考慮
            return !itemList.get(index).getnoConnection();
        }
        if (audioCodecType == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt()) {
            // コーデックタイプがUSBオーディオの場合、usbAudioフィールドの値も考慮
            return !itemList.get(index).getusbAudio();
        }
        if (audioCodecType == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt()) {
            // コーデックタイプがアナログオーディオの場合、analogAudioフィールドの値も考慮
            return !itemList.get(index).getanalogAudio();
        }
        // その他のコーデックタイプの場合、トーストを表示しない
        return false;
    }
    //#endregion

    //#region <指定されたTextViewにクリック可能なリンクを設定>
    private void setClickableLink(TextView tv, String Message_Text, String LinkText, View.OnClickListener listener) {
        SpannableString spannableString = new SpannableString(Message_Text);
        // Only the first occurrence becomes a link. If the link text is missing, the message is
        // shown plain and no movement method is set.
        int linkStart = Message_Text.indexOf(LinkText);

        if (linkStart < 0) {
            tv.setText(Message_Text);
            return;
        }

        // For the message "Tap here" and the link "here", the span covers indices 4 to 8, end
        // exclusive.
        int linkEnd = linkStart + LinkText.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is underlined but keeps the TextView's current color instead of the
                // theme's link color.
                ds.setUnderlineText(true);
                ds.setColor(tv.getCurrentTextColor());
            }
        };

        spannableString.setSpan(clickableSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the press highlight on the link.
        tv.setHighlightColor(Color.TRANSPARENT);
    }
    //#endregion

    //#region <dp to px変換>
    private int dp(final int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 16 dp at density
        // 2.75 gives 44.5 and returns 44.
        return (int) (dp * density + 0.5f);
    }
    //#endregion

    //#region <イヤホンイメージの透明度を変更>
    private void setEarphoneImageAlpha(boolean flag) {
        // true dims the earphone, left, right and cradle images to 20%, and false restores full
        // opacity.
        if (flag) {
            rootView.findViewById(R.id.earphoneImageOvh).setAlpha(0.2f);
            rootView.findViewById(R.id.earphoneImageL).setAlpha(0.2f);
            rootView.findViewById(R.id.earphoneImageR).setAlpha(0.2f);
            rootView.findViewById(R.id.cradleImage).setAlpha(0.2f);
        } else {
            rootView.findViewById(R.id.earphoneImageOvh).setAlpha(1.0f);
            rootView.findViewById(R.id.earphoneImageL).setAlpha(1.0f);
            rootView.findViewById(R.id.earphoneImageR).setAlpha(1.0f);
            rootView.findViewById(R.id.cradleImage).setAlpha(1.0f);
        }
    }
    //#endregion

    //#region <ブロードキャストに関するテキストを取得>
    private String getTextBroadcast() {
        String text = getString(R.string.id_02779);
        if ((pba_source_name != "")) {
            // With zero or one subgroup only the quoted source name is shown. With more, a
            // separator string and the subgroup index are added inside the quotes.
            if (subgroup_num <= 1) {
                text = "\"" + pba_source_name + "\"";
            } else {
                text = "\"" + pba_source_name + getString(R.string.id_02014) + (int) subgroup_idx + "\"";
            }
        }
        // The second line is always appended, whichever first line was chosen.
        text += "\n" + getString(R.string.id_02780);
        return text;
    }
    //#endregion

    //#region <スキャン・ソース・インジケータを受信したときの処理>
    private void eventReceiveScanSourceInd(byte[] Packetdata) {
        // <インジケータが0のとき、処理を続行>
        if (Packetdata[6] == 0) {
            if (Packetdata.length <= 17) {
                return;
            }

            // 長さ・タイプ・データの並びを順に読み、ソース名を取り出す
            for (int i = 17; i < Packetdata.length; i += (Packetdata[i] & 0xFF) + 1) {
                // Each entry is a length byte followed by that many bytes: one type byte, then
                // data. The loop step adds the length plus one, so from i = 17 an entry of length
                // 5 covers bytes 18 to 22 and the next entry starts at 23. A zero length advances
                // one byte, so the loop always moves forward.
                int broadcast_name_len = Packetdata[i] & 0xFF;
                // The entry's last byte is at i + length, so that index must be below the array
                // length. For a 20-byte array with i = 17 and length 3, index 20 is out of range
                // and parsing stops.
                if (i + broadcast_name_len >= Packetdata.length) {
                    break;
                }
                if (broadcast_name_len == 0) {
                    continue;
                }
                byte ActiveByte = 9;
                byte PassiveByte = 8;
                byte Broadcast_name_type = Packetdata[i + 1];
                byte Broadcast_name_type_active = 0x30;

                if (Broadcast_name_type == Broadcast_name_type_active) {
                    // A type 0x30 entry always overwrites the name, even when a type 9 or 8 entry
                    // set it earlier. The data length is the entry length minus the type byte.
                    pba_source_name = getPacketdata_string(i + 2, broadcast_name_len - 1, Packetdata);
                }
                if (pba_source_name == "" && (Broadcast_name_type == ActiveByte || Broadcast_name_type == PassiveByte))
                    pba_source_name = getPacketdata_string(i + 2, broadcast_name_len - 1, Packetdata);
            }
        }
    }
    //#endregion

    //#region <ソース選択インジケータを受信したときの処理>
    private void eventReceiveSelectSourceInd(byte[] Packetdata) {
        // <インジケータが0のとき、処理を続行>
        if (Packetdata[6] == 0) {
            // Nothing changes unless the packet has at least 16 bytes, even though only byte 7 is
            // read.
            if (Packetdata.length <= 15)
                return;
            subgroup_num = Packetdata[7];//subgroup_num          #1byte
        }
    }
    //#endregion

    //#region <BIS再生インジケーションを受信したときの処理>
    private void eventReceivePlayBisInd(byte[] Packetdata) {
        // <インジケータが0のとき、処理を続行>
        if (Packetdata[6] == 0) {
            if (Packetdata.length <= 7)
                return;
            // The index is kept only when more than one subgroup is known, which matches the only
            // case where getTextBroadcast shows it.
            if (subgroup_num > 1) {
                subgroup_idx = Packetdata[7];//subgroup_idx          #1byte
            }
        }
    }
    //#endregion

    //#region <パケットデータを文字列として取得>
    private String getPacketdata_string(int start, int length, byte[] mPacketdata) {
        // This form of the bounds check cannot overflow, unlike start + length. For a 10-byte
        // array, start 6 with length 4 copies bytes 6 to 9, and start 7 returns an empty string.
        if (mPacketdata == null || start < 0 || length <= 0 || start > mPacketdata.length - length) {
            return "";
        }
        byte[] data = new byte[length];
        System.arraycopy(mPacketdata, start, data, 0, data.length);
        // The bytes are decoded as UTF-8, so a malformed sequence becomes replacement characters
        // instead of throwing.
        return new String(data, StandardCharsets.UTF_8);
    }
    //#endregion
}
