/*
 * Tracks one image upload: its source URI, sequence number, state and the resulting UploadImage.
 * State starts as unstated and changes only through updateState or direct field writes.
 * hasComplete counts skipped images as done, while isSuccess also requires an image with a
 * non-empty url.
 */
package com.talderex.frodo.baseproject.upload;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class UploadInfo implements Serializable {

    private static final long serialVersionUID = 0x2L;

    public static final int STATE_UNSTATED = -1;
    public static final int STATE_FAIL = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_SKIP = 2;

    /**
     * Android's Uri is not serializable, so this field is transient and uriString keeps a copy
     * that survives serialization; after deserializing, uri is null.
     */
    public transient Uri uri;
    public String uriString;
    public int mSeqId;
    public int state = STATE_UNSTATED;
    public UploadImage image;

    /**
     * uri must be non-null, since it is dereferenced to build uriString.
     */
    public UploadInfo(Uri uri, int seq_id) {
        this.uri = uri;
        this.uriString = uri.buildUpon().toString();
        this.mSeqId = seq_id;
    }

    public boolean hasComplete() {
        return (state == STATE_SUCCESS || state == STATE_SKIP);
    }

    public boolean hasStart() {
        return state != STATE_UNSTATED;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS && image != null && !TextUtils.isEmpty(image.url);
    }

    public boolean isFailed() {
        return state == STATE_FAIL;
    }

    public void updateState(int state) {
        this.state = state;
    }

    public void updateImage(UploadImage image) {
        this.image = image;
    }
}
