/*
 * Adds a style name to the text range kept by StyleRange; BlockStyleText turns the bold, italic
 * and underline names into spans and ignores any other name.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;

/**
 * A range of block text drawn in one inline style (see InlineStyleType).
 */
public class InlineStyleRange extends StyleRange {

    public String style;

    public InlineStyleRange() {
    }

    public InlineStyleRange(InlineStyleRange inlineStyleRange) {
        super(inlineStyleRange);
        this.style = inlineStyleRange.style;
    }

    public InlineStyleRange(Parcel parcel) {
        super(parcel);
        this.style = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The style is written after the parent's fields, matching the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.style);
    }

    public static Creator<InlineStyleRange> CREATOR = new Creator<InlineStyleRange>() {
        @Override
        public InlineStyleRange createFromParcel(Parcel source) {
            return new InlineStyleRange(source);
        }

        @Override
        public InlineStyleRange[] newArray(int size) {
            return new InlineStyleRange[size];
        }
    };
}
