/*
 * Shows a two-section list with the user's favourite cinemas first and cinemas near the device
 * second, plus a footer whose controls follow the location state. Favourites come from
 * CinemaMineAsyncTask, which reads local favourites when no user is logged in and otherwise asks
 * mProvider. Nearby cinemas need a fix from refresh(), which registers mLocationListener and
 * starts a 15-second timer. Whichever comes first, the first fix or the timeout message, starts
 * CinemaNearAsyncTask or shows the NoLocation footer. Both tasks end in updateList, which rewrites
 * mCinemaMineList or mCinemaNearList. Those lists are shared with the adapter through mCinemaList,
 * so refreshList only has to invalidate it. onCreateView must run before load(), which posts the
 * first load after 500 ms.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.talderex.model.in.movie.Cinemas;
import com.talderex.movie.CinemaLocalActivity;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.adapter.CinemaItemNewAdapter;
import com.talderex.movie.data.CinemaItem;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.util.LocalCinemaFav;
import com.talderex.movie.util.LocationUtils;
import com.talderex.movie.widget.AmazingListView;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import natalya.log.NLog;

/**
 * Cinema fragment.
 *
 */
public class Home_CinemaFragment extends BaseFragment {
	private static final String TAG = Home_CinemaFragment.class.getName();
	private View mView;
	/**
	 * Holds two (section title, rows) pairs whose lists are the very objects mCinemaMineList and
	 * mCinemaNearList, so changing those lists changes what the adapter shows.
	 */
	private ArrayList<Pair<String, ArrayList<CinemaItem>>> mCinemaList;
	private ArrayList<CinemaItem> mCinemaMineList;
	private ArrayList<CinemaItem> mCinemaNearList;
	private CinemaItemNewAdapter mCinemaAdapter;
	/**
	 * The fix used for the nearby search. While it is non-null, refresh() skips the
	 * last-known-location lookups and keeps it.
	 */
	private Location mBestLocation;
	private AmazingListView mListView;
	private LocationManager mLocationManager;
	private LinearLayout mFooterView;
	/**
	 * Timer for the location timeout. refresh() cancels and replaces it each time, so only one
	 * timeout is ever pending.
	 */
	private Timer mTimer;
	private CinemaTimerTask mTimerTask;
	/**
	 * Gets its coordinates from mBestLocation and its address and city from CinemaNearAsyncTask.
	 * updateList measures each cinema's distance from it.
	 */
	private MyLocation mLocation;
	
	/**
	 * Views inside the list footer, looked up once in initView.
	 */
	ViewHolder mHolder;
	
