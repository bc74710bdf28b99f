/*
 * Sends a search link through UriDispatcher once the search module's network-independent setup has
 * run. It then builds the screen from the intent the dispatch started and checks the query it took
 * from the link. A true result from dispatch and the intent's component together show the route
 * resolved to NewSearchActivity.
 */
package com.talderex.frodo.search.util;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talderex.frodo.search.SearchModuleApplication;
import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search route registered by the search module opens the search screen with the query of the
 * link in its search bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUriHandlerTest {

    @Test
    public void searchLinkOpensSearchScreenWithQuery() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Runs before dispatch so the search module's routes are in place when the link is
        // matched; both flags are passed as true.
        SearchModuleApplication.getInstance().setupNetworkIndependentModules(app, true, true);
        Activity from = BaseScreens.host();

        assertTrue(UriDispatcher.dispatch(from, "douban://talderex.com/search?q=matrix", null, null));

        // The intent the dispatch started from 'from' is the one used to build the screen, so its
        // extras reach the activity as dispatched.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), intent.getComponent().getClassName());
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
        // q=matrix in the link must end up as the screen's query text.
        assertEquals("matrix", search.getQueryText());
    }
}
