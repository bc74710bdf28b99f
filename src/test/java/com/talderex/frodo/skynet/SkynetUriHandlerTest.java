/*
 * Registers a SkynetUriHandler on the dispatcher, dispatches the mine_playlists link from a host
 * activity, and builds the screen from the intent that was started. The last check looks up the
 * fragment in R.id.container, which must be a MyPlaylistFragment once setup has run.
 */
package com.talderex.frodo.skynet;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.skynet.activity.SkynetMyPlaylistsActivity;
import com.talderex.frodo.skynet.fragment.MyPlaylistFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skynet route of "my playlists" opens the playlists screen, which shows the playlist list.
 */
@RunWith(RobolectricTestRunner.class)
public class SkynetUriHandlerTest {

    @Test
    public void myPlaylistsLinkOpensPlaylistsScreen() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The handler is added directly, so the test does not depend on any module's setup to
        // register it.
        UriDispatcher.getInstance().addUriHandler(new SkynetUriHandler());
        Activity from = BaseScreens.host();

        assertTrue(UriDispatcher.dispatch(from, "douban://talderex.com/skynet/mine_playlists", null, null));

        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SkynetMyPlaylistsActivity.class.getName(), intent.getComponent().getClassName());
        SkynetMyPlaylistsActivity screen = Robolectric.buildActivity(SkynetMyPlaylistsActivity.class, intent).setup().get();
        // The container's fragment is found only after setup() has driven the activity through its
        // create, start and resume steps.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyPlaylistFragment);
    }
}
