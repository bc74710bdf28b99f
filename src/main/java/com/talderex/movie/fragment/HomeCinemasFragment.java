/*
 * Shows a two-section list of cinemas: the user's favourites and cinemas near the current
 * position. Favourites come from CinemaMineAsyncTask, which reads server favourites for a
 * logged-in user and locally stored ones otherwise. Nearby cinemas need a location fix. refresh
 * asks the AMap proxy for live updates and starts a 15-second timer; whichever fires first, the
 * listener or the Handler fallback using the last known location, starts CinemaNearAsyncTask to
 * reverse-geocode and query. Both tasks feed updateList, which refills the lists shared with the
 * adapter through mCinemaList, while setFooter switches the footer between location states.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.CinemaItemNewAdapter;
import com.talderex.movie.app.CinemaLocalActivity;
import com.talderex.movie.data.CinemaItem;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.LocalCinemaFav;
import com.talderex.movie.util.LocationUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import natalya.log.NLog;

public class HomeCinemasFragment extends BaseFragment{

	private static final String						TAG						= HomeCinemasFragment.class.getName();

	/**
	 * These two list objects are the ones held inside mCinemaList, so the adapter sees them
	 * directly. They must be cleared and refilled in place, not replaced, for notifyDataSetChanged
	 * to show new rows.
	 */
	private ArrayList<CinemaItem>					mCinemaMineList;
	private ArrayList<CinemaItem>					mCinemaNearList;

	private CinemaItemNewAdapter					mCinemaAdapter;
	private StickyListHeadersListView				mListView;

	private View									mView;
	private LinearLayout							mFooterView;

	/**
	 * Holds the current fix's coordinates, set on the main thread, plus the address, city and
	 * cityId written by CinemaNearAsyncTask while it runs in the background.
	 */
	private MyLocation								mLocation;
	private ArrayList<Pair<String, ArrayList<CinemaItem>>>	mCinemaList;

	private LocationManagerProxy					mLocationManager;
	/**
	 * Stays null until a fix arrives; refresh only looks up last-known locations while it is null,
	 * so a fix found once is reused by later refreshes.
	 */
	private Location								mBestLocation;
	private Timer									mTimer;
	private CinemaTimerTask							mTimerTask;
	private boolean									mCanUseGPSProvider;
	/**
	 * Set true by setupLocation when the "lbs" provider reports enabled; it and the GPS flag
	 * together decide whether a nearby search is attempted.
	 */
	private boolean									mCanUseNetworkProvider;

	ViewHolder										mHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frg_cinema, container, false);
		try {
			mLocationManager = LocationManagerProxy.getInstance(getActivity());
			// Turns off GPS use on the AMap proxy; refresh requests updates from the "lbs"
			// provider.
			mLocationManager.setGpsEnable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHolder = new ViewHolder();
		initView();

		mLocation=new MyLocation();

		mCinemaList = new ArrayList<Pair<String, ArrayList<CinemaItem>>>();

		mCinemaMineList = new ArrayList<CinemaItem>();
		mCinemaNearList = new ArrayList<CinemaItem>();
		// One loading item is shared by both sections when location is available, so each section
		// shows a loading row until its task returns.
		CinemaItem cinemaItem = new CinemaItem(null,
				CinemaItem.CinemaItemType.ItemLoading, null, 0);
		mCinemaMineList.add(cinemaItem);

		mBestLocation = null;
		mCanUseGPSProvider = false;
		mCanUseNetworkProvider = false;
		setupLocation();
		// Providers are checked once here. If one is usable, the footer shows only the city-search
		// button; otherwise the nearby section stays empty and the footer offers to open location
		// settings.
		if (mCanUseNetworkProvider || mCanUseGPSProvider) {
			mCinemaNearList.add(cinemaItem);
			mHolder.v_reload.setVisibility(View.GONE);
			mHolder.tv_location.setVisibility(View.GONE);
			mHolder.btn_location.setVisibility(View.GONE);
			mHolder.btn_select_city.setText(getString(R.string.search_loc_cinema));
			mHolder.btn_select_city.setVisibility(View.VISIBLE);
		}else{
			mCinemaNearList.clear();
			setFooter(FooterType.LocationOff);
		}

		mFooterView.setVisibility(View.VISIBLE);
		// The footer carries the reload area and location buttons wired in initView.
		mListView.addFooterView(mFooterView);
		mListView.setDrawingListUnderStickyHeader(true);

		// The order of these pairs fixes the group indices: 0 is favourites and 1 is nearby. The
		// click listener reads group 0, and updateList is called with 0 or 1.
		mCinemaList.add(new Pair<String, ArrayList<CinemaItem>>(getString(R.string.fav_cinema), mCinemaMineList));
		mCinemaList.add(new Pair<String, ArrayList<CinemaItem>>(getString(R.string.near_cinema), mCinemaNearList));

		mCinemaAdapter = new CinemaItemNewAdapter(getActivity(), mCinemaList);
		mListView.setAdapter(mCinemaAdapter);
		return mView;
	}

	@Override
	protected void firstLoad() {
		super.firstLoad();
		try {
			// The nearby search starts only when a provider was found, but favourites load in
			// every case.
			if (mCanUseNetworkProvider || mCanUseGPSProvider) {
				refresh();
			}
			refreshFav();
		} catch (Exception e) {
			NLog.e(TAG, e);
			e.printStackTrace();
		}
	}

	private void setupLocation() {
		try {
			// A false result leaves the flag at its previous value; only an exception sets it back
			// to false.
			if (mLocationManager.isProviderEnabled("lbs")) {
				mCanUseNetworkProvider = true;
			}
		} catch (Exception e) {
			NLog.e(TAG, e);
			e.printStackTrace();
			mCanUseNetworkProvider = false;
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initView() {

		mListView = (StickyListHeadersListView) mView.findViewById(R.id.v_list);

		mFooterView = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.view_cinema_list_footer, null);
		mHolder.v_reload = (RelativeLayout) mFooterView
				.findViewById(R.id.v_list_reload);

		mHolder.tv_location = (TextView) mFooterView
				.findViewById(R.id.tv_location);
		mHolder.btn_location = (Button) mFooterView
				.findViewById(R.id.btn_location);
		mHolder.btn_select_city = (Button) mFooterView
				.findViewById(R.id.btn_select_city);
		mHolder.pb_progressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pb_progressbar);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is checked against the favourites list. When that list
				// holds only the "add favourite" prompt row built by updateList, that row opens
				// CinemaLocalActivity with request code 1, which onActivityResult handles.
				if (mCinemaList.size() > 0
						&& mCinemaList.get(0).second.size() > 0
						&& mCinemaList.get(0).second.size() > arg2
						&& mCinemaList.get(0).second.get(arg2).getType()
								.equals(CinemaItem.CinemaItemType.ItemString)
						&& mCinemaList
								.get(0)
								.second
								.get(arg2)
								.getText()
								.equals(HomeCinemasFragment.this
										.getString(R.string.cinema_add_fav))) {
					Intent intent = new Intent(getActivity(),
							CinemaLocalActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		mHolder.v_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visible progress bar works as a busy flag, so repeated taps do not start
				// overlapping refreshes; updateList hides it when nearby results arrive.
				if (mHolder.pb_progressBar.getVisibility() != View.VISIBLE) {
					mHolder.pb_progressBar.setVisibility(View.VISIBLE);
					refresh();
				}
			}
		});

		mHolder.btn_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set by setFooter picks the action. LocationOff opens the system location
				// settings with request code 2. NoLocation puts back a loading row and retries the
				// location search.
				if (v.getTag() != null&&v.getTag().equals(FooterType.LocationOff)) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					try {
						startActivityForResult(intent, 2);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						NLog.e(TAG, e);
					}
				} else if (v.getTag().equals(FooterType.NoLocation)) {
					setFooter(FooterType.Loading);
					mCinemaNearList.clear();
					mCinemaNearList.add(new CinemaItem(null,
							CinemaItem.CinemaItemType.ItemLoading, null, 0));
					refreshList();
					refresh();
				}
			}
		});

		mHolder.btn_select_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),CinemaLocalActivity.class);

				// The same activity is also opened from the list row, but without this title
				// extra.
				i.putExtra("title",getString(R.string.search_loc_cinema));
				startActivityForResult(i, 1);
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Id 1 in group NONE is matched in onOptionsItemSelected; it reloads favourites only, not
		// the nearby section.
		MenuItem item = menu.add(Menu.NONE, 1, 1, R.string.refresh);
		item.setIcon(R.drawable.ic_action_refresh);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getGroupId() == Menu.NONE) {

			if (item.getItemId() == 1) {
				refreshFav();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		NLog.d(TAG, "onActivityResult--------->" + requestCode + " resultCode="
				+ resultCode);
		// Code 2 returns from location settings, so the providers are checked again and the nearby
		// section is restarted or emptied. Code 1 with RESULT_OK means favourites may have changed
		// in CinemaLocalActivity.
		if (requestCode == 2) {
			setupLocation();
			if (mCanUseNetworkProvider || mCanUseGPSProvider) {
				mCinemaNearList.add(new CinemaItem(null,
						CinemaItem.CinemaItemType.ItemLoading, null, 0));
				setFooter(FooterType.Loading);
				refresh();
			}else{
				mCinemaNearList.clear();
				setFooter(FooterType.LocationOff);
			}
			refreshList();
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			NLog.d(TAG, "onActivityResult--------->1");
			refreshFav();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes a nearby result to the adapter only when non-null. It always reloads the adapter's
	 * favourite-id set from preferences, so nearby rows can reflect the current favourites.
	 */
	private synchronized void refreshList(Cinemas result) {
		if (result != null) {
			mCinemaAdapter.setCinemas(result);
		}
		mCinemaAdapter.setSet(getProvider().getFavPrefrence());
		mCinemaAdapter.notifyDataSetChanged();
	}

	private synchronized void refreshList() {
		refreshList(null);
	}

	/**
	 * Group 0 rebuilds favourites and rewrites the stored favourite-id set to match; a null or
	 * empty result leaves a single "add favourite" prompt row. Any other group rebuilds the nearby
	 * list. For example, 3 cinemas give 3 rows with distance labels and the ListOk footer, while
	 * null gives an empty list and the NoLocation footer.
	 */
	private synchronized void updateList(int group, Cinemas result) {
		if (group == 0) {
			mCinemaMineList.clear();
			Set<String> set = getProvider().getFavPrefrence();
			// The set returned by the provider is cleared and refilled, then written back by
			// setFavPreference, so favourites removed elsewhere drop out of the set.
			set.clear();
			if (result != null && result.cinemas.size() > 0) {
				NLog.d(TAG, "CinemaMineAsyncTask->result.total=" + result.total
						+ " result.items.length =" + result.cinemas.size()
						+ "set.size=" + set.size());
				for (int i = 0; i < result.cinemas.size(); i++) {
					CinemaItem cinemaItem = new CinemaItem(
							result.cinemas.get(i),
							CinemaItem.CinemaItemType.ItemCinemaMine, null, 0);
					mCinemaMineList.add(cinemaItem);
					set.add(result.cinemas.get(i).id);
				}
			} else {
				CinemaItem cinemaItem = new CinemaItem(null,
						CinemaItem.CinemaItemType.ItemString,
						getString(R.string.cinema_add_fav), 0);
				mCinemaMineList.add(cinemaItem);
			}
			getProvider().setFavPreference(set);
			refreshList();
		} else {
			mHolder.pb_progressBar.setVisibility(View.GONE);
			mCinemaNearList.clear();
			if (result != null && result.cinemas.size() > 0) {
				NLog.d(TAG, "CinemaMineAsyncTask->result.total=" + result.total
						+ " result.items.length =" + result.cinemas.size());
				for (int i = 0; i < result.cinemas.size(); i++) {
					// Each label is the distance from the fix stored in mLocation to the cinema's
					// coordinates, formatted through the km string resource.
					String dis = LocationUtils.getDistance(mLocation.lat,
							mLocation.lng,
							result.cinemas.get(i).location.coordinate.latitude,
							result.cinemas.get(i).location.coordinate.longitude);
					CinemaItem cinemaItem = new CinemaItem(
							result.cinemas.get(i),
							CinemaItem.CinemaItemType.ItemCinemaNear,
							getString(R.string.km, dis), 0);
					mCinemaNearList.add(cinemaItem);
				}
				setFooter(FooterType.ListOk);
			}else
				setFooter(FooterType.NoLocation);
			refreshList(result);
		}
	}

	/**
	 * Seeds mBestLocation from the last known gps location, then network, then asks for live "lbs"
	 * updates with minimum time and distance of 50. The listener or the timer fallback continues
	 * the search, whichever comes first.
	 */
	private void refresh() {
		if (mBestLocation == null) {
			try{
				 mBestLocation = mLocationManager
					.getLastKnownLocation("gps");
			 }catch(Exception e){
					NLog.e(TAG, e);
					e.printStackTrace();
			 }
		}
		if (mBestLocation == null){
			try{
			mBestLocation = mLocationManager
					.getLastKnownLocation("network");
			 }catch(Exception e){
					NLog.e(TAG, e);
					e.printStackTrace();
			 }
		}

		try{
			mLocationManager.requestLocationUpdates(
					"lbs", 50, 50, mLocationListener);
		}catch(Exception e){
			NLog.e(TAG, e);
			e.printStackTrace();
		}

		// fall back to the last known location if no update arrives in time
		if (mTimer != null)
			mTimer.cancel();
		// A cancelled java.util.Timer cannot schedule again, so each refresh builds a new Timer
		// and task; the earlier timer is cancelled first, so only one fallback is pending.
		mTimer = new Timer();
		mTimerTask = new CinemaTimerTask(mHandler);
		mTimer.schedule(mTimerTask, 15000);
	}

	private void refreshFav() {
		// Clearing the update flag stops onResume from reloading favourites again until something
		// sets the flag once more.
		getProvider().setFavUpdate(false);
		mCinemaMineList.clear();
		CinemaItem cinemaItem = new CinemaItem(null,
				CinemaItem.CinemaItemType.ItemLoading, null, 0);
		mCinemaMineList.add(cinemaItem);
		refreshList();
		CinemaMineAsyncTask task = new CinemaMineAsyncTask(getActivity());
		task.smartExecute();
		addTask(task);
	}

	/**
	 * NoLocation and LocationOff show a message and the location button, and tag it for its click
	 * handler. ListOk shows the reload area. Loading, handled by the final branch, hides
	 * everything except the city-search button.
	 */
	private void setFooter(FooterType type){
		if(type.equals(FooterType.ListOk)){
			mHolder.v_reload.setVisibility(View.VISIBLE);
			mHolder.tv_location.setVisibility(View.GONE);
			mHolder.btn_location.setVisibility(View.GONE);
			mHolder.btn_select_city.setVisibility(View.VISIBLE);
			mHolder.btn_select_city.setText(R.string.search_loc_cinema);
		}else if(type.equals(FooterType.NoLocation)){
			mHolder.v_reload.setVisibility(View.GONE);
			mHolder.tv_location.setVisibility(View.VISIBLE);
			mHolder.btn_location.setVisibility(View.VISIBLE);
			mHolder.btn_select_city.setVisibility(View.VISIBLE);
			mHolder.btn_location.setText(R.string.list_reload_location);
			mHolder.tv_location.setText(R.string.no_location);
			mHolder.btn_select_city.setText(R.string.select_city_search_cinema);
			mHolder.btn_location.setTag(FooterType.NoLocation);
		}else if(type.equals(FooterType.LocationOff)){
			mHolder.v_reload.setVisibility(View.GONE);
			mHolder.tv_location.setVisibility(View.VISIBLE);
			mHolder.tv_location.setText(R.string.off_location);
			mHolder.btn_location.setVisibility(View.VISIBLE);
			mHolder.btn_select_city.setVisibility(View.VISIBLE);
			mHolder.btn_select_city.setText(getString(R.string.select_city_search_cinema));
			mHolder.btn_location.setTag(FooterType.LocationOff);
		}else{
			mHolder.v_reload.setVisibility(View.GONE);
			mHolder.tv_location.setVisibility(View.GONE);
			mHolder.btn_location.setVisibility(View.GONE);
			mHolder.btn_select_city.setText(getString(R.string.search_loc_cinema));
			mHolder.btn_select_city.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume() {
		NLog.d(TAG, "Cinema_onResume");
		// When the stored favourites-update flag is true, favourites are reloaded; refreshFav
		// resets the flag.
		if (getProvider().getFavUpdate()) {
			refreshFav();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops location callbacks and the pending timer, so neither can start a nearby search
		// after destruction.
		try{
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mLocationListener);
		if (mTimerTask != null)
			mTimerTask.cancel();
		if (mTimer != null)
			mTimer.cancel();
		}catch(Exception e){
			NLog.e(TAG, e);
			e.printStackTrace();
		}
		super.onDestroy();
	}

	class CinemaMineAsyncTask extends BaseAsyncTask<Void, Void, Cinemas> {

		public CinemaMineAsyncTask(Activity context) {
			super(context);
		}

		@Override
		protected Cinemas onExecute(Void... params) throws Exception {
			// A logged-in user gets favourites from the provider; otherwise locally saved
			// favourites are used.
			if (HomeCinemasFragment.this.getProvider().getLoginedUser() != null) {
				return HomeCinemasFragment.this.getProvider().getCinemaMine();
			} else {
				return LocalCinemaFav.getFavs();
			}
		}

		@Override
		protected void onPostExecuted(Cinemas result) {
			super.onPostExecuted(result);
			// The result is applied only while the fragment is visible.
			if (HomeCinemasFragment.this.isVisible()) {
				updateList(0, result);
			}
		}

		@Override
		protected void onPostExecuteFailure(Throwable exception) {
			super.onPostExecuteFailure(exception);
			ErrorUtils.displayError(exception, getContext(), 0);
		}
	}

	class CinemaNearAsyncTask extends BaseAsyncTask<Location, Void, Cinemas> {

		public CinemaNearAsyncTask(Activity context) {
			super(context);
		}

		@Override
		protected Cinemas onExecute(Location... params) throws Exception {
			Cinemas cinemas = null;
			if (HomeCinemasFragment.this.isVisible()&&params != null && params.length > 0) {
				try {
					// Looper.prepare throws if this thread already has a looper, so the exception
					// is caught and ignored.
					Looper.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}

				RegeocodeAddress result=LocationUtils.getAddress(HomeCinemasFragment.this.getActivity(), params[0]);

				// A failed reverse geocode leaves cinemas null, which updateList(1, null) shows as
				// an empty list with the NoLocation footer.
				if (result != null) {
					mLocation.address = result.getFormatAddress();
					mLocation.city=LocationUtils.getCity(result);
					mLocation.cityId="0";
					HomeCinemasFragment.this.getProvider().setLastLocation(mLocation);

					cinemas = HomeCinemasFragment.this.getProvider().getNearCinemas(
							mLocation.city, mLocation.lat,
							mLocation.lng, 0, 9);
				}
			}

			return cinemas;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecuted(Cinemas result) {
			super.onPostExecuted(result);
			updateList(1, result);
		}

		@Override
		protected void onPostExecuteFailure(Throwable exception) {
			super.onPostExecuteFailure(exception);
			if(HomeCinemasFragment.this.isVisible()){
				ErrorUtils.displayError(exception, getContext(), 0);
			}
		}
	}

	/**
	 * Holds the footer's views, found in initView and switched by setFooter.
	 */
	static class ViewHolder {
		RelativeLayout	v_reload;
		ProgressBar		pb_progressBar;
		TextView		tv_location;
		Button			btn_location;
		Button			btn_select_city;
	}

	/**
	 * Runs on the Timer's own thread, so it only posts message 1 to mHandler and leaves the work
	 * to the thread mHandler was created on.
	 */
	private class CinemaTimerTask extends TimerTask {
		private Handler	handler;

		public CinemaTimerTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}

	private Handler	mHandler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// Message 1 is the 15-second fallback. It stops live
										// updates; with no fix at all it shows NoLocation and an
										// empty nearby list, otherwise it searches around the last
										// known location.
										switch (msg.what) {
										case 1:
											mLocationManager
													.removeUpdates(mLocationListener);

											if (mBestLocation == null) {
												setFooter(FooterType.NoLocation);
												mCinemaNearList.clear();
												refreshList();
												break;
											}
											mLocation.lat = mBestLocation.getLatitude();
											mLocation.lng = mBestLocation.getLongitude();
											CinemaNearAsyncTask cinemaNearTask = new CinemaNearAsyncTask(getActivity());
											cinemaNearTask.smartExecute(mBestLocation);
											addTask(cinemaNearTask);
											break;
										default:
											break;
										}

										super.handleMessage(msg);
									}
								};

	private AMapLocationListener	mLocationListener	= new AMapLocationListener() {
															@Override
															public void onStatusChanged(
																	String provider,
																	int status,
																	Bundle extras) {
															}

															@Override
															public void onProviderEnabled(
																	String provider) {
															}

															@Override
															public void onProviderDisabled(
																	String provider) {
															}

															@Override
															public void onLocationChanged(
																	Location location) {
															}

															// A live fix stops further updates and starts the
															// nearby search. It then cancels the fallback timer,
															// so the Handler does not search a second time.
															@Override
															public void onLocationChanged(
																	AMapLocation location) {
																mLocationManager
																		.removeUpdates(mLocationListener);
																mBestLocation = location;
																mLocation.lat = location.getLatitude();
																mLocation.lng = location.getLongitude();
																CinemaNearAsyncTask cinemaNearTask = new CinemaNearAsyncTask(getActivity());
																cinemaNearTask.smartExecute(location);
																addTask(cinemaNearTask);
																mTimerTask
																		.cancel();
																mTimer.cancel();
															}
														};

	/**
	 * Footer states passed to setFooter; NoLocation and LocationOff are also stored as the
	 * location button's tag.
	 */
	private enum FooterType {
		ListOk, NoLocation, LocationOff,Loading;
	}

}
