/*
 * Checks the favourite pages in MainActivity's pager, where pages from 1 on belong to stored
 * favourites. Before each test two cities are stored, the activity is launched and the test waits
 * until pages 1 and 2 show a temperature. The first test opens details from a favourite page. It
 * then stops MainActivity, adds Boston through SearchableActivity, switches the unit while the
 * pages reload on return, and expects a fourth page in Celsius. The second test removes a
 * favourite through its page's button and checks the pager, the stored favourites and the toast.
 */
package com.talmevan.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talmevan.weatherapp.adapters.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTest {
    /**
     * The test writes through its own Favorites before the activity exists, and reads through it
     * to check what the activity changed.
     */
    private final Favorites favorites = new Favorites(RuntimeEnvironment.getApplication());
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private ViewPager pager;

    @Before
    public void launchWithTwoFavourites() {
        // Both cities are stored before launch, so the pages built during launch include them.
        favorites.addToFav("Chicago", new City("Chicago", "41.8781", "-87.6298").getFavString());
        favorites.addToFav("Seattle", new City("Seattle", "47.6062", "-122.3321").getFavString());
        pager = launch(controller).findViewById(R.id.pager);
        awaitPages(3);
    }

    private View page(int position) {
        // getView() is null until the fragment has created its view, so callers must wait before
        // reading page text.
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private void awaitPages(int count) {
        await(() -> {
            for (int i = 1; i < count; i++) {
                // The count check runs first, so page(i) is never asked for a position the adapter
                // lacks yet. An empty temperature means that page's weather has not arrived.
                if (pager.getAdapter().getCount() != count || page(i) == null || text(page(i), R.id.temprature_text_home).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
    }

    private void assertPages(int count, boolean celsius) throws Exception {
        assertEquals(count, pager.getAdapter().getCount());
        for (int i = 1; i < count; i++) {
            // Each page's title must still be a stored favourite, and its cards must match the
            // server's weather for that city, found through the geocoder.
            assertTrue(favorites.isFav(text(page(i), R.id.city_fav_top)));
            assertWeather(page(i), weather(latLng(text(page(i), R.id.city_fav_top))), celsius);
        }
    }

    @Test
    public void eachFavouriteGetsAPageAndNewOnesComeOnReturnInTheCurrentUnit() throws Exception {
        assertPages(3, false);
        pager.setCurrentItem(2);
        page(2).findViewById(R.id.favs_card_1).performClick();
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(text(page(2), R.id.city_fav_top), details.getStringExtra("city"));
        // "f" is the mode while Fahrenheit is shown, as it is at launch.
        assertEquals("f", details.getStringExtra("mode"));

        // Stopping MainActivity before the search means that coming back runs restart and resume,
        // which is where the new favourite is expected to appear.
        controller.pause().stop();
        SearchableActivity search = SearchableActivityTest.searchFor("Boston", "f");
        await(() -> visibility(search, R.id.fab_searchable) == View.VISIBLE);
        search.findViewById(R.id.fab_searchable).performClick();
        // Inside held, the unit switch happens before any answer to requests sent on resume is
        // delivered, so the new page's weather must come in already converted.
        held(() -> {
            controller.restart().resume();
            // The unit switches while the new pages still load.
            menu(controller.get(), R.id.toolbar).performIdentifierAction(R.id.temperature_unit, 0);
        });
        awaitPages(4);
        assertPages(4, true);
    }

    @Test
    public void removeButtonDropsItsPageAndFavourite() throws Exception {
        pager.setCurrentItem(2);
        String removed = text(page(2), R.id.city_fav_top), kept = text(page(1), R.id.city_fav_top);
        page(2).findViewById(R.id.remove_fav_button).performClick();
        // No view marks the end of the removal, so the test waits a fixed time.
        settle();
        assertEquals(removed + " was removed from favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(favorites.isFav(removed));
        assertTrue(favorites.isFav(kept));
        // Two pages remain, home and the kept city, which stays at position 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(kept, text(page(1), R.id.city_fav_top));
    }
}
