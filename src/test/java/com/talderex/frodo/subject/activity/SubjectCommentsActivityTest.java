package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageButton;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A subject's comments page loads the subject's comments from the API and lists them, below a bar
 * whose back arrow reads on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectCommentsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTheSubjectsComments() throws Exception {
        Activity host = BaseScreens.host();
        SubjectCommentsActivity.start(host, "douban://talderex.com/movie/101", false, false);
        SubjectCommentsActivity page = BaseScreens.open(host, SubjectCommentsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "Saw it twice."));
        assertTrue(BaseScreens.readsOnScreen(page, BaseScreens.find(page.mToolBar, ImageButton.class)));
    }
}
