/*
 * Shows an album preview: one large photo, then up to two small photos and a three-image strip,
 * depending on the album's total, with a remaining-count label for totals of four or five.
 * setPhotos decides which views to show and sizes them from album.type. Every image goes through
 * loadImage, which gets its URL from getPhotoUrl, falls back to a placeholder, and attaches a
 * click handler that opens the photo and reports its position on the shared PhotoTrack.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoTrack;
import com.talderex.frodo.fangorns.template.model.CommonAlbum;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.Callback;

import java.util.List;

public class CommonAlbumView extends RelativeLayout {
    @BindView(R.id.album_img_large)
    CircleImageView mAlbumLargeImg;

    @BindView(R.id.album_small_top_img)
    CircleImageView mAlbumSmallTopImg;

    @BindView(R.id.album_small_bottom_img)
    CircleImageView mAlbumSmallBottomImg;

    @BindView(R.id.album_photos_remain_num)
    TextView mAlbumRemainNum;

    @BindView(R.id.bottom_image_layout)
    FrameLayout bottomImageLayout;

    @BindView(R.id.count_background)
    CircleImageView albumCountBackground;

    @BindView(R.id.images_layout)
    ContentThreeImagesView mImagesLayout;

    public CommonAlbumView(Context context) {
        this(context, null);
    }

    public CommonAlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.common_three_image_view, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Rebinds the view for one album; the count label is hidden first so a reused view never keeps
     * an old count.
     */
    public void setPhotos(CommonAlbum album) {
        mAlbumRemainNum.setVisibility(GONE);
        albumCountBackground.setVisibility(GONE);
        // With no photos it returns before touching the other views, so they keep their earlier
        // state.
        if (album.photos == null || album.photos.size() <= 0) {
            return;
        }

        // album.type is the side length in pixels of a small image, and the large image is twice
        // that plus 5dp. Example: type 100 at density 2 gives 200 + 10 = 210 pixels per side.
        int width = album.type * 2;
        int height = album.type;

        ViewGroup.LayoutParams params = mAlbumLargeImg.getLayoutParams();
        params.height = width + UIUtils.dip2px(getContext(), 5.0F);
        params.width = width + UIUtils.dip2px(getContext(), 5.0F);
        mAlbumLargeImg.setLayoutParams(params);

        // A null first photo passes an empty uri and URL, which shows the placeholder.
        loadImage(album.title, 0, album.photos.get(0) != null ? album.photos.get(0).uri : "", getPhotoUrl(album.photos, 0), mAlbumLargeImg, album.track, null);
        if (album.total == 1) {
            mAlbumSmallTopImg.setVisibility(GONE);
            mImagesLayout.setVisibility(GONE);
            bottomImageLayout.setVisibility(GONE);
            return;
        }
        else if (album.total < 2) {
            return;
        }

        params = mAlbumSmallTopImg.getLayoutParams();
        params.width = album.type;
        params.height = height;
        mAlbumSmallTopImg.setLayoutParams(params);

        loadImage(album.title, 1, album.photos.get(1) != null ? album.photos.get(1).uri : "", getPhotoUrl(album.photos, 1), mAlbumSmallTopImg, album.track, null);

        mAlbumSmallTopImg.setVisibility(VISIBLE);
        bottomImageLayout.setVisibility(VISIBLE);
        // With two photos the bottom frame is sized but stays empty. With three to five, the third
        // photo fills the bottom slot and may show the count label.
        if (album.total == 2) {
            mImagesLayout.setVisibility(GONE);
            mAlbumSmallBottomImg.setVisibility(GONE);
            layoutBottomImageLayout(album, height);
            return;
        } else if (album.total < 6) {
            mAlbumSmallBottomImg.setVisibility(VISIBLE);
            mImagesLayout.setVisibility(GONE);
            loadSmallBottomImage(album, height);
            return;
        }

        // With six or more, the strip shows the photos at indices 3 to 5, but only when at least
        // six are present.
        mAlbumSmallTopImg.setVisibility(VISIBLE);
        mAlbumSmallBottomImg.setVisibility(VISIBLE);
        loadSmallBottomImage(album, height);

        if (album.photos.size() >= 6) {
            mImagesLayout.setVisibility(VISIBLE);
            mImagesLayout.bindImages(album.title, album.total, album.photos.subList(3, 6), album.type, true, true, album.track);
        } else {
            mImagesLayout.setVisibility(GONE);
        }
    }

    /**
     * Sizes the bottom frame, then loads the third photo. With two or fewer photos it passes empty
     * values, so the placeholder shows and no click handler stays attached.
     */
    private void loadSmallBottomImage(CommonAlbum album, int height) {
        layoutBottomImageLayout(album, height);
        if (album.photos.size() <= 2) {
            loadImage(album.title, 2, "", "", mAlbumSmallBottomImg, album.track, null);
            return;
        }
        loadImage(album.title, 2, album.photos.get(2) != null ? album.photos.get(2).uri : "", getPhotoUrl(album.photos, 2), mAlbumSmallBottomImg, album.track, new Callback() {
            @Override
            public void onSuccess() {
                // The callback runs later, so it skips view updates once the hosting activity is
                // finishing.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }
                // A total of 4 or 5 shows the extra count; for example, total 5 gives "2+". A
                // total of 6 or more changes nothing here, so the label stays hidden after the
                // reset in setPhotos.
                if (album.total <= 3) {
                    mAlbumRemainNum.setVisibility(GONE);
                    albumCountBackground.setVisibility(GONE);
                } else if (album.total < 6) {
                    mAlbumRemainNum.setText(String.valueOf(album.total - 3) + "+");
                    mAlbumRemainNum.setVisibility(VISIBLE);
                    albumCountBackground.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void layoutBottomImageLayout(CommonAlbum album, int height) {
        bottomImageLayout.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params;
        params = bottomImageLayout.getLayoutParams();
        params.width = album.type;
        params.height = height;
        bottomImageLayout.setLayoutParams(params);
    }

    /**
     * Uses the large image URL first, then the normal one; it returns an empty string when the
     * photo, its image or both sizes are null.
     */
    private static String getPhotoUrl(List<Photo> photos, int index) {
        return photos.get(index) != null && photos.get(index).image != null ?
                photos.get(index).image.large != null ? photos.get(index).image.large.url :
                        photos.get(index).image.normal != null ? photos.get(index).image.normal.url : "" : "";
    }

    /**
     * Background and padding are reset on every call because the same view is reused across binds.
     */
    private void loadImage(String title, final int position, final String uri, String photoUrl, ImageView view, final PhotoTrack track, final Callback callback) {
        view.setBackgroundResource(R.drawable.ic_image_background);
        view.setPadding(0, 0, 0, 0);
        if (!TextUtils.isEmpty(photoUrl)) {
            // A no-op callback stands in when the caller passes none.
            ImageLoaderManager.load(photoUrl).into(view, callback == null ? new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            } : callback);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Utils.buildPhotoFilterUrl(uri, title, "read");
                    Utils.openUriWithFallback(getContext(), url);

                    // All images share one track object, so picPos is set to this image's position
                    // just before each report.
                    if (track != null) {
                        track.picPos = position;
                        TrackUtils.trackPhotoClick(track);
                    }
                }
            });
        } else {
            // With no URL: show the placeholder and remove any click handler left from an earlier
            // bind.
            view.setImageResource(R.drawable.ic_image_background);
            view.setOnClickListener(null);
        }
    }
}
