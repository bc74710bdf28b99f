/*
 * Holds one entry of the entity map and carries it through a Parcel, writing type, mutability and
 * then the data object. The data goes through writeParcelable, which records its concrete class,
 * so reading it back needs a class loader that can see the data classes; the one used here is
 * Entity's own.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the draft's entity map: its type (see EntityType), mutability and data.
 */
public class Entity<T extends EntityData> implements Parcelable {

    public String type;
    public String mutability;
    public T data;

    public Entity() {
    }

    @SuppressWarnings("unchecked")
    public Entity(Parcel parcel) {
        this.type = parcel.readString();
        this.mutability = parcel.readString();
        // The cast is unchecked, so the caller's T must match the class that was written.
        this.data = (T) parcel.readParcelable(Entity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.mutability);
        dest.writeParcelable(this.data, flags);
    }

    public static Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel source) {
            return new Entity(source);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };
}
