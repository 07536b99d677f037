/*
 * Explains the JustMyVoice (or, for some models, Voice Focus AI) feature to the user by playing an
 * explainer video in a WebView, then starts that feature's library on the connected device. The
 * region and the DeviceMmi model ID pick the video URL, the titles and the next screen. "Next", or
 * back when the screen was opened from the voice check, calls moveToJustMyVoice. It shows a
 * spinner, asks DeviceMmi to start the library, and on success opens one of six screens by model
 * and LE Audio state. On failure it retries via the main looper until mStartRetryCount reaches
 * START_RETRY_MAX, then shows an error dialog. onPause finishes the screen and stops further
 * retries.
 */
package com.zennolor.audioconnect.ui.view.trial;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Show JustMyVoice explanation
 */
public class ExplainJustMyVoiceActivity extends BaseActivity {
    /**
     * Spinner shown while the library is starting; created once by moveToJustMyVoice and reused by
     * later retries, then dismissed on error or in onPause.
     */
    private ProgressDialog changingDialog;
    /**
     * Error dialog from showStartErrorDialog, kept so onPause can dismiss it.
     */
    private AlertDialog errorDialog;
    /**
     * Source of the model ID that drives URL, title, error text and destination screen; also the
     * object that starts the library.
     */
    private DeviceMmi deviceMmi;

    private WebView explainVideoView;

    /**
     * True when the intent extra INFORMATION_CLICK was set; then onStart hides the action controls
     * and back starts the library instead of closing.
     */
    private boolean mFromCheckVoice = false;
    private static final int START_RETRY_MAX = 10;
    /**
     * Retries done so far; onPause sets it to START_RETRY_MAX so any failure reported afterwards
     * goes straight to the error branch instead of retrying.
     */
    private int mStartRetryCount = 0;

    /**
     * Full-screen overlay that holds the video's custom view while it is shown, and the view
     * itself.
     */
    private FrameLayout mCustomViewContainer;
    private ProgressBar mProgressBar;
    private View mVideoCustomView;
    /**
     * Holds the persisted "do not display" flag that the checkbox toggles.
     */
    private DataStore mDataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");

        //Get DeviceMmi class
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // The layout must be set before setActionbar, which looks up description_just_my_voice2 in
        // it; deviceMmi, fetched above, must also be ready because setActionbar reads its model
        // ID.
        setContentView(R.layout.explain_activity_just_my_voice);

        //Setting the action bar
        setActionbar();

        findViewById(R.id.movie).setVisibility(View.VISIBLE);
        findViewById(R.id.test_text).setVisibility(View.GONE);

        if (findViewById(R.id.movie).getVisibility() == View.VISIBLE) {
            // Fits the page to the view width, plays media without a tap, lets scripts open
            // windows and skips the cache, so each visit fetches the video page afresh.
            explainVideoView = findViewById(R.id.webViewExplainerVideo);
            explainVideoView.getSettings().setUseWideViewPort(true);
            explainVideoView.getSettings().setLoadWithOverviewMode(true);
            explainVideoView.getSettings().setDisplayZoomControls(false);
            explainVideoView.getSettings().setJavaScriptEnabled(true);
            explainVideoView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            explainVideoView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            explainVideoView.getSettings().setSupportMultipleWindows(true);
            explainVideoView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


            // Set referer in header
            String refererWebsite = "https://" + this.getPackageName();

            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", refererWebsite);

            // Four URLs: Voice Focus AI models get the AI video and others the JustMyVoice video,
            // each in a Japan or a global variant.
            if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                if (Constants.isJapan(getApplicationContext())) {
                    explainVideoView.loadUrl(getString(R.string.url_explain_video_voice_focus_ai), extraHeaders);
                } else {
                    explainVideoView.loadUrl(getString(R.string.url_explain_video_voice_focus_ai_global), extraHeaders);
                }
            } else {
                if (Constants.isJapan(getApplicationContext())) {
                    explainVideoView.loadUrl(getString(R.string.url_explain_video_just_my_voice), extraHeaders);
                } else {
                    explainVideoView.loadUrl(getString(R.string.url_explain_video_just_my_voice_global), extraHeaders);
                }
            }

