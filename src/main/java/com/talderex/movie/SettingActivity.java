/*
 * Settings screen built from a preference XML with three entries: clearing the image caches,
 * opening FeedbackActivity, and showing the app's version name as a summary. Clearing runs in
 * ClearStorageTask behind a non-cancelable progress dialog held in mDialog, and a toast reports
 * the outcome. Analytics are told about resume and pause.
 */
package com.talderex.movie;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends SherlockPreferenceActivity {
	private static final String TAG = SettingActivity.class.getName();
	private Dialog mDialog;
	
	private Preference mClearStorage;
	private Preference mFeedback;
	private Preference mVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settingpreference);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setup();
	}
	/**
	 * The preferences are looked up by keys from string resources, so those keys must match the
	 * ones in settingpreference.xml. When the application reports no version name, unkonw_version
	 * is shown instead.
	 */
	private void setup() {
		mClearStorage = findPreference(getString(R.string.pre_key_clear_storage));
		mFeedback = findPreference(getString(R.string.pre_key_feedback));
		mVersion = findPreference(getString(R.string.pre_key_version));
		String versionName = ((MovieApplication)getApplication()).getVerionName();
		if(versionName == null){
			versionName = getString(R.string.unkonw_version);
		}
		mClearStorage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				ClearStorageTask task = new ClearStorageTask();
				task.execute();
				return true;
			}
		});
		mFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
				return true;
			}
		});
		mVersion.setSummary(versionName);
		mVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning false leaves the click unhandled, so tapping the version does nothing
				// extra.
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobileStat.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button closes this screen.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobileStat.onPause(this);
		MobclickAgent.onPause(this);
	}
	/**
	 * Always empties the slot, so a new dialog never stacks on an old one.
	 */
	private void clearDialog(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		mDialog = null;
	}
	private class ClearStorageTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearDialog();
			mDialog = new ProgressDialog(SettingActivity.this);
			((ProgressDialog)mDialog).setMessage(getString(R.string.clear_storage_ing));
			mDialog.setCancelable(false);
			((ProgressDialog)mDialog).setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				return true;
			}catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			clearDialog();
			String v ;
			if(result){
				v = getString(R.string.clear_ok);
			}else{
				v = getString(R.string.clear_failed_retry);
			}
			Toast.makeText(SettingActivity.this, v, Toast.LENGTH_SHORT).show();
		}
	}
}
