/*
 * Shows the privacy policy page in a WebView and lets the user change their stored privacy-policy
 * agreement with one of several button layouts. onViewCreated binds the views, creates the
 * DataStore and calls refreshView. refreshView reads the stored agreement, picks a
 * ButtonLayoutType from isFromLogAcceptDialog and network state, shows the matching layout and
 * wires its listeners. A change is either written straight to DataStore (when
 * Constants.isSupportForChinaSpecific is true) or sent through DataUploadManager, whose completion
 * and failure observers save the result or roll the screen back. setIsFromLogAcceptDialog must be
 * called before onViewCreated to affect the layout.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.DownloadingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.NetworkEnableCheck;

/**
 * Privacy Policy表示クラス
 */
public class PrivacyPolicyFragmentZui extends Fragment implements View.OnClickListener {

    //変数
    DataStore dataStore;
    /**
     * Filled from a string resource in onResume and read by gotoWebPage; it stays null until the
     * first onResume.
     */
    String showUrl;
    WebView webViewPrivacyPolicy;
    TextView textViewUrl;
    private LinearLayout layoutRadioButton;
    private LinearLayout layoutButtonAgree;
    private LinearLayout layoutButtonOk;
    private RadioButton radioButtonAgree;
    private RadioButton radioButtonDisagree;
    private Button buttonAgree;
    private Button buttonDisagree;
    private Button buttonOk;
    private TextView textViewAnnotation_radio;
    private TextView textViewAnnotation_button;
    /**
     * Read only by setButtonLayoutType, so a value set after refreshView has run has no effect
     * until the next refresh.
     */
    boolean isFromLogAcceptDialog = false;
    /**
     * Chosen in setButtonLayoutType and read again by the upload observers to decide what to save
     * once an upload finishes.
     */
    ButtonLayoutType buttonLayoutType  = ButtonLayoutType.none;
    /**
     * Reloaded from DataStore on each refreshView; agreeDataUpload and setDataStoreOnly overwrite
     * it before anything is saved.
     */
    boolean isAgree = false;
    /**
     * Non-null only while the progress dialog is showing; showIndicator uses this to avoid opening
     * a second dialog.
     */
    DownloadingIndicatorManager indicatorManager;
    /**
     * Replaced with a new instance on each refreshView, so upload observers attach to the manager
     * that is current when the upload starts.
     */
    DataUploadManager dataUploadManager;

    /**
     * PrivacyPolicyFragmentZui取得処理
     * @return PrivacyPolicyFragmentZuiオブジェクト
     */
    public static Fragment getInstance(){
        // Returns a fresh instance with no arguments; callers pass the dialog flag through
        // setIsFromLogAcceptDialog.
        return new PrivacyPolicyFragmentZui();
    }

