/*
 * Publishes a review draft through DraftUploader. wrapperRequest turns the draft's topic, spoiler
 * flag, rating, review type, game platforms and donation settings into request params, adding each
 * optional one only when it has a value. saveDraft and deleteDraft key the local file by subject
 * id, optional topic id and rtype under the "review" category. A progress dialog spans the upload,
 * and on success censored reviews get a different toast and an optional info link and do not
 * trigger the base success broadcast.
 */
package com.talderex.frodo.subject.newrichedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.richedit.ReviewDraft;
import com.talderex.frodo.utils.AppContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

public class ReviewUploader extends DraftUploader {
    WeakReference<Activity> activityRef;
    ProgressDialog progressDialog;
    /**
     * Set from the server result in onContentUploadSuccess before the base class continues.
     */
    Review review;

    public ReviewUploader(Activity activity, int sync, String endPoint, String mediaEndpoint, ReviewDraft draft, Set<String> iids, Type tClz) {
        super(sync, endPoint, mediaEndpoint, draft, iids, tClz);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void wrapperRequest(HttpRequest.Builder builder) {
        // The draft's subject must be non-null; its type decides whether a spoiler param is sent.
        String category = ((ReviewDraft)draft).subject.type;
        boolean spoiler = ((ReviewDraft)draft).spoiler;
        List<GamePlatform> gamePlatforms = ((ReviewDraft)draft).platforms;
        String rtype = ((ReviewDraft)draft).rtype;
        GalleryTopic topic = ((ReviewDraft)draft).topic != null?((ReviewDraft)draft).topic:null;

        String rating = null;
        // Only whole ratings from 1 to 5 are sent; the fractional part is dropped, so 4.6 sends
        // "4", and 0 or a missing rating sends nothing.
        if(((ReviewDraft)draft).rating != null) {
            int n = (int) ((ReviewDraft)draft).rating.value;
            rating = n>0 && n<=5? Integer.toString(n):null;
        }

        String spoilerString = null;
        // Only book, tv, movie and drama reviews carry a spoiler flag, sent as "1" or "0"; other
        // types omit it.
        if("book".equals(category) || "tv".equals(category)
                || "movie".equals(category) || "drama".equals(category)) {
            spoilerString = spoiler ? "1" : "0";
        }

        String gameIdsString = null;
        // Platform ids are joined with commas and no trailing comma, e.g. ids 3 and 7 give "3,7";
        // an empty list still sends an empty string.
        if (gamePlatforms != null) {
            int size = gamePlatforms.size();
            StringBuilder platformIds = new StringBuilder();
            for (int i = 0; i < size; i++) {
                platformIds.append(gamePlatforms.get(i).id);
                if (i != size - 1) {
                    platformIds.append(',');
                }
            }
            gameIdsString = platformIds.toString();
        }

        // Logged in debug builds only.
        if (AppContext.isDebug()) {
            Log.d("DraftUploader", "======post review, subject type=" + category + ", id=" + ((ReviewDraft)draft).subject.id);
            Log.d("DraftUploader", "post review, spoiler=" + spoilerString + ", rating=" + rating + ", rtype=" + ((ReviewDraft)draft).rtype);
            Log.d("DraftUploader", "======post review, platforms=" + gameIdsString);
        }

        if (topic != null && topic.id != null) {
            builder.param("topic", topic.id);
        }
        if (spoilerString != null) {
            builder.param("spoiler", spoilerString);
        }
        if (rating != null) {
            builder.param("rating", rating);
        }
        if (rtype != null) {
            builder.param("rtype", rtype);
        }
        if (gameIdsString != null) {
            builder.param("platforms", gameIdsString);
        }
        // Donation notice is sent only when non-empty, while enable_donate is always sent as 1 or
        // 0.
        if (!TextUtils.isEmpty(((ReviewDraft)draft).donateNotice)) {
            builder.param("donate_notice", ((ReviewDraft)draft).donateNotice);
        }
        builder.param("enable_donate", Integer.toString(((ReviewDraft)draft).allowDonate?1:0));
    }

    @Override
    public void saveDraft() {
        String userId = FrodoAccountManager.getInstance().getUserId();
        // With a topic the key is subjectId_topicId_rtype, e.g. "12_34_<rtype>"; without one it is
        // "12_<rtype>". Saving also trims the stored review drafts.
        String fileName = ((ReviewDraft)draft).topic != null && !TextUtils.isEmpty(((ReviewDraft)draft).topic.id)?((ReviewDraft)draft).subject.id + "_" + ((ReviewDraft)draft).topic.id + "_" + ((ReviewDraft)draft).rtype:((ReviewDraft)draft).subject.id + "_" + ((ReviewDraft)draft).rtype;
        SubjectEditorUtils.saveDraft(userId, fileName, draft, "review");
        SubjectEditorUtils.trimDrafts(userId, "review");
    }

    @Override
    public void deleteDraft() {
        String userId = FrodoAccountManager.getInstance().getUserId();
        // Must use the same key formula as saveDraft or the saved file would not be found.
        String fileName = ((ReviewDraft)draft).topic != null && !TextUtils.isEmpty(((ReviewDraft)draft).topic.id)?((ReviewDraft)draft).subject.id + "_" + ((ReviewDraft)draft).topic.id + "_" + ((ReviewDraft)draft).rtype:((ReviewDraft)draft).subject.id + "_" + ((ReviewDraft)draft).rtype;
        SubjectEditorUtils.deleteDraft(draft, userId, fileName, "review");
    }

    @Override
    public void showBeginNotification() {
        if (activityRef.get() != null) {
            String msg = AppContext.getApplication().getString(R.string.ticker_publishing_review);
            progressDialog = ProgressDialog.show(activityRef.get(), null, msg);
        }
    }

    @Override
    public void showFailedNotification(String errorMsg) {
        dismissProgressDialog();

        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = AppContext.getApplication().getString(R.string.ticker_publish_review_fail);
        }
        Toaster.showAltTwoText(AppContext.getApplication(), errorMsg, this);
    }

    @Override
    public void onContentUploadSuccess(BaseFeedableItem item) {
        // Cast assumes the endpoint returns a Review.
        review = (Review) item;
        super.onContentUploadSuccess(review);
    }

    @Override
    public boolean shouldBroadcastSuccessEvent(BaseFeedableItem item) {
        return isUncensored((Review) item);
    }

    @Override
    public void showSuccessNotification(BaseFeedableItem baseFeedableItem) {
        Review review = (Review) baseFeedableItem;
        dismissProgressDialog();
        // A censored review gets a different toast and, when an info link is present, that link is
        // opened.
        if (review.censorInfo == null) {
            Toaster.showTextRes(AppContext.getApplication(), R.string.ticker_publish_review_success, this);
        } else {
            Toaster.showAltTextRes(AppContext.getApplication(), R.string.ticker_publish_review_success_censor, this);
            if (!TextUtils.isEmpty(review.censorInfo.infoUrl)) {
                Utils.openUri(review.censorInfo.infoUrl);
            }
        }
    }

    /**
     * Failed reviews are not kept separately, so both failed-draft hooks do nothing.
     */
    @Override
    public void saveFailedDraft() {

    }

    @Override
    public void deleteFailedDraft() {

    }

    /**
     * A null review counts as censored here.
     */
    protected static boolean isUncensored(Review review) {
        return review != null && review.censorInfo == null;
    }

    private void dismissProgressDialog() {
        // Cleared after dismissal so a later dismiss call gets null.
        dismissSafely(progressDialog);
        progressDialog = null;
    }
}
