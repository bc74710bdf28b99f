/*
 * Compact entry card for a user. The constructor inflates its layout and binds the views. bindUser
 * fills in the name, avatar and follower count and makes the card open the user's URI.
 * setItemWidth sizes the card as a share of the screen width.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class CelebrityProfileEnter  extends RelativeLayout {

    @BindView(R.id.user_avatar)
    VipFlagAvatarView mUserAvatar;

    @BindView(R.id.user_name)
    TextView mUserName;

    @BindView(R.id.user_followers)
    TextView mUserFollowers;

    @BindView(R.id.profile_entry_layout)
    RelativeLayout mProfileEntryLayout;

    public CelebrityProfileEnter(Context context) {
        this(context, null);
    }

    public CelebrityProfileEnter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CelebrityProfileEnter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_celebrity_profile_enter, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * A null user leaves the card unchanged. Each call replaces the click listener, so the card
     * opens the most recently bound user.
     */
    public final void bindUser(final User user) {
        if (user == null) {
            return;
        }
        mUserName.setText(user.name);
        // Without an avatar URL the default image is shown and the verify badge is left as it was.
        if (!TextUtils.isEmpty(user.avatar)) {
            ImageLoaderManager.loadAvatarOrDefault(user.avatar, user.gender)
                    .placeholder(R.drawable.ic_avatar_default)
                    .error(R.drawable.ic_avatar_default)
                    .fit().centerInside().into(mUserAvatar, null);
            mUserAvatar.setVerifyType(user.verifyType);
        } else {
            mUserAvatar.setImageResource(R.drawable.ic_avatar_default);
        }
        mUserFollowers.setText(Res.getFormattedString(R.string.celebrity_followers, user.countFollowers));
        mProfileEntryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast requires the view's context to be an Activity.
                UriDispatcher.open((Activity) getContext(), user.uri);
            }
        });
    }

    /**
     * Example: a ratio of 0.8 on a 1080 px screen gives an 864 px card. The cast requires the
     * entry layout's params to be RelativeLayout params.
     */
    public void setItemWidth(float ratio) {
        RelativeLayout.LayoutParams params = (LayoutParams) mProfileEntryLayout.getLayoutParams();
        params.width = (int) (UIUtils.getScreenWidth(getContext()) * ratio);
        mProfileEntryLayout.setLayoutParams(params);
    }
}
