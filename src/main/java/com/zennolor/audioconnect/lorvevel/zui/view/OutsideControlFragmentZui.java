/*
 * Drives the outside-sound screen, where the user picks noise cancelling, off or ambient sound and
 * sets the level for the chosen mode on a circular dial; adaptive-ANC models also get an on/off
 * tab and a link to the wearing test. onCreateView inflates the views and takes the DeviceMmi and
 * its OutsideCtrl LiveData from the host MainActivityZui, so it must run before onResume. onResume
 * picks the layout from the model and subscribes to the LiveData; each update goes through
 * setNoiseCancel, setAmbientSound or setOff to redraw. Button taps and dial moves call
 * deviceMmi.setOutsideCtrl or setAdaptiveAncToLib, and dial sends are throttled on a main-thread
 * Handler. noise_seek_value and ambient_seek_value are shared by drawing, throttling and sending.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.CustomCircularRange;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.wearingtest.WearingTestBaseActivityZui;

import java.util.Objects;

/**
 * The fragment is its own click listener for the mode buttons, the adaptive ANC tabs, the
 * ambient-mode rows and the detail button, and onClick tells them apart by view id.
 */
public class OutsideControlFragmentZui extends MainBaseFragmentZui implements View.OnClickListener {
    /**
     * Reference image for the dial; once it has been measured, its size is copied onto
     * mCircularRange in the pre-draw listener.
     */
    private ImageView mImageCircle;
    /**
     * Level dial; the isCircularOn and isKnobOn flags gate both level drawing in changeLevel and
     * the throttled sends in the range listener.
     */
    private CustomCircularRange mCircularRange;

    /**
     * Buttons of the three-mode layout (outside_control_mode_high); the *Low fields belong to the
     * two-mode layout shown for NON_ANC models, which has no noise-cancel button.
     */
    private FrameLayout mNoiseCancelButton;
    private FrameLayout mOffButton;
    private FrameLayout mAmbientButton;
    private FrameLayout mOffButtonLow;
    private FrameLayout mAmbientButtonLow;
    /**
     * Numeric level shown in the dial centre; set to "" whenever the dial is off, fixed or hidden
     * by adaptive ANC.
     */
    private TextView mRangeText;
    /**
     * Min and max labels around the dial; hidden together with the dial's level and shown only
     * when the dial is adjustable.
     */
    private TextView mMinimum;
    private TextView mMaximum;
    /**
     * Notice row whose underlined text opens the wearing test; it is shown only in the
     * adaptive-ANC noise-cancel state when the stored wearing-test value for the device is 255.
     */
    private LinearLayout outside_control_notice;
    private TextView adaptive_ANC_text;
    /**
     * Set only when the host activity supplies one in onCreateView; most handlers below use it
     * without a null check, so they need that lookup to have succeeded.
     */
    private DeviceMmi deviceMmi;
    /**
     * Adaptive ANC state of the device; assigned and observed in onResume only for models where
     * Constants.gethasAdaptiveAnc is true.
     */
    private MutableLiveData<DeviceMmiConstants> adaptiveAnc;
    private TextView textLink;

    /**
     * Device outside-control state; onResume observes it, and each change resets the seek values
     * and redraws the mode.
     */
    private MutableLiveData<OutsideCtrl> outsideCtrlSetting;
    /**
     * Assigned once in onCreateView from the LiveData's current value; the dial listeners, the
     * adaptive observer and sendOff read the mode and levels from this object.
     */
    private OutsideCtrl mOutsideCtrl;
    private View rootView;


    /**
     * Derived from the model id; it selects the layout in onResume and decides in setNoiseCancel
     * and in the ambient-mode observer whether the dial is fixed or adjustable.
     */
    private Constants.WithANCTypeEnum withANCType;

    /**
     * Lottie view for the adaptive-ANC-on state; it is only made visible and played through
     * displayLottieAnimation(true).
     */
    private LottieAnimationView adaptive_anc_on_image;

    /**
     * Minimum gap between two throttled dial sends; a send at t=1000 ms means the next one runs no
     * earlier than t=1500 ms.
     */
    private static final long THROTTLE_INTERVAL_MS = 500;
    /**
     * Bound to the main looper, so the throttled runnables run on the UI thread and can read
     * fields that are also written by listeners and observers.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last throttled send; its initial 0 makes the elapsed time huge, so the first
     * dial send has a delay of 0.
     */
    private long circularRangeLastExecutedTime = 0L;
    /**
     * The one pending throttled send; it is removed before each new one is posted, so at most one
     * send waits at a time and only the newest level goes out.
     */
    private Runnable circularRangeThrottleRunnable;

    /**
     * Last known noise-cancel level; the outside-control observer reloads it from the device, and
     * sendAmbient passes it on as the unchanged noise level.
     */
    private int noise_seek_value = 0;
    /**
     * Last known ambient level; the observer reloads it, and sendNoiseCancel passes it on as the
     * unchanged ambient level.
     */
    private int ambient_seek_value = 0;

    //Range Minmum value is 1.
    private final int RANGE_MIN = 1;
    /**
     * Labels of the adaptive ANC tabs; setAdptiveAncON and setAdptiveAncOFF swap their colours to
     * show which tab is selected.
     */
    private TextView textAdaptiveAncOff;
    private TextView textAdaptiveAncOn;
    /**
     * The wearing-test error dialog now shown, or null; cleared by dismissWearingTestErrorDialog
     * from the dialog button or from onDestroy.
     */
    private AlertDialog wearingTestErrorDialog = null;

    public static OutsideControlFragmentZui newInstance(String param1, String param2) {
        OutsideControlFragmentZui fragment = new OutsideControlFragmentZui();
        return fragment;
    }

    /**
     * Starts as NON_ANC so the type is never null before onCreateView replaces it from the
     * connected model.
     */
    public OutsideControlFragmentZui() {
        withANCType = Constants.WithANCTypeEnum.NON_ANC;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_outside_control_fragment_zui, container, false);

        mNoiseCancelButton = rootView.findViewById(R.id.noise_cancel_button);
        mOffButton = rootView.findViewById(R.id.off_button);
        mAmbientButton = rootView.findViewById(R.id.ambient_sound_button);
        outside_control_notice = rootView.findViewById(R.id.outside_control_notice);

