// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): a link card of a Weibo post.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
