package com.talderex.movie;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.api.ApiError;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.ViewUtils;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen of the older screens: takes the provider from the application, tracks tasks for
 * cancellation, closes on the action bar's home button, reports analytics on resume and pause and
 * shows or hides views with ViewUtils.
 */
public class BaseActivity extends SherlockFragmentActivity {

	/** Dialog id of createDialog: an indeterminate progress dialog showing the "msg" argument. */
	public static final int DIALOG_PROGRESS = 2;

	OAuthDataProvider mProvider = null;
	public List<AsyncTask> mTaskList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProvider = OAuthDataProvider.getInstance(this);
		mTaskList = new ArrayList<AsyncTask>();
	}

	public OAuthDataProvider getProvider() {
		if (mProvider == null)
			mProvider = OAuthDataProvider.getInstance(this);
		return mProvider;
	}

	/**
	 * Only tasks registered here are cancelled in onDestroy. The list exists only after onCreate.
	 */
	public void addTask(AsyncTask t) {
		mTaskList.add(t);
	}

	/**
	 * Opens the login screen; AccountActivity replies RESULT_OK under request code
	 * KEY_REQUESTCODE_LOGIN after a successful login.
	 */
	public void login() {
		Intent intent = new Intent(this, AccountActivity.class);
		startActivityForResult(intent, Constants.KEY_REQUESTCODE_LOGIN);
	}

	/**
	 * Builds the screens' dialogs: DIALOG_PROGRESS is a progress dialog with the "msg" argument
	 * (cancelable when "cancelable" is set); any other id is a message dialog with an OK button.
	 */
	public static Dialog createDialog(int id, Bundle args, Context context) {
		String msg = args == null ? null : args.getString(Constants.KEY_MESSAGE);
		boolean cancelable = args != null && args.getBoolean(Constants.KEY_CANCELABLE, false);
		if (id == DIALOG_PROGRESS) {
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			dialog.setMessage(msg);
			dialog.setCancelable(cancelable);
			return dialog;
		}
		return new AlertDialog.Builder(context).setMessage(msg).setCancelable(true)
				.setPositiveButton(android.R.string.ok, null).create();
	}

	/**
	 * Starts the login screen for the API errors that need a new login; returns whether it did.
	 */
	public static boolean handleApiError(ApiError e, Activity activity) {
		return ErrorUtils.handleApiError(e, activity);
	}

	/** Hides the soft keyboard shown for the view. */
	public void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Target of the layouts' android:onClick; subclasses override it.
	 */
	public void onClickHandler(View v) {
	}

	protected void showView(View v, boolean animate, AnimatorListenerAdapter listener) {
		ViewUtils.showView(v, animate, listener);
	}

	protected void hideView(View v, boolean animate, AnimatorListenerAdapter listener) {
		ViewUtils.hideView(v, animate, listener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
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

	@Override
	protected void onDestroy() {
		if (mTaskList != null) {
			for (AsyncTask task : mTaskList) {
				if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {
					task.cancel(true);
				}
			}
		}
		super.onDestroy();
	}
}
