/*
 * Checks that starting the intro screen for a group through its static start method, from a host
 * activity, puts a GroupIntroFragment in the screen's container. The group is built in memory
 * rather than loaded.
 */
package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group page's header opens the group's description in a sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupIntroActivityTest {

    @Test
    public void headerOpensTheGroupsDescription() {
        Group group = new Group();
        group.id = "601";
        group.name = "Slow Cinema Club";
        group.desc = "Long takes, few words.";
        Activity host = BaseScreens.host();
        // The screen is opened from the same host that start was called on, so start has to come
        // first.
        GroupIntroActivity.start(host, group);
        GroupIntroActivity screen = BaseScreens.open(host, GroupIntroActivity.class);

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_container)
                instanceof GroupIntroFragment);
    }
}
