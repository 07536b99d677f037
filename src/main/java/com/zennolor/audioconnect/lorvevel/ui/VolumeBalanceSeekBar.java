/*
 * Draws a horizontal left/right balance control and turns drags on it into a signed level. The
 * host sets the line size, then the max level, and then the level. onMeasure records the available
 * drawing area. onDraw maps the level to an x position, stretches a bar bitmap between a centered
 * stopper icon and that x, and draws the knob there. Touches go the other way: getLevelFromTouch
 * turns the x position into a level, which is reported to the OnLevelChangedListener on every drag
 * step and again on release.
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

/**
 * Volume balance seekbar view class
 */
public class VolumeBalanceSeekBar extends View {

    /*======================================================================
    Member variables
    ======================================================================*/
    /** OnLevelListener object */
    private OnLevelChangedListener mOnLevelChangedListener;

    /** Paint */
    private final Paint mPaintLine = new Paint();

    /** Knob ID */
    private int mKnobId;

    /** Line size and drawing area size */
    private float mLineHeight;
    private float mLineWidth;
    /**
     * Taken from the measure spec sizes in onMeasure and used as the whole area in which the line,
     * stopper and knob are centered.
     */
    private float mLineMaxHeightPos;
    private float mLineMaxWidthPos;

    /** Volume level */
    private float mLevel;
    /**
     * mLevel spans -mMaxLevel to +mMaxLevel, with 0 at the middle of the line; it only ever holds
     * whole numbers because both writers store ints.
     */
    private float mMaxLevel;

    /** Volume length per level */
    private float mLengthPerLevel;

    /*======================================================================
    Constructor
    ======================================================================*/
    public VolumeBalanceSeekBar(Context context) {
        super(context);
        init(null, 0);
    }

    public VolumeBalanceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public VolumeBalanceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /*======================================================================
    Custom listener
    ======================================================================*/
    /**
     * Listener notified of level changes of VolumeBalanceSeekBar
     */
    public interface OnLevelChangedListener {
        public void onChanged(int level);
    }

    /**
     * Sets the listener that receives notifications when the level changes.
     * @param listener The callback that will run
     */
    public void setOnLevelChangedListener (OnLevelChangedListener listener) {
        this.mOnLevelChangedListener = listener;
    }

    /*======================================================================
    Control view
    ======================================================================*/
    private void init (AttributeSet attrs, int defStyle) {

        // Line
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(Color.YELLOW);
    }

    /**
     * Draw volume component image
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Line
        mPaintLine.setStrokeWidth((float)(mLineHeight * 0.6));
        float circleStartPos = (mLineMaxWidthPos - mLineWidth) / 2;
        float circlePos = circleStartPos + (mMaxLevel + mLevel) * mLengthPerLevel;

        Bitmap virtualBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getContext(), R.drawable.vol_bar_vol)).getBitmap();

        Bitmap bar = Bitmap.createBitmap(virtualBitmap, 0, 0, virtualBitmap.getWidth(), virtualBitmap.getHeight());
        Rect srcRect = new Rect(0, 0, bar.getWidth(), bar.getHeight());
        // Vertical offset that centers the bar in the measured height; the difference is cast to
        // int first and then halved with integer division.
        int top = (int)(mLineMaxHeightPos - bar.getHeight()) / 2;
        int bottom = bar.getHeight() + top;
        Rect destRectCircle;
        Rect destRect;
        Bitmap stopperBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getContext() , R.drawable.ic_vol_stopper)).getBitmap();
        // Left edge at which the stopper icon sits horizontally centered in the view; both bar
        // segments start or end here, so it acts as the zero mark.
        int stopperCenterPos = (this.getWidth() - stopperBitmap.getWidth()) / 2;

        // Left side : non-volume part
        if (circlePos < stopperCenterPos) {
            destRectCircle = new Rect((int)circlePos, top, stopperCenterPos, bottom);
        } else {
            destRectCircle = new Rect(stopperCenterPos, top, stopperCenterPos, bottom);
        }

        canvas.drawBitmap(bar,srcRect,destRectCircle,new Paint());

        // Right side : volume part
        if (circlePos > stopperCenterPos) {
            destRect = new Rect(stopperCenterPos, top, (int)circlePos, bottom);
        } else {
            destRect = new Rect(stopperCenterPos, top, stopperCenterPos, bottom);
        }

        canvas.drawBitmap(bar,srcRect,destRect,new Paint());

        // stopper icon
        Bitmap stopperIconBitmap = Bitmap.createBitmap(stopperBitmap
                , 0, 0
                , stopperBitmap.getWidth()
                , stopperBitmap.getHeight());
        float iconPass = (mLineMaxHeightPos - stopperIconBitmap.getHeight()) / 2;

        canvas.drawBitmap(stopperIconBitmap,(float)(stopperCenterPos)
                , iconPass
                , new Paint());

        // Paint circle
        Bitmap virtualCircle = ((BitmapDrawable)ContextCompat.getDrawable(getContext(), mKnobId)).getBitmap();
        Bitmap circle = Bitmap.createBitmap(virtualCircle, 0, 0, virtualCircle.getWidth(), virtualCircle.getHeight());
        // Shifted by half the bitmap width and height so the knob is centered on circlePos and on
        // the line.
        canvas.drawBitmap(circle, circlePos - (float) circle.getWidth() / 2
                , (mLineMaxHeightPos - circle.getHeight()) / 2
                , new Paint());

        // Save canvas
        canvas.save();
        canvas.restore();

        super.onDraw(canvas);
    }

    /**
     * Defines this view size
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are stored as given whatever the mode, rather than the measured dimension
        // chosen by super.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        mLineMaxHeightPos = height;
        mLineMaxWidthPos = width;
    }

    /*======================================================================
    Custom method
    ======================================================================*/
    /**
     * Set line size
     * @param lineWidth
     * @param lineHeight
     */
    public void setLineSize(int lineWidth, int lineHeight) {
        mLineHeight = lineHeight;
        mLineWidth = lineWidth;
    }

