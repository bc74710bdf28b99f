/*
 * Shows a search start page with two ListViews: a list of hot search words, shown only when the
 * newInstance flag allows it, and up to three recent keywords read from a local SQLite table. The
 * flag is stored in the arguments and read back in onCreateView, before onViewCreated uses it.
 * onViewCreated binds the views, requests the hot words from GroupApi and fills the history list.
 * Tapping a history row goes to the host's SearchHistoryClickListener, held weakly. Tapping a
 * trend row, or a call to onItemClick, opens GroupSearchActivity with that word.
 */
package com.talderex.frodo.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupSearchActivity;
import com.talderex.frodo.group.adapter.SearchHistoryAdapter;
import com.talderex.frodo.group.db.GroupSearchHistory;
import com.talderex.frodo.group.db.SearchHistoryDB;
import com.talderex.frodo.search.model.SearchTrendWord;
import com.talderex.frodo.search.model.SearchTrends;
import com.talderex.frodo.group.view.GroupSearchTrendsView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Tracker;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupSearchHistoryFragment extends BaseFragment implements GroupSearchTrendsView.OnItemClickListener {

    @BindView(R.id.group_search_history_list_view)
    public ListView mSearchHistoryListView;

    SearchHistoryAdapter historyAdapter;

    @BindView(R.id.group_search_trends)
    public ListView mGroupSearchTrendsView;

    public GroupSearchTrendAdapter trendAdapter;

    /**
     * Defaults to true, so trends are shown when there are no arguments or the key is absent.
     */
    private boolean needShowTrends = true;

    /**
     * Stays null until setSearchHistoryClickListener is called. Because the reference is weak,
     * history taps are dropped once the listener has been collected.
     */
    WeakReference<SearchHistoryClickListener> listenerRef;

    public interface SearchHistoryClickListener {
        void onKeywordClick(String keyword);
    }

    public static GroupSearchHistoryFragment newInstance(boolean needShowTrends) {
        GroupSearchHistoryFragment fragment = new GroupSearchHistoryFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("need_show_trends", needShowTrends);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = null;
        if (getArguments() != null) {
            // This runs before onViewCreated, which reads needShowTrends to decide whether the
            // trend list is shown and whether its request is sent at all.
            needShowTrends = getArguments().getBoolean("need_show_trends", true);
        }
        rootView = layoutInflater.inflate(R.layout.fragment_group_search_history, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Created even when no history exists. It is attached to the list only when rows are
        // found, and the click listener below reads it regardless.
        historyAdapter = new SearchHistoryAdapter(getActivity());
        if (needShowTrends) {
            mGroupSearchTrendsView.setVisibility(View.VISIBLE);
            trendAdapter = new GroupSearchTrendAdapter(this.getActivity());
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.group_search_trend_header, mGroupSearchTrendsView, false);
            // The header is added before setAdapter, so the trend list's first position is this
            // header and the words start at position 1.
            mGroupSearchTrendsView.addHeaderView(v);
            mGroupSearchTrendsView.setAdapter(trendAdapter);

            // Sent only when trends are shown. With the flag off, the trend list is hidden and no
            // network call is made.
            HttpRequest.Builder trendsRequestBuilder = GroupApi.searchHots("group");
            trendsRequestBuilder.listener = new Listener() {
                @Override
                public void onSuccess(Object result) {
                    SearchTrends o = (SearchTrends) result;
                    // Results that arrive after the fragment is detached, or that are null or
                    // empty, leave the adapter untouched, so the header stays with no rows under
                    // it.
                    if (isAdded() && o != null && o.items != null && o.items.size() > 0) {
                        trendAdapter.addAll(o.items);
                    }
                }
            };
            trendsRequestBuilder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isAdded()){
                        return false;
                    }
                    return false;
                }
            };
            trendsRequestBuilder.tag = getActivity();
            HttpRequest searchTrendsHttpRequest = trendsRequestBuilder.build();
            FrodoApi.getInstance().submit(searchTrendsHttpRequest);
        } else {
            mGroupSearchTrendsView.setVisibility(View.GONE);
        }

        mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the list header
                if (position == 0) {
                    return;
                }

                int headerSize = mSearchHistoryListView.getHeaderViewsCount();
                // Subtracting the header count maps list positions to adapter indexes. With one
                // header, tapping position 2 reads adapter item 1.
                final GroupSearchHistory history = (GroupSearchHistory) historyAdapter.getItem(position - headerSize);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onKeywordClick(history.keyword);
                }
            }
        });

        ArrayList<GroupSearchHistory> history = loadSearchHistory();
        // With no history, neither the header nor the adapter is attached, so the list stays empty
        // and shows no header.
        if (history.size() > 0) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.search_history_header, mSearchHistoryListView, false);
            mSearchHistoryListView.addHeaderView(v);
            mSearchHistoryListView.setAdapter(historyAdapter);
            historyAdapter.addAll(history);
        }
    }

    /**
     * Returns the keywords with the newest timestamp first, at most three, because the orderBy
     * string also carries LIMIT 3. If the database is full when the query opens, the exception is
     * reported through CrashReport and an empty list is returned.
     */
    private ArrayList<GroupSearchHistory> loadSearchHistory() {
        ArrayList<GroupSearchHistory> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = SearchHistoryDB.getInstance(getActivity()).openHelper.getReadableDatabase().query("history",
                    new String[]{"_id", "keyword"},
                    null, null, null, null, "timestamp DESC LIMIT 3");
        } catch (SQLiteFullException e) {
            CrashReport.postCatchedException(e);
        }

        // moveToFirst is false for an empty result, so the do-while body never runs on a cursor
        // with no rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int index = cursor.getColumnIndex("keyword");
                String keyword = cursor.getString(index);
                GroupSearchHistory groupSearchHistory = new GroupSearchHistory();
                groupSearchHistory.keyword = keyword;
                // Column 0 is _id, because the projection lists _id first.
                groupSearchHistory.id = cursor.getLong(0);
                list.add(groupSearchHistory);

            } while (cursor.moveToNext());
        }

        // The cursor is null when the query threw, so it is closed only when it was opened.
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    public final void setSearchHistoryClickListener(SearchHistoryClickListener listener) {
        // Each call replaces the previous listener. Passing null yields a reference whose get() is
        // null, so taps are ignored.
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void onItemClick(String keyword) {
        // Opens a new search for the tapped trend word, using this fragment's activity as the
        // launch context.
        GroupSearchActivity.start(this.getActivity(), keyword);
    }

    /**
     * Used by GroupSearchTrendAdapter to cache the row's text view in the row's tag, so a reused
     * row skips the id lookup.
     */
    public static class ViewHolder {
        @BindView(R.id.text)
        TextView textView;
        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Static, so it holds no reference to the fragment and works only through the context it is
     * given.
     */
    public static class GroupSearchTrendAdapter extends BaseArrayAdapter {

        public GroupSearchTrendAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object item, final LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            final SearchTrendWord word = (SearchTrendWord) item;
            ViewHolder viewHolder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // passed. A recycled view already carries its holder in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.group_search_trend_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(word.name);
            // The click listener is replaced on every bind, so a recycled row opens the word it
            // currently shows and not the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts the adapter's context to Activity, so the adapter must be built with
                    // an Activity, as onViewCreated does with getActivity().
                    GroupSearchActivity.start((Activity)context, word.name);
                    Tracker.trackPageView(context, "click_group_search_hot_keyword");
                }
            });

            return convertView;
        }
    }
}
