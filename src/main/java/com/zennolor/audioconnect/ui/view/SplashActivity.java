/*
 * Runs at app launch to reset startup state, route the launch according to its intent, and then
 * hand control to the startup screen sequence. onCreate clears the fail-safe, marks the view state
 * as launching and retries the EULA agreement upload. It then either follows a matching deep link
 * straight away, or handles a firmware-push launch or a pending intent, records trouble-info
 * extras and syncs the notification-permission flags. onResume schedules the navigation on the
 * main thread. onDestroy advances the stored view state to device selection when both the EULA and
 * the privacy policy have been answered.
 */
package com.zennolor.audioconnect.ui.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.ui.manager.ViewState.ViewStateEnum;
import com.zennolor.audioconnect.util.MyLogger;

public class SplashActivity extends BaseActivity
{

    /**
     * Created on the first onResume and never cleared, so this instance starts the navigation
     * thread at most once.
     */
    private Thread thread;
    private DataStore dataStore;
    private MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onCreate:");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "SplashActivity onCreate: tried to remove fail safe.");
        StartupViewManager startupViewManager = new StartupViewManager();
        startupViewManager.removeFailSafe();

        myApp = (MyApplication) MyApplication.getAppContext();
        dataStore = new DataStore(getApplicationContext());
        // The launching state is written before the base class's onCreate runs.
        dataStore.setViewState(ViewStateEnum.STATE_LAUNCHING);
        super.onCreate(savedInstanceState);

        dataStore.outputLogAllData();

        dataStore.resetConnectionFailed();

        setContentView(R.layout.activity_splash_zui);

        DataUploadManager manager = new DataUploadManager(this);
        // The EULA agreement upload is retried on every creation of this screen, before any intent
        // routing.
        manager.retryStartEulaAgreeDataUpload();

