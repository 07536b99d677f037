package com.zennolor.audioconnect.lorvevel.ui.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Custom parts class
 */
public class CustomCircularRange extends View  {

    private static final float CIRCLE_LINE_STROKE_WIDTH = 26f;
    /**
     * Knob angle for level 100.
     */
    private static final float MAX_ANGLE = 270f;
    /**
     * One level step, and also the lowest knob angle (level 1).
     */
    private static final float MIN_ANGLE = 2.7f;
    private static final float LOW_RESOLUTION_ASPECT_RATIO = (16.0f/9.0f);

    // Initial view
    private float mDegrees=0.0f;	// Angle of the knob on the circle
    private float mRadius=0.0f;		// Set main UI view as arc radius
    private int mWidth=0;			// View width
    private int mHeight=0;			// View height
    private float mCenterXpos=0f;	// Center x coordinate position
    private float mCenterYpos=0f;	// Center y coordinate position

    // Draw view
    private OnRangeChangedListener mOnRangeChangedListener;
    private boolean mFirstDraw = true;
    private int mRange = 0;
    private boolean isKnobOn = true;
    private boolean isCircularOn = true;

    // Marker
    private float mMarkerRelativeXpos = 0;
    private float mMarkerRelativeYpos = 0;

    /*======================================================================
	Constructor
	======================================================================*/
    /**
     * Common initialization
     * @param context Context
     * @param attrs Style etc. attribute
     * @param defStyle Decided style from layout file
     */
    public CustomCircularRange(Context context, AttributeSet attrs, int defStyle) {
        // Call parent class initialization  first.
        super(context, attrs, defStyle);

        // Initialize this view
        init();
    }

    /**
     * Common initialization
     * @param context Context
     * @param attrs Style etc. attribute
     */
    public CustomCircularRange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     *  Common initialization
     * @param context Context
     */
    public CustomCircularRange(Context context) {
        this(context, null);
    }

    /*======================================================================
	Custom listener
	======================================================================*/
    /**
     * Listener class managed by CustomCircularRange
     */
    public interface OnRangeChangedListener {
        /**
         * Range when changing given to client
         * @param pos
         */
        public void onChanged(int pos);

        /**
         * Range confirmed when the touch is released
         * @param pos
         */
        public void onConfirm(int pos);
    }

    /**
     * To receive from outside the listener setting
     * @param onRangeChangedListener listener
     */
    public void setOnRangeListener(OnRangeChangedListener onRangeChangedListener) {
        this.mOnRangeChangedListener = onRangeChangedListener;
    }

    /**
     * Setting the current range
     * @param range Current range
     */
    public void setRange(int range) {
        mRange = range;
        // Level 1 maps to 2.7 degrees and level 100 to 270. Nothing is redrawn or notified here.
        mDegrees = range * 2.7f;
    }

    /**
     * Enable drawing of the circular knob
     */
    public void setCircularOn() {
        isCircularOn = true;
        if (!mFirstDraw) {
            // Re-arms the first-draw path, so the next draw reports mRange to the listener again.
            // setCircularOff does not do this.
            mFirstDraw = true;
            invalidate();
        }
    }

    /**
     * Disable drawing of the circular knob
     */
    public void setCircularOff() {
        isCircularOn = false;
        if (!mFirstDraw) {
            invalidate();
        }
    }

    /**
     * Setting the knob
     */
    public void setCircular270() {
        // Enables touch and knob drawing, with no redraw until the next invalidate.
        isKnobOn = true;
    }

    /**
     * Setting the knob
     */
    public void setCircular270Fixed() {
        // Touch events are then refused and the knob is not drawn.
        isKnobOn = false;
    }

    public boolean isKnobOn() {
        return isKnobOn;
    }
    public boolean isCircularOn() {
        return isCircularOn;
    }

    /*======================================================================
	Parts of activity writing common initial process (initialization process)
	======================================================================*/
    /**
     * Initialize setting
     */
    private void init() {
        // Setting the move angle
        mDegrees = mRange * 2.7f;
    }

