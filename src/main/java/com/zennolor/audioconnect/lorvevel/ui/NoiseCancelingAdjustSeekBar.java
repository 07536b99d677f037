/*
 * Draws a single knob on a horizontal track and maps touches to levels between a minimum and a
 * maximum, reporting every change while the finger moves. setLineSize supplies the track length,
 * and setLevelRange divides it into pixels per level, so it must run after setLineSize. Levels are
 * stored shifted so the minimum is 0: setLevel subtracts the minimum, and the listener gets it
 * added back. Drawing spreads the knob over the full measured view width, while touches are
 * measured along a track of mLineLength centered in that width.
 */
package com.zennolor.audioconnect.lorvevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class NoiseCancelingAdjustSeekBar extends View {

    private Paint mPaintLine = new Paint();

    private float mLineLeftPos;
    private float mLineRightPos;

    /**
     * Zero-based level (level minus mMinLevel), e.g. a range of -10 to 10 and setLevel(3) give 13.
     */
    private float mLevel;
    /**
     * Last level set or reported; the listener fires only when a touch produces a different one.
     */
    private float mPrevLevel;

    private float mLineLength;
    private float mLineSize;
    private float mTouchRange;

    /**
     * Filled by convertLevelToLineCenterPosition and read by drawHorizontalKnob.
     */
    private float mhalfKnob;
    private float mEdgeExtendPx;
    private float mLengthPerLevel;
    private float mMaxLevel;
    private float mMinLevel;
    private int mKnobId;

    private Bitmap mknob;

    private OnLevelChangedListener mOnLevelChangedListener;

    /**
     * When true, onTouchEvent returns false so the view does not take gestures; setLevel still
     * moves the knob.
     */
    private boolean disable = false;

    public NoiseCancelingAdjustSeekBar(Context context) {
        super(context);
        init(null, 0);
    }

    public NoiseCancelingAdjustSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NoiseCancelingAdjustSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    private void init(AttributeSet attrs, int defStyle) {
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(Color.YELLOW);
    }

    public interface OnLevelChangedListener {
        public void onChanged(float level);
    }

    public void setOnLevelChangedListener(OnLevelChangedListener listener) {
        mOnLevelChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDraw: mLevel = " + mLevel);

        // Must run before drawHorizontalKnob: it loads the knob bitmap and sets mknob, mhalfKnob
        // and mEdgeExtendPx, which the draw step reads.
        float leftCenter = convertLevelToLineCenterPosition(mLevel);

        drawHorizontalKnob(canvas, leftCenter);
        canvas.save();
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onMeasure:");

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " width :" + width);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " height :" + height);

        // View height, used to center the knob vertically.
        mTouchRange = height;
        mLineLeftPos = 0;
        mLineRightPos = width;
    }

    public void setLineSize(int width, int height) {
        mLineSize = height;
        mLineLength = width;
    }

    public void setLevelRange(float maxLevel, float minLevel) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLevelRange: maxLevel = " + maxLevel);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLevelRange: minLevel = " + minLevel);
        mMinLevel = minLevel;
        mMaxLevel = maxLevel;
        float range = maxLevel - minLevel;
        // Pixels per level, e.g. length 200 over a range of 20 gives 10.
        mLengthPerLevel = mLineLength / range;
    }

    public void setLevel(float level) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLevel: level = " + level);
        mLevel = level - mMinLevel;
        // Matching mPrevLevel here means a touch that lands on the same level does not notify the
        // listener.
        mPrevLevel = mLevel;
        mKnobId = R.drawable.eq_nob;
        invalidate();
    }

    /**
     * The knob must not be cut off at both edges of the seekbar line.
     *
     * <p>
     *     To do this, adjust the position of the knob at the start point and the end point of the seekbar line.
     * </p>
     * <p>
     *     Used 18% of half the knob image width as the margin to be trimmed.
     * <br>
     *     If you change the knob image, you will need to calculate the offset again.
     * </p>
     */
    private float convertLevelToLineCenterPosition(float level) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " convertLevel (H): level = " + level);

        // Reloaded on every draw, so a new mKnobId shows on the next frame.
        mknob = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), mKnobId)).getBitmap();
        mhalfKnob = mknob.getWidth() / 2.0F;

        float edgeThresholdPercent = 0.18f;
        mEdgeExtendPx = mhalfKnob * edgeThresholdPercent;

        // 0 at the minimum and 1 at the maximum, since level is zero-based.
        float levelRate = level / (mMaxLevel - mMinLevel);

        float mMinKnobRightPos = mLineLeftPos + mhalfKnob - mEdgeExtendPx;
        float mMaxKnobLeftPos = mLineRightPos - mhalfKnob + mEdgeExtendPx;
        float knobRange = mMaxKnobLeftPos - mMinKnobRightPos;

        // E.g. a 50 px knob gives half 25 and extend 4.5; in a 300 px view the center runs from
        // 20.5 to 279.5, and levelRate 0.5 gives 150.
        float lineCenterPosition = mMinKnobRightPos + (knobRange * levelRate);
        return lineCenterPosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disable) return false;

        // Only down, up and move change the level; other actions are consumed unchanged.
        int action = event.getAction() & event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_MOVE)
            return true;

        float nobX = event.getX() - mLineLeftPos;
        // Centers the track, e.g. view 300 and length 200 give 50, so touch x 50 maps to level 0.
        float offset = (mLineRightPos - mLineLeftPos - mLineLength) / 2;
        nobX -= offset;

        // Clamping to the track keeps the level within 0 to the range, because getLevelFromTouch
        // does not clamp.
        if (nobX < 0) {
            nobX = 0;
        } else if (nobX > mLineLength) {
            nobX = mLineLength;
        }

        getLevelFromTouch(nobX);
        mKnobId = R.drawable.eq_nob;

        if (mOnLevelChangedListener != null) {
            // Checked on down, move and up, so the listener sees each new rounded level during a
            // drag.
            if (mPrevLevel != mLevel) {
                mOnLevelChangedListener.onChanged(mLevel + mMinLevel);
                mPrevLevel = mLevel;
            }
        }
        invalidate();
        return true;
    }

    private void getLevelFromTouch(float touchPos) {
        float level = touchPos / mLengthPerLevel;
        level = Math.round(level);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " mLevel :" + level);
        mLevel = level;
    }

    private void drawHorizontalKnob(Canvas canvas, float leftCenter) {
        float mMinKnobRightPos = mLineLeftPos + mhalfKnob - mEdgeExtendPx;
        float mMaxKnobLeftPos = mLineRightPos - mhalfKnob + mEdgeExtendPx;
        // Keeps the knob within the same bounds as convertLevelToLineCenterPosition even for a
        // level outside the range.
        leftCenter = Math.max(mMinKnobRightPos, Math.min(leftCenter, mMaxKnobLeftPos));

        float nobPositionX = leftCenter - mhalfKnob;

        // Top edge that centers the knob vertically in the view height.
        float height = (mTouchRange - mknob.getHeight()) / 2;
        canvas.drawBitmap(mknob, nobPositionX, height, null);
    }
}
