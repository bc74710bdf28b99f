/*
 * Connects the activity's view fields to views in the inflated layout and clears them again on
 * unbind. The constructor finds each field's view by id, requires it to exist, and requires it to
 * have the field's type. unbind nulls every field it set and throws if it is called a second time.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;

public class SubjectRecommendListActivity_ViewBinding implements Unbinder {
    private SubjectRecommendListActivity target;

    public SubjectRecommendListActivity_ViewBinding(SubjectRecommendListActivity target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", TitleCenterToolbar.class);
        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", HackViewPager.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
        target.mPlaylistMore = Utils.findRequiredViewAsType(source, R.id.playlist_more, "field 'mPlaylistMore'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first turns a second call into the exception above, instead of a silent
        // repeat.
        SubjectRecommendListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mToolbar = null;
            target.mTabStrip = null;
            target.mViewPager = null;
            target.mContent = null;
            target.mPlaylistMore = null;
            return;
        }
    }
}
