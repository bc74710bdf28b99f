package com.talderex.frodo.fangorns.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app download of an ad: where to fetch the apk, the track urls to call on start, finish and
 * install, and the progress of the running download (state 0 queued, 1 running, 2 failed,
 * 3 bad file, 4 done; downloadStatus is the text the web page reads).
 */
public class DownloadInfo implements Parcelable {

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("start_download_track_urls")
    public List<String> startDownloadTrackUrls = new ArrayList<>();
    @SerializedName("finish_download_track_urls")
    public List<String> finishDownloadTrackUrls = new ArrayList<>();
    @SerializedName("install_track_urls")
    public List<String> installTrackUrls = new ArrayList<>();

    public long apkSize;
    public long downloadSize;
    public int state;
    public String downloadStatus;

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        downloadUrl = in.readString();
        startDownloadTrackUrls = in.createStringArrayList();
        finishDownloadTrackUrls = in.createStringArrayList();
        installTrackUrls = in.createStringArrayList();
        apkSize = in.readLong();
        downloadSize = in.readLong();
        state = in.readInt();
        downloadStatus = in.readString();
    }

    /**
     * Two infos are the same download when they fetch the same url.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadInfo)) {
            return false;
        }
        return TextUtils.equals(downloadUrl, ((DownloadInfo) o).downloadUrl);
    }

    @Override
    public int hashCode() {
        return downloadUrl == null ? 0 : downloadUrl.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeStringList(startDownloadTrackUrls);
        dest.writeStringList(finishDownloadTrackUrls);
        dest.writeStringList(installTrackUrls);
        dest.writeLong(apkSize);
        dest.writeLong(downloadSize);
        dest.writeInt(state);
        dest.writeString(downloadStatus);
    }
}
