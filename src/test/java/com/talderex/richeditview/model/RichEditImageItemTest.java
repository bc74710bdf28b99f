/*
 * Writes a RichEditImageItem holding a file uri to a Parcel, rewinds the parcel to position 0 so
 * the read starts at the first byte, and checks that CREATOR rebuilds the same uri string.
 */
package com.talderex.richeditview.model;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichEditImageItemTest {

    @Test
    public void keepsTheUriStringThroughAParcel() {
        RichEditImageItem item = new RichEditImageItem();
        item.setUri(Uri.parse("file:///sdcard/a.jpg"));
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("file:///sdcard/a.jpg", RichEditImageItem.CREATOR.createFromParcel(parcel).getUriString());
    }
}
