/*
 * Fills a fixed grid of detail fields and an icon for one day's weather. onCreateView inflates the
 * layout and keeps it in a static field. The static beginDailyWeather then writes into that field
 * from a WeatherParams, so it must run after onCreateView, and it always writes into the last view
 * created. Numbers go through Utils.getInt and get unit labels. In mode "c", the Fahrenheit
 * temperature is read back from its own field and shown in Celsius.
 */
package com.talmevan.weatherapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DailyWeather extends Fragment {
/**
 * Static so that the static beginDailyWeather can reach the layout. It is overwritten each time
 * the fragment creates its view.
 */
private static View view ;
String city = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_daily_weather, container, false);
        // The city comes from the host activity's intent extra "city". Here it is only printed.
        city = getActivity().getIntent().getStringExtra("city");
        System.out.println("onCreateView DailyWeather city "+city);
        return view;
    }
    public static void beginDailyWeather(WeatherDetailsActivity.WeatherParams params,String mode){
        TextView wind_speed = view.findViewById(R.id.a11_text);
        wind_speed.setText(Utils.getInt(params.windSpeed)+" mph");
        TextView pressure = view.findViewById(R.id.a12_text);
        pressure.setText(Utils.getInt(params.pressure)+" mb");
        TextView precipitation = view.findViewById(R.id.a13_text);
        precipitation.setText(Utils.getInt(params.precip)+" mmph");
        ((TextView) view.findViewById(R.id.a21_text)).setText(Utils.getInt(params.temp)+"°F");
        ((ImageView)view.findViewById(R.id.a22_icon)).setImageResource(Utils.getIcon(params.icon));
        // Dashes in the icon name become spaces. If that gives exactly three words, the last one
        // is dropped, e.g. "partly-cloudy-day" becomes "partly cloudy day" and then "partly
        // cloudy". Names with one, two or four words are shown whole.
        String after_removing_dash = params.icon.replaceAll("-"," ");
        if(after_removing_dash.split(" ").length==3)
            after_removing_dash = after_removing_dash.substring(0,after_removing_dash.lastIndexOf(" "));
        ((TextView)view.findViewById(R.id.a22_text)).setText(after_removing_dash);

        // A one-character humidity is a whole fraction, e.g. "1" shows "100 %" and "0" shows
        // "0 %". Otherwise the two decimals show, e.g. "0.45" shows "45%" and "0.4" shows "40%".
        if(params.humidity.length()==1)
            ((TextView)view.findViewById(R.id.a23_text)).setText(Integer.parseInt(params.humidity)*100+" %");
        else
            ((TextView)view.findViewById(R.id.a23_text)).setText((params.humidity + "0").substring(2, 4) +"%");
        ((TextView)view.findViewById(R.id.a31_text)).setText(Utils.getInt(params.visibility)+" km");
        // Same rule without the space: "0" shows "0%", "1" shows "100%", "0.75" shows "75%" and
        // "0.7" shows "70%".
        if(params.cloudCover.length()==1) {
            ((TextView) view.findViewById(R.id.a32_text)).setText(Integer.parseInt(params.cloudCover) * 100 + "%");
        }
        else{
            ((TextView)view.findViewById(R.id.a32_text)).setText((params.cloudCover + "0").substring(2, 4)+"%");
        }
        ((TextView)view.findViewById(R.id.a33_text)).setText(Utils.getInt(params.ozone)+" DU");


        //mode handling
        if(mode.equals("c")){
            // Reads back the text set on this field above, so the Fahrenheit line must run first.
            TextView temperature  = view.findViewById(R.id.a21_text);
            String now_temp_with_unit = temperature.getText().toString();
            // The text ends in "°F", which is two characters, so cutting the last two leaves the
            // number, e.g. "72°F" gives 72.0.
            double temp_without_unit = Double.parseDouble(now_temp_with_unit.substring(0,now_temp_with_unit.length()-2));
            // Rounds to two decimals: 72 gives 5*40/9 = 22.222..., times 100 gives 2222.2,
            // Math.round gives 2222, and dividing by 100 gives 22.22, shown as "22.22°C".
            double converted_value = Math.round((5*(temp_without_unit-32))/9*100);
            converted_value = converted_value/100;
            temperature.setText(converted_value + "°C");
        }
    }

}
