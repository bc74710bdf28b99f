/*
 * Shows two sections of cinemas playing one movie: the user's favourite cinemas and cinemas near
 * the current location. onViewCreated seeds both sections with a shared loading row, registers
 * them with the adapter and starts the favourites task. If location is on, it also asks
 * LocationManager for a fix. The first fix reaches mLocationListener, which stops updates and runs
 * the nearby task. Both tasks hand their results to updateList on the UI thread, which rebuilds
 * the matching section and, for the nearby section, switches the footer through setFooter. mCity
 * and mLocation are shared by the tasks and read on their worker threads.
 */
package com.talderex.movie.fragment;

import com.talderex.movie.util.ErrorUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.talderex.model.Session;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.SiteSubjectSchedules;
import com.talderex.movie.app.CinemaLocalActivity;
import com.talderex.movie.CinemaScheduleActivity;
import com.talderex.movie.MapViewActivity;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.adapter.CinemasLocalAdapter;
import com.talderex.movie.data.CinemaItem;
import com.talderex.movie.data.CinemaItem.CinemaItemType;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.LocalCinemaFav;
import com.talderex.movie.util.LocationUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.AmazingListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import natalya.log.NLog;

public class CinemasLocalFragment extends BaseFragment {
	private CinemasLocalAdapter mAdapter;
	private static final String TAG = CinemasLocalFragment.class.getName();
	/**
	 * Latest fix. refresh seeds it from the last known location and onLocationChanged replaces it;
	 * the background tasks read it to resolve the city and coordinates.
	 */
	private Location mLocation;
	private LinearLayout mFooterView;
	private AmazingListView mListView;
	/**
	 * Section list the adapter draws, as title and item pairs, favourites first. The inner lists
	 * are the same objects as mCinemaMineList and mCinemaNearList, so clearing or filling those
	 * changes what the adapter shows.
	 */
	private ArrayList<Pair<String, ArrayList<CinemaItem>>> mList;
	private ArrayList<CinemaItem> mCinemaMineList, mCinemaNearList;
	/**
	 * Set by the first task that geocodes a fix and not resolved again afterwards. A later fix in
	 * another city keeps the first city name.
	 */
	private String mCity;
	private String mSubjectId;
	private String mTitle;
	/**
	 * A single placeholder instance that either section holds while its data loads.
	 */
	private CinemaItem mLoadingItem;
	private OAuthDataProvider mProvider;
	private LocationManager mLocationManager;
	/**
	 * Mirror of the cinemas in the nearby section, passed whole to the map screen. It is rebuilt
	 * each time that section is filled.
	 */
	private Cinemas mCinemas;
	/**
	 * Footer states. LocationOff and NoLocation are also stored as the tag of btn_location to
	 * choose what a tap on it does.
	 */
	private enum FooterType{
		ListOk, NoLocation, LocationOff, Loading
	};
	FootHolder mFootHolder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList<Pair<String, ArrayList<CinemaItem>>>();
		mLocationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		mAdapter = new CinemasLocalAdapter(getActivity(), mList);
		// The arguments must carry the movie id and title; both are forwarded to the schedule and
		// city screens.
		mSubjectId = getArguments().getString("mid");
		mTitle = getArguments().getString("movie_title");
		mProvider = OAuthDataProvider.getInstance(getActivity());
		mLoadingItem = new CinemaItem(null, CinemaItemType.ItemLoading, null, 0);
		mCinemaMineList = new ArrayList<CinemaItem>();
		mCinemaNearList = new ArrayList<CinemaItem>();
		mFootHolder = new FootHolder();
		mCinemas = new Cinemas();
		mCinemas.cinemas = new ArrayList<Cinema>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.view_cinemas_local, container, false);
		mListView = (AmazingListView) view.findViewById(android.R.id.list);
        mListView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.amazinglistview_item_header, mListView, false));
        mListView.setVisibility(View.VISIBLE);
        mAdapter.setCinemaItemClickListener(new CinemasLocalAdapter.OnCinemaItemClickListener() {
			@Override
			public void onCinemaItemClick(Object item, int pos) {
				// Only real cinema rows open the schedule screen; the loading and message rows are
				// ignored.
				CinemaItem ci = (CinemaItem)item;
				if (ci.getType().equals(CinemaItemType.ItemCinemaMine)
						|| ci.getType().equals(CinemaItemType.ItemCinemaNear)){
					Cinema c = ci.getCinema();
					Intent intent = new Intent(getActivity(), CinemaScheduleActivity.class);
					intent.putExtra("cinema_id", c.id);
					intent.putExtra("mid", mSubjectId);
					intent.putExtra("cinema_title", c.title);
					intent.putExtra("cinema", c);
					intent.putExtra("movie_title", getArguments().getString("movie_title"));
					startActivity(intent);
				}
			}
		});
        mAdapter.setMapClickListener(new CinemasLocalAdapter.OnMapClickListener() {
			
			@Override
			public void onMapClick(Object item, int pos) {
				// The built-in map screen gets every nearby cinema plus the tapped one. It is
				// offered as an extra entry in the chooser, next to external apps that handle a
				// view intent on the cinema's coordinates.
				Intent intent = new Intent(getActivity(), MapViewActivity.class);
				intent.putExtra("cinemas", mCinemas);
				intent.putExtra("cinema", ((CinemaItem)item).getCinema());
				
				Intent intentChooser = new Intent();
				intentChooser.setAction(android.content.Intent.ACTION_VIEW);
				intentChooser.setData(Uri.parse(Utils.getMapIntentString(((CinemaItem)item).getCinema().location.coordinate.latitude, ((CinemaItem)item).getCinema().location.coordinate.longitude)));
				Intent chooser = Intent.createChooser(intentChooser, "请选择查看地图的应用");
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
				// Fall back to the built-in map when no external map app can handle the intent
		        if(getActivity().getPackageManager().queryIntentActivities(intentChooser, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
		        	startActivity(chooser);
		        }else{
		        	startActivity(intent);
		        }
			}
		});
        initFooterView();	
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // The favourites section always starts with the loading row. The nearby section gets it
        // only when a provider is enabled; otherwise it stays empty and the footer explains that
        // location is off.
        mCinemaMineList.add(mLoadingItem);
        if (isLocationOn()){
        	mCinemaNearList.add(mLoadingItem);
        	// Sets the footer by hand to the same state as setFooter(Loading): only the city
        	// search button shows.
        	mFootHolder.v_reload.setVisibility(View.GONE);
        	mFootHolder.tv_location.setVisibility(View.GONE);
        	mFootHolder.btn_location.setVisibility(View.GONE);
        	mFootHolder.btn_select_city.setText(getString(R.string.search_loc_cinema));
        	mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
        	refresh();
        }else{
        	mCinemaNearList.clear();
        	setFooter(FooterType.LocationOff);
        }
        mFooterView.setVisibility(View.VISIBLE);
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(mFooterView);
        mList.add(new Pair<String, ArrayList<CinemaItem>>(getString(R.string.fav_cinema), mCinemaMineList));
        mList.add(new Pair<String, ArrayList<CinemaItem>>(getString(R.string.near_cinema), mCinemaNearList));
        mListView.setAdapter(mAdapter);
        // Favourites load whether or not location is available.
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
		// Request code 2 comes from the location settings screen opened by the footer button. If
		// the user switched a provider on there, the nearby search restarts.
		if (requestCode == 2 && isLocationOn()){
			locateAgain();
		}
	}
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		try{
			// Stops the one-shot listener so it cannot load data after the view is gone.
			mLocationManager.removeUpdates(mLocationListener);
		}catch (Exception e){
			
		}
	}
	private void initFooterView(){
		// The footer holds a reload row, a location message, a location button and a city search
		// button; mFootHolder keeps them for setFooter.
		mFooterView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.view_cinema_list_footer, null);
    	mFootHolder.v_reload = (RelativeLayout)mFooterView.findViewById(R.id.v_list_reload);
    	mFootHolder.tv_location = (TextView)mFooterView.findViewById(R.id.tv_location);
    	mFootHolder.btn_location = (Button)mFooterView.findViewById(R.id.btn_location);
    	mFootHolder.btn_select_city = (Button)mFooterView.findViewById(R.id.btn_select_city);
    	mFootHolder.pb_progressBar = (ProgressBar)mFooterView.findViewById(R.id.pb_progressbar);
    	mFootHolder.v_reload.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible progress bar means a reload is already running, so taps are ignored.
				// updateList hides the bar when the nearby results arrive.
				if (mFootHolder.pb_progressBar.getVisibility() != View.VISIBLE){
					if (!isLocationOn()){
						setFooter(FooterType.LocationOff);
						return;
					}
					mFootHolder.pb_progressBar.setVisibility(View.VISIBLE);
					refresh();
				}
			}
		});
    	mFootHolder.btn_location.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set by setFooter decides the action. LocationOff opens system settings
				// with request code 2, and NoLocation retries the fix.
				if (v.getTag() != null && v.getTag().equals(FooterType.LocationOff)){
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 2);
				}else if(v.getTag().equals(FooterType.NoLocation)){
					locateAgain();
				}
			}
		});
    	mFootHolder.btn_select_city.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a city-based cinema search for the same movie.
				Intent intent = new Intent(getActivity(), CinemaLocalActivity.class);
	            intent.putExtra("title", getString(R.string.search_loc_cinema));
	            intent.putExtra("cinema.local.mode", 2);
	            intent.putExtra("mid", mSubjectId);
	            intent.putExtra("movie_title", mTitle);
	            startActivityForResult(intent, 1);		
			}
		});
	}
	/**
	 * Maps each state to footer visibility and text. Loading falls to the last branch, which
	 * matches ListOk except that the reload row is hidden.
	 */
	private void setFooter(FooterType type){
		if (type.equals(FooterType.ListOk)){
			mFootHolder.v_reload.setVisibility(View.VISIBLE);
			mFootHolder.tv_location.setVisibility(View.GONE);
			mFootHolder.btn_location.setVisibility(View.GONE);
			mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
			mFootHolder.btn_select_city.setText(R.string.search_loc_cinema);
		}else if (type.equals(FooterType.NoLocation)){
			mFootHolder.v_reload.setVisibility(View.GONE);
			mFootHolder.tv_location.setVisibility(View.VISIBLE);
			mFootHolder.btn_location.setVisibility(View.VISIBLE);
			mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
			mFootHolder.btn_location.setText(R.string.list_reload_location);
			mFootHolder.tv_location.setText(R.string.no_location);
			mFootHolder.btn_select_city.setText(R.string.select_city_search_cinema);
			mFootHolder.btn_location.setTag(FooterType.NoLocation);
		}else if (type.equals(FooterType.LocationOff)){
			mFootHolder.v_reload.setVisibility(View.GONE);
			mFootHolder.tv_location.setVisibility(View.VISIBLE);
			mFootHolder.tv_location.setText(R.string.off_location);
			mFootHolder.btn_location.setVisibility(View.VISIBLE);
			mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
			mFootHolder.btn_select_city.setText(getString(R.string.select_city_search_cinema));
			mFootHolder.btn_location.setTag(FooterType.LocationOff);
		}else{
			mFootHolder.v_reload.setVisibility(View.GONE);
			mFootHolder.tv_location.setVisibility(View.GONE);
			mFootHolder.btn_location.setVisibility(View.GONE);
			mFootHolder.btn_select_city.setText(getString(R.string.search_loc_cinema));
			mFootHolder.btn_select_city.setVisibility(View.VISIBLE);
		}
	}
	static class FootHolder{
		RelativeLayout v_reload;
		TextView tv_location;
		Button btn_location;
		Button btn_select_city;
		ProgressBar pb_progressBar;
	}
	
	/**
	 * Acts as a one-shot receiver for the first fix. The same instance is registered for both GPS
	 * and network, so it fires for whichever provider answers first.
	 */
	private LocationListener mLocationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			
		}
		
		@Override
		public void onProviderEnabled(String provider)
		{
			
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			
		}

		@Override
		public void onLocationChanged(Location location)
		{
			mLocation = location;
			// Removing the listener stops both providers' updates, so loadData runs once per
			// request.
			mLocationManager.removeUpdates(mLocationListener);
			loadData();
		}
	};
	/** Network or GPS location is switched on. */
	private boolean isLocationOn(){
		return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	/**
	 * Puts the nearby section back to the single loading row, announced to the adapter, and asks
	 * for a new fix.
	 */
	private void locateAgain(){
		setFooter(FooterType.Loading);
		mCinemaNearList.clear();
		mCinemaNearList.add(mLoadingItem);
		refreshList();
		refresh();
	}
	/**
	 * Seeds mLocation from the last known GPS location, falling back to the network one only if
	 * GPS gave none. It then registers for updates with zero minimum time and distance on each
	 * enabled provider. Example: with GPS on but no cached fix and network on with a cached fix,
	 * mLocation takes the network fix. Either way, nearby data loads only when onLocationChanged
	 * fires.
	 */
	private void refresh(){
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (mLocation == null && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		}
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
		}
	}
	private void refreshFav(){
		// Runs the favourites task; its result fills section 1 through updateList.
		FavScheduleSitesTask task = new FavScheduleSitesTask();
		task.execute();
		addTask(task);
	}
	public void loadData(){
		// Runs the nearby task; its result fills the nearby section through updateList.
		SiteSubjectSchedulesTask task = new SiteSubjectSchedulesTask();
		task.execute();
		addTask(task);
	}
	private class SiteSubjectSchedulesTask extends AsyncTask<Void, Void, SiteSubjectSchedules>{

		@Override
		protected SiteSubjectSchedules doInBackground(Void... params) {
			SiteSubjectSchedules result = null;
			try {
				Address address = null;
				if (mCity == null && mLocation != null){
					address = LocationUtils.getGeocoderAddress(getActivity(), mLocation);
					mCity = LocationUtils.getCityName(address);
					MyLocation l = new MyLocation();
					l.address = LocationUtils.getAddress(address);
					l.city = LocationUtils.getCityName(address);
					l.cityId = "0";
					mProvider.setLastLocation(l);
				}else if (mCity == null){
					mCity = "北京";
				}
				NLog.d(TAG, "mCity="+mCity);
				String date = StringUtils.getDate(new Date());
				// Without a fix, latitude and longitude are sent as 0.
				result = mProvider.getSiteSubjectSchedules(mSubjectId, mCity, 
						(mLocation == null) ? 0 : mLocation.getLatitude(),
								(mLocation != null) ? mLocation.getLongitude() : 0, 
										date, 0, 15);
			}catch(Exception e){
				e.printStackTrace();
				ErrorUtils.handleException(e, getActivity(), 1);
			}
			return result;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Runs on the UI thread before the request, so the nearby section shows the loading
			// row while it waits.
			mCinemaNearList.clear();
		    mCinemaNearList.add(mLoadingItem);
		    refreshList();
		}
		@Override 
		protected void onPostExecute(SiteSubjectSchedules result){
			super.onPostExecute(result);
			updateList(0, result);
		}
	}
	private class FavScheduleSitesTask extends AsyncTask<String,Void,SiteSubjectSchedules>{

		@Override
		protected SiteSubjectSchedules doInBackground(String... params) {
			SiteSubjectSchedules result = null;
			try{
				Address address = null;
				if (mCity == null && mLocation != null){
					address = LocationUtils.getGeocoderAddress(getActivity(), mLocation);
					mCity = LocationUtils.getCityName(address);
				}
				// Unlike the nearby task, this default city is not stored in mCity, so a later fix
				// can still decide the city.
				String city = (mCity == null) ? "北京" : mCity;
				 String date = StringUtils.getDate(new Date());
				 String favs = "";
				 
				 Session s = mProvider.getLoginedUser();
				 // Without a logged-in user, favourites come from the locally stored cinema list
				 if (s == null || s.userId == 0){
					 Set<String> set = mProvider.getFavPrefrence();
					 Cinemas c = LocalCinemaFav.getFavs();
					 if (c != null){
						 // When a local favourites list exists, its cinema ids replace the stored
						 // preference set; otherwise the stored set is kept.
						 set.clear();
						 for (int i = 0; i < c.cinemas.size(); i++){
							 set.add(c.cinemas.get(i).id);
						 }
					 }
					 mProvider.setFavPreference(set);
					 // The stored favourites come back comma-separated and are sent
					 // pipe-separated. A logged-in user sends an empty string here.
					 favs = mProvider.getFavCinemas().replace(',', '|');
					 NLog.d(TAG, "favs = "+favs);
				 }
				NLog.d(TAG, "favs = "+favs);
				 result = mProvider.getFavScheduleSites(mSubjectId, city, favs, date, 0, 20);
			}catch(Exception e){
				e.printStackTrace();
				ErrorUtils.handleException(e, getActivity(), 1);
			}
			return result;
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// The loading row is put back without refreshList, so the adapter picks it up on its
			// next redraw.
			mCinemaMineList.clear();
			mCinemaMineList.add(mLoadingItem);
		}
		@Override
		protected void onPostExecute(SiteSubjectSchedules result){
			super.onPostExecute(result);
			updateList(1, result);
		}
	}

	private void refreshList(){
		// Invalidating the data set makes the adapter redraw both sections from the shared lists.
		mListView.requestLayout();
        mAdapter.notifyDataSetInvalidated();
	}
	// which == 1 fills the favourite cinemas section, anything else the nearby cinemas section
	private synchronized void updateList(int which, SiteSubjectSchedules result){
		// Results that arrive after the fragment is detached are dropped, since getString and
		// getActivity need a host.
		if (!isAdded()){
			return;
		}
		if (which == 1){
			mCinemaMineList.clear();
	        // Each schedule becomes one favourite row carrying its remaining show count and
	        // description. Example: three schedules give three rows; a null or empty result gives
	        // one message row.
	        if (result != null && result.schedules != null && result.schedules.size() > 0){
	        	for (int i = 0; i < result.schedules.size(); i++){
	        		int num = result.schedules.get(i).leftShowCount;
	        		String desc = StringUtils.getDescText(getActivity(), result.schedules.get(i));
	        		CinemaItem ci = new CinemaItem(result.schedules.get(i).site, CinemaItemType.ItemCinemaMine, desc, num);
	        		ci.setHasPromotion(result.schedules.get(i).hasPromotion);
	        		mCinemaMineList.add(ci);
	        	}	
	        }else{
	        	CinemaItem ci = new CinemaItem(null, CinemaItemType.ItemString, getString(R.string.no_fav_cinemas), 0);
	        	mCinemaMineList.add(ci);
	        }
	       refreshList();
		}else{
        	// Cleared together with the nearby list so the map screen only ever gets the cinemas
        	// currently shown.
        	mCinemas.cinemas.clear();
        	mFootHolder.pb_progressBar.setVisibility(View.GONE);
			mCinemaNearList.clear();
			if (result != null && result.schedules != null && result.schedules.size() > 0){
				for (int i = 0; i < result.schedules.size(); i++){
					// Null schedules are skipped, and so are all rows once the activity is
					// finishing.
					if (result.schedules.get(i) == null || getActivity() == null || getActivity().isFinishing()){
						continue;
					}else{
						int num = result.schedules.get(i).leftShowCount;
		        		String desc = StringUtils.getDescText(getActivity(), result.schedules.get(i));
			        	CinemaItem ci = new CinemaItem(result.schedules.get(i).site, CinemaItemType.ItemCinemaNear, desc, num);
			        	ci.setHasPromotion(result.schedules.get(i).hasPromotion);
			        	mCinemaNearList.add(ci);
			        	mCinemas.cinemas.add(result.schedules.get(i).site);
					}
				}
				// Any cinema shown brings back the reload row; an empty or failed result shows the
				// no-location footer with a retry button.
				setFooter(FooterType.ListOk);
			}else{
				setFooter(FooterType.NoLocation);
			}
			refreshList();
		}
	}
}
