/*
 * Parcelable tag entry with an identifying name, a display title and subtitle, a style type from
 * the TYPE constants, a right icon id and a checked flag. The copy constructor, copyValueFrom and
 * parceling carry all six fields, but equality and hashing use the name alone, so tags in sets or
 * lists match by name only.
 */
package com.talderex.frodo.baseproject.toolbar.filter.items;

import android.os.Parcel;
import android.text.TextUtils;

public class TagFilter extends BaseFilter {

    public static final int TYPE_NORMAL = 0;           // 基础样式
    public static final int TYPE_CUSTOM = 1;          // 自定义样式，
    public static final int TYPE_EXPAND = 2;          // 可展开收起
    public static final int TYPE_ADDED = 3;          // 增加自定义标签

    public String name;
    public String title;
    public String subTitle;
    /**
     * Starts as TYPE_NORMAL; nothing here limits it to the four TYPE constants.
     */
    public int type = TYPE_NORMAL;
    public int rightIcon;
    public boolean checked;

    public TagFilter() {
    }

    public TagFilter(TagFilter tagFilter) {
        this.name = tagFilter.name;
        this.title = tagFilter.title;
        this.subTitle = tagFilter.subTitle;
        this.checked = tagFilter.checked;
        this.rightIcon = tagFilter.rightIcon;
        this.type = tagFilter.type;
    }

    /**
     * Copies all six fields only when the source is a TagFilter; otherwise this stays as it is.
     */
    public void copyValueFrom(BaseFilter baseFilter) {
        if (baseFilter instanceof TagFilter) {
            this.name = ((TagFilter) baseFilter).name;
            this.title = ((TagFilter) baseFilter).title;
            this.subTitle = ((TagFilter) baseFilter).subTitle;
            this.checked = ((TagFilter) baseFilter).checked;
            this.rightIcon = ((TagFilter) baseFilter).rightIcon;
            this.type = ((TagFilter) baseFilter).type;
        }
    }

    /**
     * Reads name, title, subTitle, the checked byte, rightIcon, then type, in the exact order
     * writeToParcel writes them.
     */
    protected TagFilter(Parcel in) {
        super(in);
        name = in.readString();
        title = in.readString();
        subTitle = in.readString();
        checked = in.readByte() == 1;
        rightIcon = in.readInt();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(rightIcon);
        dest.writeInt(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TagFilter)) {
            return false;
        }
        TagFilter fil = (TagFilter) obj;
        // Two tags with the same name but different titles or checked states are equal; a null
        // name equals only another null name.
        return TextUtils.equals(name, fil.name);
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, matching equals, so equal tags land in the same hash bucket.
        return name.hashCode();
    }

    public static Creator<TagFilter> CREATOR = new Creator<TagFilter>() {
        public TagFilter createFromParcel(Parcel in) {
            return new TagFilter(in);
        }

        public TagFilter[] newArray(int size) {
            return new TagFilter[size];
        }
    };

}
