// Stand-in for MPAndroidChart's component base: the text colour and size that the chart draws with.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
