package com.talderex.newrichedit.model;

import android.os.Parcelable;

/**
 * The data of an editor entity (image, subject, video, link, separator, poll): what a card shows
 * for it, and the entity type it carries by default.
 */
public interface EntityData extends Parcelable {

    String getCoverUrl();

    String getLinkUrl();

    String getTitle();

    String getSummary();

    boolean isDeleted();

    String getDefaultType();
}
