/*
 * Uploads a rich-text draft in two phases. When imageUrls is set, MultipleImageUploader uploads
 * the local images and reports back through the OnImageUploadListener callbacks here, which swap
 * each matching image entity for its uploaded version. Once that batch succeeds, or at once when
 * imageUrls is null, the draft content is filtered, serialized to JSON and posted. The outcome
 * then notifies the optional listener, shows a notification, posts a bus event and starts a
 * TaskBuilder task that deletes or saves drafts according to contentSource, with subclasses
 * supplying the notifications and draft storage.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.newrichedit.model.RichEditorContent;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityData;
import com.talderex.newrichedit.model.EntityRange;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.type.EntityType;
import com.mcxiaoke.next.task.TaskBuilder;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * T is the draft being sent and Result the item the server returns. resultType goes to the request
 * builder together with the Listener<Result>, so it must describe Result.
 */
public abstract class DraftUploader<T extends Draft, Result extends BaseFeedableItem> implements OnImageUploadListener {
    protected static final String TAG = "DraftUploader";

    /**
     * Compared with RichEditorActivity.CONTENT_FROM_NEW and CONTENT_FROM_FAILED. On success it
     * decides which stored draft to delete, and on failure whether a regular draft is saved as
     * well as the failed one. Any other value deletes nothing.
     */
    protected final int contentSource;
    protected final T draft;
    protected final String uploadDraftUri;
    protected final String uploadImageUri;
    /**
     * null skips the image phase entirely. Any non-null set, even an empty one, goes through
     * MultipleImageUploader first.
     */
    protected final Set<String> imageUrls;

    private OnUploadCompleteListener mOnUploadCompleteListener;

    protected final Type resultType;

    public DraftUploader(int contentSource, String uploadDraftUri,
                         String uploadImageUri, T draft, Set<String> imageUrls, Type resultType) {
        this.contentSource = contentSource;
        this.uploadDraftUri = uploadDraftUri;
        this.uploadImageUri = uploadImageUri;
        this.draft = draft;
        this.imageUrls = imageUrls;
        this.resultType = resultType;
    }

    public void setOnUploadCompleteListener(OnUploadCompleteListener l) {
        this.mOnUploadCompleteListener = l;
    }

    /**
     * In the image path the begin notification is not shown here; it comes from
     * onImagesUploadBegin, so each path shows it once.
     */
    public void upload() {
        if (imageUrls == null) {
            showBeginNotification();
            uploadContent(resultType);
        } else {
            uploadImages();
        }
    }

    private void uploadImages() {
        // Passes this as the listener, so the callbacks below carry the upload forward.
        MultipleImageUploader.getInstance().uploadImages(uploadImageUri, imageUrls,this);
    }

