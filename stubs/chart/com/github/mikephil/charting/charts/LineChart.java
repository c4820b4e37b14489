// Stand-in for MPAndroidChart's LineChart, which no registry here serves: a View that draws each
// data set as a line in its colour, scaled to the data, under a legend of the sets' labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    /**
     * Only the layout constructor exists here; MPAndroidChart's LineChart also has (Context) and
     * (Context, AttributeSet, int).
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = legend.getTextSize() * density;
        float legendHeight = textSize * 2;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float pad = 8 * density;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - legendHeight - 2 * pad;
        float spanX = maxX > minX ? maxX - minX : 1;
        float spanY = maxY > minY ? maxY - minY : 1;
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(textSize);
        float legendX = pad;
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            float lastX = 0, lastY = 0;
            boolean first = true;
            for (Entry e : set.getValues()) {
                float x = pad + (e.getX() - minX) / spanX * width;
                float y = pad + height - (e.getY() - minY) / spanY * height;
                if (!first) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
                first = false;
            }
            float form = legend.getFormSize() * density;
            float baseline = getHeight() - pad;
            canvas.drawRect(legendX, baseline - form, legendX + form, baseline, paint);
            legendX += form + legend.getXEntrySpace() * density / 2;
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), legendX, baseline, paint);
            legendX += paint.measureText(set.getLabel()) + legend.getXEntrySpace() * density;
        }
    }
}
