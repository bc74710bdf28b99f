// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): a local video of a Weibo post.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject extends BaseMediaObject {
    public Uri videoPath;
}
