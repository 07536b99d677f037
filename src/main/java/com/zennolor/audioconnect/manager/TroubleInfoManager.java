/*
 * Coordinates the troubleshooting feature: it shows the related dialogs, schedules alarms
 * delivered to TroubleAlarmReceiver, downloads and validates JSON content, and starts the in-app
 * review flow. State is shared through one lazily created instance. Its dataStore must be set
 * through setDataStore or getTroubleContentAllow before isShowTroubleMenu, onResponse or
 * showEvaluationInductionDialog run. The allow-list path starts in getTroubleContentAllow, which
 * copies certificate assets, points LogStorage at the app files directory and asks it for a signed
 * URL. LogStorage then calls onResponse, which downloads the list with getHttp and saves it in
 * DataStore, and isShowTroubleMenu later reads that saved list to decide whether the current
 * device model gets the menu.
 */
package com.zennolor.audioconnect.manager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.trouble.AllowedModelList;
import com.zennolor.audioconnect.lorvevel.data.trouble.ContentModel;
import com.zennolor.audioconnect.lorvevel.data.trouble.LinkModel;
import com.zennolor.audioconnect.lorvevel.data.trouble.SignedURLModel;
import com.zennolor.audioconnect.lorvevel.data.trouble.TroubleContentsModel;
import com.zennolor.audioconnect.lorvevel.data.trouble.TroubleLocateInfoModel;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.receiver.TroubleAlarmReceiver;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LogStorageListener so that the signed URL requested in getTroubleContentAllow comes
 * back to onResponse on this same instance.
 */
public class TroubleInfoManager implements LogStorageListener {
    /**
     * Created on the first getInstance call and kept for the process, so every field below is
     * shared by all callers.
     */
    private static TroubleInfoManager instance = null;

    private TroubleInfoManager() {
    }

    public static TroubleInfoManager getInstance() {
        if (instance == null) {
            instance = new TroubleInfoManager();
        }
        return instance;
    }

    /**
     * Value held in mBootType; it starts as NONE and changes only through setBootType.
     */
    public enum BootType {
        NONE,
        TROUBLE_SELECT,
        CONFIRM_SOLVED,
        NOTICE,
    }

    // お困りごと画面起動タイプ
    private BootType mBootType = BootType.NONE;

    // 無通信時間で問題ごとに調べてね通知を実行する時間
    public static final int CONFIRM_SOLVED_ALERT_WAIT_SEC_TIME = 600;
    /**
     * Both waits are counts of seconds, the unit registerAlarm takes for wait_sec: 600 schedules
     * about 10 minutes ahead, 3600 about one hour ahead.
     */
    public static final int CONFIRM_SOLVED_RELEASE_ALERT_WAIT_SEC_TIME = 3600;
    // 問題ごとに調べてね通知のアラームの RequestCode
    public static int ALARM_REQUEST_CODE_CONFIRM_SOLVED = 1001;
    // 接続解除完了後判定による問題ごとに調べてね通知のアラームの RequestCode
    public static int ALARM_REQUEST_CODE_CONFIRM_SOLVED_RELEASE = 1002;
    // 識別なしのアラームの RequestCode
    public static int ALARM_REQUEST_CODE_NONE = 1009;
    // 取得するコンテンツのファイルパス
    public static final String CONTENT_PATH = "okomarigoto_contents/okomarigoto_list_ver2.json";
    /**
     * Storage path for which getTroubleContentAllow requests a signed URL; the body downloaded
     * from that URL is the allow list that isShowTroubleMenu parses.
     */
    public static final String CONTENT_ALLOW = "okomarigoto_display_config/allowed_model_lists.json";
    // お困りごと機能で保持するデータに使用するキー
    public static final String KEY_TROUBLE_IS_CONFIRM_SOLVED = "is_confirm_solved";
    public static final String KEY_TROUBLE_IS_CONFIRM_SOLVED_RELEASE = "is_confirm_solved_release";
    public static final String KEY_TROUBLE_CONTENT = "trouble_content";
    public static final String KEY_TROUBLE_BOOT_CONFIRM_SOLVED = "boot_confirm_solved";
    // お困りごと画面選択画面から戻る際に識別するコード
    public static final int REQUEST_OKOMARISELECT = 100;

