/*
 * A single test signs a user in and opens a set of screens, checking each toolbar title against a
 * string resource. The LocalApi.Running rule keeps the local API up during the test. First it
 * collects each screen's intent, either resolved from a route through BaseScreens.route or taken
 * after a static start method through BaseScreens.started. Then it builds each screen from its
 * component class name and compares its support action bar title.
 */
package com.talderex.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.appcompat.app.AppCompatActivity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.search.activity.CaptureActivity;
import com.talderex.frodo.subject.activity.SubjectCommentsActivity;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screens whose code sets no title of its own (or sets it on a bar that isn't there) read their
 * manifest labels on the toolbar, not the app's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTitlesTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void barsReadTheirScreensTitles() throws Exception {
        BaseScreens.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // the scanner opens with the camera allowed on a silent phone (its beep cannot load here)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The host activity is the context every route is resolved from and every start method is
        // called on.
        Activity host = BaseScreens.host();
        // LinkedHashMap keeps the screens in the order they are put, so they are built in that
        // order.
        Map<Intent, Integer> screens = new LinkedHashMap<>();
        screens.put(BaseScreens.route(host, "douban://talderex.com/doulist/4001"), R.string.title_doulist);
        screens.put(BaseScreens.route(host, "douban://talderex.com/subject_collection/movie_showing"), R.string.movie_showing);
        screens.put(BaseScreens.route(host, "douban://talderex.com/group/601/admin"), R.string.title_group_owner);
        screens.put(BaseScreens.route(host, "douban://talderex.com/gallery/explore"), R.string.topic_title);
        screens.put(BaseScreens.route(host, "douban://talderex.com/topic/intro_detail?topic_type=video"), R.string.create_topic_fab);
        SubjectCommentsActivity.start(host, "douban://talderex.com/movie/101", false, false);
        // BaseScreens.started takes what the host has just started, so each call has to follow its
        // own start method before the next one.
        screens.put(BaseScreens.started(host), R.string.cs_comment_title);
        CaptureActivity.start2(host);
        screens.put(BaseScreens.started(host), R.string.title_scan);

        for (Map.Entry<Intent, Integer> screen : screens.entrySet()) {
            // The map's own intent is passed to buildActivity, so its data and extras reach the
            // screen.
            String name = screen.getKey().getComponent().getClassName();
            AppCompatActivity shown = (AppCompatActivity) Robolectric.buildActivity(
                    Class.forName(name).asSubclass(Activity.class), screen.getKey()).setup().get();
            // The class name is the assertion message, so a failure names the screen;
            // String.valueOf turns a null title into "null", so the check fails instead of
            // throwing.
            assertEquals(name, shown.getString(screen.getValue()), String.valueOf(shown.getSupportActionBar().getTitle()));
        }
    }
}
