/*
 * Lays out a horizontal row of image tiles for a list of SizedImage, loading each one from a URL
 * through ImageLoaderManager. setImages rebuilds the row on each call that has enough images. It
 * sizes every tile from the width passed in and rounds the outer corners of the first and last
 * tiles. It also tags every load request with this view. Lists that are too short hide the whole
 * view.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CommonImagesView extends LinearLayout {

    public CommonImagesView(Context context) {
        this(context, null, 0);
    }

    public CommonImagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonImagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        // The inflated layout's children do not survive a drawing call, because setImages removes
        // all child views before adding tiles.
        LayoutInflater.from(context).inflate(R.layout.layout_common_images, this, true);
        ButterKnife.bind(this, this);
    }


    /**
     * Needs at least three images to draw anything. An empty or null list hides the view. One or
     * two images also hide the view, and at most three are drawn.
     */
    public final void setImages(List<SizedImage> images, int imageViewWidth) {
        if (images != null && images.size() != 0) {
            if (images.size() < 3) {
                setVisibility(View.GONE);
                return;
            }
            int count = images.size();
            setVisibility(View.VISIBLE);
            // Old tiles are removed first, so repeated calls do not stack rows.
            removeAllViews();
            for (int i = 0; i < Math.min(count, 3); i++) {

                CircleImageView imageView = (CircleImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_article_image, this, false);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = imageViewWidth;
                // Integer division happens before the multiply. For example, a width of 100 gives
                // 100 / 3 = 33, then a height of 66, which is roughly 3:2 and rounded down.
                layoutParams.height = imageViewWidth / 3 * 2;
                imageView.setLayoutParams(layoutParams);
                if (i == 0) {
                    // The first tile gets the radius in the first and third corner arguments, and
                    // the last tile in the second and fourth. Only lists of three or more reach
                    // here, so the first and last tiles are always distinct and the middle tile
                    // has no radius.
                    imageView.setCornerRadii(Res.getDimension(com.talderex.frodo.baseproject.R.dimen.create_groupchat_head_radius), 0f, Res.getDimension(com.talderex.frodo.baseproject.R.dimen.create_groupchat_head_radius), 0f);
                }
                if (i == Math.min(count, 3) - 1) {
                    imageView.setCornerRadii(0f, Res.getDimension(com.talderex.frodo.baseproject.R.dimen.create_groupchat_head_radius),0f, Res.getDimension(com.talderex.frodo.baseproject.R.dimen.create_groupchat_head_radius));
                }

                SizedImage photo = images.get(i);
                // The normal URL is preferred, then the large one. A null photo, or one with both
                // sizes null, leaves an empty string that is still passed to the loader.
                String url = "";
                if (photo != null) {
                    if (photo.normal != null) {
                        url = photo.normal.url;
                    } else if (photo.large != null) {
                        url = photo.large.url;
                    }
                }
                // The background shows behind the tile while the image loads, and zero padding
                // lets the image fill the tile.
                imageView.setBackgroundResource(R.drawable.ic_image_background);
                imageView.setPadding(0, 0, 0, 0);

                RequestCreator creator = ImageLoaderManager.load(url);
                // Tagging with this view puts every request in the row under one Picasso tag, so
                // they can be paused or cancelled as a group.
                creator.tag(this);
                creator.into(imageView, null);
                addView(imageView);

            }
        } else {
            setVisibility(View.GONE);
        }
    }
}
