/*
 * Shows one video upload task as a row with a thumbnail, a status line, a progress bar and, after
 * a failure, retry and discard buttons. bindTask registers the row as the task's uploader callback
 * and picks the error or uploading look from whether the manager's failed list holds the task.
 * Each callback hands its UI work to post so it runs on the UI thread. When the prepared file
 * differs from the source, compression fills 0–50% and the upload fills 50–99%; otherwise the
 * upload alone fills 0–99%. isCompressed is set in onFilePrepared and read by the later upload
 * callbacks.
 */
package com.talderex.frodo.baseproject.upload;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.videouploader.uploader.DoubanVideoUploader;
import com.talderex.videouploader.uploader.DoubanVideoUploaderHelper;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class UploadTaskControllerItem extends LinearLayout implements DoubanVideoUploaderHelper.DoubanVideoUploadCallback {

    /**
     * Inflates the row layout into this view and binds the views, then starts with both buttons
     * hidden, an empty bar and a flat placeholder colour until bindTask loads a thumbnail.
     */
    public UploadTaskControllerItem(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_task_controller, this, true);
        ButterKnife.bind(this);
        setBackgroundResource(R.color.white);
        mClose.setVisibility(View.GONE);
        mReload.setVisibility(View.GONE);
        mProgress.setProgress(0);
        mIconView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.pressed_color_dark)));
    }

    @BindView(R.id.icon)
    public ImageView mIconView;

    @BindView(R.id.video_flag)
    public ImageView mVideoFlag;

    @BindView(R.id.text)
    public TextView mTextView;

    @BindView(R.id.reload)
    public ImageView mReload;

    @BindView(R.id.close)
    public ImageView mClose;

    @BindView(R.id.progress)
    public ProgressBar mProgress;

    /**
     * Null until the first bindTask; that null is what lets the listener be registered once.
     */
    UploadTask uploadTask;
    /**
     * True when the file handed to the uploader is not the original video, so upload progress
     * covers only the second half of the bar.
     */
    boolean isCompressed = false;

    /**
     * Does nothing for a null task or a non-video task, so such rows keep the constructor's blank
     * state.
     */
    public final void bindTask(UploadTask task) {
        if (task == null) {
            return;
        }

        if (!task.isVideoTask()) {
            return;
        }

        // Only the first bound task gets this row as its listener; a later bind replaces
        // uploadTask without registering on the new task.
        if (uploadTask == null) {
            task.registerVideoUploadListener(this);
        }

        uploadTask = task;
        UploadTaskManager uploadTaskManager = UploadTaskManager.getInstance();
        // a task is failed when the manager keeps it among the failed tasks
        uploadTask.isFailed = uploadTask != null && uploadTaskManager.failedTasks != null
                && !uploadTaskManager.failedTasks.isEmpty() && uploadTaskManager.failedTasks.contains(uploadTask);
        if (!TextUtils.isEmpty(uploadTask.mVideoImage)) {
            ImageLoaderManager.load(uploadTask.mVideoImage).into(mIconView, null);
        }
        // The error text wraps the task's message in brackets after the generic error string; with
        // no message, showError falls back to the generic string alone.
        if (uploadTask.isFailed) {
            if (!TextUtils.isEmpty(uploadTask.mErrorMessage)) {
                showError(Res.getStringById(R.string.text_upload_error) + "(" + uploadTask.mErrorMessage + ")");
            } else {
                showError("");
            }
        } else {
            showUploading(true);
            // Restores the task's saved percent only while the bar is still at zero, so a rebind
            // never moves a running bar backwards.
            if (mProgress.getProgress() == 0 && uploadTask.mUploadPercent > 0) {
                mProgress.setProgress(uploadTask.mUploadPercent);
            }
        }
    }

    @Override
    public final void onCompressStart() {
        post(new Runnable() {
            @Override
            public void run() {
                showUploading(false);
                mProgress.setProgress(0);
                mTextView.setText(R.string.text_compressing_video);
            }
        });
    }

    @Override
    public final void onCompressProgress(final float progress, String tag) {
        post(new Runnable() {
            @Override
            public void run() {
                showUploading(false);
                // Compression reports 0–100 and is halved into the first half of the bar, e.g. 80
                // gives 40%. The bar and text change only when the value rises.
                int pro = (int) (progress / 2);
                if (pro > mProgress.getProgress()) {
                    mProgress.setProgress(pro);
                    mTextView.setText(Res.getStringById(R.string.text_compressing_video) + " " + pro + "%");
                }
            }
        });
    }

    @Override
    public final void onFilePrepared(final String filePath) {
        post(new Runnable() {
            @Override
            public void run() {
                showUploading(false);
                // Compares the prepared path with the source URI; a different path means a
                // compressed copy is uploaded.
                isCompressed = !TextUtils.equals(filePath, uploadTask.mVideoUri);

                // Starts the publishing phase at 50% after compression, else at 0%.
                int progress = isCompressed ? 50 : 0;
                mProgress.setProgress(progress);
                mTextView.setText(Res.getStringById(R.string.text_publishing) + " " + progress + "%");
            }
        });
    }

    @Override
    public final void onUploaderReady(final DoubanVideoUploader doubanVideoUploader) {
        post(new Runnable() {
            @Override
            public void run() {
                showUploading(false);
                int progress = isCompressed ? 50 : 0;
                mProgress.setProgress(progress);
                mTextView.setText(Res.getStringById(R.string.text_publishing) + " " + progress + "%");
            }
        });
    }

    @Override
    public final void onUploadProgress(final float progress) {
        post(new Runnable() {
            @Override
            public void run() {
                showUploading(false);
                // Without compression the raw percent is used; with it, 50 plus half, e.g. 60
                // gives 50 + 30 = 80. Both are capped at 99, e.g. 100 uncompressed shows 99.
                int pro = (int) progress;
                if (isCompressed) {
                    pro = 50 + (int) (progress / 2);
                }
                pro = Math.min(pro, 99);
                // Only rising values are shown, so late or out-of-order callbacks cannot lower the
                // bar.
                if (pro > mProgress.getProgress()) {
                    mProgress.setProgress(pro);
                    mTextView.setText(Res.getStringById(R.string.text_publishing) + " " + pro + "%");
                }
            }
        });
    }

    @Override
    public final void onUploadSuccess(String remoteUrl, String remoteThumbUrl,
                                      int width, int height,
                                      long fileSize, long duration) {
        post(new Runnable() {
            @Override
            public void run() {
                showUploading(false);
                // Success still shows 99% rather than 100%; 100 is set only by showError on the
                // error bar.
                mProgress.setProgress(99);
                    mTextView.setText(Res.getStringById(R.string.text_publishing) + " 99%");
            }
        });
    }

    @Override
    public final void onError(final String errorMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                showError(errorMessage);
            }
        });
    }

    /**
     * Returns early when the reload button is hidden, meaning the row is already in uploading
     * state, unless fromTaskChanged forces it. Callbacks pass false, so they only switch a row
     * back out of error state. It resets the text, which the callers then overwrite with the
     * percent.
     */
    void showUploading(boolean fromTaskChanged) {
        if (mReload.getVisibility() == GONE && !fromTaskChanged) {
            return;
        }

        mProgress.setProgressDrawable(Res.getDrawable(R.drawable.upload_task_progress_horizontal));
        mTextView.setText(R.string.text_publishing);
        mReload.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
    }

    /**
     * No-op while the reload button is visible, so the first error message shown stays until the
     * row leaves error state.
     */
    void showError(String errorMessage) {
        if (mReload.getVisibility() == VISIBLE) {
            return;
        }

        mProgress.setProgressDrawable(
                Res.getDrawable(R.drawable.upload_task_error_progress_horizontal));
        // Fills the bar completely with the error drawable so a failure looks distinct from
        // progress.
        mProgress.setProgress(100);
        if (TextUtils.isEmpty(errorMessage)) {
            mTextView.setText(Res.getStringById(R.string.text_upload_error));
        } else {
            mTextView.setText(errorMessage);
        }
        mReload.setVisibility(View.VISIBLE);
        mClose.setVisibility(View.VISIBLE);
        // Discarding a failed task removes it from the manager's failed list, deletes its
        // compressed file if one can be found, saves the list and notifies the state listeners.
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = "";
                //这里取到path要能判断压缩文件是不是直接拿源文件或者只是temp文件
                if (!TextUtils.equals(uploadTask.mCompressedFilePath, uploadTask.mVideoUri)) {
                    path = uploadTask.mCompressedFilePath;
                }
                if (TextUtils.isEmpty(path)) {
                    path = uploadTask.mTempCompressedFilePath;
                }
                // Clears the task's video reference before it is dropped from the manager.
                uploadTask.setVideoUri(null, null);
                final UploadTaskManager uploadTaskManager = UploadTaskManager.getInstance();
                int id = uploadTask.id;
                // Tasks are matched by id, not by object. The handler returns right after remove
                // so the for-each does not go on over the list it just changed.
                if (uploadTaskManager.failedTasks != null && uploadTaskManager.failedTasks.size() > 0) {
                    for (UploadTask task : uploadTaskManager.failedTasks) {
                        if (task.id == id) {
                            uploadTaskManager.failedTasks.remove(task);
                            if (!TextUtils.isEmpty(path)) {
                                final String filePath = path;
                                // The file is deleted inside a TaskBuilder task instead of inline
                                // in the click handler.
                                TaskBuilder.create(new Callable<Object>() {
                                    @Override
                                    public Object call() throws Exception {
                                        // clean up the compressed video left by the failed upload
                                        new File(filePath).delete();
                                        return null;
                                    }
                                }, null, AppContext.getApp()).start();
                            }
                            uploadTaskManager.saveFailedTasks();
                            LogUtils.info("UploadTaskManager", "removie uploadtask : " + task.id);
                            // Listeners are held weakly; entries whose listener is gone are
                            // skipped. The list's rows remove this row through
                            // onFailedTaskRemoved.
                            for (WeakReference<UploadTaskManager.UploadTaskStateListener> reference : uploadTaskManager.stateListeners) {
                                if (reference != null && reference.get() != null) {
                                    reference.get().onFailedTaskRemoved(task);
                                }
                            }
                            return;
                        }
                    }
                }
            }
        });
        // Retry moves the matching failed task to the ongoing list, restarts it and saves both
        // lists. break stops the loop right after the list is changed.
        mReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final UploadTaskManager uploadTaskManager = UploadTaskManager.getInstance();
                int id = uploadTask.id;
                if (uploadTaskManager.failedTasks != null && uploadTaskManager.failedTasks.size() > 0) {
                    for (UploadTask task: uploadTaskManager.failedTasks) {
                        if (task.id == id) {
                            uploadTaskManager.failedTasks.remove(task);
                            uploadTaskManager.ongoingTasks.add(task);
                            LogUtils.info("UploadTaskManager", "retry uploadtask : " + task.id);
                            task.execute();
                            uploadTaskManager.saveFailedTasks();
                            uploadTaskManager.saveOngoingTasks();
                            break;
                        }
                    }
                }
            }
        });
    }
}
