package com.talderex.frodo.fangorns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The intro to creating a topic, opened by its route: it shows the intro page of the topic type
 * that the route names.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCreateIntroActivityTest {

    @Test
    public void routeShowsIntroOfItsTopicType() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/topic/intro_detail?topic_type=video", null, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicCreateIntroActivity.class.getName(), intent.getComponent().getClassName());
        TopicCreateIntroActivity activity = Robolectric.buildActivity(TopicCreateIntroActivity.class, intent).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(shown instanceof FrodoRexxarFragment);
        Uri page = Uri.parse(((FrodoRexxarFragment) shown).getUri());
        assertEquals("/topic/intro_detail/_content", page.getPath());
        assertEquals("video", page.getQueryParameter("topic_type"));
    }
}
