/*
 * Base upload policy whose callbacks for single images and for whole image batches only write log
 * lines, and only when BaseProjectModuleApplication.debugMode is set. The video callbacks and
 * getTopicId are do-nothing defaults that subclasses may override. getPolicyType,
 * getUploadContentUri and getUploadImageUri stay abstract, as does sameTask from Policy, so each
 * concrete policy supplies where and how its upload goes.
 */
package com.talderex.frodo.baseproject.upload;

import android.util.Log;

import com.talderex.frodo.BaseProjectModuleApplication;

public abstract class BasePolicy implements Policy {

    private static final String TAG = "BasePolicy";

    @Override
    public void onImageUploadBegin(UploadInfo uploadInfo) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d(TAG, "upload image begin, image, id=" + uploadInfo.mSeqId + ", uri= " + uploadInfo.uri);
        }
    }

    @Override
    public void onImageUploadComplete(UploadInfo uploadInfo) {
        if (BaseProjectModuleApplication.debugMode) {
            // Includes the image's current state so the log shows how it ended.
            Log.w(TAG, "upload image complete, image, id=" + uploadInfo.mSeqId
                    + ", status=" + uploadInfo.state + ", uri= " + uploadInfo.uri);
        }
    }

    @Override
    public void onImageUploadFail(UploadInfo uploadInfo) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.w(TAG, "upload image failed, image, id=" + uploadInfo.mSeqId + ", uri= " + uploadInfo.uri);
        }
    }

    @Override
    public void onImagesUploadBegin(UploadTask task) {
        if (BaseProjectModuleApplication.debugMode) {
            // Batch logs identify the task by the policy's content URI, not by the UploadTask
            // passed in.
            Log.d(TAG, "upload all images begin, task url=" + getUploadContentUri());
        }
    }

    @Override
    public void onImagesUploadComplete(UploadTask task) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d(TAG, "upload all images complete, task url=" + getUploadContentUri());
        }
    }

    @Override
    public void onImagesUploadFail(UploadTask task) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.w(TAG, "upload all images failed, task url=" + getUploadContentUri());
        }
    }

    public void onVideoUploadBegin(UploadTask task) {

    }

    public void onVideoUploadProgress(UploadTask task, float progress, String videoPath) {

    }

    /**
     * Receives the uploaded video's thumbnail, URL, size, id and duration; does nothing here.
     */
    public void onVideoUploadComplete(UploadTask task, String videoThumb, String videoUrl, int width,
                                      int height, long videoId, long duration) {

    }

    public void onVideoUploadFail(UploadTask task) {

    }

    @Override
    public abstract String getPolicyType();

    @Override
    public abstract String getUploadContentUri();

    @Override
    public abstract String getUploadImageUri();

    /**
     * Null unless a subclass overrides it.
     */
    public String getTopicId() {
        return null;
    }
}
