/*
 * Renders one feed ad row by choosing which of six ViewStubs to show for the FeedAd given to
 * bindAd: a placeholder stub for fake ads, a video item plus footer when videoInfo is set, or one
 * of three image layouts plus footer picked by ad.layout. The stubs are bound once in the
 * constructor. The inner item views and the footer are looked up only after their stub has been
 * made visible, then kept in fields so updateAd can refresh the footer's download view and
 * getVideoView can return the video area. Because one row is rebound for different ads, each
 * branch sets all six stub visibilities explicitly.
 */
package com.talderex.frodo.baseproject.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.UIUtils;

public class FeedAdItemParent extends LinearLayout implements FeedUpdateAdInterface {
    /**
     * Each stub holds one variant of the row. A ViewStub inflates its layout the first time it is
     * set VISIBLE, and later visibility calls go to the inflated view.
     */
    @BindView(R.id.fake_item1)
    ViewStub fakeItem1;
    @BindView(R.id.fake_item2)
    ViewStub fakeItem2;
    @BindView(R.id.fake_item3)
    ViewStub fakeItem3;
    @BindView(R.id.fake_video)
    ViewStub fakeVideo;
    @BindView(R.id.fake_ad)
    ViewStub fakeAd;
    @BindView(R.id.fake_footer)
    ViewStub fakeFooter;

    /**
     * Filled in by bindAd after the matching stub is shown, and null until that variant has been
     * bound once.
     */
    FeedAdItemView1 item1View;
    FeedAdItemView2 item2View;
    FeedAdItemView3 item3View;
    FeedAdItemView4 item4View;
    FeedAdFooterView footerView;

