package com.talderex.frodo.subject.structure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * A book's route opens the book page, which loads the book from the API and shows it, with its
 * author, where to buy or read it, its contents, and the tabs of its sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeOpensPageAndLoadsSubject() throws Exception {
        BookActivity activity = SubjectPageTestSupport.openRoute("douban://talderex.com/book/301", BookActivity.class);
        BaseScreens.waitUntil(() -> "The Salt Road".equals(SubjectPageTestSupport.shownTitle(activity)));
        assertEquals("douban://talderex.com/book/301", activity.uri);
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(activity, "Talderex Books"));
        assertTrue(BaseScreens.showsOnScreen(activity, "Read a sample"));
        // the authors row: Mara Quill, with what she is known for
        ArrayList<View> rows = new ArrayList<>();
        BaseScreens.waitWithClock(() -> BaseScreens.shows(activity, "Known for The Salt Road"));
        activity.getWindow().getDecorView().findViewsWithText(rows, "Known for The Salt Road", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(rows.get(0).getHeight() > 0);
        // the contents row: its title on one line, the chapters cut beside it
        ArrayList<View> contents = new ArrayList<>();
        String title = activity.getString(R.string.subject_item_title_book_only_chapters);
        BaseScreens.waitWithClock(() -> BaseScreens.shows(activity, title));
        activity.getWindow().getDecorView().findViewsWithText(contents, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, ((TextView) contents.get(0)).getLineCount());
        // the sheet's tab strip at the foot: its tabs' titles read, drawn over the row's white
        BaseScreens.waitWithClock(() -> BaseScreens.showsOnScreen(activity, "Annotations"));
        ArrayList<View> tabs = new ArrayList<>();
        activity.overlayTabStrip.findViewsWithText(tabs, "Annotations", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(BaseScreens.readsOnScreen(activity, tabs.get(0)));
        ViewGroup row = (ViewGroup) activity.overlayTabStrip.getParent();
        assertTrue(row.indexOfChild(activity.tabOverlay) < row.indexOfChild(activity.overlayTabStrip));
    }
}
