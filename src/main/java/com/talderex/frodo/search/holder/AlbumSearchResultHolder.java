/*
 * Shows one album search result in a reused list row: up to three photos in a large slot and two
 * small slots, a count of further photos, the title, the subtitle and a fixed type label.
 * Instances come only from create, which inflates the row layout; the constructor then binds the
 * annotated fields with ButterKnife. bindItem runs on each reuse. It resets the remaining-photo
 * count, then either loads or clears each image slot by photo count, so a recycled row never keeps
 * the previous album's picture in a slot the new album lacks. Clicks open the album's uri and
 * report it through trackClick.
 */
package com.talderex.frodo.search.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.RoundishImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchAlbumItem;
import com.squareup.picasso.Callback;

public class AlbumSearchResultHolder extends SearchResultBaseHolder {

    @BindView(R.id.album_layout)
    LinearLayout mAlbumLayout;

    @BindView(R.id.album_img_large)
    RoundishImageView mAlbumLargeImg;

    @BindView(R.id.album_small_top_img)
    ImageView mAlbumSmallTopImg;

    @BindView(R.id.album_small_bottom_img)
    ImageView mAlbumSmallBottomImg;

    @BindView(R.id.album_photos_remain_num)
    TextView mAlbumRemainNum;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.card_title)
    TextView cardTitle;

    @BindView(R.id.type)
    TextView type;

    /**
     * Assigned once in the static block and used by create for every inflation.
     */
    private static final int layoutId;

    static {
        layoutId = R.layout.list_item_new_search_result_album;
    }

    /**
     * Private so that every holder is built through create, which inflates the matching layout
     * before the fields are bound.
     */
    private AlbumSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static AlbumSearchResultHolder create(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        return new AlbumSearchResultHolder(inflater.inflate(layoutId, container, false));
    }

    @Override
    public final void bindItem(final BaseSearchItem baseItem, int position) {
        final SearchAlbumItem albumItem = (SearchAlbumItem) baseItem;
        super.bindItem(albumItem, position);
        // The count is hidden first and is shown again only by a successful load of the third
        // photo, so a stale count from the previous item never stays visible.
        mAlbumRemainNum.setVisibility(View.GONE);
        if (albumItem.photos.size() > 0) {
            loadImage(albumItem.photos.get(0), mAlbumLargeImg, null);
            mAlbumLargeImg.setVisibility(View.VISIBLE);
        } else {
            clearImage(mAlbumLargeImg);
        }
        // With one photo only the large slot is loaded; both small slots go through clearImage.
        if(albumItem.photos.size() >= 2) {
            loadImage(albumItem.photos.get(1), mAlbumSmallTopImg, null);
        } else {
            clearImage(mAlbumSmallTopImg);
        }
        if(albumItem.photos.size() >= 3) {
            loadImage(albumItem.photos.get(2), mAlbumSmallBottomImg, new Callback() {
                public void onSuccess() {
                    // photosCount is the album's total, while three photos are already shown:
                    // photosCount 10 gives "7+", and photosCount 3 keeps the label hidden.
                    if(albumItem.photosCount <= 3) {
                        mAlbumRemainNum.setVisibility(View.GONE);
                    } else {
                        mAlbumRemainNum.setText(String.valueOf(albumItem.photosCount - 3) + "+");
                        mAlbumRemainNum.setVisibility(View.VISIBLE);
                    }
                }

                // A failed third image leaves the count hidden, as set at the start of bindItem.
                public void onError(Exception e) {

                }
            });
        } else {
            clearImage(mAlbumSmallBottomImg);
        }
        // A click on the album block opens and tracks the album but does not mark it clicked; only
        // the whole-row listener below does that.
        mAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openUri(albumItem.uri);
                trackClick(albumItem);
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openUri(albumItem.uri);
                trackClick(albumItem);
                albumItem.itemClicked = true;
                applyTextColor(title, albumItem.itemClicked);
            }
        });
        // Applied on every bind so that a recycled row shows the title color for this item's
        // clicked state, not the previous one's.
        applyTextColor(title, albumItem.itemClicked);
        title.setText(albumItem.title);
        cardTitle.setText(albumItem.cardSubtitle);
        type.setText(R.string.album_title);
    }

    /**
     * Cancelling first stops a pending load from a previous bind from later filling the view that
     * was just emptied.
     */
    private void clearImage(ImageView view) {
        ImageLoaderManager.get().cancelRequest(view);
        view.setImageDrawable(null);
    }

    /**
     * A null or empty src neither loads nor clears the view; a null callback is swapped for a
     * no-op one, so into() always receives a callback.
     */
    private void loadImage(String src, ImageView view, Callback callback) {
        view.setPadding(0,0,0,0);
        if(!TextUtils.isEmpty(src)) {
            ImageLoaderManager.load(src).into(view, callback == null ? new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            } : callback);
        }
    }
}
