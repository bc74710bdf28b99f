/*
 * Drives the topic screen, opened by its link for topic 8001 or 8002, against a local API, and
 * waits for loaded data before each step. Comments are reached through page 0 of the bottom
 * pager's primary adapter. Comment and topic deletions are checked by reading the API back rather
 * than the screen. For one test the class itself is registered on the event bus: events of one
 * type add their callback name to joins, which is compared after the page's web view is asked to
 * handle a join link.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.CommentsItemView;
import com.talderex.frodo.group.GroupTestSupport;
import com.talderex.frodo.group.R;
import com.talderex.frodo.structure.comment.StructCommentsFragment;
import com.talderex.frodo.structure.recycler.AdvancedRecyclerView;
import com.talderex.frodo.utils.BusProvider;

import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic link opens the topic page, which loads the topic from the API and sets up the bottom
 * tabs (comments, reactions, reshares, collections) with the topic's counts; the comments tab lists
 * the topic's comments, and a comment sent from the bottom bar is posted and joins the list; the
 * user's own comment is deleted from its menu. The bottom bar's like reacts to the topic, and the
 * reactions tab lists the user beside the avatar; the group's manager deletes a topic from the
 * share sheet, for one of the reasons the API gives (the app's own "Other" comes last), and a
 * comment with its author banned.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTopicActivityTest {
    /**
     * Starts the local API for each test; the topic link loads its topics and comments from it.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    /**
     * Filled by onEventMainThread while this object is registered on the bus. JUnit makes a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<String> joins = new ArrayList<>();

    /**
     * Receives each BusEvent posted while this object is registered; only events of the one type
     * checked below are kept.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 4114) {
            // Keeps the callback name carried in the event's extras under rexxar_callback; for the
            // join link below it is onJoined.
            joins.add(event.extras.getString("rexxar_callback"));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Default sign-in; the tests that act as the group's owner sign in again at the API's port
        // as bram.
        BaseScreens.signIn();
    }

    @Test
    public void topicLinkLoadsTheTopicWithItsTabs() throws Exception {
        GroupTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8001"),
                GroupTopicActivity.class);
        // data is set once the topic has loaded from the API, so nothing below is read before it.
        BaseScreens.waitUntil(() -> topic.data != null);

        assertEquals("Favourite long take?", topic.data.title);
        assertEquals(2, topic.data.commentsCount);
        // The pager's adapter counts one page per bottom tab.
        assertEquals(4, topic.mBottomViewPager.getAdapter().getCount());
        // The comments fragment has its own adapter, which fills later, so its size is waited on
        // separately.
        StructCommentsFragment comments = (StructCommentsFragment) topic.pagerStatusHelper.primaryAdapter.getItem(0);
        BaseScreens.waitUntil(() -> comments.adapter != null && comments.adapter.size() == 2);
        assertEquals("The ending, without doubt.", comments.adapter.getItems().get(0).text);
    }

    @Test
    public void commentFromTheBottomBarIsPosted() throws Exception {
        GroupTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8001"),
                GroupTopicActivity.class);
        BaseScreens.waitUntil(() -> topic.data != null);
        StructCommentsFragment comments = (StructCommentsFragment) topic.pagerStatusHelper.primaryAdapter.getItem(0);
        BaseScreens.waitUntil(() -> comments.adapter != null && comments.adapter.size() == 2);

        // The text is set straight on the bar's reply field, and the send button then posts it.
        topic.socialBar.mReplyContent.setText("The harbour at dawn.");
        topic.socialBar.findViewById(R.id.btn_send).performClick();
        // The new comment is appended after the two loaded ones, so it is found at index 2.
        BaseScreens.waitUntil(() -> comments.adapter.size() == 3);
        assertEquals("The harbour at dawn.", comments.adapter.getItems().get(2).text);
        // The author id expected is 1, the user of the default sign-in.
        assertEquals("1", comments.adapter.getItems().get(2).author.id);
    }

    @Test
    public void ownCommentIsDeletedFromItsMenu() throws Exception {
        // The comment is created through the API, under the default session, before the page
        // opens. It is therefore the user's own and already in the list when the topic loads.
        BaseScreens.api(api.port(), "POST", "group/topic/8001/create_comment", "text=Me%20too");
        GroupTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8001"),
                GroupTopicActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(topic, "Me too"));

        AdvancedRecyclerView list = BaseScreens.find(((StructCommentsFragment) topic.pagerStatusHelper.primaryAdapter
                .getItem(0)).getView(), AdvancedRecyclerView.class);
        // The loop finds the row that shows the text among the list's children and opens that
        // row's overflow menu.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (BaseScreens.shows(list.getChildAt(i), "Me too")) {
                BaseScreens.find(list.getChildAt(i), CommentsItemView.class).mOverFlowMenu.performClick();
            }
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with the delete item, and then the
        // confirmation's positive button is pressed.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.do_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done once the topic's comments in the API no longer contain the text.
        BaseScreens.waitUntil(() -> !BaseScreens.api(api.port(), "group/topic/8001/comments").contains("Me too"));
    }

    @Test
    public void managerDeletesACommentBanningItsAuthor() throws Exception {
        // Bram Keller owns group 601; Cora Lind wrote the comment
        GroupTestSupport.signInAt(api.port(), "bram");
        GroupTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8001"),
                GroupTopicActivity.class);
        // Waits for the delete reasons as well as the comment, since the flow below opens a
        // further dialog after the confirmation.
        BaseScreens.waitUntil(() -> topic.deleteReasons != null && BaseScreens.showsOnScreen(topic, "The ending, without doubt."));

        AdvancedRecyclerView list = BaseScreens.find(((StructCommentsFragment) topic.pagerStatusHelper.primaryAdapter
                .getItem(0)).getView(), AdvancedRecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (BaseScreens.shows(list.getChildAt(i), "The ending, without doubt.")) {
                BaseScreens.find(list.getChildAt(i), CommentsItemView.class).mOverFlowMenu.performClick();
            }
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.do_delete));
        // Checking the box in the confirmation asks for the author to be banned along with the
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.checkbox)).setChecked(true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the next dialog open before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is now the one opened after the confirmation; its sure button
        // completes the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();

        // banning its author deletes the comment too
        BaseScreens.waitUntil(() -> !BaseScreens.api(api.port(), "group/topic/8001/comments").contains("The ending, without doubt."));
    }

    @Test
    public void likeFromTheBottomBarReactsToTheTopic() throws Exception {
        GroupTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8001"),
                GroupTopicActivity.class);
        BaseScreens.waitUntil(() -> topic.data != null);

        // mIconReact is the bar's like; the API should then record reaction type 1 on the topic.
        topic.socialBar.mIconReact.performClick();
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "group/topic/8001").contains("\"reaction_type\":1"));
        // One reaction in all: the user's own.
        assertTrue(BaseScreens.api(api.port(), "group/topic/8001").contains("\"reactions_count\":1"));
        // the reactions tab lists the user, the avatar beside the name
        topic.mBottomViewPager.setCurrentItem(1);
        View reactions = topic.pagerStatusHelper.primaryAdapter.getItem(1).getView();
        BaseScreens.waitUntil(() -> reactions != null && BaseScreens.shows(reactions, "Ayla Brook"));
        // A layout pass gives the views real bounds before their positions are compared.
        BaseScreens.layOut(topic);
        View avatar = reactions.findViewById(R.id.avatar);
        View name = reactions.findViewById(R.id.author_name);
        // The block holding the name must start at or right of the avatar's right edge, so the two
        // sit side by side without overlapping.
        assertTrue(avatar.getHeight() > 0 && ((View) name.getParent()).getLeft() >= avatar.getRight());
    }

    @Test
    public void managerDeletesATopicForAReason() throws Exception {
        // Bram Keller owns group 601; Cora Lind wrote topic 8002
        GroupTestSupport.signInAt(api.port(), "bram");
        GroupTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8002"),
                GroupTopicActivity.class);
        // The reasons dialog lists these reasons, so they must be loaded before the delete starts.
        BaseScreens.waitUntil(() -> topic.deleteReasons != null);

        // Opens the share sheet directly; the delete entry in it is found by its text.
        topic.onClickShare();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet is measured at exactly 1080 wide and at most 1920 high, then laid out at its
        // measured height, so its views have bounds before the entry is found and clicked.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
        ArrayList<View> delete = new ArrayList<>();
        // The match is the entry's label, so the click below goes to its parent, the entry itself.
        sheet.findViewsWithText(delete, topic.getString(R.string.menu_group_topic_delete_topic), View.FIND_VIEWS_WITH_TEXT);
        ((View) delete.get(0).getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the reasons dialog open after the confirmation.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(BaseScreens.shows(reasons.getWindow().getDecorView(), "Posted twice"));
        // the API's three reasons, then the app's own "Other" last
        RadioGroup choices = reasons.findViewById(R.id.radio_group);
        assertEquals(4, choices.getChildCount());
        assertEquals("Other", ((TextView) choices.getChildAt(3)).getText().toString());
        // The test presses sure without choosing a row itself; the topic should then be deleted
        // and the screen should close.
        reasons.findViewById(R.id.sure).performClick();

        BaseScreens.waitUntil(topic::isFinishing);
        // A deleted topic reads back from the API as an empty body.
        assertTrue(BaseScreens.api(api.port(), "group/topic/8002").isEmpty());
    }

    @Test
    public void joinFromThePageIsAskedOnceWithItsCallback() throws Exception {
        GroupTopicActivity topic = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/group/topic/8001"),
                GroupTopicActivity.class);
        BaseScreens.waitUntil(() -> topic.data != null);

        // shouldOverrideUrlLoading is called on the web view's client directly, as if the page had
        // asked to load the join link.
        WebView web = topic.rexxarView.mRexxarWebview.getWebView();
        // The test is registered only around that call, so only events posted during it reach
        // joins.
        BusProvider.getBus().register(this);
        // True means the client handled the link itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "douban://rexxar-container/partial/joinGroup?callback=onJoined"));
        BusProvider.getBus().unregister(this);
        // Exactly one event arrived, and it carries the callback named in the link's query,
        // onJoined.
        assertEquals(List.of("onJoined"), joins);
    }
}
