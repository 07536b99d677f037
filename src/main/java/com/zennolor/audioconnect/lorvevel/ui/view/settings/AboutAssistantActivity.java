/*
 * Shows the about-assistant screen with an up arrow and a fixed title in the action bar, and logs
 * each lifecycle step at debug level. On creation it may hand off to PermissionManager's location
 * fallback, and the up arrow closes the screen.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * This class displays activity_about_assistant.xml and does not process anything in particular.
 */
public class AboutAssistantActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        // Logs before calling super, so the entry is written even if the base class fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_assistant);
        // バックキー設定
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.id_00603);

        // The permission fallback runs only when the UI-improvement switch is off and location
        // permission is not granted; if either holds, the screen simply stays open.
        if (! Constants.isUiImprovement() && ! PermissionManager.getInstance().isLocationPermission())
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(this);
    }

    @Override
    public void onStart(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * アクションバー押下処理を行う
     *
     * @param item アクションバーのアイテム
     * @return 戻るボタンの場合は true、それ以外はスーパークラスの処理結果
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Stays true for any item other than the up arrow, so those items fall through to the base
        // class.
        boolean callSuper = true;

        switch (item.getItemId()) {
            // 戻る
            case android.R.id.home:
                callSuper = false;
                finish();
                break;
            // システムに処理を戻す
            default:
                break;
        }
        // For the up arrow, returns true after finish() so the framework does not handle the same
        // press again.
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

}
