/*
 * Keeps the overlay behind the bottom sheet in step with the sheet. While sliding, the overlay
 * shows with its alpha equal to the slide offset. State 3 shows it and records a
 * pull_post_suggestion page view, and states 4 and 5 hide it. Other states leave it unchanged.
 */
package com.talderex.frodo.status.activity;

import android.view.View;

import com.talderex.frodo.utils.Tracker;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

class SheetStateListener extends AnchorBottomSheetBehavior.BottomSheetCallback {

    final StatusEditActivity activity;

    SheetStateListener(StatusEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        if (newState == 5
                || newState == 4) {
            activity.mBottomSheetOverlay.setVisibility(View.GONE);
        } else if (newState == 3) {
            activity.mBottomSheetOverlay.setVisibility(View.VISIBLE);
            Tracker.trackPageView(activity, "pull_post_suggestion");
        }
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        activity.mBottomSheetOverlay.setVisibility(View.VISIBLE);
        activity.mBottomSheetOverlay.setAlpha(slideOffset);
    }
}
