/*
 * Shows a grid of now-playing movies in a list, with an optional promotional banner as the list
 * header and a tappable footer that appends coming-soon movies. onCreate restores cached movie
 * lists, scroll position and banner data. onCreateView builds the list, header and footer and
 * starts the first load through show(). show() runs a ShowAsyncTask, which reuses a cached Movies
 * object or fetches one from the provider for the current city, then splits it into MovieRow
 * objects for the adapter. The options menu offers a city picker, refresh and search. Picking a
 * city or pressing refresh goes through changeCity, which clears the caches and bumps a generation
 * counter so older in-flight tasks cannot repopulate them.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.SearchView;
import com.talderex.model.in.movie.AppSticky;
import com.talderex.model.in.movie.AppStickys;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.in.movie.Movies;
import com.talderex.model.movie.Province;
import com.talderex.movie.CinemaDetailActivity;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.MovieWebActivity;
import com.talderex.movie.PromotionActivity;
import com.talderex.movie.R;
import com.talderex.movie.SubjectActivity;
import com.talderex.movie.adapter.MovieGridItemNewAdapter;
import com.talderex.movie.data.MovieRow;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.task.CityAsyncTask;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.AppStickyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class Home_MovieShowFragment extends BaseFragment {

	private static final String TAG = Home_MovieShowFragment.class.getName();

	private OAuthDataProvider mProvider;

	private ProgressBar mLoadingPregressBar;
	
	private ListView mMovieListView;
	/**
	 * Cleared in onCreateView before being handed to the adapter; onPostExecute changes rows
	 * through the adapter's getList() rather than through this field.
	 */
	private ArrayList<MovieRow> mMovieRowList = new ArrayList<MovieRow>();
	private MovieGridItemNewAdapter mMovieItemAdapter;
	// movies per row; 4 on screens at least 900dp wide
	private int mItemRowSize = 3;
	
	private View mFooter;
	private View mHeader;
	private ProgressBar mLoadMovieSoonProgressBar;

	private View mView;

	/**
	 * Restored from saved state; when true, the first now-playing load scrolls back to mPosition.
	 */
	private boolean mShowFooter;
	/**
	 * First visible list position saved in onSaveInstanceState; reset to 0 once it has been
	 * applied after a now-playing load.
	 */
	private int mPosition;

	/**
	 * Cached provider results for the two tabs: ShowAsyncTask reuses them instead of fetching,
	 * they survive through saved state, and changeCity nulls them.
	 */
	private Movies mNowPlaying;
	private Movies mComing;
	/**
	 * Incremented by changeCity on the UI thread and read in doInBackground on a worker thread,
	 * hence volatile; each task compares it with the value it captured to decide whether it may
	 * still write the caches.
	 */
	private volatile int mLoadGeneration;

	private MyLocation mLocation;

	SubMenu mCityMenu;
	private MenuItem mCityItem;
	/**
	 * Stays empty until CityAsyncTask returns; onPrepareOptionsMenu builds the real city menu only
	 * once it is non-empty.
	 */
	private List<Province> mCities;
	
	private AppStickyView mAppStickyView;
	/**
	 * Taken from saved state in onCreate, otherwise from the activity intent's "AppSticky" extra.
	 */
	private AppStickys mAppStickys;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NLog.d(TAG, "=====================onCreateView======================");
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.act_movie_show, container, false);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Row size must be settled before the adapter is created and before any ShowAsyncTask
		// runs, since both use mItemRowSize; a width of 900dp or more gives 4 movies per row.
		int dp = Utils.px2dip(getActivity(), dm.widthPixels);
		NLog.d(TAG, "屏幕dpi=" + dm.densityDpi + " width=" + dm.widthPixels
				+ " dp=" + dp);
		if (dp >= 900) {
			mItemRowSize = 4;
		}

		mLoadingPregressBar = (ProgressBar)mView.findViewById(android.R.id.progress);
		
		mMovieListView = (ListView) mView.findViewById(R.id.lv_movie_list);
		// The field outlives the view, so rows from a previous view would otherwise reappear when
		// the view is recreated.
		mMovieRowList.clear();
		
		mMovieItemAdapter = new MovieGridItemNewAdapter(mMovieRowList, getActivity(), mItemRowSize, dm);
		
		mFooter = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_footer, null);
		mLoadMovieSoonProgressBar = (ProgressBar) mFooter.findViewById(R.id.pb_movie_will);
		// The footer progress bar is visible while a coming-soon load runs, so this check stops
		// repeated taps from starting a second load.
		mFooter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mLoadMovieSoonProgressBar.getVisibility() == View.GONE) {
					show("m_soon", true);
				}
			}
		});
		
		// Saved state, restored in onCreate, takes priority over the intent extra.
		if (mAppStickys == null) {
			mAppStickys = (AppStickys)getActivity().getIntent().getParcelableExtra("AppSticky");
		}

		if(mAppStickys != null && mAppStickys.appStickies.size() !=0 ) {
			mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_appsticky, null);

			mAppStickyView = (AppStickyView) mHeader.findViewById(R.id.header_imageview);
			
			List<String> urlList = new ArrayList<String>();
			int screenWidth = dm.widthPixels;
			// For example, a 720px wide screen gives 720 * 82 / 223 = 264px after integer
			// division.
			int screentHeight = screenWidth * 82 / 223;	// keep the banner at a 223:82 aspect ratio
			for (int i = 0; i < mAppStickys.appStickies.size(); i++) {

				String imageSrc = "";
				// Pixel width picks the image size: under 320 small, 320 to 479 medium, 480 to 559
				// large, 560 and up extreme; a 720px screen uses extreme.
				if (screenWidth >= 0 && screenWidth < 320) {
					imageSrc = mAppStickys.appStickies.get(i).images.small; 
				} else if (screenWidth >= 320 && screenWidth < 480) {
					imageSrc = mAppStickys.appStickies.get(i).images.medium;	
				} else if (screenWidth >= 480 && screenWidth < 560) {
					imageSrc = mAppStickys.appStickies.get(i).images.large;
				} else if (screenWidth >= 560 ){
					imageSrc = mAppStickys.appStickies.get(i).images.extreme;
				}

				urlList.add(imageSrc);
			}
			
			mAppStickyView.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screentHeight));	//设置适合的高度
			mAppStickyView.setImages(urlList);
			
			mAppStickyView.setOnItemClickListener(new AppStickyView.OnItemClickListener() {

				@Override
				public void onItemClickListener(View v, int position) {
					
					// The position indexes appStickies directly, because urlList was built in the
					// same order.
					AppSticky entry = mAppStickys.appStickies.get(position);
					
					Intent intent = new Intent();
					
					// Targets of "_self" stay inside the app; any other target hands the URL to
					// the system through ACTION_VIEW.
					if (entry.target.equalsIgnoreCase("_self")) {
						// in-app links open native screens, everything else opens in the web view
						if (entry.url.startsWith("app://") || entry.url.startsWith("doubanmovie://")) {
							
							NLog.d(TAG, "click entry.url:" + entry.url);
							
							String id = entry.url.substring(entry.url.lastIndexOf("/") + 1);
							
							if (entry.url.startsWith("app://promotion/")) {
								intent.setClass(getActivity(), PromotionActivity.class);
								intent.putExtra("url", entry.url);
							} else if (entry.url.contains("cinema")){
								intent.setClass(v.getContext(), CinemaDetailActivity.class);
								intent.putExtra("cinema_id", id);
							} else if (entry.url.contains("subject")){
								intent.setClass(v.getContext(), SubjectActivity.class);
								intent.putExtra("mid", id);
							}
						} else {
							intent.setClass(v.getContext(), MovieWebActivity.class);
							intent.putExtra("web_url", entry.url);
						}
					} else {
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(entry.url);
						intent.setData(content_url);
					}
					
					// Exceptions such as no activity being able to handle a VIEW URL are logged
					// instead of ending the app.
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			mHeader.setVisibility(View.VISIBLE);
			// The header and footer are added here, before onPostExecute calls setAdapter; older
			// Android versions accept addHeaderView and addFooterView only before an adapter is
			// set.
			mMovieListView.addHeaderView(mHeader);
		}

		mMovieListView.addFooterView(mFooter);
			

		// Image loading pauses while the list scrolls and while it flings.
		mMovieListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		// The initial load passes true, so the task runs with no parameters and doInBackground
		// uses the provider calls without the false flag.
		show("m_now", true);

		return mView;
	}
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NLog.d(TAG, "====================onCreate=====================");
		mProvider = ((MovieApplication) getActivity().getApplication())
				.getProvider();
		// Restores cached lists, the footer flag, the scroll position and banner data so a
		// recreated fragment can show the same state without fetching again.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("m_now")) {
				mNowPlaying = (Movies) savedInstanceState.getParcelable("m_now");
			}
			if (savedInstanceState.containsKey("m_soon")) {
				mComing = (Movies) savedInstanceState.getParcelable("m_soon");

			}
			mShowFooter = true;
			mShowFooter = savedInstanceState.getBoolean("show_footer");
			mPosition = savedInstanceState.getInt("position", 0);
			
			if (savedInstanceState.containsKey("AppSticky")) {
				mAppStickys = (AppStickys) savedInstanceState.getParcelable("AppSticky");
			}
		}
		// Needed so onPrepareOptionsMenu runs and builds the city, refresh and search items.
		setHasOptionsMenu(true);

		// Created here so the CityAsyncTask callback and buildCityMenu can fill it in place.
		mCities = new ArrayList<Province>();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		NLog.d(TAG, "==================onSaveInstanceState====================");
		if (mNowPlaying != null) {
			outState.putParcelable("m_now", mNowPlaying);
		}
		if (mComing != null) {
			outState.putParcelable("m_soon", mComing);
		}
		// The footer is removed once coming-soon movies are appended, so a present footer means
		// that tab has not been loaded yet.
		outState.putBoolean("show_footer", mMovieListView != null
				&& mMovieListView.getFooterViewsCount() > 0);
		// Falls back to the stored position when no view exists.
		outState.putInt("position", mMovieListView != null
				? mMovieListView.getFirstVisiblePosition() : mPosition);
		if (mAppStickys != null) {
			outState.putParcelable("AppSticky", mAppStickys);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void load() {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		NLog.d(TAG, "======================onResume=========================");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * mLocation is refreshed first because doInBackground reads mLocation.city. isFromCache false
	 * runs execute(false), which selects the provider overloads with a trailing false; true runs
	 * execute() with no parameters.
	 */
	public void show(String tabKey, boolean isFromCache) {

		mLocation = mProvider.getLastLocation();

		ShowAsyncTask showAsyncTask = new ShowAsyncTask(tabKey);
		addTask(showAsyncTask);
		if (!isFromCache) {
			showAsyncTask.execute(false);
		} else {
			showAsyncTask.execute();
		}
	}

	public void onClickHandler(View v) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// gone() is wrapped so an exception from the banner view cannot stop super.onDestroy from
		// running.
		if(mAppStickyView != null) {
			try {
				mAppStickyView.gone();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();
	}
	
	private class ShowAsyncTask extends
			AsyncTask<Boolean, Void, ArrayList<MovieRow>> {
		private String tabKey;
		/**
		 * Captured when the task is constructed on the UI thread, before any later changeCity can
		 * bump mLoadGeneration.
		 */
		private final int generation = mLoadGeneration;

		public ShowAsyncTask(String tabKey) {
			this.tabKey = tabKey;
		}

		@Override
		protected void onPreExecute() {
			// The now-playing tab replaces the whole list, so the list is hidden behind the main
			// spinner; the coming-soon tab only appends rows, so just the footer spinner shows.
			if (tabKey.equalsIgnoreCase("m_now")) {
				mLoadingPregressBar.setVisibility(View.VISIBLE);
				mMovieListView.setVisibility(View.GONE);
			} else {
				mLoadMovieSoonProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ArrayList<MovieRow> doInBackground(Boolean... params) {
			Movies movies;
			ArrayList<MovieRow> rowList;
			try {
				List<Movie> _list = new ArrayList<Movie>();
				if ("m_now".equalsIgnoreCase(tabKey)) {
					// A cached result skips the network entirely.
					if (mNowPlaying != null) {
						movies = mNowPlaying;
					} else {
						// An explicit false parameter comes only from execute(false) and selects
						// the four-argument provider call.
						if (params.length > 0 && !params[0]) {
							movies = mProvider.getNowPlaying(
									mLocation.city, 0, 100, false);
						} else {
							movies = mProvider.getNowPlaying(
									mLocation.city, 0, 100);
						}
						// Stored only if no city change happened since this task was created; the
						// fetched result is still returned and displayed either way.
						if (generation == mLoadGeneration) {
							mNowPlaying = movies;
						}
					}
				} else {
					if (mComing != null) {
						movies = mComing;
					} else {
						if (params.length > 0 && !params[0]) {
							movies = mProvider.getComing(mLocation.city,
									0, 20, false);
						} else {
							movies = mProvider.getComing(mLocation.city,
									0, 20);
						}
						if (generation == mLoadGeneration) {
							mComing = movies;
						}
					}
				}
				for (int i = 0; i < movies.movies.size(); i++) {
					_list.add(movies.movies.get(i));
				}

				NLog.d(TAG, "list.size = " + _list.size());
				
				// split the movies into rows of mItemRowSize
				rowList = new ArrayList<MovieRow>();
				// The row count is the ceiling of movies divided by row size: 10 movies with 3 per
				// row give 10 / 3 = 3 plus 1 for the remainder, so 4 rows holding 3, 3, 3 and 1
				// movies.
				for (int i = 0; i < _list.size() / mItemRowSize + (_list.size() % mItemRowSize > 0 ? 1 : 0); i++) {
					MovieRow mr = new MovieRow();
					for (int j = 0; j < mItemRowSize && j + mItemRowSize * i < _list.size(); j++) {
						mr.getMovies().add(_list.get(j + mItemRowSize * i));
					}
					
					// Mode 0 marks now-playing rows and mode 1 coming-soon rows; only the first
					// row of each batch gets setShowTop.
					if (tabKey.equalsIgnoreCase("m_now")) {
						mr.setMode(0);
					} else {
						mr.setMode(1);
					}
					
					if (i == 0) {
						mr.setShowTop(true);
					}
					rowList.add(mr);
				}
				
			} catch (Exception e) {
				((MovieApplication) getActivity().getApplication())
						.handleException(e, getActivity(), 1);
				// A null result tells onPostExecute to keep the existing rows while still
				// resetting the spinners and visibility.
				rowList = null;
			}
			return rowList;
		}

		@Override
		protected void onPostExecute(ArrayList<MovieRow> _list) {
			// Now-playing results replace the adapter's rows, while coming-soon results are
			// appended after them.
			if (tabKey.equalsIgnoreCase("m_now")) {
				if (_list != null) {
					NLog.d(TAG,
							"mListNow.size = " + _list.size() + ";1/3 = "
									+ _list.size() / 3);
					mMovieItemAdapter.getList().clear();
					mMovieItemAdapter.getList().addAll(_list);
				}
				mLoadingPregressBar.setVisibility(View.GONE);
				mMovieListView.setVisibility(View.VISIBLE);
				mFooter.setVisibility(View.VISIBLE);
				
				mMovieListView.setAdapter(mMovieItemAdapter);
				// The saved scroll position is applied once after a restore, then cleared so later
				// reloads start at the top.
				if (mShowFooter) {
					mMovieListView.setSelection(mPosition);
					mPosition = 0;
				}
			} else {
				if (_list != null) {
					mMovieItemAdapter.getList().addAll(_list);
				}
				mLoadMovieSoonProgressBar.setVisibility(View.GONE);
				mFooter.setVisibility(View.GONE);
				// Removing the footer allows one coming-soon load per city; changeCity adds the
				// footer back.
				mMovieListView.removeFooterView(mFooter);

				mMovieItemAdapter.notifyDataSetChanged();
				// Without a pending saved position, the list moves one row past the current first
				// visible row to show that new rows were appended.
				if (mPosition != 0) {
					mMovieListView.setSelection(mPosition);
				} else {
					int index = mMovieListView.getFirstVisiblePosition();
					mMovieListView.setSelection(index + 1);
				}
			}

		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		NLog.d(TAG, "==============onCreateOptionsMenu===============");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		NLog.d(TAG, "==============onPrepareOptionsMenu===============");
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt from scratch on each invalidateOptionsMenu, so the city title and
		// list stay current.
		menu.clear();

		mLocation = mProvider.getLastLocation();
		// city menu
		mCityMenu = menu.addSubMenu(Menu.NONE, 2, 2, mLocation.city);
		mCityItem = mCityMenu.getItem();
		mCityItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		if (mCities != null && !mCities.isEmpty()) {
			buildCityMenu();
		} else {
			// Placeholder entry shown until the city list has been fetched.
			mCityMenu.addSubMenu(R.string.now_loading);
		}

		// refresh
		final MenuItem refreshItem = menu.add(Menu.NONE, 3, 3, R.string.refresh);
		refreshItem.setIcon(R.drawable.ic_action_refresh);
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		// search
		MenuItem searchItem = menu.add(Menu.NONE, 1, 1, R.string.search);
		searchItem.setIcon(R.drawable.ic_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
				| MenuItem.SHOW_AS_ACTION_ALWAYS);
		SearchView searchView = new SearchView(getActivity());
		searchItem.setActionView(searchView);
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		// The city and refresh items are hidden while the search view is expanded, then restored
		// when it collapses.
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				mCityItem.setVisible(false);
				refreshItem.setVisible(false);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				mCityItem.setVisible(true);
				refreshItem.setVisible(true);
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu.NONE is group 0, so this matches the items added above, with search (id 1) left to
		// its action view.
		if (item.getGroupId() == 0 && item.getItemId() != 1) {
			if (item.getItemId() == 2) {

				MobclickAgent.onEvent(getActivity(), "choosecity");

				// Cities are fetched lazily on the first tap; on success the menu is filled and
				// invalidated so onPrepareOptionsMenu rebuilds it with the full list.
				if (mCities == null || mCities.isEmpty()) {
					CityAsyncTask task = new CityAsyncTask(getActivity(),
							mProvider, new CityAsyncTask.Callback() {
								@Override
								public void complete(Context context,
										List<Province> result) {
									if (result != null) {
										mCities.clear();
										mCities.addAll(result);
										buildCityMenu();
										getSherlockActivity()
												.invalidateOptionsMenu();
									} else {
										Toast.makeText(context,
												R.string.error,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					task.execute();
					addTask(task);
				}
			} else if (item.getItemId() == 3) {
				// Refresh reloads with isFromCache false, that is, through execute(false).
				changeCity(false);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Order matters: the loading state is shown, the footer is re-added if a coming-soon load
	 * removed it, and the generation is bumped before the caches are cleared, so a task still
	 * running cannot write an old city's data back.
	 */
	private void changeCity(boolean isFromCache) {
		mLoadingPregressBar.setVisibility(View.VISIBLE);
		mMovieListView.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
		mLoadMovieSoonProgressBar.setVisibility(View.GONE);

		if (mMovieListView.getFooterViewsCount() < 1) {
			mMovieListView.addFooterView(mFooter);
		}

		mLoadGeneration++;
		mNowPlaying = null;
		mComing = null;

		show("m_now", isFromCache);
	}

	private void buildCityMenu() {
		// Removes the loading placeholder or a previously built list before the provinces are
		// added again.
		mCityMenu.clear();
		for (final Province p : mCities) {
			SubMenu cMenu = mCityMenu.addSubMenu(p.provinceName);
			for (final Province.City c : p.cities) {
				SubMenu m = cMenu.addSubMenu(c.cityName);
				m.getItem().setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// The chosen city replaces the stored location: address and
								// coordinates are reset, and setLastLocation stores it with the
								// provider so the next show() reads the new city.
								mLocation.city = c.cityName;
								mLocation.cityId = String.valueOf(c.cityId);
								mLocation.address = "";
								mLocation.lat = 0.0;
								mLocation.lng = 0.0;
								mProvider.setLastLocation(mLocation);
								mCityItem.setTitle(c.cityName);
								changeCity(true);
								return false;
							}
						});
			}
		}
	}

}
