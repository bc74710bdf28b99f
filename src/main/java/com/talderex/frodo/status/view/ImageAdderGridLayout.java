/*
 * A grid of attached media backed by an ImageAdapter over Item entries. Each entry carries a view
 * type: 0 for a chosen image or video, 1 for an add tile, and 2 for an initial prompt tile.
 * setImages rebuilds the list from gallery data, and setInitUri shows the prompt tile when no
 * media is present. getData, getUriList and isEmpty read back only type-0 entries. Taps open the
 * gallery detail screen or report through OnClickAddImage, which is held weakly.
 */
package com.talderex.frodo.status.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.gallery.GalleryDetailActivity;
import com.talderex.frodo.baseproject.gallery.GalleryItemData;
import com.talderex.frodo.baseproject.gallery.GalleryUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageAdderGridLayout extends LinearLayout {
    @BindView(R.id.grid_view)
    GridView mGridView;

    /**
     * Created in the constructor and never replaced, so the read methods work any time after
     * construction.
     */
    ImageAdapter imageAdapter;

    /**
     * Kept after a tap removes the prompt tile, so it can still be passed to onImageSelected.
     */
    GalleryItemData initImage;

    /**
     * Starts wrapping null, so get() can be called without checking the reference itself. The
     * owner must hold the callback strongly, or it silently stops being called.
     */
    WeakReference<OnClickAddImage> addImageCallback = new WeakReference<>(null);
    private Context context;

    public ImageAdderGridLayout(Context context) {
        this(context, null);
    }

    public ImageAdderGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageAdderGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Inflated into this layout with attach true, then bound; mGridView must be bound before
        // setAdapter below.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_grid_image_adder, this, true);

        ButterKnife.bind(this, view);

        imageAdapter = new ImageAdapter(this.context);
        mGridView.setAdapter(imageAdapter);
    }

    public void setAddImageCallback(OnClickAddImage addImageCallback) {
        // A null argument is ignored, so this method cannot clear the callback.
        if (addImageCallback != null) {
            this.addImageCallback = new WeakReference<>(addImageCallback);
        }
    }

    public final boolean isEmpty() {
        return getSize() == 0;
    }

    public void setImageMaxWidth(int width) {
        // The width is given in dp and converted to pixels.
        this.mGridView.setColumnWidth(UIUtils.dip2px(context, width));
    }

    /**
     * Returns a new list on each call, leaving out the add tile (1) and prompt tile (2). For
     * example, entries [image, image, add] give two items.
     */
    public ArrayList<GalleryItemData> getData() {
        ArrayList<GalleryItemData> result = new ArrayList<>();
        List<Item> items = imageAdapter.getItems();

        for(Item item : items) {
            if (item.viewType == 0) {
                result.add(item.data);
            }
        }

        return result;
    }

    public ArrayList<Uri> getUriList() {
        ArrayList<Uri> result = new ArrayList<>();
        List<Item> items = imageAdapter.getItems();

        for(Item item : items) {
            // Entries whose uri is null are skipped, so this list can be shorter than getData.
            if (item.viewType == 0 && item.data.uri != null) {
                result.add(item.data.uri);
            }
        }

        return result;
    }

    /**
     * Counts type-0 entries only, so a grid holding just a prompt or add tile still counts as
     * empty.
     */
    private int getSize() {
        int size = 0;
        List<Item> items = imageAdapter.getItems();
        for(Item item : items) {
            if (item.viewType == 0) {
                size++;
            }
        }
        return size;
    }

    public void setInitUri(GalleryItemData initUri) {
        this.initImage = initUri;
        // Runs only when there are no type-0 entries, and appends the prompt after whatever
        // entries already exist. A null argument still replaces initImage but adds no tile.
        if (isEmpty()) {
            if (this.initImage != null) {
                Item item = new Item();
                item.data = this.initImage;
                item.viewType = 2;
                imageAdapter.add(item);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void setImages(ArrayList<GalleryItemData> data, int size) {
        // Removes every entry, including any add or prompt tile, before rebuilding.
        imageAdapter.clear();
        if (data != null) {
            for(int i = 0; i < data.size(); i++) {
                GalleryItemData itemData = data.get(i);
                // Items with a null uri are dropped, so fewer entries than data.size() may be
                // added.
                if (itemData.uri != null) {
                    Item item = new Item();
                    item.data = itemData;
                    item.viewType = 0;
                    imageAdapter.add(item);
                }
            }
        }
        // For example, with size 9: three images get an add tile appended; nine images get none;
        // zero images get none, because the second test needs at least one image. Here
        // getData().size() equals getSize().
        if (getSize() < size && getData().size() > 0) {
            Item item = new Item();
            item.data = null;
            item.viewType = 1;
            imageAdapter.add(item);
        }

        // A single notify after all adds.
        imageAdapter.notifyDataSetChanged();
    }

    static class FileHolder {
        @BindView(R.id.duration_container)
        View container;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.duration)
        TextView duration;
        public FileHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class NewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.image_new) ImageView image;
        public NewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class ImageAdapter extends BaseArrayAdapter {

        public ImageAdapter(Context context) {
            super(context);
        }

        /**
         * AbsListView requires types below getViewTypeCount, so adding a new type means raising
         * that count too.
         */
        @Override
        public int getItemViewType(int position) {
            Item item = (Item) getItem(position);
            return item.viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public final View createItemView(Object object, LayoutInflater inflater, int position, View v, ViewGroup parent) {
            final Item item = (Item) object;
            // A recycled v arrives for the same type, which keeps the tag casts below valid.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    FileHolder fileHolder;
                    if (v == null) {
                        // Inflated with no parent; the holder is kept in the view's tag for reuse.
                        v = inflater.inflate(R.layout.item_attach_file, null);
                        fileHolder = new FileHolder(v);
                        v.setTag(fileHolder);
                    } else {
                        fileHolder = (FileHolder) v.getTag();
                    }
                    if (item.data != null) {
                        // Videos show the duration, which is divided by 1000 before
                        // formatDuration, and are sized to a fixed height with a width that keeps
                        // the thumbnail's aspect.
                        if (item.data != null && item.data.isVideo()) {
                            fileHolder.container.setVisibility(View.VISIBLE);
                            fileHolder.duration.setText(Utils.formatDuration((long) (item.data.duration / 1000)));
                            int[] wh = GalleryUtils.getImageSize(context, item.data.thumbnailUri);
                            int width, height;
                            height = UIUtils.dip2px(context, 156);
                            if (wh != null && wh[0] > 0 && wh[1] > 0) {
                                // For example, a 1920 by 1080 thumbnail with a height of 468 px
                                // gives a width of 1920*468/1080 = 832. An unknown or zero size
                                // falls back to a square.
                                width = (int) (wh[0] * height / wh[1] * 1.0f);
                            } else {
                                width = height;
                            }
                            ViewGroup.LayoutParams lp = fileHolder.imageView.getLayoutParams();
                            lp.width = width;
                            lp.height = height;
                            fileHolder.imageView.setLayoutParams(lp);
                            ImageLoaderManager.load(item.data.thumbnailUri).placeholder(com.talderex.frodo.baseproject.R.drawable.gallery_background)
                                    .error(com.talderex.frodo.baseproject.R.drawable.gallery_background).centerInside().resize(width, height).into(fileHolder.imageView, null);
                        } else {
                            fileHolder.container.setVisibility(View.GONE);
                            ImageLoaderManager.load(item.data.thumbnailUri).placeholder(com.talderex.frodo.baseproject.R.drawable.gallery_background)
                                    .error(com.talderex.frodo.baseproject.R.drawable.gallery_background).centerInside().resize(UIUtils.dip2px(context, 85), UIUtils.dip2px(context, 85)).into(fileHolder.imageView, null);
                        }
                        // The listener is replaced on every bind so it captures this row's item.
                        // It passes the current data as both lists to the detail screen.
                        v.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // show galleryActivity
                                GalleryDetailActivity.start((Activity) getContext(), getData(), getData(), item.data, 9, true);
                            }
                        });
                    }
                    break;
                case 1:
                    if (v == null) {
                        v = inflater.inflate(R.layout.item_attach_add, null);
                    }

                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        // Notifies the adapter first, then reports the current images to the
                        // callback.
                        imageAdapter.notifyDataSetChanged();
                            if (addImageCallback.get() != null) {
                                addImageCallback.get().onImagesSelected(getData());
                            }
                        }
                    });
                    break;
                case 2:
                    NewHolder holder;
                    if (v == null) {
                        v = inflater.inflate(R.layout.item_attach_new, null);
                        holder = new NewHolder(v);
                        v.setTag(holder);
                    } else {
                        holder = (NewHolder) v.getTag();
                    }
                    if (item.data != null && item.data.isVideo()) {
                        holder.title.setText(R.string.status_grid_video_init);
                    } else {
                        holder.title.setText(R.string.status_grid_image_init);
                    }

                    ImageLoaderManager.load(item.data.thumbnailUri).placeholder(com.talderex.frodo.baseproject.R.drawable.gallery_background)
                            .error(com.talderex.frodo.baseproject.R.drawable.gallery_background).centerInside().resize(UIUtils.dip2px(context, 50), UIUtils.dip2px(context, 50)).into(holder.image, null);
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the prompt at its bound position. The callback runs after a
                            // 200 ms delay on the grid's handler, and initImage is read when the
                            // runnable runs.
                            imageAdapter.removeAt(position);
                            mGridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (addImageCallback.get() != null) {
                                        addImageCallback.get().onImageSelected(initImage);
                                    }
                                }
                            }, 200);
                        }
                    });
                    break;
            }
            return v;
        }
    }

    /**
     * Pairs gallery data with a view type; data is null for the add tile.
     */
    class Item {
        public GalleryItemData data;
        public int viewType;
    }

    /**
     * onImageSelected receives the initial item when the prompt tile is tapped, and
     * onImagesSelected receives the current images when the add tile is tapped.
     */
    public interface OnClickAddImage {
        void onImageSelected(GalleryItemData item);
        void onImagesSelected(ArrayList<GalleryItemData> items);
    }
}
