/*
 * Lays out up to three square photo tiles and wires their clicks either to an album link or to
 * ImageActivity. bindImages builds the tiles in order. It uses a "more" tile in the third slot
 * when the total count is above three. It also fills a PhotoBrowserItem list that the click
 * listeners read later. Helper methods choose each image URL, load it, and attach listeners that
 * also report the clicked position through TrackUtils when a PhotoTrack is given.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.PhotoTrack;
import com.talderex.frodo.image.ImageLoaderManager;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ContentThreeImagesView extends LinearLayout {

    public ContentThreeImagesView(Context context) {
        this(context, null, 0);
    }

    public ContentThreeImagesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentThreeImagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_content_images, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * count is the total shown on the "more" tile and is separate from photos.size(). A null or
     * empty photos list returns early and keeps any earlier tiles.
     */
    public final void bindImages(String uri, int count, List<Photo> photos, int imageViewWidth,
                            boolean readMore, boolean toAlbum, PhotoTrack photoTrack) {
        if (photos == null || photos.size() == 0) {
            return;
        }
        // The row is rebuilt from nothing on each call that has photos.
        removeAllViews();
        int size = photos.size();
        // Every tile's listener shares this one list. All tiles are built before any click can
        // happen, so a click sees the finished list.
        ArrayList<PhotoBrowserItem> photoBrowserItems = new ArrayList<>();

        for (int i = 0; i < Math.min(size, 3); i++) {
            // The "more" tile is used only in the third slot and only when count is above 3. Every
            // other slot gets a plain tile.
            if ((i == 2) && (count > 3)) {
                FrameLayout target = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_content_image_more, this, false);
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.width = imageViewWidth;
                // Width and height are both imageViewWidth, which makes the tile square.
                layoutParams.height = imageViewWidth;
                target.setLayoutParams(layoutParams);
                CircleImageView imageView = (CircleImageView) target.findViewById(R.id.image);
                LinearLayout albumInfoLayout = (LinearLayout) target.findViewById(R.id.album_info_layout);
                TextView photoCount = (TextView) target.findViewById(R.id.more_photo_count);
                TextView toAlbumText = (TextView) target.findViewById(R.id.to_album_text);
                if (readMore) {
                    albumInfoLayout.setVisibility(VISIBLE);
                    if (toAlbum) {
                        toAlbumText.setVisibility(VISIBLE);
                    } else {
                        toAlbumText.setVisibility(GONE);
                    }
                    // The overlay shows how many photos are not displayed. For example, a count of
                    // 10 shows "7+".
                    photoCount.setText((count - 3) + "+");
                    // With readMore, the whole "more" tile goes to setReadMoreClick, and this
                    // photo is not added to the browser list.
                    setReadMoreClick(toAlbum, uri, photos.get(i) != null ? photos.get(i).uri : "", target, i, photoTrack);
                } else {
                    // Without readMore, the album overlay is hidden and the tile acts like a
                    // normal photo tile.
                    albumInfoLayout.setVisibility(GONE);
                    bindPhotoItem(photos, photos.get(i) != null ? photos.get(i).uri : "", uri, toAlbum, photoBrowserItems, i, target,photoTrack);
                }


                loadImage(getImageUrl(photos.get(i)), imageView);
                addView(target);
            } else {
                CircleImageView photoImage = (CircleImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_content_image, this, false);
                ViewGroup.LayoutParams layoutParams = photoImage.getLayoutParams();
                layoutParams.width = imageViewWidth;
                layoutParams.height = imageViewWidth;
                photoImage.setLayoutParams(layoutParams);

                loadImage(getImageUrl(photos.get(i)), photoImage);
                addView(photoImage);
                // Because bindPhotoItem is called in tile order, each photo's place in the browser
                // list follows the tile order.
                bindPhotoItem(photos, photos.get(i) != null ? photos.get(i).uri : "", uri, toAlbum, photoBrowserItems, i, photoImage,photoTrack);
            }
        }
    }

    /**
     * With toAl, every tile opens the album link. Otherwise the photo is appended to the browser
     * list and opens ImageActivity at its index there.
     */
    private void bindPhotoItem(List<Photo> photos, String url, String uri, boolean toAl, ArrayList<PhotoBrowserItem> photoBrowserItems, int photoIndex, View photoImage, PhotoTrack photoTrack) {
        if (toAl) {
            setReadMoreClick(toAl, uri, url, photoImage, photoIndex, photoTrack);
        } else {
            // The position is taken before the append, so it is this photo's index in the list.
            // For example, after two photos are added the third gets position 2. A null photo adds
            // nothing but still receives the current size.
            int position = photoBrowserItems.size();
            addPhotoBrowserItem(photos, photoBrowserItems, photoIndex);
            setImageClickListener(getImageUrl(photos.get(photoIndex)), photoImage, photoBrowserItems, position, photoIndex, photoTrack);
        }
    }

    private static void addPhotoBrowserItem(List<Photo> photos, ArrayList<PhotoBrowserItem> photoBrowserItems, int photoIndex) {
        // A null photo adds no browser item.
        if (photos.get(photoIndex) == null) {
            return;
        }
        Photo photo = photos.get(photoIndex);
        PhotoBrowserItem photoBrowserItem = PhotoBrowserItem.build(photo.image);
        photoBrowserItems.add(photoBrowserItem);
    }

    /**
     * Album clicks record picPos as photoIndex + 3. Plain uri clicks record photoIndex. Tracking is sent only when
     * photoTrack is non-null.
     */
    private void setReadMoreClick(final boolean toAlbum, final String uri, final String widgetUrl, View target, final int photoIndex, final PhotoTrack photoTrack) {
        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toAlbum) {
                    if (photoTrack != null) {
                        photoTrack.picPos = photoIndex + 3;
                    }
                    // The album link combines the tile photo's uri (widgetUrl) and the album uri
                    // with the "read" argument.
                    String url = Utils.buildPhotoFilterUrl(widgetUrl, uri, "read");
                    Utils.openUri(getContext(), url);
                } else {
                    // Opens the plain uri first, then records photoIndex before tracking is sent.
                    Utils.openUri(getContext(), uri);
                    if (photoTrack != null) {
                        photoTrack.picPos = photoIndex;
                    }
                }
                if (photoTrack != null) {
                    TrackUtils.trackPhotoClick(photoTrack);
                }
            }
        });
    }

    private void setImageClickListener(final String url, View photoImage, final ArrayList<PhotoBrowserItem> photoBrowserItems, final int position, final int photoIndex, final PhotoTrack photoTrack) {
        photoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs an Activity context, or it throws when the tile is clicked.
                Activity activity = (Activity) getContext();
                // The gallery URL uses the feed source name for the track's dataType (0 when there
                // is no track). It adds the absolute hash of the parsed image URL as a string, or
                // an empty string when the URL is empty.
                ImageActivity.start(activity, photoBrowserItems, position, Utils.buildGalleryUrl(Utils.getFeedSourceName(photoTrack != null ? photoTrack.dataType : 0), !TextUtils.isEmpty(url) ? String.valueOf(Math.abs(Uri.parse(url).hashCode())) : ""));
                if (photoTrack != null) {
                    photoTrack.picPos = photoIndex;
                    TrackUtils.trackPhotoClick(photoTrack);
                }
            }
        });
    }

    private void loadImage(String url, ImageView imageView) {
        // The placeholder background and zero padding are set before loading, so the tile is
        // filled while the image arrives.
        imageView.setBackgroundResource(R.drawable.ic_image_background);
        imageView.setPadding(0, 0, 0, 0);
        RequestCreator creator = ImageLoaderManager.load(url);
        // Every tile request is tagged with this view, so the row's loads can be paused or
        // cancelled together.
        creator.tag(this);
        creator.into(imageView, null);

    }

    private static String getImageUrl(Photo photo) {
        // The normal size is preferred, then the large one. A null photo or image, or one with
        // both sizes null, returns an empty string.
        String url = "";
        if (photo != null && photo.image != null) {
            if (photo.image.normal != null) {
                url = photo.image.normal.url;
            } else if (photo.image.large != null) {
                url = photo.image.large.url;
            }
        }
        return url;
    }

}
