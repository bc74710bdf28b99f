/*
 * Shows media items in a grid with an optional leading camera tile and lets the user pick up to a
 * limit of them, numbering the picks in the order they were made. loadData turns a Cursor plus a
 * thumbnail list into GalleryItemData in a TaskBuilder task and replaces the adapter's contents on
 * success. The selection lives in selectedItems, which the view and its adapter share; each change
 * goes through refreshChildViews, which recomputes the limit and the image/video mode before
 * redrawing the visible cells. Until setSelectData runs, both limits are 0 and no item can be
 * picked.
 */
package com.talderex.frodo.baseproject.gallery;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.SquareImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GalleryGridView extends GridView {

    /**
     * When true, the adapter puts a camera tile at position 0 and shifts every media item down by
     * one.
     */
    private boolean showCamera;
    ImageClickInterface clickInterface;
    /**
     * Picked items in pick order; a cell's shown number is its index here plus one. The adapter's
     * click handlers add and remove entries directly.
     */
    ArrayList<GalleryItemData> selectedItems;
    ImageSelectAdapter adapter;
    /**
     * Working limit, recomputed from originSelectCount by updateSelectState; it drops to 1 while
     * any picked item is a video.
     */
    int maxSelectCount;
    /**
     * Limit as given to setSelectData, kept so the video rule can be undone once the video is
     * unpicked.
     */
    private int originSelectCount;
    /**
     * Set only by updateSelectState and read by ViewHolder.updateSelectIndex to decide which
     * unpicked cells stay enabled.
     */
    private int selectType;

    public GalleryGridView(Context context) {
        super(context);
        initView(context);
    }

    public GalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        adapter = new ImageSelectAdapter(context);
        selectedItems = new ArrayList<>();
        setAdapter(adapter);
    }

    /**
     * Builds the items in a TaskBuilder task with this view as its caller, then clears and refills
     * the adapter in onTaskSuccess. The selection is left untouched, and an old pick keeps its
     * number only if equals matches it to one of the new objects.
     */
    public final void loadData(final Cursor cursor, final List<ThumbNailData> thumbNails) {
        TaskBuilder.create(new Callable() {
                          @Override
                          public Object call() {
                              return GalleryUtils.getItemsFromCursor(cursor, thumbNails);
                          }
                      }, new SimpleTaskCallback() {
                          @Override
                          public void onTaskSuccess(Object result, Bundle data) {
                              List<GalleryItemData> items = (List<GalleryItemData>) result;
                              adapter.clear();
                              adapter.addAll(items);
                          }
        }, this).start();
    }

    public void setImageClickInterface(ImageClickInterface imageClickInterface) {
        this.clickInterface = imageClickInterface;
    }

    /**
     * Both limits start equal; the next refreshChildViews may lower maxSelectCount to 1 again if a
     * video is still picked.
     */
    public void setSelectData(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        this.originSelectCount = maxSelectCount;
    }

    /**
     * Replaces the selection with the given entries (null means none) and redraws the visible
     * cells so their numbers and enabled states match.
     */
    public void setSelectItems(List<GalleryItemData> items) {
        selectedItems.clear();
        if (items != null) {
            selectedItems.addAll(items);
        }
        refreshChildViews();
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getOriginSelectCount() {
        return originSelectCount;
    }

    /**
     * Linear search using equals; returns the 0-based pick order, or -1 when the item is not
     * picked. For picks [A, B, C], B gives 1 and its cell shows 2.
     */
    private int getSelectIndex(GalleryItemData data) {
        int index = -1;
        for (int i = 0; i < selectedItems.size(); i++) {
            GalleryItemData selectedItem = selectedItems.get(i);
            if (data.equals(selectedItem)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only on-screen children are updated; other cells pick up the new state in createItemView
     * when they are bound. updateSelectState must run first because updateSelectIndex reads
     * maxSelectCount and selectType.
     */
    public final void refreshChildViews() {
        updateSelectState();
        int child = this.getChildCount();
        // Child i shows adapter position first + i, so first is advanced for every child, the
        // camera tile included, to keep the two in step.
        int first = this.getFirstVisiblePosition();

        for (int i = 0; i < child; i++) {
            View view = this.getChildAt(i);
            // The camera tile carries a CameraViewHolder tag and is skipped; getDataAt would
            // return null for it anyway.
            if(view.getTag() instanceof ImageSelectAdapter.ViewHolder) {
                ImageSelectAdapter.ViewHolder holder = (ImageSelectAdapter.ViewHolder) view.getTag();
                GalleryItemData data = adapter.getDataAt(first);
                if (data != null) {
                    holder.updateSelectIndex(getSelectIndex(data), data);
                }
            }
            first++;
        }
    }

    // selectType: 0 = images only, 1 = a video is selected, 2 = nothing selected
    private void updateSelectState() {
        // Reset to the original limit first so that unpicking the last video restores it. Example:
        // with limit 9, picks [video] give maxSelectCount 1 and selectType 1; removing the video
        // gives 9 and selectType 2.
        maxSelectCount = originSelectCount;
        if (selectedItems != null && selectedItems.size() != 0) {
            boolean hasVideo = false;
            for (GalleryItemData data : selectedItems) {
                if (data.isVideo()) {
                    hasVideo = true;
                    break;
                }
            }
            if (hasVideo) {
                selectType = 1;
                maxSelectCount = 1;
            } else {
                selectType = 0;
            }
        } else {
            selectType = 2;
        }
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        // The grid has to ask getCount again and rebuild its cells because showing or hiding the
        // camera moves every position.
        adapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    /**
     * Maps grid positions to the items of the wrapped BaseArrayAdapter, inserting the camera tile
     * at position 0 when showCamera is set, and builds both kinds of cell.
     */
    class ImageSelectAdapter extends BaseArrayAdapter {

        private LayoutInflater inflater2;
        private int thumbSize;

        public ImageSelectAdapter(Context context) {
            super(context);
            this.inflater2 = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Thumbnail edge in pixels; each image is resized to a square of this size and
            // center-cropped.
            thumbSize = (int) GalleryGridView.this.getResources().getDimension(R.dimen.camera_preview_item_size);
        }

        @Override
        public int getCount() {
            if (!showCamera) {
                return super.getCount();
            } else {
                return super.getCount() + 1;
            }
        }

        /**
         * With the camera shown, position 0 maps to null and position p maps to stored item p - 1;
         * for example, position 3 gives item 2.
         */
        public final GalleryItemData getDataAt(int position) {
            if (!showCamera) {
                return (GalleryItemData) super.getItem(position);
            } else {
                if (position == 0) {
                    return null;
                } else {
                    return (GalleryItemData) super.getItem(position - 1);
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return getDataAt(position);
        }

        /**
         * Type 0 is the camera tile and type 1 a media cell; the grid recycles convertView only
         * within the same type, which is what lets the tag casts in createItemView hold.
         */
        @Override
        public int getItemViewType(int position) {
            if (!showCamera) {
                return 1;
            } else {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public final View createItemView(Object data, LayoutInflater inflater, final int position,
                                         View convertView, ViewGroup parent) {
            // For the camera position data is null; it is only dereferenced on the type 1 branch.
            final GalleryItemData galleryItemData = (GalleryItemData) data;
            int viewType = getItemViewType(position);

            if (viewType == 0) {
                CameraViewHolder cameraHolder;
                if (convertView == null) {
                    convertView = inflater2.inflate(R.layout.item_gallery_carema, parent, false);
                    cameraHolder = new CameraViewHolder(convertView);
                    convertView.setTag(cameraHolder);
                } else {
                    cameraHolder = (CameraViewHolder) convertView.getTag();
                }
                // A new listener is set on every bind and replaces the one left on the recycled
                // view.
                cameraHolder.camera.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickInterface != null) {
                            clickInterface.onCameraClick();
                        }
                    }
                });
                return convertView;
            } else if (viewType == 1) {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater2.inflate(R.layout.item_gallery, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                ImageView thumbnail = holder.imageView;
                // gallery_background shows while the thumbnail loads and also when loading fails.
                ImageLoaderManager.load(galleryItemData.thumbnailUri).resize(thumbSize, thumbSize).centerCrop()
                        .placeholder(R.drawable.gallery_background).error(R.drawable.gallery_background).onlyScaleDown()
                        .tag(getContext()).into(thumbnail, null);

                holder.gif.setVisibility(galleryItemData.isGif() ? VISIBLE : GONE);
                if (galleryItemData.isVideo()) {
                    holder.durationContainer.setVisibility(VISIBLE);
                    // formatDuration receives duration / 1000; for example, 65000 is passed as 65.
                    String duration = Utils.formatDuration(galleryItemData.duration / 1000);
                    holder.duration.setText(duration);
                } else {
                    holder.durationContainer.setVisibility(GONE);
                }
                // Numbers the cell, or sets whether it can be picked, from the state computed by
                // the last updateSelectState.
                holder.updateSelectIndex(getSelectIndex(galleryItemData), galleryItemData);
                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickInterface != null) {
                            clickInterface.onItemClick(position, galleryItemData);
                        }
                    }
                });
                // Toggles the pick. A visible number means the item is picked, so it is removed;
                // otherwise it is added only when the count is under the limit,
                // GalleryUtils.isItemSelectable accepts it and the tick is enabled. The listener
                // is told maxSelectCount and the requested state even when the add was refused
                // because of the limit or a disabled tick; only an isItemSelectable refusal
                // returns before the listener is called.
                holder.selectLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = selectedItems.size();
                        // The shown number decides the toggle, so it reflects the state drawn at
                        // the last refresh.
                        boolean isSelected = holder.selectIndex.getVisibility() == VISIBLE;
                        if (isSelected) {
                            // remove matches with equals, so the first picked entry equal to this
                            // item is removed.
                            selectedItems.remove(galleryItemData);
                            refreshChildViews();
                        } else {
                            if (count < maxSelectCount) {
                                if (!GalleryUtils.isItemSelectable(ImageSelectAdapter.this.context, galleryItemData)) {
                                    return;
                                }

                                if (holder.unselect.isEnabled()) {
                                    selectedItems.add(galleryItemData);
                                    refreshChildViews();
                                }
                            }
                        }

                        if (clickInterface != null) {
                            // !isSelected is the requested state, which may not have been applied.
                            clickInterface.onItemSelectChanged(maxSelectCount, !isSelected,
                                                               galleryItemData);
                        }
                    }
                });
                return convertView;
            }

            return convertView;
        }

        /**
         * Holds the camera tile's icon; the field is filled by ButterKnife.bind through the
         * matching binding class.
         */
        class CameraViewHolder {

            @BindView(android.R.id.icon)
            ImageView camera;

            public CameraViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        class ViewHolder {

            @BindView(android.R.id.icon)
            SquareImageView imageView;
            @BindView(R.id.unselect)
            ImageView unselect;
            @BindView(R.id.text)
            TextView selectIndex;
            @BindView(R.id.item_select_layout)
            FrameLayout selectLayout;
            @BindView(R.id.gif)
            ImageView gif;
            @BindView(R.id.duration_container)
            View durationContainer;
            @BindView(R.id.duration)
            TextView duration;

            View itemView;

            public ViewHolder(View view) {
                this.itemView = view;
                ButterKnife.bind(this, view);
            }

            /**
             * When index >= 0 the empty tick is hidden and index + 1 is shown. Otherwise the tick
             * is shown and enabled only while the limit is not reached and the item's kind fits
             * selectType: images while images are picked, videos while a video is picked, anything
             * when nothing is picked. With a video picked the limit is 1, so every unpicked cell
             * is disabled; with limit 9 and 3 images picked, an unpicked video cell is disabled.
             */
            public final void updateSelectIndex(int index, GalleryItemData data) {
                if (index >= 0) {
                    unselect.setVisibility(GONE);
                    selectIndex.setVisibility(VISIBLE);
                    selectIndex.setText(String.valueOf(index + 1));
                } else {
                    unselect.setVisibility(VISIBLE);
                    selectIndex.setVisibility(GONE);

                    if (selectedItems.size() < maxSelectCount) {
                        if (selectType == 0) {
                            unselect.setEnabled(data.isImage());
                        } else if (selectType == 1) {
                            unselect.setEnabled(data.isVideo());
                        } else {
                            unselect.setEnabled(true);
                        }
                    } else {
                        unselect.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Callbacks from the grid; onItemClick receives the adapter position, which counts the camera
     * tile when it is shown.
     */
    public interface ImageClickInterface {
        void onItemSelectChanged(int maxSelectCount,  boolean isSelect, GalleryItemData itemData);
        void onItemClick(int position, GalleryItemData itemData);
        void onCameraClick();
    }
}
