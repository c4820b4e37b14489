// Stand-in for MPAndroidChart's YAxis: holds the label style that the app sets.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
