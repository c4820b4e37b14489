/*
 * Checks MainActivity's toolbar. The unit item converts every shown temperature and swaps its
 * icon, and a submitted search passes the current mode on. Typing in the SearchView fetches
 * suggestions only after a pause and starts no new Volley network threads. A refused weather
 * connection replaces the spinner with the error text.
 */
package com.talmevan.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Set;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {
    @Test
    public void unitSwitchConvertsEveryTemperatureAndTravelsToSearch() throws Exception {
        Favorites favorites = new Favorites(RuntimeEnvironment.getApplication());
        // Chicago is a city the geocoder knows, so its page fills with weather.
        favorites.addToFav("Chicago", new City("Chicago", "41.8781", "-87.6298").getFavString());
        // A page still loading (here for good, as the geocoder doesn't know the city) is left as it is.
        favorites.addToFav("Atlantis", new City("Atlantis", "0", "0").getFavString());
        MainActivity activity = launchMain();
        ViewPager pager = activity.findViewById(R.id.pager);
        View home = pager.getChildAt(0);
        // Pages 1 and 2 hold the two cities in either order, so Chicago's page is found by its
        // title.
        View favourite = Stream.of(pager.getChildAt(1), pager.getChildAt(2)).filter(v -> text(v, R.id.city_fav_top).equals("Chicago")).findFirst().get();
        // launchMain waits only for the home page, and the favourite's weather arrives separately.
        await(() -> !text(favourite, R.id.temprature_text_home).isEmpty());
        Menu menu = menu(activity, R.id.toolbar);

        // After one tap the screen is in Celsius, and the icon shows Fahrenheit, the unit the next
        // tap switches to.
        menu.performIdentifierAction(R.id.temperature_unit, 0);
        assertWeather(home, weather(LA), true);
        assertWeather(favourite, weather(latLng("Chicago")), true);
        assertEquals(R.drawable.temperature_fahrenheit, shadowOf(menu.findItem(R.id.temperature_unit).getIcon()).getCreatedFromResId());
        search(activity, "Boston", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        // The search intent carries the unit in use, here "c" after the switch.
        assertEquals("c", intent.getStringExtra("mode"));

        menu.performIdentifierAction(R.id.temperature_unit, 0);
        assertWeather(home, weather(LA), false);
        assertWeather(favourite, weather(latLng("Chicago")), false);
        assertEquals(R.drawable.temperature_celsius, shadowOf(menu.findItem(R.id.temperature_unit).getIcon()).getCreatedFromResId());
    }

    @Test
    public void typingSuggestsTheServersCitiesOnceTypingPauses() throws Exception {
        MainActivity activity = launchMain();
        Set<Thread> before = threads();
        SearchView searchView = search(activity, "S", false);
        SearchView.SearchAutoComplete field = searchView.findViewById(R.id.search_src_text);
        ListAdapter adapter = field.getAdapter();
        // Typing "S" and then "San" 200 ms apart, followed by a further 200 ms of looper time and
        // 500 ms of real time, still leaves the list empty, so the request waits for a longer
        // pause than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        searchView.setQuery("San", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());

        await(() -> adapter.getCount() > 0);
        // The expected suggestions come straight from the server, which returns exactly three for
        // "San".
        JSONArray expected = get(Urls.autoCompleteUrl + "San").getJSONArray("predictions");
        assertEquals(3, expected.length());
        for (int i = 0; i < expected.length(); i++) {
            assertEquals(expected.getJSONObject(i).getString("description"), adapter.getItem(i));
        }
        // Fetching suggestions started no NetworkDispatcher threads beyond those present after
        // launch.
        assertEquals(0, newNetworkThreads(before));

        searchView.setQuery("", false);
        // Clearing the text and waiting 400 ms of looper time leaves the three suggestions in
        // place, so an empty query does not empty the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getCount());

        field.showDropDown();
        // The popup is reached through AutoCompleteTextView's private mPopup field, so that a row
        // can be clicked as a user would click it.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        // Clicking row 1 puts that suggestion's description into the field.
        assertEquals(expected.getJSONObject(1).getString("description"), field.getText().toString());
    }

    @Test
    public void homeSaysSoWhenTheWeatherCannotBeFetched() throws Exception {
        String weatherUrl = Urls.weatherUrl;
        // A socket is bound and closed at once, leaving a loopback port with nothing listening, so
        // the weather request is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Urls.weatherUrl is a static field that other tests read too, so the finally block
            // puts it back.
            Urls.weatherUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/currentWeather?url=";
        }
        try {
            MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));
            await(() -> visibility(activity, R.id.progressBar4) == View.GONE);
            // After the failure the spinner is hidden and progressText4 shows the weather_error
            // string.
            assertEquals(activity.getString(R.string.weather_error), text(activity.getWindow().getDecorView(), R.id.progressText4));
        } finally {
            Urls.weatherUrl = weatherUrl;
        }
    }
}
