/*
 * Marks a separator in the entity map while carrying no data at all: every card accessor returns
 * null, it is never reported as deleted, and it reports the separator entity type. Its parcel form
 * is empty, so the Parcel constructor reads nothing and writeToParcel writes nothing; a new field
 * has to be added to both.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;

import com.talderex.newrichedit.type.EntityType;

/**
 * The data of a separator entity: it carries nothing.
 */
public class Separator implements EntityData {

    public Separator() {
    }

    /**
     * Reads nothing, matching the empty writeToParcel below.
     */
    public Separator(Parcel parcel) {
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public String getDefaultType() {
        return EntityType.SEPARATOR.value();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static Creator<Separator> CREATOR = new Creator<Separator>() {
        @Override
        public Separator createFromParcel(Parcel source) {
            return new Separator(source);
        }

        @Override
        public Separator[] newArray(int size) {
            return new Separator[size];
        }
    };
}
