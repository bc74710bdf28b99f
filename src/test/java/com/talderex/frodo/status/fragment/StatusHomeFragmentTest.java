package com.talderex.frodo.status.fragment;

import static com.talderex.frodo.baseproject.BaseScreens.api;
import static com.talderex.frodo.baseproject.BaseScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.adapter.StatusFeedAdapter;
import com.talderex.frodo.status.model.StatusFeedList;
import com.talderex.frodo.status.model.feed.BaseStatusFeedItem;
import com.talderex.frodo.status.model.feed.FailFeedItem;
import com.talderex.frodo.status.model.feed.StatusFeedItem;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.movie.activity.InnerFacadeActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The status home of a user who follows others shows the timeline from the API, newest first, under
 * a toolbar that offers to find people (and opens that page); a card shows its status's topic and the
 * link card it carries. A like on a card goes to the server (the card draws its count in colour) and
 * is taken back there; one's own status cannot be liked. A reshare from a card posts a status
 * carrying the reshared one. A post the server refuses leaves a fail card on the timeline that
 * reopens its text in the editor. A user who follows no one is offered statuses to follow their
 * authors from.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusHomeFragmentTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void timelineListsStatusesNewestFirst() throws Exception {
        StatusHomeFragment home = openHome();
        List<String> ids = new ArrayList<>();
        for (BaseStatusFeedItem item : timeline(home).feedAdapter.getAllItems()) {
            ids.add(((StatusFeedItem) item).status.id);
        }
        assertEquals(List.of("3004", "3003", "3002", "3001"), ids);
        // status 3004's card shows its topic
        assertTrue(BaseScreens.shows(card(home, 1).itemView, "Series weekend"));
        // status 3002 carries its film's card: the cover beside the title
        View film = card(home, 3).itemView;
        int[] cover = new int[2];
        int[] title = new int[2];
        film.findViewById(R.id.origin_status_card_image).getLocationInWindow(cover);
        film.findViewById(R.id.origin_status_card_title).getLocationInWindow(title);
        assertTrue(BaseScreens.shows(film, "2019 / Norway / Drama"));
        assertTrue(title[0] >= cover[0] + film.findViewById(R.id.origin_status_card_image).getWidth());
    }

    @Test
    public void likeOnACardTogglesOnTheServer() throws Exception {
        StatusHomeFragment home = openHome();
        // the first card below the new user guide: status 3004 of user 4
        card(home, 1).mVoteButton.getOnVoteListener().onVote();
        waitUntil(() -> ((StatusFeedItem) timeline(home).feedAdapter.getItem(0)).status.liked);
        assertEquals(1, ((StatusFeedItem) timeline(home).feedAdapter.getItem(0)).status.likeCount);
        // the liked count is drawn in a colour, not in white on the light card
        assertNotEquals(Color.WHITE, card(home, 1).mVoteButton.getTextColor());
        assertTrue(api(api.port(), "status/3004").contains("\"liked\":true"));

        card(home, 1).mVoteButton.getOnVoteListener().onUnvote();
        waitUntil(() -> !((StatusFeedItem) timeline(home).feedAdapter.getItem(0)).status.liked);
        assertTrue(api(api.port(), "status/3004").contains("\"liked\":false"));
    }

    @Test
    public void findPeopleOnTheToolbarOpensItsPage() throws Exception {
        StatusHomeFragment home = openHome();
        assertTrue(BaseScreens.showsOnScreen(home.getActivity(), home.getString(R.string.title_search_user_status)));
        Toolbar toolbar = home.requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.search_user).getActionView().performClick();
        RexxarActivity page = BaseScreens.open(home.getActivity(), RexxarActivity.class);
        assertEquals("douban://talderex.com/status/search_user", BaseScreens.pageUri(page));
    }

    @Test
    public void userWhoFollowsNoOneIsOfferedStatusesToFollowFrom() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StatusHomeFragment home = StatusHomeFragment.newInstance(StatusHomeFragment.ViewMode.NO_FOLLOWERS);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitUntil(() -> BaseScreens.showsOnScreen(host, "Blue Hour on vinyl arrived."));
        assertTrue(BaseScreens.showsOnScreen(host, host.getString(R.string.status_recommend_follow)));
        assertTrue(BaseScreens.showsOnScreen(host, host.getString(R.string.status_recommend_done)));
    }

    @Test
    public void ownStatusCannotBeLiked() throws Exception {
        StatusHomeFragment home = openHome();
        // the last card: status 3001 of the signed-in user
        card(home, 4).mVoteButton.getOnVoteListener().onVote();
        // time enough for a like request, were one sent
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = api(api.port(), "status/3001");
        assertTrue(answer, answer.contains("\"like_count\":0"));
    }

    @Test
    public void reshareFromACardPostsAStatusCarryingIt() throws Exception {
        StatusHomeFragment home = openHome();
        card(home, 1).itemView.findViewById(R.id.status_reshared_layout).performClick();

        // the reshare link goes through the app's link screen to the editor
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InnerFacadeActivity facade = Robolectric.buildActivity(InnerFacadeActivity.class, link).setup().get();
        Intent editor = shadowOf(facade).getNextStartedActivity();
        assertEquals(StatusEditActivity.class.getName(), editor.getComponent().getClassName());
        StatusEditActivity edit = Robolectric.buildActivity(StatusEditActivity.class, editor).setup().get();
        edit.mAutoCompleteText.setText("Worth a look.");
        edit.onSend();

        waitUntil(() -> api(api.port(), "status/home_timeline").contains("Worth a look."));
        StatusFeedList feed = GsonHelper.getGson().fromJson(api(api.port(), "status/home_timeline"), StatusFeedList.class);
        Status reshare = ((StatusFeedItem) feed.items.get(0)).status;
        assertEquals("Worth a look.", reshare.text);
        assertEquals("3004", reshare.resharedStatus.id);
        assertEquals(1, reshare.resharedStatus.resharesCount);
    }

    @Test
    public void refusedPostShowsAFailCardThatReopensItsText() throws Exception {
        StatusHomeFragment home = openHome();
        // the topic is gone, so the server refuses the post
        UriDispatcher.dispatch(home.getActivity(), "douban://talderex.com/status/create_status?gallery_topic_id=7999&gallery_topic_name=Gone", null, null);
        StatusEditActivity edit = Robolectric.buildActivity(StatusEditActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        edit.mAutoCompleteText.setText("Lost words.");
        edit.onSend();

        waitUntil(() -> timeline(home).feedAdapter.getItem(0) instanceof FailFeedItem);
        timeline(home).mListView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_view).performClick();
        StatusEditActivity again = Robolectric.buildActivity(StatusEditActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("Lost words.", again.mAutoCompleteText.getText().toString());
        assertFalse(UploadTaskManager.getInstance().hasFailedTask(StatusPolicy.TYPE, null));
    }

    private static StatusHomeFragment openHome() throws InterruptedException {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        StatusHomeFragment home = StatusHomeFragment.newInstance(StatusHomeFragment.ViewMode.HAS_FOLLOWERS);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The first page, and the next one the list asks for once its foot shows: no page is left
        // on its way (its answer would lay these views out in the next test, without an app).
        waitUntil(() -> timeline(home) != null && timeline(home).feedAdapter.getCount() > 0
                && (timeline(home).canLoadMore || !timeline(home).mListView.isLoadMoreEnabled()));
        return home;
    }

    private static StatusFeedAdapter.StatusHolder card(StatusHomeFragment home, int position) {
        RecyclerView list = timeline(home).mListView;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (StatusFeedAdapter.StatusHolder) list.findViewHolderForAdapterPosition(position);
    }

    static StatusHomeNormalFragment timeline(StatusHomeFragment home) {
        Object f = home.getChildFragmentManager().findFragmentById(R.id.status_home_container);
        return f instanceof StatusHomeNormalFragment ? (StatusHomeNormalFragment) f : null;
    }
}
