/*
 * Checks SearchableActivity, the screen that a submitted search opens. searchFor launches it
 * straight from an ACTION_SEARCH intent with a query and a mode, and FavouritesTest uses it as
 * well. A known city must fill the cards with the server's weather and open details in the same
 * mode, and an unknown city leaves the spinner up. The floating button adds the city to favourites
 * and removes it again, with a toast and an icon change each time.
 */
package com.talmevan.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchableActivityTest extends AppTest {
    static SearchableActivity searchFor(String query, String mode) {
        // The "mode" extra carries the unit, "f" or "c", as MainActivity sets it.
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).putExtra("mode", mode);
        return launch(Robolectric.buildActivity(SearchableActivity.class, intent));
    }

    @Test
    public void submittedCityShowsItsWeather() throws Exception {
        MainActivity main = launchMain();
        search(main, "Chicago", true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals("Chicago", intent.getStringExtra(SearchManager.QUERY));
        // No unit switch happened, so MainActivity sends "f".
        assertEquals("f", intent.getStringExtra("mode"));

        Set<Thread> before = threads();
        // The mode is changed to "c" before launch, so the screen's values must be in Celsius.
        SearchableActivity search = launch(Robolectric.buildActivity(SearchableActivity.class, intent.putExtra("mode", "c")));
        await(() -> visibility(search, R.id.progressBar2) == View.GONE);
        // Exactly four new NetworkDispatcher threads start, which is Volley's default dispatcher
        // count for one RequestQueue. The snapshot was taken just before, so MainActivity's
        // threads are not counted.
        assertEquals(4, newNetworkThreads(before));
        assertEquals("Chicago", search.getSupportActionBar().getTitle());
        View root = search.getWindow().getDecorView();
        assertEquals("Chicago", text(root, R.id.city_fav_top));
        for (int id : new int[] {R.id.searchable_card1, R.id.searchable_card2, R.id.searchable_card3, R.id.fab_searchable}) {
            assertEquals(View.VISIBLE, visibility(search, id));
        }
        assertWeather(root, weather(latLng("Chicago")), true);

        search.findViewById(R.id.searchable_card1).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(WeatherDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Chicago", details.getStringExtra("city"));
        // The details screen gets the mode that the search screen was opened with.
        assertEquals("c", details.getStringExtra("mode"));

        shadowOf(search).clickMenuItem(android.R.id.home);
        // The home (up) item finishes the activity.
        assertTrue(search.isFinishing());
    }

    @Test
    public void unknownCityLeavesTheSpinnerUp() {
        SearchableActivity search = searchFor("Atlantis", "f");
        // The geocoder has no result for this city, so nothing marks an end and the test waits a
        // fixed time; the spinner stays and the cards stay hidden.
        settle();
        assertEquals(View.VISIBLE, visibility(search, R.id.progressBar2));
        assertEquals(View.GONE, visibility(search, R.id.searchable_card1));
    }

    @Test
    public void favouriteButtonTogglesTheCity() {
        SearchableActivity search = searchFor("Boston", "f");
        await(() -> visibility(search, R.id.fab_searchable) == View.VISIBLE);
        FloatingActionButton fab = search.findViewById(R.id.fab_searchable);
        Favorites favorites = new Favorites(search);

        fab.performClick();
        // The stored value is name##lat##lng, using the server's coordinates for Boston.
        assertEquals("Boston##42.3601##-71.0589", favorites.getFav("Boston"));
        assertEquals("Boston was added to favorites", ShadowToast.getTextOfLatestToast());
        // After adding, the button shows the remove icon, and the second tap reverses both the
        // stored favourite and the icon.
        assertEquals(R.drawable.remove_fav, shadowOf(fab.getDrawable()).getCreatedFromResId());

        fab.performClick();
        assertFalse(favorites.isFav("Boston"));
        assertEquals("Boston was removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.add_fav3, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }
}
