/*
 * Describes one event tab, with its title, selected index, background images, colours and
 * playlists, filled from JSON through Gson's SerializedName mappings and passed between Android
 * components as a Parcelable.
 */
package com.talderex.frodo.skynet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SkynetEventTab implements
    Parcelable {

    public String title;

    @SerializedName("selected_index")
    public int selectedIndex;
    @SerializedName("bottom_bg_image")
    public String bottomBgImage;
    @SerializedName("bg_color")
    public String bgColor;
    @SerializedName("top_bg_image")
    public String topBgImage;

    @SerializedName("action_btn_color")
    public String actionBtnColor;
    @SerializedName("text_color")
    public String textColor;
    @SerializedName("card_bg_color")
    public String cardBgColor;

    /**
     * Defaults to an empty list when the JSON has no playlists, but a null list comes back null
     * after a parcel round trip.
     */
    public List<SkynetPlayList> playlists = new ArrayList<>();

    /**
     * Reads fields in exactly the order writeToParcel writes them, with playlists between
     * topBgImage and actionBtnColor; a field added to one method must go at the same place in the
     * other, or every later read shifts.
     */
    protected SkynetEventTab(Parcel in) {
        title = in.readString();
        selectedIndex = in.readInt();
        bottomBgImage = in.readString();
        bgColor = in.readString();
        topBgImage = in.readString();
        playlists = in.createTypedArrayList(SkynetPlayList.CREATOR);
        actionBtnColor = in.readString();
        textColor = in.readString();
        cardBgColor = in.readString();
    }

    public static final Creator<SkynetEventTab> CREATOR = new Creator<SkynetEventTab>() {
        @Override
        public SkynetEventTab createFromParcel(Parcel in) {
            return new SkynetEventTab(in);
        }

        @Override
        public SkynetEventTab[] newArray(int size) {
            return new SkynetEventTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(selectedIndex);
        dest.writeString(bottomBgImage);
        dest.writeString(bgColor);
        dest.writeString(topBgImage);
        dest.writeTypedList(playlists);
        dest.writeString(actionBtnColor);
        dest.writeString(textColor);
        dest.writeString(cardBgColor);
    }
}
