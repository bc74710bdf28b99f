/*
 * Parcelable group of tag type sections plus two label strings. The copy constructor deep-copies
 * each section through the TagsTypeFilter copy constructor, while copyValueFrom keeps this
 * object's own section list and updates its entries in place.
 */
package com.talderex.frodo.baseproject.toolbar.filter.items;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class TagsFilter extends BaseFilter {

    public List<TagsTypeFilter> types;
    public String addLabelTitle;
    public String addLabelHint;

    public TagsFilter() {

    }

    public TagsFilter(TagsFilter tagsFilter) {
        this.addLabelHint = tagsFilter.addLabelHint;
        this.addLabelTitle = tagsFilter.addLabelTitle;
        // A null source list stays null here rather than becoming empty.
        if (tagsFilter.types != null) {
            List<TagsTypeFilter> values = new ArrayList<>();
            for (TagsTypeFilter item : tagsFilter.types) {
                values.add(new TagsTypeFilter(item));
            }
            this.types = values;
        }
    }

    @Override
    public void copyValueFrom(BaseFilter baseFilter) {
        if (baseFilter instanceof TagsFilter) {
            TagsFilter targetFilter = (TagsFilter) baseFilter;
            this.addLabelHint = targetFilter.addLabelHint;
            this.addLabelTitle = targetFilter.addLabelTitle;
            // Sections are paired by index and copied only when both lists exist and have equal
            // sizes; e.g. 3 sections against 4 copies just the two label strings.
            if (this.types != null && targetFilter.types != null) {
                if (this.types.size() == targetFilter.types.size()) {
                    for (int i = 0; i < this.types.size(); i++) {
                      this.types.get(i).copyValueFrom(targetFilter.types.get(i));
                    }
                }
            }
        }
    }

    protected TagsFilter(Parcel in) {
        super(in);
        // types is always a fresh list after unparceling, filled by readList with the
        // TagsTypeFilter class loader to resolve the parceled sections.
        types = new ArrayList<>();
        in.readList(types, TagsTypeFilter.class.getClassLoader());
        addLabelTitle = in.readString();
        addLabelHint = in.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the list, then the two strings; the parcel constructor reads them back in this
        // same order.
        dest.writeList(types);
        dest.writeString(addLabelTitle);
        dest.writeString(addLabelHint);
    }

    public static Creator<TagsFilter> CREATOR = new Creator<TagsFilter>() {
        public TagsFilter createFromParcel(Parcel in) {
            return new TagsFilter(in);
        }

        public TagsFilter[] newArray(int size) {
            return new TagsFilter[size];
        }
    };

}
