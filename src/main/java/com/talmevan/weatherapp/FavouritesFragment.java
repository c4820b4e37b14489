/*
 * Shows current conditions and a week table for one favorite city. newInstance puts the tab id,
 * city name and unit mode into the fragment arguments. onCreateView shows the name and starts a
 * chain of two requests on a single Volley queue. First, a geocoding request turns the name into
 * lat and lng. Its success handler then sends a weather request for those coordinates. That
 * handler fills the page through Utils helpers. The queue is stopped in onDestroyView.
 */
package com.talmevan.weatherapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FavouritesFragment extends Fragment {
    private String city;
    private String mode;
    /**
     * lat and lng are set by the geocoding callback and read when the weather URL is built.
     */
    private double lat;
    private double lng;
    private View view;
    private String currentlyJson;
    private int val;
    /**
     * Created in getLatLongFromCity, which onCreateView always calls, so onDestroyView can stop
     * it.
     */
    private RequestQueue queue;
    /**
     * Values go through the arguments Bundle because the system can recreate a fragment with its
     * no-argument constructor and will restore only the arguments.
     */
    public static FavouritesFragment newInstance(int tabID,String name, String mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("tabID", tabID);
        bundle.putString("name",name);
        bundle.putString("mode",mode);
        FavouritesFragment fragment = new FavouritesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_favourites, container, false);
        city=getArguments().getString("name");
        mode=getArguments().getString("mode");
        TextView textView = view.findViewById(R.id.city_fav_top);
        textView.setText(city);
        getLatLongFromCity();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stopping the queue keeps it from dispatching the chained requests after the view they
        // fill is gone.
        queue.stop();
        super.onDestroyView();
    }
    private void getLatLongFromCity(){
        // The application context keeps the queue from holding on to the activity. The chained
        // weather call uses the same queue, which stops with the view.
        queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        // If encoding throws, the empty string stays and the request is sent with no city.
        // URLEncoder turns spaces into "+", e.g. "New York" becomes "New+York".
        String encodedCity = "";
        try{
            encodedCity = URLEncoder.encode(city,"utf-8");
        } catch (Exception e) {
                e.printStackTrace();
            }
        String url = Urls.cityToLatLongUrl+encodedCity;
        System.out.println("calling cityToLatLong url FavFrag"+city);
        System.out.println(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                try {
                    // Only the first geocoding result is used. An empty "results" array throws,
                    // lands in the catch, and no weather request is made.
                    JSONObject result = response.getJSONArray("results").getJSONObject(0);
                    result = result.getJSONObject("geometry");
                    result = result.getJSONObject("location");
                    // Going through toString lets the coordinates parse whether the JSON holds
                    // them as numbers or as strings.
                    lat = Double.parseDouble(result.get("lat").toString());
                    lng = Double.parseDouble(result.get("lng").toString());
                    System.out.println(lat+" "+lng);
                    // The weather request is started only from here, so it never runs with lat and
                    // lng still at their default 0.
                    makeApiCallForWeather();
                }
                catch (Exception e){
                    System.out.println("error fetching results"+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("onErrorResponse "+"makeApiCallForWeather" +error);
            }
        });
        queue.add(request);
    }
    private void makeApiCallForWeather(){
        System.out.println("calling weather url FavFrag "+city+" "+lat+"  "+lng);
        // Coordinates are joined with a comma, e.g. lat 40.7 and lng -74.0 give weatherUrl
        // followed by "40.7,-74.0".
        String url = Urls.weatherUrl + lat + "," + lng;
        System.out.println(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("inside response makeApiCallForWeather FavoritesFragments"+city+" "+lat+"  "+lng);
                System.out.println(response);
                // The unit may have been switched while this page loaded.
                mode = getArguments().getString("mode");
                JSONObject now;
                try{
                    // Without a "currently" object the handler returns before any card is filled,
                    // and the week table is not drawn either.
                    now = response.getJSONObject("currently");
                    currentlyJson = now.toString();
                }catch (Exception e){
                    System.out.println("Error fetching currently  "+e.getMessage());
                    return;
                }
                //setting temperature
                setTemperature(now,mode);
                //setting summary text and icon
                setSummaryAndIcon(now);
                //setting humidity
                setHumidity(now);
                //setting wind
                setWind(now);
                //setting visibility
                setVisibility(now);
                //setting pressure
                setPressure(now);
                //setting week table
                JSONObject daily;
                // A missing "daily" object leaves the current-condition cards filled but the week
                // table empty.
                try{
                    daily = response.getJSONObject("daily");
                }catch (Exception e){
                    System.out.println("Error fetching daily  "+e.getMessage());
                    return;
                }
                setWeekTable(daily, mode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("onErrorResponse "+"makeApiCallForWeather" +error);
            }
        });
        queue.add(request);
    }
    private void setTemperature(JSONObject now)
    {
        Utils.setTemperature(now,view.findViewById(R.id.favs_card_1));
    }
    /**
     * Each setter passes the JSON and one view of this page to the matching Utils helper. This
     * form also passes the unit mode.
     */
    private void setTemperature(JSONObject now, String mode)
    {
        Utils.setTemperature(now,view.findViewById(R.id.favs_card_1),mode);
    }

    private void setSummaryAndIcon(JSONObject now)
    {
        Utils.setSummaryAndIcon(now,view.findViewById(R.id.favs_card_1));
    }

    private void setHumidity(JSONObject now)
    {
        Utils.setHumidity(now,view.findViewById(R.id.humidity_text));
    }

    private void setWind(JSONObject now)
    {
        Utils.setWind(now,view.findViewById(R.id.wind_text));
    }

    private void setVisibility(JSONObject now) {
        Utils.setVisibility(now,view.findViewById(R.id.visibility_text));
    }

    private void setPressure(JSONObject now)
    {
        Utils.setPressure(now,view.findViewById(R.id.pressure_text));
    }

    private void setWeekTable(JSONObject daily)
    {
        Utils.setWeekTable(daily,view.findViewById(R.id.date_table));
    }

    /**
     * Passes the unit mode so the helper can show the week's temperatures in the chosen unit.
     */
    private void setWeekTable(JSONObject daily,String mode)
    {
        Utils.setWeekTable(daily,view.findViewById(R.id.date_table),mode);
    }
}
