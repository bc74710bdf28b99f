package com.talderex.frodo.status;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.status.activity.HashtagActivity;
import com.talderex.frodo.status.activity.StatusDetailActivity;
import com.talderex.frodo.status.activity.StatusNotificationActivity;
import com.talderex.frodo.status.fragment.StatusNotificationFragment;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status routes, registered the way StatusModuleApplication registers them, open a status's
 * page, the notifications, and a hashtag.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusUriHandlerTest {
    /**
     * Host activity that every dispatch starts from and whose started intents are read back; setUp
     * replaces it before each test.
     */
    private Activity from;

    @Before
    public void setUp() {
        // AppContext is initialised before the module hook runs, because route registration
        // happens inside that hook.
        AppContext.init(RuntimeEnvironment.getApplication());
        StatusModuleApplication.getInstance().onBeforeApplicationCreate(RuntimeEnvironment.getApplication(), false, false, true);
        from = BaseScreens.host();
    }

    private Intent open(String uri) {
        assertTrue(UriDispatcher.dispatch(from, uri, null, null));
        // getNextStartedActivity takes the intent off the shadow's queue of started activities, so
        // each call returns the intent of the latest dispatch.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void statusLinkOpensStatusPage() {
        Intent intent = open("douban://talderex.com/status/789");
        assertEquals(StatusDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The path segment 789 is passed on as the status_id string extra.
        assertEquals("789", intent.getStringExtra("status_id"));
    }

    @Test
    public void notificationsLinkShowsNotificationList() {
        Intent intent = open("douban://talderex.com/status/notifications");
        assertEquals(StatusNotificationActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is built into a real activity to check that it places
        // StatusNotificationFragment in its container.
        StatusNotificationActivity screen = Robolectric.buildActivity(StatusNotificationActivity.class, intent).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatusNotificationFragment);
    }

    @Test
    public void hashtagLinkOpensHashtag() {
        Intent intent = open("douban://talderex.com/status/topic?name=cats");
        assertEquals(HashtagActivity.class.getName(), intent.getComponent().getClassName());
    }
}
