/*
 * Hosts the three-tab home screen (showing films, cinemas, collection) in a ViewPager with a
 * sliding tab strip, and opens a splash screen once per process through a static flag on the
 * application. The selected tab index comes from the "tk" intent extra or saved state, changes on
 * page selection and on new intents, and is saved back under "tk". onCreate also starts a
 * Wi-Fi-only update check; its listener offers an update dialog unless the user has already
 * acknowledged that version, which is kept in the provider's "update_version" string. Back on a
 * later tab returns to the first tab, and every activity start gets a fade transition.
 */
package com.talderex.movie.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.adapter.PagerTabAdapter;
import com.talderex.movie.fragment.HomeCinemasFragment;
import com.talderex.movie.fragment.HomeMineFragment;
import com.talderex.movie.fragment.HomeSubjectsFragment;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.receiver.DownloadReceiver;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.widget.HomeViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import im.amomo.widget.tabstrip.PagerSlidingTabStrip;

import natalya.log.NLog;

public class HomeActivity extends BaseActivity{
	private static final String TAG = HomeActivity.class.getName();
	
	private HomeViewPager mViewPager;
	private PagerSlidingTabStrip mPagerTab;
	
	private int mSelectTabIndex;
	private DownloadManager mDownloadManager;
	private DownloadReceiver mDownloadReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These window options are applied before super.onCreate and ahead of setting the content
		// view.
		SystemUtils.setHardwareAcceleration(this);
		if (SystemUtils.hasSmartBar()) {
			getSherlock().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		}
		
		super.onCreate(savedInstanceState);
		
