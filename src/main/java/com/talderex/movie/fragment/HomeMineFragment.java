/*
 * Builds the personal tab: it inflates a layout, wires each row to open its own activity, and
 * shows a user header only when there is a logged-in session and a loaded profile. onCreateView
 * starts a background profile fetch when a session exists. That fetch, onResume, a successful
 * login result and the logout dialog all call show(), which toggles the header and retitles the
 * account menu item. The options menu is rebuilt on every prepare, with item 1 for login or logout
 * and item 2 for settings; onOptionsItemSelected matches those ids.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.Session;
import com.talderex.model.User;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.app.AccountActivity;
import com.talderex.movie.app.CouponExchageActivity;
import com.talderex.movie.app.GuessActivity;
import com.talderex.movie.app.MyCollectionActivity;
import com.talderex.movie.app.MyCouponsActivity;
import com.talderex.movie.app.MyTuanListActivity;
import com.talderex.movie.app.OtherAppsActivity;
import com.talderex.movie.app.SettingActivity;
import com.talderex.movie.app.TicketsActivity;
import com.talderex.movie.app.Top250Activity;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.talderex.movie.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class HomeMineFragment extends BaseFragment {
	private View mView;

	/**
	 * Assigned in onPrepareOptionsMenu, so it stays null until the menu has been prepared; show()
	 * checks for null before retitling it.
	 */
	private MenuItem mAccountItem;

	private static final String TAG = HomeMineFragment.class.getName();
	private static final int MENUITEM_DEMO = Menu.FIRST + 1000;

	private LinearLayout mMyMovie;
	private LinearLayout mTop250;
	private LinearLayout mTickets;
	private LinearLayout mRecommed;
	private LinearLayout mMyCoupon;
	private LinearLayout mExchageCoupon;
	private LinearLayout mMyTuan;
	private LinearLayout mOtherApp;
	
	/**
	 * Holds the current logout confirmation so clearDialog can dismiss it before a replacement is
	 * built.
	 */
	private Dialog mDialog;

	private View mHeaderView;

	private ViewHolder mHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frg_mine, container, false);

		// Must run before show() can be called, because show() toggles mHeaderView and setupHeader
		// writes into the mHolder views filled here.
		mHeaderView = createHead(mView);
		mTickets = (LinearLayout) mView.findViewById(R.id.ll_ticket);
		mMyMovie = (LinearLayout) mView.findViewById(R.id.ll_my_movie);
		mTop250 = (LinearLayout) mView.findViewById(R.id.ll_top250);

		mRecommed = (LinearLayout) mView.findViewById(R.id.ll_suggest);
		mMyCoupon = (LinearLayout) mView.findViewById(R.id.ll_coupon);
		mExchageCoupon = (LinearLayout) mView
				.findViewById(R.id.ll_coupon_exchage);
		mMyTuan = (LinearLayout) mView.findViewById(R.id.ll_tuan);
		mOtherApp = (LinearLayout) mView.findViewById(R.id.ll_others_app);

		mTickets.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TicketsActivity.class);
				startActivity(intent);
			}

		});
		
		// A boolean resource decides whether the other-apps row is shown at all; its click handler
		// is still attached below either way.
		if(!getResources().getBoolean(R.bool.show_other_apps)){
			mOtherApp.setVisibility(View.GONE);
		}else{
			mOtherApp.setVisibility(View.VISIBLE);
		}

		mMyMovie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyCollectionActivity.class);
				startActivity(intent);
			}

		});

		mTop250.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "top250");
				Intent intent = new Intent();
				intent.setClass(getActivity(), Top250Activity.class);
				startActivity(intent);
			}

		});

		mRecommed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),
						"umaylike");
				MobileStat.onEvent(getActivity(), "umaylike");
				Intent intent = new Intent(getActivity(), GuessActivity.class);
				startActivity(intent);
			}

		});

		mMyTuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						MyTuanListActivity.class);
				startActivity(intent);
			}

		});

		mMyCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						MyCouponsActivity.class);
				startActivity(intent);
			}
		});

		mExchageCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						CouponExchageActivity.class);
				startActivity(intent);
			}
		});

		mOtherApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Utils.recordEvent(getActivity(), "other-apps");
				Intent otherAppIntent = new Intent(getActivity(), OtherAppsActivity.class);
				startActivity(otherAppIntent);
			} 
		});
		// The profile is fetched only when a session exists; with no session the header stays as
		// show() leaves it. The task is passed to addTask after it has started.
		Session s = getProvider().getLoginedUser();
		if (s != null) {
			UserInfoTask task = new UserInfoTask();
			task.execute();
			addTask(task);
		}
		return mView;
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected void firstLoad() {
		super.firstLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		NLog.d(TAG, "mine onResume");
		// Rerun on every resume so the header and menu title reflect logins or logouts made while
		// another screen was in front.
		show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void show() {
		Session s = getProvider().getLoginedUser();
		// The header shows only if all four checks pass: the session is non-null, its userId is
		// nonzero, getMe() is non-null, and the profile id is not empty, compared ignoring case.
		if (s == null || s.userId == 0 || getProvider().getMe() == null
				|| getProvider().getMe().id.equalsIgnoreCase("")) {
			mHeaderView.setVisibility(View.GONE);
			if (mAccountItem != null) {
				mAccountItem.setTitle(R.string.login);
			}
		} else {
			NLog.d(TAG, "logined user:" + s.toString());
			mHeaderView.setVisibility(View.VISIBLE);
			setupHeader();
			if (mAccountItem != null) {
				mAccountItem.setTitle(R.string.logout);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first so that repeated prepares don't stack duplicate items. Ids 1
		// and 2 in group 0 are the ones onOptionsItemSelected handles.
		menu.clear();
		int accountText = R.string.login;
		Session s = getProvider().getLoginedUser();
		// The title depends only on the session and its userId, not on the loaded profile, so it
		// can read logout while show() keeps the header hidden.
		if (s != null && s.userId != 0) {
			accountText = R.string.logout;
		}
		mAccountItem = menu.add(0, 1, 1, accountText);
		mAccountItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		MenuItem settingItem = menu.add(0, 2, 2, R.string.settings);
		settingItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		super.onPrepareOptionsMenu(menu);
	}

	private void clearDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Only group 0 is handled here; every item, handled or not, still goes to the superclass
		// afterwards.
		if (item.getGroupId() == 0) {
			switch (item.getItemId()) {
			case 1:
				Session s = getProvider().getLoginedUser();
				if (s == null || s.userId == 0) {
					Intent intent = new Intent(getActivity(),
							AccountActivity.class);
					// Request code 101 is matched in onActivityResult to refresh the view after a
					// login.
					startActivityForResult(intent, 101);
				} else {
					// Any earlier dialog is dismissed first, so tapping the item twice never
					// leaves two confirmations on screen.
					clearDialog();
					mDialog = new AlertDialog.Builder(getActivity())
							.setMessage(R.string.dialog_logout)
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// The session is cleared before the item is retitled
											// and show() runs, so show() sees no session and hides
											// the header.
											getProvider().clearLoginedUser();
											item.setTitle(R.string.login);
											show();
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											dialogInterface.dismiss();
										}
									}).create();
					mDialog.show();
				}
				break;
			case 2:
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 101 refreshes; a cancelled login leaves the view as it
		// was.
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				show();
			}
		}
	}

	/**
	 * Finds the header container and caches its image and two text views in a single reused
	 * holder, then returns the container so the caller can toggle its visibility.
	 */
	private View createHead(View v) {
		View view = v.findViewById(R.id.v_userinfo);
		if (mHolder == null) {
			mHolder = new ViewHolder();
		}
		mHolder.header = (ImageView) view.findViewById(R.id.iv_header);
		mHolder.username = (TextView) view.findViewById(R.id.tv_username);
		mHolder.status = (TextView) view.findViewById(R.id.tv_des);
		return view;
	}

	private synchronized void setupHeader() {
		User u = getProvider().getMe();
		if (u != null) {
			if (u.avatar != null) {
				NLog.d(TAG, "Header->" + u.avatar);
				// request the larger variant of the avatar image
				String avatar = u.avatar;
				// The known normal icon path is swapped for its large version. Otherwise every
				// "/u" becomes "/ul", so "img/u/5.jpg" turns into "img/ul/5.jpg".
				if (avatar.contains("/icon/user_normal.jpg")) {
					avatar = avatar.replace("/icon/user_normal.jpg",
							"/icon/user_large.jpg");
				} else {
					avatar = avatar.replace("/u",
							"/ul");
				}
				// The app's default options are copied, and the large default avatar is used both
				// while loading and when the URI is empty.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cloneFrom(
								((MovieApplication) getActivity()
										.getApplication()).getDefaultOptions())
						.showImageForEmptyUri(
								R.drawable.ic_default_user_large)
						.showStubImage(R.drawable.ic_default_user_large)
						.displayer(new BaseBitmapDisplayer()).build();
				// Any pending load on this ImageView is cancelled first, so an older request
				// finishing late can't replace the newer avatar.
				ImageLoader.getInstance().cancelDisplayTask(mHolder.header);
				ImageLoader.getInstance().displayImage(avatar, mHolder.header,
						options);
			}
			// A null name or signature leaves the text from an earlier call in place rather than
			// clearing it.
			if (u.name != null) {
				mHolder.username.setText(u.name);
			}
			if (u.signature != null) {
				mHolder.status.setText(u.signature);
			}
		}
	}

	/**
	 * Caches the header views looked up once in createHead so setupHeader doesn't search the
	 * layout again.
	 */
	private class ViewHolder {
		ImageView header;
		TextView username;
		TextView status;
	}

	/**
	 * Loads the logged-in user's profile off the main thread; a null result means there was no
	 * session or the load failed.
	 */
	private class UserInfoTask extends AsyncTask<Void, Void, User> {

		@Override
		protected User doInBackground(Void... params) {
			User user = null;
			try {
				Session s = getProvider().getLoginedUser();
				if (s != null) {
					// The numeric userId is turned into a string by concatenation, so 42 becomes
					// "42".
					user = getProvider().getMySelf(s.userId+"");
				}
			} catch (Exception e) {
				NLog.e(TAG, e);
				e.printStackTrace();
			}
			return user;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			// A non-null result triggers show(), which reads the profile through getMe() rather
			// than using this returned object. A null result leaves the view unchanged.
			if (user != null) {
				show();
			}
		}

	}
}
