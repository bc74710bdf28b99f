/*
 * Toolbar overlay with a circular avatar and a user name; it inflates its own layout and binds it
 * in the constructor. bindData hides the avatar when no cover is given, and drops the name to 13
 * sp when it is wider than the screen width minus 218 dp. When the URI is not null, it makes both
 * the name and the avatar open that URI.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.UIUtils;

public class UserToolbarOverlayView extends RelativeLayout {
    @BindView(R.id.cover)
    public CircleImageView mCover;

    @BindView(R.id.title)
    public TextView mUserName;

    public UserToolbarOverlayView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_overlay_toolbar, this, true);
        ButterKnife.bind(this);
    }

    public final void bindData(String cover, String userName, final String uri) {
        if (TextUtils.isEmpty(cover)) {
            mCover.setVisibility(View.GONE);
        } else {
            mCover.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(cover).into(mCover, null);
        }

        mUserName.setText(userName);
        // A null or empty name measures as 0, so it never triggers the smaller text size.
        float len = 0f;
        if (!TextUtils.isEmpty(userName)) {
            len = mUserName.getPaint().measureText(userName);
        }
        if (len > UIUtils.getScreenWidth(getContext())- UIUtils.dpToPx(getContext(), 218f)) {
            mUserName.setTextSize(13);
        }

        // With a null uri no listeners are set, and any from an earlier call stay in place.
        if (uri != null) {
            mUserName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(uri);
                }
            });

            mCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(uri);
                }
            });
        }
    }
}
