/*
 * A RelativeLayout header for a topic. It inflates its own layout into itself and binds the child
 * views through CommonStatusTopicHeader_ViewBinding. Callers can recolor the title and join-count
 * text and store a guest-filter listener. Its nested CreatorClickListener opens a user's uri when
 * tapped.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FixedRatioImageView;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.status.GuestFilterListener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.adapter.HashtagGuestsAdapter;

public class CommonStatusTopicHeader extends RelativeLayout {
    boolean guestOnly;
    HashtagGuestsAdapter hashtagGuestsAdapter;
    boolean showCreatorDivider;
    /**
     * Public, and also set through setGuestFilterListener; nothing in this class reads it.
     */
    public GuestFilterListener guestFilterListener;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.join_count)
    TextView mJoinCount;

    @BindView(R.id.creator_avatar)
    VipFlagAvatarView mCreatorAvatar;

    @BindView(R.id.creator_name)
    TextView mCreatorName;

    @BindView(R.id.guest_list)
    RecyclerView mGuestList;

    @BindView(R.id.header_image)
    FixedRatioImageView mHeaderImage;

    @BindView(R.id.only_guest)
    public TextView mOnlyGuest;

    @BindView(R.id.follow)
    TextView mFollow;

    @BindView(R.id.image_layout)
    View mImageLayout;

    @BindView(R.id.title_layout)
    View mTitleLayout;

    @BindView(R.id.creator_layout)
    View mCreatorLayout;

    @BindView(R.id.guest_layout)
    RelativeLayout mGuestLayout;

    @BindView(R.id.layer)
    View mLayer;

    @BindView(R.id.creator_divider)
    View mDivider;

    @BindView(R.id.guest_list_title)
    TextView mGuestListTitle;


    public CommonStatusTopicHeader(Context context) {
        this(context, null, 0);
    }

    public CommonStatusTopicHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonStatusTopicHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children sit directly under this layout; this must
        // run before bind, which looks the ids up inside this view.
        LayoutInflater.from(context).inflate(R.layout.layout_common_topic_header, this, true);
        ButterKnife.bind(this, this);
    }

    public void setGuestFilterListener(GuestFilterListener guestFilterListener) {
        this.guestFilterListener = guestFilterListener;
    }

    /**
     * Only the title and join count change; every other text view keeps its color.
     */
    public void setTextColor(int color) {
        mTitle.setTextColor(color);
        mJoinCount.setTextColor(color);
    }

    /**
     * Opens the profile of the hashtag's creator.
     */
    public static class CreatorClickListener implements View.OnClickListener {
        /**
         * Stored but not read by onClick; only creator is used.
         */
        final CommonStatusTopicHeader header;
        final User creator;

        public CreatorClickListener(CommonStatusTopicHeader header, User creator) {
            this.header = header;
            this.creator = creator;
        }

        @Override
        public void onClick(View v) {
            // The uri is read at click time, not at construction.
            Utils.openUri(creator.uri);
        }
    }
}
