/*
 * Static helpers shared across the app: email checks, dp/px conversion, mapping between the Movie
 * and Subject models, event reporting, copying images into a pictures folder, and third-party
 * login. Login takes two steps. openWeibo, openWeiboOAuth or openQQOAuth start an activity for
 * result with request code 1301 or 1305. The calling activity must then pass its onActivityResult
 * arguments to afterOAuth, which reads the returned extras and reports through
 * OnAuthSuccessCallback. openWeibo first binds to an SSO service and falls back to the in-app
 * WeiboOAuthActivity when the binding, the signature check or the launch fails. The class keeps no
 * mutable state.
 */
package com.talderex.movie.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.talderex.amonsul.MobileStat;
import com.talderex.api.http.HttpRequest;
import com.talderex.api.http.RequestParams;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.movie.Image;
import com.talderex.model.movie.Subject;
import com.talderex.movie.app.QQOAuthActivity;
import com.talderex.movie.app.WeiboOAuthActivity;
import com.sina.sso.RemoteSSO;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.log.NLog;

public class Utils {
	/**
	 * Expected package signature, in the form returned by Signature.toCharsString(), which
	 * validateAppSignatureForIntent compares with the signatures of the package that would handle
	 * the SSO intent.
	 */
	static final String WEIBO_SIGNATURE = "30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f32303630303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e9033111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adfd70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907fc1fe2b1ae5a0dec954ed831c0bea4";

	private static final String EmailRegEx = "^[_\\.0-9a-zA-Z+-]+@([0-9a-zA-Z]+[0-9a-zA-Z-]*\\.)+[a-zA-Z]{2,4}$";

	/****
	 * 判断email地址是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static boolean validateEmail(String email) {
		// The pattern is compiled on every call; because it is anchored with ^ and $, find() here
		// only succeeds when the whole string matches. A null email makes matcher throw.
		Pattern pattern = Pattern.compile(EmailRegEx);
		Matcher m = pattern.matcher(email);
		return m.find();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results half up: 3dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5px. Negative results are truncated toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding as dip2px in reverse: 5px at density 1.5 gives 3.33 + 0.5 = 3.83, which
		// casts to 3dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getCinemaTitle(Cinema cinema) {
		// Prefers the abbreviated title and falls back to the full title only when the
		// abbreviation is null; an empty abbreviation is still returned.
		return cinema.abbreviatedTitle != null ? cinema.abbreviatedTitle : cinema.title;
	}

	public static String getMapIntentString(double latitude, double longitude) {
		// Builds a geo URI that queries the given coordinates as text, e.g. (39.9, 116.4) gives
		// "geo:0,0?q=39.9,116.4".
		return String.format("geo:0,0?q=%1$s,%2$s", String.valueOf(latitude),
				String.valueOf(longitude));
	}

	/**
	 * 转换成一个Subject对象
	 * 
	 * @param movie
	 * @return
	 */
	public static Subject movie2Subject(Movie movie) {
		Subject subject = new Subject();
		subject.id = movie.id;
		subject.title = movie.title;
		subject.images = new Image();
		subject.images.small = movie.images.small;
		subject.images.medium = movie.images.medium;
		subject.images.large = movie.images.large;
		// The alt link is derived from the movie id, since Movie carries no link of its own.
		subject.alt = "http://movies.example/subject/" + movie.id;
		subject.originalTitle = movie.originalTitle;
		subject.rating = new Subject.SubjectRating();
		subject.rating.stars = movie.stars;
		// A blank or whitespace-only rating becomes 0. A non-numeric rating makes parseFloat throw
		// NumberFormatException, and a null rating throws NullPointerException.
		subject.rating.average = Float.parseFloat(movie.rating.trim().equals("") ? "0"
				: movie.rating);
		// Movie has no rating range, so max and min are both filled with -1.
		subject.rating.max = -1;
		subject.rating.min = -1;
		subject.pubdates = new ArrayList<String>();
		subject.pubdates.add(movie.pubdate);
		subject.collectCount = movie.collection;
		return subject;
	}

	/**
	 * 转为为一个movie对象
	 * 
	 * @param subject
	 * @return
	 */
	public static Movie subject2Movie(Subject subject) {
		Movie movie = new Movie();
		movie.id = subject.id;
		movie.title = subject.title;
		// The same Image instance is shared by the Movie and the Subject, so later changes to one
		// show through the other.
		movie.images = subject.images;
		movie.originalTitle = subject.originalTitle;
		movie.stars = subject.rating.stars;
		movie.rating = String.valueOf(subject.rating.average);
		// Only the first publication date is kept; with an empty list, pubdate is left unset.
		if (subject.pubdates.size() > 0)
			movie.pubdate = subject.pubdates.get(0);
		movie.collection = subject.collectCount;
		return movie;
	}

