/*
 * Loads a promotion page into a WebView and adds to its query the version name of the package in
 * PACKAGE_NAME_DOUBAN, the system screen density and an optional subject id. start runs
 * CheckDoubanTask, which scans installed packages off the UI thread and passes the version to load
 * on the UI thread. Attaching to a window registers an InstallReceiver with this view as its
 * callback, and detaching unregisters it.
 */
package com.talderex.movie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talderex.movie.receiver.InstallReceiver;

import java.util.List;

/**
 * WebView showing a promotion page whose URL carries the installed version of com.talderex.frodo. It
 * reloads whenever that package is installed, updated or removed.
 */
public class DoubanPromotionView extends WebView implements InstallReceiver.InstallCallBack {

	static final String PROMOTION_HOME_URL = "https://promo.example/app/misc/movie_app_index";
	static final String PROMOTION_SUBJECT_URL = "https://promo.example/app/misc/movie_app_subject";
	static final String KEY_SUBJECT_ID = "subject_id";
	static final String KEY_DOUBAN_APP_VERSION = "doubanapp_version";
	static final String KEY_DENSITY = "density";
	static final String PACKAGE_NAME_DOUBAN = "com.talderex.frodo";

	private InstallReceiver mInstallReceiver;

	/**
	 * Set only by start(String). start() keeps the previous value, so reloads triggered by package
	 * events reopen the subject page once an id has been set.
	 */
	private String mSubjectId;

	public DoubanPromotionView(Context context) {
		super(context);
		setupWebSettings();
	}

	public DoubanPromotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWebSettings();
	}

	public DoubanPromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupWebSettings();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT) 
	private void setupWebSettings() {

		// Together with LOAD_NO_CACHE below, this makes each load fetch the page from the network
		// rather than from a stored copy.
		clearCache(true);

		setScrollbarFadingEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(true);
		setVerticalScrollbarOverlay(true);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		WebSettings webSettings = getSettings();
		webSettings.setSupportZoom(false);

		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultFontSize(16);

		// The server sees the default WebView agent followed directly by e.g.
		// "com.talderex.movie/2.7.6(72) DoubanApp".
		String userAgent = webSettings.getUserAgentString()
				+ getUserAgent();

		webSettings.setUserAgentString(userAgent);

		// TEXT_AUTOSIZING exists only from KitKat, so it is set behind the version check, and any
		// exception it throws is printed and ignored.
		if( hasKitkat() ){
			try {
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The listener returns false, but setLongClickable(false) below turns long presses off,
		// and haptic feedback is disabled as well.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}

		});

		setLongClickable(false);
		setHapticFeedbackEnabled(false);

		setClient();

	}

	private void setClient() {

		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}

			// Returning true marks each console message as handled, so page console output is
			// dropped.
			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				return true;
			}
		};

		setWebChromeClient(webChromeClient);

	}

	protected String getUserAgent() {
		String versionName = "2.7.6";

		int versionCode = 72;

		String userAgent = "com.talderex.movie/" + versionName + "(" + versionCode + ")"
				+ " DoubanApp";
		return userAgent;
	}

	public void start() {
		CheckDoubanTask task = new CheckDoubanTask();
		task.execute();
	}

	public void start(String subjectId) {
		mSubjectId = subjectId;
		CheckDoubanTask task = new CheckDoubanTask();
		task.execute();
	}

	/**
	 * Chooses the subject page when mSubjectId is non-empty. The version may be "": with the
	 * package absent at density 2.0, the home page gets the query doubanapp_version=&density=2.0.
	 */
	private void load(String version) {

		// Resources.getSystem() gives the device's system display metrics, not metrics taken from
		// this view's context.
		float density = Resources.getSystem().getDisplayMetrics().density;

		String finalUrl;
		if (TextUtils.isEmpty(mSubjectId)) {
			finalUrl = Uri.parse(PROMOTION_HOME_URL).buildUpon()
					.appendQueryParameter(KEY_DOUBAN_APP_VERSION, version)
					.appendQueryParameter(KEY_DENSITY, String.valueOf(density))
					.build().toString();
		} else {
			finalUrl = Uri.parse(PROMOTION_SUBJECT_URL).buildUpon()
					.appendQueryParameter(KEY_DOUBAN_APP_VERSION, version)
					.appendQueryParameter(KEY_SUBJECT_ID, mSubjectId)
					.appendQueryParameter(KEY_DENSITY, String.valueOf(density))
					.build().toString();
		}

		loadUrl(finalUrl);
	}

	public static boolean hasKitkat(){
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
	}

	private class CheckDoubanTask extends AsyncTask<Void, Void, String> {

		static final String PACKAGE_NAME_DOUBAN = "com.talderex.frodo";

		@Override
		protected String doInBackground(Void... params) {
			PackageManager pm = getContext().getPackageManager();
			// Stops at the first package whose name matches and returns its versionName; returns
			// "" when none matches.
			List<PackageInfo> packs = pm.getInstalledPackages(0);
			for (PackageInfo p : packs) {
				if (p != null && TextUtils.equals(p.packageName, PACKAGE_NAME_DOUBAN)) {
					return p.versionName;
				}
			}

			return "";
		}

		@Override
		protected void onPostExecute(String version) {
			super.onPostExecute(version);
			load(version);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The receiver is registered on every attach and released in onDetachedFromWindow.
		mInstallReceiver = InstallReceiver.registerInstallReceiver(getContext(), this);

	}

	@Override
	protected void onDetachedFromWindow() {
		if (mInstallReceiver != null) {
			getContext().unregisterReceiver(mInstallReceiver);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onInstall(String packageName) {
		if (TextUtils.equals(PACKAGE_NAME_DOUBAN, packageName)) {
			start();
		}
	}

	@Override
	public void onUpdate(String packageName) {
		if (TextUtils.equals(PACKAGE_NAME_DOUBAN, packageName)) {
			start();
		}
	}

	@Override
	public void onUnInstall(String packageName) {
		if (TextUtils.equals(PACKAGE_NAME_DOUBAN, packageName)) {
			start();
		}
	}

}
