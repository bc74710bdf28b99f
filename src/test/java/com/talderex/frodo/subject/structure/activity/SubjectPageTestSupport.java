package com.talderex.frodo.subject.structure.activity;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.subject.structure.view.HeaderView;

/**
 * Steps of the subject page tests beyond {@link BaseScreens}: opening a page by its route at a
 * fresh start, and reading the title its header shows.
 */
final class SubjectPageTestSupport {

    private SubjectPageTestSupport() {
    }

    /**
     * Dispatches the route from a plain host and builds the page it started, which must be a T. No
     * page is current yet, as at a fresh start (a route to the current page only refreshes it).
     */
    static <T extends Activity> T openRoute(String route, Class<T> expected) {
        PageFlowStats.trackPage(null);
        return BaseScreens.open(BaseScreens.route(BaseScreens.host(), route), expected);
    }

    /** The title the page's header shows (its HeaderView, the first row of the info list), or null. */
    static String shownTitle(Activity page) {
        HeaderView header = BaseScreens.find(page.getWindow().getDecorView(), HeaderView.class);
        return header == null ? null : header.title.getText().toString();
    }
}
