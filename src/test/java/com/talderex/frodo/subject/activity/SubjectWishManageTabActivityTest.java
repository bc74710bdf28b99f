/*
 * Opens SubjectWishManageTabActivity from a user's book route and inspects the arguments of the
 * fragment placed in R.id.content_container; no local API is started, since only route parsing is
 * checked.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.wishmanage.SubjectWishManageTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's marked books open by the user's route: the tabs show that user's books of the status
 * the route names.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectWishManageTabActivityTest {

    @Test
    public void userRouteOpensThatUsersTabs() {
        SubjectWishManageTabActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/user/2/book?status=done&name=Bram"),
                SubjectWishManageTabActivity.class);

        Fragment tabs = page.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(tabs instanceof SubjectWishManageTabFragment);
        Bundle args = tabs.getArguments();
        // The user id comes from the path segment after user, the subject type from the next
        // segment and the status from the status query parameter; the name parameter is not
        // checked.
        assertEquals("2", args.getString("user_id"));
        assertEquals("book", args.getString("com.talderex.frodo.SUBJECT_TYPE"));
        assertEquals("done", args.getString("key_subject_behavior"));
    }
}
