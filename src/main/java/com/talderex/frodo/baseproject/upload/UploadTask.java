/*
 * Holds one upload job, either a single video or a list of images, and keeps its progress and
 * results in serializable fields. For a video, setVideoUri clears earlier state, starts
 * compression and upload through DoubanVideoUploaderHelper and reads metadata on a background
 * task. An anonymous callback turns compress and upload progress into one percentage and stores
 * the remote result. It forwards each event to weakly held listeners, and to the Policy once
 * execute has run and the policy is a BasePolicy. For images, execute starts uploadImages, which
 * prepares and uploads entries one after another and reports every outcome to the Policy.
 * Transient fields such as controllers, listeners and flags are lost on serialization.
 */
package com.talderex.frodo.baseproject.upload;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.TempImage;
import com.talderex.frodo.baseproject.util.UploadImageUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.videouploader.uploader.DoubanVideoUploader;
import com.talderex.videouploader.uploader.DoubanVideoUploaderHelper;
import com.mcxiaoke.next.http.ProgressListener;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.vincent.videocompressor.VideoController;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadTask implements Serializable {

    /**
     * Changing this value makes earlier serialized tasks fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;
    public static final int INVALID_TASK_ID = -1;
    public static final String TAG = "UploadTask";
    /**
     * Must be non-null for image tasks, because the image path in execute and uploadImages calls
     * it without a null check.
     */
    public Policy mPolicy;
    public int id;
    /**
     * One UploadInfo per image, uploaded strictly in list order.
     */
    public ArrayList<UploadInfo> mImages = new ArrayList();
    public String mRemoteImagePath;

    // video parameters
    public String mVideoUri;
    /**
     * Path of the file handed to the uploader, set by onFilePrepared and passed back to
     * uploadVideo on a retry; it equals mVideoUri when no compression took place.
     */
    public String mCompressedFilePath;
    /**
     * Non-empty only after a successful upload; execute then reports the stored result instead of
     * uploading again.
     */
    public String mRemoteVideoPath;
    public String mVideoImage;
    public int mVideoWidth;
    public int mVideoHeight;
    public long mVideoDuration;
    public long mVideoSize;
    public String mErrorMessage;
    /**
     * Combined progress: compression fills 0–50 and upload fills 50–99 when the file was
     * compressed, otherwise upload alone fills 0–99.
     */
    public int mUploadPercent;
    public String mLocMessage = null;

    /**
     * Cancel handles: set by uploadingVideo and onUploaderReady, then flagged cancelled and
     * dropped by setVideoUri.
     */
    transient VideoController.CompressController mCompressController;
    transient DoubanVideoUploader mUploadTask;
    /**
     * Held weakly so the task does not keep listeners alive; cleared references are skipped, not
     * removed.
     */
    transient List<WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback>> mCallbacks = new ArrayList();
    /**
     * Latest partial output reported by the compressor, deleted by setVideoUri when compression is
     * cancelled.
     */
    public String mTempCompressedFilePath;
    /**
     * True from onCompressStart until success or error; while true, execute returns at once so a
     * second upload is not started.
     */
    private transient boolean mUploadingVideo = false;
    /**
     * The Policy hears video events only after execute has set this; listeners are called
     * regardless.
     */
    private transient boolean mExecute = false;
    transient boolean isFailed = false;

    /**
     * Tasks compare and hash by id alone, so a deserialized copy equals the task it was saved from.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof UploadTask) {
            return this.id == ((UploadTask) o).id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Each Uri becomes an UploadInfo numbered from 1 in list order.
     */
    public UploadTask(List<Uri> uris, Policy policy) {
        initImages(uris);
        // The id is taken from the identity hash once and then stored. It therefore stays the same
        // across serialization, which is what equals() and hashCode() use.
        this.id = System.identityHashCode(this);
        this.mPolicy = policy;
    }

    public UploadTask(Policy policy) {
        this(null, policy);
    }

    /**
     * Replaces the video and starts its compression and upload at once. A null uri leaves
     * mVideoUri empty, so isVideoTask turns false and uploadingVideo starts nothing.
     */
    public void setVideoUri(Uri uri, Uri imageUri) {
        // stop the compress and upload task
        if (mCompressController != null) {
            mCompressController.cancelled = true;
            mCompressController = null;
            if (!TextUtils.isEmpty(mTempCompressedFilePath)) {
                File tempFile = new File(mTempCompressedFilePath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
        if (mUploadTask != null) {
            mUploadTask.cancelled = true;
            mUploadTask = null;
        }

        // Cleared so progress from the cancelled upload is not shown for the new video.
        mUploadPercent = 0;

        if (uri != null) {
            // Stored as a file path rather than a URI string, because parseVideo and the helper
            // use it as a file path.
            mVideoUri = IOUtils.getFilePath(AppContext.getApplication(), uri);
        } else {
            mVideoUri = "";
        }

        if (imageUri != null) {
            mVideoImage = imageUri.toString();
        } else {
            mVideoImage = "";
        }
        // Old remote results are cleared so execute does not treat the new video as already
        // uploaded.
        mCompressedFilePath = "";
        mTempCompressedFilePath = "";
        mRemoteVideoPath = "";
        mRemoteImagePath = "";
        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoDuration = 0L;
        mVideoSize = 0L;
        mErrorMessage = "";

        // uploadingVideo reads mVideoUri, mVideoImage and mCompressedFilePath, so all of them are
        // set before this call.
        uploadingVideo();
        parseVideo(mVideoUri);
    }

    /**
     * Runs on a TaskBuilder background task with no callback and fills width, height and duration
     * when it finishes. It returns silently on an empty, missing or unreadable file, or when the
     * dimensions cannot be parsed.
     */
    public void parseVideo(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return;
        }
        TaskBuilder.create(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                MediaMetadataRetriever metaRetriever = null;
                try {
                    try {
                        metaRetriever = new MediaMetadataRetriever();
                        metaRetriever.setDataSource(path);
                    } catch (Exception e0) {
                        e0.printStackTrace();
                        return null;
                    }

                    try {
                        // A missing value reaches parseInt as null and also throws
                        // NumberFormatException; width may already be stored when height fails.
                        mVideoWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        mVideoHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return null;
                    }

                    // The metadata is in milliseconds, and long division keeps whole seconds, so
                    // 65432 becomes 65.
                    mVideoDuration = Long.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

                    return null;
                } finally {
                    // The finally block releases the retriever on every exit, including both early
                    // returns.
                    if (metaRetriever != null) {
                        metaRetriever.release();
                    }
                }
            }
        }, null, AppContext.getApplication()).start();
    }

    /**
     * A null list is ignored; entries are appended after any existing ones.
     */
    public void addUploadInfos(List<UploadInfo> uploadInfos) {
        if (uploadInfos != null) {
            this.mImages.addAll(uploadInfos);
        }
    }

    public void addUploadInfo(UploadInfo uploadInfo) {
        if (uploadInfo != null) {
            this.mImages.add(uploadInfo);
        }
    }

    private void initImages(List<Uri> uris) {
        if (uris == null) {
            return;
        }
        for (Uri uri : uris) {
            // indexOf finds the first match, so duplicate Uris share its number: [a, b, a] gives
            // 1, 2, 1.
            int index = uris.indexOf(uri) + 1;
            UploadInfo uploadInfo = new UploadInfo(uri, index);
            this.mImages.add(uploadInfo);
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the callback strongly or it stops
     * receiving events.
     */
    public void registerVideoUploadListener(DoubanVideoUploaderHelper.DoubanVideoUploadCallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<>();
        }
        mCallbacks.add(new WeakReference<>(callback));
    }

    public boolean isVideoTask() {
        return !TextUtils.isEmpty(mVideoUri);
    }

    /**
     * Starts compression and upload for mVideoUri, using mVideoImage as a cover path when it is
     * set, and keeps the returned controller so the work can be cancelled.
     */
    public void uploadingVideo() {
        // mCallbacks is transient: a deserialized task has none until a listener registers.
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(mVideoUri)) {
            String path = "";
            if (!TextUtils.isEmpty(mVideoImage)) {
                path = IOUtils.getFilePath(AppContext.getApplication(), Uri.parse(mVideoImage));
            }
            mCompressController = DoubanVideoUploaderHelper.uploadVideo(AppContext.getApplication(), mVideoUri, mCompressedFilePath,
                    path, new DoubanVideoUploaderHelper.DoubanVideoUploadCallback() {
                // Whether the uploaded file differs from the source; it decides whether upload
                // progress maps onto 50–99 or 0–99.
                boolean compressed = false;

                @Override
                public final void onCompressStart() {
                    if (mExecute && mPolicy != null) {
                        if (mPolicy instanceof BasePolicy) {
                            ((BasePolicy) mPolicy).onVideoUploadBegin(UploadTask.this);
                        }
                    }

                    for (WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback> ref : mCallbacks) {
                        if (ref != null
                                && ref.get() != null) {
                            ref.get().onCompressStart();
                        }
                    }
                    // Set after listeners are told, and checked by execute to avoid starting
                    // twice.
                    mUploadingVideo = true;
                }

                @Override
                public final void onCompressProgress(float progress, String tempPath) {
                    // Compression fills the first half of the bar: progress 80 gives 40.
                    mUploadPercent = (int) (progress / 2.0f);
                    if (mExecute && (mPolicy != null)) {
                        if (mPolicy instanceof BasePolicy) {
                            ((BasePolicy)mPolicy).onVideoUploadProgress(UploadTask.this, mUploadPercent, "compress");
                        }
                    }

                    for (WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback> ref : mCallbacks) {
                        if (ref !=null
                                && ref.get() != null) {
                            ref.get().onCompressProgress(progress, tempPath);
                        }
                    }

                    LogUtils.info("UploadTaskManager", "onCompressProgress : progress: " + mUploadPercent);

                    // Recorded so setVideoUri can delete the partial file if this compression is
                    // cancelled.
                    mTempCompressedFilePath = tempPath;
                }

                @Override
                public final void onFilePrepared(String filePath) {
                    // Compared with the source path: the same path means the original file is
                    // uploaded uncompressed.
                    compressed = !TextUtils.equals(filePath, mVideoUri);
                    mUploadPercent = compressed ? 50 : 0;

                    if (mExecute && (mPolicy != null)) {
                        if (mPolicy instanceof BasePolicy) {
                            ((BasePolicy) mPolicy).onVideoUploadProgress(UploadTask.this, mUploadPercent, "compress");
                        }
                    }

                    for (WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback> ref : mCallbacks) {
                        if (ref != null
                                && ref.get() != null) {
                            ref.get().onFilePrepared(filePath);
                        }
                    }

                    mCompressedFilePath = filePath;
                    LogUtils.info("UploadTaskManager", "onCompressProgress: progress: " + mUploadPercent);
                }

                @Override
                public final void onUploaderReady(DoubanVideoUploader task) {
                    // Upload starts at 50 after compression, or at 0 without it.
                    mUploadPercent = compressed ? 50 : 0;

                    if (mExecute && (mPolicy != null)) {
                        if (mPolicy instanceof BasePolicy) {
                            ((BasePolicy) mPolicy).onVideoUploadProgress(UploadTask.this, mUploadPercent, "upload");
                        }
                    }

                    for (WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback> ref : mCallbacks) {
                        if (ref != null
                                && ref.get() != null) {
                            ref.get().onUploaderReady(task);
                        }
                    }

                    LogUtils.info("UploadTaskManager", "onCompressProgress : progress: " + mUploadPercent);

                    // Kept so setVideoUri can cancel this upload.
                    mUploadTask = task;
                }

                @Override
                public final void onUploadProgress(float progress) {
                    // Compressed with progress 60 gives 30 + 50 = 80; uncompressed with progress
                    // 100 gives min(99, 100) = 99, so 100 is never shown here.
                    mUploadPercent = Math.min(99, compressed ? (int) (progress / 2.0f) + 50 : (int) progress);

                    if (mExecute && (mPolicy != null)) {
                        if (mPolicy instanceof BasePolicy) {
                            ((BasePolicy) mPolicy).onVideoUploadProgress(UploadTask.this, mUploadPercent, "upload");
                        }
                    }

                    for (WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback> ref : mCallbacks) {
                        if (ref != null
                                && ref.get() != null) {
                            ref.get().onUploadProgress(progress);
                        }
                    }

                    LogUtils.info("UploadTaskManager", "onUploadProgress: progress: " + mUploadPercent);
                }

                @Override
                public final void onUploadSuccess(String videoUri, String imageUri, int videoWidth, int videoHeight, long duration, long fileSize) {
                    if (mExecute && mPolicy != null) {
                        if (mPolicy instanceof BasePolicy) {
                            ((BasePolicy) mPolicy).onVideoUploadComplete(UploadTask.this, videoUri, imageUri, videoWidth, videoHeight, duration, fileSize);
                        }
                    }

                    for (WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback> ref : mCallbacks) {
                        if (ref != null
                                && ref.get() != null) {
                            ref.get().onUploadSuccess(videoUri, imageUri, videoWidth, videoHeight, duration,  fileSize);
                        }
                    }

                    // The result is stored after listeners run; execute reports these fields again
                    // if it is called after success.
                    mUploadingVideo = false;
                    mRemoteVideoPath = videoUri;
                    mRemoteImagePath = imageUri;
                    mVideoWidth = videoWidth;
                    mVideoHeight = videoHeight;
                    mVideoDuration = duration;
                    mVideoSize = fileSize;
                }

                @Override
                public final void onError(String message) {
                    // Stored before notifying, so the policy and listeners can read mErrorMessage.
                    mErrorMessage = message;
                    if (mExecute && (mPolicy != null)) {
                        if (mPolicy instanceof BasePolicy) {
                            ((BasePolicy) mPolicy).onVideoUploadFail(UploadTask.this);
                        }
                    }

                    for (WeakReference<DoubanVideoUploaderHelper.DoubanVideoUploadCallback> ref : mCallbacks) {
                        if (ref != null
                                && ref.get() != null) {
                            ref.get().onError(message);
                        }
                    }

                    // Cleared so a later execute can start the upload again.
                    mUploadingVideo = false;
                }
            });
        }
    }

    public void execute() {
        mExecute = true;
        // 视频上传
        if (!TextUtils.isEmpty(mVideoUri)) {
            // Work already running keeps going, and its callbacks now reach the policy because
            // mExecute is set.
            if (mUploadingVideo) {
                return;
            }

            // No remote result yet, so the upload starts; this also happens after deserialization,
            // since the transient flag reads false.
            if (TextUtils.isEmpty(mRemoteVideoPath)) {
                uploadingVideo();
            } else {
                // Already uploaded: the stored result goes to the policy without any network work.
                if (mExecute && mPolicy != null && (mPolicy instanceof BasePolicy)) {
                    ((BasePolicy) mPolicy).onVideoUploadComplete(UploadTask.this, mRemoteVideoPath, mRemoteImagePath, mVideoWidth, mVideoHeight, mVideoDuration, mVideoSize);
                }
            }
        } else {
            // 图片上传
            mPolicy.onImagesUploadBegin(this);
            // An empty or null image list still produces a begin followed at once by a complete.
            if (this.mImages == null || this.mImages.size() <= 0) {
                mPolicy.onImagesUploadComplete(this);
            } else {
                uploadImages(this.mImages, 0);
            }
        }
    }

    /**
     * Uploads the image at index, and only its success callback moves to index + 1, so uploads
     * never overlap and the chain stops at the first failure. With three images it runs 0, 1, 2,
     * and then index 3 reports completion.
     */
    final void uploadImages(final ArrayList<UploadInfo> list, final int index) {
        if (index >= list.size()) {
            mPolicy.onImagesUploadComplete(this);
        } else {
            final UploadInfo info = list.get(index);
            TaskBuilder.create(new Callable<TempImage>() {
                public TempImage call() throws IOException {
                    // Runs on a background task and produces a TempImage, which may carry no file
                    // when preparation fails.
                    return UploadImageUtils.prepareImageWithDefaults(AppContext.getApplication(), info.uri, true);
                }
            }, new SimpleTaskCallback<TempImage>() {
                public void onTaskSuccess(final TempImage image, final Bundle bundle) {
                    // State 2 marks a preparation failure, 0 a network error, and 1 a success; the
                    // message for the user goes into mLocMessage.
                    if (image.file == null) {
                        info.updateState(2);
                        mLocMessage = UploadImageUtils.getErrorMessage(AppContext.getApplication(), image);
                        notifyImageUploadFailed(info);
                        return;
                    }

                    mPolicy.onImageUploadBegin(info);

                    HttpRequest request = BaseApi.uploadImage(mPolicy.getUploadImageUri(), info.uri.getPath(),
                            image.file,  new Listener<UploadImage>() {
                                public void onSuccess(UploadImage img) {
                                    info.updateImage(img);
                                    info.updateState(1);
                                    mPolicy.onImageUploadComplete(info);
                                    // The prepared file is deleted after success and after error
                                    // alike; the error branch returns true from onError.
                                    deleteTempFile(info, image.file);

                                    uploadImages(list, index + 1);
                                }

                            }, new ErrorListener() {
                                public boolean onError(FrodoError error) {
                                    mLocMessage = ErrorMessageHelper.getErrorMessage(error);
                                    info.updateState(0);
                                    notifyImageUploadFailed(info);
                                    deleteTempFile(info, image.file);
                                    return true;
                                }
                            }, new ProgressListener() {
                        public final void onProgress(long current, long total) {
                            // Progress goes out on the bus as event 1121 with the task id, image
                            // index and list size, so receivers can tell which image and task it
                            // belongs to.
                            Bundle bundle = new Bundle();
                            bundle.putLong("task_id", UploadTask.this.id);
                            bundle.putLong("bytesWritten", current);
                            bundle.putLong("contentLength", total);
                            bundle.putLong("index", (long) index);
                            bundle.putLong("total", (long) list.size());
                            BusProvider.getBus().post(new BusProvider.BusEvent(1121, bundle));
                        }
                    });

                    request.body = UploadTask.this;
                    FrodoApi.getInstance().submit(request);
                }

                public void onTaskFailure(Throwable error, Bundle bundle) {
                    // Preparation threw, e.g. the image can no longer be read: it fails as one
                    // that produced no file.
                    info.updateState(2);
                    notifyImageUploadFailed(info);
                }
            }, this).start();
        }
    }

    /**
     * 删除上传过程中产生的临时文件
     */
    private void deleteTempFile(UploadInfo uploadInfo, File tempFile) {
        // Nothing is deleted when either file is missing, so a source that does not resolve to a
        // file keeps its temp file.
        File srcFile = FileUtils.getFileFromUri(uploadInfo.uri);
        if (srcFile == null || tempFile == null) {
            return;
        }

        String cacheDir = IOUtils.getCacheDir(AppContext.getInstance()).getPath();
        String tempFilePath = tempFile.getAbsolutePath();
        if (LogUtils.isEnabled()) {
            LogUtils.debug(TAG, "deleteTempFile, src file=" + srcFile.getAbsolutePath()
                    + ", file=" + tempFile.getAbsolutePath() + ", cache dir=" + cacheDir);
        }

        // 如果文件在cache里，且不是原文件，删除该文件
        if (!TextUtils.isEmpty(tempFilePath)
                && tempFilePath.startsWith(cacheDir)
                && !Uri.fromFile(srcFile).equals(Uri.fromFile(tempFile))) {
            // A prepared copy inside the cache directory is deleted asynchronously; if preparation
            // returned the source file itself, the two URIs match and it is kept.
            FileUtils.deleteFileAsync(tempFile);
        }
    }

    /**
     * Reports both the single image and the whole task as failed; no later images are tried,
     * because only success moves the chain on.
     */
    final void notifyImageUploadFailed(UploadInfo uploadInfo) {
        mPolicy.onImageUploadFail(uploadInfo);
        mPolicy.onImagesUploadFail(this);
    }

    /**
     * Rebuilds each image's uri from its stored uriString, so uri matches the string form saved
     * with the task.
     */
    public void reset() {
        if (mImages != null && mImages.size() > 0) {
            Iterator iterator = mImages.iterator();
            while (iterator.hasNext()) {
                UploadInfo info = (UploadInfo) iterator.next();
                info.uri = Uri.parse(info.uriString);
            }
        }
    }
}
