/*
 * Lays out up to three album photos as one large image beside two stacked small ones, sizing each
 * slot in pixels from the album's type value. Above the third image it shows a count of the photos
 * beyond three. The constructor inflates the layout and binds the views, so setPhotos can be
 * called right after construction. setPhotos resets the counter, sizes the slots and gives each
 * photo URL to loadImage, which shows a placeholder when getPhotoUrl finds no usable URL. The
 * counter is only shown from the success callback of the third image.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.template.model.CommonAlbum;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.Callback;

import java.util.List;

public class OldCommonAlbumView extends LinearLayout {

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

    public OldCommonAlbumView(Context context) {
        this(context, null, 0);
    }

    public OldCommonAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.old_common_three_image_view, this, true);
        ButterKnife.bind(this, this);
    }

    public void setPhotos(final CommonAlbum album) {

        // The counter is hidden before anything else so a count from an earlier call does not stay
        // on screen; an album with no photos returns with the image slots left as they were.
        mAlbumRemainNum.setVisibility(GONE);
        albumCountBackground.setVisibility(GONE);
        if (album.photos == null || album.photos.size() <= 0) {
            return;
        }

        // With type t, the large image is 4t/3 high plus 5dp and 2t wide, and each small slot is
        // 2t/3 high and t wide; t = 90 gives heights of 120 (plus 5dp) and 60 and widths of 180
        // and 90.
        int mainHeight = (int) ((album.type / 3.0f) * 4);
        int smallHeight = (int) ((album.type / 3.0f) * 2);
        ViewGroup.LayoutParams params = mAlbumLargeImg.getLayoutParams();
        params.height = mainHeight + UIUtils.dip2px(getContext(), 5);
        params.width = album.type * 2;
        mAlbumLargeImg.setLayoutParams(params);
        loadImage(getPhotoUrl(album.photos, 0), mAlbumLargeImg, null);
        // With a single photo the top slot keeps its size and shows the placeholder.
        if (album.photos.size() > 1) {
            params = mAlbumSmallTopImg.getLayoutParams();
            params.width = album.type;
            params.height = smallHeight;
            mAlbumSmallTopImg.setLayoutParams(params);
            mAlbumSmallTopImg.setCornerRadii(0, Res.getDimension(R.dimen.create_groupchat_head_radius), 0, 0);
            loadImage(getPhotoUrl(album.photos, 1), mAlbumSmallTopImg, null);
        } else {
            loadImage("", mAlbumSmallTopImg, null);
        }

        // With fewer than three photos, the bottom slot shows the placeholder and the counter
        // stays hidden.
        if (album.photos.size() < 3) {
            loadImage("", mAlbumSmallBottomImg, null);
            return;
        }
        // The bottom size goes on the enclosing frame rather than on the bottom image itself.
        params = bottomImageLayout.getLayoutParams();
        params.width = album.type;
        params.height = smallHeight;
        bottomImageLayout.setLayoutParams(params);
        mAlbumSmallBottomImg.setCornerRadii(0, 0, 0, Res.getDimension(R.dimen.create_groupchat_head_radius));
        loadImage(getPhotoUrl(album.photos, 2), mAlbumSmallBottomImg, new Callback() {
            @Override
            public void onSuccess() {
                // A finishing activity gets no counter update.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    return;
                }

                // total counts all photos, so three or fewer leaves nothing beyond the visible
                // slots; a total of 10 shows "7+".
                if (album.total <= 3) {
                    mAlbumRemainNum.setVisibility(GONE);
                    albumCountBackground.setVisibility(GONE);
                } else {
                    StringBuilder text = new StringBuilder();
                    text.append(String.valueOf(album.total - 3)).append("+");
                    mAlbumRemainNum.setText(text);
                    mAlbumRemainNum.setVisibility(VISIBLE);
                    albumCountBackground.setVisibility(VISIBLE);
                    albumCountBackground.setCornerRadii(0, 0, 0, UIUtils.dip2px(getContext(), 4));
                }

            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    /**
     * Prefers the large size, then the normal one, and returns an empty string, which loadImage
     * treats as no image, when both sizes or the image itself are null; index must be inside the
     * list.
     */
    private static String getPhotoUrl(List<Photo> photos, int index) {
        if (photos.get(index).image != null) {

            SizedImage image = photos.get(index).image;

            if (image.large != null) {
                return image.large.url;
            } else if (image.normal != null) {
                return image.normal.url;
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * Each call resets the background and padding first; an empty or null URL sets the placeholder
     * at once, and a null callback is replaced by one that does nothing, so into gets a non-null
     * callback here.
     */
    private void loadImage(String url, final ImageView icon, com.squareup.picasso.Callback callback) {
        icon.setBackgroundResource(R.drawable.ic_image_background);
        icon.setPadding(0, 0, 0, 0);
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderManager.load(url).into(icon, callback == null ?
                    new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    } : callback
            );
        } else {
            icon.setImageResource(R.drawable.ic_image_background);
        }
    }

}
