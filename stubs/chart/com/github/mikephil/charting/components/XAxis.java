// Stand-in for MPAndroidChart's XAxis: holds the label style that the app sets.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
