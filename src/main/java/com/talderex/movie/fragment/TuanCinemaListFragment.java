/*
 * Shows the cinemas of one group-buying deal in a sticky-header list, sorted by district so
 * cinemas of the same district sit next to each other, with an action-bar search box that filters
 * them. onCreate copies the deal's sites into mShownList, which is the one list handed to the
 * adapter in onViewCreated. Each later query clears and refills that same list in place, re-sorts
 * it and notifies the adapter, so the adapter is never replaced. mCinemaList is not changed by any
 * code here and is the source for every search.
 */
package com.talderex.movie.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.TuanCinemaListAdapter;
import com.talderex.movie.data.model.TuanDeal;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 团单中cinema列表。 根据当前选择的团单所包含的cinema列表按照区域进行分区展示的列表，提供查询功能
 *
 */
public class TuanCinemaListFragment extends BaseFragment {

    private static final String TAG = TuanCinemaListFragment.class.getName();
    private List<Cinema> mCinemaList;
    private List<Cinema> mShownList;

    private StickyListHeadersListView mListView;
    private TuanCinemaListAdapter mAdapter;

    /**
     * Stores the deal as a parcelable argument under "key_tuan_deal", the key onCreate reads back;
     * arguments are kept when the fragment is recreated.
     */
    public static TuanCinemaListFragment newInstance(TuanDeal tuan) {
        TuanCinemaListFragment f = new TuanCinemaListFragment();
        Bundle b = new Bundle();
        b.putParcelable("key_tuan_deal", tuan);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TuanDeal tuanDeal = getArguments().getParcelable("key_tuan_deal");
        // mShownList gets its own copy so that clearing it while filtering leaves the deal's sites
        // list untouched.
        mCinemaList = tuanDeal.sites;
        mShownList = new ArrayList<Cinema>();
        mShownList.addAll(mCinemaList);
        // Sorting happens before the adapter is created, so the first draw is already grouped by
        // district.
        divideCinemaByDistrict(mShownList);
        // Without this call onPrepareOptionsMenu is not invoked and the search item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_tuan_cinema_list, container, false);
        mListView = (StickyListHeadersListView) v.findViewById(R.id.v_list);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new TuanCinemaListAdapter(getActivity().getApplicationContext(), mShownList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sorts the given list in place by plain String.compareTo on the district, so order follows
     * character codes rather than locale collation. Collections.sort is stable, so cinemas in one
     * district keep their order from the input. Every cinema needs a non-null location and
     * district.
     */
    private void divideCinemaByDistrict(List<Cinema> list) {
        Collections.sort(list, new Comparator<Cinema>() {
            @Override
            public int compare(Cinema c1, Cinema c2) {
                return c1.location.district.compareTo(c2.location.district);
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu runs each time the menu is prepared, so clearing first stops a
        // second search item from being added every time.
        menu.clear();
        MenuItem item = menu.add(0, 0, 0, R.string.search);
        item.setIcon(R.drawable.ic_search);
        // The item shows as an icon and expands into the SearchView when tapped.
        item.setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = new SearchView(getSherlockActivity().getSupportActionBar()
                .getThemedContext());

        item.setActionView(searchView);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        // Binds the SearchView to the hosting activity's searchable configuration from the
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()
                .getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(true);
        setSearchViewQuery(searchView);
    }

    private void setSearchViewQuery(SearchView searchView) {
        // Both submit and every text change run the filter, so results follow typing. Returning
        // false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i(TAG, "onQueryTextSubmit:" + query);
                searchQueryText(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i(TAG, "onQueryTextChange:" + newText);
                searchQueryText(newText);
                return false;
            }
        });
    }

    /**
     * An empty or null query restores the full list. The re-sort at the end is needed because
     * mCinemaList was never sorted and searchCinema keeps its order.
     */
    private void searchQueryText(String query) {
        mShownList.clear();
        if (TextUtils.isEmpty(query)) {
            mShownList.addAll(mCinemaList);
        } else {
            List<Cinema> searchedList = searchCinema(query, mCinemaList);
            mShownList.addAll(searchedList);
        }
        divideCinemaByDistrict(mShownList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 查找所有符合搜索条件的电影院
     */
    private List<Cinema> searchCinema(String query, List<Cinema> list) {
        List<Cinema> searchedList = new ArrayList<Cinema>();
        for (Cinema cinema : list) {
            // Case-sensitive substring match on title or district. For example, "Plaza" matches
            // the title "City Plaza" but not "city plaza". The result keeps the input order.
            if (cinema.title.contains(query) || cinema.location.district.contains(query)) {
                searchedList.add(cinema);
            }
        }
        return searchedList;
    }
}
