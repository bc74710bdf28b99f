/*
 * Builds the photo pager from an intent holding a list of two URLs and a start index, then checks
 * which pager page is shown and the window title the screen derives from that index.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;

import com.talderex.movie.R;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A photo picked in a photo grid opens the photo pager at that photo, titled with its position.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void opensAtThePickedPhoto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
        intent.putStringArrayListExtra("mphotos", new ArrayList<String>(Arrays.asList(
                "https://img.example/1.jpg", "https://img.example/2.jpg")));
        // Position 1 is zero-based, so the pager should stand on the second photo.
        intent.putExtra("pos", 1);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        assertEquals(1, activity.getPager().getCurrentItem());
        // The expected title passes the one-based position (1 + 1 = 2) and the list size (2) to
        // the same format string.
        assertEquals(activity.getString(R.string.position, 2, 2), activity.getTitle().toString());
    }
}
