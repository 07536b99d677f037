package com.zennolor.audioconnect.ui.view.trial;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.FocusView;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses can change the layout and initial behaviour through the protected hooks
 * setContentView, setOtherSetting, setImageSetting and setInitDelayTime; the defaults here do
 * nothing or return the one-second delay.
 */
public class JustMyVoiceAPI33Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the recorder, the AudioTrack and the duration worked out in play(), so all three
     * must agree on it.
     */
    private static final int SAMPLING_RATE_IN_HZ = 44100;

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 16-bit PCM means two bytes per mono sample, which is why byte counts are halved wherever
     * they are turned into sample counts.
     */
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /** BUFFER_SIZE_FACTOR = buffer size factor */
    private static final int BUFFER_SIZE_FACTOR = 2;

    /** BUFFER_SIZE = AudioRecord object buffer size */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT) * BUFFER_SIZE_FACTOR;

    /**
     * Period, in frames, of the recorder's periodic notification that draws one bar pair; at 44100
     * Hz, 3584 frames is about 81 ms.
     */
    private static final int PERIODIC_FRAME_SIZE = 3584;

    private static final int FFT_SIZE = 4096;

    private static final double DB_BASE_LINE = Math.pow(2, 15) * FFT_SIZE * Math.sqrt(2);

    /**
     * The left axis is pinned to this symmetric range so the positive and negative strokes drawn
     * by setChart mirror each other around zero.
     */
    private static final float CHART_Y_MAX = 6000.0f;

    private static final float CHART_Y_MIN = -6000.0f;

    /**
     * Compared with LineDataInfo's timerCounter, which grows by two per bar, so 1500 is reached
     * after 750 notifications, about 750 × 81.3 ms ≈ 61 s of recording.
     */
    private static final int CHART_AUTO_STOP = 1500;

    /**
     * Non-null only while the microphone permission request is outstanding; onResume and onPause
     * return early then, so the pause caused by the system permission dialog does not stop audio
     * and finish the activity.
     */
    private String mOrderingPermission = null;

    /**
     * Minimum AudioRecord buffer size taken at each recorder start; play() reuses it as the
     * AudioTrack notification period.
     */
    private int mBufSize = 0;

    /**
     * Total bytes added to mQueue since the last initBuffQueue; play() turns it into a marker
     * position in frames.
     */
    private int mTotalBufSize = 0;

    /**
     * Non-null while either the real or the dummy recorder is live; isRecording() relies on
     * exactly this.
     */
    private AudioRecord mRecorder = null;

    private AudioManager mAudioManager = null;

    /**
     * Latest chunk level written by the recording thread and read by the recorder's periodic
     * notification when it draws a bar.
     */
    private short mChartData = 0;

    /**
     * Playback delay in milliseconds, set to 1000, 2000, 4000 or 8000 by timerSelectorChange; it
     * also sets the chart mask width.
     */
    private int mDelayTime = 1000;

    /**
     * 90% of the chart width, taken once after the first layout; it stays zero until then, so
     * scrollView and setMask give zero-based sizes if called earlier.
     */
    private int mMaxChartWidth = 0;

    private int mChartBaseWidth = 0;

    /**
     * Read and written on the main thread by the start, stop and pause helpers; see RecordingState
     * for the meaning of each value.
     */
    private RecordingState mRecordingState = RecordingState.STOP;

    protected boolean isTutorialDisplayed = true;

    protected boolean isTalkBackEnable = false;

    private boolean isAutoStartForCommand = false;

    /**
     * True when the device model fails Constants.isTws; it switches the title texts, hides the
     * information menu and picks the permission-denied message.
     */
    private boolean mIsOvH = false;

    /**
     * One-shot flag: only the first time the listener sees the selected device as communication
     * device does it start the dummy recording.
     */
    private boolean mIsNeedDummyRecording = true;

    /**
     * Raised by RecordingRunnable when a session begins and cleared by the first periodic
     * notification, so delayPlay is scheduled exactly once per recording session.
     */
    private boolean mDelayStartFlag = false;

    /**
     * Loop condition of both recording runnables; it is atomic because it is cleared on the main
     * thread and polled on the recording thread.
     */
    private final AtomicBoolean mRecordingInProgress = new AtomicBoolean(false);

    private Thread mRecordingThread = null;

    private Thread mPlayer = null;

    /**
     * Non-cancelable spinner shown during a tab switch; created on first use and reused
     * afterwards.
     */
    private ProgressDialog changingDialog;

    private AlertDialog mDialog;

    /**
     * Timer holding the pending delayed playback; stopPlay cancels it and play() clears the
     * reference once the task has fired.
     */
    Timer mDelayTimer;

    /**
     * Main-thread handler used to move work from worker threads and audio callbacks back to the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DataStore mDataStore;

    protected Button mButtonRecord;

    protected DeviceMmi deviceMmi;

    private RadioButton radioButtonTimerOne;

    private RadioButton radioButtonTimerTwo;

    private RadioButton radioButtonTimerFour;

    private RadioButton radioButtonTimerEight;

    private ImageView justMyVoiceOff;

    private ImageView justMyVoiceOn;

    private TextView switchJustMyVoiceText;

    private TextView textJustMyVoice;

    private TextView tabOnText;

    private TextView tabOffText;

    private LineChart mChart;

    private LinearLayout mChartMask;

    private FocusView.FocusPosition positionTimerSelector = new FocusView.FocusPosition();

    private FocusView.FocusPosition positionRecordButton = new FocusView.FocusPosition();

    private FocusView.FocusPosition positionJustMyVoice = new FocusView.FocusPosition();

    /**
     * Installed by resetCommunicationDevice; the listener calls onDeviceUnavailable when the
     * communication device leaves the selected address and onDeviceAvailable when it returns.
     */
    private CommunicationDeviceReconnectCallbacks mCommunicationDeviceReconnectCallbacks;

    /**
     * Installed while waiting for the selected device to become the communication device; its
     * onDeviceAvailable enables the record button and selectors and then clears this field.
     */
    private CommunicationDeviceStartCallbacks communicationDeviceStartCallbacks;

    /**
     * Installed by setIncomingListener once a start or reconnect callback has fired; if the
     * communication device later moves away from the selected address it finishes the activity.
     */
    private CommunicationDeviceDisconnectCallbacks mCommunicationDeviceDisconnectCallbacks;

    /**
     * FIFO of recorded chunks shared by the recording thread, which appends, and the player
     * thread, which removes; touch it only through the synchronized helpers.
     */
    private LinkedList<PcmData> mQueue = new LinkedList<PcmData>();

    private LineDataInfo mLineDataInfo = new LineDataInfo();

    private MutableLiveData<DeviceMmiConstants> mJustMyVoice = null;

    /**
     * Order matters: the layout must be set before any findViewById, and the method returns right
     * after finish() when the device object or its LiveData is null, so nothing past that point is
     * set up in those cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onCreate");

        super.onCreate(savedInstanceState);

        // Overridable hook; the default inflates activity_just_my_voice.
        setContentView();

        // アクションバーの設定
        ActionBar actionBar = getSupportActionBar();
        // The custom action bar view provides tvTitle, which is given its text just below and
        // replaced for non-Tws models later on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        actionBar.setElevation(0);

        TextView textActionBar = findViewById(R.id.tvTitle);
        textActionBar.setText(R.string.title_just_my_voice);
        textActionBar.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        // Selectors start disabled here and are enabled only when the communication device is
        // ready; the initial delay comes from the setInitDelayTime hook (1000 ms by default).
        SetSelectTimer();
        mDelayTime = setInitDelayTime();

        justMyVoiceOff = (ImageView)findViewById(R.id.tabOffButtonImage);
        justMyVoiceOn = (ImageView)findViewById(R.id.tabOnButtonImage);

        tabOnText = (TextView)findViewById(R.id.tabOnText);
        tabOffText = (TextView)findViewById(R.id.tabOffText);
        switchJustMyVoiceText = (TextView)findViewById(R.id.switchJustMyVoiceText);
        switchJustMyVoiceText.setText(getString(R.string.id_00988) + getString(R.string.description_of_just_my_voice_on_1));

        mButtonRecord = (Button) findViewById(R.id.recordStartStop);

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] onCreate: deviceMmi was null");
            finish();
            return;
        }

        setOtherSetting();

        mChart = (LineChart) findViewById(R.id.line_chart);
        mChartMask = (LinearLayout) findViewById(R.id.chart_mask);

        initChart(mChart);

        // audio
        mAudioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);

        // The tutorial flag and the TalkBack check must be read before getTutorialItemSize, which
        // measures positions only when the tutorial has not been shown and TalkBack is off.
        mDataStore = new DataStore(this);
        isTutorialDisplayed = mDataStore.isJustMyVoiceTutorialDisplayed();
        isTalkBackEnable = Constants.isTalkBackEnable(JustMyVoiceAPI33Activity.this);

        getTutorialItemSize();

        deviceMmi.getJustMyVoiceLib();

        mJustMyVoice = deviceMmi.getJustMyVoice();
        if (mJustMyVoice == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] onCreate: mJustMyVoice was null");
            finish();
            return;
        }

        // Mirrors the device's setting into the tab visuals whenever the LiveData changes; unlike
        // selectJustMyVoice it does not touch recording, the chart or the communication device.
        mJustMyVoice.observe(this, new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(DeviceMmiConstants state) {
                if (state == DeviceMmiConstants.JUST_MY_VOICE_ON) {
                    justMyVoiceOn.setVisibility(View.VISIBLE);
                    findViewById(R.id.tabOnButton).setSelected(true);
                    justMyVoiceOff.setVisibility(View.INVISIBLE);
                    findViewById(R.id.tabOffButton).setSelected(false);
                    tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
                    tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
                    setImageSetting(true);
                } else {
                    justMyVoiceOn.setVisibility(View.INVISIBLE);
                    findViewById(R.id.tabOnButton).setSelected(false);
                    justMyVoiceOff.setVisibility(View.VISIBLE);
                    findViewById(R.id.tabOffButton).setSelected(true);
                    tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
                    tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
                    setImageSetting(false);
                }
            }
        });

        // One-shot listener: it removes itself on the first layout pass, then stores 90% of the
        // measured chart width and sizes the mask from it.
        mChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mMaxChartWidth = (int)(mChart.getWidth() * 0.9);
                setMask();
            }
        });

        findViewById(R.id.chart_scroll_base).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                findViewById(R.id.chart_scroll_base).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mChartBaseWidth = findViewById(R.id.chart_scroll_base).getWidth();
            }
        });

        mChart.setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundGray));
        findViewById(R.id.chart_scroll_base).setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundGray));

        // For non-Tws models the title and switch label use the alternate strings, and mIsOvH
        // changes the menu and the permission-denied text.
        if (!Constants.isTws(deviceMmi.getModelId().getValue())) {
            mIsOvH = true;
            TextView title = findViewById(R.id.tvTitle);
            title.setText(R.string.title_just_my_voice_ovh);
            textJustMyVoice = findViewById(R.id.text_just_my_voice);
            textJustMyVoice.setText(R.string.switch_just_my_voice_ovh);
        }

        // Back simply finishes; the audio teardown happens in onPause, which runs on the way out.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] handleOnBackPressed");

                finish();
            }});
    }

    protected void setContentView() {
        setContentView(R.layout.activity_just_my_voice);
    }

    /**
     * Selectors are wired and then disabled until the communication device is ready; the
     * one-second option is checked to match the default delay.
     */
    protected void SetSelectTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] SetSelectTimer");

        findViewById(R.id.selectTimerOne).setOnClickListener(this);
        findViewById(R.id.selectTimerTwo).setOnClickListener(this);
        findViewById(R.id.selectTimerFour).setOnClickListener(this);
        findViewById(R.id.selectTimerEight).setOnClickListener(this);
        timerSelectorSetEnable(false);
        radioButtonTimerOne = (RadioButton) findViewById(R.id.selectTimerOne);
        radioButtonTimerTwo = (RadioButton) findViewById(R.id.selectTimerTwo);
        radioButtonTimerFour = (RadioButton) findViewById(R.id.selectTimerFour);
        radioButtonTimerEight = (RadioButton) findViewById(R.id.selectTimerEight);
        radioButtonTimerOne.setChecked(true);
    }

    /**
     * Runs on every start, so the listener is registered and the device activated again after each
     * return, or the permission dialog appears.
     */
    @Override
    protected void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onStart");

        super.onStart();

        checkAudioRecordPermission();
    }

    /**
     * Click listeners for the tabs and the record button are attached here rather than in
     * onCreate, and not while a permission request is outstanding.
     */
    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onResume");

        super.onResume();

        if (mOrderingPermission != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onResume: mOrderingPermission was not null");
            return;
        }
        findViewById(R.id.tabOffButton).setOnClickListener(this);
        findViewById(R.id.tabOnButton).setOnClickListener(this);
        findViewById(R.id.recordStartStop).setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Unless a permission request is outstanding, it stops recording and playback, clears the
     * communication device, removes the listener only when the permission that allowed adding it
     * is held, closes dialogs and finishes, so the screen never resumes from the background.
     */
    @Override
    protected void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onPause");

        super.onPause();

        if (mOrderingPermission != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onResume: mOrderingPermission was not null");
            return;
        }
        stop();
        inActivateCommunicationDevice();

        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            mAudioManager.removeOnCommunicationDeviceChangedListener(communicationDeviceChangedListener);
        }
        if (changingDialog != null) {
            changingDialog.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        finish();
    }

    /**
     * Timer changes restart audio so the new delay takes effect; the record button chooses start
     * or stop by its current label rather than by mRecordingState.
     */
    @Override
    public void onClick(View v) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] onClick");

        int id = v.getId();
        if (id == R.id.selectTimerOne || id == R.id.selectTimerTwo
                || id == R.id.selectTimerFour || id == R.id.selectTimerEight) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] onClick: selectTimer");
            timerSelectorChange(v.getId());
            // The state is captured before stop(), which resets it to STOP; a running session is
            // restarted with a fresh queue, otherwise the dummy recording resumes and the chart is
            // cleared.
            boolean isRecording = (getRecordingState() == RecordingState.RECORDING);
            stop();
            if (isRecording) {
                startRecording();
            } else {
                startDummyRecording();
                clearChart();
            }
        } else if (id == R.id.tabOffButton || id == R.id.tabOnButton) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] onClick: tabOffButton or tabOnButton");
            selectJustMyVoice(v.getId());
        } else if (id == R.id.recordStartStop) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] onClick: recordStartSop");
            // The label is recording_start after stopPlay ran outside AUTOPAUSE; after an auto
            // stop the state is PAUSE, so startRecording keeps the old bars and the clearChart
            // below removes them.
            if (mButtonRecord.getText().toString().equals(getString(R.string.recording_start))) {
                if (getRecordingState() != RecordingState.RECORDING) {
                    stopDummyRecording();
                    startRecording();
                }
                clearChart();
            } else {
                // stop() tears down whichever recorder is live, then the dummy recording is
                // started again so the microphone keeps reading.
                stop();
                startDummyRecording();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onCreateOptionsMenu");

        // The information menu is shown only for Tws models.
        if (!mIsOvH) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_infomation, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem id) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onOptionsItemSelected");

        int itemId = id.getItemId();
        // Home goes through the back dispatcher so it takes the same finish path as the back
        // button.
        if (itemId == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (itemId == R.id.item_infomation) {
            // Opens the explanation screen with an INFORMATION_CLICK extra set and finishes this
            // one, which also runs the onPause teardown.
            Intent intent = new Intent(this, ExplainJustMyVoiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("INFORMATION_CLICK", true);
            startActivityAssumedAsync(intent, this);
            finish();
        } else {
            return super.onOptionsItemSelected(id);
        }
        return true;
    }

    /**
     * Touch, description, legend and all axes are turned off and the left axis is fixed to the
     * ±6000 range; an empty LineData is set so later getData() casts never see null.
     */
    private void initChart(LineChart chart) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] initChart");

        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(Color.LTGRAY);

        Description description = chart.getDescription();
        description.setEnabled(false);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.enableGridDashedLine(0f,0f,0f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMaximum(CHART_Y_MAX);
        leftAxis.setAxisMinimum(CHART_Y_MIN);

        chart.setMinOffset(0f);
        chart.setExtraLeftOffset(15);
        chart.setExtraRightOffset(15);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        chart.animateX(2500);

        LineData data = new LineData();
        chart.setData(data);
    }

    /**
     * Resets the data-set indices and counters to a pair at 0 and 1, removes every data set, and
     * scrollView(0) moves the chart back to its full left margin.
     */
    private void clearChart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] clearChart");

        mLineDataInfo.clear();
        if (mChart.getData() != null) {
            LineData data = (LineData)(mChart.getData());
            data.clearValues();
        }
        scrollView(0);
    }

    /**
     * Switches the button to its stop look, builds a new voice-communication recorder, and draws a
     * bar from the recorder's periodic notification only while the state is RECORDING.
     */
    private void startRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] startRecording");

        mButtonRecord.setBackgroundResource(R.drawable.btn_jmv_stop);
        mButtonRecord.setText(R.string.recording_stop);
        mButtonRecord.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_highlight_button));

        mBufSize = AudioRecord.getMinBufferSize(SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] startRecording:mBufSize= " + mBufSize);
        mRecorder = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                SAMPLING_RATE_IN_HZ,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                BUFFER_SIZE);

        mRecorder.setPositionNotificationPeriod(PERIODIC_FRAME_SIZE);
        mRecorder.setNotificationMarkerPosition(10000);
        mRecorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached( AudioRecord recorder ) {
                // コンシューマ通知ポイントに到達したときに呼ばれる
            }

            @Override
            public void onPeriodicNotification( AudioRecord recorder ) {
                // コンシューマ通知頻度のポイントに到達したときに呼ばれる
                if (RecordingState.RECORDING == getRecordingState()) {
                    if (mDelayStartFlag) {
                        mDelayStartFlag = false;
                        delayPlay();
                    }
                    setChart(mChartData, mChart);
                }
            }
        });

        // Cleared so the first bar does not show the level of a previous session.
        mChartData = 0;
        // Only a start from STOP clears the chart here; after PAUSE or AUTOPAUSE the callers clear
        // it themselves.
        if (getRecordingState() == RecordingState.STOP) {
            clearChart();
        }
        // The recorder is started before the flag and thread so the first read finds it recording;
        // the state is set last, so bars begin only after the thread exists.
        mRecorder.startRecording();
        mRecordingInProgress.set(true);
        mRecordingThread = new Thread(new RecordingRunnable(), "Recording Thread");
        mRecordingThread.start();
        setRecordingState(RecordingState.RECORDING);
        mChart.setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundPlay));
        findViewById(R.id.chart_scroll_base).setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundPlay));
        findViewById(R.id.chart_mask).setBackgroundColor(ContextCompat.getColor(this, R.color.chartMaskPlay));
        // Stores in DataStore that this feature has been used.
        mDataStore.setIsUsedJmv(true);
    }

    private void startChart(LineChart chart) {
        LineDataSet lineDataSet = (LineDataSet)((LineData)chart.getData()).getDataSetByIndex(0);
        float baseY = chart.getAxisLeft().getAxisMaximum();

        if (lineDataSet == null) {
            chart.setData(new LineData());
            LineDataSet dataSet = new LineDataSet(null, "");
            dataSet.setDrawValues(false);
            dataSet.setDrawCircles(false);
            dataSet.setColor(Color.BLACK);
            ((LineData) chart.getData()).addDataSet(dataSet);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] startChart() plot:" + 0);
            ((LineData) chart.getData()).addEntry(new Entry(0, 0f), 0);
            ((LineData) chart.getData()).addEntry(new Entry(0, baseY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(0, -baseY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(0, 0f), 0);
        } else {
            int plot = 0;
            if (mLineDataInfo != null) {
                plot = mLineDataInfo.getTotalEntryCount() + 1;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] startChart() plot:" + plot);
            ((LineData) chart.getData()).addEntry(new Entry(plot, 0), 0);
            ((LineData) chart.getData()).addEntry(new Entry(plot, baseY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(plot, -baseY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(plot, 0), 0);
        }
    }

    private void changeChart(LineChart chart, boolean isSeparate) {
        LineDataSet lineDataSet = (LineDataSet)((LineData)chart.getData()).getDataSetByIndex(0);
        if (lineDataSet == null) {
            return;
        }
        float baseY = chart.getAxisLeft().getAxisMaximum();

        int plot = 0;
        if (mLineDataInfo != null) {
            plot = mLineDataInfo.getTotalEntryCount();
        }
        mLineDataInfo.separate();
        mLineDataInfo.changeChart();
    }

    /**
     * Each call draws one bar at x = plot: a stroke 0→level→0 in the plus data set and 0→−level→0
     * in the minus one, and advances the entry count by two. Levels of 6 or less are drawn as
     * zero. Example: the first call uses plot 0, so the x maximum is 1; the second call uses plot
     * 2.
     */
    private void setChart(int input, LineChart chart) {
        int plot = 0;
        int data = Math.abs(input);

        if (data <= 6) {
            data = 0;
        }
        LineDataSet lineDataSetPlus = createLineDataSet(data, chart, mLineDataInfo.getIndexPlus(), DataArea.POSITIVE);
        LineDataSet lineDataSetMinus = createLineDataSet(data, chart, mLineDataInfo.getIndexMinus(), DataArea.NEGATIVE);

        plot = mLineDataInfo.getTotalEntryCount();
        XAxis baseXAxis = chart.getXAxis();
        baseXAxis.setAxisMaximum(plot + 1);
        // Until plot reaches 300 the chart slides left via its margin; from then on the visible
        // window is the last 300 x units, about 150 bars or 12.2 s.
        scrollView(plot);
        ((LineData) chart.getData()).addEntry(new Entry(plot, 0), mLineDataInfo.getIndexPlus());
        ((LineData) chart.getData()).addEntry(new Entry(plot, data), mLineDataInfo.getIndexPlus());
        mLineDataInfo.addTotalEntryCount();
        ((LineData) chart.getData()).addEntry(new Entry(plot, 0), mLineDataInfo.getIndexPlus());
        ((LineData) chart.getData()).addEntry(new Entry(plot, 0), mLineDataInfo.getIndexMinus());
        ((LineData) chart.getData()).addEntry(new Entry(plot, -data), mLineDataInfo.getIndexMinus());
        mLineDataInfo.addTotalEntryCount();
        ((LineData) chart.getData()).addEntry(new Entry(plot, 0), mLineDataInfo.getIndexMinus());
        // The minimum is fixed at zero on the first bar, and from plot 300 it trails the newest
        // bar by 300.
        if (plot == 0) {
            baseXAxis.setAxisMinimum(plot);
        }
        if (plot >= 300) {
            baseXAxis.setAxisMinimum(plot - 300);
        }
        chart.notifyDataSetChanged();
        chart.invalidate();
        // After about 61 s of bars the session pauses (state PAUSE, button back to start) and the
        // dummy recording takes over; the counter restarts for the next session.
        if (mLineDataInfo.getTimerCounter() >= CHART_AUTO_STOP) {
            mLineDataInfo.clearTimerCounter();
            pause();
            startDummyRecording();
        }
    }

    /**
     * Returns the data set at index, creating and appending it when absent. Appending places it at
     * the next free index, so the indices agree only when sets are created in order: plus at 0,
     * then minus at 1. The colour is fixed when the set is created, from justMyVoiceOn's selected
     * state.
     */
    private LineDataSet createLineDataSet(int data, LineChart chart, int index, DataArea datArea) {
        LineDataSet lineDataSet;

        lineDataSet = (LineDataSet)((LineData)chart.getData()).getDataSetByIndex(index);

        if (lineDataSet == null) {
            lineDataSet = new LineDataSet(null, "");
            if (justMyVoiceOn.isSelected()) {
                mLineDataInfo.setColor(ContextCompat.getColor(this, R.color.chartLine));
            } else {
                mLineDataInfo.setColor(ContextCompat.getColor(this, R.color.chartGray));
            }
            lineDataSet.setColor(mLineDataInfo.getColor());
            lineDataSet.setDrawValues(false);
            lineDataSet.setDrawCircles(false);
            ((LineData) chart.getData()).addDataSet(lineDataSet);

            if (datArea == DataArea.POSITIVE) {
                mLineDataInfo.setDataSetPlus(lineDataSet);
            } else {
                mLineDataInfo.setDataSetMinus(lineDataSet);
            }
        }
        return lineDataSet;
    }

    /**
     * Clearing the flag ends the read loop, stop() wakes a blocked read, and join waits for the
     * thread before release, so the thread never reads from a released recorder. It stops either
     * the real or the dummy recorder.
     */
    private void stopRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] stopRecording");

        // stop recording
        if (null == mRecorder) {
            return;
        }

        mRecordingInProgress.set(false);
        mRecorder.stop();
        if (mRecordingThread != null) {
            try {
                mRecordingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mRecorder.release(); // Note: Further access to this instance is now invalid.
        mRecorder = null;
        mRecordingThread = null;
    }

    /**
     * Tapping the already selected tab does nothing. Otherwise the tab visuals are updated, any
     * running session is auto-paused and the chart cleared, the setting is applied, and recording
     * restarts if it was auto-paused.
     */
    private void selectJustMyVoice(int id) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] selectJustMyVoice");

        if (id == R.id.tabOffButton) {
            if (findViewById(R.id.tabOffButton).isSelected()) {
                return;
            }
            justMyVoiceOn.setVisibility(View.INVISIBLE);
            findViewById(R.id.tabOnButton).setSelected(false);
            justMyVoiceOff.setVisibility(View.VISIBLE);
            findViewById(R.id.tabOffButton).setSelected(true);
            setImageSetting(false);
            tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
            tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
        } else {
            if (findViewById(R.id.tabOnButton).isSelected()) {
                return;
            }
            justMyVoiceOn.setVisibility(View.VISIBLE);
            findViewById(R.id.tabOnButton).setSelected(true);
            justMyVoiceOff.setVisibility(View.INVISIBLE);
            findViewById(R.id.tabOffButton).setSelected(false);
            setImageSetting(true);
            tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
            tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
        }

        // Models with hasVoiceFocusAI get the setting applied directly and recording restarts at
        // once; the other path shows a spinner and lets resetCommunicationDevice cycle the
        // communication device.
        if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
            if (getRecordingState() == RecordingState.RECORDING) {
                autoPause();
            }
            clearChart();
            switchingJustMyVoice(findViewById(R.id.tabOnButton).isSelected());
            if (getRecordingState() == RecordingState.AUTOPAUSE) {
                startRecording();
            }
        } else {
            if (getRecordingState() == RecordingState.RECORDING) {
                autoPause();
            }
            clearChart();
            if (changingDialog == null) {
                changingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
                changingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                changingDialog.setCancelable(false);
            }

            StringBuilder msgBuilder = new StringBuilder();

            msgBuilder.append(getResources().getString(R.string.id_00573));
            // The extra description lines are added only when turning the feature off on a Tws
            // model.
            if (id == R.id.tabOffButton) {
                if (!mIsOvH) {
                    if (!Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                        msgBuilder.append("\n\n");
                        msgBuilder.append(getResources().getString(R.string.description_of_just_my_voice_on_2));
                        msgBuilder.append(getResources().getString(R.string.description_of_just_my_voice_on_3));
                    }
                }
            }
            changingDialog.setMessage(msgBuilder.toString());
            changingDialog.show();
            // Depending on SCO availability, this either applies the setting at once or clears the
            // communication device so the reconnect callbacks apply it.
            resetCommunicationDevice();

            // The spinner stays up for six seconds; dismissing it and restarting an auto-paused
            // session are posted to the main thread because they touch views and the recorder.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(() -> {
                        if (changingDialog != null) {
                            changingDialog.dismiss();
                        }
                        if (getRecordingState() == RecordingState.AUTOPAUSE) {
                            startRecording();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Maps the tab state to the ON or OFF constant; does nothing when deviceMmi is null.
     */
    private void switchingJustMyVoice(boolean isOn) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] switchingJustMyVoice");
        if (deviceMmi != null) {
            if (isOn) {
                deviceMmi.setJustMyVoice(DeviceMmiConstants.JUST_MY_VOICE_ON);
            } else {
                deviceMmi.setJustMyVoice(DeviceMmiConstants.JUST_MY_VOICE_OFF);
            }
        }
    }

    /**
     * Asks the device to start its voice library. On success the selected device, or with LE audio
     * also its pair, becomes the communication device, and the last match found wins. On failure
     * it retries once after 4 s with retry false, then finishes.
     */
    private void restartJustMyVoice(boolean retry) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] restartJustMyVoice");
        if (deviceMmi != null) {
            deviceMmi.startJustMyVoiceLib(result -> {
                if (result == DeviceMmiConstants.JUST_MY_VOICE_START_OK) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] restartJustMyVoice() OK");

                    AudioDeviceInfo audioDeviceInfo = null;
                    for (AudioDeviceInfo device : mAudioManager.getAvailableCommunicationDevices()) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] restartJustMyVoice: getAvailableCommunicationDevices() = " + device.getAddress());
                        String selectDeviceAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
                        if (selectDeviceAddress.equals(device.getAddress())) {
                            audioDeviceInfo = device;
                        }
                        if (deviceMmi.getLeAudioConnected()) {
                            String pairDeviceAddress = DeviceManager.getInstance().getPairBluetoothDevice(selectDeviceAddress).getAddress();
                            if (selectDeviceAddress.equals(device.getAddress()) || pairDeviceAddress.equals(device.getAddress())) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] restartJustMyVoice: selectDeviceAddress = " + selectDeviceAddress);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] restartJustMyVoice: pairDeviceAddress   = " + pairDeviceAddress);
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] restartJustMyVoice: AudioDeviceInfoAddr = " + device.getAddress());
                                audioDeviceInfo = device;
                            }
                        }
                    }
                    // One retry after clearing if the first set fails; the listener's report of
                    // the selected address then runs the reconnect onDeviceAvailable.
                    if (audioDeviceInfo != null) {
                        if (!mAudioManager.setCommunicationDevice(audioDeviceInfo)) {
                            mAudioManager.clearCommunicationDevice();
                            mAudioManager.setCommunicationDevice(audioDeviceInfo);
                        }
                    } else {
                        // With no matching device there is nothing to wait for, so the reconnect
                        // callbacks are dropped.
                        mCommunicationDeviceReconnectCallbacks = null;
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] startJustMyVoice() NG");
                    mHandler.post(() -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] finish for startJustMyVoice NG");
                        if (retry) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> {
                                restartJustMyVoice(false);
                            }, 4000);
                        } else {
                            finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Enables or disables all four delay selectors together.
     */
    private void timerSelectorSetEnable(boolean isEnable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] timerSelectorSetEnable");

        findViewById(R.id.selectTimerOne).setEnabled(isEnable);
        findViewById(R.id.selectTimerTwo).setEnabled(isEnable);
        findViewById(R.id.selectTimerFour).setEnabled(isEnable);
        findViewById(R.id.selectTimerEight).setEnabled(isEnable);
    }

    /**
     * Enables all four selectors, which is how the first call unlocks them, sets the delay and
     * checks only the chosen button. An unknown id leaves the delay unchanged but still enables
     * the selectors and resizes the mask.
     */
    protected void timerSelectorChange(int id) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] timerSelectorChange");

        timerSelectorSetEnable(true);
        if (id == R.id.selectTimerOne) {
            mDelayTime = 1000;
            radioButtonTimerOne.setChecked(true);
            radioButtonTimerTwo.setChecked(false);
            radioButtonTimerFour.setChecked(false);
            radioButtonTimerEight.setChecked(false);
        } else if (id == R.id.selectTimerTwo) {
            mDelayTime = 2000;
            radioButtonTimerTwo.setChecked(true);
            radioButtonTimerOne.setChecked(false);
            radioButtonTimerFour.setChecked(false);
            radioButtonTimerEight.setChecked(false);
        } else if (id == R.id.selectTimerFour) {
            mDelayTime = 4000;
            radioButtonTimerFour.setChecked(true);
            radioButtonTimerOne.setChecked(false);
            radioButtonTimerTwo.setChecked(false);
            radioButtonTimerEight.setChecked(false);
        } else if (id == R.id.selectTimerEight) {
            mDelayTime = 8000;
            radioButtonTimerEight.setChecked(true);
            radioButtonTimerOne.setChecked(false);
            radioButtonTimerTwo.setChecked(false);
            radioButtonTimerFour.setChecked(false);
        }
        setMask();
    }

    private short dbTransform(byte[] rowData) {
        ByteBuffer bb = ByteBuffer.wrap(rowData);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        short[] shdata = new short[BUFFER_SIZE];
        short value = 0;
        for (int cnt = bb.position(); cnt < bb.capacity() / 2; cnt++) {
            shdata[cnt] = bb.getShort();
        }
        double value1 = 0;
        for (int cnt = 0; cnt < BUFFER_SIZE; cnt = cnt + 2) {
            if (shdata[cnt] > 0) {
                double temp = (int) (Math.log10((double) shdata[cnt]) * 20);
                if (value1 < temp) {
                    value1 = temp;
                }
            }
        }
        value1 = value1 -10;
        value = (short)value1;
        return value;
    }

    /**
     * Reads little-endian 16-bit samples and averages only the positive ones; an average under 500
     * is tripled. Example: positive samples 100, 200 and 300 average 200, which becomes 600. A
     * chunk with no positive samples gives 0.
     */
    private short LinerAvgTransform(byte[] rowData) {
        ByteBuffer bb = ByteBuffer.wrap(rowData);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        short[] shdata = new short[BUFFER_SIZE];
        short value = 0;
        // The array holds BUFFER_SIZE shorts, but only the first capacity/2 slots are filled; the
        // rest stay zero and are skipped by the positive-only test.
        for (int cnt = bb.position(); cnt < bb.capacity() / 2; cnt++) {
            short temp = bb.getShort();
            shdata[cnt] = temp;
        }
        double value1 = 0;
        int count = 0;
        for (int cnt = 0; cnt < BUFFER_SIZE; cnt = cnt + 1) {
            if (shdata[cnt] > 0) {
                value1 = value1 + shdata[cnt];
                count = count + 1;
            }
        }
        if (count > 0) {
            value1 = value1 / count;
        }
        // Tripling below 500 keeps the result under 1500, so the short cast cannot overflow; the
        // plain average is at most 32767 and fits too.
        if (value1 < 500) {
            value1 = value1 * 3;
        }
        value = (short)value1;
        return value;
    }

    /**
     * Empties the queue and its byte total together, under the same lock the producer and consumer
     * use.
     */
    private synchronized void initBuffQueue() {
        mQueue.clear();
        mTotalBufSize = 0;
    }

    /**
     * Appends one chunk and adds its length to mTotalBufSize; it runs on a recording thread.
     */
    private synchronized void addBuff(byte[] pcm) {
        PcmData pcmData = new PcmData();
        pcmData.setPcm(pcm);
        mQueue.add(pcmData);
        mTotalBufSize = mTotalBufSize + pcm.length;
    }

    /**
     * Returns null when the queue is empty, which is the player loop's stop condition.
     */
    private synchronized byte[] getBuff() {
        if (mQueue.size() == 0) {
            return null;
        }
        PcmData pcmData = mQueue.removeFirst();
        return pcmData != null ? pcmData.getByte() : null;
    }

    /**
     * Reads the delay when it is scheduled; the Timer is kept in mDelayTimer so stopPlay can
     * cancel it. The task cancels its own Timer before playing, which ends that Timer's thread.
     */
    private void delayPlay() {
        int delayTime = mDelayTime;
        final Timer delayTimer = new Timer();
        mDelayTimer = delayTimer;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "JustMyVoiceAPI33Activity [class] delayPlay() delay = " + delayTime);
        mDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "JustMyVoiceAPI33Activity [class] delayPlay() execute");
                delayTimer.cancel();
                play();
            }
        }, delayTime);

    }

    /**
     * Starts a player thread that streams mQueue into a new AudioTrack until the queue is empty or
     * the thread is interrupted, then releases the track and empties the queue.
     */
    private void play() {
        mPlayer = null;
        mPlayer = new Thread(new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] play():");

                mDelayTimer = null;
                // Uses the voice-call stream while a communication device is set, otherwise the
                // music stream.
                int streamType = mAudioManager.getCommunicationDevice() != null ?
                        AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;

                final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(streamType)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                final AudioFormat audioFormat = new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(SAMPLING_RATE_IN_HZ)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build();
                // The track buffer is four times the minimum size for 44100 Hz mono 16-bit output.
                int minBufSize = AudioTrack.getMinBufferSize(
                        SAMPLING_RATE_IN_HZ,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT) * 4;

                final AudioTrack audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(audioAttributes)
                        .setAudioFormat(audioFormat)
                        .setBufferSizeInBytes(minBufSize)
                        .build();

                // Seconds queued so far: bytes / 44100 / 2. Example: 88200 bytes gives 1.0 s, so
                // the marker is set at 44100 frames.
                final float totalSampleTime = ((float)mTotalBufSize / SAMPLING_RATE_IN_HZ / 2);

                audioTrack.setPositionNotificationPeriod(mBufSize);
                audioTrack.setNotificationMarkerPosition(Math.round(totalSampleTime * SAMPLING_RATE_IN_HZ));
                audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                    @Override
                    public void onPeriodicNotification(AudioTrack track) {
                    }

                    @Override
                    public void onMarkerReached(AudioTrack track) {
                    }
                });

                try {
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    Log.e("AudioTrack", "Exception: " + e.getLocalizedMessage());
                    // A track that fails to start ends the whole process rather than continuing
                    // without output.
                    Process.killProcess(Process.myPid());
                }

                byte[] pcmBuf;
                // The recording thread keeps adding chunks, so playback goes on as long as it
                // keeps up; the blocking write paces the loop to the track.
                while ((pcmBuf = getBuff()) != null) {
                    try {
                        audioTrack.write(pcmBuf, 0, pcmBuf.length);
                    } catch (Exception e) {
                        Log.e("AudioTrack", "Exception: " + e.getLocalizedMessage());
                    }

                    if (Thread.interrupted()) {
                        Log.i("AudioTrack", "Player Stop.");
                        break;
                    }
                }
                audioTrack.stop();
                audioTrack.flush();
                audioTrack.release();
                // Whatever was queued is dropped once playback ends, whatever the reason.
                initBuffQueue();
            }
        });
        mPlayer.start();
    }

    /**
     * Returns the audio mode to normal, cancels a pending delayed start, and waits for a running
     * player thread to finish. The button returns to its start look except during AUTOPAUSE, when
     * recording is about to resume.
     */
    private void stopPlay() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] stopPlay");

        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        if (mDelayTimer != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] stopPlay(): delay timer cancel");
            mDelayTimer.cancel();
        }
        // Interrupting only sets a flag. The calling thread waits for the player loop to notice
        // the flag and release its track.
        if (mPlayer != null && mPlayer.isAlive()) {
            mPlayer.interrupt();
            try {
                mPlayer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (getRecordingState() != RecordingState.AUTOPAUSE) {
            mButtonRecord.setBackgroundResource(R.drawable.btn_jmv_start);
            mButtonRecord.setText(R.string.recording_start);
            mButtonRecord.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
        }
    }

    /**
     * The state is set to PAUSE only after stopPlay, so stopPlay still sees the earlier state and
     * resets the button.
     */
    private void pause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] pause(): state " + mRecordingState);

        stopRecording();
        stopPlay();
        setRecordingState(RecordingState.PAUSE);
    }

    /**
     * AUTOPAUSE is set first so that stopPlay leaves the button in its stop look while the session
     * is expected to restart.
     */
    private void autoPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] autoPause(): state " + mRecordingState);

        setRecordingState(RecordingState.AUTOPAUSE);
        stopRecording();
        stopPlay();
    }

    /**
     * Stops both recorder and player and resets the state; the button is reset because the state
     * is not yet STOP when stopPlay runs.
     */
    private void stop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] stop(): state " + mRecordingState);

        stopRecording();
        stopPlay();
        setRecordingState(RecordingState.STOP);
    }

    private RecordingState getRecordingState() {
        return mRecordingState;
    }

    private void setRecordingState(RecordingState recordingState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] setRecordingState(): Recording State"  + recordingState );
        mRecordingState = recordingState;
    }

    /**
     * True for the dummy recorder as well, so callers avoid starting a second recorder over it.
     */
    private boolean isRecording() {
        return (mRecorder != null);
    }

    /**
     * Without SCO off call, the button and selectors are enabled at once unless a recorder exists.
     * With LE audio, every available device matching the selected address or its pair is set as
     * communication device. Otherwise the current device is reused if it matches, or the start
     * callback is installed and the selected device set with a retry.
     */
    private void activateCommunicationDevice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice");

        if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
            if (!isRecording()) {
                mButtonRecord.setClickable(true);
                timerSelectorChange(R.id.selectTimerOne);
            }
            return;
        }
        String selectDeviceAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        if (deviceMmi.getLeAudioConnected()) {
            // Runs from the listener once the selected address is reported; the UI work and the
            // self-clearing are posted to the main thread.
            communicationDeviceStartCallbacks = new CommunicationDeviceStartCallbacks() {
                @Override
                public void onDeviceAvailable() {
                    if (!isRecording()) {
                        mHandler.post(() -> {
                            mButtonRecord.setClickable(true);
                            timerSelectorChange(R.id.selectTimerOne);
                            communicationDeviceStartCallbacks = null;
                        });
                    }
                }
            };
            for (AudioDeviceInfo device : mAudioManager.getAvailableCommunicationDevices()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice: getAvailableCommunicationDevices() = " + device.getAddress());
                String pairDeviceAddress = DeviceManager.getInstance().getPairBluetoothDevice(selectDeviceAddress).getAddress();
                if (selectDeviceAddress.equals(device.getAddress()) || pairDeviceAddress.equals(device.getAddress())) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice: selectDeviceAddress = " + selectDeviceAddress);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice: pairDeviceAddress   = " + pairDeviceAddress);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice: AudioDeviceInfoAddr = " + device.getAddress());
                    // Clearing before each set means the last matching device in the list ends up
                    // as the communication device.
                    mAudioManager.clearCommunicationDevice();
                    mAudioManager.setCommunicationDevice(device);
                }
            }
        } else {
            AudioDeviceInfo currentDevice = mAudioManager.getCommunicationDevice();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice: selectDeviceAddress = " + selectDeviceAddress);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice: currentDevice       = " + currentDevice);
            // The selected device is already the communication device, so the UI is enabled
            // directly without waiting for a listener report.
            if (currentDevice != null && currentDevice.getAddress().equals(selectDeviceAddress)) {
                if (!isRecording()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] activateCommunicationDevice: isRecording() was false");
                    mButtonRecord.setClickable(true);
                    timerSelectorChange(R.id.selectTimerOne);
                }
            } else {
                communicationDeviceStartCallbacks = new CommunicationDeviceStartCallbacks() {
                    @Override
                    public void onDeviceAvailable() {
                        if (!isRecording()) {
                            mHandler.post(() -> {
                                mButtonRecord.setClickable(true);
                                timerSelectorChange(R.id.selectTimerOne);
                                communicationDeviceStartCallbacks = null;
                            });
                        }
                    }
                };

                setCommunicationDevice(true);
            }
        }
    }

    /**
     * Picks the available device whose address equals the selected one (the last match wins) and
     * sets it, clearing and setting once more if the first attempt fails. With doRetry, after 30 s
     * it clears and tries again once, but only if the start callback is still waiting.
     */
    private void setCommunicationDevice(boolean doRetry) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] setCommunicationDevice():");

        AudioDeviceInfo audioDeviceInfo = null;
        for (AudioDeviceInfo device : mAudioManager.getAvailableCommunicationDevices()) {
            String selectDeviceAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            if (selectDeviceAddress.equals(device.getAddress())) {
                audioDeviceInfo = device;
            }
        }
        if (audioDeviceInfo != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] setCommunicationDevice(): audioDeviceInfo was not null");
            boolean result = mAudioManager.setCommunicationDevice(audioDeviceInfo);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] setCommunicationDevice(): result was " + result);
            if (!result) {
                mAudioManager.clearCommunicationDevice();
                mAudioManager.setCommunicationDevice(audioDeviceInfo);
            }
            if (doRetry) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] setCommunicationDevice(): doRetry ");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (communicationDeviceStartCallbacks != null) {
                        mAudioManager.clearCommunicationDevice();
                        setCommunicationDevice(false);
                    }
                }, 30000);
            }
        }
    }

    /**
     * The disconnect callback is dropped before clearing, because otherwise the listener would
     * report the cleared device as unavailable and finish the activity.
     */
    private void inActivateCommunicationDevice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] inActivateCommunicationDevice");

        if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
            return;
        }
        mCommunicationDeviceDisconnectCallbacks = null;
        mAudioManager.clearCommunicationDevice();
    }

    /**
     * Without SCO off call the setting is applied directly. Otherwise the device is cleared and
     * the reconnect callbacks apply the setting once the selected device is reported gone, then
     * restart the voice library with one retry.
     */
    private void resetCommunicationDevice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] resetCommunicationDevice");

        if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
            switchingJustMyVoice(findViewById(R.id.tabOnButton).isSelected());
            return;
        }
        // The disconnect callback is removed first so that clearing the device does not finish the
        // activity.
        mCommunicationDeviceDisconnectCallbacks = null;
        mAudioManager.clearCommunicationDevice();

        // The listener runs on the main executor, so its report of the clear above cannot run
        // until this main-thread method returns; by then these callbacks are in place.
        mCommunicationDeviceReconnectCallbacks =
                new CommunicationDeviceReconnectCallbacks() {
                    @Override
                    public void onDeviceUnavailable() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] CommunicationDeviceReconnectCallbacks.onDeviceUnavailable():");

                        switchingJustMyVoice(findViewById(R.id.tabOnButton).isSelected());
                        restartJustMyVoice(true);
                    }

                    public void onDeviceAvailable() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] CommunicationDeviceReconnectCallbacks.onDeviceAvailable():");

                        mCommunicationDeviceReconnectCallbacks = null;
                    }
                };
    }

    /**
     * After the device has been confirmed, any later change of the communication device away from
     * the selected address finishes the activity on the main thread.
     */
    private void setIncomingListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] setIncomingListener():");

        mCommunicationDeviceDisconnectCallbacks = new CommunicationDeviceDisconnectCallbacks() {
            @Override
            public void onDeviceUnavailable() {
                mHandler.post(() -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"JustMyVoiceAPI33Activity [method] finish in incoming");
                    finish();
                });
            }
        };
    }

    /**
     * Left margin = W − W·plot/300, which returns early once it would be zero or less. Example:
     * with W = 900, plot 0 gives 900, plot 150 gives 450, and from plot 300 the margin is not
     * changed.
     */
    private void scrollView(int plot) {
        int scrollWidth = mMaxChartWidth;
        int move = mMaxChartWidth - (scrollWidth * plot / 300);

        if (move <= 0) {
            return;
        }
        ViewGroup.LayoutParams param = mChart.getLayoutParams();
        if (param instanceof LinearLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) param;
            layoutParams.setMarginStart(move);
            mChart.setLayoutParams(layoutParams);
        }
    }

    /**
     * Width = W·delay/12000 + W/9/2 in integer steps. Example: with W = 900 and a 1000 ms delay,
     * 75 + 50 = 125 px; with 8000 ms, 600 + 50 = 650 px. It applies only when the mask sits in a
     * FrameLayout.
     */
    protected void setMask() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] setMask: mDelayTime=" + mDelayTime);

        ViewGroup.LayoutParams param = mChartMask.getLayoutParams();
        if (param instanceof FrameLayout.LayoutParams) {
            float width = mMaxChartWidth * ((float) mDelayTime / 12000);
            param.width = (int)(width + (mMaxChartWidth / 9 / 2));
            mChartMask.setLayoutParams(param);
        }
    }

    /**
     * With the permission held, the listener is registered on the main executor before activation
     * so it sees the routing change that activation triggers.
     */
    private void checkAudioRecordPermission() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] checkAudioRecordPermission");

        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            mAudioManager.addOnCommunicationDeviceChangedListener(getApplicationContext().getMainExecutor(), communicationDeviceChangedListener);
            activateCommunicationDevice();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Both the positive button and cancelling the dialog lead to the permission request; only the
     * negative button finishes.
     */
    private void showConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] showConfirmDialog");

        String message = getString(R.string.id_02725_a) + getString(R.string.id_02725_b) + "\n" + getString(R.string.id_02726);

        mDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.id_00069, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getAudioRecordPermission();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        getAudioRecordPermission();
                    }
                }).show();
    }

    private void getAudioRecordPermission() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] getAudioRecordPermission");

        // The flag is set so the pause caused by the system dialog is ignored by onPause and
        // onResume.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        mOrderingPermission = "AudioRecord";
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] onRequestPermissionsResult");

        // Request code 0 matches getAudioRecordPermission. A grant continues exactly as
        // checkAudioRecordPermission does; anything else shows a dialog that finishes the screen.
        if (requestCode == 0) {
            mOrderingPermission = null;
            // 結果が取れない時はキャンセルとみなされる
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mAudioManager.addOnCommunicationDeviceChangedListener(getApplicationContext().getMainExecutor(), communicationDeviceChangedListener);
                activateCommunicationDevice();
            } else {
                showAlertDialog();
            }
        }
    }

    /**
     * The permission-denied message depends on mIsOvH first, then on hasVoiceFocusAI, and falls
     * back to the default second string; both OK and cancel finish the screen.
     */
    private void showAlertDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] showAlertDialog");

        String micPermission = getString(R.string.mic_permission_not_allowed_1) + getString(R.string.mic_permission_not_allowed_2);
        if (mIsOvH) {
            micPermission = getString(R.string.mic_permission_not_allowed_1) + getString(R.string.id_02191);
        } else {
            if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                micPermission = getString(R.string.mic_permission_not_allowed_1) + getString(R.string.id_02919);
            }
        }

        mDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(micPermission)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }

    protected void showTutorial() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] showTutorial");

        // Shows the tutorial only when it has not been shown before and TalkBack is off, and
        // stores that it has now been shown.
        if (!isTutorialDisplayed && !isTalkBackEnable) {
            JustMyVoiceTutorialFragment tutorialFragment = new JustMyVoiceTutorialFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.main_full, tutorialFragment, "tutorialFragment")
                    .commit();
            mDataStore.setJustMyVoiceDisplayed(true);
        }
    }

    protected void getTutorialItemSize() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] getTutorialItemSize");

        // Chained one-shot layout listeners measure the timer selector (two thirds of its height),
        // the feature button and the record button, each relative to full_screen. The last one
        // shows the tutorial; in test mode a separate record-button listener measures and shows it
        // instead.
        if (!isTutorialDisplayed && !isTalkBackEnable) {
            LinearLayout base = (LinearLayout) findViewById(R.id.full_screen);

            LinearLayout timerSelector = (LinearLayout) findViewById(R.id.timer_selector);
            timerSelector.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    timerSelector.getLocationInWindow(location);
                    int x1 = location[0];
                    int y1 = location[1];
                    base.getLocationInWindow(location);
                    positionTimerSelector.setPosition(
                            x1 - location[0],
                            y1 - location[1],
                            timerSelector.getWidth(),
                            timerSelector.getHeight() * 2 / 3);
                    timerSelector.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    findViewById(R.id.justMyVoiceButton).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] location = new int[2];
                            findViewById(R.id.justMyVoiceButton).getLocationInWindow(location);
                            int x1 = location[0];
                            int y1 = location[1];
                            base.getLocationInWindow(location);
                            positionJustMyVoice.setPosition(
                                    x1 - location[0],
                                    y1 - location[1],
                                    findViewById(R.id.justMyVoiceButton).getWidth(),
                                    findViewById(R.id.justMyVoiceButton).getHeight());
                            findViewById(R.id.justMyVoiceButton).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            mButtonRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int[] location = new int[2];
                                    mButtonRecord.getLocationInWindow(location);
                                    int x1 = location[0];
                                    int y1 = location[1];
                                    base.getLocationInWindow(location);
                                    positionRecordButton.setPosition(
                                            x1 - location[0],
                                            y1 - location[1],
                                            mButtonRecord.getWidth(),
                                            mButtonRecord.getHeight());
                                    mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    if (!Constants.isTestMode()) {
                                        showTutorial();
                                    }
                                }
                            });
                        }
                    });
                }
            });
            if (Constants.isTestMode()) {
                mButtonRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mButtonRecord.getLocationInWindow(location);
                        int x1 = location[0];
                        int y1 = location[1];
                        base.getLocationInWindow(location);
                        positionRecordButton.setPosition(
                                x1 - location[0],
                                y1 - location[1],
                                mButtonRecord.getWidth(),
                                mButtonRecord.getHeight());
                        mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showTutorial();
                    }
                });
            }
        }
    }

    /**
     * Positions are filled only after the layout listeners above have run; until then they hold
     * their initial values.
     */
    public FocusView.FocusPosition getPositionTimerSelector(){
        return positionTimerSelector;
    }

    public FocusView.FocusPosition getPositionRecordButton(){
        return positionRecordButton;
    }

    public FocusView.FocusPosition getPositionJustMyVoice(){
        return positionJustMyVoice;
    }

    /**
     * Reads BUFFER_SIZE bytes per loop into a fresh direct buffer, queues a copy for playback and
     * updates the chart level; failed reads are logged and the loop continues.
     */
    private class RecordingRunnable implements Runnable{
        @Override
        public void run() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] RecordingRunnable run");

            initBuffQueue();
            // Arms the one-time delayed playback for this session, which the first periodic
            // notification consumes.
            mDelayStartFlag = true;
            ByteBuffer readData;
            while(mRecordingInProgress.get() == true) {
                readData = ByteBuffer.allocateDirect(BUFFER_SIZE);
                int result =  mRecorder.read(readData, BUFFER_SIZE);
                if (result < 0) {
                    String reason = getBufferReadFailureReason(result);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] Recorder.read [method] AudioRecord(): error :reason is " + reason);
                } else {
                    byte[] buf = new byte[readData.capacity()];
                    // Copies through a duplicate so readData's own position is untouched; the copy
                    // always spans the full capacity, whatever count read returned.
                    readData.duplicate().get(buf);
                    addBuff(buf);
                    mChartData = LinerAvgTransform(buf);
                }
                readData.clear();
            }
        }
        /**
         * Maps a negative AudioRecord read result to its constant's name for the log.
         */
        private String getBufferReadFailureReason(int errorCode) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + "[class] JustMyVoiceAPI33Activity [method] RecordingRunnable getBufferReadFailureReason");

            switch (errorCode) {
                case AudioRecord.ERROR_INVALID_OPERATION:
                    return "ERROR_INVALID_OPERATION";
                case AudioRecord.ERROR_BAD_VALUE:
                    return "ERROR_BAD_VALUE";
                case AudioRecord.ERROR_DEAD_OBJECT:
                    return "ERROR_DEAD_OBJECT";
                case AudioRecord.ERROR:
                    return "ERROR";
                default:
                    return "Unknown (" + errorCode + ")";
            }
        }
    }

    /**
     * Same read loop as RecordingRunnable, but the queue is emptied before each add, so it holds
     * only the newest chunk and no playback backlog builds up; it never arms delayed playback.
     */
    private class DummyRecordingRunnable implements Runnable{
        @Override
        public void run() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] DummyRecordingRunnable run");

            initBuffQueue();
            ByteBuffer readData;
            while(mRecordingInProgress.get() == true) {
                readData = ByteBuffer.allocateDirect(BUFFER_SIZE);
                int result =  mRecorder.read(readData, BUFFER_SIZE);
                if (result < 0) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] Recorder.read [method] AudioRecord(): error :reason is " + result);
                } else {
                    byte[] buf = new byte[readData.capacity()];
                    readData.duplicate().get(buf);
                    initBuffQueue();
                    addBuff(buf);
                    mChartData = LinerAvgTransform(buf);
                }
                readData.clear();
            }
        }
    }

    /**
     * Holds one chunk by reference; the stored array is the one passed in.
     */
    private class PcmData{
        private byte[] pcm;

        public void setPcm(byte[] pcm){
            this.pcm = pcm;
        }

        public byte[] getByte(){
            return pcm;
        }
    }

    /**
     * Tracks which LineData indices hold the current plus and minus data sets, the next x
     * position, the auto-stop counter and the line colour.
     */
    private class LineDataInfo {

        private int mDataIndexPlus = 0;
        private int mDataIndexMinus = 1;
        /**
         * Next x position; setChart advances it twice per bar, so bars sit two units apart.
         */
        private int totalEntryCount = 0;
        private LineDataSet mDataSetPlus;
        private LineDataSet mDataSetMinus;
        private int color = Color.YELLOW;
        /**
         * Counts with totalEntryCount, but setChart resets it separately when it reaches
         * CHART_AUTO_STOP.
         */
        private int timerCounter = 0;

        public LineDataInfo() {
        }

        /**
         * Resets to a fresh pair at indices 0 and 1, matching a LineData that clearValues has just
         * emptied.
         */
        public void clear() {
            mDataIndexPlus = 0;
            mDataIndexMinus = 1;
            totalEntryCount = 0;
            mDataSetPlus = null;
            mDataSetMinus = null;
            timerCounter = 0;
        }

        public void setDataSetPlus(LineDataSet dataSet) {
            mDataSetPlus = dataSet;
        }

        public void setDataSetMinus(LineDataSet dataSet) {
            mDataSetMinus = dataSet;
        }

        public LineDataSet getDataSet() {
            return mDataSetPlus;
        }

        public void changeChart() {
            if (((LineData)mChart.getData()).getDataSetByIndex(mDataIndexPlus) != null) {
                mDataIndexPlus = mDataIndexMinus + 1;
                mDataIndexMinus = mDataIndexMinus + 2;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] changeChart(): index " + mDataIndexPlus + ":" + mDataIndexMinus);
        }
        public int getIndexPlus() {
            return mDataIndexPlus;
        }

        public int getIndexMinus() {
            return mDataIndexMinus;
        }

        public void separate() {
            if (((LineData)mChart.getData()).getDataSetByIndex(mDataIndexPlus) != null) {
                mDataIndexPlus = mDataIndexMinus + 1;
                mDataIndexMinus = mDataIndexMinus + 2;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] JustMyVoiceAPI33Activity [method] separatePlus(): index " + mDataIndexPlus + ":" + mDataIndexMinus);
        }

        public int getTotalEntryCount() {
            return totalEntryCount;
        }

        public void setTotalEntryCount(int count) {
            totalEntryCount = count;
        }

        /**
         * Advances the x position and the auto-stop counter together.
         */
        public int addTotalEntryCount() {
            totalEntryCount = totalEntryCount + 1;
            timerCounter = timerCounter + 1;
            return totalEntryCount;
        }

        public int getColor() { return color; }

        public void setColor(int color1) { color = color1; }

        public void clearTimerCounter() { timerCounter = 0; }

        public int getTimerCounter() { return timerCounter; }
    }

    /**
     * Treats the selected Bluetooth address as the only acceptable communication device. Any other
     * device, or none, fires the unavailable callbacks. A match fires the start and reconnect
     * callbacks, installs the disconnect callback if either fired, and on the first match starts
     * the dummy recording when no recorder exists.
     */
    private final android.media.AudioManager.OnCommunicationDeviceChangedListener
            communicationDeviceChangedListener =
            new android.media.AudioManager.OnCommunicationDeviceChangedListener() {
                @Override
                public void onCommunicationDeviceChanged(@Nullable AudioDeviceInfo device) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "JustMyVoiceAPI33Activity [method] onCommunicationDeviceChanged():");
                    String selectDeviceAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();

                    if ((device == null) || !selectDeviceAddress.equals(device.getAddress())) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "[class] JustMyVoiceAPI33Activity [method] onCommunicationDeviceChanged: selectBDAddress not equal device.getAddress()");
                        if (mCommunicationDeviceReconnectCallbacks != null ){
                            mCommunicationDeviceReconnectCallbacks.onDeviceUnavailable();
                        }
                        if (mCommunicationDeviceDisconnectCallbacks != null ){
                            mCommunicationDeviceDisconnectCallbacks.onDeviceUnavailable();
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "[class] JustMyVoiceAPI33Activity [method] onCommunicationDeviceChanged: selectBDAddress equal device.getAddress()");
                        boolean doCallback = false;
                        if (communicationDeviceStartCallbacks != null ){
                            communicationDeviceStartCallbacks.onDeviceAvailable();
                            doCallback = true;
                        }
                        if (mCommunicationDeviceReconnectCallbacks != null ){
                            mCommunicationDeviceReconnectCallbacks.onDeviceAvailable();
                            doCallback = true;
                        }
                        if (doCallback) {
                            setIncomingListener();
                        }
                        if (mIsNeedDummyRecording) {
                            mIsNeedDummyRecording = false;
                            if (!isRecording()) {
                                startDummyRecording();
                            }
                        }
                    }
                }
            };

    /**
     * One-shot hook run when the selected device first becomes the communication device.
     */
    public interface CommunicationDeviceStartCallbacks {
        void onDeviceAvailable();
    }

    /**
     * Hook pair used while the device is cycled for a tab switch.
     */
    public interface CommunicationDeviceReconnectCallbacks {
        void onDeviceUnavailable();
        void onDeviceAvailable();
    }

    /**
     * Hook run if the confirmed communication device is lost.
     */
    public interface CommunicationDeviceDisconnectCallbacks {
        void onDeviceUnavailable();
    }

    /**
     * Opens a voice-communication recorder with empty notification handlers, so nothing is drawn
     * or played, and sets the audio mode to in-communication, which stopPlay later resets to
     * normal. It leaves mRecordingState as it is.
     */
    private void startDummyRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] startDummyRecording");

        mBufSize = AudioRecord.getMinBufferSize(SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        mRecorder = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                SAMPLING_RATE_IN_HZ,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                BUFFER_SIZE);

        mRecorder.setPositionNotificationPeriod(PERIODIC_FRAME_SIZE);
        mRecorder.setNotificationMarkerPosition(10000);
        mRecorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached( AudioRecord recorder ) {
            }

            @Override
            public void onPeriodicNotification( AudioRecord recorder ) {
            }
        });

        mRecorder.startRecording();
        mRecordingInProgress.set(true);
        mRecordingThread = new Thread(new DummyRecordingRunnable(), "DummyRecording Thread");
        mRecordingThread.start();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Same teardown order as stopRecording: end the loop, stop the recorder, join the thread, then
     * release.
     */
    private void stopDummyRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceAPI33Activity [method] stopDummyRecording");

        // stop recording
        if (null == mRecorder) {
            return;
        }

        mRecordingInProgress.set(false);
        mRecorder.stop();
        if (mRecordingThread != null) {
            try {
                mRecordingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mRecorder.release(); // Note: Further access to this instance is now invalid.
        mRecorder = null;
        mRecordingThread = null;
    }

    /**
     * PAUSE follows the automatic stop after CHART_AUTO_STOP; AUTOPAUSE marks a session stopped by
     * a tab switch that should be restarted afterwards.
     */
    enum RecordingState {
        STOP,
        RECORDING,
        PAUSE,
        AUTOPAUSE
    }
    /**
     * Picks which LineDataInfo slot a newly created data set is stored in.
     */
    enum DataArea {
        POSITIVE,
        NEGATIVE,
    }

    /**
     * Hook for subclasses, called in onCreate after the device check; empty by default.
     */
    protected void setOtherSetting() {

    }

    /**
     * Hook called with the new tab state whenever the tab visuals change; empty by default.
     */
    protected void setImageSetting(boolean isOn) {
    }

    /**
     * Hook for the initial playback delay in milliseconds, read once in onCreate.
     */
    protected int setInitDelayTime() {
        return 1000;
    }

}
