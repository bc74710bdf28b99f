/*
 * Collects free-text feedback and submits it in the background when the menu's submit item is
 * pressed. Blank input shows an error dialog instead. Text that Utils.isCanKillBaidu accepts makes
 * the screen call Utils.setEnableBaiduInApp with false, and when that succeeds it shows a toast
 * and closes. Any other text goes to a FeedbackTask that posts it through mProvider behind a
 * non-cancelable progress dialog, then closes the screen. mDialog holds the current dialog, and
 * clearDialog runs before each new dialog and in onDestroy.
 */
package com.talderex.movie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseActivity {
    private static final String TAG = FeedbackActivity.class.getName();
    private Dialog mDialog;
    private EditText mFeedback;
    private FeedbackTask mTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemUtils.isFlyme2()) {
            // split action bar when narrow
            ActionBarSherlock sherlock = ActionBarSherlock.wrap(this);
            sherlock.setUiOptions(1);
            sherlock.setContentView(R.layout.act_feedback);
        } else {
            setContentView(R.layout.act_feedback);
        }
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
        // Dismisses any dialog still showing so it does not outlive the activity's window.
        clearDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 must match "case 1" in onOptionsItemSelected, which routes it to sendFeedback.
        MenuItem sendItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.submit);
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

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        String feedback = mFeedback.getText().toString();
        // Trimming makes whitespace-only input count as empty. For example, "   " shows the error
        // dialog and starts no task.
        if (feedback.trim().equals("")) {
            clearDialog();
            mDialog = new AlertDialog.Builder(FeedbackActivity.this).setTitle(R.string.error_title)
                    .setMessage(R.string.error_feedback)
                    .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    })
                    .create();
            mDialog.show();
        } else if (Utils.isCanKillBaidu(feedback)) {
            // When this returns false nothing else happens: no toast, and the screen stays open.
            if (Utils.setEnableBaiduInApp(FeedbackActivity.this, false)) {
                Toast.makeText(this, "百度服务已经关闭啦!!!恭喜你晋级了!!!", Toast.LENGTH_SHORT).show();
                FeedbackActivity.this.finish();
            }
        } else {
            mTask = new FeedbackTask(feedback);
            addTask(mTask);
            mTask.execute();
        }
    }

    /**
     * Dismisses only a dialog that is showing, but always drops the reference. That makes it safe
     * to call with no dialog at all.
     */
    private void clearDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = null;
    }

    private class FeedbackTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The text exactly as typed. Trimming was used only for the emptiness check.
         */
        String content;

        private FeedbackTask(String content) {
            this.content = content;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Runs on a background thread. Any exception is passed to the application's
                // handleException with code 1, and false is returned.
                mProvider.postFeedback(content);
                return true;
            } catch (Exception e) {
                ((MovieApplication) getApplication()).handleException(e, FeedbackActivity.this,
                        1);
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clearDialog();
            mDialog = new ProgressDialog(FeedbackActivity.this);
            ((ProgressDialog) mDialog).setMessage(getString(R.string.submiting));
            // Neither Back nor an outside touch can dismiss it, so it stays up until onPostExecute
            // clears it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The Boolean is not read. Success and failure both dismiss the progress dialog, hide
            // the keyboard and finish the screen.
            super.onPostExecute(success);
            clearDialog();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            FeedbackActivity.this.finish();
        }
    }
}
