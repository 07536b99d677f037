/*
 * Shows a live level chart of microphone input and plays that input back after a selectable delay,
 * while letting the user turn a device's just-my-voice setting on or off. onResume registers a
 * receiver for Bluetooth SCO audio state and starts SCO. Once SCO is connected, or when the device
 * cannot use SCO off-call, the record button and delay selector are enabled. Pressing record
 * starts a capture thread that queues PCM buffers and stores a running level. A timer then starts
 * a player thread that drains that queue into an AudioTrack, and each recorder position
 * notification appends a bar pair to the chart. Switching the setting pauses capture, sends the
 * value to the device (on some models through an SCO stop and restart) and resumes; pausing the
 * activity stops everything and finishes it, and subclasses change layout, images, extra setup and
 * the starting delay through protected hooks.
 */
package com.zennolor.audioconnect.ui.view.trial;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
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
 * JustMyVoice画面のベースクラス
 * サブクラスごとの差分は setContentView / setOtherSetting / setImageSetting / setInitDelayTime で変更する
 */
public class JustMyVoiceActivity extends BaseActivity implements View.OnClickListener {

    // 音声を録音するときの "サンプリングレート"
    private final static int SAMPLING_RATE_IN_HZ = 44100;

    // 音声を録音するときの "チャンネル"
    private final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    // 音声を録音するときの "オーディオフォーマット"
    private final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    // 録音に使用するバッファのサイズに対する係数.
    private final static int BUFFER_SIZE_FACTOR = 2;

    // バッファサイズの書き込み位置の通知点の数
    private final static int PERIODIC_FRAME_SIZE = 3584;

    // FFTのフレームサイズ
    private final static int FFT_SIZE = 4096;

