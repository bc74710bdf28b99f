/*
 * Models one hot-search entry read from JSON through Gson, with several fields mapped from
 * snake_case keys, and lets it travel between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and each boolean is stored
 * as one byte, 1 for true and 0 for false. exposeAdUrl fires tracking URLs through AdUtils and
 * records this in exposed, which is also parceled so that a rebuilt copy keeps the flag.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.baseproject.util.AdUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchHot implements Parcelable {

	public String name;
	@SerializedName("intro")
	public String desc;
	public String label;
	public String uri;
	@SerializedName("search_type")
	public String searchType;
	@SerializedName("is_new")
	public boolean isNew;
	@SerializedName("is_hot")
	public boolean isHot;
	@SerializedName("monitor_urls")
	public List<String> monitorUrls;
	@SerializedName("click_track_urls")
	public List<String> clickTrackUrls;
	/**
	 * Set by exposeAdUrl and carried through parceling, so tracking is not sent again after a copy
	 * is rebuilt from a Parcel.
	 */
	public boolean exposed;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.desc);
		dest.writeString(this.label);
		dest.writeString(this.uri);
		dest.writeString(this.searchType);
		dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
		dest.writeStringList(this.monitorUrls);
		// exposed sits between the two URL lists, and the constructor reads it at the same point;
		// moving it on only one side would shift every later read.
		dest.writeByte(this.exposed ? (byte) 1 : (byte) 0);
		dest.writeStringList(this.clickTrackUrls);
	}

	public SearchHot() {
	}

	protected SearchHot(Parcel in) {
		this.name = in.readString();
		this.desc = in.readString();
		this.label = in.readString();
		this.uri = in.readString();
		this.searchType = in.readString();
		this.isNew = in.readByte() != 0;
		this.isHot = in.readByte() != 0;
		this.monitorUrls = in.createStringArrayList();
		this.exposed = in.readByte() != 0;
		this.clickTrackUrls = in.createStringArrayList();
	}

	public static final Parcelable.Creator<SearchHot> CREATOR = new Parcelable.Creator<SearchHot>() {
		@Override
		public SearchHot createFromParcel(Parcel source) {
			return new SearchHot(source);
		}

		@Override
		public SearchHot[] newArray(int size) {
			return new SearchHot[size];
		}
	};

	@Override
	public String toString() {
		return "SearchHotItem{" +
				"name='" + name + '\'' +
				", desc='" + desc + '\'' +
				", label='" + label + '\'' +
				", uri='" + uri + '\'' +
				", type='" + searchType + '\'' +
				", isNew=" + isNew +
				", isHot=" + isHot +
				", monitorUrls=" + monitorUrls +
				", exposed=" + exposed +
				'}';
	}

	/**
	 * Sends the list passed in, which need not be this object's clickTrackUrls field. A null list
	 * or an already exposed item returns without sending, so repeated calls fire at most once
	 * until exposed is cleared.
	 */
	public void exposeAdUrl(List<String> clickTrackUrls) {
		if (clickTrackUrls == null || exposed) {
			return;
		}
		AdUtils.sendTrackUrls(clickTrackUrls);
		exposed = true;
	}
}
