/*
 * Queries the MediaStore for images, GIFs and videos and turns the rows into GalleryItemData
 * objects, applying the rules for what the picker accepts. A media kind code (0 images, 1 videos,
 * 2 both) picks the content uri, projection, selection and selection args. These must be built
 * with the same code, because the args fill the selection's placeholders in order. createItem
 * converts each cursor row into an item, finding or generating a video thumbnail in the app's
 * external cache. validateItem and canAddItem enforce the GIF size limit and the video duration
 * and size limits that are also written into the video query, and a few helpers keep the last
 * selection in preferences.
 */
package com.talderex.frodo.baseproject.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryUtils {

    public static final String cameraDir = Environment.getExternalStorageDirectory().toString()
            + "/DCIM/Camera";
    /**
     * Lower-cased hash of the camera folder path, compared against BUCKET_ID in the queries so
     * that queryFirstItem only sees rows from that folder.
     */
    public static final String cameraDirHash = String.valueOf(
            cameraDir.toLowerCase().hashCode());

    /**
     * Columns read from the video thumbnail table: DATA holds the thumbnail file path and VIDEO_ID
     * links the thumbnail to a video's _ID.
     */
    public static final String[] thumbnailColumns = new String[]{
            BaseColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.KIND,
    };

    public static final String[] imageProjection = new String[]{
            BaseColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    };

    public static final String[] videoProjection = new String[]{
            BaseColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
    };

    /**
     * Projection for the mixed Files-table query. Image and video columns sit side by side so
     * createItem and isVideoRow can read either kind from one cursor.
     */
    public static final String[] mediaProjection = new String[]{
            BaseColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    };

    /**
     * These values become the first selection args, in this order. image/gif is listed so that
     * GIFs pass the image query, which is why getMediaType checks for GIF before scanning this
     * list.
     */
    private static final String[] imageMimeTypes = new String[]{
            "image/jpeg",
            "image/png",
            "image/gif",
            "image/jpg",
    };

    /**
     * Accepted video MIME types; their count fixes how many placeholders the video selection gets.
     */
    private static final String[] videoMimeTypes = new String[]{
            "video/mpeg",
            "video/mp4",
            "video/3gpp",
            "video/avi",
    };

    /**
     * Returns the newest camera item of the given kind that passes validation (without showing
     * tips) and has a thumbnail. Rows arrive newest first because of getSortOrder. createItem
     * returns null for missing or empty files, validateItem rejects null, and the loop moves on to
     * the next row. The thumbnail list is passed as null, so a video's thumbnail comes from the
     * per-row lookup below or from generation inside createItem.
     */
    public static GalleryItemData queryFirstItem(Context context, int data) {
        Cursor cursor = context.getContentResolver().query(
                getContentUri(data),
                getProjection(data),
                getSelection(cameraDirHash, data),
                getSelectionArgs(cameraDirHash, data),
                getSortOrder(false));
        GalleryItemData firstItem = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    firstItem = createItem(cursor, null);
                    if (validateItem(context, firstItem, false)) {
                        // 视频优先使用系统生成的缩略图
                        if (firstItem.isVideo()) {
                            // The row's _ID is the video id that thumbnail rows reference through
                            // VIDEO_ID. A system thumbnail found here replaces whatever createItem
                            // chose.
                            String videoId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                            Cursor videoThumbCursor = context.getContentResolver().query(
                                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumns,
                                    "(" + MediaStore.Video.Thumbnails.VIDEO_ID + "=?)", new String[]{videoId},
                                    null);
                            if (videoThumbCursor != null) {
                                if (videoThumbCursor.moveToFirst()) {
                                    String thumbPath = videoThumbCursor.getString(videoThumbCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                    File thumbFile = new File(thumbPath);
                                    firstItem.thumbnailUri = Uri.fromFile(thumbFile);
                                }
                                videoThumbCursor.close();
                            }
                        }
                        // An item left without any thumbnail is passed over in favour of older
                        // rows.
                        if (firstItem.thumbnailUri != null) {
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        // Runs after the loop, so the cursor is also closed when the break exits early.
        if (cursor != null) {
            cursor.close();
        }
        return firstItem;
    }

    // 0: 图片, 1: 视频, 2: 图片和视频
    public static Uri getContentUri(int data) {
        // A code other than 0, 1 or 2 yields null here and in getProjection, getSelection and
        // getSelectionArgs, so all four must be given the same code.
        switch (data) {
            case 0:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case 1:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case 2:
                return MediaStore.Files.getContentUri("external");
        }
        return null;
    }

    public static String[] getProjection(int data) {
        switch (data) {
            case 0:
                return imageProjection;
            case 1:
                return videoProjection;
            case 2:
                return mediaProjection;
        }
        return null;
    }

    /**
     * cameraDirHash may be null, which drops the bucket clause. getSelectionArgs must then also
     * get null so the number of args still matches the placeholders.
     */
    public static String getSelection(String cameraDirHash, int type) {
        switch (type) {
            case 0:
                return buildImageSelection(cameraDirHash);
            case 1:
                return buildVideoSelection(cameraDirHash);
            case 2:
                return buildMediaSelection(cameraDirHash);
        }
        return null;
    }

    public static String[] getSelectionArgs(String cameraDirHash, int type) {
        switch (type) {
            case 0:
                return buildImageSelectionArgs(cameraDirHash);
            case 1:
                return buildVideoSelectionArgs(cameraDirHash);
            case 2:
                return buildMediaSelectionArgs(cameraDirHash);
        }
        return null;
    }

    private static String buildImageSelection(String cameraDirHash) {
        return buildMimeSelection(cameraDirHash, imageMimeTypes.length).toString();
    }

    /**
     * Adds duration and size bounds after the shared clauses. buildVideoSelectionArgs appends
     * their three args last, in the same order: minimum duration, maximum duration, maximum size.
     */
    private static String buildVideoSelection(String cameraDirHash) {
        StringBuilder selection = buildMimeSelection(cameraDirHash, videoMimeTypes.length);
        selection.append(" AND (").append(MediaStore.Video.VideoColumns.DURATION).append(" >= ?)");
        selection.append(" AND (").append(MediaStore.Video.VideoColumns.DURATION).append(" <= ?)");
        selection.append(" AND (").append(MediaStore.Video.VideoColumns.SIZE).append(" <= ?)");
        return selection.toString();
    }

    /**
     * Uses one IN list covering both image and video types; the mixed query applies no duration or
     * size bounds to videos.
     */
    private static String buildMediaSelection(String cameraDirHash) {
        return buildMimeSelection(cameraDirHash, imageMimeTypes.length + videoMimeTypes.length).toString();
    }

    private static String[] buildImageSelectionArgs(String s) {
        // Sized for the MIME types, the hidden-path pattern and, when a bucket is given, the
        // bucket id: 4 + 1 + 1 = 6 slots with a hash, 5 without.
        final String[] selectionArgs = new String[s != null ? imageMimeTypes.length + 2
                : imageMimeTypes.length + 1];
        int length = 0;
        System.arraycopy(imageMimeTypes, 0, selectionArgs, 0, imageMimeTypes.length);
        length = imageMimeTypes.length;
        // Pattern for the NOT LIKE clause. It matches any path containing a segment that starts
        // with a dot and is followed by another slash, so /sdcard/.cache/a.jpg is excluded.
        selectionArgs[length++] = "%" + "/" + "." + "%" + "/" + "%";
        if (s != null) {
            selectionArgs[length++] = s;
        }
        return selectionArgs;
    }

    private static String[] buildVideoSelectionArgs(String s) {
        // Slots are the 4 MIME types, the hidden-path pattern, the optional bucket id and then the
        // 3 bounds: 9 with a hash, 8 without. The order must match the placeholders built by
        // buildVideoSelection.
        final String[] selectionArgs = new String[s != null ? videoMimeTypes.length + 5
                : videoMimeTypes.length + 4];
        int length = 0;
        System.arraycopy(videoMimeTypes, 0, selectionArgs, 0, videoMimeTypes.length);
        length = videoMimeTypes.length;
        selectionArgs[length++] = "%" + "/" + "." + "%" + "/" + "%";
        if (s != null) {
            selectionArgs[length++] = s;
        }
        //默认时长3s~5min [3s,5min]
        selectionArgs[length++] = "3000";
        selectionArgs[length++] = "300000";
        //视频1G以下
        selectionArgs[length++] = "1073741824";
        return selectionArgs;
    }

    private static String[] buildMediaSelectionArgs(String s) {
        // Image types come first, then video types, filling the 8 placeholders of the IN list from
        // buildMediaSelection.
        String[] suppertedMimeTypes = new String[imageMimeTypes.length + videoMimeTypes.length];
        System.arraycopy(imageMimeTypes, 0, suppertedMimeTypes, 0, imageMimeTypes.length);
        System.arraycopy(videoMimeTypes, 0, suppertedMimeTypes, imageMimeTypes.length, videoMimeTypes.length);

        final String[] selectionArgs = new String[s != null ? suppertedMimeTypes.length + 2
                : suppertedMimeTypes.length + 1];
        int length = 0;
        System.arraycopy(suppertedMimeTypes, 0, selectionArgs, 0, suppertedMimeTypes.length);
        length = suppertedMimeTypes.length;
        selectionArgs[length++] = "%" + "/" + "." + "%" + "/" + "%";
        if (s != null) {
            selectionArgs[length++] = s;
        }
        return selectionArgs;
    }

    /**
     * Builds the clauses shared by all three queries. With mimeSize 4 and a hash it yields
     * (mime_type in (?, ?, ?, ?)) AND (_data NOT LIKE ?) AND (bucket_id = ?). The args builders
     * fill these placeholders in the same order.
     */
    private static StringBuilder buildMimeSelection(String cameraDirHash, int mimeSize) {
        final StringBuilder selection = new StringBuilder();
        selection.append("(");
        selection.append(MediaStore.Files.FileColumns.MIME_TYPE + " in (");
        for (int i = 0; i < mimeSize; i++) {
            selection.append("?");
            if (i != mimeSize - 1) {
                selection.append(", ");
            }
        }
        selection.append(")");
        selection.append(")");
        selection.append(" AND (" + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?)");
        if (cameraDirHash != null) {
            selection.append(" AND (" + MediaStore.Images.ImageColumns.BUCKET_ID + " = ?)");
        }
        return selection;
    }

    // 参数未使用，始终按时间降序
    public static String getSortOrder(boolean isAscending) {
        // Sorts by capture time in milliseconds: DATE_TAKEN when it is set, otherwise
        // DATE_MODIFIED (in seconds) multiplied by 1000 so both use one scale. _ID descending
        // breaks ties between equal times.
        return "case ifnull(" + MediaStore.Images.ImageColumns.DATE_TAKEN
                + ",0) when 0 then "
                + MediaStore.Files.FileColumns.DATE_MODIFIED
                + "*1000 else "
                + MediaStore.Images.ImageColumns.DATE_TAKEN
                + " end"
                + " DESC"
                + ", "
                + BaseColumns._ID
                + " DESC";
    }

    /**
     * Reads the id stored by setPrevSelectedId; null when none has been saved.
     */
    public static String getPrevSelectedId(Context context) {
        return PrefUtils.getString2(context, "prev_select_gallery_id", null);
    }

    public static Uri getPrevSelectedUri(Context context) {
        final String uriStr = PrefUtils.getString2(context,
                "prev_select_gallery_uri", null);
        if (uriStr != null) {
            return Uri.parse(uriStr);
        } else {
            return null;
        }
    }

    /**
     * A null id removes the key rather than storing null, so getPrevSelectedId then falls back to
     * its null default.
     */
    public static void setPrevSelectedId(Context context, final String id) {
        if (id != null) {
            PrefUtils.putString2(context, "prev_select_gallery_id", id);
        } else {
            PrefUtils.removeKey(context, "prev_select_gallery_id");
        }
    }

    /**
     * Same rule as setPrevSelectedId: a null uri removes the key, and getPrevSelectedUri then
     * returns null.
     */
    public static void setPrevSelectedUri(Context context, Uri uri) {
        if (uri != null) {
            PrefUtils.putString2(context, "prev_select_gallery_uri", uri.toString());
        } else {
            PrefUtils.removeKey(context, "prev_select_gallery_uri");
        }
    }

    /**
     * GIF is tested first because image/gif also appears in imageMimeTypes. Unknown or null MIME
     * types fall back to TYPE_IMAGE.
     */
    private static int getMediaType(String mimeType) {
        if ("image/gif".equals(mimeType)) {
            return GalleryItemData.TYPE_GIF;
        }
        for (String mediaType : imageMimeTypes) {
            if (mediaType.equals(mimeType)) {
                return GalleryItemData.TYPE_IMAGE;
            }
        }
        for (String mediaType : videoMimeTypes) {
            if (mediaType.equals(mimeType)) {
                return GalleryItemData.TYPE_VIDEO;
            }
        }
        return GalleryItemData.TYPE_IMAGE;
    }

    /**
     * Loads every row of the video thumbnail table as path and video id pairs, for createItem to
     * match against. Returns null, not an empty list, when the query fails or finds no rows.
     */
    public static List<ThumbNailData> getVideoThumbnails(Context context) {
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumns, null, null, null);
        List<ThumbNailData> thumbnails = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                thumbnails = new ArrayList<>();
                do {
                    final String videoId = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Thumbnails.VIDEO_ID));
                    final String data = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Thumbnails.DATA));

                    ThumbNailData thumbNailData = new ThumbNailData();
                    thumbNailData.videoId = videoId;
                    thumbNailData.path = data;
                    thumbnails.add(thumbNailData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return thumbnails;
    }

    /**
     * Takes ownership of the cursor: it is read from the first row and then closed here, so
     * callers must not use it afterwards. Rows whose file is missing or empty are dropped. The
     * result is never null and is empty for a null cursor.
     */
    public static List<GalleryItemData> getItemsFromCursor(Cursor cursor, List<ThumbNailData> thumbnailData) {
        List<GalleryItemData> itemList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    final GalleryItemData item = createItem(cursor, thumbnailData);
                    if (item != null) {
                        itemList.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return itemList;
    }

    /**
     * Expects the cursor on a row that holds DATA, _ID, MIME_TYPE and SIZE, plus DURATION for
     * video rows. The item's uri is a file uri built from DATA, not a content uri.
     */
    private static GalleryItemData createItem(Cursor cursor, List<ThumbNailData> thumbnailDataList) {
        final String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        File file = new File(data);
        if (!file.exists() || file.length() <= 0) {
            //文件不存在或为空时跳过
            return null;
        }

        final int idColumn = cursor.getColumnIndex(BaseColumns._ID);
        final int mimeTypeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
        final int sizeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
        final String mimeType = cursor.getString(mimeTypeColumn);
        final int size = cursor.getInt(sizeColumn);
        Uri uri = Uri.fromFile(file);
        final String id = cursor.getString(idColumn);
        int type = getMediaType(mimeType);

        Uri thumbnailUri = null;
        // Non-video items act as their own thumbnail, so only videos can reach the generation
        // fallback below. A video's thumbnail is found by comparing the row's _ID with each
        // entry's videoId.
        if (type == GalleryItemData.TYPE_VIDEO) {
            if (thumbnailDataList != null) {
                for (ThumbNailData thumbnailData : thumbnailDataList) {
                    if (TextUtils.equals(id, thumbnailData.videoId)) {
                        thumbnailUri = Uri.fromFile(new File(thumbnailData.path));
                        break;
                    }
                }
            }
        } else {
            thumbnailUri = uri;
        }
        int duration = 0;
        if (type == GalleryItemData.TYPE_VIDEO) {
            duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        }

        //没有缩略图时手动生成
        if (thumbnailUri == null) {
            if (uri != null) {
                File thumbnailFile = getThumbnailFile(uri);
                if (thumbnailFile != null && thumbnailFile.exists() && thumbnailFile.canRead()) {
                    thumbnailUri = Uri.fromFile(thumbnailFile);
                } else {
                    thumbnailUri = null;
                }

                if (thumbnailUri == null) {
                    thumbnailFile = getThumbnailFile(uri);
                    if (thumbnailFile != null) {
                        // Decodes a frame from the plain file path, which is why the scheme is
                        // stripped from the uri string. The frame is written as a JPEG at quality
                        // 75 to the cache path, where the lookup above finds it on later calls.
                        Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(
                                uri.toString().replace("file://", ""),
                                MediaStore.Video.Thumbnails.MINI_KIND);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(thumbnailFile);
                            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                            out.flush();
                            thumbnailUri = Uri.fromFile(thumbnailFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (thumbnailBitmap != null) {
                                    thumbnailBitmap.recycle();
                                }
                            }
                        }
                    }
                }
            }
        }
        return new GalleryItemData(id, uri, thumbnailUri, type, size, duration);
    }

    /**
     * Returns null when external storage is not mounted; otherwise returns a path that may not
     * exist yet.
     */
    private static File getThumbnailFile(Uri uri) {
        File dir = getThumbnailDir();
        if (dir == null) {
            return null;
        }

        String lastSegment = uri.getLastPathSegment();
        return new File(dir, lastSegment + ".jpg");
    }

    /**
     * Creates the thumbnails folder under the app's external cache on demand. Callers check exists
     * and canRead on the files themselves.
     */
    private static File getThumbnailDir() {
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File root = new File(AppContext.getApplication().getExternalCacheDir(), "thumbnails");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * Wraps each uri as an image item with no id, size 0 and the uri as its own thumbnail; a null
     * list gives null.
     */
    public static ArrayList<GalleryItemData> createItemsFromUris(ArrayList<Uri> uriArrayList, int type) {
        if (uriArrayList != null) {
            ArrayList<GalleryItemData> items = new ArrayList<>();
            for (Uri uri : uriArrayList) {
                items.add(new GalleryItemData(null, uri, GalleryItemData.TYPE_IMAGE, 0));
            }
            return items;
        }
        return null;
    }

    /**
     * Runs the same checks as validateItem and shows a toast explaining any rejection.
     */
    public static boolean isItemSelectable(Context context, GalleryItemData item) {
        return validateItem(context, item, true);
    }

    /**
     * Plain images always pass. Rejected items are GIFs over 12 MiB (12582912 bytes) and videos
     * shorter than 3 s, longer than 5 min or larger than 1 GiB. showTip decides whether the user
     * is told why. The video limits mirror the video query args and isVideoRow.
     */
    private static boolean validateItem(Context context, GalleryItemData item, boolean showTip) {
        if (item == null) {
            return false;
        }
        if (item.isGif()) {
            //gif大小限制
            if (item.size > 12582912L) {
                if (showTip) {
                    Toaster.showAltText(context, context.getResources().getString(
                            R.string.cannot_select_large_gif, IOUtils.formatFileSize(12582912L, false)), context);
                }
                return false;
            }
        } else if (item.isVideo()) {
            //时长限制
            if (item.duration < 3000 || item.duration > 300000) {
                if (showTip) {
                    Toaster.showAltText(context,
                            context.getString(R.string.cannot_select_large_video, 3, 5), context);
                }
                return false;
            }
            //文件大小限制
            if (item.size > 1073741824) {
                if (showTip) {
                    Toaster.showAltTextRes(context, R.string.cannot_select_large_video_file, context);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Collects distinct image bucket ids across all folders, passing null as the hash to both
     * selection and args so no bucket filter applies. Ids come in order of each bucket's newest
     * image. Returns null when the query fails or matches nothing.
     */
    static List<String> getImageBucketIds(Context context) {
        final Cursor cursor = context.getContentResolver().query(
                getContentUri(0),
                imageProjection,
                getSelection(null, 0),
                getSelectionArgs(null, 0),
                getSortOrder(false));
        List<String> bucketIds = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bucketIds = new ArrayList<>();
                do {
                    //图片最新的在前面
                    final String bucketId = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.BUCKET_ID));
                    // contains keeps only the first sighting of each bucket, which is that
                    // bucket's newest item because of the sort order.
                    if (!bucketIds.contains(bucketId)) {
                        bucketIds.add(bucketId);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bucketIds;
    }

    /**
     * Video version of getImageBucketIds. The query also applies the duration and size bounds, so
     * a bucket holding only out-of-range videos is left out.
     */
    static List<String> getVideoBucketIds(Context context) {
        final Cursor cursor = context.getContentResolver().query(
                getContentUri(1),
                videoProjection,
                getSelection(null, 1),
                getSelectionArgs(null, 1),
                getSortOrder(false));
        List<String> bucketIds = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bucketIds = new ArrayList<>();
                do {
                    //视频最新的在前面
                    final String bucketId = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.VideoColumns.BUCKET_ID));
                    if (!bucketIds.contains(bucketId)) {
                        bucketIds.add(bucketId);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bucketIds;
    }

    /**
     * For a row from a mixed query, returns true only for a video that meets the same duration and
     * size bounds as the video query; images and GIFs give false. Columns are read by raw name, so
     * the cursor must include mime_type, duration and _size.
     */
    static boolean isVideoRow(Cursor cursor) {
        final String mimeType = cursor.getString(
                cursor.getColumnIndex("mime_type"));
        final long duration = cursor.getLong(
                cursor.getColumnIndex("duration"));
        final long size = cursor.getLong(
                cursor.getColumnIndex("_size"));

        if (getMediaType(mimeType) == GalleryItemData.TYPE_VIDEO) {
            return duration >= 3000L && duration <= 300000L
                    && size <= 1073741824L;
        }

        return false;
    }

    /**
     * On success, appends newItemData to selectedItems, changing the caller's list in place. The
     * new item must match the media kind of every selected item: with images selected it must be
     * an image or GIF, with videos selected it must be a video. When the list already holds
     * maxCount items or the kinds differ, the toast text depends on type: 0 gives the photo limit,
     * 1 the video limit, otherwise the mixed-media limit, or the no-mixing message when kinds
     * differ.
     */
    public static boolean canAddItem(Context context, List<GalleryItemData> selectedItems,
                                     GalleryItemData newItemData, int type, int maxCount, int maxMediaMixCount,
                                     int maxNumCount) {
        boolean gotMaxCount = false;
        boolean sameType = true;
        //已选择达到最大
        if (selectedItems.size() >= maxCount) {
            gotMaxCount = true;
        }
        //相同类型校验
        for (GalleryItemData item : selectedItems) {
            if (item.isImage()) {
                sameType = newItemData.isImage();
            } else {
                sameType = newItemData.isVideo();
            }
            if (!sameType) {
                break;
            }
        }
        if (!gotMaxCount && sameType) {
            //校验大小，时长
            if (validateItem(context, newItemData, true)) {
                selectedItems.add(newItemData);
                return true;
            } else {
                //校验失败了给个Toast
                return false;
            }
        } else {
            Toaster.showAltText(context, (type == 0) ?
                    context.getString(R.string.cannot_more_than_photos, maxCount) :
                    ((type == 1) ?
                            context.getString(R.string.cannot_more_than_videos, maxCount) :
                            (sameType ? context.getString(R.string.cannot_more_than_medias, maxMediaMixCount, 1) :
                                    context.getString(R.string.cannot_select_image_video_simulate))), context);
        }
        return false;
    }

    /**
     * Reads only the image header through inJustDecodeBounds, so no pixel memory is allocated, and
     * returns {width, height} taken from outWidth and outHeight. Returns null when opening or
     * reading the stream throws.
     */
    public static int[] getImageSize(Context context, Uri uri) {
        int[] mediasize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            InputStream imageStream = context.getContentResolver().openInputStream(uri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, options);
            mediasize[0] = options.outWidth;
            mediasize[1] = options.outHeight;
            if (imageStream != null) {
                imageStream.close();
            }
        } catch (Exception e) {
            return null;
        }
        return mediasize;
    }
}
