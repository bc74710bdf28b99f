/*
 * Wires FeedAdItemView4's five fields from the given source view and nulls them on unbind.
 * FeedAdItemView4 triggers it from onFinishInflate, passing itself as both target and source.
 */
package com.talderex.frodo.baseproject.ad;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TouchDelegateRelativeLayout;

public class FeedAdItemView4_ViewBinding implements Unbinder {
    private FeedAdItemView4 target;

    public FeedAdItemView4_ViewBinding(FeedAdItemView4 target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.new_video_view, "field 'mVideoView'",
                TouchDelegateRelativeLayout.class);
        target.mVideoViewImage = Utils.findRequiredViewAsType(source, R.id.new_video_view_image, "field 'mVideoViewImage'", CircleImageView.class);
        // play is a plain View field, so the untyped lookup is used with no cast.
        target.play = Utils.findRequiredView(source, R.id.ic_video_play, "field 'play'");
        target.mTitleInRecommend = Utils.findRequiredViewAsType(source, R.id.title_in_recommend, "field 'mTitleInRecommend'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedAdItemView4 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind reaches the throw above.
        this.target = null;

        target.title = null;
        target.mVideoView = null;
        target.mVideoViewImage = null;
        target.play = null;
        target.mTitleInRecommend = null;
    }
}
