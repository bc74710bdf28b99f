/*
 * Session subclass that adds account info and a vtoken, parcelling them after the fields Session
 * itself writes.
 */
package com.talderex.frodo.baseproject.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.login.JAccountInfo;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class JSession extends Session {

    @SerializedName(value = "account_info")
    public JAccountInfo accountInfo;
    public String vtoken;

    public JSession() {

    }

    public JSession(JSONObject jSession) {
        super(jSession);
    }

    /**
     * Session's parcel constructor consumes its own fields first, so these reads start exactly
     * where super.writeToParcel stopped; the two orders must stay matched.
     */
    public JSession(Parcel in) {
        super(in);
        accountInfo = in.readParcelable(JAccountInfo.class.getClassLoader());
        vtoken = in.readString();
    }

    /**
     * A separate CREATOR, so that unparcelling builds a JSession complete with its extra fields.
     */
    public static Creator<JSession> CREATOR = new Creator<JSession>() {
        @Override
        public final JSession createFromParcel(Parcel in) {
            return new JSession(in);
        }

        @Override
        public final JSession[] newArray(int size) {
            return new JSession[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(accountInfo, flags);
        dest.writeString(vtoken);
    }

}
