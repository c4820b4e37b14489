/*
 * Shows the weather for a city that the user searched for. onCreate reads the query and a unit
 * mode from the search intent and starts getLatLongFromCity. That method geocodes the name with a
 * Volley GET, stores lat, lng and a City object, then calls makeApiCallForWeather. Its callback
 * saves the current-conditions JSON, fills the cards through the Utils helpers and only then
 * reveals them with the favourite button. fabClick and openDetails read the fields that these
 * callbacks fill, so they depend on both requests having finished.
 */
package com.talmevan.weatherapp;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The query text is the key for the favourite list and the title, and it is passed on to the
 * details screen.
 */
public class SearchableActivity extends AppCompatActivity {
    private String query;
    private String mode;
    private String lat;
    private String lng;
    private City cityObj;
    private Favorites favorites;
    private String currentlyJsonStr;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the views inflated from the layout use
        // it.
        setTheme(R.style.other_activity);
        setContentView(R.layout.activity_searchable);
        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        System.out.println("searched for");
        // The spinner is shown and all result views hidden until the forecast response arrives. If
        // either request fails, the spinner gives way to a message; a city that isn't found leaves
        // this state as it is.
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        findViewById(R.id.progressText2).setVisibility(View.VISIBLE);
        findViewById(R.id.search_result).setVisibility(View.GONE);
        findViewById(R.id.searchable_card1).setVisibility(View.GONE);
        findViewById(R.id.searchable_card2).setVisibility(View.GONE);
        findViewById(R.id.searchable_card3).setVisibility(View.GONE);
        findViewById(R.id.fab_searchable).setVisibility(View.GONE);

