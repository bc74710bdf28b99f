/*
 * Drives the gallery topic screen from its route: the dispatcher fetches the topic before it
 * starts TopicsActivity, so each test first waits for the started intent. The tests then find the
 * hot tab's TopicsFragment through the fragment manager and wait for its adapter. They count
 * statuses and notes by each item's target type, check under native graphics that the header's
 * creator and intro text stand out, and post a like event on the app bus to see a listed status
 * change in place. hotTab is the shared lookup, and it returns null while the fragment is not yet
 * added.
 */
package com.talderex.frodo.fangorns.topic;

import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicItem;
import com.talderex.frodo.fangorns.topic.model.TopicNote;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;
import com.talderex.frodo.fangorns.topic.view.NewTopicHeaderView;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A gallery topic opened by its route: the topic is fetched, its page opens on the "hot" tab and
 * that tab lists the topic's statuses and notes from the API; its header's creator and intro read on it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        // Signs in with the helper's default user before each test, so the topic and its posts are
        // fetched as a signed-in user.
        BaseScreens.signIn();
    }

    @Test
    public void routeOpensTopicListingItsPosts() throws Exception {
        Activity host = BaseScreens.host();
        // dispatch must return true, meaning a handler took the route; the activity itself is
        // started later, once the topic has been fetched.
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/gallery/topic/7501", null, null));
        // the route asks the API for the topic before the page opens
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike the peek used while waiting.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicsActivity.class.getName(), intent.getComponent().getClassName());
        TopicsActivity activity = Robolectric.buildActivity(TopicsActivity.class, intent).setup().get();

        // Each link is null-checked because the topic, the tab fragment and its adapter arrive at
        // different times; at least three items are needed for the two statuses and one note
        // counted below.
        waitUntil(() -> activity.topic != null && hotTab(activity) != null
                && hotTab(activity).adapter != null && hotTab(activity).adapter.getCount() >= 3);
        assertEquals("Series weekend", activity.topic.name);
        TopicsAdapter adapter = hotTab(activity).adapter;
        int statuses = 0;
        int notes = 0;
        // Each item is classified by its target type and items of other types are skipped; the
        // view type must match the target so the right row layout is used.
        for (int i = 0; i < adapter.getCount(); i++) {
            GalleryTopicItem item = adapter.getItem(i);
            if (item.target instanceof TopicStatus) {
                statuses++;
                assertEquals(TopicsAdapter.TYPE_STATUS, adapter.getItemViewType(i));
            } else if (item.target instanceof TopicNote) {
                notes++;
                assertEquals("Notes on waiting", ((TopicNote) item.target).title);
                assertEquals(TopicsAdapter.TYPE_NOTE, adapter.getItemViewType(i));
            }
        }
        // statuses 3001 and 3004 and note 6001 are posted into topic 7501
        assertEquals(2, statuses);
        assertEquals(1, notes);
        // Checks that the status text is actually shown on screen, not only held by the adapter.
        assertTrue(BaseScreens.showsOnScreen(activity, "Starting Harbour Lights tonight."));
    }

    /**
     * Native graphics mode draws views to real pixels, which the readability checks compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerCreatorAndIntroReadOnTheHeader() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/gallery/topic/7501", null, null));
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        TopicsActivity activity = BaseScreens.open(host, TopicsActivity.class);
        waitUntil(() -> activity.topic != null);
        // The header is found by its type anywhere under the decor view, not by an id.
        NewTopicHeaderView header = BaseScreens.find(activity.getWindow().getDecorView(), NewTopicHeaderView.class);
        assertTrue(BaseScreens.readsOnScreen(activity, header.contentCreator));
        assertTrue(BaseScreens.readsOnScreen(activity, header.contentIntroText));
    }

    @Test
    public void statusLikedElsewhereShowsItsNewCountInTheList() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/gallery/topic/7501", null, null));
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        TopicsActivity activity = BaseScreens.open(host, TopicsActivity.class);
        waitUntil(() -> hotTab(activity) != null && hotTab(activity).adapter != null
                && hotTab(activity).adapter.getCount() >= 3);
        // Idling the main looper runs the UI work still pending before the event is posted.
        shadowOf(Looper.getMainLooper()).idle();
        Status status = null;
        for (GalleryTopicItem item : hotTab(activity).adapter.getAllItems()) {
            if (item.target instanceof TopicStatus) {
                status = ((TopicStatus) item.target).status;
                break;
            }
        }
        // the status is liked on its own page, which tells the lists by event 3079
        int likes = status.likeCount;
        // The bundle carries the status uri to match, the new like count and the liked flag, under
        // the keys uri, integer and boolean.
        Bundle args = new Bundle();
        args.putString("uri", status.uri);
        args.putInt("integer", likes + 1);
        args.putBoolean("boolean", true);
        // The asserts right after expect the Status object held by the list to be changed by the
        // time post returns.
        BusProvider.getBus().post(new BusProvider.BusEvent(3079, args));
        assertEquals(likes + 1, status.likeCount);
        assertTrue(status.liked);
    }

    /**
     * Returns the first TopicsFragment that has arguments, which the tests treat as the hot tab;
     * callers poll because it is null until such a fragment is added.
     */
    private static TopicsFragment hotTab(TopicsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicsFragment && f.getArguments() != null) {
                return (TopicsFragment) f;
            }
        }
        return null;
    }
}
