/*
 * Lists the cinemas of one city, grouped under sticky district headers. The list runs in one of
 * two modes: plain cinemas, or cinemas with today's schedules for one movie. refresh() reads the
 * provider's last location and starts CinemaAsyncTask. That task fetches every page, keeps the raw
 * result in mCinemas or mSites, and groups it through refreshList; on success the rows are
 * appended to mCinemaList, which backs the adapter. The action-bar search field regroups the
 * stored raw data by the typed key. The city submenu loads provinces on first use, and picking a
 * city saves it as the last location and calls refresh() again.
 */
package com.talderex.movie.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.SiteSubjectSchedule;
import com.talderex.model.in.movie.SiteSubjectSchedules;
import com.talderex.model.movie.Province;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.CinemaItemNewAdapter;
import com.talderex.movie.adapter.CinemasLocalAdapter;
import com.talderex.movie.data.CinemaItem;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.task.CityAsyncTask;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.widget.ErrorView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import natalya.log.NLog;

public class CinemaLocalActivity extends BaseActivity
{
    /**
     * Mode values read from the "cinema.local.mode" extra. The mode selects the adapter, the
     * provider query, and which raw data the search filters.
     */
    public static final int CINEMA_LOCAL_CINEMAS = 1;

    public static final int CINEMA_LOCAL_SCHEDULES = 2;

    private static final String TAG = CinemaLocalActivity.class.getName();

    private ActionBar mActionBar;

    private MenuItem mSearchItem;

    /**
     * Rows backing the adapter: each pair holds a district name and its items. The same list
     * object is given to the adapter once in onCreate, so it is only ever changed in place
     * (clear/addAll) and then followed by notifyDataSetChanged.
     */
    private ArrayList<Pair<String, ArrayList<CinemaItem>>> mCinemaList;

    /**
     * Location whose city drives loading and titles the city menu item; a city pick edits this
     * object and writes it back to the provider.
     */
    private MyLocation mLocation;

    /**
     * Concrete type depends on mMode, so casts to CinemaItemNewAdapter are done only in
     * CINEMA_LOCAL_CINEMAS mode.
     */
    private BaseAdapter mAdapter;

    private StickyListHeadersListView mListView;

    private ProgressBar mPb;

    private EditText mQueryEditText;

    private ErrorView mEmpty;

    /**
     * Provinces for the city submenu; stays empty until CityAsyncTask delivers them, and its
     * emptiness decides whether a click on the city item starts a load.
     */
    private List<Province> mCities;

    private SubMenu mCityMenu;

    private MenuItem mCityItem;

    /**
     * Unfiltered results kept by the background task so the search can regroup them without
     * refetching; each stays null until a load in its mode has finished.
     */
    private Cinemas mCinemas;

    private SiteSubjectSchedules mSites;

    /**
     * Movie id from the "mid" extra, used in schedule queries and forwarded to the schedule
     * screen.
     */
    private String mSubjectId;

    private String mSubjectTitle;

