/*
 * Shows a full-screen swipeable pager of gallery images and videos, and lets the user tick items
 * into a numbered selection that is capped at a maximum count. The static launchers pack the item
 * list, the current selection, the starting item and the options into Intent extras. onCreate
 * unpacks them, builds the ImagePageAdapter, and wires the tick, delete, back and finish controls;
 * it can also reload the list in the background from the folder's query. Each page change or tap
 * on the tick runs updateSelectIndex, which first recomputes the media filter and the cap through
 * updateSelectionState. If a selection list exists, onDestroy posts it on the event bus.
 */
package com.talderex.frodo.baseproject.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.image.ImageFragment;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.PaintUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GalleryDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.select_layout)
    View mSelectLayout;
    @BindView(R.id.item_select_layout)
    FrameLayout itemSelectLayout;
    @BindView(R.id.item_select_text)
    View itemSelectText;
    @BindView(R.id.unselect)
    ImageView mUnselect;
    @BindView(R.id.text)
    TextView mSelectIndex;
    @BindView(R.id.finished_btn)
    TextView finishedBtn;
    TextView titleText;
    /**
     * When true, onCreate replaces the pager contents with a fresh query of folderItem once the
     * background task succeeds.
     */
    private boolean shouldReload;
    /**
     * Current cap on selected items. updateSelectionState resets it to initialMaxSelectCount each
     * time and lowers it to 1 when any selected item is a video.
     */
    private int maxSelectCount;
    ImagePageAdapter pageAdapter;
    /**
     * Ordered selection: an item's position in this list plus one is the number shown on its page.
     * It stays null until something is passed in or tapped.
     */
    ArrayList<GalleryItemData> selectedItems;

    /**
     * Set only by the finish button; it chooses which bus event code onDestroy posts.
     */
    private boolean hasChanged;
    /**
     * When true, the bottom select bar is hidden and the delete button in the action bar is shown.
     */
    private boolean isFinishSelect;
    // 0: 只能选图片, 1: 只能选视频, 2: 不限
    private int mediaFilter = 0;
    /**
     * Cap as read from the Intent, kept so that the video rule in updateSelectionState can be
     * undone when the selection changes.
     */
    private int initialMaxSelectCount;
    private FolderItemData folderItem;
    /**
     * With an initial cap of 1, values 0 and 1 turn the selection UI off; see isSelectDisabled.
     */
    private int showType;

    /**
     * Wraps each Uri in a GalleryItemData with null and zero fields so that plain Uri lists go
     * through the same path. A null list stays null rather than becoming empty. Reload is off and
     * showType is 0.
     */
    public static void startWithUris(Activity activity, ArrayList<Uri> photoUris, ArrayList<Uri> selectedUris,
                                     Uri uri, int maxSelectCount, boolean isFinishSelect) {
        ArrayList<GalleryItemData> galleryItems = null;
        if (photoUris != null) {
            galleryItems = new ArrayList<>();
            for (Uri photoUri : photoUris) {
                GalleryItemData galleryItemData = new GalleryItemData(null, photoUri, 0, 0);
                galleryItems.add(galleryItemData);
            }
        }
        ArrayList<GalleryItemData> selectedItems = null;
        if (selectedUris != null) {
            selectedItems = new ArrayList<>();
            for (Uri selectedUri : selectedUris) {
                GalleryItemData galleryItemData = new GalleryItemData(null, selectedUri, 0, 0);
                selectedItems.add(galleryItemData);
            }
        }
        GalleryItemData itemData = null;
        if (uri != null) {
            itemData = new GalleryItemData(null, uri, 0, 0);
        }

        launch(activity, galleryItems, selectedItems,
                itemData, maxSelectCount, isFinishSelect, false, null, 0);
    }

    /**
     * Passes prepared items straight through, with reload off, no folder and showType 0.
     */
    public static void start(Activity activity, ArrayList<GalleryItemData> photoUris,
                             ArrayList<GalleryItemData> selectedItems,
                             GalleryItemData galleryItemData, int maxSelectCount, boolean isFinishSelect) {
        launch(activity, photoUris, selectedItems,
                galleryItemData, maxSelectCount, isFinishSelect, false, null, 0);
    }

    /**
     * In debug mode, a null or empty list logs a warning and returns without starting anything.
     * The extra keys written here are the ones onCreate reads back.
     */
    static void launch(Activity activity, ArrayList<GalleryItemData> photoUris, ArrayList<GalleryItemData> selectedItems,
                       GalleryItemData galleryItemData, int maxSelectCount, boolean isFinishSelect,
                       boolean shouldReload, FolderItemData folderItem, int showType) {
        if (photoUris == null || photoUris.isEmpty()) {
            if (BaseProjectModuleApplication.debugMode) {
                Log.w(GalleryDetailActivity.class.getSimpleName(), "photoUrls is empty");
                return;
            }
        }
        final Intent intent = new Intent(activity, GalleryDetailActivity.class);
        intent.putParcelableArrayListExtra("extra_image", photoUris);
        intent.putParcelableArrayListExtra("selected_items", selectedItems);
        intent.putExtra("extra_current_item", galleryItemData);
        intent.putExtra("max_selected_count", maxSelectCount);
        intent.putExtra("is_finish_select", isFinishSelect);
        intent.putExtra("extra_should_reload", shouldReload);
        intent.putExtra("show_type", showType);
        intent.putExtra("folder_item", folderItem);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_gallery_detail);
        ButterKnife.bind(this);
        PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.black),
                getResources().getColor(R.color.color_darker_factor));

        Intent intent = getIntent();
        if (intent != null) {
            List<GalleryItemData> photoUris = intent.getParcelableArrayListExtra("extra_image");
            List<GalleryItemData> selectedItems = intent.getParcelableArrayListExtra("selected_items");
            shouldReload = intent.getBooleanExtra("extra_should_reload", false);

            pageAdapter = new ImagePageAdapter(getSupportFragmentManager(), photoUris);
            maxSelectCount = intent.getIntExtra("max_selected_count", 0);
            // Remember the requested cap before updateSelectionState can lower it.
            initialMaxSelectCount = maxSelectCount;
            isFinishSelect = intent.getBooleanExtra("is_finish_select", false);
            folderItem = intent.getParcelableExtra("folder_item");
            showType = intent.getIntExtra("show_type", 0);

            // Copy the passed selection into a list owned by this activity; an empty or null list
            // leaves selectedItems null.
            if (selectedItems != null && selectedItems.size() > 0) {
                if (this.selectedItems == null) {
                    this.selectedItems = new ArrayList<>();
                }
                this.selectedItems.addAll(selectedItems);
            }

            // Must run after the copy so that the media filter and the cap reflect the incoming
            // selection.
            updateSelectionState();

            GalleryItemData itemData = intent.getParcelableExtra("extra_current_item");
            int currentPage = 0;

            if (photoUris != null && itemData != null) {
                // indexOf matches by GalleryItemData.equals, so the starting item need only be
                // equal to an entry, not the same object. A miss gives -1, which is clamped to the
                // first page below.
                currentPage = photoUris.indexOf(itemData);
                if (BaseProjectModuleApplication.debugMode) {
                    Log.d(GalleryDetailActivity.class.getSimpleName(),
                            "setData detail activity, initUri=" + itemData +
                                    ", currentPage=" + currentPage);
                }
                currentPage = currentPage < 0 ? 0 : currentPage;
            }

            mViewPager.setAdapter(pageAdapter);
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setCurrentItem(currentPage);
            // The listener is attached after setCurrentItem, so the initial page is marked by the
            // explicit updateSelectIndex call that follows, not by onPageSelected.
            mViewPager.setOnPageChangeListener(this);
            updateSelectIndex(itemData);
        }

        itemSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItemData returns null past the end of the list, and updateSelectIndex ignores
                // null.
                GalleryItemData itemData = pageAdapter.getItemData(mViewPager.getCurrentItem());

                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                }
                // A visible index number means the current item is selected, so a tap removes it.
                // Otherwise an add is attempted only if updateSelectIndex left the tick enabled.
                if (mSelectIndex.getVisibility() == View.VISIBLE) {
                    selectedItems.remove(itemData);
                    updateSelectIndex(itemData);
                } else if (mUnselect.isEnabled()) {
                    // The add is handed to GalleryUtils.canAddItem along with both the current and
                    // the original cap. The refresh below re-reads selectedItems to show whatever
                    // it did.
                    GalleryUtils.canAddItem(GalleryDetailActivity.this, selectedItems, itemData, showType, maxSelectCount, initialMaxSelectCount, 1);
                    updateSelectIndex(itemData);
                } else {
                    // The tick is disabled and nothing changed, so the finish label is not
                    // refreshed.
                    return;
                }
                updateFinishButton();
            }
        });
        // setOnClickListener marks the bar clickable even with a null listener, so taps on the bar
        // are consumed with no action.
        mSelectLayout.setOnClickListener(null);
        mSelectLayout.setVisibility(isFinishSelect ? View.GONE : View.VISIBLE);
        itemSelectLayout.setVisibility(isSelectDisabled() ? View.GONE : View.VISIBLE);
        itemSelectText.setVisibility(isSelectDisabled() ? View.GONE : View.VISIBLE);

        // Custom action bar with a back arrow, a page counter title, and a delete button that is
        // shown only in finish-select mode.
        View v = getLayoutInflater().inflate(R.layout.layout_gallery_detail_action_bar, null);
        ImageView backBtn = v.findViewById(R.id.back_arrow);
        titleText = v.findViewById(R.id.title);
        ImageView deleteBtn = v.findViewById(R.id.delete);
        if (isFinishSelect) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes only an item that is in the selection, removing it from both
                // selectedItems and the pager list. Because getItemPosition returns POSITION_NONE,
                // notifyDataSetChanged rebuilds every page. When the selection becomes empty, the
                // screen closes.
                int currentItem = mViewPager.getCurrentItem();
                final GalleryItemData itemData = pageAdapter.getItemData(currentItem);
                if (itemData == null) {
                    return;
                }
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                }
                if (selectedItems.remove(itemData)) {
                    ImagePageAdapter adapter = pageAdapter;
                    // Guards against the current index being past the end of the list.
                    if (currentItem < adapter.items.size()) {
                        adapter.items.remove(currentItem);
                        adapter.notifyDataSetChanged();
                    }
                }
                updatePageIndicator();
                if (selectedItems.size() == 0) {
                    finish();
                }
            }
        });

        // Replaces the standard title, home and up affordances with the custom view.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // The query runs as a task bound to this activity. The callback then keeps the user on the
        // page that was showing by looking up that item in the new list.
        if (shouldReload) {
            final FolderItemData finalFolderItem = folderItem;
            TaskBuilder.create(new Callable<List<GalleryItemData>>() {
                @Override
                public List<GalleryItemData> call() {
                    List<ThumbNailData> thumbnails = GalleryUtils.getVideoThumbnails(GalleryDetailActivity.this);
                    // Video thumbnails are loaded first and handed to the cursor conversion,
                    // together with the folder's stored query and the sort order from
                    // getSortOrder(false).
                    return GalleryUtils.getItemsFromCursor(getContentResolver().query(finalFolderItem.queryUri, finalFolderItem.queryProjection, finalFolderItem.queryWhere, finalFolderItem.queryArgs, GalleryUtils.getSortOrder(false)), thumbnails);
                }
            }, new SimpleTaskCallback<List<GalleryItemData>>() {
                @Override
                public void onTaskSuccess(List<GalleryItemData> result, Bundle extras) {
                    // The activity may be closing when the task completes, so the views are left
                    // alone.
                    if (isFinishing()) {
                        return;
                    }
                    // Capture the visible item before clearing, because the list is replaced in
                    // place.
                    GalleryItemData itemData = pageAdapter.getItemData(mViewPager.getCurrentItem());
                    pageAdapter.items.clear();
                    pageAdapter.items.addAll(result);
                    pageAdapter.notifyDataSetChanged();
                    int currentPage = pageAdapter.items.indexOf(itemData);
                    // If the item is absent from the new list (index -1), the pager position is
                    // not changed here.
                    if (currentPage >= 0 && currentPage < pageAdapter.getCount()) {
                        mViewPager.setCurrentItem(currentPage, false);
                    }
                    if (BaseProjectModuleApplication.debugMode) {
                        Log.d(GalleryDetailActivity.class.getSimpleName(), "reset uris, currentPage=" + currentPage + ", uris size=" + result.size());
                    }
                    // Causes onPrepareOptionsMenu to run, which refreshes the counter for the new
                    // page count.
                    invalidateOptionsMenu();
                }

                @Override
                public void onTaskFailure(Throwable error, Bundle extras) {
                    if (isFinishing()) {
                        return;
                    }
                    if (BaseProjectModuleApplication.debugMode) {
                        Log.e(GalleryDetailActivity.class.getSimpleName(), "loadGalleryItems failed");
                    }
                }
            }, this).start();
        } else {
            // Without a reload, the counter is set right away.
            updatePageIndicator();
        }

        finishedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the result as confirmed so that onDestroy posts the changed event code.
                hasChanged = true;
                // When selection is off or nothing is chosen, the visible item alone becomes the
                // result. For example, single pick with showType 0 returns the page on screen.
                if (isSelectDisabled() || selectedItems == null || selectedItems.size() == 0) {
                    GalleryItemData itemData = pageAdapter.getItemData(mViewPager.getCurrentItem());
                    selectedItems = new ArrayList<>();
                    selectedItems.add(itemData);
                }
                finish();
            }
        });
        updateFinishButton();
    }

    /**
     * Single pick with showType 0 or 1 hides the selection UI. For example, a requested limit of 1
     * with showType 0 gives true, while showType 2 gives false.
     */
    private boolean isSelectDisabled() {
        return initialMaxSelectCount == 1
                && (showType == 0
                || showType == 1);
    }

    /**
     * Recomputes mediaFilter and maxSelectCount from scratch on each call, so removing a video
     * restores the original cap. Example with an initial cap of 9: one video selected gives filter
     * 1 and cap 1; only images gives filter 0 and cap 9; nothing selected gives filter 2 and cap
     * 9.
     */
    private void updateSelectionState() {
        mediaFilter = 0;
        maxSelectCount = initialMaxSelectCount;
        if (selectedItems != null && selectedItems.size() != 0) {
            boolean isVideo = false;
            for (GalleryItemData item : selectedItems) {
                if (item.isVideo()) {
                    isVideo = true;
                    break;
                }
            }
            if (isVideo) {
                // 已选了视频时，只能选这一个视频
                mediaFilter = 1;
                maxSelectCount = 1;
            }
        } else {
            mediaFilter = 2;
        }
    }

    private void updateFinishButton() {
        // Shows the plain confirm label unless items are selected and selection is enabled. In
        // that case the format gets the count and the cap; for example, 2 selected with cap 9
        // passes 2 and 9.
        if (selectedItems == null || selectedItems.size() <= 0 || isSelectDisabled()) {
            finishedBtn.setText(getString(R.string.sure));
        } else {
            finishedBtn.setText(getString(R.string.format_photos_forward_menu_item,
                    selectedItems.size(), maxSelectCount));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d(GalleryDetailActivity.class.getSimpleName(), "onPageSelected, position=" + position);
        }
        updateSelectIndex(pageAdapter.getItemData(position));
        updatePageIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Writes a 1-based counter: page index 2 of 10 shows 3/10. Nothing is written when the current
     * index is past the end or when the title is hidden.
     */
    void updatePageIndicator() {
        int currentPage = mViewPager.getCurrentItem();
        if (currentPage >= pageAdapter.getCount()) {
            return;
        }

        if (titleText.getVisibility() == View.VISIBLE) {
            titleText.setText(
                    String.format("%1$d/%2$d", (currentPage + 1), pageAdapter.getCount()));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updatePageIndicator();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Pager adapter over a mutable items list that the activity edits directly. Each edit needs a
     * notifyDataSetChanged call afterwards.
     */
    static class ImagePageAdapter extends FragmentStatePagerAdapter {
        List<GalleryItemData> items = new ArrayList<>();

        public ImagePageAdapter(FragmentManager fm, List<GalleryItemData> photoUrls) {
            super(fm);
            if (photoUrls != null) {
                items.addAll(photoUrls);
            }
            if(BaseProjectModuleApplication.debugMode) {
                Log.d(GalleryDetailActivity.class.getSimpleName(), "create adapter, photouris size="
                        + items.size());
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Videos get a PageVideoFragment. All other items are shown through ImageFragment,
            // built from thumbnailUri rather than uri.
            GalleryItemData item = items.get(position);
            if (item.isVideo()) {
                return PageVideoFragment.newInstance(item);
            }
            return ImageFragment.newInstanceNoSave(
                    PhotoBrowserItem.build(item.thumbnailUri), true);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Exceptions from the superclass while tearing down a page are printed and swallowed,
            // so paging continues.
            try {
                super.destroyItem(container, position, object);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Only the upper bound is checked; an index at or past the end gives null.
         */
        public GalleryItemData getItemData(int index) {
            if (index >= items.size()) {
                return null;
            }
            return items.get(index);
        }
    }

    /**
     * Shows either the item's 1-based position in the selection or the empty tick. The tick is
     * enabled only while under the cap and when the item's type fits mediaFilter. Example with cap
     * 9, two images selected and filter 0: an unselected video gets a disabled tick, and a third
     * image gets an enabled one.
     */
    private void updateSelectIndex(GalleryItemData item) {
        if (item == null) {
            return;
        }
        updateSelectionState();
        // Without a selection list, the tick and the index keep whatever state they already had.
        if (selectedItems == null) {
            return;
        }
        int index = -1;
        for (int k = 0; k < selectedItems.size(); k++) {
            // Compares by equality rather than identity, so items rebuilt by startWithUris or by
            // the reload still match.
            if (item.equals(selectedItems.get(k))) {
                index = k;
                break;
            }
        }
        if (index >= 0) {
            mUnselect.setVisibility(View.GONE);
            mSelectIndex.setVisibility(View.VISIBLE);
            mSelectIndex.setText(String.valueOf(index + 1));
        } else {
            mUnselect.setVisibility(View.VISIBLE);
            mSelectIndex.setVisibility(View.GONE);
            if (selectedItems.size() < maxSelectCount) {
                if (mediaFilter == 0) {
                    mUnselect.setEnabled(item.isImage());
                } else if (mediaFilter == 1) {
                    mUnselect.setEnabled(item.isVideo());
                } else {
                    mUnselect.setEnabled(true);
                }
            } else {
                mUnselect.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Posts the items, their Uris and hasChanged under one of two event codes chosen by
        // hasChanged. Nothing is posted if no selection list was ever created. Null entries are
        // skipped only in the Uri list.
        if (selectedItems != null) {
            Bundle b = new Bundle();
            b.putParcelableArrayList("image_datas", selectedItems);
            ArrayList<Uri> uris = new ArrayList<>();
            for (GalleryItemData data : selectedItems) {
                if (data != null) {
                    uris.add(data.uri);
                }
            }
            b.putParcelableArrayList("image_uris", uris);
            b.putBoolean("boolean", hasChanged);
            BusProvider.getInstance().post(new BusProvider.BusEvent(
                    hasChanged ? 1117 : 1034,
                    b));
        }
        super.onDestroy();
    }
}
