/*
 * Holds a poll draft (title, option texts, choice limit and optional expiry) and carries it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must write and read
 * the fields in the same order. expire travels as epoch milliseconds, with -1 standing for no
 * date. addItem trims options and skips blank ones.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class REPollData implements Parcelable {
    public String title;
    public List<String> items = new ArrayList<>();
    public int limit;
    public Date expire;

    public REPollData() {}

    protected REPollData(Parcel in) {
        title = in.readString();
        // A list written as null comes back null, which addItem and getItemCount both handle.
        items = in.createStringArrayList();
        limit = in.readInt();
        long expireTime = in.readLong();
        if (expireTime != -1) {
            expire = new Date(expireTime);
        }
    }

    public static final Parcelable.Creator<REPollData> CREATOR = new Parcelable.Creator<REPollData>() {
        @Override
        public REPollData createFromParcel(Parcel in) {
            return new REPollData(in);
        }

        @Override
        public REPollData[] newArray(int size) {
            return new REPollData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(items);
        dest.writeInt(limit);
        long expireTime = -1;
        if (expire != null) {
            expireTime = expire.getTime();
        }
        dest.writeLong(expireTime);
    }

    public void addItem(String item) {
        // Null, empty or whitespace-only text is ignored; for example "  Yes " is stored as "Yes".
        if (item == null || TextUtils.isEmpty(item.trim())) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item.trim());
    }

    /**
     * Returns 0 when items is null.
     */
    public int getItemCount() {
        int ret = 0;
        if (items != null) {
            ret = items.size();
        }
        return ret;
    }

    @Override
    public String toString() {
        return "REPollData{" +
                "title='" + title + '\'' +
                ", items=" + items +
                ", limit=" + limit +
                ", expire=" + expire +
                '}';
    }
}
