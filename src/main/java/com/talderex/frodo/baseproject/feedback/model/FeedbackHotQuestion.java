/*
 * Parcelable holder for a hot question's id, title and uri strings, so it can be passed inside
 * Intents or Bundles.
 */
package com.talderex.frodo.baseproject.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackHotQuestion implements Parcelable{
    public String id;
    public String title;
    public String uri;

    public FeedbackHotQuestion() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them. Reordering or adding a
     * field means changing both methods together.
     */
    protected FeedbackHotQuestion(Parcel in) {
        id = in.readString();
        title = in.readString();
        uri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(uri);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays.
     */
    public static Creator<FeedbackHotQuestion> CREATOR = new Creator<FeedbackHotQuestion>() {

        @Override
        public FeedbackHotQuestion createFromParcel(Parcel source) {
            return new FeedbackHotQuestion(source);
        }

        @Override
        public FeedbackHotQuestion[] newArray(int size) {
            return new FeedbackHotQuestion[size];
        }
    };
}