	/**
	 * 事件统计
	 * 
	 * @param context
	 * @param event
	 */
	public static void recordEvent(Context context, String event) {
		MobileStat.onEvent(context, event);
		MobclickAgent.onEvent(context, event);

		// Unlike onEvent below, recordEvent also forwards the event to AnalyticsManager under the
		// "normal_event" category with value 0.
		AnalyticsManager.sendEvent("normal_event", event, null, 0L);

	}

	/**
	 * 事件统计
	 * 
	 * @param context
	 * @param event
	 */
	public static void onEvent(Context context, String event) {
		// Reports to MobileStat and MobclickAgent only, skipping AnalyticsManager.
		MobileStat.onEvent(context, event);
		MobclickAgent.onEvent(context, event);
	}

	/**
	 * 事件统计
	 * 
	 * @param context
	 * @param event
	 * @param label
	 */
	public static void recordEvent(Context context, String event, String label) {
		MobileStat.onEvent(context, event, label);
		MobclickAgent.onEvent(context, event, label);

		AnalyticsManager.sendEvent("normal_event", event, label, 0L);
	}

	/***
	 * 保存文件到SD卡目录
	 * 
	 * @param context
	 * @param srcFile
	 *            源文件
	 * @param targetDir
	 *            目标文件夹
	 * @param targetFileName
	 *            目标文件名
	 * @param mimetype
	 *            未使用
	 * @param listener
	 *            文件保存后监听
	 * @return 如果存储成功，则返回目标文件路径
	 * 
	 * */
	public static String saveFileToMedia(Context context, File srcFile, File targetDir,
			final String targetFileName, final String mimetype,
			final MediaScannerConnection.OnScanCompletedListener listener) {

		// The result of mkdirs is not checked; if the folder can't be created, opening the output
		// stream fails and the method returns null.
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		InputStream in = null;
		OutputStream out = null;
		// ".jpg" is always appended and the scan below always uses image/jpeg; the mimetype
		// argument is not read.
		File targetFile = new File(targetDir, targetFileName + ".jpg");
		try {

			if (targetFile.exists()) {
				File[] files = targetDir.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						// listFiles passes bare names, so lastIndexOf usually returns -1 and
						// substring(0) keeps the whole name.
						int index = filename.lastIndexOf("/");
						filename = filename.substring(index + 1);
						return filename.startsWith(targetFileName);
					}
				});
				// The suffix starts at the count of files whose names start with targetFileName and
				// skips names already taken. For example, if only poster.jpg exists, the count is 1
				// and the copy becomes poster-1.jpg. Other names that share the prefix also raise it.
				int index = files.length;
				targetFile = new File(targetDir, targetFileName + "-" + index + ".jpg");
				while (targetFile.exists()) {
					index++;
					targetFile = new File(targetDir, targetFileName + "-" + index + ".jpg");
				}
			}

			in = new FileInputStream(srcFile);

			out = new FileOutputStream(targetFile);

			byte[] buf = new byte[1024];
			int len;

			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}

			// Closing here lets the copy finish before the media scan; the finally block closes
			// the streams again, which has no further effect on FileInputStream and
			// FileOutputStream.
			in.close();
			out.close();

			// Registers the new file with the media store; the listener is called when the scan
			// ends, which can be after this method has returned.
			MediaScannerConnection.scanFile(context, new String[] { targetFile.getAbsolutePath() },
					new String[] { "image/jpeg" }, listener);
			return targetFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		// Reached only when opening, reading or writing failed; the exception has already been
		// printed.
		return null;
	}

	public static String saveFileToMedia(Context context, File srcFile, String targetDir,
			String name, String mimetyp,
			MediaScannerConnection.OnScanCompletedListener listener) {
		// Places targetDir under the Pictures folder of primary external storage, e.g. "movie"
		// becomes <external>/Pictures/movie.
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_PICTURES + File.separator + targetDir);
		return saveFileToMedia(context, srcFile, folder, name, mimetyp, listener);
	}

	/**
	 * Log tag used by all the logging in this class.
	 */
	private static final String TAG = Utils.class.getName();

	/**
	 * 授权登录sina微博
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean openWeibo(final Activity activity) {

		// Receives the binding started at the end of openWeibo and decides between SSO login and
		// web login.
		ServiceConnection conn = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				NLog.d(TAG, "ServiceConnection");
				// The remote service reports which package and activity perform the SSO login;
				// those names build the launch intent.
				RemoteSSO remoteService = RemoteSSO.Stub.asInterface(service);
				try {
					String packageName = remoteService.getPackageName();
					String activityName = remoteService.getActivityName();
					Intent it = new Intent();
					it.setClassName(packageName, activityName);
					it.putExtra("appKey", "YOUR_WEIBO_APP_KEY");
					it.putExtra("redirectUri", "http://movies.example/app/android");
					// The resolved target's signature must match WEIBO_SIGNATURE, or else the web
					// login activity is used.
					if (!validateAppSignatureForIntent(activity, it)) {
						// 签名不一致，使用web方式
						openWeiboAuthActivity(activity);
					} else {
						try {
							// Request code 1301 is the code afterOAuth handles as a Weibo result.
							activity.startActivityForResult(it, 1301);
						} catch (ActivityNotFoundException e) {
							NLog.e(TAG, e);
							e.printStackTrace();
							openWeiboAuthActivity(activity);
						}
					}
					// Unbinds after the single request so that the connection does not stay open;
					// the RemoteException path below also unbinds before falling back.
					activity.getApplication().unbindService(this);
				} catch (RemoteException e) {
					NLog.e(TAG, e);
					e.printStackTrace();
					activity.getApplication().unbindService(this);
					openWeiboAuthActivity(activity);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				NLog.d(TAG, "onServiceDisconnected");
				// If the service drops, the web login flow is started, even if an SSO activity was
				// already launched.
				openWeiboAuthActivity(activity);
			}
		};

		Intent it = new Intent("com.sina.weibo.remotessoservice");

		// The returned value only reports whether binding started; the login outcome arrives later
		// in afterOAuth. When false, no callback runs and no login screen opens.
		return activity.getApplicationContext().bindService(it, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 判断是否微博安装包的签名一致
	 * 
	 * @param activity
	 * @param it
	 * @return
	 */
	private static boolean validateAppSignatureForIntent(Activity activity, Intent it) {
		// Returns false when no activity resolves the intent, e.g. when the SSO app is not
		// installed.
		ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(it, 0);
		if (resolveInfo == null) {
			return false;
		}
		String packageName = resolveInfo.activityInfo.packageName;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			for (Signature signature : signatures) {
				// Any one matching signature of the package is enough to accept it.
				if (WEIBO_SIGNATURE.equals(signature.toCharsString())) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when no signature matched or the package disappeared after being resolved.
		return false;
	}

	/**
	 * 使用web进行授权
	 * 
	 * @param activity
	 */
	private static void openWeiboAuthActivity(Activity activity) {
		NLog.d(TAG, "使用web认证weibo");
		Intent it = new Intent(activity, WeiboOAuthActivity.class);
		// Uses the same request code 1301 as SSO login, so both paths return through the same
		// branch of afterOAuth.
		activity.startActivityForResult(it, 1301);
	}

	/**
	 * 打开微博授权
	 * 
	 * @param activity
	 */
	public static void openWeiboOAuth(Activity activity) {
		openWeiboAuthActivity(activity);
	}

	/**
	 * 打开qQ微博授权
	 * 
	 * @param activity
	 */
	public static void openQQOAuth(Activity activity) {
		NLog.d(TAG, "使用web认证qq");
		Intent it = new Intent(activity, QQOAuthActivity.class);
		// Request code 1305 selects the QQ branch in afterOAuth.
		activity.startActivityForResult(it, 1305);
	}

	/**
	 * 授权成功后回调接口
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param successCallback
	 * @return
	 */
	public static boolean afterOAuth(Activity activity, int requestCode, int resultCode,
			Intent data, OnAuthSuccessCallback successCallback) {

		// Returns true when the result was handled, so the caller can skip its own processing;
		// unknown request codes return false.
		if (requestCode == 1301) {
			if (resultCode == Activity.RESULT_OK) {
				// Errors can arrive as "error" or "error_type"; the first non-null one is used. A
				// null data on RESULT_OK throws here.
				String err = data.getStringExtra("error");
				if (null == err) {
					err = data.getStringExtra("error_type");
				}
				if (null != err) {
					// A user refusal is only logged. Other errors show a toast only when a
					// description is present, and an error alone is silent.
					if (err.equals("access_denied") || err.equals("OAuthAccessDeniedException")) {
						NLog.d(TAG, "Weibo-authorize login canceled by user");
					} else {
						String error_description = data.getStringExtra("error_description");
						if (null != error_description) {
							err += ":" + error_description;
							NLog.e(TAG, "Weibo-authorize error:" + err);
							Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
						}
					}
					// Any error ends handling here, before the token is read, so the success
					// callback never runs.
					return true;
				}
				String access_token = data.getStringExtra("access_token");
				String expires_in = data.getStringExtra("expires_in");
				String refresh_token = data.getStringExtra("refresh_token");
				String uid = data.getStringExtra("uid");
				// A missing or empty token starts the web login again instead of reporting
				// failure.
				if (null == access_token || access_token.equals("")) {
					openWeiboOAuth(activity);
					return true;
				}
				NLog.d(TAG, "Weibo-authorize OK");
				if (successCallback != null) {
					successCallback.onWeiboSuccess(access_token, expires_in, refresh_token, uid);
				}
				return true;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// After the cancel callback, this branch has no return, so afterOAuth returns
				// false for a cancelled Weibo result; other Weibo result codes also return false.
				if (successCallback != null) {
					successCallback.onWeiboAuthCanceled();
				}
				if (null != data) {
					NLog.d(TAG, "Weibo-authorize:" + data.getStringExtra("error"));
				} else {
					NLog.d(TAG, "Weibo-authorize: Login canceled by user.");
				}
			}
		} else if (requestCode == 1305) {
			if (resultCode == Activity.RESULT_OK) {
				// When a "data" extra is present, it is only logged and no callback is made.
				String Json_Data = data.getStringExtra("data");
				if (Json_Data != null) {
					NLog.d(TAG, "QQ-authorize:" + Json_Data);
					return true;
				}
				String access_token = data.getStringExtra("access_token");
				String uid = data.getStringExtra("uid");
				// An empty QQ token is treated as handled with no callback and no retry.
				if (null == access_token || access_token.equals("")) {
					return true;
				}
				NLog.d(TAG, "QQ-authorize OK");
				if (successCallback != null) {
					successCallback.onQQSuccess(access_token, uid);
				}
				return true;
			} else {
				// Any QQ result code other than RESULT_OK counts as a cancellation.
				if (successCallback != null) {
					successCallback.onQQAuthCanceled();
				}
				NLog.d(TAG, "QQ-authorize: Login canceled by user.");
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送微博
	 * 
	 * @param token
	 * @param text
	 */
	private static void sendWeibo(String token, String text) {
		// The token travels in the query string. The response is only logged, and an IOException
		// is printed, so callers get no result either way.
		String url = "https://api.weibo.com/2/statuses/update.json?access_token=" + token;
		HttpRequest request = HttpRequest.post(url);
		RequestParams params = new RequestParams();
		params.put("status", "赶快下载影单电影Android 客户端吧 http://www.movies.example/mobile/movie");
		request.setRequestParams(params);
		request.acceptGzipEncoding().acceptCharset("UTF-8");
		try {
			NLog.d(TAG, request.getResponse().toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives login outcomes from afterOAuth; a null callback is allowed and skips these
	 * notifications.
	 */
	public interface OnAuthSuccessCallback {
		void onWeiboSuccess(String token, String expires_in, String refresh_token, String uid);

		void onWeiboAuthCanceled();

		void onQQSuccess(String token, String uid);

		void onQQAuthCanceled();
	}

	public static String urlAddSource(String url) {
		// Adds source=android with "&" if the URL already has a "?", else with "?": "a?x=1"
		// becomes "a?x=1&source=android".
		return (!url.contains("?") ? (url + "?") : (url + "&")) + "source=android";
	}

	public static String buildTransaction(final String type) {

		// Gives the current time in milliseconds, prefixed with type when type is non-null, e.g.
		// "img" followed by the millisecond digits.
		return (type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis());
	}

	public static boolean isWandoujiaOpen() {
		Calendar c1 = Calendar.getInstance();
		c1.set(2014, 3, 23, 0, 0);
		Calendar c2 = Calendar.getInstance();
		c2.set(2014, 3, 27, 24, 0);
		// True only while the current time lies between c1 and c2, both ends included; hour 24 in
		// c2 rolls over to midnight of the following day. Calendar.set leaves the seconds and
		// milliseconds at their current values.
		return Calendar.getInstance().getTimeInMillis() >= c1.getTimeInMillis()
				&& Calendar.getInstance().getTimeInMillis() <= c2.getTimeInMillis();
	}

	/**
	 * 判断app是否安装
	 * */
	public static boolean isAppInstalled(Context context, String packagename) {

		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, which is how
			// absence is detected.
			pm.getPackageInfo(packagename, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
