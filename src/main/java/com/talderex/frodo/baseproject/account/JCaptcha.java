/*
 * Parcelable holder for a captcha challenge (its id, image URL and signature sample), filled from
 * JSON by Gson through the serialized names.
 */
package com.talderex.frodo.baseproject.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JCaptcha implements Parcelable {

    @SerializedName(value = "captcha_id")
    public String captchaId;

    @SerializedName(value = "captcha_image_url")
    public String catchaImageUrl;

    @SerializedName(value = "captcha_signature_sample")
    public String captchaSample;

    public JCaptcha() {

    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing one order
     * without the other would swap fields.
     */
    public JCaptcha(Parcel in ) {
        captchaId = in.readString();
        catchaImageUrl = in.readString();
        captchaSample = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR when unparcelling.
     */
    public static Creator<JCaptcha> CREATOR = new Creator<JCaptcha>() {
        @Override
        public final JCaptcha createFromParcel(Parcel in) {
            return new JCaptcha(in);
        }

        @Override
        public final JCaptcha[] newArray(int size) {
            return new JCaptcha[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captchaId);
        dest.writeString(catchaImageUrl);
        dest.writeString(captchaSample);
    }
}
