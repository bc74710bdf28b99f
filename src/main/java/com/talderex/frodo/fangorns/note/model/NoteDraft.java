/*
 * Holds a note draft on top of the shared Draft fields: visibility domain, reply limit, topic,
 * tags and a selected-tag string, with Gson names for two of them. A draft is built fresh with
 * defaults, copied from another draft, or rebuilt from a Parcel. The Parcel constructor must read
 * fields in the same order writeToParcel writes them, after the superclass part.
 */
package com.talderex.frodo.fangorns.note.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NoteDraft extends Draft {

    public String domain;
    @SerializedName(value = "reply_limit")
    public String replyLimit;
    public SimpleTopic topic;
    public List<Tag> tags;
    @SerializedName(value = "select_tags")
    public String selectTags;

    /**
     * Defaults are type "note", domain "P" and replyLimit "A", the same values updateData in the
     * editor writes when neither privacy nor the comment lock is set.
     */
    public NoteDraft() {
        super();
        type = "note";
        domain = "P";
        replyLimit = "A";
    }

    /**
     * Copies field by field: tags gets a new list holding the same Tag objects, topic is shared by
     * reference, and a null tags list stays null.
     */
    public NoteDraft(NoteDraft draft) {
        super(draft);
        domain = draft.domain;
        topic = draft.topic;
        if (draft.tags != null) {
            tags = new ArrayList<>();
            tags.addAll(draft.tags);
        }
        selectTags = draft.selectTags;
        replyLimit = draft.replyLimit;
    }

    public static Creator<NoteDraft> CREATOR = new Creator<NoteDraft>() {
        public final NoteDraft createFromParcel(Parcel parcel) {
            return new NoteDraft(parcel);
        }

        public final NoteDraft[] newArray(int size) {
            return new NoteDraft[size];
        }
    };

    /**
     * After unparcelling, tags is never null, because the list is created before readTypedList
     * fills it.
     */
    public NoteDraft(Parcel parcel) {
        super(parcel);

        this.domain = parcel.readString();
        this.topic = parcel.readParcelable(SimpleTopic.class.getClassLoader());
        tags = new ArrayList<>();
        parcel.readTypedList(tags, Tag.CREATOR);
        this.selectTags = parcel.readString();
        this.replyLimit = parcel.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.domain);
        dest.writeParcelable(this.topic, flags);
        dest.writeTypedList(this.tags);
        dest.writeString(this.selectTags);
        dest.writeString(this.replyLimit);
    }

    /**
     * True only when replyLimit is "F", which the editor's updateData sets when the settings
     * fragment locks comments.
     */
    public boolean onlyFriendComment() {
        return "F".equals(replyLimit);
    }
}