        // Without a search action, query and mode stay null and no request is sent, so the spinner
        // stays on screen.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            // The mode string picks the units later: Utils.setTemperature keeps Fahrenheit only
            // for "f", while the week table converts only for "c".
            mode = intent.getStringExtra("mode");
            TextView textView = findViewById(R.id.city_fav_top);
            textView.setText(query);
            System.out.println(query);
            getLatLongFromCity();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(query);
        // The button icon reflects whether the query text is already stored as a favourite, before
        // any network reply arrives.
        favorites = new Favorites(getApplicationContext());
        System.out.println("favs in serach " + favorites.getAllFav()+" "+favorites.isFav(query));
        if (favorites.isFav(query))
            ((FloatingActionButton) findViewById(R.id.fab_searchable)).setImageResource(R.drawable.remove_fav);
        else
            ((FloatingActionButton) findViewById(R.id.fab_searchable)).setImageResource(R.drawable.add_fav3);
    }

    /**
     * Runs only from the geocode callback, so lat, lng and queue are already set when the URL is
     * built.
     */
    private void makeApiCallForWeather() {
        // The coordinates are appended as "lat,lng", for example "40.71,-74.00", after the
        // forecast prefix.
        String weather_url = Urls.weatherUrl + lat + "," + lng;
        System.out.println("calling weather url");
        System.out.println(weather_url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, weather_url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject currently, daily;
                        try {
                            System.out.println("inside response makeApiCallForWeather");
                            currently = response.getJSONObject("currently");
                            // The raw JSON text is kept for openDetails, which passes it on to the
                            // details screen.
                            currentlyJsonStr = response.getJSONObject("currently").toString();
                        } catch (Exception e) {
                            System.out.println("Error fetching currently  " + e.getMessage());
                            // Returning here leaves the spinner and the hidden cards as they are.
                            return;
                        }

                        // The same mode is passed to the week table below, so both views use
                        // matching units.
                        setTemperature(currently, mode);
                        setSummaryAndIcon(currently);
                        setHumidity(currently);
                        setWind(currently);
                        setVisibility(currently);
                        setPressure(currently);

                        // The button becomes visible only here, after cityObj has been set, so
                        // fabClick can rely on it.
                        findViewById(R.id.progressBar2).setVisibility(View.GONE);
                        findViewById(R.id.progressText2).setVisibility(View.GONE);
                        findViewById(R.id.searchable_card1).setVisibility(View.VISIBLE);
                        findViewById(R.id.searchable_card2).setVisibility(View.VISIBLE);
                        findViewById(R.id.searchable_card3).setVisibility(View.VISIBLE);
                        findViewById(R.id.search_result).setVisibility(View.VISIBLE);
                        findViewById(R.id.fab_searchable).setVisibility(View.VISIBLE);

                        // The cards are already visible, so a reply with no "daily" object still
                        // shows current conditions, with the week table left unfilled.
                        try {
                            daily = response.getJSONObject("daily");
                        } catch (Exception e) {
                            System.out.println("Error fetching daily  " + e.getMessage());
                            return;
                        }
                        setWeekTable(daily, mode);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("onErrorResponse makeApiCallForWeather" + error);
                        findViewById(R.id.progressBar2).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.progressText2)).setText(R.string.weather_error);
                    }
                });
        queue.add(jsonObjectRequest);
    }

    public void fabClick(View view) {
        // Toggles on the query string: a favourite is removed, otherwise it is added with the
        // City's saved text, and the icon flips to match.
        if (favorites.isFav(query)) {
            favorites.removeFromFav(query);
            ((FloatingActionButton) findViewById(R.id.fab_searchable)).setImageResource(R.drawable.add_fav3);
        }
        else {
            favorites.addToFav(query,cityObj.getFavString());
            ((FloatingActionButton) findViewById(R.id.fab_searchable))
                    .setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.remove_fav));
        }
    }

    private void getLatLongFromCity() {
        // The chained weather call uses the same queue, which stops with this screen.
        queue = Volley.newRequestQueue(getApplicationContext());
        // Uri.encode escapes the city name, so "New York" is sent as "New%20York".
        String url = Urls.cityToLatLongUrl + Uri.encode(query);
        System.out.println("calling cityToLatLong url");
        System.out.println(url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            // Only the first geocode match is used. An empty results array throws,
                            // and the exception is caught below.
                            JSONObject locationObj = response.getJSONArray("results").getJSONObject(0).getJSONObject("geometry")
                                    .getJSONObject("location");
                            // The coordinates are kept as text from the JSON numbers, ready for
                            // string concatenation into the weather URL.
                            lat = locationObj.get("lat").toString();
                            lng = locationObj.get("lng").toString();
                            System.out.println(lat + " " + lng);

                            // cityObj is created before the weather request, because fabClick
                            // needs it once the button shows.
                            cityObj = new City(query,lat,lng);
                            makeApiCallForWeather();
                        } catch (Exception e) {
                            System.out.println("error fetching results" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("onErrorResponse makeApiCallForWeather" + error);
                        findViewById(R.id.progressBar2).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.progressText2)).setText(R.string.weather_error);
                    }
                });
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue is null when no search action arrived, because it is created only in
        // getLatLongFromCity.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    /**
     * Before the forecast callback runs, currentlyJsonStr is still null and is passed on as such.
     */
    public void openDetails(View view){
        System.out.println("opening weather details");
        System.out.println(currentlyJsonStr);
        Intent intent = new Intent(this,WeatherDetailsActivity.class);
        intent.putExtra("city",query);
        intent.putExtra("lat",lat);
        intent.putExtra("lng",lng);
        intent.putExtra("currentlyJsonStr",currentlyJsonStr);
        intent.putExtra("mode",mode);
        startActivity(intent);
    }
    /**
     * This overload always shows whole Fahrenheit degrees, whereas the one below follows mode.
     */
    private void setTemperature(JSONObject currently) {
        Utils.setTemperature(currently, findViewById(R.id.searchable_card1));
    }


    private void setTemperature(JSONObject currently, String mode) {
        Utils.setTemperature(currently, findViewById(R.id.searchable_card1), mode);
    }

    private void setSummaryAndIcon(JSONObject currently) {
        Utils.setSummaryAndIcon(currently, findViewById(R.id.searchable_card1));
    }

    private void setHumidity(JSONObject currently) {
        // The humidity view itself is passed; Utils finds it through findViewById, which matches
        // the view on which it is called.
        Utils.setHumidity(currently, findViewById(R.id.humidity_text));
    }
    private void setWind(JSONObject currently) {
        Utils.setWind(currently, findViewById(R.id.wind_text));
    }

    private void setVisibility(JSONObject currently) {
        Utils.setVisibility(currently, findViewById(R.id.visibility_text));
    }

    private void setPressure(JSONObject currently) {
        Utils.setPressure(currently, findViewById(R.id.pressure_text));
    }

    private void setWeekTable(JSONObject daily, String mode) {
        Utils.setWeekTable(daily, findViewById(R.id.date_table), mode);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("onOptionsItemSelected");
        // The Up arrow behaves like Back, so it returns to the screen that started this search.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses the same formula as Utils.ftoc: 212 °F gives 5 × 180 / 9 = 100.0.
     */
    public double ftoc(double temp_in_fahrenheit) {
        double temp_in_celsius = 5 * (temp_in_fahrenheit - 32) / 9;
        return Math.round(temp_in_celsius * 100) / 100.0;
    }
}
