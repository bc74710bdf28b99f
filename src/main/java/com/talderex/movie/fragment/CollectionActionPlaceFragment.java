/*
 * Lets the user pick one cinema as the place for a collection and returns that choice to the
 * calling activity. onCreate reads the arguments. onActivityCreated loads the cinemas of the last
 * known city through PlacesTask. On success, showListByKey filters the full result and passes it
 * to showList, which groups it into favorite and near sections for CinemasAdapter. Typing in the
 * search action view filters by title, the city submenu fetches provinces on first use and reloads
 * cinemas for a picked city, and the sure item returns the selection. mSelectedCinema is shared by
 * the click listener, the adapter's checkmarks and the result.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.movie.Collection;
import com.talderex.model.movie.Province;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.task.CityAsyncTask;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.ErrorView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import natalya.log.NLog;

public class CollectionActionPlaceFragment extends BaseFragment {

    private static final String TAG = CollectionActionPlaceFragment.class
            .getName();

    /**
     * Collection from the "collection" argument; it is only used to preselect its saved site.
     */
    private Collection mCollection;
    /**
     * Current choice, matched by id; null means no cinema is chosen. The sure item returns it.
     */
    private Cinema mSelectedCinema;

    private StickyListHeadersListView mListView;
    private CinemasAdapter mAdapter;

    private ProgressBar mProgressBar;
    private ErrorView mErrorView;
    /**
     * Full, unfiltered result of the last load. Every filter starts from it, so clearing the query
     * brings back all cinemas.
     */
    private Cinemas mCinemas;

    private MenuItem mSearchItem;
    private EditText mQueryEditText;
    private MenuItem mCityItem;
    private SubMenu mCityMenu;

    /**
     * Provinces with their cities. It stays null or empty until the first tap on the city item
     * fetches them, and being empty is what makes the menu show the loading placeholder.
     */
    private List<Province> mCities;
    /**
     * Cached last location; getLocation fills it lazily, and picking a city changes it in place
     * before saving it back through the provider.
     */
    private MyLocation mLocation;

    /**
     * These ids are also passed as the order values to menu.add, so the items are ordered sure,
     * search, city.
     */
    private final static int MENUITEM_SEARCH = 1201;
    private final static int MENUITEM_CITY = 1202;
    private final static int MENUITEM_SURE = 1203;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mCollection = getArguments().getParcelable("collection");
        mSelectedCinema = getArguments().getParcelable("cinema");

        getSherlockActivity().setTitle(R.string.mark_place);

        // atType 1 marks a collection made at a cinema
        if (mSelectedCinema == null && mCollection != null
                && mCollection.atType == 1) {
            // Only runs when no "cinema" argument was given, so an explicit argument takes
            // priority over the collection's stored site.
            if (mCollection.atSite != null)
                mSelectedCinema = mCollection.atSite;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.frg_subject_collection_at,
                container, false);
        mListView = (StickyListHeadersListView) rootView
                .findViewById(R.id.tag_list);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.pb_progressbar);
        mErrorView = (ErrorView) rootView.findViewById(R.id.v_error);

        mListView.setDrawingListUnderStickyHeader(true);

        // The list stays hidden until a load finishes; PlacesTask then shows either the list or
        // the error view.
        mListView.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // The adapter maps the flat position across its sections, so position indexes the
                // favorite and near cinemas taken together.
                Cinema c = (Cinema) adapterView.getAdapter().getItem(position);
                // Tapping the selected cinema again clears the choice, and tapping another
                // replaces it, so at most one cinema is ever selected; the notify redraws the
                // checkmarks.
                if (mSelectedCinema != null && mSelectedCinema.id.equals(c.id))
                    mSelectedCinema = null;
                else
                    mSelectedCinema = c;
                mAdapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new CinemasAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads cinemas for the city stored in the last location; getLocation also caches that
        // location for later city picks.
        loadPlaces(getLocation().city);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem sureItem = menu.add(Menu.NONE, MENUITEM_SURE, MENUITEM_SURE,
                R.string.sure);
        sureItem.setIcon(R.drawable.ic_action_send);
        sureItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        mSearchItem = menu.add(Menu.NONE, MENUITEM_SEARCH, MENUITEM_SEARCH,
                R.string.search);
        mSearchItem.setIcon(R.drawable.ic_search);
        mSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                | MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The search item collapses into an EditText action view, and the text listeners below are
        // attached to that EditText.
        mSearchItem.setActionView(R.layout.view_search_edittext);

        mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Expanding the search hides the city item; collapsing restores it and resets the
                // filter to the empty key, which matches every cinema. mCityItem is assigned
                // further down in this method, before the user can expand the view.
                mCityItem.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                mCityItem.setVisible(true);
                showListByKey("");
                return true;
            }
        });

        mQueryEditText = (EditText) mSearchItem.getActionView();
        mQueryEditText.setFocusable(true);
        mQueryEditText.setHint(R.string.search_loc_cinema);
        mQueryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again from mCinemas, so deleting characters widens the list as
                // well as narrowing it.
                String key = s.toString();
                showListByKey(key);
                mAdapter.notifyDataSetChanged();
            }
        });

        mQueryEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    NLog.d(TAG, "QueryText has focus");
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is shown as soon as the query field gains focus, and hidden
                    // again from the field's window when it loses focus.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        mQueryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Pressing the editor action applies the current text once more; returning false
                // leaves the default handling of the action in place.
                if (v != null && v.getText() != null)
                    showListByKey(v.getText().toString());
                return false;
            }
        });

        // The submenu's title is the current city name, so the action bar shows which city the
        // list belongs to.
        mCityMenu = menu.addSubMenu(Menu.NONE, MENUITEM_CITY, MENUITEM_CITY,
                getLocation().city);
        mCityItem = mCityMenu.getItem();
        mCityItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // Until provinces are loaded, the submenu holds a single placeholder entry; the fetch
        // itself only starts in onOptionsItemSelected.
        if (mCities == null || mCities.isEmpty()) {
            mCityMenu.addSubMenu(R.string.now_loading);
        } else {
            buildCityMenu();
        }
    }

    /**
     * Clears and rebuilds the two-level province-to-city menu from mCities. Each city entry's
     * listener captures its own Province.City.
     */
    private void buildCityMenu() {
        mCityMenu.clear();
        for (final Province p : mCities) {
            SubMenu cMenu = mCityMenu.addSubMenu(p.provinceName);
            for (final Province.City c : p.cities) {
                SubMenu m = cMenu.addSubMenu(c.cityName);
                m.getItem().setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // A picked city replaces the location: the address is cleared and
                                // the coordinates are set to 0.0 because they no longer describe a
                                // position fix. The location is saved through the provider, so the
                                // next getLocation call anywhere sees the new city.
                                mLocation.city = c.cityName;
                                mLocation.cityId = String.valueOf(c.cityId);
                                mLocation.address = "";
                                mLocation.lat = 0.0;
                                mLocation.lng = 0.0;
                                getProvider().setLastLocation(mLocation);

                                mCityItem.setTitle(c.cityName);
                                // Reloads the list for the new city; the current selection is kept
                                // and is only checked again if the same id appears.
                                loadPlaces(c.cityName);
                                return false;
                            }
                        });
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The city submenu is removed and added again on every prepare. This keeps its title in
        // step with getLocation().city and its contents in step with mCities after
        // invalidateOptionsMenu.
        menu.removeItem(mCityItem.getItemId());

        mCityMenu = menu.addSubMenu(Menu.NONE, MENUITEM_CITY, MENUITEM_CITY,
                getLocation().city);
        mCityItem = mCityMenu.getItem();
        mCityItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        if (mCities == null || mCities.isEmpty()) {
            mCityMenu.addSubMenu(R.string.now_loading);
        } else {
            buildCityMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENUITEM_CITY:
            Utils.recordEvent(getActivity(), "choosecity");
            // Provinces are fetched only while the list is empty; once filled, later taps just
            // open the submenu.
            if (mCities == null) {
                mCities = new ArrayList<Province>();
            }
            if (mCities.isEmpty()) {
                CityAsyncTask task = new CityAsyncTask(getActivity(),
                        getProvider(), new CityAsyncTask.Callback() {
                            @Override
                            public void complete(Context context,
                                    List<Province> result) {
                                // On success the list is replaced, the menu is rebuilt, and the
                                // options menu is invalidated so onPrepareOptionsMenu recreates
                                // it; the null check covers a fragment that is no longer attached.
                                // A null result shows a toast and leaves mCities empty, so the
                                // next tap tries again.
                                if (result != null)

                                {
                                    mCities.clear();
                                    mCities.addAll(result);
                                    buildCityMenu();

                                    if (getSherlockActivity() != null) {
                                        getSherlockActivity()
                                                .invalidateOptionsMenu();
                                    }
                                } else {
                                    Toast.makeText(getActivity(),
                                            R.string.error, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
                task.smartExecute();
                addTask(task);
            }
            break;
        case MENUITEM_SEARCH:
            mQueryEditText.requestFocus();
            break;
        case MENUITEM_SURE:
            // The keyboard is hidden first, so it does not stay open over the calling activity
            // after finish.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mQueryEditText.getWindowToken(), 0);
            // Both branches report RESULT_OK; the caller can only tell that no place was chosen
            // because the "cinema" extra is missing.
            if (mSelectedCinema != null) {
                Intent data = new Intent();
                data.putExtra("cinema", mSelectedCinema);
                getActivity().setResult(Activity.RESULT_OK, data);
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }
            getActivity().finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private MyLocation getLocation() {
        // Reads the provider's last location once; after that, the cached object is returned and
        // changed in place.
        if (mLocation == null)
            mLocation = getProvider().getLastLocation();
        return mLocation;
    }

    private void loadPlaces(String city) {
        // Each load is registered through addTask, so the base fragment can track it alongside the
        // city task.
        PlacesTask task = new PlacesTask(getActivity(), getProvider(), city);
        task.smartExecute();
        addTask(task);
    }

    /**
     * Loads the cinemas of one city. Its callbacks switch between the progress bar, the list and
     * the error view, and store the result in mCinemas.
     */
    private class PlacesTask extends BaseAsyncTask<Void, Void, Cinemas> {

        private OAuthDataProvider mProvider;
        private String mCity;

        public PlacesTask(Activity activity, OAuthDataProvider provider,
                String city) {
            super(activity);
            mProvider = provider;
            // The city is fixed when the task is built, so a task started before a city pick still
            // loads the old city.
            mCity = city;
        }

        @Override
        protected Cinemas onExecute(Void... params) throws Exception {
            return mProvider.getNearCinemas(mCity, -1.0, -1.0, true, 0,
                    Integer.MAX_VALUE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown and any visible list or error view is hidden, so a reload
            // after a city pick starts with neither on screen.
            showView(mProgressBar, false);
            if (mErrorView.getVisibility() == View.VISIBLE)
                hideView(mErrorView, false);
            if (mListView.getVisibility() == View.VISIBLE)
                hideView(mListView, false);
        }

        @Override
        protected void onPostExecuteSuccess(Cinemas result) {
            super.onPostExecuteSuccess(result);
            mCinemas = result;
            hideView(mProgressBar, false);
            // An empty result shows the error view instead of an empty list. On success the filter
            // is reset to the empty key, so the full list appears whatever text the search field
            // holds.
            if (result.cinemas.size() > 0) {
                showListByKey("");
                showView(mListView, true);
            } else {
                showView(mErrorView, true);
            }
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            hideView(mProgressBar, false);
            showView(mErrorView, true);
        }

    }

    /**
     * Matching ignores case and looks for the trimmed key anywhere in the title; an empty key is
     * contained in every title, so it keeps all cinemas. For example, the key " Star " becomes
     * "star" and matches "Starlight Cinema". If nothing has loaded yet, the adapter is left
     * unchanged.
     */
    private void showListByKey(String name) {
        List<Cinema> list = new ArrayList<Cinema>();
        list.clear();
        if (mCinemas != null && mCinemas.cinemas != null) {
            Iterator<Cinema> it = mCinemas.cinemas.iterator();
            while (it.hasNext()) {
                Cinema cinema = it.next();
                if (cinema.title.toLowerCase().contains(
                        name.trim().toLowerCase())) {
                    list.add(cinema);
                }
            }
            showList(list);
        }
    }

    /**
     * Groups cinemas into at most two sections keyed by the localized favorite and near strings,
     * keeping their order within each section. The LinkedHashMap keeps insertion order, so the
     * section whose first cinema comes first is shown first. For example, [near A, fav B, near C]
     * gives near:[A, C] and then fav:[B]. Empty input installs an empty map, which clears the
     * list.
     */
    private void showList(List<Cinema> cinemas) {
        if (cinemas == null || cinemas.size() == 0) {
            mAdapter.setDataList(new LinkedHashMap<String, List<Cinema>>());
            return;
        }
        Map<String, List<Cinema>> cinemaMap = new LinkedHashMap<String, List<Cinema>>();
        for (int i = 0; i < cinemas.size(); i++) {
            Cinema c = cinemas.get(i);
            if (c.isFavorite) {
                if (cinemaMap.containsKey(getString(R.string.fav_cinema))) {
                    cinemaMap.get(getString(R.string.fav_cinema)).add(c);
                } else {
                    List<Cinema> cl = new ArrayList<Cinema>();
                    cl.add(c);
                    cinemaMap.put(getString(R.string.fav_cinema), cl);
                }
            } else {
                if (cinemaMap.containsKey(getString(R.string.near_cinema))) {
                    cinemaMap.get(getString(R.string.near_cinema)).add(c);
                } else {
                    List<Cinema> cl = new ArrayList<Cinema>();
                    cl.add(c);
                    cinemaMap.put(getString(R.string.near_cinema), cl);
                }
            }
        }
        mAdapter.setDataList(cinemaMap);
    }

    /**
     * Caches a row's title and checkmark views in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView tagName;
        ImageView checker;
    }

    static class HeaderViewHolder {
        TextView header;
    }

    /**
     * Presents the section map as one flat list. A position is resolved by walking the sections in
     * key order and subtracting each section's size. For example, with fav holding 2 and near
     * holding 3, position 3 skips fav (3 is not below 2), leaving 1, which is below 3, so it is
     * near's second cinema.
     */
    private class CinemasAdapter extends BaseAdapter implements
            StickyListHeadersAdapter, SectionIndexer {

        private Context mContext;
        private Map<String, List<Cinema>> mData;

        public CinemasAdapter(Context context) {
            mContext = context;
            mData = new LinkedHashMap<String, List<Cinema>>();
        }

        /**
         * Copies the entries into the adapter's own map instead of keeping the caller's map, then
         * notifies the list to redraw.
         */
        public void setDataList(Map<String, List<Cinema>> data) {
            if (mData == null) {
                mData = new LinkedHashMap<String, List<Cinema>>();
            }
            mData.clear();
            mData.putAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The total count is the sum of the section sizes and is recomputed on each call.
            int count = 0;
            for (String key : mData.keySet()) {
                count += mData.get(key).size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            int c = 0;
            for (String key : mData.keySet()) {
                if (position - c < mData.get(key).size()) {
                    return mData.get(key).get(position - c);
                } else {
                    c += mData.get(key).size();
                }
            }
            // Reached only when the position is at or beyond the total count.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is not stable when the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_collection_action, viewGroup, false);
                holder = new ViewHolder();
                holder.tagName = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.checker = (ImageView) convertView
                        .findViewById(R.id.ic_checker);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Cinema cinema = (Cinema) getItem(position);
            holder.tagName.setText(cinema.title);

            // The checkmark is chosen by comparing ids, so a cinema passed in the arguments
            // matches the loaded entry even though it is a different object.
            if (mSelectedCinema != null && mSelectedCinema.id.equals(cinema.id)) {
                holder.checker.setVisibility(View.VISIBLE);
            } else {
                holder.checker.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Object[] getSections() {
            // Section titles follow the map's key order, which matches the order used by the
            // position walks.
            String[] res = new String[mData.keySet().size()];
            int i = 0;
            for (String key : mData.keySet()) {
                res[i] = key;
                i++;
            }
            return res;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // The index is clamped into range. With an empty map it becomes -1, no key matches,
            // and the method falls through to return 0.
            if (sectionIndex < 0)
                sectionIndex = 0;
            if (sectionIndex >= mData.keySet().size())
                sectionIndex = mData.keySet().size() - 1;

            int i = 0;
            int c = 0;
            for (String key : mData.keySet()) {
                NLog.d(TAG, "getPositionForSection key=" + key);
                if (sectionIndex == i) {
                    NLog.d(TAG, "getPositionForSection return=" + c);
                    return c;
                } else {
                    c += mData.get(key).size();
                }
                i++;
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Uses the same walk as getItem but returns the section index; for a position past the
            // end it returns -1.
            int i = 0;
            int c = 0;
            for (String key : mData.keySet()) {
                NLog.d(TAG, "getSectionForPosition key=" + key);
                if (position - c < mData.get(key).size()) {
                    NLog.d(TAG, "getSectionForPosition return=" + i);
                    return i;
                } else {
                    c += mData.get(key).size();
                }
                i++;
            }
            return -1;
        }

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup viewGroup) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = LayoutInflater
                        .from(CollectionActionPlaceFragment.this.getActivity())
                        .inflate(R.layout.item_list_section_header, viewGroup,
                                false);
                holder.header = (TextView) convertView
                        .findViewById(R.id.tv_header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            holder.header.setText(getHeaderItem(position));
            return convertView;
        }

        /**
         * Finds the section title for a flat position by subtracting section sizes; it returns an
         * empty string past the end.
         */
        public String getHeaderItem(int position) {
            for (String s : mData.keySet()) {
                if (position < mData.get(s).size()) {
                    return s;
                }
                position -= mData.get(s).size();
            }
            return "";
        }

        @Override
        public long getHeaderId(int i) {
            // Rows in the same section resolve to the same list, so they share a header id and sit
            // under one sticky header. For example, position 3 with fav 2 and near 3 maps to
            // section 1, the near list.
            return mData.get(getSections()[getSectionForPosition(i)])
                    .hashCode();
        }
    }
}
