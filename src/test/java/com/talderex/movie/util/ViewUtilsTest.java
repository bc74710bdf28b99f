/*
 * Checks that showing a view without animation, right after an animated hide, brings its alpha
 * back to full.
 */
package com.talderex.movie.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void showWithoutAnimationAfterFadeOutIsOpaque() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewUtils.hideView(view, true, null);
        // Idles the main looper for a second so that the animated hide can finish and leave the
        // view GONE.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.getVisibility());

        ViewUtils.showView(view, false, null);
        // The show runs no animation, yet it must still set alpha back to 1.
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
