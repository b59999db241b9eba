// Stand-in for MPAndroidChart's ComponentBase (a chart renderer is not rebuilt here).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;

    /**
     * Nothing reads this flag, so disabling shows nothing, unlike MPAndroidChart.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
