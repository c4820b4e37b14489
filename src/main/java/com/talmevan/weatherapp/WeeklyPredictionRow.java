/*
 * Holds one row of a weekly prediction: a date, a summary, a temperature and a field named
 * something. The values can be read back only through toString.
 */
package com.talmevan.weatherapp;

import java.util.Date;

public class WeeklyPredictionRow {

    private Date date;
    private String something;
    private String summary;
    private String temp;

    public WeeklyPredictionRow() {

    }

    /**
     * Stores the arguments as given with no checks, so null arguments are kept and printed as
     * null.
     */
    public WeeklyPredictionRow(Date date, String something, String summary, String temp) {
        this.date = date;
        this.something = something;
        this.summary = summary;
        this.temp = temp;
    }

    @Override
    public String toString() {
        return "WeekPredictionRow{" +
                "date=" + date +
                ", something='" + something + '\'' +
                ", summary='" + summary + '\'' +
                ", temp='" + temp + '\'' +
                '}';
    }
}
