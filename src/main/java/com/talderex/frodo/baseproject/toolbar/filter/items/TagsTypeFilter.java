/*
 * Parcelable section of tags: a type string, a group number, a tag list, a layout view type, an
 * editable flag, and a collapse count and line count. Each VIEW_TYPE int has a matching text form.
 * The copy constructor deep-copies the tags through TagFilter's copy constructor, whereas
 * copyValueFrom takes over the source's list object itself.
 */
package com.talderex.frodo.baseproject.toolbar.filter.items;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class TagsTypeFilter extends BaseFilter {

    /**
     * Int codes and their text forms come in pairs: 0 with fill, 1 with auto, 2 with roll; nothing
     * here converts between them.
     */
    public static final int VIEW_TYPE_FILL = 0;

    public static final String VIEW_TYPE_FILL_TEXT = "fill";

    public static final int VIEW_TYPE_AUTO = 1;

    public static final String VIEW_TYPE_AUTO_TEXT = "auto";

    public static final int VIEW_TYPE_ROLL = 2;

    public static final String VIEW_TYPE_ROLL_TEXT = "roll";



    public String type;
    public int group;
    public List<TagFilter> items;
    public int viewType;
    /**
     * collpseCount defaults to Integer.MAX_VALUE and collpseLines to 2 until they are set or
     * copied.
     */
    public int collpseCount = Integer.MAX_VALUE;
    public int collpseLines = 2;
    public boolean editable;

    public TagsTypeFilter() {


    }

    /**
     * Read order must match writeToParcel: type, group, items, viewType, editable byte,
     * collpseCount, collpseLines; items is always a new list here.
     */
    protected TagsTypeFilter(Parcel in) {
        super(in);
        type = in.readString();
        group = in.readInt();
        items = new ArrayList<>();
        in.readList(items, TagFilter.class.getClassLoader());
        viewType = in.readInt();
        editable = in.readByte() == 1;
        collpseCount = in.readInt();
        collpseLines = in.readInt();
    }

    public TagsTypeFilter(TagsTypeFilter f) {
        type = f.type;
        group = f.group;
        viewType = f.viewType;
        editable = f.editable;
        collpseCount = f.collpseCount;
        if (f.items != null) {
            List<TagFilter> values = new ArrayList<>();
            for (TagFilter item : f.items) {
                values.add(new TagFilter(item));
            }
            this.items = values;
        }
        collpseLines = f.collpseLines;
    }

    @Override
    public void copyValueFrom(BaseFilter baseFilter) {
        if (baseFilter instanceof TagsTypeFilter) {
            TagsTypeFilter targetFilter = (TagsTypeFilter) baseFilter;
            this.type = targetFilter.type;
            this.group = targetFilter.group;
            this.viewType = targetFilter.viewType;
            this.editable = targetFilter.editable;
            // Assigns the source's list object, so both filters then share the same TagFilter
            // instances, and later changes through either one show in the other.
            this.items = targetFilter.items;
            this.collpseLines = targetFilter.collpseLines;
        }
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeInt(group);
        // writeList parcels each TagFilter through its own writeToParcel, since TagFilter is
        // Parcelable.
        dest.writeList(items);
        dest.writeInt(viewType);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeInt(collpseCount);
        dest.writeInt(collpseLines);
    }

    public static Creator<TagsTypeFilter> CREATOR = new Creator<TagsTypeFilter>() {
        public TagsTypeFilter createFromParcel(Parcel in) {
            return new TagsTypeFilter(in);
        }

        public TagsTypeFilter[] newArray(int size) {
            return new TagsTypeFilter[size];
        }
    };

}
