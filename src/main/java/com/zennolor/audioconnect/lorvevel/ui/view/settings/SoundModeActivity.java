/*
 * Lets the user pick a sound mode for the selected Bluetooth device from six rows (two bass, two
 * voice, custom, off), expanding the chosen row's detail panel with resize and fade animations and
 * sending the choice to the device through DeviceMmi. The custom row holds a five-band equalizer
 * whose knobs are dragged by touch; each drag converts a screen Y into a gain, stores it in the
 * shared gain array, and sends the array to the device on release. onCreate finds views and
 * registers a sound-mode observer that only sets the row flags. The first onWindowFocusChanged,
 * once sizes are known, builds the animations, wires the row clicks, replays the current mode
 * through the matching tap method, then runs setSoundMode. onPause compares gain with the startup
 * snapshot and sends a fix command when they differ.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.ResizeAnimation;

import java.util.Arrays;

/**
 * SoundModeScreen class.
 */
public class SoundModeActivity extends BaseActivity {

    /**
     * Cached reference to the device's sound-mode LiveData, filled in by setSoundMode and read
     * there through getValue().
     */
    private MutableLiveData<DeviceMmiConstants> soundMode;
    private String address;
    /**
     * Per-device state holder looked up in onCreate from the selected address; every mode change,
     * equalizer send and unit-version check goes through it.
     */
    private DeviceMmi deviceMmi;
    /**
     * Height of the bass header row, measured once on the first window focus; it is the base
     * height passed to every resize animation, and zero means not yet measured.
     */
    private int originalHeight = 0;
    /**
     * Open flags for the six rows. The observer, setSoundMode and each tap method clear all of
     * them and then set one, so after any of those runs exactly one flag is true; click handlers
     * read them to skip a tap on the row that is already open.
     */
    private boolean bassEnhanceopened = false;
    private boolean bassEnhance2opened = false;
    private boolean clearVoiceopened = false;
    private boolean clearVoice2opened = false;
    private boolean customopened = false;
    private boolean offopened = false;
    /**
     * Set while a fade-in is pending; every row click returns early while it or isFadeOuting is
     * true.
     */
    private boolean isFadeIning = false;
    /**
     * Set while a fade-out runs and cleared only in its end callback, so row clicks are blocked
     * for the whole 300 ms collapse of the previous row.
     */
    private boolean isFadeOuting = false;
    /**
     * True between onCreate and the first setSoundMode call, which uses it to take the startup
     * equalizer snapshot exactly once.
     */
    private boolean isEqualizerGetFirst = false;
    /**
     * Custom-mode gains as read from the device on the first setSoundMode call. It is the baseline
     * for the unsaved-change check in onPause and the row clicks, and the source every tap method
     * copies back into gain when the custom row is left or opened.
     */
    private float[] startUpEqualizerValue = new float[5];
    /**
     * Makes onWindowFocusChanged do its one-time setup only on the first call; later focus changes
     * return at once.
     */
    private boolean isRowSettingEnd = false;
    /**
     * Working copy of the five band gains, indexed 0 to 4 in the order 100, 315, 1k, 315k, 10k
     * used by every view array below. Touch moves write into it, touch release sends it to the
     * device, and the knob layout code reads it.
     */
    private float[] gain = new float[5];

    private View layout_bassEnhance;
    private View layout_bassEnhance2;
    private View layout_clearVoice;
    private View layout_clearVoice2;
    private View layout_custom;
    private View layout_soundMode_off;
    private View layout_bassEnhance_Expand;
    private View layout_bassEnhance2_Expand;
    private View layout_clearVoice_Expand;
    private View layout_clearVoice2_Expand;
    private View layout_custom_Expand;
    private View bassEnhance_content;
    private View bassEnhance2_content;
    private View clearVoice_content;
    private View clearVoice2_content;
    private View custom_content;
    /**
     * Expanded-panel height shared by both bass rows, measured on first focus.
     */
    private int beHeight;
    /**
     * Expanded-panel height shared by both voice rows, measured on first focus.
     */
    private int cvHeight;
    /**
     * Custom panel height, forced to one and a half times cvHeight in onWindowFocusChanged.
     */
    private int ctHeight;
    private ImageView selectSoundModeOff;
    private ImageView selectBassEnhance;
    private ImageView selectBassEnhance2;
    private ImageView selectClearVoice;
    private ImageView selectClearVoice2;
    private ImageView selectCustom;
    private ImageView icon_bassEnhance;
    private ImageView icon_bassEnhance2;
    private ImageView icon_clearVoice;
    private ImageView icon_clearVoice2;
    private ImageView icon_custom;
    private ImageView icon_soundMode_off;
    private TextView title_bassEnhance;
    private TextView title_bassEnhance2;
    private TextView title_clearVoice;
    private TextView title_clearVoice2;
    private TextView title_custom;
    private TextView title_soundMode_off;
    /**
     * Click lock set at the start of a row click and cleared at the end of each tap method or when
     * the tapped row is already open; while true, further row clicks return early.
     */
    private boolean isRunning = false;
    private View noise_cancel_anc_1;
    private View noise_cancel_anc_2;
    private View noise_cancel_anc_3;
    private View noise_cancel_anc_5;
    private View noise_cancel_anc_6;
    private ScrollView scroll_sound;
    /**
     * Spacer views, one per band, whose bounds define the vertical travel of each knob;
     * calcEqualizerValue and setEqualizerProgress both map between these bounds and gain values.
     */
    private View view_space_100;
    private View view_space_315;
    private View view_space_1k;
    private View view_space_315k;
    private View view_space_10k;
    /**
     * Touch targets, one per band, tagged 0 to 4 in setEqualizerViewsTouchEvent; that tag is the
     * band index into gain.
     */
    private View view_touch_100;
    private View view_touch_315;
    private View view_touch_1k;
    private View view_touch_315k;
    private View view_touch_10k;

    /**
     * Gain range for VERSION1 units is -6 to +6. The convert digit divided by 100 gives the full
     * span in gain units, 1200 / 100 = 12 = 6 - (-6), so one gain unit covers one twelfth of the
     * spacer height.
     */
    private static final float EQUALIZER_VERSION1_MAX = 6.0f;
    private static final float EQUALIZER_VERSION1_MIN = -6.0f;
    private static final float EQUALIZER_VERSION1_CONVERT_DIGIT = 1200.0f;
    /**
     * Range used when the unit version equals VERSION2: -10 to +10, and 2000 / 100 = 20 matches
     * that 20-unit span, so one unit covers one twentieth of the spacer height. Any other version
     * string falls back to the VERSION1 values.
     */
    private static final float EQUALIZER_VERSION2_MAX = 10.0f;
    private static final float EQUALIZER_VERSION2_MIN = -10.0f;
    private static final float EQUALIZER_VERSION2_CONVERT_DIGIT = 2000.0f;
    /**
     * Tag of the view that received the last touch: 0 to 4 for a band target, -1 for the scroll
     * view or when no drag is active.
     */
    private int touchTag = -1;
    /**
     * Band being dragged, 0 to 4, or -1 when none; it is fixed on ACTION_DOWN and reset in
     * equalizerViewsTouchUp, so a drag stays on one band even if the finger leaves its target.
     */
    private int touchType = -1;

