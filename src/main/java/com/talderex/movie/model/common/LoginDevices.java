/*
 * Wraps a list of LoginDevice entries with three integer counters and carries them through a
 * Parcel: the three ints go first, in the order count, start, total, and the typed list follows,
 * with each entry rebuilt through LoginDevice.CREATOR.
 */
package com.talderex.movie.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LoginDevices implements Parcelable {
    /**
     * Initialized at declaration so the list is non-null after default construction, and so the
     * parcel constructor already has a list for readTypedList to fill.
     */
    public List<LoginDevice> devices = new ArrayList<>();
    public int count;
    public int start;
    public int total;

    public LoginDevices() {
    }

    public LoginDevices(Parcel in) {
        count = in.readInt();
        start = in.readInt();
        total = in.readInt();
        in.readTypedList(devices, LoginDevice.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(start);
        dest.writeInt(total);
        dest.writeTypedList(devices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginDevices> CREATOR = new Creator<LoginDevices>() {
        @Override
        public LoginDevices createFromParcel(Parcel in) {
            return new LoginDevices(in);
        }

        @Override
        public LoginDevices[] newArray(int size) {
            return new LoginDevices[size];
        }
    };
}
