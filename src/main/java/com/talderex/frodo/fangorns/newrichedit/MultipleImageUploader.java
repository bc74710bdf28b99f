/*
 * Starts image upload tasks and relays their progress to one listener. uploadImages pairs each
 * path with the target url in an UploadInfo and runs them in an UploadTask that reports back to
 * this object. It also keeps each task in a list, and every callback is forwarded to the current
 * listener. A task leaves the list when it reports a single image success or a batch failure, and
 * hasOnGoingUploadTask reads that list.
 */
package com.talderex.frodo.fangorns.newrichedit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultipleImageUploader implements OnImageUploadListener {

    /**
     * Created on the first getInstance call without locking; all callers share one listener and
     * one task list.
     */
    private static MultipleImageUploader sInstance;

    private OnImageUploadListener mUploadListener;
    private List<UploadTask> mUploadTaskList;

    private MultipleImageUploader(){}

    public static MultipleImageUploader getInstance() {
        if (sInstance == null) {
            sInstance = new MultipleImageUploader();
        }
        return sInstance;
    }

    public boolean hasOnGoingUploadTask() {
        return mUploadTaskList != null && mUploadTaskList.size() > 0;
    }

    public boolean uploadImages(String url, Collection<String> imageList, OnImageUploadListener listener) {
        // A null or empty collection leaves this null, and the task still runs with the null list.
        List<UploadInfo> uploadInfoList = null;
        if (imageList != null && imageList.size() > 0) {
            uploadInfoList = new ArrayList<>();
            for (String item : imageList) {
                UploadInfo uploadInfo = new UploadInfo(item, url);
                uploadInfoList.add(uploadInfo);
            }
        }

        // Each call replaces the listener, so callbacks from tasks started earlier also reach the
        // newest listener.
        mUploadListener = listener;
        final UploadTask uploadTask = new UploadTask(uploadInfoList, this);
        if (mUploadTaskList == null) {
            mUploadTaskList = new ArrayList<>();
        }
        mUploadTaskList.add(uploadTask);
        uploadTask.execute();
        // Returns true in every case, once the task has been started.
        return true;
    }

    @Override
    public void onImageUploadBegin(UploadInfo uploadInfo, UploadTask uploadTask) {
        if (mUploadListener != null) {
            mUploadListener.onImageUploadBegin(uploadInfo, uploadTask);
        }
    }

    @Override
    public void onImageUploadFailed(UploadInfo uploadInfo, UploadTask uploadTask) {
        if (mUploadListener != null) {
            mUploadListener.onImageUploadFailed(uploadInfo, uploadTask);
        }
    }

    @Override
    public void onImageUploadSuccessed(UploadInfo uploadInfo, UploadTask uploadTask) {
        // Removes the task on a single image's success, so from then on it no longer counts as
        // ongoing.
        mUploadTaskList.remove(uploadTask);
        if (mUploadListener != null) {
            mUploadListener.onImageUploadSuccessed(uploadInfo, uploadTask);
        }
    }

    @Override
    public void onImagesUploadBegin() {
        if (mUploadListener != null) {
            mUploadListener.onImagesUploadBegin();
        }
    }

    @Override
    public void onImagesUploadFailed(String message, UploadTask uploadTask) {
        // Also drops the task on a batch failure; onImagesUploadSuccessed leaves the list
        // unchanged.
        mUploadTaskList.remove(uploadTask);
        if (mUploadListener != null) {
            mUploadListener.onImagesUploadFailed(message, uploadTask);
        }
    }

    @Override
    public void onImagesUploadSuccessed() {
        if (mUploadListener != null) {
            mUploadListener.onImagesUploadSuccessed();
        }
    }
}
