/*
 * Publishes a forum topic draft through the shared DraftUploader and handles user feedback around
 * it. It adds the selected episode as a request header plus a fixed sync param, and saves or
 * deletes the local draft under the same type_id key and "forum_topic" category the editor uses. A
 * progress dialog on the weakly held activity is shown at the start and dismissed on success or
 * failure, before a toast is shown.
 */
package com.talderex.frodo.subject.newrichedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.richedit.ForumTopicDraft;
import com.talderex.frodo.utils.AppContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Set;

public class ForumTopicUploader extends DraftUploader {

    /**
     * Weak so a running upload does not keep a closed activity alive; when the activity is gone no
     * progress dialog is shown.
     */
    WeakReference<Activity> activityRef;
    ProgressDialog progressDialog;

    public ForumTopicUploader(Activity activity, int sync, String endPoint, String mediaEndpoint, ForumTopicDraft draft, Set<String> iids, Type tClz) {
        super(sync, endPoint, mediaEndpoint, draft, iids, tClz);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void wrapperRequest(HttpRequest.Builder builder) {
        // The episode travels as a header, not a form param, and the sync param is always "1".
        builder.header("episode", String.valueOf(((ForumTopicDraft)draft).getSelectEpisode()));
        builder.param("sync_douban", "1");
    }

    @Override
    public void saveDraft() {
        // The key must match the editor's itemType_subjectId so the same file is saved and later
        // deleted.
        SubjectEditorUtils.saveDraft(FrodoAccountManager.getInstance().getUserId(),
                ((ForumTopicDraft) draft).getSubjectType() + "_" + ((ForumTopicDraft) draft).getSubjectId(), draft, "forum_topic");
    }

    @Override
    public void deleteDraft() {
        String userId = FrodoAccountManager.getInstance().getUserId();
        String fileName = ((ForumTopicDraft) draft).getSubjectType() + "_" + ((ForumTopicDraft) draft).getSubjectId();
        SubjectEditorUtils.deleteDraft(draft, userId, fileName, "forum_topic");
    }

    @Override
    public void showBeginNotification() {
        if (activityRef.get() != null) {
            String msg = AppContext.getApplication().getString(R.string.ticker_publishing_forum_topic);
            progressDialog = ProgressDialog.show(activityRef.get(), null, msg);
        }
    }

    @Override
    public void showFailedNotification(String errorMsg) {
        dismissProgressDialog();
        // An empty or null message falls back to the generic failure text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = AppContext.getApplication().getString(R.string.ticker_publish_forum_topic_fail);
        }
        Toaster.showAltTwoText(AppContext.getApplication(), errorMsg, this);
    }

    @Override
    public void showSuccessNotification(BaseFeedableItem baseFeedableItem) {
        dismissProgressDialog();
        Toaster.showTextRes(AppContext.getApplication(), R.string.ticker_publish_forum_topic_success, this);
    }

    /**
     * Failed topics are not kept separately, so both failed-draft hooks do nothing.
     */
    @Override
    public void saveFailedDraft() {

    }

    @Override
    public void deleteFailedDraft() {

    }

    private void dismissProgressDialog() {
        dismissSafely(progressDialog);
        // Cleared after dismissal so a later dismiss call gets null and the dialog is not kept.
        progressDialog = null;
    }
}
