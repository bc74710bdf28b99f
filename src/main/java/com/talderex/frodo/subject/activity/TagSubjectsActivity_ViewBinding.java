/*
 * Binds the views of a TagSubjectsActivity layout to that activity's fields. The constructor looks
 * each view up by id in source, and unbind clears the same eight fields. Each typed lookup is
 * required, so a missing view or a view of the wrong class fails, with the field name given in the
 * message.
 */
package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.SubjectOverlayTags;
import com.talderex.frodo.subject.view.SubjectTagsFilterView;

public class TagSubjectsActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private TagSubjectsActivity target;

    public TagSubjectsActivity_ViewBinding(TagSubjectsActivity target, View source) {
        this.target = target;

        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", TitleCenterToolbar.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", FooterView.class);
        target.mOverlay = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'mOverlay'", FrameLayout.class);
        target.mOverlayTagsLayout = Utils.findRequiredViewAsType(source, R.id.overlay_tags_layout, "field 'mOverlayTagsLayout'", SubjectOverlayTags.class);
        // mLayer is bound as a plain View, so no type check applies to it.
        target.mLayer = Utils.findRequiredView(source, R.id.layer, "field 'mLayer'");
        target.mOverlayFilter = Utils.findRequiredViewAsType(source, R.id.overlay_filter, "field 'mOverlayFilter'", SubjectTagsFilterView.class);
    }

    @Override
    public void unbind() {
        TagSubjectsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mRefreshLayout = null;
        target.mListView = null;
        target.mProgressBar = null;
        target.mOverlay = null;
        target.mOverlayTagsLayout = null;
        target.mLayer = null;
        target.mOverlayFilter = null;
    }
}
