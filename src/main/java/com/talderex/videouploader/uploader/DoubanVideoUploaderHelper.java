/*
 * Prepares a local video for upload and reports each stage through DoubanVideoUploadCallback. With
 * a non-empty targetPath, the readable file there is uploaded directly. With an empty targetPath,
 * the source is first compressed through DoubanVideoCompressor, whose controller is returned, and
 * the upload then starts from its onSuccess, or from the source file itself when compression
 * fails. Both paths read width, height, rotation and duration with MediaMetadataRetriever, build a
 * DoubanVideoUploader with progress and completion listeners, start it and pass it to
 * onUploaderReady. On success the callback gets the remote paths and the metadata, a separate
 * uploaded copy is deleted, and a Tracker event records the outcome.
 */
package com.talderex.videouploader.uploader;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.videocompressor.DoubanVideoCompressor;
import com.talderex.videouploader.uploader.listener.UpCompleteListener;
import com.talderex.videouploader.uploader.listener.UpProgressListener;
import com.mcxiaoke.next.task.TaskBuilder;
import com.vincent.videocompressor.VideoController;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static helpers only, with no state kept between calls; each call captures its arguments in
 * the listeners it creates.
 */
public class DoubanVideoUploaderHelper {
    /**
     * 视频压缩及上传
     *
     * @param context
     * @param sourcePath     视频来源路径
     * @param targetPath     视频压缩后存放路径
     * @param coverPath      封面图片路径
     * @param uploadCallback 上传回调
     */
    public static VideoController.CompressController uploadVideo(Context context, final String sourcePath, final String
            targetPath, String coverPath, final DoubanVideoUploadCallback uploadCallback) {
        // In the direct branch filePath is the file that is uploaded, and the completion listener
        // compares it with sourcePath to decide whether to delete it afterwards.
        String filePath = targetPath;
        if (!TextUtils.isEmpty(filePath)) {
            //targetPath 不为空时直接上传
            File file = new File(filePath);
            // A missing, non-regular or unreadable file returns null without any callback, so the
            // caller sees neither onFilePrepared nor onError.
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                return null;
            }
            // onFilePrepared fires before the metadata is read, so it can still be followed by
            // onError if the retriever cannot open the file.
            uploadCallback.onFilePrepared(filePath);
            final DoubanVideoUploader uploader = new DoubanVideoUploader(filePath, coverPath);
            // The progress value is turned into an integer percentage before it reaches the
            // callback; for example 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying before
            // dividing keeps every partial upload from truncating to 0.
            uploader.progressListener = new UpProgressListener() {
                @Override
                public void onProgress(long current, long total) {
                    if (null != uploadCallback) {
                        uploadCallback.onUploadProgress((int) (current * 100 / total));
                    }
                }
            };

            // The retriever is released on every exit below, including both error returns, and
            // always before the upload starts.
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                // retriever is still null here if its constructor threw, and releaseRetriever
                // ignores null.
                releaseRetriever(retriever);
                uploadCallback.onError(Res.getStringById(R.string.video_upload_local_file_not_exist_error));
                return null;
            }

