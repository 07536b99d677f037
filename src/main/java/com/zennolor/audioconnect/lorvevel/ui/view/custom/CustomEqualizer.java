/*
 * A vertical slider view that maps a signed level to a knob position on a vertically centred line,
 * and maps touches back to a level. Callers configure it in order: setPadding, then setLineSize,
 * then setMaxLevel, because each step reads fields set by the one before. setLevel and touches
 * store the level shifted up by the maximum, so the stored value runs from 0 upward. onMeasure
 * supplies the height and width that convertLevel and onTouchEvent use to centre the line. onDraw
 * paints the knob and glow column only while editing is enabled through canChenged, and touches
 * report the signed level to the changing listener while moving and to the changed listener on
 * release or cancel.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.custom;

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

public class CustomEqualizer extends View {

    private Paint mPaintLine = new Paint();
    private float mLevel;                  //0 ~ mMaxLevel * 2
    private int mKnobId;                    //eq_nob | eq_nob_s
    /**
     * Base stroke width; onDraw sets the line paint's stroke to 60% of it.
     */
    private float mLineSize;
    /**
     * Usable line height in pixels, after setLineSize subtracts both paddings.
     */
    private float mLineLength;
    /**
     * Taken from the height spec; together with mLineLength it puts the line's top at
     * (mLineBottomPos - mLineLength) / 2.
     */
    private float mLineBottomPos;
    /**
     * Offset added to incoming levels and subtracted from reported ones, so a maximum of 6 maps
     * the signed range -6..6 to 0..12.
     */
    private float mMaxLevel = 6.0F;
    private float mTouchRange;              //width
    private boolean isChanged = false;

    private int mTopPadding = 0;
    private int mBottomPadding = 0;

    /**
     * Pixels per level step, computed only in setMaxLevel; it stays 0 until that call.
     */
    private float mLengthPerLevel;

    //グラフ変更リスナ
    private OnLevelChangedListener mOnLevelChangedListener;
    //グラフ変更途中リスナ
    private OnLevelChangingListener mOnLevelChangingListener;

    public void setOnLevelChangedListener(OnLevelChangedListener onLevelChangedListener) {
        mOnLevelChangedListener = onLevelChangedListener;
    }

    public void setOnLevelChangingListener(OnLevelChangingListener onLevelChangingListener) {
        mOnLevelChangingListener = onLevelChangingListener;
    }

    public CustomEqualizer(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomEqualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomEqualizer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(Color.YELLOW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDraw : " + mLevel);

        mPaintLine.setStrokeWidth((float) (mLineSize * 0.6));

        float level = convertLevel(mLevel);

        float linePos = (mLineBottomPos - mLineLength) / 2;

        // Knob and glow are drawn only while editing is enabled; otherwise the view paints nothing
        // of its own.
        if (isChanged) {

            // The glow column appears only above the lowest level, where the stored level is 0.
            if (mLevel > 0) {
                //立ち上がり部分表示
                Bitmap sourceTemp = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.iner_shadow_glow)).getBitmap();

                //tap bottom
                int tapSize = 40;
                // Drop the top 40 px of the glow image.
                Bitmap sourceTap = Bitmap.createBitmap(sourceTemp, 0, tapSize, sourceTemp.getWidth(), sourceTemp.getHeight() - tapSize);

                // The source rect also leaves out the last 80 px of the crop, so only the middle
                // part is stretched from the knob's y down to 40 px above bottomY.
                Rect src = new Rect(0, 0, sourceTap.getWidth(), sourceTap.getHeight() - tapSize * 2);
                // Centre the image horizontally within the view width taken in onMeasure.
                int left = (int) (mTouchRange - sourceTap.getWidth()) / 2;
                int right = left + sourceTap.getWidth();
                // Bottom of the column is the line's bottom plus the bottom padding that
                // setLineSize took out of mLineLength.
                int bottomY = (int) (linePos + mLineLength + mBottomPadding);
                int topY = (int) level;

                canvas.drawBitmap(sourceTap, src,
                        new Rect(left, topY, right, bottomY - tapSize)
                        , new Paint());

                // The last 40 px of the original image are drawn unscaled under the stretched
                // part, so the bottom cap keeps its shape at every level.
                Bitmap sourceBottom = Bitmap.createBitmap(sourceTemp, 0, sourceTemp.getHeight() - tapSize, sourceTemp.getWidth(), tapSize);

                canvas.drawBitmap(sourceBottom,
                        new Rect(0, 0, sourceTap.getWidth(), tapSize),
                        new Rect(left, bottomY - tapSize, right, bottomY)
                        , new Paint());
            }

            //グラフレバー表示
            Bitmap sourcePitch = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), mKnobId)).getBitmap();
            Bitmap source = Bitmap.createBitmap(sourcePitch, 0, 0, sourcePitch.getWidth(), sourcePitch.getHeight());
            // The knob bitmap is centred horizontally in the view and vertically on the level's y
            // position.
            canvas.drawBitmap(source, (mTouchRange - sourcePitch.getWidth()) / 2, level - (sourcePitch.getHeight() / 2), new Paint());
        }

        canvas.save();
        canvas.restore();
        super.onDraw(canvas);
    }

    public void setNobSize(boolean isSmall) {
        mKnobId = R.drawable.eq_nob;
        if (isSmall) mKnobId = R.drawable.eq_nob_s;
    }

    /**
     * Derives the per-level pixel step from the current mLineLength, so setLineSize must run
     * first. A maximum of 6 splits the line into 12 steps and any other value into 20; a line
     * length of 240 with maximum 6 gives 20 px per level.
     */
    public void setMaxLevel(float maxLevel) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setMaxLevel : " + maxLevel);
        this.mMaxLevel = maxLevel;
        if (mMaxLevel == 6.0F) {
            mLengthPerLevel = mLineLength / 12;
        } else {
            mLengthPerLevel = mLineLength / 20;
        }
    }

    public float getMaxLevel() {
        return mMaxLevel;
    }


    public void setLevel(float level) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLevel : " + level);
        // Stored shifted by the maximum: with maximum 6, a level of -2 is kept as 4.
        this.mLevel = level + mMaxLevel;
        invalidate();
    }

    /**
     * Enables both touch handling and the drawing of the knob.
     */
    public void canChenged(boolean canChanged) {
        this.isChanged = canChanged;
    }

    //convert level to Position
    private float convertLevel(float level) {

        float result = 0;

        // Level 0 maps to the line's bottom end (mLineBottomPos - linePos), and each step moves up
        // by mLengthPerLevel. With height 300, length 240 and maximum 6, linePos is 30, so level 0
        // lands at y 270 and level 12 at y 30. Both branches compute the same value.
        float linePos = (mLineBottomPos - mLineLength) / 2;
        if (mMaxLevel == 6.0F) {
            result = (mLineBottomPos + -linePos) - (mLengthPerLevel * level);
        } else {
            result = (mLineBottomPos + -linePos) - (mLengthPerLevel * level);
        }

        return result;
    }

    //convert TouchPosition to level
    private void getLevelFromTouch(float motionEvent) {

        // y is measured from the line's top, so the distance up from the bottom is mLineLength -
        // y, and rounding snaps it to whole steps. With length 240 and step 20, y 50 gives 190 /
        // 20 = 9.5, which rounds to 10 and is reported as 4 with maximum 6.
        float tempLevel = mLineLength - motionEvent;

        // Touches below the line's end clamp to level 0.
        if (tempLevel < 0) tempLevel = 0;
        mLevel = Math.round(tempLevel / mLengthPerLevel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are used directly as the view's size, not the measured dimensions.
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " width :" + widthSpecSize);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " height :" + heightSpecSize);

        mTouchRange = widthSpecSize;

        mLineBottomPos = heightSpecSize;
    }

    public void setLineSize(int lineSize, int lineLength) {
        this.mLineSize = lineSize;
        // Padding must already be set through setPadding, because it is subtracted only here.
        this.mLineLength = lineLength - (mTopPadding + mBottomPadding);
    }

    public void setPadding(int topPadding, int bottomPadding) {
        mTopPadding = topPadding;
        mBottomPadding = bottomPadding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Returning false while editing is disabled leaves these touches unhandled by this view.
        if (!isChanged) return false;

        float linePos = (mLineBottomPos - mLineLength) / 2;

        // Shift the touch y so that 0 is the line's top.
        float motionEventY = motionEvent.getY() - linePos;

        // The action is masked, so only the action type is compared.
        switch (motionEvent.getAction() & motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                //上下の余分はスライドさせない
                if (motionEventY < 0) {
                    motionEventY = 0;
                } else if (motionEventY > mLineLength + linePos) {
                    // Points between mLineLength and this bound are left unclamped;
                    // getLevelFromTouch then clamps their negative distance to level 0.
                    motionEventY = mLineLength;
                }

                getLevelFromTouch(motionEventY);

                if (mOnLevelChangingListener != null) {
                    // Listeners receive the signed level, the stored value minus the maximum.
                    mOnLevelChangingListener.onChanging(mLevel - mMaxLevel);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                //上下の余分はスライドさせない
                if (motionEventY < 0) {
                    motionEventY = 0;
                } else if (motionEventY > mLineLength + linePos) {
                    motionEventY = mLineLength;
                }

                // On release the level is recomputed from the lift point and reported once to the
                // changed listener.
                getLevelFromTouch(motionEventY);

                if (mOnLevelChangedListener != null) {
                    mOnLevelChangedListener.onChanged(mLevel - mMaxLevel);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports the last stored level without reading the event's position.
                if (mOnLevelChangedListener != null) {
                    mOnLevelChangedListener.onChanged(mLevel - mMaxLevel);
                }

                invalidate();
                break;
        }
        // Touches are consumed whenever editing is enabled, including action types not handled
        // above.
        return true;
    }

    /*
       レベル変更時インターフェース
       @param 変更されている値
     */
    public interface OnLevelChangedListener {
        void onChanged(float value);
    }

    /*
      変更途中のインターフェース
     */
    public interface OnLevelChangingListener {
        void onChanging(float value);
    }
}