    /**
     * Builds the action bar, finds every row, header part and equalizer view, installs touch
     * handling and static texts, then looks up the device state. The observer registered here only
     * updates the open flags; all visual state is applied later in onWindowFocusChanged, because
     * the resize animations need measured heights that are not available yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_mode);

        // The action bar shows only a custom view, whose title text is then set here along with
        // the up arrow used by onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setBackgroundDrawable(getDrawable(R.color.TWS_Sound_Outside_ActionBar_Back));
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.title_soundmode);
        tvTitle.setTextSize(18);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Each row has a clickable content container, a header (radio image, icon, title) and an
        // expandable detail panel; the six headers share one layout, so the same child ids are
        // looked up inside each header below.
        bassEnhance_content = findViewById(R.id.bassEnhance_content);
        bassEnhance2_content = findViewById(R.id.bassEnhance2_content);
        clearVoice_content = findViewById(R.id.clearVoice_content);
        clearVoice2_content = findViewById(R.id.clearVoice2_content);
        custom_content = findViewById(R.id.custom_content);
        layout_soundMode_off = findViewById(R.id.soudmode_header_off);
        layout_bassEnhance = findViewById(R.id.soudmode_header_bass);
        layout_bassEnhance2 = findViewById(R.id.soudmode_header_bass2);
        layout_clearVoice = findViewById(R.id.soudmode_header_clear);
        layout_clearVoice2 = findViewById(R.id.soudmode_header_clear2);
        layout_custom = findViewById(R.id.soudmode_header_custom);
        layout_bassEnhance_Expand = findViewById(R.id.soudmode_row_bass);
        layout_bassEnhance2_Expand = findViewById(R.id.soudmode_row_bass2);
        layout_clearVoice_Expand = findViewById(R.id.soudmode_row_clear);
        layout_clearVoice2_Expand = findViewById(R.id.soudmode_row_clear2);
        layout_custom_Expand = findViewById(R.id.soudmode_row_custom);

        // Header children are searched inside each header rather than the whole activity because
        // all six headers reuse the ids img_radio, img_icon and label_title.
        selectBassEnhance = layout_bassEnhance.findViewById(R.id.img_radio);
        selectBassEnhance2 = layout_bassEnhance2.findViewById(R.id.img_radio);
        selectClearVoice = layout_clearVoice.findViewById(R.id.img_radio);
        selectClearVoice2 = layout_clearVoice2.findViewById(R.id.img_radio);
        selectCustom = layout_custom.findViewById(R.id.img_radio);
        selectSoundModeOff = layout_soundMode_off.findViewById(R.id.img_radio);
        icon_bassEnhance = layout_bassEnhance.findViewById(R.id.img_icon);
        icon_bassEnhance2 = layout_bassEnhance2.findViewById(R.id.img_icon);
        icon_clearVoice = layout_clearVoice.findViewById(R.id.img_icon);
        icon_clearVoice2 = layout_clearVoice2.findViewById(R.id.img_icon);
        icon_custom = layout_custom.findViewById(R.id.img_icon);
        icon_soundMode_off = layout_soundMode_off.findViewById(R.id.img_icon);
        title_bassEnhance = layout_bassEnhance.findViewById(R.id.label_title);
        title_bassEnhance2 = layout_bassEnhance2.findViewById(R.id.label_title);
        title_clearVoice = layout_clearVoice.findViewById(R.id.label_title);
        title_clearVoice2 = layout_clearVoice2.findViewById(R.id.label_title);
        title_custom = layout_custom.findViewById(R.id.label_title);
        title_soundMode_off = layout_soundMode_off.findViewById(R.id.label_title);

        View noise_cansel_header_line = findViewById(R.id.noise_cansel_header_line);
        noise_cansel_header_line.setBackgroundColor(this.getResources().getColor(R.color.TWS_TitleUnderLineColor));

        // Anchor views, one per selectable mode except off; setAnchorVisible hides the one tied to
        // the current mode.
        noise_cancel_anc_1 = findViewById(R.id.noise_cancel_anc_1);
        noise_cancel_anc_2 = findViewById(R.id.noise_cancel_anc_2);
        noise_cancel_anc_3 = findViewById(R.id.noise_cancel_anc_3);
        noise_cancel_anc_5 = findViewById(R.id.noise_cancel_anc_5);
        noise_cancel_anc_6 = findViewById(R.id.noise_cancel_anc_6);
        scroll_sound = findViewById(R.id.scroll_sound);

        // Equalizer views must be found before the touch handler is attached, since
        // setEqualizerViewsTouchEvent registers listeners and tags on these fields.
        getEqualizerViews();
        setEqualizerViewsTouchEvent();
        setTitleText();
        setRowIllust();
        // Arms the one-time snapshot of the equalizer gains taken by the first setSoundMode call.
        isEqualizerGetFirst = true;

        // The device is chosen by the Bluetooth address currently selected in DeviceManager; every
        // later call on deviceMmi targets that device.
        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);
        // Long clicks are disabled on the clickable rows so only plain clicks reach the listeners
        // set in onWindowFocusChanged.
        bassEnhance_content.setLongClickable(false);
        clearVoice_content.setLongClickable(false);
        custom_content.setLongClickable(false);
        layout_soundMode_off.setLongClickable(false);

        // The observer is bound to this activity's lifecycle, so it receives the current value
        // once the activity is started and again on every change, including the ones caused by the
        // tap methods' own setSoundMode calls.
        deviceMmi.getSoundMode().observe(this, new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(DeviceMmiConstants soundMode) {
                bassEnhanceopened = false;
                bassEnhance2opened = false;
                clearVoiceopened = false;
                clearVoice2opened = false;
                customopened = false;
                offopened = false;
                // Any value other than the five named modes, such as the unset value sent by
                // tapOff, counts as off.
                switch (soundMode) {
                    case SOUNDE_MODE_BASS_ENHANCER:
                        bassEnhanceopened = true;
                        break;
                    case SOUNDE_MODE_BASS_ENHANCER2:
                        bassEnhance2opened = true;
                        break;
                    case SOUNDE_MODE_CLEAR_VOICE:
                        clearVoiceopened = true;
                        break;
                    case SOUNDE_MODE_CLEAR_VOICE2:
                        clearVoice2opened = true;
                        break;
                    case SOUNDE_MODE_CUSTOM:
                        customopened = true;
                        break;
                    default:
                        offopened = true;
                        break;
                }

            }
        });

        // VERSION1 units show only four modes, so the second bass and second voice rows are
        // removed from the layout.
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            bassEnhance2_content.setVisibility(View.GONE);
            clearVoice2_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * Clears the click lock on every resume so a click left pending before the activity was paused
     * cannot keep all rows blocked.
     */
    @Override
    public void onResume() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        isRunning = false;
    }

    /**
     * When leaving the screen, sends a fix command only if the custom gains differ from the
     * startup snapshot. Arrays.equals compares element by element with exact float equality, so
     * any drag that moved a band counts as a change, while leaving the custom row first restores
     * gain from the snapshot and so skips the command.
     */
    @Override
    public void onPause() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        if (!Arrays.equals(gain, startUpEqualizerValue)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, " the equalizer value changed so to send fix command to tws");
            deviceMmi.fixSoundmode();
        }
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
    }

    /**
     * Runs its body only on the first focus gain, when the rows have been laid out and their
     * heights can be read. It measures the rows, builds one collapse and one expand animation per
     * expandable row, wires all six click listeners, replays the mode reported by the observer
     * through the matching tap method, and finally calls setSoundMode to restyle the rows and load
     * the equalizer gains.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        // The flag is set before any work, so a second focus change during setup or later returns
        // without rebuilding listeners or animations.
        if (isRowSettingEnd) {
            return;
        }
        isRowSettingEnd = true;

        // Heights come from the bass header and from the bass and voice panels; the second bass
        // and second voice rows reuse those values, and custom gets its own derived height.
        if (originalHeight == 0) {
            originalHeight = layout_bassEnhance.getHeight();
            beHeight = layout_bassEnhance_Expand.getHeight();
            cvHeight = layout_clearVoice_Expand.getHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout_custom_Expand.getLayoutParams();
            // Custom panel height is 1.5 times the voice panel height, rounded; a voice panel of
            // 200 px gives 300 px. The new height is written back to the layout params and kept in
            // ctHeight for the custom animations.
            layoutParams.height = (int)Math.round(cvHeight * 1.5);
            layout_custom_Expand.setLayoutParams(layoutParams);
            ctHeight = layoutParams.height;
        }

        // Collapse animations pass the negated panel height with header plus panel height; expand
        // animations pass the panel height with the header height alone. Both bass rows use
        // beHeight, both voice rows cvHeight, custom ctHeight, and every animation lasts 300 ms to
        // match the fades. The same instances are reused on every click.
        ResizeAnimation bCollapseAnimation = new ResizeAnimation(bassEnhance_content, -beHeight, originalHeight + beHeight);
        bCollapseAnimation.setDuration(300);

        ResizeAnimation b2CollapseAnimation = new ResizeAnimation(bassEnhance2_content, -beHeight, originalHeight + beHeight);
        b2CollapseAnimation.setDuration(300);

        ResizeAnimation eCollapseAnimation = new ResizeAnimation(clearVoice_content, -cvHeight, originalHeight + cvHeight);
        eCollapseAnimation.setDuration(300);

        ResizeAnimation e2CollapseAnimation = new ResizeAnimation(clearVoice2_content, -cvHeight, originalHeight + cvHeight);
        e2CollapseAnimation.setDuration(300);

        ResizeAnimation cCollapseAnimation = new ResizeAnimation(custom_content, -ctHeight, originalHeight + ctHeight);
        cCollapseAnimation.setDuration(300);

        ResizeAnimation bExpandAnimation = new ResizeAnimation(bassEnhance_content, beHeight, originalHeight);
        bExpandAnimation.setDuration(300);

        ResizeAnimation b2ExpandAnimation = new ResizeAnimation(bassEnhance2_content, beHeight, originalHeight);
        b2ExpandAnimation.setDuration(300);

        ResizeAnimation eExpandAnimation = new ResizeAnimation(clearVoice_content, cvHeight, originalHeight);
        eExpandAnimation.setDuration(300);

        ResizeAnimation e2ExpandAnimation = new ResizeAnimation(clearVoice2_content, cvHeight, originalHeight);
        e2ExpandAnimation.setDuration(300);

        // Only the custom expand has a listener, because the knobs can be placed only after the
        // custom panel has reached its full size.
        ResizeAnimation cExpandAnimation = new ResizeAnimation(custom_content, ctHeight, originalHeight);
        cExpandAnimation.setDuration(300);
        cExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Places each knob from gain once layout settles, then scrolls to the bottom so
                // the whole equalizer becomes visible.
                setEqualizerProgress();
                scroll_bottom();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The six row listeners share one pattern: ignore the click while a fade runs or another
        // click is being handled, take the click lock, then either release it at once if the row
        // is already open, ask about unsaved equalizer changes, or switch rows directly through
        // the tap method.
        View.OnClickListener bassEnhanceClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance_content Clicked.");
                // A fade in progress means rows are still moving, so the click is dropped instead
                // of queued.
                if (isFadeIning || isFadeOuting) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance_content onClick:return isFadeIning is " + isFadeIning + ", isFadeOuting is " + isFadeOuting);
                    return;
                }
                if (isRunning)
                    return;
                isRunning = true;

                if (!bassEnhanceopened) {
                    // Leaving an open custom row with gains that differ from the startup snapshot
                    // goes through the confirmation dialog instead of switching directly; the lock
                    // stays held until the dialog's choice is made.
                    if (customopened && !Arrays.equals(gain, startUpEqualizerValue)) {
                        showEqDialog(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation, b2ExpandAnimation, eExpandAnimation, e2ExpandAnimation, cExpandAnimation, SoundModeEnum.BusEnhancer);
                    } else {
                        tapBas(b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation);
                    }
                } else {
                    // Tapping the row that is already open changes nothing but must release the
                    // lock, or every later click would be ignored.
                    isRunning = false;
                }
            }
        };

        // Same flow as the bass listener, targeting the second bass row; its tap method receives
        // the first bass collapse instead of its own.
        View.OnClickListener bassEnhance2Click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance2_content Clicked.");
                if (isFadeIning || isFadeOuting) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance2_content onClick:return isFadeIning is " + isFadeIning + ", isFadeOuting is " + isFadeOuting);
                    return;
                }
                if (isRunning)
                    return;
                isRunning = true;

                if (!bassEnhance2opened) {
                    if (customopened && !Arrays.equals(gain, startUpEqualizerValue)) {
                        showEqDialog(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation, b2ExpandAnimation, eExpandAnimation, e2ExpandAnimation, cExpandAnimation, SoundModeEnum.BusEnhancer2);
                    } else {
                        tapBas2(bCollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, b2ExpandAnimation);
                    }
                } else {
                    isRunning = false;
                }
            }
        };

        // Same flow, targeting the first voice row.
        View.OnClickListener clearVoiceClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice_content Clicked.");
                if (isFadeIning || isFadeOuting) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice_content onClick:return isFadeIning is " + isFadeIning + ", isFadeOuting is " + isFadeOuting);
                    return;
                }
                if (isRunning)
                    return;
                isRunning = true;

                if (!clearVoiceopened) {
                    if (customopened && !Arrays.equals(gain, startUpEqualizerValue)) {
                        showEqDialog(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation, b2ExpandAnimation, eExpandAnimation, e2ExpandAnimation, cExpandAnimation, SoundModeEnum.ClearVoice);
                    } else {
                        tapClear(bCollapseAnimation, b2CollapseAnimation, e2CollapseAnimation, cCollapseAnimation, eExpandAnimation);
                    }
                } else {
                    isRunning = false;
                }
            }
        };

        // Same flow, targeting the second voice row.
        View.OnClickListener clearVoice2Click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice2_content Clicked.");
                if (isFadeIning || isFadeOuting) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice2_content onClick:return isFadeIning is " + isFadeIning + ", isFadeOuting is " + isFadeOuting);
                    return;
                }
                if (isRunning)
                    return;
                isRunning = true;

                if (!clearVoice2opened) {
                    if (customopened && !Arrays.equals(gain, startUpEqualizerValue)) {
                        showEqDialog(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation, b2ExpandAnimation, eExpandAnimation, e2ExpandAnimation, cExpandAnimation, SoundModeEnum.ClearVoice2);
                    } else {
                        tapClear2(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, cCollapseAnimation, e2ExpandAnimation);
                    }
                } else {
                    isRunning = false;
                }
            }
        };

        // Opening custom never needs the unsaved-change dialog, since the dialog is only about
        // leaving the custom row.
        View.OnClickListener customClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "custom_content Clicked.");
                if (isFadeIning || isFadeOuting) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "custom_content onClick:return isFadeIning is " + isFadeIning + ", isFadeOuting is " + isFadeOuting);
                    return;
                }
                if (isRunning)
                    return;
                isRunning = true;

                if (!customopened) {
                    tapCustom(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cExpandAnimation);
                } else {
                    isRunning = false;
                }
            }
        };

        // Same flow, targeting off; off has no detail panel, so its tap method gets only collapse
        // animations.
        View.OnClickListener soundModeOffClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "layout_soundMode_off Clicked.");
                if (isFadeIning || isFadeOuting) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "layout_soundMode_off onClick:return isFadeIning is " + isFadeIning + ", isFadeOuting is " + isFadeOuting);
                    return;
                }
                if (isRunning)
                    return;
                isRunning = true;

                if (!offopened) {
                    if (customopened && !Arrays.equals(gain, startUpEqualizerValue)) {
                        showEqDialog(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation, b2ExpandAnimation, eExpandAnimation, e2ExpandAnimation, cExpandAnimation, SoundModeEnum.Off);
                    } else {
                        tapOff(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation);
                    }
                } else {
                    isRunning = false;
                }
            }
        };

        // Listeners are installed here rather than in onCreate because they capture the
        // animations, which need the heights measured above.
        bassEnhance_content.setOnClickListener(bassEnhanceClick);
        bassEnhance2_content.setOnClickListener(bassEnhance2Click);
        clearVoice_content.setOnClickListener(clearVoiceClick);
        clearVoice2_content.setOnClickListener(clearVoice2Click);
        custom_content.setOnClickListener(customClick);
        layout_soundMode_off.setOnClickListener(soundModeOffClick);
        // Replays the mode the observer reported so the current row starts expanded and the device
        // receives that mode again. Tap methods only collapse rows whose flags are set, and the
        // observer left only the current flag set, so no other row animates here.
        if (bassEnhanceopened) {
            tapBas(b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation);
        } else if (bassEnhance2opened) {
            tapBas2(bCollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, b2ExpandAnimation);
        } else if (clearVoiceopened) {
            tapClear(bCollapseAnimation, b2CollapseAnimation, e2CollapseAnimation, cCollapseAnimation, eExpandAnimation);
        } else if (clearVoice2opened) {
            tapClear2(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, cCollapseAnimation, e2ExpandAnimation);
        } else if (customopened) {
            tapCustom(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cExpandAnimation);
        } else {
            tapOff(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation);
        }
        // Must run after the tap call: it restyles every row from the LiveData value, hides all
        // panels except the current one, and copies the device's custom gains into gain, taking
        // the startup snapshot on this first call.
        setSoundMode();
    }

    /**
     * Brings the rows in line with the device's current mode without animation: every panel is
     * hidden and every header reset to its inactive look, then the current mode's panel is shown
     * and its header highlighted. It then reloads gain from the device's custom-mode gains,
     * copying the array so later drags never write into the device's stored values.
     */
    private void setSoundMode() {

        // Reads the LiveData afresh rather than trusting the open flags, so the result reflects
        // the device even if the flags and device disagree.
        soundMode = deviceMmi.getSoundMode();
        // All panels are hidden and all flags cleared first so exactly one row ends up open after
        // the switch below.
        layout_bassEnhance_Expand.setVisibility(View.GONE);
        layout_bassEnhance2_Expand.setVisibility(View.GONE);
        layout_clearVoice_Expand.setVisibility(View.GONE);
        layout_clearVoice2_Expand.setVisibility(View.GONE);
        layout_custom_Expand.setVisibility(View.GONE);
        bassEnhanceopened = false;
        bassEnhance2opened = false;
        clearVoiceopened = false;
        clearVoice2opened = false;
        customopened = false;
        offopened = false;
        selectBassEnhance.setImageResource(R.drawable.radiobutton_inactive);
        selectBassEnhance2.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice2.setImageResource(R.drawable.radiobutton_inactive);
        selectCustom.setImageResource(R.drawable.radiobutton_inactive);
        selectSoundModeOff.setImageResource(R.drawable.radiobutton_inactive);
        layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_custom.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice);
        icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice);
        icon_custom.setImageResource(R.drawable.icon_list_custom);
        icon_soundMode_off.setImageResource(R.drawable.icon_list_off);
        title_bassEnhance.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_bassEnhance2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_custom.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_soundMode_off.setTextColor(this.getResources().getColor(R.color.TWSTextColor));

        // Each case shows its panel, sets its flag, switches its radio, background, icon and title
        // to the active look, and hides its anchor view.
        switch (soundMode.getValue()) {
            case SOUNDE_MODE_BASS_ENHANCER:
                layout_bassEnhance_Expand.setVisibility(View.VISIBLE);
                bassEnhanceopened = true;
                selectBassEnhance.setImageResource(R.drawable.radiobutton);
                layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
                icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer_active);
                title_bassEnhance.setTextColor(Color.WHITE);
                setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER);
                break;
            case SOUNDE_MODE_BASS_ENHANCER2:
                layout_bassEnhance2_Expand.setVisibility(View.VISIBLE);
                bassEnhance2opened = true;
                selectBassEnhance2.setImageResource(R.drawable.radiobutton);
                layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
                icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer_active);
                title_bassEnhance2.setTextColor(Color.WHITE);
                setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2);
                break;
            case SOUNDE_MODE_CLEAR_VOICE:
                layout_clearVoice_Expand.setVisibility(View.VISIBLE);
                clearVoiceopened = true;
                selectClearVoice.setImageResource(R.drawable.radiobutton);
                layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
                icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice_active);
                title_clearVoice.setTextColor(Color.WHITE);
                setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
                break;
            case SOUNDE_MODE_CLEAR_VOICE2:
                layout_clearVoice2_Expand.setVisibility(View.VISIBLE);
                clearVoice2opened = true;
                selectClearVoice2.setImageResource(R.drawable.radiobutton);
                layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
                icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice_active);
                title_clearVoice2.setTextColor(Color.WHITE);
                setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2);
                break;
            case SOUNDE_MODE_CUSTOM:
                layout_custom_Expand.setVisibility(View.VISIBLE);
                customopened = true;
                selectCustom.setImageResource(R.drawable.radiobutton);
                layout_custom.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
                icon_custom.setImageResource(R.drawable.icon_list_custom_active);
                title_custom.setTextColor(Color.WHITE);
                setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_CUSTOM);
                break;
            // Off has no panel to show; any unlisted mode value also lands here and is shown as
            // off.
            default:
                offopened = true;
                selectSoundModeOff.setImageResource(R.drawable.radiobutton);
                layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
                icon_soundMode_off.setImageResource(R.drawable.icon_list_off_active);
                title_soundMode_off.setTextColor(Color.WHITE);
                setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_UNSET);
                break;
        }

        // Set equalizer values
        gain = java.util.Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue(), deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue().length);
        // The snapshot is taken only on the first call, so startUpEqualizerValue keeps the gains
        // as they were when the screen opened, and later calls cannot move the baseline for the
        // change checks.
        if (isEqualizerGetFirst) {
            startUpEqualizerValue = java.util.Arrays.copyOf(gain, gain.length);
            isEqualizerGetFirst = false;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "the first equalizer value is  " + Arrays.toString(gain));
        }
    }

    /**
     * The second bass and second voice rows take their titles from separate string resources while
     * sharing the icons of the first bass and first voice rows.
     */
    private void setTitleText() {

        title_bassEnhance.setText(R.string.text_bass_enhance);
        title_bassEnhance2.setText(R.string.text_sound_treble);
        title_clearVoice.setText(R.string.text_clear_voice);
        title_clearVoice2.setText(R.string.text_sound_dynamic);
        title_custom.setText(R.string.text_custom);
        title_soundMode_off.setText(R.string.text_soundmode_off);
    }

    /**
     * Fills the illustration and description of the four mode panels; custom is excluded because
     * its panel holds the equalizer instead.
     */
    private void setRowIllust() {

        ImageView illust_bassEnhance = layout_bassEnhance_Expand.findViewById(R.id.img_illust);
        ImageView illust_bassEnhance2 = layout_bassEnhance2_Expand.findViewById(R.id.img_illust);
        ImageView illust_clearVoice = layout_clearVoice_Expand.findViewById(R.id.img_illust);
        ImageView illust_clearVoice2 = layout_clearVoice2_Expand.findViewById(R.id.img_illust);
        TextView descript_BasEnhance = layout_bassEnhance_Expand.findViewById(R.id.label_detail);
        TextView descript_BasEnhance2 = layout_bassEnhance2_Expand.findViewById(R.id.label_detail);
        TextView descript_clearVoice = layout_clearVoice_Expand.findViewById(R.id.label_detail);
        TextView descript_clearVoice2 = layout_clearVoice2_Expand.findViewById(R.id.label_detail);

        illust_bassEnhance.setImageResource(R.drawable.illust_bassenhancer);
        illust_bassEnhance2.setImageResource(R.drawable.illust_bassenhancer);
        illust_clearVoice.setImageResource(R.drawable.illust_clearvoice);
        illust_clearVoice2.setImageResource(R.drawable.illust_clearvoice);
        descript_BasEnhance.setText(R.string.text_bass_enhance_description);
        descript_BasEnhance2.setText(R.string.text_sound_treble_description);
        descript_clearVoice.setText(R.string.text_clear_voice_description);
        descript_clearVoice2.setText(R.string.text_sound_dynamic_description);
    }

    /**
     * Shows all five anchor views, removes the two tied to the rows VERSION1 units hide, then
     * hides the anchor tied to menuId. For example, on a VERSION1 unit with the first voice mode,
     * anchors 2, 5 and 3 are hidden and 1 and 6 stay visible; an unset or off value hides no extra
     * anchor.
     */
    private void setAnchorVisible(DeviceMmiConstants menuId) {

        noise_cancel_anc_1.setVisibility(View.VISIBLE);
        noise_cancel_anc_2.setVisibility(View.VISIBLE);
        noise_cancel_anc_3.setVisibility(View.VISIBLE);
        noise_cancel_anc_5.setVisibility(View.VISIBLE);
        noise_cancel_anc_6.setVisibility(View.VISIBLE);

        // Matches the rows hidden in onCreate for VERSION1 units.
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            noise_cancel_anc_2.setVisibility(View.GONE);
            noise_cancel_anc_5.setVisibility(View.GONE);
        }

        switch (menuId) {
            case SOUNDE_MODE_BASS_ENHANCER:
                noise_cancel_anc_1.setVisibility(View.GONE);
                break;
            case SOUNDE_MODE_BASS_ENHANCER2:
                noise_cancel_anc_2.setVisibility(View.GONE);
                break;
            case SOUNDE_MODE_CLEAR_VOICE:
                noise_cancel_anc_3.setVisibility(View.GONE);
                break;
            case SOUNDE_MODE_CLEAR_VOICE2:
                noise_cancel_anc_5.setVisibility(View.GONE);
                break;
            case SOUNDE_MODE_CUSTOM:
                noise_cancel_anc_6.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The up arrow in the action bar acts as the back button; every other item goes to the default
     * handling and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Fades a panel from opaque to transparent over 300 ms and removes it from layout when done.
     * isFadeOuting stays true until the end callback, which blocks row clicks while the previous
     * panel collapses.
     */
    void fadeOutAnimation(final View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "fadeOutAnimation:start");
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        fadeAnim.setDuration(300);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding only at the end keeps the panel in layout while it fades, so its content
                // stays visible during the collapse.
                view.setVisibility(View.GONE);
                isFadeOuting = false;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "fadeOutAnimation:end");
            }
        });
        // The flag is raised before start so a click arriving in the same frame is already
        // blocked.
        isFadeOuting = true;
        fadeAnim.start();
    }

    /**
     * Fades a panel from transparent to opaque over 300 ms. The panel is made visible and its
     * alpha reset to zero when the animation starts, so a panel left hidden by setSoundMode or a
     * fade-out can be shown again.
     */
    void fadeInAnimation(final View view) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "fadeInAnimation:start");
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fadeAnim.setDuration(300);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.0f);
                // isFadeIning is cleared in the start callback rather than at the end, so it
                // blocks clicks only from this call until the animation begins; the expand itself
                // is guarded by isFadeOuting when another row collapses at the same time.
                isFadeIning = false;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "fadeInAnimation:end");
            }
        });
        isFadeIning = true;
        fadeAnim.start();
    }

    /**
     * Posting defers the scroll to the next pass of the view's message queue, after the pending
     * layout from the custom expand, so FOCUS_DOWN reaches the new bottom.
     */
    private void scroll_bottom() {
        scroll_sound.post(new Runnable() {
            @Override
            public void run() {
                scroll_sound.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    // Equalizer
    private void getEqualizerViews() {
        // Every band array in this class lists views in the same order, 100, 315, 1k, 315k, 10k,
        // so index i always means the same band and the same gain slot.
        view_space_100 = findViewById(R.id.space_move_100);
        view_space_315 = findViewById(R.id.space_move_315);
        view_space_1k = findViewById(R.id.space_move_1k);
        view_space_315k = findViewById(R.id.space_move_315k);
        view_space_10k = findViewById(R.id.space_move_10k);
        view_touch_100 = findViewById(R.id.touch_area_100);
        view_touch_315 = findViewById(R.id.touch_area_315);
        view_touch_1k = findViewById(R.id.touch_area_1k);
        view_touch_315k = findViewById(R.id.touch_area_315k);
        view_touch_10k = findViewById(R.id.touch_area_10k);
    }

    /**
     * Hides all five knobs; each knob is shown again only by the layout-change listener in
     * setEqualizerProgress once its position has been applied.
     */
    private void setEqualizerKnobsInvisible() {
        findViewById(R.id.img_knob_100).setVisibility(View.GONE);
        findViewById(R.id.img_knob_315).setVisibility(View.GONE);
        findViewById(R.id.img_knob_1k).setVisibility(View.GONE);
        findViewById(R.id.img_knob_315k).setVisibility(View.GONE);
        findViewById(R.id.img_knob_10k).setVisibility(View.GONE);
    }

    /**
     * One listener serves the five band targets and the scroll view. A touch fixes the band on
     * ACTION_DOWN, moves that band's knob on each ACTION_MOVE, and on ACTION_UP sends all gains to
     * the device; touches on the scroll view that miss every band are handed back for normal
     * scrolling.
     */
    private void setEqualizerViewsTouchEvent() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Tags are Integers set below, so this cast unboxes them; every view with this
                // listener gets a tag before any touch can arrive.
                touchTag = (int) v.getTag();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, v + " onTouch: " + e + "tag:" + touchTag);
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The scroll view (tag -1) resolves the band from the touch position
                        touchType = (touchTag == -1) ? getEqualizerTouchType(e.getRawX(), e.getRawY()) : touchTag;
                        // A press on a band moves its knob at once, so a tap without dragging
                        // still sets a value.
                        if (touchType != -1) {
                            equalizerViewsTouchMove((int) e.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // With no band chosen, returning false lets the touched view run its own
                        // handling, which lets the scroll view scroll.
                        if (touchType == -1) {
                            return false;
                        }
                        equalizerViewsTouchUp();
                        break;
                    // Moves keep using the band chosen on press, even when the finger leaves that
                    // band's target.
                    case MotionEvent.ACTION_MOVE:
                        if (touchType == -1) {
                            return false;
                        }
                        equalizerViewsTouchMove((int) e.getRawY());
                        break;
                }
                // ACTION_DOWN and any band-related move, release or other action are consumed
                // here.
                return true;
            }
        };
        view_touch_100.setOnTouchListener(touchListener);
        view_touch_315.setOnTouchListener(touchListener);
        view_touch_1k.setOnTouchListener(touchListener);
        view_touch_315k.setOnTouchListener(touchListener);
        view_touch_10k.setOnTouchListener(touchListener);
        scroll_sound.setOnTouchListener(touchListener);

        // Tags 0 to 4 are the band indexes into gain; -1 on the scroll view makes the press
        // handler resolve the band from screen coordinates.
        view_touch_100.setTag(0);
        view_touch_315.setTag(1);
        view_touch_1k.setTag(2);
        view_touch_315k.setTag(3);
        view_touch_10k.setTag(4);
        scroll_sound.setTag(-1);
    }

    /**
     * Converts the finger's screen Y into a Y relative to the band's touch target, turns that into
     * a gain, moves the knob to match and stores the gain in its slot. The device is not told
     * here; only the release sends the values.
     */
    private void equalizerViewsTouchMove(int moveRawY) {
        int y = calcEqualizerTouchAbsolute(touchType, moveRawY);
        float val = calcEqualizerValue(touchType, y);
        setEqualizerProgress(touchType, val);
        gain[touchType] = val;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " Move equalizer seek: type = " + touchType + " val = " + val);
    }

    /**
     * Ends the drag and sends the full five-value gain array to the device in one call; clearing
     * touchType first makes later moves without a new press be ignored.
     */
    private void equalizerViewsTouchUp() {
        touchTag = -1;
        touchType = -1;
        deviceMmi.setRealtimePeq(gain);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " Up equalizer seek:");
    }

    /**
     * Hit-tests a screen point against the five band targets in band order, with inclusive edges,
     * and returns the tag of the first that contains it, or -1 when none does. A target at 40,100
     * on screen that is 60 by 300 matches any point with x from 40 to 100 and y from 100 to 400.
     */
    private int getEqualizerTouchType(float e_x, float e_y) {
        for (View touch_view : new View[]{view_touch_100, view_touch_315, view_touch_1k, view_touch_315k, view_touch_10k}) {
            int[] location = new int[2];
            touch_view.getLocationOnScreen(location);
            float x_min = location[0];
            float x_max = x_min + touch_view.getWidth();
            float y_min = location[1];
            float y_max = y_min + touch_view.getHeight();
            if ((e_x >= x_min && e_x <= x_max) && (e_y >= y_min && e_y <= y_max)) {
                return (int) touch_view.getTag();
            }
        }
        return -1;
    }

    /**
     * Returns rawY minus the screen top of the band's touch target; a press at screen Y 450 on a
     * target whose top is at 300 gives 150.
     */
    private int calcEqualizerTouchAbsolute(int type, int rawY) {
        View[] touch_views = new View[]{view_touch_100, view_touch_315, view_touch_1k, view_touch_315k, view_touch_10k};
        int[] locationY = new int[2];
        touch_views[type].getLocationOnScreen(locationY);
        return rawY - locationY[1];
    }

    /**
     * Maps a Y to a gain within the unit's range. Pixels per gain unit are height / convert * 100,
     * and the gain is the distance above the bottom divided by that, minus the maximum. With
     * VERSION1, a spacer from 60 to 300 (height 240) gives 20 px per unit, so y 180 yields (300 -
     * 180) / 20 - 6 = 0. Positions at or above top give the maximum, at or below bottom the
     * minimum.
     */
    private float calcEqualizerValue(int type, int y) {
        View[] equalizer_views = new View[]{view_space_100, view_space_315, view_space_1k, view_space_315k, view_space_10k};
        float EQUALIZER_MAX;
        float EQUALIZER_MIN;
        float EQUALIZER_CONVERT_DIGIT;
        // VERSION2 units get the ±10 range; every other unit version gets ±6.
        if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
            EQUALIZER_MAX = EQUALIZER_VERSION2_MAX;
            EQUALIZER_MIN = EQUALIZER_VERSION2_MIN;
            EQUALIZER_CONVERT_DIGIT = EQUALIZER_VERSION2_CONVERT_DIGIT;
        } else {
            EQUALIZER_MAX = EQUALIZER_VERSION1_MAX;
            EQUALIZER_MIN = EQUALIZER_VERSION1_MIN;
            EQUALIZER_CONVERT_DIGIT = EQUALIZER_VERSION1_CONVERT_DIGIT;
        }
        int top = equalizer_views[type].getTop();
        int bottom = equalizer_views[type].getBottom();
        float val = (bottom - y) / (equalizer_views[type].getHeight() / EQUALIZER_CONVERT_DIGIT * 100) - EQUALIZER_MAX;
        // Clamping is applied after the formula, so the result never leaves the range even when
        // the finger goes past the spacer ends.
        if (y <= top) {
            val = EQUALIZER_MAX;
        } else if (y >= bottom) {
            val = EQUALIZER_MIN;
        }
        return val;
    }

    /**
     * Places all five knobs from gain, but only once layout has settled. Each spacer is tagged
     * with its index and gets a one-shot global-layout listener that positions its band's knob and
     * then removes itself. It runs when the custom expand ends, after the panel has grown to its
     * final size.
     */
    private void setEqualizerProgress() {
        View[] move_views = new View[]{view_space_100, view_space_315, view_space_1k, view_space_315k, view_space_10k};
        ViewTreeObserver[] tree_observer = new ViewTreeObserver[]{
                move_views[0].getViewTreeObserver(),
                move_views[1].getViewTreeObserver(),
                move_views[2].getViewTreeObserver(),
                move_views[3].getViewTreeObserver(),
                move_views[4].getViewTreeObserver()};
        int i = 0;
        for (final View move : move_views) {
            // The index is stored as the spacer's tag and read back in the callback to pick both
            // the gain slot and the observer to unregister.
            final int tag = i;
            move.setTag(tag);
            tree_observer[tag].addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setEqualizerProgress((int) move.getTag(), gain[(int) move.getTag()]);
                    // Removing the listener makes it one-shot, so later layouts do not move the
                    // knobs back to the stored gain while the user is dragging.
                    tree_observer[(int) move.getTag()].removeOnGlobalLayoutListener(this);
                }
            });
            i++;
        }
    }

    /**
     * Moves one band's knob to show value by setting the top margin of that band's top spacer. The
     * position is the inverse of calcEqualizerValue, clamped to the spacer's bounds, and the knob
     * is made visible after the next layout so it appears already in its new place.
     */
    private void setEqualizerProgress(int type, float value) {
        View[] top_views = new View[]{findViewById(R.id.space_top_100), findViewById(R.id.space_top_315), findViewById(R.id.space_top_1k), findViewById(R.id.space_top_315k), findViewById(R.id.space_top_10k)};
        View[] move_views = new View[]{view_space_100, view_space_315, view_space_1k, view_space_315k, view_space_10k};
        final View top = top_views[type];
        final ImageView knob = new ImageView[]{findViewById(R.id.img_knob_100), findViewById(R.id.img_knob_315), findViewById(R.id.img_knob_1k), findViewById(R.id.img_knob_315k), findViewById(R.id.img_knob_10k)}[type];
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) top.getLayoutParams();
        float max;
        float convert_digit;
        if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
            max = EQUALIZER_VERSION2_MAX;
            convert_digit = EQUALIZER_VERSION2_CONVERT_DIGIT;
        } else {
            max = EQUALIZER_VERSION1_MAX;
            convert_digit = EQUALIZER_VERSION1_CONVERT_DIGIT;
        }
        // The knob travels between the spacer's Y and its Y plus height; higher gains give smaller
        // Y values.
        float min_y = move_views[type].getY();
        float max_y = min_y + move_views[type].getHeight();
        // Distance from the bottom is height / convert * 100 per gain unit times (value + max).
        // With VERSION1, height 240 and Y 60: bottom is 300, value 0 gives 300 - 20 * 6 = 180,
        // value 6 gives 60 and value -6 gives 300.
        float val_y = max_y - move_views[type].getHeight() / convert_digit * (value + max) * 100;
        if (val_y >= max_y) {
            val_y = max_y;
        } else if (val_y <= min_y) {
            val_y = min_y;
        }
        // The clamped position becomes the top spacer's top margin in the ConstraintLayout,
        // rounded to whole pixels.
        lp.topMargin = Math.round(val_y);
        top.setLayoutParams(lp);
        // The listener removes itself on its first call so the knob is shown once per progress
        // update after the margin change has been laid out.
        top.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                knob.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks the user what to do with unsaved custom gains before switching to the row in
     * soundModeEnum. The dialog cannot be dismissed with back or outside taps, so one of its two
     * buttons always decides. All ten animations are passed through so the not-save choice can
     * call the right tap method.
     */
    private void showEqDialog(final ResizeAnimation bCollapseAnimation,
                              final ResizeAnimation b2CollapseAnimation,
                              final ResizeAnimation eCollapseAnimation,
                              final ResizeAnimation e2CollapseAnimation,
                              final ResizeAnimation cCollapseAnimation,
                              final ResizeAnimation bExpandAnimation,
                              final ResizeAnimation b2ExpandAnimation,
                              final ResizeAnimation eExpandAnimation,
                              final ResizeAnimation e2ExpandAnimation,
                              final ResizeAnimation cExpandAnimation,
                              final SoundModeEnum soundModeEnum) {
        new AlertDialog.Builder(this, R.style.ProgressDialogStyle)
                .setMessage(R.string.text_dialog)
                .setPositiveButton(R.string.text_dialog_button_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity dialog decide positiveButton");
                        // Save finishes the activity without switching rows; the pending gains
                        // differ from the snapshot, so onPause sends the fix command on the way
                        // out.
                        SoundModeActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.text_dialog_button_not_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity dialog decide negativeButton");
                        // Not save switches to the requested row; the tap method copies the
                        // startup snapshot back into gain when it collapses custom and clears the
                        // click lock.
                        if (soundModeEnum == SoundModeEnum.BusEnhancer) {
                            tapBas(b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, bExpandAnimation);
                        } else if (soundModeEnum == SoundModeEnum.BusEnhancer2) {
                            tapBas2(bCollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation, b2ExpandAnimation);
                        } else if (soundModeEnum == SoundModeEnum.ClearVoice) {
                            tapClear(bCollapseAnimation, b2CollapseAnimation, e2CollapseAnimation, cCollapseAnimation, eExpandAnimation);
                        } else if (soundModeEnum == SoundModeEnum.ClearVoice2) {
                            tapClear2(bCollapseAnimation, b2CollapseAnimation,eCollapseAnimation,cCollapseAnimation, e2ExpandAnimation);
                        } else if (soundModeEnum == SoundModeEnum.Custom) {
                            tapCustom(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cExpandAnimation);
                        } else {
                            tapOff(bCollapseAnimation, b2CollapseAnimation, eCollapseAnimation, e2CollapseAnimation, cCollapseAnimation);
                        }
                        // Closes the dialog after the switch has been started.
                        di.cancel();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Switches to the first bass mode. It makes every other row clickable and this one not,
     * collapses and fades out whichever row is open, sends the mode to the device, expands and
     * fades in the bass panel, restyles all headers, updates the anchors and hides the knobs. Each
     * of the six tap methods follows this order for its own row.
     */
    private void tapBas(ResizeAnimation b2CollapseAnimation, ResizeAnimation eCollapseAnimation, ResizeAnimation e2CollapseAnimation, ResizeAnimation cCollapseAnimation, ResizeAnimation bExpandAnimation) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity tapBas()");
        bassEnhance_content.setClickable(false);
        bassEnhance2_content.setClickable(true);
        clearVoice_content.setClickable(true);
        clearVoice2_content.setClickable(true);
        custom_content.setClickable(true);
        layout_soundMode_off.setClickable(true);
        // Only rows whose flag is set are collapsed, so an already closed row never runs its
        // collapse animation.
        if (bassEnhance2opened) {
            bassEnhance2opened = false;
            fadeOutAnimation(layout_bassEnhance2_Expand);
            bassEnhance2_content.startAnimation(b2CollapseAnimation);
        }
        if (clearVoiceopened) {
            clearVoiceopened = false;
            fadeOutAnimation(layout_clearVoice_Expand);
            clearVoice_content.startAnimation(eCollapseAnimation);
        }
        if (clearVoice2opened) {
            clearVoice2opened = false;
            fadeOutAnimation(layout_clearVoice2_Expand);
            clearVoice2_content.startAnimation(e2CollapseAnimation);
        }
        if (customopened) {
            customopened = false;
            // Leaving custom discards the dragged gains by restoring the startup snapshot, so the
            // onPause comparison no longer sees a change.
            gain = java.util.Arrays.copyOf(startUpEqualizerValue, startUpEqualizerValue.length);
            fadeOutAnimation(layout_custom_Expand);
            custom_content.startAnimation(cCollapseAnimation);
        }
        // Off has no panel, so leaving it only clears its flag.
        if (offopened) {
            offopened = false;
        }

        // The flag is set before the device call, matching what the observer sets when the new
        // mode comes back.
        bassEnhanceopened = true;
        deviceMmi.setSoundMode(DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance_content onClick:open");
        fadeInAnimation(layout_bassEnhance_Expand);
        bassEnhance_content.startAnimation(bExpandAnimation);
        // Every header is restyled, not only the two that changed, so the result does not depend
        // on which row was open before.
        selectBassEnhance.setImageResource(R.drawable.radiobutton);
        selectBassEnhance2.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice2.setImageResource(R.drawable.radiobutton_inactive);
        selectCustom.setImageResource(R.drawable.radiobutton_inactive);
        selectSoundModeOff.setImageResource(R.drawable.radiobutton_inactive);
        layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
        layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_custom.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer_active);
        icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice);
        icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice);
        icon_custom.setImageResource(R.drawable.icon_list_custom);
        icon_soundMode_off.setImageResource(R.drawable.icon_list_off);
        title_bassEnhance.setTextColor(Color.WHITE);
        title_bassEnhance2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_custom.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_soundMode_off.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER);

        // Knobs are hidden outside custom mode; they reappear only when the custom expand ends and
        // setEqualizerProgress places them.
        setEqualizerKnobsInvisible();
        // The lock is released synchronously here; the fade flags keep blocking clicks while the
        // animations run.
        isRunning = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance_content onClick:end");
    }

    /**
     * Same sequence as tapBas for the second bass mode; it collapses the first bass row instead of
     * its own.
     */
    private void tapBas2(ResizeAnimation b1CollapseAnimation, ResizeAnimation eCollapseAnimation, ResizeAnimation e2CollapseAnimation, ResizeAnimation cCollapseAnimation, ResizeAnimation b2ExpandAnimation) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity tapBas2()");
        bassEnhance_content.setClickable(true);
        bassEnhance2_content.setClickable(false);
        clearVoice_content.setClickable(true);
        clearVoice2_content.setClickable(true);
        custom_content.setClickable(true);
        layout_soundMode_off.setClickable(true);

        if (bassEnhanceopened) {
            bassEnhanceopened = false;
            fadeOutAnimation(layout_bassEnhance_Expand);
            bassEnhance_content.startAnimation(b1CollapseAnimation);
        }
        if (clearVoiceopened) {
            clearVoiceopened = false;
            fadeOutAnimation(layout_clearVoice_Expand);
            clearVoice_content.startAnimation(eCollapseAnimation);
        }
        if (clearVoice2opened) {
            clearVoice2opened = false;
            fadeOutAnimation(layout_clearVoice2_Expand);
            clearVoice2_content.startAnimation(e2CollapseAnimation);
        }
        if (customopened) {
            customopened = false;
            gain = java.util.Arrays.copyOf(startUpEqualizerValue, startUpEqualizerValue.length);
            fadeOutAnimation(layout_custom_Expand);
            custom_content.startAnimation(cCollapseAnimation);
        }

        if (offopened) {
            offopened = false;
        }

        bassEnhance2opened = true;
        deviceMmi.setSoundMode(DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance2_content onClick:open");
        fadeInAnimation(layout_bassEnhance2_Expand);
        bassEnhance2_content.startAnimation(b2ExpandAnimation);
        selectBassEnhance.setImageResource(R.drawable.radiobutton_inactive);
        selectBassEnhance2.setImageResource(R.drawable.radiobutton);
        selectClearVoice.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice2.setImageResource(R.drawable.radiobutton_inactive);
        selectCustom.setImageResource(R.drawable.radiobutton_inactive);
        selectSoundModeOff.setImageResource(R.drawable.radiobutton_inactive);
        layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
        layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_custom.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer_active);
        icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice);
        icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice);
        icon_custom.setImageResource(R.drawable.icon_list_custom);
        icon_soundMode_off.setImageResource(R.drawable.icon_list_off);
        title_bassEnhance.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_bassEnhance2.setTextColor(Color.WHITE);
        title_clearVoice.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_custom.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_soundMode_off.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2);

        setEqualizerKnobsInvisible();
        isRunning = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "bassEnhance2_content onClick:end");
    }

    /**
     * Same sequence as tapBas for the first voice mode.
     */
    private void tapClear(ResizeAnimation b1CollapseAnimation, ResizeAnimation b2CollapseAnimation, ResizeAnimation e2CollapseAnimation, ResizeAnimation cCollapseAnimation, ResizeAnimation eExpandAnimation) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity tapClear()");
        bassEnhance_content.setClickable(true);
        bassEnhance2_content.setClickable(true);
        clearVoice_content.setClickable(false);
        clearVoice2_content.setClickable(true);
        custom_content.setClickable(true);
        layout_soundMode_off.setClickable(true);
        if (bassEnhanceopened) {
            bassEnhanceopened = false;
            fadeOutAnimation(layout_bassEnhance_Expand);
            bassEnhance_content.startAnimation(b1CollapseAnimation);
        }
        if (bassEnhance2opened) {
            bassEnhance2opened = false;
            fadeOutAnimation(layout_bassEnhance2_Expand);
            bassEnhance2_content.startAnimation(b2CollapseAnimation);
        }
        if (clearVoice2opened) {
            clearVoice2opened = false;
            fadeOutAnimation(layout_clearVoice2_Expand);
            clearVoice2_content.startAnimation(e2CollapseAnimation);
        }
        if (customopened) {
            customopened = false;
            gain = java.util.Arrays.copyOf(startUpEqualizerValue, startUpEqualizerValue.length);
            fadeOutAnimation(layout_custom_Expand);
            custom_content.startAnimation(cCollapseAnimation);
        }
        if (offopened) {
            offopened = false;
        }

        clearVoiceopened = true;
        deviceMmi.setSoundMode(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice_content onClick:open");
        fadeInAnimation(layout_clearVoice_Expand);
        clearVoice_content.startAnimation(eExpandAnimation);
        selectBassEnhance.setImageResource(R.drawable.radiobutton_inactive);
        selectBassEnhance2.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice.setImageResource(R.drawable.radiobutton);
        selectClearVoice2.setImageResource(R.drawable.radiobutton_inactive);
        selectCustom.setImageResource(R.drawable.radiobutton_inactive);
        selectSoundModeOff.setImageResource(R.drawable.radiobutton_inactive);
        layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
        layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_custom.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice_active);
        icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice);
        icon_custom.setImageResource(R.drawable.icon_list_custom);
        icon_soundMode_off.setImageResource(R.drawable.icon_list_off);
        title_bassEnhance.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_bassEnhance2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice.setTextColor(Color.WHITE);
        title_clearVoice2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_custom.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_soundMode_off.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE);

        setEqualizerKnobsInvisible();
        isRunning = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice_content onClick:end");
    }

    /**
     * Same sequence as tapBas for the second voice mode.
     */
    private void tapClear2(ResizeAnimation b1CollapseAnimation, ResizeAnimation b2CollapseAnimation, ResizeAnimation eCollapseAnimation, ResizeAnimation cCollapseAnimation, ResizeAnimation e2ExpandAnimation) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity tapClear2()");
        bassEnhance_content.setClickable(true);
        bassEnhance2_content.setClickable(true);
        clearVoice_content.setClickable(true);
        clearVoice2_content.setClickable(false);
        custom_content.setClickable(true);
        layout_soundMode_off.setClickable(true);

        if (bassEnhanceopened) {
            bassEnhanceopened = false;
            fadeOutAnimation(layout_bassEnhance_Expand);
            bassEnhance_content.startAnimation(b1CollapseAnimation);
        }
        if (bassEnhance2opened) {
            bassEnhance2opened = false;
            fadeOutAnimation(layout_bassEnhance2_Expand);
            bassEnhance2_content.startAnimation(b2CollapseAnimation);
        }
        if (clearVoiceopened) {
            clearVoiceopened = false;
            fadeOutAnimation(layout_clearVoice_Expand);
            clearVoice_content.startAnimation(eCollapseAnimation);
        }
        if (customopened) {
            customopened = false;
            gain = java.util.Arrays.copyOf(startUpEqualizerValue, startUpEqualizerValue.length);
            fadeOutAnimation(layout_custom_Expand);
            custom_content.startAnimation(cCollapseAnimation);
        }
        if (offopened) {
            offopened = false;
        }

        clearVoice2opened = true;
        deviceMmi.setSoundMode(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice2_content onClick:open");
        fadeInAnimation(layout_clearVoice2_Expand);
        clearVoice2_content.startAnimation(e2ExpandAnimation);
        selectBassEnhance.setImageResource(R.drawable.radiobutton_inactive);
        selectBassEnhance2.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice2.setImageResource(R.drawable.radiobutton);
        selectCustom.setImageResource(R.drawable.radiobutton_inactive);
        selectSoundModeOff.setImageResource(R.drawable.radiobutton_inactive);
        layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
        layout_custom.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice);
        icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice_active);
        icon_custom.setImageResource(R.drawable.icon_list_custom);
        icon_soundMode_off.setImageResource(R.drawable.icon_list_off);
        title_bassEnhance.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_bassEnhance2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice2.setTextColor(Color.WHITE);
        title_custom.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_soundMode_off.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2);

        setEqualizerKnobsInvisible();
        isRunning = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "clearVoice2_content onClick:end");
    }

    /**
     * Same sequence as tapBas for custom mode, except that the knobs are not hidden; they are
     * positioned and shown when the custom expand animation ends.
     */
    private void tapCustom(ResizeAnimation b1CollapseAnimation, ResizeAnimation b2CollapseAnimation, ResizeAnimation eCollapseAnimation, ResizeAnimation e2CollapseAnimation, ResizeAnimation cExpandAnimation) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity tapCustom()");
        bassEnhance_content.setClickable(true);
        bassEnhance2_content.setClickable(true);
        clearVoice_content.setClickable(true);
        clearVoice2_content.setClickable(true);
        custom_content.setClickable(false);
        layout_soundMode_off.setClickable(true);
        if (bassEnhanceopened) {
            bassEnhanceopened = false;
            fadeOutAnimation(layout_bassEnhance_Expand);
            bassEnhance_content.startAnimation(b1CollapseAnimation);
        }
        if (bassEnhance2opened) {
            bassEnhance2opened = false;
            fadeOutAnimation(layout_bassEnhance2_Expand);
            bassEnhance2_content.startAnimation(b2CollapseAnimation);
        }
        if (clearVoiceopened) {
            clearVoiceopened = false;
            fadeOutAnimation(layout_clearVoice_Expand);
            clearVoice_content.startAnimation(eCollapseAnimation);
        }
        if (clearVoice2opened) {
            clearVoice2opened = false;
            fadeOutAnimation(layout_clearVoice2_Expand);
            clearVoice2_content.startAnimation(e2CollapseAnimation);
        }
        if (offopened) {
            offopened = false;
        }
        // gain starts from the startup snapshot each time custom opens, so the knobs show the
        // values the screen opened with rather than leftovers from an earlier visit.
        gain = java.util.Arrays.copyOf(startUpEqualizerValue, startUpEqualizerValue.length);

        customopened = true;
        deviceMmi.setSoundMode(DeviceMmiConstants.SOUNDE_MODE_CUSTOM);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "custom_content onClick:open");
        fadeInAnimation(layout_custom_Expand);
        custom_content.startAnimation(cExpandAnimation);
        selectBassEnhance.setImageResource(R.drawable.radiobutton_inactive);
        selectBassEnhance2.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice2.setImageResource(R.drawable.radiobutton_inactive);
        selectCustom.setImageResource(R.drawable.radiobutton);
        selectSoundModeOff.setImageResource(R.drawable.radiobutton_inactive);
        layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_custom.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
        layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice);
        icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice);
        icon_custom.setImageResource(R.drawable.icon_list_custom_active);
        icon_soundMode_off.setImageResource(R.drawable.icon_list_off);
        title_bassEnhance.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_bassEnhance2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_custom.setTextColor(Color.WHITE);
        title_soundMode_off.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_CUSTOM);

        // No setEqualizerKnobsInvisible here, since the custom panel shows the knobs.
        isRunning = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "custom_content onClick:end");
    }


    /**
     * Switches to off: collapses whichever row is open and sends the unset mode. Off has no panel,
     * so there is no fade-in or expand, only the header restyle, anchors and hidden knobs.
     */
    private void tapOff(ResizeAnimation b1CollapseAnimation, ResizeAnimation b2CollapseAnimation, ResizeAnimation eCollapseAnimation, ResizeAnimation e2CollapseAnimation, ResizeAnimation cCollapseAnimation) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] SoundModeActivity tapOff()");
        bassEnhance_content.setClickable(true);
        bassEnhance2_content.setClickable(true);
        clearVoice_content.setClickable(true);
        clearVoice2_content.setClickable(true);
        custom_content.setClickable(true);
        // Off's header is also its click target, so it is the one made unclickable here.
        layout_soundMode_off.setClickable(false);
        if (bassEnhanceopened) {
            bassEnhanceopened = false;
            fadeOutAnimation(layout_bassEnhance_Expand);
            bassEnhance_content.startAnimation(b1CollapseAnimation);
        }
        if (bassEnhance2opened) {
            bassEnhance2opened = false;
            fadeOutAnimation(layout_bassEnhance2_Expand);
            bassEnhance2_content.startAnimation(b2CollapseAnimation);
        }
        if (clearVoiceopened) {
            clearVoiceopened = false;
            fadeOutAnimation(layout_clearVoice_Expand);
            clearVoice_content.startAnimation(eCollapseAnimation);
        }
        if (clearVoice2opened) {
            clearVoice2opened = false;
            fadeOutAnimation(layout_clearVoice2_Expand);
            clearVoice2_content.startAnimation(e2CollapseAnimation);
        }
        if (customopened) {
            customopened = false;
            gain = java.util.Arrays.copyOf(startUpEqualizerValue, startUpEqualizerValue.length);
            fadeOutAnimation(layout_custom_Expand);
            custom_content.startAnimation(cCollapseAnimation);
        }
        // The device gets the unset value for off, which both the observer and setSoundMode map
        // back to the off row.
        deviceMmi.setSoundMode(DeviceMmiConstants.SOUNDE_MODE_UNSET);

        offopened = true;
        selectBassEnhance.setImageResource(R.drawable.radiobutton_inactive);
        selectBassEnhance2.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice.setImageResource(R.drawable.radiobutton_inactive);
        selectClearVoice2.setImageResource(R.drawable.radiobutton_inactive);
        selectCustom.setImageResource(R.drawable.radiobutton_inactive);
        selectSoundModeOff.setImageResource(R.drawable.radiobutton);
        layout_bassEnhance.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_bassEnhance2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_clearVoice2.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_custom.setBackgroundColor(this.getResources().getColor(R.color.SoundModeBackgroundColor));
        layout_soundMode_off.setBackgroundColor(this.getResources().getColor(R.color.TWS_SelectionColor));
        icon_bassEnhance.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_bassEnhance2.setImageResource(R.drawable.icon_list_bassenhancer);
        icon_clearVoice.setImageResource(R.drawable.icon_list_clearvoice);
        icon_clearVoice2.setImageResource(R.drawable.icon_list_clearvoice);
        icon_custom.setImageResource(R.drawable.icon_list_custom);
        icon_soundMode_off.setImageResource(R.drawable.icon_list_off_active);
        title_bassEnhance.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_bassEnhance2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_clearVoice2.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_custom.setTextColor(this.getResources().getColor(R.color.TWSTextColor));
        title_soundMode_off.setTextColor(Color.WHITE);
        setAnchorVisible(DeviceMmiConstants.SOUNDE_MODE_UNSET);

        setEqualizerKnobsInvisible();
        isRunning = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "layout_soundMode_off onClick:end");
    }

    /**
     * Target row named when the unsaved-change dialog is shown; showEqDialog maps each value to
     * its tap method, and any value not matched earlier falls to off.
     */
    private enum SoundModeEnum {
        BusEnhancer,
        BusEnhancer2,
        ClearVoice,
        ClearVoice2,
        Custom,
        Off
    }
}