    // 取得するファイルのパス
    private String mContentPath;
    /**
     * parseOkomariContentsModel returns a model but does not store it here, so callers must pass
     * it to setContentData themselves.
     */
    private TroubleContentsModel mContentData; // お困りごと項目情報

    //Azure ファイルサーバ
    private static final String CLIENT_FILE_NAME = "client.pem";
    /**
     * Asset names copied by initializeLogStorage; each certificate is written under the second
     * name paired with it there, while the client file keeps its own name.
     */
    private static final String Azure_CACERT_FILE_NAME = "DigiCertGlobalRootG2.pem";
    private static final String Azure_HASHNAME_CACERT_FILE_NAME = "607986c7.0";

    //PDP サーバ用
    private static final String PDP_CACERT_FILE_NAME = "DigiCertGlobalRootCA.pem";
    private static final String PDP_HASHNAME_CACERT_FILE_NAME = "3513523f.0";

    /**
     * Charset getHttp uses to decode downloaded bytes.
     */
    public static final String CHARACTER_CODE = "UTF-8";

    /**
     * Starts as an empty string rather than null, so reads before setSupportUri get "".
     */
    private String mSupportUri = "";

    /**
     * Set by setDataStore or getTroubleContentAllow; isShowTroubleMenu, onResponse and
     * showEvaluationInductionDialog dereference it without a null check, so one of those setters
     * must run first.
     */
    private DataStore dataStore;

    private boolean reviewFAQFlag = false;

    //申し訳ありませんダイアログの言語定義
    public static String LOCATE_JA_JP = "ja_JP";
    /**
     * Each code is compared with equals in selectTargetLocateInfoModel and returned by
     * getAppLangCountry; the fields are static but not final, so reassigning one changes both the
     * matching and the keys getInfoUrl looks up.
     */
    public static String LOCATE_en_US = "en_US";
    public static String LOCATE_de_DE = "de_DE";
    public static String LOCATE_fr_FR = "fr_FR";
    public static String LOCATE_fr_CA = "fr_CA";
    public static String LOCATE_es_ES = "es_ES";
    public static String LOCATE_it_IT = "it_IT";
    public static String LOCATE_pl_PL = "pl_PL";
    public static String LOCATE_ru_RU = "ru_RU";
    public static String LOCATE_zh_CN = "zh_CN";
    public static String LOCATE_zh_TW = "zh_TW";
    public static String LOCATE_zh_HK = "zh_HK";
    public static String LOCATE_uk_UA = "uk_UA";

    //通信タイムアウト(msec）
    public static final int INFO_GET_TIMEOUT = 10000;
    // 問合せ機能トースト表示
    public final static String TOAST_DISPLAY = "toast_display";
    /**
     * Milliseconds showThanksToast waits before dismissing its dialog, here four seconds.
     */
    private final int SHOW_THANKS_DELAY = 4000;

    public String getContentPath() {
        return mContentPath;
    }

    public void setContentPath(String mContentPath) {
        this.mContentPath = mContentPath;
    }

    public TroubleContentsModel getContentData() {
        return mContentData;
    }

    public void setContentData(TroubleContentsModel mContentData) {
        this.mContentData = mContentData;
    }

    public BootType getBootType() {
        return mBootType;
    }

    public void setBootType(BootType mBootType) {
        this.mBootType = mBootType;
    }

    public boolean getReviewFAQFlag() {
        return reviewFAQFlag;
    }

    public void setReviewFAQFlag(boolean reviewFAQFlag) {
        this.reviewFAQFlag = reviewFAQFlag;
    }


    public String getSupportUri() {
        return mSupportUri;
    }

    public void setSupportUri(String supportUri) {
        this.mSupportUri = supportUri;
    }

