/*
 * Models a forum attached to a subject, adding counts, participants, a ForumSubject, inner tabs,
 * cared tags and related groups to the feedable base item. Gson fills the fields from JSON through
 * the SerializedName keys. The Parcel constructor and writeToParcel copy them in one fixed order,
 * after the base class's own fields. The share and link-card methods build per-platform titles and
 * descriptions from title and the two counts. The episode helpers delegate to subject and fall
 * back when it is null, and getInnerTabs hands out only the nested InnerTab entries that pass
 * isValid.
 */
package com.talderex.frodo.subject.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Forum extends BaseFeedableItem {

    @SerializedName("topic_count")
    public int topicCount;
    @SerializedName("participant_count")
    public int participantCount;
    public ArrayList<User> participants;
    @SerializedName("elite_count")
    public int eliteCount;

    public ForumSubject subject;

    @SerializedName("unvisited_count")
    public int unvisitedCount;

    @SerializedName("tabs")
    public List<InnerTab> innerTabs = new ArrayList<>();

    @SerializedName("is_new_cared_forum")
    public boolean isNewCaredForum;

    @SerializedName("cared_tags")
    public List<ForumCaredTag> caredTags = new ArrayList<>();

    @SerializedName("related_groups")
    public List<GroupLite> relatedGroups = new ArrayList<>();

    @Override
    public boolean canAddDouList() {
        return false;
    }

    public Forum() {
    }

    /**
     * Calls super(in) first because writeToParcel writes the base fields first, and every read
     * after it mirrors a write there. The last three lists rely on their field initializers, which
     * have already run at this point, to give readTypedList a non-null target.
     */
    protected Forum(Parcel in) {
        super(in);
        topicCount = in.readInt();
        participantCount = in.readInt();
        participants = in.createTypedArrayList(User.CREATOR);
        eliteCount = in.readInt();
        subject = in.readParcelable(ForumSubject.class.getClassLoader());
        unvisitedCount = in.readInt();
        // Booleans travel as a byte, 1 for true, matching the write in writeToParcel.
        isNewCaredForum = in.readByte() == 1;
        in.readTypedList(innerTabs, InnerTab.CREATOR);
        in.readTypedList(caredTags, ForumCaredTag.CREATOR);
        in.readTypedList(relatedGroups, GroupLite.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(topicCount);
        dest.writeInt(participantCount);
        dest.writeTypedList(participants);
        dest.writeInt(eliteCount);
        dest.writeParcelable(subject, flags);
        dest.writeInt(unvisitedCount);
        dest.writeByte((byte) (isNewCaredForum ? 1 : 0));
        dest.writeTypedList(innerTabs);
        dest.writeTypedList(caredTags);
        dest.writeTypedList(relatedGroups);
    }

    /**
     * Returns null, not an empty list, when there are no tabs at all, but can return an empty list
     * when tabs exist and none is valid. For example, a tab "A" with only a tagId and a tab "B"
     * with neither contentUri nor tagId yield a list holding just A.
     */
    public List<InnerTab> getInnerTabs() {
        if (innerTabs == null || innerTabs.isEmpty()) {
            return null;
        }
        List<InnerTab> tabs = new ArrayList<>();
        for (InnerTab innerTab : innerTabs) {
            if (innerTab.isValid()) {
                tabs.add(innerTab);
            }
        }
        return tabs;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform shareType) {
        // Most platforms wrap title in their own format string. Two cases return title unchanged,
        // and any platform not listed gets an empty string.
        switch (shareType) {

            case NORMAL:
                return context.getString(R.string.share_forum_title, title);
            case DOUBAN:
                return context.getString(R.string.share_forum_douban_title, title);
            case WEIBO:
                return context.getString(R.string.share_forum_weibo_title, title);
            case WX_FRIENDS:
                return context.getString(R.string.share_forum_wxfriend_title, title);
            case WX_TIME_LINE:
                return title;
            case MOBILE_QQ:
            case Q_ZONE:
                return context.getString(R.string.share_forum_qq_title, title);
            case CHAT:
                return title;
            default:
                return "";
        }
    }

    @Override
    public String getLinkCardDesc(Context context) {
        // The argument order matters to the format string: participantCount fills the first slot
        // and topicCount the second, so swapping them would swap the displayed numbers.
        return Res.getFormattedString(
                R.string.forum_topic_and_participant_count, participantCount, topicCount);
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform shareType) {
        // Only two platform cases get the count line from getLinkCardDesc. Several return null and
        // the rest, including any platform not listed, return an empty string, so callers can see
        // either null or "" when there is no description.
        switch (shareType) {
            case NORMAL:
                return null;
            case DOUBAN:
                return null;
            case WEIBO:
                return null;
            case WX_FRIENDS:
                return getLinkCardDesc(context);
            case WX_TIME_LINE:
                return null;
            case CHAT:
                return getLinkCardDesc(context);
            case MOBILE_QQ:
            case Q_ZONE:
            default:
                return "";
        }
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return alt;
    }

    @Override
    public String getShareUri() {
        return uri;
    }

    /**
     * A forum counts as empty when it has no uri, whatever its counts or title.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(uri);
    }

    /**
     * A missing subject means no episode update info is shown.
     */
    public boolean isShowEpisodeUpdateInfo() {
        return subject != null && subject.isShowEpisodeUpdateInfo();
    }

    /**
     * Returns 0 when subject is null, the same value ForumSubject.getLastEpisode gives when it has
     * no episode to show.
     */
    public int getLastEpisodeNumber() {
        if (subject != null) {
            return subject.getLastEpisode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "Forum{" +
                "subject=" + subject +
                ", relatedGroups=" + relatedGroups +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public static final Creator<Forum> CREATOR = new Creator<Forum>() {
        @Override
        public Forum createFromParcel(Parcel in) {
            return new Forum(in);
        }

        @Override
        public Forum[] newArray(int size) {
            return new Forum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A tab inside the forum page, identified by id and pointing to its content through either
     * contentUri or tagId.
     */
    public static class InnerTab implements Parcelable {
        public String id;
        public String title;
        @SerializedName("content_uri")
        public String contentUri;
        @SerializedName("tag_id")
        public String tagId;

        public InnerTab() {

        }

        public InnerTab(String id, String title, String contentUri) {
            this.id = id;
            this.title = title;
            this.contentUri = contentUri;
        }

        protected InnerTab(Parcel in) {
            id = in.readString();
            title = in.readString();
            contentUri = in.readString();
            tagId = in.readString();
        }

        /**
         * A tab needs a title and at least one target. Title "Hot" with only tagId "7" is valid,
         * while a title with neither contentUri nor tagId is not.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(contentUri) || !TextUtils.isEmpty(tagId));
        }

        /**
         * Two tabs are equal when their ids match, whatever their titles or targets. Two null ids
         * also compare equal through TextUtils.equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof InnerTab)) {
                return false;
            }
            return TextUtils.equals(((InnerTab) obj).id, id);
        }

        /**
         * The order here must match the Parcel constructor: id, title, contentUri, tagId.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(contentUri);
            dest.writeString(tagId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InnerTab> CREATOR = new Creator<InnerTab>() {
            @Override
            public InnerTab createFromParcel(Parcel in) {
                return new InnerTab(in);
            }

            @Override
            public InnerTab[] newArray(int size) {
                return new InnerTab[size];
            }
        };
    }
}
