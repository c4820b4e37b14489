/*
 * Shows the weather details screen for one city. It reads the city and unit mode from the
 * launching intent and sets up a three-tab pager. It then looks up the city's coordinates and,
 * only after that succeeds, fetches the forecast for them. Both requests share one Volley queue
 * owned by the activity and stopped in onDestroy. setAllVars parses the forecast into a
 * WeatherParams, which is stored in w and pushed into the today and weekly pages through their
 * static begin methods before the pager and tabs are shown. The share action reads the same w, so
 * it sees defaults until the forecast arrives.
 */
package com.talmevan.weatherapp;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.data.Entry;
import com.talmevan.weatherapp.adapters.WeatherDetailsPagerAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherDetailsActivity extends AppCompatActivity {

    /**
     * Starts as all defaults so twitterClick has values before any response, and is replaced as a
     * whole by each successful forecast parse.
     */
    private WeatherParams w = new WeatherParams();
    private JSONObject json;
    /**
     * lat and lng come from the intent but are overwritten by the lookup result before the weather
     * URL uses them. A mode of "c" passes the weekly temperatures through Utils.ftoc, and any
     * other value leaves them as received.
     */
    private String city,lat,lng, mode;
    private Favorites favorites;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(R.style.other_activity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_details);

        //intent params
        city = getIntent().getStringExtra("city");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        mode = getIntent().getStringExtra("mode");

        System.out.println("Entered WeatherDetailActivity" + city + "c");

        //init stuff to save
        favorites = new Favorites(getApplicationContext());

        //action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the raw city string from the intent, shown before any lookup happens.
        getSupportActionBar().setTitle(city);

        //tab layout
        TabLayout tabLayout = findViewById(R.id.tab_layout3);
        tabLayout.addTab(tabLayout.newTab().setText("TODAY"));
        tabLayout.addTab(tabLayout.newTab().setText("WEEKLY"));
        tabLayout.addTab(tabLayout.newTab().setText("PHOTOS"));

        // Only the first tab gets an explicit white tint at start because it is the one selected
        // first. The tab listener below takes over tinting after that.
        tabLayout.getTabAt(0).setIcon(R.drawable.today_primary);
        int todayClr = ContextCompat.getColor(getApplicationContext(), R.color.white);
        tabLayout.getTabAt(0).getIcon().setColorFilter(todayClr, PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).setIcon(R.drawable.trending_white);
        tabLayout.getTabAt(2).setIcon(R.drawable.photos_white);

        final ViewPager viewPager = findViewById(R.id.pager3);
        // A limit of three keeps every page of this three-tab pager alive once created, so swiping
        // does not tear down the views that the static begin methods write into.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new WeatherDetailsPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount()));
        // Swipes move the selected tab here, and the tab listener below moves the pager on taps,
        // which keeps the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                int tabIconColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
                // The newly selected tab is tinted white and the one it replaces goes gray, so
                // only the current tab's icon is white.
                tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int tabIconColor = ContextCompat.getColor(getApplicationContext(), R.color.gray_font);
                tab.getIcon().setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The photo search starts at once from the city name and does not wait for the
        // coordinates.
        CustomSearchFragment.beginCustomSearch(city, getApplicationContext());
        // Called last so that the progress views and the pager its callbacks update already exist.
        getLatLongFromCity();
    }


    /**
     * Looks up the city's coordinates and starts the weather request only when the lookup
     * succeeds. On failure the spinner gives way to a message and the pager stays hidden.
     */
    private void getLatLongFromCity() {
        // The chained weather call uses the same queue, which stops with this screen.
        queue = Volley.newRequestQueue(getApplicationContext());
        String encdCity = "";

        try {
            // If encoding throws, for example on a null city, the request goes out with an empty
            // string after the base URL.
            encdCity = URLEncoder.encode(city, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Urls.cityToLatLongUrl + encdCity;
        System.out.println("calling cityToLatLong url FavFrag" + city);
        System.out.println(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            // Uses only the first match. An empty results array throws here, is
                            // caught and shown, and the weather request is never made.
                            JSONObject jsonloc = response.getJSONArray("results").
                                    getJSONObject(0).getJSONObject("geometry").
                                    getJSONObject("location");

                            // get(...).toString() keeps the coordinates as text because they are
                            // only joined into the next URL.
                            lat = jsonloc.get("lat").toString();
                            lng = jsonloc.get("lng").toString();
                            System.out.println(lat + " " + lng);
                            // Calling this inside the success path is what makes the weather
                            // request wait for parsed coordinates.
                            makeApiCallForWeather();
                        } catch (Exception e) {
                            System.out.println("error fetching results" + e.getMessage());
                            findViewById(R.id.progressBar3).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.progressText3)).setText(R.string.weather_error);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("onErrorResponse makeApiCallForWeather" + error);
                        findViewById(R.id.progressBar3).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.progressText3)).setText(R.string.weather_error);
                    }
                });
        queue.add(jsonObjectRequest);

    }


    private void makeApiCallForWeather() {
        // The coordinates are joined by a comma with no space. For example, lat 34.05 and lng
        // -118.24 give the base URL followed by "34.05,-118.24".
        String url = Urls.weatherUrl + lat + "," + lng;

        System.out.println("calling weather url");
        System.out.println(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Nothing thrown here escapes because setAllVars catches its own failures
                        // and returns whatever it filled in. The pages are therefore shown even
                        // for a partial response.
                        w = setAllVars(response);
                        // The today page gets the whole WeatherParams plus the mode, while the
                        // weekly page gets only the icon, the summary and the two chart series.
                        DailyWeather.beginDailyWeather(w, mode);
                        WeeklyWeatherFragment.beginWeeklyWeatherFragment
                                (w.icon, w.summary, w.minTemp, w.maxTemp);
                        // The pager is revealed only on success. On a weather error the spinner
                        // gives way to a message.
                        findViewById(R.id.progressBar3).setVisibility(View.GONE);
                        findViewById(R.id.progressText3).setVisibility(View.GONE);
                        findViewById(R.id.pager3).setVisibility(View.VISIBLE);
                        findViewById(R.id.tab_layout3).setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("onErrorResponse makeApiCallForWeather" + error);
                        findViewById(R.id.progressBar3).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.progressText3)).setText(R.string.weather_error);
                    }
                });
        queue.add(jsonObjectRequest);
    }


    /**
     * Holds one parsed forecast. The constructor's "0" and "N/A" values are what the pages receive
     * for any field the response lacks, and icon has no default, so it stays null if missing.
     */
    class WeatherParams {
        public String windSpeed, pressure, precip, temp, humidity, summary, visibility, cloudCover, ozone, icon;
        public List<Entry> minTemp, maxTemp;

        public WeatherParams() {
            windSpeed = "0";
            pressure = "0";
            precip = "0";
            temp = "0";
            humidity = "0";
            summary = "N/A";
            visibility = "0";
            cloudCover = "0";
            ozone = "0";
            minTemp = new ArrayList<>();
            maxTemp = new ArrayList<>();
        }
    }


    /**
     * Fills a fresh WeatherParams in stages, each guarded on its own. A missing "currently" object
     * returns all defaults, and a missing single current field keeps just that field's default. A
     * failure in the daily part returns the current values with empty chart lists and summary
     * "N/A".
     */
    public WeatherParams setAllVars(JSONObject j) {
        WeatherParams p = new WeatherParams();
        JSONObject c;
        try{
             c = j.getJSONObject("currently");
        }
        catch (Exception e) {
            System.out.println("Error fetching currently  " + e.getMessage());
            return p;
        }
        try {
            p.windSpeed = c.getString("windSpeed");
        } catch (Exception e) {
            System.out.println("Couldn't get wind speed" + e.getMessage());
        }
        try {
            p.pressure = c.getString("pressure");
        } catch (Exception e) {
            System.out.println("Couldn't get pressure" + e.getMessage());
        }

        try {
            p.precip = c.getString("precipIntensity");
        } catch (Exception e) {
            System.out.println("Couldn't get pressure" + e.getMessage());
        }

        try {
            p.temp = c.getString("temperature");
        } catch (Exception e) {
            System.out.println("Couldn't get temperature" + e.getMessage());
        }

        try {
            p.humidity = c.getString("humidity");
        } catch (Exception e) {
            System.out.println("Couldn't get humidity" + e.getMessage());
        }

        try {
            p.visibility = c.getString("visibility");
        } catch (Exception e) {
            System.out.println("Couldn't get visibility" + e.getMessage());
        }

        try {
            p.cloudCover = c.getString("cloudCover");
        } catch (Exception e) {
            System.out.println("Couldn't get visibility" + e.getMessage());
        }

        try {
            p.ozone = c.getString("ozone");
        } catch (Exception e) {
            System.out.println("Couldn't get ozone" + e.getMessage());
        }
        try {
            p.icon = c.getString("icon");
        } catch (Exception e) {
            System.out.println("Couldn't get ozone" + e.getMessage());
        }
        JSONArray days;

        try{
             days = j.getJSONObject("daily").getJSONArray("data");
        }
        catch (Exception e) {
            System.out.println("Error fetching currently  " + e.getMessage());
            return p;
        }
        // The points are built in local lists and assigned only after the whole loop succeeds, so
        // the chart gets either every day or none.
        List<Entry> allMins = new ArrayList<>();
        List<Entry> allMaxs = new ArrayList<>();

        try {
            for (int i = 0; i < days.length(); i++) {
                // Each day becomes one point with its array index as x. A response with eight days
                // gives x values 0 through 7 in both series.
                float mini = Float.parseFloat(((JSONObject) days.get(i)).getString("temperatureMin"));
                float maxi = Float.parseFloat(((JSONObject) days.get(i)).getString("temperatureMax"));
                // In "c" mode both values go through Utils.ftoc before they are stored. Otherwise
                // they are charted as parsed.
                if (mode.equals("c")) {
                    mini = (float) Utils.ftoc(mini);
                    maxi = (float) Utils.ftoc(maxi);
                }
                allMins.add(new Entry(i, mini));
                allMaxs.add(new Entry(i, maxi));
            }
        }
        catch(Exception e) {
            System.out.println("minmax fata" + e.getMessage());
            return p;
        }

        p.minTemp = allMins;
        p.maxTemp = allMaxs;

        // This is read after the lists, so any failure in the daily loop returns first and the
        // summary stays "N/A".
        try{
            p.summary = j.getJSONObject("daily").getString("summary");
        }
        catch(Exception e) {
            System.out.println("Couldn't get summary" + e.getMessage());
        }
        return p;

    }

    @Override
    protected void onDestroy() {
        // onCreate always calls getLatLongFromCity, which creates the queue, so queue is set by
        // the time this runs. Stopping it halts its dispatchers, so no further queued requests are
        // sent.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        System.out.println("oncreatemenu WeatherDetailsActivity");
        getMenuInflater().inflate(R.menu.action_bar_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The message uses the current temperature from w, so before the forecast arrives it reports
     * the default "0". The text always says °F, and setAllVars never converts w.temp; only the
     * daily chart values follow mode.
     */
    public void twitterClick(MenuItem mi) {
        String message = "Check Out " + city + "\'s Weather! It is " + Utils.getInt(w.temp) + "\u00B0F!";

        String url = "https://twitter.com/intent/tweet?text=" + message + "&hashtags=CSCI571WeatherSearch";
        Intent tweet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        tweet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(tweet);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item that reaches this handler goes back, not just the up arrow.
        super.onBackPressed();
        return true;
    }

}
