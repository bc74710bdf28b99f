/*
 * Holds one video's metadata as parsed from JSON by Gson, with snake_case keys mapped through
 * SerializedName, and passes it between Android components as a Parcelable. Besides the server
 * fields, it carries client-side click data (redirect URL, tap coordinates, card size), which
 * onClicked uses to open a link, and playback flags. playStatus drives isAuditing and
 * isAuthorPlayVideo.
 */
package com.talderex.frodo.baseproject.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;

@Keep
public class VideoInfo implements Parcelable {

	/**
	 * Values of playStatus; isAuditing compares against the literals 0 and 2, which equal the
	 * in-review and banned values here.
	 */
	public static int VIDEO_PLAY_STATUS_IN_REVIEW = 0; //审核中
	public static int VIDEO_PLAY_STATUS_READY = 1; //可播放
	public static int VIDEO_PLAY_STATUS_BANNED = 2; //封禁

	/**
	 * 视频ID
	 */
	public String id;

	/**
	 * 视频时长
	 */
	public String duration;

	public String label;

	/**
	 * 视频描述
	 */
	public String description;

	/**
	 * 封面URL
	 */
	@SerializedName(value = "cover_url")
	public String coverUrl;

	/**
	 * 缩略图URL
	 */
	@SerializedName(value = "preview_url")
	public String previewUrl;

	/**
	 * 视频URL
	 */
	@SerializedName(value = "video_url")
	public String videoUrl;

	/**
	 * 视频宽
	 */
	@SerializedName(value = "video_width")
	public int videoWidth;

	/**
	 * 视频高
	 */
	@SerializedName(value = "video_height")
	public int videoHeight;

	/**
	 * Without SerializedName, Gson maps this and the other unannotated fields by their Java names,
	 * e.g. the key uri.
	 */
	public String uri;

	/**
	 * 视频大小
	 */
	@SerializedName(value = "file_size")
	public int fileSize;

	@SerializedName(value = "alert_text")
	public String alertText;

	/**
	 * 播放次数
	 */
	@SerializedName(value = "play_count")
	public int playCount;

	@SerializedName(value = "video_watermark_url")
	public String videoWatermarkUrl;

	/**
	 * 0：审核中，1：正常播放，2：封禁
	 */
	@SerializedName(value = "play_status")
	public int playStatus;

	/**
	 * 点击跳转链接
	 */
	public String redirectUrl;

	/**
	 * 点击的x轴
	 */
	public float xAxis;
	/**
	 * 点击的y轴
	 */
	public float yAxis;
	/**
	 * 卡片的宽度
	 */
	public float cardWidth;
	/**
	 * 卡片的高度
	 */
	public float cardHeight;
	/**
	 * 短片是否播放过
	 */
	public boolean shortVideoPlayed;

	public int playPositionInSecond;

	/**
	 * Acts only when both videoUrl and redirectUrl are set, opening the link and returning true;
	 * otherwise it does nothing and returns false.
	 */
	public boolean onClicked(View view) {
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(redirectUrl)) {
            String url = redirectUrl;
            // Any nonzero coordinate switches to the ad click URL, e.g. xAxis 0 and yAxis 12.5
            // pass "0.0", "12.5" and the card size as strings; both 0 keep redirectUrl unchanged.
            if (Math.abs(xAxis) > 0 || Math.abs(yAxis) > 0) {
                url = Utils.buildAdClickUrl(redirectUrl,
                        String.valueOf(xAxis), String.valueOf(yAxis),
                        String.valueOf(cardWidth), String.valueOf(cardHeight));
            }
            Utils.openUriWithFallback(view.getContext(), url);
            return true;
        }
        return false;
	}

	/**
	 * Required by Parcelable; rebuilds each instance through the Parcel constructor.
	 */
	public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
		@Override
		public final VideoInfo createFromParcel(Parcel in) {
			return new VideoInfo(in);
		}

		@Override
		public final VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};

	public VideoInfo() {
	}

	/**
	 * Reads must follow writeToParcel in exactly the same order and types. Only the fields written
	 * there come through a Parcel. redirectUrl, click coordinates, shortVideoPlayed and
	 * playPositionInSecond come back as defaults.
	 */
	protected VideoInfo(Parcel in) {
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

	/**
	 * Emptiness depends only on videoUrl; other fields may still be filled.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(videoUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is the read order of the Parcel constructor, so a new field must go at the same
	 * position in both.
	 */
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
		dest.writeInt(playStatus);
	}

	/**
	 * True only for a video still in review or banned whose userID the Utils check accepts as the
	 * current user.
	 */
	public boolean isAuthorPlayVideo(String userID) {
		return isAuditing() && Utils.isCurrentUserId(userID);
	}

	public boolean isAuditing() {
		return playStatus == 0 || playStatus == 2;
	}
}
