/*
 * Base for the app's Robolectric tests. A static block starts WeatherServer on a free port, once
 * per JVM and only if the weatherapp.server property is unset, and records the server's address in
 * that property. The launch helpers run an activity's startup behind a sync barrier on the main
 * queue. The await, settle and step helpers then drive the paused main looper with real sleeps in
 * between, so that Volley's network threads have time to answer. The assertion helpers fetch the
 * same JSON from the server directly and compare it with the views' text, converting temperatures
 * where the screen is in Celsius.
 */
package com.talmevan.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import weatherserver.WeatherServer;

/** Runs the app against the replacement server in stubs/, started once for all tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // An address that is already set is used as is; a static block runs once, when the class
        // is initialized, so every subclass shares one server.
        if (System.getProperty("weatherapp.server") == null) {
            try {
                // Port 0 lets the operating system pick a free port, and the real one is read back
                // from the bound address.
                int port = WeatherServer.start(0, Paths.get("stubs/server/cities.csv")).getAddress().getPort();
                System.setProperty("weatherapp.server", "http://127.0.0.1:" + port);
            } catch (IOException e) {
                // Throwing from the static block fails class initialization, so no test in any
                // subclass runs.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The lat,lng pair that the home screen's weather is checked against, in the form weather()
     * appends to the weather URL.
     */
    static final String LA = "34.0322,-118.2836";

    @Before
    public void resetPicasso() {
        // Clearing Picasso's static singleton before each test makes the next use build a new
        // instance instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /**
     * Starts an activity as a device does, in one go: the answers of the requests that it sends
     * from onCreate wait, behind a barrier on the main queue, until its window is laid out.
     */
    static <T extends Activity> T launch(ActivityController<T> controller) {
        // setup() runs create, start, postCreate, resume and visible in one call, so every answer
        // queued during them waits for the barrier.
        held(controller::setup);
        return controller.get();
    }

    /** Runs the steps with the answers to the app's requests held back until they are done. */
    static void held(Runnable steps) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // postSyncBarrier is hidden API, so it is reached by reflection. It returns a token that
        // removal needs, and synchronous messages queued after it are not delivered until then.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        steps.run();
        // The barrier is removed with the same token, and then idle() delivers everything that the
        // steps queued, in order.
        ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ClassParameter.from(int.class, barrier));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of Volley's network threads run now that did not run before. */
    static long newNetworkThreads(Set<Thread> before) {
        // Only NetworkDispatcher threads missing from the earlier snapshot count, so dispatchers
        // left by earlier launches or tests are ignored.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && !before.contains(t)).count();
    }

    static Set<Thread> threads() {
        // A snapshot of all live threads, taken before an action and passed to newNetworkThreads
        // afterwards.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Launches MainActivity and waits for the home weather. */
    static MainActivity launchMain() {
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));
        // progressBar4 going GONE marks the end of the home request, whether it succeeded or
        // failed.
        await(() -> visibility(activity, R.id.progressBar4) == View.GONE);
        return activity;
    }

    static Menu menu(Activity activity, int toolbar) {
        return ((Toolbar) activity.findViewById(toolbar)).getMenu();
    }

    /** Types into, or submits, the action bar's SearchView as a user does after tapping it. */
    static SearchView search(MainActivity activity, String query, boolean submit) {
        MenuItem item = menu(activity, R.id.toolbar).findItem(R.id.action_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // With submit true the query is submitted as if the user pressed enter. With false only
        // the text changes, which is what the suggestions react to.
        searchView.setQuery(query, submit);
        return searchView;
    }

    /** Runs the main looper, letting real time pass for the server's answers, until done. */
    static void await(BooleanSupplier done) {
        // There are at most 300 rounds, each of 20 ms of looper time and 30 ms of real sleep, so
        // the server gets at least 9 s before the test fails.
        for (int i = 0; i < 300; i++) {
            step();
            // The condition is checked only after a step, so a condition that is already true
            // still costs one round.
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Lets the app's pending requests and their answers run for a while. */
    static void settle() {
        // Ten rounds, about 300 ms of real sleep, for cases where no view marks the end and the
        // test can only wait a fixed time.
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    private static void step() {
        // idleFor moves the paused looper's clock on by 20 ms and runs whatever falls due,
        // including delayed callbacks. The sleep then gives the network threads real time to
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so that callers, often lambdas, need not declare
            // it.
            throw new IllegalStateException(e);
        }
    }

    static JSONObject get(String url) throws Exception {
        // Reads the whole body as UTF-8 and parses it as one JSON object. This asks the server
        // directly, bypassing the app, so the assertions compare against what the server really
        // sends.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject weather(String latLng) throws Exception {
        return get(Urls.weatherUrl + latLng);
    }

    static String latLng(String city) throws Exception {
        // The first geocoding result's lat and lng are joined with a comma, the same shape as LA.
        // An unknown city gives an empty results array, and getJSONObject(0) then throws.
        JSONObject loc = get(Urls.cityToLatLongUrl + android.net.Uri.encode(city)).getJSONArray("results")
                .getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
        return loc.get("lat") + "," + loc.get("lng");
    }

    static String two(double value) {
        // Locale.US keeps a decimal point whatever the default locale is; for example 3.456 gives
        // "3.46".
        return String.format(Locale.US, "%.2f", value);
    }

    static double temperature(double fahrenheit, boolean celsius) {
        // (F − 32) × 5 / 9, so 70 °F gives 21.11 °C; a Fahrenheit value is returned unchanged.
        return celsius ? (fahrenheit - 32) * 5 / 9 : fahrenheit;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static double number(View root, String id) {
        // The view id is looked up by its name through Utils.getResId, and the view's text must be
        // a bare number, without a unit, for parseDouble.
        return Double.parseDouble(text(root, Utils.getResId(id, R.id.class)));
    }

    /** Checks a current-weather card, its details and its week rows against the server's answer. */
    static void assertWeather(View root, JSONObject weather, boolean celsius) throws Exception {
        JSONObject now = weather.getJSONObject("currently");
        // The 0.02 tolerance allows for the screen rounding the converted value to two decimals.
        assertEquals(temperature(now.getDouble("temperature"), celsius), number(root, "temprature_text_home"), 0.02);
        assertEquals(celsius ? "°C" : "°F", text(root, R.id.temprature_unit_home));
        assertEquals(now.getString("summary"), text(root, R.id.summary_text_home));
        // Humidity arrives as a fraction, so 0.65 must show as "65%"; visibility and pressure are
        // compared as whole numbers.
        assertEquals(Math.round(now.getDouble("humidity") * 100) + "%", text(root, R.id.humidity_text));
        assertEquals(two(now.getDouble("windSpeed")) + " mph", text(root, R.id.wind_text));
        assertEquals(Math.round(now.getDouble("visibility")) + " km", text(root, R.id.visibility_text));
        assertEquals(Math.round(now.getDouble("pressure")) + " mb", text(root, R.id.pressure_text));
        assertWeek(root, weather, celsius);
    }

    /** The eight week rows, in date order. */
    static void assertWeek(View root, JSONObject weather, boolean celsius) throws Exception {
        JSONArray days = weather.getJSONObject("daily").getJSONArray("data");
        // The TreeMap orders days by their Unix time, so rows are expected in date order whatever
        // order the server lists them in. A repeated time would overwrite an entry and fail the
        // size check.
        Map<Long, JSONObject> byTime = new TreeMap<>();
        for (int i = 0; i < days.length(); i++) {
            byTime.put(days.getJSONObject(i).getLong("time"), days.getJSONObject(i));
        }
        assertEquals(8, byTime.size());
        // The week view ids are numbered from 1 to 8.
        int row = 1;
        for (Map.Entry<Long, JSONObject> day : byTime.entrySet()) {
            // time is in seconds, hence the × 1000 for Date, and the date is formatted in the
            // default time zone.
            assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(day.getKey() * 1000)), text(root, Utils.getResId("weekly_date_" + row, R.id.class)));
            assertEquals(temperature(day.getValue().getDouble("temperatureHigh"), celsius), number(root, "weekly_max_" + row), 0.02);
            assertEquals(temperature(day.getValue().getDouble("temperatureLow"), celsius), number(root, "weekly_min_" + row), 0.02);
            row++;
        }
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }
}