        // Listeners for the five mode buttons are set here. The adaptive tabs, the ambient-mode
        // rows and detail_info get theirs later in onResume, setNoiseCancel and setAmbientSound.
        mNoiseCancelButton.setOnClickListener(this);
        mOffButton.setOnClickListener(this);
        mAmbientButton.setOnClickListener(this);
        rootView.findViewById(R.id.off_button_low).setOnClickListener(this);
        rootView.findViewById(R.id.ambient_sound_button_low).setOnClickListener(this);

        mOffButtonLow = rootView.findViewById(R.id.off_button_low);
        mAmbientButtonLow = rootView.findViewById(R.id.ambient_sound_button_low);

        mRangeText = rootView.findViewById(R.id.range_text);
        // The adaptive ANC section stays hidden until onResume confirms the connected model
        // supports it.
        rootView.findViewById(R.id.adaptive_anc).setVisibility(View.INVISIBLE);
        adaptive_anc_on_image = rootView.findViewById(R.id.adaptive_anc_on_image);
        // rootView must be assigned first because displayLottieAnimation finds circleLevel through
        // it; this starts the Lottie view paused and gone, and the animation loaded next does not
        // play until displayLottieAnimation(true).
        displayLottieAnimation(false);
        adaptive_anc_on_image.setAnimation(R.raw.adaptive_anc_circle_yel);

        FrameLayout imageButtonOff = rootView.findViewById(R.id.tabOffButton);
        // Accessibility descriptions for the two tabs, each built by joining three string
        // resources.
        String strAdaptiveANCOff = getString(R.string.id_02898) + getString(R.string.id_02899) + getString(R.string.id_01455);
        imageButtonOff.setContentDescription(strAdaptiveANCOff);
        FrameLayout imageButtonOn = rootView.findViewById(R.id.tabOnButton);
        String strAdaptiveANCOn = getString(R.string.id_02898) + getString(R.string.id_02899) + getString(R.string.id_01454);
        imageButtonOn.setContentDescription(strAdaptiveANCOn);
        textAdaptiveAncOff = rootView.findViewById(R.id.textAdaptiveAncOff);
        textAdaptiveAncOn = rootView.findViewById(R.id.textAdaptiveAncOn);

        // getActivity() is null when the fragment is not attached, and the cast requires the host
        // to be MainActivityZui.
        MainActivityZui activity = (MainActivityZui)getActivity();
        if(activity != null){
            deviceMmi = activity.getDeviceMmi();
            if(deviceMmi != null){
                // The model id picks the ANC type, which decides the layout switch in onResume.
                withANCType = Constants.getWithANCType(deviceMmi.getModelId().getValue());
                outsideCtrlSetting = deviceMmi.getOutsideCtrl();
                mOutsideCtrl  = outsideCtrlSetting.getValue();
            }
        }

        // Looked up after the listener code above only in source order; the listener runs later,
        // when the user moves the dial, by which point the lookup has been done.
        mCircularRange = rootView.findViewById(R.id.circular_range_view);

