/*
 * Anchors a VideoController built on the application context to an empty FrameLayout, then checks
 * the views that binding fills in.
 */
package com.talderex.frodo.subject.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.talderex.frodo.subject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VideoController has no shipped _ViewBinding: the build's ButterKnife processor supplies it. */
@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {

    @Test
    public void anchoringBindsTheControllerViews() {
        VideoController controller = new VideoController(ApplicationProvider.getApplicationContext());
        controller.setAnchorView(new FrameLayout(ApplicationProvider.getApplicationContext()));

        assertNotNull(controller.mTitleText);
        assertEquals(R.id.seek_bar, controller.mSeekBar.getId());
        // A maximum of 1000 shows that the seek bar found is set up as well as bound.
        assertEquals(1000, controller.mSeekBar.getMax());
    }
}
