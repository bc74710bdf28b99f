/*
 * Exercises the city picker against the local API. setUp opens the picker through
 * CityListActivity.start and builds it from the recorded intent. It then waits until the
 * ChinaLocationFragment that has a view lists more than its popular-cities row. Rows are found by
 * building each adapter view and comparing its text. A click either finishes the picker with a
 * Location result or starts the second-level list, whose result the test hands back by hand. The
 * last test recreates the screen before typing a search, so filtering must reach the rebuilt
 * fragment.
 */
package com.talderex.frodo.baseproject.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The city picker lists the local API's cities; a city is picked at once, a province through its
 * second-level list.
 */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
    private Activity host;
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();
    /**
     * Set in setUp; the recreate test replaces picker with its own instance, while cities keeps
     * pointing at setUp's adapter.
     */
    private CityListActivity picker;
    private ChinaCityListAdapter cities;

    @Before
    public void setUp() throws Exception {
        host = BaseScreens.host();
        CityListActivity.start(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        // More than one row is needed because row 0 is the popular cities, and china() stays null
        // until a fragment has a view.
        BaseScreens.waitUntil(() -> china() != null && china().cityAdapter.getCount() > 1);
        cities = china().cityAdapter;
    }

    /**
     * Returns the first ChinaLocationFragment whose view exists, or null when none has one, so
     * fragments without a view are passed over.
     */
    private ChinaLocationFragment china() {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChinaLocationFragment && f.getView() != null) {
                return (ChinaLocationFragment) f;
            }
        }
        return null;
    }

    /** The row of the named city (row 0 is the popular cities). */
    private TextView row(String name) {
        // Starts at 1 to skip the popular-cities row, and builds each row fresh under a throwaway
        // FrameLayout parent.
        for (int i = 1; i < cities.getCount(); i++) {
            TextView row = (TextView) cities.getView(i, null, new FrameLayout(picker));
            if (name.contentEquals(row.getText())) {
                return row;
            }
        }
        // Fails the test with the missing name instead of returning null.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aCityIsPickedAtOnce() {
        assertTrue(BaseScreens.showsOnScreen(picker, "Beijing"));
        // A city row finishes the picker at once, with the Location under the location extra; in
        // the local data Beijing has id 108288.
        row("Beijing").performClick();
        assertTrue(picker.isFinishing());
        Location picked = shadowOf(picker).getResultIntent().getParcelableExtra("location");
        assertEquals("108288", picked.id);
    }

    @Test
    public void aProvinceIsPickedThroughItsCities() {
        // A province row starts SecondLevelCityListActivity instead of finishing.
        row("Guangdong").performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(SecondLevelCityListActivity.class.getName(), intent.getComponent().getClassName());
        SecondLevelCityListActivity second = Robolectric.buildActivity(SecondLevelCityListActivity.class, intent).setup().get();
        // Picks index 1 of the province's locations list, which the final assert expects to be
        // Shenzhen.
        second.onLocationClick((Location) intent.<Location>getParcelableArrayListExtra("locations").get(1));
        assertTrue(second.isFinishing());
        // Robolectric does not pass results between activities, so the second list's result is
        // handed to the picker, which finishes with it.
        shadowOf(picker).receiveResult(intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertTrue(picker.isFinishing());
        Location picked = shadowOf(picker).getResultIntent().getParcelableExtra("location");
        assertEquals("Shenzhen", picked.name);
    }

    @Test
    public void searchFiltersTheListAfterTheScreenIsRecreated() throws Exception {
        // Built from a plain intent with no extras, then recreated so the search must work on the
        // rebuilt screen.
        ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class,
                new Intent(host, CityListActivity.class)).setup();
        controller.recreate();
        picker = controller.get();
        BaseScreens.waitUntil(() -> china() != null && china().cityAdapter.getCount() > 1);
        picker.mSearchView.getSearchInput().setText("Shenzhen");
        // Typing switches the adapter to cityOnlyMode; exactly one row means the filter matched
        // only Shenzhen.
        BaseScreens.waitUntil(() -> china().cityAdapter.cityOnlyMode && china().cityAdapter.getCount() == 1);
        assertEquals("Shenzhen", ((Location) china().cityAdapter.getItem(0)).name);
    }
}
