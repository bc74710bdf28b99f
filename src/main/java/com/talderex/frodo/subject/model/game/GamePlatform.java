/*
 * A game platform with id, abbreviation, cnName and name, parceled as four strings in a fixed
 * order and also Serializable. Equality and hashing both go by id alone, so two platforms with the
 * same id count as equal whatever their other fields hold.
 */
package com.talderex.frodo.subject.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GamePlatform implements Parcelable, Serializable {
    public String id;
    public String abbreviation;
    @SerializedName("cn_name")
    public String cnName;
    public String name;

    public GamePlatform() {

    }

    public GamePlatform(Parcel in) {
        this();
        id = in.readString();
        abbreviation = in.readString();
        cnName = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(abbreviation);
        dest.writeString(cnName);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GamePlatform> CREATOR = new Creator<GamePlatform>() {
        @Override
        public GamePlatform createFromParcel(Parcel in) {
            return new GamePlatform(in);
        }

        @Override
        public GamePlatform[] newArray(int size) {
            return new GamePlatform[size];
        }
    };

    @Override
    public String toString() {
        return "GamePlatform{" +
                "id='" + id + '\'' +
                ", url='" + abbreviation + '\'' +
                ", coverUrl='" + cnName + '\'' +
                ", title='" + name +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (GamePlatform.class != obj.getClass())
            return false;
        GamePlatform other = (GamePlatform) obj;
        // id must be non-null here, or this call throws NullPointerException.
        return this.id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // id must be a decimal integer string: "12" gives hash 12, while any other text makes
        // Integer.parseInt throw NumberFormatException; equal ids always give equal hashes,
        // matching equals.
        return Integer.parseInt(id);
    }
}
