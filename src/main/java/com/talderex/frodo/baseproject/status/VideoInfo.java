/*
 * Models a video whose fields Gson maps from snake_case JSON keys, and carries it across Android
 * Parcels. Besides those fields, it keeps click state: a redirect address, tap coordinates and
 * card size. onClicked uses this state to open a link through Utils. isAuditing and
 * isAuthorPlayVideo read playStatus, and isEmpty reads videoUrl. The parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.talderex.frodo.baseproject.status;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.google.gson.annotations.SerializedName;

public class VideoInfo implements Parcelable {

    /**
     * VIDEO_PLAY_STATUS_IN_REVIEW has no initializer, so its value is 0, which is one of the two
     * playStatus values that isAuditing checks.
     */
    public static int VIDEO_PLAY_STATUS_READY = 1;
    public static int VIDEO_PLAY_STATUS_BANNED = 2;
    public static int VIDEO_PLAY_STATUS_IN_REVIEW;

    public String id;
    public String duration;
    public String label;
    public String description;
    @SerializedName(value = "cover_url")
    public String coverUrl;
    @SerializedName(value = "preview_url")
    public String previewUrl;
    @SerializedName(value = "video_url")
    public String videoUrl;
    @SerializedName(value = "video_width")
    public int videoWidth;
    @SerializedName(value = "video_height")
    public int videoHeight;
    public String uri;
    @SerializedName(value = "file_size")
    public int fileSize;
    @SerializedName(value = "alert_text")
    public String alertText;
    @SerializedName(value = "play_count")
    public int playCount;

    @SerializedName(value = "video_watermark_url")
    public String videoWatermarkUrl;
    /**
     * When the play_status key is missing from the JSON, Gson leaves this at 0, which counts as in
     * review.
     */
    @SerializedName(value = "play_status")
    public int playStatus;

    public String redirectUrl;

    public int originalWidth;

    public int originalHeight;

    public boolean shortVideoPlayed;

    public float xAxis;

    public float yAxis;

    public float cardWidth;

    public float cardHeight;

    public int playPositionInSecond;

    public int dataType;

    /**
     * 是否点击成功过
     */
    public boolean onClicked(View view) {
        // Success needs both videoUrl and redirectUrl non-empty. The address actually opened is
        // redirectUrl.
        boolean successful;
        if (!TextUtils.isEmpty(this.videoUrl) && !TextUtils.isEmpty(this.redirectUrl)) {
            String url = this.redirectUrl;
            String redirectUrl;
            // A nonzero value on either axis counts as a recorded tap. For example, xAxis 0 with
            // yAxis 12.5 still builds a click address from the four values as strings, while 0
            // with 0 opens redirectUrl unchanged.
            if (Math.abs(this.xAxis) > 0.0F || Math.abs(this.yAxis) > 0.0F) {
                redirectUrl = Utils.buildAdClickUrl(url, String.valueOf(this.xAxis), String.valueOf(this.yAxis), String.valueOf(this.cardWidth), String.valueOf(this.cardHeight));
            } else {
                redirectUrl = url;
            }
            // view must be non-null, because its Context is used to open the address.
            Utils.openUriWithFallback(view.getContext(), redirectUrl);
            successful = true;
        } else {
            successful = false;
        }
        return successful;
    }

    public VideoInfo() {
    }

    /**
     * Only videoUrl is checked. A VideoInfo that has an id or cover but a null or empty videoUrl
     * still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(videoUrl);
    }

    public boolean isAuthorPlayVideo(String authorId) {
        // Because && short-circuits, Utils.isAuthor is only called while the video is auditing.
        return isAuditing() && Utils.isAuthor(authorId);
    }

    public boolean isAuditing() {
        // 0 is VIDEO_PLAY_STATUS_IN_REVIEW and 2 is VIDEO_PLAY_STATUS_BANNED, so both in-review
        // and banned videos count as auditing. 1 (ready) and any other value do not.
        return playStatus == 0 || playStatus == 2;
    }

    protected VideoInfo(Parcel in) {
        // Reads must match writeToParcel field for field. Only fields through videoWatermarkUrl,
        // then playStatus, are parceled. redirectUrl, coordinates, card size and the other later
        // fields come back as 0, false or null.
        id = in.readString();
        duration = in.readString();
        label = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        previewUrl = in.readString();
        videoUrl = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        uri = in.readString();
        fileSize = in.readInt();
        alertText = in.readString();
        playCount = in.readInt();
        videoWatermarkUrl = in.readString();
        playStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(duration);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeString(coverUrl);
        dest.writeString(previewUrl);
        dest.writeString(videoUrl);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeString(uri);
        dest.writeInt(fileSize);
        dest.writeString(alertText);
        dest.writeInt(playCount);
        dest.writeString(videoWatermarkUrl);
        // playStatus is written last, so it must stay the last value read in the parcel
        // constructor. Inserting a field before it would shift every read that follows.
        dest.writeInt(playStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
