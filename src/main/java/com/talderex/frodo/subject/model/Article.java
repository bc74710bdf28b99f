/*
 * Extends the feedable base item with a creation time and an author, parcelled after the base
 * fields. Both writeToParcel and the Parcel constructor handle the base first. Then createTime
 * comes before user, so any change must keep both sides in step.
 */
package com.talderex.frodo.subject.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.User;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Article extends BaseFeedableItem {
    @SerializedName("create_time")
    public String createTime;
    public User user;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(createTime);
        out.writeParcelable(user, flags);
    }

    public Article() {
    }

    protected Article(Parcel in) {
        super(in);
        this.createTime = in.readString();
        // Passing User's class loader lets the nested Parcelable be resolved while unparcelling.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
