/*
 * Runs a media picker screen. It loads the device's media folders on a background task, fills the
 * header's folder spinner, and hands the chosen folder and the incoming preselection to a
 * GalleryFragment that lists the items. The picked items go back to the caller as an activity
 * result. showType sets which media the queries cover, and maxCount caps how many items can be
 * picked. A Handler shows a loading toast if folder loading takes more than half a second and a
 * success or failure toast when it ends, and the last chosen folder is remembered across launches
 * unless showType is 1.
 */
package com.talderex.frodo.baseproject.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.PermissionUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.EasyPermissions;

public class GalleryActivity extends BaseActivity
        implements GalleryFragment.GalleryFragmentInterface,
        GalleryHeader.OnClickGalleryHeaderInterface, EasyPermissions.PermissionCallbacks {
    
    /**
     * Default cap, used when the intent has no "image_count" and showType is not 1.
     */
    private static final int MAX_SELECTION = 9;

    /**
     * 0 uses the image projection; 1 uses the video projection with a single all-video folder;
     * other values use the media projection, and 2 also limits rows to known image and video
     * buckets.
     */
    private int showType;
    private int maxCount;
    private int selectionFormatRes;
    private GalleryFragment galleryFragment;

    /**
     * Written on the folder-loading task when showType is 1 or 2, then read by
     * createAllVideoFolder and handed to the fragment.
     */
    List<ThumbNailData> thumbNails;

    private GalleryHeader galleryHeader;
    /**
     * Index into the loaded folder list; -1 until a load settles on a folder, and 0 or higher
     * after that.
     */
    private int selectedIndex = -1;
    /**
     * Together with selectedQueryUri, identifies the chosen folder across launches by matching
     * bucketId and queryUri of each loaded folder.
     */
    private String selectedBucketId;
    private Uri selectedQueryUri;
    private SimpleTaskCallback taskCallback;

    private Handler handler = new MyHandler(this);

    /**
     * Opens the picker for a result with request code 116; selectTypeRes of 0 or less keeps the
     * default title format.
     */
    public static void startWithList(Activity context, int type, ArrayList<GalleryItemData> selectedItems, int selectTypeRes, int maxCount) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("show_type", type);
        intent.putParcelableArrayListExtra("selected", selectedItems);
        intent.putExtra("id", selectTypeRes);
        intent.putExtra("image_count", maxCount);
        context.startActivityForResult(intent, 116);
    }

    /**
     * Picks one item with showType 1. A null selection sends a null list, which onCreate treats as
     * no preselection.
     */
    public static void startSingle(Activity context, GalleryItemData selected) {
        Intent intent = new Intent(context, GalleryActivity.class);
        ArrayList<GalleryItemData> selectItems = null;
        if(selected != null) {
            selectItems = new ArrayList<>();
            selectItems.add(selected);
        }
        intent.putParcelableArrayListExtra("selected", selectItems);
        intent.putExtra("image_count", 1);
        intent.putExtra("show_type", 1);
        context.startActivityForResult(intent, 116);
    }

    @Deprecated
    public static void startSingleSelection(Activity context, boolean multiSelection) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putParcelableArrayListExtra("selected",
                GalleryUtils.createItemsFromUris(null, 0));
        intent.putExtra("single", true);
        intent.putExtra("image_count", 1);
        intent.putExtra("id", 0);
        context.startActivityForResult(intent, 116);
    }

    /**
     * Turns the given Uris into preselected items through GalleryUtils before launching.
     */
    @Deprecated
    public static void startWithUris(Activity context, boolean multiSelection, ArrayList<Uri> selectedUris, int selectTypeRes, int maxCount) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putParcelableArrayListExtra("selected",
                GalleryUtils.createItemsFromUris(selectedUris, 0));
        intent.putExtra("single", false);
        intent.putExtra("id", 0);
        intent.putExtra("image_count", maxCount);
        context.startActivityForResult(intent, 116);
    }

    /**
     * Uses the fragment's startActivityForResult, so that fragment receives the result; with no
     * image_count, onCreate falls back to MAX_SELECTION.
     */
    public static void startFromFragment(Fragment context, boolean multiSelection) {
        Intent intent = new Intent(context.getContext(), GalleryActivity.class);
        intent.putParcelableArrayListExtra("selected", null);
        intent.putExtra("single", false);
        intent.putExtra("id", 0);
        context.startActivityForResult(intent, 116);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getBus().register(this);
        Intent intent = getIntent();
        // Example: show_type 1 without image_count gives 1; show_type 0 with image_count 3 gives
        // 3; no extras give 9.
        int maxCount = MAX_SELECTION;
        int selectTypeRes = 0;
        ArrayList<GalleryItemData> selectedList = null;
        if (null != intent) {
            selectedList = intent.getParcelableArrayListExtra("selected");
            selectTypeRes = intent.getIntExtra("id", 0);
            showType = intent.getIntExtra("show_type", 0);
            if (showType == 1) {
                maxCount = 1;
            }
            maxCount = intent.getIntExtra("image_count", maxCount);
        }


        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of added a second time.
        if (null == savedInstanceState) {
            galleryFragment = GalleryFragment.newInstance(showType, maxCount, null);
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, galleryFragment).commit();
        } else {
            galleryFragment = (GalleryFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }
        if (selectTypeRes > 0) {
            selectionFormatRes = selectTypeRes;
        } else {
            selectionFormatRes = R.string.format_photos_forward_menu_item;
        }
        this.maxCount = maxCount;
        // The saved folder is restored only when showType is not 1; onDestroy saves under the same
        // condition.
        if (showType != 1) {
            selectedBucketId = GalleryUtils.getPrevSelectedId(this);
            selectedQueryUri = GalleryUtils.getPrevSelectedUri(this);
        }

        // Builds the header and starts the first folder load with the intent's preselection.
        setupActionBar(selectedList);
        // Folders are loaded before the permission answer arrives. A grant reloads them with the
        // same preselection.
        PermissionUtils.requestStoragePermission(this, 1002);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d("GalleryActivity", "onRequestPermissionsResult " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults) + " rc=" + requestCode);
        // EasyPermissions routes the outcome to onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d("GalleryActivity", "onPermissionsGranted " + perms);
        // selectedIndex is not reset, so the index from the first load carries into this one
        // unless a folder matches the saved bucket id and Uri.
        if (requestCode == 1002) {
            setupActionBar(getIntent() == null ? null
                    : getIntent().<GalleryItemData>getParcelableArrayListExtra("selected"));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d("GalleryActivity", "onPermissionsDenied " + perms);
        if (requestCode == 1002) {
            PermissionUtils.showSettingsDialogIfDenied(this,
                    R.string.permission_storage_settings_text, perms);
        }
    }

    @Override
    public void onPause() {
        Toaster.dismiss(this);
        // Cancels a queued loading or result message, so no toast appears after the screen leaves
        // the foreground.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        BusProvider.getBus().unregister(this);
        if (showType != 1) {
            GalleryUtils.setPrevSelectedId(this, selectedBucketId);
            GalleryUtils.setPrevSelectedUri(this, selectedQueryUri);
        }
        super.onDestroy();
    }

    /**
     * Installs the custom header as the action bar view and binds galleryHeader to it.
     * updateHeaderTitle writes into galleryHeader, so it runs only after the cast. Each call
     * starts a new folder load.
     */
    private void setupActionBar(List<GalleryItemData> selectedItems) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.view_gallery_header);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View headerView = actionBar.getCustomView();
        galleryHeader = (GalleryHeader) headerView;
        galleryHeader.setClickGalleryHeaderInterface(this);
        updateHeaderTitle(0, maxCount);

        loadFolders(selectedItems);
    }

    /**
     * The query runs on a TaskBuilder background task, and its list reaches taskCallback.
     * selectedIndex, selectedBucketId, selectedQueryUri and thumbNails are written on that task
     * and read in the callback.
     */
    private void loadFolders(final List<GalleryItemData> selectedItems) {
        taskCallback = new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object result, Bundle extras) {
                List<FolderItemData> folders = (List<FolderItemData>) result;
                // A result that arrives after the screen is finishing, or while the fragment is
                // not attached, is dropped.
                if (isFinishing() || galleryFragment == null || !galleryFragment.isAdded()) {
                    return;
                }
                // Clearing the queue first cancels the delayed loading toast if loading finished
                // within 500 ms; message 1 then shows the success toast.
                handler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = (Boolean.TRUE);
                handler.sendMessage(msg);
                // The adapter receives the list even when it is null, which happens when the query
                // returned no cursor.
                galleryHeader.folderAdapter.setItems(folders, selectedIndex);
                galleryHeader.mFolderSpinner.setSelection(selectedIndex);
                galleryFragment.thumbNails = thumbNails;
                if (folders != null && folders.size() > 0) {
                    // selectedIndex was set on the task to a matching folder or to 0, so it
                    // indexes this list; the fragment's selection is replaced by the cleaned
                    // preselection.
                    galleryFragment.folderItem = folders.get(selectedIndex);
                    galleryFragment.selectedItems.clear();
                    if (selectedItems != null) {
                        galleryFragment.selectedItems.addAll(selectedItems);
                    }
                    galleryFragment.onFolderChanged();
                    // initLoader reuses an existing loader with id 0 if one exists, instead of
                    // starting a fresh query.
                    galleryFragment.getLoaderManager().initLoader(0, null, galleryFragment);
                }
            }

            @Override
            public void onTaskFailure(Throwable throwable, Bundle bundle) {
                super.onTaskFailure(throwable, bundle);
                handler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = (Boolean.FALSE);
                handler.sendMessage(msg);
            }
        };
        // Message 0 shows the loading toast only if it is still queued after 500 ms.
        handler.sendEmptyMessageDelayed(0, 500L);
        TaskBuilder.create(new Callable<List<FolderItemData>>() {
            @Override
            public List<FolderItemData> call() throws Exception {
                // Cleans the preselection in place. Entries with http or https Uris are removed,
                // and other non-file Uris are replaced by file Uris of their resolved path. When
                // resolving throws IllegalArgumentException, the Uri is kept as it was.
                if (selectedItems != null) {
                    for (Iterator<GalleryItemData> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
                        GalleryItemData selectedItem = iterator.next();
                        String scheme = selectedItem.uri.getScheme();
                        if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                            iterator.remove();
                            continue;
                        }
                        if (!TextUtils.equals(scheme, "file")) {
                            try {
                                File file = new File(IOUtils.getFilePath(GalleryActivity.this, selectedItem.uri));
                                selectedItem.uri = Uri.fromFile(file);
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                }
                final String[] projection;
                String selection;
                String[] selectionArgs;
                // Each showType picks its projection; the base selection and args come from
                // GalleryUtils for that type with no bucket id.
                if (showType == 0) {
                    projection = GalleryUtils.imageProjection;
                    selection = GalleryUtils.getSelection(null, showType);
                    selectionArgs = GalleryUtils.getSelectionArgs(null, showType);
                } else if (showType == 1) {
                    projection = GalleryUtils.videoProjection;
                    selection = GalleryUtils.getSelection(null, showType);
                    selectionArgs = GalleryUtils.getSelectionArgs(null, showType);
                } else {
                    projection = GalleryUtils.mediaProjection;
                    selection = GalleryUtils.getSelection(null, showType);
                    if (showType == 2) {
                        List<String> imageBuckets = GalleryUtils.getImageBucketIds(GalleryActivity.this);
                        List<String> videoBuckets = GalleryUtils.getVideoBucketIds(GalleryActivity.this);
                        // When neither bucket list is available, the base selection is used
                        // unchanged.
                        if (imageBuckets == null && videoBuckets == null) {
                            selectionArgs = GalleryUtils.getSelectionArgs(null, showType);
                        } else {
                            // The HashSet merges ids found in both lists, so each bucket appears
                            // once among the placeholders.
                            HashSet<String> hashSet = new HashSet<>();
                            if (imageBuckets != null) {
                                for (final String id : imageBuckets) {
                                    hashSet.add(id);
                                }
                            }
                            if (videoBuckets != null) {
                                for (final String id : videoBuckets) {
                                    hashSet.add(id);
                                }
                            }

                            // Example: buckets {a, b, c} with two base args give " AND (bucket_id
                            // IN (?,?,?))" and five args, the two base args followed by a, b, c in
                            // HashSet order. Placeholders and args line up because both follow the
                            // set's size.
                            StringBuilder sb = new StringBuilder();
                            String[] buckets = new String[hashSet.size()];
                            sb.append(" AND (").append("bucket_id")
                                    .append(" IN (");
                            final int count = hashSet.size();
                            for (int i = 0; i < count; i++) {
                                sb.append("?");
                                if (i != count - 1) {
                                    sb.append(",");
                                }
                            }
                            hashSet.toArray(buckets);
                            sb.append(")").append(")");

                            selection += sb.toString();
                            String[] t = GalleryUtils.getSelectionArgs(null, showType);
                            selectionArgs = new String[t.length + buckets.length];
                            System.arraycopy(t, 0, selectionArgs, 0, t.length);
                            System.arraycopy(buckets, 0, selectionArgs, t.length, buckets.length);
                        }
                    } else {
                        selectionArgs = GalleryUtils.getSelectionArgs(null, showType);
                    }
                }
                String sortOrder = GalleryUtils.getSortOrder(false);
                Uri queryUri = GalleryUtils.getContentUri(showType);
                final Cursor cursor = getContentResolver().query(queryUri, projection, selection,
                        selectionArgs, sortOrder);
                // A null cursor ends the load with no folders. The first index is chosen and the
                // saved folder forgotten, but only if no earlier load has already set
                // selectedIndex.
                if (cursor == null) {
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                        selectedBucketId = null;
                        selectedQueryUri = null;
                    }
                    return null;
                }
                try {
                // Thumbnails load before the folder list is built, because createAllVideoFolder
                // reads them.
                if (showType == 1 || showType == 2) {
                    thumbNails = GalleryUtils.getVideoThumbnails(GalleryActivity.this);
                }
                final List<FolderItemData> folders;
                // showType 1 lists a single all-video folder whose count is the cursor's row
                // count.
                if (showType == 1) {
                    folders = new ArrayList<>();
                    folders.add(createAllVideoFolder(cursor.getCount(), thumbNails));
                } else {
                    folders = createFolderList(GalleryActivity.this, cursor, selection, selectionArgs);
                }
                // Restores the saved folder by matching both bucket id and query Uri. The
                // aggregate folders have a null bucket id, so they match when selectedBucketId is
                // also null and the Uri agrees.
                for (int i = 0; i < folders.size(); i++) {
                    if (TextUtils.equals(selectedBucketId, folders.get(i).bucketId)
                            && folders.get(i).queryUri.equals(selectedQueryUri)) {
                        selectedIndex = i;
                        break;
                    }
                }

                // With no match on a first load, index 0 is used and the saved ids are cleared, so
                // onDestroy stores no folder unless the user picks one.
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                    selectedBucketId = null;
                    selectedQueryUri = null;
                }
                return folders;
                } finally {
                    // Runs even when building the list throws.
                    cursor.close();
                }
            }
        }, taskCallback, this).start();
    }

    /**
     * Builds a folder with a null bucket id covering all videos, using the showType 1 query from
     * GalleryUtils. Its thumbnail is the first thumbnail's path, or none when the list is null or
     * empty.
     */
    private FolderItemData createAllVideoFolder(int itemCount, List<ThumbNailData> thumbNails) {
        Uri title = null;
        if (thumbNails != null && thumbNails.size() > 0) {
            title = Uri.parse(thumbNails.get(0).path);
        }
        FolderItemData all = new FolderItemData(null, getString(R.string.title_all_video),
                title,
                GalleryUtils.getContentUri(1),
                GalleryUtils.getProjection(1),
                GalleryUtils.getSelection(null, 1),
                GalleryUtils.getSelectionArgs(null, 1));
        all.count = itemCount;
        return all;
    }

    /**
     * An event of type 1117 carrying "image_datas" ends the picker with that list as the result,
     * provided the fragment exists.
     */
    public void onEventMainThread(BusProvider.BusEvent e) {
        if (e.type == 1117) {
            ArrayList<GalleryItemData> datas = e.extras.getParcelableArrayList("image_datas");
            if (galleryFragment != null) {
                returnResult(datas);
            }
        }

    }

    /**
     * Groups cursor rows into folders by bucket_id. The final order is the overall folder, then
     * the all-video folder when showType is 2, then the camera bucket if present, then the
     * remaining buckets by name. Each new folder takes its thumbnail from the file path of its
     * first row and its query from GalleryUtils for that bucket id.
     */
    private static List<FolderItemData> createFolderList(GalleryActivity activity, Cursor cursor, String originSelection, String[] originSelectionArgs) {
        List<FolderItemData> folders = new ArrayList<>();
        int videoCount = 0;
        if (cursor.moveToFirst()) {
            do {
                final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                final String id = cursor.getString(cursor
                        .getColumnIndex("bucket_id"));
                final String name = cursor.getString(cursor
                        .getColumnIndex("bucket_display_name"));
                // Rows without a bucket id create no folder and add nothing to videoCount, yet
                // they still count in the overall folder, which uses the cursor's full row count.
                if (!TextUtils.isEmpty(id)) {
                    if (activity.showType == 2 && GalleryUtils.isVideoRow(cursor)) {
                        videoCount++;
                    }
                    FolderItemData folder = findFolder(id, folders);
                    // findFolder scans the list linearly, so each row costs time proportional to
                    // the folders found so far.
                    if (folder != null) {
                        folder.count += 1;
                    } else {
                        FolderItemData newFolder = new FolderItemData(id, name, Uri.fromFile(new File(path)),
                                GalleryUtils.getContentUri(activity.showType),
                                GalleryUtils.getProjection(activity.showType),
                                GalleryUtils.getSelection(id, activity.showType),
                                GalleryUtils.getSelectionArgs(id, activity.showType));
                        newFolder.count = 1;
                        folders.add(newFolder);
                    }
                }
            } while (cursor.moveToNext());
        }

        // Sorts by name in descending order ignoring case, with null names last, e.g. "beta",
        // "Alpha", then a null name.
        Collections.sort(folders, new Comparator<FolderItemData>() {
            @Override
            public int compare(FolderItemData lhs, FolderItemData rhs) {
                if (lhs.bucketName == null && rhs.bucketName == null) {
                    return 0;
                }
                if (rhs.bucketName == null) {
                    return -1;
                }
                if (lhs.bucketName == null) {
                    return 1;
                }
                return rhs.bucketName.compareToIgnoreCase(lhs.bucketName);
            }
        });
        // After the loop, cameraFolderIndex is the camera bucket's position, or folders.size()
        // when none matched; the match is renamed to the camera string. Example: a camera folder
        // at index 3 moves to 0, and indexes 0 to 2 shift down by one.
        int cameraFolderIndex = 0;
        for (FolderItemData folder : folders) {
            if (TextUtils.equals(folder.bucketId, GalleryUtils.cameraDirHash)) {
                folder.bucketName = activity.getString(R.string.camera);
                break;
            }
            cameraFolderIndex++;
        }
        // no camera folder found: nothing to move to the front
        if (cameraFolderIndex != 0 && cameraFolderIndex < folders.size()) {
            folders.add(0, folders.remove(cameraFolderIndex));
        }
        // Inserted at 0 before the overall folder is also inserted at 0, so it ends up at index 1.
        if (activity.showType == 2) {
            folders.add(0, activity.createAllVideoFolder(videoCount, activity.thumbNails));
        }

        Uri thumbUri = null;
        // The overall folder's thumbnail is the first row's _ID appended to the external images
        // Uri, or none for an empty cursor; its query reuses the selection and args of the folder
        // scan.
        if (cursor.moveToFirst()) {
            final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            thumbUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        FolderItemData all = new FolderItemData(null, activity.getString(R.string.title_all),
                thumbUri, GalleryUtils.getContentUri(activity.showType),
                GalleryUtils.getProjection(activity.showType),
                originSelection, originSelectionArgs);
        all.count = cursor.getCount();
        folders.add(0, all);
        return folders;
    }

    /**
     * Returns the first folder whose bucket id equals id (null matches null), or null.
     */
    private static FolderItemData findFolder(String id, List<FolderItemData> folders) {
        for (FolderItemData folder : folders) {
            if (TextUtils.equals(folder.bucketId, id)) {
                return folder;
            }
        }
        return null;
    }

    @Override
    public final void onBackClick() {
        finish();
    }

    /**
     * Confirms the current selection as the result.
     */
    @Override
    public final void onTitleClick() {
        if (galleryFragment != null) {
            returnResult(galleryFragment.selectedItems);
        }
    }

    @Override
    public final void onFolderSelected(FolderItemData folder) {
        selectedBucketId = folder.bucketId;
        selectedQueryUri = folder.queryUri;
        // The saved ids change on every pick, but the loader restarts only when the folder differs
        // from the fragment's current one by bucketId or queryUri.
        if (galleryFragment != null && !galleryFragment.folderItem.equals(folder)) {
            galleryFragment.folderItem = folder;
            galleryFragment.onFolderChanged();
            galleryFragment.getLoaderManager().restartLoader(0, null, galleryFragment);
        }
    }

    /**
     * onlyVideo becomes true when at least one item has type 2. image_uris holds the items' Uris
     * in the same order as image_datas.
     */
    private void returnResult(ArrayList<GalleryItemData> datas) {
        boolean onlyVideo = false;
        for (GalleryItemData data : datas) {
            if (data.type == 2) {
                onlyVideo = true;
                break;
            }
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("image_datas", datas);
        intent.putExtra("only_video", onlyVideo);
        ArrayList<Uri> uris = new ArrayList<>();
        for (GalleryItemData data : datas) {
            uris.add(data.uri);
        }
        intent.putParcelableArrayListExtra("image_uris", uris);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onPhotoAdded() {
        // Adding a photo ends the picker at once with the current selection.
        onTitleClick();
    }

    @Override
    public final void onSelectionChanged(int selections, int max) {
        updateHeaderTitle(selections, max);
    }

    /**
     * Also overwrites maxCount with max. With max above 1 the title is the format string filled
     * with both numbers, e.g. 2 and 9; otherwise it is the fixed R.string.sure text. The header is
     * told whether any item is selected.
     */
    private void updateHeaderTitle(int selections, int max) {
        maxCount = max;
        String title;
        if (maxCount > 1) {
            title = getString(selectionFormatRes, selections, maxCount);
        } else {
            title = getString(R.string.sure);
        }
        galleryHeader.setTitle(selections > 0, title);
    }

    /**
     * Holds only a weak reference, so a queued message does not keep a destroyed activity alive;
     * messages that arrive after it is collected are ignored.
     */
    static class MyHandler extends Handler {
        private final WeakReference<GalleryActivity> activityRef;

        public MyHandler(GalleryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GalleryActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // The loading toast lasts up to 10 seconds and uses a loading view built
                        // for this activity.
                        Toaster.showLoading(activity, R.string.load_gallery_folder,
                                10 * 1000, Utils.createLoadingView((Context) activity), null, activity);
                        break;
                    case 1:
                        // msg.obj is Boolean.TRUE from the success callback and Boolean.FALSE from
                        // the failure callback.
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Toaster.showSuccess(activity, R.string.load_gallery_success, null, null);
                        } else {
                            Toaster.showFailure(activity, R.string.load_gallery_failed, null, null);
                        }
                        break;
                }
            }
        }
    }
}
