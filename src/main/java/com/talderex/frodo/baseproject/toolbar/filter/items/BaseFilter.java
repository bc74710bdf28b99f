/*
 * Empty parcelable root of the filter value types; subclasses call super first when parceling,
 * which adds no bytes before their own fields.
 */
package com.talderex.frodo.baseproject.toolbar.filter.items;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFilter implements Parcelable {

    public BaseFilter() {
    }

    protected BaseFilter(Parcel in) {
    }

    /**
     * No-op in the base; subclasses override it to copy fields only from a source of their own
     * type.
     */
    public void copyValueFrom(BaseFilter baseFilter) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<BaseFilter> CREATOR = new Creator<BaseFilter>() {
        @Override
        public BaseFilter createFromParcel(Parcel in) {
            return new BaseFilter(in);
        }

        @Override
        public BaseFilter[] newArray(int size) {
            return new BaseFilter[size];
        }
    };
}
