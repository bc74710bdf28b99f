package com.talderex.frodo.fangorns.template.model;

import com.talderex.frodo.fangorns.model.Rating;

/**
 * What CommonHeaderSmallView shows: the author (title), the avatar image (id), the text shown
 * without an author (avatar), the time (meta), the action (subtitle) and a rating.
 */
public class CommonHeaderSmall {
    public String id;
    public String title;
    public String subtitle;
    public String avatar;
    public String meta;
    public Rating rating;
}
