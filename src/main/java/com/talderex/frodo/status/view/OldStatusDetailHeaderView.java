/*
 * Renders the header of a status detail screen: author avatar and name, time or ad tag, activity
 * text, video play count, a topic tag, and either the status itself or its reshared status.
 * setStatus stores the status and list flag, then updateViews writes precomputed pixel sizes into
 * the status (or its reshared status) and its card before passing it to the matching child view.
 * Those sizes come from field initializers based on screen width, and they are recomputed after a
 * screen size change, which calls updateViews again. Clicks on the avatar, the name and the more
 * arrow are forwarded to the optional StatusViewCallback.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.template.OldReshareStatusViewForDetail;
import com.talderex.frodo.fangorns.template.TopicTagView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

public class OldStatusDetailHeaderView extends RelativeLayout {

	@BindView(R.id.author_avatar)
	VipFlagAvatarView avatar;

	@BindView(R.id.author_name)
	TextView authorName;

	@BindView(R.id.activity)
	TextView activity;

	@BindView(R.id.time)
	TextView time;

	@BindView(R.id.play_count)
	TextView mPlayCount;

	@BindView(R.id.ad_tag)
	AdTagView adTag;

	@BindView(R.id.more_arrow)
	ImageView moreArrow;

	@BindView(R.id.divider)
	public View mDivider;

	@BindView(R.id.bottom_divider)
	public View mBottomDivider;

	@BindView(R.id.tab_layout)
	public View mTabLayout;

	@BindView(R.id.status_layout)
	LinearLayout mStatusLayout;

	@BindView(R.id.status_view)
	public OldStatusViewForDetail statusView;

	@BindView(R.id.status_reshare_view)
	public OldReshareStatusViewForDetail statusReshareView;

	@BindView(R.id.topic_label_layout)
	TopicTagView mTopicLabelLayout;

	/**
	 * Private copy of the configuration taken at inflation, compared against each new
	 * configuration to detect a change in screen size.
	 */
	private Configuration configuration;

	private Status status;
	private boolean isInList;
	private StatusViewCallback callback;

	/**
	 * These initializers run after the superclass constructor, so context and resources are
	 * available. Example: a screen width of 1080 and a side padding of 48 give contentWidth 984;
	 * with a grid spacing of 6, singleImageSize is 972 and viewUnitSize is 324; at density 3, 14dp
	 * is 42px, so articleImageWidth is (984 - 42) / 3 = 314.
	 */
	private int screenWidth = UIUtils.getScreenWidth(getContext());
	int contentWidth = screenWidth - getResources().getDimensionPixelOffset(R.dimen.feed_item_padding_left_or_right) * 2;
	float imageGridSpacing = getResources().getDimension(R.dimen.status_view_image_grid_spacing);
	int singleImageSize = (int) (contentWidth - 2 * imageGridSpacing);
	int cardMaxWidth = (int) Utils.getCardMaxWidth(getContext());
	int viewUnitSize = singleImageSize / 3;
	int articleImageWidth = (int) ((contentWidth - UIUtils.dp2px(getContext(), 14f)) / 3f);

	public void setCallback(StatusViewCallback callback) {
		this.callback = callback;
	}

	public OldStatusDetailHeaderView(Context context) {
		super(context);
		initViews();
	}

	public OldStatusDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflates the layout into this view before binding, so the bound fields exist only after this
	 * runs; both constructors call it.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.old_layout_status_detail_header, this, true);
		ButterKnife.bind(this, this);
		// A copy keeps the values as they were at this point for the later comparison.
		configuration = new Configuration(getResources().getConfiguration());
	}

	private boolean isSelfAuthor() {
		return status != null && status.author != null &&
				Utils.isCurrentUserId(status.author.id);
	}

	/**
	 * A null status is ignored, and the previous content stays on screen.
	 */
	public final void setStatus(Status status, boolean isInList) {
		if (status == null) {
			return;
		}

		this.status = status;
		this.isInList = isInList;

		updateViews();
	}

	private void updateViews() {
		if (status == null) {
			return;
		}
		// The play count is considered only on the detail page, not in a list, and only for a
		// video with a URL; showPlayCount further limits it to the current user's own status.
		if (!isInList && status.videoInfo != null && !TextUtils.isEmpty(status.videoInfo.videoUrl)) {
			showPlayCount(status.videoInfo);
		} else {
			mPlayCount.setVisibility(View.GONE);
		}
		if (this.status.author != null) {
			User author = this.status.author;
			if (!TextUtils.isEmpty(author.avatar)) {
				ImageLoaderManager.loadAvatar(author.avatar, author.gender).fit()
						.centerCrop().into(avatar, null);
			}

			if (!TextUtils.isEmpty(author.name)) {
				authorName.setText(author.name);
			}

			avatar.setVerifyType(author.verifyType);
			avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onAuthorClick(v);
					}
				}
			});
			authorName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onAuthorClick(v);
					}
				}
			});
		}

		if (this.status.createTime != null) {
			time.setText(TimeUtils.formatTime(this.status.createTime,
					TimeUtils.TIME_FORMAT));
		}

		if (!TextUtils.isEmpty(this.status.activity)) {
			activity.setVisibility(View.VISIBLE);
			activity.setText(this.status.activity);
		} else {
			activity.setVisibility(View.GONE);
			activity.setText(this.status.activity);
		}

		// This branch runs whenever resharedStatus is null: the status gets the sizes and goes to
		// the plain status view. Otherwise the reshared status gets the sizes, and the reshare
		// view receives the outer status.
		if (this.status.resharedStatus == null && !(this.status.resharedStatus != null && this.status.parentStatus != null && !this.status.parentStatus.isEmpty())) {
			statusView.setVisibility(View.VISIBLE);
			status.viewUnitSize = viewUnitSize;
			status.screenWidth = contentWidth;
			status.singleImageSize = singleImageSize;
			if (status.card != null) {
				status.card.articleImageWidth = articleImageWidth;
				status.card.cardSingleImageSize = cardMaxWidth;
				status.card.screenWidth = screenWidth;
			}
			statusView.bindStatus(status, null);
			statusReshareView.setVisibility(View.GONE);
			showTopic(status);
		} else {
			statusView.setVisibility(View.GONE);
			statusReshareView.setVisibility(View.VISIBLE);
			status.resharedStatus.viewUnitSize = viewUnitSize;
			status.resharedStatus.screenWidth = contentWidth;
			if (status.resharedStatus.card != null) {
				status.resharedStatus.card.articleImageWidth = articleImageWidth;
				status.resharedStatus.card.cardSingleImageSize = cardMaxWidth;
				status.resharedStatus.card.screenWidth = screenWidth;
			}

			statusReshareView.bindStatus(status, getContext(), true, "");
			showTopic(status.resharedStatus);
		}

		// An ad shows its ad tag in place of the time.
		if (this.status.isStatusAd) {
			adTag.setVisibility(View.VISIBLE);
			adTag.bindAdStatus(this.status, true);
			time.setVisibility(View.GONE);
		} else {
			adTag.setVisibility(View.GONE);
			time.setVisibility(View.VISIBLE);
		}

		// The arrow is shown only when the current user wrote the status. Its listener is set
		// again on every update and does nothing without a callback.
		moreArrow.setVisibility(isSelfAuthor() ? VISIBLE:GONE);
		moreArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onMoreArrowClick(v);
				}
			}
		});
	}

	/**
	 * Called only from updateViews, after status has been checked for null.
	 */
	private void showPlayCount(VideoInfo videoInfo) {
		if (status.author != null && Utils.isCurrentUser(status.author)) {
			mPlayCount.setVisibility(View.VISIBLE);
			mPlayCount.setText(Res.getString(R.string.video_play_count, videoInfo.playCount));
		} else {
			mPlayCount.setVisibility(GONE);
		}
	}

	/**
	 * Shows the topic of the status passed in, which is either the outer status or the reshared
	 * one, and hides the tag when that status has none.
	 */
	private void showTopic(Status s) {
		if (s.topic != null) {
			StatusGalleryTopic topic = s.topic;
			mTopicLabelLayout.setVisibility(VISIBLE);
			mTopicLabelLayout.updateTopic(topic, false, s.dataType);
		} else {
			mTopicLabelLayout.setVisibility(GONE);
		}
	}

	/**
	 * Receiver for author and more-arrow clicks. It is set through setCallback and may be left
	 * null.
	 */
	public interface StatusViewCallback {
		void onAuthorClick(View v);
		void onMoreArrowClick(View v);
	}

	/**
	 * Does nothing when the reshare view has no video view.
	 */
	public final void pauseReshareVideo() {
		if (statusReshareView.getVideoView() != null) {
			statusReshareView.getVideoView().pause(false, true);
		}
	}

	/**
	 * Returns 0 unless both the plain status view and its video card are visible.
	 */
	public int getStatusVideoCardHeight() {
		if (statusView.getVisibility() == VISIBLE && statusView.videoCardView.getVisibility() == VISIBLE) {
			return statusView.getCardVideoHeight();
		}
		return 0;
	}

	/**
	 * Returns the measured height of the whole reshare view while it is visible, and 0 otherwise.
	 */
	public int getReshareStatusVideoHeight() {
		if (statusReshareView.getVisibility() == VISIBLE) {
			return statusReshareView.getHeight();
		}
		return 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only re-measure when the screen size actually changed
		boolean changed = this.configuration != null && newConfig != null
				&& (configuration.screenWidthDp != newConfig.screenWidthDp
				|| configuration.screenHeightDp != newConfig.screenHeightDp);
		// post defers recalculateSizes to a later main-thread message, so it runs after this
		// callback returns. setTo records the new size, so a later call with the same size changes
		// nothing.
		if (changed) {
			post(this::recalculateSizes);
			this.configuration.setTo(newConfig);
		}
	}

	/**
	 * Refreshes the sizes derived from screen width and then rebinds the views; imageGridSpacing,
	 * cardMaxWidth and articleImageWidth keep the values they had at construction.
	 */
	private void recalculateSizes() {
		screenWidth = UIUtils.getScreenWidth(getContext());
		contentWidth = screenWidth - getResources().getDimensionPixelOffset(R.dimen.feed_item_padding_left_or_right) * 2;
		singleImageSize = (int) (contentWidth - 2 * imageGridSpacing);
		viewUnitSize = singleImageSize / 3;
		updateViews();
	}
}
