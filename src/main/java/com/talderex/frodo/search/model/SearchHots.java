/*
 * Groups the lists shown on the hot-search screen. Gson fills each list, and writeToParcel writes
 * each as a typed list in a fixed order that the Parcel constructor reads back. On a new instance
 * the lists start empty rather than null.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchHots implements Parcelable{

	public List<HotActionEntity> roofs = new ArrayList<>();
	public List<SearchSubject> subjects = new ArrayList<>();
	public List<SearchCollection> collections = new ArrayList<>();
	public List<SearchGroup> groups = new ArrayList<>();
	@SerializedName("gallery_topics")
	public List<SearchTopic> galleryTopics = new ArrayList<>();

	/**
	 * These two flags are not written to the parcel, so an instance rebuilt from one always starts
	 * with both false.
	 */
	public boolean collectionExposed;
	public boolean groupsExposed;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in the same order that writeToParcel writes, and rebuilds each list with its element
	 * type's CREATOR.
	 */
	protected SearchHots(Parcel in) {
		roofs = in.createTypedArrayList(HotActionEntity.CREATOR);
		subjects = in.createTypedArrayList(SearchSubject.CREATOR);
		collections = in.createTypedArrayList(SearchCollection.CREATOR);
		groups = in.createTypedArrayList(SearchGroup.CREATOR);
		galleryTopics = in.createTypedArrayList(SearchTopic.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(roofs);
		dest.writeTypedList(subjects);
		dest.writeTypedList(collections);
		dest.writeTypedList(groups);
		dest.writeTypedList(galleryTopics);
	}

	public static final Creator<SearchHots> CREATOR = new Creator<SearchHots>() {
		@Override
		public SearchHots createFromParcel(Parcel in) {
			return new SearchHots(in);
		}

		@Override
		public SearchHots[] newArray(int size) {
			return new SearchHots[size];
		}
	};
}
