/*
 * Models a stage drama with genre, director and writer lists plus version text, and builds share
 * titles and descriptions for it. writeToParcel writes the LegacySubject section and then the five
 * drama fields; the protected constructor reads them back in that order and lets subclasses chain
 * to it. Weibo titles and chat descriptions use getShortDesc, which cuts the intro to at most 100
 * characters.
 */
package com.talderex.frodo.subject.model.subject;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Drama extends LegacySubject implements Parcelable {

    /**
     * The lists start empty because the Parcel constructor fills these existing objects with
     * readStringList.
     */
    public ArrayList<String> genres = new ArrayList<>();
    public ArrayList<String> directors = new ArrayList<>();
    public ArrayList<String> writers = new ArrayList<>();
    public String versions;
    @SerializedName("versions_intro")
    public String versionIntro;

    public Drama() {
    }

    protected Drama(Parcel parcel) {
        super(parcel);
        parcel.readStringList(genres);
        parcel.readStringList(directors);
        parcel.readStringList(writers);
        versions = parcel.readString();
        versionIntro = parcel.readString();
    }

    @Override
    public String getShareTitle(Context context, IShareable.SharePlatform platform) {
        // The Weibo title adds rating count and the shortened intro. CHAT and WX_TIME_LINE produce
        // identical titles with rating text only, and other platforms use the superclass title.
        if (platform == IShareable.SharePlatform.WEIBO) {
            return context.getString(R.string.share_moive_drama_title,
                    title, getRatingStr(context), getRatingCount(), getShortDesc());
        } else if (platform == IShareable.SharePlatform.CHAT){
            return context.getString(R.string.share_drama_normal_title,
                    title, getRatingStr(context));
        } else if (platform == IShareable.SharePlatform.WX_TIME_LINE) {
            return context.getString(R.string.share_drama_normal_title,
                    title, getRatingStr(context));
        } else {
            return super.getShareTitle(context, platform);
        }
    }

    @Override
    public String getShareDescription(Context context, IShareable.SharePlatform platform) {
        // Chat descriptions are the shortened intro; every other platform uses the superclass
        // description.
        if (platform == IShareable.SharePlatform.CHAT){
            return getShortDesc();
        }
        return super.getShareDescription(context, platform);
    }

    private String getShortDesc() {
        // Example: a 250-character intro returns its first 100 characters, an intro of 100 or
        // fewer is returned whole, and a null or empty intro gives an empty string.
        if (TextUtils.isEmpty(intro)) {
            return "";
        }
        return intro.length() > 100 ? intro.substring(0,100) : intro;
    }

    @Override
    public String getLinkCardDesc(Context context) {
        // Returns null instead of text, so any caller of this override must handle a null result.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass section must precede these fields because the Parcel constructor calls
        // super(parcel) before reading genres, directors, writers, versions and versionIntro in
        // this order.
        super.writeToParcel(dest, flags);
        dest.writeStringList(genres);
        dest.writeStringList(directors);
        dest.writeStringList(writers);
        dest.writeString(versions);
        dest.writeString(versionIntro);
    }

    public static Creator<Drama> CREATOR = new Creator<Drama>() {
        @Override
        public final Drama createFromParcel(Parcel source) {
            return new Drama(source);
        }

        @Override
        public final Drama[] newArray(int size) {
            return new Drama[size];
        }
    };
}
