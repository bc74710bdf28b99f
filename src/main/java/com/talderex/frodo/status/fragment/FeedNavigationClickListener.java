/*
 * Toolbar navigation handler that closes the whole host activity, not just this fragment, when the
 * back arrow is tapped.
 */
package com.talderex.frodo.status.fragment;

import android.view.View;

class FeedNavigationClickListener implements View.OnClickListener {
    final StatusFeedFragment fragment;

    FeedNavigationClickListener(StatusFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
