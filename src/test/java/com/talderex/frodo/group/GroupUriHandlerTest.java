/*
 * Registers the group module's routes by calling its before-create hook on the Robolectric
 * application, then dispatches group routes from a host activity and reads the intent each route
 * starts. Some tests check only the target class and extras. Two also build the screen: one checks
 * the search box text and the result fragment, the other that both invitation buttons are enabled.
 * No local API rule is used, so only routing and screen setup are exercised.
 */
package com.talderex.frodo.group;

import com.talderex.frodo.baseproject.BaseScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.GroupSearchActivity;
import com.talderex.frodo.group.activity.GroupTopicActivity;
import com.talderex.frodo.group.activity.InviteGroupManagerActivity;
import com.talderex.frodo.group.activity.MoreSearchResultActivity;
import com.talderex.frodo.group.fragment.GroupSearchResultFragment;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group routes, registered the way GroupModuleApplication registers them, open the group
 * screens: search, a group's page, a topic, the typed "more results" search and the manager
 * invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupUriHandlerTest {
    /**
     * The activity that routes are dispatched from; its shadow records each intent started.
     */
    private Activity from;

    @Before
    public void setUp() {
        // The application context is set first; the module then registers its routes, and both
        // must happen before any dispatch in the tests.
        AppContext.init(RuntimeEnvironment.getApplication());
        // Registers the group routes with the dispatcher, as application start-up does.
        GroupModuleApplication.getInstance().onBeforeApplicationCreate(RuntimeEnvironment.getApplication(), false, false, true);
        from = BaseScreens.host();
    }

    /**
     * Fails the test if no handler takes the uri; otherwise it returns and consumes the intent
     * that was started.
     */
    private Intent open(String uri) {
        assertTrue(UriDispatcher.dispatch(from, uri, null, null));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void searchLinkShowsGroupAndTopicResults() {
        Intent intent = open("douban://talderex.com/group/search?q=cats");
        assertEquals(GroupSearchActivity.class.getName(), intent.getComponent().getClassName());
        GroupSearchActivity screen = Robolectric.buildActivity(GroupSearchActivity.class, intent).setup().get();
        // The q query of the route fills the search input.
        assertEquals("cats", ((EditText) screen.findViewById(R.id.search_input)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.search_content)
                instanceof GroupSearchResultFragment);
    }

    @Test
    public void typedSearchLinkOpensMoreResults() {
        // The segment after search becomes the search_type extra, so topic here opens the
        // more-results screen for topics.
        Intent intent = open("douban://talderex.com/group/search/topic?q=cats");
        assertEquals(MoreSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("topic", intent.getStringExtra("search_type"));
    }

    @Test
    public void groupLinkOpensGroupPage() {
        // A numeric segment right after group opens that group's page.
        Intent intent = open("douban://talderex.com/group/123");
        assertEquals(GroupDetailActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void topicLinkOpensTopicPage() {
        // topic followed by an id opens the topic page rather than a group page.
        Intent intent = open("douban://talderex.com/group/topic/456");
        assertEquals(GroupTopicActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void managerInvitationOffersAcceptAndDecline() {
        Intent intent = open("douban://talderex.com/group/123/invite_manager");
        assertEquals(InviteGroupManagerActivity.class.getName(), intent.getComponent().getClassName());
        // The group id travels as a string extra, and both buttons start enabled before any
        // answer.
        assertEquals("123", intent.getStringExtra("group_id"));
        InviteGroupManagerActivity screen = Robolectric.buildActivity(InviteGroupManagerActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.accept).isEnabled());
        assertTrue(screen.findViewById(R.id.reject).isEnabled());
    }
}
