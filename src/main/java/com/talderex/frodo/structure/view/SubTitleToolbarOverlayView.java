/*
 * Toolbar overlay that shows a circular cover, a title and an optional subtitle; it inflates its
 * own layout and binds it in the constructor. bindData fills the views, shrinks a long title, and,
 * when an action URI is given, makes the cover and content areas clickable. A click goes to
 * actionClickListener if one is set. Otherwise it finishes the current activity when the
 * activity's refer URI has the same path, and opens the action URI in every other case.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.UIUtils;

public class SubTitleToolbarOverlayView extends RelativeLayout{
    @BindView(R.id.cover)
    public CircleImageView mCover;

    @BindView(R.id.title)
    public TextView mTitle;

    @BindView(R.id.sub_title)
    public TextView mSubTitle;

    @BindView(R.id.cover_layout)
    public View mCoverLayout;

    @BindView(R.id.content_layout)
    public View mContentLayout;

    public SubTitleToolbarOverlayView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_sub_title_overlay_toolbar, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Null is ignored, so an earlier listener cannot be cleared through this method.
     */
    public void setActionOnclickListener(View.OnClickListener listener) {
        if (listener != null) {
            actionClickListener = listener;
        }
    }

    /**
     * Checked at click time in both handlers, before the default URI handling, so it can be set
     * before or after bindData.
     */
    public View.OnClickListener actionClickListener;

    public final void bindData(final String cover, String title, String subTitle, final String action) {
        // A null or empty cover hides the image instead of loading it.
        if (TextUtils.isEmpty(cover)) {
            mCover.setVisibility(View.GONE);
        } else {
            mCover.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(cover).into(mCover, null);
        }

        mTitle.setText(title);
        if (TextUtils.isEmpty(subTitle)) {
            // Without a subtitle the title is centered in the parent. The
            // subtitle text is left as it was.
            RelativeLayout.LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mTitle.setLayoutParams(params);
        } else {
            mSubTitle.setText(subTitle);
        }

        // A null title counts as width 0. The limit is the screen width minus 181 dp minus (57 +
        // right padding) dp. A wider title drops to 13 sp, and no later call restores the larger
        // size.
        float measureText = title == null ? 0 : mTitle.getPaint().measureText(title);
        if (measureText > UIUtils.getScreenWidth(getContext()) - UIUtils.dpToPx(getContext(), 181) -
                UIUtils.dpToPx(getContext(), 57 + getPaddingRight())) {
            mTitle.setTextSize(13);
        }

        // Listeners are attached only for a non-null action; a null action leaves listeners from
        // an earlier call in place.
        if (action != null) {
            mCoverLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionClickListener != null) {
                        actionClickListener.onClick(v);
                    } else {
                        // Going back to the page we came from just closes this one
                        if (getContext() instanceof BaseActivity) {
                            String referUri = ((BaseActivity)getContext()).getReferUri();
                            // Only the paths are compared, so URIs that differ just in scheme,
                            // host or query still count as the same page.
                            if (!TextUtils.isEmpty(referUri) && TextUtils.equals(Uri.parse(referUri).getPath(), Uri.parse(action).getPath())) {
                                ((BaseActivity) getContext()).finish();
                                return;
                            }
                        }
                        Utils.openUri(action);
                    }
                }
            });
            // Behaves the same as the cover handler, for taps on the text area.
            mContentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionClickListener != null) {
                        actionClickListener.onClick(v);
                    } else {
                        if (getContext() instanceof BaseActivity) {
                            String referUri = ((BaseActivity)getContext()).getReferUri();
                            if (!TextUtils.isEmpty(referUri) && TextUtils.equals(Uri.parse(referUri).getPath(), Uri.parse(action).getPath())) {
                                ((BaseActivity) getContext()).finish();
                                return;
                            }
                        }
                        Utils.openUri(action);
                    }
                }
            });
        }
    }
}
