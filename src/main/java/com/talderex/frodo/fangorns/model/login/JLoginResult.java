/*
 * Models a login response as four strings (status, debug text, message and payload) and parcels
 * them in that order. The Parcel constructor must read them back in the same order.
 */
package com.talderex.frodo.fangorns.model.login;

import android.os.Parcel;
import android.os.Parcelable;

public class JLoginResult implements Parcelable {
    public String status;
    public String debug;  // 调试信息
    public String message;  //  消息体
    /**
     * payload is kept as a raw string here, not as a JLoginPayLoad object.
     */
    public String payload;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(debug);
        dest.writeString(message);
        dest.writeString(payload);
    }

    public static Parcelable.Creator<JLoginResult> CREATOR = new Creator<JLoginResult>() {
        @Override
        public JLoginResult createFromParcel(Parcel source) {
            return new JLoginResult(source);
        }

        @Override
        public JLoginResult[] newArray(int size) {
            return new JLoginResult[size];
        }
    };

    public JLoginResult(){}

    public JLoginResult(Parcel in){
        status = in.readString();
        debug = in.readString();
        message = in.readString();
        payload = in.readString();
    }

}
