/*
 * Tracks one image upload: its local path, its remote URL, a mutable state drawn from the STATE_
 * constants (STATE_UNSTARTED when built), and the uploaded Image once assigned.
 */
package com.talderex.frodo.fangorns.newrichedit;

import com.talderex.newrichedit.model.Image;

public class UploadInfo {

    public static final int STATE_UNSTARTED = -1;
    public static final int STATE_STARTED = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_SKIP = 4;

    public int state;
    public final String localUrl;
    public final String remoteUrl;
    /**
     * Null until set from outside this class.
     */
    public Image uploadImage;

    public UploadInfo(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.state = STATE_UNSTARTED;
    }
}
