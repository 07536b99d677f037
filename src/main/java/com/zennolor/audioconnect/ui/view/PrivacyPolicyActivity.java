/*
 * Shows the privacy policy page in a fragment, records the user's answer, and then hands off to
 * the next startup screen. When the network is reachable it offers agree and disagree buttons.
 * Otherwise it offers a single OK button, which records a refusal only when no answer is stored
 * yet. Outside the China-specific path the answer is first uploaded while a progress dialog shows
 * and two observers wait for completion or failure. Only on completion is the answer written to
 * DataStore; a failure reloads the page and falls back to the OK layout. The isClick flag lets one
 * button press act per layout.
 */
package com.zennolor.audioconnect.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.PrivacyPolicyFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.DownloadingIndicatorManager;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.NetworkEnableCheck;

import java.util.List;

public class PrivacyPolicyActivity extends BaseActivity
{

    private Button buttonOk;
    private Button buttonAgree;
    private Button buttonDisagree;
    private TextView textViewAnnotation;

    /**
     * Guards against double taps. It is set on the first accepted press and cleared only when a
     * layout is built, so every later press is ignored until then.
     */
    private boolean isClick;
    /**
     * Holds the chosen answer while the upload runs, so the completion observer stores the same
     * value the user picked.
     */
    private boolean isAgree = false;

    private DataStore dataStore;
    DataUploadManager dataUploadManager;
    /**
     * Non-null exactly while the upload progress dialog is showing; showIndicator and
     * dismissIndicator keep this pairing.
     */
    DownloadingIndicatorManager indicatorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // The policy fragment is placed before the buttons are wired; reloadWebView later finds it
        // again through the fragment manager.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentPrivacyPolicyContainer, new PrivacyPolicyFragment())
                .commit();

        setActionbar();

        buttonOk = (Button) findViewById(R.id.buttonOk);
        buttonAgree = (Button) findViewById(R.id.btn_privacy_agree);
        buttonDisagree = (Button) findViewById(R.id.btn_privacy_disagree);
        textViewAnnotation = (TextView) findViewById(R.id.tv_privacy_annotation);
        // The annotation is two string resources joined with no separator.
        textViewAnnotation.setText(getString(R.string.id_00988) + getString(R.string.id_02195));

        dataStore = new DataStore(this);
        dataUploadManager = new DataUploadManager(this);

        // Connectivity is checked once here. After that the layout changes only when an upload
        // fails, which switches to the OK layout.
        if (NetworkEnableCheck.isEnableNetwork())
        {
            networkEnableLayout();
        }
        else
        {
            networkDisableLayout();
        }

