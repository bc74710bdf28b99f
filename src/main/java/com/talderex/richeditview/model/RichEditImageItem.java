/*
 * Describes one image entry by id, sequence number, description and original size, and can be
 * passed through a Parcel or by Java serialization. The Uri field is transient, so the string copy
 * that setUri keeps is what survives serialization, and getUri parses it back when the Uri is
 * missing. Writing to and reading from a Parcel go through the fields in the same fixed order. The
 * copy constructor and the Parcel constructor both use setUri to keep the Uri and its string in
 * step.
 */
package com.talderex.richeditview.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class RichEditImageItem implements Parcelable, Serializable {
    public String id;
    public int sequenceId;
    public String desc;

    /**
     * 图像原始的长宽
     */
    public int originWidth;
    public int originHeight;

    private String uriString;      //uri的字符串形式，作为备份存在
    private transient Uri uri;        //将uri转换为String保存，所以用transient

    /**
     * -1 marks sequenceId and both original dimensions as not yet set.
     */
    public RichEditImageItem() {
        id = null;
        sequenceId = -1;
        uri = null;
        uriString = null;
        desc = null;
        originHeight = -1;
        originWidth = -1;
    }

    /**
     * 复制构造函数，对于transient类型的uri需要单独处理下
     */
    public RichEditImageItem(RichEditImageItem htmlItem) {
        id = htmlItem.id;
        sequenceId = htmlItem.sequenceId;
        // Reads through getUri, so a source that holds only uriString after deserialization still
        // gives a Uri here, and setUri then fills this item's uriString.
        setUri(htmlItem.getUri());
        desc = htmlItem.desc;
        originWidth = htmlItem.originWidth;
        originHeight = htmlItem.originHeight;
    }

    private RichEditImageItem(Parcel in) {
        id = in.readString();
        // Read order must match writeToParcel. uriString is rebuilt from the restored uri.
        setUri((Uri) in.readParcelable(Uri.class.getClassLoader()));
        sequenceId = in.readInt();
        desc = in.readString();
        originWidth = in.readInt();
        originHeight = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The Uri object itself goes into the parcel, not uriString.
        dest.writeParcelable(uri, flags);
        dest.writeInt(sequenceId);
        dest.writeString(desc);
        dest.writeInt(originWidth);
        dest.writeInt(originHeight);
    }

    public static Creator<RichEditImageItem> CREATOR = new Creator<RichEditImageItem>() {
        @Override
        public final RichEditImageItem createFromParcel(Parcel in) {
            return new RichEditImageItem(in);
        }

        @Override
        public final RichEditImageItem[] newArray(int size) {
            return new RichEditImageItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RichEditImageItem)) {
            return false;
        }

        RichEditImageItem item = (RichEditImageItem) o;
        // Only sequenceId and desc decide equality; id, uri and the dimensions are ignored, and
        // TextUtils.equals counts two null descriptions as equal.
        return sequenceId == item.sequenceId && TextUtils.equals(desc, item.desc);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RichEditImageItem {\n")
                .append("sequenceId=").append(sequenceId).append(",\n")
                .append("uri=").append(uri == null ? "null" : uri).append(",\n")
                .append("desc=").append(desc == null ? "null" : desc).append(",\n")
                .append("originWidth=").append(originWidth).append(",\n")
                .append("originHeight=").append(originHeight).append(",\n")
                .append("}");
        return builder.toString();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // A null argument clears the Uri but keeps the previous uriString, so a later getUri
        // parses that older string again.
        if (uri != null) {
            this.uriString = uri.toString();
        }
    }

    public Uri getUri() {
        // Parses once and caches the result, as needed after Java deserialization, where the
        // transient uri comes back null.
        if (uri == null && uriString != null) {
            uri = Uri.parse(uriString);
        }
        return uri;
    }

    public String getUriString()  {
        return uriString;
    }
}
