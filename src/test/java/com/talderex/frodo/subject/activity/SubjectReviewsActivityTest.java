package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.model.Review;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A subject's reviews open by their route: signed out, two sort tabs (hot, latest; the friend tab
 * needs a signed-in user), and the title comes from the subject the page loads; the back arrow reads
 * on the bar. A review edited from the tab shown comes back to that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectReviewsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void routeShowsSortTabsAndSubjectTitle() throws Exception {
        SubjectReviewsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/reviews"),
                SubjectReviewsActivity.class);

        assertEquals(2, activity.mViewPager.getAdapter().getCount());
        BaseScreens.waitUntil(() -> activity.subjectTitle != null);
        assertEquals("The Lighthouse Keeper", activity.subjectTitle);
        assertTrue(BaseScreens.readsOnScreen(activity, BaseScreens.find(activity.mToolBar, ImageButton.class)));
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Waiting as a way of life"));
    }

    @Test
    public void editedReviewComesBackToTheTabShown() throws Exception {
        SubjectReviewsActivity activity = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/101/reviews"),
                SubjectReviewsActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(activity, "Waiting as a way of life"));
        // the pager has made the latest tab beside the hot tab shown
        Fragment shown = activity.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).findFirst().get();
        ListView list = BaseScreens.find(shown.getView(), ListView.class);
        Parcel parcel = Parcel.obtain();
        ((Review) list.getItemAtPosition(list.getHeaderViewsCount())).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Review edited = Review.CREATOR.createFromParcel(parcel);
        edited.title = "Waiting, revised";

        Intent editor = new Intent(activity, SubjectReviewsActivity.class);
        activity.startActivityForResult(editor, 105);
        shadowOf(activity).receiveResult(editor, 1205, new Intent().putExtra("review", edited));
        BaseScreens.waitUntil(() -> BaseScreens.shows(list, "Waiting, revised"));
    }
}
