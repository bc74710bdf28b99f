/*
 * Models an author profile as a feedable item: identity, avatar, biography text, fan and works
 * counts, roles and life dates, plus the sharing and link-card hooks the base class asks for. The
 * share methods pick text and images per target platform and fall back to fields inherited from
 * BaseFeedableItem, such as title, sharingUrl and coverUrl. Parceling writes the base state first
 * through super, then the author fields, and the Parcel constructor reads them back in the same
 * sequence.
 */
package com.talderex.frodo.subject.model.author;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Image;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.subject.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Author extends BaseFeedableItem {

    public String name;
    public Image avatar;
    public String info;
    public String intro;
    @SerializedName("verified_user")
    public User verifiedUser;
    @SerializedName("latin_name")
    public String latinName;
    @SerializedName("has_fanned")
    public boolean hasFanned;
    @SerializedName("fans_count")
    public int fansCount;
    @SerializedName("works_count")
    public int worksCount;
    public ArrayList<String> roles;
    @SerializedName("stand_for")
    public String standFor;
    public String nationality;
    public String character;
    public String birthday;
    public String deathday;

    @Override
    public boolean canAddDouList() {
        return false;
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform sharePlatform) {
        switch (sharePlatform) {
            case DOUBAN:
            case WEIBO:
                return title;
            case WX_TIME_LINE:
            case WX_FRIENDS:
                return context.getString(R.string.share_author_title, name);
            case Q_ZONE:
            case MOBILE_QQ:
            case CHAT:
                return name;
            default:
                return context.getString(R.string.share_normal_title, name, "");
        }
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform sharePlatform) {
        return intro;
    }

    @Override
    public String getShareUrl() {
        return sharingUrl;
    }

    @Override
    public String getShareImage(IShareable.SharePlatform sharePlatform) {
        if (avatar != null && !TextUtils.isEmpty(avatar.large)) {
            return avatar.large;
        }
        return coverUrl;
    }

    @Override
    public String getLinkCardTitle(Context context) {
        return title;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        return intro;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.info);
        dest.writeString(this.intro);
        dest.writeParcelable(this.verifiedUser, flags);
        dest.writeString(this.latinName);
        // The boolean travels as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.hasFanned ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.worksCount);
        dest.writeStringList(this.roles);
        dest.writeString(this.standFor);
        dest.writeString(this.nationality);
        dest.writeString(this.character);
        dest.writeString(this.birthday);
        dest.writeString(this.deathday);
    }

    /**
     * Mirrors writeToParcel: super(in) consumes the base fields, then each author field is read in
     * the order it was written. Adding a field on only one side shifts every later read.
     */
    protected Author(Parcel in) {
        super(in);
        this.name = in.readString();
        this.avatar = in.readParcelable(Image.class.getClassLoader());
        this.info = in.readString();
        this.intro = in.readString();
        this.verifiedUser = in.readParcelable(User.class.getClassLoader());
        this.latinName = in.readString();
        this.hasFanned = in.readByte() != 0;
        this.fansCount = in.readInt();
        this.worksCount = in.readInt();
        this.roles = in.createStringArrayList();
        this.standFor = in.readString();
        this.nationality = in.readString();
        this.character = in.readString();
        this.birthday = in.readString();
        this.deathday = in.readString();
    }

    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

}
