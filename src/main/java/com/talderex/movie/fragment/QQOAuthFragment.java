/*
 * Shows the QQ OAuth page in a WebView and watches each navigation for a redirect to the app's
 * http host whose fragment carries access_token, then trades that token for an openid. The
 * WebViewClient extracts the token. OpenIDTask then calls getOpenId off the UI thread, and its
 * result callbacks close the activity with either the token and uid extras or an error extra. Page
 * progress goes from the WebChromeClient through mHandler to the activity's progress bar. A load
 * error swaps the WebView for a tappable empty view that reloads the OAuth URL.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talderex.api.ApiError;
import com.talderex.api.JsonUtils;
import com.talderex.api.http.HttpRequest;
import com.talderex.api.http.HttpResponse;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.util.BaseAsyncTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import natalya.log.NLog;

/**
 * Hosts the QQ OAuth page in a WebView and waits for a redirect to movie.talderex.com that carries
 * access_token. It then fetches the openid for that token and finishes the activity with the token
 * and uid as result extras.
 */
public class QQOAuthFragment extends BaseFragment {
	/**
	 * Extra keys for the result Intent; KEY_ACCESS_TOKEN is also the substring that marks a
	 * redirect as carrying a token, and the fragment parameter name that is matched.
	 */
	public final String KEY_ACCESS_TOKEN = "access_token";
	public final String KEY_EXPIRES_IN = "expires_in";
	public final String KEY_UID = "uid";
	private WebView mWebView;
	private ProgressDialog mDialog;
	private TextView mEmpty;
	private final static String TAG = QQOAuthFragment.class.getName();
	private final int PROGRESS_CHANGED = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSherlockActivity().setTitle(R.string.login_with_qq);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.view_webview, container, false);

		mWebView = (WebView) view.findViewById(R.id.v_content);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				NLog.e(TAG, "on error=" + errorCode);
				// A failed load hides the page and shows the empty view; tapping it reloads the
				// OAuth URL, and the next onPageStarted swaps the two back.
				view.setVisibility(View.GONE);
				mEmpty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Callbacks can arrive after the fragment is detached, when getActivity() is null;
				// nothing is shown or started then.
				if (getActivity() == null) {
					return;
				}
				view.setVisibility(View.VISIBLE);
				mEmpty.setVisibility(View.GONE);
				NLog.d(TAG, "onPageStarted");
				if (isRedirectUrl(url)
						&& url.contains(KEY_ACCESS_TOKEN)) {
					String[] urls = url.split("#");
					if (urls == null || urls.length <= 1) {
						return;
					}
					String data = urls[urls.length - 1];
					String[] querys = data.split("&");
					for (String query : querys) {
						String[] args = query.split("=");
						if (args.length <= 1) {
							continue;
						}
						if (args[0].equalsIgnoreCase(KEY_ACCESS_TOKEN)) {
							String accessToken = args[1];
							NLog.d(TAG, "QQ AccessToken received");
							// Unlike the shouldOverrideUrlLoading path, this loop does not return
							// after a match; loading is stopped so the redirect page itself does
							// not render.
							OpenIDTask task = new OpenIDTask(
									getActivity(), accessToken);
							task.execute();
							addTask(task);
							// stop
							view.stopLoading();
						}
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after a token is found keeps the WebView from loading the
				// redirect; any other URL falls to the default, which lets the WebView load it.
				boolean ret = true;
				NLog.d(TAG, "shouldOverrideUrlLoading");
				if (getActivity() != null
						&& isRedirectUrl(url)
						&& url.contains(KEY_ACCESS_TOKEN)) {
					String[] urls = url.split("#");
					if (urls.length > 1) {
						String data = urls[urls.length - 1];
						String[] querys = data.split("&");
						for (String query : querys) {
							String[] args = query.split("=");
							if (args.length <= 1) {
								continue;
							}
							if (args[0].equalsIgnoreCase(KEY_ACCESS_TOKEN)) {
								String accessToken = args[1];
								NLog.d(TAG, "QQ AccessToken received");
								OpenIDTask task = new OpenIDTask(
										getActivity(), accessToken);

								// Starts the openid lookup; the return right after means only the
								// first access_token pair in the fragment is used.
								task.smartExecute();
								addTask(task);
								return ret;
							}
						}
					}
				}
				ret = super.shouldOverrideUrlLoading(view, url);
				return ret;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Message msg = Message.obtain(mHandler, PROGRESS_CHANGED);
				// Scales 0 to 100 onto the activity progress range: 45 percent becomes 4500, and
				// 100 becomes 10000, the full bar.
				msg.arg1 = (newProgress) * 100;
				mHandler.sendMessage(msg);
			}
		});
		mEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl(getProvider().getQQOAuthoUrl());
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		NLog.d(TAG, "onViewCreated");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		NLog.d(TAG, "onActivityCreated");
		String url = getProvider().getQQOAuthoUrl();
		NLog.d(TAG, "qq url:" + url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The WebView teardown is wrapped so an exception there cannot skip super.onDestroy().
		try {
			mWebView.freeMemory();
			mWebView.destroy();
		} catch (Exception e) {
			NLog.e(TAG, e);
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Dismisses any showing dialog and drops the reference, so OpenIDTask can show a fresh one and
	 * a second call does nothing.
	 */
	private void clearDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * Only the "http" scheme on host movie.talderex.com matches, case-insensitive. https, other
	 * hosts and null give false.
	 */
	private static boolean isRedirectUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "http".equalsIgnoreCase(uri.getScheme())
				&& "movie.talderex.com".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Progress reaches the action bar through this handler; an exception, such as
	 * getSherlockActivity() returning null after detach, is logged instead of thrown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS_CHANGED:
				try {
					getSherlockActivity().setSupportProgress(msg.arg1);
				} catch (Exception e) {
					NLog.e(TAG, e);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on OpenIDTask's background thread. It returns the raw body for any status below 300; a
	 * status of 300 or more, such as 404, throws ApiError with code -2, the status and the body,
	 * which sends the task to onPostExecuteFailure.
	 */
	private String getOpenId(String accessToken) throws IOException, ApiError {
		String url = "https://graph.qq.com/oauth2.0/me?access_token="
				+ accessToken;
		// The old client's Api builds the URL, so that the debug API host setting reaches this
		// request too, as it reaches the client's other requests.
		URL parsed = new URL(url);
		url = getProvider().getApi().url(parsed.getHost(), parsed.getFile(), true);
		NLog.d(TAG, "request openid");
		HttpRequest request = HttpRequest.get(url).acceptGzipEncoding()
				.followRedirects(true);
		HttpResponse response = request.getResponse();

		int responseCode = response.getResponseCode();
		if (responseCode >= 300) {

			throw new ApiError(-2, responseCode,
					response.getResponseContent());
		}

		return response.getResponseContent();
	}

	/**
	 * Holds the token from the redirect and shows a non-cancelable progress dialog while getOpenId
	 * runs. In either outcome it sets RESULT_OK and finishes the activity, so only the extras tell
	 * success from failure.
	 */
	private class OpenIDTask extends BaseAsyncTask<Void, Void, String> {
		private String accessToken;

		private OpenIDTask(Activity activity, String aToken) {
			super(activity);
			accessToken = aToken;
		}

		@Override
		protected String onExecute(Void... params) throws Exception {
			return getOpenId(accessToken);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearDialog();
			mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage(getActivity().getString(R.string.submiting));
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}

		@Override
		protected void onPostExecuteFailure(Throwable exception) {
			super.onPostExecuteFailure(exception);
			clearDialog();
			Intent data = new Intent();
			data.putExtra("error", "获得用户ID失败");
			// Failure still reports RESULT_OK; the "error" extra, with no token or uid, marks it.
			getSherlockActivity().setResult(Activity.RESULT_OK, data);
			getSherlockActivity().finish();
		}

		@Override
		protected void onPostExecuteSuccess(String s) {
			super.onPostExecuteSuccess(s);
			clearDialog();
			// The body comes wrapped in a callback: "callback( {\"openid\":\"abc\"} )" loses
			// "callback(" and every ')' to leave {"openid":"abc"}, whose openid becomes the uid. A
			// ')' inside a value is removed as well.
			s = s.trim();
			s = s.replaceAll("callback\\(", "").trim();
			s = s.replaceAll("\\)", "");
			String uid = null;
			NLog.d(TAG, "response:" + s);
			try {
				JsonReader reader = new JsonReader(new StringReader(s.trim()));
				JsonElement element = JsonUtils.getJsonParser().parse(reader);
				JsonObject object = element.getAsJsonObject();
				JsonElement e = object.get("openid");
				uid = e.getAsString();
			} catch (Exception e) {
				NLog.e(TAG, e);
				e.printStackTrace();
			}
			// If the parse fails, uid stays null, and the error result is set as on failure.
			Intent data = new Intent();
			if (uid != null) {
				data.putExtra(KEY_ACCESS_TOKEN, accessToken);
				data.putExtra(KEY_UID, uid);
			} else {
				data.putExtra("error", "获得用户ID失败");
			}
			getSherlockActivity().setResult(Activity.RESULT_OK, data);
			getSherlockActivity().finish();
		}
	}
}
