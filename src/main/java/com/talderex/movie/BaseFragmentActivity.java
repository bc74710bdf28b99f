/*
 * Base for fragment screens: sets up the shared data provider and API in onCreate, reports to
 * analytics on resume and pause, and closes on the home button. Background tasks registered with
 * addTask are cancelled in onDestroy if not yet finished, and login starts AccountActivity for a
 * result under the login request code.
 */
package com.talderex.movie;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.api.Api;
import com.talderex.movie.provider.OAuthDataProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class BaseFragmentActivity extends SherlockFragmentActivity {

	private static final String TAG = BaseFragmentActivity.class.getName();
	OAuthDataProvider mProvider = null;
	Api mApi = null;
	/**
	 * Filled only through addTask; tasks started without it are not cancelled on destroy.
	 */
	public List<AsyncTask> mTaskList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setCatchUncaughtExceptions(true);
		// mProvider and mApi are set here, so subclasses can use them only after calling
		// super.onCreate.
		mProvider = OAuthDataProvider.getInstance(this);
		mApi = OAuthDataProvider.getInstance(this).getApi();
		mTaskList = new ArrayList<AsyncTask>();
		mTaskList.clear();
	}

	public void addTask(AsyncTask t){
		mTaskList.add(t);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		NLog.d(TAG, "onDestroy");
		if(mTaskList != null){
			for(AsyncTask task : mTaskList){
				// cancel(true) may interrupt a running doInBackground; finished tasks are left
				// alone.
				if(!task.getStatus().equals(AsyncTask.Status.FINISHED)){
					task.cancel(true);
				}
			}
		}
		super.onDestroy();
	}

	public void login(){
		Intent intent = new Intent(this, AccountActivity.class);
		// AccountActivity replies RESULT_OK only after a successful login.
		startActivityForResult(intent, Constants.KEY_REQUESTCODE_LOGIN);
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