		// The flag is static on the application, so the splash opens on the first creation in the
		// process but not when this activity is recreated, for example after rotation.
		if (!MovieApplication.sSplashShowed) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			MovieApplication.sSplashShowed = true;
		}

		setContentView(R.layout.act_home_new);

		// Only the first tab gets this bundle, which holds just "AppSticky" when present; the
		// other two tabs get the raw intent extras, which may be null.
		Bundle bundle = new Bundle();
		try {
			String appSticky = getIntent().getStringExtra("AppSticky");
			if (appSticky != null) {
				bundle.putString("AppSticky", appSticky);
			}
		} catch (Exception e) {
			NLog.e(TAG, e);
			e.printStackTrace();
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {
			@Override
			public void onMenuVisibilityChanged(boolean isVisible) {
		}
	});
	
		mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.tab);
		mViewPager = (HomeViewPager) findViewById(R.id.viewpager);
		
		// A limit of 3 keeps all three tab pages alive off screen, so switching tabs does not
		// rebuild their fragments.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_page_margin));
		
		final PagerTabAdapter tabAdapter = new PagerTabAdapter(getSupportFragmentManager(), this);
		tabAdapter.addTab(new PagerTabAdapter.Tab(getString(R.string.showing),
				HomeSubjectsFragment.class.getName(), bundle));
		
		tabAdapter.addTab(new PagerTabAdapter.Tab(getString(R.string.cinema),
				HomeCinemasFragment.class.getName(), getIntent().getExtras()));
		tabAdapter.addTab(new PagerTabAdapter.Tab(getString(R.string.collect),
				HomeMineFragment.class.getName(), getIntent().getExtras()));
		
		mViewPager.setAdapter(tabAdapter);
		mPagerTab.setViewPager(mViewPager);
				
		// Saved state overrides the intent extra: an intent with tk=2 restored with a saved tk=1
		// opens tab 1. If neither holds a value, the index is 0.
		mSelectTabIndex = getIntent().getIntExtra("tk", 0);
		if (savedInstanceState != null) {
			mSelectTabIndex = savedInstanceState.getInt("tk", 0);
		}
		mViewPager.setCurrentItem(mSelectTabIndex);
		
		// DownloadManager exists from API 9, so on older versions the field stays null; the
		// download paths check the same bound.
		if (Build.VERSION.SDK_INT > 8) {
			mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		}
		
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
		// With auto popup off, the listener below decides whether any dialog appears.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener(){
			@Override
			@SuppressLint("NewApi") 
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus) { 				
				// Only status 0 is handled; every other status is ignored.
				case 0: 
					final OAuthDataProvider provider = ((MovieApplication)getApplication()).getProvider();
					// Skip the prompt only for the version the user already acknowledged
					if (provider.getString("update_version").equalsIgnoreCase("") || 
							!provider.getString("update_version").equals(updateInfo.version)) {
						AlertDialog.Builder dialogBilder = new AlertDialog.Builder(HomeActivity.this)
							.setTitle(R.string.has_update)
							.setMessage(updateInfo.updateLog)
							.setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Storing the version here makes later checks for that same
									// version skip the dialog. The store button stores nothing, so
									// after it the prompt returns on the next check.
									provider.setString("update_version", updateInfo.version);
									dialog.dismiss();;
								}
							})
							.setNegativeButton(R.string.play_store, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// If no activity can handle the store link, startActivity
									// throws and the update's own path is opened with ACTION_VIEW
									// instead.
									try {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talderex.movie"));
										startActivity(intent);
									} catch (Exception e) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path)));
									}
								}
							});;
						if("".equalsIgnoreCase("m-Google_Market")){
							dialogBilder.setNeutralButton(R.string.download, new DialogInterface.OnClickListener() {
								@Override
								@TargetApi(Build.VERSION_CODES.GINGERBREAD)
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT > 8) {
										Uri uri = Uri.parse(updateInfo.path);
										
										DownloadManager.Request request = new DownloadManager.Request(uri);
										request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
										request.setTitle(getString(R.string.update_download_title, updateInfo.version));
										
										request.setAllowedOverRoaming(true);
										if (Build.VERSION.SDK_INT >= 16) {
											request.setAllowedOverMetered(true);
										}
										request.setVisibleInDownloadsUi(true);
										// The file name includes updateInfo.version, so each
										// version gets its own file name in the public Downloads
										// folder.
										request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, String.format("douban-movie.%1$s.apk", updateInfo.version));
										long id = mDownloadManager.enqueue(request);
										// The receiver is created with the enqueued id and listens
										// for download-complete broadcasts; onStop unregisters it.
										mDownloadReceiver = new DownloadReceiver(id);
										registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
									} else {
										try {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path)));
										} catch (Exception e) {
											NLog.e(TAG, e);
											e.printStackTrace();
										}
									}
								}
							});
						}
						
						dialogBilder.create().show();
					}
					
					break; 
				default: 
					break;
				} 
			} 
		}); 
		
		// Saves the selected index for onSaveInstanceState and sends a per-tab analytics event;
		// indices 0 to 2 follow the order the tabs were added.
		mPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int which) {
				NLog.d(TAG, "选择" + which);
				mSelectTabIndex = which;
				switch (which) {
					case 0:
						MobclickAgent.onEvent(HomeActivity.this, "tab-movie");
						MobileStat.onEvent(HomeActivity.this, "tab-movie");
						break;
					case 1:
						MobclickAgent.onEvent(HomeActivity.this, "tab-cinema");
						MobileStat.onEvent(HomeActivity.this, "tab-cinema");
						break;
					case 2:
						MobclickAgent.onEvent(HomeActivity.this, "tab-mine");
						MobileStat.onEvent(HomeActivity.this, "tab-mine");
						break;
				}
			}
		});

		mPagerTab.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
			@Override
			public void onTabClick(View view, int which) {
				// Tapping the first tab's title asks its fragment to scroll its content into view;
				// any exception from the lookup or the cast is printed and ignored.
				if (which == 0) {
					try {
						HomeSubjectsFragment fragment = (HomeSubjectsFragment) tabAdapter.getItem(which);
						fragment.scrollToDisplayContentIfNecessary();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		NLog.d(TAG, "onNewIntent->" + intent.toString());

		// Only intents that carry "tk" change the tab; any other new intent leaves the current
		// page as it is.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("tk")) {
			mSelectTabIndex = intent.getIntExtra("tk", 0);
			mViewPager.setCurrentItem(mSelectTabIndex);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this back when the activity is recreated.
		outState.putInt("tk", mSelectTabIndex);
	}
	
	@Override
	protected void onStop() {
		// Uses the same API bound as the download branch. An unregister failure, such as a
		// receiver that is no longer registered, is logged instead of propagated.
		if (Build.VERSION.SDK_INT > 8 && mDownloadReceiver != null) {
			try {
				unregisterReceiver(mDownloadReceiver);
			} catch (Exception e) {
				NLog.e(TAG, e);
				e.printStackTrace();
			}
		}
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on tab 1 or 2 jumps to tab 0 and consumes the key; only on tab 0 does back reach
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mViewPager.getCurrentItem() != 0) { 
			mViewPager.setCurrentItem(0);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		super.startActivityFromFragment(fragment, intent, requestCode);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
