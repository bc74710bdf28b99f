/*
 * Parcelable response holding description, message and status strings plus an optional captcha
 * payload.
 */
package com.talderex.frodo.baseproject.account;

import android.os.Parcel;
import android.os.Parcelable;

public class JRequestCode implements Parcelable {

    public String description;
    public String message;
    public String status;
    public JCaptcha payload;

    public JRequestCode() {

    }

    public JRequestCode(Parcel in) {
        description = in.readString();
        message = in.readString();
        status = in.readString();
        // The payload is read with JCaptcha's class loader, after the three strings, where
        // writeToParcel places it; a null payload round-trips as null.
        payload = in.readParcelable(JCaptcha.class.getClassLoader());
    }

    public static Creator<JRequestCode> CREATOR = new Creator<JRequestCode>() {
        @Override
        public final JRequestCode createFromParcel(Parcel in) {
            return new JRequestCode(in);
        }

        @Override
        public final JRequestCode[] newArray(int size) {
            return new JRequestCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(message);
        dest.writeString(status);
        // The flags are passed through unchanged to the nested payload.
        dest.writeParcelable(payload,flags);
    }
}
