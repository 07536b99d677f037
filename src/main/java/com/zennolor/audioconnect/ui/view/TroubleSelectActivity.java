/*
 * Shows a list of trouble topics for one device model as radio rows, lets the user pick one, and
 * opens that topic's support link or reports that nothing was solved. onCreate reads the model,
 * version and token from the launching intent and builds one selector view per topic that has a
 * link for the model. It keeps those views in contentList, where the row index is also each radio
 * button's tag. The solve button reads the checked row to build a URI, uploads a "selected" log,
 * opens the URI and registers two follow-up alarms. A window-insets listener and onClick share the
 * focused EditText, the keyboard height and one pending scroll task, so a text-input row stays
 * visible above the soft keyboard.
 */
package com.zennolor.audioconnect.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.trouble.ContentModel;
import com.zennolor.audioconnect.lorvevel.data.trouble.LinkModel;
import com.zennolor.audioconnect.lorvevel.data.trouble.TroubleContentsModel;
import com.zennolor.audioconnect.lorvevel.data.trouble.TroubleLocateInfoModel;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.control.BaseTroubleSelectorView;
import com.zennolor.audioconnect.ui.control.TroubleSelectorEditView;
import com.zennolor.audioconnect.ui.control.TroubleSelectorTextView;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TroubleSelectActivity extends BaseActivity implements BaseTroubleSelectorView.SelectorTapListener {

    /**
     * Holds the BaseTroubleSelectorView rows in display order; position n holds the row whose
     * radio button has tag n, and both click handlers cast each entry to that type.
     */
    private List contentList = new ArrayList<>();
    private String version;
    private String modelId;
    private String token;
    /**
     * Read from the intent with a default of true and saved to DataStore only when a support link
     * is about to be opened.
     */
    private boolean toastDisplay;
    private AlertDialog toubleDialog;
    private ScrollView troubleScrollView;
    /**
     * Set only when a text-input row is tapped and cleared when a plain row is tapped, so the
     * insets listener scrolls only while typing is possible.
     */
    private EditText currentFocusedEditText;
    /**
     * At most one scroll task is pending at a time; each new one replaces the last, which is
     * removed from the scroll view's queue first.
     */
    private Runnable scrollFocusedEditTextRunnable;
    /**
     * Keyboard height above the navigation bar, in pixels, written by the insets listener and read
     * by scrollToEditText to work out the visible area.
     */
    private int currentImeBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_select_zui);
        troubleScrollView = findViewById(R.id.scrollView);
        // Runs once troubleScrollView is found, because the insets listener captures that view's
        // starting padding.
        setupImeInsetsSupport();

        DataStore dataStore = new DataStore(this);
        version = getIntent().getStringExtra("VERSION");
        modelId = getIntent().getStringExtra("MODELID");
        token = getIntent().getStringExtra("TOKEN");
        modelList = getIntent().getStringArrayListExtra("MODELLIST");
        toastDisplay = getIntent().getBooleanExtra("toast_display", true);

        findViewById(R.id.button_no_solve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        findViewById(R.id.button_solve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = "";
                String targetUri = "";
                // Stops at the first checked radio button; if none is checked, title and targetUri
                // stay empty and the network dialog branch below runs.
                for(Object view_content : contentList){
                    if (((BaseTroubleSelectorView)view_content).getRadioButton().isChecked()) {
                        title = (String) ((BaseTroubleSelectorView) view_content).getRadioButton().getText();
                        if (view_content instanceof TroubleSelectorTextView) {
                            targetUri = ((BaseTroubleSelectorView) view_content).getTargetUri();
                        } else if (view_content instanceof TroubleSelectorEditView) {
                            String inputText = ((TroubleSelectorEditView)view_content).getText();
                            // An empty entry becomes U+3000 (ideographic space) so the format
                            // placeholder still receives a non-empty, URL-encoded value.
                            if (inputText.equals("")) {
                                inputText = "\u3000";
                            }
                            try {
                                // The row's target URI is a format string whose placeholder takes
                                // the encoded input; if formatting or encoding throws, targetUri
                                // stays empty and the network dialog is shown instead.
                                targetUri = String.format(((BaseTroubleSelectorView) view_content).getTargetUri(), URLEncoder.encode(inputText, "UTF-8"));
                            } catch (Exception e) {
                                // 何もしない
                            }
                        }

                        ((BaseTroubleSelectorView) view_content).getTopickArn();
                        break;
                    }
                }

                // The log upload, the saved toast setting and both alarms happen only when a URI
                // was built.
                if (targetUri != null && !targetUri.isEmpty()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:URI ⇒" + targetUri);
                    // トースト表示設定を保存
                    DataStore ds = new DataStore(TroubleSelectActivity.this);
                    ds.setToastDisplay(toastDisplay);
                    startLogUploadSelected(title); // selectedログアップロード

                    try {
                        Uri uri = Uri.parse(targetUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                        // 10分後に解決確認アラームを登録
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("is_confirm_solved", true);
                        // Both alarms are registered only after startActivity returns, so an
                        // ActivityNotFoundException skips them and goes straight to the no-browser
                        // dialog.
                        TroubleInfoManager.getInstance().registerAlarm(getApplicationContext(),
                                TroubleInfoManager.ALARM_REQUEST_CODE_CONFIRM_SOLVED, TroubleInfoManager.CONFIRM_SOLVED_ALERT_WAIT_SEC_TIME, bundle1);

                        // 60分後に解決確認解除アラームを登録
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("is_confirm_solved_release", true);
                        TroubleInfoManager.getInstance().registerAlarm(getApplicationContext(),
                                TroubleInfoManager.ALARM_REQUEST_CODE_CONFIRM_SOLVED_RELEASE, TroubleInfoManager.CONFIRM_SOLVED_RELEASE_ALERT_WAIT_SEC_TIME, bundle2);

                        Intent intentResult = new Intent();
                        // RESULT_OK tells the caller that a support page was opened, not that the
                        // problem is confirmed solved.
                        setResult(RESULT_OK, intentResult);
                        finish();

                    } catch (ActivityNotFoundException aError) {
                        // The dialog cannot be cancelled, so the only way out is OK, which returns
                        // RESULT_CANCELED.
                        toubleDialog = new AlertDialog.Builder(TroubleSelectActivity.this, R.style.AlertDialogStyle)
                                .setMessage(R.string.text_no_browser)
                                .setPositiveButton(R.string.button_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                setResult(RESULT_CANCELED, intent);
                                                finish();
                                            }
                                        })
                                .setCancelable(false)
                                .show();
                    }

                } else {
                    // Without a usable URI the network dialog is shown, and its OK returns
                    // RESULT_OK, unlike the no-browser case.
                    toubleDialog = TroubleInfoManager.getInstance().showNetworkDialog(TroubleSelectActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }
        });

        // Emptied before the rows are built so each row index matches its position in the list.
        contentList.clear();

        // 前画面のモデルIDが無い時は前回登録したモデルID
        TextView titleTextView = findViewById(R.id.textViewTroubleTitle);
        LinearLayout contentLayout = findViewById(R.id.layout_main);
        if (CommonUtil.isEmptyTrim(modelId)) {
            // setDevicesSort is called on the store before the last registered model ID is read
            // from it.
            dataStore.setDevicesSort();
            modelId = dataStore.getLastRegistrationModelId();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " target modelId -> " + modelId);

        // The locale string decides which content block is chosen and, further down, whether
        // text-input rows are shown.
        String locate = TroubleInfoManager.getInstance().getLocate(getApplicationContext());

        TroubleContentsModel troubleContentsModel = null;
        TroubleLocateInfoModel troubleLocateInfoModel = null;
        try {
            troubleContentsModel = TroubleInfoManager.getInstance().getContentData();
            troubleLocateInfoModel = TroubleInfoManager.getInstance().selectTargetLocateInfoModel(troubleContentsModel, locate);

        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:failed parseTroubleContentsModel");
            troubleContentsModel = null;
            troubleLocateInfoModel = null;
        }

        if (troubleLocateInfoModel != null) {
            // タイトルセット
            String title = troubleLocateInfoModel.title;
            String troubleID = troubleContentsModel.troubleId;
            String troubleSupportSite = troubleLocateInfoModel.supportUri;
            // Stored on the shared TroubleInfoManager instance so other code can read the support
            // site for this locale.
            TroubleInfoManager.getInstance().setSupportUri(troubleSupportSite);
            titleTextView.setText(title);
            // Counts only the rows actually added, so tags run 0, 1, 2… with no gaps even when
            // topics are skipped.
            int i = 0;
            for (ContentModel contentModel : troubleLocateInfoModel.content) {
                BaseTroubleSelectorView troubleSelectorView;
                // Text-input topics appear only when the locale starts with ja_JP; in other
                // locales they are skipped before any view is built.
                if (locate.startsWith("ja_JP") || contentModel.isTextInput == false) {
                    troubleSelectorView = chooseSelectorView(contentModel.isTextInput);
                } else {
                    continue;
                }
                // A topic with no link for this model is dropped and does not use up an index.
                LinkModel linkModel = contentModel.searchLink(modelId);
                if (linkModel != null) {
                    // The first row added starts checked, so the solve button has a selection
                    // unless the user changes it.
                    if (i == 0) {
                        troubleSelectorView.getRadioButton().setChecked(true);
                    }
                    troubleSelectorView.getRadioButton().setText(contentModel.question);
                    troubleSelectorView.getRadioButton().setTag(i);
                    i = i + 1;
                    troubleSelectorView.setTargetUri(linkModel.csUri);
                    troubleSelectorView.setTopickArn(contentModel.topicArn);
                    troubleSelectorView.setListener(this);
                    contentList.add(troubleSelectorView);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Adds 5 dp margins outside and 5 dp padding inside each row; at density 2.75
                    // that gives (int) 13.75 = 13 px each.
                    p.topMargin = dpToPx(5);
                    p.bottomMargin = dpToPx(5);
                    troubleSelectorView.setPadding(troubleSelectorView.getPaddingLeft(), dpToPx(5), troubleSelectorView.getPaddingRight(), dpToPx(5));
                    contentLayout.addView(troubleSelectorView, p);
                }
            }

        } else {
            toubleDialog = TroubleInfoManager.getInstance().showNetworkDialog(TroubleSelectActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            // With no content to choose from, both buttons are hidden and the dialog is the only
            // way to leave.
            findViewById(R.id.button_no_solve).setVisibility(View.GONE);
            findViewById(R.id.button_solve).setVisibility(View.GONE);
        }
        // Back is routed through the no-solve button, so it returns RESULT_CANCELED the same way.
        setOnBackPressedCallBack();
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Truncates rather than rounds; for example 16 dp at density 2.75 gives 44 px.
        return (int) (dp * density);
    }

    private void setupImeInsetsSupport() {
        // The bottom button area is moved up above the keyboard by translation, while the scroll
        // view's bottom padding grows so its last rows can still scroll into view.
        View paddingView = findViewById(R.id.layout_under);
        // The padding is captured once so each insets pass sets the bottom to the original value
        // plus the keyboard height, instead of adding to the last result.
        int scrollLeft = troubleScrollView.getPaddingLeft();
        int scrollTop = troubleScrollView.getPaddingTop();
        int scrollRight = troubleScrollView.getPaddingRight();
        int scrollBottom = troubleScrollView.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(paddingView, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            int navigationHeight = systemBars.bottom;
            // The IME inset is measured from the screen bottom and includes the navigation bar, so
            // that bar is subtracted. For example, an IME of 900 with a nav bar of 126 gives 774.
            // When the keyboard is hidden, 0 - 126 is clamped to 0, which resets the translation
            // and padding.
            int imeBottom = Math.max(0, imeHeight - navigationHeight);

            view.setTranslationY(-imeBottom);

            currentImeBottom = imeBottom;
            troubleScrollView.setPadding(scrollLeft, scrollTop, scrollRight, scrollBottom + imeBottom);

            if (imeBottom > 0 && currentFocusedEditText != null) {
                if (scrollFocusedEditTextRunnable != null) {
                    troubleScrollView.removeCallbacks(scrollFocusedEditTextRunnable);
                }
                // The lambda reads the field when it runs, not when it is created, so it scrolls
                // to whichever EditText is focused at that moment.
                scrollFocusedEditTextRunnable = () -> scrollToEditText(currentFocusedEditText);
                // The scroll is delayed so it measures the layout after the new padding has been
                // applied.
                troubleScrollView.postDelayed(scrollFocusedEditTextRunnable, 120L);
            } else if (imeBottom == 0 && scrollFocusedEditTextRunnable != null) {
                troubleScrollView.removeCallbacks(scrollFocusedEditTextRunnable);
                scrollFocusedEditTextRunnable = null;
            }

            // The insets are returned unconsumed so child views still receive them.
            return insets;
        });
        // Forces a first insets pass so the padding and translation are set before the keyboard
        // ever changes.
        ViewCompat.requestApplyInsets(paddingView);
    }

    private void scrollToEditText(View focusedView) {
        if (troubleScrollView == null || focusedView == null) {
            return;
        }

        int[] scrollViewLocation = new int[2];
        int[] focusedViewLocation = new int[2];
        troubleScrollView.getLocationOnScreen(scrollViewLocation);
        focusedView.getLocationOnScreen(focusedViewLocation);

        int scrollY = troubleScrollView.getScrollY();
        // Converts the view's screen position into the scroll content's coordinates by adding the
        // current scroll offset.
        int focusedViewTop = focusedViewLocation[1] - scrollViewLocation[1] + scrollY;
        int focusedViewBottom = focusedViewTop + focusedView.getHeight();
        // The keyboard covers the bottom of the scroll view. For example, scrollY 200, height 1000
        // and currentImeBottom 400 give a visible bottom of 800.
        int visibleBottom = scrollY + troubleScrollView.getHeight() - currentImeBottom;
        int margin = dpToPx(16);

        if (focusedViewBottom + margin > visibleBottom) {
            // Scrolls so the view's bottom plus the margin sits at the visible bottom. With bottom
            // 850 and margin 44 from the example above, the target is 850 - 1000 + 400 + 44 = 294,
            // and the visible bottom becomes 294 + 600 = 894.
            int targetScrollY = focusedViewBottom - troubleScrollView.getHeight() + currentImeBottom + margin;
            troubleScrollView.smoothScrollTo(0, Math.max(0, targetScrollY));
        } else if (focusedViewTop - margin < scrollY) {
            int targetScrollY = focusedViewTop - margin;
            troubleScrollView.smoothScrollTo(0, Math.max(0, targetScrollY));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");

        // Removes any pending scroll task so it does not run against this activity after it is
        // destroyed.
        if (troubleScrollView != null && scrollFocusedEditTextRunnable != null) {
            troubleScrollView.removeCallbacks(scrollFocusedEditTextRunnable);
        }
        scrollFocusedEditTextRunnable = null;
        currentFocusedEditText = null;

        if (toubleDialog != null) {
            // Dismisses a dialog that is still showing so its window is not left attached to a
            // destroyed activity.
            if (toubleDialog.isShowing()) {
                toubleDialog.dismiss();
            }
            toubleDialog = null;
        }
    }

    private BaseTroubleSelectorView chooseSelectorView(boolean isTextView) {
        // true builds a text-input row and false a plain link row; the solve handler depends on
        // this split when it builds the URI.
        if (isTextView) {
            return new TroubleSelectorEditView(this);
        } else {
            return new TroubleSelectorTextView(this);
        }
    }

    @Override
    public void onClick(View view) {
        for(Object view_content : contentList){
            Object id = view.getTag();
            Object tag = ((BaseTroubleSelectorView)view_content).getRadioButton().getTag();
            if (id == tag) {
                if (view_content instanceof TroubleSelectorEditView) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        EditText editText = ((TroubleSelectorEditView) view_content).getEditText();
                        // Recorded before focus is requested so the insets listener, which fires
                        // when the keyboard appears, knows which field to scroll to.
                        currentFocusedEditText = editText;
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else {
                    // Clearing the field and the pending task stops a scroll that was queued for a
                    // text row the user has left.
                    currentFocusedEditText = null;
                    if (scrollFocusedEditTextRunnable != null) {
                        troubleScrollView.removeCallbacks(scrollFocusedEditTextRunnable);
                        scrollFocusedEditTextRunnable = null;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    TextView titleTextView = findViewById(R.id.textViewTroubleTitle);
                    // Moves focus to the title so no EditText keeps focus and reopens the
                    // keyboard.
                    titleTextView.setFocusable(true);
                    titleTextView.setFocusableInTouchMode(true);
                    titleTextView.requestFocus();
                }
            } else {
                ((BaseTroubleSelectorView)view_content).getRadioButton().setChecked(false);
            }
        }
    }

    /**
     *　Selectedログアップロード処理
     *　結果はコールバックなし(失敗してもなにもしない)
     */
    private void startLogUploadSelected(String title) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " startLogUpload():");

        DataUploadManager dataUploadManager = new DataUploadManager(this);
        String log;
        try {
            // アップロード情報登録
            dataUploadManager.setUploadDate();
            // All four setters run before the log is built; a NullPointerException in any of them
            // or in getLogJSONString leaves the log empty.
            dataUploadManager.setDeviceVersion(version);
            dataUploadManager.setModelName(modelId);
            dataUploadManager.setDeviceToken(token);

            //Selectedログを生成
            log = dataUploadManager.getLogJSONString(
                    "selected",
                    modelList,
                    0,
                    title,
                    false);
        } catch (NullPointerException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " startLogUpload():" + e.getLocalizedMessage());
            // The empty string is still passed to startLogUpload with the "selected" type.
            log = "";
        }

        //ログアップロード実行
        dataUploadManager.startLogUpload(log, "selected");
    }

    /**
     * 戻るキー押下時は「解決しない」ボタンと同じ処理を行う
     */
    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " setOnBackPressedCallBack:");

        // Registered with this activity as the lifecycle owner, so the callback is enabled from
        // the start and removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"TroubleSelectActivity handleOnBackPressed:");
                Button button = findViewById(R.id.button_no_solve);
                button.callOnClick();
            }
        });
    }
}
