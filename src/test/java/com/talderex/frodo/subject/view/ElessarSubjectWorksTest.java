package com.talderex.frodo.subject.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.activity.ElessarSubjectActivity;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A celebrity link opens the person's elessar page, whose works module lists the subjects the
 * person is credited in.
 */
@RunWith(RobolectricTestRunner.class)
public class ElessarSubjectWorksTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void worksModuleShowsThePersonsSubjects() throws Exception {
        assertTrue(UriDispatcher.dispatch(BaseScreens.host(), "douban://talderex.com/celebrity/902", null, null));
        // the page is started from the application once the person has been fetched
        BaseScreens.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        ElessarSubjectActivity page = Robolectric.buildActivity(ElessarSubjectActivity.class, started).setup().get();

        BaseScreens.waitUntil(() -> BaseScreens.shows(page.getWindow().getDecorView(), "The Lighthouse Keeper"));
    }
}
