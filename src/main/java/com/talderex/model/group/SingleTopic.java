/*
 * Wraps one topic for Gson and for Parcels, holding nothing but that object after the parent's
 * state.
 */
package com.talderex.model.group;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * A created or updated topic, as the reply wraps it.
 */
public class SingleTopic extends JData {
    @Expose
    public Topic topic;

    public SingleTopic() {
    }

    public SingleTopic(Parcel in) {
        super(in);
        // writeParcelable stores the topic's class name, so readParcelable uses Topic's loader to
        // locate that class and call its CREATOR.
        topic = in.readParcelable(Topic.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(topic, flags);
    }

    public static final Creator<SingleTopic> CREATOR = new Creator<SingleTopic>() {
        @Override
        public SingleTopic createFromParcel(Parcel source) {
            return new SingleTopic(source);
        }

        @Override
        public SingleTopic[] newArray(int size) {
            return new SingleTopic[size];
        }
    };
}
