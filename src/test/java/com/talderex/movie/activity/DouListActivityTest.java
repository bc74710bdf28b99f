package com.talderex.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.image.DoulistCoverUpdateActivity;
import com.talderex.frodo.fangorns.crop.CropImageActivity;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.movie.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The doulist screen, opened by its route: it lists the doulist's items from the API, a row
 * opens its item and the owner removes one through the row menu; a followed doulist's label reads;
 * the header tells when the doulist last changed, and counts the items the user watched, whose rows
 * show the user's mark. A recreated screen loads the doulist again.
 */
@RunWith(RobolectricTestRunner.class)
public class DouListActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Before
    public void setUp() throws Exception {
        BaseScreens.signIn();
    }

    @Test
    public void routeListsItemsAndOwnerRemovesOne() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/doulist/4001", null, null));
        DouListActivity activity = BaseScreens.open(shadowOf(host).getNextStartedActivity(), DouListActivity.class);

        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 2);
        assertEquals("The best of them.", activity.adapter.getItem(0).collectionReason);
        assertTrue(activity.adapter.isOwner);

        RecyclerView list = activity.mListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // a row opens its item
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.adapter.getItem(1).isRead);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(opened);

        // the owner removes the first one through its menu
        DouListsAdapter.BaseHolder holder = (DouListsAdapter.BaseHolder) list.findViewHolderForAdapterPosition(0);
        holder.itemMenu.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.do_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 1);
        assertEquals("40012", activity.adapter.getItem(0).uid);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followedLabelReadsOnTheHeader() throws Exception {
        DouListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/doulist/4002"), DouListActivity.class);
        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 1);
        View follow = activity.findViewById(R.id.follow_view);
        follow.performClick();
        // the label turns to "followed": faint black text on a faint black fill
        assertTrue(BaseScreens.readsOnScreen(activity, follow));
    }

    @Test
    public void pickedImageIsCroppedAndUploadedAsTheCover() throws Exception {
        DouListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/doulist/4001"), DouListActivity.class);
        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 2);
        activity.mHeaderLayout.mHeaderView.findViewById(R.id.cover_change_btn).performClick();
        ShadowActivity.IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        DoulistCoverUpdateActivity cover = BaseScreens.open(change.intent, DoulistCoverUpdateActivity.class);
        cover.onActivityResult(116, Activity.RESULT_OK, BaseScreens.picked("harbour.jpg"));
        CropImageActivity crop = BaseScreens.open(shadowOf(cover).getNextStartedActivity(), CropImageActivity.class);
        crop.findViewById(R.id.crop_done).performClick();
        assertTrue(cover.isFinishing());

        shadowOf(activity).receiveResult(change.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        BaseScreens.waitUntil(() -> BaseScreens.api(api.port(), "doulist/4001").contains("/upload/"));
    }

    @Test
    public void headerTellsWhenTheListLastChanged() throws Exception {
        DouListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/doulist/4002"), DouListActivity.class);
        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 1);
        // Its one item came on 2 October: "10月2日更新".
        assertTrue(BaseScreens.showsOnScreen(activity, "10月2日"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filmIWatchedCountsInTheHeaderAndItsRowShowsMyMark() throws Exception {
        // film 101 is one of the list's two items
        BaseScreens.api(api.port(), "POST", "movie/101/done", null);
        DouListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/doulist/4001"), DouListActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.shows(activity, activity.getString(R.string.movie_done) + " 1"));

        // its row shows the mark, not Want
        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 2);
        BaseScreens.layOut(activity);
        DouListsAdapter.SubjectHolder film = (DouListsAdapter.SubjectHolder) activity.mListView.findViewHolderForAdapterPosition(0);
        assertTrue(film.wishDone.isShown());
        assertFalse(film.wishMark.isShown());
        // and draws it (a mark without its data draws nothing)
        assertTrue(BaseScreens.readsOnScreen(activity, film.wishDone));
        // the show that is under way (tv 201) gives its word, not the stamp
        DouListsAdapter.SubjectHolder show = (DouListsAdapter.SubjectHolder) activity.mListView.findViewHolderForAdapterPosition(1);
        assertFalse(show.wishDone.isShown());
        assertTrue(BaseScreens.shows(show.wishBtn, activity.getString(R.string.title_doing_tv)));
    }

    @Test
    public void retryReloadsTheListUnderItsProgressTitle() throws Exception {
        DouListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/doulist/4002"), DouListActivity.class);
        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 1);
        // the title stands over the progress bar in a panel of the toolbar
        ViewGroup panel = (ViewGroup) BaseScreens.find(activity.mRecyclerToolBar, ProgressBar.class).getParent();
        TextView title = BaseScreens.find(panel, TextView.class);

        // a reload moves the title into the new bar's panel
        activity.onRefreshClick();
        BaseScreens.waitUntil(() -> title.getParent() != panel);
        assertTrue(BaseScreens.find((View) title.getParent(), ProgressBar.class) != null);
    }

    @Test
    public void missingDoulistCloses() throws Exception {
        // the API's code for a missing doulist, 1200
        DouListActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/doulist/4999"), DouListActivity.class);
        BaseScreens.waitUntil(activity::isFinishing);
    }

    @Test
    public void withoutDoulistItCloses() {
        // finish() in onCreate: the system then starts and resumes nothing, so only create runs
        DouListActivity activity = Robolectric.buildActivity(DouListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DouListActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenLoadsTheListAgain() throws Exception {
        ActivityController<DouListActivity> controller = Robolectric.buildActivity(DouListActivity.class,
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/doulist/4002")).setup();
        BaseScreens.waitUntil(() -> controller.get().adapter.getCount() == 1);
        controller.recreate();
        DouListActivity activity = controller.get();
        BaseScreens.waitUntil(() -> activity.adapter.getCount() == 1);
        assertEquals(1, activity.adapter.getCount());
    }
}
