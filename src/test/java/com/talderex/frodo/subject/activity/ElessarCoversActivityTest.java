package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A person's photos open by the route: the page loads the person and then the photos, and its
 * title names the person and the number of photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ElessarCoversActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void routeShowsThePersonsPhotoCount() throws Exception {
        ElessarCoversActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/subject/902/photos"),
                ElessarCoversActivity.class);

        String title = page.getString(R.string.title_elessar_covers, "Oskar Lund")
                + page.getString(R.string.title_subject_photos_count, 1);
        BaseScreens.waitUntil(() -> title.contentEquals(String.valueOf(page.mSlideToolbar.getTitle())));
        assertEquals(title, page.mSlideToolbar.getTitle().toString());
    }
}
