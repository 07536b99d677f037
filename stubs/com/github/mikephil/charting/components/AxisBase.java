// Stand-in for the chart library (not served by the registry), written from its callers in this
// app (gaia BatteryPieChart and the trial screens): only the members they call.
package com.github.mikephil.charting.components;

/**
 * An axis range; a bound that was never set is taken from the data.
 */
public abstract class AxisBase extends ComponentBase {

    private Float mMaximum;
    private Float mMinimum;

    public float getAxisMaximum() {
        return mMaximum != null ? mMaximum : 0f;
    }

    public void setAxisMaximum(float max) {
        mMaximum = max;
    }

    public float getAxisMinimum() {
        return mMinimum != null ? mMinimum : 0f;
    }

    public void setAxisMinimum(float min) {
        mMinimum = min;
    }

    public boolean hasMaximum() {
        return mMaximum != null;
    }

    public boolean hasMinimum() {
        return mMinimum != null;
    }

    /** Grid lines are not drawn by this stand-in. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }
}
