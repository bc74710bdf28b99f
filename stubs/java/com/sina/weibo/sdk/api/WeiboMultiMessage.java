// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): a Weibo post: text and at most one of each kind of media.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public VideoSourceObject videoSourceObject;
    public BaseMediaObject mediaObject;
}