    private int mMode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        SystemUtils.setHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinema_local);
        // A missing extra gives 1, i.e. CINEMA_LOCAL_CINEMAS.
        mMode = getIntent().getIntExtra("cinema.local.mode", 1);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mSubjectId = getIntent().getStringExtra("mid");
        mSubjectTitle = getIntent().getStringExtra("movie_title");
        // Created here so the CityAsyncTask callback can clear and fill it later.
        mCities = new ArrayList<Province>();

        initView();
        setupView();

        String title = null;
        try
        {
            title = getIntent().getStringExtra("title");
        } catch (Exception e)
        {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
        // A "title" extra overrides the default search title.
        if (title != null)
            mActionBar.setTitle(title);
        else
            setTitle(R.string.search_loc_cinema);
        mCinemaList = new ArrayList<Pair<String, ArrayList<CinemaItem>>>();

        // Schedules mode uses CinemasLocalAdapter; every other mode value gets
        // CinemaItemNewAdapter.
        if (mMode == CINEMA_LOCAL_SCHEDULES)
            mAdapter = new CinemasLocalAdapter(this, mCinemaList);
        else
            mAdapter = new CinemaItemNewAdapter(this, mCinemaList);
        // The cast requires the chosen adapter to implement StickyListHeadersAdapter.
        mListView.setAdapter((StickyListHeadersAdapter) mAdapter);
        // Only schedules mode reacts to item clicks. A click opens TicketCinemaScheduleActivity
        // with the cinema's title, id and object plus the movie id; the movie title is added only
        // when it is known.
        if (mMode == CINEMA_LOCAL_SCHEDULES)
            ((CinemasLocalAdapter) mAdapter).setCinemaItemClickListener(new CinemasLocalAdapter.OnCinemaItemClickListener()
            {

                @Override
                public void onCinemaItemClick(Object item, int position)
                {
                    CinemaItem ci = (CinemaItem) item;
                    Cinema c = ci.getCinema();
                    NLog.d(TAG, c.title + " hit at " + c.id);
                    Intent intent = new Intent(CinemaLocalActivity.this, TicketCinemaScheduleActivity.class);
                    intent.putExtra("cinema_title", ci.getCinema().title);
                    intent.putExtra("cinema_id", c.id);
                    intent.putExtra("mid", mSubjectId);
                    intent.putExtra("cinema", ci.getCinema());
                    if (mSubjectTitle != null)
                        intent.putExtra("movie_title", mSubjectTitle);
                    CinemaLocalActivity.this.startActivity(intent);
                }

            });
        // Started last, because the task's success path appends to mCinemaList and notifies
        // mAdapter, which must both exist by then.
        refresh();
    }

    private void initView()
    {
        mListView = (StickyListHeadersListView) findViewById(R.id.v_list);
        mPb = (ProgressBar) findViewById(R.id.pb_progressbar);
        mEmpty = (ErrorView) findViewById(android.R.id.empty);
    }

    private void setupView()
    {

        mListView.setDrawingListUnderStickyHeader(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Normally already set by refresh() in onCreate; otherwise it is read from the provider
        // here.
        if (mLocation == null)
            mLocation = getProvider().getLastLocation();
        // Item id 2 in group Menu.NONE is what onOptionsItemSelected matches to load cities; its
        // title is the current city.
        mCityMenu = menu.addSubMenu(Menu.NONE, 2, 2, mLocation.city);
        mCityItem = mCityMenu.getItem();
        mCityItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // Shows a "loading" placeholder until provinces are known; once they are, the submenu is
        // rebuilt from mCities.
        if (mCities == null || mCities.isEmpty())
            mCityMenu.addSubMenu(R.string.now_loading);
        else
        {
            buildCityMenu();
        }

        // Search item id 1 in group 0, matched by case 1 in onOptionsItemSelected.
        mSearchItem = menu.add(0, 1, 1, R.string.search);
        mSearchItem.setIcon(R.drawable.ic_search);
        mSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
        mSearchItem.setActionView(R.layout.view_search_edittext);
        // The action layout's root view is cast directly, so it must be an EditText.
        mQueryEditText = (EditText) mSearchItem.getActionView();
        mQueryEditText.setFocusable(true);
        mQueryEditText.setHint(R.string.search_loc_cinema);

        mQueryEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Every edit regroups the stored raw data by the key. If no data has loaded yet,
            // refreshList returns null and the current rows are kept. In cinema mode the
            // favourites set is re-read before redrawing.
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                ArrayList<Pair<String, ArrayList<CinemaItem>>> cinema;
                if (mMode == CINEMA_LOCAL_CINEMAS)
                    cinema = refreshList(mCinemas, key);
                else
                    cinema = refreshList(mSites, key);
                if (cinema != null) {
                    mCinemaList.clear();
                    mCinemaList.addAll(cinema);
                }
                if (mMode == CINEMA_LOCAL_CINEMAS)
                    ((CinemaItemNewAdapter) mAdapter).setSet(getProvider().getFavPrefrence());
                mAdapter.notifyDataSetChanged();
            }
        });
        mQueryEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the keyboard when the field gains focus and hides it, using the field's
                // window token, when focus is lost.
                if (hasFocus) {
                    NLog.d(TAG, "QueryText has focus");
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                            0, 2);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });


        // Unlike afterTextChanged, this clears the rows first, so an editor action before any data
        // has loaded leaves the list empty. Returning false leaves the action to default handling.
        mQueryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mCinemaList != null)
                {
                    mCinemaList.clear();
                    ArrayList<Pair<String,ArrayList<CinemaItem>>> pairs;
                    if (mMode == CINEMA_LOCAL_CINEMAS)
                        pairs = refreshList(mCinemas, v.getText().toString());
                    else
                        pairs = refreshList(mSites, v.getText().toString());
                    if (pairs != null)
                        mCinemaList.addAll(pairs);
                    if (mMode == CINEMA_LOCAL_CINEMAS)
                        ((CinemaItemNewAdapter) mAdapter).setSet(getProvider().getFavPrefrence());
                    mAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        // The search item is shown only when rows exist. onPostExecuteSuccess also shows it, which
        // covers a menu built before the load finished.
        if (mCinemaList != null && mCinemaList.size() > 0)
            mSearchItem.setVisible(true);
        else
            mSearchItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only group 0 is handled; the city entries built in buildCityMenu carry their own click
        // listeners.
        if (item.getGroupId() == 0)
        {
            switch (item.getItemId())
            {

                case 1:
                    // Requesting focus fires the focus listener, which brings up the keyboard.
                    mQueryEditText.requestFocus();
                    break;
                case 2:
                    // Cities are fetched only while the list is empty; afterwards buildCityMenu
                    // has already filled the submenu. The task is tracked in mTaskList from
                    // BaseActivity.
                    if (mCities == null || mCities.isEmpty())
                    {
                        CityAsyncTask task = new CityAsyncTask(this, getProvider(), new CityAsyncTask.Callback()
                        {

                            @Override
                            public void complete(Context context, List<Province> result)
                            {
                                // A null result leaves the placeholder entry in place.
                                if (result != null)
                                {
                                    mCities.clear();
                                    mCities.addAll(result);
                                    buildCityMenu();
                                }
                            }

                        });
                        task.smartExecute();
                        mTaskList.add(task);
                    }
                    break;
                default:

                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds a two-level province → city menu. It clears mCityMenu first so the placeholder or
     * earlier entries are not duplicated, and it needs onCreateOptionsMenu to have created
     * mCityMenu.
     */
    private void buildCityMenu()
    {
        mCityMenu.clear();
        int i = 0;
        for (Province p : mCities)
        {
            NLog.d(TAG, "i=" + i);
            i++;
            NLog.d(TAG, "province:" + p.toString());
            SubMenu cMenu = mCityMenu.addSubMenu(p.provinceName);
            for (final Province.City c : p.cities)
            {
                SubMenu m = cMenu.addSubMenu(c.cityName);
                // Picking a city replaces name and id, blanks the address and zeroes the
                // coordinates. It then saves mLocation as the provider's last location, which
                // refresh() reads back before loading.
                m.getItem().setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        mLocation.city = c.cityName;
                        mLocation.cityId = String.valueOf(c.cityId);
                        mLocation.address = "";
                        mLocation.lat = 0.0;
                        mLocation.lng = 0.0;
                        getProvider().setLastLocation(mLocation);
                        // 将当前所在地
                        // 通知到provider
                        mCityItem.setTitle(c.cityName);
                        refresh();
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Back with a non-empty query only clears the text and reports not handled. The emptied
        // text fires afterTextChanged with "", which restores the full grouped list.
        if (keyCode == KeyEvent.KEYCODE_BACK && mQueryEditText != null
                && mQueryEditText.getText().length() > 0)
        {
            mQueryEditText.setText("");
        } else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // After request 101 returns OK, cinema mode re-reads the favourites set; both modes
        // redraw.
        if (requestCode == 101 && resultCode == RESULT_OK)
        {
            if (mMode == CINEMA_LOCAL_CINEMAS)
                ((CinemaItemNewAdapter) mAdapter).setSet(getProvider().getFavPrefrence());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the rows, then starts a load that appends to them. If the provider throws or returns
     * null, a new location with a fixed default city is used instead.
     */
    private void refresh()
    {
        mCinemaList.clear();
        try
        {
            mLocation = getProvider().getLastLocation();
        } catch (Exception e)
        {
            mLocation = null;
        }
        if (mLocation == null)
        {
            mLocation = new MyLocation();
            mLocation.city = "北京";
        }
        NLog.d(TAG, "locationCity = " + mLocation.city);
        CinemaAsyncTask task = new CinemaAsyncTask(this);
        task.smartExecute(mLocation);
        mTaskList.add(task);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }

    @Override
    public void finish()
    {

        // Every exit, including Back, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Filters cinemas by title and groups them by district. A null input gives null. An empty key
     * matches all; otherwise the match is case-insensitive in the default locale against the
     * trimmed key, so " " also matches all. The LinkedHashMap keeps districts in first-seen order:
     * A(Haidian), B(Chaoyang), C(Haidian) with key "" gives [(Haidian,[A,C]),(Chaoyang,[B])].
     */
    private ArrayList<Pair<String, ArrayList<CinemaItem>>> refreshList(Cinemas cinemas, String key)
    {

        ArrayList<Pair<String, ArrayList<CinemaItem>>> list = null;
        if (cinemas == null)
            list = null;
        else
        {
            list = new ArrayList<Pair<String, ArrayList<CinemaItem>>>();
            Map<String, ArrayList<Cinema>> cinemasMap = new LinkedHashMap<String, ArrayList<Cinema>>();
            for (int i = 0; i < cinemas.cinemas.size(); i++)
            {
                Cinema c = cinemas.cinemas.get(i);
                if (key.length() <= 0
                        || c.title.toLowerCase(Locale.getDefault()).contains(key.trim().toLowerCase(Locale.getDefault())))
                {

                    if (cinemasMap.containsKey(c.location.district))
                    {
                        ArrayList<Cinema> l = cinemasMap.get(c.location.district);
                        l.add(c);
                    } else
                    {
                        ArrayList<Cinema> l = new ArrayList<Cinema>();
                        l.add(c);
                        cinemasMap.put(c.location.district, l);
                    }
                }
            }
            for (Map.Entry<String, ArrayList<Cinema>> entry : cinemasMap.entrySet())
            {
                ArrayList<Cinema> l = entry.getValue();
                ArrayList<CinemaItem> lc = new ArrayList<CinemaItem>();
                for (Cinema cinema : l)
                {
                    // Plain cinema rows carry no description text and a count of 0.
                    lc.add(new CinemaItem(cinema, CinemaItem.CinemaItemType.ItemCinemaMine, null, 0));
                }
                list.add(new Pair<String, ArrayList<CinemaItem>>(entry.getKey(), lc));

            }

        }
        return list;
    }

    /**
     * Same grouping as the Cinemas overload, but keyed by each schedule's site district. The key
     * is lower-cased but not trimmed, so " x" must match with its space.
     */
    private ArrayList<Pair<String, ArrayList<CinemaItem>>> refreshList(SiteSubjectSchedules cinemas, String key)
    {
        ArrayList<Pair<String, ArrayList<CinemaItem>>> list = null;
        if (cinemas == null)
            list = null;
        else
        {
            list = new ArrayList<Pair<String, ArrayList<CinemaItem>>>();
            Map<String, ArrayList<SiteSubjectSchedule>> cinemasMap = new LinkedHashMap<String, ArrayList<SiteSubjectSchedule>>();
            for (int i = 0; i < cinemas.schedules.size(); i++)
            {
                SiteSubjectSchedule c = cinemas.schedules.get(i);
                if (key.length() <= 0
                        || c.site.title.toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault())))
                {
                    if (cinemasMap.containsKey(c.site.location.district))
                    {
                        ArrayList<SiteSubjectSchedule> l = cinemasMap.get(c.site.location.district);
                        l.add(c);
                    } else
                    {
                        ArrayList<SiteSubjectSchedule> l = new ArrayList<SiteSubjectSchedule>();
                        l.add(c);
                        cinemasMap.put(c.site.location.district, l);
                    }
                }
            }
            for (Map.Entry<String, ArrayList<SiteSubjectSchedule>> entry : cinemasMap.entrySet())
            {
                ArrayList<SiteSubjectSchedule> l = entry.getValue();
                ArrayList<CinemaItem> lc = new ArrayList<CinemaItem>();
                for (int i = 0; i < l.size(); i++)
                {
                    // Each row carries the site, a description built by StringUtils.getDescText,
                    // the remaining show count, and the promotion flag.
                    CinemaItem ci = new CinemaItem(l.get(i).site, CinemaItem.CinemaItemType.ItemCinemaLocalWithSchedule,
                            StringUtils.getDescText(this, l.get(i)), l.get(i).leftShowCount);
                    ci.setHasPromotion(l.get(i).hasPromotion);
                    lc.add(ci);
                }
                list.add(new Pair<String, ArrayList<CinemaItem>>(entry.getKey(), lc));
            }
        }
        return list;
    }

    @Override
    protected void onPause()
    {

        super.onPause();
        // Analytics pause and resume are reported in matching pairs with onResume.
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    /**
     * Inner task that reads mMode and mSubjectId and writes mCinemas or mSites from its background
     * step.
     */
    class CinemaAsyncTask extends
            BaseAsyncTask<MyLocation, Void, ArrayList<Pair<String, ArrayList<CinemaItem>>>>
    {

        public CinemaAsyncTask(Activity activity)
        {
            super(activity);

        }

        @Override
        protected ArrayList<Pair<String, ArrayList<CinemaItem>>> onExecute(MyLocation... params) throws Exception
        {
            // params[0] is the location passed in by refresh().
            NLog.d(TAG, "CinemaAsyncTask---->locationCity = " + params[0].city);
            ArrayList<Pair<String, ArrayList<CinemaItem>>> list = null;
            if (mMode == CINEMA_LOCAL_CINEMAS)
            {
                // Pages are fetched from offset 0, each next offset being the number already
                // collected, until that count reaches total. With a total of 45 and pages of 20,
                // the offsets are 0, 20 and 40, and the loop stops at 45.
                Cinemas cinemas = getProvider().getNearCinemas(params[0].city, 0.0, 0.0, 0,
                        65535);
                while (cinemas.cinemas.size() < cinemas.total)
                {
                    cinemas.cinemas.addAll(getProvider()
                            .getNearCinemas(params[0].city, 0.0, 0.0, cinemas.cinemas.size(), 65536).cinemas);
                }
                mCinemas = cinemas;
                // Stores the raw result for later searches and groups it with an empty key, so
                // every cinema is listed.
                list = refreshList(mCinemas, "");
            } else
            {
                // One date string, today's, is used for every page so all pages query the same
                // day.
                String date = StringUtils.getDate(new Date());
                SiteSubjectSchedules sites = getProvider().getSiteSubjectSchedules(mSubjectId,
                        params[0].city, 0.0, 0.0, date, 0,
                        65535);
                while (sites.schedules.size() < sites.total)
                    sites.schedules.addAll(getProvider().getSiteSubjectSchedules(mSubjectId, params[0].city, 0.0, 0.0, date, sites.schedules.size(), 65535).schedules);
                mSites = sites;
                list = refreshList(mSites, "");
            }

            return list;
        }

        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();
            // Hides the list and the empty view while the progress bar is shown.
            mPb.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.GONE);

        }

        @Override
        protected void onPostExecuteFailure(Throwable exception)
        {

            super.onPostExecuteFailure(exception);
            // On failure an error view offers a retry, which calls refresh() and shows the
            // progress bar again.
            mPb.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setErrorText(getString(R.string.error_load));
            mEmpty.setOnErrorButtonClick(new ErrorView.CallBack()
            {
                @Override
                public void onClick()
                {
                    refresh();
                    mEmpty.setVisibility(View.GONE);
                    mPb.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        protected void onPostExecuteSuccess(ArrayList<Pair<String, ArrayList<CinemaItem>>> result)
        {
            super.onPostExecuteSuccess(result);

            mPb.setVisibility(View.GONE);
            // Rows are appended to mCinemaList, which refresh() emptied. The search item is then
            // revealed, favourites are re-read in cinema mode, and the list is shown through
            // showView.
            if (result != null && result.size() > 0)
            {

                mCinemaList.addAll(result);
                NLog.d(TAG, "CinemaAsyncTask->onPostExecute---->result.size="
                        + result.size() + " mCinemaList.size=" + mCinemaList.size());
                if (mSearchItem != null)
                    mSearchItem.setVisible(true);
                if (mMode == CINEMA_LOCAL_CINEMAS)
                    ((CinemaItemNewAdapter) mAdapter).setSet(getProvider().getFavPrefrence());
                mAdapter.notifyDataSetChanged();
                showView(mListView, true, null);
            } else
            {
                // A null or empty result shows a no-data message with the same retry as on
                // failure.
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setErrorText(getString(R.string.no_data));
                mEmpty.setOnErrorButtonClick(new ErrorView.CallBack()
                {
                    @Override
                    public void onClick()
                    {
                        refresh();
                        mEmpty.setVisibility(View.GONE);
                        mPb.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
