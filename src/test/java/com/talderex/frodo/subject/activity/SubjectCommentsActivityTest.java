package com.talderex.frodo.subject.activity;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A subject's comments page loads the subject's comments from the API and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectCommentsActivityTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void listsTheSubjectsComments() throws Exception {
        Activity host = BaseScreens.host();
        SubjectCommentsActivity.start(host, "douban://talderex.com/movie/101", false, false);
        SubjectCommentsActivity page = BaseScreens.open(host, SubjectCommentsActivity.class);

        BaseScreens.waitUntil(() -> BaseScreens.shows(page, "Saw it twice."));
    }
}
