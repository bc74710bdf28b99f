/*
 * Home screen of now-playing and coming-soon movies for the user's last saved city, shown as rows
 * of 3 or 4 cells in a ListView with a rotating banner header and two footers. firstLoad calls
 * show("m_now"), which runs a ShowAsyncTask: it fetches through the provider (or reuses the cached
 * Subjects), also fetches the banner entries, groups the movies into MovieRow objects, and on
 * success replaces the adapter's rows. Tapping the first footer runs show("m_soon"), which appends
 * coming-soon rows and removes that footer. The options menu lets the user pick a city, refresh or
 * search; picking a city or refreshing goes through changeCity, which resets the list and reloads.
 * Cached lists, banner data, scroll position and footer state are saved to and restored from the
 * instance-state Bundle.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.talderex.amonsul.MobileStat;
import com.talderex.api.ApiError;
import com.talderex.model.Session;
import com.talderex.model.in.movie.AppSticky;
import com.talderex.model.in.movie.AppStickys;
import com.talderex.model.movie.Province;
import com.talderex.model.movie.Subject;
import com.talderex.model.movie.Subjects;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.adapter.MovieGridItemNewAdapter;
import com.talderex.movie.app.AdWebActivity;
import com.talderex.movie.app.CinemaDetailActivity;
import com.talderex.movie.app.PromotionActivity;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.data.MovieRow;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.task.CityAsyncTask;
import com.talderex.movie.util.AnalyticsManager;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.view.DoubanPromotionView;
import com.talderex.movie.widget.AppStickyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class HomeSubjectsFragment extends BaseFragment {

	private static final String TAG = HomeSubjectsFragment.class.getName();

	/**
	 * Cached results per tab; ShowAsyncTask reuses these instead of fetching, and changeCity nulls
	 * both to force a reload.
	 */
	private Subjects mNowPlaying;
	private Subjects mComing;
	/**
	 * Incremented only by changeCity; each ShowAsyncTask copies it when constructed and writes its
	 * fetch into mNowPlaying or mComing only if the value has not changed, so a load started for
	 * the previous city cannot refill the caches after a switch.
	 */
	private volatile int mLoadGeneration;

	private MyLocation mLocation;
	private List<Province> mCities;

	private OAuthDataProvider mProvider;

	private MovieGridItemNewAdapter mMovieItemAdapter;
	private ArrayList<MovieRow> mMovieRowList = new ArrayList<MovieRow>();

	private ListView mMovieListView;
	private View mFooter;
	private View mHeader;

	private ProgressBar mLoadMovieSoonProgressBar;
	private DoubanPromotionView mDoubanPromotionView;
	/**
	 * Restored from the "show_footer" key: true when the coming-soon footer was still attached at
	 * save time, in which case the first now-playing success scrolls back to mPosition.
	 */
	private boolean mShowFooter;
	private MenuItem mCityItem;
	private AppStickyView mAppStickyView;

	/**
	 * Number of movies per list row: 3 by default, raised to 4 in onCreateView on wide screens,
	 * and used both by the adapter and by the row grouping in ShowAsyncTask.
	 */
	private int mItemRowSize = 3;

	private AppStickys mAppStickys;

	SubMenu mCityMenu;

	/**
	 * Banner height in pixels, fixed once in onCreateView; showAppSticky applies it only when
	 * there are entries to show.
	 */
	private int mAppstickyHeight;

	private DisplayMetrics metrics;

	private View mView;
	private int mPosition;
	private ProgressBar mLoadingPregressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		NLog.d(TAG, "=====================onCreateView======================");

		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.frg_movie_show, container, false);

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// The width from px2dip decides the grid: a value of 900 or more gives 4 movies per row,
		// anything less keeps 3.
		int dp = Utils.px2dip(getActivity(), metrics.widthPixels);
		NLog.d(TAG, "屏幕dpi=" + metrics.densityDpi + " width=" + metrics.widthPixels
				+ " dp=" + dp);
		if (dp >= 900) {
			mItemRowSize = 4;

		}

		/* get views by id */
		mLoadingPregressBar = (ProgressBar) mView
				.findViewById(android.R.id.progress);
		mMovieListView = (ListView) mView.findViewById(R.id.lv_movie_list);

		// The list field lives as long as the fragment, so rows from an earlier view must be
		// dropped before a new adapter wraps it.
		mMovieRowList.clear();
		mMovieItemAdapter = new MovieGridItemNewAdapter(mMovieRowList,
				getActivity(), mItemRowSize, metrics);

		/* add footer for movielist */
		LayoutInflater mLiayoutInflaterFooter = LayoutInflater.from(getActivity());
		mFooter = mLiayoutInflaterFooter.inflate(R.layout.view_list_footer, null);
		mLoadMovieSoonProgressBar = (ProgressBar) mFooter
				.findViewById(R.id.pb_movie_will);
		// The footer spinner is visible only while a coming-soon load is running, so checking for
		// GONE keeps repeated taps from starting parallel loads.
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLoadMovieSoonProgressBar.getVisibility() == View.GONE) {
					show("m_soon", true);
					MobclickAgent.onEvent(getActivity(), "comingsoon-list");
					MobileStat.onEvent(getActivity(), "comingsoon-list");
				}

			}
		});

		LayoutInflater mLiayoutInflaterHeader = LayoutInflater.from(getActivity());
		mHeader = mLiayoutInflaterHeader.inflate(R.layout.view_appsticky, null);

		/* initial Appsticky if necessary */
		mAppStickyView = (AppStickyView) mHeader
				.findViewById(R.id.header_imageview);
		// Keeps the banner at a 590:128 width-to-height ratio; for example a 1080 px screen gives
		// 1080*128/590 = 234 px with integer division. The height starts at 0, so the header takes
		// no space until showAppSticky has entries.
		mAppstickyHeight = metrics.widthPixels * 128 / 590;
		mAppStickyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));

		mAppStickyView
				.setOnItemClickListener(new AppStickyView.OnItemClickListener() {
					@Override
					public void onItemClickListener(View view, int position) {
						// Routes a banner tap. Entries whose target is "_self" open inside the
						// app: app-scheme URLs are matched by substring in the order promotion,
						// cinema, subject; site subject pages open SubjectActivity; any other URL
						// opens the in-app web page. Every other target hands the URL to the
						// system with ACTION_VIEW.
						if (mAppStickys != null
								&& mAppStickys.appStickies.size() != 0) {
							AppSticky entry = mAppStickys.appStickies
									.get(position);
							NLog.d(TAG, "click entry.url:" + entry.url);
							String value = null;

							Intent intent = new Intent();
							if (entry.target.equalsIgnoreCase("_self")) {

								if (entry.url.startsWith("app://")
										|| entry.url
												.startsWith("doubanmovie://")) {
									if (entry.url.contains("promotion")) {
										value = "promotion";
										intent.setClass(getActivity(),
												PromotionActivity.class);
										intent.putExtra("url", entry.url);
									} else if (entry.url.contains("cinema")) {
										value = "cinema";
										intent.setClass(view.getContext(),
												CinemaDetailActivity.class);

										intent.setData(Uri.parse(entry.url));
									} else if (entry.url.contains("subject")) {
										value = "subject";
										intent.setClass(view.getContext(),
												SubjectActivity.class);

										intent.setData(Uri.parse(entry.url));
									}
								} else if (entry.url
										.startsWith("http://movie.talderex.com/subject/")) {
									value = "douban_url";
									intent.setClass(view.getContext(),
											SubjectActivity.class);

									intent.setData(Uri.parse(entry.url));
								} else {
									value = "url";
									intent.setClass(view.getContext(),
											AdWebActivity.class);

									intent.putExtra("web_url",
											entry.url);
								}
							} else {
								value = "url_blank";
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(entry.url));
							}

							AnalyticsManager.sendEvent("click_event",
									"click_appsticky", value, 0L);
							Utils.onEvent(getActivity(), "click_appsticky");

							// Starting the activity is wrapped so that an intent no activity can
							// handle is logged instead of crashing the click.
							try {
								startActivity(intent);
							} catch (Exception e) {
								NLog.e(TAG, e);

								e.printStackTrace();
							}

						}

					}
				});

		// Footer order matters: mFooter is added here and the promotion view right after it, so a
		// footer count above 1 means mFooter is still attached; onSaveInstanceState and changeCity
		// both rely on this.
		mMovieListView.addFooterView(mFooter);
		// Image loading is paused while the list scrolls and while it flings.
		mMovieListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		/* add Douban promotion view */
		addPromotionView();
		mMovieListView.addHeaderView(mHeader);
		mMovieListView.setAdapter(mMovieItemAdapter);

		return mView;
	}

    /* add Douban promotion view */
	private void addPromotionView() {
		mDoubanPromotionView = (DoubanPromotionView) LayoutInflater.from(
				getActivity()).inflate(R.layout.view_douban_promotion,
				mMovieListView, false);
		mMovieListView.addFooterView(mDoubanPromotionView);
		mDoubanPromotionView.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NLog.d(TAG, "====================onCreate=====================");

		mProvider = ((MovieApplication) (getActivity().getApplication()))
				.getProvider();

		// Restoring the cached Subjects lets the next ShowAsyncTask rebuild rows without a network
		// call; a missing "show_footer" key reads as false.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("m_now")) {
				mNowPlaying = savedInstanceState
						.getParcelable("m_now");
			}
			if (savedInstanceState.containsKey("m_soon")) {
				mComing = savedInstanceState
						.getParcelable("m_soon");
			}

			mShowFooter = true;
			mShowFooter = savedInstanceState.getBoolean("show_footer");
			mPosition = savedInstanceState.getInt("position", 0);
			if (savedInstanceState.containsKey("AppSticky")) {
				mAppStickys = savedInstanceState
						.getParcelable("AppSticky");
			}
		}

		setHasOptionsMenu(true);

		mCities = new ArrayList<Province>();
	}

	@Override
	protected void firstLoad() {
		super.firstLoad();

		// load data
		show("m_now", true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		NLog.d(TAG,
				"==================onSaveInstanceState====================");
		if (mNowPlaying != null) {
			outState.putParcelable("m_now", mNowPlaying);
		}
		if (mComing != null) {
			outState.putParcelable("m_soon", mComing);
		}
		// True while the coming-soon footer is still attached, meaning the coming-soon rows have
		// not been appended yet.
		outState.putBoolean("show_footer", mMovieListView != null
				&& mMovieListView.getFooterViewsCount() > 1);
		outState.putInt("position", mMovieListView != null
				? mMovieListView.getFirstVisiblePosition() : mPosition);
		if (mAppStickys != null) {
			outState.putParcelable("AppSticky", mAppStickys);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		NLog.d(TAG, "======================onResume=========================");
		if (mAppStickyView != null) {
			mAppStickyView.setAutoScrolled(true);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The location is read first because ShowAsyncTask fetches by mLocation.city. With
	 * fromLocalCache false the task gets a false parameter and calls the provider overloads that
	 * take false; otherwise it runs with no parameters and uses the default overloads.
	 */
	public void show(String tabKey, boolean fromLocalCache) {
		mLocation = mProvider.getLastLocation();

		ShowAsyncTask showAsyncTask = new ShowAsyncTask(getActivity(), tabKey);
		addTask(showAsyncTask);
		if (!fromLocalCache) {
			showAsyncTask.smartExecute(false);
		} else {
			showAsyncTask.smartExecute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The banner is hidden on pause; onResume turns auto-scrolling back on.
		mAppStickyView.gone();

	}

	@Override
	public void onDestroy() {
		if (mAppStickyView != null) {
			try {
				mAppStickyView.gone();
			} catch (Exception e) {
                NLog.e(TAG, e);

				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		NLog.d(TAG, "==============onCreateOptionsMenu===============");

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		NLog.d(TAG, "==============onPrepareOptionsMenu===============");

		super.onPrepareOptionsMenu(menu);

		// The menu is rebuilt from scratch on every prepare, so the city item's title always
		// matches the last saved location. Item ids 1 (search), 2 (city) and 3 (refresh) are the
		// ones onOptionsItemSelected checks.
		menu.clear();

		mLocation = mProvider.getLastLocation();

		mCityMenu = menu.addSubMenu(Menu.NONE, 2, 2, mLocation.city);
		mCityItem = mCityMenu.getItem();
		mCityItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Until the city list has been loaded, the city submenu holds only a "now loading"
		// placeholder.
		if (mCities != null && !mCities.isEmpty()) {
			buildCityMenu();
		} else {
			mCityMenu.addSubMenu(R.string.now_loading);
		}

		final MenuItem refreshItem = menu.add(Menu.NONE, 3, 3, R.string.refresh);
		refreshItem.setIcon(R.drawable.ic_action_refresh);
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem searchItem = menu.add(Menu.NONE, 1, 1, R.string.search);
		searchItem.setIcon(R.drawable.ic_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		SearchView searchView = new SearchView(getSherlockActivity()
				.getSupportActionBar().getThemedContext());
		searchItem.setActionView(searchView);

		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		searchView.setIconifiedByDefault(true);

		// While the search field is expanded, the city and refresh items are hidden to leave room
		// for it, and collapsing shows them again.
		MenuItem.OnActionExpandListener expandListener = new MenuItem.OnActionExpandListener() {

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

		};

		searchItem.setOnActionExpandListener(expandListener);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search (id 1) is left to the SearchView. The city item loads the province list once,
		// copies it into mCities, builds the submenu, and invalidates the menu so the rebuild in
		// onPrepareOptionsMenu shows the real cities. A null result only shows an error toast.
		// Refresh forces a reload that skips the local cache.
		if (item.getGroupId() == 0 && item.getItemId() != 1) {
			if (item.getItemId() == 2) {
				MobclickAgent.onEvent(getActivity(), "choosecity");
				if (mCities == null || mCities.isEmpty()) {
					// load the city list
					CityAsyncTask task = new CityAsyncTask(getActivity(),
							mProvider,
							new CityAsyncTask.Callback() {

								@Override
								public void complete(Context context,
										List<Province> result) {
									if (result != null) {
										mCities.clear();
										mCities.addAll(result);

										buildCityMenu();
										getSherlockActivity().invalidateOptionsMenu();
									} else {
										Toast.makeText(context,
												R.string.error, Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
					task.smartExecute();
					addTask(task);
				}
			} else if (item.getItemId() == 3) {
				changeCity(false);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Puts the screen back into its first-load state. If the coming-soon footer was removed (fewer
	 * than 2 footers), the promotion view is taken out and added back after it, restoring the
	 * footer order from onCreateView. The generation is then incremented before the caches are
	 * cleared, so any task still running cannot refill them with data for the old city.
	 */
	private void changeCity(boolean isFromCache) {

		// clean all the result
		mLoadingPregressBar.setVisibility(View.VISIBLE);
		mMovieListView.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
		mLoadMovieSoonProgressBar.setVisibility(View.GONE);
		if (mMovieListView.getFooterViewsCount() < 2) {
			mMovieListView.removeFooterView(mDoubanPromotionView);
			mMovieListView.addFooterView(mFooter);
			/* add Douban promotion view */
			mMovieListView.addFooterView(mDoubanPromotionView);
		}
		mLoadGeneration++;
		mNowPlaying = null;
		mComing = null;
		show("m_now", isFromCache);
	}

	/**
	 * Builds a two-level province then city submenu. Choosing a city replaces the saved location
	 * with that city's name and id, clears the address and sets both coordinates to 0, saves it
	 * through the provider, retitles the city item and reloads. Returning false lets normal menu
	 * dispatch continue.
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

	private class ShowAsyncTask extends
			BaseAsyncTask<Boolean, Void, ArrayList<MovieRow>> {

		private String tabKey;
		/**
		 * Captured when show() constructs the task, before it executes, so the value compared
		 * later is the generation at request time.
		 */
		private final int generation = mLoadGeneration;

		public ShowAsyncTask(Activity activity, String tabKey) {
			super(activity);
			this.tabKey = tabKey;
		}

		/**
		 * A now-playing load hides the whole list behind the main spinner, while a coming-soon
		 * load shows only the footer spinner.
		 */
		@Override
		protected void onPreExecute() {
			if (tabKey.equalsIgnoreCase("m_now")) {
				mLoadingPregressBar.setVisibility(View.VISIBLE);
				mMovieListView.setVisibility(View.GONE);

			} else {
				mLoadMovieSoonProgressBar.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected ArrayList<MovieRow> onExecute(Boolean... params)
				throws Exception {

			List<Subject> list = new ArrayList<Subject>();
			Subjects movies = null;
			// Now-playing asks for up to 100 movies from offset 0 and coming-soon for up to 20.
			// The banner entries are fetched on every now-playing run, even when the movies come
			// from the cache.
			if ("m_now".equalsIgnoreCase(tabKey)) {
				if (mNowPlaying != null) {
					movies = mNowPlaying;
				} else {
					if (params.length > 0 && !params[0]) {
						movies = mProvider.getNowPlaying(
								mLocation.city, 0, 100, false);
					} else {
						movies = mProvider.getNowPlaying(
								mLocation.city, 0, 100);
					}
					if (generation == mLoadGeneration) {
						mNowPlaying = movies;
					}
				}

				// load Appsticky info
				try {
					Session s = mProvider.getLoginedUser();
					String userId = null;
					if (s != null) {
						userId = String.valueOf(s.userId);
					}
					mAppStickys = mProvider.getAppSticky(mProvider
							.getLastLocation().city, userId);
				} catch (Exception e) {
                    NLog.e(TAG, e);

					e.printStackTrace();
					NLog.e(TAG, "load appsticky error!");
					mAppStickys = null;
					if (e instanceof ApiError) {
						NLog.e(TAG, "AppSticky error:"
								+ ((ApiError) e).toString());
					}

				}
			} else {
				if (mComing != null) {
					movies = mComing;
				} else {

					if (params.length > 0 && !params[0]) {
						movies = mProvider.getComing(mLocation.city, 0,
								20, false);
					} else {
						movies = mProvider.getComing(mLocation.city, 0,
								20);
					}
					if (generation == mLoadGeneration) {
						mComing = movies;
					}
				}
			}

			for (int i = 0; i < movies.subjects.size(); i++) {
				list.add(movies.subjects.get(i));
			}
			NLog.d(TAG, "list.size = " + list.size());
			ArrayList<MovieRow> rowList = new ArrayList<MovieRow>();
			// Row count is the ceiling of size divided by mItemRowSize. For example, 10 movies at
			// 3 per row give 10/3 = 3 plus n = 1, so 4 rows holding 3, 3, 3 and 1 movies.
			int n = list.size() % mItemRowSize > 0 ? 1 : 0;

			for (int i = 0; i < (list.size() / mItemRowSize + n); i++) {
				MovieRow mr = new MovieRow();
				// each row holds at most mItemRowSize movies
				for (int j = 0; j < mItemRowSize && i * mItemRowSize + j < list.size(); j++) {
					mr.getMovies().add(list.get(i * mItemRowSize + j));
				}
				// Rows are tagged mode 0 for now-playing and 1 for coming-soon, and the first row
				// of each batch is marked to show its top, including the first appended
				// coming-soon row.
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

			return rowList;
		}

		/**
		 * The error is shown to the user and the spinners are reset, so a failed now-playing load
		 * does not leave the list hidden.
		 */
		@Override
		protected void onPostExecuteFailure(Throwable exception) {
			super.onPostExecuteFailure(exception);
            NLog.e(TAG, exception.toString());
			exception.printStackTrace();
			ErrorUtils.displayError(exception, getContext(), 0);
			if (tabKey.equalsIgnoreCase("m_now")) {
				mLoadingPregressBar.setVisibility(View.GONE);
				mMovieListView.setVisibility(View.VISIBLE);
			} else {
				mLoadMovieSoonProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecuteSuccess(ArrayList<MovieRow> result) {
			super.onPostExecuteSuccess(result);
			// Now-playing replaces all adapter rows, so a reload after a city change does not
			// append to the old city's rows. The saved scroll position is applied once when
			// restored state had the coming-soon footer attached, and then reset to 0.
			if (tabKey.equalsIgnoreCase("m_now")) {
				showAppSticky();
				NLog.d(TAG, "mListNow.size = "
						+ result.size() + ";1/3 = " + result.size() / 3);
				mMovieItemAdapter.getList().clear();
				mMovieItemAdapter.getList().addAll(result);
				mMovieItemAdapter.notifyDataSetChanged();
				mLoadingPregressBar.setVisibility(View.GONE);
				mMovieListView.setVisibility(View.VISIBLE);
				mFooter.setVisibility(View.VISIBLE);
				if (mShowFooter) {
					mMovieListView.setSelection(mPosition);
					mPosition = 0;
				}
			} else {
				// Coming-soon rows are appended after the now-playing rows and the footer is
				// removed so it cannot be tapped again; changeCity adds it back. Without a saved
				// position, the list moves down one position from the first visible one.
				mMovieItemAdapter.getList().addAll(result);
				mLoadMovieSoonProgressBar.setVisibility(View.GONE);
				mFooter.setVisibility(View.GONE);
				mMovieListView.removeFooterView(mFooter);
				mMovieItemAdapter.notifyDataSetChanged();
				if (mPosition != 0) {
					mMovieListView.setSelection(mPosition);
				} else {
					int index = mMovieListView.getFirstVisiblePosition();
					mMovieListView.setSelection(index + 1);
				}
			}
		}
	}

	/**
	 * Sets the banner height to the precomputed value when there are entries and to 0 otherwise.
	 * Screens up to 480 px wide use the "large" image and wider ones use "extreme", taking
	 * newImages when it has a non-empty URL and images otherwise. Auto-scrolling is enabled only
	 * when there is more than one entry.
	 */
	private void showAppSticky() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAppStickyView
				.getLayoutParams();

		if (mAppStickys != null && mAppStickys.appStickies.size() != 0) {
			lp.height = mAppstickyHeight;
			int screenWidth = metrics.widthPixels;
			List<String> urlList = new ArrayList<String>();
			for (int i = 0; i < mAppStickys.appStickies.size(); i++) {
				String imageUrl;
				if (screenWidth >= 0 && screenWidth <= 480) {
					if (mAppStickys.appStickies.get(i).newImages != null
							&& !TextUtils
									.isEmpty(mAppStickys.appStickies.get(i).newImages.large)) {
						imageUrl = mAppStickys.appStickies.get(i).newImages.large;
					} else {
						imageUrl = mAppStickys.appStickies.get(i).images.large;
					}
				} else {
					if (mAppStickys.appStickies.get(i).newImages != null
							&& !TextUtils
									.isEmpty(mAppStickys.appStickies.get(i).newImages.extreme)) {
						imageUrl = mAppStickys.appStickies.get(i).newImages.extreme;
					} else {
						imageUrl = mAppStickys.appStickies.get(i).images.extreme;
					}
				}

				urlList.add(imageUrl);
			}
			mAppStickyView.setImages(urlList);
			mAppStickyView.getAdapter().notifyDataSetChanged();

			if (mAppStickys.appStickies.size() > 1) {
				mAppStickyView.setAutoScrolled(true);
			} else {
				mAppStickyView.setAutoScrolled(false);
			}
		} else {
			lp.height = 0;
		}
		mAppStickyView.setLayoutParams(lp);

	}

	/**
	 * Skips past the header: when the first visible position is still a header view, the list
	 * jumps to the first movie row. With the single header added in onCreateView, a first visible
	 * position of 0 leads to setSelection(1).
	 */
	public void scrollToDisplayContentIfNecessary() {
		int firstVisible = mMovieListView.getFirstVisiblePosition();
		int headerCount = mMovieListView.getHeaderViewsCount();
		if (firstVisible < headerCount) {
			mMovieListView.setSelection(headerCount);
		}
	}
}
