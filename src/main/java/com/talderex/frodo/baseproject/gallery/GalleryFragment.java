/*
 * Shows a grid of media items from one folder, loaded by a CursorLoader built from folderItem's
 * query fields, and tracks which items the user has selected up to imageCount. The selection lives
 * in selectedItems. It is restored from saved state or from arguments in onCreate, pushed into the
 * grid before each load result, replaced whole by bus event 1034, and reported to the host
 * activity through GalleryFragmentInterface. The camera cell starts a capture once permission
 * request 1001 succeeds, and photoPath holds the output URI until onActivityResult either adds it
 * to the selection or deletes the file. Item clicks open GalleryDetailActivity with a window of
 * nearby items.
 */
package com.talderex.frodo.baseproject.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.PermissionUtils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PictureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own loader, grid click and permission callback, so every result lands on the fields
 * below.
 */
public class GalleryFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks,
        GalleryGridView.ImageClickInterface,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = "GalleryFragment";
    @BindView(android.R.id.list)
    GalleryGridView mGalleryGrid;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    private boolean isCreate = true;
    /**
     * Output URI of a pending camera capture, set by takePhoto and cleared in onActivityResult; it
     * is saved with the instance state so the result can still find the file after recreation.
     */
    private Uri photoPath;
    /**
     * Current selection; the grid, the detail screen and the listener counts are all fed from this
     * list.
     */
    ArrayList<GalleryItemData> selectedItems = new ArrayList<>();
    List<ThumbNailData> thumbNails;
    /**
     * Selection limit, 9 when no argument is given; bus event 1034 and onItemSelectChanged later
     * overwrite it with the grid's own maximum.
     */
    private int imageCount = 9;
    private int showType;
    FolderItemData folderItem;

    /**
     * Writes the same keys that onCreate reads, but puts no "selected" list, so a fragment made
     * here starts with an empty selection.
     */
    public static GalleryFragment newInstance(int showType, int selectMaxCount, FolderItemData folder) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt("show_type", showType);
        args.putParcelable("folder_item", folder);
        args.putInt("image_count", selectMaxCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, so a recreated fragment keeps its selection
        // and any pending camera URI instead of going back to the launch values.
        if (savedInstanceState != null) {
            isCreate = savedInstanceState.getBoolean("is_create");
            photoPath = savedInstanceState.getParcelable("photo_path");
            ArrayList<GalleryItemData> savedItems = savedInstanceState.getParcelableArrayList("selected");
            if (savedItems != null) {
                selectedItems.addAll(savedItems);
            }
            imageCount = savedInstanceState.getInt("image_count");
            showType = savedInstanceState.getInt("show_type");
            folderItem = savedInstanceState.getParcelable("folder_item");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                ArrayList<GalleryItemData> selectItems = bundle.getParcelableArrayList("selected");
                if (selectItems != null) {
                    selectedItems.addAll(selectItems);
                }
                imageCount = bundle.getInt("image_count", 9);
                showType = bundle.getInt("show_type", 0);
                folderItem = bundle.getParcelable("folder_item");
            }
        }
        // Stays registered until onDestroy, so events can arrive while the view is gone;
        // onEventMainThread checks isAdded for that case.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        // Drops loader 0 and cancels image loads tagged with this context before teardown.
        getLoaderManager().destroyLoader(0);
        ImageLoaderManager.cancelTag(getContext());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_create", isCreate);
        outState.putParcelable("photo_path", photoPath);
        outState.putParcelableArrayList("selected", selectedItems);
        outState.putInt("image_count", imageCount);
        outState.putInt("show_type", showType);
        outState.putParcelable("folder_item", folderItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_group_grid_gallery, container, false);
        ButterKnife.bind(this, fragmentView);
        mGalleryGrid.setImageClickInterface(this);
        // Hands the limit to the grid before any data arrives, so its select checks use the
        // current imageCount.
        mGalleryGrid.setSelectData(imageCount);
        updateCameraVisibility();
        return fragmentView;
    }

    /**
     * Hides the camera cell when no folder is set or when the folder's query URI equals
     * GalleryUtils.getContentUri(1), the same URI that gets the empty hint in onLoadFinished.
     */
    void updateCameraVisibility() {
        if (folderItem != null) {
            mGalleryGrid.setShowCamera(!folderItem.queryUri.equals(GalleryUtils.getContentUri(1)));
        } else {
            mGalleryGrid.setShowCamera(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Request code 1 is the one takePhoto passes to PictureUtils.takePhoto.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (photoPath != null) {
                        // Scans the new file first so media queries can find it, then adds it to
                        // the selection with zero for both numeric fields and tells the host.
                        PictureUtils.scanFile(getContext(), photoPath);
                        GalleryItemData data = new GalleryItemData(null, photoPath, 0, 0);
                        selectedItems.add(data);
                        // Cleared so a later result cannot add the same URI again.
                        photoPath = null;
                        if (listener != null) {
                            listener.onPhotoAdded();
                        }
                    }
                } else {
                    if (photoPath != null) {
                        // On cancel or failure, deletes the file set aside for the capture so no
                        // empty file is left behind.
                        File file = new File(photoPath.getPath());
                        if (file.exists()) file.delete();
                    }
                    photoPath = null;
                }
                break;
        }
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        // Skips events that arrive while the fragment is not attached, when its views and host
        // cannot be used.
        if (!isAdded()) {
            return;
        }
        switch (event.type) {
            // Event 1034 carries a full replacement selection under "image_datas". Both the grid
            // and selectedItems are reset to it, and imageCount is read back from the grid.
            case 1034:
                ArrayList<GalleryItemData> list = event.extras.getParcelableArrayList("image_datas");
                if (list != null) {
                    mGalleryGrid.setSelectItems(list);
                    selectedItems.clear();
                    selectedItems.addAll(list);
                    imageCount = mGalleryGrid.getMaxSelectCount();
                    if (listener != null) {
                        listener.onSelectionChanged(selectedItems.size(), imageCount);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d(TAG, "createLoader mBucketId=" + folderItem.bucketId + ", uri=" + folderItem.queryUri);
        }
        // Uses folderItem's URI, projection, selection and arguments, sorted by
        // GalleryUtils.getSortOrder(false).
        return new CursorLoader(getActivity(),
                folderItem.queryUri, folderItem.queryProjection,
                folderItem.queryWhere, folderItem.queryArgs,
                GalleryUtils.getSortOrder(false));
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        mGalleryGrid.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // Sets the selection before loadData, so the grid already holds the current selection when
        // the new rows arrive.
        mGalleryGrid.setSelectItems(selectedItems);
        mGalleryGrid.loadData(cursor, thumbNails);

        //视频没有找到数据时，对应界面要提示
        if (cursor != null && !cursor.isClosed()) {
            // An empty result for the getContentUri(1) folder swaps the grid for the empty view
            // and returns without notifying the listener. Empty results for other folders just
            // show an empty grid.
            if (cursor.getCount() == 0 && GalleryUtils.getContentUri(1).equals(folderItem.queryUri)) {
                mGalleryGrid.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setTitle(R.string.video_is_empty);
                mEmptyView.setSubTitle(R.string.video_cannot_match_hint);
                mEmptyView.showEmpty();
                return;
            }
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedItems.size(), imageCount);
        }
    }

    /**
     * The folder to show changed (folderItem); the old folder's items are cleared until the
     * loader delivers the new ones.
     */
    public final void onFolderChanged() {
        if (mGalleryGrid != null) {
            // mGalleryGrid is still null if this runs before onCreateView has bound it.
            mGalleryGrid.loadData(null, null);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Clears the grid so it keeps no rows from a cursor that is being released.
        mGalleryGrid.loadData(null, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug(TAG, "onRequestPermissionsResult " +
                Arrays.toString(permissions) + " " + Arrays.toString(grantResults) + " rc=" + requestCode);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied on this
        // fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsGranted " + perms);
        // Only request 1001 from onCameraClick leads to a capture.
        if (requestCode == 1001) {
            takePhoto();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        LogUtils.debug(TAG, "onPermissionsDenied " + list);
        if (requestCode == 1001) {
            // For a denied camera request, PermissionUtils decides from the denied list whether to
            // show the settings dialog.
            PermissionUtils.showSettingsDialogIfDenied(getActivity(), R.string.permission_camera_settings_text, list);
        }
    }

    @Override
    public final void onCameraClick() {
        // Refuses a capture when the selection is already full, for example 9 selected with
        // imageCount 9, because onActivityResult would add the photo to the selection.
        if (selectedItems.size() >= imageCount) {
            Toaster.showAltText(getContext(), getString(R.string.cannot_select_photos, imageCount), this);
            return;
        }


        // A true result means the capture starts now. On false, it waits for onPermissionsGranted
        // with code 1001.
        if (PermissionUtils.requestCameraAndStoragePermission(this, 1001)) {
            takePhoto();
        }
    }

    private void takePhoto() {
        // A null URI shows the no-camera-app toast and leaves no capture pending.
        photoPath = PictureUtils.takePhoto(this, 1);
        if (photoPath == null) {
            Toaster.showAltTextRes(getActivity(), R.string.cannot_find_camera_apps, this);
        }
    }

    @Override
    public final void onItemClick(int position, GalleryItemData data) {
        FragmentActivity activity = getActivity();
        GalleryGridView galleryGrid = this.mGalleryGrid;
        //只传入点击位置前后各10项
        int index = position - 1;
        int size = galleryGrid.adapter.getItems().size();
        int start = Math.max(0, index - 10);
        int end = Math.min(size, index + 10);
        ArrayList galleryList = new ArrayList<>();
        List items = galleryGrid.adapter.getItems();
        for (; start < end; start++) {
            galleryList.add(items.get(start));
        }
        // Passes only that window, plus the full selection, the limit, the folder and the show
        // type.
        GalleryDetailActivity.launch(activity, galleryList, selectedItems, data, imageCount, false, true, folderItem, showType);
    }

    @Override
    public final void onItemSelectChanged(int maxCount,
                                          boolean isChecked, GalleryItemData data) {
        if (data != null) {
            if (isChecked) {
                // Leaves the add decision to GalleryUtils.canAddItem, which gets selectedItems,
                // the limit and the grid's original select count.
                GalleryUtils.canAddItem(getActivity(), selectedItems, data, showType, imageCount, mGalleryGrid.getOriginSelectCount(), 1);
            } else {
                selectedItems.remove(data);
            }
        }

        // The grid's maxCount replaces imageCount even when data is null, and the listener is told
        // either way.
        this.imageCount = maxCount;
        if (listener != null) {
            listener.onSelectionChanged(selectedItems.size(), imageCount);
        }
    }

    /**
     * Null unless the host activity implements GalleryFragmentInterface; every notify site checks
     * it first.
     */
    private GalleryFragmentInterface listener;

    public interface GalleryFragmentInterface {

        void onSelectionChanged(int selectCount, int selectMax);

        void onPhotoAdded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface gets no selection or photo callbacks.
        if (context instanceof GalleryFragmentInterface) {
            listener = (GalleryFragmentInterface) context;
        }
    }
}
