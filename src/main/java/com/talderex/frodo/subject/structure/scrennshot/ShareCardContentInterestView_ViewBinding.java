/*
 * Connects the child views of a ShareCardContentInterestView to its public fields and later
 * disconnects them. The constructor looks up each view in source by id through
 * Utils.findRequiredViewAsType, casts it to the field's type and assigns it to target. The quoted
 * field name is used in the error message if a view is missing or has the wrong type. unbind sets
 * every field to null and drops the target. A second call to unbind throws instead of clearing
 * again.
 */
package com.talderex.frodo.subject.structure.scrennshot;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class ShareCardContentInterestView_ViewBinding implements Unbinder {
    private ShareCardContentInterestView target;

    public ShareCardContentInterestView_ViewBinding(ShareCardContentInterestView target, View source) {
        this.target = target;

        // The lookup throws rather than returning null, so every field is non-null once the
        // constructor finishes.
        target.mContentAvatar = Utils.findRequiredViewAsType(source, R.id.content_avatar, "field 'mContentAvatar'", CircleImageView.class);
        target.mContentCreateTime = Utils.findRequiredViewAsType(source, R.id.content_create_time, "field 'mContentCreateTime'", TextView.class);
        target.mContentName = Utils.findRequiredViewAsType(source, R.id.content_name, "field 'mContentName'", TextView.class);
        target.mContentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'mContentText'", TextView.class);
        target.mContentLikeCount = Utils.findRequiredViewAsType(source, R.id.content_like_count, "field 'mContentLikeCount'", TextView.class);
        target.mContentRatingBarHint = Utils.findRequiredViewAsType(source, R.id.content_ratingBar_hint, "field 'mContentRatingBarHint'", TextView.class);
        target.mContentRatingBar = Utils.findRequiredViewAsType(source, R.id.content_ratingBar, "field 'mContentRatingBar'", RatingBar.class);
        target.mContentSeenCount = Utils.findRequiredViewAsType(source, R.id.content_seen_count, "field 'mContentSeenCount'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareCardContentInterestView target = this.target;
        // The target is cleared below, so a null target here means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentAvatar = null;
        target.mContentCreateTime = null;
        target.mContentName = null;
        target.mContentText = null;
        target.mContentLikeCount = null;
        target.mContentRatingBarHint = null;
        target.mContentRatingBar = null;
        target.mContentSeenCount = null;
    }
}
