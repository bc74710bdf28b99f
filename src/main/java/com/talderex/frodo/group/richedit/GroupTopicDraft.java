/*
 * Extends the rich-editor Draft with a group topic's photos and three tag lists, each tag list
 * mapped to its own JSON key. A draft can be rebuilt from a Parcel, copied from another draft, and
 * written back to a Parcel, with the subclass fields following the Draft fields in the same order
 * each way.
 */
package com.talderex.frodo.group.richedit;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.GroupTopicPhoto;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupTopicDraft extends Draft {
    public List<GroupTopicPhoto> photos;

    @SerializedName("group_topic_tags_episode")
    public List<GroupTopicTag> groupTopicTags = new ArrayList<>();

    @SerializedName("topic_tags")
    public List<GroupTopicTag> topicTags = new ArrayList<>();

    @SerializedName("group_topic_tags_normal")
    public List<GroupTopicTag> normalTags = new ArrayList<>();

    public GroupTopicDraft() {
    }

    public GroupTopicDraft(Parcel in) {
        // super(in) must run first because the Draft fields come before the subclass fields in the
        // parcel that writeToParcel produces.
        super(in);

        photos = new ArrayList<>();
        in.readList(photos, GroupTopicPhoto.class.getClassLoader());

        // The read order photos, topicTags, groupTopicTags, normalTags mirrors the writes in
        // writeToParcel; changing one side alone swaps the lists' contents.
        in.readList(topicTags, GroupTopicPhoto.class.getClassLoader());
        in.readList(groupTopicTags, GroupTopicPhoto.class.getClassLoader());
        in.readList(normalTags, GroupTopicTag.class.getClassLoader());
    }

    public GroupTopicDraft(GroupTopicDraft draft) {
        super(draft);

        // The copy gets new lists holding the same element objects, so adding or removing entries
        // in the copy leaves the source's lists unchanged, while edits to a shared tag or photo
        // object show in both; a null photos list stays null.
        if (draft.photos != null) {
            this.photos = new ArrayList<>();
            photos.addAll(draft.photos);
        }

        if (draft.topicTags != null) {
            topicTags.addAll(draft.topicTags);
        }

        if (draft.groupTopicTags != null) {
            groupTopicTags.addAll(draft.groupTopicTags);
        }

        if (draft.normalTags != null) {
            normalTags.addAll(draft.normalTags);
        }
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeList(this.photos);
        out.writeList(this.topicTags);
        out.writeList(this.groupTopicTags);
        out.writeList(this.normalTags);
    }

    public static Parcelable.Creator<GroupTopicDraft> CREATOR = new Parcelable.Creator() {
        public GroupTopicDraft[] newArray(int size) {
            return new GroupTopicDraft[size];
        }

        public GroupTopicDraft createFromParcel(Parcel in) {
            return new GroupTopicDraft(in);
        }
    };
}