    /**
     *  View control method (redraw during initialization or when invalidate method is executed)
     *  @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // The first draw pushes the current level to the listener through onChanged.
        if(mFirstDraw) {	// Call range update for the first time

            // Updating level
            rangeUpdate();

            mFirstDraw = false;
        }

        if (isCircularOn && isKnobOn) {
            correctionOnTheLine();
            // Handle the round circle image
            Bitmap virtualKnobBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.image_circle_nob)).getBitmap();
            Bitmap knobIconBitmap = Bitmap.createBitmap(virtualKnobBitmap
                    , 0, 0
                    , virtualKnobBitmap.getWidth()
                    , virtualKnobBitmap.getHeight());

            // Draw the knob on the circle line
            canvas.drawBitmap(knobIconBitmap,
                    (mCenterXpos - (knobIconBitmap.getWidth() / 2) - mMarkerRelativeXpos),
                    (mCenterYpos - (knobIconBitmap.getHeight() / 2) - mMarkerRelativeYpos),
                    new Paint());
        }

        // Save canvas
        canvas.save();
        canvas.restore();

        // Initialized view
        super.onDraw(canvas);
    }

    /**
     * Defining width(semi minor axis) and height(semi major axis), center (center x, center y)
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The shorter side is used for both width and height, and the radius is derived from it
        int height = MeasureSpec.getSize(heightMeasureSpec);	// Height
        int width = MeasureSpec.getSize(widthMeasureSpec);		// Width
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName()+" width :"+width);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName()+" height :"+height);


        // Keeps the view square on the shorter side, replacing the size set by super.onMeasure.
        if(height <= width) {
            setMeasuredDimension(height, height);
            mHeight = height;
            mWidth = height;
        }else {
            setMeasuredDimension(width, width);
            mHeight = width;
            mWidth = width;
        }

        // Setting view center
        mCenterXpos = mWidth / 2;
        mCenterYpos = mHeight / 2;

        // Circle - Specify the line dimensions
        if (isLowResolutionModel()) {
            // A 1000 px side gives radius 410 here and 420 below.
            mRadius = (float)(mHeight * 0.82) / 2;
        } else {
            mRadius = (float)(mHeight * 0.84) / 2;
        }
    }

    /**
     * Response and deal with touch event, touch position
     * @param event
     * @return false if the knob is fixed, otherwise true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isKnobOn) {
            // Returning false leaves the gesture unconsumed, so no further events of it arrive
            // here.
            return false;
        }

        // Equals getActionMasked(), so pointer down and up events of extra fingers fall to
        // default.
        int action = event.getAction()
                & event.getActionMasked();


        switch (action) {

        	case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // Touch angle reset
                if(inCircleLine(event.getX(), event.getY())) {

                    // Get the touch position angle (radian)
                    double radian = getRadian(event.getX(), event.getY());

                    // Convert_radian to angle (degrees)
                    convertDegrees(radian);
                    // The listener gets onChanged on each down or move inside the band, whether or
                    // not the level changed.
                    invalidate();

                    // Level change updating
                    rangeUpdate();

                }

                break;

            case MotionEvent.ACTION_UP:

                // Touch only the specified position after inside the circle
                if(inCircleLine(event.getX(), event.getY())) {

                    // Get the touch position angle (radian)
                    double radian = getRadian(event.getX(), event.getY());

                    // Convert_radian to angle (degrees)
                    convertDegrees(radian);
                    invalidate();

                    // Renew the level
                    rangeUpdate();
                }

                // Response to touch events
                rangeConfirm();
                break;

            default:
                // Cancel lands here, so a cancelled drag is never confirmed.
                break;

        }

        return true;
    }

    /*======================================================================
    Custom method
	======================================================================*/
    /**
     * Check whether the touch position is on the circle.
     * @param touchEventX
     * @param touchEventY
     * @return Hit to touch within the specified range
     */
    private boolean inCircleLine(float touchEventX, float touchEventY) {

        // Distance from the centre. A touch is accepted between mRadius-130 and mRadius+260 raw
        // pixels, and only above the circle's lowest point.
        double line = Math.sqrt( (mCenterYpos-touchEventY) * (mCenterYpos-touchEventY) + (mCenterXpos-touchEventX) * (mCenterXpos-touchEventX));

        // Only above the lower edge of the circle
        if( touchEventY < (mCenterYpos + mRadius)) {
            // Accept a wide band around the circle line so the touch is easy to hit
            if(line >= (mRadius-130) && line <= (mRadius+(260))) {

                return true;
            }
        }

        // Touch only the specified position after inside the circle
        return false;
    }

