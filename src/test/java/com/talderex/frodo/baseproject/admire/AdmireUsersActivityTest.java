/*
 * Drives the admirers list end to end against a local API stub declared as a JUnit rule. Each test
 * routes a URI through UriDispatcher from a bare host and takes the intent it started. It then
 * builds AdmireUsersActivity from that intent and polls until the API's answer shows. A known note
 * yields its admirer rows and a count in the title; an unknown one yields an error text with the
 * refresh spinner stopped.
 */
package com.talderex.frodo.baseproject.admire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A target's "donates" link lists who admired it, from the local API.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmireUsersActivityTest {
    /**
     * Declared as a rule so JUnit applies it around each test method; the screens opened below
     * load their data from it.
     */
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void donatesLinkListsTheAdmirers() throws Exception {
        Activity host = BaseScreens.host();
        // open returns whether the URI matched a route, so asserting it fails fast on a routing
        // change before the intent is read.
        assertTrue(UriDispatcher.open(host, "douban://talderex.com/note/9001/donates"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdmireUsersActivity.class.getName(), intent.getComponent().getClassName());
        AdmireUsersActivity admirers = Robolectric.buildActivity(AdmireUsersActivity.class, intent).setup().get();
        RecyclerView list = admirers.findViewById(R.id.recycler_view);
        // one row for each of the two admirers (the sum's header is only for the author)
        BaseScreens.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Only checks that the title carries the number 2, matching the two rows waited for above.
        assertTrue(admirers.getTitle().toString().contains("2"));
    }

    @Test
    public void unknownTargetStopsTheSpinnerAtTheError() throws Exception {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.open(host, "douban://talderex.com/note/9999/donates"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        AdmireUsersActivity admirers = Robolectric.buildActivity(AdmireUsersActivity.class, intent).setup().get();
        // the API knows no note 9999: its error shows, and the refresh spinner stops
        BaseScreens.waitUntil(() -> BaseScreens.shows(admirers, "not found"));
        // Read after the error text shows, so the spinner is checked once loading has ended; the
        // test reads the activity's mSwipeLayout field directly.
        assertFalse(admirers.mSwipeLayout.isRefreshing());
    }
}
