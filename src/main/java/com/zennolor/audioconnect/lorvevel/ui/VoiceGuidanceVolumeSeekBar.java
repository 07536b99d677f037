/*
 * Draws a horizontal volume bar and knob for a level from 0 to a maximum, and reports the level a
 * touch ends on to a listener. setLineSize sets the line width, and setMaxLevel then splits it
 * into pixels per level, so that order is needed. The line is centered in the measured view width:
 * onDraw adds the same half of the spare width that onTouchEvent subtracts when converting between
 * level and pixels. setLevel only redraws, and the listener runs on ACTION_UP.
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

public class VoiceGuidanceVolumeSeekBar extends View {

    private Paint mPaintLine = new Paint();

    private float mLevel;
    private float mMaxLevel;

    private float mLineMaxHeightPos;
    private float mLineMaxWidthPos;

    private float mLengthPerLevel;

    private int mKnobId;
    private float mLineHeight;
    private float mLineWidth;

    private OnLevelChangedListener mOnLevelChangedListener;

    public VoiceGuidanceVolumeSeekBar(Context context) {
        super(context);
        init(null, 0);
    }

    public VoiceGuidanceVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public VoiceGuidanceVolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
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
        Bitmap volBar = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());

        Rect srcRect = new Rect(0, 0, volBar.getWidth(), volBar.getHeight());

        int left = (int) para1;
        int top = ((int) (mLineMaxHeightPos - volBar.getHeight())) / 2;
        int right = (int) nobX;
        int bottom = top + volBar.getHeight();

        Rect destRect = new Rect(left, top, right, bottom);
        // The bar bitmap is stretched from the line start to the knob center; its height stays the
        // bitmap's own, centered vertically.
        canvas.drawBitmap(volBar, srcRect, destRect, new Paint());


        BitmapDrawable nobDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), mKnobId);
        Bitmap bitmapNob = nobDrawable.getBitmap();
        Bitmap nob = Bitmap.createBitmap(bitmapNob, 0, 0, bitmapNob.getWidth(), bitmapNob.getHeight());

        // The knob is drawn after the bar so it sits on top, centered on nobX.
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

    public void setLineSize(int width, int height) {
        mLineHeight = height;
        mLineWidth = width;
    }

    public void setMaxLevel(float maxLevel) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setMaxLevel : " + maxLevel);
        mMaxLevel = maxLevel;
        // Computed only here, so setLineSize must come first, and a later width change needs
        // another setMaxLevel.
        mLengthPerLevel = mLineWidth / mMaxLevel;
    }

    public void setLevel(int level) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLevel : " + level);
        mLevel = level;
        mKnobId = R.drawable.vol_nob;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
        // Clamping at 0 keeps the level from going negative, since getLevelFromTouch clamps only
        // the top.
        if (nobX < 0) {
            nobX = 0;
        } else if (nobX > mLineWidth + offset) {
            nobX = mLineWidth;
        }

        getLevelFromTouch(nobX);
        mKnobId = R.drawable.vol_nob;

        // During a drag the level only redraws; the listener gets it once, on up, when the parent
        // may intercept again.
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
        float level;
        level = touchPos / mLengthPerLevel;

        // E.g. 20 px per level and nobX 250 give 12.5, capped to max 12; below the cap, Math.round
        // turns 7.5 into 8.
        level = level > mMaxLevel ? mMaxLevel : level;
        mLevel = Math.round(level);
    }
}