    // お困りごと設定の初期化
    public void initializeLogStorage() {
        // 証明書一式 ... MyApplication.getAppContext()プライベートデータストレージへのコピー
        copyAssetToAppStorage(MyApplication.getAppContext(), PDP_CACERT_FILE_NAME, PDP_HASHNAME_CACERT_FILE_NAME);
        // Each copy overwrites any earlier file of the same name, and a failed copy is only
        // logged, so the later copies and the work-path setting still run.
        copyAssetToAppStorage(MyApplication.getAppContext(), Azure_CACERT_FILE_NAME, Azure_HASHNAME_CACERT_FILE_NAME);
        copyAssetToAppStorage(MyApplication.getAppContext(), CLIENT_FILE_NAME, CLIENT_FILE_NAME);
        // 作業パスの設定（プライベートストレージ)
        String path = MyApplication.getAppContext().getFilesDir().getAbsolutePath();
        // The work path is the same files directory the three copies were written into, and it is
        // set only after those copies have been attempted.
        LogStorage.getInstance().logstorage_setWorkPath(path);
    }

    public void setDataStore(DataStore dataStore) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setDataStore()");
        this.dataStore = dataStore;
    }

    /**
     * 問題解決確認ダイアログを表示
     *
     * @param context
     * @param positiveListener
     * @param negativeListener
     */
    public AlertDialog showConfirmSolvedDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Returns null without showing anything when context is null; otherwise the dialog is
        // already showing when returned. setCancelable(false) means back or an outside tap does
        // not close it, so one of the two button listeners decides the outcome.
        AlertDialog alertDialog = null;
        if (context != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + ":showConfirmSolvedDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            alertDialog = builder
                    .setTitle("")
                    .setMessage(context.getString(R.string.okomari_dialog_question_solved))
                    .setPositiveButton(context.getString(R.string.okomari_button_solved), positiveListener)
                    .setNegativeButton(context.getString(R.string.okomari_button_unsolved), negativeListener)
                    .setCancelable(false)
                    .show();
        }
        return alertDialog;
    }

    /**
     * 「申し訳ありません」ダイアログを表示
     *
     * @param context
     * @param positiveListener
     * @param negativeListener
     */
    public AlertDialog showApologyDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Same null-context rule as showConfirmSolvedDialog; the message joins two string
        // resources with a newline so they appear on separate lines.
        AlertDialog alertDialog = null;
        if (context != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + ":showApologyDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            alertDialog = builder
                    .setTitle("")
                    .setMessage(context.getString(R.string.okomari_dialog_apology_message_1) + "\n" + context.getString(R.string.okomari_dialog_apology_message_2))
                    .setPositiveButton(context.getString(R.string.okomari_button_support_information), positiveListener)
                    .setNegativeButton(context.getString(R.string.okomari_button_cancel), negativeListener)
                    .setCancelable(false)
                    .show();
        }
        return alertDialog;
    }


    /**
     * ネットワーク接続失敗ダイアログ
     *
     * @param context
     * @param positiveListener
     */
    public AlertDialog showNetworkDialog(Context context, DialogInterface.OnClickListener positiveListener) {
        // Only a positive button exists and the dialog is not cancelable, so tapping it is the
        // only way out; a null listener still closes the dialog on tap.
        AlertDialog alertDialog = null;
        if (context != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + ":showNetworkDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            alertDialog = builder
                    .setTitle("")
                    .setMessage(context.getString(R.string.okomari_dialog_faild_to_connect_network))
                    .setPositiveButton(context.getString(R.string.button_ok), positiveListener)
                    .setCancelable(false)
                    .show();
        }
        return alertDialog;
    }

    /**
     * お困りごと確認ダイアログを表示
     *
     * @param context
     * @param positiveListener
     * @param negativeListener
     * @param neutralListener
     * @param cancelListener
     */
    public AlertDialog showOkomariConfirmDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                                                DialogInterface.OnClickListener neutralListener, DialogInterface.OnCancelListener cancelListener) {
        // Unlike the other dialogs this one is cancelable, so back or an outside tap calls
        // cancelListener instead of any button listener; the neutral button carries the cancel
        // label.
        AlertDialog alertDialog = null;
        if (context != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + ":showOkomariConfirmDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            alertDialog = builder
                    .setTitle("")
                    .setMessage(context.getString(R.string.okomari_dialog_thanks_always_1) + "\n"
                            + context.getString(R.string.okomari_dialog_thanks_always_2))
                    .setPositiveButton(context.getString(R.string.okomari_button_yes), positiveListener)
                    .setNegativeButton(context.getString(R.string.okomari_button_no), negativeListener)
                    .setNeutralButton(context.getString(R.string.okomari_button_cancel), neutralListener)
                    .setOnCancelListener(cancelListener)
                    .setCancelable(true)
                    .show();
        }
        return alertDialog;
    }

    /**
     * 評価誘導ダイアログを表示
     *
     * @param context
     * @param positiveListener
     * @param negativeListener
     */
    public AlertDialog showEvaluationInductionDialog(Context context,
                                                     DialogInterface.OnClickListener positiveListener,
                                                     DialogInterface.OnClickListener negativeListener) {
        // Needs dataStore set beforehand, because the evaluation-induction value is written as
        // false as soon as a non-null context arrives, before the dialog is built or shown.
        AlertDialog alertDialog = null;
        if (context != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showEvaluationDialog():");
            // 評価要求画面表示
            String strInductionMsg = context.getString(R.string.id_01505);
            // 評価済みフラグを立てる
            dataStore.setEvaluationInduction(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            alertDialog = builder.setTitle("")
                    .setMessage(strInductionMsg)
                    .setPositiveButton(context.getString(R.string.id_01488), positiveListener)
                    .setNegativeButton(context.getString(R.string.id_01489), negativeListener)
                    .setCancelable(false)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "showEvaluationInductionDialog keyEvent.getAction() -> " + keyEvent.getAction());
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "showEvaluationInductionDialog keyCode -> " + keyCode);
                            // Acting only on ACTION_UP shows one thanks dialog per back press
                            // instead of one on key down and another on key up.
                            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                switch (keyCode) {
                                    // Because the dialog is not cancelable, this handler is the
                                    // only path by which the back key closes it; it dismisses
                                    // first and then opens the timed thanks dialog.
                                    case KeyEvent.KEYCODE_BACK:
                                        dialog.dismiss();
                                        // サンクスダイアログを表示
                                        showThanksToast(context);
                                        break;
                                }
                            }
                            // Every key, back included, is reported as not consumed.
                            return false;
                        }
                    })
                    .show();
        }
        return alertDialog;
    }

    /**
     * httpファイル取得
     **/
    public String getHttp(String strUrl) {
        // Blocks on network I/O for up to the two 10000 ms timeouts, so it must run off the main
        // thread, where Android rejects network access. HttpURLConnection throws IOException from
        // getInputStream for error statuses such as 404, so those also end up as an empty string.
        HttpURLConnection con = null;
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(strUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(INFO_GET_TIMEOUT);
            con.setConnectTimeout(INFO_GET_TIMEOUT);
            // On an IOException an empty string is returned rather than an
            // error. readLine drops line terminators, so the lines are joined without breaks. That
            // is harmless for JSON but alters multi-line text.
            InputStream in = con.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, TroubleInfoManager.CHARACTER_CODE));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Clearing discards lines read before a mid-stream failure, so callers never receive a
            // partial body.
            result.setLength(0);
        } finally {
            if (con != null) {
                // Disconnect runs on success and failure alike, releasing the connection.
                con.disconnect();
            }
        }

        return result.toString();
    }

    /**
     * お困りごとの表示項目JSONを解析
     **/
    public TroubleContentsModel parseOkomariContentsModel(String strJson, Context context) throws Exception {
        // Only the locale block chosen through getLocate is checked; other locale blocks in the
        // same file are returned unchecked. An empty input string makes Gson return null, and a
        // missing locale block or a null content or link list then fails with NullPointerException
        // rather than IOException, so callers should treat any thrown exception as unusable
        // content.
        Gson gson = new Gson();
        TroubleContentsModel troubleContentsModel = gson.fromJson(strJson, TroubleContentsModel.class);
        // ロケールに応じた表記をお困りファイルから選択
        TroubleLocateInfoModel troubleLocateInfoModel = selectTargetLocateInfoModel(troubleContentsModel, getLocate(context));

        //nullチェック
        if (null == troubleLocateInfoModel.title || troubleLocateInfoModel.title.isEmpty()) {
            throw new IOException();
        }
        // Each content entry needs a non-empty number and question and a non-null isTextInput; an
        // empty content list skips the loop and passes.
        for (ContentModel content : troubleLocateInfoModel.content) {
            if (null == content.number || content.number.isEmpty()) {
                throw new IOException();
            }
            if (null == content.isTextInput) {
                throw new IOException();
            }
            if (null == content.question || content.question.isEmpty()) {
                throw new IOException();
            }
            // Every link needs a non-empty modelCode and csUri; an entry whose link list is empty
            // is accepted.
            for (LinkModel link : content.link) {
                if (null == link.modelCode || link.modelCode.isEmpty()) {
                    throw new IOException();
                }
                if (null == link.csUri || link.csUri.isEmpty()) {
                    throw new IOException();
                }

            }
        }
        // supportUri is checked last, so a file with bad entries fails before this point; the
        // value is not copied into mSupportUri here.
        if (null == troubleLocateInfoModel.supportUri || troubleLocateInfoModel.supportUri.isEmpty()) {
            throw new IOException();
        }

        // The whole parsed model is returned, not just the checked locale block.
        return troubleContentsModel;
    }

    /**
     * アクセス用URL解析
     *
     * @param strJson
     * @return
     * @throws Exception
     */
    public SignedURLModel parseSignedURLModel(String strJson) throws Exception {
        // Gson performs no field checks here, so a missing field stays null in the model and empty
        // input yields null.
        Gson gson = new Gson();
        SignedURLModel model = gson.fromJson(strJson, SignedURLModel.class);
        return model;
    }

    /**
     * 「ありがとうございます」ダイアログを表示
     *
     * @param context
     */
    public AlertDialog showThanksToast(Context context) {
        // Must be called on a thread that can show a dialog, normally the UI thread; it is not
        // cancelable, so only the delayed dismiss or the caller closes it.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setMessage(R.string.okomari_toast_thanks)
                .setCancelable(false)
                .create();

        dialog.show();
        // The main-looper handler dismisses the dialog after SHOW_THANKS_DELAY (4000 ms) whichever
        // thread posted it; the caller may dismiss it earlier through the returned reference.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, SHOW_THANKS_DELAY);

        return dialog;
    }

    public String getLocate(Context context) {
        // A fresh DataUploadManager is built on each call; joining its phone language and region
        // with an underscore gives the form that selectTargetLocateInfoModel compares. It is a
        // different source from the Locale.getDefault values used by getAppLangCountry.
        DataUploadManager dataUploadManager = new DataUploadManager(context);
        return dataUploadManager.getPhoneLanguage() + "_" + dataUploadManager.getPhoneRegion();
    }

    /**
     * アラームをセットする
     *
     * @param context
     * @param requestCode  アラーム識別用のコード
     * @param wait_sec     アラーム通知までの待機時間
     * @param bundle       拡張データ
     */
    public void registerAlarm(Context context, int requestCode, int wait_sec, Bundle bundle) {
        // アラーム設定
        Calendar calendar = Calendar.getInstance();
        // Adding wait_sec to now gives the trigger time; for 600 that is the current wall-clock
        // time plus 600,000 ms. Zero or a negative value yields a time at or before now, which
        // AlarmManager fires right away.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // N秒後に設定
        calendar.add(Calendar.SECOND, wait_sec);

        // アラーム設定
        Intent intent = new Intent(context, TroubleAlarmReceiver.class);
        // Extras ride on the intent delivered to TroubleAlarmReceiver; PendingIntent matching
        // ignores extras, so FLAG_UPDATE_CURRENT replaces the stored extras of an earlier alarm
        // with the same requestCode.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        int flags;
        // From API 31 Android rejects a PendingIntent that does not state its mutability, so the
        // mutable flag is added there.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            // API>=31
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            // API<31
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // requestCode is part of the PendingIntent identity, so registering again with the same
        // code reuses it and the new set call replaces the earlier alarm; distinct codes such as
        // 1001 and 1002 keep separate alarms.
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device; setAndAllowWhileIdle may fire
            // during idle mode but is inexact. If the alarm service is missing, nothing is
            // scheduled and no error is reported.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
        }
    }

    /**
     * 表示したいロケールの文言を選定する
     *
     * @param model
     * @param locale
     * @return
     */
    public TroubleLocateInfoModel selectTargetLocateInfoModel(TroubleContentsModel model, String locale) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "selectTargetLocateInfoModel:" + locale);
        // en_US is the fallback for any locale that matches neither an exact code nor a listed
        // language prefix, for example ko_KR.
        TroubleLocateInfoModel locateInfoModel = model.en_US;//デフォルト
        if (LOCATE_JA_JP.equals(locale)) {
            locateInfoModel = model.ja_JP;
        } else if (LOCATE_en_US.equals(locale)) {
            locateInfoModel = model.en_US;
        } else if (LOCATE_de_DE.equals(locale)) {
            locateInfoModel = model.de_DE;
        } else if (LOCATE_fr_FR.equals(locale)) {
            locateInfoModel = model.fr_FR;
        } else if (LOCATE_fr_CA.equals(locale)) {
            locateInfoModel = model.fr_CA;
        } else if (LOCATE_es_ES.equals(locale)) {
            locateInfoModel = model.es_ES;
        } else if (LOCATE_it_IT.equals(locale)) {
            locateInfoModel = model.it_IT;
        } else if (LOCATE_pl_PL.equals(locale)) {
            locateInfoModel = model.pl_PL;
        } else if (LOCATE_ru_RU.equals(locale)) {
            locateInfoModel = model.ru_RU;
        } else if (LOCATE_zh_CN.equals(locale)) {
            locateInfoModel = model.zh_CN;
        } else if (LOCATE_zh_TW.equals(locale)) {
            locateInfoModel = model.zh_TW;
        } else if (LOCATE_zh_HK.equals(locale)) {
            // Hong Kong shares the zh_TW block, matching the key getAppLangCountry returns for HK.
            locateInfoModel = model.zh_TW;
        } else if (LOCATE_uk_UA.equals(locale)) {
            locateInfoModel = model.uk_UA;
        } else if (locale.startsWith("ja")) {
            locateInfoModel = model.ja_JP;
        } else if (locale.startsWith("en")) {
            locateInfoModel = model.en_US;
        } else if (locale.startsWith("de")) {
            locateInfoModel = model.de_DE;
        } else if (locale.startsWith("fr")) {
            locateInfoModel = model.fr_FR;
        } else if (locale.startsWith("es")) {
            locateInfoModel = model.es_ES;
        } else if (locale.startsWith("it")) {
            locateInfoModel = model.it_IT;
        } else if (locale.startsWith("pl")) {
            locateInfoModel = model.pl_PL;
        } else if (locale.startsWith("ru")) {
            locateInfoModel = model.ru_RU;
        } else if (locale.startsWith("zh")) {
            locateInfoModel = model.zh_CN;
        } else if (locale.startsWith("uk")) {
            locateInfoModel = model.uk_UA;
        }

        // The returned block is null when the JSON lacks the chosen locale.
        return locateInfoModel;
    }

    /**
     * アプリ内レビューを要求し、レビューフローの終了後に「ありがとうございます」ダイアログを表示する
     */
    public void appReviewFlow(Activity activity) {
        //1.アプリ内レビューの準備を開始
        final ReviewManager reviewManager = ReviewManagerFactory.create(activity.getApplicationContext());
        // The request runs asynchronously; its complete listener fires on success and failure,
        // while the failure listener fires only on failure, so a failed request logs twice and
        // never shows the thanks dialog.
        com.google.android.gms.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "appReviewFlow: We can get the ReviewInfo object.");
                    // getResult is read only after isSuccessful, since on a failed task it would
                    // throw.
                    ReviewInfo reviewInfo = task.getResult();
                    //2.アプリ内レビューを開始
                    com.google.android.gms.tasks.Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                    // This complete listener also runs when the launch fails, so the thanks dialog
                    // appears after both a finished and a failed review flow; the failure listener
                    // only adds a log line.
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                            //3.終了処理

                            //問題解消ダイアログを表示　メッセージ：ありがとうございます
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "appReviewFlow: The flow has finished.");
                            // getInstance returns this same singleton; the activity must still be
                            // able to show a dialog when the flow completes.
                            TroubleInfoManager.getInstance().showThanksToast(activity);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "appReviewFlow: Rating Failed.");
                        }
                    });
                } else {
                    // There was some problem, log or handle the error code.
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "appReviewFlow: isSuccessful false");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "appReviewFlow: In-App Request Failed.");
            }
        });
    }

    /**
     * 証明書ファイル一式を プライベートデータストレージへコピーするメソッド
     * <p>
     * Androidで利用可能な内部ストレージは下記の2種類あります。
     * - Context.getFilesDir() 下記のメソッドで取得されるパス
     * - Context.getCacheDir() 下記のメソッドで取得されるパス
     *
     * @param context
     * @param fileName      証明書ファイル名
     * @param oldFileName   コピー先に作成されるファイル名(旧ファイルが存在すれば上書きする)
     */
    private void copyAssetToAppStorage(Context context, String fileName, String oldFileName) {
        // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which ends the
        // loop.
        final int BUFFER_LENGTH = 1024;
        // MODE_PRIVATE truncates an existing file of that name, so each run replaces the previous
        // copy; try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = context.getAssets().open(fileName);
             FileOutputStream out = context.openFileOutput(oldFileName, Context.MODE_PRIVATE)) {

            //assetファイルをMyApplication.getAppContext()のプライベートデータストレージにコピー
            byte[] bytes = new byte[BUFFER_LENGTH];
            int length;
            while ((length = in.read(bytes)) >= 0) {
                out.write(bytes, 0, length);
            }

            out.close();
            in.close();
        } catch (IOException e) {
            // A missing asset or a write failure is logged at error level and swallowed, so the
            // caller gets no signal.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, this.getClass().getSimpleName() + " " + "copyAssetToAppStorage: Cannot copy file." + ":" + e.getMessage());
        }
    }

    /**
     * お困りごとメニューを表示するかの判定
     */
    public boolean isShowTroubleMenu() {
        // Reads the list saved by onResponse; until a download has succeeded the saved value may
        // be empty, and then the menu stays hidden.
        String strJson = dataStore.getTroubleContentAllow();
        AllowedModelList allowedModelList = null;
        boolean menuShow = false;

        // An unrecognised model id yields null, which skips the lookup and returns false.
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(DeviceManager.getInstance().getDeviceMmi().getModelId().getValue());
        if (null != deviceModel) {
            // Matching uses the model's display string from resources, so the allowed list must
            // contain exactly that text, since contains compares with equals.
            String modelName = MyApplication.getAppContext().getString(deviceModel.getResourceId());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "isShowTroubleMenu: current modelName -> " + modelName);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "isShowTroubleMenu: strJson (DataSotre) -> " + strJson);

            // Malformed JSON, or a parsed object whose allowedModelLists is null, throws inside
            // the try and leaves menuShow false.
            try {
                if (!CommonUtil.isEmptyTrim(strJson)) {
                    allowedModelList = new Gson().fromJson(strJson, AllowedModelList.class);
                    menuShow = allowedModelList.allowedModelLists.contains(modelName);
                }
            } catch (Exception e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "isShowTroubleMenu: Exception -> " + e.getMessage());
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "isShowTroubleMenu: menuShow -> " + menuShow);
        return menuShow;
    }

    /**
     * お困りごと設定の初期化＆表示option設定情報を取得
     */
    public void getTroubleContentAllow(DataStore dataStore) {
        // Returns nothing itself; it starts an asynchronous fetch whose result arrives in
        // onResponse and ends up in DataStore.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "getTroubleContentAllow()");
        // Must be stored before the request because onResponse writes the downloaded list through
        // this field.
        this.dataStore = dataStore;

        final TroubleInfoManager troubleInfoManager = TroubleInfoManager.getInstance();
        // お困りごと設定の初期化
        troubleInfoManager.initializeLogStorage();
        // Registration precedes the request, so this instance is the listener when LogStorage
        // replies.
        LogStorage.getInstance().setListener(this);

        // 接続先URL取得(「okomarigoto_display_config/allowed_model_lists.json」のURLを取得)
        LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO, CONTENT_ALLOW);
    }

    @Override
    public void onResponse(LogStorage.REQUEST_CODE request_code, int http_status_code, String signedURL) {
        // Only REQUEST_OKOMARIGOTO is handled; any other code falls to default and leaves the
        // listener registered.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "onResponse:" + request_code.toString() + ":" + http_status_code);

        switch (request_code) {
            // お困りごと対応
            case REQUEST_OKOMARIGOTO:
                String strJson = "";
                final TroubleInfoManager troubleInfoManager = TroubleInfoManager.getInstance();

                try {
                    // 制限情報ダウンロード
                    strJson = troubleInfoManager.getHttp(signedURL);
                } catch (Exception e) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "onResponse: failed parseSignedURLModel");
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "onResponse: strJson -> " + strJson);
                // A non-empty download replaces the stored allow list. When the fetch failed the
                // empty result is not stored, so the previous list stays in use. The status code is only logged here.
                if (!CommonUtil.isEmptyTrim(strJson)) {
                    dataStore.setTroubleContentAllow(strJson);
                }
                // リスナ削除
                LogStorage.getInstance().removeListener(this);
                break;

            default:
                break;
        }
    }

    /**
     * 選択言語リソースファイル取得
     */
    public String getInfoUrl(String urlList) {
        // urlList must be a JSON object keyed by codes such as ja_JP. With default locale fr-CA
        // the key looked up is fr_CA; if that key is absent or the text is not JSON, the
        // JSONException is logged and an empty string is returned.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "getInfoUrl");
        String result = "";

        try {
            // 接続先URL取得
            JSONObject obj = new JSONObject(urlList);
            result = obj.getString(getAppLangCountry());
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "getInfoUrl: " + e.getMessage());
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "getInfoUrl: return = " + result);
        return result;
    }

    /**
     * 言語、国判別
     */
    public String getAppLangCountry() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "getAppLangCountry");
        String result = "";

        // Uses the JVM default locale, not the phone values read by getLocate, so the two codes
        // can differ.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        switch (language) {
            case "ja":
                result = LOCATE_JA_JP;
                break;

            // Apart from French and Chinese, the country is ignored, so en_GB gives en_US and
            // es_MX gives es_ES.
            case "en":
                result = LOCATE_en_US;
                break;

            // fr with country CA gives fr_CA, any other French country gives fr_FR; likewise zh
            // with TW or HK gives zh_TW and any other gives zh_CN.
            case "fr":
                if (country.equals("CA")) {
                    result = LOCATE_fr_CA;

                } else {
                    result = LOCATE_fr_FR;
                }
                break;

            case "zh":
                if ((country.equals("TW") || (country.equals("HK")))) {
                    result = LOCATE_zh_TW;
                } else {
                    result = LOCATE_zh_CN;
                }
                break;

            case "it":
                result = LOCATE_it_IT;
                break;

            case "pl":
                result = LOCATE_pl_PL;
                break;

            case "ru":
                result = LOCATE_ru_RU;
                break;

            case "es":
                result = LOCATE_es_ES;
                break;

            case "uk":
                result = LOCATE_uk_UA;
                break;

            case "de":
                result = LOCATE_de_DE;
                break;

            // Any language not listed, such as ko, falls back to en_US, so the result is never
            // empty.
            default:
                result = LOCATE_en_US;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " + "getAppLangCountry: return = " + result);
        return result;
    }
}
