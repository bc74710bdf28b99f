/*
 * Shows, for one movie, two sections of cinemas with sticky headers: the user's favourite cinemas
 * and cinemas near the device. onCreate builds the two row lists and the location proxy, and
 * onViewCreated puts loading rows in them, sets the footer and starts both the location request
 * and the favourites load. The first AMapLocation fix stops the updates and calls loadData, whose
 * task reverse-geocodes the city and fetches nearby schedules. Both tasks end in updateList, which
 * refills the shared row lists in place and notifies the adapter. mCity and mLocation are shared
 * by the two tasks, so whichever runs first with a fix resolves the city.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.talderex.model.Session;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.SiteSubjectSchedules;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.adapter.CinemasLocalAdapter;
import com.talderex.movie.app.CinemaLocalActivity;
import com.talderex.movie.MapViewActivity;
import com.talderex.movie.app.TicketCinemaScheduleActivity;
import com.talderex.movie.data.CinemaItem;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.LocalCinemaFav;
import com.talderex.movie.util.LocationUtils;
import com.talderex.movie.util.StringUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Set;

import natalya.log.NLog;

public class TicketCinemasLocalFragment extends BaseFragment {

    private static final String TAG = TicketCinemasLocalFragment.class.getName();

    private StickyListHeadersListView mListView;
    /**
     * Holds two (header title, rows) pairs whose row lists are mCinemaMineList and mCinemaNearList
     * themselves, so those lists are cleared and refilled in place and never replaced.
     */
    private ArrayList<Pair<String, ArrayList<CinemaItem>>> mList;
    private CinemasLocalAdapter mAdapter;
    /**
     * Set true when the last nearby load returned at least one row, and false when it returned
     * null or none.
     */
    private boolean isListOk;
    /**
     * One shared placeholder row with no cinema, put into either section while its data is
     * loading.
     */
    private CinemaItem mLoadingItem;
    private LinearLayout mFooterView;
    FootHolder mFootHolder;
    private OAuthDataProvider mProvider;
    private ArrayList<CinemaItem> mCinemaMineList;
    private ArrayList<CinemaItem> mCinemaNearList;


    /**
     * Stays null until a task reverse-geocodes a fix; once set it is reused by every later load.
     */
    private String mCity;
    private String mSubjectId;
    private String mTitle;
    /**
     * Sites from the last nearby load, passed whole to MapViewActivity on a map click; it starts
     * with an empty list, so a click before any load passes no sites.
     */
    private Cinemas mCinemas;

    private Location mLocation;
    private LocationManagerProxy mLocationManager;

    /**
     * Only the AMapLocation callback acts; the plain Location callbacks and the provider status
     * callbacks do nothing.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // one fix is enough: stop listening and load the nearby cinemas
            mLocation = location;
            // Removing itself makes each request a one-shot, and refresh() registers the listener
            // again when a new fix is wanted.
            mLocationManager.removeUpdates(this);
            loadData();
        }
    };

    /**
     * Caches the footer's views, looked up once in initFooterView and then switched by setFooter.
     */
    static class FootHolder {
        RelativeLayout v_reload;
        TextView tv_location;
        Button btn_location;
        Button btn_select_city;
        ProgressBar pb_progressBar;
    }

    /**
     * Footer states chosen by setFooter; NoLocation and LocationOff are also stored as the tag of
     * btn_location, which its click handler reads to pick an action.
     */
    private static enum FooterType {
        ListOk, NoLocation, LocationOff, Loading
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListOk = false;
        mList = new ArrayList<Pair<String, ArrayList<CinemaItem>>>();
        // A failure here is only printed, and GPS is switched off for the proxy when creation
        // succeeds.
        try {
            mLocationManager = LocationManagerProxy.getInstance(getActivity());
            mLocationManager.setGpsEnable(false);
        } catch(Exception e){
            e.printStackTrace();
        }
        mAdapter = new CinemasLocalAdapter(getActivity(), mList);
        // Requires arguments holding "mid", the movie id sent with every request, and
        // "movie_title".
        mSubjectId = this.getArguments().getString("mid");
        mTitle = this.getArguments().getString("movie_title");
        mProvider = OAuthDataProvider.getInstance(getActivity());

        mLoadingItem = new CinemaItem(null,
                CinemaItem.CinemaItemType.ItemLoading, null, 0);
        mCinemaMineList = new ArrayList<CinemaItem>();
        mCinemaNearList = new ArrayList<CinemaItem>();

        mFootHolder = new FootHolder();
        mCinemas = new Cinemas();
        mCinemas.cinemas = new ArrayList<Cinema>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_cinemas_local_new, container,
                false);
        mListView = (StickyListHeadersListView) view.findViewById(android.R.id.list);
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setVisibility(View.VISIBLE);
        // Only cinema rows (favourite or nearby) open the schedule screen; loading rows and
        // message rows have no cinema and are ignored.
        mAdapter.setCinemaItemClickListener(new CinemasLocalAdapter.OnCinemaItemClickListener() {

            @Override
            public void onCinemaItemClick(Object item, int position) {
                CinemaItem ci = (CinemaItem) item;
                if (ci.getType().equals(CinemaItem.CinemaItemType.ItemCinemaMine)
                        || ci.getType().equals(CinemaItem.CinemaItemType.ItemCinemaNear)) {
                    Cinema c = ci.getCinema();
                    final Intent intent = new Intent(getActivity(),
                            TicketCinemaScheduleActivity.class);
                    intent.putExtra("cinema_id", c.id);
                    intent.putExtra("mid", mSubjectId);
                    intent.putExtra("cinema_title", c.title);
                    intent.putExtra("cinema", c);
                    intent.putExtra("movie_title",TicketCinemasLocalFragment.this.getArguments().getString("movie_title"));
                    TicketCinemasLocalFragment.this.startActivity(intent);
                }

            }
        });
        // Sends the whole nearby set together with the tapped cinema, so the map can show all
        // sites and focus on one.
        mAdapter.setMapClickListener(new CinemasLocalAdapter.OnMapClickListener() {

            @Override
            public void onMapClick(Object item, int position) {
                final Intent intent = new Intent(getActivity(),
                        MapViewActivity.class);
                intent.putExtra("cinemas", mCinemas);
                intent.putExtra("cinema", ((CinemaItem) item).getCinema());
                TicketCinemasLocalFragment.this.startActivity(intent);
            }

        });
        // Must run here, because onViewCreated uses mFootHolder and mFooterView right after this
        // method returns.
        initFooterView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The favourites section starts as one loading row, which the favourites task resets again
        // in its onPreExecute.
        mCinemaMineList.add(mLoadingItem);
        // With the "lbs" provider off, no fix is requested: the nearby section stays empty and the
        // footer offers the location settings.
        if (!mLocationManager.isProviderEnabled("lbs")) {
            mCinemaNearList.clear();
            setFooter(FooterType.LocationOff);
        } else {
            mCinemaNearList.clear();
            // Otherwise the nearby section shows the loading row, and the footer is set the same
            // way as FooterType.Loading before a fix is requested.
            mCinemaNearList.add(mLoadingItem);
            mFootHolder.v_reload.setVisibility(View.GONE);
            mFootHolder.tv_location.setVisibility(View.GONE);
            mFootHolder.btn_location.setVisibility(View.GONE);
            mFootHolder.btn_select_city.setText(getString(R.string.search_loc_cinema));
            mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
            refresh();
        }
        mFooterView.setVisibility(View.VISIBLE);
        mListView.addFooterView(mFooterView);
        mListView.setDrawingListUnderStickyHeader(true);
        mList.clear();
        // The order of the pairs sets the order of the sections: favourites first, nearby second.
        mList.add(new Pair(getString(R.string.fav_cinema), mCinemaMineList));
        mList.add(new Pair(getString(R.string.near_cinema), mCinemaNearList));
        mListView.setAdapter(mAdapter);
        // Runs whatever the location state is; if no fix has been seeded yet, the favourites task
        // uses the fallback city.
        refreshFav();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings opened with request code 2: locate again if "lbs" is on.
        if (requestCode == 2 && mLocationManager.isProviderEnabled("lbs")) {
            locateAgain();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops updates so that a fix arriving after the view is gone no longer calls loadData; a
        // failure is only printed.
        try {
            mLocationManager.removeUpdates(mLocationListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    private void initFooterView() {
        mFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_cinema_list_footer, null);
        mFootHolder.v_reload = (RelativeLayout) mFooterView.findViewById(R.id.v_list_reload);
        mFootHolder.tv_location = (TextView) mFooterView.findViewById(R.id.tv_location);
        mFootHolder.btn_location = (Button) mFooterView.findViewById(R.id.btn_location);
        mFootHolder.btn_select_city = (Button) mFooterView.findViewById(R.id.btn_select_city);
        mFootHolder.pb_progressBar = (ProgressBar) mFooterView.findViewById(R.id.pb_progressbar);
        // Taps are ignored while the progress bar is visible, so repeated taps don't start
        // overlapping requests; updateList hides the bar again.
        mFootHolder.v_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFootHolder.pb_progressBar.getVisibility() != View.VISIBLE) {
                    if (!mLocationManager.isProviderEnabled("lbs")) {
                        setFooter(FooterType.LocationOff);
                        return;
                    }
                    mFootHolder.pb_progressBar.setVisibility(View.VISIBLE);
                    refresh();
                }
            }
        });
        // The action depends on the tag that setFooter last stored: LocationOff opens the system
        // location settings, and NoLocation locates again.
        mFootHolder.btn_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag().equals(FooterType.LocationOff)) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 2 is the one onActivityResult checks before locating again.
                    startActivityForResult(intent, 2);
                } else if (v.getTag().equals(FooterType.NoLocation)) {
                    locateAgain();
                }
            }
        });
        // Opens the city search screen for this movie with mode 2; the title extra is added only
        // when the arguments carried one.
        mFootHolder.btn_select_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(),
                        CinemaLocalActivity.class);
                intent.putExtra("title", getString(R.string.search_loc_cinema));
                intent.putExtra("cinema.local.mode", 2);
                intent.putExtra("mid", mSubjectId);
                if (mTitle != null)
                    intent.putExtra("movie_title", mTitle);
                TicketCinemasLocalFragment.this.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Maps each FooterType to the visibility and text of the footer views. Example: NoLocation
     * hides the reload row, shows the message and the reload-location button, and tags that
     * button; any type not matched falls into the last branch, which shows only the search button.
     */
    private void setFooter(FooterType type) {
        if (type.equals(FooterType.ListOk)) {
            mFootHolder.v_reload.setVisibility(View.VISIBLE);
            mFootHolder.tv_location.setVisibility(View.GONE);
            mFootHolder.btn_location.setVisibility(View.GONE);
            mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
            mFootHolder.btn_select_city.setText(R.string.search_loc_cinema);
        } else if (type.equals(FooterType.NoLocation)) {
            mFootHolder.v_reload.setVisibility(View.GONE);
            mFootHolder.tv_location.setVisibility(View.VISIBLE);
            mFootHolder.btn_location.setVisibility(View.VISIBLE);
            mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
            mFootHolder.btn_location.setText(R.string.list_reload_location);
            mFootHolder.tv_location.setText(R.string.no_location);
            mFootHolder.btn_select_city.setText(R.string.select_city_search_cinema);
            mFootHolder.btn_location.setTag(FooterType.NoLocation);
        } else if (type.equals(FooterType.LocationOff)) {
            mFootHolder.v_reload.setVisibility(View.GONE);
            mFootHolder.tv_location.setVisibility(View.VISIBLE);
            mFootHolder.tv_location.setText(R.string.off_location);
            mFootHolder.btn_location.setVisibility(View.VISIBLE);
            mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
            mFootHolder.btn_select_city.setText(getString(R.string.select_city_search_cinema));
            mFootHolder.btn_location.setTag(FooterType.LocationOff);
        } else {
            mFootHolder.v_reload.setVisibility(View.GONE);
            mFootHolder.tv_location.setVisibility(View.GONE);
            mFootHolder.btn_location.setVisibility(View.GONE);
            mFootHolder.btn_select_city.setText(getString(R.string.search_loc_cinema));
            mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the nearby section back to the single loading row, announced to the adapter, and asks
     * for a new fix.
     */
    private void locateAgain() {
        setFooter(FooterType.Loading);
        mCinemaNearList.clear();
        mCinemaNearList.add(mLoadingItem);
        refreshList();
        refresh();
    }

    /**
     * Seeds mLocation from the last known "gps" fix, then from "network" only while mLocation is
     * still null, and finally asks "lbs" for a fresh fix. Only that fresh fix, through the
     * listener, triggers loadData.
     */
    private void refresh() {
        if (mLocationManager.isProviderEnabled("gps")
                && mLocationManager.isProviderEnabled("gps")) {
            try {
                // The result may be null, which leaves mLocation null so that the "network"
                // fallback below is tried.
                mLocation = mLocationManager.getLastKnownLocation("gps");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mLocation == null && mLocationManager.isProviderEnabled("network")) {
            try {
                mLocation = mLocationManager
                        .getLastKnownLocation("network");
            } catch (Exception e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }
        }

        if (mLocationManager.isProviderEnabled("lbs")) {
            try {
                // An interval of 0 ms and a distance of 0 m make the fix arrive as soon as one is
                // available; the listener then removes itself.
                mLocationManager.requestLocationUpdates(
                        "lbs", 0L, 0.0F, mLocationListener);
            } catch (Exception e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call creates a new task and hands it to the base fragment through addTask.
     */
    private void refreshFav() {
        FavScheduleSitesTask task = new FavScheduleSitesTask(getActivity());
        task.smartExecute();
        addTask(task);
    }

    /**
     * Reached from the location listener each time a fix arrives.
     */
    public synchronized void loadData() {
        SiteSubjectSchedulesTask task = new SiteSubjectSchedulesTask(getActivity());
        task.smartExecute();
        addTask(task);
    }

    private void refreshList() {
        synchronized (this) {
            NLog.d(TAG, "refresh List");
            synchronized (this) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Type 1 replaces the favourites section, and any other type replaces the nearby section.
     * Results that arrive after the fragment is detached are dropped. Example: a nearby result of
     * 3 rows replaces the section, sets isListOk and switches the footer to ListOk 300 ms later,
     * while a null or empty result shows NoLocation at once.
     */
    private synchronized void updateList(int type, ArrayList<CinemaItem> result) {
        if (isAdded()) {
            if (type == 1) {
                mCinemaMineList.clear();
                if (result != null)
                    mCinemaMineList.addAll(result);
                refreshList();
            } else {
                // The progress bar is hidden in both outcomes, which lets the reload row accept
                // taps again.
                mFootHolder.pb_progressBar.setVisibility(View.GONE);
                mCinemaNearList.clear();
                if (result != null && result.size() > 0) {
                    mCinemaNearList.addAll(result);
                    // The ListOk footer is posted 300 ms later, while the list itself is refreshed
                    // immediately below.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setFooter(FooterType.ListOk);
                        }
                    }, 300);
                    isListOk = true;
                } else {
                    setFooter(FooterType.NoLocation);
                    isListOk = false;
                }
                refreshList();
            }
        }
    }

    private class SiteSubjectSchedulesTask extends
            BaseAsyncTask<Void, Void, ArrayList<CinemaItem>> {

        /**
         * Written by onExecute and read by onPostExecuted to replace mCinemas.
         */
        private ArrayList<Cinema> mSites;

        public SiteSubjectSchedulesTask(Activity activity) {
            super(activity);
        }

        @Override
        protected ArrayList<CinemaItem> onExecute(Void... params)
                throws Exception {

            // Reverse geocoding runs only while the city is unknown and a fix exists. Once mCity
            // is set, later loads reuse it. With no fix at all the city falls back to "北京", and
            // latitude and longitude are sent as 0.0. A fix without an address also gets "北京"
            // and is not stored.
            if (mCity == null && mLocation != null)
            {
                try
                {
                    // Looper.prepare throws if the worker thread already has a Looper, for example
                    // when a later task reuses the thread; the catch lets geocoding go on.
                    Looper.prepare();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                RegeocodeAddress address = LocationUtils.getAddress(getActivity(), mLocation);
                mCity = LocationUtils.getCity(address);
                if (address != null) {
                    MyLocation l = new MyLocation();
                    l.address = address.getFormatAddress();
                    l.city = mCity;
                    l.cityId = "0";
                    // The address found is stored as the last location, with cityId "0".
                    mProvider.setLastLocation(l);
                }
            }
            if (mCity == null) {
                mCity = "北京";
            }
            NLog.d(TAG, "mCity=" + mCity);

            SiteSubjectSchedules result = mProvider.getSiteSubjectSchedules(
                    mSubjectId, mCity, mLocation == null ? 0.0 : mLocation
                            .getLatitude(), mLocation == null ? 0.0
                            : mLocation.getLongitude(), null, 0, 10);
            ArrayList<CinemaItem> lists = null;
            if (result != null && result.schedules != null
                    && result.schedules.size() > 0) {
                // Rows are skipped for null schedule entries, or once the activity is gone or
                // finishing. The site of each kept row is also collected for mCinemas, which the
                // map click passes to MapViewActivity.
                lists = new ArrayList<CinemaItem>();
                ArrayList<Cinema> sites = new ArrayList<Cinema>();
                for (int i = 0; i < result.schedules.size(); i++) {
                    if (result.schedules.get(i) != null && getActivity() != null
                            && !getActivity().isFinishing()) {
                        int leftCount = result.schedules.get(i).leftShowCount;
                        String text = StringUtils.getDescText(getActivity(), result.schedules.get(i));
                        final CinemaItem item = new CinemaItem(result.schedules
                                .get(i).site,
                                CinemaItem.CinemaItemType.ItemCinemaNear, text,
                                leftCount);
                        item.setHasPromotion(result.schedules.get(i)
                                .hasPromotion);
                        lists.add(item);
                        sites.add(result.schedules.get(i).site);
                    }
                }
                // When there are no schedules this is an empty list, so onPostExecuted also
                // empties mCinemas.
                mSites = sites;
            } else {
                mSites = new ArrayList<Cinema>();
            }
            return lists;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            ErrorUtils.displayError(exception, getContext(), 0);
        }

        @Override
        protected void onPostExecuted(ArrayList<CinemaItem> result) {
            super.onPostExecuted(result);
            // If onExecute ended before assigning mSites, this check keeps the previous mCinemas.
            if (mSites != null) {
                mCinemas.cinemas = mSites;
            }
            // A null result (no schedules) counts as empty in updateList and leads to the
            // NoLocation footer.
            updateList(0, result);
        }
    }

    /**
     * Loads today's schedules at the user's favourite cinemas for the favourites section.
     */
    private class FavScheduleSitesTask extends
            BaseAsyncTask<String, Void, ArrayList<CinemaItem>> {

        public FavScheduleSitesTask(Activity activity) {
            super(activity);
        }

        @Override
        protected ArrayList<CinemaItem> onExecute(String... params) throws Exception {
            // Same geocoding as the nearby task, but the address is not stored, and the fallback
            // city is kept only in a local variable, so mCity stays null and a later nearby load
            // can still resolve it.
            if (mCity == null && mLocation != null) {
                try {
                    Looper.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RegeocodeAddress address = LocationUtils.getAddress(getActivity(), mLocation);
                mCity = LocationUtils.getCity(address);
            }
            String city = mCity;
            if (city == null) {
                city = "北京";
            }
            String favs = "";

            Session session = mProvider.getLoginedUser();

            // For users who are not logged in (no session, or userId 0), the favourite ids are
            // copied from LocalCinemaFav into the stored preference set when it has any. The
            // provider's comma-separated favourites are then sent with pipes, e.g. "a,b" becomes
            // "a|b". Logged-in users send an empty string.
            if (session == null || session.userId == 0) {

                Set<String> set = mProvider.getFavPrefrence();

                Cinemas c = LocalCinemaFav.getFavs();
                if (c != null) {
                    set.clear();
                    for (int i = 0; i < c.cinemas.size(); i++) {
                        set.add(c.cinemas.get(i).id);
                    }
                }
                mProvider.setFavPreference(set);

                favs = mProvider.getFavCinemas();
                favs = favs.replace(',', '|');
                NLog.d(TAG, "favs = " + favs);
            }
            NLog.d(TAG, "favs = " + favs);
            SiteSubjectSchedules result = mProvider.getFavScheduleSites(mSubjectId, city, favs, null, 0, 16);
            ArrayList<CinemaItem> list = new ArrayList<CinemaItem>();

            if (result != null && result.schedules != null && result.schedules.size() > 0) {
                for (int i = 0; i < result.schedules.size(); i++) {
                    int leftCount = result.schedules.get(i).leftShowCount;
                    String text = StringUtils.getDescText(getActivity(), result.schedules.get(i));
                    final CinemaItem item = new CinemaItem(
                            result.schedules.get(i).site,
                            CinemaItem.CinemaItemType.ItemCinemaMine, text,
                            leftCount);
                    item.setHasPromotion(result.schedules.get(i).hasPromotion);
                    list.add(item);
                }
            } else {
                final CinemaItem item = new CinemaItem(
                        null,
                        CinemaItem.CinemaItemType.ItemString,
                        getString(R.string.fav_cinema_subject_schedule_none),
                        0);
                list.add(item);
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the section to the loading row before the request; the adapter is notified
            // later, by updateList.
            mCinemaMineList.clear();
            mCinemaMineList.add(mLoadingItem);
        }

        @Override
        protected void onPostExecuted(ArrayList<CinemaItem> result) {
            super.onPostExecuted(result);
            // Fills the favourites section; the list built by onExecute is never null, so this
            // section always ends up with rows.
            updateList(1, result);
        }

        @Override
        protected void onPostExecuteSuccess(ArrayList<CinemaItem> cinemaItems) {
            super.onPostExecuteSuccess(cinemaItems);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            ErrorUtils.displayError(exception, getContext(), 0);
        }

    }

}
