/*
 * Shows a list of sized images in a grid. A lone image spans the full given width in one column.
 * Any other count uses three square columns, and four images get a blank third cell so they sit as
 * two rows of two. setImages records the count, builds the browser items, picks the cell size and
 * then refills the adapter, whose view and count logic reads that shared state. onFinishInflate
 * must run before setImages, since it creates the adapter and binds the grid.
 */
package com.talderex.frodo.baseproject.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class ContentImagesView extends LinearLayout {
    List<SizedImage> images;
    @BindView(R.id.container)
    AutoHeightGridView mContainer;
    private Context context;
    /**
     * Side in pixels of each square cell, or the full width for a lone image; setImages sets it
     * before the adapter is refilled.
     */
    private int itemSize;
    /**
     * Size of the last list passed to setImages; getCount, getItemViewType and getImage branch on
     * it.
     */
    private int imageCount;
    /**
     * Browser items in image order, rebuilt on each setImages and passed whole to ImageActivity on
     * a tap.
     */
    ArrayList<PhotoBrowserItem> items = new ArrayList<>();

    private ImageAdapter adapter;
    /**
     * When true, even a single image is drawn as a square grid cell; setImages and each cell bind
     * read it, so set it before setImages.
     */
    public boolean forceGrid = false;

    public ContentImagesView(Context context) {
        super(context);
        this.context = context;
    }

    public ContentImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_seti_content_image_view, this, true);
        // Binds mContainer, which must exist before the adapter is set on it.
        ButterKnife.bind(this, this);

        adapter = new ImageAdapter(getContext());
        mContainer.setAdapter(adapter);
    }

    public final void setImages(List<SizedImage> list, int width) {
        imageCount = list.size();
        images = list;
        items.clear();

        for (SizedImage image : images) {
            PhotoBrowserItem photoBrowserItem = PhotoBrowserItem.build(image);
            items.add(photoBrowserItem);
        }

        // A lone image takes the whole width in one column unless forceGrid asks for the grid.
        if (!forceGrid && imageCount == 1) {
            itemSize = width;
            mContainer.setNumColumns(1);
        } else {

            // Three cells share the width minus two gaps: width 1080 with a 12-pixel space gives
            // (1080 - 24) / 3 = 352, and integer division drops any remainder.
            itemSize = (width - 2 * (int) Res.getDimensionPixelSize(R.dimen.seti_content_image_space)) / 3;
            mContainer.setNumColumns(3);
        }

        // Refilled last, after imageCount and itemSize are set, so the cells built for the new
        // data use the new sizes.
        adapter.clear();
        adapter.addAll(list);
    }

    class ImageAdapter extends BaseArrayAdapter {

        private static final int IMAGE_TYPE = 0;
        private static final int BLANK_TYPE = 1;

        public ImageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            // Both types always: the grid reads the count once, when the adapter is set before any
            // images arrive, and only the four-image layout uses the blank type.
            return 2;
        }

        // With four images a blank cell at position 2 lays them out as 2x2 in three columns
        @Override
        public int getItemViewType(int position) {
            if (imageCount == 4 && position == 2) {
                return BLANK_TYPE;
            }
            return IMAGE_TYPE;
        }

        @Override
        public int getCount() {
            // Four images take five cells, the extra one being the blank; the count comes from
            // items, not from the adapter's own contents.
            if (imageCount == 4) {
                return items.size() + 1;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getImage(position);
        }

        private SizedImage getImage(int position) {
            if (getItemViewType(position) != IMAGE_TYPE) {
                return null;
            }

            // Positions after the blank shift back by one: with four images, cells 0 and 1 show
            // images 0 and 1, cell 2 is blank, and cells 3 and 4 show images 2 and 3.
            if (imageCount == 4 && position > 2) {
                return images.get(position - 1);
            } else {
                return images.get(position);
            }
        }

        @Override
        public final View createItemView(Object data, LayoutInflater layoutInflater, int position, View view, ViewGroup viewGroup) {
            switch (getItemViewType(position)) {
                case IMAGE_TYPE:
                    if (view == null) {
                        // The view is inflated with the grid as parent but not attached, and its
                        // holder is kept as the tag so recycled views skip the lookup.
                        view = layoutInflater.inflate(R.layout.item_list_seti_content_image_item, mContainer, false);
                        ImageHolder imageHolder = new ImageHolder(view);
                        view.setTag(imageHolder);
                    }
                    ImageHolder imageHolder = (ImageHolder) view.getTag();

                    final SizedImage image = getImage(position);

                    // A new listener on each bind captures this position's image, so a recycled
                    // view opens the right one.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhotoBrowserItem build = PhotoBrowserItem.build(image);
                            // The start index comes from indexOf on a newly built item, so it
                            // relies on PhotoBrowserItem equality; the cast needs this view's
                            // context to be an Activity.
                            ImageActivity.startWithItems((Activity) getContext(), items, items.indexOf(build));
                        }
                    });

                    imageHolder.imageView.setBackgroundResource(R.drawable.ic_image_background);
                    imageHolder.imageView.setPadding(0, 0, 0, 0);
                    // Grid cells get square layout params and a centre-cropped image resized to
                    // itemSize. A lone full-width image keeps its inflated params and loads
                    // unresized.
                    if (forceGrid || imageCount != 1) {
                        LayoutParams params = new LayoutParams(itemSize, itemSize);
                        imageHolder.imageView.setLayoutParams(params);
                        String url = image.normal.url;
                        ImageLoaderManager.load(url).resize(itemSize, itemSize).centerCrop()
                                .placeholder(R.drawable.transparent).into(imageHolder.imageView, null);
                    } else {
                        String url = image.normal.url;
                        ImageLoaderManager.load(url).placeholder(R.drawable.transparent)
                                .into(imageHolder.imageView, null);
                    }
                    break;
                case BLANK_TYPE:
                    if (view == null) {
                        view = layoutInflater.inflate(R.layout.item_list_seti_content_blank_item, mContainer, false);
                    }

                    // The blank is sized like an image cell so the second row lines up with the
                    // first.
                    View blank = view.findViewById(R.id.blank);
                    LayoutParams params = new LayoutParams(itemSize, itemSize);
                    blank.setLayoutParams(params);
                    break;
            }
            return view;
        }
    }

    static class ImageHolder {
        @BindView(R.id.image)
        CircleImageView imageView;

        ImageHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
