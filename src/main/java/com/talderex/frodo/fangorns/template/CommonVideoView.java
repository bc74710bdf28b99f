/*
 * Shows a video entry as a cover image, an optional description title and an optional reshare
 * card, all from a CommonVideo model. setData needs the children that the constructor inflates and
 * binds. It returns before touching any view when videoInfo is null, so the previous content stays
 * on screen in that case.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.StatusCard;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.fangorns.template.model.CommonVideo;
import com.talderex.frodo.image.ImageLoaderManager;
import com.squareup.picasso.RequestCreator;

public class CommonVideoView extends RelativeLayout {

    @BindView(R.id.video_image)
    ImageView mVideoImage;
    @BindView(R.id.video_title)
    TextView mVideoTitle;
    @BindView(R.id.subject_card)
    StatusReshareCardView cardView;

    public CommonVideoView(Context context) {
        this(context, null, 0);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation has to come before binding, because ButterKnife finds the children by id
        // inside this view.
        LayoutInflater.from(context).inflate(R.layout.common_video_view, this, true);
        ButterKnife.bind(this, this);
    }

    public void setData(CommonVideo video) {
        // video itself must be non-null, since its field is read here without a check.
        VideoInfo videoInfo = video.videoInfo;
        if (videoInfo == null) return;
        // With an empty description the title is hidden; the cover is loaded either way.
        if (!TextUtils.isEmpty(videoInfo.description)) {
            mVideoTitle.setVisibility(VISIBLE);
            mVideoTitle.setText(videoInfo.description);
        } else {
            mVideoTitle.setVisibility(GONE);
        }
        String coverUrl = videoInfo.coverUrl;
        // The placeholder background shows while the cover loads.
        mVideoImage.setBackgroundResource(R.drawable.ic_image_background);
        mVideoImage.setPadding(0, 0, 0, 0);
        if (!TextUtils.isEmpty(coverUrl)) {
            RequestCreator creator = ImageLoaderManager.load(coverUrl);
            creator.into(mVideoImage, null);
        } else {
            // An empty cover URL sets the placeholder drawable as the image, so a reused view does
            // not keep a previous cover.
            mVideoImage.setImageResource(R.drawable.ic_image_background);
        }


        mVideoImage.setVisibility(videoInfo != null ? View.VISIBLE : View.GONE);
        if (video.statusCard != null) {
            // A present status card is bound with false and this view as the last two arguments. A
            // missing card hides the card view.
            cardView.setVisibility(View.VISIBLE);
            StatusCard card = video.statusCard;
            cardView.bindCard(card,false,this);
        } else {
            cardView.setVisibility(View.GONE);
        }

    }


}
