/*
 * A business search result that adds an episode count, price strings and a SearchBusinessItemFrom
 * source to the base item. These are parcelled after the base fields in the order nEpisodes,
 * price, priceLabel, source.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class SearchBusinessItem extends BaseSearchItem {
    @SerializedName("n_episodes")
    public int nEpisodes;
    public String price;

    @SerializedName("price_label")
    public String priceLabel;
    public SearchBusinessItemFrom source;

    public SearchBusinessItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.nEpisodes);
        dest.writeString(this.price);
        dest.writeString(this.priceLabel);
        // The source goes through writeParcelable, so it may be null. The constructor reads it
        // with the SearchBusinessItemFrom class loader, which is why that class must stay
        // Parcelable.
        dest.writeParcelable(this.source, flags);
    }

    protected SearchBusinessItem(Parcel in) {
        super(in);
        this.nEpisodes = in.readInt();
        this.price = in.readString();
        this.priceLabel = in.readString();
        this.source = in.readParcelable(SearchBusinessItemFrom.class.getClassLoader());
    }

    public static final Creator<SearchBusinessItem> CREATOR = new Creator<SearchBusinessItem>() {
        @Override
        public SearchBusinessItem createFromParcel(Parcel source) {
            return new SearchBusinessItem(source);
        }

        @Override
        public SearchBusinessItem[] newArray(int size) {
            return new SearchBusinessItem[size];
        }
    };

    @Override
    public String toString() {
        return "SearchBusinessItem{" +
                super.toString() +
                "nEpisodes=" + nEpisodes +
                ", price='" + price + '\'' +
                '}';
    }
}
