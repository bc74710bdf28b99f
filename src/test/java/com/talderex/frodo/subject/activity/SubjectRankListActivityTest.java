package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rank lists open by their route on the tab the route names; this app shows the movie and
 * TV tabs only.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectRankListActivityTest {

    @Test
    public void tvRouteOpensOnTheTvTab() {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/subject/rank_list/tv", null, null));
        SubjectRankListActivity ranks = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), SubjectRankListActivity.class);

        assertEquals(2, ranks.mViewPager.getAdapter().getCount());
        assertEquals(Res.getStringById(R.string.title_tv), ranks.mViewPager.getAdapter().getPageTitle(1).toString());
        assertEquals(1, ranks.mViewPager.getCurrentItem());
    }
}
