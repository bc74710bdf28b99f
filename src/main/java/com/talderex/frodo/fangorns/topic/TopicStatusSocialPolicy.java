/*
 * Photo-viewer social policy that adds a home action opening a status URI. The URI is the only
 * state, and it is written to and read from a parcel as a single string. The home action is
 * enabled only when the URI is non-empty. homeAction runs the default behaviour and then opens the
 * URI under the same check.
 */
package com.talderex.frodo.fangorns.topic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.image.DefaultSocialPolicy;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.utils.Res;

public class TopicStatusSocialPolicy extends DefaultSocialPolicy {

    public String mStatusUri;

    /**
     * The creator rebuilds a policy through the parcel constructor, which reads the one string
     * that writeToParcel writes; the two must keep the same order.
     */
    public static final Parcelable.Creator<TopicStatusSocialPolicy> CREATOR = new Parcelable.Creator() {
        @Override
        public final TopicStatusSocialPolicy createFromParcel(Parcel in) {
            return new TopicStatusSocialPolicy(in);
        }
        @Override
        public final TopicStatusSocialPolicy[] newArray(int size) {
            return new TopicStatusSocialPolicy[size];
        }
    };

    public TopicStatusSocialPolicy(String statusUri) {
        this.mStatusUri = statusUri;
    }

    public TopicStatusSocialPolicy(Parcel parcel) {
        this.mStatusUri = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mStatusUri);
    }

    @Override
    public void homeAction(Photo photo) {
        // The default home action runs first, and the status is opened only when a URI is set.
        super.homeAction(photo);
        if (!TextUtils.isEmpty(mStatusUri)) {
            Utils.openUri(mStatusUri);
        }
    }

    @Override
    public boolean enableHomeAction() {
        // Uses the same empty check as homeAction, so the action is offered exactly when it would
        // open something.
        return !TextUtils.isEmpty(mStatusUri);
    }

    @Override
    public String getHomeActionString() {
        return Res.getStringById(R.string.check_status_photo);
    }
}
