/*
 * Checks that getShareUri builds the share link from uri and takes the is_watch_mode query over
 * from sharingUrl only when sharingUrl carries it.
 */
package com.talderex.frodo.fangorns.model.doulist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DouListTest {

    @Test
    public void sharedUriKeepsTheWatchModeOfTheSharingUrl() {
        DouList list = new DouList();
        list.uri = "douban://talderex.com/doulist/1";
        list.sharingUrl = "https://www.talderex.com/doulist/1/?is_watch_mode=1";
        assertEquals("douban://talderex.com/doulist/1?is_watch_mode=1", list.getShareUri());
        // Without the query in sharingUrl, uri comes back unchanged.
        list.sharingUrl = "https://www.talderex.com/doulist/1/";
        assertEquals("douban://talderex.com/doulist/1", list.getShareUri());
    }
}
