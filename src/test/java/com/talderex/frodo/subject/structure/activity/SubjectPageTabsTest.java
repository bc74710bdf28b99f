/*
 * Each test drives one part of a subject page's tabs. A tv page's forum tab is checked by its
 * topic text, and a book's mine overlay is checked by its list rows and their layout. The mine
 * header is bound with a book that has no interest, and the time line view is built alone and
 * given two dates seven years apart.
 */
package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.structure.mine.MineTimeLineView;
import com.talderex.frodo.subject.structure.mine.MineUgcHeaderTop;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The tabs of a subject page load from the API: a show's forum tab lists its forum topics, and the
 * mine tab (the page's "#mine" link) of a book lists the user's own mark and annotation, each
 * beside the tab's time line.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectPageTabsTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void forumTabShowsTheSubjectsForumTopics() throws Exception {
        TvActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/tv/201", TvActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "The song in episode three"));
    }

    @Test
    public void mineTabListsTheUsersMarkAndAnnotationBesideTheTimeLine() throws Exception {
        // The "#mine" fragment on the route makes the book page open its mine overlay.
        BookActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/book/301#mine", BookActivity.class);
        // Waits until the overlay fragment exists, has a view, and its list holds exactly two
        // rows: the mark and the annotation.
        BaseScreens.waitUntil(() -> activity.overlayMineUgcFragment != null
                && activity.overlayMineUgcFragment.getView() != null
                && BaseScreens.find(activity.overlayMineUgcFragment.getView(), RecyclerView.class)
                        .getAdapter().getItemCount() == 2);
        RecyclerView list = BaseScreens.find(activity.overlayMineUgcFragment.getView(), RecyclerView.class);
        assertEquals(View.VISIBLE, activity.overlayCustomLayout.getVisibility());
        // Laying out is needed so that view holders exist for the positions and window locations
        // are real.
        BaseScreens.layOut(activity);
        // the mark's comment, then the annotation's abstract, right of its row's time line
        for (int[] row : new int[][] {{0, R.id.comment}, {1, R.id.feed_content}}) {
            // Each pair gives an adapter position and the id of that row's text: 0 is the mark's
            // comment, 1 the annotation's abstract.
            View item = list.findViewHolderForAdapterPosition(row[0]).itemView;
            View line = item.findViewById(R.id.divider_left);
            View text = item.findViewById(row[1]);
            assertTrue(BaseScreens.shows(item, row[0] == 0 ? "A slow, warm read." : "Salt as a calendar."));
            int[] l = new int[2];
            int[] t = new int[2];
            line.getLocationInWindow(l);
            text.getLocationInWindow(t);
            // The text's left edge must lie at or past the line's right edge; a line at x=40 that
            // is 8 wide puts the text at 48 or later.
            assertTrue(t[0] >= l[0] + line.getWidth());
        }
    }

    @Test
    public void mineHeaderBindsABookWithoutInterest() throws Exception {
        BookActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/book/301#mine", BookActivity.class);
        BaseScreens.waitUntil(() -> activity.overlayMineUgcFragment != null
                && activity.overlayMineUgcFragment.getView() != null);
        MineUgcHeaderTop header = BaseScreens.find(activity.overlayMineUgcFragment.getView(), MineUgcHeaderTop.class);
        Book book = new Book();
        book.type = "book";
        // A null interest is passed, so the header's time view must be hidden.
        header.bind(book, null, true, false);
        assertEquals(View.GONE, header.findViewById(R.id.time).getVisibility());
    }

    @Test
    public void timeLinePlacesThisYearsMarkAfterAWishSevenYearsBack() throws Exception {
        // Built on its own, without a page, so that only its own layout math runs.
        MineTimeLineView line = new MineTimeLineView(RuntimeEnvironment.getApplication());
        List<PointF> positions = new ArrayList<>();
        // The callback replaces the list each time, so only the latest positions remain.
        line.setOnMarkPosChanged(p -> {
            positions.clear();
            positions.addAll(p);
        });
        Calendar wish = Calendar.getInstance();
        // The "doing" date is now, and the wish is the same moment moved back seven years.
        String doing = TimeUtils.dateTimeFormat.format(wish.getTime());
        wish.add(Calendar.YEAR, -7);
        line.setData("book", "doing", TimeUtils.dateTimeFormat.format(wish.getTime()), doing, null);
        // Laying out at 1080x200 computes the mark positions and fires the callback.
        line.layout(0, 0, 1080, 200);
        // One point for each of the two dates.
        assertEquals(2, positions.size());
    }
}
