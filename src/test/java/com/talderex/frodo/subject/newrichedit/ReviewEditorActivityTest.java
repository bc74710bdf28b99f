package com.talderex.frodo.subject.newrichedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.stubs.api.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Writing a review opens by its route, loads the subject and starts a new review draft of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewEditorActivityTest {

    @Test
    public void routeStartsANewReviewOfTheSubject() throws Exception {
        int port = LocalApi.start(RuntimeEnvironment.getApplication());
        BaseScreens.signIn();
        ReviewEditorActivity editor = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/create_review?subject_uri=douban://talderex.com/movie/101&rtype=review"),
                ReviewEditorActivity.class);
        BaseScreens.waitUntil(() -> editor.getToolbarTitle() != null);
        assertEquals("The Lighthouse Keeper", editor.newDraft().subject.title);
        // the title field lies on the screen under the toolbar and takes what is typed
        ((EditText) editor.findViewById(R.id.rd__title)).setText("Sea and light");
        assertTrue(BaseScreens.showsOnScreen(editor, "Sea and light"));
        LocalApi.stop(port);
    }
}
