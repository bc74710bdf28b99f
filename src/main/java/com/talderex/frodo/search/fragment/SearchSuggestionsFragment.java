/*
 * Shows search suggestions for the current query in a RecyclerView, combining server results from
 * NewSearchApi with matching entries from recent local search history. onCreate reads query and
 * source from the arguments. onViewCreated builds the list and adapter. onActivityCreated starts a
 * background load of up to 100 recent history entries and also starts the first fetch without
 * waiting for it, so the merge uses whatever history has arrived by the time the response comes
 * back. Each response is filtered, cached by keyword, merged with up to two local words on a
 * background task, then shown and reported as exposed. onQueryChange cancels requests tagged with
 * this fragment, resets the adapter and fetches again, and clicks either open a card's uri or hand
 * a word back to the activity.
 */
package com.talderex.frodo.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.widget.DividerItemDecorationWithPadding;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.NewSearchApi;
import com.talderex.frodo.search.QueryTextCallback;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.SearchModeManager;
import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.search.adapter.NewSearchSuggestionsAdapter;
import com.talderex.frodo.search.database.CommonSearchHistoryDB;
import com.talderex.frodo.search.model.SearchHistory;
import com.talderex.frodo.search.model.SearchResult;
import com.talderex.frodo.search.model.SearchSuggestions;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestionsFragment extends BaseFragment implements QueryTextCallback, NewSearchSuggestionsAdapter.ItemViewClickListener, SearchSuggestionCallback {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created in onViewCreated and null before then, which is why onQueryChange checks it before
     * use.
     */
    public NewSearchSuggestionsAdapter adapter;
    /**
     * Set only after the history merge finishes; onItemClick reads its localWords to decide
     * whether a clicked word is tracked as history.
     */
    SearchSuggestions lastSuggestions;
    String query;
    String source;
    /**
     * Replaced on the main thread by the history-load callback; fetchSuggestions copies it before
     * the background merge instead of iterating this list there.
     */
    List<SearchHistory> localHistory = new ArrayList<>();
    /**
     * Keyed by the keyword each fetch was made for; a later fetch for the same keyword overwrites
     * the entry, and the shown code never removes entries.
     */
    private Map<String, SearchSuggestions> suggestionsCache = new HashMap<>();

    /**
     * The query and source travel in the arguments Bundle so onCreate can read them back under the
     * same "query" and "source" keys.
     */
    public static SearchSuggestionsFragment newInstance(String query, String source) {
        SearchSuggestionsFragment fragment = new SearchSuggestionsFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Answers only from cached responses: a keyword that was never fetched, or whose response has
     * not arrived, reports false.
     */
    public final boolean isBanned(String suggestion) {
        SearchSuggestions result = suggestionsCache.get(suggestion);
        if (result != null) {
            return result.banned;
        }
        return false;
    }

    /**
     * Same cache lookup as isBanned, so an uncached keyword reports false; onItemClick relies on
     * this before saving a query to history.
     */
    public final boolean isSuicide(String suggestion) {
        SearchSuggestions result = suggestionsCache.get(suggestion);
        if (result != null) {
            return result.isSuicide;
        }
        return false;
    }

    @Override
    public final String getSuggestion(String suggestion) {
        SearchSuggestions result = suggestionsCache.get(suggestion);
        if (result != null) {
            return result.fuzzy;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, query and source stay null; the first fetch then runs with a null
        // keyword.
        if (getArguments() != null) {
            query = getArguments().getString("query");
            source = getArguments().getString("source");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_suggestion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the RecyclerView is touched, since it assigns mRecyclerView through the
        // generated binding.
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dividers are inset 15dp from the left and 0 from the right.
        int paddingLeft = UIUtils.dpToPx(getActivity(), 15.0f);
        DividerItemDecorationWithPadding divider = new DividerItemDecorationWithPadding(getActivity(), paddingLeft, 0);
        mRecyclerView.addItemDecoration(divider);
        adapter = new NewSearchSuggestionsAdapter(getActivity());
        adapter.itemClickListener = this;
        // Gives the adapter the initial query before it is attached, matching what onQueryChange
        // does for later queries.
        adapter.onQueryChange(query);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard as soon as the user starts dragging and again when
                // scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Utils.hideSoftInput(recyclerView);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TaskBuilder.create(new Callable<List<SearchHistory>>() {
            @Override
            public List<SearchHistory> call() {
                CommonSearchHistoryDB.getInstance();
                // Loads at most 100 recent entries off the main thread.
                List<SearchHistory> result = CommonSearchHistoryDB.queryRecent(100);
                if (result.size() > 0) {
                    for (SearchHistory item : result) {
                        // Precomputes a pinyin search key for each keyword; fetchSuggestions
                        // matches the lowercased query against this key rather than against the
                        // raw keyword.
                        item.searchIndex = com.talderex.frodo.search.util.Utils.toPinyinSearchKey(item.keyword);
                    }
                }

                return result;
            }
        }, new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object result, Bundle params) {
                List<SearchHistory> history = (List<SearchHistory>) result;
                // An empty or null result leaves the current history untouched, and nothing is
                // applied if the fragment was detached during the load.
                if (isAdded() && history != null && history.size() > 0) {
                    localHistory.clear();
                    localHistory.addAll(history);
                }
            }
        }, this).start();

        // Runs in parallel with the history load above, so the first response may be merged
        // against an empty history.
        loadSuggestions();
    }

    @Override
    public final String getQueryText() {
        return query;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops outstanding requests built in fetchSuggestions, which are tagged with this
        // fragment.
        FrodoApi.getInstance().cancel(this);
    }

    @Override
    public final void onItemClick(NewSearchSuggestionsAdapter.SuggestionItem item, int position) {
        // Card items open their target uri directly; word items hand the word to the activity as
        // the new query.
        if (item instanceof NewSearchSuggestionsAdapter.SuggestionCardItem) {
            NewSearchSuggestionsAdapter.SuggestionCardItem cardItem = (NewSearchSuggestionsAdapter.SuggestionCardItem) item;
            if (item.target instanceof SearchResult) {
                Utils.openUri(cardItem.target.target.uri);
                trackSuggestionClick(cardItem.target.target.title, cardItem.target.target.uri, position, "");
                // The query is captured in a final local before the background task, so the task
                // saves the query as it was at click time.
                final String currentQuery = query;
                // The query is saved to history only when it is non-empty and the cached response
                // for it does not have isSuicide set.
                if (!TextUtils.isEmpty(currentQuery) && !isSuicide(currentQuery)) {
                    TaskBuilder builder = TaskBuilder.create(new Callable<Void>() {
                        @Override
                        public Void call() {
                            CommonSearchHistoryDB.getInstance().insertQuery(currentQuery);
                            return null;
                        }
                    });
                    builder.caller = this;
                    builder.start();
                }
            }
        } else if (item instanceof NewSearchSuggestionsAdapter.SuggestionWordItem) {
            NewSearchSuggestionsAdapter.SuggestionWordItem wordItem = (NewSearchSuggestionsAdapter.SuggestionWordItem) item;
            // Hands the word to the host activity only if it implements QueryTextCallback;
            // otherwise the click is only tracked.
            if (getActivity() instanceof QueryTextCallback) {
                ((QueryTextCallback) getActivity()).onQueryChange(wordItem.target);
            }

            // A word counts as local when it appears in the last merged localWords. Local words
            // are tracked with type "history". All other words are tracked with no type and also
            // raise a search_success event.
            boolean isLocal = false;
            if (lastSuggestions.localWords != null) {
                for (String word : lastSuggestions.localWords) {
                    if (TextUtils.equals(word, wordItem.target)) {
                        isLocal = true;
                        break;
                    }
                }
            }

            if (isLocal) {
                trackSuggestionClick(wordItem.target, null, position, "history");
            } else {
                trackSuggestionClick(wordItem.target, null, position, null);
                String keyword = wordItem.target;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("keyword", keyword);
                    // The tab entry is added only while the activity is not finishing, and it
                    // reads entryName by casting the activity to NewSearchActivity.
                    if (!getActivity().isFinishing()) {
                        jsonObject.put("tab", ((NewSearchActivity) getActivity()).entryName);
                    }
                    jsonObject.put("source", "suggestion");
                    Tracker.trackEvent(getActivity(), "search_success", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The "keyword" field always carries the current query, while the chosen suggestion goes in
     * "sug_word". Empty optional values are left out: a card click passes type "", so its event
     * has no "type" field, and a word click passes a null uri, so its event has no "uri".
     */
    private void trackSuggestionClick(String keyword, String uri, int position, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", query);
            jsonObject.put("rank", position);
            if (!TextUtils.isEmpty(keyword)) {
                jsonObject.put("sug_word", keyword);
            }
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", type);
            }
            if (!TextUtils.isEmpty(uri)) {
                jsonObject.put("uri", uri);
            }
            Tracker.trackEvent(getActivity(), "click_search_suggestion", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadSuggestions() {
        fetchSuggestions(query);
    }

    /**
     * The keyword is captured by the listener, so the response is cached under the keyword
     * requested even if query has changed since.
     */
    private void fetchSuggestions(final String keyword) {
        LogUtils.debug("SearchSuggestionsFragment", "fetchSuggestions " + keyword);
        HttpRequest.Builder builder = NewSearchApi.getSuggestions(keyword, new Listener<SearchSuggestions>() {
            @Override
            public void onSuccess(final SearchSuggestions suggestions) {
                // A response that arrives after the fragment is detached is ignored and not
                // cached.
                if (!isAdded()) {
                    return;
                }

                // In search mode, only cards that have a target and a targetType of movie, tv or
                // person are kept. For example, [movie, book, person with null target] becomes
                // [movie]. If no card survives, cards is set to null rather than to an empty list.
                if (SearchModeManager.isSearchMode()
                        && suggestions != null && suggestions.cards != null) {
                    ArrayList<SearchResult> validCards = new ArrayList<>();
                    for (SearchResult card : suggestions.cards) {
                        if (card.target != null && (TextUtils.equals(card.targetType, "movie")
                                || TextUtils.equals(card.targetType, "tv")
                                || TextUtils.equals(card.targetType, "person"))) {
                            validCards.add(card);
                        }
                    }

                    if (validCards.size() > 0) {
                        suggestions.cards = validCards;
                    } else {
                        suggestions.cards = null;
                    }
                }

                LogUtils.debug("SearchSuggestionsFragment", "fetchSuggestions result=" + suggestions);
                suggestionsCache.put(keyword, suggestions);

                // Merge matching local search history into the suggestions before showing them
                final List<SearchHistory> historySnapshot = new ArrayList<>(localHistory);
                // The merge reads the query field when the task runs, not the keyword the request
                // was made with.
                TaskBuilder.create(new Callable<SearchSuggestions>() {
                    @Override
                    public SearchSuggestions call() {
                        if (!TextUtils.isEmpty(query)) {
                            String lowerCaseQuery = query.toLowerCase();
                            List<String> localWords = new ArrayList<>();
                            for (SearchHistory h : historySnapshot) {
                                // History entries equal to the query (ignoring case) are skipped,
                                // and the rest must contain the lowercased query in their pinyin
                                // key. For query "ab", an entry "Abc" whose key contains "ab" is
                                // kept, while an entry "AB" is skipped.
                                if (!lowerCaseQuery.equalsIgnoreCase(h.keyword)
                                        && h.searchIndex.contains(lowerCaseQuery)) {
                                    localWords.add(h.keyword);
                                }
                            }

                            // Only the first two matches are kept, in the order queryRecent
                            // returned them; three matches become a two-element subList view.
                            if (localWords.size() > 2) {
                                suggestions.localWords = localWords.subList(0, 2);
                            } else {
                                suggestions.localWords = localWords;
                            }
                        }

                        return suggestions;
                    }
                }, new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result, Bundle params) {
                        // Success and failure apply the same update, so the server suggestions are
                        // still shown if the merge throws.
                        lastSuggestions = suggestions;
                        adapter.updateSuggestions(suggestions);
                        exposeSuggestions(suggestions);
                    }

                    @Override
                    public void onTaskFailure(Throwable error, Bundle params) {
                        super.onTaskFailure(error, params);
                        lastSuggestions = suggestions;
                        adapter.updateSuggestions(suggestions);
                        exposeSuggestions(suggestions);
                    }

                    // Builds a comma-joined exposure string tagged by origin. Cards with a target
                    // add "title:null", local words add "word:history" and server words add
                    // "word:null". For example, card "A", local "b" and word "c" give
                    // "A:null,b:history,c:null". Card uris are joined into a separate string.
                    // Nothing is sent when source is empty.
                    private void exposeSuggestions(SearchSuggestions result) {
                        if (result == null || TextUtils.isEmpty(source)) {
                            return;
                        }
                        StringBuilder keyword = new StringBuilder();
                        StringBuilder uri = new StringBuilder();
                        if (result.cards != null && !result.cards.isEmpty()) {
                            for (SearchResult item : result.cards) {
                                if (item.target != null) {
                                    if (keyword.length() != 0) {
                                        keyword.append(",");
                                    }
                                    if (keyword.length() != 0) {
                                        uri.append(",");
                                    }
                                    keyword.append(item.target.title + ":null");
                                    uri.append(item.target.uri);
                                }
                            }
                        }

                        if (result.localWords != null) {
                            for (String item : result.localWords) {
                                if (keyword.length() != 0) {
                                    keyword.append(",");
                                }
                                if (keyword.length() != 0) {
                                    uri.append(",");
                                }
                                keyword.append(item + ":history");
                            }
                        }

                        if (result.words != null) {
                            for (String w : result.words) {
                                if (keyword.length() != 0) {
                                    keyword.append(",");
                                }
                                if (keyword.length() != 0) {
                                    uri.append(",");
                                }
                                keyword.append(w + ":null");
                            }
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("keyword", query);
                            jsonObject.put("suggestions", keyword.toString());
                            jsonObject.put("uri", uri.toString());
                            jsonObject.put("source", source);
                            Tracker.trackEvent(getActivity(), "search_suggestion_exposed", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, SearchSuggestionsFragment.this).start();
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                // Errors are only logged; the list keeps whatever it showed before, and true is
                // returned whether or not the fragment is still added.
                if (!isAdded()) {
                    return true;
                }

                LogUtils.error("SearchSuggestionsFragment", "fetchSuggestions frodoError=" + frodoError);
                return true;
            }
        });
        // The tag is what lets cancel(this) in onDestroy and onQueryChange find this request.
        builder.tag = this;
        builder.submit();
    }

    @Override
    public final void onQueryChange(String query) {
        LogUtils.debug("SearchSuggestionsFragment", "reSearch " + query);
        // The new query is stored first. Outstanding requests tagged with this fragment are
        // cancelled next, then the adapter is reset, and only then is the new fetch started.
        this.query = query;

        FrodoApi.getInstance().cancel(this);
        // Before onViewCreated the adapter does not exist yet, but the query is still stored and a
        // fetch is still started.
        if (adapter != null) {
            adapter.clear2();
            adapter.onQueryChange(query);
        }

        loadSuggestions();
    }
}