        Intent intent = getIntent();
        String action = intent.getAction();
        // Only a VIEW intent whose scheme is non-empty and matches the deep-link scheme returns
        // early, skipping the extras, lifecycle and notification steps below. A VIEW intent that
        // does not match falls through to the extras handling, not to the else branch.
        if (action != null && action.equals(Intent.ACTION_VIEW))
        {
            Uri uri = intent.getData();

            if (uri != null)
            {

                String scheme = uri.getScheme();
                if (scheme != null && scheme.isEmpty() == false)
                {
                    if (isReceivedDataDeepLink(scheme))
                    {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                "SplashActivity onCreate: this app was activate by DeepLink.");
                        StartupViewManager startupViewManager2 = new StartupViewManager();
                        startupViewManager2.showNextViewOnAppLaunch(this);
                        return;
                    }
                }
            }
        }
        else
        {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "SplashActivity onCreate: not DeepLink.");

            // The flag arrives as a string extra. Boolean.parseBoolean yields true only for "true"
            // in any letter case, and false for null or any other text.
            if (Boolean.parseBoolean(getIntent()
                    .getStringExtra("LaunchByFwPush")))
            {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "SplashActivity onCreate: Launch by Firmware Promote Push");

                // The launching state is written again for firmware-push launches.
                dataStore.setViewState(ViewStateEnum.STATE_LAUNCHING);

                // The firmware-update promotion is cleared only when a device MMI object exists.
                if (DeviceManager.getInstance().isExistDeviceMmi())
                {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "SplashActivity onCreate: launch by Firmware push, and Exist DeviceMmi");
                    DeviceManager.getInstance().getDeviceMmi().clearFwUpdatePromote();
                }
            }
            else
            {
                // An intent recorded by the lifecycle handler is started asynchronously. The
                // handler's state is cleared further down, after this read.
                Intent triedToMoveIntent = myApp.getMyLifecycleHandler().getTriedToMoveIntent();
                if (triedToMoveIntent != null)
                {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "SplashActivity onCreate: " + triedToMoveIntent.getComponent()
                                    + "was launched, because this activity was not launched in this app was background.");
                    myApp.getMyLifecycleHandler().startActivityOnAsync(
                            triedToMoveIntent, this);
                }
            }
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // boot_confirm_solved takes precedence over the content extras, and contentPath wins
            // over infoUrl. The review flag is set only when appReview is exactly "true", and it
            // defaults to "false" when missing. For example, an empty contentPath with a non-empty
            // infoUrl gives NOTICE, with infoUrl as the content path.
            if (extras.getBoolean("boot_confirm_solved"))
            {
                TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.CONFIRM_SOLVED);
            }
            else
            {
                final String contentPath = extras.getString("contentPath");
                final String infoUrl = extras.getString("infoUrl");
                final String appReview = extras.getString("appReview", "false");
                if (contentPath != null && !contentPath.isEmpty())
                {
                    TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.TROUBLE_SELECT);
                    TroubleInfoManager.getInstance().setContentPath(contentPath);
                    TroubleInfoManager.getInstance().setReviewFAQFlag(appReview.equals("true"));
                }
                else if (infoUrl != null && !infoUrl.isEmpty())
                {
                    TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NOTICE);
                    TroubleInfoManager.getInstance().setContentPath(infoUrl);
                }
                else
                {
                    // With neither value present, the content path is set to an empty string and
                    // the boot type is left unchanged.
                    TroubleInfoManager.getInstance().setContentPath("");
                }
            }
        }

        // This runs after the pending intent above has been read and started.
        myApp.getMyLifecycleHandler().clearMyLifecycleHandlerState();

        // API 33 以上: 通知許可の状態に合わせて表示済みフラグを更新する
        if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT)
        {
            // A granted permission marks both shown flags true.
            if (checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
            {

                if (!dataStore.isNotificationPermissionFirstShowed())
                {
                    dataStore.setNotificationPermissionFirstShowed(true);
                }
                if (!dataStore.isNotificationPermissionShowed())
                {
                    dataStore.setNotificationPermissionShowed(true);
                }
            }
            else
            {
                // While the permission is denied, the shown flag is cleared when the rationale
                // should be shown. It is also cleared when the first-shown flag is unset and no
                // rationale is due. Only a denial with first-shown set and no rationale leaves the
                // flag as stored.
                if (!dataStore.isNotificationPermissionFirstShowed())
                {
                    if (!shouldShowRequestPermissionRationale(
                            Manifest.permission.POST_NOTIFICATIONS))
                    {
                        dataStore.setNotificationPermissionShowed(false);
                    }
                }

                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                {
                    if (dataStore.isNotificationPermissionShowed())
                    {
                        dataStore.setNotificationPermissionShowed(false);
                    }
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onResume:");
        super.onResume();

        if (thread == null)
        {
            // The worker thread only posts to the main looper, so showNextViewOnAppLaunch runs on
            // the UI thread. The firmware-push flag is read here as a parsed string extra, the
            // same way as in onCreate.
            thread = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // UIスレッドで実行させる
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Move to view.
                            StartupViewManager startupViewManager = new StartupViewManager();
                            startupViewManager.SetLaunchByFwPushFlag(
                                    Boolean.parseBoolean(SplashActivity.this.getIntent()
                                            .getStringExtra(
                                                    "LaunchByFwPush")));
                            startupViewManager.showNextViewOnAppLaunch(SplashActivity.this);
                        }
                    });
                }
            });
            thread.start();
        }
    }

    @Override
    public void onPause()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onPause:");
        super.onPause();
        // The launcher thread is interrupted only if it is still running when the screen pauses.
        if (thread != null && thread.isAlive())
        {
            thread.interrupt();
        }
    }

    @Override
    public void onStop()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        boolean eulaAgreed = dataStore.isEulaAgreed();
        // Answered means a privacy answer key exists and isHigherNowPrivacyPolicyVersion reports
        // false.
        boolean privacyPolicyAnswered =
                (dataStore.hasPrivacyPolicyAgreeKey()
                        && !dataStore.isHigherNowPrivacyPolicyVersion()) ? true : false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onDestroy: Eula Agreed was " + eulaAgreed
                        + ", Privacy Policy Answered was " + privacyPolicyAnswered);

        if (eulaAgreed == true && privacyPolicyAnswered == true)
        {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " onDestroy: Eula Agreed And Privacy Policy Answered.");
            // Only the launching and permission-OK states are advanced to device selection; any
            // other stored state is kept.
            if (dataStore.getViewState() == ViewStateEnum.STATE_LAUNCHING.getId() ||
                    dataStore.getViewState() == ViewStateEnum.STATE_PERMISSION_OK.getId())
            {
                dataStore.setViewState(ViewStateEnum.STATE_SELECT_DEVICE);
            }
        }
    }

    // Deep Link用
    private boolean isReceivedDataDeepLink(String scheme)
    {
        // Returns true only when the scheme exactly matches the fixed deep-link scheme literal;
        // the comparison is case-sensitive.
        if ("technics".equals("technics"))
        {
            return "technics.audioconnect".equals(scheme);
        }
        else
        {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "DeepLinkReceiver isReceivedActionDeepLink: BuildConfig.FLAVOR wastechnics, it was illegal! Check Build Variants of this app, and modify source code or change Build Variant.");
            return false;
        }
    }
}
