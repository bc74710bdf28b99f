/*
 * Grid that shows up to three photo thumbnails plus a trailing add tile while fewer than three are
 * set. setPhotoUris fills the adapter created in onFinishInflate and decides whether the add tile
 * shows; the adapter uses that flag to report one extra position of view type 1. Tapping a
 * thumbnail opens the gallery at that photo, and tapping the add tile hands the current list to
 * the registered OnImageAddListener, which is held weakly.
 */
package com.talderex.frodo.baseproject.feedback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.gallery.GalleryDetailActivity;
import com.talderex.frodo.baseproject.view.AutoHeightGridView;
import com.talderex.frodo.baseproject.view.ImageViewWithBorder;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeedbackUploadPhotosView extends AutoHeightGridView {

    public PhotoUriAdapter adapter;

    public class PhotoUriAdapter extends BaseArrayAdapter {

        public PhotoUriAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // With the add tile shown there is one more position than photos, e.g. two photos give
            // three positions.
            return showAddButton ? items.size() + 1 : items.size();

        }

        @Override
        public Object getItem(int position) {
            return getPhotoUri(position);
        }

        /**
         * Returns null for the add tile position, since only type 0 positions map to items.
         */
        private Uri getPhotoUri(int position) {
            switch (getItemViewType(position)) {
                case 0:
                    return (Uri) items.get(position);
            }
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * With two photos and the add tile, positions 0 and 1 are type 0 and position 2 is type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (showAddButton == false) {
                return 0;
            }

            if (position < items.size()) {
                return 0;
            } else if (position == items.size()) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public final View createItemView(final Object itemData, LayoutInflater inflater,
                                         int position, final View convertView,
                                         ViewGroup parent) {
            PhotoUriHolder holder;
            View view = convertView;
            // Recycled views are matched by view type, so a type 0 convertView carries its holder
            // in the tag.
            switch (getItemViewType(position)) {
                case 0: {
                    if (convertView == null) {
                        view = inflater.inflate(R.layout.item_list_dou_broadcast_image, parent, false);
                        holder = new PhotoUriHolder(view);
                        view.setTag(holder);
                    } else {
                        holder = (PhotoUriHolder) view.getTag();
                    }

                    final Uri uri = getPhotoUri(position);

                    // Thumbnails are square, sized from a dimension resource and never loaded
                    // larger than that size; the background drawable shows while loading and on
                    // failure.
                    int gridWidth = (int) getContext().getResources().getDimension(R.dimen.feedback_add_image_height_and_width);
                    holder.image.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridWidth));
                    ImageLoaderManager.load(uri)
                          .placeholder(R.drawable.gallery_background)
                          .error(R.drawable.gallery_background)
                          .resize(gridWidth, gridWidth)
                          .onlyScaleDown()
                          .into(holder.image, null);

                    // The cast requires the view's context to be an Activity; the full photo list
                    // goes to the gallery along with the tapped uri.
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // start gallery activity
                            GalleryDetailActivity.startWithUris((Activity) getContext(), items, items, uri, 3, true);
                        }
                    });

                    break;
                }

                case 1: {
                    if (convertView == null) {
                        view = inflater.inflate(R.layout.item_list_photo_upload_add, parent, false);
                    }
                    ImageView addImage = (ImageView) view.findViewById(R.id.add);
                    // The camera icon shows while no photo is set, the add icon once at least one
                    // is.
                    if (items.size() == 0) {
                        addImage.setImageDrawable(Res.getDrawable(R.drawable.ic_camera_black25));
                    } else {
                        addImage.setImageDrawable(Res.getDrawable(R.drawable.ic_add_black50));
                    }
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The listener is weakly held, so nothing is called if the registered
                            // object has been collected; the caller must keep its own reference.
                            if (listener.get() != null) {
                                listener.get().onImagesAdded(adapter.getItems());
                            }
                        }
                    });
                    break;
                }
            }
            return view;
        }
    }

    static class PhotoUriHolder {
        @BindView(R.id.image)
        ImageViewWithBorder image;

        PhotoUriHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }

    /**
     * Starts out empty, so taps on the add tile do nothing until a listener is registered.
     */
    WeakReference<OnImageAddListener> listener = new WeakReference<>(null);
    private boolean showAddButton = true;

    public FeedbackUploadPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackUploadPhotosView(Context context) {
        super(context);
    }

    /**
     * Must be called after onFinishInflate, since the adapter is created there; a null list throws
     * at uris.size().
     */
    public void setPhotoUris(List<Uri> uris) {
        if (adapter == null) {
            throw new IllegalStateException("the method must be called after onFinishInflate");
        }

        adapter.clear();
        // Three or more photos hide the add tile; five photos, for example, keep only the first
        // three and show no add tile.
        if (uris.size() >= 3) {
            showAddButton = false;
        } else if (uris.size() < 3) {
            showAddButton = true;
        }
        if (uris.size() > 3) {
            adapter.addAll(uris.subList(0, 3));
        } else {
            adapter.addAll(uris);
        }
    }

    /**
     * Returns the adapter's item list, so it also needs onFinishInflate to have run.
     */
    public List<Uri> getData() {
        return adapter.getItems();
    }

    /**
     * A null argument is ignored, keeping any earlier listener.
     */
    public void setOnImageAddListener(OnImageAddListener onImageAddListener) {
        if (onImageAddListener != null) {
            this.listener = new WeakReference<>(onImageAddListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setNumColumns(4);
        // Four columns leave three gaps, so the width left over after 308 dp is split three ways;
        // if the screen is 1080 px and dip2px gives 924 px, each gap is 52 px.
        setHorizontalSpacing((UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 308))/3);
        // Creating the adapter here is what makes setPhotoUris and getData usable afterwards.
        adapter = new PhotoUriAdapter(getContext());
        setAdapter(adapter);
    }

    public interface OnImageAddListener {
        void onImagesAdded(ArrayList<Uri> items);
    }

}
