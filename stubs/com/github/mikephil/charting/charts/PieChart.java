// Stand-in for the chart library (not served by the registry), written from its callers in this
// app (gaia BatteryPieChart and the trial screens): only the members they call.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Draws the first data set as a ring (or a full pie without hole): one slice per entry, sized by
 * its value, clockwise from the rotation angle.
 */
public class PieChart extends Chart<PieData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private int mHoleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** In percent of the pie radius. */
    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        PieDataSet dataSet = data != null ? data.getDataSetByIndex(0) : null;
        if (dataSet == null) {
            return;
        }
        float total = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            total += Math.max(0f, dataSet.getEntries().get(i).getValue());
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float hole = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        // A stroke halfway between hole and rim, as wide as the ring
        float ringRadius = (radius + hole) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius - hole);
        mOval.set(getWidth() / 2f - ringRadius, getHeight() / 2f - ringRadius,
                getWidth() / 2f + ringRadius, getHeight() / 2f + ringRadius);
        float angle = mRotationAngle;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float sweep = 360f * Math.max(0f, dataSet.getEntries().get(i).getValue()) / total;
            mPaint.setColor(dataSet.getColor(i));
            canvas.drawArc(mOval, angle, sweep, false, mPaint);
            angle += sweep;
        }
        if (hole > 0f && Color.alpha(mHoleColor) != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, hole, mPaint);
        }
    }
}
