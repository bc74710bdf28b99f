package com.talderex.frodo.group.activity;

import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The group home entry has no page of its own: it hands off to the group link and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHomeActivityTest {

    @Test
    public void handsOffAndCloses() {
        BaseScreens.signIn();
        GroupHomeActivity screen = Robolectric.buildActivity(GroupHomeActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
