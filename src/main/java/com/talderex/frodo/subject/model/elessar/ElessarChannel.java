/*
 * Holds a channel subject with its description, followers, related channels, tabs and recommended
 * users, and fills these from JSON through the Gson names and from a Parcel. It also supplies the
 * share, report and link-card values that the subject interfaces ask for. The Parcel constructor
 * and writeToParcel both handle the base subject first and then the same five fields in the same
 * order, so the two must change together. Most share getters return inherited fields unchanged,
 * while the title, description and image are built from title, desc and cover.
 */
package com.talderex.frodo.subject.model.elessar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElessarChannel extends ElessarBaseSubject {
    public static Parcelable.Creator<ElessarChannel> CREATOR = new Parcelable.Creator<ElessarChannel>() {
        @Override
        public ElessarChannel createFromParcel(Parcel in) {
            return new ElessarChannel(in);
        }

        @Override
        public ElessarChannel[] newArray(int size) {
            return new ElessarChannel[size];
        }
    };

    /**
     * Field initializers run after super(in) returns but before the reads below, so each list is
     * already an empty ArrayList that readList adds into.
     */
    public ElessarChannel(Parcel in) {
        super(in);
        desc = in.readString();
        in.readList(followers, User.class.getClassLoader());
        in.readList(relatedChannels, ElessarBaseSubject.class.getClassLoader());
        in.readList(tabs, ElessarChannelTab.class.getClassLoader());
        in.readList(recUsers, User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching super(in) in the Parcel constructor, and the five writes
        // after it follow the order of the reads.
        super.writeToParcel(dest, flags);
        dest.writeString(desc);
        dest.writeList(followers);
        dest.writeList(relatedChannels);
        dest.writeList(tabs);
        dest.writeList(recUsers);
    }

    public String desc;
    public List<User> followers = new ArrayList<>();
    @SerializedName("related_channels")
    public List<ElessarBaseSubject> relatedChannels = new ArrayList<>();
    public List<ElessarChannelTab> tabs = new ArrayList<>();
    @SerializedName("rec_users")
    public List<User> recUsers = new ArrayList<>();

    @Override
    public String getShareUri() {
        return uri;
    }
    @Override
    public String getShareId() {
        return id;
    }
    @Override
    public String getShareType() {
        return type;
    }
    @Override
    public boolean shareToStatus() {
        return true;
    }
    @Override
    public boolean shareToChat() {
        return true;
    }
    /**
     * A channel can be shared to status and to chat, but reporting, canAddDouList and copying to
     * the clipboard are all switched off.
     */
    @Override
    public boolean canReport() {
        return false;
    }
    @Override
    public boolean canAddDouList() {
        return false;
    }
    @Override
    public boolean copyToClipboard() {
        return false;
    }
    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // A non-empty title is wrapped in 《 》 with a trailing space, so a title of Foo gives
        // "《Foo》 ". A null or empty title gives an empty string, and context and platform are not
        // used.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.append("《");
            builder.append(title);
            builder.append("》 ");
        }
        return builder.toString();
    }
    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        // HTML is stripped from desc first, and the surrounding whitespace is trimmed from that
        // result.
        return Utils.stripHtml(desc).trim();
    }
    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        // With no cover the result is an empty string. Otherwise the normal image wins over the
        // large one, and the base class chooses only when both are null.
        if (cover == null) {
            return "";
        }
        if (cover.normal != null) {
            return cover.normal.url;
        }
        if (cover.large != null) {
            return cover.large.url;
        }
        return super.getShareImage(platform);
    }

    @Override
    public String getLinkCardTitle(Context context) {
        // A null platform is passed here, which works because getShareTitle ignores its platform
        // argument.
        return getShareTitle(context, null);
    }

    @Override
    public String getReportUri() {
        // The report target is the inherited alt field, not uri.
        return alt;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public String getSource() {
        return type;
    }

    @Override
    public String toString() {
        return "ElessarChannel{" +
                "desc='" + desc + '\'' +
                ", followers=" + followers +
                ", relatedChannels=" + relatedChannels +
                ", tabs=" + tabs +
                ", recUsers=" + recUsers +
                ", latinTitle='" + latinTitle + '\'' +
                ", extra=" + extra +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
