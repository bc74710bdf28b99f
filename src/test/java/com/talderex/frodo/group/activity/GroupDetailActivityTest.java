package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.richedit.GroupTopicEditorActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A group link opens the group's page, which loads the group from the API; the signed-in member
 * sees her role (a button that reads on the header), and its header the subject's rating as five small stars;
 * its owner sees the entry to its join requests, readable on the header, and a member invited to manage it
 * the invitation with its Accept, and declining it gives the header his button back. A non-member who taps "post" is asked
 * to join first, joins, and gets the editor; a member quits from the header's button. A group without
 * topics says so. A sort chosen while a page loads lists that sort's topics.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void groupLinkLoadsTheGroup() throws Exception {
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/602"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> screen.group != null);

        assertEquals("Train Readers", screen.group.name);
        // user 1 is a member of group 602
        assertEquals(1001, screen.group.memberRole);
        // the group page's topics tab lists topic 8003 of group 602
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "What are you reading this week?"));
    }

    @Test
    public void headerRatingIsFiveSmallStars() throws Exception {
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601"), GroupDetailActivity.class);
        RatingBar stars = screen.findViewById(R.id.rating_bar);
        BaseScreens.waitWithClock(() -> stars.isShown() && stars.getWidth() > 0);
        // as wide as its five stars, not as the header
        assertEquals(5, stars.getNumStars());
        assertTrue(stars.getWidth() < screen.getWindow().getDecorView().getWidth() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void membersButtonReadsOnTheHeader() throws Exception {
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/602"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> screen.group != null);
        // a member's button: half-white text on a fifth-white fill over the dark header
        assertTrue(BaseScreens.readsOnScreen(screen, screen.findViewById(R.id.follow_view)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void joinRequestsEntryReadsOnTheHeader() throws Exception {
        // Bram owns group 601, which has no mask colour, and one join request waits there
        GroupTestSupport.signInAt(api.port(), "bram");
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/601"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> screen.findViewById(R.id.admin_request).isShown());
        ArrayList<View> words = new ArrayList<>();
        screen.findViewById(R.id.admin_request).findViewsWithText(words, screen.getString(R.string.group_join_requests), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(BaseScreens.readsOnScreen(screen, words.get(0)));
    }

    @Test
    public void invitedMemberDeclinesTheInvitationOnTheHeader() throws Exception {
        // Bram, a member of group 603, is invited to manage it
        GroupTestSupport.signInAt(api.port(), "bram");
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/603"), GroupDetailActivity.class);
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(screen, screen.getString(R.string.group_invite_title_admin)));
        assertTrue(BaseScreens.showsOnScreen(screen, screen.getString(R.string.group_invite_accept)));

        // declining leaves him a member: the header shows his button again
        screen.findViewById(R.id.reject_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(screen, screen.getString(R.string.title_group_action_quit)));
        GroupDetailActivity again = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/603"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> again.group != null);
        assertFalse(again.group.invitedManager);
    }

    @Test
    public void postingInAGroupJoinsItFirst() throws Exception {
        // Ayla is no member of group 603 and has asked nothing of it
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/603"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> screen.group != null);
        assertEquals(1000, screen.group.memberRole);

        screen.mBtnPost.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BaseScreens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupTopicEditorActivity.class.getName(), editor.getComponent().getClassName());

        GroupDetailActivity again = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/603"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> again.group != null);
        assertEquals(1001, again.group.memberRole);
    }

    @Test
    public void groupWithoutTopicsSaysSo() throws Exception {
        // group 603 has no topics
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/603"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, screen.getString(R.string.group_no_more_topic)));
    }

    @Test
    public void quittingFromTheHeaderLeavesTheGroup() throws Exception {
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/602"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> screen.group != null);

        screen.findViewById(R.id.follow_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the header takes the role from the API's answer
        BaseScreens.waitUntil(() -> screen.group.memberRole == 1000);

        GroupDetailActivity again = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/602"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> again.group != null);
        assertEquals(1000, again.group.memberRole);
    }

    @Test
    public void sortChosenWhileAPageLoadsListsThatSort() throws Exception {
        GroupDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/602"), GroupDetailActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "What are you reading this week?"));
        // "Popular" is answered, not yet shown, when a topic is posted and "Latest" is chosen again
        sortTab(screen, R.string.sort_tab_hot).performClick();
        Thread.sleep(300);
        BaseScreens.api(api.port(), "POST", "group/602/post", "title=Fresh+news");
        sortTab(screen, R.string.sort_tab_new).performClick();
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "Fresh news"));
    }

    private static View sortTab(GroupDetailActivity screen, int name) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, screen.getString(name), View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(v -> v.getTag() instanceof NavTab && v.isShown()).findFirst().get();
    }
}
