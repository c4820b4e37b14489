/*
 * Checks the helpers and pieces that the screen tests rely on: Utils' conversions and text
 * setters, the week table, AutoSuggestAdapter's filter, WeatherDetailsActivity.setAllVars,
 * DailyWeather's text, TabPagerAdapter after a removal, and Favorites' storage. Most tests call
 * the code directly on views inflated from layouts, with no launched activity.
 */
package com.talmevan.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmevan.weatherapp.adapters.AutoSuggestAdapter;
import com.talmevan.weatherapp.adapters.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void conversionAndRounding() {
        // 70 °F is 21.111… °C, and the result is rounded to two decimals, so it matches 21.11
        // exactly.
        assertEquals(21.11, Utils.ftoc(70), 0);
        // Halves round towards positive infinity: 72.5 gives "73" and -0.5 gives "0", not "-0".
        assertEquals("73", Utils.getInt("72.5"));
        assertEquals("0", Utils.getInt("-0.5"));
        // Text that is not a number throws instead of falling back to a default.
        assertThrows(NumberFormatException.class, () -> Utils.getInt("null"));
        assertEquals("3.46", Utils.getTwoDecimalPlaces("3.456"));
        // Empty and null text both give "0.00".
        assertEquals("0.00", Utils.getTwoDecimalPlaces(""));
        assertEquals("0.00", Utils.getTwoDecimalPlaces(null));
        MainActivity main = new MainActivity();
        // 21.3 × 9 / 5 + 32 = 70.34.
        assertEquals(70.34, main.ctof(21.3), 0);
        assertEquals(21.11, main.ftoc(70), 0);
    }

    @Test
    public void humidityText() throws Exception {
        TextView view = new TextView(context);
        view.setId(R.id.humidity_text);
        // Fractions strictly between 0 and 1 show as "65%" or "60%", while exactly 0 and exactly 1
        // get a space before the sign.
        String[][] cases = {{"0.65", "65%"}, {"0.6", "60%"}, {"0", "0 %"}, {"1", "100 %"}};
        for (String[] c : cases) {
            Utils.setHumidity(new JSONObject("{\"humidity\":" + c[0] + "}"), view);
            assertEquals(c[1], view.getText().toString());
        }
        // A missing humidity key shows the same as a value of 1.
        Utils.setHumidity(new JSONObject("{}"), view);
        assertEquals("100 %", view.getText().toString());
    }

    @Test
    public void weekTableSortsByDateConvertsAndCarriesMissingFields() throws Exception {
        View table = LayoutInflater.from(context).inflate(R.layout.card_week, null);
        JSONArray days = new JSONArray();
        // Days are added newest first, so setWeekTable has to sort them. Each time is whole days
        // plus 12 h after the epoch; i = 0 gives 129600 s, noon on 01/02/1970, which keeps the
        // date steady across time zones within 12 h of UTC. Highs run from 50 to 57 and lows from
        // 32 to 39.
        for (int i = 7; i >= 0; i--) {
            days.put(new JSONObject().put("time", 86400L * (i + 1) + 43200).put("icon", "rain")
                    .put("temperatureHigh", 50 + i).put("temperatureLow", 32 + i));
        }
        // Array index 1 is i = 6, the seventh row in date order, which now has no high.
        days.getJSONObject(1).remove("temperatureHigh");
        Utils.setWeekTable(new JSONObject().put("data", days), table, "c");
        assertEquals("01/02/1970", text(table, R.id.weekly_date_1));
        assertEquals("01/09/1970", text(table, R.id.weekly_date_8));
        // Row 1 is 50 °F and 32 °F, giving 10.00 and 0.00 in Celsius.
        assertEquals("10.00", text(table, R.id.weekly_max_1));
        assertEquals("0.00", text(table, R.id.weekly_min_1));
        // The seventh row, lacking a high, shows 13.89, the same as the eighth row's 57 °F, that
        // is (57 − 32) × 5 / 9.
        assertEquals("13.89", text(table, R.id.weekly_max_7));
        assertEquals("13.89", text(table, R.id.weekly_max_8));

        days.remove(1);
        // With only seven days left, filling the eight rows throws.
        assertThrows(IndexOutOfBoundsException.class, () -> Utils.setWeekTable(new JSONObject().put("data", days), table, "f"));

        // A week across the new year, on a device whose numbers have a decimal comma
        JSONArray newYear = new JSONArray();
        for (int i = 7; i >= 0; i--) {
            // Days 361 to 368 after the epoch fall from 12/28/1970 to 01/04/1971. The rows must be
            // ordered by time, since sorting the MM/dd strings would put the January days first.
            newYear.put(new JSONObject().put("time", 86400L * (361 + i) + 43200).put("icon", "rain").put("temperatureHigh", 50).put("temperatureLow", 32));
        }
        Locale locale = Locale.getDefault();
        // The German default locale writes decimals with a comma, yet row 8 must still read
        // "10.00".
        Locale.setDefault(Locale.GERMANY);
        try {
            Utils.setWeekTable(new JSONObject().put("data", newYear), table, "c");
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("12/28/1970", text(table, R.id.weekly_date_1));
        assertEquals("01/04/1971", text(table, R.id.weekly_date_8));
        assertEquals("10.00", text(table, R.id.weekly_max_8));
    }

    @Test
    public void autoSuggestFilterHandsOverItsData() {
        AutoSuggestAdapter adapter = new AutoSuggestAdapter(context, android.R.layout.simple_dropdown_item_1line);
        List<String> seen = new ArrayList<>();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen.add("changed");
            }

            @Override
            public void onInvalidated() {
                seen.add("invalidated");
            }
        });
        List<String> data = new ArrayList<>(Arrays.asList("Paris, France", "Phoenix, AZ, USA"));
        adapter.setData(data);
        data.clear();
        // Filter results are published back on the main thread, so the test waits for each
        // notification. A constraint with no match must end in onChanged, and a null constraint in
        // onInvalidated.
        adapter.getFilter().filter("zzz");
        await(() -> seen.size() == 1);
        adapter.getFilter().filter(null);
        await(() -> seen.size() == 2);
        assertEquals(Arrays.asList("changed", "invalidated"), seen);
        // Although the caller's list was cleared after setData, the test expects both cities to
        // remain in the adapter.
        assertEquals(2, adapter.getCount());
        assertEquals("Phoenix, AZ, USA", adapter.getItem(1));
    }

    @Test
    public void setAllVarsKeepsDefaultsAndDropsPartialSeries() throws Exception {
        WeatherDetailsActivity activity = new WeatherDetailsActivity();
        // setAllVars reads mode, and the activity is never created, so the field is set by
        // reflection.
        ReflectionHelpers.setField(activity, "mode", "c");
        JSONObject json = new JSONObject("{\"currently\":{\"pressure\":1010.5,\"icon\":\"fog\"},\"daily\":{\"summary\":\"Mild\","
                + "\"data\":[{\"temperatureMin\":32,\"temperatureMax\":212},{\"temperatureMin\":50,\"temperatureMax\":68}]}}");
        WeatherDetailsActivity.WeatherParams params = activity.setAllVars(json);
        // A missing windSpeed gives "0", and present values come back as strings. With mode "c"
        // the daily series is converted, so 212 °F gives 100 and 50 °F gives 10.
        assertEquals("0", params.windSpeed);
        assertEquals("1010.5", params.pressure);
        assertEquals("fog", params.icon);
        assertEquals("Mild", params.summary);
        assertEquals(100f, params.maxTemp.get(0).getY(), 0);
        assertEquals(10f, params.minTemp.get(1).getY(), 0);

        json.getJSONObject("daily").getJSONArray("data").getJSONObject(1).remove("temperatureMin");
        params = activity.setAllVars(json);
        // Once one day lacks temperatureMin, both series are expected to be empty and the summary
        // to read "N/A".
        assertTrue(params.minTemp.isEmpty() && params.maxTemp.isEmpty());
        assertEquals("N/A", params.summary);
        // An empty object gives a pressure of "0".
        assertEquals("0", activity.setAllVars(new JSONObject()).pressure);
    }

    @Test
    public void dailyWeatherTextRules() {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_daily_weather, null);
        // beginDailyWeather writes into DailyWeather's static view field, so the test points that
        // field at an inflated layout in place of a created fragment.
        ReflectionHelpers.setStaticField(DailyWeather.class, "view", view);
        WeatherDetailsActivity.WeatherParams params = new WeatherDetailsActivity().new WeatherParams();
        params.icon = "partly-cloudy-day";
        params.humidity = "1";
        params.cloudCover = "0.7";
        params.temp = "70";
        DailyWeather.beginDailyWeather(params, "c");
        // "partly-cloudy-day" shows as "partly cloudy", and below "clear-night" shows as "clear
        // night".
        assertEquals("partly cloudy", text(view, R.id.a22_text));
        assertEquals("100 %", text(view, R.id.a23_text));
        assertEquals("70%", text(view, R.id.a32_text));
        // temp is held in Fahrenheit: 70 shows as "21.11°C" in mode "c" and as "70°F" in mode "f".
        assertEquals("21.11°C", text(view, R.id.a21_text));

        params.icon = "clear-night";
        params.humidity = "0.45";
        params.cloudCover = "0";
        DailyWeather.beginDailyWeather(params, "f");
        assertEquals("clear night", text(view, R.id.a22_text));
        assertEquals("45%", text(view, R.id.a23_text));
        assertEquals("0%", text(view, R.id.a32_text));
        assertEquals("70°F", text(view, R.id.a21_text));

        params.humidity = "0";
        params.cloudCover = "1";
        DailyWeather.beginDailyWeather(params, "f");
        assertEquals("0 %", text(view, R.id.a23_text));
        // Cloud cover never gets the space that humidity gets at 0 and 1.
        assertEquals("100%", text(view, R.id.a32_text));
    }

    @Test
    public void tabPagerAdapterRemovalRenumbersItemIds() {
        // The activity is only built, never created, to supply a FragmentManager.
        TabPagerAdapter adapter = new TabPagerAdapter(Robolectric.buildActivity(MainActivity.class).get().getSupportFragmentManager());
        Fragment home = new HomeFragment(), first = new Fragment(), second = new Fragment();
        adapter.addFragement(home);
        adapter.addFragement(first);
        adapter.addFragement(second);
        // Ids start at 1 and follow the order of adding, so the third fragment has id 3.
        assertEquals(3, adapter.getItemId(2));
        // After position 1 is removed, the remaining fragments get new ids 4 and 5. The removed
        // fragment reports POSITION_NONE and the last one moves to position 1.
        adapter.removeFragment(1);
        assertEquals(2, adapter.getCount());
        assertEquals(4, adapter.getItemId(0));
        assertEquals(5, adapter.getItemId(1));
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(first));
        assertEquals(1, adapter.getItemPosition(second));
    }

    @Test
    public void favoritesStoreListAndRemove() {
        Favorites favorites = new Favorites(context);
        // Values take the name##lat##lng form that City.getFavString builds.
        favorites.addToFav("Paris", "Paris##48.8566##2.3522");
        favorites.addToFav("Tokyo", "Tokyo##35.6762##139.6503");
        assertEquals(2, favorites.getAllFav().size());
        assertTrue(favorites.getAllFav().containsAll(Arrays.asList("Paris", "Tokyo")));
        favorites.removeFromFav("Paris");
        assertFalse(favorites.isFav("Paris"));
        assertEquals(Arrays.asList("Tokyo"), favorites.getAllFav());
        assertEquals("Tokyo##35.6762##139.6503", favorites.getFav("Tokyo"));
        // Removing a name that is no longer stored throws NullPointerException.
        assertThrows(NullPointerException.class, () -> favorites.removeFromFav("Paris"));
    }
}
