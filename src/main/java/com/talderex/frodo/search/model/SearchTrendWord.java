/*
 * Models a trending search word and reports its ad impressions. exposeAdUrl walks a given URL list
 * once and sends each non-empty URL through reportAdShow, which submits a request to the shared
 * FrodoApi instance. It then sets exposed, so later calls do nothing. The name, info, uri, new
 * flag and monitor URLs travel through a Parcel, but exposed does not.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchTrendWord implements Parcelable {
    public String name;
    public String info;
    public String uri;
    @SerializedName(value = "is_new")
    public boolean isNew;
    @SerializedName(value = "monitor_urls")
    public List<String> monitorUrls;
    /**
     * Guards exposeAdUrl against repeat reporting. It is not parceled, so a rebuilt copy starts
     * false and can report again.
     */
    public boolean exposed;

    protected SearchTrendWord(Parcel in) {
        name = in.readString();
        info = in.readString();
        uri = in.readString();
        isNew = in.readByte() != 0;
        monitorUrls = in.createStringArrayList();
    }

    public static final Creator<SearchTrendWord> CREATOR = new Creator<SearchTrendWord>() {
        @Override
        public SearchTrendWord createFromParcel(Parcel source) {
            return new SearchTrendWord(source);
        }

        @Override
        public SearchTrendWord[] newArray(int size) {
            return new SearchTrendWord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(info);
        dest.writeString(uri);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeStringList(monitorUrls);
    }

    /**
     * The list comes in as a parameter rather than being taken from monitorUrls. A null list
     * returns without setting exposed, so a later call with a real list still reports.
     */
    public void exposeAdUrl(List<String> list) {
        if (list == null || exposed) {
            return;
        }
        for (String url: list) {
            reportAdShow(url);
        }
        exposed = true;
    }

    public void reportAdShow(String adUrl) {
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }

        // The request targets adUrl with method code 0 and declares Void as its response type.
        HttpRequest.Builder<Void> b = new HttpRequest.Builder<Void>()
                .method(0)
                .url(adUrl)
                .responseType(Void.class);
        // Every error goes to this listener, which returns true and does nothing else.
        b.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return true;
            }
        };
        HttpRequest request = b.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public String toString() {
        return "SearchTrendWord{" +
                "name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", uri='" + uri + '\'' +
                ", isNew=" + isNew +
                ", monitorUrls=" + monitorUrls +
                '}';
    }
}
