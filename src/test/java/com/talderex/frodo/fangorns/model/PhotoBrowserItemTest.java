/*
 * Checks that two PhotoBrowserItems built separately from the same URL are equal, so a list finds
 * one by its twin.
 */
package com.talderex.frodo.fangorns.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserItemTest {

    @Test
    public void pictureIsFoundAtItsOwnPlaceInTheList() {
        List<PhotoBrowserItem> items = Arrays.asList(PhotoBrowserItem.build("https://img.example/a.jpg"),
                PhotoBrowserItem.build("https://img.example/b.jpg"));
        // indexOf compares with equals, so index 1 here means a fresh build of b.jpg equals the
        // listed one.
        assertEquals(1, items.indexOf(PhotoBrowserItem.build("https://img.example/b.jpg")));
    }
}
