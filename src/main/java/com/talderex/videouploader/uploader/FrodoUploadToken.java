/*
 * Parcelable holder for upload credentials parsed with Gson, where uri_prefix and expire_at map to
 * the camel-case fields. isInvalid checks that every field is present and that the expiry lies
 * more than 30 days ahead.
 */
package com.talderex.videouploader.uploader;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FrodoUploadToken implements Parcelable {
    public String operator;
    public String token;
    @SerializedName("uri_prefix")
    public String uriPrefix;
    public String bucket;
    @SerializedName("expire_at")
    public String expireAt;

    public FrodoUploadToken() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected FrodoUploadToken(Parcel in) {
        operator = in.readString();
        token = in.readString();
        uriPrefix = in.readString();
        bucket = in.readString();
        expireAt = in.readString();
    }

    public static final Creator<FrodoUploadToken> CREATOR = new Creator<FrodoUploadToken>() {

        @Override
        public FrodoUploadToken createFromParcel(Parcel in) {
            return new FrodoUploadToken(in);
        }

        @Override
        public FrodoUploadToken[] newArray(int size) {
            return new FrodoUploadToken[size];
        }
    };

    /**
     * 判断 token 是否可用（expireAt - nowTime > 30 天时可用）
     */
    public boolean isInvalid() {
        // Any empty field, or an expireAt that is not a number, yields false.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(operator) || TextUtils.isEmpty(uriPrefix)
                || TextUtils.isEmpty(bucket) || TextUtils.isEmpty(expireAt)) {
            return false;
        }
        long currentTimeMills = System.currentTimeMillis();
        long current = currentTimeMills / 1000L;

        long expire;
        try {
            expire = Long.parseLong(expireAt);
        } catch (Exception e) {
            return false;
        }
        // expireAt is treated as seconds since the epoch. The limit 60*60*24*30 is 2,592,000
        // seconds, so an expiry 3,000,000 seconds away gives true and one 1,000,000 seconds away
        // gives false.
        long expireTime = expire - current; // 秒
        return expireTime > 60 * 60 * 24 * 30;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operator);
        dest.writeString(token);
        dest.writeString(uriPrefix);
        dest.writeString(bucket);
        dest.writeString(expireAt);
    }
}
