/*
 * Carries the server's answer to a join request, a numeric code with a message and a type string,
 * parsed by Gson and passed as a Parcelable.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * The answer of a join request: why it was not joined at once (e.g. it needs approval).
 */
public class JoinError extends JData {
    @Expose
    public int code;
    @Expose
    public String msg;
    @Expose
    public String type;

    public JoinError() {
    }

    public JoinError(Parcel in) {
        super(in);
        // The read order int, string, string must mirror writeToParcel after the parent's data,
        // since a Parcel stores no field names.
        code = in.readInt();
        msg = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(type);
    }

    public static final Creator<JoinError> CREATOR = new Creator<JoinError>() {
        @Override
        public JoinError createFromParcel(Parcel source) {
            return new JoinError(source);
        }

        @Override
        public JoinError[] newArray(int size) {
            return new JoinError[size];
        }
    };
}
