// Stand-in for the chart library (not served by the registry), written from its callers in this
// app (gaia BatteryPieChart and the trial screens): only the members they call.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
