/*
 * Stores, loads, converts and prunes rich-editor drafts on disk for three draft kinds: "review",
 * "annotation" and "forum_topic". Each public entry point first maps the kind to a directory under
 * the "drafts" root through getDraftDirPath, then passes the file work to RichEditorFileUtils.
 * Reading goes from readDraft to parseDraft, which accepts a version 1 layout (reviews only) or a
 * version 2 layout that wraps a "draft" object. trimDrafts keeps a directory bounded by deleting
 * the oldest ".draft" files beyond the newest 99.
 */
package com.talderex.frodo.subject.newrichedit;

import android.text.TextUtils;
import android.util.Log;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFileUtils;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.newrichedit.model.RichEditorContent;
import com.talderex.frodo.fangorns.newrichedit.model.SavedDraft;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.richedit.BookAnnoDraft;
import com.talderex.frodo.subject.model.richedit.ForumTopicDraft;
import com.talderex.frodo.subject.model.richedit.ReviewDraft;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.richeditview.model.RichEditItemData;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubjectEditorUtils {
    /**
     * Caps one user's draft directory for the given kind. An unknown kind yields no path, so
     * nothing is trimmed.
     */
    public static void trimDrafts(String uid, String type) {
        String path = getDraftDirPath("drafts", uid, type);
        if (path == null) {
            return;
        }
        File draftsDir = RichEditorFileUtils.getDirs(path);
        String suffix = ".draft";
        int minSize = 99; // 最新的草稿数量
        // Files are ranked by modification time, not by name, so the 99 written most recently
        // survive.
        keepNewestFiles(draftsDir, minSize, suffix);
    }

    /**
     * Maps a draft kind to its sub-directory name. "review" is stored under "reviews", while the
     * other two kinds reuse their own name. Any other kind, including null, returns null so that
     * callers can skip file work.
     */
    public static String getDraftDirPath(final String root, final String uid, final String type) {
        String last = null;
        if ("review".equals(type)) {
            last = "reviews";
        } else if ("annotation".equals(type)) {
            last = "annotation";
        } else if ("forum_topic".equals(type)) {
            last = "forum_topic";
        }

        if (TextUtils.isEmpty(last)) {
            return null;
        }

        return RichEditorFileUtils.getDirPaths(root, uid, last);
    }

    /**
     * Deletes the oldest matching files until at most minSize remain. For example, with 105
     * ".draft" files and minSize 99, the files are sorted by lastModified ascending and the first
     * 6 are deleted. Holding the class lock stops two callers in this method from listing and
     * deleting the same directory at once.
     */
    private static void keepNewestFiles(File dir, final int minSize, final String suffix) {
        synchronized (SubjectEditorUtils.class) {
            File[] fileDirs = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile() && pathname.getPath().endsWith(suffix);
                }
            });

            if (AppContext.isDebug() && fileDirs != null) {
                Log.d("SubjectEditorUtils", "ensureDirs, file size=" + fileDirs.length);
            }
            // listFiles returns null when dir is not a readable directory, and then there is
            // nothing to prune.
            if (fileDirs == null) {
                return;
            }

            // Arrays.asList is a fixed-size view over the array. That is enough here because the
            // list is only sorted and read, never resized.
            List<File> fileList = Arrays.asList(fileDirs);
            if (fileList.size() > minSize) {
                // oldest first
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return Long.compare(lhs.lastModified(), rhs.lastModified());
                    }
                });

                if (AppContext.isDebug()) {
                    for (File f : fileList) {
                        Log.d("SubjectEditorUtils", "ensureDirs, lastModified:" + f.lastModified());
                    }
                }

                int delCount = fileList.size() - minSize;
                for (int i = 0; i < delCount; i++) {
                    File file = fileList.get(i);
                    if (AppContext.isDebug()) {
                        Log.d("SubjectEditorUtils", "ensureDirs, delete file, lastModified:"
                                + file.lastModified() + ", " + file.getPath());
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Opens the file as UTF-8 text and delegates to parseDraft. An IOException is logged and
     * yields null, and the reader is closed in every case. Closing the outer BufferedReader also
     * closes the streams it wraps.
     */
    private static <T extends Draft> T readDraft(File draftFile, String type) {
        if (AppContext.isDebug()) {
            Log.d("SubjectEditorUtils", "read draft in path=" + draftFile.getPath());
        }
        BufferedReader reader = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(draftFile));
            reader = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
            return parseDraft(reader, type);
        } catch (IOException e) {
            Log.e("SubjectEditorUtils", "read draft failed", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return null;
    }

    /**
     * Returns null instead of throwing for any unusable draft. A non-object root, a missing
     * "version" field, a version other than 1 or 2, or a kind that version does not handle all end
     * in null, because the resulting Gson and NullPointerException errors are caught below.
     */
    private static <T extends Draft> T parseDraft(Reader reader, String type) {
        JsonElement jsonElement;
        try {
            JsonParser parser = new JsonParser();
            jsonElement = parser.parse(reader);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            int version = jsonObject.get("version").getAsInt();
            if (version == 1) {  // 兼容旧版本草稿
                String title = jsonObject.get("title").getAsString();
                // Version 1 stored the body as a list of RichEditItemData under
                // "richEditItemDatas". buildNewDraft turns that list and the title into the
                // current draft model.
                Type dataType = new TypeToken<List<RichEditItemData>>() {}.getType();
                List<RichEditItemData> datas = GsonHelper.getGson()
                        .fromJson(jsonObject.get("richEditItemDatas"), dataType);
                Log.w("SubjectEditorUtils", "parse old draft, version=1, title=" + title
                        + ", datas size=" + (datas == null ? 0 : datas.size()));
                if ("review".equals(type)) {
                    ReviewDraft draft = new ReviewDraft();
                    RichEditorFileUtils.buildNewDraft(type, title, datas, draft);

                    JsonElement value = jsonObject.get("value");
                    if (value != null) {
                        float ratingV = value.getAsFloat();
                        // Clamps the old rating into the range 0 to 5, so 7.5 becomes 5 and -1
                        // becomes 0. The rating is then stored with a max of 5.
                        ratingV = ratingV < 0 ? 0 : ratingV > 5 ? 5 : ratingV;
                        draft.rating = new Rating();
                        draft.rating.value = ratingV;
                        draft.rating.max = 5;
                    }
                    JsonElement spoiler = jsonObject.get("spoiler");
                    if (spoiler != null) {
                        draft.spoiler = spoiler.getAsBoolean();
                    }
                    return (T) draft;
                }
                // Version 1 only handles reviews, so other kinds get null.
                return null;
            } else if (version == 2) {
                // Version 2 nests the serialized draft under "draft". The concrete class it is
                // deserialized into is chosen from the kind argument.
                if ("review".equals(type)) {
                    return (T) GsonHelper.getGson().fromJson(jsonObject.get("draft"), ReviewDraft.class);
                } else if ("annotation".equals(type)) {
                    return (T) GsonHelper.getGson().fromJson(jsonObject.get("draft"), BookAnnoDraft.class);
                } else if ("forum_topic".equals(type)) {
                    return (T) GsonHelper.getGson().fromJson(jsonObject.get("draft"), ForumTopicDraft.class);
                }
                return null;
            }
        } catch (JsonSyntaxException | JsonIOException | IllegalArgumentException
                | IllegalStateException | NullPointerException e) {

        }
        return null;
    }

    /**
     * 读取以前的草稿文件并转换
     */
    public static <T extends Draft> T loadOldDraft(String uid, String itemId,
                                                  String rtype, String type) {
        // Looks up a draft file under the old rtype-based naming and reads it. The file is deleted
        // after reading whether or not parsing produced a draft, so each old file is converted at
        // most once.
        String dirPaths = getDraftDirPath("drafts", uid, type);
        File draftFile = RichEditorFileUtils.getOldFile(dirPaths, itemId, rtype);
        if (draftFile != null && draftFile.exists()) {
            if (AppContext.isDebug()) {
                Log.w("SubjectEditorUtils", "read type=" + type + ", from old version draft!");
            }
            T draft = SubjectEditorUtils.<T>readDraft(draftFile, type);
            draftFile.delete();
            return draft;
        }

        return null;
    }

    /**
     * Seeds a review draft from an interest. Subject and rating are assigned directly, and the
     * interest's comment becomes the single unstyled text block of the body.
     */
    public static ReviewDraft buildReviewDraft(Interest interest) {
        ReviewDraft writingReviewDraft = new ReviewDraft();
        writingReviewDraft.subject = interest.subject;
        writingReviewDraft.rtype = "review";
        writingReviewDraft.rating = interest.rating;
        List<Block> draftBlocks = new ArrayList<>();
        Block repMeBlockTitle = new Block();
        repMeBlockTitle.type = BlockType.UNSTYLED.value();
        repMeBlockTitle.text = interest.comment;
        draftBlocks.add(repMeBlockTitle);
        RichEditorContent repMeRichEditorContent = new RichEditorContent(null, draftBlocks);
        writingReviewDraft.data = repMeRichEditorContent;
        return writingReviewDraft;
    }

    /**
     * Serializes the draft with the Gson type of SavedDraft wrapping that kind's draft class. An
     * unknown kind writes nothing.
     */
    public static <T extends Draft> void saveDraft(String uid, String itemId, T draft, String type) {
        String dirPath = getDraftDirPath("drafts", uid, type);
        if ("review".equals(type)) {
            Type sType = new ReviewDraftTypeToken().getType();
            RichEditorFileUtils.saveDraft(draft, dirPath, itemId, type, sType);
        } else if ("annotation".equals(type)) {
            Type sType = new BookAnnoDraftTypeToken().getType();
            RichEditorFileUtils.saveDraft(draft, dirPath, itemId, type, sType);
        } else if ("forum_topic".equals(type)) {
            Type sType = new ForumTopicDraftTypeToken().getType();
            RichEditorFileUtils.saveDraft(draft, dirPath, itemId, type, sType);
        }
    }

    /**
     * Returns null when no file exists for this item. Otherwise the result follows the same
     * null-on-failure rules as parseDraft.
     */
    public static <T extends Draft> T loadDraft(String uid, String itemId, String type) {
        File draftFile = RichEditorFileUtils.getFile(getDraftDirPath("drafts", uid, type), itemId);
        if (draftFile != null && draftFile.exists()) {
            return readDraft(draftFile, type);
        }
        return null;
    }

    public static void deleteDraft(Draft draft, String uid, String itemId, String type) {
        String path = getDraftDirPath("drafts", uid, type);
        RichEditorFileUtils.deleteDraft(draft, path, itemId);
    }

    /**
     * This TypeToken subclass captures the full generic type SavedDraft<ReviewDraft>, which Gson
     * needs because type arguments are erased at runtime. The two classes below do the same for
     * the other kinds.
     */
    static final class ReviewDraftTypeToken extends TypeToken<SavedDraft<ReviewDraft>> {
        ReviewDraftTypeToken() {
        }
    }

    static final class BookAnnoDraftTypeToken extends TypeToken<SavedDraft<BookAnnoDraft>> {
        BookAnnoDraftTypeToken() {
        }
    }

    static final class ForumTopicDraftTypeToken extends TypeToken<SavedDraft<ForumTopicDraft>> {
        ForumTopicDraftTypeToken() {
        }
    }
}