            // These callbacks read mCustomViewContainer and mProgressBar, which are assigned near
            // the end of onCreate; they must stay assigned before the WebView delivers its first
            // callback.
            explainVideoView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // Only one custom view at a time: a second request while one is shown is
                    // refused through its callback.
                    if (mVideoCustomView != null) {
                        callback.onCustomViewHidden();
                        return;
                    }

                    //Center alignment of video display
                    view.setLayoutParams(new FrameLayout.LayoutParams(
                            (FrameLayout.LayoutParams.MATCH_PARENT),
                            (FrameLayout.LayoutParams.WRAP_CONTENT),
                            17));

                    mVideoCustomView = view;
                    mCustomViewContainer.setVisibility(View.VISIBLE);
                    mCustomViewContainer.setBackgroundColor(Color.BLACK);
                    mCustomViewContainer.bringToFront();
                    // The video's view goes into the overlay container, which is black and in
                    // front, while base_view is made invisible, so only the video is visible.
                    mCustomViewContainer.addView(mVideoCustomView);

                    //Hide other contents
                    View alphaView = findViewById(R.id.base_view);
                    alphaView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onHideCustomView() {
                    super.onHideCustomView();
                    // Reverses onShowCustomView: drops the view, clears the field so a later
                    // request is accepted again, and shows base_view again.
                    mCustomViewContainer.removeView(mVideoCustomView);
                    mVideoCustomView = null;
                    mCustomViewContainer.setVisibility(View.GONE);

                    //Show other contents again
                    View alphaView = findViewById(R.id.base_view);
                    alphaView.setVisibility(View.VISIBLE);
                }
            });

            explainVideoView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] ExplainJustMyVoiceActivity [method] onPageStarted(): ");
                    super.onPageStarted(view, url, favicon);
                    // The progress bar is visible from page start to page finish and is not
                    // updated in between.
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] ExplainJustMyVoiceActivity [method] onPageFinished(): ");
                    super.onPageFinished(view, url);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }

        //"Next" button listener
        Button buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start JustMyVoice library
                moveToJustMyVoice(deviceMmi);
            }
        });

        // The hide flag is read once, so the checkbox is hidden only if it was already set when
        // the screen opened; changes made now take effect on the next visit.
        mDataStore = new DataStore(getApplicationContext());
        boolean isHide = mDataStore.isHideJustMyVoice();


        // Event when "Do not display" checkbox clicked
        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                // The hide flag follows the checkbox: checking stores it, unchecking clears it.
                mDataStore.setHideJustMyVoice(cb.isChecked());
            }
        });

        // Once the user has opted out, the checkbox is not offered again.
        if (isHide) {
            checkBox.setVisibility(View.GONE);
        }


        // Check if from check voice
        mFromCheckVoice = getIntent().getBooleanExtra("INFORMATION_CLICK", false);

        mCustomViewContainer = findViewById(R.id.custom_view_frame);

        mProgressBar = findViewById(R.id.progress);
        mProgressBar.setMax(100);

        // Registered last, after mFromCheckVoice is read, which the callback checks when back is
        // pressed.
        setOnBackPressedCallBack();

    }


    /**
     * Setting for ActionBar
     */
    private void setActionbar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        actionBar.setElevation(0);

        TextView customTitle = findViewById(R.id.tvTitle);
        customTitle.setText(R.string.title_just_my_voice);
        customTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        // For Voice Focus AI models the title set just above is replaced and the second
        // description line gets its own text.
        if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
            customTitle.setText(R.string.id_02917);
            TextView voice_focus_description = findViewById(R.id.description_just_my_voice2);
            voice_focus_description.setText(R.string.id_02918);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateOptionsMenu:");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_space, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPrepareOptionsMenu:");
        //Disable the first menu item
        MenuItem homeBtn = menu.getItem(0);
        // menu.getItem(0) assumes menu_space has at least one item; this keeps that item shown but
        // not selectable.
        homeBtn.setEnabled(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        // From the voice check, the action text, Next button and hide option are hidden, leaving
        // the screen as an explanation only; leaving it goes through the back callback.
        if (mFromCheckVoice) {
            findViewById(R.id.voice_change_comments).setVisibility(View.INVISIBLE);
            findViewById(R.id.buttonNext).setVisibility(View.INVISIBLE);
            findViewById(R.id.hide_check).setVisibility(View.INVISIBLE);
        } else {
            // ID00988
            String id00988 = getResources().getString(R.string.id_00988);
            String textMsg = getResources().getString(R.string.description_of_just_my_voice_2);
            TextView textView = findViewById(R.id.voice_change_comments);
            // The two strings are joined with no separator, so any spacing has to be inside the
            // resources.
            textView.setText(id00988 + textMsg);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onOptionsItemSelected:");

        // The action-bar up arrow goes through the same back dispatcher, so it follows the same
        // rule as the back key.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();

        // Open dialogs are dismissed here so none are left attached to a screen that is finishing.
        if (this.changingDialog!=null) {
            if (this.changingDialog.isShowing()) {
                this.changingDialog.dismiss();
            }
        }

        if (this.errorDialog!=null) {
            if (this.errorDialog.isShowing()) {
                this.errorDialog.dismiss();
            }
        }

        // Stops the retry loop: a failure reported after this takes the error branch. Because
        // changingDialog was just dismissed, that branch returns without an error dialog.
        mStartRetryCount = START_RETRY_MAX;

        // Any pause, including moving to the next screen or to the background, ends this screen,
        // so it is not kept in the back stack.
        finish();
    }

    @Override
    protected void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // if there is a WebView, destroy it to free the memory
        if (explainVideoView != null) {
            // Loading is stopped and both clients are detached before destroy, so no page or video
            // callbacks reach this finishing activity.
            explainVideoView.stopLoading();
            explainVideoView.setWebChromeClient(null);
            explainVideoView.setWebViewClient(null);
            explainVideoView.destroy();
            explainVideoView = null;
        }
    }

    /**
     * Start JustMyVoice library
     * @param deviceMmi DeviceMmi class
     */
    private void moveToJustMyVoice(DeviceMmi deviceMmi) {
        // Called from Next, from back when opened by the voice check, and again by each retry, so
        // every step here must tolerate repeats.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " moveToJustMyVoice:");

        // If there is a WebView, stop its playback
        if(explainVideoView != null) {
            // Replacing the page with a blank one stops the explainer video before the device
            // feature starts.
            explainVideoView.loadUrl("about:blank");
        }

        // Display progress dialog
        if (changingDialog == null) {
            changingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
            changingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            changingDialog.setCancelable(false);
            changingDialog.setMessage(getResources().getString(R.string.dialog_please_wait));
            changingDialog.show();
        }

        deviceMmi.startJustMyVoiceLib(new DeviceMmi.JustMyVoiceStartCallbackListener() {
            @Override
            public void onStartCallback(DeviceMmiConstants result) {
                // Next screen: Voice Focus AI models get the Voice Focus AI screen, other models
                // with an adjustable delay get the JustMyVoice screen, and the rest get the
                // fixed-delay screen; each has an API33 variant chosen when LE Audio is connected.
                if (result == DeviceMmiConstants.JUST_MY_VOICE_START_OK) {

                    // Move screen
                    if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                        Intent intent;
                        if (deviceMmi.getLeAudioConnected()) {
                            intent = new Intent(ExplainJustMyVoiceActivity.this, VoiceFocusAiAPI33Activity.class);
                        } else {
                            intent = new Intent(ExplainJustMyVoiceActivity.this, VoiceFocusAiActivity.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityAssumedAsync(intent, ExplainJustMyVoiceActivity.this);
                    } else {
                        if (Constants.hasJustMyVoiceDelayTimeSetting(deviceMmi.getModelId().getValue())) {
                            Intent intent;
                            if (deviceMmi.getLeAudioConnected()) {
                                intent = new Intent(ExplainJustMyVoiceActivity.this, JustMyVoiceAPI33Activity.class);
                            } else {
                                intent = new Intent(ExplainJustMyVoiceActivity.this, JustMyVoiceActivity.class);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityAssumedAsync(intent, ExplainJustMyVoiceActivity.this);
                        } else {
                            Intent intent;
                            if (deviceMmi.getLeAudioConnected()) {
                                intent = new Intent(ExplainJustMyVoiceActivity.this, JustMyVoiceFixDelayTimeAPI33Activity.class);
                            } else {
                                intent = new Intent(ExplainJustMyVoiceActivity.this, JustMyVoiceFixDelayTimeActivity.class);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityAssumedAsync(intent, ExplainJustMyVoiceActivity.this);
                        }
                    }
                    // Finished right after starting the next screen, so back from there does not
                    // return here.
                    finish(); // purge current screen in the navigation history stack

                } else {
                    // The main looper ensures both the retry and the error dialog run on the UI
                    // thread, whatever thread delivers this result.
                    Looper looper = Looper.getMainLooper();
                    Handler handler = new Handler(looper);

                    // With the counter below START_RETRY_MAX, the code waits one second here, then
                    // re-calls moveToJustMyVoice on the main thread; the counter is raised only
                    // after that re-call returns.
                    if (mStartRetryCount < START_RETRY_MAX) {
                        try {
                            // The one-second pause blocks the thread that delivered the result
                            // before the retry is posted.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceActivity startJustMyVoice retry.");

                                // Start JustMyVoice library
                                moveToJustMyVoice(deviceMmi);
                                mStartRetryCount++;
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceActivity retry count = " + mStartRetryCount);
                            }
                        });

                        return;
                    }
                    // Retries are used up or were stopped by onPause; from here the spinner is
                    // dismissed and the error is reported.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stop the progress dialog
                            if (changingDialog!=null) {
                                // The error dialog appears only if the spinner is still showing;
                                // if it was already dismissed, for example by onPause, the failure
                                // is not shown.
                                if (changingDialog.isShowing()) {
                                    changingDialog.dismiss();
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceActivity startJustMyVoice error");
                            showStartErrorDialog();
                        }
                    });
                }
            }
        });
    }


    /**
     * Show error dialog
     */
    private void showStartErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showStartErrorDialog:");
        // Two lines: a model-specific first line (Voice Focus AI or JustMyVoice) over a common
        // second line.
        StringBuilder errorMessage = new StringBuilder();
        if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
            errorMessage.append(getResources().getString(R.string.id_02920));
            errorMessage.append("\n");
            errorMessage.append(getResources().getString(R.string.dialog_start_error2));
        } else {
            errorMessage.append(getResources().getString(R.string.dialog_start_error1));
            errorMessage.append("\n");
            errorMessage.append(getResources().getString(R.string.dialog_start_error2));
        }

        // The dialog is kept in errorDialog so onPause can dismiss it; OK closes this screen.
        errorDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(errorMessage.toString())
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Installs a back handler, enabled from the start and tied to this activity's lifecycle, that
     * replaces the default back action.
     */
    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceActivity setOnBackPressedCallBack:");
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceActivity handleOnBackPressed:");
                // From the voice check, back starts the library and its screen instead of just
                // closing, since the Next button is hidden in that mode.
                if (mFromCheckVoice) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ExplainJustMyVoiceActivity handleOnBackPressed: from check voice");
                    // Start JustMyVoice library
                    moveToJustMyVoice(deviceMmi);

                } else {
                    finish();
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
