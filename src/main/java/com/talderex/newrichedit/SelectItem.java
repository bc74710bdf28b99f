/*
 * Parcelable record of the editor's selection: adapter position, cursor offset within that item,
 * and item type value. Fields are package-private, so code in this package such as RichEditor sets
 * them directly.
 */
package com.talderex.newrichedit;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.newrichedit.type.RichEditItemType;

public class SelectItem implements Parcelable {

    int position;
    int cursorPosition;
    int type;

    /**
     * No selection: type NONE and -1 for both the position and the cursor.
     */
    public SelectItem() {
        type = RichEditItemType.NONE.value();
        position = -1;
        cursorPosition = -1;
    }

    public SelectItem(Parcel in) {
        type = in.readInt();
        position = in.readInt();
        cursorPosition = in.readInt();
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order the Parcel constructor reads, type then position then
     * cursorPosition, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(type);
        dest.writeInt(position);
        dest.writeInt(cursorPosition);
    }

    @Override
    public String toString() {
        return "{\n\tposition=" + position + "\n\tcursorPosition=" + cursorPosition
                + "\n\ttype=" + type + "\n}";
    }

    public static Parcelable.Creator<SelectItem> CREATOR = new Parcelable.Creator<SelectItem>() {
        @Override
        public final SelectItem createFromParcel(Parcel in) {
            return new SelectItem(in);
        }

        @Override
        public final SelectItem[] newArray(int size) {
            return new SelectItem[size];
        }
    };

}