    /**
     * Viewの生成
     * @param inflater null 禁止
     * @param container Nullable
     * @param savedInstanceState Nullable
     * @return 生成したView
     * ・プライバシーレイアウトを生成
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }

    /**
     * Viewの生成後
     *・WebViewの初期化
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up through the host activity's view hierarchy rather than the view
        // parameter, so these ids must be unique within the activity.
        textViewUrl = getActivity().findViewById(R.id.textViewUrl);
        // A click on the shown URL is handled by onClick, which tries to open the page in an
        // external browser.
        textViewUrl.setOnClickListener(this);

        webViewPrivacyPolicy = getActivity().findViewById(R.id.webViewPrivacyPolicy);
        //スケーリングON
        webViewPrivacyPolicy.getSettings().setUseWideViewPort(true);
        //view全体表示
        webViewPrivacyPolicy.getSettings().setLoadWithOverviewMode(true);
        //zoom可
        webViewPrivacyPolicy.getSettings().setBuiltInZoomControls(true);
        //zoomボタン非表示
        webViewPrivacyPolicy.getSettings().setDisplayZoomControls(false);
        //javascript許可
        webViewPrivacyPolicy.getSettings().setJavaScriptEnabled(true);

        //キャッシュ無し
        webViewPrivacyPolicy.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //内部ブラウザを利用するならWebViewClient追加
        webViewPrivacyPolicy.setWebViewClient(new WebViewClient());

        layoutRadioButton = getActivity().findViewById(R.id.layout_privacy_radiobutton_fragment);
        layoutButtonAgree = getActivity().findViewById(R.id.layout_privacy_agree_fragment);
        layoutButtonOk = getActivity().findViewById(R.id.layout_privacy_ok_fragment);
        radioButtonAgree = getActivity().findViewById(R.id.radio_privacy_agree);
        radioButtonDisagree = getActivity().findViewById(R.id.radio_privacy_disagree);
        buttonAgree = getActivity().findViewById(R.id.btn_privacy_agree);
        buttonDisagree = getActivity().findViewById(R.id.btn_privacy_disagree);
        buttonOk = getActivity().findViewById(R.id.btn_privacy_ok);
        textViewAnnotation_radio = getActivity().findViewById(R.id.tv_privacy_annotation_fragment_radio);
        textViewAnnotation_button = getActivity().findViewById(R.id.tv_privacy_annotation_fragment_button);
        // Both notes get the same two string resources joined together, so the text is the same
        // whichever layout is visible.
        textViewAnnotation_radio.setText(getString(R.string.id_00988) + getString(R.string.id_02195));
        textViewAnnotation_button.setText(getString(R.string.id_00988) + getString(R.string.id_02195));

        // DataStore must exist before refreshView, which reads the stored agreement from it.
        dataStore = new DataStore(getActivity());
        refreshView();
    }

    /**
     * 開始処理
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * アプリ更新時再開処理
     *・XMLから取得した遷移先をWebViewにセット
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        //URL
        showUrl = getString(R.string.privacy_policy_url);
        // Runs on every resume, so coming back from the external browser reloads the page.
        textViewUrl.setText(showUrl);

        // ページを読み込む
        webViewPrivacyPolicy.loadUrl(showUrl);

        // タイトルの設定
        ((SettingBaseActivityZui)getActivity()).setActionbar(R.string.pref_title_app_info_privacy_policy);
    }

    /**
     * 画面遷移後
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    /**
     * 画面遷移後
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * 画面遷移後
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * 押下処理
     * @param v クリックされたView
     * ・各オプションの処理
     */
    @Override
    public void onClick(View v) {
        // タッチ操作の無効化
        Activity activity = getActivity();
        if (activity != null) {
            // Touch is blocked only while this method runs; the flag is cleared at the end of the
            // same call.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // Only the URL text has a case; a click from any other view just sets and clears the touch
        // flag.
        switch (v.getId()) {
            case R.id.textViewUrl: //ブラウザアプリで開く
                // The dialog is built here but shown only if gotoWebPage finds no app that can
                // open the URL.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
                alertDialog.setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setCancelable(false);
                AlertDialog dialog = alertDialog.create();
                //ブラウザ表示
                gotoWebPage(dialog);
                break;
        }
        // タッチ操作の有効化
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }



    /**
     * ブラウザ起動処理
     * @param dialog ブラウザが無い場合に表示するダイアログ
     */
    public void gotoWebPage(AlertDialog dialog) {

        //URL
        if (showUrl == null || showUrl.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "gotoWebPage showUrl is empty.");
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(showUrl));
            // ActivityNotFoundException means no installed app handles ACTION_VIEW for this URL;
            // the prepared dialog is shown instead.
            try {
                //Webページを開く
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "ActivityNotFoundException");
                dialog.show();
            }
        }
    }

    /**
     * 画面遷移するFragmentの設定
     * @param isFromLogAcceptDialog true:FromLogAcceptDialog
     */
    public void setIsFromLogAcceptDialog( boolean isFromLogAcceptDialog ) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setIsFromLogAcceptDialog: arguments was " + isFromLogAcceptDialog);
        // Only stores the flag; the layout changes only when refreshView next runs.
        this.isFromLogAcceptDialog = isFromLogAcceptDialog;
    }

    /**
     * View更新
     */
    private void refreshView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refreshView:");
        // Any unsaved value in isAgree is replaced by the stored one, which is how a failed upload
        // resets the selection.
        this.isAgree = dataStore.isPrivacyPolicyAgreed();

        this.dataUploadManager = new DataUploadManager(getContext());

        setButtonLayoutType();

        // Exactly one of the three button layouts is visible, or none for the none type, and only
        // the visible layout gets its listeners wired.
        switch (this.buttonLayoutType) {
            case agreeButton:
                layoutRadioButton.setVisibility(View.GONE);
                layoutButtonAgree.setVisibility(View.VISIBLE);
                layoutButtonOk.setVisibility(View.GONE);
                initButtonAgree();
                break;
            case okButton:
                layoutRadioButton.setVisibility(View.GONE);
                layoutButtonAgree.setVisibility(View.GONE);
                layoutButtonOk.setVisibility(View.VISIBLE);
                initButtonOk();
                break;
            case radioButton:
                layoutRadioButton.setVisibility(View.VISIBLE);
                layoutButtonAgree.setVisibility(View.GONE);
                layoutButtonOk.setVisibility(View.GONE);
                initRadioButton();
                break;
            case none:
                layoutRadioButton.setVisibility(View.GONE);
                layoutButtonAgree.setVisibility(View.GONE);
                layoutButtonOk.setVisibility(View.GONE);
                break;
        }
    }

    /**
     *　どのボタンを表示するかを設定
     */
    private void setButtonLayoutType() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonLayoutType:");

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonLayoutType: isFromLogAcceptDialog was " + this.isFromLogAcceptDialog);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonLayoutType: isEnableNetwork was " + NetworkEnableCheck.isEnableNetwork());

        // Decision table: opened from the log dialog and online gives agreeButton, from the dialog
        // and offline gives okButton, otherwise online gives radioButton and offline gives none.
        if (this.isFromLogAcceptDialog) {
            if (NetworkEnableCheck.isEnableNetwork()) {
                this.buttonLayoutType = ButtonLayoutType.agreeButton;
            } else {
                this.buttonLayoutType = ButtonLayoutType.okButton;
            }
        } else {
            if (NetworkEnableCheck.isEnableNetwork()) {
                this.buttonLayoutType = ButtonLayoutType.radioButton;
            } else {
                this.buttonLayoutType = ButtonLayoutType.none;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonLayoutType: buttonLayoutType was " + this.buttonLayoutType);
    }

    /**
     * ラジオボタン設定
     */
    private void initRadioButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initRadioButton:");
        // The checked state is posted to the radio button's message queue, so it is applied after
        // the current main-thread work finishes.
        if (this.isAgree) {
            radioButtonAgree.post(new Runnable() {
                @Override
                public void run() {
                    radioButtonAgree.setChecked(true);
                }
            });
        } else {
            radioButtonDisagree.post(new Runnable() {
                @Override
                public void run() {
                    radioButtonDisagree.setChecked(true);
                }
            });
        }
        radioButtonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui radioButtonAgree onClick:");
                // Acts only when the choice changes the stored state; tapping the option that is
                // already selected does nothing.
                if (!isAgree) {
                    if (Constants.isSupportForChinaSpecific(getContext())) {
                        // With hasBottomON true the screen stays open and is refreshed after
                        // saving, rather than going back.
                        setDataStoreOnly(true, true);
                    } else {
                        agreeDataUpload(true);
                    }
                }
            }
        });
        radioButtonDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui radioButtonDisagree onClick:");
                // Disagreeing only has an effect when the user had agreed before; otherwise the
                // tap is ignored.
                if (isAgree) {
                    if (Constants.isSupportForChinaSpecific(getContext())) {
                        setDataStoreOnly(false, true);
                    } else {
                        agreeDataUpload(false);
                    }
                }
            }
        });
    }

    /**
     * 同意ボタン設定
     */
    private void initButtonAgree() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initButtonAgree:");
        buttonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui buttonDisagree onClick:");
                // When the user has already agreed, the agree button just closes the screen
                // without saving or uploading.
                if (!isAgree) {
                    if (Constants.isSupportForChinaSpecific(getContext())) {
                        // With hasBottomON false, both the privacy and log agreements are saved
                        // and the screen goes back.
                        setDataStoreOnly(true, false);
                    } else {
                        agreeDataUpload(true);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            }
        });
        buttonDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui buttonDisagree onClick:");
                // Disagree records the change only if the user had agreed; if they had not, it
                // just goes back.
                if (isAgree) {
                    if (Constants.isSupportForChinaSpecific(getContext())) {
                        setDataStoreOnly(false, false);
                    } else {
                        agreeDataUpload(false);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * OKボタン設定
     */
    private void initButtonOk() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initButtonOk:");
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui buttonOk onClick:");
                if (getActivity() != null) {
                    // The OK layout is used offline from the log dialog, so it only goes back and
                    // saves nothing.
                    getActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }

    /**
     * インジケータ表示
     * ・ログ送信中を表示
     */
    private void showIndicator() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator:");
        // If a dialog is already open, nothing new is created, so repeated uploads do not stack
        // progress dialogs.
        if (this.indicatorManager == null) {
            if (getActivity() != null) {
                this.indicatorManager = new DownloadingIndicatorManager((BaseActivity) getActivity());
                this.indicatorManager.showDownloadingDialog(getActivity(), R.string.id_00700);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator: Activity was null");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator: indicatorManager was not null");
        }
    }

    /**
     * インジケータ除去
     */
    private void dismissIndicator() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissIndicator:");
        if (this.indicatorManager != null) {
            this.indicatorManager.closeDownloadingDialog();
            // Clearing the field lets the next showIndicator create a new dialog.
            this.indicatorManager = null;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissIndicator: indicatorManager was null");
        }
    }

    /**
     * 同意時のデータ転送開始
     * @param isAgree true:同意
     */
    private void agreeDataUpload(boolean isAgree){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " agreeDataUpload:");
        // The chosen value is kept in the field before the upload, because the observers read
        // isAgree to decide what to save after it finishes.
        this.isAgree = isAgree;
        // Observers are registered before the upload starts so that its result reaches this
        // fragment.
        setUploadResultObserver();
        showIndicator();
        dataUploadManager.startPrivacyPolicyAgreeDataUpload(this.isAgree);
    }

    /**
     * 送信処理なしで、データストアに同意状態を保存する
     * @param isAgree true:同意
     * @param hasBottomON true:画面を更新 false:ログ同意も保存して前の画面に戻る
     */
    private void setDataStoreOnly(boolean isAgree, boolean hasBottomON){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDataStoreOnly:");
        this.isAgree = isAgree;
        // Saved at once with no upload, unlike agreeDataUpload, which saves only after the upload
        // succeeds.
        dataStore.setPrivacyPolicyAgree(this.isAgree);
        if (hasBottomON) {
            // When the user withdraws agreement, log agreement is also cleared, but only if a
            // log-agreement value has already been stored.
            if (!this.isAgree && dataStore.hasLogAgreedKey()) {
                dataStore.setLogAgreed(false);
            }
            refreshView();
        } else {
            // On the log-dialog path, log agreement is set to the same value as the privacy
            // agreement before going back.
            dataStore.setLogAgreed(this.isAgree);
            if (getActivity() != null) {
                getActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    /**
     * データ送信結果のリスナーを登録
     */
    private void setUploadResultObserver() {
        // 送信終了
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setUploadResultObserver:");
        // Observing with this fragment as lifecycle owner means results arrive only while it is
        // started, and the observers are removed when it is destroyed.
        dataUploadManager.getCompleteLogUpload().observe(this, completeUpload);
        // 送信失敗
        dataUploadManager.getFailedLogUpload().observe(this, failedUpload);
    }

    /**
     * データ送信結果のリスナーを削除
     */
    private void removeUploadResultObserver() {
        // 送信終了
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeUploadResultObserver:");
        // Removing both observers after one result stops a later value from the same manager from
        // running the handlers again.
        dataUploadManager.getCompleteLogUpload().removeObserver(completeUpload);
        // 送信失敗
        dataUploadManager.getFailedLogUpload().removeObserver(failedUpload);
    }

    /**
     * データ送信完了時の処理
     */
    private Observer<Boolean> completeUpload = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable final Boolean booleans) {
            // Only a true value counts as completion; null or false is ignored.
            if(booleans != null && booleans){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui completeUpload:");
                // Observers are removed and the indicator closed before any saving or navigation.
                removeUploadResultObserver();
                dismissIndicator();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui completeUpload: buttonLayoutType was " + buttonLayoutType);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui completeUpload: isAgree was " + isAgree);
                // agreeButton saves both agreements and goes back; radioButton saves the privacy
                // agreement, clears log agreement on withdrawal and refreshes; other types save
                // nothing.
                switch(buttonLayoutType){
                    case agreeButton:
                        dataStore.setPrivacyPolicyAgree(isAgree);
                        dataStore.setLogAgreed(isAgree);
                        if (getActivity() != null) {
                            getActivity().getOnBackPressedDispatcher().onBackPressed();
                        }
                        break;
                    case radioButton:
                        dataStore.setPrivacyPolicyAgree(isAgree);
                        if(!isAgree){
                            if(dataStore.hasLogAgreedKey()){
                                dataStore.setLogAgreed(false);
                            }
                        }
                        refreshView();
                        break;
                }
            }
        }
    };

    /**
     * データ送信失敗時の処理
     */
    private Observer<Boolean> failedUpload = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable final Boolean booleans) {
            // Only a true value counts as failure; null or false is ignored.
            if(booleans != null && booleans){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PrivacyPolicyFragmentZui failedUpload:");
                removeUploadResultObserver();
                dismissIndicator();
                // Nothing is written to DataStore on failure; refreshView then reloads isAgree
                // from storage, so the radio selection returns to the saved state.
                switch(buttonLayoutType){
                    case agreeButton:
                    case radioButton:
                        // The policy page is reloaded along with the buttons after a failed
                        // upload.
                        webViewPrivacyPolicy.reload();
                        refreshView();
                        break;
                }
            }
        }
    };

    /**
     * ボタンの種類
     */
    enum ButtonLayoutType {

        radioButton, //同意/不同意
        agreeButton, //同意する
        okButton, //　OK
        none, //ボタン無し
    }

}
