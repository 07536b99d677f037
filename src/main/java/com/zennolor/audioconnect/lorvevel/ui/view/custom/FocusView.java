/*
 * Draws a dimmed overlay with a highlight cut into it. onSizeChanged builds an offscreen bitmap
 * filled with the help colour. onDraw cuts a transparent circle or rectangle into that bitmap, or
 * draws a white line on it, and then copies it to the screen. setFocusPoint and setLine store the
 * shape and request a redraw, and the draw listener runs after every draw. The bitmap is refilled
 * only when the size changes, so earlier holes and lines stay visible across later calls, and
 * onDraw needs onSizeChanged to have created it first.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;

public class FocusView extends View {


    /**
     * Offscreen target for shape drawing, so the CLEAR paint erases pixels of the overlay rather
     * than of the screen canvas.
     */
    private Canvas mCanvas;
    private Bitmap mBitmap;

    private float xpos = 0;
    private float ypos = 0;
    private int width = 0;
    private int height = 0;
    private FocusType mType = FocusType.CIRCLE;
    private int startX = 0;
    private int startY = 0;
    private int stopX = 0;
    private int stopY = 0;

    public void setOnDrawListner(OnDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    private OnDrawListener drawListener;

    public enum FocusType {
        CIRCLE,
        SQUARE,
        LINE
    }

    public interface OnDrawListener {
        void onDraw();
    }

    /**
     * Plain holder matching setFocusPoint's coordinate arguments; the view itself never reads it.
     */
    public static class FocusPosition {
        public float xpos = 0;
        public float ypos = 0;
        public int width = 0;
        public int height = 0;

        public void setPosition(float xpos, float ypos, int width, int height) {
            this.xpos = xpos;
            this.ypos = ypos;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Plain holder matching setLine's arguments; the view itself never reads it.
     */
    public static class LinePosition {
        public int startX = 0;
        public int startY = 0;
        public int stopX = 0;
        public int stopY = 0;

        public void setPosition(int startX, int startY, int stopX, int stopY) {
            this.startX = startX;
            this.startY = startY;
            this.stopX = stopX;
            this.stopY = stopY;
        }
    }

    public FocusView(Context context) {
        super(context);
        init(null, 0);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
    }

    /**
     * サイズが変更された場合、初期化が行われます。
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // A new ARGB_8888 bitmap is allocated for the new size and filled with the help
            // colour, which discards everything cut into the old one.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

            mBitmap.eraseColor(Color.TRANSPARENT);
            mCanvas.drawColor(ContextCompat.getColor(getContext(), R.color.colorMainHelp));

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mType == FocusType.CIRCLE) {
            // A zero width or height skips the cut and leaves the overlay whole.
            if (this.width != 0 && this.height != 0) {
                Paint paint = new Paint();
                // CLEAR writes transparent pixels, so the shape becomes a hole through the
                // overlay.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setAntiAlias(true);
                // The radius is half the width, and height only offsets the centre. For example,
                // xpos 100 and width 50 give centre x 125 and radius 25; integer division drops
                // the odd pixel.
                mCanvas.drawCircle(xpos + (width / 2), ypos + (height / 2), width / 2, paint);
            }

            canvas.drawBitmap(mBitmap, 0, 0, null);
            super.onDraw(canvas);
        } else if (mType == FocusType.SQUARE) {

            if (this.width != 0 && this.height != 0) {
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setAntiAlias(true);
                RectF rect = new RectF(xpos, ypos, xpos + this.width, ypos + this.height);
                mCanvas.drawRect(rect, paint);
            }
            canvas.drawBitmap(mBitmap, 0, 0, null);
            super.onDraw(canvas);
        } else {
            // Line mode has no zero-size check and draws a white 4 px stroke onto the overlay.
            Paint paint = new Paint();
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);

            mCanvas.drawLine(this.startX, this.startY, this.stopX, this.stopY, paint);
            canvas.drawBitmap(mBitmap, 0, 0, null);
            super.onDraw(canvas);
        }

        // Runs after the frame has been drawn.
        if (drawListener != null) {
            drawListener.onDraw();
        }
    }


    public void setFocusPoint(float xpos, float ypos, int width, int height, FocusType type) {
        // The type picks the branch in onDraw; LINE is set through setLine.
        this.mType = type;

        this.xpos = xpos;
        this.ypos = ypos;
        this.width = width;
        this.height = height;
        invalidate();
    }

    public void setLine(int startX, int startY, int stopX, int stopY) {
        this.mType = FocusType.LINE;
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
        invalidate();
    }
}
