/*
 * Adds the entity-map key to the text range that StyleRange holds, and copies or parcels it on top
 * of the parent's fields.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;

/**
 * A range of block text tied to the entity stored under key in the entity map.
 */
public class EntityRange extends StyleRange {

    public String key;

    public EntityRange() {
    }

    public EntityRange(EntityRange entityRange) {
        super(entityRange);
        this.key = entityRange.key;
    }

    public EntityRange(Parcel parcel) {
        super(parcel);
        this.key = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first and key last; the Parcel constructor reads them in the same
        // order, so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
    }

    public static Creator<EntityRange> CREATOR = new Creator<EntityRange>() {
        @Override
        public EntityRange createFromParcel(Parcel source) {
            return new EntityRange(source);
        }

        @Override
        public EntityRange[] newArray(int size) {
            return new EntityRange[size];
        }
    };
}
