/*
 * A frame that hosts the SendStatusView used to post a status. It binds the view after inflation
 * and keeps the frame at least one action-bar height plus 1dp tall. setHashTag passes a hashtag to
 * the inner view and switches its hint to the hashtag prompt.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.model.feed.HashtagInfo;
import com.talderex.frodo.utils.UIUtils;

public class StatusStaticToolbarWrapper extends FrameLayout {

    @BindView(R.id.send_status_view)
    public SendStatusView mSendStatusView;

    public StatusStaticToolbarWrapper(Context context) {
        super(context);
    }

    public StatusStaticToolbarWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mSendStatusView is bound only in onFinishInflate, so this needs the wrapper to have been
     * inflated from XML first.
     */
    public void setHashTag(HashtagInfo hashTag) {
        mSendStatusView.setHashTag(hashTag);
        mSendStatusView.setHint(getContext().getResources().getString(R.string.hashtag_hint));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
        // The minimum height is the action bar height plus 1dp converted to pixels, so the frame
        // is never shorter than a toolbar.
        this.setMinimumHeight(Utils.getActionBarHeightPixels(getContext()) + UIUtils.dip2px(getContext(), 1.0F));
    }
}