        // onChanged updates the text and level image at once and schedules a throttled send;
        // onConfirm drops any pending send and schedules one for the confirmed level.
        mCircularRange.setOnRangeListener(new CustomCircularRange.OnRangeChangedListener() {
            @Override
            public void onChanged(int range) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onChanged range:" + range);
                // A dial value of 0 is raised to RANGE_MIN, so the shown text and the sent level
                // are never 0.
                if(range == 0){
                    //change to 1 because Range minimum value is 1.
                    range = RANGE_MIN;
                }
                // Moves are ignored unless the dial is both on and adjustable, so a fixed or off
                // dial neither redraws nor sends.
                if (mCircularRange.isCircularOn() && mCircularRange.isKnobOn()) {
                    mRangeText.setText(String.valueOf(range));
                    changeLevel(range);
                    // Drops the previous pending send so that only the latest dial position within
                    // one interval reaches the device.
                    mHandler.removeCallbacks(circularRangeThrottleRunnable);
                    long currentTime = System.currentTimeMillis();
                    long timeSinceLastExecution = currentTime - circularRangeLastExecutedTime;
                    // Waits out the rest of the interval: last send at 1000 ms and now 1200 ms
                    // gives 200 ms elapsed and a delay of 300 ms; at 1600 ms the elapsed 600 ms
                    // gives a delay of 0.
                    long delay = (timeSinceLastExecution >= THROTTLE_INTERVAL_MS) ? 0 : (THROTTLE_INTERVAL_MS - timeSinceLastExecution);
                    // Copied into a final local so the runnable captures the level of this event
                    // and not a later one.
                    final int textCounter = range;
                    circularRangeThrottleRunnable = new Runnable() {
                        @Override
                        public void run() {
                            //Will call at most every THROTTLE_INTERVAL_MS
                            circularRangeLastExecutedTime = System.currentTimeMillis();
                            // The mode is read when the runnable runs, not when it is posted; in
                            // any mode other than noise cancelling or ambient, nothing is sent.
                            if (mOutsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING) {
                                // Skips the send when the level equals the stored one; because the
                                // observer also writes these fields from the device, a level the
                                // device already reported is not sent again.
                                if (noise_seek_value != textCounter) {
                                    noise_seek_value = textCounter;
                                    sendNoiseCancel(textCounter);
                                }
                            } else if (mOutsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT) {
                                if (ambient_seek_value != textCounter) {
                                    ambient_seek_value = textCounter;
                                    sendAmbient(textCounter);
                                }
                            }
                        }
                    };
                    mHandler.postDelayed(circularRangeThrottleRunnable, delay);
                }
            }

            @Override
            public void onConfirm(int range) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onConfirm range:" + range);
                // Cancels a pending drag send so the confirmed level replaces it instead of
                // following it.
                mHandler.removeCallbacks(circularRangeThrottleRunnable);
                //Range minimum is 1.
                if (mOutsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING) {
                    // Applies the same raise of 0 to 1 as onChanged before storing the level.
                    if(range == 0){
                        noise_seek_value = 1;
                    }
                    else{
                        noise_seek_value = range;
                    }
                    changeLevel(noise_seek_value);
                }
                // A second if rather than else-if; since the mode has one value, at most one of
                // the two branches runs.
                if (mOutsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT) {
                    if(range == 0){
                        ambient_seek_value = 1;
                    }
                    else{
                        ambient_seek_value = range;
                    }
                    changeLevel(ambient_seek_value);
                }
                // The confirming send still keeps the throttle interval since the last send, using
                // the same delay formula as onChanged.
                long currentTime = System.currentTimeMillis();
                long timeSinceLastExecution = currentTime - circularRangeLastExecutedTime;
                long delay = (timeSinceLastExecution >= THROTTLE_INTERVAL_MS) ? 0 : (THROTTLE_INTERVAL_MS - timeSinceLastExecution);
                // Unlike the drag runnable, this one has no equality check: it sends the stored
                // level even when it has not changed, and reads the field when it runs.
                circularRangeThrottleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //Will call at most every THROTTLE_INTERVAL_MS
                        circularRangeLastExecutedTime = System.currentTimeMillis();

                        if(mOutsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING){
                            sendNoiseCancel(noise_seek_value);
                        }
                        else if(mOutsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT){
                            sendAmbient(ambient_seek_value);
                        }
                    }
                };
                mHandler.postDelayed(circularRangeThrottleRunnable, delay);
            }
        });

        mImageCircle = rootView.findViewById(R.id.circle);

        // Sizes the dial to match the circle image once layout has measured it; the listener
        // removes itself first so this runs once, and returning true lets this frame draw.
        mImageCircle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Unregister the listener to avoid multiple calls
                mImageCircle.getViewTreeObserver().removeOnPreDrawListener(this);
                // The cast requires the dial's parent in the layout to be a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCircularRange.getLayoutParams();
                layoutParams.width = mImageCircle.getWidth();
                layoutParams.height = mImageCircle.getHeight();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "OutsideControlFragmentZui onPreDraw  layoutParams.width:" + layoutParams.width);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "OutsideControlFragmentZui onPreDraw  layoutParams.height:" + layoutParams.height);
                mCircularRange.setLayoutParams(layoutParams);
                return true;
            }
        });
        mMinimum = rootView.findViewById(R.id.minimum);
        mMaximum = rootView.findViewById(R.id.maximum);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");

        // All device-dependent setup is skipped when there is no DeviceMmi or no model id yet; the
        // guide set-up at the end still runs.
        if (deviceMmi != null && deviceMmi.getModelId().getValue() != null) {
            // Adaptive-ANC models start with the empty circle image and an adjustable dial, then
            // show the adaptive section and hook up both tabs.
            if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_0);
                mCircularRange.setCircular270();
                adaptive_ANC_text = rootView.findViewById(R.id.adaptive_anc_text);
                // The section title is built by joining two string resources.
                adaptive_ANC_text.setText(getString(R.string.id_02898) + getString(R.string.id_02899));
                rootView.findViewById(R.id.adaptive_anc).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tabOffButton).setOnClickListener(this);
                rootView.findViewById(R.id.tabOnButton).setOnClickListener(this);

                // A DataStore is created per call from the application context; the local variable
                // shares the class's name.
                DataStore DataStore = new DataStore(MyApplication.getAppContext());
                // The notice appears only when the stored wearing-test value for this device's
                // address is 255; any other value hides it.
                if (DataStore.getWearingTestExecute(deviceMmi.getBDAddress()) == 255) {
                    outside_control_notice.setVisibility(View.VISIBLE);
                    String wearingtest = getString(R.string.id_02900);
                    SpannableString spannableString = new SpannableString(wearingtest);
                    // Underlines the whole text, from 0 to its length, so the notice reads as a
                    // link.
                    spannableString.setSpan(new UnderlineSpan(), 0, wearingtest.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    textLink = outside_control_notice.findViewById(R.id.outside_control_notice_text);
                    textLink.setText(spannableString);
                    // Tapping the link runs gotoWearingTest, which either opens the test or shows
                    // one of its error dialogs.
                    textLink.setOnClickListener(v -> {
                        gotoWearingTest();
                    });
                } else {
                    outside_control_notice.setVisibility(View.INVISIBLE);
                }
            } else {
                outside_control_notice.setVisibility(View.INVISIBLE);
            }

            // Picks the layout from the ANC type. NON_ANC swaps in the two-mode layout with a
            // fixed, disabled dial. WITH_ANC_NO_LEVEL keeps the three-mode layout with a fixed
            // dial. Every other type gets the adjustable dial.
            switch (withANCType){
                case NON_ANC:
                    rootView.findViewById(R.id.outside_control_mode_high).setVisibility(View.GONE);
                    rootView.findViewById(R.id.outside_control_mode_low).setVisibility(View.VISIBLE);
                    ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on);
                    mCircularRange.setVisibility(View.VISIBLE);
                    mCircularRange.setCircular270Fixed();
                    mCircularRange.setEnabled(false);

                    // The ambient-mode row is shown only if the device reports the ambient-mode
                    // preference.
                    if(deviceMmi.isPrefAmbientMode()){
                        rootView.findViewById(R.id.ambient_mode_layout_low).setVisibility(View.VISIBLE);
                    }
                    break;

                case WITH_ANC_NO_LEVEL:
                    ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on);
                    mCircularRange.setVisibility(View.VISIBLE);
                    mCircularRange.setCircular270Fixed();
                    mCircularRange.setEnabled(false);
                    // Level models have no number to show, so the centre text is cleared.
                    mRangeText.setText("");
                    if(deviceMmi.isPrefAmbientMode()){
                        rootView.findViewById(R.id.ambient_mode_layout_low).setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_0);
                    // Default types get an adjustable dial; setNoiseCancel and setAmbientSound
                    // then load it with the stored level.
                    mCircularRange.setCircular270();
                    break;
            }

            // removeObservers(this) drops the observers this fragment added on an earlier
            // onResume, so returning to the screen does not stack duplicate callbacks.
            if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())) {
                adaptiveAnc = deviceMmi.getAdaptiveAnc();
                adaptiveAnc.removeObservers(this);
                adaptiveAnc.observe(this, new Observer<DeviceMmiConstants>() {
                    @Override
                    public void onChanged(DeviceMmiConstants adaptivaAncConstants) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "onResume:" + adaptivaAncConstants);
                        // Shows the ON state only when the device is in noise-cancelling mode and
                        // reports ADAPTIVE_ANC_ON; every other combination takes the OFF branch,
                        // which restores the adjustable dial.
                        if (mOutsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING && (adaptivaAncConstants == DeviceMmiConstants.ADAPTIVE_ANC_ON)) {
                            setAdptiveAncON();
                            displayLottieAnimation(true);
                        } else {
                            setAdptiveAncOFF();
                        }
                    }
                });
            }
            // Like adaptiveAnc, the old observer is removed before a new one is added so each
            // change redraws only once.
            outsideCtrlSetting.removeObservers(this);
            outsideCtrlSetting.observe(this, new Observer<OutsideCtrl>() {
                @Override
                public void onChanged(OutsideCtrl outsideCtrl) {
                    // Reloads both levels from the device before redrawing, so the set* methods
                    // and later sends use the device's values.
                    noise_seek_value = outsideCtrl.getNoiseCancelLevel();
                    ambient_seek_value = outsideCtrl.getAmbientLevel();

                    // Noise cancelling and ambient get their own redraw; any other mode value is
                    // drawn as off.
                    if (outsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING) {
                        setNoiseCancel();

                        // The Lottie ring runs only when the model supports adaptive ANC and the
                        // device reports it on.
                        if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())
                                && deviceMmi.getAdaptiveAnc().getValue() == DeviceMmiConstants.ADAPTIVE_ANC_ON) {
                            displayLottieAnimation(true);
                        } else {
                            displayLottieAnimation(false);
                        }
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "OutsideControlFragmentZui onResume: noise cancel level = " + noise_seek_value);
                    } else if (outsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT) {
                        setAmbientSound();
                        displayLottieAnimation(false);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "OutsideControlFragmentZui onResume: ambient level = " + ambient_seek_value);
                    } else {
                        //Transparent OFF
                        setOff();
                        displayLottieAnimation(false);
                    }
                    // Re-enables the three mode buttons that onClick disabled, so a mode tap stays
                    // locked until the device reports its new state.
                    clickableIcon(true);
                }
            });
        }
        //guide
        if(rootView.findViewById(R.id.outside_control_mode_high).getVisibility() == View.VISIBLE){
            setGuide();
        }
        else{
            setGuideLow();
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");

        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");

        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // Cancel all pending tasks and clean up
        mHandler.removeCallbacks(circularRangeThrottleRunnable);
        dismissWearingTestErrorDialog();
    }

    @Override
    public void onClick(View v) {
        // Disables the three main mode buttons until the outside-control observer, or an
        // adaptive-tab path, enables them again.
        clickableIcon(false);
        // Only the three mode-button branches below count a mode change in the DataStore.
        DataStore mDataStore = new DataStore(MyApplication.getAppContext());
        int id = v.getId();

        if (id == R.id.noise_cancel_button) {
            // The ring is shown at once when adaptive ANC is on; the rest of the noise-cancel
            // redraw waits for the device to report back through the observer.
            if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue()) && (deviceMmi.getAdaptiveAnc().getValue() == DeviceMmiConstants.ADAPTIVE_ANC_ON)) {
                displayLottieAnimation(true);
            }else{
                displayLottieAnimation(false);
            }
            sendNoiseCancel(noise_seek_value);
            mDataStore.incrementNumberOfModeChange();

        } else if (id == R.id.off_button || id == R.id.off_button_low) {
            displayLottieAnimation(false);
            sendOff();
            mDataStore.incrementNumberOfModeChange();

        } else if (id == R.id.ambient_sound_button || id == R.id.ambient_sound_button_low) {
            displayLottieAnimation(false);
            sendAmbient(ambient_seek_value);
            mDataStore.incrementNumberOfModeChange();

        } else if (id == R.id.ambient_mode_layout || id == R.id.ambient_mode_layout_low) {
            displayLottieAnimation(false);
            moveToAmbientModeSetting();

        }  else if (id == R.id.tabOnButton) {
            // When adaptive ANC is already on, only the ring is restored and the buttons
            // re-enabled; otherwise the UI switches to ON first and the command follows.
            if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue()) && (deviceMmi.getAdaptiveAnc().getValue() == DeviceMmiConstants.ADAPTIVE_ANC_ON)) {
                displayLottieAnimation(true);
                clickableIcon(true);
            }
            else{
                setAdptiveAncON();
                sendAdptiveAncON();
            }

        } else if (id == R.id.tabOffButton) {
            // The OFF command is sent even if adaptive ANC is already off.
            displayLottieAnimation(false);
            setAdptiveAncOFF();
            sendAdptiveAncOFF();

        } else if (id == R.id.detail_info) {
            gotoAboutAdaptiveANC();
        }
    }

    /**
     * Draws the noise-cancel state: selects the noise button, sets up the dial for the ANC type
     * and loads the noise level. On adaptive models it also shows the adaptive tabs and the
     * wearing-test notice.
     */
    private void setNoiseCancel() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "setNoiseCancel");
        mNoiseCancelButton.setSelected(true);
        mOffButton.setSelected(false);
        mAmbientButton.setSelected(false);

        // Level models get a fixed dial with the full circle image and no min/max labels.
        if(withANCType == Constants.WithANCTypeEnum.WITH_ANC_NO_LEVEL){
            mMinimum.setVisibility(View.INVISIBLE);
            mMaximum.setVisibility(View.INVISIBLE);
            mCircularRange.setCircular270Fixed();
            ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on);

        }
        else{
            mMinimum.setVisibility(View.VISIBLE);
            mMaximum.setVisibility(View.VISIBLE);
            // The adjustable dial is re-applied only when the knob is off, so an already
            // adjustable dial is not reset.
            if(!mCircularRange.isKnobOn()){
                mCircularRange.setCircular270();
            }
            rootView.findViewById(R.id.circleLevel).setVisibility(View.VISIBLE);
        }

        // The level is set before the dial is turned on; changeLevel then draws it only if the
        // dial is adjustable, so a fixed dial keeps its full circle image.
        mCircularRange.setRange(noise_seek_value);
        mCircularRange.setCircularOn();
        mCircularRange.setVisibility(View.VISIBLE);
        changeLevel(noise_seek_value);

        // The ambient-mode row is hidden and its listener removed, so the hidden row cannot open
        // the ambient setting.
        rootView.findViewById(R.id.ambient_mode_layout).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.ambient_mode_layout).setOnClickListener(null);
        ((ImageView) rootView.findViewById(R.id.modeImage)).setImageResource(R.drawable.ic_noise_cancellation_regular_96px);
        // Adaptive models force the three-mode layout visible and show the adaptive section.
        if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())) {
            rootView.findViewById(R.id.adaptive_anc).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.detail_info).setOnClickListener(this);

            rootView.findViewById(R.id.outside_control_mode_high).setVisibility(View.VISIBLE);
            // With adaptive ANC on, setAdptiveAncON hides the dial, labels and level text set up
            // above.
            if(deviceMmi.getAdaptiveAnc().getValue() == DeviceMmiConstants.ADAPTIVE_ANC_ON){
                setAdptiveAncON();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "min\u3068max\u306e\u975e\u8868\u793a\u51e6\u7406\u3092\u3057\u3066\u3044\u308b\u3088");
            }else{
                displayLottieAnimation(false);
            }

            // Registering again just replaces the listeners set in onResume.
            rootView.findViewById(R.id.tabOffButton).setOnClickListener(this);
            rootView.findViewById(R.id.tabOnButton).setOnClickListener(this);

            DataStore DataStore = new DataStore(MyApplication.getAppContext());
            // Here the notice also needs Constants.hasWearingTest for the model, in addition to
            // the stored value being 255.
            if (Constants.hasWearingTest(deviceMmi.getModelId().getValue())
                    && DataStore.getWearingTestExecute(deviceMmi.getBDAddress()) == 255) {
                outside_control_notice.setVisibility(View.VISIBLE);
                String wearingtest = getString(R.string.id_02900);
                SpannableString spannableString = new SpannableString(wearingtest);
                spannableString.setSpan(new UnderlineSpan(), 0, wearingtest.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textLink = outside_control_notice.findViewById(R.id.outside_control_notice_text);
                textLink.setText(spannableString);
                textLink.setOnClickListener(v -> {
                    gotoWearingTest();
                });
            } else {
                outside_control_notice.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Draws the off state: selects the Off button of the visible layout and clears the dial and
     * level text. It hides the adaptive section, the ring and the notice.
     */
    private void setOff() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "setOff");

        // The high layout has three buttons and the low layout two, so the visible layout decides
        // which set is updated.
        if(rootView.findViewById(R.id.outside_control_mode_high).getVisibility() == View.VISIBLE){
            mNoiseCancelButton.setSelected(false);
            mOffButton.setSelected(true);
            mAmbientButton.setSelected(false);

            rootView.findViewById(R.id.ambient_mode_layout).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.ambient_mode_layout).setOnClickListener(null);
        }
        else{
            mOffButtonLow.setSelected(true);
            mAmbientButtonLow.setSelected(false);

            rootView.findViewById(R.id.ambient_mode_layout_low).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.ambient_mode_layout_low).setOnClickListener(null);
        }

        mMinimum.setVisibility(View.INVISIBLE);
        mMaximum.setVisibility(View.INVISIBLE);
        // The dial is reset to RANGE_MIN and turned off only while it is shown; the circleLevel
        // image is replaced below either way.
        if (mCircularRange.getVisibility() == View.VISIBLE) {
            mCircularRange.setRange(RANGE_MIN);
            mCircularRange.setCircularOff();
            changeLevel(0);
        }

        mRangeText.setText("");


        ((ImageView) rootView.findViewById(R.id.modeImage)).setImageResource(R.drawable.ic_normal_regular_96px);
        ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_0);

        //Adaptive ANC off
        rootView.findViewById(R.id.adaptive_anc).setVisibility(View.INVISIBLE);
        displayLottieAnimation(false);

        //Notice invisible
        outside_control_notice.setVisibility(View.INVISIBLE);

    }


    /**
     * Draws the ambient state: selects the ambient button of the visible layout and shows the
     * ambient-mode row if the device prefers it. It then loads the ambient level into the dial and
     * hides the adaptive parts.
     */
    private void setAmbientSound() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "setAmbientSound");

        if(rootView.findViewById(R.id.outside_control_mode_high).getVisibility() == View.VISIBLE){
            mNoiseCancelButton.setSelected(false);
            mOffButton.setSelected(false);
            mAmbientButton.setSelected(true);

            // In the high layout, detail_info is hooked to this fragment only when the
            // ambient-mode row is shown.
            if(deviceMmi.isPrefAmbientMode()){
                rootView.findViewById(R.id.ambient_mode_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.detail_info).setOnClickListener(this);
            }
            else{
                rootView.findViewById(R.id.ambient_mode_layout).setVisibility(View.INVISIBLE);
            }
        }
        else{
            mOffButtonLow.setSelected(false);
            mAmbientButtonLow.setSelected(true);

            if(deviceMmi.isPrefAmbientMode()){
                rootView.findViewById(R.id.ambient_mode_layout_low).setVisibility(View.VISIBLE);
            }
            else{
                rootView.findViewById(R.id.ambient_mode_layout_low).setVisibility(View.INVISIBLE);
            }
        }

        // The dial is made visible first, so the check that follows sees it visible and loads the
        // ambient level.
        mCircularRange.setVisibility(View.VISIBLE);
        if (mCircularRange.getVisibility() == View.VISIBLE) {
            mCircularRange.setRange(ambient_seek_value);
            mCircularRange.setCircularOn();
            changeLevel(ambient_seek_value);
        } else {
            ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on);
        }

        // A dial whose knob is off is left fixed, so the level text and labels are hidden and the
        // full circle image replaces the level image.
        if (!mCircularRange.isKnobOn()) {
            mRangeText.setText("");
            mMinimum.setVisibility(View.INVISIBLE);
            mMaximum.setVisibility(View.INVISIBLE);
            ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on);

        } else {
            mMinimum.setVisibility(View.VISIBLE);
            mMaximum.setVisibility(View.VISIBLE);
        }
        // Drops earlier ambient-mode observers from this fragment so repeated redraws do not stack
        // them; a new one is added below only for a visible row.
        deviceMmi.getAmbientModeSetting().removeObservers(this);
        // The high-layout observer also changes the dial: ATTENTION fixes it, and any other
        // ambient mode restores it according to the ANC type.
        if(rootView.findViewById(R.id.ambient_mode_layout).getVisibility() == View.VISIBLE){
            rootView.findViewById(R.id.ambient_mode_layout).setOnClickListener(this);
            deviceMmi.getAmbientModeSetting().observe(this, new Observer<AmbientModeSetting>() {
                @Override
                public void onChanged(AmbientModeSetting setting) {
                    // ATTENTION shows the fixed, disabled dial with the full circle image and no
                    // level.
                    if (setting.getAmbientMode() == DeviceMmiConstants.AMBIENT_MODE_ATTENTION) {
                        ((TextView) rootView.findViewById(R.id.ambient_mode_text)).setText(R.string.attention);
                        mCircularRange.setCircular270Fixed();
                        mCircularRange.setEnabled(false);
                        ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on);
                        mRangeText.setText("");
                        mMinimum.setVisibility(View.INVISIBLE);
                        mMaximum.setVisibility(View.INVISIBLE);

                    } else {
                        ((TextView) rootView.findViewById(R.id.ambient_mode_text)).setText(R.string.transparent);
                        // Models without levels keep a fixed, disabled dial even in the other
                        // ambient mode; the level is still stored in the dial.
                        if(withANCType == Constants.WithANCTypeEnum.WITH_ANC_NO_LEVEL || withANCType == Constants.WithANCTypeEnum.NON_ANC){
                            ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on);
                            mCircularRange.setRange(ambient_seek_value);
                            mCircularRange.setCircular270Fixed();
                            mCircularRange.setEnabled(false);
                            mRangeText.setText("");
                            mMinimum.setVisibility(View.INVISIBLE);
                            mMaximum.setVisibility(View.INVISIBLE);
                        } else{
                            // Level models get the adjustable dial back with the stored ambient
                            // level and the min/max labels.
                            mCircularRange.setRange(ambient_seek_value);
                            mCircularRange.setCircularOn();
                            changeLevel(ambient_seek_value);
                            mCircularRange.setVisibility(View.VISIBLE);
                            mCircularRange.setCircular270();
                            mMinimum.setVisibility(View.VISIBLE);
                            mMaximum.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
        }
        // The low-layout observer only updates the mode label; the dial is left alone.
        if(rootView.findViewById(R.id.ambient_mode_layout_low).getVisibility() == View.VISIBLE){
            rootView.findViewById(R.id.ambient_mode_layout_low).setOnClickListener(this);
            deviceMmi.getAmbientModeSetting().observe(this, new Observer<AmbientModeSetting>() {
                @Override
                public void onChanged(AmbientModeSetting setting) {
                    if (setting.getAmbientMode() == DeviceMmiConstants.AMBIENT_MODE_ATTENTION) {
                        ((TextView) rootView.findViewById(R.id.ambient_mode_text_low)).setText(R.string.attention);
                    } else {
                        ((TextView) rootView.findViewById(R.id.ambient_mode_text_low)).setText(R.string.transparent);
                    }
                }
            });
        }
        ((ImageView) rootView.findViewById(R.id.modeImage)).setImageResource(R.drawable.ic_ambiet_sound_regular_96px);
        // Adaptive ANC belongs only to noise cancelling, so its section and ring are hidden here.
        rootView.findViewById(R.id.circleLevel).setVisibility(View.VISIBLE);

        //Adaptive ANC off
        rootView.findViewById(R.id.adaptive_anc).setVisibility(View.INVISIBLE);
        displayLottieAnimation(false);

        //Notice invisible
        outside_control_notice.setVisibility(View.INVISIBLE);

    }

    /**
     * Maps a level to one of the circle_on images; the bands widen by 2 and 3 in turn, so the
     * image index rises by one about every 2.5 units.
     */
    private void changeLevel(int range) {
        // Nothing is drawn unless the dial is both on and adjustable, so callers can pass levels
        // freely in fixed or off states.
        if (mCircularRange.isCircularOn() && mCircularRange.isKnobOn()) {
            // Level 0 or below gives image 0, 1–2 gives 1, 3–4 gives 2 and 5–7 gives 3; 37 falls
            // in 35–37 and gives 15, and 100 or more gives 41.
            if (range <= 0) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_0);
            } else if (range >= 1 && range < 3) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_1);
            } else if (range >= 3 && range < 5) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_2);
            } else if (range >= 5 && range < 8) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_3);
            } else if (range >= 8 && range < 10) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_4);
            } else if (range >= 10 && range < 13) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_5);
            } else if (range >= 13 && range < 15) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_6);
            } else if (range >= 15 && range < 18) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_7);
            } else if (range >= 18 && range < 20) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_8);
            } else if (range >= 20 && range < 23) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_9);
            } else if (range >= 23 && range < 25) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_10);
            } else if (range >= 25 && range < 28) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_11);
            } else if (range >= 28 && range < 30) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_12);
            } else if (range >= 30 && range < 33) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_13);
            } else if (range >= 33 && range < 35) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_14);
            } else if (range >= 35 && range < 38) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_15);
            } else if (range >= 38 && range < 40) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_16);
            } else if (range >= 40 && range < 43) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_17);
            } else if (range >= 43 && range < 45) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_18);
            } else if (range >= 45 && range < 48) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_19);
            } else if (range >= 48 && range < 50) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_20);
            } else if (range >= 50 && range < 53) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_21);
            } else if (range >= 53 && range < 55) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_22);
            } else if (range >= 55 && range < 58) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_23);
            } else if (range >= 58 && range < 60) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_24);
            } else if (range >= 60 && range < 63) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_25);
            } else if (range >= 63 && range < 65) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_26);
            } else if (range >= 65 && range < 68) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_27);
            } else if (range >= 68 && range < 70) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_28);
            } else if (range >= 70 && range < 73) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_29);
            } else if (range >= 73 && range < 75) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_30);
            } else if (range >= 75 && range < 78) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_31);
            } else if (range >= 78 && range < 80) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_32);
            } else if (range >= 80 && range < 83) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_33);
            } else if (range >= 83 && range < 85) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_34);
            } else if (range >= 85 && range < 88) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_35);
            } else if (range >= 88 && range < 90) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_36);
            } else if (range >= 90 && range < 93) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_37);
            } else if (range >= 93 && range < 95) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_38);
            } else if (range >= 95 && range < 98) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_39);
            } else if (range >= 98 && range < 100) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_40);
            } else if (range >= 100) {
                ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.image_circle_on_41);
            }
        }
    }

    /**
     * Sends noise-cancel mode with the given level and the stored ambient level, so the ambient
     * setting on the device is kept.
     */
    private void sendNoiseCancel(int level) {
        deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, level, ambient_seek_value);
    }

    /**
     * Sends ambient mode with the given level and the stored noise level, so the noise setting on
     * the device is kept.
     */
    private void sendAmbient(int level) {
        deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, noise_seek_value, level);
    }

    /**
     * Off mode passes both levels from the mOutsideCtrl snapshot instead of from the seek fields.
     */
    private void sendOff() {
        deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, mOutsideCtrl.getNoiseCancelLevel(), mOutsideCtrl.getAmbientLevel());
    }

    /**
     * UI only; nothing is sent. Selects the ON tab, hides the dial, level text and labels, and
     * shows the enkan_top image. The Lottie view is hidden here and shown only by a later
     * displayLottieAnimation(true).
     */
    private void setAdptiveAncON() {
        ((FrameLayout) rootView.findViewById(R.id.tabOnButton)).setSelected(true);
        ((FrameLayout) rootView.findViewById(R.id.tabOffButton)).setSelected(false);
        rootView.findViewById(R.id.tabOnButtonImage).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tabOffButtonImage).setVisibility(View.INVISIBLE);
        mMinimum.setVisibility(View.INVISIBLE);
        mMaximum.setVisibility(View.INVISIBLE);

        ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.enkan_top);
        mCircularRange.setVisibility(View.INVISIBLE);
        mCircularRange.setCircular270Fixed();
        mCircularRange.setEnabled(false);
        mRangeText.setText("");

        adaptive_anc_on_image.setVisibility(View.GONE);
        // requireNonNull throws if the fragment has no context; the ON label gets the highlight
        // colour and the OFF label the normal one.
        textAdaptiveAncOn.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()),
                R.color.zui_letter_color_45_keep_night_mode));
        textAdaptiveAncOff.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()),
                R.color.zui_letter_color_45));
    }

    /**
     * Sends adaptive ANC on and unlocks the mode buttons at once, without waiting for the
     * outside-control observer.
     */
    private void sendAdptiveAncON() {
        deviceMmi.setAdaptiveAncToLib(DeviceMmiConstants.ADAPTIVE_ANC_ON);
        clickableIcon(true);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "sendAdptiveAncON");
    }

    /**
     * UI only: selects the OFF tab and brings back the adjustable dial with the stored noise
     * level, its labels and swapped label colours.
     */
    private void setAdptiveAncOFF() {
        ((FrameLayout) rootView.findViewById(R.id.tabOffButton)).setSelected(true);
        ((FrameLayout) rootView.findViewById(R.id.tabOnButton)).setSelected(false);
        rootView.findViewById(R.id.tabOnButtonImage).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.tabOffButtonImage).setVisibility(View.VISIBLE);
        mMinimum.setVisibility(View.VISIBLE);
        mMaximum.setVisibility(View.VISIBLE);
        // The level is set and the dial turned on before changeLevel, which draws only for a dial
        // that is on and adjustable.
        mCircularRange.setRange(noise_seek_value);
        mCircularRange.setCircularOn();
        changeLevel(noise_seek_value);
        mCircularRange.setVisibility(View.VISIBLE);
        mCircularRange.setCircular270();
        adaptive_anc_on_image.setVisibility(View.GONE);
        textAdaptiveAncOn.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()),
                R.color.zui_letter_color_45));
        textAdaptiveAncOff.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()),
                R.color.zui_letter_color_45_keep_night_mode));

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "setAdptiveAncOFF");
    }

    /**
     * Sends adaptive ANC off and unlocks the mode buttons straight away, as the ON path does.
     */
    private void sendAdptiveAncOFF() {
        deviceMmi.setAdaptiveAncToLib(DeviceMmiConstants.ADAPTIVE_ANC_OFF);
        clickableIcon(true);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "sendAdptiveAncOFF");
    }

    /**
     * Requires the fragment to be attached to a MainActivityZui host, which handles the move.
     */
    private void moveToAmbientModeSetting() {
        ((MainActivityZui) getActivity()).moveToAmbientModeSetting();
    }

    /**
     * Opens the adaptive ANC info screen with FLAG_ACTIVITY_NEW_TASK through the host
     * BaseActivity's startActivityAssumedAsync.
     */
    private void gotoAboutAdaptiveANC() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        Intent intent = new Intent(getContext(), AboutAdaptiveAncActivityZui.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * Runs the checks in order, and the first one that fails shows its dialog and returns false.
     * It returns true only after the wearing-test activity has been started.
     */
    private boolean gotoWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest:");
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " gotoWearingTest: baseActivity was null");
            return false;
        }
        // TalkBack is checked before any device checks.
        if (Constants.isTalkBackEnable(baseActivity)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: TalkBack was enable");
            showWearingTestErrorDialog(WearingTestErrorDialogType.DIA121);
            return false;
        }
        // Both version checks are taken first so that the case where both fail gets its own
        // dialog: both false gives DIA123, only firmware gives DIA124, only VP gives DIA125.
        boolean isFwVersionSupport = deviceMmi.hasWearingTest();
        boolean vpVersionSupport = WearingTestManager.checkVpVersion(deviceMmi);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: isFwVersionSupport was " + isFwVersionSupport);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: isVpVersionSupport was " + vpVersionSupport);
        if (!isFwVersionSupport && !vpVersionSupport) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: FW and VP version was not support.");
            showWearingTestErrorDialog(WearingTestErrorDialogType.DIA123);
            return false;
        }
        if (!isFwVersionSupport) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: FW version was not support.");
            showWearingTestErrorDialog(WearingTestErrorDialogType.DIA124);
            return false;
        }
        if (!vpVersionSupport) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: VP version was not support.");
            showWearingTestErrorDialog(WearingTestErrorDialogType.DIA125);
            return false;
        }
        // Counts as classic when the device has no LE Audio or no LE Audio setting object, or when
        // the setting value equals LE_AUDIO_SETTING_OFF; any other value blocks the test.
        boolean isAdvanceSettingClassic = false;
        if (deviceMmi.hasLeAudio() && deviceMmi.getLeAudioSetting() != null) {
            if (deviceMmi.getLeAudioSetting().getValue() == DeviceMmiConstants.LE_AUDIO_SETTING_OFF.getInt()) {
                isAdvanceSettingClassic = true;
            }
        } else {
            isAdvanceSettingClassic = true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: isLeaSettingClassic was " + isAdvanceSettingClassic);
        if (!isAdvanceSettingClassic) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoWearingTest: LEA setting was enable.");
            showWearingTestErrorDialog(WearingTestErrorDialogType.DIA153);
            return false;
        }
        // Started only after every check has passed, through the host's startActivityAssumedAsync
        // with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(baseActivity, WearingTestBaseActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        return true;
    }

    /**
     * For each of the three high-layout buttons, a one-shot layout listener sends its window
     * position and size to the host's guide once layout is done; each onResume adds a new set.
     */
    private void setGuide(){
        rootView.findViewById(R.id.noise_cancel_button).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.noise_cancel_button).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // getLocationInWindow fills index 0 with x and index 1 with y in window
                // coordinates.
                int array[] = new int[2];
                rootView.findViewById(R.id.noise_cancel_button).getLocationInWindow(array);
                ((MainActivityZui)getActivity()).setGuideOutsideControl(R.id.noise_cancel_button, array[0], array[1], rootView.findViewById(R.id.noise_cancel_button).getWidth(), rootView.findViewById(R.id.noise_cancel_button).getHeight());
            }
        });
        rootView.findViewById(R.id.off_button).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.off_button).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int array[] = new int[2];
                rootView.findViewById(R.id.off_button).getLocationInWindow(array);
                ((MainActivityZui)getActivity()).setGuideOutsideControl(R.id.off_button, array[0], array[1], rootView.findViewById(R.id.off_button).getWidth(), rootView.findViewById(R.id.off_button).getHeight());
            }
        });
        rootView.findViewById(R.id.ambient_sound_button).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.ambient_sound_button).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int array[] = new int[2];
                rootView.findViewById(R.id.ambient_sound_button).getLocationInWindow(array);
                ((MainActivityZui)getActivity()).setGuideOutsideControl(R.id.ambient_sound_button, array[0], array[1], rootView.findViewById(R.id.ambient_sound_button).getWidth(), rootView.findViewById((R.id.ambient_sound_button)).getHeight());
            }
        });
    }

    /**
     * Same one-shot reporting as setGuide, for the two buttons of the low layout.
     */
    private void setGuideLow(){
        rootView.findViewById(R.id.off_button_low).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.off_button_low).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int array[] = new int[2];
                rootView.findViewById(R.id.off_button_low).getLocationInWindow(array);
                ((MainActivityZui)getActivity()).setGuideOutsideControl(R.id.off_button_low, array[0], array[1], rootView.findViewById(R.id.off_button_low).getWidth(), rootView.findViewById(R.id.off_button_low).getHeight());
            }
        });
        rootView.findViewById(R.id.ambient_sound_button_low).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.findViewById(R.id.ambient_sound_button_low).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int array[] = new int[2];
                rootView.findViewById(R.id.ambient_sound_button_low).getLocationInWindow(array);
                ((MainActivityZui)getActivity()).setGuideOutsideControl(R.id.ambient_sound_button_low, array[0], array[1], rootView.findViewById(R.id.ambient_sound_button_low).getWidth(), rootView.findViewById(R.id.ambient_sound_button_low).getHeight());
            }
        });

    }
    /**
     * Toggles clickability of the three high-layout mode buttons; the low-layout buttons and the
     * adaptive tabs are not affected.
     */
    private void clickableIcon(boolean flag){
        mNoiseCancelButton.setClickable(flag);
        mOffButton.setClickable(flag);
        mAmbientButton.setClickable(flag);
    }

    /***
     * Display WearingTest解析エラー dialog.
     * @param type type of dialog
     */
    private void showWearingTestErrorDialog(WearingTestErrorDialogType type) {
        // The enum value picks the message resource, and the dialog is kept in
        // wearingTestErrorDialog so the OK button and onDestroy can close it.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showWearingTestErrorDialog: type = " + type);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        String message = "";
        switch (type) {
            case DIA121:
                message = getString(R.string.id_02717);
                break;
            case DIA123:
                message = getString(R.string.id_02721);
                break;
            case DIA124:
                message = getString(R.string.id_02722);
                break;
            case DIA125:
                message = getString(R.string.id_02723);
                break;
            case DIA153:
                message = getString(R.string.id_02745);
                break;
        }
        errorDialog.setMessage(message);
        // Not cancelable, so back and outside taps leave it open and only the positive button
        // closes it.
        errorDialog.setCancelable(false);
        errorDialog.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissWearingTestErrorDialog();
            }
        });
        wearingTestErrorDialog = errorDialog.create();
        wearingTestErrorDialog.show();
    }

    /***
     * Dismiss WearingTest解析エラー dialog.
     */
    private void dismissWearingTestErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissWearingTestErrorDialog:");
        // Does nothing when no dialog is open, and clearing the field makes later calls such as
        // the one in onDestroy do nothing.
        if (wearingTestErrorDialog != null) {
            wearingTestErrorDialog.dismiss();
            wearingTestErrorDialog = null;
        }
    }

    /**
     * Display or hide the Lottie animation based on the visibility flag.
     *
     * @param isVisible True to display the animation, false to hide it.
     */
    private void displayLottieAnimation(boolean isVisible) {
        // Turning on sets the enkan_top image under the ring and shows the Lottie view; turning
        // off pauses it and hides it with GONE.
        if (isVisible) {
            ((ImageView) rootView.findViewById(R.id.circleLevel)).setImageResource(R.drawable.enkan_top);
            // Display the Lottie animation view
            adaptive_anc_on_image.setVisibility(View.VISIBLE);

            // Check if the animation is not running before starting it
            if (!adaptive_anc_on_image.isAnimating()) {
                // Playing only when not already animating keeps repeated calls from the observers
                // and onClick from restarting the ring.
                adaptive_anc_on_image.playAnimation();
            }
        } else {
            // Hide the Lottie animation view
            if (adaptive_anc_on_image.isAnimating()) {
                // Pause keeps the current progress rather than resetting it.
                adaptive_anc_on_image.pauseAnimation();
            }
            adaptive_anc_on_image.setVisibility(View.GONE);
        }
    }

    /***
     * Enum of WearingTest解析エラー dialog.
     */
    private enum WearingTestErrorDialogType {
        //スクリーンリーダー起動のエラー
        DIA121,
        //ファームウェアのバージョンとバイパスモードの場合のエラー
        DIA123,
        //ファームウェアのバージョンの場合のエラー
        DIA124,
        //バイパスモードの場合のエラー
        DIA125,
        //LEA設定の場合のエラー
        DIA153
    }
}
