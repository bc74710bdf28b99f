/*
 * Checks that the page fragment of the feedback home screen, once resumed, lets an image request
 * tagged with the fragment's TAG complete. The feedback route is opened from a bare host, and
 * BaseScreens.open takes the started FeedbackActivity. Its content fragment is read back and must
 * be resumed before a drawable loads into a throwaway ImageView.
 */
package com.talderex.frodo.baseproject.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.activity.FeedbackActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What every page fragment does for its page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void shownPageLoadsItsImages() throws Exception {
        Activity host = BaseScreens.host();
        UriDispatcher.open(host, "douban://talderex.com/feedback");
        FeedbackActivity feedback = BaseScreens.open(host, FeedbackActivity.class);
        BaseFragment page = (BaseFragment) feedback.getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Checked before loading, so a failure points at the fragment's state rather than at the
        // image load.
        assertTrue(page.isResumed());
        // A one-element array so the anonymous callback can set the flag from inside.
        boolean[] loaded = new boolean[1];
        // the pages' lists tag their images "BaseFragment", the fragment's TAG
        ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).tag(page.TAG)
                .into(new ImageView(feedback), new Callback.EmptyCallback() {
                    @Override
                    public void onSuccess() {
                        loaded[0] = true;
                    }
                });
        // The flag is set only in onSuccess, so passing this wait means the tagged request
        // completed.
        BaseScreens.waitWithClock(() -> loaded[0]);
    }
}
