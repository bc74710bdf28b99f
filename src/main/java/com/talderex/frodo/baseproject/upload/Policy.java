/*
 * Contract for an upload policy: progress hooks for each image and for a task's whole batch, a
 * test for whether two tasks are the same, and the type and URIs used for the upload. It extends
 * Serializable, so implementations and their fields must be serializable.
 */
package com.talderex.frodo.baseproject.upload;

import java.io.Serializable;

public interface Policy extends Serializable {

    void onImageUploadBegin(UploadInfo uploadInfo);

    void onImageUploadComplete(UploadInfo uploadInfo);

    void onImageUploadFail(UploadInfo uploadInfo);

    void onImagesUploadBegin(UploadTask task);

    void onImagesUploadComplete(UploadTask task);

    void onImagesUploadFail(UploadTask task);

    boolean sameTask(UploadTask self, UploadTask other);

    String getPolicyType();

    String getUploadContentUri();

    String getUploadImageUri();
}
