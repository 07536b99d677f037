/*
 * Shows a progress bar by stretching a bitmap from the left edge to a width proportional to the
 * current progress. The host sets the view size first, then the maximum, which fixes the pixels
 * per unit, and then calls setProgress, which triggers the redraw.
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
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * This class is view of wearing test progress.
 * Show progress bar on custom view.
 */
public class WearingTestProgressBar extends View {

    // Progress
    private float progress = 0;
    private float maxProgress = 0;
    /**
     * Pixels per progress unit, computed once in setMaxProgress from viewWidth.
     */
    private float widthPerProgress;
    private Paint paint = new Paint();
    /**
     * Sizes given through setViewSize rather than taken from layout measurement; onDraw uses
     * viewHeight as the bar height.
     */
    private int viewHeight;
    private int viewWidth;

    public WearingTestProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public WearingTestProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WearingTestProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /*======================================================================
    Control view
    ======================================================================*/
    private void init (AttributeSet attrs, int defStyle) {

        // Paint
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
    }

    /**
     * Draw progress bar
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Calculate scaled progress
        float scaledProgress = widthPerProgress * progress;

        // Show scaled progress
        Bitmap virtualBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getContext(), R.drawable.progress_bar_yel)).getBitmap();
        Bitmap bar = Bitmap.createBitmap(virtualBitmap, 0, 0, virtualBitmap.getWidth(), virtualBitmap.getHeight());
        Rect srcRect = new Rect(0, 0, bar.getWidth(), bar.getHeight());
        Rect destRect;

        // The whole bitmap is scaled into this rectangle, so its image is squeezed or stretched to
        // the current width.
        destRect = new Rect(0, 0, (int)scaledProgress, viewHeight);

        canvas.drawBitmap(bar,srcRect,destRect,new Paint());

        // Save canvas
        canvas.save();
        canvas.restore();

        super.onDraw(canvas);
    }

    /*======================================================================
    Public method
    ======================================================================*/

    /**
     * Sets the view size.
     *
     * @param height view height
     * @param width  view width
     */
    public void setViewSize(int height, int width) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                this.getClass().getSimpleName() + " setViewSize : "
                        + "height was " + height + ", width was " + width);

        viewHeight = height;
        viewWidth = width;
    }

    /**
     * Sets max progress.
     *
     * @param progress max progress
     */
    public void setMaxProgress(float progress) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setMaxProgress : " + progress);

        maxProgress = progress;
        // Reads viewWidth at call time, so setViewSize has to come first. No invalidate is done
        // here, so the new scale shows on the next draw.
        widthPerProgress = viewWidth / progress;
    }

    /**
     * Gets current progress.
     *
     * @return progress
     */
    public float getProgress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getProgress : " + progress);
        return progress;
    }

    /**
     * Sets current progress.
     *
     * @param progress progress
     */
    public void setProgress(float progress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setProgress : " + progress);
        // invalidate schedules onDraw, which recomputes the bar width from this value.
        this.progress = progress;
        invalidate();
    }
}
