/*
 * Hosts a payment page in a WebView and closes itself when navigation reaches a URL containing the
 * string checked in shouldOverrideUrlLoading. The page URL comes from the web_url extra and is
 * loaded once init has set up JavaScript, DOM storage and the page clients. Load progress passes
 * from the WebChromeClient to the handler as message 200 and drives the action bar progress
 * indicator. The close menu item, the home button, the back key and that URL match all end in
 * quit, which finishes with result code 310.
 */
package com.talderex.movie;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class AlipayWapActivity extends BaseActivity {

	private String TAG = AlipayWapActivity.class.getName();
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this comes first.
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.act_alipay_wap);
		init();
	}

	public void init() {
		mWebView = (WebView) findViewById(R.id.web_alipay);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true);

		// These two settings exist only from API 11, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ws.setAllowContentAccess(true);
			ws.setEnableSmoothTransition(true);
		}
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				NLog.d(TAG, "onPageFinished:" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				NLog.d(TAG, "onPageStarted:" + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				NLog.d(TAG, "shouldOverrideUrlLoading:" + url);
				// The super call still returns false, so the WebView goes on loading the matched
				// URL while quit finishes the activity.
				if(url.contains("vendor.example")){
					quit();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				NLog.d(TAG, "progress:" + newProgress);
				Message message = Message.obtain();
				// WebView reports 0 to 100 while the window progress bar runs from 0 to 10000, so
				// 57 becomes 5700 and 100 becomes 10000, a full bar.
				message.arg1 = newProgress * 100;
				message.what = 200;
				handler.sendMessage(message);
				
			}
		});

		loadUrl();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem refreshItem = menu.add(
			Menu.FIRST, 
			Menu.FIRST, 
			1, 
			R.string.close);
		refreshItem.setShowAsAction(
			MenuItem.SHOW_AS_ACTION_IF_ROOM);
		refreshItem.setTitle(getText(
			R.string.close));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			quit();
			break;
		case android.R.id.home:
			quit();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 200 from onProgressChanged is acted on; any other message is ignored.
			if(msg.what == 200){
				setSupportProgress(msg.arg1);
			}
		}
	};
	
	public void loadUrl(){
		// Without the web_url extra nothing is loaded and the page stays blank.
		if(getIntent().hasExtra("web_url")){
			String url = getIntent().getStringExtra("web_url");
			mWebView.loadUrl(url);
		}
	}
	
	private void quit(){
		setResult(310);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves this screen instead of stepping back through the page history.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			quit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);
	}
}
