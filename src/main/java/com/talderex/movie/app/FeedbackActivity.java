/*
 * Lets the user type feedback and submit it from an action-bar item. Blank or whitespace-only text
 * gets an error dialog; any other text is posted by a background task through the provider. The
 * error alert and the progress dialog share one dialog field, and clearDialog dismisses whatever
 * is showing before a new dialog is stored, so only one dialog is tracked at a time. On success
 * the keyboard is hidden and the screen closes; on failure the progress dialog is removed and the
 * error is displayed.
 */
package com.talderex.movie.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.util.ErrorUtils;
import com.umeng.analytics.MobclickAgent;

import natalya.os.AsyncTask;

public class FeedbackActivity extends BaseActivity {
	private static final String TAG = FeedbackActivity.class.getName();
	/**
	 * Holds whichever dialog is current, alert or progress; it is only replaced after clearDialog,
	 * so an earlier dialog is never left showing untracked.
	 */
	private Dialog mDialog;
	private FeedbackTask mTask;
	
	private EditText mFeedback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.feedback);
		
		mFeedback = (EditText) findViewById(R.id.ed_question);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobileStat.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobileStat.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive the activity's window.
		clearDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the value onOptionsItemSelected matches to submit.
		MenuItem sendItem = menu.add(Menu.NONE, 1, Menu.NONE,
				R.string.submit);
		sendItem.setIcon(R.drawable.ic_action_send);
		sendItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			sendFeedback();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void sendFeedback() {
		String feedback = mFeedback.getText().toString();
		// Because of the trim, text such as "   " counts as empty and never reaches the task.
		if(feedback.trim().equals("")) {
			clearDialog();
			mDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.error_title)
			.setMessage(R.string.error_feedback)
			.setPositiveButton(R.string.i_see,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			
			mDialog.show();
		} else {
			mTask = new FeedbackTask(feedback);
			addTask(mTask);
			mTask.execute();
		}
	}
	
	private void clearDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
	
	private class FeedbackTask extends AsyncTask<Void, Void, Boolean> {
		String content;
		
		private FeedbackTask(String content) {
			this.content = content;
		}
		
		@Override
		protected Boolean onExecute(Void... params) throws Exception {
			// Returns true only when postFeedback does not throw; the success callback does not
			// read the value.
			getProvider().postFeedback(content);
			return true;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearDialog();
			mDialog = new ProgressDialog(FeedbackActivity.this);
			((ProgressDialog)mDialog).setMessage(getString(R.string.submiting));
			// Not cancelable by back or by an outside touch, so the progress dialog stays up until
			// the post finishes.
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		
		@Override
		protected void onPostExecuteSuccess(Boolean aBoolean) {
			super.onPostExecuteSuccess(aBoolean);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before finish so it does not stay over the previous screen.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
		}
		
		@Override
		protected void onPostExecuteFailure(Throwable exception) {
			super.onPostExecuteFailure(exception);
			// Removes the progress dialog before the error is shown; the typed text stays in the
			// field so the user can retry.
			clearDialog();
			ErrorUtils.displayError(exception, FeedbackActivity.this, 0);
		}
	}
}
