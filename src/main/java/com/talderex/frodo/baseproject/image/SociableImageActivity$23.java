/*
 * Handles a tap by putting the activity's social bar into action mode 1, moving focus onto the tab
 * strip, hiding the layer and resetting the bar's reply state.
 */
package com.talderex.frodo.baseproject.image;

import android.view.View;

public class SociableImageActivity$23 implements View.OnClickListener {
    final SociableImageActivity activity;

    public SociableImageActivity$23(SociableImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        activity.mSocialBar.setActionMode(1, false, true);
        activity.tabLayout.setFocusable(true);
        activity.tabLayout.setFocusableInTouchMode(true);
        activity.tabLayout.requestFocus();
        activity.hideLayer();
        activity.mSocialBar.resetReplyState(true);
    }
}
