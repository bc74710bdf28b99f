/*
 * Static factory that picks a holder class for a view type code and builds it with that class's
 * create method, passing parent so each layout is inflated against it.
 */
package com.talderex.frodo.search.holder;

import android.view.ViewGroup;

public class ViewHolderHelper {

    // Maps a search result view type to the holder that displays it.
    public static SearchResultBaseHolder createHolder(ViewGroup parent, int itemType) {
        // Codes must match exactly. Any code not listed, such as 7 or 302, falls through to
        // SearchResultTempHolder instead of failing, so a new type needs both a case here and a
        // create method on its holder.
        switch (itemType) {
            case 1:
                return SearchResultDividerHolder.create(parent);
            case 2:
                return SearchResultMoreHolder.create(parent);
            case 3:
                return SearchResultFuzzyHolder.create(parent);
            case 4:
                return SearchResultSubjectDividerHolder.create(parent);
            case 5:
                return SearchResultGroupDividerHolder.create(parent);
            case 6:
                return SearchResultGroupTopicFilterHolder.create(parent);
            case 101:
                return ChannelSearchResultHolder.create(parent);
            case 102:
                return ChannelSearchChannelsHolder.create(parent);
            case 103:
                return PersonSearchResultHolder.create(parent);
            case 104:
                return GroupSearchResultHolder.create(parent);
            case 105:
                // Codes 105 and 108 give the user and video holders defined alongside this class.
                return UserSearchResultHolder.create(parent);
            case 106:
                return SimpleSearchResultHolder.create(parent);
            case 107:
                return BusinessSearchResultHolder.create(parent);
            case 108:
                return VideoSearchResultHolder.create(parent);
            case 301:
                return PostSearchResultHolder.create(parent);
            case 200:
                return SubjectSearchResultHolder.create(parent);
            case 303:
                return AlbumSearchResultHolder.create(parent);
            case 305:
                return GalleryTopicSearchResultHolder.create(parent);
            default:
                return SearchResultTempHolder.create(parent);
        }
    }
}
