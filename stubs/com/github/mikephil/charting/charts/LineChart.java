// Stand-in for the chart library (not served by the registry), written from its callers in this
// app (gaia BatteryPieChart and the trial screens): only the members they call.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as a polyline of its entries in its colour. The x range is the x axis
 * range, the y range the left axis range; a bound not set comes from the entries.
 */
public class LineChart extends Chart<LineData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = true;
    private float mMinOffset = 15f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The flag is stored but never read here, while the library paints a grid background behind
     * the data when it is enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setMinOffset(float offset) {
        mMinOffset = offset;
    }

    /**
     * Unlike the library, this stub draws only the polylines: no axes, grid lines, labels, legend,
     * description, value texts or entry circles; the right axis limits are ignored and each line
     * takes only its first colour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = getData();
        if (data == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet dataSet : data.getDataSets()) {
            for (Entry entry : dataSet.getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (mXAxis.hasMinimum()) xMin = mXAxis.getAxisMinimum();
        if (mXAxis.hasMaximum()) xMax = mXAxis.getAxisMaximum();
        if (mAxisLeft.hasMinimum()) yMin = mAxisLeft.getAxisMinimum();
        if (mAxisLeft.hasMaximum()) yMax = mAxisLeft.getAxisMaximum();
        if (xMin > xMax || yMin > yMax) {
            return;
        }
        float left = mMinOffset + mExtraLeftOffset;
        float width = getWidth() - left - mMinOffset - mExtraRightOffset;
        float height = getHeight() - 2 * mMinOffset;
        float xSpan = Math.max(xMax - xMin, 1e-6f);
        float ySpan = Math.max(yMax - yMin, 1e-6f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f);
        for (LineDataSet dataSet : data.getDataSets()) {
            mPaint.setColor(dataSet.getColor(0));
            float lastX = 0f, lastY = 0f;
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                Entry entry = dataSet.getEntries().get(i);
                float x = left + (entry.getX() - xMin) / xSpan * width;
                float y = mMinOffset + (yMax - entry.getY()) / ySpan * height;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
