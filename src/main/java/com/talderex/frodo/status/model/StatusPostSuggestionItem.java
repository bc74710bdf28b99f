/*
 * Describes one posting suggestion: display text and links, JSON-mapped post type, content type
 * and gallery topic keys, and client-side draft and exposure state. Instances come from the no-arg
 * constructor or from a Parcel through CREATOR.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class StatusPostSuggestionItem implements Parcelable {
    /**
     * Draft type names; DRAFT_TYPE_ANNOTATION holds the same string as
     * SimpleBookAnnoDraft.KEY_ANNOTATION.
     */
    public static String DRAFT_TYPE_NOTE = "note";
    public static String DRAFT_TYPE_REVIEW = "review";
    public static String DRAFT_TYPE_STATUS = "status";
    public static String DRAFT_TYPE_ANNOTATION = "annotation";

    public String id;
    public String type;
    public String title;
    public String icon;
    public String uri;
    public String subtitle;
    @SerializedName(value = "post_type")
    public String postType;
    @SerializedName(value = "content_type")
    public int contentType;
    public String reason;
    public String draftType;
    public Date lastModDate;
    public boolean isDraft;
    public int sendType;
    public boolean exposed;
    public long exposeDuration = 0;


    @SerializedName(value = "gallery_topic_subject_type")
    public String galleryTopicSubjectType;
    @SerializedName(value = "gallery_topic_subject_id")
    public String galleryTopicSubjectId;
    @SerializedName(value = "gallery_topic_id")
    public String galleryTopicId;
    @SerializedName(value = "gallery_topic_name")
    public String galleryTopicName;

    public long enterTime;

    public StatusPostSuggestionItem() {

    }

    /**
     * Reads back only the thirteen fields writeToParcel writes, in the same order; draftType,
     * lastModDate, isDraft, sendType, exposed, exposeDuration and enterTime are not restored and
     * keep their defaults, such as 0 for exposeDuration.
     */
    protected StatusPostSuggestionItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        icon = in.readString();
        uri = in.readString();
        subtitle = in.readString();
        postType = in.readString();
        contentType = in.readInt();
        reason = in.readString();
        galleryTopicSubjectType = in.readString();
        galleryTopicSubjectId = in.readString();
        galleryTopicId = in.readString();
        galleryTopicName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(uri);
        dest.writeString(subtitle);
        dest.writeString(postType);
        dest.writeInt(contentType);
        dest.writeString(reason);
        dest.writeString(galleryTopicSubjectType);
        dest.writeString(galleryTopicSubjectId);
        dest.writeString(galleryTopicId);
        dest.writeString(galleryTopicName);
    }

    public static final Creator<StatusPostSuggestionItem> CREATOR = new Creator<StatusPostSuggestionItem>() {
        @Override
        public StatusPostSuggestionItem createFromParcel(Parcel in) {
            return new StatusPostSuggestionItem(in);
        }

        @Override
        public StatusPostSuggestionItem[] newArray(int size) {
            return new StatusPostSuggestionItem[size];
        }
    };
}
