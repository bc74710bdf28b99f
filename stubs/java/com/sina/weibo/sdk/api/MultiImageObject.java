// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): several local images of a Weibo post.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject extends BaseMediaObject {
    public ArrayList<Uri> imageList;
}
