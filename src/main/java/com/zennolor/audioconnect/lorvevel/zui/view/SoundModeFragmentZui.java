/*
 * Drives the sound mode screen: it builds the mode selector and equalizer for the connected unit,
 * shows the device's current mode, and sends mode and custom gain changes back through DeviceMmi.
 * onCreateView picks the layout from the unit version and model, then waits for layout callbacks
 * to measure buttons and sliders before it starts observing the sound mode LiveData. Each mode
 * change reaches selectedButton, which highlights one button, swaps the equalizer or waveform
 * panel, and scrolls the selector. Slider drags update one of three cached gain arrays and send
 * throttled real-time PEQ writes. The tri-state succeededSetRealtimePeq decides whether leaving a
 * custom mode commits, asks via a dialog, or just switches.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.CustomEqualizer;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Arrays;

/**
 * SoundMode fragment
 */
public class SoundModeFragmentZui extends MainBaseFragmentZui implements View.OnClickListener {

    /**
     * Milliseconds the background thread sleeps before the "saving" progress dialog is dismissed
     * and the follow-up action (mode send, tab switch or QR screen) runs on the main thread.
     */
    private static final int PROGRESS_DIALOG_TIMER = 4000;

    // max equalizer level (dB) of VERSION1 units and of later units
    private static final float EQUALIZER_CENTER_LOWMODEL = 6f;
    /**
     * Passed to CustomEqualizer.setMaxLevel on every band; setEqualizer(int) also uses the negated
     * value as the locked level for the normal mode, for example -10 on a non-VERSION1 unit.
     */
    private static final float EQUALIZER_CENTER_HIGHMODEL = 10f;

    /**
     * Minimum gap between two real-time PEQ sends; setEqualizer(int, float) delays a new send by
     * whatever remains of this window since the previous one ran.
     */
    private static final long THROTTLE_INTERVAL_MS = 500L;

    // 16:9
    private static final float LOW_RESOLUTION_ASPECT_RATIO = 1.7777778f;

    /**
     * Main-looper handler shared by the throttled PEQ runnable, the deferred LiveData observer
     * registration and the post-back after the saving dialog's sleep thread.
     */
    Handler mHandler;

    /**
     * Inflated layout; every view lookup in this class goes through it, so methods that touch
     * views assume onCreateView has run.
     */
    private View rootView;

    /**
     * Taken from the hosting MainActivityZui in onCreate; when it is null, onCreateView returns a
     * bare layout with no listeners or observers.
     */
    private DeviceMmi deviceMmi;
    /**
     * Blocking "saving" dialog shown while a commit settles; onPause dismisses it if it is still
     * up.
     */
    public AlertDialog mProgressDialog;

    /**
     * True for the horizontally scrolling selector; set to false for VERSION1 units, which use the
     * fixed "_1st" buttons, and that choice changes the view ids that convertModeToViewId and
     * selectedButton use.
     */
    private boolean isScroll = true;
    /**
     * Set for models that have three custom modes and eight bands; passed to each slider's
     * setNobSize.
     */
    private boolean isEqCount3 = false;

    /**
     * Device sound mode LiveData. Its observer maps each value to a button id and feeds it to
     * selectedButton.
     */
    private MutableLiveData<DeviceMmiConstants> soundMode;

    /**
     * Title line above the selector, rewritten by setFocusButton for each focused mode.
     */
    private TextView modeText;

    /**
     * Eight slider/label pairs follow; band index 0 to 7 runs 100hz, 315hz, 1000hz, 3150hz,
     * 10000hz, Ex1, Ex2, Ex3, the same index used in the gain arrays.
     */
    private CustomEqualizer mEqualizer100hz;
    private TextView mEqualizer100hzParam;
    private CustomEqualizer mEqualizer315hz;
    private TextView mEqualizer315hzParam;
    private CustomEqualizer mEqualizer1000hz;
    private TextView mEqualizer1000hzParam;
    private CustomEqualizer mEqualizer3150hz;
    private TextView mEqualizer3150hzParam;
    private CustomEqualizer mEqualizer10000hz;
    private TextView mEqualizer10000hzParam;
    private CustomEqualizer mEqualizerEx1hz;
    private TextView mEqualizerEx1hzParam;
    private CustomEqualizer mEqualizerEx2hz;
    private TextView mEqualizerEx2hzParam;
    private CustomEqualizer mEqualizerEx3hz;
    private TextView mEqualizerEx3hzParam;

    /**
     * Working gains for the first custom mode, indexed by band. It is replaced by copies of the
     * device LiveData value and edited in place by slider drags, and the same array instance is
     * what a throttled send hands to the device.
     */
    private float mGain[] = new float[8];
    /**
     * Working gains for the second custom mode; filled only on models with three custom modes.
     */
    private float mGain2[] = new float[8];
    /**
     * Working gains for the third custom mode; filled only on models with three custom modes.
     */
    private float mGain3[] = new float[8];

    // Real time PEQ execution time
    private long equalizerLastExecutedTime = 0;
    /**
     * The pending delayed PEQ send. It is removed before a new one is posted, so only the latest
     * request inside a throttle window reaches the device.
     */
    private Runnable equalizerThrottleRunnable;
    /**
     * Result of the last real-time PEQ send, written by the DeviceMmi result listener. Null means
     * nothing is pending. True means a change was sent but not yet committed, and the user is
     * asked to save it. False means the send failed, so there is nothing to commit.
     */
    private Boolean succeededSetRealtimePeq = null;

    /**
     * Button id of the highlighted mode, or 0 before the first selection; selectedButton uses it
     * to clear the old focus and onResume uses it to redraw the panel.
     */
    private int mSelectedModeViewId;
    /**
     * Unfocused width of one selector button, measured once after layout; buttonCentering
     * multiplies it by the button's slot to get the scroll target.
     */
    private int mModeButtonOriginalSize;
    /**
     * Width of the initially focused button after layout, used to size the selector's side
     * padding.
     */
    private int mModeButtonFocusSize;
    /**
     * Visible width of the horizontal selector, measured after layout.
     */
    private int mModeSelectorSize;

    /**
     * Callback run after the save or discard dialog finishes, so a caller such as
     * selectTabInCustom can continue its own action instead of a plain mode send.
     */
    private interface OnGainSaveListener {
        void onSaved();
    }