    public FeedAdItemParent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(context);
        setBackgroundColor(Color.WHITE);
        // With attachToRoot true, inflate returns the root passed in, so view is this row itself
        // and the next call gives the row full width and wrap-content height.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feed_ad_parent, this, true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must follow inflation, since the stub fields are found by id among the inflated
        // children.
        ButterKnife.bind(this, view);
    }

    /**
     * Default row padding is 20dp left and right and 15dp top and bottom. The image branches
     * restore it after a video ad has changed it.
     */
    private void setPadding(Context context) {
        int verticalPadding = UIUtils.dp2px(context, 15.0F);
        int padding = UIUtils.dp2px(context, 20.0F);
        setPadding(padding, verticalPadding, padding, verticalPadding);
    }

    @Override
    public final void updateAd(FeedAd ad) {
        // Skips the refresh while footerView is null, meaning no non-placeholder ad has been bound
        // yet, or while the footer is not visible.
        if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
            footerView.updateDownloadView(ad);
        }
    }

    @Override
    public final void bindAd(final int position, final FeedAd ad, final FeedAdCallback callback) {
        // Placeholder ad: only the fakeAd stub is shown, no item view is bound, and the padding
        // stays as the previous bind left it.
        if (ad.isFakeAd()) {
            fakeItem1.setVisibility(GONE);
            fakeItem2.setVisibility(GONE);
            fakeItem3.setVisibility(GONE);
            fakeVideo.setVisibility(GONE);
            fakeFooter.setVisibility(GONE);
            fakeAd.setVisibility(VISIBLE);
        } else if (ad.videoInfo != null) {
            fakeItem1.setVisibility(GONE);
            fakeItem2.setVisibility(GONE);
            fakeItem3.setVisibility(GONE);
            fakeVideo.setVisibility(VISIBLE);
            fakeFooter.setVisibility(VISIBLE);
            fakeAd.setVisibility(GONE);

            // Looked up only here because the stubs above inflate their layouts on becoming
            // VISIBLE, and before that these ids are not in the tree.
            item4View = findViewById(R.id.item4);
            footerView = findViewById(R.id.ad_footer);
            // For a recommended video the row keeps only 15dp of bottom padding and the footer
            // takes the 20dp sides, so the video item reaches the row's edges while the footer
            // content stays inset.
            if (ad.isRecommendVideo) {
                footerView.setPadding(UIUtils.dp2px(getContext(), 20.0F), 0, UIUtils.dp2px(getContext(), 20.0F), 0);
                setPadding(0, 0, 0, UIUtils.dp2px(getContext(), 15.0F));
            } else {
                // Clears footer padding a previous recommended video may have left, and restores
                // the default 20dp/15dp row padding.
                footerView.setPadding(0, 0, 0, 0);
                setPadding(UIUtils.dp2px(getContext(), 20.0F),
                        UIUtils.dp2px(getContext(), 15.0F), UIUtils.dp2px(getContext(), 20.0F),
                        UIUtils.dp2px(getContext(), 15.0F));
            }

            final FeedAdItemView4 videoItem = item4View;
            // Recommended videos show the title in mTitleInRecommend with 20dp sides and 10dp top.
            // Other videos use the regular title and a 4dp rounded cover. Each path hides the
            // other title view, so a recycled row shows at most one.
            if (ad.isRecommendVideo) {
                if (!TextUtils.isEmpty(ad.title)) {
                    videoItem.mTitleInRecommend.setVisibility(VISIBLE);
                    videoItem.mTitleInRecommend.setText(ad.title);
                    videoItem.mTitleInRecommend.setPadding(UIUtils.dp2px(videoItem.getContext(), 20.0F),
                            UIUtils.dp2px(videoItem.getContext(), 10.0F),
                            UIUtils.dp2px(videoItem.getContext(), 20.0F), 0);
                } else {
                    videoItem.mTitleInRecommend.setVisibility(GONE);
                }
                videoItem.title.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(ad.title)) {
                    videoItem.title.setVisibility(VISIBLE);
                    videoItem.title.setText(ad.title);
                } else {
                    videoItem.title.setVisibility(GONE);
                }
                videoItem.mTitleInRecommend.setVisibility(GONE);
                videoItem.mVideoViewImage.setRectRadius(UIUtils.dp2px(videoItem.getContext(), 4.0F));
            }
            if (ad.videoInfo == null) {
                videoItem.mVideoView.setVisibility(GONE);
            } else {
                // Example: an empty coverUrl with images [a, b] loads a. An empty coverUrl with no
                // images passes coverUrl on, and loadCoverImage shows its placeholder.
                String coverUrl = ad.videoInfo.coverUrl;
                // fall back to the first ad image when the video has no cover
                FeedAdItemView4.loadCoverImage(TextUtils.isEmpty(coverUrl) && ad.images != null && ad.images.size() > 0
                        ? ad.images.get(0) : coverUrl, videoItem.mVideoViewImage);
                videoItem.mVideoView.setVisibility(VISIBLE);
                // The listener captures this bind's position and ad. Rebinding replaces it, so a
                // click reports the ad currently shown.
                videoItem.mVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.handleAdClickWithView(position, videoItem.mVideoView, (View) videoItem.getParent(), ad);
                        }
                    }
                });
            }
            footerView.bind(ad, callback);
        } else {
            fakeItem1.setVisibility(GONE);
            fakeItem2.setVisibility(GONE);
            fakeItem3.setVisibility(GONE);
            fakeVideo.setVisibility(GONE);
            fakeFooter.setVisibility(VISIBLE);
            fakeAd.setVisibility(GONE);

            footerView = findViewById(R.id.ad_footer);
            footerView.bind(ad, callback);
            switch (ad.layout) {
                case 1: {
                    fakeItem1.setVisibility(VISIBLE);
                    item1View = findViewById(R.id.item1);
                    if (ad.images != null && ad.images.size() > 0) {
                        ImageLoaderManager.load(ad.images.get(0)).into(item1View.image, null);
                        item1View.image.setVisibility(VISIBLE);
                    } else {
                        item1View.image.setVisibility(GONE);
                    }
                    if (!TextUtils.isEmpty(ad.title)) {
                        item1View.title.setVisibility(VISIBLE);
                        item1View.title.setText(ad.title);
                    } else {
                        item1View.title.setVisibility(GONE);
                    }
                }
                break;

                case 2: {
                    fakeItem2.setVisibility(VISIBLE);
                    item2View = findViewById(R.id.item2);
                    // Indexed array so the loops below can reach img0 to img2 by position.
                    CircleImageView[] views = {item2View.img0, item2View.img1, item2View.img2};
                    // Caps the count at three; null images count as zero.
                    int shown = ad.images != null ? Math.min(ad.images.size(), 3) : 0;
                    for (int i = 0; i < 3; i++) {
                        // a recycled row may still carry the previous ad's image and corners here
                        views[i].setCornerRadii(0.0F, 0.0F, 0.0F, 0.0F);
                        // Unused slots become INVISIBLE rather than GONE, so they keep their
                        // layout space.
                        views[i].setVisibility(i < shown ? VISIBLE : INVISIBLE);
                    }
                    if (ad.images != null && ad.images.size() > 0) {
                        for (int i = 0; i < 3 && i < ad.images.size(); i++) {
                            ImageLoaderManager.load(ad.images.get(i)).into(views[i], null);
                        }
                        if (ad.images.size() > 0) {
                            // round the outer corners of the first and the last shown image
                            float radius = UIUtils.dp2px(item2View.getContext(), 4.0F);
                            // Example: two images give shown 2, so img0 gets (r,0,r,0), img1 gets
                            // (0,r,0,r), and img2 stays INVISIBLE with zero radii. One image puts
                            // r in all four arguments of img0.
                            if (shown == 1) {
                                views[0].setCornerRadii(radius, radius, radius, radius);
                            } else {
                                views[0].setCornerRadii(radius, 0.0F, radius, 0.0F);
                                views[shown - 1].setCornerRadii(0.0F, radius, 0.0F, radius);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(ad.title)) {
                        item2View.title.setVisibility(VISIBLE);
                        item2View.title.setText(ad.title);
                    } else {
                        item2View.title.setVisibility(GONE);
                    }
                }
                break;

                default: {
                    fakeItem3.setVisibility(VISIBLE);
                    item3View = findViewById(R.id.item3);
                    if (ad.images != null && ad.images.size() > 0) {
                        ImageLoaderManager.load(ad.images.get(0)).into(item3View.image, null);
                        item3View.image.setVisibility(VISIBLE);
                    } else {
                        item3View.image.setVisibility(GONE);
                    }
                    item3View.info.setText(ad.desc);
                    if (!TextUtils.isEmpty(ad.title)) {
                        item3View.title.setVisibility(VISIBLE);
                        item3View.title.setText(ad.title);
                    } else {
                        item3View.title.setVisibility(GONE);
                    }
                }
                break;
            }

            // Undoes padding a video bind may have left on this recycled row.
            footerView.setPadding(0, 0, 0, 0);
            setPadding(getContext());
        }
    }

    /**
     * Null before any video ad has been bound, or while item4View is not visible.
     */
    public View getVideoView() {
        if (item4View != null && item4View.getVisibility() == View.VISIBLE) {
            return item4View.mVideoView;
        }
        return null;
    }
}
