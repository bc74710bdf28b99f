/*
 * Parcelable on/off filter carrying a title, a subtitle, a drawable icon id and a checked value.
 * The copy constructor, copyValueFrom and parceling move all four fields, while equality looks
 * only at the two texts.
 */
package com.talderex.frodo.baseproject.toolbar.filter.items;

import android.os.Parcel;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;

public class SwitchFilter extends BaseFilter {
    public String title;
    public String subTitle;
    /**
     * Drawable resource id; it stays 0 unless set by a copy, by a parcel, or by the title match in
     * the three-argument constructor.
     */
    public int icon;
    public boolean value;

    public SwitchFilter() {
    }

    public SwitchFilter(SwitchFilter switchFilter) {
        this.title = switchFilter.title;
        this.subTitle = switchFilter.subTitle;
        this.value = switchFilter.value;
        this.icon = switchFilter.icon;
    }

    @Override
    public void copyValueFrom(BaseFilter baseFilter) {
        // Copies all four fields only from another SwitchFilter; any other type leaves this
        // unchanged.
        if (baseFilter instanceof SwitchFilter) {
            this.title = ((SwitchFilter) baseFilter).title;
            this.subTitle = ((SwitchFilter) baseFilter).subTitle;
            this.value = ((SwitchFilter) baseFilter).value;
            this.icon = ((SwitchFilter) baseFilter).icon;
        }
    }

    public SwitchFilter(String title, String subTitle, boolean isChecked) {
        this.title = title;
        this.subTitle = subTitle;
        this.value = isChecked;
        // Only a title equal to this exact literal picks the icon; any other title, including
        // null, leaves icon at 0.
        if (TextUtils.equals(title, "可播放")){
            icon = R.drawable.ic_playable_list_s_black90;
        }
    }

    /**
     * Field order mirrors writeToParcel: title, subTitle, value as one byte, then icon.
     */
    protected SwitchFilter(Parcel in) {
        super(in);
        title = in.readString();
        subTitle = in.readString();
        value = in.readByte() == 1;
        icon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(subTitle);
        // The boolean travels as a byte, 1 for true and 0 for false, because it is read back by
        // comparing with 1.
        dest.writeByte((byte) (value ? 1 : 0));
        dest.writeInt(icon);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SwitchFilter)) {
            return false;
        }
        // Ignores value and icon, so a checked and an unchecked switch with the same texts are
        // equal; TextUtils.equals treats two null titles as equal.
        return TextUtils.equals(this.title, ((SwitchFilter) obj).title)
                && TextUtils.equals(this.subTitle, ((SwitchFilter) obj).subTitle);
    }

    public static final Creator<SwitchFilter> CREATOR = new Creator<SwitchFilter>() {
        @Override
        public SwitchFilter createFromParcel(Parcel in) {
            return new SwitchFilter(in);
        }

        @Override
        public SwitchFilter[] newArray(int size) {
            return new SwitchFilter[size];
        }
    };
}
