/*
 * Robolectric test that opens a book series route in the subject web sheet and checks which
 * fragment the sheet hosts and the arguments it was given. No local API is started, as only the
 * arguments are read.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.fragment.SubjectRexxarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A book series opens by its route in the subject web sheet, which shows the series' partial page.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectRexxarActivityTest {

    @Test
    public void bookSeriesRouteShowsItsPartialPage() {
        SubjectRexxarActivity sheet = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/book_series/8801"),
                SubjectRexxarActivity.class);
        // Idling the main looper commits the fragment transaction, so the tag lookup finds the
        // page.
        ShadowLooper.idleMainLooper();

        Fragment page = sheet.getSupportFragmentManager().findFragmentByTag("rexxar");
        assertTrue(page instanceof SubjectRexxarFragment);
        // The route becomes the partial host's uri with /_content/ appended, so book_series/8801
        // maps to partial.talderex.com/book_series/8801/_content/.
        assertEquals("douban://partial.talderex.com/book_series/8801/_content/",
                page.getArguments().getString("uri"));
        assertFalse(page.getArguments().getBoolean("use-page"));
    }
}
