/*
 * Lets the user choose one of three outside-sound modes (noise cancelling, ambient, off) for the
 * selected Bluetooth device and drag a level bar for the first two. Device state arrives as
 * OutsideCtrl values through LiveData on the DeviceMmi. The observer on that LiveData and the
 * three header click handlers drive the same three open flags, resize animations and header
 * styling, while clicks and finger release send new values through setOutsideCtrl. setOutsideRow
 * sizes the rows from the screen width. The animations are built only at the first window focus,
 * once the header height is known; until then incoming mode changes are ignored.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.ActionBar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.ResizeAnimation;

/**
 * The activity is also the touch listener for both slider touch areas, and onTouch tells them
 * apart by the view tag.
 */
public class OutsideControlActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Bluetooth address of the device selected in DeviceManager when the screen is created; used
     * only to look up deviceMmi.
     */
    private String address;
    private DeviceMmi deviceMmi;
    /**
     * Device-side mode and levels. They are observed in onCreate and reread wherever a current
     * level is needed, so a click always sends the other mode's level as the device last reported
     * it.
     */
    private MutableLiveData<OutsideCtrl> outsideCtrlSetting;
    private Integer ancLevelLimit;

    /**
     * Header rows the user taps to switch mode, the slider rows that expand beneath them, and two
     * extra views whose visibility setAnchorVisible switches per mode.
     */
    private View layout_outside_off, layout_noiseCancel, layout_ambient, layout_noiseCancel_Expand, layout_anbient_Expand, outside_control_anc_1, outside_control_anc_2;
    private ImageView seekBar_noiseCancel, seekBar_ambient;
    private ImageView selectNoiseCancel, selectAmbient, selectOutsideOff;
    /**
     * Once setOutsideCtrl has run, exactly one of the three open flags is true: it, each click
     * handler and each receiveInd method clear the others before setting their own. lowModel is
     * set for the model IDs listed in onCreate, which have no noise-cancel block and no ambient
     * slider.
     */
    private boolean noiseCancelopened = false, ambientopened = false, offopened = false, lowModel = false;
    /**
     * The fade flags make header clicks and incoming mode changes a no-op while a fade is in
     * progress; isRowSettingEnd makes the focus-time setup in onWindowFocusChanged run only once.
     */
    private boolean isFadeIning  = false, isFadeOuting = false, isRowSettingEnd = false;

    /**
     * Height animations for the noise-cancel block (b prefix) and the ambient block (e prefix),
     * built from originalHeight plus ncHeight or ambiHeight; they stay null until the first window
     * focus, which the receiveInd methods check.
     */
    private ResizeAnimation bExpandAnimation, bCollapseAnimation;
    private View noiseCancel_content;
    private ResizeAnimation eCollapseAnimation, eExpandAnimation;
    private View ambient_content;

    private View noiseCancel_touchView;
    /**
     * Extra height in pixels that the noise-cancel block gains when expanded, computed in
     * setOutsideRow; zero on low models.
     */
    private int ncHeight;

    private View ambient_touchView;
    /**
     * Extra height of the expanded ambient block; on low models it counts only the settings link
     * text, and only when that text is visible.
     */
    private int ambiHeight;

    /**
     * The bar works in steps 0..99, and a device level is step + SEEKBAR_MIN: a reported level 50
     * shows as step 49, and dragging to step 99 sends level 100.
     */
    private final int SEEKBAR_MAX = 99;
    private final int SEEKBAR_MIN = 1;
    /**
     * Current bar steps in 0..99, seeded from the device in onCreate and changed only by
     * setSeekValue; header clicks and sendOutsideCtrl send these plus SEEKBAR_MIN.
     */
    private int noise_seek_value = 0;
    private int ambient_seek_value = 0;
    /**
     * Set when the ambient settings link is tapped, so the next onResume waits for the ambient
     * mode setting to report back before redrawing the ambient row.
     */
    private boolean fromAmbientSetting = false;
    private OutsideControlExplainDialogFragment explainDialog = null;

    /**
     * Sets up the action bar and looks up the row views. Only when the device reports a model ID
     * does it configure the low-model layout, subscribe to the outside-control state, wire the two
     * slider touch areas, size the rows and possibly show the explanation dialog. Animations and
     * header click handlers are left to onWindowFocusChanged because they need the laid-out header
     * height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onCreate:");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_outside_control);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setBackgroundDrawable(getDrawable(R.color.TWS_Sound_Outside_ActionBar_Back));
        TextView titleTv = findViewById(R.id.tvTitle);
        titleTv.setText(R.string.title_outsidectrl);
        float textSize = 18.0F;
        titleTv.setTextSize(textSize);
        actionBar.setDisplayHomeAsUpEnabled(true);

        noiseCancel_content = findViewById(R.id.noiseCancel_content);
        ambient_content = findViewById(R.id.ambient_content);

        layout_outside_off = findViewById(R.id.outside_header_cancel);
        layout_noiseCancel = findViewById(R.id.outside_header_noise);
        layout_ambient = findViewById(R.id.outside_header_ambient);
        layout_noiseCancel_Expand = findViewById(R.id.outside_row_noise);
        layout_anbient_Expand = findViewById(R.id.outside_row_ambient);

        // Both slider rows inflate the same layout, so each row's bar image, radio image and touch
        // area are found inside that row by the same IDs.
        seekBar_noiseCancel = layout_noiseCancel_Expand.findViewById(R.id.img_inactive);
        seekBar_ambient = layout_anbient_Expand.findViewById(R.id.img_inactive);

        selectNoiseCancel = layout_noiseCancel.findViewById(R.id.img_radio);
        selectAmbient = layout_ambient.findViewById(R.id.img_radio);
        selectOutsideOff = layout_outside_off.findViewById(R.id.img_radio);

        outside_control_anc_1 = findViewById(R.id.outside_control_anc_1);
        outside_control_anc_2 = findViewById(R.id.outside_control_anc_2);

        setTitleImage();
        setTitleText();

        View underLine = findViewById(R.id.outside_control_header_line);
        underLine.setBackgroundColor(getResources().getColor(R.color.TWS_TitleUnderLineColor));

        // With no model ID the block below is skipped, so no observer, touch listener or row
        // sizing is set up and the screen keeps its layout defaults.
        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(address);

        /***** set Outside Control Row *******/
        if(deviceMmi.getModelId().getValue() != null) {
            // The listed model IDs get the reduced layout: the noise-cancel block, the ambient
            // slider row and the first extra view are hidden, the ambient bar is reset to step 0,
            // and the level limit is 1 rather than the 99 used for every other model.
            switch (deviceMmi.getModelId().getValue()) {
                case MODEL_NAME_RZ_S30W:
                case MODEL_NAME_RZ_S300WE:
                case MODEL_NAME_RZ_S300WPP:
                case MODEL_NAME_RZ_S300WGE:
                case MODEL_NAME_EAH_AZ40:
                case MODEL_NAME_EAH_AZ40E:
                case MODEL_NAME_EAH_AZ40G:
                case MODEL_NAME_EAH_AZ40P:
                    /* hide noise cancele and seek bar */
                    noiseCancel_content.setVisibility(View.GONE);
                    /* reset seek bar */
                    seekBar_ambient_setProgress(0);
                    layout_anbient_Expand.setVisibility(View.GONE);
                    outside_control_anc_1.setVisibility(View.GONE);

                    ancLevelLimit = 1;
                    lowModel = true;
                    break;
                default:
                    ancLevelLimit = 99;
                    lowModel = false;
                    break;
            }

            /* init lock */
            outsideCtrlSetting = deviceMmi.getOutsideCtrl();
            // Long clicks are turned off on the three tappable header blocks so that only plain
            // clicks reach their handlers.
            noiseCancel_content.setLongClickable(false);
            ambient_content.setLongClickable(false);
            layout_outside_off.setLongClickable(false);

            // While the screen is started, the observer runs for each new OutsideCtrl value,
            // including the current one on first start. It switches mode only when the reported
            // mode's open flag is not already set, so a value that matches the open mode just
            // redraws the bars. Before the first focus the receiveInd methods return at once
            // because the animations are still null.
            outsideCtrlSetting.observe(this, new Observer<OutsideCtrl>() {
                @Override
                public void onChanged(OutsideCtrl outsideCtrl) {
                    if (outsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING ) {
                        if (!noiseCancelopened) {
                            receiveIndNoiseCancel();
                        }
                    } else if (outsideCtrl.getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT) {
                        if (!ambientopened) {
                            receiveIndAmbient();
                        }
                    } else {
                        if (!offopened) {
                            receiveIndOff();
                        }
                    }

                    // Both bars are redrawn from every value, even a hidden one; subtracting
                    // SEEKBAR_MIN maps level 1 to step 0.
                    seekBar_noiseCancel_setProgress(outsideCtrl.getNoiseCancelLevel() - SEEKBAR_MIN);
                    seekBar_ambient_setProgress(outsideCtrl.getAmbientLevel() - SEEKBAR_MIN);
                }
            });

            /* add touch event */
            noiseCancel_touchView = layout_noiseCancel_Expand.findViewById(R.id.seek_touch_area);
            // The tag names the bar for onTouch and the methods it calls: 0 is noise cancelling, 1
            // is ambient, and any other tag is ignored.
            noiseCancel_touchView.setTag(0);
            noiseCancel_touchView.setOnTouchListener(this);

            ambient_touchView = layout_anbient_Expand.findViewById(R.id.seek_touch_area);
            ambient_touchView.setTag(1);
            ambient_touchView.setOnTouchListener(this);

            // The current value seeds the stored steps, so a header click before any drag sends
            // the device's existing level rather than zero; for example, level 30 becomes step 29
            // and is sent back as 30.
            outsideCtrlSetting = deviceMmi.getOutsideCtrl();
            OutsideCtrl outsideCtrl = outsideCtrlSetting.getValue();

            noise_seek_value = outsideCtrl.getNoiseCancelLevel() - SEEKBAR_MIN;
            ambient_seek_value = outsideCtrl.getAmbientLevel() - SEEKBAR_MIN;

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate mode:" + outsideCtrl.getNowMode() + ", noise_seek_value:" + noise_seek_value +
                    ",  ambient_seek_value:" + ambient_seek_value);

            // Row sizes and the expand heights are computed here and again in onResume after
            // drawRowOfAmbient, which sets the ambient row's visibility and label text that
            // ambiHeight depends on.
            setOutsideRow();

            //カスタムダイアログの表示
            showExplainDialog();
        }
    }


    /**
     * Down and move convert the finger's raw screen X to a step and redraw the bar at once;
     * lifting the finger sends the final step, so a whole drag produces one device update.
     * Returning true for every event consumes the gesture, so its later move and up events keep
     * coming to this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int posX = (int)event.getRawX();
            // calcSeekValue returns -1 for an unknown tag, and setSeekValue drops that value.
            int val = this.calcSeekValue(view.getTag(),posX);

            this.setSeekValue(view.getTag(), val);

        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            // Nothing is sent unless the touched bar's mode is the open one; see sendOutsideCtrl.
            this.sendOutsideCtrl(view.getTag());

        }

        return true;
    }

    /**
     * Maps a raw screen X to a step by comparing it with the inactive bar image's X in its parent
     * and its width. At or left of the left edge gives SEEKBAR_MIN - 1, which is 0; at or past the
     * right edge gives 99; anything between is rounded from the position. Returns -1 for a tag
     * other than 0 or 1.
     */
    private int calcSeekValue(Object tag, int x) {
        int val = 0;
        ImageView image = null;

        if(tag.equals(0)) {
            image = seekBar_noiseCancel;

        } else if(tag.equals(1)) {
            image = seekBar_ambient;
        }

        if(image == null) {
            return -1;
        }

        float left = image.getX();
        float right = image.getX() + image.getWidth();

        if(x <= left) {
            val = SEEKBAR_MIN-1;

        } else if(x >= right) {
            val = SEEKBAR_MAX;

        } else {
            float pos = x - image.getX();
            // The step uses the same width / SEEKBAR_MAX scale as the drawn bar. Example: a 925 px
            // track gives a step of about 9.34, so a touch 450 px in maps to round(450 / 9.34) = 48.
            float step = image.getWidth() / (float) SEEKBAR_MAX;
            val = Math.round(pos / step);
        }

        return val;
    }

    /**
     * Stores the step for the bar named by the tag and redraws that bar. Values outside 0..99,
     * including -1 from calcSeekValue, are ignored, so this path never stores a step out of range.
     */
    private void setSeekValue(Object tag, int val) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" setSeekValue id:"+tag+ ", val:" + val);

        if(val < 0 || val > SEEKBAR_MAX) {
            return;
        }

        if(tag.equals(0)) {
            noise_seek_value = val;
            seekBar_noiseCancel_setProgress(val);

        } else if(tag.equals(1)) {
            ambient_seek_value = val;
            seekBar_ambient_setProgress(val);
        }
    }

    /**
     * Shows step val by changing the active image's right margin, not its width. position is the
     * filled length, round(width / 99 * val), and the margin is twice the unfilled remainder. With
     * width 925 and val 48, position = round(448.5) = 448 and the margin is (925 - 448) * 2 = 954;
     * val 99 gives margin 0. The width is the one setOutsideRow stored in the layout params.
     */
    private void seekBar_noiseCancel_setProgress(int val) {
        View view = findViewById(R.id.outside_row_noise);
        ImageView imageActive = view.findViewById(R.id.img_active);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageActive.getLayoutParams();
        int width = lp.width;
        int position = Math.round((width/(float)(SEEKBAR_MAX)) * val);

        // val が0以下の場合は位置を調整
        if(val <= 0) {
            // At step 0 the margin gets 5 extra pixels beyond twice the width, for example 1855
            // for width 925; the ambient bar adds 3 instead.
            lp.rightMargin = ((width - position) * 2) + 5;
        } else {
            lp.rightMargin = (width - position) * 2;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" seekBar_noiseCancel_setProgress val:"+val + ", width:" + width + ", position:" + position + ", rightMargin:" + lp.rightMargin);

        imageActive.setLayoutParams(lp);
    }

    /**
     * Same mapping as the noise bar, applied to the ambient row. It is also called from onCreate
     * for low models before setOutsideRow runs, and then it reads the layout's initial width.
     */
    private void seekBar_ambient_setProgress(int val) {
        View view = findViewById(R.id.outside_row_ambient);
        ImageView imageActive = view.findViewById(R.id.img_active);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageActive.getLayoutParams();
        int width = lp.width;
        int position = Math.round((width / (float) (SEEKBAR_MAX)) * val);
        // val が0以下の場合は位置を調整
        if(val <= 0) {
            lp.rightMargin = ((width - position) * 2) + 3;
        } else {
            lp.rightMargin = (width - position) * 2;
        }
        imageActive.setLayoutParams(lp);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " seekBar_ambient_setProgress val:" + val + " width:" + width + ", position:" + position + ", rightMargin:" + lp.rightMargin);
    }

    /**
     * Sends the dragged bar's step + SEEKBAR_MIN together with the other mode's level from the
     * current OutsideCtrl, so only the touched level changes. Nothing is sent if the bar's mode is
     * not the open one.
     */
    private void sendOutsideCtrl(Object tag) {
        if(tag.equals(0)) {
            if(noiseCancelopened) {
                deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, noise_seek_value + SEEKBAR_MIN, deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());
            }

        } else if(tag.equals(1)) {
            if(ambientopened) {
                deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel(), ambient_seek_value + SEEKBAR_MIN);
            }
        }
    }

    /**
     * Sizes both slider rows from the real display width and computes ncHeight and ambiHeight, the
     * extra heights the two blocks gain when expanded. The knob is a square of width / 15, the
     * frame spans the full width, and the active and inactive bars share the width MID, derived
     * from the frame height.
     */
    private void setOutsideRow() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" setOutsideRow():");

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metric);

        /* Calc Noise Cansel */
        float width = (float)metric.widthPixels;
        // For a 1080-pixel display: height = 1080 * 0.20615605 ≈ 222.6 (223 after rounding), MID ≈
        // 222.6 * 4.15625 ≈ 925.4 (925), and the knob is 1080 / 15 = 72 pixels square.
        float height = width * 0.20615605F;
        float MID = height * 4.15625F;
        View row = findViewById(R.id.outside_row_noise);

        ConstraintLayout.LayoutParams lp;
        ConstraintLayout.LayoutParams lfc;
        ConstraintLayout.LayoutParams lfa;
        ConstraintLayout.LayoutParams lf;
        ConstraintLayout.LayoutParams ln;
        ConstraintLayout.LayoutParams lL;
        TextView txt_l_description;

        ImageView knob = row.findViewById(R.id.img_knob);
        ImageView frame = row.findViewById(R.id.img_frame);
        ImageView active = row.findViewById(R.id.img_active);
        ImageView inactive = row.findViewById(R.id.img_inactive);
        TextView l = row.findViewById(R.id.label_detail);
        int param = metric.widthPixels / 15;

        lp = (ConstraintLayout.LayoutParams) knob.getLayoutParams();
        lp.width = Math.round(param);
        lp.height = Math.round(param);
        knob.setLayoutParams(lp);

        lfc = (ConstraintLayout.LayoutParams) frame.getLayoutParams();
        lfc.width = Math.round(width);
        lfc.height = Math.round(height);
        frame.setLayoutParams(lfc);

        lfa = (ConstraintLayout.LayoutParams) active.getLayoutParams();
        lfa.width = Math.round(MID);
        lfa.height = Math.round(height);
        active.setLayoutParams(lfa);

        lf = (ConstraintLayout.LayoutParams) inactive.getLayoutParams();
        lf.width = Math.round(MID);
        lf.height = Math.round(height);
        inactive.setLayoutParams(lf);

        ln = (ConstraintLayout.LayoutParams) l.getLayoutParams();

        l.setText(R.string.text_noisecancel_description);

        /* keep the noise cancel row's values for the expand height */
        ConstraintLayout.LayoutParams ncKnobLp = lp;
        // The noise row's params and label are kept under separate names because lp, lfc and l are
        // reused for the ambient row below, while the expand-height pass still needs the noise
        // values.
        ConstraintLayout.LayoutParams ncFrameLp = lfc;
        TextView ncLabel = l;

        /* Calc Ambient */
        row = findViewById(R.id.outside_row_ambient);
        knob = row.findViewById(R.id.img_knob);
        frame = row.findViewById(R.id.img_frame);
        active = row.findViewById(R.id.img_active);
        inactive = row.findViewById(R.id.img_inactive);
        l = row.findViewById(R.id.label_detail);

        // The link text is found before the height pass because its visibility, set by
        // drawRowOfAmbient, decides whether it adds height.
        txt_l_description = row.findViewById(R.id.ambient_setting_link_text);

        lp = (ConstraintLayout.LayoutParams) knob.getLayoutParams();
        lp.width = Math.round(param);
        lp.height = Math.round(param);
        knob.setLayoutParams(lp);

        lfc = (ConstraintLayout.LayoutParams) frame.getLayoutParams();
        lfc.width = Math.round(width);
        lfc.height = Math.round(height);
        frame.setLayoutParams(lfc);

        lfa = (ConstraintLayout.LayoutParams) active.getLayoutParams();
        lfa.width = Math.round(MID);
        lfa.height = Math.round(height);
        active.setLayoutParams(lfa);

        lf = (ConstraintLayout.LayoutParams) inactive.getLayoutParams();
        lf.width = Math.round(MID);
        lf.height = Math.round(height);
        inactive.setLayoutParams(lf);

        lL = (ConstraintLayout.LayoutParams) l.getLayoutParams();

        /* Calc Expand Height */
        ambiHeight = 0;
        // Both heights restart from zero, so repeated calls from onResume and the ambient observer
        // don't accumulate. On low models both stay zero, except for the ambient link text below.
        ncHeight = 0;
        if (!lowModel) {
            // The noise height adds the knob, the frame and the description label, each with its
            // top and bottom margins. The label is measured against the display width less its
            // side margins, so its wrapped height is what gets counted.
            ncHeight += ncKnobLp.height + ncKnobLp.topMargin + ncKnobLp.bottomMargin;
            ncHeight += ncFrameLp.height + ncFrameLp.topMargin + ncFrameLp.bottomMargin;
            ncLabel.measure(View.MeasureSpec.makeMeasureSpec(metric.widthPixels - ln.leftMargin - ln.rightMargin, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ncHeight += ncLabel.getMeasuredHeight() + ln.topMargin + ln.bottomMargin;

            // Knob and frame count only when visible; drawRowOfAmbient hides them in attention
            // mode.
            if (knob.getVisibility() == View.VISIBLE) {
                ambiHeight += lp.height + lp.topMargin + lp.bottomMargin;
            }
            if (frame.getVisibility() == View.VISIBLE) {
                ambiHeight += lfc.height + lfc.topMargin + lfc.bottomMargin;
            }

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The ambient label is measured with no width limit, so its measured height is that of
            // unwrapped text.
            l.measure(w, h);
            ambiHeight += lL.topMargin + lL.bottomMargin;

            // The ambient description counts as one measured height and any other text as three; a
            // 40-pixel measurement adds 40 or 120 pixels.
            if (l.getText().equals(getResources().getString(R.string.text_ambient_description))) {
                ambiHeight +=  l.getMeasuredHeight();
            } else {
                ambiHeight += (l.getMeasuredHeight() * 3);
            }
        }

        // add link text height
        if (txt_l_description.getVisibility() == View.VISIBLE) {
            // When shown, the link text adds its height and margins on every model, so a low
            // model's ambient block can still expand by that amount.
            ConstraintLayout.LayoutParams linkTextLP = (ConstraintLayout.LayoutParams) txt_l_description.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            txt_l_description.measure(w, h);
            ambiHeight += (txt_l_description.getMeasuredHeight() + linkTextLP.topMargin + linkTextLP.bottomMargin);
        }
    }

    /**
     * Sets up the ambient header summary, the settings link and the ambient row contents from the
     * ambient preference and mode. The summary and link start hidden and stay hidden when the
     * preference is off. Otherwise the link is underlined and opens settings. The row then shows
     * either the slider with its description (transparent mode) or only the attention text, while
     * low models hide the row and show only the summary.
     */
    private void drawRowOfAmbient() {
        View row = findViewById(R.id.outside_row_ambient);
        ImageView knob = row.findViewById(R.id.img_knob);
        ImageView frame = row.findViewById(R.id.img_frame);
        ImageView active = row.findViewById(R.id.img_active);
        ImageView inactive = row.findViewById(R.id.img_inactive);
        TextView l = row.findViewById(R.id.label_detail);
        TextView txt_l_description = row.findViewById(R.id.ambient_setting_link_text);

        TextView ambientModeTitleDetail = layout_ambient.findViewById(R.id.summary);

        ambientModeTitleDetail.setVisibility(View.GONE);
        txt_l_description.setVisibility(View.GONE);

        // When the ambient preference is off the method stops here, leaving the slider parts and
        // label as they already were.
        if (!deviceMmi.isPrefAmbientMode()) {
            return;
        }

        ambientModeTitleDetail.setVisibility(View.VISIBLE);
        txt_l_description.setVisibility(View.VISIBLE);

        // The underline spans the whole link string, because spanLength is read from the same
        // resource.
        SpannableString sp = new SpannableString(getResources().getString(R.string.text_ambient_setting_link));
        int spanLength = getResources().getString(R.string.text_ambient_setting_link).length();
        sp.setSpan(new UnderlineSpan(), 0, spanLength, 0);
        txt_l_description.setText(sp);

        // Tapping the link opens SettingsActivity with the SHORTCUT_TO_AMBIENT_SETTING extra set.
        // It also sets fromAmbientSetting, so the next onResume listens for the changed ambient
        // mode instead of redrawing straight away.
        txt_l_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingsActivityへのインテントを設定
                Intent intent = new Intent(OutsideControlActivity.this, SettingsActivity.class);
                intent.putExtra("SHORTCUT_TO_AMBIENT_SETTING", true);
                startActivityAssumedAsync(intent,OutsideControlActivity.this);
                fromAmbientSetting = true;
            }
        });

        MutableLiveData<AmbientModeSetting> ambientModeSetting = deviceMmi.getAmbientModeSetting();

        if (!lowModel) {
            // Without an ambient mode value the row keeps its earlier text and visibility.
            if( ambientModeSetting != null && ambientModeSetting.getValue() != null) {
                if( ambientModeSetting.getValue().getAmbientMode() == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
                    ambientModeTitleDetail.setText(R.string.summary_transparent);

                    l.setText(R.string.text_ambient_description);
                    knob.setVisibility(View.VISIBLE);
                    frame.setVisibility(View.VISIBLE);
                    active.setVisibility(View.VISIBLE);
                    inactive.setVisibility(View.VISIBLE);
                } else {
                    ambientModeTitleDetail.setText(R.string.summary_attention);

                    // In attention mode the label shows its reason text and the slider parts are
                    // hidden; setOutsideRow then counts this label as three measured heights and
                    // skips the knob and frame.
                    l.setText(R.string.reason_for_attention);
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    l.measure(w,h);
                    knob.setVisibility(View.GONE);
                    frame.setVisibility(View.GONE);
                    active.setVisibility(View.GONE);
                    inactive.setVisibility(View.GONE);
                }
            }
        } else {
            // Low models never show the slider or its label; only the summary text follows the
            // mode.
            knob.setVisibility(View.GONE);
            frame.setVisibility(View.GONE);
            active.setVisibility(View.GONE);
            inactive.setVisibility(View.GONE);
            l.setVisibility(View.GONE);

            if( ambientModeSetting != null && ambientModeSetting.getValue() != null) {
                if( ambientModeSetting.getValue().getAmbientMode() == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
                    ambientModeTitleDetail.setText(R.string.summary_transparent);

                } else {
                    ambientModeTitleDetail.setText(R.string.summary_attention);
                }
            }
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onStart:");
        super.onStart();
    }

    /**
     * Refreshes the ambient header summary and row each time the screen comes back, then resizes
     * the rows. On return from the ambient settings link, it registers a fresh observer on the
     * ambient mode setting and returns early, leaving the redraw and resize to that observer.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onResume:");
        super.onResume();

        TextView ambientModeTitleDetail = layout_ambient.findViewById(R.id.summary);
        ambientModeTitleDetail.setVisibility(View.GONE);

        if (deviceMmi.isPrefAmbientMode()) {
            ambientModeTitleDetail.setVisibility(View.VISIBLE);

            MutableLiveData<AmbientModeSetting> ambientModeSetting = deviceMmi.getAmbientModeSetting();
            if( ambientModeSetting != null && ambientModeSetting.getValue() != null) {
                if( ambientModeSetting.getValue().getAmbientMode() == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
                    ambientModeTitleDetail.setText(R.string.summary_transparent);
                } else {
                    ambientModeTitleDetail.setText(R.string.summary_attention);
                }
            }

            drawRowOfAmbient();

            // The flag is cleared first so that only a return from the link takes this path.
            // Removing earlier observers keeps a single observer after repeated trips to settings,
            // and LiveData hands the new observer the current value once the screen is active, if
            // a value is set.
            if (fromAmbientSetting) {
                fromAmbientSetting = false;
                ambientModeSetting.removeObservers(this);
                ambientModeSetting.observe(this, new Observer<AmbientModeSetting>() {
                    // Redraws the ambient row, recomputes ambiHeight and rebuilds only the ambient
                    // animations with it; the noise animations keep the heights from the first
                    // focus.
                    @Override
                    public void onChanged(AmbientModeSetting ambientModeSetting) {
                        drawRowOfAmbient();
                        setOutsideRow();
                        eCollapseAnimation = new ResizeAnimation(ambient_content, -ambiHeight, originalHeight + ambiHeight);
                        eCollapseAnimation.setDuration(300);
                        eExpandAnimation = new ResizeAnimation(ambient_content, ambiHeight, originalHeight);
                        eExpandAnimation.setDuration(300);

                        if (outsideCtrlSetting.getValue().getNowMode() == DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT) {
                            /* Restart animation */
                            ambient_content.startAnimation(eCollapseAnimation);
                            // When ambient mode is open, the collapse animation is started and at
                            // once replaced by the expand one, so the block is resized with the
                            // new ambiHeight.
                            ambient_content.startAnimation(eExpandAnimation);
                        }
                    }
                });
                return;
            }
        } else {
            drawRowOfAmbient();
        }
        setOutsideRow();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onPause:");
        super.onPause();

        deviceMmi.fixOutsidectrl();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onDestroy:");
        super.onDestroy();
    }

    /**
     * Height of the ambient header row, captured at the first focus; it is the collapsed height in
     * all four resize animations.
     */
    private int originalHeight = 0;

    /**
     * Runs its body only on the first focus change, when layout is done and the header height can
     * be read. It builds the four resize animations, sets clickability from the open flags and
     * attaches the three header click handlers. It then applies the device's stored mode through
     * setOutsideCtrl.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(isRowSettingEnd) {
            return;
        }

        isRowSettingEnd = true;

        // The expanded heights used below are this value plus ncHeight or ambiHeight.
        if(originalHeight == 0) {
            originalHeight = layout_ambient.getHeight();
        }

        // Collapse animations pair the negated extra height with the expanded height, and expand
        // animations pair the extra height with originalHeight. With originalHeight 150 and
        // ncHeight 400, collapse gets (-400, 550) and expand gets (400, 150).
        bCollapseAnimation = new ResizeAnimation(noiseCancel_content, -ncHeight, originalHeight + ncHeight);
        bCollapseAnimation.setDuration(300);
        bExpandAnimation = new ResizeAnimation(noiseCancel_content, ncHeight, originalHeight);
        bExpandAnimation.setDuration(300);

        eCollapseAnimation = new ResizeAnimation(ambient_content, -ambiHeight, originalHeight + ambiHeight);
        eCollapseAnimation.setDuration(300);
        eExpandAnimation = new ResizeAnimation(ambient_content, ambiHeight, originalHeight);
        eExpandAnimation.setDuration(300);

        if (noiseCancelopened && !lowModel) {
            layout_noiseCancel_Expand.setVisibility(View.VISIBLE);
            layout_anbient_Expand.setVisibility(View.GONE);

            noiseCancel_content.setClickable(false);
            ambient_content.setClickable(true);
            layout_outside_off.setClickable(true);

        } else if (ambientopened && !lowModel) {
            layout_noiseCancel_Expand.setVisibility(View.GONE);
            layout_anbient_Expand.setVisibility(View.VISIBLE);

            noiseCancel_content.setClickable(true);
            ambient_content.setClickable(false);
            layout_outside_off.setClickable(true);

        } else if (offopened) {
            layout_noiseCancel_Expand.setVisibility(View.GONE);
            layout_anbient_Expand.setVisibility(View.GONE);

            noiseCancel_content.setClickable(true);
            ambient_content.setClickable(true);
            layout_outside_off.setClickable(false);
        }

        // Low models get no noise-cancel click handler, and that block is made unclickable.
        if( !lowModel ) {
            noiseCancel_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is ignored during a fade or when this mode is already open.
                    // Otherwise it closes the open ambient block (fade out plus collapse), marks
                    // noise cancelling open and sends that mode with the stored noise step + 1 and
                    // the device's current ambient level. It then fades in and expands its row and
                    // updates the header radio, background and extra views.
                    if (!isFadeIning && !isFadeOuting && !noiseCancelopened) {
                        noiseCancel_content.setClickable(false);
                        ambient_content.setClickable(true);
                        layout_outside_off.setClickable(true);

                        if (ambientopened) {
                            ambientopened = false;
                            fadeOutAnimation(layout_anbient_Expand);
                            ambient_content.startAnimation(eCollapseAnimation);
                        }

                        if (offopened) {
                            offopened = false;
                        }

                        noiseCancelopened = true;

                        // Sync mmi
                        deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING, noise_seek_value + SEEKBAR_MIN, deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());

                        fadeInAnimation(layout_noiseCancel_Expand);
                        noiseCancel_content.startAnimation(bExpandAnimation);
                        setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
                        setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
                        setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
                    }
                }
            });
        } else {
            noiseCancel_content.setClickable(false);
        }

        ambient_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the noise-cancel click, but for ambient mode; it closes the
                // open noise-cancel block if there is one.
                if (!isFadeIning  && !isFadeOuting && !ambientopened) {
                    noiseCancel_content.setClickable(true);
                    ambient_content.setClickable(false);
                    layout_outside_off.setClickable(true);

                    if (noiseCancelopened) {
                        noiseCancelopened = false;
                        fadeOutAnimation(layout_noiseCancel_Expand);
                        noiseCancel_content.startAnimation(bCollapseAnimation);
                    }
                    if (offopened) {
                        offopened = false;
                    }

                    ambientopened = true;

                    // Sync mmi
                    if(!lowModel) {
                        deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel(), ambient_seek_value + SEEKBAR_MIN);
                        fadeInAnimation(layout_anbient_Expand);
                    } else {
                        // Low models always send ambient level SEEKBAR_MIN, which is 1, since they
                        // have no slider. Their row fades in only when the ambient preference is
                        // on, the same rule setOutsideCtrl uses.
                        deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT, deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel(), SEEKBAR_MIN);
                        if (deviceMmi.isPrefAmbientMode()) {
                            fadeInAnimation(layout_anbient_Expand);
                        }
                    }

                    // The ambient block expands on low models too; there ambiHeight is the link
                    // text height or zero.
                    ambient_content.startAnimation(eExpandAnimation);
                    setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
                    setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
                    setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
                }
            }
        });

        layout_outside_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning outside control off collapses whichever block is open, sends
                // OUTSIDE_CTRL_UNSET with both current levels unchanged and expands nothing.
                if (!isFadeIning  && !isFadeOuting && !offopened) {
                    noiseCancel_content.setClickable(true);
                    ambient_content.setClickable(true);
                    layout_outside_off.setClickable(false);

                    if (noiseCancelopened) {
                        noiseCancelopened = false;
                        fadeOutAnimation(layout_noiseCancel_Expand);
                        noiseCancel_content.startAnimation(bCollapseAnimation);
                    }
                    if (ambientopened) {
                        ambientopened = false;
                        fadeOutAnimation(layout_anbient_Expand);
                        ambient_content.startAnimation(eCollapseAnimation);
                    }

                    offopened = true;

                    // Sync mmi
                    deviceMmi.setOutsideCtrl(DeviceMmiConstants.OUTSIDE_CTRL_UNSET, deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel(), deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());

                    setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
                    setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
                    setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
                }
            }
        });

        // setOutsideCtrl applies the stored mode directly, without animation. If ambient is open,
        // the block is then given its expanded height at once, because no expand animation has run
        // for it.
        setOutsideCtrl();
        if (ambientopened) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ambient_content.getLayoutParams();
            p.height = originalHeight + ambiHeight;
            ambient_content.setLayoutParams(p);
        }
    }


    /**
     * Puts the fixed icon into each of the three header rows.
     */
    private void setTitleImage() {
        View headerRow;
        ImageView imgIcom;
        int resId;

        headerRow = findViewById(R.id.outside_header_noise);
        imgIcom = headerRow.findViewById(R.id.img_icon);
        resId = R.drawable.icon_list_noisecanceling;
        imgIcom.setImageResource(resId);

        headerRow = findViewById(R.id.outside_header_ambient);
        imgIcom = headerRow.findViewById(R.id.img_icon);
        resId = R.drawable.icon_list_ambient;
        imgIcom.setImageResource(resId);

        headerRow = findViewById(R.id.outside_header_cancel);
        imgIcom = headerRow.findViewById(R.id.img_icon);
        resId = R.drawable.icon_list_off;
        imgIcom.setImageResource(resId);

    }

    private void setTitleText() {
        View headerRow;
        TextView txtLabel;
        int resId;

        headerRow = findViewById(R.id.outside_header_noise);
        txtLabel = headerRow.findViewById(R.id.label_title);
        resId = R.string.text_noise_cancelling;
        txtLabel.setText(resId);

        headerRow = findViewById(R.id.outside_header_ambient);
        txtLabel = headerRow.findViewById(R.id.label_title);
        resId = R.string.text_ambient;
        txtLabel.setText(resId);

        headerRow = findViewById(R.id.outside_header_cancel);
        txtLabel = headerRow.findViewById(R.id.label_title);
        resId = R.string.text_outside_off;
        txtLabel.setText(resId);
    }

    /**
     * Marks the header of the given mode as selected; any mode other than noise cancelling or
     * ambient selects the off header.
     */
    private void setTitleRadioButton(DeviceMmiConstants type) {
        switch (type) {
            case OUTSIDE_CTRL_NOISE_CANSELLING:
                selectNoiseCancel.setImageResource(R.drawable.radiobutton);
                selectAmbient.setImageResource(R.drawable.radiobutton_inactive);
                selectOutsideOff.setImageResource(R.drawable.radiobutton_inactive);
                break;
            case OUTSIDE_CTRL_AMBIENT:
                selectNoiseCancel.setImageResource(R.drawable.radiobutton_inactive);
                selectAmbient.setImageResource(R.drawable.radiobutton);
                selectOutsideOff.setImageResource(R.drawable.radiobutton_inactive);
                break;
            default:
                selectNoiseCancel.setImageResource(R.drawable.radiobutton_inactive);
                selectAmbient.setImageResource(R.drawable.radiobutton_inactive);
                selectOutsideOff.setImageResource(R.drawable.radiobutton);
                break;
        }
    }

    /**
     * Highlights the given mode's header with the title colour and gives the other two the plain
     * background; any other mode highlights the off header.
     */
    private void setTitleBackGround(DeviceMmiConstants type) {
        switch (type) {
            case OUTSIDE_CTRL_NOISE_CANSELLING:
                layout_noiseCancel.setBackgroundColor(getResources().getColor(R.color.OutSideControlTitleBackgroundColor));
                layout_ambient.setBackgroundColor(getResources().getColor(R.color.SoundModeBackgroundColor));
                layout_outside_off.setBackgroundColor(getResources().getColor(R.color.SoundModeBackgroundColor));
                break;
            case OUTSIDE_CTRL_AMBIENT:
                layout_noiseCancel.setBackgroundColor(getResources().getColor(R.color.SoundModeBackgroundColor));
                layout_ambient.setBackgroundColor(getResources().getColor(R.color.OutSideControlTitleBackgroundColor));
                layout_outside_off.setBackgroundColor(getResources().getColor(R.color.SoundModeBackgroundColor));
                break;
            default:
                layout_noiseCancel.setBackgroundColor(getResources().getColor(R.color.SoundModeBackgroundColor));
                layout_ambient.setBackgroundColor(getResources().getColor(R.color.SoundModeBackgroundColor));
                layout_outside_off.setBackgroundColor(getResources().getColor(R.color.OutSideControlTitleBackgroundColor));
                break;
        }
    }

    /**
     * Noise cancelling shows only the second extra view. Ambient shows only the first, or only the
     * second on low models. Off shows the second and, except on low models, also the first. Low
     * models never make the first view visible here, so it stays as onCreate hid it.
     */
    private void setAnchorVisible(DeviceMmiConstants type){
        switch (type) {
            case OUTSIDE_CTRL_NOISE_CANSELLING:
                outside_control_anc_1.setVisibility(View.GONE);
                outside_control_anc_2.setVisibility(View.VISIBLE);
                break;
            case OUTSIDE_CTRL_AMBIENT:
                if( !lowModel ) {
                    outside_control_anc_1.setVisibility(View.VISIBLE);
                    outside_control_anc_2.setVisibility(View.GONE);
                } else {
                    outside_control_anc_1.setVisibility(View.GONE);
                    outside_control_anc_2.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if( !lowModel ) {
                    outside_control_anc_1.setVisibility(View.VISIBLE);
                }
                outside_control_anc_2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies the stored OutsideCtrl mode at once, without animation. It shows the matching row,
     * sets exactly one open flag and updates the header radio, background and extra views, then
     * redraws both bars. Any mode other than noise cancelling or ambient counts as off.
     */
    private void setOutsideCtrl() {
        outsideCtrlSetting = deviceMmi.getOutsideCtrl();
        OutsideCtrl outsideCtrl = outsideCtrlSetting.getValue();

        switch (outsideCtrl.getNowMode()) {
            case OUTSIDE_CTRL_NOISE_CANSELLING:
                layout_noiseCancel_Expand.setVisibility(View.VISIBLE);
                layout_anbient_Expand.setVisibility(View.GONE);
                setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
                noiseCancelopened = true;
                ambientopened = false;
                offopened = false;

                setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
                setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
                break;
            case OUTSIDE_CTRL_AMBIENT:
                layout_noiseCancel_Expand.setVisibility(View.GONE);
                if(!lowModel) {
                    layout_anbient_Expand.setVisibility(View.VISIBLE);
                } else {
                    if (deviceMmi.isPrefAmbientMode()) {
                        layout_anbient_Expand.setVisibility(View.VISIBLE);
                    } else {
                        layout_anbient_Expand.setVisibility(View.GONE);
                    }
                }
                setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
                noiseCancelopened = false;
                ambientopened = true;
                offopened = false;

                setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
                setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
                break;
            default:
                layout_noiseCancel_Expand.setVisibility(View.GONE);
                layout_anbient_Expand.setVisibility(View.GONE);
                setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
                noiseCancelopened = false;
                ambientopened = false;
                offopened = true;

                setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
                setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
                break;
        }

        // The bars are redrawn here because setOutsideRow has by now stored the bar widths that
        // the progress mapping reads.
        seekBar_noiseCancel_setProgress(outsideCtrl.getNoiseCancelLevel() - SEEKBAR_MIN);
        seekBar_ambient_setProgress(outsideCtrl.getAmbientLevel() - SEEKBAR_MIN);
    }

    /**
     * The action bar's up button goes back; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Fades the view from opaque to transparent over 300 ms and sets it GONE when the fade ends.
     * isFadeOuting stays true for the whole fade, so header clicks and incoming mode changes are
     * ignored until it ends.
     */
    void fadeOutAnimation(final View v) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        alpha.setDuration(300);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
                isFadeOuting = false;
            }
        });
        isFadeOuting  = true;
        alpha.start();
    }

    /**
     * Fades the view in over 300 ms, making it visible at alpha 0 when the animation starts.
     * isFadeIning is cleared in onAnimationStart rather than at the end, so it blocks switches
     * only until the animation starts, not for the fade.
     */
    void fadeInAnimation(final View v) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
        alpha.setDuration(300);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
                v.setAlpha(0.F);
                isFadeIning  = false;
            }
        });
        isFadeIning  = true;
        alpha.start();
    }

    /**
     * Plays the noise-cancel switch when the device reports that mode, using the header click's
     * steps but sending nothing back. It returns early before the animations exist, where
     * setOutsideCtrl applies the stored mode at first focus instead. It also returns during a fade
     * or when the mode is already open.
     */
    private void receiveIndNoiseCancel() {
        if (bCollapseAnimation == null ||
                eCollapseAnimation == null ||
                bExpandAnimation == null ||
                eExpandAnimation == null) {
            return;
        }

        if (isFadeIning || isFadeOuting || noiseCancelopened) {
            return;
        }

        noiseCancel_content.setClickable(false);
        ambient_content.setClickable(true);
        layout_outside_off.setClickable(true);

        if (ambientopened) {
            ambientopened = false;
            fadeOutAnimation(layout_anbient_Expand);
            ambient_content.startAnimation(eCollapseAnimation);
        }
        if (offopened) {
            offopened = false;
        }

        noiseCancelopened = true;
        fadeInAnimation(layout_noiseCancel_Expand);
        noiseCancel_content.startAnimation(bExpandAnimation);
        setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
        setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
        setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING);
    }

    /**
     * Ambient counterpart of receiveIndNoiseCancel. On low models the row fades in only when the
     * ambient preference is on, while the block expands either way.
     */
    private void receiveIndAmbient() {
        if (bCollapseAnimation == null ||
            eCollapseAnimation == null ||
            bExpandAnimation == null ||
            eExpandAnimation == null) {
            return;
        }
        if (isFadeIning  || isFadeOuting || ambientopened) {
            return;
        }
        noiseCancel_content.setClickable(true);
        ambient_content.setClickable(false);
        layout_outside_off.setClickable(true);

        if (noiseCancelopened) {
            noiseCancelopened = false;
            fadeOutAnimation(layout_noiseCancel_Expand);
            noiseCancel_content.startAnimation(bCollapseAnimation);
        }
        if (offopened) {
            offopened = false;
        }
        ambientopened = true;

        if(!lowModel) {
            fadeInAnimation(layout_anbient_Expand);
        } else {
            if (deviceMmi.isPrefAmbientMode()) {
                fadeInAnimation(layout_anbient_Expand);
            }
        }

        ambient_content.startAnimation(eExpandAnimation);
        setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
        setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
        setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_AMBIENT);
    }

    /**
     * Off counterpart: collapses whichever block is open and selects the off header, with nothing
     * expanded.
     */
    private void receiveIndOff() {
        if (bCollapseAnimation == null ||
            eCollapseAnimation == null ||
            bExpandAnimation == null ||
            eExpandAnimation == null) {
            return;
        }

        if (isFadeIning  || isFadeOuting || offopened) {
            return;
        }

        noiseCancel_content.setClickable(true);
        ambient_content.setClickable(true);
        layout_outside_off.setClickable(false);

        if (noiseCancelopened) {
            noiseCancelopened = false;
            fadeOutAnimation(layout_noiseCancel_Expand);
            noiseCancel_content.startAnimation(bCollapseAnimation);
        }
        if (ambientopened) {
            ambientopened = false;
            fadeOutAnimation(layout_anbient_Expand);
            ambient_content.startAnimation(eCollapseAnimation);
        }

        offopened = true;
        setTitleRadioButton(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
        setTitleBackGround(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
        setAnchorVisible(DeviceMmiConstants.OUTSIDE_CTRL_UNSET);
    }

    //カスタムダイアログを表示する
    private void showExplainDialog(){
        // Shows the explanation dialog for models that Constants.hasTutorial accepts, unless
        // DataStore records that it was already displayed; the dialog is given the model ID before
        // it is shown.
        if(deviceMmi.getModelId() != null){
            if(Constants.hasTutorial(deviceMmi.getModelId().getValue())){
                // 一度チュートリアルを表示したかDataStoreに記録がある場合は表示しない
                DataStore dataStore = new DataStore(this);
                if(!dataStore.isOutsideControlExplainDisplayed()){
                    explainDialog = new OutsideControlExplainDialogFragment();
                    if(deviceMmi.getModelId() != null){
                        explainDialog.setModel(deviceMmi.getModelId().getValue());
                    }
                    explainDialog.show(getSupportFragmentManager(), "");
                }
            }
        }
    }
}
