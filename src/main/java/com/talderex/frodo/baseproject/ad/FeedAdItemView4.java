/*
 * Video item view for FeedAdItemParent. It binds its title, recommended title, video container,
 * cover image and play icon once inflation finishes. It also offers loadCoverImage, which
 * FeedAdItemParent calls with either the video cover or the first ad image.
 */
package com.talderex.frodo.baseproject.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.TouchDelegateRelativeLayout;
import com.talderex.frodo.image.ImageLoaderManager;

public class FeedAdItemView4 extends ConstraintLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.new_video_view)
    TouchDelegateRelativeLayout mVideoView;
    @BindView(R.id.new_video_view_image)
    CircleImageView mVideoViewImage;
    @BindView(R.id.ic_video_play)
    View play;
    @BindView(R.id.title_in_recommend)
    TextView mTitleInRecommend;

    public FeedAdItemView4(Context context) {
        super(context);
    }

    /**
     * Constructor used by XML inflation. No binding happens here because the children have not
     * been added yet.
     */
    public FeedAdItemView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so the @BindView ids can now be found.
        ButterKnife.bind(this, this);
    }

    /**
     * Resets the background to the placeholder and the padding to zero first, so a recycled image
     * view starts clean. A null or empty URL sets the placeholder as the image instead of loading.
     */
    static void loadCoverImage(String coverUrl, ImageView imageView) {
        imageView.setBackgroundResource(R.drawable.ic_image_background);
        imageView.setPadding(0, 0, 0, 0);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoaderManager.load(coverUrl).into(imageView, null);
        } else {
            imageView.setImageResource(R.drawable.ic_image_background);
        }
    }
}
