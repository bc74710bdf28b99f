/*
 * Holds one logged-in device record with four string fields, filled from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable; the parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.annotations.SerializedName;

public class LoginDevice implements Parcelable {

    @SerializedName("device_name")
    public String name;

    public String os;

    @SerializedName("device_id")
    public String id;

    @SerializedName("login_time")
    public String loginTime;

    public LoginDevice() {
    }

    /**
     * A field added to the class must be written and read at the same position in both methods, or
     * every later string lands in the wrong field.
     */
    private LoginDevice(Parcel in) {
        name = in.readString();
        os = in.readString();
        id = in.readString();
        loginTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(os);
        dest.writeString(id);
        dest.writeString(loginTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginDevice> CREATOR = new Creator<LoginDevice>() {
        @Override
        public LoginDevice createFromParcel(Parcel in) {
            return new LoginDevice(in);
        }

        @Override
        public LoginDevice[] newArray(int size) {
            return new LoginDevice[size];
        }
    };

    @Override
    public String toString() {
        // Prints the object as JSON with the shared Gson instance, so keys appear under their
        // serialized names such as device_name.
        return GsonHelper.getGson().toJson(this);
    }
}