    /**
     * Set max level and calculate volume length per level
     * @param max Max level
     */
    public void setMaxLevel(float max) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setMaxLevel : " + max);
        mMaxLevel = max;
        // Uses the current mLineWidth, so setLineSize has to be called first, and a later change
        // of line size needs setMaxLevel again. Example: width 160 and max 10 give 8 px per level.
        mLengthPerLevel = mLineWidth / (max * 2);
    }

    /**
     * Set seek bar level
     * @param level
     */
    public void setLevel(int level) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setLevel : " + level);
        // Redraws without calling the listener, so only touch-driven changes are reported.
        mLevel = level;
        mKnobId = R.drawable.vol_nob;
        invalidate();
    }

    /**
     * Response and deal with touch event, touch position
     *
     * @return always true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float startPos = (mLineMaxWidthPos - mLineWidth) / 2;
        float touchPos = event.getX() - startPos;
        // Masking with getActionMasked drops the pointer index bits so the cases below match the
        // plain action codes.
        int action = event.getAction()
                & event.getActionMasked();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the gesture while the knob is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // touchPos is relative to the line's left edge. The upper test compares against
                // startPos + mLineWidth, so positions between mLineWidth and that bound pass
                // through unchanged and are clamped in getLevelFromTouch.
                if (touchPos < 0) {
                    touchPos = 0;

                } else if (touchPos > startPos + mLineWidth) {
                    touchPos = mLineWidth;
                }
                getLevelFromTouch(touchPos);

                mKnobId = R.drawable.vol_nob;

                // Level change control
                if(mOnLevelChangedListener != null)	{
                    // Called on every down and move event, so the listener sees each intermediate
                    // level.
                    mOnLevelChangedListener.onChanged((int)mLevel);
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (touchPos < 0) {
                    touchPos = 0;

                } else if (touchPos > startPos + mLineWidth) {
                    touchPos = mLineWidth;
                }
                getLevelFromTouch(touchPos);
                mKnobId = R.drawable.vol_nob;

                // Level change control
                if(mOnLevelChangedListener != null && event.getAction() == MotionEvent.ACTION_UP)	{
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mOnLevelChangedListener.onChanged((int)mLevel);
                }
                invalidate();
    			break;
    	}

    	return true;
    }

    /**
     * Get seek bar level from touch position
     * @param pos
     */
    private void getLevelFromTouch(float pos) {
        // pos / mLengthPerLevel yields 0 to 2*max across the line; subtracting max centers it, and
        // the result is clamped to plus or minus max. Example: with 8 px per level and max 10, pos
        // 100 gives 12.5, then 2.5, which rounds to 3; pos 170 gives 11.25, which is past max, so
        // the level is 10.
        float level = pos / mLengthPerLevel;

        if (level - mMaxLevel > mMaxLevel) {
            level = mMaxLevel;
        } else if (level - mMaxLevel < -mMaxLevel) {
            level = -mMaxLevel;
        } else {
            level = (level - mMaxLevel);
        }

        mLevel = Math.round(level);
    }
}