    /**
     * Get the radian which has been touched position on the circle
     * @param touchEventX
     * @param touchEventY
     * @return rad
     */
    private double getRadian(double touchEventX, double touchEventY) {

        // Offsets are centre minus touch, so a touch left of centre gives 0 degrees, above gives
        // 90, right gives 180 and below gives -90.
        return Math.atan2(mCenterYpos - touchEventY, mCenterXpos - touchEventX);
    }

    /**
     * Convert radian to degrees on this custom help as a set. (corresponding to level change range)
     * Corresponding level change to between 2.7f to 270f here.
     * 2.7 : 1
     * 5.4 : 2
     * 8.1 : 3
     * 270f : 100
     * @param rad
     */
    private void convertDegrees(double rad) {

        double degrees = rad * 180 / Math.PI;

        // 45 degree up to 0 (neutral)
        if((degrees < 0 && degrees > -45) || (degrees >= 0 && degrees <= 180) ) {
            // Left 0 becomes 45, top 90 becomes 135, and right 180 becomes 225.
            degrees = degrees + 45;
            mDegrees = (float)degrees;

            // Point to left side from the straight lower, cut off that part
        }else if(degrees < -135){
            // Lower right: -170 becomes 235. Exactly -135 falls to the last branch and gives 270.
            degrees = degrees + 405;
            mDegrees = (float)degrees;

        }else if(degrees <= -45 && degrees >= -90){
        	// The lower-left gap, from -45 down to straight below, snaps to level 1.
        	mDegrees = MIN_ANGLE;
        }else{
            // Between -135 and -90 degrees, reset to the maximum value 270f
            mDegrees = MAX_ANGLE;
        }

        // 135 / 2.7 rounds to 50. The result is held to 1..100, so a rounded 0 becomes 1.
        mRange = (int)Math.round((double) mDegrees / MIN_ANGLE);
        if (mRange >= 100) {
            mRange = 100;
        } else if (mRange <= 0) {
            mRange = 1;
        }

        // 2.6999998f is the angle step between two levels
        mDegrees = (MIN_ANGLE) + ((mRange-1) * 2.6999998f);
        // For level 50, 2.7 + 49 * 2.6999998 is about 134.99999, which rounds to 135.0 at one
        // decimal.
        mDegrees = (float)(Math.round(mDegrees*10.0)/10.0);
    }

    /**
     * Calculate the marker position on the circle line from the current angle
     */
    private void correctionOnTheLine() {
        // Marker x,y position start at top of the circle
        double x = (mRadius * Math.cos((mDegrees-45)*Math.PI/180));
        // Offset from the centre at mDegrees - 45. mDegrees 135 gives x = 0 and y = mRadius.
        double y = (mRadius * Math.sin((mDegrees-45)*Math.PI/180));
        mMarkerRelativeXpos = (float) x;
        mMarkerRelativeYpos = (float) y;
    }

    /**
     * Renew the level to the listener
     */
    private void rangeUpdate() {
        // Model view update setting
        if(mOnRangeChangedListener != null) {

            mOnRangeChangedListener.onChanged(mRange);
        }
    }

    /**
     * Sets the level to the listener
     */
    private void rangeConfirm() {
        // Model view update setting
        if(mOnRangeChangedListener != null) {

            mOnRangeChangedListener.onConfirm(mRange);
        }
    }

    /**
     * Resolution check.
     * Aspect ratio (height : width) of 16:9 or less means low resolution model
     *
     * @return true Low resolution
     */
    private boolean isLowResolutionModel() {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // API 30 and later measure the current window bounds; older versions measure the display's
        // real size, including system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Api30.
            final WindowMetrics metrics = wm.getCurrentWindowMetrics();
            // Height over width. A 1080 x 1920 portrait window gives exactly 16:9 and counts as
            // low. Landscape always gives below 1 and counts as low.
            float dstVsSrcRatio = (float) metrics.getBounds().height() / (float) metrics.getBounds().width();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"isLowResolutionModel (api30) aspect ratio is " + dstVsSrcRatio);
        	MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"isLowResolutionModel (api30) result is " + (dstVsSrcRatio <= LOW_RESOLUTION_ASPECT_RATIO));
            return (dstVsSrcRatio <= LOW_RESOLUTION_ASPECT_RATIO);
        } else {
            // Before Api30.
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            float dstVsSrcRatio = (float) size.y / (float) size.x;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"isLowResolutionModel aspect ratio is " + dstVsSrcRatio);
            return (dstVsSrcRatio <= LOW_RESOLUTION_ASPECT_RATIO);
        }
    }
}
