/*
 * Publishes a group topic draft through the DraftUploader base class and supplies the group-topic
 * specifics that the base calls back into. A modal progress dialog is shown at start and dismissed
 * on success or failure. Success also shows a toast and sends one analytics event, and an API
 * error that carries a verify URI opens a verification popup. wrapperRequest adds the draft's tag
 * ids and, for each image embedded in the rich-text blocks, a sequence-prefixed image id and a
 * matching image_titles entry. The activity is held weakly so a pending upload does not keep it
 * alive.
 */
package com.talderex.frodo.group.richedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.VerifyHelper;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.GroupTopicPhoto;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.newrichedit.type.EntityType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTopicUploader extends DraftUploader {

    /**
     * Assigned only if the activity was still alive when the upload began, so it can be null when
     * the success or failure callback arrives; dismissProgressDialog resets it to null after each
     * dismissal.
     */
    ProgressDialog progressDialog;
    /**
     * Weak so the uploader never extends the activity's lifetime; every use reads get() and
     * handles a cleared reference.
     */
    WeakReference<Activity> activityRef;
    String  draftTitle;
    String  draftContent;

    public GroupTopicUploader(Activity activity, int timeCreated, String draftTitle,
                              String draftContent, GroupTopicDraft draft, Set<String> setsCookie,
                              Type type) {
        super(timeCreated, draftTitle, draftContent, draft, setsCookie, type);
        // Everything else, including the draft, is kept by the base class; only the activity is
        // stored here.
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void showBeginNotification() {
        if (activityRef.get() != null) {
            String text = AppContext.getApplication().getString(R.string.ticker_publishing_group_topic);
            // Shown with no title, just the publishing text, and only while the activity still
            // exists.
            progressDialog = ProgressDialog.show(activityRef.get(), null, text);
        }
    }

    @Override
    public void showSuccessNotification(BaseFeedableItem result) {
        // Assumes the base hands back a GroupTopic for this uploader; any other BaseFeedableItem
        // would fail this cast before the dialog is dismissed.
        GroupTopic topic = (GroupTopic) result;
        dismissProgressDialog();
        Toaster.showTextRes(AppContext.getApplication(),
            R.string.ticker_publish_group_topic_success, this);

        // track
        // 图集另外有单独Track
        if (topic.photos == null || topic.photos.size() <= 0) {
            // A topic with no photos reports post_group_topic with topic_id, adding group_id only
            // when the topic carries its group.
            try {
                JSONObject jsonObject = new JSONObject();
                if (topic.group != null) {
                    jsonObject.put("group_id", topic.group.id);
                }
                jsonObject.put("topic_id", topic.id);
                Tracker.trackEvent(AppContext.getApplication(), "post_group_topic",
                    jsonObject.toString());
            } catch (JSONException e) {
                // A tracking failure is only logged; the publish itself has already succeeded and
                // the toast is already shown.
                e.printStackTrace();
            }
        } else {
            // A topic with photos reports post_photo instead, e.g. three photos gives photo_count
            // 3 with source "topic".
            int photoCount = topic.photos.size();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("photo_count", photoCount);
                jsonObject.put("source", "topic");
                Tracker.trackEvent(AppContext.getApplication(), "post_photo",
                    jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showFailedNotification(String errorMessage) {
        dismissProgressDialog();

        // The server message wins; the generic failure string is used only when it is null or
        // empty.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = AppContext.getApplication().getString(R.string.ticker_publish_group_topic_fail);
        }
        Toaster.showAltTwoText(AppContext.getApplication(), errorMessage, this);
    }

    @Override
    public void handleApiError(ApiError apiError) {
        // Errors without a verify URI are ignored here, so plain failures are left to the failure
        // notification.
        if (apiError == null || apiError.extra == null
            || TextUtils.isEmpty(apiError.extra.verifyUri)) {
            return;
        }

        if (activityRef != null && activityRef.get() != null) {
            // The popup is keyed by the activity's hash code as a string, and by an empty string
            // once the activity is gone.
            VerifyHelper.showVerifyPopup(activityRef.get().hashCode() + "",
                apiError.extra.verifyType, apiError.extra.verifyUri);
        } else {
            VerifyHelper.showVerifyPopup("", apiError.extra.verifyType, apiError.extra.verifyUri);
        }
    }

    @Override
    public void wrapperRequest(HttpRequest.Builder builder) {
        // Tag ids are joined with commas in list order, e.g. tags 7 and 9 give topic_tag_ids
        // "7,9".
        if (((GroupTopicDraft) draft).topicTags != null
            && !((GroupTopicDraft) draft).topicTags.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (GroupTopicTag t : ((GroupTopicDraft) draft).topicTags) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(t.id);
            }
            if (stringBuilder.length() > 0) {
                builder.param("topic_tag_ids", stringBuilder.toString());
            }
        }

        // Returning here skips only the image parameters; topic_tag_ids has already been added
        // above.
        List<Block> blocks = ((GroupTopicDraft) draft).data.blocks;
        HashMap<String, Entity> entityMap = ((GroupTopicDraft)draft).data.entityMap;
        if (blocks == null || entityMap == null) {
            return;
        }
        List<String> photoIds = new ArrayList<>();
        List<String> photoTitles = new ArrayList<>();
        // Only atomic blocks whose first entity range points to an image entity contribute;
        // further ranges on the same block are not looked at.
        for (Block block : blocks) {
            if (!TextUtils.equals(block.type, BlockType.ATOMIC.value())) {
                continue;
            }
            if (block.entityRanges == null || block.entityRanges.size() <= 0) {
                continue;
            }
            String key = block.entityRanges.get(0).key;
            Entity entity = entityMap.get(key);
            if (entity == null) {
                continue;
            }
            if (!TextUtils.equals(entity.type, EntityType.IMAGE.value())) {
                continue;
            }
            // An entity typed as image is assumed to carry Image data; photoIds and photoTitles
            // grow together so their indexes stay aligned.
            Image dataImage = (Image) entity.data;
            photoIds.add(dataImage.id);
            // A missing caption becomes an empty title so that each image still gets exactly one
            // title entry.
            if (dataImage.caption == null) {
                photoTitles.add("");
            } else {
                photoTitles.add(dataImage.caption);
            }
        }
        if (photoIds.size() == 0) {
            return;
        }

        // New photos are numbered one past the highest numeric sequence id already on the draft,
        // e.g. existing "2" and "5" give 6. With no existing photos numbering starts at 1, and if
        // none of the existing ids parse the next number is 2.
        int sequenceId = 1;
        boolean hasExistedPhoto = ((GroupTopicDraft) draft).photos != null
            && ((GroupTopicDraft) draft).photos.size() > 0;
        if (hasExistedPhoto) {
            for (GroupTopicPhoto existedPhoto : ((GroupTopicDraft) draft).photos) {
                try {
                    // Sequence ids that are not numbers are skipped and do not affect the maximum.
                    int sq = Integer.parseInt(existedPhoto.sequenceId);
                    sequenceId = Math.max(sequenceId, sq);
                } catch (NumberFormatException ignored) {
                }
            }
            sequenceId++;
        }

        int numPhotos = photoIds.size();
        for (int i = 0; i < numPhotos; i++) {
            String photo = photoIds.get(i);
            String sequenceIdString = null;
            if (hasExistedPhoto) {
                // A photo already on the draft keeps its stored sequence id, so re-publishing does
                // not renumber it.
                for (int j = 0; j < ((GroupTopicDraft) draft).photos.size(); j++) {
                    GroupTopicPhoto photoId = ((GroupTopicDraft) draft).photos.get(j);
                    if (TextUtils.equals(photo, photoId.id)) {
                        sequenceIdString = photoId.sequenceId;
                        break;
                    }
                }
            }

            if (sequenceIdString == null) {
                // Post-increment: the current number is used and the next new photo gets the one
                // after it.
                sequenceIdString = String.valueOf(sequenceId++);
            }

            // 拼接photo id规则: x_$photoId
            photoIds.set(i, sequenceIdString + "_" + photo); //$NON-NLS-1$
        }

        // The argument is only an initial capacity; the loop below joins the prefixed ids with
        // commas.
        StringBuilder ids = new StringBuilder(numPhotos);
        for (int i = 0; i < numPhotos; i++) {
            ids.append(photoIds.get(i));
            if (i < numPhotos - 1) {
                ids.append(","); //$NON-NLS-1$
            }
        }

        String photoIdsString = ids.toString();
        if (!TextUtils.isEmpty(photoIdsString)) {
            builder.param("image_ids", photoIdsString);
        }
        // One image_titles param is added per image, in the same order as the ids in image_ids.
        if (photoTitles.size() > 0) {
            for (String title : photoTitles) {
                builder.param("image_titles", title);
            }
        }
    }

    @Override
    public void saveDraft() {
    }

    @Override
    public void deleteDraft() {
    }

    @Override
    public void saveFailedDraft() {
    }

    @Override
    public void deleteFailedDraft() {
    }

    /**
     * Nulling the field after dismissal means a later callback has no stale dialog to act on.
     */
    private void dismissProgressDialog() {
        dismissSafely(progressDialog);
        progressDialog = null;
    }
}
