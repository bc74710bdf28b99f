/*
 * Feeds a grid of square image cells for one status, and each item is a SizedImage loaded through
 * ImageLoaderManager with a center crop. getItemViewType turns position 2 into a "more" cell with
 * a "+N" overlay when the status has more than three images; every other position uses the plain
 * cell, which carries a GIF badge or a long-image marker. getItemSize gives the cell edge, and a
 * reshared status's size takes precedence over the outer status's. A click collects all adapter
 * items into PhotoBrowserItems, opens ImageActivity at the clicked position and reports the click
 * through TrackUtils.
 */
package com.talderex.frodo.fangorns.template;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.util.ImageUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.AutoHeightGridView;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class StatusAlbumItemAdapter extends BaseArrayAdapter {
    AutoHeightGridView imageGrid;
    /**
     * Passed unchanged to trackPhotoItemClick on every cell click.
     */
    final boolean isTrackedAsFeed;
    /**
     * Supplies cell size, photo author and tracking fields; when null, createItemView applies no
     * size, image or click handling.
     */
    Status status;
    /**
     * Passed unchanged to trackPhotoItemClick as the source name.
     */
    final String trackSourceName;

    /**
     * Stored in the plain cell view's tag, so recycled views skip the id lookups.
     */
    static class ViewHolder {
        @BindView(R.id.gif_indicator)
        ImageView gifIndicator;
        @BindView(R.id.icon_image_folder)
        TextView iconImageFolder;
        @BindView(R.id.image)
        ImageView imageView;

        ViewHolder(View source) {
            ButterKnife.bind(this, source);
        }
    }

    /**
     * Holder for the "more" cell; like ViewHolder, it is stored in the view tag for reuse.
     */
    static class ImageMoreHolder {
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.image_layout)
        FrameLayout mLayout;
        @BindView(R.id.more_photo_count)
        TextView morePhotoCount;

        ImageMoreHolder(View source) {
            ButterKnife.bind(this, source);
        }
    }

    /**
     * Total image count of the status, kept apart from the adapter's item count; it stays 0 unless
     * the six-argument constructor sets it, and then getItemViewType returns 0 for every position.
     */
    private int imageCount = 0;

    /**
     * Leaves imageCount at 0, so no position ever becomes a "more" cell.
     */
    public StatusAlbumItemAdapter(Context context, AutoHeightGridView list, Status status, boolean isFeed, String trackPartySample) {
        super(context);
        this.imageGrid = list;
        this.status = status;
        this.trackSourceName = trackPartySample;
        this.isTrackedAsFeed = isFeed;
    }

    /**
     * count is the status's full image total; for example, count 9 makes position 2 a "more" cell
     * labelled "+6".
     */
    public StatusAlbumItemAdapter(Context context, int count, AutoHeightGridView list, Status status, boolean isFeed, String trackPartySample) {
        super(context);
        this.imageGrid = list;
        this.status = status;
        this.trackSourceName = trackPartySample;
        this.isTrackedAsFeed = isFeed;
        this.imageCount = count;
    }

    // Edge length of a grid cell; falls back to the default item width when the status gives none.
    public final int getItemSize() {
        // The reshared status's own unit size is used whenever one is attached. For example, outer
        // 120 with reshared 0 gives 0, and so gives the default dimension below.
        int width = this.status.resharedStatus != null ? this.status.resharedStatus.viewUnitSize : this.status.viewUnitSize;
        return width == 0 ? (int) Res.getDimension(R.dimen.status_image_grid_item_width) : width;
    }

    @Override
    public final View createItemView(Object object, LayoutInflater inflater, final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        // Items are cast to SizedImage; a null item is allowed and becomes an empty slot.
        final SizedImage image = (SizedImage) object;
        // Type 0 is the plain cell; type 1 skips to the "more" branch after this block.
        if (getItemViewType(position) != 1) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_list_status_image_grid, container, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Without a status, nothing below runs and the view is returned as inflated or
            // recycled.
            if (this.status != null) {
                int width = getItemSize();
                // The ImageView is resized to a square on every bind, because a recycled view may
                // still carry another size.
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = width;
                params.height = width;
                holder.imageView.setLayoutParams(params);
                if (image == null) {
                    // View.INVISIBLE, so a null slot keeps its square space and later cells
                    // do not shift.
                    holder.imageView.setVisibility(View.INVISIBLE);
                    // Removes a listener left by an earlier bind of this recycled view, so the
                    // empty slot cannot be clicked.
                    view.setOnClickListener(null);
                } else if (image.normal != null) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // If loading fails, the error drawable gallery_background is shown; tagging
                    // the request with the context groups it with the other requests of that
                    // screen in the loader.
                    RequestCreator creator = ImageLoaderManager.load(image.normal.url).error(R.drawable.gallery_background).tag(getContext2()).centerCrop();
                    // getItemSize already turns 0 into the default dimension, so this skips only
                    // when the final size is not positive.
                    if (width > 0) {
                        creator.resize(width, width);
                        holder.imageView.setMinimumHeight(width);
                    }
                    // The background shows while the image loads, and the padding is reset so the
                    // picture fills the whole square.
                    holder.imageView.setBackgroundResource(R.drawable.ic_image_background);
                    holder.imageView.setPadding(0, 0, 0, 0);
                    creator.into(holder.imageView, null);
                    // The GIF badge and the long-image marker exclude each other, so an animated
                    // image never shows the folder marker.
                    if (image.isAnimated) {
                        holder.gifIndicator.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.gifIndicator.getLayoutParams();
                        // Pins the badge to the bottom-right corner.
                        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        holder.gifIndicator.setLayoutParams(lp);
                        holder.iconImageFolder.setVisibility(View.GONE);
                    } else {
                        // The long-image decision uses the pixel width and height of the normal
                        // variant.
                        if (ImageUtils.isLongImage(image.normal.width, image.normal.height)) {
                            holder.iconImageFolder.setVisibility(View.VISIBLE);
                        } else {
                            holder.iconImageFolder.setVisibility(View.GONE);
                        }
                        holder.gifIndicator.setVisibility(View.GONE);
                    }
                    // The listener captures this bind's image and position and is replaced each
                    // time the view is rebound.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (image == null) {
                                return;
                            }
                            ArrayList<PhotoBrowserItem> photoItems = new ArrayList<>();
                            // Every adapter item goes into the browser list, not only the clicked
                            // one, so the browser opens at position inside the full album.
                            for (int i = 0; i < StatusAlbumItemAdapter.this.getCount(); i++) {
                                SizedImage sizedImage = (SizedImage) StatusAlbumItemAdapter.this.getItem(i);
                                PhotoBrowserItem item = PhotoBrowserItem.build(sizedImage);
                                // Each photo carries only an author, taken from the reshared
                                // status when there is one, so a reshare credits the original
                                // post's author.
                                Photo photo = new Photo();
                                if (StatusAlbumItemAdapter.this.status != null) {
                                    if (StatusAlbumItemAdapter.this.status.resharedStatus != null) {
                                        photo.author = StatusAlbumItemAdapter.this.status.resharedStatus.author;
                                    } else {
                                        photo.author = StatusAlbumItemAdapter.this.status.author;
                                    }
                                }
                                item.photo = photo;
                                photoItems.add(item);
                            }
                            // The page uri joins the feed source name for the status's dataType
                            // with a segment: the absolute hash code of the parsed image url, or
                            // an empty string when the url is empty.
                            String currentPageUri = Utils.getFeedSourceName(StatusAlbumItemAdapter.this.status.dataType);
                            String segment = !TextUtils.isEmpty(image.normal.url) ? String.valueOf(Math.abs(Uri.parse(image.normal.url).hashCode())) : "";
                            String pageUri = Utils.buildGalleryUrl(currentPageUri, segment);
                            String sourceUri = StatusAlbumItemAdapter.this.status.uri;
                            // The context is cast to Activity, so the adapter must be built with
                            // an Activity context.
                            ImageActivity.startWithPageUri((Activity) StatusAlbumItemAdapter.this.getContext2(), photoItems, position, pageUri);
                            // The card uri is sent as an empty string when the status has no card;
                            // "status" is passed as a fixed literal.
                            TrackUtils.trackPhotoItemClick(StatusAlbumItemAdapter.this.status.homeSource, StatusAlbumItemAdapter.this.status.id, sourceUri, StatusAlbumItemAdapter.this.status.listPos, StatusAlbumItemAdapter.this.status.card != null ? StatusAlbumItemAdapter.this.status.card.uri : "", StatusAlbumItemAdapter.this.isTrackedAsFeed, StatusAlbumItemAdapter.this.trackSourceName, StatusAlbumItemAdapter.this.status.recInfoSource, StatusAlbumItemAdapter.this.status.algStrategy, StatusAlbumItemAdapter.this.status.reqId, position, "status", StatusAlbumItemAdapter.this.status.feedPageUri);
                        }
                    });
                }
            }
            return view;
        }
        // "More" cell: it loads the image the same way as above, adds a "+N" count and shows no
        // GIF or long-image badges.
        ImageMoreHolder moreHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_content_image_more, container, false);
            moreHolder = new ImageMoreHolder(view);
            view.setTag(moreHolder);
        } else {
            moreHolder = (ImageMoreHolder) view.getTag();
        }
        if (this.status != null) {
            int width = getItemSize();
            // Here the outer FrameLayout is sized, not the ImageView, so the count overlay covers
            // the same square.
            ViewGroup.LayoutParams params = moreHolder.mLayout.getLayoutParams();
            params.width = width;
            params.height = width;
            moreHolder.mLayout.setLayoutParams(params);
            // Shows how many images lie beyond the three visible cells; for example, imageCount 7
            // gives "+4". This branch runs only when imageCount is above 3, so N is at least 1.
            moreHolder.morePhotoCount.setText("+" + (this.imageCount - 3));
            if (image == null) {
                // As in the plain cell, INVISIBLE keeps the square's space, and the listener from
                // an earlier bind is removed.
                moreHolder.imageView.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
            } else if (image.normal != null) {
                moreHolder.imageView.setVisibility(View.VISIBLE);
                RequestCreator creator = ImageLoaderManager.load(image.normal.url).error(R.drawable.gallery_background).tag(getContext2()).centerCrop();
                if (width > 0) {
                    creator.resize(width, width);
                    moreHolder.imageView.setMinimumHeight(width);
                }
                moreHolder.imageView.setBackgroundResource(R.drawable.ic_image_background);
                moreHolder.imageView.setPadding(0, 0, 0, 0);
                creator.into(moreHolder.imageView, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (image == null) {
                            return;
                        }
                        ArrayList<PhotoBrowserItem> photoItems = new ArrayList<>();
                        for (int i = 0; i < StatusAlbumItemAdapter.this.getCount(); i++) {
                            SizedImage sizedImage = (SizedImage) StatusAlbumItemAdapter.this.getItem(i);
                            PhotoBrowserItem item = PhotoBrowserItem.build(sizedImage);
                            Photo photo = new Photo();
                            // Author rule as in the plain cell: the reshared status's author when
                            // present, otherwise the status's own.
                            photo.author = StatusAlbumItemAdapter.this.status.resharedStatus != null ? StatusAlbumItemAdapter.this.status.resharedStatus.author : StatusAlbumItemAdapter.this.status.author;
                            item.photo = photo;
                            photoItems.add(item);
                        }
                        String currentPageUri = Utils.getFeedSourceName(StatusAlbumItemAdapter.this.status.dataType);
                        String segment = !TextUtils.isEmpty(image.normal.url) ? String.valueOf(Math.abs(Uri.parse(image.normal.url).hashCode())) : "";
                        String pageUri = Utils.buildGalleryUrl(currentPageUri, segment);
                        String sourceUri = StatusAlbumItemAdapter.this.status.uri;
                        // The browser opens at this cell's position, which is always 2 for a
                        // "more" cell.
                        ImageActivity.startWithPageUri((Activity) StatusAlbumItemAdapter.this.getContext2(), photoItems, position, pageUri);
                        TrackUtils.trackPhotoItemClick(StatusAlbumItemAdapter.this.status.homeSource, StatusAlbumItemAdapter.this.status.id, sourceUri, StatusAlbumItemAdapter.this.status.listPos, StatusAlbumItemAdapter.this.status.card != null ? StatusAlbumItemAdapter.this.status.card.uri : "", StatusAlbumItemAdapter.this.isTrackedAsFeed, StatusAlbumItemAdapter.this.trackSourceName, StatusAlbumItemAdapter.this.status.recInfoSource, StatusAlbumItemAdapter.this.status.algStrategy, StatusAlbumItemAdapter.this.status.reqId, position, "status", StatusAlbumItemAdapter.this.status.feedPageUri);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 2, the third cell, can be a "more" cell, and only when imageCount exceeds
        // 3. For example, with imageCount 5, positions 0 and 1 give 0, position 2 gives 1, and any
        // later position gives 0.
        if (this.imageCount <= 3 || position != 2) {
            return 0;
        }
        return 1;
    }
}
