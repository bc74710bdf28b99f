/*
 * Uploads a book annotation draft through the DraftUploader flow and handles what is specific to
 * annotations. It adds the draft's page and chapter to the request only when they carry a value,
 * stores and deletes local drafts under the "annotation" kind for the current user and subject,
 * and reports progress with a dialog on the calling activity and the outcome with a toast. The
 * progress dialog opened at the start is dismissed and cleared before either the failure or the
 * success toast.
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
import com.talderex.frodo.subject.model.richedit.BookAnnoDraft;
import com.talderex.frodo.utils.AppContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Set;

public class AnnotationUploader extends DraftUploader {
    ProgressDialog progressDialog;
    /**
     * Weak, so a pending upload does not keep the activity alive; the dialog is shown only while
     * the activity still exists.
     */
    WeakReference<Activity> activityRef;

    /**
     * The draft must be a BookAnnoDraft, because every override casts it; any other type fails
     * with ClassCastException.
     */
    public AnnotationUploader(Activity context, int action, String url, String tags, BookAnnoDraft draft, Set<String> imagePathSet, Type clazz) {
        super(action, url, tags, draft, imagePathSet, clazz);
        activityRef = new WeakReference<>(context);
    }

    @Override
    public void wrapperRequest(HttpRequest.Builder builder) {
        // Only a positive page is sent, as its decimal text: page 12 adds page=12, while 0 or a
        // negative value adds nothing.
        if (((BookAnnoDraft) draft).page > 0) {
            builder.param("page", String.valueOf(((BookAnnoDraft) draft).page));
        }

        // Chapter is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(((BookAnnoDraft) draft).chapter)) {
            builder.param("chapter", ((BookAnnoDraft) draft).chapter);
        }
    }

    @Override
    public void saveDraft() {
        String userId = FrodoAccountManager.getInstance().getUserId();
        // The draft is stored by user id and subject id, then drafts of the annotation kind are
        // trimmed for that user.
        SubjectEditorUtils.saveDraft(userId, ((BookAnnoDraft) draft).subject.id, draft, "annotation");
        SubjectEditorUtils.trimDrafts(userId, "annotation");
    }

    @Override
    public void saveFailedDraft() {

    }

    @Override
    public void deleteFailedDraft() {

    }

    @Override
    public void deleteDraft() {
        String userId = FrodoAccountManager.getInstance().getUserId();
        String subjectId = ((BookAnnoDraft) draft).subject.id;
        SubjectEditorUtils.deleteDraft(draft, userId, subjectId, "annotation");
    }

    @Override
    public void showBeginNotification() {
        // If the activity has already been collected, no dialog is shown.
        if (activityRef.get() != null) {
            String ticker = AppContext.getApplication().getString(R.string.ticker_publishing_review);
            progressDialog = ProgressDialog.show(activityRef.get(), null, ticker);
        }
    }

    @Override
    public void showFailedNotification(String errorMessage) {
        dismissProgressDialog();
        // A null or empty message falls back to the generic publish-failure string.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = AppContext.getApplication().getString(R.string.ticker_publish_review_fail);
        }
        // The application context is used so the toast does not depend on the activity still being
        // alive.
        Toaster.showAltTwoText(AppContext.getApplication(), errorMessage,this);

    }

    @Override
    public void showSuccessNotification(BaseFeedableItem feedableItem) {
        dismissProgressDialog();
        Toaster.showTextRes(AppContext.getApplication(), R.string.ticker_publish_review_success,this);
    }

    private void dismissProgressDialog() {
        // Clearing the field afterwards means a second dismiss passes null instead of the old
        // dialog.
        dismissSafely(progressDialog);
        progressDialog = null;
    }
}
