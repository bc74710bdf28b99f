package com.talderex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.api.JsonUtils;

/**
 * Base of the old API client's models: parcelable, and written back to JSON with the client's
 * Gson. It holds no state of its own, so its part of a parcel is empty.
 */
public abstract class JData implements Parcelable {

    public JData() {
    }

    public JData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public String jsonString() {
        return JsonUtils.getGson().toJson(this);
    }
}
