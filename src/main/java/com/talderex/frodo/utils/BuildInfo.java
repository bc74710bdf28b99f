/*
 * A Parcelable value object carrying build fields such as the debug flag, ids, version and market,
 * so it can be passed through Intents and Bundles. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package com.talderex.frodo.utils;

import android.os.Parcel;
import android.os.Parcelable;

public final class BuildInfo implements Parcelable {
    /**
     * Read by AppContext.isDebug once this object has been set there.
     */
    public boolean debug;
    public String appId;
    public String pkgName;

    public String buildType;

    public String versionName;
    public int versionCode;

    public String market;

    public BuildInfo() {}

    /**
     * Field order must mirror writeToParcel; any nonzero byte means debug is true.
     */
    protected BuildInfo(Parcel in) {
        debug = in.readByte() != 0;
        appId = in.readString();
        pkgName = in.readString();
        buildType = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        market = in.readString();
    }

    /**
     * Writes debug as one byte, then appId, pkgName, buildType, versionName, versionCode and
     * market. Any new field must be added at the same place here and in the parcel constructor.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(debug ? (byte) 1 : (byte) 0);
        dest.writeString(appId);
        dest.writeString(pkgName);
        dest.writeString(buildType);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(market);
    }

    public static final Creator<BuildInfo> CREATOR = new Creator() {
        public final Object[] newArray(int size) {
            return new BuildInfo[size];
        }

        public final Object createFromParcel(Parcel in) {
            return new BuildInfo(in);
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public final int describeContents() {
        return 0;
    }

    public final String toString() {
        return "BuildInfo{appId=\'" + this.appId + '\'' + ", debug=" + this.debug + ", pkgName=\'" + this.pkgName + '\'' + ", buildType=\'" + this.buildType + '\'' + ", versionName=\'" + this.versionName + '\'' + ", versionCode=" + this.versionCode + ", market=\'" + this.market + '\'' + '}';
    }
}
