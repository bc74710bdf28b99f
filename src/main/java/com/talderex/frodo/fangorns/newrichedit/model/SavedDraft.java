/*
 * Wraps a draft for saving and stamps it with its type, the fixed format version 2, and the
 * creation time formatted when the wrapper is built.
 */
package com.talderex.frodo.fangorns.newrichedit.model;

import com.talderex.frodo.utils.TimeUtils;

import java.util.Date;

public class SavedDraft<T extends Draft> {

    private static final int RICH_EDIT_DRAFT_VERSION = 2;

    public final String type;
    public final int version;
    public final String createTime;
    public final T draft;

    public SavedDraft(String type, T draft) {
        version = RICH_EDIT_DRAFT_VERSION;
        createTime = TimeUtils.dateTimeFormat.format(new Date());
        this.type = type;
        this.draft = draft;
    }
}
