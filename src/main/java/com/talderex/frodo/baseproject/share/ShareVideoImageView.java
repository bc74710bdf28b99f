/*
 * A RelativeLayout that inflates layout_share_video_image and shows a video's cover, author, time
 * and optional topic for a share image. The constructor binds the child views through ButterKnife,
 * and bindInfo then fills them from a ShareVideoInfo.
 */
package com.talderex.frodo.baseproject.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

public class ShareVideoImageView extends RelativeLayout {
	@BindView(R.id.author_name)
	TextView authorName;
	@BindView(R.id.time)
	TextView time;
	@BindView(R.id.cover_image)
	ImageView coverImage;
	@BindView(R.id.topic_name)
	TextView topicName;
	@BindView(R.id.bottom_layout)
	RelativeLayout bottomLayout;

	public ShareVideoImageView(Context context) {
		this(context, null, 0);
	}

	public ShareVideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with attach set to true must come before bind, because binding looks up these
		// child views by id inside this layout.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_share_video_image, this, true);
		ButterKnife.bind(this, this);
	}

	public final void bindInfo(ShareVideoInfo shareVideoInfo) {
		coverImage.setImageBitmap(shareVideoInfo.cover);
		authorName.setText(shareVideoInfo.author);
		time.setText(shareVideoInfo.time);
		// A null or empty topic hides the whole bottom row. The else branch sets it visible again,
		// so a view that is bound a second time shows the topic.
		if (TextUtils.isEmpty(shareVideoInfo.topic)) {
			bottomLayout.setVisibility(GONE);
		} else {
			topicName.setText(shareVideoInfo.topic);
			bottomLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * Plain holder that the caller fills. bindInfo reads every field, so the instance itself must
	 * not be null.
	 */
	public static class ShareVideoInfo {
		/** 封面 */
		public Bitmap cover;
		/** 作者 */
		public String author;
		/** 时间 */
		public String time;
		/** 话题 */
		public String topic;
	}
}
