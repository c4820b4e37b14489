/*
 * Shows the weekly page. onCreateView inflates the layout into a static field, and the activity
 * later fills it through beginWeeklyWeatherFragment with the forecast icon, summary and two
 * temperature series drawn as a line chart. The static field is the only link between the two, so
 * the fill call needs onCreateView to have run first.
 */
package com.talmevan.weatherapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class WeeklyWeatherFragment extends Fragment {
    /**
     * Shared by all instances, so it holds the view of whichever instance was created last.
     */
    private static View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_weekly_weather, container, false);
        return view;
    }

    /**
     * Both lists use the same x index for each day, so every minimum point lines up with its
     * maximum on the chart. Empty lists still build valid data sets, and the chart then shows no
     * points.
     */
    public static void beginWeeklyWeatherFragment(String icon, String summary,
                                                  List<Entry> minTemp, List<Entry> maxTemp) {
        ImageView iconIV = view.findViewById(R.id.weekly_icon);
        iconIV.setImageResource(Utils.getIcon(icon));

        TextView summaryTV = view.findViewById(R.id.weekly_summary);
        summaryTV.setText(summary);

        LineDataSet minDataSet = new LineDataSet(minTemp, "Minimum Temp");
        // The two series get fixed, distinct colors, and the legend below labels them by the names
        // given here.
        minDataSet.setColor(Color.parseColor("#BB86FC"));

        LineDataSet maxDataSet = new LineDataSet(maxTemp, "Maximum Temp");
        maxDataSet.setColor(Color.parseColor("#FAAB1A"));


        LineChart lineChart = view.findViewById(R.id.chart);
        // The legend and axis text are set to white.
        lineChart.getLegend().setTextColor(Color.parseColor("#FFFFFF"));
        lineChart.getLegend().setTextSize(14f);
        lineChart.getLegend().setFormSize(14f);
        lineChart.getLegend().setDrawInside(false);
        lineChart.getLegend().setXEntrySpace(10f);
        lineChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
        lineChart.getAxisRight().setTextColor(Color.parseColor("#FFFFFF"));
        lineChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(minDataSet); // add the data sets
        dataSets.add(maxDataSet);

        LineData data = new LineData(dataSets);

        // invalidate forces a redraw, so the new data appears without waiting for another layout
        // pass.
        lineChart.setData(data);
        lineChart.invalidate();

    }

}
