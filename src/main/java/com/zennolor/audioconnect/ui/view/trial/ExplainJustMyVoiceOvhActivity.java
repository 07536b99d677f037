/*
 * Shows the explanation screen that comes before Just My Voice, and starts the feature on the
 * connected device when Next is tapped. moveToJustMyVoice puts up a non-cancelable wait dialog and
 * asks the DeviceMmi from DeviceManager to start the library. On success it opens the LE Audio or
 * the classic screen and finishes itself. A failed start is retried through the main looper,
 * counted in mStartRetryCount against START_RETRY_MAX, and ends in an error dialog whose OK closes
 * the screen. onPause dismisses both dialogs, raises the counter to the limit so no further retry
 * is scheduled, and finishes.
 */
package com.zennolor.audioconnect.ui.view.trial;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class ExplainJustMyVoiceOvhActivity extends BaseActivity {

    /**
     * Start-failure dialog, held so that onPause can dismiss it if it is still showing.
     */
    private AlertDialog errorDialog;
    /**
     * Wait dialog built on the first start attempt and reused by every retry, because
     * moveToJustMyVoice only creates it while this field is null.
     */
    private ProgressDialog changingDialog;
    private DataStore mDataStore;
    /**
     * Limit on retries: a failure callback schedules another attempt only while mStartRetryCount
     * is below this value.
     */
    private static final int START_RETRY_MAX = 10;
    /**
     * Raised by each posted retry after its call to moveToJustMyVoice returns, and forced to
     * START_RETRY_MAX by onPause.
     */
    private int mStartRetryCount = 0;
    /**
     * Fetched near the end of onCreate; the Next listener reads this field at tap time, so it gets
     * the value stored after the listener was attached.
     */
    private DeviceMmi deviceMmi;

    /**
     * Activityの生成
     *
     * @param savedInstanceState インスタンスの状態を保持するBundle型パラメータ
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.explain_activity_just_my_voice_ovh);

        setActionbar();

        Button buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                moveToJustMyVoice(deviceMmi);
            }
        });

        mDataStore = new DataStore(getApplicationContext());
        // The flag is read before the checkbox is set up. When it is already stored the checkbox
        // is removed, so this screen then offers no way to clear the flag.
        boolean isHide = mDataStore.isHideJustMyVoiceOvH();

        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The hide flag follows the checkbox: checking stores it, unchecking clears it.
                mDataStore.setHideJustMyVoiceOvH(checkBox.isChecked());
            }
        });
        if (isHide) {
            checkBox.setVisibility(View.GONE);
        }
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // Back, and Up through onOptionsItemSelected, only finish the screen and make no start
        // attempt.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceOvhActivity handleOnBackPressed:");
                finish();
            }
        });
    }

    /**
     * ActionBarのセットアップ
     */
    private void setActionbar() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setActionbar:");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        actionBar.setElevation(0);

        TextView textViewTitle = findViewById(R.id.tvTitle);
        textViewTitle.setText(R.string.title_just_my_voice_ovh);
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

    }

    /**
     * オプションメニューを生成する。
     *
     * @param menu メニュー
     * @return 生成成功：true、失敗：false
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateOptionsMenu:");

        getMenuInflater().inflate(R.menu.menu_space, menu);

        return true;
    }

    /**
     * オプションメニューの準備をする。
     *
     * @param menu メニュー
     * @return 結果
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPrepareOptionsMenu:");

        // Leaves the first entry of menu_space visible but disabled; this needs the menu to hold
        // at least one item.
        menu.getItem(0).setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");

        super.onStart();

        String message1 = getResources().getString(R.string.id_00988);
        String message2 = getResources().getString(R.string.description_of_just_my_voice_2);

        TextView textView = (TextView) findViewById(R.id.voice_change_comments);
        // The two strings are joined with no separator, so any spacing must be inside the
        // resources; the text is set again on every start.
        textView.setText(message1 + message2);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();
        // Up is forwarded to the back dispatcher, so it takes the same path as the back key and
        // reaches the callback registered in onCreate.
        if (itemId == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();

        // Dialogs are dismissed before finish so that they do not outlive the activity's window.
        if (changingDialog != null && changingDialog.isShowing()) {
            changingDialog.dismiss();
        }

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        // With the counter at the limit, the next failure callback takes the error branch instead
        // of scheduling a retry. That branch then finds the wait dialog dismissed and shows
        // nothing.
        mStartRetryCount = START_RETRY_MAX;

        // Leaving the foreground always closes this screen, so a later visit builds it again from
        // onCreate.
        finish();
    }

    /**
     * Just My Voiceへの遷移
     *
     * @param deviceMmi Deviceクラスを格納
     */
    private void moveToJustMyVoice(final DeviceMmi deviceMmi) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToJustMyVoice:");

        // Only the first attempt builds and shows the dialog. Retries re-enter this method, find
        // the field set, and keep the same spinner up.
        if (changingDialog == null) {
            //処理中ダイアログの表示
            changingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
            changingDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            changingDialog.setCancelable(false);
            changingDialog.setMessage(getResources().getString(R.string.dialog_please_wait));
            changingDialog.show();
        }

        // The callback decides the outcome: JUST_MY_VOICE_START_OK navigates, and every other
        // status counts as a failure.
        deviceMmi.startJustMyVoiceLib(new DeviceMmi.JustMyVoiceStartCallbackListener() {
            @Override
            public void onStartCallback(DeviceMmiConstants status) {
                if (status == DeviceMmiConstants.JUST_MY_VOICE_START_OK) {
                    Intent intent;
                    // An LE Audio connection selects JustMyVoiceAPI33Activity, otherwise
                    // JustMyVoiceActivity opens. SINGLE_TOP prevents a second copy if the target
                    // is already on top.
                    if (deviceMmi.getLeAudioConnected()) {
                        intent = new Intent(ExplainJustMyVoiceOvhActivity.this, JustMyVoiceAPI33Activity.class);
                    } else {
                        intent = new Intent(ExplainJustMyVoiceOvhActivity.this, JustMyVoiceActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityAssumedAsync(intent, ExplainJustMyVoiceOvhActivity.this);
                    // Finishing right after the launch keeps this screen from staying beneath the
                    // Just My Voice screen.
                    finish();
                } else {
                    Looper mainLooper = Looper.getMainLooper();
                    // Retries and dialog work are posted to the main thread, because this code
                    // does not fix which thread runs the callback.
                    Handler handler = new Handler(mainLooper);

                    if (mStartRetryCount < START_RETRY_MAX) {

                        try {
                            // Waits one second on the callback's own thread before posting the
                            // retry. An interruption is only printed, and the retry still goes
                            // ahead.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceOvhActivity startJustMyVoice retry.");

                                // The counter rises only after the retried call returns. Starting
                                // from 0, a failure that sees a count of 0 through 9 schedules
                                // another attempt, and the first failure that sees 10 takes the
                                // error branch.
                                moveToJustMyVoice(deviceMmi);
                                mStartRetryCount++;
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceOvhActivity retry count = " + mStartRetryCount);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The error dialog appears only while the wait dialog is still
                                // showing; once onPause has dismissed it, the failure ends
                                // silently.
                                if (changingDialog != null && changingDialog.isShowing()) {
                                    changingDialog.dismiss();
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceOvhActivity startJustMyVoice error");
                                    showStartErrorDialog();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 起動失敗ダイアログ表示
     */
    private void showStartErrorDialog() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showStartErrorDialog:");

        String errorMsg1 = getResources().getString(R.string.dialog_start_error1_OvH);
        String errorMsg2 = getResources().getString(R.string.dialog_start_error2_OvH);
        // Stored in errorDialog so that onPause can dismiss it; the OK button finishes this
        // activity.
        errorDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(errorMsg1 + "\n" + errorMsg2)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();


    }
}
