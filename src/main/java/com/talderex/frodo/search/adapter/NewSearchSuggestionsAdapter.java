/*
 * Shows search suggestions as one recycler list. updateSuggestions flattens a SearchSuggestions
 * into SuggestionItem entries in a fixed order: card results first, then local words, then remote
 * words. Each entry's stored type drives getItemViewType and holder creation. Word rows get a
 * plain text holder highlighted through Utils.highlightKeyword, and card rows reuse the result
 * holders from ViewHolderHelper. The adapter also serves as a QueryTextCallback that stores the
 * current query, and a click on any row is forwarded to itemClickListener with its item and
 * position.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.search.QueryTextCallback;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.holder.PersonSearchResultHolder;
import com.talderex.frodo.search.holder.SearchResultBaseHolder;
import com.talderex.frodo.search.holder.ViewHolderHelper;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.search.model.SearchSuggestions;
import com.talderex.frodo.search.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewSearchSuggestionsAdapter
        extends RecyclerArrayAdapter<NewSearchSuggestionsAdapter.SuggestionItem, RecyclerView.ViewHolder>
        implements QueryTextCallback {

    /**
     * Pairs a view type with the object a row displays. getItemViewType returns type directly, so
     * it must be 900 or a type ViewHolderHelper can build.
     */
    public static class SuggestionItem<T> {
        public int type;
        public T target;

        public SuggestionItem(int type, T target) {
            this.type = type;
            this.target = target;
        }

        @Override
        public String toString() {
            return "SuggestionItem{" +
                    "type=" + type +
                    ", target=" + target +
                    '}';
        }
    }

    public static class SuggestionWordItem extends SuggestionItem<String> {
        public SuggestionWordItem(int type, String s) {
            // word items always use the word view type (900)
            super(900, s);
        }
    }

    /**
     * The caller supplies the type; updateSuggestions takes it from SearchResult.getViewType, so
     * cards share view types with the other result lists.
     */
    public static class SuggestionCardItem extends SuggestionItem<SearchResult> {
        public SuggestionCardItem(int type, SearchResult searchResult) {
            super(type, searchResult);
        }
    }

    /**
     * Current query text, null until onQueryChange is first called.
     */
    private String query;

    /**
     * Optional; row clicks do nothing while it is null.
     */
    public ItemViewClickListener itemClickListener;

    public NewSearchSuggestionsAdapter(Context context) {
        super(context);
    }

    @Override
    public final String getQueryText() {
        return query;
    }

    @Override
    public final void onQueryChange(String queryText) {
        // Stored before notifyChange runs, so getQueryText already returns the new text during
        // that call.
        query = queryText;
        notifyChange();
    }

    public final void updateSuggestions(SearchSuggestions searchSuggestions) {
        // Clearing comes first, so a null or empty SearchSuggestions leaves the list empty instead
        // of showing the previous suggestions.
        clear();
        if (searchSuggestions == null) {
            return;
        }
        List<SuggestionItem> items = new ArrayList<>();
        if (searchSuggestions.cards != null && searchSuggestions.cards.size() > 0) {
            for (SearchResult result : searchSuggestions.cards) {
                // Cards without a target are skipped, because onBindViewHolder binds
                // result.target.
                if (result.target != null) {
                    int type = SearchResult.getViewType(result);
                    items.add(new SuggestionCardItem(type, result));
                }
            }
        }

        // Local words follow the cards and come before the remote words. A word present in both
        // lists appears twice, since nothing removes duplicates.
        if (searchSuggestions.localWords != null && searchSuggestions.localWords.size() > 0) {
            for (String word : searchSuggestions.localWords) {
                items.add(new SuggestionWordItem(900, word));
            }
        }

        if (searchSuggestions.words != null && searchSuggestions.words.size() > 0) {
            for (String word : searchSuggestions.words) {
                items.add(new SuggestionWordItem(900, word));
            }
        }

        if (items.size() > 0) {
            addAll(items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        SuggestionItem item = getItem(position);
        return item.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int type = viewType;
        // 900 is the view type of plain suggestion words
        if (type == 900) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_new_search_suggestion_word,
                    parent, false);
            return new SuggestionWordHolder(view, this);

        } else {
            SearchResultBaseHolder holder = ViewHolderHelper.createHolder(parent, viewType);
            // Only person holders get followEnabled set; every other result holder keeps its
            // default.
            if (holder instanceof PersonSearchResultHolder) {
                ((PersonSearchResultHolder) holder).followEnabled = true;
            }
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SuggestionItem item = getItem(position);
        if (holder instanceof SuggestionWordHolder) {
            SuggestionWordHolder suggestionWordHolder = (SuggestionWordHolder) holder;
            // This cast requires every item with view type 900 to be a SuggestionWordItem.
            SuggestionWordItem suggestionWordItem = (SuggestionWordItem) item;
            suggestionWordHolder.text.setText(Utils.highlightKeyword(suggestionWordHolder.context,
                    suggestionWordItem.target));
        } else if (holder instanceof SearchResultBaseHolder){
            SearchResult result = (SearchResult) item.target;
            // Only typeName is copied onto the target here, whereas the all-results adapter also
            // copies module type, sub position and target type.
            if (result.target != null) {
                result.target.typeName = result.typeName;
                ((SearchResultBaseHolder) holder).bindItem(result.target, position);
            }
        }
        // A new listener is set on every bind so it captures this row's item and position. The
        // position is the one current at bind time and is not refreshed if rows move without
        // rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    public interface ItemViewClickListener {
        void onItemClick(NewSearchSuggestionsAdapter.SuggestionItem item, int position);
    }

    /**
     * Holds the single text view of a word row, plus a reference to the adapter as its
     * QueryTextCallback.
     */
    static class SuggestionWordHolder extends RecyclerView.ViewHolder {
        QueryTextCallback callback;
        Context context;

        TextView text;

        public SuggestionWordHolder(View view, QueryTextCallback callback) {
            super(view);
            this.context = view.getContext();
            text = (TextView) view.findViewById(R.id.text);
            this.callback = callback;
        }
    }

}
