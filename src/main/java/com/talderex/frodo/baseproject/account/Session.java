/*
 * Holds the tokens and user identity returned by a login or refresh. The Gson annotations map the
 * JSON key names, the JSONObject constructor fills the token fields from a parsed response, and
 * Parcelable lets a Session be passed in a Bundle, as LoginUtils does for bus events.
 */
package com.talderex.frodo.baseproject.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class Session implements Parcelable {

    @SerializedName("douban_user_id")
    public String userId;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("expires_in")
    public long expiresIn;

    /**
     * Creation time in milliseconds from System.currentTimeMillis. It has no serialized name, and
     * the JSON constructor always sets it to the current time.
     */
    public long create;

    @SerializedName("douban_user_name")
    public String name;

    public Session() {
        create = System.currentTimeMillis();
    }

    public Session(JSONObject obj) {
        this();
        // Missing keys become null, or 0 for expires_in. name is not read here and stays null.
        userId = obj.optString("douban_user_id", null);
        accessToken = obj.optString("access_token", null);
        refreshToken = obj.optString("refresh_token", null);
        expiresIn = obj.optLong("expires_in", 0);
    }

    public static Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {

        @Override
        public final Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public final Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Session(Parcel), or the fields will be read
        // back shifted.
        dest.writeString(userId);
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeLong(expiresIn);
        dest.writeLong(create);
        dest.writeString(name);
    }

    public Session(Parcel source) {
        userId = source.readString();
        accessToken = source.readString();
        refreshToken = source.readString();
        expiresIn = source.readLong();
        create = source.readLong();
        name = source.readString();
    }

    @Override
    public String toString() {
        // Leaves out name but prints both tokens in full.
        return "Session{" +
                "userId=" + userId +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", create=" + create +
                '}';
    }
}
