/*
 * Sizes the cover area from the header's measured height just before drawing, then loads the
 * collection's header background image into the cover. It runs once, because it removes itself on
 * its first call.
 */
package com.talderex.frodo.subject.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.model.subjectcollection.SubjectCollectionItem;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.UIUtils;

class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final MovieListActivity activity;
    final int offset;
    final SubjectCollectionItem item;

    HeaderPreDrawListener(MovieListActivity activity, int offset, SubjectCollectionItem item) {
        this.activity = activity;
        this.offset = offset;
        this.item = item;
    }

    @Override
    public boolean onPreDraw() {
        // Example: header 300px + status bar 63 + 10dp at density 3 (30) + action bar 168 − offset
        // 48 = 513px. The offset is subtracted exactly as given, with no dp conversion.
        int height = activity.mHeaderInfoLayout.getMeasuredHeight() +
                activity.getStatusBarHeight() +
                UIUtils.dpToPx(activity, 10) +
                Utils.getActionBarHeight(activity)
                - offset;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        activity.mCoverLayout.setLayoutParams(params);
        activity.mCover.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height));

        ImageLoaderManager.load(item.headerBgImage).into(activity.mCover, null);

        activity.mHeaderInfoLayout.getViewTreeObserver().removeOnPreDrawListener(this);

        // Returning false cancels this draw pass, so the next frame is drawn with the new heights.
        return false;
    }
}
