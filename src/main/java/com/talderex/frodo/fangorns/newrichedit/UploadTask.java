/*
 * Uploads a list of images one after another and reports progress to an OnImageUploadListener.
 * execute starts the chain at index 0. For each entry, doUploadImages first builds a temp image in
 * a background task, then submits an HTTP upload. Only an upload success or a skip moves the chain
 * on to the next index. Every per-entry state change goes through notifyImageUploadStateChanged:
 * state 2 becomes a whole-batch failure, and once every entry is in state 3 or 4 the batch
 * succeeds. Both batch outcomes cancel queued tasks and requests tagged with this instance.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.net.Uri;
import android.os.Bundle;

import com.talderex.frodo.baseproject.util.TempImage;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.newrichedit.model.Image;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskQueue;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadTask {

    List<UploadInfo> mUploadInfos;
    OnImageUploadListener mUploadListener;

    /**
     * Error text from the latest failed upload request, handed to onImagesUploadFailed. It is not
     * set when the failure comes from a cancelled task.
     */
    String mLocMessage;

    public UploadTask(List<UploadInfo> uploadInfos, OnImageUploadListener listener) {
        mUploadInfos = uploadInfos;
        mUploadListener = listener;
    }

    public void execute() {
        // A null or empty list reports success straight away, with no begin callback before it.
        if (mUploadInfos == null || mUploadInfos.size() == 0) {
            notifyImagesUploadSuccessed();
        } else {
            notifyImagesUploadBegin();
            doUploadImages(0, mUploadInfos);
        }
    }

    /**
     * Recursive step: it handles the entry at index and schedules index + 1 only from its
     * callbacks, so uploads never overlap. An index past the end does nothing, because completion
     * is detected in notifyImageUploadStateChanged instead.
     */
    private void doUploadImages(final int index, final List<UploadInfo> uploadInfos) {
        if (index < uploadInfos.size()) {
            final UploadInfo image = uploadInfos.get(index);
            TaskBuilder.create(new Callable<TempImage>() {
                @Override
                public TempImage call() throws IOException {
                    return RichEditorFileUtils.getTempImage(image.localUrl);
                }
            }, new SimpleTaskCallback<TempImage>() {

                @Override
                public void onTaskSuccess(final TempImage tempImage, Bundle extras) {
                    // With no temp file, the entry is marked 4 and skipped. State 4 counts as
                    // finished, so the batch can still succeed.
                    if (tempImage == null || tempImage.file == null) {
                        image.state = 4;
                        notifyImageUploadStateChanged(image);
                        doUploadImages(index + 1, uploadInfos);
                    } else {
                        image.state = 1;
                        notifyImageUploadStateChanged(image);
                        HttpRequest.Builder builder =
                                RichEditorApi.uploadImage(image.remoteUrl, image.localUrl, tempImage.file);
                        builder.listener = new Listener<Image>() {
                            @Override
                            public void onSuccess(Image uploadImage) {
                                // The server's image is stored before notifying so the listener
                                // can read it. The temp file is deleted only after a successful
                                // upload.
                                image.state = 3;
                                image.uploadImage = uploadImage;
                                notifyImageUploadStateChanged(image);
                                RichEditorFileUtils.deleteTempImageAsync(Uri.fromFile(tempImage.file).toString());
                                doUploadImages(index + 1, uploadInfos);
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                // The message is saved before the state change because state 2
                                // immediately fires the batch failure callback that reads it. The
                                // chain is not continued, so the remaining entries are never
                                // processed.
                                mLocMessage = ErrorMessageHelper.getErrorMessage(error);
                                image.state = 2;
                                notifyImageUploadStateChanged(image);
                                return true;
                            }
                        };
                        // Tagging the request with this instance lets the batch callbacks cancel
                        // it through FrodoApi.cancel(this).
                        builder.tag = UploadTask.this;
                        HttpRequest request = builder.build();
                        FrodoApi.getInstance().submit(request);
                    }
                }

                @Override
                public void onTaskFailure(Throwable error, Bundle extras) {
                    super.onTaskFailure(error, extras);
                    // An exception while building the temp image is handled like a missing file:
                    // the entry is skipped and the chain continues.
                    image.state = 4;
                    notifyImageUploadStateChanged(image);
                    doUploadImages(index + 1, uploadInfos);
                }

                @Override
                public void onTaskCancelled(String reason, Bundle extras) {
                    super.onTaskCancelled(reason, extras);
                    // Cancellation is handled like a request failure and ends the whole batch.
                    image.state = 2;
                    notifyImageUploadStateChanged(image);
                }
            }, this).start();
        }
    }

    private void notifyImagesUploadBegin() {
        if (mUploadListener != null) {
            mUploadListener.onImagesUploadBegin();
        }
    }

    private void notifyImagesUploadSuccessed() {
        // Cancels anything still tagged with this task. In the normal path nothing is pending,
        // since the last entry has just finished.
        TaskQueue.getDefault().cancelAll(this);
        FrodoApi.getInstance().cancel(this);
        if (mUploadListener != null) {
            mUploadListener.onImagesUploadSuccessed();
        }
    }

    private void notifyImagesUploadFailed() {
        TaskQueue.getDefault().cancelAll(this);
        FrodoApi.getInstance().cancel(this);
        if (mUploadListener != null) {
            mUploadListener.onImagesUploadFailed(mLocMessage, this);
        }
    }

    private void notifyImageUploadStateChanged(UploadInfo uploadInfo) {
        if (uploadInfo.state == 1) {
            if (mUploadListener != null) {
                mUploadListener.onImageUploadBegin(uploadInfo, this);
            }
        } else if (uploadInfo.state == 2) {
            // 图片请求终止，任务队列失败
            notifyImagesUploadFailed();
        } else if (uploadInfo.state == 3
                || uploadInfo.state == 4) {
            if (mUploadListener != null) {
                mUploadListener.onImageUploadSuccessed(uploadInfo, this);
            }

            // states 3 and 4 both count as finished
            boolean isAllUploadImageDone = true;
            // Example: with three entries in states 3, 4 and 1, the loop stops at the third entry
            // and nothing is reported. Once that entry moves to 3, the loop passes and the batch
            // succeeds.
            for (UploadInfo info : mUploadInfos) {
                if (info.state != 4
                        && info.state != 3) {
                    isAllUploadImageDone = false;
                    break;
                }
            }
            if (isAllUploadImageDone) {
                notifyImagesUploadSuccessed();
            }
        }
    }
}