	/**
	 * Footer states applied by setFooter. NoLocation and LocationOff are also stored as the tag of
	 * btn_location so its click handler knows which action to take.
	 */
	private enum FooterType {ListOk, NoLocation, LocationOff, Loading}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.act_cinema, container, false);
		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		mHolder = new ViewHolder();
		initView();

		mLocation = new MyLocation();

		mCinemaList = new ArrayList<Pair<String, ArrayList<CinemaItem>>>();
		mCinemaMineList = new java.util.ArrayList<CinemaItem>();
		mCinemaNearList = new java.util.ArrayList<CinemaItem>();

		// One loading placeholder row fills the favourites section until CinemaMineAsyncTask
		// answers. The same object is reused below for the nearby section.
		CinemaItem c = new CinemaItem(null, CinemaItem.CinemaItemType.ItemLoading, null, 0);
		mCinemaMineList.add(c);

		mBestLocation = null;

			// Location counts as usable if the network provider is on, or failing that GPS. An
			// exception from either check counts as off.
			boolean isCanUseLBS = false; 
			try{
				isCanUseLBS = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}catch(Exception e){
				e.printStackTrace();
				isCanUseLBS = false;
			}

			if(!isCanUseLBS){
				try{
					isCanUseLBS = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				}catch(Exception e){
					e.printStackTrace();
					isCanUseLBS = false;
			  }
			}
		// With both providers off, the nearby section is empty and the footer offers the settings
		// screen. Otherwise it shows a loading row and hides the reload and location controls.
		if (!isCanUseLBS) {

			mCinemaNearList.clear();
			setFooter(FooterType.LocationOff);

		} else {

			mCinemaNearList.add(c);
			mHolder.v_reload.setVisibility(View.GONE);

			mHolder.tv_location.setVisibility(View.GONE);
			mHolder.btn_location.setVisibility(View.GONE);
			
			mHolder.btn_select_city.setText(getString(R.string.search_loc_cinema));
			mHolder.btn_select_city.setVisibility(View.VISIBLE);
		}
		
		mFooterView.setVisibility(View.VISIBLE);
		mListView.addFooterView(mFooterView);
		
		mListView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
				R.layout.amazinglistview_item_header, mListView, false));

		// Section order matters: index 0 must be favourites, because onItemClick reads
		// mCinemaList.get(0) and updateList treats position 0 as favourites.
		mCinemaList.add(new Pair<String, ArrayList<CinemaItem>>(getString(R.string.fav_cinema), mCinemaMineList));
		mCinemaList.add(new Pair<String, ArrayList<CinemaItem>>(getString(R.string.near_cinema), mCinemaNearList));

		mCinemaAdapter = new CinemaItemNewAdapter(getActivity(),
				mCinemaList);
		mListView.setAdapter(mCinemaAdapter);

		return mView;
	}
	
	@Override
	public void load() {
		super.load();
		if (mNeedLoad) {
			mHandler.postDelayed(mLoadRunner, 500);
		}
	}
	
	/**
	 * Starts the location search only when a provider is on, but always reloads favourites. It
	 * clears mNeedLoad last, so an exception leaves it set and a later load() tries again.
	 */
	private Runnable mLoadRunner = new Runnable() {
		public void run() {
			try {
				if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
						|| mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					refresh();
				refreshFav();
				mNeedLoad = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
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
		mListView = (AmazingListView)mView.findViewById(R.id.v_list);
		mFooterView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.view_cinema_list_footer, null);
		mHolder.v_reload = (RelativeLayout)mFooterView.findViewById(R.id.v_list_reload);
		mHolder.tv_location = (TextView)mFooterView.findViewById(R.id.tv_location);
		mHolder.btn_location = (Button)mFooterView.findViewById(R.id.btn_location);
		mHolder.btn_select_city = (Button)mFooterView.findViewById(R.id.btn_select_city);
		mHolder.pb_progressBar = (ProgressBar)mFooterView.findViewById(R.id.pb_progressbar);
		// Only the "add favourite" placeholder row reacts to a tap. The flat list position is
		// checked against the favourites list, which comes first. The row must be of type
		// ItemString with the add-favourite text, which updateList sets when there are no
		// favourites. Request code 1 makes onActivityResult reload favourites on RESULT_OK.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    @Override  
		    public void onItemClick(AdapterView<?> arg0, View view, int position,  
		            long id) {
				if (mCinemaList.size() > 0
						&& mCinemaList.get(0).second.size() > 0
						&& mCinemaList.get(0).second.size() > position
						&& mCinemaList.get(0).second.get(position).getType().equals(CinemaItem.CinemaItemType.ItemString)
						&& mCinemaList.get(0).second.get(position).getText()
						.equals(getString(R.string.cinema_add_fav))) {
					Intent i = new Intent(getActivity(), CinemaLocalActivity.class);
					startActivityForResult(i, 1);
				}
		    }  
		});
		// Progress bar visibility works as a busy flag, so a second tap during a search is
		// ignored. updateList hides the bar when nearby results arrive.
		mHolder.v_reload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (mHolder.pb_progressBar.getVisibility() != View.VISIBLE) {
					mHolder.pb_progressBar.setVisibility(View.VISIBLE);
					refresh();
				}
			}
		});
		// The tag comes from setFooter. LocationOff opens the system location settings with
		// request 2, which onActivityResult handles. NoLocation restarts the search behind a fresh
		// loading row.
		mHolder.btn_location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (v.getTag() != null && v.getTag().equals(FooterType.LocationOff)) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 2);
				} else if (v.getTag().equals(FooterType.NoLocation)) {
					setFooter(FooterType.Loading);
					mCinemaNearList.clear();
					mCinemaNearList
							.add(new CinemaItem(
									null,
									CinemaItem.CinemaItemType.ItemLoading,
									null, 0));
					refreshList();
					refresh();
				}
			}
		});
		
		
		// Opens the cinema search screen with a location-search title. It uses request 1, the same
		// as adding a favourite.
		mHolder.btn_select_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CinemaLocalActivity.class);
				i.putExtra("title", getString(R.string.search_loc_cinema));
				startActivityForResult(i, 1);
			}
		});
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		// Group NONE and id FIRST are the values onOptionsItemSelected matches. This action
		// reloads favourites only, not nearby cinemas.
		MenuItem refreshItem = menu.add(Menu.NONE,Menu.FIRST,Menu.FIRST,R.string.refresh);  
		refreshItem.setIcon(R.drawable.ic_action_refresh);
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
	   if(item.getGroupId()==Menu.NONE){  
		   if (item.getItemId()==Menu.FIRST) {
				refreshFav();
			}
	   }  
	   return super.onOptionsItemSelected(item); 
	}
	
	
	/**
	 * Message 1 comes from CinemaTimerTask when 15 s pass without a fix, and this handler runs it
	 * on the thread that created the fragment, so UI changes are allowed. It stops listening, then
	 * shows the NoLocation footer or searches with the last-known fix that refresh() picked up.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mLocationManager.removeUpdates(mLocationListener);
				if (mBestLocation == null) {
					setFooter(FooterType.NoLocation);

					mCinemaNearList.clear();
					refreshList();
				} else {
					mLocation.lat = mBestLocation.getLatitude();
					mLocation.lng = mBestLocation.getLongitude();

					CinemaNearAsyncTask nearTask = new CinemaNearAsyncTask();
					nearTask.execute(mBestLocation);
					addTask(nearTask);
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Signals the location timeout to the handler.
	 */
	private class CinemaTimerTask extends TimerTask {
		private Handler handler;

		public CinemaTimerTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		NLog.d(TAG,"onActivityResult--------->"+requestCode+" resultCode="+resultCode);
		// Back from the location settings screen: both providers are checked again. Either an
		// empty section with the LocationOff footer is shown, or a loading row appears and the
		// search restarts.
		if (requestCode == 2) {
			if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
					&& !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mCinemaNearList.clear();
				setFooter(FooterType.LocationOff);
			} else {
				mCinemaNearList.add(new CinemaItem(null,
						CinemaItem.CinemaItemType.ItemLoading, null, 0));
				setFooter(FooterType.Loading);
				refresh();
			}
			refreshList();
		}else if(requestCode==1){
			//add a favorite
			getActivity();
			if(resultCode==Activity.RESULT_OK){
				NLog.d(TAG,"onActivityResult--------->1");
				refreshFav();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);  
	} 
	
	/**
	 * A non-null result is also handed to the adapter whole. The favourite-ID set is passed again
	 * on every call so rows can be marked as favourites. Invalidating forces a full rebuild of the
	 * list views.
	 */
	private synchronized void refreshList(Cinemas result) {
		synchronized (this) {
			if (result != null){
				mCinemaAdapter.setCinemas(result);
			}
			mCinemaAdapter.setSet(mProvider.getFavPrefrence());
			mListView.requestLayout();
			mCinemaAdapter.notifyDataSetInvalidated();
		}
	}

	private synchronized void refreshList() {
		refreshList(null);
	}

	/**
	 * Position 0 rebuilds favourites and otherwise the nearby section. For favourites, the saved
	 * ID set is rebuilt from the result; for example, three cinemas give three ItemCinemaMine rows
	 * and three IDs. A null or empty result saves an empty set and shows the add-favourite
	 * placeholder. For nearby, each row is labelled with its distance from mLocation, formatted by
	 * R.string.km. No result shows the NoLocation footer.
	 */
	private synchronized void updateList(int position,
			Cinemas result) {
		if (position == 0) {
			mCinemaMineList.clear();
			Set<String> set = mProvider.getFavPrefrence();
			// The set is emptied before refilling so favourites removed elsewhere drop out.
			set.clear();
			if (result != null && result.cinemas.size() > 0) {
				NLog.d(TAG, "CinemaMineAsyncTask->result.total="
						+ result.total + " result.items.length ="
						+ result.cinemas.size() + "set.size="+set.size());
				for (int i = 0; i < result.cinemas.size(); i++) {
					CinemaItem ct = new CinemaItem(result.cinemas.get(i),
							CinemaItem.CinemaItemType.ItemCinemaMine, null, 0);
					mCinemaMineList.add(ct);
					set.add(result.cinemas.get(i).id);
				}

			} else {
				CinemaItem c = new CinemaItem(null,
						CinemaItem.CinemaItemType.ItemString,
						getString(R.string.cinema_add_fav), 0);
				mCinemaMineList.add(c);
			}
			mProvider.setFavPreference(set);
			refreshList();

		} else {
			// Hides the bar shown by the reload tap, whatever the outcome.
			mHolder.pb_progressBar.setVisibility(View.GONE);

			mCinemaNearList.clear();
			if (result != null && result.cinemas.size() > 0) {
				NLog.d(TAG, "CinemaMineAsyncTask->result.total="
						+ result.total + " result.items.length ="
						+ result.cinemas.size());
				for (int i = 0; i < result.cinemas.size(); i++) {
					String dis = LocationUtils.getDistance(mLocation.lat,
							mLocation.lng,
							result.cinemas.get(i).location.coordinate.latitude,
							result.cinemas.get(i).location.coordinate.longitude);
					CinemaItem ct = new CinemaItem(result.cinemas.get(i),
							CinemaItem.CinemaItemType.ItemCinemaNear,
							getString(R.string.km, dis), 0);
					mCinemaNearList.add(ct);
				}
				setFooter(FooterType.ListOk);
			} else {
				setFooter(FooterType.NoLocation);
			}
			refreshList(result);

		}
	}

	/**
	 * Reverse-geocodes the fix and fills mLocation's address and city with cityId "0". It stores
	 * that as the last location, then asks for nearby cinemas. It returns null if the fragment is
	 * hidden or no address was found, and null leads to the NoLocation footer.
	 */
	class CinemaNearAsyncTask extends AsyncTask<Location, Void, Cinemas> {

		@Override
		protected Cinemas doInBackground(Location... params) {
			if (!isVisible())
				return null;
			Cinemas c = null;

			try {
				if (params != null && params.length > 0) {
					Address address = LocationUtils.getAddress(getActivity(),
							params[0]);
					mLocation.address = LocationUtils.getAddress(address);
					mLocation.city = LocationUtils.getCityName(address);
					mLocation.cityId = "0";
					mProvider.setLastLocation(mLocation);
					if (address != null) {
						c = mProvider.getNearCinemas(mLocation.city,
								mLocation.lat, mLocation.lng, 0, 9);

					}
				}

			} catch (Exception e) {
				// When the fragment is no longer visible, the error is dropped without reporting
				// it through the application.
				if (!isVisible())
					return null;
				((MovieApplication) getActivity().getApplication())
				.handleException(e,getActivity(),1);
				e.printStackTrace();
			}

			return c;
		}

		@Override
		protected void onPostExecute(Cinemas result) {
			// 1 selects the nearby section in updateList.
			updateList(1, result);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	class CinemaMineAsyncTask extends AsyncTask<Void, Void, Cinemas> {
		@Override
		protected Cinemas doInBackground(Void... params) {
			Cinemas c = null;

			try {
				// Without a logged-in user, favourites come from the local store; otherwise they
				// come from the provider. A failure returns null, which shows the add-favourite
				// row.
				if(mProvider.getLoginedUser()==null){
					c = LocalCinemaFav.getFavs();
				}else{
					c = mProvider.getCinemaMine();
				}

			} catch (Exception e) {
				Activity activity = getActivity();
				if (activity != null)
					((MovieApplication) activity.getApplication())
					.handleException(e,activity,1);
				e.printStackTrace();
			}

			return c;
		}

		@Override
		protected void onPostExecute(Cinemas result) {
			// While hidden, the result is dropped and the loading row stays until the next
			// refreshFav.
			if(isVisible())
			updateList(0, result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Only when no fix is held does it take GPS's cached fix, then the network's. For example,
	 * with no GPS cache but a network cache, the network fix is used if nothing fresher arrives
	 * within 15 s. Both providers are then registered separately so one failing does not block the
	 * other, with a 50 ms minimum interval and 50 m minimum distance.
	 */
	private void refresh() {
		if (mBestLocation == null) {
			try {
				mBestLocation = mLocationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mBestLocation == null) {
			try {
				mBestLocation = mLocationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 50, 50, mLocationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 50, 50, mLocationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancelling the old timer before scheduling keeps repeated refreshes from firing several
		// timeouts.
		if (mTimer != null)
			mTimer.cancel();
		mTimer = new Timer();
		mTimerTask = new CinemaTimerTask(mHandler);
		mTimer.schedule(mTimerTask, 15000);
	}

	private void refreshFav() {
		// Clears the provider's favourites-changed flag that onResume checks, then shows a loading
		// row at once before the task starts.
		mProvider.setFavUpdate(false);
		mCinemaMineList.clear();
		mCinemaMineList.add(new CinemaItem(null,
				CinemaItem.CinemaItemType.ItemLoading, null, 0));
		refreshList();
		
		CinemaMineAsyncTask mineTask = new CinemaMineAsyncTask();
		mineTask.execute();
		addTask(mineTask);
	}

	
	static class ViewHolder{
		RelativeLayout v_reload;
		TextView tv_location;
		Button btn_location;
		Button btn_select_city;
		ProgressBar pb_progressBar;
	}

	

	/**
	 * Stops listening after the first fix and loads the nearby cinemas.
	 */
	private LocationListener mLocationListener = new LocationListener() {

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
		public void onLocationChanged(Location location) {
			// The first fix ends listening and replaces any cached location, so the search uses
			// fresh coordinates.
			mLocationManager.removeUpdates(mLocationListener);
			mBestLocation = location;

			mLocation.lat = mBestLocation.getLatitude();
			mLocation.lng = mBestLocation.getLongitude();

			CinemaNearAsyncTask nearTask = new CinemaNearAsyncTask();
			nearTask.execute(location);
			addTask(nearTask);
			
			// Cancelling the timeout stops the handler from starting a second search when message
			// 1 would fire.
			mTimerTask.cancel();
			mTimer.cancel();
		}
	};
	
	/**
	 * ListOk shows the reload row. NoLocation and LocationOff show a message and btn_location
	 * tagged with their state. Loading, the final branch, hides everything but the location-search
	 * button.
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
		// Reloads favourites only when the provider flags them as changed, and refreshFav clears
		// that flag.
		if(mProvider.getFavUpdate())
			refreshFav();
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Drops a pending first load. mNeedLoad stays set, so the next load() posts it again.
		mHandler.removeCallbacks(mLoadRunner);
	}

	@Override
	public void onDestroy() {
		try {
			// The try also covers the case where refresh() never ran and the timer fields are
			// still null.
			mLocationManager.removeUpdates(mLocationListener);
			mTimerTask.cancel();
			mTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