    // バッファのサイズ
    // AudioRecord.getMinBufferSize:バッファの最小サイズを返す。
    // 推奨の最小バッファサイズではなく、サポートされている最小のバッファサイズ。
    private final static int BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLING_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT) * BUFFER_SIZE_FACTOR;

    // ベースラインの設定
    // ベースライン(0dBFS)の音圧を最大振幅値に設定する。
    // DB_BASE_LINE = FFTサイズ * 16bit PCM の最大振幅値 * sqrt(2)
    private final static double DB_BASE_LINE = FFT_SIZE * Math.pow(2, 16 - 1) * Math.sqrt(2);

    /**
     * Counts chart entries, not notifications: each setChart call adds 2 to the counter, so 1500
     * is reached after 750 position notifications. That is 750 × 3584 = 2,688,000 frames, about 61
     * s of recording at 44100 Hz, before setChart pauses and falls back to dummy capture.
     */
    private final static int CHART_AUTO_STOP = 1500;
    /**
     * Fixed vertical range of the chart. setChart draws each level as a bar from 0 up to +level
     * and down to -level, so levels above 6000 reach past the axis limits.
     */
    private final static float CHART_Y_MAX = 6000f;
    private final static float CHART_Y_MIN = -CHART_Y_MAX;
    /**
     * Width of the visible x range in plot units. Each setChart call advances x by 2, so the
     * window holds 150 notifications, about 12.2 s. scrollView divides by the same width as
     * well.
     */
    private final static int MAX_CHART_WIDTH = 300;


    /**
     * Device handle taken from DeviceManager in onCreate. The activity finishes at once when it is
     * null, so later code reads it without checks except in switchingJustMyVoice and
     * restartJustMyVoice.
     */
    protected DeviceMmi deviceMmi;
    private DataStore mDataStore;

    /**
     * Non-null only between requesting RECORD_AUDIO and receiving the result. onResume and onPause
     * return early while it is set, so the pause and resume around the system permission dialog
     * neither finish the activity nor start SCO before the result arrives.
     */
    private String mOrderingPermission = null;
    /**
     * Spinner shown while a setting change settles. It is created on first use in
     * selectJustMyVoice, reused afterwards, and dismissed after 6 s or in onPause.
     */
    private ProgressDialog changingDialog = null;
    /**
     * Minimum AudioRecord buffer in bytes, set whenever a capture starts; play() reuses it as the
     * AudioTrack notification period.
     */
    private int mBufSize = 0;
    /**
     * Bytes added to mQueue since the last initBuffQueue. getBuff does not lower it, so when
     * play() runs it still holds the bytes recorded during the delay.
     */
    private int mTotalBufSize = 0;
    /**
     * Single recorder shared by real and dummy capture. A non-null value is what isRecording
     * reports, and both stop methods stop, join and release it before setting it to null.
     */
    private AudioRecord mRecorder = null;
    private AudioManager mAudioManager = null;
    /**
     * Latest level from LinerAvgTransform. The capture thread writes it, and the position listener
     * reads it when drawing the next bar; it is reset to 0 when recording starts.
     */
    private short mChartData = 0;
    /**
     * Pending delay timer set by delayPlay and cancelled by stopPlay; the player thread sets it
     * back to null when it starts.
     */
    Timer mDelayTimer;
    /**
     * Playback delay in milliseconds: 1000, 2000, 4000 or 8000 after a selector change. delayPlay
     * reads it once per recording, and setMask sizes the mask from it.
     */
    private int mDelayTime = 1000;
    private LineChart mChart;
    private LinearLayout mChartMask;
    /**
     * 90% of the chart width in pixels, measured after the first layout. Until then it is 0, which
     * makes scrollView return early and setMask set a zero width.
     */
    private int mMaxChartWidth = 0;
    private int mChartBaseWidth = 0;

    /**
     * STOP after stop(), RECORDING while the charting capture runs, PAUSE after the automatic stop
     * in setChart, and AUTOPAUSE while a setting change interrupts recording so it can be resumed
     * afterwards.
     */
    private RecordingState mRecordingState = RecordingState.STOP;
    protected Button mButtonRecord;
    private TextView textJustMyVoice;
    private MutableLiveData<DeviceMmiConstants> mJustMyVoice;
    private AlertDialog mDialog;
    /**
     * Loaded from DataStore in onCreate. When it is false and TalkBack is off, getTutorialItemSize
     * measures the target views and opens the tutorial.
     */
    protected boolean isTutorialDisplayed = true;
    protected boolean isTalkBackEnable = false;
    private boolean isAutoStartForCommand = false;
    /**
     * Set when the model is not TWS. It swaps the title and switch text, hides the information
     * menu and selects a different permission-denied message and dialog text.
     */
    private boolean mIsOvH = false;
    /**
     * Loop flag for whichever capture runnable is active. Clearing it before recorder.stop() lets
     * the loop exit after its current read.
     */
    private final AtomicBoolean mRecordingInProgress = new AtomicBoolean(false);
    private Thread mRecordingThread = null;
    /**
     * Player thread that drains mQueue into an AudioTrack; stopPlay interrupts and joins it.
     */
    private Thread mPlayer = null;
    /**
     * Main-looper handler that moves SCO reactions, the retry timer and the end of the 6 s dialog
     * wait back onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Rectangles of the timer selector, record button and switch button relative to full_screen.
     * getTutorialItemSize fills them, and the public getters hand them out.
     */
    private FocusView.FocusPosition positionTimerSelector = new FocusView.FocusPosition();
    private FocusView.FocusPosition positionRecordButton = new FocusView.FocusPosition();
    private FocusView.FocusPosition positionJustMyVoice = new FocusView.FocusPosition();

    private RadioButton radioButtonTimerOne;
    private RadioButton radioButtonTimerTwo;
    private RadioButton radioButtonTimerFour;
    private RadioButton radioButtonTimerEight;

    private ImageView justMyVoiceOff;
    private ImageView justMyVoiceOn;
    private TextView switchJustMyVoiceText;
    private TextView tabOnText;
    private TextView tabOffText;

    /**
     * Run by the SCO receiver when audio becomes available after activateBluetoothSco has started
     * SCO.
     */
    public interface ScoStartCallbacks {
        void onScoAvailable();
    }

    /**
     * Installed by resetBluetoothSco to react to the SCO drop it causes and to the reconnect that
     * follows.
     */
    public interface ScoReconnectCallbacks {
        void onScoUnavailable();

        void onScoAvailable();
    }

    /**
     * Installed after an SCO connect has been handled; its reaction finishes the activity on a
     * later loss of SCO.
     */
    public interface ScoDisconnectCallbacks {
        void onScoUnavailable();
    }

    /**
     * Each slot is null when no reaction is wanted, and the receiver null-checks all three on
     * every state change.
     */
    private ScoStartCallbacks mScoStartCallbacks;
    private ScoReconnectCallbacks mScoReconnectCallbacks;
    private ScoDisconnectCallbacks mScoDisconnectCallbacks;

    /**
     * Tells createLineDataSet whether to store a new set as the positive or the negative half of a
     * bar.
     */
    enum DataArea {
        POSITIVE,
        NEGATIVE
    }

    enum RecordingState {
        STOP,
        RECORDING,
        PAUSE,
        AUTOPAUSE
    }

    /**
     * Last SCO availability seen by the receiver, used to drop repeated events.
     */
    enum BluetoothState {
        AVAILABLE, UNAVAILABLE
    }

    /**
     * Holds one recorded buffer inside mQueue.
     */
    private class PcmData {
        private byte[] pcm;

        public void setPcm(byte[] pcmData) {
            pcm = pcmData;
        }

        public byte[] getByte() {
            return pcm;
        }
    }

    /**
     * FIFO of recorded buffers. The capture thread appends and the player thread removes, so
     * access goes through the synchronized initBuffQueue, addBuff and getBuff.
     */
    private LinkedList<PcmData> mQueue = new LinkedList<>();

    /**
     * Tracks which LineData sets hold the current positive and negative bars, the next x position
     * and the auto-stop counter.
     */
    private class LineDataInfo {
        /**
         * The index pair starts at 0 and 1 because, after a clear, setChart asks createLineDataSet
         * for the positive set first, so it is added first.
         */
        private int mDataIndexPlus = 0;
        private int mDataIndexMinus = 1;
        /**
         * x position of the next bar. It rises by 2 per setChart call because addTotalEntryCount
         * runs once per half.
         */
        private int totalEntryCount = 0;
        private int color = Color.YELLOW;
        private LineDataSet mDataSetPlus;
        private LineDataSet mDataSetMinus;
        /**
         * Rises together with totalEntryCount but is cleared on auto-stop, so the next count
         * toward 1500 starts fresh.
         */
        private int timerCounter = 0;

        /**
         * Only the references are dropped here; the sets themselves are removed by clearValues in
         * clearChart.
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


        /**
         * Moves to the next unused index pair, for example from 0/1 to 2/3, but only when a set
         * already exists at the positive index. Otherwise it keeps the pair so new sets fill it.
         */
        public void changeChart() {
            if (((LineData) mChart.getData()).getDataSetByIndex(mDataIndexPlus) != null) {
                mDataIndexPlus = mDataIndexMinus + 1;
                mDataIndexMinus = mDataIndexMinus + 2;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] changeChart(): index " + mDataIndexPlus + ":" + mDataIndexMinus);
        }

        public int getIndexPlus() {
            return mDataIndexPlus;
        }

        public int getIndexMinus() {
            return mDataIndexMinus;
        }

        /**
         * Follows the same index rule as changeChart. Calling both in a row advances twice only if
         * a set already exists at the new positive index.
         */
        public void separate() {
            if (((LineData) mChart.getData()).getDataSetByIndex(mDataIndexPlus) != null) {
                mDataIndexPlus = mDataIndexMinus + 1;
                mDataIndexMinus = mDataIndexMinus + 2;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] separatePlus(): index " + mDataIndexPlus + ":" + mDataIndexMinus);
        }

        public int getTotalEntryCount() {
            return totalEntryCount;
        }

        public void setTotalEntryCount(int totalEntryCount) {
            this.totalEntryCount = totalEntryCount;
        }

        /**
         * Returns the new total. setChart ignores the return value and reads getTotalEntryCount
         * before adding.
         */
        public int addTotalEntryCount() {
            this.timerCounter++;
            return ++this.totalEntryCount;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void clearTimerCounter() {
            this.timerCounter = 0;
        }

        public int getTimerCounter() {
            return this.timerCounter;
        }

    }

    private LineDataInfo mLineDataInfo = new LineDataInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onCreate");
        super.onCreate(savedInstanceState);

        // Runs first so the lookups that follow search the layout chosen by the subclass.
        setContentView();

        // ヘッダー
        ActionBar actionBar = getSupportActionBar();
        // Replaces the default title with the custom action bar view whose tvTitle is filled just
        // below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        actionBar.setElevation(0);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.title_just_my_voice);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        // タイマーセレクタの設定
        SetSelectTimer();

        // 初期遅延時間の設定
        mDelayTime = setInitDelayTime();

        justMyVoiceOff = findViewById(R.id.tabOffButtonImage);
        justMyVoiceOn = findViewById(R.id.tabOnButtonImage);

        tabOnText = findViewById(R.id.tabOnText);
        tabOffText = findViewById(R.id.tabOffText);


        // 説明テキストの注釈をつける
        this.switchJustMyVoiceText = findViewById(R.id.switchJustMyVoiceText);
        String text = getString(R.string.id_00988) +
                getString(R.string.description_of_just_my_voice_on_1);
        this.switchJustMyVoiceText.setText(text);

        // 録音/停止ボタンの設定
        mButtonRecord = findViewById(R.id.recordStartStop);

        // デバイス取得
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Without a device there is nothing to configure, so the activity closes before any chart,
        // listener or SCO setup.
        if (deviceMmi == null) {
            finish();
            return;
        }

        // サブクラスごとの追加設定
        setOtherSetting();

        mChart = findViewById(R.id.line_chart);
        mChartMask = findViewById(R.id.chart_mask);

        // チャートの初期化
        initChart(mChart);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mDataStore = new DataStore(this);

        // Both flags have to be read before getTutorialItemSize, which decides from them whether
        // to measure views.
        isTutorialDisplayed = mDataStore.isJustMyVoiceTutorialDisplayed();

        isTalkBackEnable = Constants.isTalkBackEnable(this);
        getTutorialItemSize();

        // JustMyVoiceの設定値更新
        deviceMmi.getJustMyVoiceLib();
        // Read after getJustMyVoiceLib; a null LiveData ends the activity just below.
        mJustMyVoice = deviceMmi.getJustMyVoice();

        // JustMyVoiceの設定値をもとに表示を切り替える
        if (mJustMyVoice == null) {
            finish();
            return;
        }
        // Mirrors the device value on the tabs and images only. Unlike selectJustMyVoice, it sends
        // nothing to the device and does not touch recording.
        mJustMyVoice.observe(this, new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(DeviceMmiConstants deviceMmiConstants) {
                if (deviceMmiConstants == DeviceMmiConstants.JUST_MY_VOICE_ON) {
                    // Onの場合
                    justMyVoiceOn.setVisibility(View.VISIBLE);
                    findViewById(R.id.tabOnButton).setSelected(true);
                    justMyVoiceOff.setVisibility(View.INVISIBLE);
                    findViewById(R.id.tabOffButton).setSelected(false);
                    tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
                    tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
                    setImageSetting(true);
                } else {
                    // OFFの場合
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

        // The width is only known after layout. The listener removes itself on its first call,
        // stores 90% of the width (1000 px becomes 900) and sizes the mask for the current delay.
        mChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mMaxChartWidth = (int) (mChart.getWidth() * 0.9);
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

        // グラフの背景色設定
        mChart.setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundGray));
        findViewById(R.id.chart_scroll_base).setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundGray));

        // Non-TWS models get the alternate title and switch label; mIsOvH later hides the
        // information menu.
        if (!Constants.isTws(deviceMmi.getModelId().getValue())) {
            mIsOvH = true;
            tvTitle.setText(R.string.title_just_my_voice_ovh); // Title差し替え

            textJustMyVoice = findViewById(R.id.text_just_my_voice);
            textJustMyVoice.setText(R.string.switch_just_my_voice_ovh);
        }

        // backボタンのハンドリング処理
        getOnBackPressedDispatcher()
                .addCallback(this, new OnBackPressedCallback(true) {
                    // Back simply finishes; onPause then stops capture, playback and SCO.
                    @Override
                    public void handleOnBackPressed() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] handleOnBackPressed");
                        finish();
                    }
                });
    }

    /**
     * Hook for subclasses to supply a layout that carries the view ids used in this class.
     */
    protected void setContentView() {
        setContentView(R.layout.activity_just_my_voice);
    }

    /**
     * Makes this activity the click handler, disables the four selectors and checks the one-second
     * option. The selectors only become usable when timerSelectorChange runs during SCO
     * activation.
     */
    protected void SetSelectTimer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] SetSelectTimer");

        findViewById(R.id.selectTimerOne).setOnClickListener(this);
        findViewById(R.id.selectTimerTwo).setOnClickListener(this);
        findViewById(R.id.selectTimerFour).setOnClickListener(this);
        findViewById(R.id.selectTimerEight).setOnClickListener(this);

        timerSelectorSetEnable(false);

        radioButtonTimerOne = findViewById(R.id.selectTimerOne);
        radioButtonTimerTwo = findViewById(R.id.selectTimerTwo);
        radioButtonTimerFour = findViewById(R.id.selectTimerFour);
        radioButtonTimerEight = findViewById(R.id.selectTimerEight);
        radioButtonTimerOne.setChecked(true);
    }

    /**
     * Subclass hook, run after the device check and before the chart is set up.
     */
    protected void setOtherSetting() {

    }

    /**
     * Subclass hook, called with the new on/off state whenever the tabs change, whether from the
     * LiveData observer or a tap.
     */
    protected void setImageSetting(boolean isJustMyVoice) {

    }

    /**
     * Starting delay in ms. It is overwritten with 1000 when SCO activation selects the one-second
     * option.
     */
    protected int setInitDelayTime() {
        return 1000;
    }

    @Override
    protected void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onStart");
        // Asks for microphone access every time the screen starts without it.
        super.onStart();

        //画面に戻ったときに権限付与をしたかを確認
        checkAudioRecordPermission();
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onResume");
        // Receiver and SCO setup need the permission to be granted, while the click handlers are
        // attached on every resume.
        super.onResume();

        // 権限リクエスト中はonResumeの処理を実行しない
        if (mOrderingPermission != null) return;

        //パーミッションの許可を既にしてるか確認する
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            //音声の録音を許可してる場合「bluetoothStateReceiver」のレシーバーの登録とBluetoothSCO接続の開始を行う
            registerReceiver(
                    bluetoothStateReceiver,
                    new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            // The receiver is registered before SCO starts so it sees the state changes that
            // startBluetoothSco triggers.
            activateBluetoothSco();
        }
        findViewById(R.id.tabOffButton).setOnClickListener(this);
        findViewById(R.id.tabOnButton).setOnClickListener(this);
        findViewById(R.id.recordStartStop).setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onPause");
        super.onPause();
        // 権限リクエスト中は何もしない
        if (mOrderingPermission != null) return;

        // stop() ends capture and playback and joins their threads before SCO is released.
        stop();

        inActivateBluetoothSco();

        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, as happens when the permission was missing in onResume.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (changingDialog != null) {
            changingDialog.dismiss();
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // A pause outside a permission request closes the screen, so returning to it needs a fresh
        // start through onCreate.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A delay change restarts whatever capture was running so that delayPlay reads the new
        // mDelayTime. A running recording stays a recording; otherwise dummy capture restarts and
        // the chart is cleared.
        if (id == R.id.selectTimerOne
                || id == R.id.selectTimerTwo
                || id == R.id.selectTimerFour
                || id == R.id.selectTimerEight) {
            timerSelectorChange(v.getId());
            boolean isRecording = (getRecordingState() == RecordingState.RECORDING) ? true : false;
            stop();
            if (isRecording) {
                startRecording();
            } else {
                startDummyRecording();
                clearChart();
            }
        } else if (id == R.id.tabOffButton || id == R.id.tabOnButton) {
            selectJustMyVoice(v.getId());
        } else if (id == R.id.recordStartStop) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onClick: recordStartSop");
            // The button label decides the action. With the start label, dummy capture is stopped
            // before a real capture opens the shared recorder; any other label stops everything
            // and returns to dummy capture.
            if (mButtonRecord.getText().toString().equals(getString(R.string.recording_start))) {
                if (getRecordingState() != RecordingState.RECORDING) {
                    stopDummyRecording();
                    startRecording();
                }
                clearChart();
            } else {
                stop();
                startDummyRecording();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!mIsOvH) {
            // The information item is shown only for TWS models.
            getMenuInflater().inflate(R.menu.menu_infomation, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.item_infomation) {
            // Opening the explanation screen also finishes this one.
            Intent toMenu = new Intent(JustMyVoiceActivity.this, ExplainJustMyVoiceActivity.class);
            toMenu.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            toMenu.putExtra("INFORMATION_CLICK", true);
            startActivityAssumedAsync(toMenu, this);
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * チャートの初期化
     */
    private void initChart(LineChart chart) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] initChart");

        // 表示に関する設定
        chart.setTouchEnabled(false);
        // グリッドの背景を表示しない
        chart.setDrawGridBackground(false);

        // グラフの背景色設定
        chart.setBackgroundColor(Color.LTGRAY);
        // 説明を非表示にする
        Description description = chart.getDescription();
        description.setEnabled(false);

        // 凡例を非表示にする
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        // 枠線と目盛の設定
        xAxis.setEnabled(false);
        xAxis.enableGridDashedLine(0f, 0f, 0f);


        YAxis yAxis = chart.getAxisLeft();
        // Fixed y limits keep bar heights comparable between notifications instead of letting the
        // axis rescale to the data.
        yAxis.setAxisMaximum(CHART_Y_MAX); //y軸の最大値
        yAxis.setAxisMinimum(CHART_Y_MIN);    //y軸の最小値

        // グラフの書き始め/終わりのオフセットを0に設定する
        chart.setMinOffset(0f);
        // グラフの左右に余白を設定する
        chart.setExtraLeftOffset(15f);
        chart.setExtraRightOffset(15f);

        // 左
        chart.getAxisLeft().setEnabled(false);
        // 右
        chart.getAxisRight().setEnabled(false);

        // アニメーションの設定
        chart.animateX(2500);

        // Starting with an empty LineData lets setChart and createLineDataSet cast and index
        // getData without a null check.
        chart.setData(new LineData());
    }

    /**
     * チャートをクリアする
     */
    private void clearChart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] clearChart");
        // Resets the indices to 0/1 and x to 0, removes every set and slides the chart back to its
        // start margin.
        mLineDataInfo.clear();

        if (mChart.getData() != null) {
            ((LineData) mChart.getData()).clearValues();
        }

        scrollView(0);
    }

    /**
     * 音声の録音を行う
     */
    private void startRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] startRecording");

        // ボタンのUIを変更
        mButtonRecord.setBackgroundResource(R.drawable.btn_jmv_stop);
        mButtonRecord.setText(R.string.recording_stop);
        mButtonRecord.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_highlight_button));

        // バッファサイズ設定. getMinBufferSize:AudioRecordに必要な最小バッファ値取得
        mBufSize = AudioRecord.getMinBufferSize(SAMPLING_RATE_IN_HZ,
                CHANNEL_CONFIG,
                AUDIO_FORMAT);

        // Captures with BUFFER_SIZE, which is twice the minimum, while mBufSize keeps the minimum
        // for playback.
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                SAMPLING_RATE_IN_HZ,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                BUFFER_SIZE);

        // Position notifications every 3584 frames, about 81 ms at 44100 Hz, drive the chart. The
        // marker callback does nothing.
        mRecorder.setPositionNotificationPeriod(PERIODIC_FRAME_SIZE);
        mRecorder.setNotificationMarkerPosition(10000);
        mRecorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioRecord recorder) {
            }

            @Override
            public void onPeriodicNotification(AudioRecord recorder) {
                // Bars are drawn only in RECORDING, so notifications that arrive during a stop add
                // nothing to the chart.
                if (RecordingState.RECORDING == getRecordingState()) {
                    setChart(mChartData, mChart);
                }
            }
        });
        mChartData = 0;

        // 停止状態からの開始時はチャートをクリアする
        if (getRecordingState() == RecordingState.STOP) {
            // Resuming from PAUSE or AUTOPAUSE keeps the chart here; callers clear it themselves
            // where needed.
            clearChart();
        }

        // The recorder is started before the thread, so the thread's first read finds a started
        // recorder.
        mRecorder.startRecording();

        mRecordingInProgress.set(true);
        mRecordingThread = new Thread(new RecordingRunnable(), "Recording Thread");
        mRecordingThread.start();

        setRecordingState(RecordingState.RECORDING);
        mChart.setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundPlay));
        findViewById(R.id.chart_scroll_base).setBackgroundColor(ContextCompat.getColor(this, R.color.chartBackGroundPlay));
        findViewById(R.id.chart_mask).setBackgroundColor(ContextCompat.getColor(this, R.color.chartMaskPlay));

        // Records in DataStore that the feature has been used.
        mDataStore.setIsUsedJmv(true);
    }

    /**
     * Adds a full-height vertical line to set 0 at the next x, as the four points 0, +max, -max
     * and 0 at the same x. When set 0 is missing, it replaces the chart data with a black set and
     * draws the line at x 0.
     */
    private void startChart(LineChart chart) {
        // プロットデータのリストを取得する
        LineDataSet set = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
        float maxY = chart.getAxisLeft().getAxisMaximum();

        if (set != null) {
            int plot = 0;
            if (mLineDataInfo != null) {
                plot = mLineDataInfo.getTotalEntryCount() + 1;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] startChart() plot:" + plot);

            ((LineData) chart.getData()).addEntry(new Entry(plot, 0.0f), 0);
            ((LineData) chart.getData()).addEntry(new Entry(plot, maxY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(plot, -maxY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(plot, 0.0f), 0);

        } else {
            chart.setData(new LineData());
            set = new LineDataSet(null, "");

            // 値の表示をしない
            set.setDrawValues(false);
            //　データ点に印をつけない
            set.setDrawCircles(false);

            set.setColor(Color.BLACK);
            ((LineData) chart.getData()).addDataSet(set);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] startChart() plot:" + 0);

            // 初期データの追加
            ((LineData) chart.getData()).addEntry(new Entry(0.0f, 0.0f), 0);
            ((LineData) chart.getData()).addEntry(new Entry(0.0f, maxY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(0.0f, -maxY), 0);
            ((LineData) chart.getData()).addEntry(new Entry(0.0f, 0.0f), 0);
        }

    }

    /**
     * Returns at once when there is no set 0. Otherwise it moves mLineDataInfo to a new index pair
     * so that later bars go into new sets.
     */
    private void changeChart(LineChart chart, boolean isPlayRecording) {
        // プロットデータのリストを取得する。
        LineDataSet set = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);

        if (set == null) return;

        // グラフの高さを取得する。
        float maxY = chart.getAxisLeft().getAxisMaximum();

        int plot = 0;
        if (mLineDataInfo != null) {
            plot = mLineDataInfo.getTotalEntryCount();
        }

        // データセットを区切る
        mLineDataInfo.separate();
        mLineDataInfo.changeChart();
    }

    /**
     * チャートのデータをセットする。
     *
     * @param setData
     * @param chart
     */
    private void setChart(final int setData, LineChart chart) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setChart:" );

        // Levels of 6 or less are drawn as 0: -5 gives 0, while -7 gives a bar of height 7.
        int data = Math.abs(setData);
        if (data <= 6) {
            data = 0;
        }

        // The positive set must be requested first. After a clear both calls create sets, and
        // addDataSet order puts them at indexes 0 and 1, which matches getIndexPlus and
        // getIndexMinus.
        LineDataSet setPlus = createLineDataSet(data, chart, mLineDataInfo.getIndexPlus(), DataArea.POSITIVE);
        LineDataSet setMinus = createLineDataSet(data, chart, mLineDataInfo.getIndexMinus(), DataArea.NEGATIVE);

        int plot = mLineDataInfo.getTotalEntryCount();

        XAxis xAxis = chart.getXAxis();
        // Extends the visible range one unit past the current x.
        xAxis.setAxisMaximum(plot + 1);

        // scrollView gets x before this call's increments.
        scrollView(plot);

        ((LineData) chart.getData()).addEntry(new Entry(plot, 0.0f), mLineDataInfo.getIndexPlus());
        ((LineData) chart.getData()).addEntry(new Entry(plot, data), mLineDataInfo.getIndexPlus());
        // All three points of each half share x, so each half is a vertical spike 0→level→0. The
        // two increments move the next bar 2 units right, giving x 0, 2, 4 and so on.
        mLineDataInfo.addTotalEntryCount();
        ((LineData) chart.getData()).addEntry(new Entry(plot, 0.0f), mLineDataInfo.getIndexPlus());

        ((LineData) chart.getData()).addEntry(new Entry(plot, 0.0f), mLineDataInfo.getIndexMinus());
        ((LineData) chart.getData()).addEntry(new Entry(plot, -data), mLineDataInfo.getIndexMinus());
        mLineDataInfo.addTotalEntryCount();
        ((LineData) chart.getData()).addEntry(new Entry(plot, 0.0f), mLineDataInfo.getIndexMinus());

        // The minimum is 0 at the first bar. From x 300 on it trails by 300, so x 400 shows 100 to
        // 401.
        if (plot == 0) {
            xAxis.setAxisMinimum(plot);
        }

        if (plot >= MAX_CHART_WIDTH) {
            xAxis.setAxisMinimum(plot - MAX_CHART_WIDTH);
        }

        chart.notifyDataSetChanged();
        chart.invalidate();

        // 一定量描画したら自動で一時停止する
        if (mLineDataInfo.getTimerCounter() >= CHART_AUTO_STOP) {
            // Auto-stop after 1500 counted entries: pause sets PAUSE and restores the start
            // button, then dummy capture takes over the recorder.
            mLineDataInfo.clearTimerCounter();
            pause();
            startDummyRecording();
        }
    }

    /**
     * Returns the set at dataIndex or appends a new one. A new set lands at the next free index,
     * which equals dataIndex only because indexes are used in order.
     */
    private LineDataSet createLineDataSet(final int setData, LineChart chart, int dataIndex,
                                          DataArea area) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] createLineDataSet");
        LineDataSet createSet = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(dataIndex);
        if (createSet == null) {
            createSet = new LineDataSet(null, "");
            // The colour is fixed when the set is created, so a set keeps that colour for all its
            // bars.
            if (justMyVoiceOn.isSelected()) {
                mLineDataInfo.setColor(ContextCompat.getColor(this, R.color.chartLine));
            } else {
                mLineDataInfo.setColor(ContextCompat.getColor(this, R.color.chartGray));
            }
            createSet.setColor(mLineDataInfo.getColor());
            createSet.setDrawValues(false);
            //　データ点に印をつけない
            createSet.setDrawCircles(false);

            ((LineData) chart.getData()).addDataSet(createSet);

            if (area == DataArea.POSITIVE) {
                mLineDataInfo.setDataSetPlus(createSet);
            } else {
                mLineDataInfo.setDataSetMinus(createSet);
            }
        }

        return createSet;
    }

    /**
     * The order matters. The flag stops the loop, stop() ends a blocked read, and the join waits
     * for the loop to exit; only then is the recorder released, so the thread does not read a
     * released recorder.
     */
    private void stopRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] stopRecording");
        if (null == mRecorder) return;
        mRecordingInProgress.set(false);
        mRecorder.stop();
        joinRecordingThread();
        mRecorder.release();
        mRecorder = null;
        mRecordingThread = null;
    }

    private void selectJustMyVoice(int id) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] selectJustMyVoice");

        if (id == R.id.tabOffButton) {
            // A tap on the tab that is already selected returns here, so the device is contacted
            // only on a real change.
            if (findViewById(R.id.tabOffButton).isSelected()) {
                return;
            } else {
                justMyVoiceOn.setVisibility(View.INVISIBLE);
                findViewById(R.id.tabOnButton).setSelected(false);
                justMyVoiceOff.setVisibility(View.VISIBLE);
                findViewById(R.id.tabOffButton).setSelected(true);
                setImageSetting(false);
                tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
                tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
            }
        } else {
            if (findViewById(R.id.tabOnButton).isSelected()) {
                return;
            } else {
                justMyVoiceOn.setVisibility(View.VISIBLE);
                findViewById(R.id.tabOnButton).setSelected(true);
                justMyVoiceOff.setVisibility(View.INVISIBLE);
                findViewById(R.id.tabOffButton).setSelected(false);
                setImageSetting(true);
                tabOnText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45_keep_night_mode));
                tabOffText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
            }
        }
        // Models with this capability get the value sent directly and recording resumes at once.
        // Other models go through a spinner, an SCO restart and a fixed 6 s wait.
        if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
            if (getRecordingState() == RecordingState.RECORDING) {
                // autoPause keeps the stop label on the button and marks the state so that
                // recording restarts once the change is done.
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
            // The dialog is built once and cannot be dismissed by the user.
            if (changingDialog == null) {
                changingDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
                changingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                changingDialog.setCancelable(false);
            }

            StringBuilder dialogMessage = new StringBuilder(getResources().getString(R.string.id_00573));
            // The extra explanation is appended only when switching off on a TWS model.
            if (id == R.id.tabOffButton
                    && !mIsOvH
                    && !Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())
            ) {
                dialogMessage
                        .append("\n\n")
                        .append(getResources().getString(R.string.description_of_just_my_voice_on_2))
                        .append(getResources().getString(R.string.description_of_just_my_voice_on_3));
            }

            changingDialog.setMessage(dialogMessage.toString());
            changingDialog.show();

            //To turn it off once
            resetBluetoothSco();

            // 6秒待ってからダイアログを閉じ、録音を再開する
            new Thread(
                    () -> {
                        // The wait runs on its own thread so the UI keeps responding; the result
                        // is then posted to the main looper to touch views.
                        try {
                            Thread.sleep(6000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.post(() -> {
                                    if (changingDialog != null) {
                                        changingDialog.dismiss();
                                    }
                                    // Only a recording interrupted by this change is resumed; a
                                    // stopped or paused screen stays as it is.
                                    if (getRecordingState() == RecordingState.AUTOPAUSE) {
                                        startRecording();
                                    }
                                }
                        );
                    }
            ).start();
        }
    }

    /**
     * Sends the chosen on/off value to the device.
     */
    private void switchingJustMyVoice(boolean isJustMyVoiceON) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] switchingJustMyVoice");
        if (deviceMmi != null) {
            if (isJustMyVoiceON) {
                deviceMmi.setJustMyVoice(DeviceMmiConstants.JUST_MY_VOICE_ON);
            } else {
                deviceMmi.setJustMyVoice(DeviceMmiConstants.JUST_MY_VOICE_OFF);
            }
        }
    }

    /**
     * Starts the library on the device. On success it brings SCO back up if it is off, or drops
     * the reconnect reactions if SCO is already on. On failure it retries once after 4 s when
     * isRestart is true, and finishes the activity if that retry fails as well.
     */
    private void restartJustMyVoice(boolean isRestart) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] restartJustMyVoice");

        if (deviceMmi != null) {
            deviceMmi.startJustMyVoiceLib(result -> {
                if (result == DeviceMmiConstants.JUST_MY_VOICE_START_OK) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] restartJustMyVoice() OK");
                    if (!mAudioManager.isBluetoothScoOn()) {
                        mAudioManager.startBluetoothSco();
                    } else {
                        mScoReconnectCallbacks = null;
                    }
                } else {
                    // 少しwaitを行い、JMVの再Startを行う
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] startJustMyVoice() NG");
                    // Retry and finish both run on the main looper through mHandler.
                    mHandler.post(
                            () -> {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "JustMyVoiceActivity [method] finish for startJustMyVoice NG");
                                if (isRestart) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(() -> restartJustMyVoice(false), 4000);
                                } else {
                                    finish();
                                }
                            }
                    );
                }
            });
        }
    }


    private void timerSelectorSetEnable(boolean isEnable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] timerSelectorSetEnable");
        findViewById(R.id.selectTimerOne).setEnabled(isEnable);
        findViewById(R.id.selectTimerTwo).setEnabled(isEnable);
        findViewById(R.id.selectTimerFour).setEnabled(isEnable);
        findViewById(R.id.selectTimerEight).setEnabled(isEnable);
    }

    /**
     * タイマーセレクタを押したとき実行
     */
    protected void timerSelectorChange(int selectorId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] timerSelectorChange");
        // 有効化
        timerSelectorSetEnable(true);

        // Sets the delay for the chosen option and keeps exactly one radio button checked, then
        // resizes the mask to match. An unknown id only enables the selectors and resizes the
        // mask.
        if (selectorId == R.id.selectTimerOne) {
            mDelayTime = 1000;
            radioButtonTimerOne.setChecked(true);
            radioButtonTimerTwo.setChecked(false);
            radioButtonTimerFour.setChecked(false);
            radioButtonTimerEight.setChecked(false);
        } else if (selectorId == R.id.selectTimerTwo) {
            mDelayTime = 2000;
            radioButtonTimerTwo.setChecked(true);
            radioButtonTimerOne.setChecked(false);
            radioButtonTimerFour.setChecked(false);
            radioButtonTimerEight.setChecked(false);
        } else if (selectorId == R.id.selectTimerFour) {
            mDelayTime = 4000;
            radioButtonTimerFour.setChecked(true);
            radioButtonTimerOne.setChecked(false);
            radioButtonTimerTwo.setChecked(false);
            radioButtonTimerEight.setChecked(false);
        } else if (selectorId == R.id.selectTimerEight) {
            mDelayTime = 8000;
            radioButtonTimerEight.setChecked(true);
            radioButtonTimerOne.setChecked(false);
            radioButtonTimerTwo.setChecked(false);
            radioButtonTimerFour.setChecked(false);
        }
        setMask();
    }


    /**
     * Bluetooth SCOの接続状態の変化を受け取るレシーバー
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        // Starts as AVAILABLE, so a CONNECTED event is acted on only after some not-available
        // event has been seen; consecutive equal states are dropped.
        private BluetoothState bluetoothState = BluetoothState.AVAILABLE;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1, matches no case and is ignored.
            int SCOAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            switch (SCOAudioState) {
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onReceive() :SCO_AUDIO_STATE_CONNECTED");
                    handleBluetoothStateChange(BluetoothState.AVAILABLE);
                    break;
                // CONNECTING falls through and reports UNAVAILABLE twice; the repeat check drops
                // the second call.
                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onReceive() :SCO_AUDIO_STATE_CONNECTING");
                    handleBluetoothStateChange(BluetoothState.UNAVAILABLE);
                    // fall through
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onReceive() :SCO_AUDIO_STATE_DISCONNECTED");
                    handleBluetoothStateChange(BluetoothState.UNAVAILABLE);
                    break;
                case AudioManager.SCO_AUDIO_STATE_ERROR:
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] onReceive() :SCO_AUDIO_STATE_ERROR");
                    handleBluetoothStateChange(BluetoothState.UNAVAILABLE);
                    break;
            }
        }

        private void handleBluetoothStateChange(BluetoothState state) {
            if (bluetoothState == state) {
                return;
            }
            bluetoothState = state;

            // On connect, both the pending start and reconnect reactions run. If either one ran, a
            // disconnect watcher is installed so that a later loss of SCO ends the screen.
            if (state == BluetoothState.AVAILABLE) {
                boolean mOnScoAvailable = false;
                if (mScoStartCallbacks != null) {
                    mScoStartCallbacks.onScoAvailable();
                    mOnScoAvailable = true;
                }
                if (mScoReconnectCallbacks != null) {
                    mScoReconnectCallbacks.onScoAvailable();
                    mOnScoAvailable = true;
                }
                if (mOnScoAvailable) {
                    setIncomingListener();
                }
            } else if (state == BluetoothState.UNAVAILABLE) {
                // On loss, the reconnect reaction runs first and then any disconnect watcher.
                if (mScoReconnectCallbacks != null) {
                    mScoReconnectCallbacks.onScoUnavailable();
                }
                if (mScoDisconnectCallbacks != null) {
                    mScoDisconnectCallbacks.onScoUnavailable();
                }
            }
        }

    };

    /**
     * Decodes little-endian 16-bit samples and returns the highest 20·log10 among positive samples
     * at even indexes, minus 10. A peak sample of 1000 gives 60 - 10 = 50, and a buffer with no
     * positive even-index sample gives -10.
     */
    private short dbTransform(byte[] pcm) {
        ByteBuffer byteBf = ByteBuffer.wrap(pcm);
        byteBf.order(ByteOrder.LITTLE_ENDIAN);

        short[] shortAudioData = new short[BUFFER_SIZE];
        int i = byteBf.position();
        while (i < byteBf.capacity() / 2) {
            shortAudioData[i] = byteBf.getShort();
            i++;
        }

        int maxAmp = 0;
        for (i = 0; i < BUFFER_SIZE; i += 2) {
            if (shortAudioData[i] > 0) {
                //振幅から dB を計算
                int dbValue = (int) (Math.log10(shortAudioData[i]) * 20);
                if (maxAmp < dbValue) maxAmp = dbValue;
            }
        }
        return (short) (maxAmp - 10);
    }

    /**
     * Averages only the positive samples of the buffer and triples averages under 500, so 400
     * becomes 1200 while 600 stays 600. A buffer without positive samples gives 0, and the result
     * fits in a short because only values under 500 are tripled.
     */
    private short LinerAvgTransform(byte[] pcm) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] LinerAvgTransform");

        ByteBuffer byteBf = ByteBuffer.wrap(pcm);
        byteBf.order(ByteOrder.LITTLE_ENDIAN);

        short[] shortAudioData = new short[BUFFER_SIZE];
        int i = byteBf.position();
        double sum = 0;
        int count = 0;
        // Reads capacity/2 samples, which fit the BUFFER_SIZE-long array because the capture
        // threads pass arrays of BUFFER_SIZE bytes.
        while (i < byteBf.capacity() / 2) {
            shortAudioData[i] = byteBf.getShort();
            if (shortAudioData[i] > 0) {
                sum += shortAudioData[i];
                count++;
            }
            i++;
        }

        double average = 0;

        if (count > 0) {
            average = sum / count;
        }

        if (average < 500) {
            average = average * 3;
        }

        return (short) average;
    }

    /**
     * 音声データのキューを初期化します
     */
    private synchronized void initBuffQueue() {
        // Called by each capture thread when it starts, by dummy capture before every add, and by
        // the player after it finishes.
        mQueue.clear();
        mTotalBufSize = 0;
    }

    /**
     * 音声データをキューに追加します
     *
     * @param data
     */
    private synchronized void addBuff(byte[] data) {
        // Stores the array itself. The capture threads allocate a new array per read, so queued
        // buffers are not overwritten by later reads.
        final PcmData pcm = new PcmData();
        pcm.setPcm(data);
        mQueue.add(pcm);
        mTotalBufSize += data.length;
    }

    /**
     * 音声データをキューから取り出します
     *
     * @return
     */
    private synchronized byte[] getBuff() {
        // Returns null when the queue is empty, which is also what ends the player loop.
        if (mQueue.size() == 0) {
            return null;
        }

        byte[] data = null;
        PcmData pcm = mQueue.removeFirst();
        if (pcm != null) {
            data = pcm.getByte();
        }
        return data;
    }

    /**
     * 遅延時間の後に再生を開始します
     */
    private void delayPlay() {
        // The delay is copied now, so a later selector change applies only to the next recording.
        // The task cancels its own Timer so the timer thread ends after firing.
        final int delayTime = mDelayTime;
        final Timer delayTimer = new Timer();
        mDelayTimer = delayTimer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                delayTimer.cancel();
                play();
            }
        };
        mDelayTimer.schedule(timerTask, delayTime);
    }

    /**
     * 音声の再生を行います
     */
    private void play() {
        // Builds an AudioTrack on a new thread and writes queued buffers in order until the queue
        // runs empty or the thread is interrupted.
        mPlayer = null;

        mPlayer = new Thread(new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "play():");
                mDelayTimer = null;

                // Uses the voice-call stream while SCO is on and the music stream otherwise.
                int streamType = mAudioManager.isBluetoothScoOn() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(streamType)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                AudioFormat format = new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(SAMPLING_RATE_IN_HZ)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build();

                // 最小バッファサイズの4倍を用意する
                int minBufferSize = AudioTrack.getMinBufferSize(SAMPLING_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_MONO, AUDIO_FORMAT) * 4;

                AudioTrack track = new AudioTrack.Builder()
                        .setAudioAttributes(attributes)
                        .setAudioFormat(format)
                        .setBufferSizeInBytes(minBufferSize)
                        .build();

                //音声全体の秒数を float で計算
                float totalBufDurationSecond = (float) mTotalBufSize / (float) SAMPLING_RATE_IN_HZ / 2F;

                // AudioTrackの設定
                track.setPositionNotificationPeriod(mBufSize);
                // Dividing bytes by 2 gives samples, and dividing by 44100 gives seconds. So 88200
                // queued bytes give 1.0 s and a marker at 44100 frames; both listener methods are
                // empty.
                track.setNotificationMarkerPosition(Math.round(totalBufDurationSecond * (float) SAMPLING_RATE_IN_HZ));
                track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

                    @Override
                    public void onMarkerReached(AudioTrack track) {
                    }

                    @Override
                    public void onPeriodicNotification(AudioTrack track) {
                    }
                });

                try {
                    // If the track cannot start, the process is ended instead of continuing.
                    track.play();
                } catch (IllegalStateException e) {
                    Log.e("AudioTrack", "Exception: " + e.getLocalizedMessage());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                byte[] data;
                // Blocking writes pace the loop at playback speed, so the queue stays about one
                // delay's worth of audio ahead of the player. The loop ends once getBuff finds the
                // queue empty.
                while ((data = getBuff()) != null) {
                    try {
                        track.write(data, 0, data.length);
                    } catch (Exception e) {
                        Log.e("AudioTrack", "Exception: " + e.getLocalizedMessage());
                    }

                    // interrupted() clears the flag; the interrupt from stopPlay is seen after the
                    // current write returns.
                    if (Thread.interrupted()) {
                        Log.i("AudioTrack", "Player Stop.");
                        break;
                    }
                }

                track.stop();
                track.flush();
                track.release();

                // Resets the queue and byte count so leftovers are not played on the next start.
                initBuffQueue();

            }
        });
        mPlayer.start();
    }


    /**
     * 音声の再生を停止します
     */
    private void stopPlay() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] stopPlay");
        // Puts the audio mode back to normal, cancels a timer that has not fired yet and waits for
        // the player thread to end.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        if (null != mDelayTimer) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "stopPlay(): delay timer cancel");
            mDelayTimer.cancel();
        }

        if (mPlayer != null && mPlayer.isAlive()) {
            mPlayer.interrupt();
            try {
                // This blocks the calling thread until the player has left its write loop and
                // released the track.
                mPlayer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // During AUTOPAUSE the button keeps its stop label, because recording resumes after the
        // setting change.
        if(getRecordingState() != RecordingState.AUTOPAUSE){
            mButtonRecord.setBackgroundResource(R.drawable.btn_jmv_start);
            mButtonRecord.setText(R.string.recording_start);
            mButtonRecord.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.zui_letter_color_45));
        }
    }

    /**
     * The state is set after stopping, so stopPlay still sees the old state and resets the button
     * to start.
     */
    private void pause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "pause(): state " + mRecordingState);

        stopRecording();
        stopPlay();
        setRecordingState(RecordingState.PAUSE);
    }

    /**
     * The state is set before stopping, so stopPlay sees AUTOPAUSE and leaves the button as stop.
     */
    private void autoPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "autoPause(): state " + mRecordingState);
        setRecordingState(RecordingState.AUTOPAUSE);
        stopRecording();
        stopPlay();
    }

    /**
     * Used for leaving the screen, delay changes and the stop button. The STOP state also makes
     * the next startRecording clear the chart.
     */
    private void stop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "stop(): state " + mRecordingState);
        stopRecording();
        stopPlay();
        setRecordingState(RecordingState.STOP);
    }

    private RecordingState getRecordingState() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "getRecordingState(): Recording State" + mRecordingState);
        return mRecordingState;
    }

    private void setRecordingState(RecordingState state) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "setRecordingState(): Recording State" + state);
        mRecordingState = state;
    }

    /**
     * Also true during dummy capture, since both kinds share mRecorder.
     */
    private boolean isRecording() {
        return (mRecorder != null);
    }

    /**
     * Without off-call SCO, or with SCO already on, the controls are enabled at once. Otherwise
     * SCO is started and the controls wait for the connect event.
     */
    private void activateBluetoothSco() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "activateBluetoothSco");
        // isRecording is also true during dummy capture, so a running capture leaves the controls
        // as they are.
        if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
            if (!isRecording()) {
                mButtonRecord.setClickable(true);
                timerSelectorChange(R.id.selectTimerOne);
            }
            return;
        }

        if (!mAudioManager.isBluetoothScoOn()) {
            // startBluetoothSco は非同期処理のため、切り替え完了時にACTION_SCO_AUDIO_STATE_UPDATEDが通知される
            mAudioManager.startBluetoothSco();
            // Assigning after startBluetoothSco is enough: the receiver runs on the main thread,
            // which stays busy here until this method returns.
            mScoStartCallbacks = () -> {
                // 状態通知を受け取ったら、リスナーを解除する

                if (!isRecording()) {
                    // The reaction clears itself only when nothing is recording, and it then
                    // starts dummy capture.
                    mHandler.post( () -> {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "activateBluetoothSco onScoAvailable()");
                                mButtonRecord.setClickable(true);
                                timerSelectorChange(R.id.selectTimerOne);
                                mScoStartCallbacks = null;
                                startDummyRecording();
                            }
                    );
                }
            };
        } else {
            if (!isRecording()) {
                mButtonRecord.setClickable(true);
                timerSelectorChange(R.id.selectTimerOne);
            }
        }
    }

    private void inActivateBluetoothSco() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "inActivateBluetoothSco");
        if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
            return;
        }
        // The disconnect watcher is cleared before SCO stops, so the resulting loss event does not
        // trigger its finish.
        mScoDisconnectCallbacks = null;
        mAudioManager.stopBluetoothSco();
    }

    /**
     * Without off-call SCO the value is only sent. Otherwise SCO is stopped, and the reconnect
     * reaction sends the value once SCO is reported down and then restarts the library on the
     * device.
     */
    private void resetBluetoothSco() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] " + "resetBluetoothSco");
        if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
            switchingJustMyVoice(findViewById(R.id.tabOnButton).isSelected());
            return;
        }

        // The watcher is removed first so this deliberate SCO stop does not finish the screen.
        mScoDisconnectCallbacks = null;
        mAudioManager.stopBluetoothSco();
        mScoReconnectCallbacks = new ScoReconnectCallbacks() {
            @Override
            public void onScoUnavailable() {
                switchingJustMyVoice(findViewById(R.id.tabOnButton).isSelected());
                restartJustMyVoice(true);
            }

            @Override
            public void onScoAvailable() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "JustMyVoiceActivity" + " [method] " + "resetBluetoothSco onScoAvailable():");
                mScoReconnectCallbacks = null;
            }
        };
    }

    /**
     * A later loss of SCO posts finish() to the main looper.
     */
    private void setIncomingListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "JustMyVoiceActivity" + " [method] " + "setIncomingListener():");
        mScoDisconnectCallbacks = new ScoDisconnectCallbacks() {
            @Override
            public void onScoUnavailable() {
                mHandler.post(
                        () -> {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "JustMyVoiceActivity [method] finish in incoming");
                            JustMyVoiceActivity.this.finish();
                        }
                );
            }
        };
    }


    private void scrollView(final int plotX) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] scrollView");

        // Pushes the chart right by a margin that shrinks as x grows. With mMaxChartWidth 900, x 0
        // gives 900 and x 150 gives 450. From x 300 the result is ≤ 0 and the margin stays as it
        // was, for example 6 from x 298.
        int scrollPosition = mMaxChartWidth - mMaxChartWidth * plotX / MAX_CHART_WIDTH;

        if (scrollPosition <= 0) {
            return;
        }

        ViewGroup.LayoutParams params = mChart.getLayoutParams();

        // The margin is applied only when the chart sits in a LinearLayout.
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMarginStart(scrollPosition);
            mChart.setLayoutParams(params);
        }
    }

    protected void setMask() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] setMask");
        ViewGroup.LayoutParams params = mChartMask.getLayoutParams();

        if (params instanceof FrameLayout.LayoutParams) {
            // Mask width is the delay's share of 12000 ms of the chart width plus 1/18 of it,
            // applied only under FrameLayout params. With 900 px, 1000 ms gives 75 + 50 = 125 and
            // 8000 ms gives 600 + 50 = 650.
            float rate = mDelayTime / 12000f;
            params.width = (int) (mMaxChartWidth * rate) + (mMaxChartWidth / 9 / 2);
            mChartMask.setLayoutParams(params);
        }
    }

    /**
     * Runs on every onStart; when the permission is already granted, everything is left to
     * onResume.
     */
    private void checkAudioRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] showConfirmDialog");
        String message = getString(R.string.id_02725_a) + getString(R.string.id_02725_b) + "\n"
                + getString(R.string.id_02726);
        // Confirming and cancelling the dialog both lead to the system request; only the negative
        // button closes the screen.
        mDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.id_00069, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAudioRecordPermission();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getAudioRecordPermission();
                    }
                })
                .show();
    }

    /**
     * Request code 0 is the one onRequestPermissionsResult checks for.
     */
    private void getAudioRecordPermission() {
        // 権限をリクエストする
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        // 権限リクエスト中であることを記録する
        mOrderingPermission = "AudioRecord";

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            mOrderingPermission = null;
            // A denied or empty result leads to a dialog that finishes the screen from the OK
            // button and on cancel.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                showAlertDialog();
            } else {
                // Granted: performs the receiver and SCO setup that onResume skipped while the
                // request was pending.
                registerReceiver(
                        bluetoothStateReceiver,
                        new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                );
                activateBluetoothSco();
            }
        }
    }

    private void showAlertDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] showAlertDialog");
        String message = getString(R.string.mic_permission_not_allowed_1) + getString(R.string.mic_permission_not_allowed_2);

        // The message ending depends on the model: non-TWS models are checked first, then models
        // with the VoiceFocusAI capability, and otherwise the default ending is kept.
        if (mIsOvH) {
            message = getString(R.string.mic_permission_not_allowed_1) + getString(R.string.id_02191);
        } else if (Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
            message = getString(R.string.mic_permission_not_allowed_1) + getString(R.string.id_02919);
        }


        mDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        }).show();
    }

    /**
     * The DataStore flag is saved as soon as the fragment transaction is committed.
     */
    protected void showTutorial() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] showTutorial");
        // 表示済み、またはTalkBack有効時は表示しない
        if (isTutorialDisplayed) {
            return;
        }
        if (isTalkBackEnable) {
            return;
        }

        JustMyVoiceTutorialFragment tutorialFragment = new JustMyVoiceTutorialFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.main_full, tutorialFragment, "tutorialFragment")
                .commit();
        mDataStore.setJustMyVoiceDisplayed(true);

    }

    /**
     * Chains layout listeners so measurements happen in order: timer selector, then switch button,
     * then record button, each removing itself after one pass. The last listener opens the
     * tutorial, except in test mode, where a separate record-button listener does it.
     */
    protected void getTutorialItemSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] getTutorialItemSize");

        if (!isTutorialDisplayed) {

            if (!isTalkBackEnable) {

                final LinearLayout base = findViewById(R.id.full_screen);

                // タイマーセレクタの位置とサイズを取得
                final LinearLayout selector = findViewById(R.id.timer_selector);

                selector.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // タイマーセレクタの位置(x,y)取得
                        int[] pos = new int[2];
                        selector.getLocationInWindow(pos);
                        int x = pos[0];
                        int y = pos[1];

                        // 全体を基準とした相対座標に変換
                        base.getLocationInWindow(pos);
                        int baseX = pos[0];
                        int baseY = pos[1];
                        // Converts window coordinates to coordinates inside full_screen; a
                        // selector at (40, 600) under a base at (0, 80) is stored as (40, 520).
                        x = x - baseX;
                        y = y - baseY;
                        int width = selector.getWidth();
                        // Only the upper two thirds of the selector's height are used.
                        int height = selector.getHeight() * 2 / 3;
                        positionTimerSelector.setPosition(x, y, width, height);

                        selector.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                        // 次の親View要素を設定
                        findViewById(R.id.justMyVoiceButton).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // JustMyVoiceボタンの位置(x,y)取得
                                int[] pos = new int[2];
                                findViewById(R.id.justMyVoiceButton).getLocationInWindow(pos);
                                int x = pos[0];
                                int y = pos[1];

                                // 全体を基準とした相対座標に変換
                                base.getLocationInWindow(pos);
                                int baseX = pos[0];
                                int baseY = pos[1];
                                x = x - baseX;
                                y = y - baseY;
                                int width = findViewById(R.id.justMyVoiceButton).getWidth();
                                int height = findViewById(R.id.justMyVoiceButton).getHeight();
                                positionJustMyVoice.setPosition(x, y, width, height);

                                findViewById(R.id.justMyVoiceButton).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // 次の親View要素を設定
                                mButtonRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // 録音/停止ボタンの位置(x,y)取得
                                        int[] pos = new int[2];
                                        mButtonRecord.getLocationInWindow(pos);
                                        int x = pos[0];
                                        int y = pos[1];

                                        // 全体を基準とした相対座標に変換
                                        base.getLocationInWindow(pos);
                                        int baseX = pos[0];
                                        int baseY = pos[1];
                                        x = x - baseX;
                                        y = y - baseY;
                                        int width = mButtonRecord.getWidth();
                                        int height = mButtonRecord.getHeight();
                                        positionRecordButton.setPosition(x, y, width, height);

                                        mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                        // チュートリアル表示
                                        // 自動テストの場合はここではチュートリアルを表示しない
                                        if (!Constants.isTestMode()) {
                                            showTutorial();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                // 自動テストの場合は、録音/停止ボタンの位置取得後にチュートリアルを表示する
                if (Constants.isTestMode()) {
                    mButtonRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // 録音/停止ボタンの位置(x,y)取得
                            int[] pos = new int[2];
                            mButtonRecord.getLocationInWindow(pos);
                            int x = pos[0];
                            int y = pos[1];

                            // 全体を基準とした相対座標に変換
                            base.getLocationInWindow(pos);
                            int baseX = pos[0];
                            int baseY = pos[1];
                            x = x - baseX;
                            y = y - baseY;
                            int width = mButtonRecord.getWidth();
                            int height = mButtonRecord.getHeight();
                            positionRecordButton.setPosition(x, y, width, height);

                            mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            showTutorial();
                        }
                    });
                }
            }
        }
    }


    public FocusView.FocusPosition getPositionTimerSelector() {
        return positionTimerSelector;
    }

    public FocusView.FocusPosition getPositionRecordButton() {
        return positionRecordButton;
    }

    public FocusView.FocusPosition getPositionJustMyVoice() {
        return positionJustMyVoice;
    }

    /**
     * Opens the microphone like startRecording but changes no button, chart or state, and its
     * runnable neither plays nor charts.
     */
    private void startDummyRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] startDummyRecording");

        // バッファサイズ設定. getMinBufferSize:AudioRecordに必要な最小バッファ値取得
        mBufSize = AudioRecord.getMinBufferSize(SAMPLING_RATE_IN_HZ,
                CHANNEL_CONFIG,
                AUDIO_FORMAT);

        mRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                SAMPLING_RATE_IN_HZ,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                BUFFER_SIZE);

        mRecorder.setPositionNotificationPeriod(PERIODIC_FRAME_SIZE);
        mRecorder.setNotificationMarkerPosition(10000);
        // Both listener methods are empty, so dummy capture draws nothing.
        mRecorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioRecord recorder) {
            }

            @Override
            public void onPeriodicNotification(AudioRecord recorder) {
            }
        });

        mRecorder.startRecording();

        mRecordingInProgress.set(true);
        mRecordingThread = new Thread(new DummyRecordingRunnable(), "Dummy Recording Thread");
        mRecordingThread.start();
    }

    /**
     * Uses the same teardown order as stopRecording, on the same shared recorder.
     */
    private void stopDummyRecording() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceActivity [method] stopDummyRecording");
        if (null == mRecorder) return;
        mRecordingInProgress.set(false);
        mRecorder.stop();
        joinRecordingThread();
        mRecorder.release();
        mRecorder = null;
        mRecordingThread = null;
    }

    /**
     * Blocks the caller, which is the main thread in this class, until the capture loop has left
     * its read.
     */
    private void joinRecordingThread() {
        if (mRecordingThread == null) return;
        try {
            mRecordingThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 遅延再生とチャート描画のための録音
    private class RecordingRunnable implements Runnable {
        @Override
        public void run() {
            // キューのイニシャライズ
            initBuffQueue();
            // The queue is reset before the delay timer starts, so play() measures only audio
            // recorded since this start.
            delayPlay();

            while (mRecordingInProgress.get()) {
                // A fresh direct buffer on each pass, copied into a fresh array, so queued data is
                // not reused by a later read.
                final ByteBuffer byteBuff = ByteBuffer.allocateDirect(BUFFER_SIZE);

                final int result = mRecorder.read(byteBuff, BUFFER_SIZE);
                // Failed reads are logged and skipped; the loop continues until the flag is
                // cleared.
                if (result < 0) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Recorder.read "
                            + "[method] " + "AudioRecord(): error :reason is " + getBufferReadFailureReason(result));
                } else {
                    // 音声フレーム受信チャートの波形データセット作成
                    byte[] pcm = new byte[byteBuff.capacity()];
                    byteBuff.duplicate().get(pcm);
                    addBuff(pcm);
                    // Stores the level for the next position notification to draw.
                    mChartData = LinerAvgTransform(pcm);
                }
                byteBuff.clear();
            }
        }

        private String getBufferReadFailureReason(int errorCode) {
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

    // チャート描画・再生を行わないダミー録音
    private class DummyRecordingRunnable implements Runnable {
        @Override
        public void run() {
            // キューのイニシャライズ
            initBuffQueue();

            while (mRecordingInProgress.get()) {
                final ByteBuffer byteBuff = ByteBuffer.allocateDirect(BUFFER_SIZE);

                final int result = mRecorder.read(byteBuff, BUFFER_SIZE);
                if (result < 0) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] Recorder.read "
                            + "[method] " + "AudioRecord(): error");
                } else {
                    byte[] pcm = new byte[byteBuff.capacity()];
                    byteBuff.duplicate().get(pcm);
                    // Resetting before each add keeps only the newest buffer, so dummy capture
                    // holds at most one buffer.
                    initBuffQueue();
                    addBuff(pcm);
                }
                byteBuff.clear();
            }
        }
    }
}
