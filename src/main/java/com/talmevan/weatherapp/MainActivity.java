/*
 * Runs the app's main screen: a view pager whose page 0 shows current weather for one fixed
 * coordinate and whose later pages each show one saved favorite, plus a search box that fetches
 * place suggestions while the user types. onCreate builds the pages from stored favorites and
 * starts the weather request, and onResume rebuilds the favorite pages when the stored count
 * differs from the cached list. Volley delivers the responses, and Utils helpers write them into
 * the views. The temperature menu switches the mode field between "f" and "c", converting numbers
 * already on screen and updating page arguments. The pager, its adapter and the favorites list are
 * static, so every instance of this activity shares them.
 */
package com.talmevan.weatherapp;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talmevan.weatherapp.adapters.AutoSuggestAdapter;
import com.talmevan.weatherapp.adapters.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Main Activity
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreateOptionsMenu; each suggestion response replaces its data and notifies it.
     */
    private AutoSuggestAdapter autoSuggestAdapter;
    /**
     * The only message code posted to the handler, marking a pending, debounced suggestion
     * request.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Delay in milliseconds after the last text change; each change cancels the pending message
     * and posts it again, so typing five letters quickly sends one request, 300 ms after the
     * fifth.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    /**
     * Assigned in onCreateOptionsMenu; the query listener posts to it and its callback reads the
     * search view.
     */
    private Handler handler;
    /**
     * Position 0 holds the home page, and position p (p >= 1) holds the favorite at favs index p -
     * 1.
     */
    private static ViewPager viewPager;
    private static TabPagerAdapter adapter;
    private Favorites favorites;
    /**
     * Cached favorite names in page order; onResume compares its size with the stored list to
     * decide whether to rebuild the favorite pages.
     */
    private static List<String> favs;
    /**
     * Unit of the temperatures on screen, "f" or "c"; passed to new favorite pages, to search
     * intents and to the details screen.
     */
    private String mode = "f";
    private RequestQueue queue;
    /**
     * Captured in onPrepareOptionsMenu so onResume can collapse the search view when the screen
     * returns.
     */
    MenuItem menuItemSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new Urls();
        System.out.println("main oncreate");
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        setTheme(R.style.mytheme);
        favorites = new Favorites(getApplicationContext());
        // One request queue serves every call of this screen, and stops with it.
        queue = Volley.newRequestQueue(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both tab layouts are bound to the same pager; the listeners below keep the first one and
        // the pager in step.
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        final TabLayout tabLayout2 = findViewById(R.id.tab_layout2);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_home));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_fav));
        // HomeFragment is added first so it takes position 0, before any favorite page.
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragement(new HomeFragment());

        int i;
        favs = favorites.getAllFav();
        System.out.println("favs");
        System.out.println(favs);
        // The index runs from 1 so each fragment receives its own pager position; favorites ["A",
        // "B"] become page 1 "A" and page 2 "B".
        for(i = 1 ; i <= favs.size();i++){
            adapter.addFragement(FavouritesFragment.newInstance(i,favs.get(i-1), mode));
        }
        tabLayout.setupWithViewPager(findViewById(R.id.pager), true);
        tabLayout2.setupWithViewPager(findViewById(R.id.pager), true);
        // Draws the second tab layout above any sibling views that overlap it.
        tabLayout2.bringToFront();
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(10);
        // Swipes update the first tab layout here, and the listener below turns tab taps into page
        // changes, so both directions stay in sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Make wetaher call for 34.0322,-118.2836 , Los Angeles.
        findViewById(R.id.progressBar4).setVisibility(View.VISIBLE);
        findViewById(R.id.progressText4).setVisibility(View.VISIBLE);
        // String concatenation appends "lat,lng", giving the weather URL followed by
        // "34.0322,-118.2836".
        makeApiCallForWeather(Urls.weatherUrl + 34.0322 + "," + -118.2836);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Collapses the search view so it is closed when this screen is shown again.
        if (menuItemSearch != null) {
            MenuItemCompat.collapseActionView(menuItemSearch);
        }
        System.out.println("main on resume");
        System.out.println("prev favs" + favs);
        // Only a change in the number of favorites triggers a rebuild; when the count is equal the
        // method returns here and the pages are left as they are.
        if (favs.size() == favorites.getAllFav().size()) {
            return;
        }
        // remove all tabs from adapter
        findViewById(R.id.progressBar4).setVisibility(View.VISIBLE);
        findViewById(R.id.progressText4).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.progressText4)).setText(R.string.loading);
        findViewById(R.id.tab_layout2).setVisibility(View.GONE);
        findViewById(R.id.relative_layout2).setVisibility(View.GONE);
        // Moving to the home page first keeps the current item valid while favorite pages are
        // removed.
        viewPager.setCurrentItem(0);
        int n = favs.size();
        int i;
        // Pages are removed from the highest position down so each remaining position stays valid;
        // with 3 favorites this removes 3, 2 and 1, leaving only the home page at 0.
        for(i = n;i>0;i--){
            smartRemove(i);
        }
        adapter.notifyDataSetChanged();
        // add all tabs from adapter
        favs = favorites.getAllFav();
        System.out.println("new favs"+favs);
        for(i = 1 ; i <= favs.size();i++){
            adapter.addFragement(FavouritesFragment.newInstance(i,favs.get(i-1),mode));
        }
        adapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages from the updated fragment
        // list.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(10);
        // Make wetaher call for 34.0322,-118.2836 , Los Angeles.
        makeApiCallForWeather(Urls.weatherUrl + 34.0322 + "," + -118.2836);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends request dispatch when the activity is destroyed.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Stores the search item so onResume can collapse it.
        menuItemSearch = menu.findItem(R.id.action_search);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        System.out.println("oncreatemenu");
        getMenuInflater().inflate(R.menu.action_bar_layout, menu);
        // The search view gets the searchable settings of SearchableActivity, so a submitted query
        // launches that activity with an ACTION_SEARCH intent, which passes through the
        // startActivity override below.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = new ComponentName(getApplicationContext(), SearchableActivity.class);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        // search_src_text is the text field inside the support SearchView; the suggestion adapter
        // is attached to it.
        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);

        searchAutoComplete.setBackgroundColor(getResources().getColor(R.color.card_gray));
        searchAutoComplete.setDropDownBackgroundResource(R.color.white);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.white));
        autoSuggestAdapter = new AutoSuggestAdapter(getApplicationContext(),android.R.layout.simple_dropdown_item_1line);
        searchAutoComplete.setAdapter(autoSuggestAdapter);
        searchAutoComplete.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a suggestion only copies its text into the field; the query is
                        // not submitted until the user submits it.
                        String str = (String) parent.getItemAtPosition(position);
                        System.out.println("clicked "+position+str);
                        searchAutoComplete.setText("" + str);
                    }
                });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                System.out.println("inside onQueryTextSubmit");
                // Returning false lets the SearchView carry out its default submit, which launches
                // the search activity.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Removing the pending message before posting a new one is what debounces requests
                // to one per pause in typing.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                return false;
            }
        });
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // An empty query sends no request, so the suggestions already shown stay.
                    if (!TextUtils.isEmpty(searchView.getQuery())) {
                        makeApiCallForCity(searchView.getQuery().toString());
                    }
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            System.out.println("clicked search");
            // Starts the platform search flow for this activity.
            onSearchRequested();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void startActivity(Intent intent) {
        // Only search intents get the mode extra, so results open in the unit shown here; other
        // intents, including the one from openDetails, are passed on unchanged.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("mode",mode);
        }
        super.startActivity(intent);
    }
    /**
     * The unit to switch to is read from the item's icon, compared by drawable constant state, not
     * from the mode field; a Fahrenheit icon means the display switches to Fahrenheit and the icon
     * changes to Celsius.
     */
    public void menuClicked(MenuItem item) {
        if(item.getItemId() == R.id.temperature_unit) {
            if(item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.temperature_fahrenheit).getConstantState())) {
                mode = "f";
                System.out.println("Fahren clicked");
                item.setIcon(R.drawable.temperature_celsius);
                double temperatureFah;
                View view;
                try {
                    // Celsius to Fahrenheit rounded to two decimals: 20 gives 20 * 9 / 5 + 32 =
                    // 68, then 6800 after multiplying by 100 and rounding, so 68.0.
                    temperatureFah = (double) (Math.round(((Double.parseDouble(((TextView)findViewById(R.id.temprature_text_home)).getText().toString())*9/5)+32)*100))/100;
                    ((TextView)findViewById(R.id.temprature_text_home)).setText(String.valueOf(temperatureFah));
                    ((TextView)findViewById(R.id.temprature_unit_home)).setText(R.string.degree_fahr);
                    // Child 0 is skipped. Only page views currently attached to the pager are
                    // converted, and of those only pages whose weather has arrived. The offscreen
                    // limit of 10 keeps up to 10 pages on each side attached.
                    for (int i = 1; i < viewPager.getChildCount(); i++) {
                        view = viewPager.getChildAt(i);
                        if (((TextView) view.findViewById(R.id.temprature_text_home)).length() == 0) continue;
                        temperatureFah = (double) (Math.round(((Double.parseDouble(((TextView) view.findViewById(R.id.temprature_text_home)).getText().toString()) * 9 / 5) + 32) * 100)) / 100;
                        ((TextView) view.findViewById(R.id.temprature_text_home)).setText(String.valueOf(temperatureFah));
                        ((TextView) view.findViewById(R.id.temprature_unit_home)).setText(R.string.degree_fahr);
                    }
                    // Converts the weekly table of the home page, then the weekly tables of
                    // attached favorite pages.
                    setTempToF();
                } catch(Exception e){
                    // Any exception, such as a temperature cell that does not parse as a number,
                    // ends the conversion here and shows a toast.
                    System.out.println("can not convert to Fahrenheit "+e.getMessage());
                    Toast.makeText(this,"There was some error converting to Fahrenheit! Try Again!",Toast.LENGTH_SHORT).show();
                }

            } else if(item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.temperature_celsius).getConstantState())) {
                mode = "c";
                System.out.println("celsius clicked");
                item.setIcon(R.drawable.temperature_fahrenheit);
                double temperatureCel;
                View view;
                try {
                    // Fahrenheit to Celsius rounded to two decimals: 68 gives (68 - 32) * 5 / 9 =
                    // 20, so 20.0.
                    temperatureCel = (double) (Math.round(((Double.parseDouble(((TextView)findViewById(R.id.temprature_text_home)).getText().toString())-32)*5/9)*100))/100;
                    ((TextView)findViewById(R.id.temprature_text_home)).setText(String.valueOf(temperatureCel));
                    for (int i = 1; i < viewPager.getChildCount(); i++) {
                        view = viewPager.getChildAt(i);
                        if (((TextView) view.findViewById(R.id.temprature_text_home)).length() == 0) continue;
                        temperatureCel = (double) (Math.round(((Double.parseDouble(((TextView)view.findViewById(R.id.temprature_text_home)).getText().toString())-32)*5/9)*100))/100;
                        ((TextView)view.findViewById(R.id.temprature_text_home)).setText(String.valueOf(temperatureCel));
                        ((TextView)view.findViewById(R.id.temprature_unit_home)).setText(R.string.degree_celsius);
                    }
                    ((TextView)findViewById(R.id.temprature_unit_home)).setText(R.string.degree_celsius);
                    // Converts the weekly tables the same way as setTempToF, in the other
                    // direction.
                    setTempToC();
                } catch(Exception e){
                    System.out.println("can not convert to Celcius"+e.getMessage());
                    Toast.makeText(this,"There was some error converting to Celcius! Try Again",Toast.LENGTH_SHORT).show();
                }
            }
            // Pages whose weather is still to come fill in with the mode in their arguments.
            for (int i = 1; i < adapter.getCount(); i++) {
                adapter.getItem(i).getArguments().putString("mode", mode);
            }
        }
        System.out.println("clicked!"+item.getItemId());
    }
    /**
     * Requests place suggestions for the typed text; the query is URL-encoded, so "New York" is
     * sent as "New%20York".
     */
    private void makeApiCallForCity(String query) {
        String url = Urls.autoCompleteUrl + Uri.encode(query);
        System.out.println(url);
        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    // This list is a field of the listener, and one listener is built per request,
                    // so each response starts from an empty list.
                    List<String> stringList = new ArrayList<>();
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("inside response");
                            // Each prediction's description becomes one suggestion; if parsing
                            // fails partway, the entries added before the failure are still shown.
                            JSONArray array = response.getJSONArray("predictions");
                            for (int i = 0; i < array.length(); i++) {
                                stringList.add(array.getJSONObject(i).get("description").toString());
                            }
                        } catch (Exception e) {
                            System.out.println("Error fetching autocomplete " + e.getMessage());
                        }
                        System.out.println(stringList);
                        // The adapter's data is replaced even when parsing failed, so a failed
                        // response can leave the list empty.
                        autoSuggestAdapter.setData(stringList);
                        autoSuggestAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("onErrorResponse" + error);
                    }
                });
        // Volley runs the request off the main thread and delivers the listener callbacks on the
        // main thread.
        queue.add(objectRequest);
    }
    private void makeApiCallForWeather(String weatherUrl) {
        System.out.println("calling weather url MainActivity ");
        System.out.println(weatherUrl);
        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,
                weatherUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject currently, daily;
                        // currently
                        try {
                            System.out.println("inside response makeApiCallForWeather");
                            // Without a currently object the method returns early, and the loading
                            // overlay stays visible.
                            currently = response.getJSONObject("currently");
                        } catch (Exception e) {
                            System.out.println("Error fetching currently  " + e.getMessage());
                            return;
                        }

                        // The current values fill the home card and detail rows; temperatures are
                        // shown in the unit held in mode.
                        setTemperature(currently,mode);
                        setSummaryAndIcon(currently);
                        setHumidity(currently);
                        setWind(currently);
                        setVisibility(currently);
                        setPressure(currently);

                        // daily
                        try {
                            daily = response.getJSONObject("daily");
                        } catch (Exception e) {
                            System.out.println("Error fetching daily  " + e.getMessage());
                            // If daily is missing, the current values stay on screen but the
                            // loading overlay is not removed.
                            return;
                        }

                        setWeekTable(daily,mode);
                        // The overlay is hidden only after both sections have been read, which
                        // also restores the views that onResume hid.
                        findViewById(R.id.progressBar4).setVisibility(View.GONE);
                        findViewById(R.id.progressText4).setVisibility(View.GONE);
                        findViewById(R.id.tab_layout2).setVisibility(View.VISIBLE);
                        findViewById(R.id.relative_layout2).setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("onErrorResponse makeApiCallForWeather" + error);
                        // On a failed request the spinner is hidden and the loading text becomes
                        // an error message; the content views keep their current visibility.
                        findViewById(R.id.progressBar4).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.progressText4)).setText(R.string.weather_error);
                    }
                });
        queue.add(objectRequest);
    }
    private void setTemperature(JSONObject currently) {
        Utils.setTemperature(currently,findViewById(R.id.home_card_1));
    }
    /**
     * Fills the home card from the current data, passing the unit so the temperature is shown in
     * the selected scale.
     */
    private void setTemperature(JSONObject currently,String mode) {
        Utils.setTemperature(currently,findViewById(R.id.home_card_1),mode);
    }
    /**
     * Each detail setter hands the current data to a Utils helper along with the single view it
     * fills.
     */
    private void setSummaryAndIcon(JSONObject currently) {
        Utils.setSummaryAndIcon(currently,findViewById(R.id.home_card_1));
    }
    private void setHumidity(JSONObject currently) {
        Utils.setHumidity(currently,findViewById(R.id.humidity_text));
    }

    private void setWind(JSONObject currently) {
        Utils.setWind(currently,findViewById(R.id.wind_text));
    }
    private void setVisibility(JSONObject currently) {
        Utils.setVisibility(currently,findViewById(R.id.visibility_text));
    }
    private void setPressure(JSONObject currently) {
        Utils.setPressure(currently,findViewById(R.id.pressure_text));
    }
    private void setWeekTable(JSONObject daily) {
        Utils.setWeekTable(daily,findViewById(R.id.date_table));
    }
    private void setWeekTable(JSONObject daily, String mode) {
        // Fills the weekly table of the home page, in the unit given by mode.
        Utils.setWeekTable(daily,findViewById(R.id.date_table),mode);
    }

    /**
     * Converts the eight weekly rows of the home page, whose ids weekly_max_1..8 and
     * weekly_min_1..8 are looked up by name; a cell that is not a number throws, which menuClicked
     * catches.
     */
    public void setTempToF() {
        for(int i=1;i<=8;i++) {
            TextView txt = findViewById(Utils.getResId("weekly_max_" + i, R.id.class));
            txt.setText("" + ctof(Double.parseDouble(txt.getText().toString())));
            TextView txt1 = findViewById(Utils.getResId("weekly_min_" + i, R.id.class));
            txt1.setText("" + ctof(Double.parseDouble(txt1.getText().toString())));
        }
        updateAllViewsToF();
    }

    /**
     * Same conversion for each attached favorite page; a page whose current temperature is still
     * empty has no weekly data yet, so it is skipped.
     */
    public void updateAllViewsToF() {
        View view;
        for(int c = 1; c < viewPager.getChildCount(); c++) {
            view = viewPager.getChildAt(c);
            if (((TextView) view.findViewById(R.id.temprature_text_home)).length() == 0) continue;
            for(int i = 1; i <=8; i++) {
                TextView txt = view.findViewById(Utils.getResId("weekly_max_"+i,R.id.class));
                txt.setText("" + ctof(Double.parseDouble(txt.getText().toString())));
                TextView txt1= view.findViewById(Utils.getResId("weekly_min_"+i,R.id.class));
                txt1.setText("" + ctof(Double.parseDouble(txt1.getText().toString())));
            }
        }
    }
    /**
     * Mirror of setTempToF, converting the home page's weekly rows from Fahrenheit to Celsius
     * before the attached favorite pages.
     */
    public void setTempToC() {
        for(int i=1;i<=8;i++) {
            TextView txt = findViewById(Utils.getResId("weekly_max_" + i, R.id.class));
            txt.setText(Utils.getTwoDecimalPlaces(String.valueOf(ftoc(Double.parseDouble(txt.getText().toString())))));
            TextView txt1 = findViewById(Utils.getResId("weekly_min_" + i, R.id.class));
            txt1.setText(String.valueOf(ftoc(Double.parseDouble(txt1.getText().toString()))));
        }
        updateAllViewsToC();
    }
    public void updateAllViewsToC() {
        View view;
        for(int c = 1; c < viewPager.getChildCount(); c++) {
            view = viewPager.getChildAt(c);
            if (((TextView) view.findViewById(R.id.temprature_text_home)).length() == 0) continue;
            for(int i = 1; i <=8; i++) {
                TextView txt = view.findViewById(Utils.getResId("weekly_max_"+i,R.id.class));
                txt.setText("" + ftoc(Double.parseDouble(txt.getText().toString())));
                TextView txt1= view.findViewById(Utils.getResId("weekly_min_"+i,R.id.class));
                txt1.setText("" + ftoc(Double.parseDouble(txt1.getText().toString())));
            }
        }
    }
    /**
     * Rounds to two decimals: 21.5 gives 21.5 * 9 / 5 + 32 = 70.7.
     */
    public double ctof(double val){
        return (double) (Math.round((((val*9/5)+32))*100))/100;
    }
    /**
     * Inverse of ctof with the same rounding: 70.7 gives (70.7 - 32) * 5 / 9 = 21.5.
     */
    public double ftoc(double val){
        return (double) (Math.round((((val-32)*5/9))*100))/100;
    }
    /**
     * Removes the favorite on the current page from storage and from the cache, then removes its
     * page. Precondition: a favorite page is showing, so the current position p is at least 1 and
     * maps to favs index p - 1. Because storage and cache shrink together, onResume will see equal
     * counts and skip its rebuild.
     */
    public void smartRemove(View view){
        System.out.println(viewPager.getCurrentItem());
        System.out.println(favs.get(viewPager.getCurrentItem()-1));
        favorites.removeFromFav(favs.get(viewPager.getCurrentItem()-1));
        favs.remove(viewPager.getCurrentItem()-1);
        smartRemove(viewPager.getCurrentItem());
    }
    /**
     * Moves the pager one page to the left before dropping the fragment at the given position, so
     * the page shown is never the one removed.
     */
    public void smartRemove(int position){
        System.out.println("removing "+position);
        viewPager.setCurrentItem(position-1,true);
        adapter.removeFragment(position);
    }
    /**
     * The home page passes its fixed city name and coordinates as strings; a favorite page passes
     * only its city name from favs index position - 1. Both pass the current unit.
     */
    public void openDetails(View view) {
        System.out.println("opening weather details");
        Intent i = new Intent(this,WeatherDetailsActivity.class);
        if(viewPager.getCurrentItem()==0){
            i.putExtra("city","Los Angeles, CA, USA");
            i.putExtra("lat","34.0322");
            i.putExtra("lng","-118.2836");
            i.putExtra("mode",mode);
        } else{
            i.putExtra("city",favs.get(viewPager.getCurrentItem()-1));
            i.putExtra("mode",mode);
        }
        startActivity(i);
    }
}
