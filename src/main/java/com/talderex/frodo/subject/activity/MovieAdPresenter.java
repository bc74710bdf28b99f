/*
 * Supplies the banner ad views for a PromotionLayout. The constructor copies the given banners
 * into its own list, and a null list gives zero banners. getView inflates an ImageView for one
 * position, loads the banner image into it, adds it to the parent, and opens the banner's target
 * URL when it is tapped.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.PromotionLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.MovieBannerAd;

import java.util.ArrayList;
import java.util.List;

public class MovieAdPresenter implements PromotionLayout.PromotionPresenter {

    private List<MovieBannerAd> banners = new ArrayList<>();

    public MovieAdPresenter(List<MovieBannerAd> banners) {
        if (banners != null) {
            this.banners.addAll(banners);
        }
    }

    @Override
    public int getCount() {
        return this.banners.size();
    }

    @Override
    public View getView(Context ctx, int position, ViewGroup parent) {
        // Out-of-range positions give null. For example, with 3 banners, position 3 or -1 returns
        // null.
        if (position < 0 || position >= this.banners.size()) {
            return null;
        }
        final ImageView img = (ImageView) LayoutInflater.from(ctx).inflate(R.layout.item_ad_banner, parent, false);
        final MovieBannerAd banner = banners.get(position);
        String uri = banner.imageUrl;
        // The placeholder background stays as the only content when the banner has no image URL.
        img.setBackgroundResource(R.drawable.ic_image_background);
        if (!TextUtils.isEmpty(uri)) {
            ImageLoaderManager.load(uri).into(img, null);
        }
        // The view is inflated without being attached and is added here, so the returned view is
        // already a child of parent.
        parent.addView(img);

        // Banners without a target URL get no click listener and ignore taps.
        if (!TextUtils.isEmpty(banner.targetUrl)) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(banner.targetUrl);
                }
            });
        }
        return img;
    }
}
