/*
 * A settings screen, built from a preference XML resource, where the user can clear local caches,
 * open feedback, see the app version, and bind or unbind sharing to two partners, "sina" and
 * "tencent". On create it first shows the last cached sync status. If a user is logged in, it then
 * fetches fresh status in the background; if not, it disables both partner checkboxes. Checking a
 * box starts an OAuth flow whose result comes back through onActivityResult into
 * SetSyncStatusTask, and unchecking asks for confirmation and then runs UnbinSyncStatusTask.
 * Confirmations and progress dialogs all share the single mDialog field, and each task updates
 * mSyncStatus and then redraws both checkboxes from it.
 */
package com.talderex.movie.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.SearchRecentSuggestions;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.movie.SyncStatus;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.FileLocalCache;
import com.talderex.movie.util.PreferenceUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.ShareCheckBoxPreference;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class SettingActivity extends SherlockPreferenceActivity {

    private ShareCheckBoxPreference mHasTencent;
    private ShareCheckBoxPreference mHasSina;
    private Preference mVersion;
    private Preference mFeedback;
    private Preference mClearStorage;
    /**
     * The one dialog slot shared by confirmation and progress dialogs; clearDialog is called
     * before each new dialog is stored here, so the old one is dismissed rather than lost while
     * still showing.
     */
    private Dialog mDialog;

    /**
     * In-memory binding state for both partners. It starts from the cached value, is replaced
     * whole by SyncStatusTask, and bind and unbind tasks patch only their own partner's flag.
     */
    private SyncStatus mSyncStatus;
    private PreferenceCategory mShareSettingPreferenceCategory;
    private static final String TAG = SettingActivity.class.getName();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settingpreference);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Cached status saved under the "wish" key by an earlier SyncStatusTask, shown at once so
        // the boxes are right before any network call; setCheckBoxPreference reads its fields
        // directly, so a non-null value is expected here.
        mSyncStatus = PreferenceUtils.getLastSyncStatus(SettingActivity.this,
                "wish");
        // setup must run before setCheckBoxPreference, because it is what assigns mHasSina and
        // mHasTencent.
        setup();
        setCheckBoxPreference(mSyncStatus);
        // SyncStatusTask disables both boxes in onPreExecute and re-enables them only on success,
        // so after a failed fetch they stay disabled just as in the logged-out branch.
        if (getProvider().getLoginedUser() != null) {
            SyncStatusTask getSyncStatusTask = new SyncStatusTask(SettingActivity.this,
                    "wish", getProvider());
            getSyncStatusTask.smartExecute();
        } else {
            mHasSina.setEnabled(false);
            mHasTencent.setEnabled(false);
        }

    }

    /**
     * Looked up on each call; tasks get the provider once, at construction.
     */
    private OAuthDataProvider getProvider() {

        return OAuthDataProvider.getInstance(this);
    }

    @SuppressWarnings("deprecation")
    private void setup() {

        // Each preference is found by its key string, so these keys must match those in the
        // preference XML resource, or the fields are null and the listener setup below fails.
        mClearStorage = findPreference(getString(R.string.pre_key_clear_storage));
        mFeedback = findPreference(getString(R.string.pre_key_feedback));
        mVersion = findPreference(getString(R.string.pre_key_version));
        mHasSina = (ShareCheckBoxPreference)findPreference(getString(R.string.pre_key_share_bind_sina));
        mHasTencent = (ShareCheckBoxPreference)findPreference(getString(R.string.pre_key_share_bind_tencent));
        mShareSettingPreferenceCategory = (PreferenceCategory)findPreference(getString(R.string.pre_key_share_cat));

        String version = "2.7.6";

        if (version == null) {
            version = getString(R.string.unkonw_version);
        }

        // Confirmation for clearing storage. Its positive button calls execute, which runs
        // ClearStorageTask.onPreExecute on this thread before returning, and that method's
        // clearDialog already dismisses this confirmation, since it is the dialog held in mDialog.
        mClearStorage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                clearDialog();
                mDialog = new AlertDialog.Builder(SettingActivity.this)
                        .setMessage(R.string.confirm_delete_cache)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                ClearStorageTask t = new ClearStorageTask();
                                t.execute();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();
                            }
                        }).create();
                mDialog.show();

                return true;
            }
        });

        mFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent i = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(i);
                return true;
            }
        });

        mVersion.setSummary(version);
        mVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                return false;
            }
        });

        // Returns false in both branches, so a click never changes the checkbox by itself; the box
        // changes only when setCheckBoxPreference or an auth-cancel callback sets it. Checking
        // opens Weibo OAuth, with the result handled in onActivityResult, and unchecking asks for
        // confirmation before unbinding.
        mHasSina.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean b = (Boolean)newValue;
                if (b) {
                    Utils.openWeiboOAuth(SettingActivity.this);
                } else {
                    clearDialog();
                    mDialog = new AlertDialog.Builder(SettingActivity.this)
                            .setMessage(R.string.confirm_unbind_sync_sina)
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // The confirmation is dismissed before the task
                                            // starts, and the task's onPreExecute then shows a
                                            // progress dialog in mDialog.
                                            dialog.dismiss();
                                            UnbinSyncStatusTask unbinSyncStatusTask = new UnbinSyncStatusTask(
                                                    SettingActivity.this, getProvider(), "sina");
                                            unbinSyncStatusTask.smartExecute();

                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            dialog.dismiss();
                                        }
                                    }).create();

                    mDialog.show();

                }
                return false;
            }

        });
        // Same flow as the sina listener, but with QQ OAuth for binding and the "tencent" partner
        // for unbinding.
        mHasTencent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean b = (Boolean)newValue;
                if (b) {
                    Utils.openQQOAuth(SettingActivity.this);
                } else {
                    clearDialog();
                    mDialog = new AlertDialog.Builder(SettingActivity.this)
                            .setMessage(R.string.confirm_unbind_sync_tencent)
                            .setPositiveButton(R.string.sure,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            dialog.dismiss();
                                            UnbinSyncStatusTask unbinSyncStatusTask = new UnbinSyncStatusTask(
                                                    SettingActivity.this, getProvider(), "tencent");
                                            unbinSyncStatusTask.smartExecute();

                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            dialog.dismiss();
                                        }
                                    }).create();

                    mDialog.show();

                }
                return false;
            }

        });

        mHasSina.setOnCheckedListener(new ShareCheckBoxPreference.OnCheckedListener() {

            @Override
            public boolean onChecked(boolean listenerChecked) {

                return false;
            }

        });

        mHasTencent.setOnCheckedListener(new ShareCheckBoxPreference.OnCheckedListener() {

            @Override
            public boolean onChecked(boolean listenerChecked) {

                return false;
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Utils.afterOAuth interprets the activity result and reports through one of these
        // callbacks.
        if (Utils.afterOAuth(SettingActivity.this, requestCode, resultCode, data,
                new Utils.OnAuthSuccessCallback() {

                    @Override
                    public void onWeiboSuccess(String accessToken, String expiresIn,
                            String refreshToken, String openId) {

                        // expiresIn arrives as a string and is parsed to a long, so "3600" becomes
                        // 3600L; a null expiry becomes Long.MAX_VALUE. A non-null value must be a
                        // decimal number, or Long.parseLong throws here on the UI thread.
                        SetSyncStatusTask setSyncStatusTask = new SetSyncStatusTask(
                                SettingActivity.this, getProvider(), "sina", accessToken, openId,
                                refreshToken, expiresIn != null ? Long.parseLong(expiresIn)
                                        : Long.MAX_VALUE);
                        setSyncStatusTask.smartExecute();

                    }

                    @Override
                    public void onWeiboAuthCanceled() {

                        // The change listener never checked the box, but it is cleared explicitly
                        // here so the cancelled bind leaves it unchecked.
                        mHasSina.setChecked(false);

                    }

                    @Override
                    public void onQQSuccess(String accessToken, String openId) {

                        // The QQ callback supplies no refresh token or expiry, so null and
                        // Long.MAX_VALUE are passed, the same values SetSyncStatusTask stores for
                        // a non-sina partner.
                        SetSyncStatusTask setSyncStatusTask = new SetSyncStatusTask(
                                SettingActivity.this, getProvider(), "tencent", accessToken, openId,
                                null,
                                Long.MAX_VALUE);
                        setSyncStatusTask.smartExecute();
                    }

                    @Override
                    public void onQQAuthCanceled() {

                        mHasTencent.setChecked(false);

                    }

                }))

            return;
    }

    /**
     * Mirrors both flags onto the checkboxes. Both boxes are always redrawn, even when a task
     * changed only one flag. Setting a box with setChecked does not go through its
     * OnPreferenceChangeListener, so this does not reopen OAuth or the unbind confirmation.
     */
    private void setCheckBoxPreference(SyncStatus syncStatus) {

        if (syncStatus.hasSina) {
            mHasSina.setChecked(true);
        } else {
            mHasSina.setChecked(false);
        }
        if (syncStatus.hasTencent) {
            mHasTencent.setChecked(true);
        } else {
            mHasTencent.setChecked(false);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Starts and stops Google Analytics activity tracking along with the activity's visible
        // lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reports resume and pause to both statistics libraries, paired with onPause below.
        MobileStat.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action-bar up arrow closes this screen. The item is still passed on to super
            // afterward.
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
     * Dismisses mDialog only if it is showing, but always clears the reference, so later checks
     * never see a stale dialog.
     */
    private void clearDialog() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = null;
    }

    /**
     * A non-cancelable progress dialog that stays until a task's completion hook calls
     * clearDialog. It overwrites mDialog without dismissing it, so callers run clearDialog first.
     */
    private void showProgressDialog(String msg) {

        mDialog = new ProgressDialog(this);
        ((ProgressDialog)mDialog).setMessage(msg);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void showProgressDialog() {

        showProgressDialog(SettingActivity.this.getString(R.string.submiting));
    }

    /**
     * Binds a partner after OAuth succeeds. It saves the social token locally, then binds on the
     * server, and on success copies only that partner's flag into mSyncStatus before redrawing the
     * boxes.
     */
    private class SetSyncStatusTask extends BaseAsyncTask<Void, Void, SyncStatus> {

        private String mPartner;
        private String mAccessToken;
        private String mOpenId;
        private String mRefreshToken;
        private long mExpireIn;
        private OAuthDataProvider mProvider;

        public SetSyncStatusTask(Activity activity, OAuthDataProvider provider, String partner,
                String accessToken,
                String open_id, String refreshToken, long expireIn) {

            super(activity);
            mProvider = provider;
            mPartner = partner;
            mAccessToken = accessToken;
            mOpenId = open_id;
            mRefreshToken = refreshToken;
            mExpireIn = expireIn;
        }

        @Override
        protected SyncStatus onExecute(Void... params) throws Exception {

            // "sina" saves under code "104" with the given refresh token and expiry; every other
            // partner saves under "103" with a null refresh token and Long.MAX_VALUE.
            if (mPartner.equals("sina")) {
                mProvider.saveSocialToken("104", mAccessToken,
                        mOpenId, mRefreshToken, mExpireIn);
            } else {
                mProvider.saveSocialToken("103", mAccessToken,
                        mOpenId, null, Long.MAX_VALUE);
            }
            // The server bind gets the constructor's refresh token and expiry whichever branch ran
            // above.
            return mProvider.bindSyncStatus(mPartner, mAccessToken, mOpenId, mRefreshToken,
                    mExpireIn);
        }

        /**
         * This task shows its error toast only from the not-handled failure hook;
         * onPostExecuteFailure just defers to the base class.
         */
        @Override
        protected void onPostExecuteFailureNoneHandled(Throwable e) {

            super.onPostExecuteFailureNoneHandled(e);
            Toast.makeText(getContext(),
                    ErrorUtils.getExceptionMessage(e, getContext()), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecuteFailure(Throwable e) {

            super.onPostExecuteFailure(e);
        }

        @Override
        protected void onPostExecuteSuccess(SyncStatus result) {

            super.onPostExecuteSuccess(result);
            // Only the bound partner's flag is copied from the result, so the other partner's
            // state in mSyncStatus stays as it was.
            if (mPartner.equals("sina")) {
                mSyncStatus.hasSina = result.hasSina;
            } else {
                mSyncStatus.hasTencent = result.hasTencent;
            }

            setCheckBoxPreference(mSyncStatus);
        }

        /**
         * Closes the progress dialog that onPreExecute opened.
         */
        @Override
        protected void onPostExecuted(SyncStatus t) {

            super.onPostExecuted(t);
            clearDialog();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            clearDialog();
            showProgressDialog();
        }

    }

    /**
     * Fetches the full binding state for the key it was given, which is "wish" here, and makes it
     * the screen's state. It also persists the result under the same key, so the next onCreate
     * starts from it.
     */
    private class SyncStatusTask extends BaseAsyncTask<Void, Void, SyncStatus> {

        private String mStatus;
        private OAuthDataProvider mProvider;

        public SyncStatusTask(Activity activity, String status, OAuthDataProvider provider) {

            super(activity);
            mStatus = status;
            mProvider = provider;

        }

        @Override
        protected SyncStatus onExecute(Void... params) throws Exception {

            return mProvider.getSyncStatus(mStatus);
        }

        @Override
        protected void onPostExecuteSuccess(SyncStatus result) {

            super.onPostExecuteSuccess(result);
            // Replaces mSyncStatus wholesale, unlike the bind and unbind tasks, which patch a
            // single flag.
            mSyncStatus = result;
            PreferenceUtils.setLastSyncStatus(getContext(), result,
                    mStatus);
            setCheckBoxPreference(result);
            // Undoes the disabling in onPreExecute, which also covers the period while the fetch
            // is running.
            mHasSina.setEnabled(true);
            mHasTencent.setEnabled(true);
        }

        @Override
        protected void onPostExecuteFailure(Throwable e) {

            // On failure only a toast is shown; both boxes stay disabled and mSyncStatus keeps its
            // cached value.
            super.onPostExecuteFailure(e);
            Toast.makeText(getContext(),
                    ErrorUtils.getExceptionMessage(e, getContext()), Toast.LENGTH_LONG).show();

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            mHasSina.setEnabled(false);
            mHasTencent.setEnabled(false);
        }

    }

    /**
     * Unbinds one partner on the server and, on success, copies only that partner's flag into
     * mSyncStatus, just as SetSyncStatusTask does.
     */
    private class UnbinSyncStatusTask extends BaseAsyncTask<Void, Void, SyncStatus> {

        private String mPartner;
        private OAuthDataProvider mProvider;

        public UnbinSyncStatusTask(Activity activity, OAuthDataProvider provider, String partner) {

            super(activity);
            mProvider = provider;
            mPartner = partner;

        }

        @Override
        protected SyncStatus onExecute(Void... params) throws Exception {

            return mProvider.unbindSyncStatus(mPartner);
        }

        @Override
        protected void onPostExecuted(SyncStatus t) {

            super.onPostExecuted(t);
            clearDialog();
        }

        @Override
        protected void onPostExecuteSuccess(SyncStatus result) {

            super.onPostExecuteSuccess(result);
            // Any partner other than "sina" updates the tencent flag.
            if (mPartner.equals("sina")) {
                mSyncStatus.hasSina = result.hasSina;
            } else {
                mSyncStatus.hasTencent = result.hasTencent;
            }

            setCheckBoxPreference(mSyncStatus);
        }

        /**
         * Unlike SetSyncStatusTask, this task shows its error toast from the plain failure hook.
         */
        @Override
        protected void onPostExecuteFailure(Throwable e) {

            super.onPostExecuteFailure(e);
            Toast.makeText(getContext(),
                    ErrorUtils.getExceptionMessage(e, getContext()), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            clearDialog();
            showProgressDialog();
        }

    }

    /**
     * A plain AsyncTask, not a BaseAsyncTask, so it builds its own progress dialog and handles its
     * own result rather than using the shared hooks.
     */
    private class ClearStorageTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            clearDialog();
            mDialog = new ProgressDialog(SettingActivity.this);
            ((ProgressDialog)mDialog).setMessage(SettingActivity.this
                    .getString(R.string.clear_storage_ing));
            mDialog.setCancelable(false);
            ((ProgressDialog)mDialog).setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        /**
         * The four clearing steps share one try block in this order, so the first exception skips
         * the rest: if clearing the disc cache throws, search history and FileLocalCache stay
         * uncleared, and the result is false.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean result = true;
            try {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiscCache();

                // The authority string must match the one the suggestion provider is registered
                // under, or clearHistory cannot reach the provider's data.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
                        SettingActivity.this,
                        "com.talderex.movie.provider.SearchSuggestionProvider",
                        1);

                suggestions.clearHistory();

                FileLocalCache.clearCache();

            } catch (Exception e) {
                NLog.e(TAG, e);
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Runs on the UI thread. It dismisses the progress dialog, then shows a short toast
            // with either the success message or the failure-and-retry message.
            super.onPostExecute(result);
            clearDialog();
            String toastString = null;
            if (result) {
                toastString = SettingActivity.this.getString(R.string.clear_ok);
            } else {
                toastString = SettingActivity.this
                        .getString(R.string.clear_failed_retry);
            }
            Toast.makeText(SettingActivity.this, toastString,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
