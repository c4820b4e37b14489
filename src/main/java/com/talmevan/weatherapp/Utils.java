/*
 * Static helpers that take the "currently" or "daily" part of a forecast reply and write formatted
 * values into views. Each single-value setter reads one field with getString, formats it as a
 * rounded number, two decimals or a percentage with a unit, and catches every exception, so a
 * missing field leaves its view unchanged. For the week, setWeekTable packs each day into a
 * "date#high#low#icon" string, and setWeekRow sorts these by date, splits them and fills eight
 * rows. Those row views are looked up by name through getResId, and their images come from
 * getIcon. The overloads that take a mode convert Fahrenheit values to Celsius with ftoc.
 */
package com.talmevan.weatherapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    /**
     * org.json's getString also returns numbers as text, so the numeric humidity arrives as a
     * string such as "0.65".
     */
    public static void setHumidity(JSONObject currently, View view) {
        try {
            String humidity = currently.getString("humidity");
            // The value is a fraction with two decimals, whose trailing zero JSON drops: "0.65"
            // shows "65%", "0.6" shows "60%", and a one-character "1" or "0" becomes "100 %" or "0 %".
            if (humidity != null && humidity.length() != 0) {
                if(humidity.length()==1){
                    ((TextView) view.findViewById(R.id.humidity_text)).setText(Integer.parseInt(humidity) * 100 + " %");
                }else {
                    ((TextView) view.findViewById(R.id.humidity_text)).setText((humidity + "0").substring(2, 4) + "%");
                }
            }
        } catch (Exception e) {
            System.out.println("Error fetching humidity  " + e.getMessage());
        }
    }

    /**
     * Null or empty input gives "0.00", and other non-numeric text throws NumberFormatException.
     * For example, "3.456" becomes "3.46", with a decimal point whatever the locale, as callers
     * parse the text back.
     */
    public static String getTwoDecimalPlaces(String temperature ){
        if (temperature == null || temperature.length() == 0)
            return "0.00";
        double val= Double.parseDouble(temperature);
        // DecimalFormat rounds half-even by default, so "0.125" becomes "0.12", not "0.13".
        DecimalFormat f = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return f.format(val);
    }

    public static void setWind(JSONObject currently, View view) {
        try {
            // For example, "5.1" is shown as "5.10 mph". A missing key throws, and the exception
            // is logged without changing the text.
            String wind = currently.getString("windSpeed");
            if(wind!=null && wind.length()!=0){
                ((TextView) view.findViewById(R.id.wind_text)).setText(getTwoDecimalPlaces(wind)+" mph");
            }
        } catch (Exception e) {
            System.out.println("Error fetching wind  " + e.getMessage());
        }
    }

    public static void setVisibility(JSONObject currently, View view) {
        try {
            String visibility = currently.getString("visibility");
            if(visibility!=null && visibility.length()!=0){
                ((TextView) view.findViewById(R.id.visibility_text)).setText(getInt(visibility)+" km");
            }
        } catch (Exception e) {
            System.out.println("Error fetching visibility  " + e.getMessage());
        }
    }

    public static void setPressure(JSONObject currently, View view) {
        try {
            String pressure = currently.getString("pressure");
            if(pressure!=null && pressure.length()!=0){
                ((TextView) view.findViewById(R.id.pressure_text)).setText(getInt(pressure)+" mb");
            }
        } catch (Exception e) {
            System.out.println("Error fetching pressure  " + e.getMessage());
        }
    }

    public static void setWeekTable(JSONObject daily, View view) {
        System.out.println("inside setWeekTable");
        JSONArray dailyData;
        try {
            // With no "data" array, the method returns before any row is touched.
            dailyData = daily.getJSONArray("data");
        } catch (Exception e) {
            System.out.println("Error fetching dailydata " + e.getMessage());
            return;
        }
        List<String> weekOutput = new ArrayList<String>();
        // These are declared outside the loop, so a day missing a field reuses the previous day's
        // value. A missing first time falls back to 1 second, which is 01/01/1970 in UTC.
        long timeToInt = 1;
        String temperatureHigh = null, temperatureLow = null, icon = "";
        for (int i = 0; i < dailyData.length(); i++) {
            try {
                String timeStr = dailyData.getJSONObject(i).getString("time");
                timeToInt = Long.parseLong(timeStr);
            } catch (Exception e) {
                System.out.println("Error fetching time " + e.getMessage());
            }

            try {
                temperatureHigh = dailyData.getJSONObject(i).getString("temperatureHigh");
            } catch (Exception e) {
                System.out.println("Error fetching temperatureHigh " + e.getMessage());
            }

            try {
                temperatureLow = dailyData.getJSONObject(i).getString("temperatureLow");
            } catch (Exception e) {
                System.out.println("Error fetching temperatureLow " + e.getMessage());
            }

            try {
                icon = dailyData.getJSONObject(i).getString("icon");
            } catch (Exception e) {
                System.out.println("Error fetching summary " + e.getMessage());
            }
            // The date comes first in MM/dd/yyyy form, so characters 6 to 10 hold the year that
            // setWeekRow sorts on.
            weekOutput.add(convertDate(timeToInt) + "#" + temperatureHigh + "#" + temperatureLow + "#" + icon);
        }
        // This overload shows the temperatures as rounded whole numbers, in the units the reply
        // used.
        setWeekRow(weekOutput, view);
    }

    public static void setWeekTable(JSONObject daily, View view, String mode) {
        System.out.println("inside setWeekTable");
        JSONArray dailyData;
        try {
            dailyData = daily.getJSONArray("data");
        } catch (Exception e) {
            System.out.println("Error fetching dailydata " + e.getMessage());
            return;
        }
        // Builds the same strings as the overload above; only the row filling differs, through
        // mode.
        List<String> weekOutput = new ArrayList<String>();
        long timeToInt = 1;
        String temperatureHigh = null, temperatureLow = null, icon = "";
        for (int i = 0; i < dailyData.length(); i++) {
            try {
                String timeStr = dailyData.getJSONObject(i).getString("time");
                timeToInt = Long.parseLong(timeStr);
            } catch (Exception e) {
                System.out.println("Error fetching time " + e.getMessage());
            }

            try {
                temperatureHigh = dailyData.getJSONObject(i).getString("temperatureHigh");
            } catch (Exception e) {
                System.out.println("Error fetching temperatureHigh " + e.getMessage());
            }

            try {
                temperatureLow = dailyData.getJSONObject(i).getString("temperatureLow");
            } catch (Exception e) {
                System.out.println("Error fetching temperatureLow " + e.getMessage());
            }

            try {
                icon = dailyData.getJSONObject(i).getString("icon");
            } catch (Exception e) {
                System.out.println("Error fetching summary " + e.getMessage());
            }
            weekOutput.add(convertDate(timeToInt) + "#" + temperatureHigh + "#" + temperatureLow + "#" + icon);
        }
        setWeekRow(weekOutput, view, mode);
    }

    public static void setWeekRow(List<String> weekOutput, View view) {
        System.out.println("inside setWeekRow");
        // The sort is by string with the year put first, so rows follow the date even across a
        // new year.
        Collections.sort(weekOutput, (a, b) -> (a.substring(6, 10) + a).compareTo(b.substring(6, 10) + b));
        String date, icon;
        String temperatureMaxStr, temperatureMinStr;
        // The list needs at least eight entries, or get throws. Entries after the eighth are never
        // shown, so after sorting the eight earliest dates fill the rows.
        for (int i = 1; i <= 8; i++) {
            System.out.println("setting row " + i);
            // A missing temperature was concatenated as the text "null", which is how it reaches
            // this split.
            String[] row = weekOutput.get(i - 1).split("#");

            date = row[0];
            temperatureMaxStr = getInt(row[1]);
            temperatureMinStr = getInt(row[2]);
            icon = row[3];

            ((TextView) view.findViewById(getResId("weekly_date_" + i, R.id.class))).setText(date);
            ((TextView) view.findViewById(getResId("weekly_max_" + i, R.id.class))).setText(temperatureMaxStr);
            ((TextView) view.findViewById(getResId("weekly_min_" + i, R.id.class))).setText(temperatureMinStr);
            ((ImageView) view.findViewById(getResId("weekly_summary_" + i, R.id.class))).setImageResource(getIcon(icon));
        }
    }

    public static void setWeekRow(List<String> weekOutput, View view, String mode) {
        System.out.println("inside setWeekRow");
        // Same year-first ordering as the overload above. For example, "12/31/2023" sorts before
        // "01/01/2024".
        Collections.sort(weekOutput, (a, b) -> (a.substring(6, 10) + a).compareTo(b.substring(6, 10) + b));
        String date, icon;
        String temperatureMaxStr, temperatureMinStr;

        TextView tv = view.findViewById(R.id.weekly_date_1);
        tv.setText("hi");

        for (int i = 1; i <= 8; i++) {
            System.out.println("setting row " + i + weekOutput.get(i - 1));
            String[] row = weekOutput.get(i - 1).split("#");

            date = row[0];
            // Each value is formatted first and then parsed back, so for "c" the conversion works
            // from the two-decimal text.
            temperatureMaxStr = getTwoDecimalPlaces(row[1]);
            temperatureMinStr = getTwoDecimalPlaces(row[2]);
            // Only "c" converts here. For example, a high of "71.3" becomes ftoc(71.3) = 21.83,
            // which is shown as "21.83".
            if (mode.equals("c")) {
                temperatureMaxStr = getTwoDecimalPlaces(ftoc(Double.parseDouble(temperatureMaxStr)) + "");
                temperatureMinStr = getTwoDecimalPlaces(ftoc(Double.parseDouble(temperatureMinStr)) + "");
            }
            icon = row[3];

            ((TextView) view.findViewById(getResId("weekly_date_" + i, R.id.class))).setText(date);
            ((TextView) view.findViewById(getResId("weekly_max_" + i, R.id.class))).setText(temperatureMaxStr);
            ((TextView) view.findViewById(getResId("weekly_min_" + i, R.id.class))).setText(temperatureMinStr);
            ((ImageView) view.findViewById(getResId("weekly_summary_" + i, R.id.class))).setImageResource(getIcon(icon));
        }
    }

    /**
     * Reads the static int field with the given name from an R.id-style class, so "weekly_max_3"
     * gives that view's id. Because the field is static, the argument to getInt is ignored, and a
     * name with no field returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String convertDate(long timeToInt) {
        // The time is in Unix seconds, so it is multiplied by 1000 to get milliseconds. It is
        // formatted in the device's default time zone; for example, 86400 is 01/02/1970 in UTC.
        Date d = new Date(timeToInt * 1000);
        return new SimpleDateFormat("MM/dd/yyyy").format(d);
    }

    /**
     * Math.round rounds half up, so "72.5" gives "73" and "-2.5" gives "-2". Text that is not a
     * number throws NumberFormatException to the caller.
     */
    public static String getInt(String temperature) {
        double val= Double.parseDouble(temperature);

        return String.valueOf(Math.round(val));
    }

    public static void setTemperature(JSONObject currently, View view) {
        try {
            String temperature = currently.getString("temperature");
            if(temperature!=null && temperature.length()!=0){
                ((TextView) view.findViewById(R.id.temprature_text_home)).setText(getInt(temperature));
                ((TextView) view.findViewById(R.id.temprature_unit_home)).setText(R.string.degree_fahr);
            }
        } catch (Exception e) {
            System.out.println("Error fetching temperature  " + e.getMessage());
        }
    }

    /**
     * A null mode throws inside the try, so the error is logged and neither view changes.
     */
    public static void setTemperature(JSONObject currently, View view, String mode) {
        try {
            String temperature = currently.getString("temperature");
            if(temperature!=null && temperature.length()!=0){
                String temp;
                // Only "f" keeps Fahrenheit; any other mode is shown in Celsius.
                if (mode.equals("f")) {
                    temp = getTwoDecimalPlaces(temperature);
                    ((TextView) view.findViewById(R.id.temprature_text_home)).setText(temp);
                    ((TextView) view.findViewById(R.id.temprature_unit_home)).setText(R.string.degree_fahr);
                } else {
                    // For example, "71.3" goes through ftoc to 21.83, and then to the text "21.83"
                    // with the Celsius unit.
                    temp = getTwoDecimalPlaces(ftoc(Double.parseDouble(temperature)) + "");
                    System.out.println("twoDecimal " + temp);
                    ((TextView) view.findViewById(R.id.temprature_text_home)).setText(temp);
                    ((TextView) view.findViewById(R.id.temprature_unit_home)).setText(R.string.degree_celsius);
                }
            }
        } catch (Exception e) {
            System.out.println("Error fetching temperature  " + e.getMessage());
        }
    }

    /**
     * Converts, then rounds to two decimals: 100 °F gives 5 × 68 / 9 = 37.777…, which is stored as
     * 37.78, while 32 °F gives 0.0.
     */
    public static double ftoc(double temp_in_fahrenheit) {
        double temp_in_celsius = 5 * (temp_in_fahrenheit - 32) / 9;
        return Math.round(temp_in_celsius * 100) / 100.0;
    }

    public static void setSummaryAndIcon(JSONObject currently, View view) {
        try {
            String summary = currently.getString("summary");
            // A missing "icon" key throws here, before the summary text is set, so neither view
            // changes.
            String icon = currently.getString("icon");

            if (summary != null && summary.length() != 0){
                ((TextView) view.findViewById(R.id.summary_text_home)).setText(summary);
                ((ImageView) view.findViewById(R.id.summary_icon_home)).setBackgroundResource(getIcon(icon.toLowerCase()));
            }
        } catch (Exception e) {
            System.out.println("Error fetching temperature  " + e.getMessage());
        }
    }

    /**
     * Maps a forecast icon name to a drawable. Any name not listed keeps sunny_primary, while a
     * null name throws NullPointerException from the string switch.
     */
    public static int getIcon(String icon) {
        int drawable = R.drawable.sunny_primary;
        switch (icon) {
            case "clear-night":
                drawable = R.drawable.clear_night_white;
                break;
            case "rain":
                drawable = R.drawable.rain_primary_white;
                break;
            case "snow":
                drawable = R.drawable.snow_white;
                break;
            case "sleet":
                drawable = R.drawable.sleet_white;
                break;
            case "wind":
                drawable = R.drawable.windy_white;
                break;
            case "fog":
                drawable = R.drawable.fog_white;
                break;
            case "cloudy":
                drawable = R.drawable.cloudy_white;
                break;
            case "partly-cloudy-day":
                drawable = R.drawable.partly_cloudy_day_white;
                break;
            case "partly-cloudy-night":
                drawable = R.drawable.partly_cloudy_night_white;
                break;
        }

        return drawable;
    }
}
