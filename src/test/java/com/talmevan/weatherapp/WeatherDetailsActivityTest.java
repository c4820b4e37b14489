/*
 * Robolectric tests of the details screen, built on AppTest helpers. The first opens the screen
 * from the first home card in Celsius mode. It checks the nine condition tiles, the weekly summary
 * and chart, the photo grid, the tab switch and the home button against JSON fetched through
 * weather(...) and get(...). The second opens the screen directly for Seattle in Fahrenheit mode
 * and checks the tweet intent.
 */
package com.talmevan.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WeatherDetailsActivityTest extends AppTest {
    /**
     * Returns only once progressBar3 is GONE, so callers read the views after the progress bar has
     * been hidden.
     */
    static WeatherDetailsActivity open(Intent intent) {
        WeatherDetailsActivity details = launch(Robolectric.buildActivity(WeatherDetailsActivity.class, intent));
        await(() -> visibility(details, R.id.progressBar3) == View.GONE);
        return details;
    }

    @Test
    public void homeCardOpensTodayWeeklyAndPhotos() throws Exception {
        MainActivity main = launchMain();
        // Toggles the unit from the toolbar menu before the card is clicked; the intent is then
        // expected to carry mode "c".
        menu(main, R.id.toolbar).performIdentifierAction(R.id.temperature_unit, 0);
        main.findViewById(R.id.home_card_1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Los Angeles, CA, USA", intent.getStringExtra("city"));
        assertEquals("c", intent.getStringExtra("mode"));
        WeatherDetailsActivity details = open(intent);
        View root = details.getWindow().getDecorView();
        JSONObject weather = weather(LA), now = weather.getJSONObject("currently");

        // Each tile shows the current value rounded to a whole number plus its unit; for example,
        // a windSpeed of 7.6 gives "8 mph".
        assertEquals(Math.round(now.getDouble("windSpeed")) + " mph", text(root, R.id.a11_text));
        assertEquals(Math.round(now.getDouble("pressure")) + " mb", text(root, R.id.a12_text));
        assertEquals(Math.round(now.getDouble("precipIntensity")) + " mmph", text(root, R.id.a13_text));
        String temperature = text(root, R.id.a21_text);
        assertTrue(temperature.endsWith("°C"));
        // After "°C" is stripped, the value is compared as a number with a 0.01 tolerance, so "21"
        // and "21.0" both pass.
        assertEquals(temperature(Math.round(now.getDouble("temperature")), true), Double.parseDouble(temperature.replace("°C", "")), 0.01);
        String[] words = now.getString("icon").split("-");
        // The condition text is the icon name with dashes turned into spaces, and a third word is
        // dropped: "partly-cloudy-night" gives "partly cloudy", while "clear-day" gives "clear
        // day".
        assertEquals(String.join(" ", words.length == 3 ? new String[] {words[0], words[1]} : words), text(root, R.id.a22_text));
        // humidity and cloudCover are fractions, so 0.57 shows as "57%".
        assertEquals(Math.round(now.getDouble("humidity") * 100) + "%", text(root, R.id.a23_text));
        assertEquals(Math.round(now.getDouble("visibility")) + " km", text(root, R.id.a31_text));
        assertEquals(Math.round(now.getDouble("cloudCover") * 100) + "%", text(root, R.id.a32_text));
        assertEquals(Math.round(now.getDouble("ozone")) + " DU", text(root, R.id.a33_text));

        assertEquals(weather.getJSONObject("daily").getString("summary"), text(root, R.id.weekly_summary));
        List<ILineDataSet> sets = ((LineChart) root.findViewById(R.id.chart)).getData().getDataSets();
        JSONArray days = weather.getJSONObject("daily").getJSONArray("data");
        // The first eight points of set 0 must match the daily minimums and those of set 1 the
        // maximums, in day order.
        for (int i = 0; i < 8; i++) {
            assertEquals(temperature(days.getJSONObject(i).getDouble("temperatureMin"), true), sets.get(0).getValues().get(i).getY(), 0.01);
            assertEquals(temperature(days.getJSONObject(i).getDouble("temperatureMax"), true), sets.get(1).getValues().get(i).getY(), 0.01);
        }

        RecyclerView photos = root.findViewById(R.id.recycler_view2);
        // Waits until the first cell's image has a drawable, then expects one grid item for each
        // item of the same search.
        await(() -> photos.getChildCount() > 0 && ((ImageView) photos.getChildAt(0).findViewById(R.id.custom_image)).getDrawable() != null);
        JSONArray items = get(Urls.customSearchUrl + Uri.encode("Los Angeles, CA, USA")).getJSONArray("items");
        assertEquals(items.length(), photos.getAdapter().getItemCount());

        ((TabLayout) details.findViewById(R.id.tab_layout3)).getTabAt(2).select();
        // Selecting the third tab must move the pager to index 2.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.pager3)).getCurrentItem());
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void tweetOpensTheTweetUrlWithCityAndTemperature() throws Exception {
        WeatherDetailsActivity details = open(new Intent().putExtra("city", "Seattle").putExtra("mode", "f"));
        menu(details, R.id.action_bar).performIdentifierAction(R.id.twitter, 0);
        Intent tweet = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The expected text carries Seattle's current temperature rounded to a whole number,
        // followed by °F.
        long temperature = Math.round(weather(latLng("Seattle")).getJSONObject("currently").getDouble("temperature"));
        assertTrue(tweet.getData().toString().startsWith("https://twitter.com/intent/tweet?text=Check Out Seattle's Weather! It is " + temperature + "°F!"));
    }
}
