/*
 * Makes the search suggestion module parcelable: CREATOR rebuilds an instance by handing the
 * Parcel straight to Module's constructor. This class adds no fields of its own, so Module reads
 * everything there is.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;

/**
 * A suggestion module whose items are SearchSuggestionItems (see Module.ModuleDeserializer).
 */
public class SearchSuggestionModule extends Module<SearchSuggestionItem> {

    public static final Creator<SearchSuggestionModule> CREATOR = new Creator<SearchSuggestionModule>() {
        @Override
        public final SearchSuggestionModule createFromParcel(Parcel source) {
            return new SearchSuggestionModule(source);
        }

        @Override
        public final SearchSuggestionModule[] newArray(int size) {
            // Only allocates the typed array; its slots stay null until the framework fills them.
            return new SearchSuggestionModule[size];
        }
    };

    protected SearchSuggestionModule(Parcel in) {
        super(in);
    }
}
