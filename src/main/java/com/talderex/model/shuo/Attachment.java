/*
 * Attachment holds one item attached to a status: its link and caption fields plus a list of
 * Media. Gson fills it from JSON, and it moves through Parcels. The base JData part is written and
 * read first, then six strings in a fixed order, then the media list.
 */
package com.talderex.model.shuo;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Attachment extends JData implements Parcelable {
    @Expose
    public String description;//	string	列表形式说明
    @Expose
    public String title;	//string	标题
    @Expose
    @SerializedName("expaned_href")
    public String expanedHref;//	string	扩展链接
    @Expose
    public String caption;	//string	说明
    @Expose
    public String href;		//string	链接
    @Expose
    public String type;	//string	类型

    @Expose
    public List<Media> medias;	//媒体列表


    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {

        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public Attachment() {
    }

    public Attachment(Parcel parcel) {
        // The base class reads its part first, which matches super.writeToParcel running first on
        // the write side.
        super(parcel);
        String[] data = new String[6];
        // Slots: 0 description, 1 title, 2 expanedHref, 3 caption, 4 href, 5 type. The length of
        // six must match the written array.
        parcel.readStringArray(data);
        description = data[0];
        title = data[1];
        expanedHref = data[2];
        caption = data[3];
        href = data[4];
        type = data[5];
        // The list starts empty so readList can append to it, and each Media element is rebuilt
        // with Media's class loader.
        medias = new ArrayList<Media>();
        parcel.readList(medias, Media.class.getClassLoader());
    }


    @Override
    public String jsonString() {
        return super.jsonString();
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep super first, because the Parcel constructor reads in the same order.
        super.writeToParcel(dest, flags);
        dest.writeStringArray(new String[]{description, title, expanedHref, caption, href, type});
        dest.writeList(medias);
    }

    @Override
    public String toString() {
        return "Attachment{" +
                "description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", expanedHref='" + expanedHref + '\'' +
                ", caption='" + caption + '\'' +
                ", href='" + href + '\'' +
                ", type='" + type + '\'' +
                ", medias=" + medias +
                '}';
    }
}
