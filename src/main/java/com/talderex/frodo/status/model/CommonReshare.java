/*
 * Plain data holder for a reshared item: text, author, cover, attached card, topic, and a nested
 * CommonReshare, so a reshare can itself hold a reshare.
 */
package com.talderex.frodo.status.model;

import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.fangorns.model.User;

public class CommonReshare {
    public String type;
    public String id;
    public String uri;
    public String text;
    public User author;
    public String durarion;
    public String cover;
    public CommonReshareCard card;
    public CommonReshare commonReshared;
    public String activity;
    public StatusGalleryTopic topic;
}
