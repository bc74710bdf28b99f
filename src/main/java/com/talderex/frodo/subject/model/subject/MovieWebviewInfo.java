/*
 * Carries URLs and integer heights for a top and a bottom web view, mapped from JSON keys and
 * parcelable for passing between components.
 */
package com.talderex.frodo.subject.model.subject;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MovieWebviewInfo implements Parcelable {

    public static final Creator<MovieWebviewInfo> CREATOR = new Creator<MovieWebviewInfo>() {
        @Override
        public MovieWebviewInfo createFromParcel(Parcel in) {
            return new MovieWebviewInfo(in);
        }

        @Override
        public MovieWebviewInfo[] newArray(int size) {
            return new MovieWebviewInfo[size];
        }
    };

    @SerializedName("top_webview_url")
    public String topWebViewUrl;

    /**
     * A plain int; the code attaches no unit to it.
     */
    @SerializedName("top_webview_height")
    public int topWebViewHeight;

    @SerializedName("bottom_webview_url")
    public String bottomWebViewUrl;

    @SerializedName("bottom_webview_height")
    public int bottomWebViewHeight;

    /**
     * Reads the url and then the height for the top view, then the same pair for the bottom,
     * matching writeToParcel. Swapping any string read with an int read corrupts every value after
     * it.
     */
    protected MovieWebviewInfo(Parcel in) {
        this.topWebViewUrl = in.readString();
        this.topWebViewHeight = in.readInt();
        this.bottomWebViewUrl = in.readString();
        this.bottomWebViewHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topWebViewUrl);
        dest.writeInt(topWebViewHeight);
        dest.writeString(bottomWebViewUrl);
        dest.writeInt(bottomWebViewHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
