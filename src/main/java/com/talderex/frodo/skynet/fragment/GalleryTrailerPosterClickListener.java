/*
 * Click handler for the gallery trailer poster, built with a gallery adapter; each click records
 * one page view and does nothing else.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

class GalleryTrailerPosterClickListener implements View.OnClickListener {
    final SkynetActiveFragment.GalleryAdapter adapter;

    GalleryTrailerPosterClickListener(SkynetActiveFragment.GalleryAdapter galleryAdapter) {
        this.adapter = galleryAdapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Logs the same event name as the play listener, so poster and play clicks are counted as
        // one event.
        Tracker.trackPageView(AppContext.getApplication(), "click_skynet_event_trailer");
    }
}
