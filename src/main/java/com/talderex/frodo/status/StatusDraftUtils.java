/*
 * Keeps status drafts as serialized UploadTask files in the app's private files directory, with
 * one folder per signed-in user id and "0" when no user is signed in. getDraftPath maps a draft
 * uri to its file and creates the user folder on the way, so saveDraft, loadDraft and deleteDraft
 * all agree on where a given draft lives. saveDraft runs on a background task, while loadDraft and
 * deleteDraft run on the caller's thread.
 */
package com.talderex.frodo.status;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.upload.UploadTask;
import com.talderex.frodo.fangorns.note.NoteUtils;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.SerializableUtil;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusDraftUtils {
    public static String ITEM_TYPE = "status";
    public static String TAG = "StatusDraftUtils";

    /**
     * For user 123, an empty uri gives <filesDir>/drafts/status/123/status.draft and a non-empty
     * one gives status_<NoteUtils.toFileName(uri)>.draft in the same folder. Null comes back only
     * when getOrCreateDir returns null.
     */
    public static String getDraftPath(String uri) {
        String id = FrodoAccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        String draftDir = "drafts" + File.separator + "status" + File.separator + id;
        File folder = getOrCreateDir(draftDir);
        if (folder == null) {
            return null;
        }
        String path = folder.getPath() + File.separator;
        if (TextUtils.isEmpty(uri)) {
            path = path + ITEM_TYPE;
        } else {
            path = path + ITEM_TYPE + "_" + NoteUtils.toFileName(uri);
        }
        path = path + ".draft";
        File file = new File(path);
        return file.getAbsolutePath();
    }

    /**
     * Uses the same per-user layout as getDraftPath, but under a folder named by the caller's
     * type, which is created if it is absent.
     */
    public static String getDraftDirPath(String type) {
        String id = FrodoAccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        String draftDir = "drafts" + File.separator + type + File.separator + id;
        return getOrCreateDir(draftDir).getAbsolutePath();
    }

    /**
     * Resolves dirPath relative to Context.getFilesDir and calls mkdirs only when the folder does
     * not exist yet; a null dirPath or a null files dir gives null.
     */
    private static File getOrCreateDir(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        Context context = AppContext.getApplication();
        File base = context.getFilesDir();
        if (base == null) {
            return null;
        }
        File folder = new File(base.getPath() + File.separator + dirPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Uses the same path rule as saveDraft, so the draftId that was used to save must be passed
     * here to remove that draft.
     */
    public static void deleteDraft(String uri) {
        String path = StatusDraftUtils.getDraftPath(uri);
        File statusDraft = new File(path);
        if (statusDraft.exists()) {
            statusDraft.delete();
        }
    }

    public static void saveDraft(final String draftId, final UploadTask statusUploadTask, final boolean fromFrontpage) {
        TaskBuilder.create(new Callable<Void>() {
            @Override
            public Void call() {
                String path = getDraftPath(draftId);
                if (TextUtils.isEmpty(path)) {
                    return null;
                }

                File statusDraft = new File(path);
                // An existing draft is removed before it is rewritten, so the save_draft event
                // below is tracked only when no draft file was present, that is on the first save
                // for this id.
                if (statusDraft.exists()) {
                    statusDraft.delete();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if (fromFrontpage) {
                            jsonObject.put("source", "frontpage");
                        } else {
                            jsonObject.put("source", "gallery_topic");
                        }
                        jsonObject.put("item_type", "status");
                        // When a task is given, its mPolicy must be a StatusPolicy or this cast
                        // throws. A topic id is added to the event only when the policy has one.
                        StatusPolicy policy = statusUploadTask != null ? (StatusPolicy) statusUploadTask.mPolicy : null;
                        if (policy != null && !TextUtils.isEmpty(policy.getTopicId())) {
                            jsonObject.put("gallery_id", policy.getTopicId());
                        }
                        Tracker.trackEvent(AppContext.getApplication(), "save_draft", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // With a null task the old draft has already been deleted above, so saving null
                // clears the draft.
                if (statusUploadTask == null) {
                    return null;
                }
                SerializableUtil.saveObject(statusUploadTask, path);
                LogUtils.info(TAG, " saveStatusDraft :" + statusUploadTask.id + "-");
                return null;
            }
        }, null, AppContext.getApplication()).start();
    }

    /**
     * Checks the user folder without creating it, so reading for a user who never saved leaves no
     * empty folder behind; getDraftPath would create one.
     */
    public static UploadTask loadDraft(String uri) {
        String id = FrodoAccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        String draftPath = "drafts" + File.separator + "status" + File.separator + id;
        // the draft folder must already exist, it is not created here
        boolean dirExists = false;
        if (draftPath != null) {
            File base = AppContext.getApplication().getFilesDir();
            if (base != null) {
                dirExists = new File(base.getPath() + File.separator + draftPath).exists();
            }
        }
        if (!dirExists) {
            return null;
        }
        String path = getDraftPath(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File statusDraft = new File(path);
        if (!statusDraft.exists()) {
            return null;
        }
        Object object = SerializableUtil.loadObject(path);
        if (object == null) {
            return null;
        }
        // The stored object is cast back, so anything other than an UploadTask at this path throws
        // here.
        return (UploadTask) object;
    }
}
