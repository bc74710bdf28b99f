/*
 * The first test launches EventDescActivity from the host with a hand-built event, checks the
 * toolbar title, and waits until the content web view holds the event's HTML text. The second
 * builds the page with no event extra and expects it to finish during setup.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The whole description of an event, opened from the event page's "load more": it shows the
 * event's title and its content in a content web view; without an event it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDescActivityTest {

    @Test
    public void showsTheEventDescription() throws InterruptedException {
        Event event = new Event();
        event.id = "3001";
        event.title = "Night of Short Films";
        event.content = "<p>Six short films and a talk.</p>";
        Activity host = BaseScreens.host();
        EventDescActivity.launch(host, event);
        EventDescActivity desc = BaseScreens.open(host, EventDescActivity.class);

        assertEquals("Night of Short Films", desc.getSupportActionBar().getTitle().toString());
        ContentWebView content = desc.findViewById(R.id.content_webview);
        assertNotNull(content);
        // The content reaches the web view after the page opens, so the test polls rather than
        // reading once.
        BaseScreens.waitUntil(() -> String.valueOf(BaseScreens.pageContent(content)).contains("Six short films and a talk."));
    }

    @Test
    public void closesWithoutAnEvent() {
        // buildActivity without an intent supplies a bare one, so there is no event for the page
        // to show.
        EventDescActivity desc = Robolectric.buildActivity(EventDescActivity.class).setup().get();
        assertTrue(desc.isFinishing());
    }
}
