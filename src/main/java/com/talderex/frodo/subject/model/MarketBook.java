package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's offers of a book.
 */
public class MarketBook {
    public List<Item> data = new ArrayList<>();

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /** One offer; its price is a decimal string. */
    public static class Item {
        public String id;
        public String url;

        @SerializedName("promote_price")
        public String promotePrice;
    }
}
