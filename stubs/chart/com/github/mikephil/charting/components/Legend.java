// Stand-in for MPAndroidChart's Legend: the colour boxes and labels drawn under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    /** The chart draws its legend below the lines, as with false, whatever is set. */
    public void setDrawInside(boolean value) {
    }
}
