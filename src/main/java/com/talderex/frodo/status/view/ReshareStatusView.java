/*
 * Shows a reshared item as a card: an optional line describing the latest reshare, then the
 * original item's author, activity and text, an attached card, a cover image and a video duration.
 * setReshare chooses the layout. When the item wraps another through commonReshared, the outer
 * item fills the reshare line and the inner one fills the rest. Otherwise the item itself fills
 * the rest and the reshare line is hidden.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.model.CommonReshare;

public class ReshareStatusView extends FrameLayout {

	@BindView(R.id.last_reshare_content)
	TextView mLastReshareContent;

	@BindView(R.id.last_reshare_layout)
	LinearLayout mLastReshareLayout;

	@BindView(R.id.card_view)
	LinearLayout mCardView;

	@BindView(R.id.origin_content)
	TextView mOriginText;

	@BindView(R.id.origin_status_card)
	CommonReshareCardView commonReshareCardView;

	@BindView(R.id.origin_image1_layout)
	FrameLayout mOriginImage1Layout;

	@BindView(R.id.video_duration)
	TextView mVideoDuration;

	@BindView(R.id.origin_image1)
	ImageView mOriginImage1;

	@BindView(R.id.duration_background)
	ImageView mDurationBackground;

	public ReshareStatusView(Context context) {
		this(context, null);
	}

	public ReshareStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors delegate here, so inflation and binding happen once per instance.
	 */
	public ReshareStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(getContext()).inflate(R.layout.view_reshare_status_card, this, true);
		ButterKnife.bind(this);
	}

	/**
	 * reshare must be non-null, and only one level of nesting is read.
	 */
	public final void setReshare(CommonReshare reshare) {
		if (reshare.commonReshared != null) {
			mLastReshareLayout.setVisibility(View.VISIBLE);
			bindLastReshare(reshare);
			bindOrigin(reshare.commonReshared);
		} else {
			mLastReshareLayout.setVisibility(View.GONE);
			bindOrigin(reshare);
		}
	}

	private void bindLastReshare(CommonReshare reshare) {
		StringBuilder content = new StringBuilder();
		// With no author, the text begins with the leading space of the suffix that follows.
		if (reshare.author != null) {
			content.append(reshare.author.name);
		}

		// An empty text gives a fixed reshare phrase; otherwise a fixed prefix is followed by the
		// text.
		if (TextUtils.isEmpty(reshare.text)) {
			content.append(" 转发了该动态");
		} else {
			content.append(" 转发: ").append(reshare.text);
		}

		mLastReshareContent.setText(content.toString());
	}

	private void bindOrigin(CommonReshare reshare) {
		StringBuilder content = new StringBuilder();
		if (reshare.author != null && !TextUtils.isEmpty(reshare.author.name)) {
			content.append(reshare.author.name);
		}

		if (!TextUtils.isEmpty(reshare.activity)) {
			content.append(" ").append(reshare.activity);
		}

		// The connector before the text depends on whether an activity was appended. For example,
		// name "A" with no activity and text "hi" gives "A", then the first connector, then "hi".
		if (!TextUtils.isEmpty(reshare.text)) {
			if (TextUtils.isEmpty(reshare.activity)) {
				content.append(" 说: ").append(reshare.text);
			} else {
				content.append(" 并说: ").append(reshare.text);
			}
		}

		// The reshare background goes on the outer card only when there is text. An item with no
		// text but of type "photo" shows a fixed title instead, and the background is left as it
		// was.
		if (!TextUtils.isEmpty(content.toString())) {
			mOriginText.setVisibility(View.VISIBLE);
			mOriginText.setText(content.toString());
			mCardView.setBackgroundResource(R.drawable.bg_feed_status_reshare);
		} else if (TextUtils.equals(reshare.type, "photo")) {
			mOriginText.setVisibility(View.VISIBLE);
			mOriginText.setText(R.string.reshare_photo_title);
		} else {
			mOriginText.setVisibility(View.GONE);
		}

		// An absent or empty card hides the card view. A shown card takes a white background when
		// text is above it and the reshare background when it stands alone, and its click listener
		// is cleared.
		if (reshare.card == null || reshare.card.isEmpty()) {
			commonReshareCardView.setVisibility(View.GONE);
		} else {
			commonReshareCardView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content.toString())) {
				commonReshareCardView.setBackgroundResource(R.drawable.bg_round_corner_white);
			} else {
				commonReshareCardView.setBackgroundResource(R.drawable.bg_feed_status_reshare);
			}
			commonReshareCardView.bindCard(reshare.card, getContext());
			commonReshareCardView.setOnClickListener(null);
		}

		if (!TextUtils.isEmpty(reshare.cover)) {
			mOriginImage1Layout.setVisibility(View.VISIBLE);
			ImageLoaderManager.load(reshare.cover).fit()
					.centerInside().into(mOriginImage1, null);
		} else {
			mOriginImage1Layout.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(reshare.durarion)) {
			mVideoDuration.setVisibility(View.VISIBLE);
			mVideoDuration.setText(reshare.durarion);
			mDurationBackground.setVisibility(View.VISIBLE);
		} else {
			mVideoDuration.setVisibility(View.GONE);
			mDurationBackground.setVisibility(View.GONE);
		}
	}
}
