// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): the text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
