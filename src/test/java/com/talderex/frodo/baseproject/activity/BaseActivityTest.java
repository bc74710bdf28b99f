/*
 * Checks under Robolectric that a launched and shown screen lets an image request tagged with that
 * screen's TAG complete. It launches EditTextActivity from a bare host activity and takes the
 * started screen with BaseScreens.open. It then loads a drawable into a throwaway ImageView and
 * waits for the success callback.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.image.ImageLoaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What every screen does for its page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void shownScreenLoadsTheImagesTaggedWithItsName() throws Exception {
        Activity host = BaseScreens.host();
        EditTextActivity.launch(host, "note", "Note");
        EditTextActivity screen = BaseScreens.open(host, EditTextActivity.class);
        // A one-element array so the anonymous callback can set the flag, since inner classes can
        // only capture effectively final locals.
        boolean[] loaded = new boolean[1];
        ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).tag(screen.TAG)
                .into(new ImageView(screen), new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        loaded[0] = true;
                    }
                });
        // The flag turns true only in onSuccess, so this wait ties the test's outcome to the
        // tagged load finishing.
        BaseScreens.waitWithClock(() -> loaded[0]);
    }
}
