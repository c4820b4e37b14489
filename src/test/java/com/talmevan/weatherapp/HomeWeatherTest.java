/*
 * Launches MainActivity with no favourites stored. Before the weather arrives it checks the
 * toolbar's SearchView, the tab layout and that the pager holds only the home page. It then waits
 * for the home request and checks every home card against the server's Los Angeles weather.
 * Finally it prints the shown values and week rows and draws the window into target/home.png;
 * native graphics mode makes the drawing produce real pixels.
 */
package com.talmevan.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Job 1, and the start command: launches MainActivity on the server, prints the home screen, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWeatherTest extends AppTest {
    @Test
    public void homeShowsTheServersLosAngelesWeather() throws Exception {
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        assertEquals(View.VISIBLE, visibility(activity, R.id.tab_layout));
        ViewPager pager = activity.findViewById(R.id.pager);
        // Only the home fragment exists here, because nothing has been added to favourites in this
        // test.
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeFragment);
        assertEquals(1, pager.getAdapter().getCount());

        await(() -> visibility(activity, R.id.progressBar4) == View.GONE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.tab_layout2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.relative_layout2));
        // getRootView of one card returns the window's root, so one view serves every later
        // lookup.
        View home = activity.findViewById(R.id.home_card_1).getRootView();
        JSONObject weather = weather(LA);
        assertWeather(home, weather, false);

        System.out.println("Home: " + text(home, R.id.temprature_text_home) + text(home, R.id.temprature_unit_home)
                + ", " + text(home, R.id.summary_text_home) + ", humidity " + text(home, R.id.humidity_text)
                + ", wind " + text(home, R.id.wind_text) + ", visibility " + text(home, R.id.visibility_text)
                + ", pressure " + text(home, R.id.pressure_text));
        for (int i = 1; i <= 8; i++) {
            System.out.println("  " + text(home, Utils.getResId("weekly_date_" + i, R.id.class)) + "  max "
                    + text(home, Utils.getResId("weekly_max_" + i, R.id.class)) + "  min "
                    + text(home, Utils.getResId("weekly_min_" + i, R.id.class)));
        }
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, which launch's setup ensures; a width or height
        // of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
