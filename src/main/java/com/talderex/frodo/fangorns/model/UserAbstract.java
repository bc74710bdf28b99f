/*
 * Holds the identity fields shared by user-like models, mapped from JSON by Gson, and derives the
 * sharing hooks of BaseShareObject from them. The share title, description and link card come from
 * name and intro, the image from avatar, and the share URL from sharingUrl with url as fallback.
 * The same fields are written to and read from an Android Parcel in one fixed order, which
 * subclasses such as User extend by writing their own fields after it. Equality and hashing use
 * only id and type.
 */
package com.talderex.frodo.fangorns.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserAbstract extends BaseShareObject implements Parcelable {

    public static final String TYPE_USER = "user";
    public static final String TYPE_SITE = "site";

    public String id;
    public String uid;
    public String name;
    public String intro;
    public String avatar;

    @SerializedName(value = "large_avatar")
    public String largeAvatar;

    public String url;

    /**
     * Filled from the JSON key "kind"; together with id it decides equals and hashCode.
     */
    @SerializedName(value = "kind")
    public String type;

    public String uri;
    public String gender;
    public String birthday;

    @SerializedName(value = "abstract")
    public String abstract_intro;

    @SerializedName(value = "follow_source")
    public String followSource;

    @SerializedName(value = "verify_type")
    public int verifyType;

    @SerializedName(value = "verify_reason")
    public String verifyReason;

    @SerializedName(value = "sharing_url")
    public String sharingUrl;

    /**
     * Values for verifyType. Because 0 is also an int field's default, JSON with no verify_type
     * key leaves verifyType at VERIFY_TYPE_NONE.
     */
    public static final int VERIFY_TYPE_NONE = 0;

    public static final int VERIFY_TYPE_OFFICIAL = 1;

    public static final int VERIFY_TYPE_THIRD = 2;

    public static final int VERIFY_TYPE_PERSONAL = 3;

    public static final int VERIFY_TYPE_VERIFIED_USER = 4;

    public UserAbstract() {

    }

    /**
     * Reads the sixteen fields in writeToParcel's order. It is protected so that subclasses can
     * read this block first and then continue with their own fields from the same Parcel.
     */
    protected UserAbstract(Parcel in) {
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        largeAvatar = in.readString();
        type = in.readString();
        gender = in.readString();
        birthday = in.readString();
        abstract_intro = in.readString();
        followSource = in.readString();
        uri = in.readString();
        intro = in.readString();
        verifyType = in.readInt();
        verifyReason = in.readString();
        url = in.readString();
        sharingUrl = in.readString();
    }

    @Override
    public String getShareType() {
        return TYPE_USER;
    }

    @Override
    public String getShareUri() {
        return sharingUrl;
    }

    @Override
    public String getShareId() {
        return id;
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        // The platforms listed first get the bare name. WEIBO and any platform not listed fall
        // through to the default, which joins name and intro with a space, e.g. name "Ann" and
        // intro "reader" give "Ann reader".
        switch (platform) {
            case CHAT:
            case WX_TIME_LINE:
            case WX_FRIENDS:
            case MOBILE_QQ:
            case Q_ZONE:
            case DOUBAN:
                return name;
            case WEIBO:
            default:
                return name + " " + intro;
        }
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        return intro;
    }

    @Override
    public String getShareUrl() {
        // Prefers sharingUrl but falls back to url when sharingUrl is null or empty, since
        // TextUtils.isEmpty treats both alike; getShareUri, by contrast, returns sharingUrl
        // unchanged.
        if (TextUtils.isEmpty(sharingUrl)) {
            return url;
        }
        return sharingUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform platform) {
        return avatar;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return name;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return intro;
    }

    /**
     * Sharing switches: chat and clipboard are allowed, status posts are not, and no audit step is
     * requested.
     */
    @Override
    public boolean shareToStatus() {
        return false;
    }

    @Override
    public boolean shareToChat() {
        return true;
    }

    @Override
    public boolean copyToClipboard() {
        return true;
    }

    @Override
    public boolean shouldAudit() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(largeAvatar);
        dest.writeString(type);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(abstract_intro);
        dest.writeString(followSource);
        dest.writeString(uri);
        dest.writeString(intro);
        dest.writeInt(verifyType);
        dest.writeString(verifyReason);
        dest.writeString(url);
        dest.writeString(sharingUrl);
    }

    @Override
    public String toString() {
        return "UserAbstract{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", avatar='" + avatar + '\'' +
                ", largeAvatar='" + largeAvatar + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", uri='" + uri + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", abstract_intro='" + abstract_intro + '\'' +
                ", followSource='" + followSource + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Two objects are equal when both id and type match, with TextUtils.equals treating two
        // nulls as equal; all other fields are ignored. Because of the instanceof test, a User can
        // equal a plain UserAbstract that carries the same id and type.
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj instanceof UserAbstract) {
            UserAbstract another = (UserAbstract)obj;
            return TextUtils.equals(this.id, another.id)
                    && TextUtils.equals(this.type, another.type);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields as equals, so equal objects hash alike. With both id and type
        // null the result is 0; with only id null it is just type's hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * Used for plain UserAbstract parcels; User declares its own CREATOR, so its instances come
     * back as User.
     */
    public static Parcelable.Creator<UserAbstract> CREATOR = new Parcelable.Creator<UserAbstract>() {
        @Override
        public UserAbstract createFromParcel(Parcel in) {
            return new UserAbstract(in);
        }

        @Override
        public UserAbstract[] newArray(int size) {
            return new UserAbstract[size];
        }
    };
}
