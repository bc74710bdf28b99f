package com.talderex.frodo.fangorns.newrichedit;

/**
 * Told how the upload of a draft's images goes: each image, then the whole set.
 */
public interface OnImageUploadListener {

    void onImageUploadBegin(UploadInfo uploadInfo, UploadTask task);

    void onImageUploadSuccessed(UploadInfo uploadInfo, UploadTask task);

    void onImageUploadFailed(UploadInfo uploadInfo, UploadTask task);

    void onImagesUploadBegin();

    void onImagesUploadSuccessed();

    void onImagesUploadFailed(String errorMsg, UploadTask task);
}
