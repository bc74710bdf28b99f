/*
 * Displays a user's interest on a share card. The constructor inflates
 * view_share_card_content_interest into this layout, binds the child views to the public fields
 * with ButterKnife and sets a vertical orientation. setAnnoymous only sets the name text: a fixed
 * string resource when anonymous, otherwise the interest user's name. Callers fill the other bound
 * views themselves.
 */
package com.talderex.frodo.subject.structure.scrennshot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.utils.Res;

public class ShareCardContentInterestView extends LinearLayout {

    public Interest interest;

    @BindView(R.id.content_avatar)
    public CircleImageView mContentAvatar;

    @BindView(R.id.content_create_time)
    public TextView mContentCreateTime;

    @BindView(R.id.content_name)
    public TextView mContentName;

    @BindView(R.id.content_text)
    public TextView mContentText;

    @BindView(R.id.content_like_count)
    public TextView mContentLikeCount;

    @BindView(R.id.content_ratingBar_hint)
    public TextView mContentRatingBarHint;

    @BindView(R.id.content_ratingBar)
    public RatingBar mContentRatingBar;

    @BindView(R.id.content_seen_count)
    public TextView mContentSeenCount;

    public ShareCardContentInterestView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_share_card_content_interest, this, true);

        ButterKnife.bind(this, view);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setAnnoymous(boolean annoymous) {
        if (annoymous) {
            // Anonymous cards show a fixed resource string in place of the user's name.
            mContentName.setText(Res.getStringById(R.string.mine_subject_title));
        } else {
            // The interest must already be set before passing false, because interest is
            // dereferenced here. A null user leaves the name text unchanged.
            if (interest.user != null) {
                mContentName.setText(interest.user.name);
            }
        }
    }
}
