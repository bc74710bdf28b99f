/*
 * Holds the views of one reshare row, filled by ButterKnife from the given item view.
 * StatusReshareAdapter stores it as the row view's tag and reuses it when the row is recycled.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.status.R;

class ReshareItemViewHolder {
    @BindView(R.id.author_icon)
    public CircleImageView mAuthorIcon;
    @BindView(R.id.author_name)
    public TextView mAuthorName;
    @BindView(R.id.time)
    public TextView mCreateTime;
    @BindView(R.id.overflow_menu)
    public ImageView overflowMenu;
    @BindView(R.id.comments_content)
    public AutoLinkTextView mCommentContent;
    @BindView(R.id.divider)
    public View mDivider;

    /**
     * Rebuilt by the adapter on every bind, replacing the previous row's menu.
     */
    PopupMenu popupMenu;

    public ReshareItemViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
