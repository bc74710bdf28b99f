/*
 * Shows a login form and signs the user in on a background task. A tap on the login button either
 * shows an error dialog for a blank username or password, or starts LoginTask with the trimmed
 * values; the footer opens MovieWebActivity on a sign-up page. LoginTask shows a progress dialog,
 * calls the provider's login and profile lookup off the main thread, and on a session with a
 * non-empty token records the user id, starts SyncFavCinemaService, hides the keyboard and
 * finishes with RESULT_OK. mDialog holds whichever dialog is up, and clearDialog dismisses it
 * before a new one is made and on destroy.
 */
package com.talderex.movie;

import com.talderex.movie.util.ErrorUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.amonsul.MobileStat;
import com.talderex.api.ApiError;
import com.talderex.model.Session;
import com.talderex.model.User;
import com.talderex.movie.service.SyncFavCinemaService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import natalya.log.NLog;

public class AccountActivity extends BaseActivity {

	private static final String TAG = AccountActivity.class.getName();

	private TextView mUsername;
	private TextView mPassword;
	private Button mBtnLogin;
	private RelativeLayout mSignUp;
	/**
	 * The one dialog this screen owns, either the empty-field alert or the login progress dialog;
	 * null after clearDialog.
	 */
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account);
		setTitle(R.string.login);
		mUsername = (TextView) findViewById(R.id.et_username);
		mPassword = (TextView) findViewById(R.id.et_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mSignUp = (RelativeLayout) findViewById(R.id.v_footer);
		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed before the check, so input made only of spaces counts as
				// empty and is never sent to the server.
				if (mUsername.getText().toString().trim().equals("")
						|| mPassword.getText().toString().trim().equals("")) {
					// Dismissing the earlier dialog first keeps repeated taps from stacking alerts
					// and keeps mDialog pointing at the visible one.
					clearDialog();
					mDialog = new AlertDialog.Builder(AccountActivity.this)
							.setTitle(R.string.error_title)
							.setMessage(R.string.username_password_is_empty)
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					mDialog.show();
				} else {
					LoginTask task = new LoginTask();
					task.execute(mUsername.getText().toString().trim(), mPassword
							.getText().toString().trim());
				}
			}
		});
		
		mSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, MovieWebActivity.class);
				intent.putExtra("web_url",
						"http://www.vendor.example/accounts/app/main?reg_types=mobile|email&app_name=MovieApp&schema=vendormovie");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearDialog();
	}

	/**
	 * Dismisses the current dialog if it is showing and drops the reference; works when mDialog is
	 * already null.
	 */
	private void clearDialog() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private class LoginTask extends AsyncTask<String, Void, Session> {

		@Override
		protected Session doInBackground(String... params) {
			// Both username and password are needed; with fewer params the method falls through to
			// a null result.
			if (params.length > 1) {
				try {
					Session s = mProvider.login(params[0], params[1]);
					// Only a session with a non-empty access token counts as a login; any other
					// session is returned as is and rejected in onPostExecute.
					if (s != null && s.accessToken != null && !s.accessToken.equals("")) {
						// fetch the user profile, retrying up to three times
						for (int i = 0; i < 3; i++) {
							// The profile is only logged; the session is returned whether or not a
							// profile came back, even if fetching it throws an ApiError or
							// IOException.
							User u = null;
							try {
								u = mProvider.getMySelf(String.valueOf(s.userId));
							} catch (ApiError e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if(u != null && !u.id.equals("")){
								NLog.d(TAG, u.toString());
								break;
							}
						}
					}
					return s;
				} catch (ApiError e) {
					e.printStackTrace();
					ErrorUtils.handleException(e, AccountActivity.this, 1);
				} catch (IOException e) {
					e.printStackTrace();
					ErrorUtils.handleException(e, AccountActivity.this, 1);
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearDialog();
			mDialog = new ProgressDialog(AccountActivity.this);
			((ProgressDialog) mDialog).setMessage(AccountActivity.this
					.getString(R.string.logining));
			((ProgressDialog) mDialog).setCancelable(false);
			// With setCancelable(false) as well, the progress dialog stays up until onPostExecute
			// clears it.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			mBtnLogin.setText(R.string.logining);
		}

		@Override
		protected void onPostExecute(Session result) {
			super.onPostExecute(result);
			// Runs for every result, so the dialog goes away and the button text is restored even
			// when login failed.
			clearDialog();
			mBtnLogin.setText(R.string.login);
			if (result != null && result.accessToken != null
					&& !result.accessToken.equals("")) {
				NLog.d(TAG, "token received");

				MobileStat.setUserId(AccountActivity.this, String.valueOf(result.userId));
				
				Intent syncIntent = new Intent(AccountActivity.this, SyncFavCinemaService.class);
				startService(syncIntent);			
				
				try {
					// Errors while hiding the keyboard are only printed, so they do not stop the
					// screen from finishing.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(findViewById(R.id.btn_login).getWindowToken(),0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Callers such as BaseFragmentActivity.login start this screen for a result and
				// receive RESULT_OK only here.
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
