/*
 * Stores, loads and deletes note drafts as JSON files, in per-user "drafts" and
 * "upload_failed_drafts" directories under a "notes" subpath. Public methods only pick the base
 * directory and pass through to RichEditorFileUtils. Reading goes through readDraftFile and
 * parseDraft, which accept two formats: version 1, built from a title and an item list, and
 * version 2, a serialized NoteDraft. Any unreadable or unrecognized file yields null rather than
 * an exception.
 */
package com.talderex.frodo.fangorns.note.newrichedit;

import android.util.Log;

import com.talderex.frodo.fangorns.newrichedit.RichEditorFileUtils;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.newrichedit.model.SavedDraft;
import com.talderex.frodo.fangorns.note.model.NoteDraft;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class NoteEditorUtils {

    public static <T extends Draft> void saveDraft(String userId, String key, T draft) {
        saveDraftFile("drafts", userId, key, draft);
    }

    public static <T extends Draft> void saveUploadFailedDraft(String userId, String key, T draft) {
        saveDraftFile("upload_failed_drafts", userId, key, draft);
    }

    public static <T extends Draft> T loadDraft(String userId, String type) {
        return loadDraftFile("drafts", userId, type);
    }

    public static <T extends Draft> T loadUploadFailedDraft(String userId, String type) {
        return loadDraftFile("upload_failed_drafts", userId, type);
    }

    public static void deleteDraft(Draft draft, String userId, String type) {
        deleteDraftFile(draft, "drafts", userId, type);
    }

    public static void deleteUploadFailedDraft(Draft draft, String userId, String type) {
        deleteDraftFile(draft, "upload_failed_drafts", userId, type);
    }

    /**
     * Serializes through a SavedDraft<NoteDraft> type whatever T is, so the stored JSON always
     * describes a NoteDraft.
     */
    private static <T extends Draft> void saveDraftFile(String baseDir, String uid, String key, T draft) {
        Type type = new TypeToken<SavedDraft<NoteDraft>>() {
        }.getType();
        RichEditorFileUtils.saveDraft(draft, getDraftDir(baseDir, uid), key, "note", type);
    }

    /**
     * Returns null when the file is absent or cannot be parsed.
     */
    private static <T extends Draft> T loadDraftFile(String baseDir, String uid, String key) {
        File file = RichEditorFileUtils.getFile(getDraftDir(baseDir, uid), key);
        if (file != null && file.exists()) {
            return readDraftFile(file);
        }
        return null;
    }

    private static void deleteDraftFile(Draft draft, String baseDir, String uid, String key) {
        RichEditorFileUtils.deleteDraft(draft, getDraftDir(baseDir, uid), key);
    }

    public static String getDraftDir(String baseDir, String uid) {
        return RichEditorFileUtils.getDirPaths(baseDir, uid, "notes");
    }

    /**
     * Decodes as UTF-8. An IOException is logged and yields null, and the reader is closed in
     * every case.
     */
    private static <T extends Draft> T readDraftFile(File file) {
        T draft = null;
        String path = file.getPath();
        LogUtils.debug("NoteEditorUtils", "read draft in path=" + path);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new BufferedInputStream(new FileInputStream(file)), "UTF-8"));
            draft = parseDraft(reader);
        } catch (IOException e) {
            Log.e("NoteEditorUtils", "read draft failed", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return draft;
    }

    /**
     * Returns null for any version other than 1 or 2, for malformed JSON, and for missing fields
     * such as "version", where get returns null and the next call throws. The result is cast
     * unchecked to T, and callers in this document cast it to NoteDraft.
     */
    private static <T extends Draft> T parseDraft(Reader reader) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(reader).getAsJsonObject();
            int version = jsonObject.get("version").getAsInt();
            // Version 1 stores only "title" and a "richEditItemDatas" list, and buildNewDraft
            // turns them into a fresh note draft.
            if (version == 1) {
                String title = jsonObject.get("title").getAsString();
                Type type = new TypeToken<List<RichEditItemData>>() {
                }.getType();
                List<RichEditItemData> richEditItemDatas = GsonHelper.getGson().fromJson(jsonObject.get("richEditItemDatas"), type);
                Log.w("NoteEditorUtils", "parse old draft, version=1, title=" + title + ", datas size=" +
                        (richEditItemDatas == null ? 0 : richEditItemDatas.size()));
                NoteDraft draft = new NoteDraft();
                RichEditorFileUtils.buildNewDraft("note", title, richEditItemDatas, draft);
                return (T) draft;
            } else if (version == 2) {
                // Version 2 keeps the whole draft under "draft" and deserializes it directly as a
                // NoteDraft.
                JsonElement draft = jsonObject.get("draft");
                return (T) GsonHelper.getGson().fromJson(draft, NoteDraft.class);
            }
        } catch (JsonSyntaxException | JsonIOException e) {
            // ignore
        } catch (IllegalArgumentException | IllegalStateException | NullPointerException e) {
            // ignore
        }
        return null;
    }

    /**
     * The old-format file is deleted after a single read attempt, even when parsing returned null,
     * so each old draft is tried at most once.
     */
    public static <T extends Draft> T loadOldDraft(String uid, String filename, String type) {
        T draft = null;
        File file = RichEditorFileUtils.getOldFile(getDraftDir("drafts", uid), filename, type);
        if (file != null && file.exists()) {
            LogUtils.debug("NoteEditorUtils", "read type=note, from old version draft!");
            draft = readDraftFile(file);
            file.delete();
        }
        return draft;
    }
}