            int w;
            int h;
            final long duration;
            try { //metadata 缺失时 parseInt 会抛 NumberFormatException
                w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_VIDEO_HEIGHT));
                // METADATA_KEY_DURATION is in milliseconds, so dividing by 1000 gives whole
                // seconds; for example "125400" becomes 125.
                duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever
                        .METADATA_KEY_DURATION)) / 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                releaseRetriever(retriever);
                uploadCallback.onError(Res.getStringById(R.string.video_upload_local_file_size_null));
                return null;
            }

            // Rotation has to be read before releaseRetriever on the next line; getDisplaySize
            // swaps width and height for portrait recordings.
            Pair<Integer, Integer> pair = getDisplaySize(w, h, retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            releaseRetriever(retriever);
            final int videoWidth = pair.first;
            final int videoHeight = pair.second;
            // The size comes from the file being uploaded, not from sourcePath.
            final long fileSize = file.length();

            // Timing is kept in whole seconds since the epoch and later subtracted to give the
            // elapsed upload time sent to Tracker.
            final int startTime = (int) (System.currentTimeMillis() / 1000);
            // On success the callback gets the remote paths plus the display size, the duration in
            // seconds and the byte size; on failure err is forwarded unchanged to onError. In both
            // cases a Tracker event follows.
            uploader.completeListener = new UpCompleteListener() {

                @Override
                public void onComplete(boolean isComplete, String err) {
                    if (null != uploadCallback) {
                        if (isComplete) {
                            uploadCallback.onUploadSuccess(uploader.getRemotePath(), uploader
                                    .getThumbnailRemotePath(), videoWidth, videoHeight, duration, fileSize);
                            //删除已上传的文件
                            if (!TextUtils.equals(sourcePath, filePath)) {
                                // The file is deleted only when the uploaded path differs from
                                // sourcePath, so the original is kept. The deletion runs in a task
                                // started through TaskBuilder rather than inside this callback.
                                TaskBuilder.create(new Callable() {

                                    @Override
                                    public Object call() {
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        return null;
                                    }
                                }, null, AppContext.getApplication()).start();
                            }
                        } else {
                            uploadCallback.onError(err);
                        }

                        // The failure event carries the error text only when it is non-empty, so
                        // an empty err sends the body {}. The success event carries the elapsed
                        // seconds as a string: a start of 1000 and a finish of 1042 give "42".
                        try {
                            JSONObject json = new JSONObject();
                            if (!isComplete) {
                                if (!TextUtils.isEmpty(err)) {
                                    json.put("error", err);
                                }
                                Tracker.trackEvent(AppContext.getApplication(), "video_upload_fail", json.toString());
                                return;
                            }
                            String period = String.valueOf((int) (System.currentTimeMillis() / 1000) - startTime);
                            json.put("time", period);
                            Tracker.trackEvent(AppContext.getApplication(), "video_upload_success", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // start() runs before onUploaderReady, so the callback receives an uploader that has
            // already been started.
            uploader.start();
            uploadCallback.onUploaderReady(uploader);
        } else {
            //targetPath 为空的 压缩后上传的流程
            return DoubanVideoCompressor.compress(context, sourcePath, new DoubanVideoCompressor.CompressListener() {

                @Override
                public void onStart() {
                    if (null != uploadCallback) {
                        uploadCallback.onCompressStart();
                    }
                }

                @Override
                public void onSuccess(final String filePath) {
                    // This filePath parameter shadows the outer one. It holds the compressor's
                    // output path, or sourcePath when it is called from onFailure.
                    if (null != uploadCallback) {
                        uploadCallback.onFilePrepared(filePath);
                    }
                    File file = new File(filePath);
                    // Unlike the direct branch, only existence and readability are checked here,
                    // and a failure is reported through onError instead of returning silently.
                    if (!file.exists() || !file.canRead()) {
                        uploadCallback.onError(Res.getStringById(R.string.video_upload_local_file_not_exist_error));
                        return;
                    }
                    final DoubanVideoUploader uploader = new DoubanVideoUploader(filePath, coverPath);
                    uploader.progressListener = new UpProgressListener() {

                        @Override
                        public void onProgress(long current, long total) {
                            if (null != uploadCallback) {
                                uploadCallback.onUploadProgress((int) (current * 100 / total));
                            }
                        }
                    };

                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        releaseRetriever(retriever);
                        if (null != uploadCallback) {
                            uploadCallback.onError(Res.getStringById(R.string.video_upload_local_file_not_exist_error));
                        }
                        return;
                    }

                    int w;
                    int h;
                    final long duration;
                    try { //metadata 缺失时 parseInt 会抛 NumberFormatException
                        w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever
                                .METADATA_KEY_VIDEO_HEIGHT));
                        duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever
                                .METADATA_KEY_DURATION)) / 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        releaseRetriever(retriever);
                        if (null != uploadCallback) {
                            uploadCallback.onError(Res.getStringById(R.string.video_upload_local_file_size_null));
                        }
                        return;
                    }
                    // Duration and size here describe the file actually being uploaded, which is
                    // the compressed output whenever compression succeeded.
                    final long fileSize = file.length();

                    final int startTime = (int) (System.currentTimeMillis() / 1000);
                    Pair<Integer, Integer> pair = getDisplaySize(w, h, retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    // The retriever is released only after the rotation has been read on the line
                    // above.
                    releaseRetriever(retriever);
                    final int videoWidth = pair.first;
                    final int videoHeight = pair.second;
                    // In this branch the Tracker event below sits outside the null check, so it is
                    // sent even when uploadCallback is null.
                    uploader.completeListener = new UpCompleteListener() {

                        @Override
                        public void onComplete(boolean isComplete, String err) {
                            if (null != uploadCallback) {
                                if (isComplete) {
                                    uploadCallback.onUploadSuccess(uploader.getRemotePath(), uploader
                                            .getThumbnailRemotePath(), videoWidth, videoHeight, duration, fileSize);
                                    //删除已上传的文件
                                    if (!TextUtils.equals(sourcePath, filePath)) {
                                        // When onFailure has fallen back to sourcePath, the
                                        // comparison above is false and the original file is kept.
                                        TaskBuilder.create(new Callable() {

                                            @Override
                                            public Object call() {
                                                File file = new File(filePath);
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                return null;
                                            }
                                        }, null, AppContext.getApplication()).start();
                                    }
                                } else {
                                    uploadCallback.onError(err);
                                }
                            }
                            try {
                                JSONObject json = new JSONObject();
                                if (!isComplete) {
                                    if (!TextUtils.isEmpty(err)) {
                                        json.put("error", err);
                                    }
                                    Tracker.trackEvent(AppContext.getApplication(), "video_upload_fail", json.toString
                                            ());
                                    return;
                                }
                                String period = String.valueOf((int) (System.currentTimeMillis() / 1000) - startTime);
                                json.put("time", period);
                                Tracker.trackEvent(AppContext.getApplication(), "video_upload_success", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    uploader.start();
                    if (null != uploadCallback) {
                        uploadCallback.onUploaderReady(uploader);
                    }
                }

                @Override
                public void onFailure() {
                    // A failed compression uploads the unmodified source by reusing onSuccess;
                    // onFilePrepared then reports sourcePath, and the file is not deleted
                    // afterwards.
                    onSuccess(sourcePath);
                }

                @Override
                public void onProgress(float progress, String tmpPath) {
                    if (null != uploadCallback) {
                        // The compression progress and the temporary output path are forwarded
                        // unchanged.
                        uploadCallback.onCompressProgress(progress,tmpPath);
                    }
                }
            });
        }
        // The direct-upload branch reaches this line, so it returns null even when its upload has
        // started; only the compress branch returns a controller.
        return null;
    }

    /**
     * A null retriever is a no-op. Any exception from release() is printed and swallowed, so
     * cleanup never stops the error reporting that follows it.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the size as it is displayed after rotation. Only 90 and 270 swap the pair: 1920x1080
     * with rotation "90" gives (1080, 1920). An empty or unparsable rotation leaves r at 0, and
     * the size stays unchanged.
     */
    private static Pair<Integer, Integer> getDisplaySize(int videoWidth, int videoHeight, String rotation) {
        // rotation 的值是手机录像时旋转角度，正常横屏 rotation 为 0 或 180，竖屏录像为 90 或 270
        // videoWith 和 videoHeight 是视频原始的宽高，不随旋转角度改变
        if (!TextUtils.isEmpty(rotation)) {
            int r = 0;
            try {
                r = Integer.valueOf(rotation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (r == 90 || r == 270) {
                return new Pair<>(videoHeight, videoWidth);
            }
        }
        return new Pair<>(videoWidth, videoHeight);
    }

    /**
     * The compression callbacks are invoked only on the compress path. onUploadProgress receives
     * integer percentages even though its parameter is a float.
     */
    public interface DoubanVideoUploadCallback {

        void onCompressStart();

        /**
         * targetPath receives the tmpPath reported by the compressor.
         */
        void onCompressProgress(float percent,String targetPath);

        /**
         * 上传源文件路径确定(压缩或原始文件路径)
         *
         * @param filePath 文件绝对路径
         */
        void onFilePrepared(String filePath);

        /**
         * 上传器已进入上传流程
         *
         * @param uploader 上传器
         */
        void onUploaderReady(DoubanVideoUploader uploader);

        /**
         * 上传进度回调
         *
         * @param percent 进度百分比(0-100)
         */
        void onUploadProgress(float percent);

        /**
         * 视频上传成功
         *
         * @param remotePath 远端存放路径
         * @param thumbRemotePath 远端存放缩略图路径
         */
        void onUploadSuccess(String remotePath, String thumbRemotePath, int width, int height, long duration, long filesize);

        /**
         * 上传失败
         *
         * @param errMsg 错误信息
         */
        void onError(String errMsg);
    }

}
