/*
 * Stores rich editor drafts and the temporary images they point to under the app's internal files
 * directory. A draft is written with Gson as JSON to filesDir/draftDir/userId.draft, wrapped in a
 * SavedDraft with a type tag. Deleting a draft first removes the temp images named by its image
 * entities, then the file. A file counts as a temp image when its absolute path starts with
 * filesDir/images. buildNewDraft turns the older list of editor items into the block and entity
 * model, and getOldFile finds an old-format draft in the cache directory only while no new-format
 * draft exists.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.TempImage;
import com.talderex.frodo.baseproject.util.UploadImageUtils;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.newrichedit.model.RichEditorContent;
import com.talderex.frodo.fangorns.newrichedit.model.SavedDraft;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.PictureUtils;
import com.talderex.newrichedit.RichEditorHelper;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.type.EntityType;
import com.talderex.richeditview.model.RichEditItemData;
import com.talderex.richeditview.model.RichEditItemType;
import com.google.gson.stream.JsonWriter;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RichEditorFileUtils {

    private static final String TAG = "RichEditorFileUtils";

    /**
     * getDirPaths uses this when no user id is given.
     */
    private static final String DEFAULT_USER_ID = "0";

    public static final String DRAFT_SUFFIX = ".draft";

    private static final String IMAGES = "images";

    /**
     * Returns null when the path resolves to a local file that does not exist. A file already
     * inside the images directory is wrapped directly, with its gif flag taken from the detected
     * image type, and is not prepared again. Any other path is parsed as a URI and given to
     * UploadImageUtils.prepareImage.
     */
    public static TempImage getTempImage(String imagePath) throws IOException {
        File localFile = FileUtils.getFileFromUriString(imagePath);
        if (localFile != null) {
            if (!localFile.exists()) {
                return null;
            }
            if (isTempImage(localFile)) {
                Uri uri = Uri.fromFile(localFile);
                boolean isGif = TextUtils.equals(PictureUtils.getImageType(AppContext.getApplication(), uri), "gif");
                return new TempImage(localFile, 0, isGif);
            }
        }

        Uri imageUri = Uri.parse(imagePath);
        return UploadImageUtils.prepareImage(AppContext.getApplication(), imageUri, true,
                true, false);
    }

    /**
     * Only entities whose type equals the image entity type are looked at, and each one passes its
     * cover URL on. deleteTempImage then leaves alone any file outside the images directory. A
     * null draft, null data or an empty entity map does nothing.
     */
    public static void deleteTempImages(Draft draft) {
        if (draft == null || draft.data == null) {
            return;
        }

        HashMap<String, Entity> entityMap = draft.data.entityMap;
        if (entityMap == null || entityMap.size() == 0) {
            return;
        }

        for (Map.Entry<String, Entity> entityEntity : entityMap.entrySet()) {
            Entity entity = entityEntity.getValue();
            if (TextUtils.equals(entity.type, EntityType.IMAGE.value())) {
                // This cast depends on image-type entities carrying Image data.
                Image image = (Image) entity.data;
                deleteTempImage(image.getCoverUrl());
            }
        }
    }

    /**
     * Files that are missing, unresolvable or outside the images directory are kept. The result of
     * delete is not checked.
     */
    public static void deleteTempImage(String imagePath) {
        File f = FileUtils.getFileFromUriString(imagePath);
        if (f == null || !f.exists()) {
            return;
        }

        if (isTempImage(f)) {
            if (AppContext.isDebug()) {
                Log.d(TAG, "delete temp image, uri=" + f.getAbsolutePath());
            }
            f.delete();
        }
    }

    /**
     * The deletion runs in a TaskBuilder task with the application as its caller, so this method
     * returns before the file is removed.
     */
    public static void deleteTempImageAsync(final String imagePath) {
        TaskBuilder taskBuilder = TaskBuilder.create(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                deleteTempImage(imagePath);
                return null;
            }
        });
        taskBuilder.caller = AppContext.getApplication();
        taskBuilder.start();
    }

    private static boolean isTempImage(File f) {
        File dir = getDirs(IMAGES);
        if (dir == null) {
            return false;
        }
        return f.getAbsolutePath().startsWith(dir.getAbsolutePath());
    }

    /**
     * Unlike getDirs, this creates the directory when it is missing. It returns null for a null
     * path or when filesDir is unavailable. The result of mkdirs is not checked.
     */
    public static File ensureDirs(String path) {
        if (path == null) {
            return null;
        }

        File filesDir = AppContext.getApplication().getFilesDir();
        if (filesDir == null) {
            return null;
        }

        File dirs = new File(filesDir.getPath() + File.separator + path);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs;
    }

    /**
     * Only builds the File and never creates the directory. isTempImage uses it so that a check
     * never creates folders.
     */
    public static File getDirs(String path) {
        if (path == null) {
            return null;
        }

        File filesDir = AppContext.getApplication().getFilesDir();
        if (filesDir == null) {
            return null;
        }

        return new File(filesDir.getPath() + File.separator + path);
    }

    /**
     * The file name is userId plus ".draft", so user "42" with draftDir "d" writes
     * filesDir/d/42.draft. That is the same path getFile builds, which lets deleteDraft find it.
     * The method returns silently if the directory cannot be made.
     */
    public static <T extends Draft> void saveDraft(T draft, String draftDir, String userId, String type, Type inputType) {
        File dir = ensureDirs(draftDir);
        if (dir == null) {
            return;
        }
        File draftFile = new File(dir.getPath() + File.separator + userId + DRAFT_SUFFIX);
        saveDraft(draftFile, draft, type, inputType);
    }

    /**
     * Any existing draft file is overwritten. inputType is the type Gson serializes the SavedDraft
     * wrapper as, so it needs to describe SavedDraft of the draft's class.
     */
    private static <T extends Draft> void saveDraft(File draftFile, T draft, String type, Type inputType) {
        if (AppContext.isDebug()) {
            Log.d(TAG, "save draft in path=" + draftFile.getPath());
        }
        JsonWriter jsonWriter = null;
        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(draftFile));
            jsonWriter = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
            SavedDraft<T> savedDraft = new SavedDraft<>(type, draft);
            GsonHelper.getGson().toJson(savedDraft, inputType, jsonWriter);
        } catch (IOException e) {
            // Write failures are only logged, and the caller is not told.
            Log.e(TAG, "save draft failed", e);
        } finally {
            // Closing the JsonWriter closes the writer and stream under it, which flushes the
            // buffered JSON into the file.
            try {
                if (jsonWriter != null) {
                    jsonWriter.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * For example, prefix "p", draftDir "d" and an empty userId give "p/d/0". Unlike getFile, no
     * ".draft" suffix is added.
     */
    public static String getDirPaths(String prefix, String userId, String draftDir) {
        if (TextUtils.isEmpty(userId)) {
            userId = DEFAULT_USER_ID;
        }
        return prefix + File.separator + draftDir + File.separator + userId;
    }

    public static void deleteDraft(Draft draft, String draftDir, String userId) {
        deleteTempImages(draft);
        deleteDraft(getFile(draftDir, userId));
    }

    /**
     * Returns null for an empty directory or user id and does not create any directory. The
     * returned file may not exist.
     */
    public static File getFile(String draftDir, String userId) {
        if (TextUtils.isEmpty(draftDir) || TextUtils.isEmpty(userId)) {
            return null;
        }

        File filesDir = AppContext.getApplication().getFilesDir();
        if (filesDir == null) {
            return null;
        }
        String path = filesDir.getPath() + File.separator + draftDir + File.separator + userId + DRAFT_SUFFIX;
        return new File(path);
    }

    private static void deleteDraft(File f) {
        if (f != null && f.exists()) {
            f.delete();
        }
    }

    /**
     * Overwrites the title, introduction, type and largestKey of the given draft. Text is split on
     * blank lines, so "a\n\nb" becomes two text blocks, and empty text becomes one empty block.
     * Each image whose URI resolves gets the current largestKey as its string key and then
     * increments it, giving keys "0", "1" and so on. Images that do not resolve are dropped
     * without using a key. Items of other types are skipped, and data must not be null.
     */
    public static void buildNewDraft(String type, String title, List<RichEditItemData> data, Draft newDraft) {
        newDraft.title = title;
        newDraft.introduction = "";
        newDraft.type = type;
        newDraft.largestKey = 0;
        List<Block> blocks = new ArrayList<>();
        HashMap<String, Entity> entityMap = new HashMap<>();
        for (RichEditItemData itemData : data) {
            if (itemData.type == RichEditItemType.ITEM_TYPE_TEXT) {
                if (TextUtils.isEmpty(itemData.text)) {
                    Block emptyBlock = RichEditorHelper.createEmptyBlock();
                    blocks.add(emptyBlock);
                } else {
                    String[] paragraphs = itemData.text.split("\n\n");
                    for (String paragraph : paragraphs) {
                        Block textBlock = RichEditorHelper.createTextBlock(paragraph);
                        blocks.add(textBlock);
                    }
                }
            } else if (itemData.type == RichEditItemType.ITEM_TYPE_IMAGE) {
                if (itemData.image != null) {
                    String uri = buildPathFromOld(itemData.image.getUri());
                    if (!TextUtils.isEmpty(uri)) {
                        blocks.add(RichEditorHelper.createImageBlock(String.valueOf(newDraft.largestKey), false, itemData.image.originWidth, itemData.image.originHeight, uri, itemData.image.desc, entityMap));
                        newDraft.largestKey++;
                    }
                }
            }
        }
        // Blocks keep the order of the source items.
        newDraft.data = new RichEditorContent(entityMap, blocks);
    }

    private static String buildPathFromOld(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return uri.toString();
            }
            String path = IOUtils.getFilePathFromUri(AppContext.getApplication(), uri);
            if (!TextUtils.isEmpty(path)) {
                StringBuilder sb = new StringBuilder("file:///");
                sb.append(path);
                path = sb.toString();
            }
            return path;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null once a new-format draft exists for the user, so the old file is only found
     * before the first save. Calling ensureDirs also creates the draft directory. The method
     * returns null when the old file is not in the chosen cache directory.
     */
    public static File getOldFile(String draftDir, String oldFileName, String userId) {
        File newDir = ensureDirs(draftDir);
        if (newDir == null) {
            return null;
        }
        File draftFile = new File(newDir.getPath() + File.separator + userId + DRAFT_SUFFIX);
        if (draftFile.exists()) {
            return null;
        }

        File customFile = null;
        File externalCacheDir = AppContext.getApplication().getExternalCacheDir();
        File internalCacheDir = AppContext.getApplication().getCacheDir();
        // The internal cache is only looked at when there is no external cache dir
        if (externalCacheDir != null) {
            customFile = new File(externalCacheDir, oldFileName);
            if (!customFile.exists()) {
                customFile = null;
            }
        } else if (internalCacheDir != null) {
            customFile = new File(internalCacheDir, oldFileName);
            if (!customFile.exists()) {
                customFile = null;
            }
        }

        return customFile;
    }
}
