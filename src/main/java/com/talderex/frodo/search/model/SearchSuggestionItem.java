/*
 * One search suggestion, parsed from JSON and carried as a Parcelable. Besides text and link
 * fields it holds two nested Parcelables, Label with colours and a title and Extra with type data
 * and a medal list, each written by its own writeToParcel inside the outer one. Every Parcel
 * constructor here must read fields in the same order its writeToParcel writes them.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.UserMedal;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchSuggestionItem implements Parcelable {
    public static final String DISPLAY_TYPE_RECT = "rect";
    public static final String DISPLAY_TYPE_ROUND = "round";
    public static final String DISPLAY_TYPE_RECTRADIUS = "rectradius";
    public static final String DISPLAY_TYPE_RECTANGLE = "rectangle";
    public String info;
    @SerializedName(value = "cover_url")
    public String coverUrl;
    public String title;

    public String url;
    public String uri;

    public String id;

    @SerializedName(value = "title_remark")
    public String titleRemark;

    public Label label;

    public static class Label implements Parcelable {
        @SerializedName(value = "bg_color")
        public String bgColor;
        public String color;
        public String title;

        /**
         * Reads bgColor, color and title in the order writeToParcel writes them.
         */
        protected Label(Parcel in) {
            bgColor = in.readString();
            color = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bgColor);
            dest.writeString(color);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }


        public static final Parcelable.Creator<SearchSuggestionItem.Label> CREATOR = new Parcelable.Creator<SearchSuggestionItem.Label>() {
            @Override
            public final SearchSuggestionItem.Label createFromParcel(Parcel parcel) {
                return new SearchSuggestionItem.Label(parcel);
            }

            @Override
            public final SearchSuggestionItem.Label[] newArray(int size) {
                return new SearchSuggestionItem.Label[size];
            }
        };
    }

    /**
     * Extra data attached to a suggestion; unlike Label it keeps an explicit no-arg constructor.
     */
    public static class Extra implements Parcelable {

        public String type;
        @SerializedName(value = "ebook_type_name")
        public String ebookTypeName;
        @SerializedName(value = "verify_type")
        public int verifyType;
        @SerializedName(value = "medal_groups")
        public ArrayList<UserMedal> medals;

        public Extra() {

        }

        /**
         * Order is type, ebookTypeName, verifyType, medals. medals is rebuilt with
         * UserMedal.CREATOR; writeTypedList writes -1 for a null list and createTypedArrayList
         * returns null for it, so null survives the round trip.
         */
        protected Extra(Parcel in) {
            type = in.readString();
            ebookTypeName = in.readString();
            verifyType = in.readInt();
            medals = in.createTypedArrayList(UserMedal.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(ebookTypeName);
            dest.writeInt(verifyType);
            dest.writeTypedList(medals);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }

    public Extra extra;

    public int indexInAllItems;
    @SerializedName(value = "display_type")
    public String displayType;
    public String type;

    public SearchSuggestionItem() {
    }

    /**
     * Builds a suggestion from cover, title and uri only; every other field stays null, label and
     * extra included, and indexInAllItems stays 0.
     */
    public SearchSuggestionItem(String coverUrl, String title, String uri) {
        this.coverUrl = coverUrl;
        this.title = title;
        this.uri = uri;
    }

    /**
     * Parcel order is info, coverUrl, title, uri, url, id, label, extra, displayType, type,
     * indexInAllItems, titleRemark, which differs from declaration order (uri comes before url
     * here), so edits must follow writeToParcel rather than the field list.
     */
    public SearchSuggestionItem(Parcel in) {
        info = in.readString();
        coverUrl = in.readString();
        title = in.readString();
        uri = in.readString();
        url = in.readString();
        id = in.readString();
        // label and extra come back null when null was written, since writeParcelable records the
        // null and readParcelable returns it; the class loaders let the nested classes be found.
        label = in.readParcelable(Label.class.getClassLoader());
        extra = in.readParcelable(Extra.class.getClassLoader());
        displayType = in.readString();
        type = in.readString();
        indexInAllItems = in.readInt();
        titleRemark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(info);
        dest.writeString(coverUrl);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(url);
        dest.writeString(id);
        dest.writeParcelable(label, flags);
        dest.writeParcelable(extra, flags);
        dest.writeString(displayType);
        dest.writeString(type);
        dest.writeInt(indexInAllItems);
        dest.writeString(titleRemark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchSuggestionItem> CREATOR = new Parcelable.Creator<SearchSuggestionItem>() {
        @Override
        public final SearchSuggestionItem createFromParcel(Parcel parcel) {
            return new SearchSuggestionItem(parcel);
        }

        @Override
        public final SearchSuggestionItem[] newArray(int size) {
            return new SearchSuggestionItem[size];
        }
    };
}