        // Outside test mode the back key is swallowed
        if (!Constants.isTestMode())
        {
            OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
            // The callback is created enabled and tied to this activity's lifecycle. It consumes
            // every back press and only logs it, so back never leaves this screen. In test mode no
            // callback is added and back keeps its default behaviour.
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed()
                {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "PrivacyPolicyActivity handleOnBackPressed:");
                }
            };
            onBackPressedDispatcher.addCallback(this, onBackPressedCallback);
        }
    }

    private void setActionbar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The title view is looked up below from this custom layout, so the custom view must be
        // set before the lookup of tvTitle.
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        actionBar.setElevation(0.0F);
        TextView textTitle = findViewById(R.id.tvTitle);
        textTitle.setText(R.string.title_privacy_policy);
        textTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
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
    }

    @Override
    public void onPause()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onPause:");
        super.onPause();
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
    }

    private void networkEnableLayout()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " networkEnableView:");
        // The online layout shows the agree and disagree row and hides the OK row; the offline
        // layout does the reverse.
        findViewById(R.id.layout_privacy_agree).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_privacy_ok).setVisibility(View.GONE);

        // Re-arming here matters when a failed upload switches layouts, because the earlier press
        // left the flag set.
        isClick = false;

        buttonAgree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!isClick)
                {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "PrivacyPolicyActivity onclick: buttonAgree");
                    isClick = true;
                    // China-specific builds store the answer locally and move on at once. Other
                    // builds upload it first and store it only after the upload completes.
                    if ((Constants.isSupportForChinaSpecific(getApplicationContext())))
                    {
                        setDataStoreOnly(true);
                    }
                    else
                    {
                        agreeDataUpload(true);
                    }
                }
            }
        });
        buttonDisagree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!isClick)
                {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "PrivacyPolicyActivity onclick: buttonDisagree");
                    isClick = true;

                    if ((Constants.isSupportForChinaSpecific(getApplicationContext())))
                    {
                        setDataStoreOnly(false);
                    }
                    else
                    {
                        agreeDataUpload(false);
                    }
                }
            }
        });
    }

    private void networkDisableLayout()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " networkDisableView:");
        findViewById(R.id.layout_privacy_agree).setVisibility(View.GONE);
        findViewById(R.id.layout_privacy_ok).setVisibility(View.VISIBLE);

        isClick = false;

        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!isClick)
                {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "PrivacyPolicyActivity onclick: buttonOk");
                    isClick = true;

                    // The answer is written as false only when no privacy answer key exists, so an
                    // answer stored earlier is kept; either way the screen moves on. For example,
                    // after a failed upload with nothing stored, pressing OK stores privacy false
                    // and log-agreed false.
                    if (!dataStore.hasPrivacyPolicyAgreeKey() == true)
                    {
                        dataStore.setPrivacyPolicyAgree(false);
                        dataStore.setLogAgreed(false);
                    }
                    moveToNextView();
                }
            }
        });
    }

    private void reloadWebView()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " reloadWebView:");

        // Only the first fragment in the manager's list is examined. If it is anything else, that
        // is just logged and the page is not reloaded.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();

        if (fragments.get(0) instanceof PrivacyPolicyFragment)
        {

            ((PrivacyPolicyFragment) fragments.get(0)).webViewReload();
        }
        else
        {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName()
                            + " reloadWebView: fragment was not PrivacyPolicyFragment");
        }

    }

    private void agreeDataUpload(boolean isAgree)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " agreeDataUpload: arguments was " + isAgree);
        this.isAgree = isAgree;
        // The observers are registered before the upload starts, so its result has listeners
        // waiting; the indicator is shown last.
        setObserver();
        dataUploadManager.startPrivacyPolicyAgreeDataUpload(isAgree);
        showIndicator();
    }

    private void setDataStoreOnly(boolean isAgree)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " setDataStoreOnly:");
        // This stores the answer without any upload, using the same log-consent rules as the
        // completion observer, and then leaves the screen. Agreeing deletes the log-agree key when
        // logging is not agreed, so it reads as undecided rather than refused. Disagreeing sets
        // the log flag false only when its key already exists; for example, disagreeing with no
        // log key stored keeps that key absent and stores privacy false.
        this.isAgree = isAgree;
        dataStore.setPrivacyPolicyAgree(isAgree);
        if (isAgree == true)
        {
            if (dataStore.isLogAgreed() == false)
            {
                dataStore.deleteLogAgreeKey();
            }
        }
        else
        {
            if (dataStore.hasLogAgreedKey() == true)
            {
                dataStore.setLogAgreed(false);
            }
        }
        moveToNextView();
    }

    private void setObserver()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " setObserver:");

        // Both observers are bound to this activity as lifecycle owner. Null or false values are
        // ignored, and only a true value acts.
        dataUploadManager.getCompleteLogUpload().observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(@Nullable Boolean event)
            {
                if (event != null && event.booleanValue() == true)
                {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "PrivacyPolicyActivity completeLogUpload:");
                    // The observers are removed first, so a later true value cannot repeat the
                    // store and the navigation.
                    removeObserver();
                    dismissIndicator();

                    // The stored privacy answer and log flag follow the same rules as
                    // setDataStoreOnly.
                    dataStore.setPrivacyPolicyAgree(isAgree);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "PrivacyPolicyActivity completeLogUpload: isAgree was " + isAgree);

                    if (isAgree == true)
                    {
                        if (dataStore.isLogAgreed() == false)
                        {
                            dataStore.deleteLogAgreeKey();
                        }
                    }
                    else
                    {
                        if (dataStore.hasLogAgreedKey() == true)
                        {
                            dataStore.setLogAgreed(false);
                        }
                    }

                    moveToNextView();
                }
            }
        });

        dataUploadManager.getFailedLogUpload().observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(@Nullable Boolean event)
            {
                if (event != null && event.booleanValue() == true)
                {
                    // On failure nothing is stored. The page is reloaded and the OK layout is
                    // shown; its handler re-arms isClick and lets the user continue without
                    // answering.
                    removeObserver();
                    dismissIndicator();
                    reloadWebView();
                    networkDisableLayout();
                }
            }
        });
    }

    private void removeObserver()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " removeObserver:");
        // removeObservers drops every observer this activity registered on each stream, not only
        // the ones added by setObserver.
        dataUploadManager.getCompleteLogUpload().removeObservers(this);
        dataUploadManager.getFailedLogUpload().removeObservers(this);
    }

    private void showIndicator()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " showIndicator:");

        // A dialog is created only when none is showing, so repeated calls never stack dialogs.
        if (indicatorManager == null)
        {
            indicatorManager = new DownloadingIndicatorManager(this);
            int titleId = R.string.id_00700;
            indicatorManager.showDownloadingDialog(this, titleId);
        }
        else
        {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName()
                            + " showIndicator: indicatorManager was not null");
        }

    }

    private void dismissIndicator()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " dismissIndicator:");

        if (indicatorManager != null)
        {
            indicatorManager.closeDownloadingDialog();
            // The field is cleared so the next showIndicator creates a fresh dialog.
            indicatorManager = null;
        }
        else
        {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName()
                            + " dismissIndicator: indicatorManager was null");
        }
    }

    private void moveToNextView()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " moveToNextView:");

        StartupViewManager startupViewManager = new StartupViewManager();
        // The firmware-push launch flag is read here as a boolean extra and defaults to false when
        // absent.
        startupViewManager.SetLaunchByFwPushFlag(
                getIntent().getBooleanExtra("LaunchByFwPush", false));
        startupViewManager.showNextViewFromPrivacyPolicy(this);
    }
}
