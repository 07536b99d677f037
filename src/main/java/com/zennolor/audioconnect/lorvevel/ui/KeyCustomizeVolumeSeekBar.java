/*
 * Draws a horizontal volume slider and turns touches into a whole-number level, which a listener
 * receives when the finger lifts. The host calls setLineSize and then setMaxLevel, which splits
 * the line width into pixels per level. setLevel and touches update mLevel, and onDraw turns it
 * back into an x position. The line is centered in the measured view width, so drawing and touch
 * handling both shift by the same half of the spare width. setSeekBarUnableAreaPercent marks a
 * leading stretch of the line that is drawn with a stopper at its end and that touches cannot go
 * below.
 */
package com.zennolor.audioconnect.lorvevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class KeyCustomizeVolumeSeekBar extends View {

    public static final double SEEK_BAR_LENGTH_RATE = 0.8;

    private Paint mPaintLine = new Paint();

    /**
     * Current level in level units; it holds a whole number, because setLevel takes an int and
     * touches round.
     */
    private float mLevel;
    private float mMaxLevel;
    /**
     * Measured view height and width in pixels, set in onMeasure and used to center the line, bar
     * and knob.
     */
    private float mLineMaxHeightPos;
    private float mLineMaxWidthPos;

    /**
     * Pixels per level, computed only in setMaxLevel.
     */
    private float mLengthPerLevel;
    private int mKnobId;
    private float mLineHeight;
    private float mLineWidth;
    private float mLayoutWidth;

    private OnLevelChangedListener mOnLevelChangedListener;

    /**
     * Percent of the line width, from its start, treated as the unavailable area; 0 is handled as
     * a special case in onDraw and getLevelFromTouch.
     */
    private int seekBarUnableAreaPercent;

    public KeyCustomizeVolumeSeekBar(Context context) {
        super(context);
        init(null, 0);
    }

    public KeyCustomizeVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public KeyCustomizeVolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(Color.YELLOW);
    }

    public interface OnLevelChangedListener {
        public void onChanged(int level);
    }

    public void setOnLevelChangedListener(OnLevelChangedListener listener) {
        mOnLevelChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaintLine.setStrokeWidth((float) (mLineHeight * 0.6));
        float nobX = (mLineMaxWidthPos - mLineWidth) / 2 + mLevel * mLengthPerLevel;
        float para1 = (mLineMaxWidthPos - mLineWidth) / 2;

        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.vol_bar_vol);
        Bitmap bitmap = drawable.getBitmap();
        Bitmap seekBarVolBar = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect srcRect = new Rect(0, 0, seekBarVolBar.getWidth(), seekBarVolBar.getHeight());

        int left = (int) para1;
        int top = ((int) (mLineMaxHeightPos - seekBarVolBar.getHeight())) / 2;
        int right = (int) nobX;
        int bottom = top + seekBarVolBar.getHeight();

        Rect destRect = new Rect(left, top, right, bottom);
        // The bar bitmap is stretched into destRect, so its drawn width follows the level while
        // its height stays the bitmap's own, centered vertically.
        canvas.drawBitmap(seekBarVolBar, srcRect, destRect, new Paint());

        BitmapDrawable drawableGray = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.vol_bar_vol);
        Bitmap bitmapGray = drawableGray.getBitmap();
        Bitmap seekBarVolBarGray = Bitmap.createBitmap(bitmapGray, 0, 0, bitmapGray.getWidth(), bitmapGray.getHeight());
        Rect srcRectGRay = new Rect(0, 0, seekBarVolBarGray.getWidth(), seekBarVolBarGray.getHeight());

        double nobXgray;
        if (seekBarUnableAreaPercent == 0) {
            nobXgray = para1 + (double) mLineWidth;
        } else {
            nobXgray = para1 + (mLineWidth * seekBarUnableAreaPercent * 0.01);
        }

        // Drawn after the level bar, so where the two overlap this copy is the one that shows.
        Rect destRectGRay = new Rect(left, top, (int) nobXgray, bottom);
        canvas.drawBitmap(seekBarVolBarGray, srcRectGRay, destRectGRay, new Paint());

        BitmapDrawable stopperDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_vol_stopper);
        Bitmap bitmapStopper = stopperDrawable.getBitmap();
        Bitmap stopper = Bitmap.createBitmap(bitmapStopper, 0, 0, bitmapStopper.getWidth(), bitmapStopper.getHeight());

        float stopperPositionY = (mLineMaxHeightPos - stopper.getHeight()) / 2;
        // The stopper's left edge sits at the end of the unavailable area.
        canvas.drawBitmap(stopper, (int) nobXgray, stopperPositionY, new Paint());

        BitmapDrawable nobDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), mKnobId);
        Bitmap bitmapNob = nobDrawable.getBitmap();
        Bitmap nob = Bitmap.createBitmap(bitmapNob, 0, 0, bitmapNob.getWidth(), bitmapNob.getHeight());

        // The knob is drawn last so it sits above the bars, centered on nobX.
        float nobPositionX = nobX - nob.getWidth() / 2;
        float nobPositionY = (mLineMaxHeightPos - nob.getHeight()) / 2;
        canvas.drawBitmap(nob, nobPositionX, nobPositionY, new Paint());
        canvas.save();
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mLineMaxHeightPos = height;
        mLineMaxWidthPos = width;
    }

    /**
     * Width and height of the line in pixels; call this before setMaxLevel, which reads the width.
     */
    public void setLineSize(int width, int height, int layoutWidth) {
        mLineHeight = height;
        mLineWidth = width;
        mLayoutWidth = layoutWidth;
    }

    public void setMaxLevel(float maxLevel) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setMaxLevel : " + maxLevel);
        mMaxLevel = maxLevel;
        // A later setLineSize does not change this value until setMaxLevel runs again.
        mLengthPerLevel = mLineWidth / mMaxLevel;
    }

    /**
     * Only sets and redraws; the listener is not notified from here.
     */
    public void setLevel(int level) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLevel : " + level);
        mLevel = level;
        mKnobId = R.drawable.vol_nob;
        invalidate();
    }

    public void setSeekBarUnableAreaPercent(int seekBarUnableAreaPercent) {
        this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onTouchEvent ");

        // Same start offset that onDraw uses, so nobX is measured from the line start.
        float offset = (mLineMaxWidthPos - mLineWidth) / 2;

        float nobX = event.getX() - offset;

        int action = event.getAction() & event.getActionMasked();
        // Only down, move and up change the level; other actions are consumed unchanged. Down and
        // move stop the parent from taking over the gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                break;

            default:
                return true;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " up :" + event.getX() + " " + event.getY());
        if (nobX < 0) {
            nobX = 0;
        } else if (nobX > mLineWidth + offset) {
            nobX = mLineWidth;
        }

        getLevelFromTouch(nobX);
        mKnobId = R.drawable.vol_nob;

        // Down and move update and redraw the level, but the listener only hears the final level
        // on up, which also lets the parent intercept again.
        if (mOnLevelChangedListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
                mOnLevelChangedListener.onChanged((int) mLevel);
            }
        }
        invalidate();
        return true;
    }

    private void getLevelFromTouch(float touchPos) {
        // Pixels to levels, e.g. 20 px per level and nobX 110 give 5.5.
        float level = touchPos / mLengthPerLevel;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " level :" + level);

        float minLevel;
        if (seekBarUnableAreaPercent == 0) {
            minLevel = mMaxLevel;
        } else {
            // Non-zero percent sets the floor as a share of the maximum, e.g. max 15 and percent
            // 20 give 3.
            minLevel = (float) (mMaxLevel * (seekBarUnableAreaPercent * 0.01));
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " minLevel :" + minLevel);

        if (level > mMaxLevel) {
            level = mMaxLevel;
        } else if (level < minLevel) {
            level = minLevel;
        }
        // Math.round rounds halves up, so 5.5 becomes 6.
        mLevel = Math.round(level);
    }
}
