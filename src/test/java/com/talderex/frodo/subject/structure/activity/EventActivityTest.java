package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The route of an event subject opens its own page, which loads the subject at that uri from the API
 * and shows it, its description in a content web view on the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        EventActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/event/501", EventActivity.class);
        BaseScreens.waitUntil(() -> "Harbour Jazz Night".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/event/501", activity.uri);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "2026.12.20"));
    }

    @Test
    public void routeShowsTheEventDescription() throws Exception {
        EventActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/event/501", EventActivity.class);
        // the description's row begins on the first screen, under the event's time, place and price
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, activity.getString(R.string.event_intro_title)));
        BaseScreens.waitUntil(() -> {
            for (int row = 0; activity.infoAdapter != null && row < activity.infoAdapter.getItemCount(); row++) {
                if (pageContent(activity, row).contains("An evening of piano trios by the water.")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void pageHoldsItsDescriptionWebViewForItsLifecycle() throws Exception {
        EventActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/event/501", EventActivity.class);
        BaseScreens.waitUntil(() -> {
            for (int row = 0; activity.infoAdapter != null && row < activity.infoAdapter.getItemCount(); row++) {
                if (pageContent(activity, row).contains("An evening of piano trios by the water.")) {
                    return true;
                }
            }
            return false;
        });
        // the activity pauses, resumes and destroys the web view that the adapter hands it
        ContentWebView web = ((EventActivity.EventAdapter) activity.infoAdapter).getWebView();
        assertTrue(String.valueOf(BaseScreens.pageContent(web)).contains("An evening of piano trios by the water."));
    }

    /**
     * Scrolls the page's list to the row and returns the HTML that the row's content web view gives
     * its page to show; "" for a row without one or before it is built.
     */
    private static String pageContent(EventActivity activity, int row) {
        RecyclerView list = activity.infoContainer.getRecyclerView();
        list.scrollToPosition(row);
        BaseScreens.layOut(activity);
        // a row the list could not scroll to yet has no holder
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        ContentWebView web = holder == null ? null : BaseScreens.find(holder.itemView, ContentWebView.class);
        return web == null ? "" : String.valueOf(BaseScreens.pageContent(web));
    }
}
