/*
 * Search-result row of type "special_more" that holds a target uri, a more-type code and an
 * optional click listener, and parcels the base fields plus moreType.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SearchMoreItem extends BaseSearchItem {
	public static final int MORE_TYPE_SUBJECT = 1;
	/**
	 * Defaults to MORE_TYPE_SUBJECT, and the listener-only constructor keeps that default.
	 */
	private int moreType = MORE_TYPE_SUBJECT;
	/**
	 * Not parceled, so an item rebuilt from a Parcel has a null listener until setListener is
	 * called.
	 */
	private View.OnClickListener listener;

	public SearchMoreItem(String uri) {
		this(MORE_TYPE_SUBJECT, uri);
	}

	public SearchMoreItem(int moreType, String uri) {
		type = "special_more";
		this.moreType = moreType;
		this.uri = uri;
	}

	/**
	 * Leaves uri unset and moreType at its default.
	 */
	public SearchMoreItem(View.OnClickListener listener) {
		this.type = "special_more";
		this.listener = listener;
	}

	public SearchMoreItem(View.OnClickListener listener, String uri) {
		this(MORE_TYPE_SUBJECT, uri);
		this.listener = listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first, and the Parcel constructor calls super(in) before it reads
		// moreType, so the two sides match.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.moreType);
	}

	protected SearchMoreItem(Parcel in) {
		super(in);
		this.moreType = in.readInt();
	}

	public static final Parcelable.Creator<SearchMoreItem> CREATOR = new Parcelable.Creator<SearchMoreItem>() {
		@Override
		public SearchMoreItem createFromParcel(Parcel source) {
			return new SearchMoreItem(source);
		}

		@Override
		public SearchMoreItem[] newArray(int size) {
			return new SearchMoreItem[size];
		}
	};
}
