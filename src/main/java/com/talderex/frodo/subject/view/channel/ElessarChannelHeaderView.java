/*
 * Channel page header: inflates its layout, binds its child views through ButterKnife, and fills
 * them from an ElessarChannel. setHeaderData does a one-time binding of background colour, cover
 * image, title, top-user avatars, related-channel items and follower count, guarded by dataBound.
 * The follow-button wiring in bindFollowState runs on every call. The follow button starts hidden
 * and becomes visible once data is bound. The invitation views are public so the accept and reject
 * listeners can toggle their progress and text.
 */
package com.talderex.frodo.subject.view.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.baseproject.view.TwoStatusViewImpl;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.ChannelTopUsersActivity;
import com.talderex.frodo.subject.activity.ElessarChannelActivity;
import com.talderex.frodo.subject.activity.FollowButtonHelper;
import com.talderex.frodo.subject.model.elessar.ElessarBaseSubject;
import com.talderex.frodo.subject.model.elessar.ElessarChannel;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ElessarChannelHeaderView extends RelativeLayout {
    @BindView(R.id.header_info_layout)
    LinearLayout mHeaderInfoLayout;

    @BindView(R.id.header_photo_layout)
    ShadowLayout mHeaderPhotoLayout;
    @BindView(R.id.header_photo)
    ImageView mHeaderPhoto;

    @BindView(R.id.header_bg)
    View mHeaderBg;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.follow_users_layout)
    LinearLayout mFollowUsersLayout;
    @BindView(R.id.follow_view)
    public TwoStatusViewImpl mFollowView;
    @BindView(R.id.follow_count)
    TextView mFollowCount;

    @BindView(R.id.related_channel_layout)
    HorizontalScrollView mRelatedChannelLayout;
    @BindView(R.id.related_channel_container)
    LinearLayout mRelatedChannelContainer;

    @BindView(R.id.top_users_divider)
    View mTopUsersDivider;
    @BindView(R.id.top_users_layout)
    View mTopUsersLayout;
    @BindView(R.id.top_users_icons)
    ViewGroup mTopUsersIcons;

    @BindView(R.id.invite_layout_bg)
    public FrameLayout mInviteLayoutBg;
    @BindView(R.id.invite_layout)
    public LinearLayout mInviteLayout;
    @BindView(R.id.invite_title)
    public TextView mInviteTitle;
    @BindView(R.id.reject_layout)
    public FrameLayout mRejectLayout;
    @BindView(R.id.reject_progress)
    FooterView mRejectProgress;
    @BindView(R.id.reject_text)
    TextView mRejectText;
    @BindView(R.id.accept_layout)
    public FrameLayout mAcceptLayout;
    @BindView(R.id.accept_progress)
    FooterView mAcceptProgress;
    @BindView(R.id.accept_text)
    public TextView mAcceptText;

    /**
     * Last channel passed to setHeaderData, even a null one or one that arrives after data was
     * already bound; bindTopUsers and bindRelatedChannels read it.
     */
    public ElessarChannel channel;
    private Context context;

    /**
     * Set once the first non-null channel is bound. After that, setHeaderData only replaces the
     * channel field and refreshes follow state, so a later channel's title, cover and counts are
     * not shown.
     */
    private boolean dataBound = false;
    /**
     * Plain flag with no effect inside this view; it is only read and written through setExposed
     * and getExposed.
     */
    private boolean exposed = false;

    public ElessarChannelHeaderView(Context context) {
        this(context, null);
    }

    public ElessarChannelHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ElessarChannelHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // attachToRoot is true, so the layout's views become children of this RelativeLayout,
        // which is what the ButterKnife bind below searches.
        LayoutInflater.from(context).inflate(R.layout.layout_elessar_channel_header_view, this, true);

        // Must follow inflation: every binding is a required lookup by id and fails if the views
        // are not there yet.
        ButterKnife.bind(this, this);

        // The follow button stays hidden until setHeaderData binds a non-null channel.
        hideFollowView();
    }

    /**
     * Safe to call repeatedly with the same or a refreshed channel; only the first call with a
     * non-null channel fills the views, while the follow state is rebound each time.
     */
    public void setHeaderData(final ElessarChannel channel) {
        this.channel = channel;

        // 已经成功绑定了一次数据, 就不用再绑了
        if (!dataBound && this.channel != null) {
            mFollowView.setVisibility(VISIBLE);
            int bgColor;
            // A null, empty or unrecognised value (such as "red1") falls back to the default colour.
            if (!TextUtils.isEmpty(channel.headerBgColor)) {
                try {
                    bgColor = Color.parseColor(channel.headerBgColor);
                } catch (IllegalArgumentException e) {
                    bgColor = Res.getColor(R.color.channel_header_default_bg);
                }
            } else {
                bgColor = Res.getColor(R.color.channel_header_default_bg);
            }
            mHeaderBg.setBackgroundColor(bgColor);

            SizedImage cover = channel.cover;
            if (cover != null) {
                // update left margin of header info layout
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) mHeaderInfoLayout.getLayoutParams();
                // With a cover, the info column gets a 12dp left margin; without one it gets 20dp
                // and the photo layout is hidden.
                params.leftMargin = UIUtils.dpToPx(context, 12.0F);
                mHeaderInfoLayout.setLayoutParams(params);

                mHeaderPhotoLayout.setVisibility(VISIBLE);
                // Prefers the large image and falls back to the normal one; if both are null, no
                // load is started and the photo view keeps its current image.
                if (cover.large != null) {
                    ImageLoaderManager.load(cover.large.url).into(mHeaderPhoto, null);
                } else if (cover.normal != null) {
                    ImageLoaderManager.load(cover.normal.url).into(mHeaderPhoto, null);
                }
            } else {
                // update left margin of header info layout
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) mHeaderInfoLayout.getLayoutParams();
                params.leftMargin = UIUtils.dpToPx(context, 20.0F);
                mHeaderInfoLayout.setLayoutParams(params);

                mHeaderPhotoLayout.setVisibility(GONE);
                // 默认封面图
                ImageLoaderManager.loadResource(R.drawable.bg_channel_header).into(mHeaderPhoto, null);
            }

            mTitle.setText(channel.title);

            // Set before the binders below run, so if one of them throws, later calls will not
            // retry the binding.
            dataBound = true;

            // bgColor is passed on so the top-users screen opened from this row receives the same
            // colour as the header.
            bindTopUsers(bgColor);

            bindRelatedChannels();

            mFollowView.setVisibility(VISIBLE);
            updateFollowCount(channel.followedCount);
        }

        // Runs even when channel is null or already bound, so the follow button is rewired to the
        // activity's current helper each time.
        bindFollowState();
    }

    /** top users avatars */
    private void bindTopUsers(final int bgColor) {
        // Captured in a final local so the click listener keeps the channel bound now, even if the
        // channel field is later replaced.
        final ElessarChannel followChannel = channel;
        if (followChannel != null && followChannel.recUsers != null && !followChannel.recUsers.isEmpty()) {
            mTopUsersDivider.setVisibility(VISIBLE);
            mTopUsersLayout.setVisibility(VISIBLE);
            mTopUsersLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("channel_id", followChannel.id);
                        Tracker.trackPageView(getContext(), "channel_board_clicked");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Requires the view's context to be an Activity; any other context makes this
                    // cast throw ClassCastException.
                    ChannelTopUsersActivity.start((Activity) getContext(),
                            followChannel.id, followChannel.title, bgColor);
                }
            });
            List<User> users = followChannel.recUsers;
            if (users != null && users.size() > 0) {
                // Caps the avatars at MAX_ICONS: with 7 users, icons is 4; with 2 users, icons is
                // 2.
                int icons = Math.min(MAX_ICONS, users.size());
                // Cleared first so rebinding does not stack a second set of avatars.
                mTopUsersIcons.removeAllViews();
                for (int i = 0; i < icons; i++) {
                    String avatar = users.get(i).avatar;

                    ViewGroup parent = mTopUsersIcons;
                    // position is the number of avatars already added, so left margins step by
                    // 15dp: 0, 15, 30 and 45dp for four avatars.
                    int position = parent.getChildCount();
                    View v = LayoutInflater.from(context).inflate(R.layout.view_channel_top_user_avatars,
                            parent, false);

                    MarginLayoutParams layoutParams = (MarginLayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = UIUtils.dpToPx(context, position * 15);
                    parent.addView(v, layoutParams);

                    ImageView avatarView = (ImageView) v;
                    ImageLoaderManager.load(avatar).tag(this).into(avatarView, null);
                }
            }
        } else {
            mTopUsersDivider.setVisibility(GONE);
            mTopUsersLayout.setVisibility(GONE);
        }
    }

    /** 相关频道 */
    private void bindRelatedChannels() {
        // Reads the channel field without a null check; it is only called from setHeaderData after
        // channel was checked non-null.
        List<ElessarBaseSubject> relatedChannels = channel.relatedChannels;
        if (relatedChannels != null && relatedChannels.size() > 0) {
            mRelatedChannelLayout.setVisibility(VISIBLE);
            // Rebuilt from scratch on each call: a title item first, then one tappable text item
            // per related channel that opens that channel's uri.
            mRelatedChannelContainer.removeAllViews();
            final TextView relatedChannelTitle = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.item_related_channel_title, mRelatedChannelContainer, false);
            mRelatedChannelContainer.addView(relatedChannelTitle);
            for (final ElessarBaseSubject relatedChannel : relatedChannels) {
                View relatedChannelItem = LayoutInflater.from(context).inflate(
                        R.layout.item_related_channel, mRelatedChannelContainer, false);
                final TextView title = (TextView) relatedChannelItem;
                title.setText(relatedChannel.title);
                relatedChannelItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri(relatedChannel.uri);
                    }
                });
                mRelatedChannelContainer.addView(relatedChannelItem);
            }
        } else {
            mRelatedChannelLayout.setVisibility(GONE);
        }
    }

    /**
     * Does nothing unless the context is an ElessarChannelActivity. Otherwise it registers this
     * view's follow button as the helper's secondary follow view, installs its click listener, and
     * syncs its state from the helper's channel.
     */
    private void bindFollowState() {
        if (!(context instanceof ElessarChannelActivity)) {
            return;
        }
        ElessarChannelActivity activity = (ElessarChannelActivity) context;

        TwoStatusViewImpl followView = mFollowView;
        if (activity.followHelper != null) {
            FollowButtonHelper helper = activity.followHelper;
            String groupId = activity.groupId;
            // The click listener is given the activity's mHeaderView field, not this instance.
            ElessarChannelHeaderView headerView = activity.mHeaderView;
            helper.secondaryFollowView = followView;
            followView.setOnClickListener(new FollowButtonHelper.SecondaryFollowClickListener(helper, followView, groupId, headerView));
            // With no channel on the helper yet, the button keeps its current state until a later
            // call.
            if (helper.channel != null) {
                helper.updateFollowState(helper.channel.isFollowed);
            }
        }
    }

    public final void hideFollowView() {
        mFollowView.setVisibility(GONE);
    }

    public int getFollowBtnHeight() {
        // A fixed 28dp converted to pixels, not a measurement of the button itself.
        return UIUtils.dpToPx(context, 28.0F);
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean getExposed() {
        return exposed;
    }

    /**
     * Upper limit on the avatars that bindTopUsers draws.
     */
    private final int MAX_ICONS = 4;

    /**
     * The follower-users row appears only from 100 followers up (99 hides it, 100 shows it). The
     * count text is shown in every case, formatted through the topic_follow_count string.
     */
    public final void updateFollowCount(int count) {
        if (count >= 100) {
            mFollowUsersLayout.setVisibility(VISIBLE);
        } else {
            mFollowUsersLayout.setVisibility(GONE);
        }

        mFollowCount.setVisibility(VISIBLE);
        mFollowCount.setText(
                context.getResources().getString(R.string.topic_follow_count, count));
    }
}