    /**
     * Returns a fresh fragment with no arguments bundle; the two parameters are not read.
     */
    public static SoundModeFragmentZui newInstance(String param1, String param2) {
        SoundModeFragmentZui fragment = new SoundModeFragmentZui();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler and deviceMmi must be set here before setRealTimePeqResultListener, because
        // that method returns early when deviceMmi is still null.
        super.onCreate(savedInstanceState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");

        // Bound to the main looper so throttled sends and deferred observer setup run on the UI
        // thread even when posted from the saving dialog's worker thread.
        mHandler = new Handler(Looper.getMainLooper());

        final MainActivityZui mActivity = (MainActivityZui) getActivity();
        if (mActivity != null) {
            deviceMmi = mActivity.getDeviceMmi();
        }
        // Routes real-time PEQ results into succeededSetRealtimePeq for the whole fragment
        // lifetime; onDestroy removes the listener.
        setRealTimePeqResultListener(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        // Everything below depends on deviceMmi; without it the plain inflated layout is returned
        // and no selector or equalizer is wired.
        rootView = inflater.inflate(R.layout.fragment_sound_mode_zui, container, false);

        if (deviceMmi != null) {
            soundMode = deviceMmi.getSoundMode();
            modeText = rootView.findViewById(R.id.sound_mode_text);
            // VERSION1 units switch to the fixed four-button selector and keep the default scale
            // images. Every other version swaps the scale images to the ±10/±5 set, matching the
            // larger max level set in initEqualizer.
            if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                isScroll = false;

                View selectorScroll = rootView.findViewById(R.id.sound_mode_selector);
                selectorScroll.setVisibility(View.GONE);

                View selector = rootView.findViewById(R.id.sound_mode_selector_1st);
                selector.setVisibility(View.VISIBLE);
            } else {
                // ±10dB / ±5dB の目盛り画像に変更
                ((ImageView)rootView.findViewById(R.id.image_left_p6)).setImageResource(R.drawable.text_vertical_plus_10db);
                ((ImageView)rootView.findViewById(R.id.image_right_p6)).setImageResource(R.drawable.text_vertical_plus_10db);
                ((ImageView)rootView.findViewById(R.id.image_left_m6)).setImageResource(R.drawable.text_vertical_minus_10db);
                ((ImageView)rootView.findViewById(R.id.image_right_m6)).setImageResource(R.drawable.text_vertical_minus_10db);

                ((ImageView)rootView.findViewById(R.id.image_left_p3)).setImageResource(R.drawable.text_vertical_plus_5db);
                ((ImageView)rootView.findViewById(R.id.image_right_p3)).setImageResource(R.drawable.text_vertical_plus_5db);
                ((ImageView)rootView.findViewById(R.id.image_left_m3)).setImageResource(R.drawable.text_vertical_minus_5db);
                ((ImageView)rootView.findViewById(R.id.image_right_m3)).setImageResource(R.drawable.text_vertical_minus_5db);
            }

            // Three-custom-mode models show all eight bands on the left column and hide the right
            // column. Each band and label gets a fixed width and the chain constraints are
            // relinked so the Ex bands follow the 10000hz band.
            if(Constants.isSoundModeEqualizerCount3(deviceMmi.getModelId().getValue())) {
                isEqCount3 = true;
                TextView customTv = (TextView)rootView.findViewById(R.id.mode_custom_text);
                customTv.setText(R.string.id_02840);

                View custom2Mode = rootView.findViewById(R.id.mode_custom2);
                custom2Mode.setVisibility(View.VISIBLE);
                custom2Mode.setOnClickListener(this);

                View custom3Mode = rootView.findViewById(R.id.mode_custom3);
                custom3Mode.setVisibility(View.VISIBLE);
                custom3Mode.setOnClickListener(this);

                ((ImageView)rootView.findViewById(R.id.image_left_p6)).setImageResource(R.drawable.text_vertical_plus_10db_2);
                ((ImageView)rootView.findViewById(R.id.image_left_m6)).setImageResource(R.drawable.text_vertical_minus_10db_2);
                ((ImageView)rootView.findViewById(R.id.image_left_0)).setImageResource(R.drawable.text_vertical_0db_2);
                ((ImageView)rootView.findViewById(R.id.image_left_p3)).setImageResource(R.drawable.text_vertical_plus_5db_2);
                ((ImageView)rootView.findViewById(R.id.image_left_m3)).setImageResource(R.drawable.text_vertical_minus_5db_2);

                // The right column is made invisible rather than gone, so it still takes its 0.30
                // weight next to the left column's 0.60 and the eight bands do not stretch across
                // the full width.
                View equalizerRight = rootView.findViewById(R.id.equalizer_right);
                equalizerRight.setVisibility(View.INVISIBLE);

                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0.60f);
                equalizerRight.setLayoutParams(relativeParams);

                DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                // Band width in pixels from density-independent units; for example, at density
                // 2.625, 30dp becomes 78 px after truncation and 25dp becomes 65 px.
                int buttonWidth = (int)(30 * dm.density);

                // narrower bands on low aspect ratio screens
                if (isLowResolutionModel()) {
                    // Screens whose height-to-width ratio is at most 16:9 get 25dp bands so that
                    // eight bands still fit.
                    buttonWidth = (int)(25 * dm.density);
                }

                // The first band's end is tied to 315hz so the resized bands stay chained left to
                // right.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.equalizer_100hz).getLayoutParams();
                params.width = buttonWidth;
                params.endToStart = rootView.findViewById(R.id.equalizer_315hz).getId();
                rootView.findViewById(R.id.equalizer_100hz).setLayoutParams(params);

                ViewGroup.LayoutParams sizeParams = rootView.findViewById(R.id.equalizer_315hz).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.equalizer_315hz).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.equalizer_1000hz).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.equalizer_1000hz).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.equalizer_3150hz).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.equalizer_3150hz).setLayoutParams(sizeParams);

                // 10000hz is relinked between 3150hz and Ex1 so the three extra bands join the
                // same horizontal chain.
                params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.equalizer_10000hz).getLayoutParams();
                params.width = buttonWidth;
                params.startToEnd = rootView.findViewById(R.id.equalizer_3150hz).getId();
                params.endToStart = rootView.findViewById(R.id.equalizer_Ex1hz).getId();
                rootView.findViewById(R.id.equalizer_10000hz).setLayoutParams(params);

                sizeParams = rootView.findViewById(R.id.equalizer_Ex1hz).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.equalizer_Ex1hz).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.equalizer_Ex2hz).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.equalizer_Ex2hz).setLayoutParams(sizeParams);

                // The last extra band is anchored after Ex2 to close the chain.
                params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.equalizer_Ex3hz).getLayoutParams();
                params.width = buttonWidth;
                params.startToEnd = rootView.findViewById(R.id.equalizer_Ex2hz).getId();
                rootView.findViewById(R.id.equalizer_Ex3hz).setLayoutParams(params);

                View eqEx1View = rootView.findViewById(R.id.equalizer_Ex1hz);
                eqEx1View.setVisibility(View.VISIBLE);

                View eqEx2View = rootView.findViewById(R.id.equalizer_Ex2hz);
                eqEx2View.setVisibility(View.VISIBLE);

                View eqEx3View = rootView.findViewById(R.id.equalizer_Ex3hz);
                eqEx3View.setVisibility(View.VISIBLE);

                View textView100HzParam = rootView.findViewById(R.id.equalizer_100hz_param);
                textView100HzParam.setVisibility(View.VISIBLE);
                View textView315HzParam = rootView.findViewById(R.id.equalizer_315hz_param);
                textView315HzParam.setVisibility(View.VISIBLE);

                View textView1000HzParam = rootView.findViewById(R.id.equalizer_1000hz_param);
                textView1000HzParam.setVisibility(View.VISIBLE);
                View textView3150HzParam = rootView.findViewById(R.id.equalizer_3150hz_param);
                textView3150HzParam.setVisibility(View.VISIBLE);

                View textView10000HzParam = rootView.findViewById(R.id.equalizer_10000hz_param);
                textView10000HzParam.setVisibility(View.VISIBLE);

                View textViewEx1HzParam = rootView.findViewById(R.id.equalizer_Ex1hz_param);
                textViewEx1HzParam.setVisibility(View.VISIBLE);

                View textViewEx2HzParam = rootView.findViewById(R.id.equalizer_Ex2hz_param);
                textViewEx2HzParam.setVisibility(View.VISIBLE);

                View textViewEx3HzParam = rootView.findViewById(R.id.equalizer_Ex3hz_param);
                textViewEx3HzParam.setVisibility(View.VISIBLE);

                // Swaps the five-label row for the eight-label row, whose labels are then given
                // the same widths as the bands so each label lines up with its slider.
                rootView.findViewById(R.id.label_equalizer_custom1).setVisibility(View.GONE);
                rootView.findViewById(R.id.label_equalizer_custom3).setVisibility(View.VISIBLE);

                sizeParams = rootView.findViewById(R.id.label_100hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_100hz_custom3).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.label_315hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_315hz_custom3).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.label_1000hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_1000hz_custom3).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.label_3150hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_3150hz_custom3).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.label_10000hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_10000hz_custom3).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.label_Ex1hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_Ex1hz_custom3).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.label_Ex2hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_Ex2hz_custom3).setLayoutParams(sizeParams);

                sizeParams = rootView.findViewById(R.id.label_Ex3hz_custom3).getLayoutParams();
                sizeParams.width = buttonWidth;
                rootView.findViewById(R.id.label_Ex3hz_custom3).setLayoutParams(sizeParams);

                // Weights 0.60 and 0.30 give the band column twice the share of the now-invisible
                // right column.
                LinearLayout.LayoutParams relativeParams2 = (LinearLayout.LayoutParams) rootView.findViewById(R.id.equalizer_left).getLayoutParams();
                relativeParams2.weight = 0.60f;
                rootView.findViewById(R.id.equalizer_left).setLayoutParams(relativeParams2);

                relativeParams2 = (LinearLayout.LayoutParams) rootView.findViewById(R.id.equalizer_right).getLayoutParams();
                relativeParams2.weight = 0.30f;
                rootView.findViewById(R.id.equalizer_right).setLayoutParams(relativeParams2);

            } else {
                // Models with a single custom mode hide the second and third custom buttons; the
                // five-band layout keeps its XML widths unless the screen is low aspect ratio.
                View view = rootView.findViewById(R.id.mode_custom2);
                view.setVisibility(View.GONE);
                view = rootView.findViewById(R.id.mode_custom3);
                view.setVisibility(View.GONE);
                // narrower bands on low aspect ratio screens
                DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                // On screens at or below 16:9, the five bands and their labels are narrowed to
                // 30dp each and chained start-to-end so they keep even spacing.
                if (isLowResolutionModel()) {
                    int buttonWidth = (int)(30 * dm.density);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.equalizer_100hz).getLayoutParams();
                    params.width = buttonWidth;
                    params.endToStart = rootView.findViewById(R.id.equalizer_315hz).getId();
                    rootView.findViewById(R.id.equalizer_100hz).setLayoutParams(params);

                    ViewGroup.LayoutParams sizeParams = rootView.findViewById(R.id.equalizer_315hz).getLayoutParams();
                    sizeParams.width = buttonWidth;
                    rootView.findViewById(R.id.equalizer_315hz).setLayoutParams(sizeParams);

                    sizeParams = rootView.findViewById(R.id.equalizer_1000hz).getLayoutParams();
                    sizeParams.width = buttonWidth;
                    rootView.findViewById(R.id.equalizer_1000hz).setLayoutParams(sizeParams);

                    sizeParams = rootView.findViewById(R.id.equalizer_3150hz).getLayoutParams();
                    sizeParams.width = buttonWidth;
                    rootView.findViewById(R.id.equalizer_3150hz).setLayoutParams(sizeParams);

                    params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.equalizer_10000hz).getLayoutParams();
                    params.width = buttonWidth;
                    params.startToEnd = rootView.findViewById(R.id.equalizer_3150hz).getId();
                    rootView.findViewById(R.id.equalizer_10000hz).setLayoutParams(params);

                    params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.label_100hz).getLayoutParams();
                    params.width = buttonWidth;
                    params.endToStart = rootView.findViewById(R.id.label_315hz).getId();
                    rootView.findViewById(R.id.label_100hz).setLayoutParams(params);

                    sizeParams = rootView.findViewById(R.id.label_315hz).getLayoutParams();
                    sizeParams.width = buttonWidth;
                    rootView.findViewById(R.id.label_315hz).setLayoutParams(sizeParams);

                    sizeParams = rootView.findViewById(R.id.label_1000hz).getLayoutParams();
                    sizeParams.width = buttonWidth;
                    rootView.findViewById(R.id.label_1000hz).setLayoutParams(sizeParams);

                    sizeParams = rootView.findViewById(R.id.label_3150hz).getLayoutParams();
                    sizeParams.width = buttonWidth;
                    rootView.findViewById(R.id.label_3150hz).setLayoutParams(sizeParams);

                    params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.label_10000hz).getLayoutParams();
                    params.width = buttonWidth;
                    params.startToEnd = rootView.findViewById(R.id.label_3150hz).getId();
                    rootView.findViewById(R.id.label_10000hz).setLayoutParams(params);
                }
            }

            // イコライザビューの取得
            mEqualizer100hz = rootView.findViewById(R.id.equalizer_100hz_level);
            mEqualizer315hz = rootView.findViewById(R.id.equalizer_315hz_level);
            mEqualizer1000hz = rootView.findViewById(R.id.equalizer_1000hz_level);
            mEqualizer3150hz = rootView.findViewById(R.id.equalizer_3150hz_level);
            mEqualizer10000hz = rootView.findViewById(R.id.equalizer_10000hz_level);
            mEqualizerEx1hz = rootView.findViewById(R.id.equalizer_Ex1hz_level);
            mEqualizerEx2hz = rootView.findViewById(R.id.equalizer_Ex2hz_level);
            mEqualizerEx3hz = rootView.findViewById(R.id.equalizer_Ex3hz_level);
            // Value labels next to each slider; they show the whole-dB level while dragging and
            // when a custom mode is applied.
            mEqualizer100hzParam  = rootView.findViewById(R.id.equalizer_100hz_param);
            mEqualizer315hzParam  = rootView.findViewById(R.id.equalizer_315hz_param);
            mEqualizer1000hzParam  = rootView.findViewById(R.id.equalizer_1000hz_param);
            mEqualizer3150hzParam  = rootView.findViewById(R.id.equalizer_3150hz_param);
            mEqualizer10000hzParam  = rootView.findViewById(R.id.equalizer_10000hz_param);
            mEqualizerEx1hzParam  = rootView.findViewById(R.id.equalizer_Ex1hz_param);
            mEqualizerEx2hzParam  = rootView.findViewById(R.id.equalizer_Ex2hz_param);
            mEqualizerEx3hzParam  = rootView.findViewById(R.id.equalizer_Ex3hz_param);

            // initEqualizer
            initEqualizer();
            // set seek bar changed listener
            setEqualizerCallBack();

            // Scrolling selector path: the selector must be laid out before button widths are
            // known, so focus, centering and the mode observer are all set up from layout
            // callbacks.
            if (isScroll) {
                ViewTreeObserver viewTreeObservera = rootView.findViewById(R.id.sound_mode_list).getViewTreeObserver();
                viewTreeObservera.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // One-shot listener, removed first so later layout passes do not
                                // re-center the selector or register extra observers.
                                rootView.findViewById(R.id.sound_mode_list).getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                // The current device mode decides which button starts focused; for
                                // example SOUNDE_MODE_CUSTOM maps to mode_custom here because
                                // isScroll is true.
                                DeviceMmiConstants deviceMmiConstants = soundMode.getValue();
                                final int initialMode = convertModeToViewId(deviceMmiConstants);

                                // On models with a direct mode the normal button is gone, so the
                                // direct button's width stands for one slot; otherwise the normal
                                // button's width is used.
                                if (Constants.hasDirectInSoundMode(deviceMmi.getModelId().getValue())) {
                                    mModeButtonOriginalSize = rootView.findViewById(R.id.mode_direct).getWidth();
                                } else {
                                    mModeButtonOriginalSize = rootView.findViewById((initialMode != R.id.mode_normal) ?
                                            R.id.mode_normal : initialMode)
                                            .getWidth();
                                }
                                // Center first, then draw the focused state; the focus width is
                                // measured on the next layout pass below.
                                buttonCentering(initialMode);
                                setFocusButton(initialMode, true);

                                // The selector width is recorded for setModeSelectorPadding.
                                final HorizontalScrollView scroll = rootView.findViewById(R.id.sound_mode_selector);
                                mModeSelectorSize = scroll.getWidth();
                                MyLogger.getInstance()
                                        .debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onGlobalLayout " + "scroll.getWidth() : " + scroll.getWidth());

                                // The follow-up focus measurement and the mode observer are
                                // registered only when the first custom gain LiveData already
                                // holds a value.
                                if(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue() != null) {
                                    // The copy is trimmed or zero-padded to exactly eight entries
                                    // so every band index 0 to 7 is valid; for example, a
                                    // five-entry device array gets three trailing zeros.
                                    mGain = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue(), 8);
                                    MyLogger.getInstance()
                                            .debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onGlobalLayout " + "mGain : " + mGain[0] + " " + mGain[1] + " " + mGain[2] + " " + mGain[3] + " " + mGain[4] + " " + mGain[5] + " " + mGain[6] + " " + mGain[7]);

                                    // First focus port calculation
                                    rootView.findViewById(initialMode)
                                            .getViewTreeObserver()
                                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    // One-shot: the listener removes itself as soon as
                                                    // it runs.
                                                    rootView.findViewById(R.id.mode_normal).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                                    // display to layout from the non-focus state for the focus size
                                                    mModeButtonFocusSize = rootView.findViewById(initialMode).getWidth();

                                                    // Side padding is sized from the focused width so
                                                    // the first and last buttons can scroll to the
                                                    // center.
                                                    setModeSelectorPadding();

                                                    // Drops the temporary focus state; the mode observer
                                                    // below redraws the real selection via
                                                    // selectedButton.
                                                    setFocusButton(initialMode, false);

                                                    // Posted so the observer attaches after this layout
                                                    // pass; LiveData then delivers the current mode at
                                                    // once, which triggers the first selectedButton.
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Observe changes setEqualizer function call by soundMode change
                                                            soundMode.observe(getActivity(), new Observer<DeviceMmiConstants>() {
                                                                @Override
                                                                public void onChanged(DeviceMmiConstants deviceMmiConstants) {
                                                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged : deviceMmiConstants = " + deviceMmiConstants);
                                                                    int viewId = convertModeToViewId(deviceMmiConstants);
                                                                    selectedButton(viewId);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                }
                            }
                        }
                );

                // モードで利用するPeqGainの値だけを読み取る
                deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM)
                        .observe(getActivity(), new Observer<float[]>() {
                            @Override
                            public void onChanged(float[] gains) {
                                // Empty or null values are ignored so the last good gains stay in
                                // place; a non-empty array replaces mGain with a copy of its real
                                // length.
                                if (gains != null && gains.length > 0) {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gains: " + "gaincount = " + gains.length);
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gains: " + "gain[0] = " + gains[0]);
                                    mGain = Arrays.copyOf(gains, gains.length);
                                }
                            }
                        });
                // モードで利用するPeqGainの値だけを読み取る
                if(Constants.isSoundModeEqualizerCount3(deviceMmi.getModelId().getValue())) {
                    // The second and third custom gain arrays are tracked only on
                    // three-custom-mode models; on other models they stay at their initial zeros.
                    deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2)
                            .observe(getActivity(), new Observer<float[]>() {
                                @Override
                                public void onChanged(float[] gains2) {
                                    if (gains2 != null && gains2.length > 0) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gains2: " + "gaincount = " + gains2.length);
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gain2: " + "gain[0] = " + gains2[0]);
                                        mGain2 = Arrays.copyOf(gains2, gains2.length);
                                    }
                                }
                            });
                    deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3)
                            .observe(getActivity(), new Observer<float[]>() {
                                @Override
                                public void onChanged(float[] gains3) {
                                    if (gains3 != null && gains3.length > 0) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gains3: " + "gaincount = " + gains3.length);
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gain3: " + "gain[0] = " + gains3[0]);
                                        mGain3 = Arrays.copyOf(gains3, gains3.length);
                                    }
                                }
                            });
                }
                // View element clickListener register
                View view = rootView.findViewById(R.id.mode_custom);
                // Click handling for the scrolling selector; the custom2 and custom3 buttons were
                // already wired in the three-custom-mode block above.
                view.setOnClickListener(this);
                view = rootView.findViewById(R.id.mode_bass);
                view.setOnClickListener(this);
                view = rootView.findViewById(R.id.mode_vocals);
                view.setOnClickListener(this);
                view = rootView.findViewById(R.id.mode_treble);
                view.setOnClickListener(this);
                view = rootView.findViewById(R.id.mode_dynamic);
                view.setOnClickListener(this);
                // The super bass button exists only from VERSION3 on; buttonCentering shifts the
                // later slots by one when it is shown.
                if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                    view = rootView.findViewById(R.id.mode_super_bass);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(this);
                } else {
                    view = rootView.findViewById(R.id.mode_super_bass);
                    view.setVisibility(View.GONE);
                }
                // A model shows either the normal or the direct button, never both; only the
                // visible one gets a click listener.
                if(Constants.hasDirectInSoundMode(deviceMmi.getModelId().getValue())) {
                    View normVisible = rootView.findViewById(R.id.mode_normal);
                    normVisible.setVisibility(View.GONE);
                    View directVisible = rootView.findViewById(R.id.mode_direct);
                    directVisible.setVisibility(View.VISIBLE);
                    directVisible.setOnClickListener(this);
                } else {
                    View normVisible = rootView.findViewById(R.id.mode_normal);
                    normVisible.setVisibility(View.VISIBLE);
                    normVisible.setOnClickListener(this);
                    View directVisible = rootView.findViewById(R.id.mode_direct);
                    directVisible.setVisibility(View.GONE);
                }

                // The QR share button gets its listener only on models with custom sharing; its
                // visibility is set later per mode in setEqualizer(int).
                if (Constants.hasCustomShareMode(deviceMmi.getModelId().getValue())) {
                    View view_qr = rootView.findViewById(R.id.shareQRcode);
                    view_qr.setOnClickListener(this);
                }
            } else {
                // Fixed selector path: no measurements are needed, so the mode observer is posted
                // straight away.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Observe changes setEqualizer function call by soundMode change
                        soundMode.observe(getActivity(), new Observer<DeviceMmiConstants>() {
                            @Override
                            public void onChanged(DeviceMmiConstants deviceMmiConstants) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged : deviceMmiConstants = " + deviceMmiConstants);
                                int viewId = convertModeToViewId(deviceMmiConstants);
                                selectedButton(viewId);
                            }
                        });
                    }
                });

                // モードで利用するPeqGainの値だけを読み取る
                deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM)
                        .observe(getActivity(), new Observer<float[]>() {
                            @Override
                            public void onChanged(float[] gains) {
                                if (gains != null && gains.length > 0) {
                                    MyLogger.getInstance()
                                            .debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged : " + "gaincount = " + gains.length);
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged : " + "gain[0] = " + gains[0]);
                                    mGain = Arrays.copyOf(gains, gains.length);
                                }
                            }
                        });
                // モードで利用するPeqGainの値だけを読み取る
                if(Constants.isSoundModeEqualizerCount3(deviceMmi.getModelId().getValue())) {
                    deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2)
                            .observe(getActivity(), new Observer<float[]>() {
                                @Override
                                public void onChanged(float[] gains2) {
                                    if (gains2 != null && gains2.length > 0) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gains2: " + "gaincount = " + gains2.length);
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gain2: " + "gain[0] = " + gains2[0]);
                                        mGain2 = Arrays.copyOf(gains2, gains2.length);
                                    }
                                }
                            });
                    deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3)
                            .observe(getActivity(), new Observer<float[]>() {
                                @Override
                                public void onChanged(float[] gains3) {
                                    if (gains3 != null && gains3.length > 0) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gains3: " + "gaincount = " + gains3.length);
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged gain3: " + "gain[0] = " + gains3[0]);
                                        mGain3 = Arrays.copyOf(gains3, gains3.length);
                                    }
                                }
                            });
                }
                // View element clickListener register
                View view = rootView.findViewById(R.id.mode_normal_1st);
                // The fixed VERSION1 selector has four buttons; none of the custom2, custom3,
                // treble, dynamic, super bass or direct handlers are wired here.
                view.setOnClickListener(this);
                view = rootView.findViewById(R.id.mode_custom_1st);
                view.setOnClickListener(this);
                view = rootView.findViewById(R.id.mode_bass1_1st);
                view.setOnClickListener(this);
                view = rootView.findViewById(R.id.mode_vocals1_1st);
                view.setOnClickListener(this);
            }
        }
        // Returned even when deviceMmi was null, in which case it is the plain inflated layout.
        return rootView;
    }

    private void initEqualizer() {
        // Get the view
        rootView.findViewById(R.id.equalizer_100hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_100hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The slider is given the measured pixel size of its container, replacing the
                // wrap-content defaults.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_100hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_100hz).getHeight();
                mEqualizer100hz.setLayoutParams(params);
            }
        });

        ImageView lineImage100hz = rootView.findViewById(R.id.equalizer_100hz_image);
        lineImage100hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImage100hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                // The travel limits are pixel distances inside the band image. For example, with
                // the image top at 100, height 400, the top scale line at 140 and the bottom scale
                // line at 460, minPadding is 40 and maxPadding is 500 - 460 = 40.
                int minPadding = equalizerLineP6.getTop() - lineImage100hz.getTop();
                int maxPadding = lineImage100hz.getTop() + lineImage100hz.getHeight() - equalizerLineM6.getTop();

                mEqualizer100hz.setPadding(minPadding, maxPadding);
                // Knob size follows the band count, so the eight-band layout can use a different
                // knob.
                mEqualizer100hz.setNobSize(isEqCount3);
                mEqualizer100hz.setLineSize(lineImage100hz.getWidth(), lineImage100hz.getHeight());
                // VERSION1 sliders span ±6 dB and all other units span ±10 dB; the same max level
                // is reused when the normal mode locks the sliders.
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizer100hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizer100hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        rootView.findViewById(R.id.equalizer_315hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_315hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_315hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_315hz).getHeight();
                mEqualizer315hz.setLayoutParams(params);
            }
        });

        ImageView lineImage315hz = rootView.findViewById(R.id.equalizer_315hz_image);
        lineImage315hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImage315hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                int minPadding = equalizerLineP6.getTop() - lineImage315hz.getTop();
                int maxPadding = lineImage315hz.getTop() + lineImage315hz.getHeight() - equalizerLineM6.getTop();

                mEqualizer315hz.setPadding(minPadding, maxPadding);
                mEqualizer315hz.setNobSize(isEqCount3);
                mEqualizer315hz.setLineSize(lineImage315hz.getWidth(), lineImage315hz.getHeight());
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizer315hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizer315hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        rootView.findViewById(R.id.equalizer_1000hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_1000hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_1000hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_1000hz).getHeight();
                mEqualizer1000hz.setLayoutParams(params);
            }
        });

        ImageView lineImage1000hz= rootView.findViewById(R.id.equalizer_1000hz_image);
        lineImage1000hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImage1000hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                int minPadding = equalizerLineP6.getTop() - lineImage1000hz.getTop();
                int maxPadding = lineImage1000hz.getTop() + lineImage1000hz.getHeight() - equalizerLineM6.getTop();

                mEqualizer1000hz.setPadding(minPadding, maxPadding);
                mEqualizer1000hz.setNobSize(isEqCount3);
                mEqualizer1000hz.setLineSize(lineImage1000hz.getWidth(), lineImage1000hz.getHeight());
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizer1000hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizer1000hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        rootView.findViewById(R.id.equalizer_3150hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_3150hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_3150hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_3150hz).getHeight();
                mEqualizer3150hz.setLayoutParams(params);
            }
        });

        ImageView lineImage3150hz = rootView.findViewById(R.id.equalizer_3150hz_image);
        lineImage3150hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImage3150hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                int minPadding = equalizerLineP6.getTop() - lineImage3150hz.getTop();
                int maxPadding = lineImage3150hz.getTop() + lineImage3150hz.getHeight() - equalizerLineM6.getTop();

                mEqualizer3150hz.setPadding(minPadding, maxPadding);
                mEqualizer3150hz.setNobSize(isEqCount3);
                mEqualizer3150hz.setLineSize(lineImage3150hz.getWidth(), lineImage3150hz.getHeight());
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizer3150hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizer3150hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        rootView.findViewById(R.id.equalizer_10000hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_10000hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_10000hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_10000hz).getHeight();
                mEqualizer10000hz.setLayoutParams(params);
            }
        });

        ImageView lineImage10000hz = rootView.findViewById(R.id.equalizer_10000hz_image);
        lineImage10000hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImage10000hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                int minPadding = equalizerLineP6.getTop() - lineImage10000hz.getTop();
                int maxPadding = lineImage10000hz.getTop() + lineImage10000hz.getHeight() - equalizerLineM6.getTop();

                mEqualizer10000hz.setPadding(minPadding, maxPadding);
                mEqualizer10000hz.setNobSize(isEqCount3);
                mEqualizer10000hz.setLineSize(lineImage10000hz.getWidth(), lineImage10000hz.getHeight());
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizer10000hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizer10000hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        rootView.findViewById(R.id.equalizer_Ex1hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_Ex1hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_Ex1hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_Ex1hz).getHeight();
                mEqualizerEx1hz.setLayoutParams(params);
            }
        });

        ImageView lineImageEx1hz = rootView.findViewById(R.id.equalizer_Ex1hz_image);
        lineImage10000hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImageEx1hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                int minPadding = equalizerLineP6.getTop() - lineImageEx1hz.getTop();
                int maxPadding = lineImageEx1hz.getTop() + lineImageEx1hz.getHeight() - equalizerLineM6.getTop();

                mEqualizerEx1hz.setPadding(minPadding, maxPadding);
                mEqualizerEx1hz.setNobSize(isEqCount3);
                mEqualizerEx1hz.setLineSize(lineImageEx1hz.getWidth(), lineImageEx1hz.getHeight());
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizerEx1hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizerEx1hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        rootView.findViewById(R.id.equalizer_Ex2hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_Ex2hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_Ex2hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_Ex2hz).getHeight();
                mEqualizerEx2hz.setLayoutParams(params);
            }
        });

        ImageView lineImageEx2hz = rootView.findViewById(R.id.equalizer_Ex2hz_image);
        lineImage10000hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImageEx2hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                int minPadding = equalizerLineP6.getTop() - lineImageEx2hz.getTop();
                int maxPadding = lineImageEx2hz.getTop() + lineImageEx2hz.getHeight() - equalizerLineM6.getTop();

                mEqualizerEx2hz.setPadding(minPadding, maxPadding);
                mEqualizerEx2hz.setNobSize(isEqCount3);
                mEqualizerEx2hz.setLineSize(lineImageEx2hz.getWidth(), lineImageEx2hz.getHeight());
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizerEx2hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizerEx2hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        rootView.findViewById(R.id.equalizer_Ex3hz).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.equalizer_Ex3hz).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = rootView.findViewById(R.id.equalizer_Ex3hz).getWidth();
                params.height = rootView.findViewById(R.id.equalizer_Ex3hz).getHeight();
                mEqualizerEx3hz.setLayoutParams(params);
            }
        });

        ImageView lineImageEx3hz = rootView.findViewById(R.id.equalizer_Ex3hz_image);
        lineImage10000hz.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineImageEx3hz.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView equalizerLineP6 = rootView.findViewById(R.id.equalizer_horizontal_line_p6);
                ImageView equalizerLineM6 = rootView.findViewById(R.id.equalizer_horizontal_line_m6);
                int minPadding = equalizerLineP6.getTop() - lineImageEx3hz.getTop();
                int maxPadding = lineImageEx3hz.getTop() + lineImageEx3hz.getHeight() - equalizerLineM6.getTop();

                mEqualizerEx3hz.setPadding(minPadding, maxPadding);
                mEqualizerEx3hz.setNobSize(isEqCount3);
                mEqualizerEx3hz.setLineSize(lineImageEx3hz.getWidth(), lineImageEx3hz.getHeight());
                if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
                    mEqualizerEx3hz.setMaxLevel(EQUALIZER_CENTER_LOWMODEL);
                } else {
                    mEqualizerEx3hz.setMaxLevel(EQUALIZER_CENTER_HIGHMODEL);
                }
            }
        });

        // Accessibility labels do not depend on layout, so they are set right away rather than in
        // a callback.
        setContentDescription();
    }

    private void setEqualizerCallBack(){
        // 100hz
        mEqualizer100hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged 100hz level : " + level);
            }
        });
        // While dragging, the label shows the truncated whole-dB level and the value goes to band
        // 0. For example, 3.7 shows "+3", 0.4 shows "+0" because the sign check uses the float,
        // and -2.5 shows "-2".
        mEqualizer100hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging 100hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizer100hzParam.setText(param);
                // The band index passed here must match the slot in the gain arrays; the other
                // seven listeners use 1 to 7 in band order.
                setEqualizer(0, level);
            }
        });

        // 315hz
        mEqualizer315hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged 315hz level : " + level);
            }
        });
        mEqualizer315hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging 315hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizer315hzParam.setText(param);
                setEqualizer(1, level);
            }
        });

        // 1000hz
        mEqualizer1000hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged 1000hz level : " + level);
            }
        });
        mEqualizer1000hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging 1000hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizer1000hzParam.setText(param);
                setEqualizer(2, level);
            }
        });

        // 3150hz
        mEqualizer3150hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged 3150hz level : " + level);
            }
        });
        mEqualizer3150hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging 3150hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizer3150hzParam.setText(param);
                setEqualizer(3, level);
            }
        });

        // 10000hz
        mEqualizer10000hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged 10000hz level : " + level);
            }
        });
        mEqualizer10000hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging 10000hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizer10000hzParam.setText(param);
                setEqualizer(4, level);
            }
        });

        // Ex1hz
        mEqualizerEx1hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged Ex1hz level : " + level);
            }
        });
        mEqualizerEx1hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging Ex1hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizerEx1hzParam.setText(param);
                setEqualizer(5, level);
            }
        });

        // Ex2hz
        mEqualizerEx2hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged Ex2hz level : " + level);
            }
        });
        mEqualizerEx2hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging Ex2hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizerEx2hzParam.setText(param);
                setEqualizer(6, level);
            }
        });

        // Ex3hz
        mEqualizerEx3hz.setOnLevelChangedListener(new CustomEqualizer.OnLevelChangedListener() {
            @Override
            public void onChanged(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanged Ex3hz level : " + level);
            }
        });
        mEqualizerEx3hz.setOnLevelChangingListener(new CustomEqualizer.OnLevelChangingListener() {
            @Override
            public void onChanging(float level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onChanging Ex3hz level : " + level);
                String param;
                int parmInt = (int)level;
                if (level > 0) {
                    param = "+" + parmInt;
                } else {
                    param = Integer.toString(parmInt);
                }
                mEqualizerEx3hzParam.setText(param);
                setEqualizer(7, level);
            }
        });
    }

    /**
     * 単体のバンドのパラメータを設定(Equalizerに触った後に使う)
     * 選択中のカスタムモードのゲインを更新し、deviceMmiのsetRealtimePeqでリアルタイムEQを送る
     */
    private void setEqualizer(int id, float level) {
        // モードで利用するPeqGainをモードと絡めてセットする
        DeviceMmiConstants modeVal = deviceMmi.getSoundMode().getValue();

        // Only the gain array of the current custom mode is edited; in any non-custom mode the
        // drag is not saved or sent.
        float[] saveGain = null;
        if(modeVal == DeviceMmiConstants.SOUNDE_MODE_CUSTOM){
            saveGain = mGain;
            // A null or empty array means no device gains have arrived yet, so nothing is changed.
            if (saveGain == null || saveGain.length == 0) {
                return;
            }
            // 差分が無い場合にはなにもしない
            if (saveGain[id] == level) {
                // An unchanged level produces no write and no send.
                return;
            }

            // The cached array is changed in place; the same reference is later handed to the
            // device.
            saveGain[id] = level;
        } else if (modeVal == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
            saveGain = mGain2;
            if (saveGain == null || saveGain.length == 0) {
                return;
            }
            // 差分が無い場合にはなにもしない
            if (saveGain[id] == level) {
                return;
            }

            saveGain[id] = level;
        } else if (modeVal == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
            saveGain = mGain3;
            if (saveGain == null || saveGain.length == 0) {
                return;
            }
            // 差分が無い場合にはなにもしない
            if (saveGain[id] == level) {
                return;
            }

            saveGain[id] = level;
        } else {
            return;
        }

        // Sends happen while nothing is pending or the last send worked; after a reported failure,
        // further drags update the cache but are not sent.
        if (succeededSetRealtimePeq == null || succeededSetRealtimePeq == true) {
            // Reduce the number of BT communications by waiting THROTTLE_INTERVAL_MS
            mHandler.removeCallbacks(equalizerThrottleRunnable);
            // Wait time is what remains of the throttle window. For example, if the last send ran
            // 200 ms ago it waits 300 ms, and after 600 ms it sends at once.
            long costTime = System.currentTimeMillis() - equalizerLastExecutedTime;
            long waitInterval = costTime >= THROTTLE_INTERVAL_MS ? 0 : THROTTLE_INTERVAL_MS - costTime;
            // The runnable captures the array reference, not a snapshot, so drags made before it
            // fires are included in what it sends.
            float[] targetGain = saveGain;
            equalizerThrottleRunnable = new Runnable() {
                @Override
                public void run() {
                    equalizerLastExecutedTime = System.currentTimeMillis();
                    deviceMmi.setRealtimePeq(targetGain);
                }
            };
            // The timestamp is set when the runnable runs, so the window counts from the last real
            // send, not from the last drag.
            mHandler.postDelayed(equalizerThrottleRunnable, waitInterval);
        }
    }

    /**
     * Commits the real-time change through fixSoundmode, but only when the last real-time send was
     * reported as successful.
     */
    private void fixEqualizer() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " fixEqualizer:");

        if (succeededSetRealtimePeq == null || succeededSetRealtimePeq == false) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " fixEqualizer: succeededSetRealtimePeq was false");
            return;
        }
        // Cleared before the commit so a repeated call, such as from onPause after a dialog save,
        // does not commit twice.
        succeededSetRealtimePeq = null;

        deviceMmi.fixSoundmode();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " fixEqualizer fixSoundmode called");
    }

    /**
     * 選択されたボタンでイコライザとwaveformの表示を制御する
     */
    private void setEqualizer(int id) {
        // Drives the panel for one button id: normal and custom modes show the sliders, and the
        // preset modes show a waveform image. An unknown id returns before the QR button is
        // touched.
        if (id == R.id.mode_normal || id == R.id.mode_normal_1st) {
            // set all equalizer to the minimum level and lock them
            View equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            equalizerView.setVisibility(View.VISIBLE);

            // The 100hz slider's max level stands for all bands; each band is locked at its
            // negative, for example -6 on VERSION1 units.
            float asterisk = mEqualizer100hz.getMaxLevel();

            mEqualizer100hz.canChenged(false);
            mEqualizer100hz.setLevel(-asterisk);
            mEqualizer315hz.canChenged(false);
            mEqualizer315hz.setLevel(-asterisk);
            mEqualizer1000hz.canChenged(false);
            mEqualizer1000hz.setLevel(-asterisk);
            mEqualizer3150hz.canChenged(false);
            mEqualizer3150hz.setLevel(-asterisk);
            mEqualizer10000hz.canChenged(false);
            mEqualizer10000hz.setLevel(-asterisk);
            mEqualizerEx1hz.canChenged(false);
            mEqualizerEx1hz.setLevel(-asterisk);
            mEqualizerEx2hz.canChenged(false);
            mEqualizerEx2hz.setLevel(-asterisk);
            mEqualizerEx3hz.canChenged(false);
            mEqualizerEx3hz.setLevel(-asterisk);
        } else if (id == R.id.mode_custom || id == R.id.mode_custom_1st || id == R.id.mode_custom2 || id == R.id.mode_custom3) {
            // set each equalizer value
            View equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            equalizerView.setVisibility(View.VISIBLE);

            // Picks the gain array of the chosen custom mode; the first custom mode is the default
            // for both its scrolling and fixed buttons.
            float[] save = mGain;
            if (id == R.id.mode_custom || id == R.id.mode_custom_1st) {
                save = mGain;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setEqualizer " + "id is custom1.");
            } else if (id == R.id.mode_custom2) {
                save = mGain2;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setEqualizer " + "id is custom2.");
            } else if (id == R.id.mode_custom3) {
                save = mGain3;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setEqualizer " + "id is custom3.");
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setEqualizer mGain is " + Arrays.toString(save));

            // 100hz
            mEqualizer100hz.canChenged(true);
            // Short arrays fall back to 0 for missing bands, so a five-entry array leaves Ex1 to
            // Ex3 at 0.
            mEqualizer100hz.setLevel((save.length > 0) ? save[0] : 0F);

            // Display parameters
            int parmInt = (save.length > 0) ? (int) (save[0]) : 0;
            // Here the sign test uses the truncated int, so 0.4 shows "0", unlike the drag label,
            // which shows "+0".
            String param;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizer100hzParam.setText(param);

            // 315hz
            mEqualizer315hz.canChenged(true);
            mEqualizer315hz.setLevel((save.length > 1) ? save[1] : 0F);

            // Display parameters
            parmInt = (save.length > 1) ? (int) (save[1]) : 0;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizer315hzParam.setText(param);

            // 1000hz
            mEqualizer1000hz.canChenged(true);
            mEqualizer1000hz.setLevel((save.length > 2) ? save[2] : 0F);

            // Display parameters
            parmInt = (save.length > 2) ? (int) (save[2]) : 0;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizer1000hzParam.setText(param);

            // 3150hz
            mEqualizer3150hz.canChenged(true);
            mEqualizer3150hz.setLevel((save.length > 3) ? save[3] : 0F);

            // Display parameters
            parmInt = (save.length > 3) ? (int) (save[3]) : 0;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizer3150hzParam.setText(param);

            // 10000hz
            mEqualizer10000hz.canChenged(true);
            mEqualizer10000hz.setLevel((save.length > 4) ? save[4] : 0F);

            // Display parameters
            parmInt = (save.length > 4) ? (int) (save[4]) : 0;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizer10000hzParam.setText(param);

            // Ex1hz
            mEqualizerEx1hz.canChenged(true);
            mEqualizerEx1hz.setLevel((save.length > 5) ? save[5] : 0F);

            // Display parameters
            parmInt = (save.length > 5) ? (int) (save[5]) : 0;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizerEx1hzParam.setText(param);

            // Ex2hz
            mEqualizerEx2hz.canChenged(true);
            mEqualizerEx2hz.setLevel((save.length > 6) ? save[6] : 0F);

            // Display parameters
            parmInt = (save.length > 6) ? (int) (save[6]) : 0;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizerEx2hzParam.setText(param);

            // Ex3hz
            mEqualizerEx3hz.canChenged(true);
            mEqualizerEx3hz.setLevel((save.length > 7) ? save[7] : 0F);

            // Display parameters
            parmInt = (save.length > 7) ? (int) (save[7]) : 0;
            if (parmInt > 0) {
                param = "+" + parmInt;
            } else {
                param = Integer.toString(parmInt);
            }
            mEqualizerEx3hzParam.setText(param);
        } else if (id == R.id.mode_direct) {
            // show the waveform instead of the equalizer
            View equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            // Preset modes hide the sliders and show a fixed response image in the waveform area.
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.VISIBLE);

            ImageView image = rootView.findViewById(R.id.wave_form);
            image.setImageResource(R.drawable.image_graph_direct);
        } else if (id == R.id.mode_bass || id == R.id.mode_bass1_1st) {
            // show the waveform instead of the equalizer
            View equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.VISIBLE);

            // waveform image for mode_bass
            ImageView image = rootView.findViewById(R.id.wave_form);
            // From VERSION3 on, the bass button shows a different graph because super bass is
            // offered as a separate mode.
            if (deviceMmi != null) {
                if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                    image.setImageResource(R.drawable.image_graph_lowerbass);
                } else {
                    image.setImageResource(R.drawable.image_graph_bass);
                }
            }
        } else if (id == R.id.mode_super_bass) {
            // show the waveform instead of the equalizer
            View equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.VISIBLE);

            ImageView image = rootView.findViewById(R.id.wave_form);
            image.setImageResource(R.drawable.image_graph_superbass);
        } else if (id == R.id.mode_vocals || id == R.id.mode_vocals1_1st) {
            // show the waveform instead of the equalizer
            View equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.VISIBLE);

            ImageView image = rootView.findViewById(R.id.wave_form);
            image.setImageResource(R.drawable.image_graph_vocals);
        } else if (id == R.id.mode_treble) {
            // show the waveform instead of the equalizer
            View equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.VISIBLE);

            ImageView image = rootView.findViewById(R.id.wave_form);
            image.setImageResource(R.drawable.image_graph_treble);
        } else if (id == R.id.mode_dynamic) {
            View equalizerView = rootView.findViewById(R.id.sound_mode_equalizer);
            equalizerView.setVisibility(View.GONE);

            equalizerView = rootView.findViewById(R.id.sound_mode_waveform);
            equalizerView.setVisibility(View.VISIBLE);

            ImageView image = rootView.findViewById(R.id.wave_form);
            image.setImageResource(R.drawable.image_graph_dynamic);
        } else {
            return;
        }

        // The QR share button is visible only for the three scrolling custom buttons on models
        // with custom sharing; otherwise it is made invisible, so it still keeps its layout space.
        if(Constants.hasCustomShareMode(deviceMmi.getModelId().getValue()) &&
                (id == R.id.mode_custom || id == R.id.mode_custom2 || id == R.id.mode_custom3)) {
            View view_qr = rootView.findViewById(R.id.shareQRcode);
            view_qr.setVisibility(View.VISIBLE);
            view_qr.setOnClickListener(this);
        } else {
            View view_qr = rootView.findViewById(R.id.shareQRcode);
            view_qr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");

        // Without an activity there is nothing to observe or redraw.
        MainActivityZui mActivity = (MainActivityZui) getActivity();
        if (mActivity == null) {
            return;
        }

        if (deviceMmi != null) {
            /** Observe leakage prevention **/
            if (Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())) {
                // Tied to the view lifecycle, so the observer goes away with the view; turning
                // leakage prevention on sends the user back to the home screen.
                deviceMmi.getLeakagePrevention().observe(getViewLifecycleOwner(), leakage -> {
                    if (leakage == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                        mActivity.moveToHome();
                    }
                });
            }

            // モードで利用するPeqGainの値を一度読み取る
            DeviceMmiConstants modeVal = deviceMmi.getSoundMode().getValue();
            // Refreshes only the array of the active custom mode from the device's current value,
            // so gains changed while paused are shown.
            if (modeVal == DeviceMmiConstants.SOUNDE_MODE_CUSTOM) {
                float[] gains = deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue();
                if (gains != null) {
                    mGain = Arrays.copyOf(gains, gains.length);
                }
            } else if (modeVal == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2){
                float[] gains2 = deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2).getValue();
                if (gains2 != null) {
                    mGain2 = Arrays.copyOf(gains2, gains2.length);
                }
            } else if (modeVal == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3){
                float[] gains3 = deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3).getValue();
                if (gains3 != null) {
                    mGain3 = Arrays.copyOf(gains3, gains3.length);
                }
            }

            // apply the button's(wave/equalizer) state when the onResume was called.
            setEqualizer(mSelectedModeViewId);
        }
    }

    /**
     * Leaving the screen commits any successfully sent real-time change and closes a saving dialog
     * that is still open.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");

        fixEqualizer();

        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");

        // Drops a throttled send that has not run yet, so nothing reaches the device after the
        // fragment is gone.
        mHandler.removeCallbacks(equalizerThrottleRunnable);
        setRealTimePeqResultListener(false);
    }

    /**
     * helper method when LiveData soundMode changes
     */
    private int convertModeToViewId(DeviceMmiConstants mode) {
        // Maps a device sound mode to the button id of the active selector. The scrolling and
        // fixed selectors use different ids for normal, bass, vocals and custom, and the unmatched
        // default is the normal button.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " convertModeToViewId: mode was " + mode);

        int modeViewId;
        switch (mode) {
            // An unset mode shows as direct on models that offer it, otherwise as normal.
            case SOUNDE_MODE_UNSET:
                if (Constants.hasDirectInSoundMode(DeviceManager.getInstance().getDeviceMmi().getModelId().getValue())) {
                    modeViewId = R.id.mode_direct;
                } else {
                    modeViewId = (isScroll) ? R.id.mode_normal : R.id.mode_normal_1st;
                }
                break;
            case SOUNDE_MODE_BASS_ENHANCER:
                modeViewId = (isScroll) ? R.id.mode_bass : R.id.mode_bass1_1st;
                break;
            // The second bass and voice modes are shown as the treble and dynamic buttons.
            case SOUNDE_MODE_BASS_ENHANCER2:
                modeViewId = R.id.mode_treble;
                break;
            case SOUNDE_MODE_CLEAR_VOICE:
                modeViewId = (isScroll) ? R.id.mode_vocals : R.id.mode_vocals1_1st;
                break;
            case SOUNDE_MODE_CLEAR_VOICE2:
                modeViewId = R.id.mode_dynamic;
                break;
            case SOUNDE_MODE_CUSTOM:
                modeViewId = (isScroll) ?R.id.mode_custom : R.id.mode_custom_1st;
                break;
            case SOUNDE_MODE_CUSTOM2:
                modeViewId = R.id.mode_custom2;
                break;
            case SOUNDE_MODE_CUSTOM3:
                modeViewId = R.id.mode_custom3;
                break;
            case SOUNDE_MODE_SUPER_BASS_ENHANCER:
                modeViewId = R.id.mode_super_bass;
                break;
            default:
                modeViewId = (isScroll) ? R.id.mode_normal : R.id.mode_normal_1st;
                break;
        }
        return modeViewId;
    }

    /**
     * Pads both ends of the scrolling selector so its first and last buttons can be centered.
     */
    private void setModeSelectorPadding() {
        if (!isScroll) {
            return;
        }
        MyLogger.getInstance()
                .debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setModeSelectorPadding : mModeSelectorSize = " + mModeSelectorSize);
        MyLogger.getInstance()
                .debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setModeSelectorPadding : mModeButtonFocusSize = " + mModeButtonFocusSize);

        ViewGroup.LayoutParams param = rootView.findViewById(R.id.mode_selector_padding_left).getLayoutParams();
        // Half the selector minus half a focused button; for example, a 1080 px selector with a
        // 300 px focused button gives 540 - 150 = 390 px.
        param.width = mModeSelectorSize / 2 - mModeButtonFocusSize / 2;
        rootView.findViewById(R.id.mode_selector_padding_left).setLayoutParams(param);

        param = rootView.findViewById(R.id.mode_selector_padding_left).getLayoutParams();
        param.width = mModeSelectorSize / 2 - mModeButtonFocusSize / 2;
        rootView.findViewById(R.id.mode_selector_padding_right).setLayoutParams(param);
    }

    @Override
    public void onClick(View v) {
        // While a real time PEQ change is pending, ask whether to save it before switching the mode
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onClick : ");
        // Mode buttons switch directly unless a real-time change is pending; QR sharing commits
        // first when a change is pending.
        switch (v.getId()) {
            case R.id.mode_normal:
            case R.id.mode_direct:
            case R.id.mode_bass:
            case R.id.mode_super_bass:
            case R.id.mode_vocals:
            case R.id.mode_treble:
            case R.id.mode_dynamic:
            case R.id.mode_normal_1st:
            case R.id.mode_custom_1st:
            case R.id.mode_bass1_1st:
            case R.id.mode_vocals1_1st:
                // Three-way rule for mode buttons. With null, the mode is sent directly. With
                // true, the save/discard dialog is shown first. With false, the failed change has
                // nothing to save, so it is dropped and the mode is sent.
                if (succeededSetRealtimePeq == null || !succeededSetRealtimePeq) {
                    // no pending equalizer change
                    succeededSetRealtimePeq = null;
                    sendMode(v.getId());
                } else if(succeededSetRealtimePeq) {
                    // display dialog
                    showEqDialog(v.getId(), null);
                }
                break;
            // Custom buttons follow the same three-way rule as the other mode buttons.
            case R.id.mode_custom:
            case R.id.mode_custom2:
            case R.id.mode_custom3:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onClick custom: succeededSetRealtimePeq is " + succeededSetRealtimePeq);
                if (succeededSetRealtimePeq == null || !succeededSetRealtimePeq) {
                    succeededSetRealtimePeq = null;
                    sendMode(v.getId());
                } else if(succeededSetRealtimePeq) {
                    // display dialog
                    showEqDialog(v.getId(), null);
                }
                break;
            case R.id.shareQRcode:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onClick QR code:");
                // With no pending change, the QR screen opens at once. Otherwise the change is
                // committed and the saving dialog is shown for the fixed delay before moving on.
                if(succeededSetRealtimePeq == null) {
                    ((MainActivityZui) getActivity()).moveToCustomShareQRcode();
                } else {
                    fixEqualizer();

                    // display dialog
                    mProgressDialog = new AlertDialog.Builder(getActivity(), R.style.ProgressDialogStyle)
                            .setView(R.layout.dialog_saving)
                            .setCancelable(false)
                            .create();
                    mProgressDialog.show();

                    // The sleep runs off the main thread and the follow-up is posted back through
                    // mHandler, so the UI stays responsive while the dialog is up.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(PROGRESS_DIALOG_TIMER);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // The user may have left the screen during the wait.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    ((MainActivityZui) getActivity()).moveToCustomShareQRcode();
                                }
                            });
                        }
                    }).start();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Write the settings in the sound mode
     */
    private void sendMode(int btnId) {
        // Unmatched buttons, such as normal and direct, send the unset mode.
        DeviceMmiConstants deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_UNSET;

        if (btnId == R.id.mode_bass || btnId == R.id.mode_bass1_1st) {
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER;
        } else if (btnId == R.id.mode_super_bass) {
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER;
        } else if (btnId == R.id.mode_vocals || btnId == R.id.mode_vocals1_1st) {
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE;
        } else if (btnId == R.id.mode_treble) {
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2;
        } else if (btnId == R.id.mode_dynamic) {
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2;
        } else if (btnId == R.id.mode_custom || btnId == R.id.mode_custom_1st) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " sendMode mode_custom1:");
            // Before the device switches, the cache is refreshed from the device's gains so the
            // sliders start from what the device reports.
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_CUSTOM;
            // take over the gain held by deviceMmi
            mGain = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue(),
                    deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue().length);
        } else if (btnId == R.id.mode_custom2) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " sendMode mode_custom2:");
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_CUSTOM2;
            // take over the gain held by deviceMmi
            mGain2 = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2).getValue(),
                    deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2).getValue().length);
        } else if (btnId == R.id.mode_custom3) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " sendMode mode_custom3:");
            deviceMmiConstants = DeviceMmiConstants.SOUNDE_MODE_CUSTOM3;
            // take over the gain held by deviceMmi
            mGain3 = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3).getValue(),
                    deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3).getValue().length);
        }

        ((MainActivityZui) getActivity()).getDeviceMmi().setSoundMode(deviceMmiConstants);
    }

    /**
     * 選択効果
     */
    private void selectedButton(int id) {
        // Re-selecting the highlighted button does nothing, so repeated LiveData values do not
        // re-center or redraw.
        if(rootView.findViewById(id).isSelected()) {
            return;
        }

        // set off current focus
        if (mSelectedModeViewId != 0) {
            // Unfocuses the previous button before focus moves.
            setFocusButton(mSelectedModeViewId, false);
        }

        // Recorded before the panel is redrawn so onResume can restore this panel later.
        mSelectedModeViewId = id;
        // set equalizer and waveform visibility (inc wave_form image resource)
        setEqualizer(id);

        // Exactly one button in the active selector ends up selected; the others are cleared
        // explicitly.
        if (isScroll) {
            View view = rootView.findViewById(R.id.mode_normal);
            view.setSelected((id == R.id.mode_normal) ? true : false);
            view = rootView.findViewById(R.id.mode_direct);
            view.setSelected((id == R.id.mode_direct) ? true : false);
            view = rootView.findViewById(R.id.mode_custom);
            view.setSelected((id == R.id.mode_custom) ? true : false);
            view = rootView.findViewById(R.id.mode_custom2);
            view.setSelected((id == R.id.mode_custom2) ? true : false);
            view = rootView.findViewById(R.id.mode_custom3);
            view.setSelected((id == R.id.mode_custom3) ? true : false);
            view = rootView.findViewById(R.id.mode_bass);
            view.setSelected((id == R.id.mode_bass) ? true : false);
            view = rootView.findViewById(R.id.mode_super_bass);
            view.setSelected((id == R.id.mode_super_bass) ? true : false);
            view = rootView.findViewById(R.id.mode_treble);
            view.setSelected((id == R.id.mode_treble) ? true : false);
            view = rootView.findViewById(R.id.mode_vocals);
            view.setSelected((id == R.id.mode_vocals) ? true : false);
            view = rootView.findViewById(R.id.mode_dynamic);
            view.setSelected((id == R.id.mode_dynamic) ? true : false);
        } else {
            View view = rootView.findViewById(R.id.mode_normal_1st);
            view.setSelected((id == R.id.mode_normal_1st) ? true : false);
            view = rootView.findViewById(R.id.mode_custom_1st);
            view.setSelected((id == R.id.mode_custom_1st) ? true : false);
            view = rootView.findViewById(R.id.mode_bass1_1st);
            view.setSelected((id == R.id.mode_bass1_1st) ? true : false);
            view = rootView.findViewById(R.id.mode_vocals1_1st);
            view.setSelected((id == R.id.mode_vocals1_1st) ? true : false);
        }

        // update mode name and description
        setFocusButton(id, isScroll);
        // Scrolls the new button to the center; on the fixed selector this returns at once.
        buttonCentering(id);
    }

    /**
     * Sets the title for the mode and shows its description. Modes without a description hide that
     * line as INVISIBLE, keeping its layout space, and an unknown id changes nothing.
     */
    private void setFocusButton(int id, boolean flag) {
        int image_id = 0;
        int text_id = 0;
        int description_id = -1;

        // Normal and the first custom mode set no description, so the description line is hidden
        // for them.
        if (id == R.id.mode_normal || id == R.id.mode_normal_1st) {
            image_id = R.id.mode_normal_image;
            text_id = R.string.text_mode_off;
        } else if (id == R.id.mode_direct) {
            description_id = R.string.id_02561;
            text_id = R.string.id_02560;
        } else if (id == R.id.mode_bass || id == R.id.mode_bass1_1st) {
            image_id = R.id.mode_bass1_image;
            text_id = R.string.text_mode_bass_enhance;
            description_id = R.string.text_sound_mode_bass_description;
        } else if (id == R.id.mode_super_bass) {
            image_id = R.id.mode_super_bass_image;
            text_id = R.string.text_mode_super_bass_enhance;
            description_id = R.string.text_sound_mode_super_bass_description;
        } else if (id == R.id.mode_vocals || id == R.id.mode_vocals1_1st) {
            image_id = R.id.mode_vocals1_image;
            text_id = R.string.text_mode_clear_voice;
            description_id = R.string.text_sound_mode_voice_description;
        } else if (id == R.id.mode_treble) {
            image_id = R.id.mode_bass2_image;
            text_id = R.string.text_sound_treble;
            description_id = R.string.text_sound_mode_treble_description;
        } else if (id == R.id.mode_dynamic) {
            image_id = R.id.mode_vocals2_image;
            text_id = R.string.text_sound_dynamic;
            description_id = R.string.text_sound_mode_dynamic_description;
        } else if (id == R.id.mode_custom || id == R.id.mode_custom_1st) {
            image_id = R.id.mode_custom_image;
            if(Constants.isSoundModeEqualizerCount3(deviceMmi.getModelId().getValue())) {
                text_id = R.string.id_02840;
            } else {
                text_id = R.string.text_mode_custom;
            }
        } else if (id == R.id.mode_custom2) {
            image_id = R.id.mode_custom_image;
            text_id = R.string.id_02841;
        } else if (id == R.id.mode_custom3) {
            image_id = R.id.mode_custom_image;
            text_id = R.string.id_02842;
        } else {
            return;
        }
        modeText.setText(text_id);
        // -1 means this mode has no description text.
        if (description_id != -1) {
            View view = rootView.findViewById(R.id.select_sound_mode);
            view.setVisibility(View.VISIBLE);
            TextView textView = rootView.findViewById(R.id.select_sound_mode);
            textView.setText(description_id);
        } else {
            View view = rootView.findViewById(R.id.select_sound_mode);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Accessibility text for each preset button is its title and description joined by a comma.
     */
    private void setContentDescription() {
        View view = rootView.findViewById(R.id.mode_direct);
        view.setContentDescription(getString(R.string.id_02560) + "," + getString(R.string.id_02561));

        view = rootView.findViewById(R.id.mode_bass);
        view.setContentDescription(getString(R.string.text_mode_bass_enhance) + "," + getString(R.string.text_sound_mode_bass_description));

        view = rootView.findViewById(R.id.mode_bass1_1st);
        view.setContentDescription(getString(R.string.text_mode_bass_enhance) + "," + getString(R.string.text_sound_mode_bass_description));

        view = rootView.findViewById(R.id.mode_super_bass);
        view.setContentDescription(getString(R.string.text_mode_super_bass_enhance) + "," + getString(R.string.text_sound_mode_super_bass_description));

        view = rootView.findViewById(R.id.mode_vocals);
        view.setContentDescription(getString(R.string.text_mode_clear_voice) + "," + getString(R.string.text_sound_mode_voice_description));

        view = rootView.findViewById(R.id.mode_vocals1_1st);
        view.setContentDescription(getString(R.string.text_mode_clear_voice) + "," + getString(R.string.text_sound_mode_voice_description));

        view = rootView.findViewById(R.id.mode_treble);
        view.setContentDescription(getString(R.string.text_sound_treble) + "," + getString(R.string.text_sound_mode_treble_description));

        view = rootView.findViewById(R.id.mode_dynamic);
        view.setContentDescription(getString(R.string.text_sound_dynamic) + "," + getString(R.string.text_sound_mode_dynamic_description));
    }

    /**
     * 選択されたモードが中央に表示されるようにスクロール
     */
    private void buttonCentering(int id) {
        // Scrolls the selector so the button's slot lands at the left padding edge, which the side
        // padding turns into the center.
        if(!isScroll) {
            return;
        }
        HorizontalScrollView scroll = rootView.findViewById(R.id.sound_mode_selector);

        // The scroll target is the button's slot index times the unfocused button width.
        int currentPosition = scroll.getScrollX();

        int setPosition = 0;
        int offset = 0;
        // super bass button is shown after bass on VERSION3 and later
        if(deviceMmi != null && Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) offset = 1;
        // From VERSION3 on, super bass takes slot 2 and the later slots move one to the right. For
        // example, with 200 px buttons, vocals targets 200 × 3 = 600 instead of 400.
        if(id == R.id.mode_normal || id == R.id.mode_direct) {
            setPosition = 0;
        } else if(id == R.id.mode_bass) {
            setPosition = mModeButtonOriginalSize;
        } else if(id == R.id.mode_super_bass) {
            setPosition = mModeButtonOriginalSize * 2;
        } else if(id == R.id.mode_vocals) {
            setPosition = mModeButtonOriginalSize * (offset+2);
        } else if(id == R.id.mode_treble) {
            setPosition = mModeButtonOriginalSize * (offset+3);
        } else if(id == R.id.mode_dynamic) {
            setPosition = mModeButtonOriginalSize * (offset+4);
        } else if(id == R.id.mode_custom) {
            setPosition = mModeButtonOriginalSize * (offset+5);
        } else if(id == R.id.mode_custom2) {
            setPosition = mModeButtonOriginalSize * (offset+6);
        } else if(id == R.id.mode_custom3) {
            setPosition = mModeButtonOriginalSize * (offset+7);
        } else {
            return;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " buttonCentering : currentPosition = " + currentPosition);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " buttonCentering : setPosition = " + setPosition);

        // Both branches scroll by setPosition minus the current offset; for example, from 800 to
        // 600 the scroll is by -200.
        if (currentPosition >= setPosition) {
            int dx = currentPosition - setPosition;
            scroll.smoothScrollBy(-dx, 0);
        } else {
            int dx = setPosition - currentPosition;
            scroll.smoothScrollBy(dx, 0);
        }
    }

    /**
     * Asks whether to keep a pending real-time change before switching. Saving commits and waits
     * out the saving dialog before continuing. Discarding clears the pending state and continues
     * at once.
     */
    private void showEqDialog(final int id, OnGainSaveListener onGainSaveListener) {
        AlertDialog ad = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setMessage(R.string.outside_toggle_dialog_back_confirm)
                .setPositiveButton(R.string.text_dialog_button_save, (dialog, which) -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivityZui dialog decide positiveButton");
                    // The commit runs before the dialog closes, so the pending flag is already
                    // cleared for later clicks.
                    fixEqualizer();

                    dialog.cancel();

                    // display dialog
                    mProgressDialog = new AlertDialog.Builder(getActivity(), R.style.ProgressDialogStyle)
                            .setView(R.layout.dialog_saving)
                            .setCancelable(false)
                            .create();
                    mProgressDialog.show();

                    // After the fixed delay, the continuation runs on the main thread: the
                    // callback if one was given, otherwise a mode send for the clicked button.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(PROGRESS_DIALOG_TIMER);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    // The user may have left the screen during the wait.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    // A caller's callback replaces the mode send on the save path.
                                    if (onGainSaveListener != null) {
                                        onGainSaveListener.onSaved();
                                    } else {
                                        sendMode(id);
                                    }
                                }
                            });
                        }
                    }).start();
                })
                .setNegativeButton(R.string.text_dialog_button_not_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivityZui dialog decide negativeButton");

                        // Discarding just forgets the pending state; no commit is sent.
                        succeededSetRealtimePeq = null;

                        // On the discard path the callback runs and then the mode for the given
                        // button is sent as well.
                        if (onGainSaveListener != null) {
                            onGainSaveListener.onSaved();
                        }

                        sendMode(id);

                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .create();
        ad.show();
    }

    /**
     * Called when another tab is chosen. It returns false when no successful change is pending so
     * the caller can switch at once, and it returns true after showing the save dialog, whose
     * callback switches the tab.
     */
    public boolean selectTabInCustom(int position) {
        if(succeededSetRealtimePeq == null || succeededSetRealtimePeq == false) {
            return false;
        }

        // ask whether to save the custom settings, then switch the tab
        OnGainSaveListener saveListener = new OnGainSaveListener() {
            @Override
            public void onSaved() {
                ((MainActivityZui)getActivity()).selectTab(position);
            }
        };

        // The dialog re-sends the current custom mode so the device stays in it while the tab
        // changes; modes other than the second and third custom fall back to the first.
        DeviceMmiConstants deviceMmiConstants = ((MainActivityZui) getActivity()).getDeviceMmi().getSoundMode().getValue();
        if (deviceMmiConstants == DeviceMmiConstants.SOUNDE_MODE_CUSTOM2) {
            showEqDialog(R.id.mode_custom2, saveListener);
        } else if (deviceMmiConstants == DeviceMmiConstants.SOUNDE_MODE_CUSTOM3) {
            showEqDialog(R.id.mode_custom3, saveListener);
        } else {
            showEqDialog(R.id.mode_custom, saveListener);
        }

        return true;
    }

    private void setRealTimePeqResultListener(boolean set) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setRealTimePeqResultListener: enable was " + set);

        // Needs both the activity and deviceMmi; with either missing it only logs and returns, so
        // results are not tracked.
        MainActivityZui activity = (MainActivityZui) getActivity();
        if (activity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, this.getClass().getSimpleName() + " setRealTimePeqResultListener: activity was null");
            return;
        }

        DeviceMmi deviceMmi = this.deviceMmi;
        if (deviceMmi == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, this.getClass().getSimpleName() + " setRealTimePeqResultListener: deviceMmi was null");
            return;
        }

        if (set) {
            deviceMmi.setRealTimePeqResultListener(result -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "RealTimePeqResultListener onResult: result was " + result);
                // The result lands in the tri-state flag that gates sends, commits and the save
                // dialog.
                succeededSetRealtimePeq = result;
            });
        } else {
            // Passing null detaches this fragment from result callbacks.
            deviceMmi.setRealTimePeqResultListener(null);
        }
    }

    /**
     * True when the screen's height-to-width ratio is at most 16:9. For example, 800×1280 gives
     * 1.6 and counts as low resolution, while 1080×2400 gives about 2.22 and does not.
     */
    private boolean isLowResolutionModel() {
        // API 30 and later read the current window bounds; older releases read the display's real
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = getActivity().getWindowManager().getCurrentWindowMetrics();
            float aspectRatio = (float) metrics.getBounds().height()/ (float) metrics.getBounds().width();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isLowResolutionModel (api30) aspect ratio is " + aspectRatio);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isLowResolutionModel (api30) result is " + (aspectRatio <= LOW_RESOLUTION_ASPECT_RATIO));
            return (aspectRatio <= LOW_RESOLUTION_ASPECT_RATIO);
        } else {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            // Real display size in pixels, which can include areas not used by the window.
            float aspectRatio = (float) size.y/ (float) size.x;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isLowResolutionModel aspect ratio is " + aspectRatio);
            return (aspectRatio <= LOW_RESOLUTION_ASPECT_RATIO);
        }
    }
}