    private void uploadContent(Type type) {
        // filterContent changes draft.data in place, so entities and blocks removed here are also
        // gone from the draft parceled into a later failure event.
        filterContent(draft.data);
        String content = GsonHelper.getGson().toJson(draft.data, RichEditorContent.class);
        if (AppContext.isDebug()) {
            Log.d(TAG, "uploadContent, json=" + content);
        }

        HttpRequest.Builder request = RichEditorApi.postNewRichEditContent(this.uploadDraftUri,
                draft.isOriginal, draft.title, draft.introduction, content,
                new Listener<Result>() {
            @Override
            public void onSuccess(Result result) {
                onContentUploadSuccess(result);
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // handleApiError only runs for a non-null error, but onContentUploadFailed runs in
                // every case.
                if (error != null) {
                    handleApiError(error.apiError);
                }
                onContentUploadFailed(ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        }, type);
        // A subclass hook that can change the builder before it is built; the default does
        // nothing.
        wrapperRequest(request);
        FrodoApi.getInstance().submit(request.build());
    }

    protected void wrapperRequest(HttpRequest.Builder request) {}

    // Drops image entities that failed to upload (id "-1") and the blocks that refer to them
    private void filterContent(RichEditorContent data) {
        // Removal goes through the iterator so the map can shrink while it is traversed. Null
        // entries, entries with null data and non-image entities are kept. For example, with
        // entities "0" (image id "-1") and "1" (image id "42"), only "0" and the blocks referring
        // to "0" are dropped.
        Map<String, Entity> entityMap = data.entityMap;
        List<Block> blocks = data.blocks;

        if (entityMap != null) {
            Iterator<Map.Entry<String, Entity>> iterator = entityMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Entity> entry = iterator.next();
                if (entry != null && entry.getValue() != null) {
                    String key = entry.getKey();
                    EntityData entityData = entry.getValue().data;
                    String type = entry.getValue().type;
                    if (entityData != null) {
                        if (TextUtils.equals(EntityType.IMAGE.value(), type)) {
                            Image image = (Image) entityData;
                            if (TextUtils.equals(image.id, "-1")) {
                                iterator.remove();
                                filterBlock(key, blocks);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes each whole block that has any entity range with the given key, not just that range.
     * The break matters because iterator.remove may be called only once per next().
     */
    private void filterBlock(String key, List<Block> blocks) {
        if (blocks != null) {
            Iterator<Block> iterator = blocks.iterator();
            while (iterator.hasNext()) {
                Block block = iterator.next();
                if (block != null && block.entityRanges != null) {
                    for (EntityRange entityRange : block.entityRanges) {
                        if (TextUtils.equals(entityRange.key, key)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener hears of success before the deletion task starts. That task runs separately, so
     * the stored draft may still exist when the notification is shown.
     */
    protected void onContentUploadSuccess(Result result) {
        if (AppContext.isDebug()) {
            Log.d(TAG, "onContentUploadSuccess");
        }

        if (mOnUploadCompleteListener != null) {
            mOnUploadCompleteListener.onUploadComplete(true);
        }

        TaskBuilder.create(new Callable<Object>() {
            @Override
            public Object call() {
                if (contentSource == RichEditorActivity.CONTENT_FROM_NEW) {
                    deleteDraft();
                } else if (contentSource == RichEditorActivity.CONTENT_FROM_FAILED) {
                    deleteFailedDraft();
                }
                return null;
            }
        }, null, this).start();
        showSuccessNotification(result);

        // Subscribers to event 1062 read the result's id, type and uri, along with the parcelled
        // result itself, under these keys.
        if (shouldBroadcastSuccessEvent(result)) {
            // Send result to view
            Bundle bundle = new Bundle();
            bundle.putString("rich_edit_id", result.id);
            bundle.putParcelable("rich_edit_result", result);
            bundle.putString("rich_edit_type", result.type);
            bundle.putString("uri", result.uri);
            BusProvider.BusEvent event = new BusProvider.BusEvent(1062, bundle);
            BusProvider.getBus().post(event);
        }
    }

    /**
     * Subclasses can return false to suppress the success bus event; the default always posts it.
     */
    protected boolean shouldBroadcastSuccessEvent(Result result) {
        return true;
    }

    /**
     * Runs for content post errors and for whole image-batch failures. After the listener and
     * notification, a 1063 event carries the draft, and the task always saves a failed draft but
     * saves a regular draft only for new content.
     */
    protected void onContentUploadFailed(String errorMsg) {
        if (AppContext.isDebug()) {
            Log.d(TAG, "onContentUploadFailed, message=" + errorMsg);
        }

        if (mOnUploadCompleteListener != null) {
            mOnUploadCompleteListener.onUploadComplete(false);
        }

        showFailedNotification(errorMsg);
        Bundle bundle = new Bundle();
        bundle.putParcelable("rich_edit_draft", draft);
        bundle.putString("rich_edit_type", draft.type);
        BusProvider.BusEvent event = new BusProvider.BusEvent(1063, bundle);
        BusProvider.getBus().post(event);

        TaskBuilder.create(new Callable<Object>() {
                    @Override
                    public Object call() {
                        saveFailedDraft();
                        if (contentSource == RichEditorActivity.CONTENT_FROM_NEW) {
                            saveDraft();
                        }
                        return null;
                    }
                }, null, this).start();
    }

    @Override
    public void onImageUploadBegin(UploadInfo uploadInfo, UploadTask task) {
    }

    @Override
    public void onImageUploadSuccessed(UploadInfo uploadInfo, UploadTask task) {
        // Ignores callbacks that carry no uploaded image or whose state is not 3.
        if (uploadInfo == null || uploadInfo.uploadImage == null
                || uploadInfo.state != 3) {
            return;
        }
        if (AppContext.isDebug()) {
            Log.d(TAG, "onImageUploadSuccessed, local image src=" + uploadInfo.localUrl
                    + ", remote image url=" + uploadInfo.uploadImage.src + ", id=" + uploadInfo.uploadImage.id);
        }
        String localUrl = uploadInfo.localUrl;
        // Every image entity whose src equals the local path is swapped for its own copy of the
        // uploaded image. The local caption is copied across because the uploaded image replaces
        // the entity data.
        for (Map.Entry<String, Entity> entry : draft.data.entityMap.entrySet()) {
            Entity e = entry.getValue();
            String type = e.type;
            if (EntityType.IMAGE.value().equals(type)) {
                Image image = (Image) e.data;
                if (TextUtils.equals(image.src, localUrl)) {
                    if (AppContext.isDebug()) {
                        Log.d(TAG, "find match image, image src=" + image.src);
                    }
                    // Only those fields of uploadImage whose JSON names match Image's fields carry
                    // over into the new Image.
                    Image uploaded = GsonHelper.getGson().fromJson(
                            GsonHelper.getGson().toJson(uploadInfo.uploadImage), Image.class);
                    uploaded.caption = image.caption;
                    e.data = uploaded;
                }
            }
        }
    }

    @Override
    public void onImagesUploadFailed(String errorMsg, UploadTask task) {
        onContentUploadFailed(errorMsg);
    }

    @Override
    public void onImageUploadFailed(UploadInfo uploadInfo, UploadTask task) {
        if (AppContext.isDebug()) {
            Log.w(TAG, "onImageUploadFailed, local image src=" + uploadInfo.localUrl);
        }
    }

    @Override
    public void onImagesUploadBegin() {
        showBeginNotification();
    }

    @Override
    public void onImagesUploadSuccessed() {
        uploadContent(resultType);
    }

    /**
     * The notification hooks run on the matching outcome, and the delete and save hooks run inside
     * the TaskBuilder tasks above.
     */
    protected abstract void showBeginNotification();
    protected abstract void showSuccessNotification(Result result);
    protected abstract void showFailedNotification(String errorMsg);
    protected abstract void deleteDraft();
    protected abstract void deleteFailedDraft();
    protected abstract void saveDraft();
    protected abstract void saveFailedDraft();
    /**
     * Receives the error's apiError, which may itself be null; the default ignores it.
     */
    protected void handleApiError(ApiError apiError) {}

    /**
     * Dismisses a subclass's progress dialog, also after the editor that showed it has closed.
     */
    protected static void dismissSafely(Dialog dialog) {
        // A null dialog is ignored, and only IllegalArgumentException is swallowed; any other
        // exception from dismiss still propagates.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The dialog's window is already detached from its closed Activity.
            }
        }
    }

    /**
     * Called with true after the content post succeeds and with false when it or the image batch
     * fails, each time before the notification is shown.
     */
    public interface OnUploadCompleteListener {
        void onUploadComplete(boolean success);
    }
}
