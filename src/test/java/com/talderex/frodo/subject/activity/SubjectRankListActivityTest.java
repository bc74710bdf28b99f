package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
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
        SubjectRankListActivity ranks = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject/rank_list/tv"),
                SubjectRankListActivity.class);

        assertEquals(2, ranks.mViewPager.getAdapter().getCount());
        assertEquals(Res.getStringById(R.string.title_tv), ranks.mViewPager.getAdapter().getPageTitle(1).toString());
        assertEquals(1, ranks.mViewPager.getCurrentItem());
    }
}
