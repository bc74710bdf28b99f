/*
 * Wires and releases the fields of DouListHeaderView that carry @BindView, running when the view
 * calls ButterKnife.bind(this, this). The constructor looks up each id in the inflated view and
 * assigns the matching field. unbind sets every field back to null, and it can run only once.
 */
package com.talderex.movie.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.movie.R;

public class DouListHeaderView_ViewBinding implements Unbinder {
    private DouListHeaderView target;

    /**
     * ButterKnife's findRequiredView fails at once if an id is not in the layout, and the quoted
     * field text goes into that error message. The AsType variant also checks that the found view
     * has the given class.
     */
    public DouListHeaderView_ViewBinding(DouListHeaderView target, View view) {
        this.target = target;
        // contentLayout and mBriefContainer are plain View fields, so they need no type check.
        target.contentLayout = Utils.findRequiredView(view, R.id.content_layout, "field 'contentLayout'");
        target.mHeaderInfoLayout = Utils.findRequiredViewAsType(view, R.id.header_info_layout, "field 'mHeaderInfoLayout'", LinearLayout.class);
        target.mHeaderCover = Utils.findRequiredViewAsType(view, R.id.header_cover, "field 'mHeaderCover'", CircleImageView.class);
        target.mFLCoverChange = Utils.findRequiredViewAsType(view, R.id.cover_change_btn, "field 'mFLCoverChange'", FrameLayout.class);
        target.contentTitle = Utils.findRequiredViewAsType(view, R.id.content_title, "field 'contentTitle'", TextView.class);
        target.contentSubtitle = Utils.findRequiredViewAsType(view, R.id.content_subtitle, "field 'contentSubtitle'", TextView.class);
        target.mBriefContainer = Utils.findRequiredView(view, R.id.content_intro_layout, "field 'mBriefContainer'");
        target.mBriefContent = Utils.findRequiredViewAsType(view, R.id.content_intro_text, "field 'mBriefContent'", AutoLinkTextView.class);
        target.contentCreatorLayout = Utils.findRequiredViewAsType(view, R.id.content_creator_layout, "field 'contentCreatorLayout'", LinearLayout.class);
        target.creatorAvatar = Utils.findRequiredViewAsType(view, R.id.creator_avatar, "field 'creatorAvatar'", CircleImageView.class);
        target.contentCreator = Utils.findRequiredViewAsType(view, R.id.content_creator, "field 'contentCreator'", TextView.class);
        target.contentUpdateTime = Utils.findRequiredViewAsType(view, R.id.content_update_time, "field 'contentUpdateTime'", TextView.class);
        target.mFollowView = Utils.findRequiredViewAsType(view, R.id.follow_view, "field 'mFollowView'", TwoStatusViewImpl.class);
        target.mArrow = Utils.findRequiredViewAsType(view, R.id.arrow, "field 'mArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        DouListHeaderView target = this.target;
        // A second unbind throws, because target is cleared on the line below before the fields
        // are reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.contentLayout = null;
        target.mHeaderInfoLayout = null;
        target.mHeaderCover = null;
        target.mFLCoverChange = null;
        target.contentTitle = null;
        target.contentSubtitle = null;
        target.mBriefContainer = null;
        target.mBriefContent = null;
        target.contentCreatorLayout = null;
        target.creatorAvatar = null;
        target.contentCreator = null;
        target.contentUpdateTime = null;
        target.mFollowView = null;
        target.mArrow = null;
    }
}
