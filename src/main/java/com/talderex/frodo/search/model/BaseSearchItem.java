/*
 * Holds one search result card, parsed by Gson from JSON, and lets it travel through Android
 * Parcels; SerializedName maps keys such as cover_url onto fields. writeToParcel and the Parcel
 * constructor move the same nine strings in the same order. Every subclass in this package calls
 * them before handling its own fields, so the base block always leads a parcel. Fields that are
 * not written here, such as explored, subPosition, itemClicked, targetType and moduleType, come
 * back at their defaults after a round trip.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseSearchItem implements Parcelable {
    public boolean explored = false;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("card_subtitle")
    public String cardSubtitle;
    public String title;
    public String uri;
    public String type;
    public String id;
    @SerializedName("abstract")
    public String abstractStr;

    @SerializedName("type_name")
    public String typeName;

    // 模块名称
    public String modName;
    // 在当前模块里的位置
    public int subPosition;
    public boolean itemClicked;
    public String targetType;
    public String moduleType;  // 模块类型

    public BaseSearchItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Moving or adding a field on one side only
     * shifts every later read, including the reads done by subclasses, and since all nine are
     * strings the mismatch would not fail but would swap values.
     */
    protected BaseSearchItem(Parcel in) {
        coverUrl = in.readString();
        cardSubtitle = in.readString();
        title = in.readString();
        uri = in.readString();
        type = in.readString();
        id = in.readString();
        abstractStr = in.readString();
        typeName = in.readString();
        modName = in.readString();
    }

    /**
     * Builds only plain BaseSearchItem objects; each subclass declares its own CREATOR so that its
     * own Parcel constructor runs.
     */
    public static final Creator<BaseSearchItem> CREATOR = new Creator<BaseSearchItem>() {
        @Override
        public BaseSearchItem createFromParcel(Parcel in) {
            return new BaseSearchItem(in);
        }

        @Override
        public BaseSearchItem[] newArray(int size) {
            return new BaseSearchItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverUrl);
        dest.writeString(cardSubtitle);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(abstractStr);
        dest.writeString(typeName);
        dest.writeString(modName);
    }

    @Override
    public String toString() {
        return "{" +
                "coverUrl='" + coverUrl + '\'' +
                ", cardSubtitle='" + cardSubtitle + '\'' +
                ", title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", abstractStr='" + abstractStr + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
