/*
 * Provides the entry point for composing a status: an avatar of the signed-in user, a hint text
 * and an image button. Construction inflates the layout, binds the views and shows the current
 * account's user. bindUser also attaches two click handlers that require login and posting
 * permission. After those checks, one opens the status editor, with a hashtag if one was set
 * through setHashTag, and the other opens a single-image gallery.
 */
package com.talderex.frodo.status.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.activity.StatusEditActivity;
import com.talderex.frodo.status.model.feed.HashtagInfo;

public class SendStatusView extends RelativeLayout {

	/**
	 * Read at click time, so setting it after construction still affects the next tap.
	 */
	private HashtagInfo hashTag;
	@BindView(R.id.icon)
	public VipFlagAvatarView icon;

	@BindView(R.id.send_image)
	public ImageView sendImage;

	@BindView(R.id.hint)
	public TextView hintTv;

	public SendStatusView(Context context) {
		this(context, null);
	}

	public SendStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SendStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setHashTag(HashtagInfo hashTag) {
		this.hashTag = hashTag;
	}

	public void setHint(String hint) {
		hintTv.setText(hint);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_send_status,
				this, true);
		ButterKnife.bind(this, this);
		bindUser(FrodoAccountManager.getInstance().getUser());
	}

	/**
	 * Calling this again replaces both listeners. Both handlers cast the context to Activity, so
	 * this view must be inflated with an Activity context.
	 */
	public final void bindUser(User user) {
		loadAvatar(user);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, only the login flow starts. A failed permission check stops
				// the click without any further action.
				if (!FrodoAccountManager.getInstance().isLogin()) {
					LoginUtils.login(getContext(), "feed");
					return;
				}

				if (!PostContentHelper.canPostContent(getContext())) {
					return;
				}

				if (hashTag == null) {
					StatusEditActivity.start((Activity) getContext(), 2);
					return;
				}
				StatusEditActivity.startWithHashtagOnly((Activity) getContext(), 2, hashTag.name);
			}
		});

		sendImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FrodoAccountManager.getInstance().isLogin()) {
					LoginUtils.login(getContext(), "feed");
					return;
				}

				if (!PostContentHelper.canPostContent(getContext())) {
					return;
				}

				GalleryActivity.startSingle((Activity) getContext(), null);
			}
		});
	}

	void loadAvatar(User user) {
		// A null user gets the default avatar, and any verify type set earlier is left unchanged.
		if (user == null) {
			ImageLoaderManager.load(R.drawable.ic_avatar_default).fit().centerInside()
					.into(icon, null);
			return;
		}

		ImageLoaderManager.loadAvatar(user.avatar).fit().centerInside().into(icon, null);
		icon.setVerifyType(user.verifyType);
	}
}
