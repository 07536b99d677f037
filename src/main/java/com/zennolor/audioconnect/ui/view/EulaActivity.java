/*
 * Shows the licence agreement screen. onCreate places a LicenceFragment in the container, sets up
 * a custom action bar and looks up the agree and decline buttons. When the DataStore asks for it,
 * onCreate also shows a notice that the agreement has changed. The button listeners are attached
 * in onResume. Agreeing stores the agreed flag, starts the agreement data upload and passes the
 * launch-by-firmware-push flag from the starting intent to a new StartupViewManager, which opens
 * the next screen. Declining kills the app's own process.
 */
package com.zennolor.audioconnect.ui.view;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LicenceFragment;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * EULA表示画面のクラス
 */
public class EulaActivity extends BaseActivity {
    /** 同意ボタン */
    private Button buttonStart;
    /** 同意しないボタン */
    private Button buttonEnd;
    /** データストア(データ保存、取り出し)のWrapperオブジェクト */
    private DataStore dataStore;

    @Override
    protected void onCreate (Bundle savedInstanceState ) {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:" );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);

        // EULAの記述部分をフラグメントコンテナに配置する
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LicenceFragment licenceFragment = new LicenceFragment();
        // replace rather than add, so the container holds just this one fragment even when the
        // activity is re-created.
        ft.replace(R.id.fragment_licence_container, licenceFragment).commit();

        // アクションバーの初期化
        setActionbar();

        // ボタンの取得
        buttonStart = findViewById(R.id.buttonStart);
        buttonEnd = findViewById(R.id.buttonEnd);

        // Created before the notice check just below, which reads from it; the agree listener set
        // in onResume writes to it too.
        dataStore = new DataStore(this);

        //  EULA変更通知のダイアログ表示判定処理
        //  ダイアログを表示する場合
        if(dataStore.isShowEulaChangeNoticeDialog()) {
            showEulaChangeNoticeDialog();
        }
    }
    
    /**
     * アクションバーの内容を設定する。
     */
    private void setActionbar() {
        // ActionBarの表示設定
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);  // Activityのタイトル前の<表示を消す。
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.xml.custom_actionbar);
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        ab.setElevation(0);

        // ActionBarのカスタムView項目設定
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.app_name);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
    }

    @Override
    public void onStart () {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:" );
        super.onStart();
    }

    /**
     * The listeners are set again on every resume; each call replaces the previous listener, so a
     * button never ends up with two.
     */
    @Override
    public void onResume () {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:" );
        super.onResume();

        //  ”同意する“ボタンが押された場合
        buttonStart.setOnClickListener (
                new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        // EULAに同意した扱いとするフラグを保存する。
                        dataStore.setEulaAgreed(true);

                        // EULA同意時のデータ送信処理を実施する。
                        uploadEulaAgreeData();

                        // Runs after the agreed flag is saved, so the next screen is chosen with
                        // the agreement already stored.
                        StartupViewManager viewManager = new StartupViewManager();
                        // The flag is false when the starting intent has no "LaunchByFwPush"
                        // extra.
                        viewManager.SetLaunchByFwPushFlag(getIntent().getBooleanExtra("LaunchByFwPush", false));
                        // 画面設定を実施
                        viewManager.showNextViewFromEula(EulaActivity.this);
                    }
                }
        );

        //  ”同意しない“ボタンが押された場合
        buttonEnd.setOnClickListener (
                new View.OnClickListener () {
                    // Ends the process at once without finishing the activity; the agreed flag
                    // stays unset on this path.
                    @Override
                    public void onClick (View v) {
                        // 自アプリの終了
                        Process.killProcess(Process.myPid());
                    }
                }
        );
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:" );
        super.onPause();
    }

    @Override
    public void onStop () {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:" );
        super.onStop();
    }

    @Override
    public void onDestroy () {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:" );
        super.onDestroy();
    }

    /**
     * EULA変更通知のダイアログを表示する。
     */
    private void showEulaChangeNoticeDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "EulaActivity showEulaChangeNoticeDialog: called");
        // An empty title and a single button that only dismisses. setCancelable(false) stops back
        // presses and outside taps from closing it, so the user must press the button.
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle("")
                .setMessage(getString(R.string.id_01385))
                .setPositiveButton(getString(R.string.id_00022), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * 同意ボタン押下時における、Eula同意時のデータ取得・送信処理を実施する。
     */
    private void uploadEulaAgreeData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "EulaActivity uploadEulaAgreeData: called.");
        // A new manager is made for each agreement tap. This only starts the upload and neither
        // waits for it nor checks its result.
        DataUploadManager manager = new DataUploadManager(this);
        manager.startEulaAgreeDataUpload();
    }
}
