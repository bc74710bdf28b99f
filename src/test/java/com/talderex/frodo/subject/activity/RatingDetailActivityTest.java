package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.view.RatingScoreView;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A movie's rating, opened from the movie page, shows the share of each star count among its
 * ratings (The Lighthouse Keeper: one five-star and one four-star rating), each beside its bar.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDetailActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void showsTheShareOfEachStarCount() throws Exception {
        LegacySubject movie = GsonHelper.getGson().fromJson("{\"id\":\"101\",\"type\":\"movie\","
                + "\"title\":\"The Lighthouse Keeper\",\"uri\":\"douban://talderex.com/movie/101\"}", LegacySubject.class);
        Activity host = BaseScreens.host();
        RatingDetailActivity.start(host, movie);
        RatingDetailActivity page = BaseScreens.open(host, RatingDetailActivity.class);

        RatingScoreView rows = page.findViewById(R.id.rating_score_view);
        BaseScreens.waitUntil(() -> rows.getChildCount() == 5
                && ((TextView) rows.getChildAt(0).findViewById(R.id.value)).length() > 0);
        assertEquals("50.0%", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("50.0%", ((TextView) rows.getChildAt(1).findViewById(R.id.value)).getText().toString());
        assertEquals("0.0%", ((TextView) rows.getChildAt(2).findViewById(R.id.value)).getText().toString());
        // each share stands beside its bar, on the phone display
        assertTrue(BaseScreens.showsOnScreen(page, "50.0%"));
        assertTrue(rows.getChildAt(0).findViewById(R.id.value).getWidth() > 0);
    }
}
