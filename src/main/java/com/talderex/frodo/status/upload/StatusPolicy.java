/*
 * Describes one status post queued for upload and, once its images or video are uploaded, sends
 * the request that creates, shares or reshares the status. BasePolicy upload callbacks drive it:
 * the start of an image upload shows a sending toast, image or video completion calls
 * executeLastRequest, and any failure calls notifyFail. Each success handler removes the task from
 * UploadTaskManager, posts a bus event carrying a Bundle and usually shows a done toast. Failures
 * move the task to the end of the manager's failed list and post a failure event.
 */
package com.talderex.frodo.status.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.upload.BasePolicy;
import com.talderex.frodo.baseproject.upload.UploadInfo;
import com.talderex.frodo.baseproject.upload.UploadTask;
import com.talderex.frodo.baseproject.upload.UploadTaskManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.structure.model.ReshareItem;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusPolicy extends BasePolicy {

    /**
     * Assigned once in the static block; getPolicyType returns it to identify this kind of policy.
     */
    public static final String TYPE;
    static final int STATUS_NOTIFICATION_ID = 20150123;
    /**
     * Mutable static defaults: the short constructor copies sAccessiblePublic and sReplyableAll,
     * so reassigning any of these changes every policy built with it afterwards.
     */
    public static String sAccessiblePrivate = "private";
    public static String sAccessiblePublic = "public";
    public static String sReplyableAll = "A";
    public static String sReplyableFriend = "F";
    public static final String TAG = "StatusPolicy";
    private static final long serialVersionUID = 1L;
    /**
     * Sent with createStatus and createStatusBasic; neither the lifestream share nor the reshare
     * request includes these rules.
     */
    public String accessible;
    public String replyable;
    /**
     * Set only by onVideoUploadComplete and passed to createStatus; the remote paths stay null and
     * the numbers stay zero when only images were uploaded.
     */
    public String mRemoteImagePath;
    public String mRemoteVideoPath;
    public int mVideoWidth;
    public int mVideoHeight;
    public long mVideoDuration;
    public long mVideoSize;
    /**
     * A non-empty value sends executeLastRequest down the media branch even with no images, and
     * any non-null value suppresses the success and failure toasts.
     */
    public String mVideoUri;
    public String mTopicName;
    public String mTopicId;
    public String mHookTopicId;
    public String mUri;
    /**
     * Chooses the request in executeLastRequest when there is no media; only 0, 2 and 3 send
     * anything.
     */
    public int mEditMode;
    public String mText;
    public String mRecTitle;
    public String mRecUrl;
    /**
     * Compared in equals and hashCode, but no request in this class sends it.
     */
    public Status mOriginStatus = null;
    public int mSendType = 2;
    /**
     * Posted with the failure event under the key "boolean".
     */
    public boolean mIsFromFrontpage = false;

    static {
        TYPE = "StatusPolicy";
    }

    /**
     * Same as the full constructor, except that the access and reply rules come from the static
     * defaults as they stand at construction time.
     */
    public StatusPolicy(
            int editMode,
            String uri,
            String topicId,
            String hookTopicId,
            String text,
            String recTitle,
            String recUrl,
            Status originStatus) {
        mEditMode = editMode;
        mUri = uri;
        mTopicId = topicId;
        mHookTopicId = hookTopicId;
        mText = text;
        mRecTitle = recTitle;
        mRecUrl = recUrl;
        mOriginStatus = originStatus;
        accessible = sAccessiblePublic;
        replyable = sReplyableAll;
    }

    /**
     * Stores accessible and replyable as given, with no check against the static values, so a null
     * passes to createStatus or createStatusBasic unchanged.
     */
    public StatusPolicy(
            int editMode,
            String uri,
            String topicId,
            String hookTopicId,
            String text,
            String recTitle,
            String recUrl,
            Status originStatus,
            String accessible,
            String replyable) {
        mEditMode = editMode;
        mUri = uri;
        mTopicId = topicId;
        mHookTopicId = hookTopicId;
        mText = text;
        mRecTitle = recTitle;
        mRecUrl = recUrl;
        mOriginStatus = originStatus;
        this.accessible = accessible;
        this.replyable = replyable;
    }

    public void setTopicName(String topicName) {
        mTopicName = topicName;
    }

    public void setSendType(int sendType) {
        mSendType = sendType;
    }

    public void setFromFrontpage(boolean fromFrontpage) {
        mIsFromFrontpage = fromFrontpage;
    }

    @Override
    public void onImagesUploadBegin(final UploadTask task) {
        showSendingNotification();
    }

    @Override
    public void onImagesUploadComplete(final UploadTask task) {
        executeLastRequest(task);
    }

    @Override
    public void onImagesUploadFail(final UploadTask task) {
        notifyFail(task);
    }

    @Override
    public String getPolicyType() {
        return TYPE;
    }

    @Override
    public void onVideoUploadBegin(UploadTask task) {
        super.onVideoUploadBegin(task);
    }

    @Override
    public void onVideoUploadComplete(UploadTask task, String remoteVideoPath,
                                           String remoteImagePath, int videoWidth, int videoHeight, long videoDuration, long videoFileSize) {
        // BasePolicy runs first; the remote video details are then stored so that
        // executeLastRequest can send them with createStatus.
        super.onVideoUploadComplete(task,
                remoteVideoPath, remoteImagePath,
                videoWidth, videoHeight,
                videoDuration, videoFileSize);
        mRemoteVideoPath = remoteVideoPath;
        mRemoteImagePath = remoteImagePath;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mVideoDuration = videoDuration;
        mVideoSize = videoFileSize;
        executeLastRequest(task);
    }

    @Override
    public void onVideoUploadFail(UploadTask task) {
        // BasePolicy handles the failure first, and then the shared failure path moves the task
        // into the failed list.
        super.onVideoUploadFail(task);
        notifyFail(task);
    }

    @Override
    public void onVideoUploadProgress(UploadTask task, float percentage, String data) {
        super.onVideoUploadProgress(task, percentage, data);
    }

    /**
     * Picks one request in this order: any images or a non-empty mVideoUri send createStatus with
     * media; otherwise edit mode 2 reshares when mUri is non-empty, mode 3 shares text and mode 0
     * posts plain text. Any other mode sends nothing and leaves the task where it is.
     */
    public void executeLastRequest(final UploadTask task) {
        if ((task.mImages != null && task.mImages.size() != 0) || !TextUtils.isEmpty(mVideoUri)) {
            // Joins the URLs of successfully uploaded images only, with commas between them and
            // none at the end; e.g. images A ok, B failed and C ok give "urlA,urlC". The string is
            // empty when every image failed or only a video is present.
            StringBuilder builder = new StringBuilder();
            if (task.mImages != null && task.mImages.size() > 0) {
                boolean first = true;
                for (UploadInfo info : task.mImages) {
                    if (info.isSuccess()) {
                        if (first) {
                            first = false;
                            builder.append(info.image.url);
                        } else {
                            builder.append(",");
                            builder.append(info.image.url);
                        }
                    }
                }
            }
            // One call covers images, video or both, because unused media fields are empty or
            // zero.
            HttpRequest<Status> request = StatusApi.createStatus(mText, mTopicId, mHookTopicId,
                    builder.toString(),
                    mRemoteVideoPath,
                    mRemoteImagePath,
                    mVideoWidth,
                    mVideoHeight,
                    mVideoDuration,
                    mVideoSize,
                    null,
                    null,
                    accessible,
                    replyable,
                    new Listener<Status>() {
                        @Override
                        public void onSuccess(Status status) {
                            // The tracked photo count includes every image in the task, failed
                            // ones too.
                            trackSendPhotoBroadcast(task.mImages);
                            notifySuccess(status, task);
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            // The readable message is stored on the task before notifyFail moves
                            // the task into the failed list.
                            task.mErrorMessage = ErrorMessageHelper.getErrorMessage(error);
                            notifyFail(task);
                            return false;
                        }
                    });
            FrodoApi.getInstance().submit(request);
        } else if (mEditMode == 2) {
            // With no media and mode 2, an empty mUri sends no request, and the task is neither
            // removed nor marked failed.
            if (!TextUtils.isEmpty(mUri)) {
                sendReshareBroadCast(task);
            }
        } else if (mEditMode == 3) {
            shareTextBroadCast(task);
        } else if (mEditMode == 0) {
            sendTextBroadCast(task);
        }
    }

    /**
     * Posts a text-only status with topic, hook topic, recommendation title, URL and access rules.
     * The page view is tracked before sending, so posts that later fail are counted as well.
     */
    private void sendTextBroadCast(final UploadTask task) {
        trackSendTextBroadcast();
        HttpRequest<Status> request = StatusApi.createStatusBasic(mText, mTopicId,
                mHookTopicId,
                null, mRecTitle,
                mRecUrl,
                accessible,
                replyable,
                new Listener<Status>() {
                    @Override
                    public void onSuccess(Status topic) {
                        notifySuccess(topic, task);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        notifyFail(task);
                        return false;
                    }
                });

        FrodoApi.getInstance().submit(request);
    }

    /**
     * Shares through the lifestream request, which carries neither topics nor access rules;
     * success goes to notifyShareSuccess and its own bus event.
     */
    private void shareTextBroadCast(final UploadTask task) {
        trackSendTextBroadcast();
        HttpRequest<Status> request = StatusApi.createLifestreamStatus(mText,
                null, mRecTitle,
                mRecUrl,
                new Listener<Status>() {
                    @Override
                    public void onSuccess(Status topic) {
                        notifyShareSuccess(topic, task);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // This API error code shows the duplicate-share toast and skips
                        // notifyFail, so the task stays in whichever UploadTaskManager list held
                        // it. A null apiError goes to notifyFail.
                        if (error.apiError != null && error.apiError.code == 11101) {
                            Toaster.showAltTextResInWindow(AppContext.getApplication(),
                                    R.string.status_share_duplicate, null, null);
                            return true;
                        } else {
                            notifyFail(task);
                            return true;
                        }
                    }
                });
        FrodoApi.getInstance().submit(request);
    }

    private void sendReshareBroadCast(final UploadTask task) {
        HttpRequest<ReshareItem> request = StatusApi.reshareStatus(Uri.parse(mUri).getPath(),
                mTopicId, mText,
                new Listener<ReshareItem>() {
                    @Override
                    public void onSuccess(ReshareItem reshareItem) {
                        notifyReshareSuccess(reshareItem, task);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        notifyFail(task);
                        return false;
                    }
                });
        FrodoApi.getInstance().submit(request);
    }

    private void trackSendTextBroadcast() {
        Tracker.trackPageView(AppContext.getApplication(), "post_tweet");
    }

    private void trackSendPhotoBroadcast(ArrayList<UploadInfo> images) {
        try {
            JSONObject object = new JSONObject();
            // A null image list counts as zero photos.
            object.put("photo_count", images == null ? 0 : images.size());
            object.put("source", "guangbo");
            Tracker.trackEvent(AppContext.getApplication(), "post_photo", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the task before posting event 3074 with the new status, its uri, rec_url and
     * task_id. topic_id is added only when mTopicId is non-empty, so receivers see no key at all
     * when there is no topic.
     */
    private void notifySuccess(final Status status, final UploadTask task) {
        UploadTaskManager.getInstance().removeTask(task);
        Bundle bundle = new Bundle();
        bundle.putParcelable("status", status);
        if (!TextUtils.isEmpty(mTopicId)) {
            bundle.putString("topic_id", mTopicId);
        }
        bundle.putString("uri", status.uri);
        bundle.putString("rec_url", mRecUrl);
        bundle.putLong("task_id", task.id);
        BusProvider.BusEvent event = new BusProvider.BusEvent(3074, bundle);
        BusProvider.getBus().post(event);
        // The done toast shows only when mVideoUri is null.
        if (mVideoUri == null) {
            Toaster.showTextResInWindow(AppContext.getApplication(),
                    R.string.share_status_success,
                    Utils.createDoneIconView(AppContext.getApplication()), null);
        }
    }

    /**
     * Carries both the original mUri as raw_uri and the reshare's own uri. Unlike notifySuccess it
     * puts no task_id in the bundle, and it always shows the toast.
     */
    private void notifyReshareSuccess(ReshareItem reshareItem, final UploadTask task) {
        UploadTaskManager.getInstance().removeTask(task);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reshare_item", reshareItem);
        bundle.putString("raw_uri", mUri);
        bundle.putString("uri", reshareItem.uri);
        bundle.putString("rec_url", mRecUrl);
        BusProvider.BusEvent event = new BusProvider.BusEvent(1099, bundle);
        BusProvider.getBus().post(event);
        Toaster.showTextResInWindow(AppContext.getApplication(),
                R.string.share_status_success,
                Utils.createDoneIconView(AppContext.getApplication()), null);
    }

    /**
     * Like notifySuccess but posts event 3086, puts no topic_id or task_id in the bundle, and
     * shows the toast whatever mVideoUri holds.
     */
    private void notifyShareSuccess(Status status, UploadTask task) {
        UploadTaskManager.getInstance().removeTask(task);
        Bundle bundle = new Bundle();
        bundle.putParcelable("status", status);
        bundle.putString("uri", status.uri);
        bundle.putString("rec_url", mRecUrl);
        BusProvider.BusEvent event = new BusProvider.BusEvent(3086, bundle);
        BusProvider.getBus().post(event);
        Toaster.showTextResInWindow(AppContext.getApplication(),
                R.string.share_status_success,
                Utils.createDoneIconView(AppContext.getApplication()), null);
    }

    /**
     * Tells each live state listener about the task and takes it out of the ongoing list, saving
     * that list only when the task was in it. It then posts the failure event and shows the fail
     * toast only when mVideoUri is null.
     */
    private void notifyFail(final UploadTask task) {
        UploadTaskManager manager = UploadTaskManager.getInstance();
        if (task != null) {
            for (WeakReference<UploadTaskManager.UploadTaskStateListener> listener
                    : manager.stateListeners) {
                // Cleared weak references are skipped but stay in the listener list.
                if (listener == null || listener.get() == null) {
                    continue;
                }
                listener.get().onTaskChanged(task);
            }
            if (manager.ongoingTasks.contains(task)) {
                manager.ongoingTasks.remove(task);
                manager.saveOngoingTasks();
            }
            // Removing before adding keeps a retried task in the failed list once and moves it to
            // the end; the list is saved every time.
            if (manager.failedTasks.contains(task)) {
                manager.failedTasks.remove(task);
            }
            manager.failedTasks.add(task);
            manager.saveFailedTasks();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("task_id", task.id);
        // Event 3076 carries the task id together with mIsFromFrontpage.
        bundle.putBoolean("boolean", mIsFromFrontpage);
        BusProvider.BusEvent event = new BusProvider.BusEvent(3076, bundle);
        BusProvider.getBus().post(event);
        if (mVideoUri == null) {
            showSendFailNotification(task);
        }

    }

    /**
     * Appends the task's location message after a comma when it is present; e.g. fail text F and
     * message M give "F,M".
     */
    private void showSendFailNotification(UploadTask task) {
        Context context = AppContext.getApplication();
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.ticker_send_status_fail));
        if (!TextUtils.isEmpty(task.mLocMessage)) {
            sb.append(",");
            sb.append(task.mLocMessage);
        }
        Toaster.showAltTextInWindow(context, sb.toString(), null, null);
    }

    private void showSendingNotification() {
        Context context = AppContext.getApplication();
        // This policy is passed to the toaster as the last argument, together with the loading
        // view.
        Toaster.showTextWithViews(context, context.getString(R.string.toast_sending_status),
                10000, Utils.createLoadingView(context), null, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StatusPolicy that = (StatusPolicy) o;
        if (mEditMode != that.mEditMode) {
            return false;
        }
        if (mText != null ? !mText.equals(that.mText) : that.mText != null) {
            return false;
        }
        if (mRecTitle != null ? !mRecTitle.equals(that.mRecTitle) : that.mRecTitle != null) {
            return false;
        }
        if (mRecUrl != null ? !mRecUrl.equals(that.mRecUrl) : that.mRecUrl != null) {
            return false;
        }
        return mOriginStatus != null ? mOriginStatus.equals(that.mOriginStatus) :
                that.mOriginStatus == null;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal policies hash alike; e.g.
        // all-null text fields, edit mode 0 and no origin status hash to 0.
        int result = mText != null ? mText.hashCode() : 0;
        result = 31 * result + (mRecTitle != null ? mRecTitle.hashCode() : 0);
        result = 31 * result + (mRecUrl != null ? mRecUrl.hashCode() : 0);
        result = 31 * result + mEditMode;
        result = 31 * result + (mOriginStatus != null ? mOriginStatus.hashCode() : 0);
        return result;
    }

    @Override
    public String getTopicId() {
        return mTopicId;
    }

    @Override
    public boolean sameTask(UploadTask task1, UploadTask task2) {
        return true;
    }

    @Override
    public String getUploadImageUri() {
        return "status/upload";
    }

    @Override
    public String getUploadContentUri() {
        return null;
    }

}
