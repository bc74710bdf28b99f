/*
 * Holds one rich-edit entry: a type tag, optional text and an image description, passed through a
 * Parcel or by Java serialization. The default constructor starts as a text entry with an empty
 * image object. The copy constructor copies the image through RichEditImageItem's copy
 * constructor. Equality depends on the type: text and title entries compare text, image entries
 * use the image's equals, and other types match on type alone. In a parcel the type is stored as
 * its integer code and mapped back to the enum when read.
 */
package com.talderex.richeditview.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class RichEditItemData implements Parcelable, Serializable {

    public RichEditItemType type;
    public String text;                   // 文本信息
    public RichEditImageItem image;

    public RichEditItemData() {
        type = RichEditItemType.ITEM_TYPE_TEXT;
        this.text = null;
        this.image = new RichEditImageItem();
    }

    public RichEditItemData(RichEditItemData itemData) {
        type = itemData.type;
        this.text = itemData.text;
        // The image is copied only when present; a null source image leaves this one null rather
        // than empty.
        if (itemData.image != null) {
            this.image = new RichEditImageItem(itemData.image);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // 必须为同一类型
        if (!(o instanceof RichEditItemData)) {
            return false;
        }

        // 对象为同一个
        if (o == this) {
            return true;
        }

        RichEditItemData item = (RichEditItemData) o;

        if (type != item.type) {
            return false;
        }

        if (item.type == RichEditItemType.ITEM_TYPE_TEXT || item.type == RichEditItemType.ITEM_TYPE_TITLE) {
            return TextUtils.equals(text, item.text);
        }

        if (item.type == RichEditItemType.ITEM_TYPE_IMAGE) {
            // Uses RichEditImageItem.equals, which compares sequenceId and desc.
            return image.equals(item.image);
        }

        // Header, footer and none entries of the same type are equal whatever their text or image.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the enum as its int code, not its name; the Parcel constructor maps it back.
        dest.writeInt(type.value());
        dest.writeString(text);
        dest.writeParcelable(image, flags);
    }

    protected RichEditItemData(Parcel in) {
        int typeVal = in.readInt();
        // Maps the stored int back by checking each constant's code in turn; an unknown code such
        // as 7 becomes ITEM_TYPE_NONE.
        if (typeVal == RichEditItemType.ITEM_TYPE_TEXT.value()) {
            type = RichEditItemType.ITEM_TYPE_TEXT;
        } else if (typeVal == RichEditItemType.ITEM_TYPE_IMAGE.value()) {
            type = RichEditItemType.ITEM_TYPE_IMAGE;
        } else if (typeVal == RichEditItemType.ITEM_TYPE_TITLE.value()) {
            type = RichEditItemType.ITEM_TYPE_TITLE;
        } else if (typeVal == RichEditItemType.ITEM_TYPE_FOOTER.value()) {
            type = RichEditItemType.ITEM_TYPE_FOOTER;
        } else if (typeVal == RichEditItemType.ITEM_TYPE_HEADER.value()) {
            type = RichEditItemType.ITEM_TYPE_HEADER;
        } else {
            type = RichEditItemType.ITEM_TYPE_NONE;
        }
        text = in.readString();
        // Rebuilt through RichEditImageItem.CREATOR, or null if null was written.
        image = in.readParcelable(RichEditImageItem.class.getClassLoader());
    }

    public static Creator<RichEditItemData> CREATOR = new Creator<RichEditItemData>() {
        @Override
        public final RichEditItemData createFromParcel(Parcel in) {
            return new RichEditItemData(in);
        }

        @Override
        public final RichEditItemData[] newArray(int size) {
            return new RichEditItemData[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RichEditItemData {\n")
                .append("type=").append(type).append(",\n")
                .append("text=").append(text == null ? "null" : text).append(",\n")
                .append("image=").append(image == null ? "null" : image.toString()).append(",\n")
                .append("}");
        return builder.toString();
    }
}
