/*
 * Builds the settings screen from an XML preference resource and wires four entries. Feedback
 * opens a fixed in-app URI, and about starts AboutActivity. Clear-cache asks for confirmation,
 * then wipes two caches in a TaskBuilder task. Logout asks for confirmation, removes the account
 * and restarts MainActivity in a fresh task. A second task started in onCreate fills the
 * clear-cache summary with the cache size, and a successful clear resets it to "0B". The logout
 * entry is removed when no user is logged in. Once the activity exists, the list view's side
 * padding, dividers and layout animations are stripped.
 */
package com.talderex.movie.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.apicache.ApiCacheHelper;
import com.talderex.frodo.utils.CacheUtil;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.activity.AboutActivity;
import com.talderex.movie.activity.MainActivity;
import com.talderex.movie.view.FrodoPreference;
import com.talderex.movie.view.FrodoSingleTitlePreference;
import com.talderex.rexxar.resourceproxy.cache.CacheHelper;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.concurrent.Callable;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Shared by both task callbacks, which write either the formatted cache size or "0B" into its
     * summary.
     */
    FrodoPreference clearCachePreference;
    private FrodoPreference feedbackPreference;
    private FrodoPreference aboutPreference;
    private FrodoSingleTitlePreference logoutPreference;

    /**
     * Takes no arguments, so no Bundle is attached to the fragment.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because the keys looked up below come from this
        // resource; a key absent from it would give null, and the casts and setters after it would
        // throw.
        addPreferencesFromResource(R.xml.preferecnces);

        feedbackPreference = (FrodoPreference) findPreference("feedback");
        feedbackPreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Hands the fixed URI to Utils.openUri; returning true marks the click as
                        // handled.
                        Utils.openUri("douban://talderex.com/feedback?qtype_id=86&qtype_title=帮助与反馈");
                        return true;
                    }
                });

        clearCachePreference = (FrodoPreference) findPreference("clear_cache");
        clearCachePreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Clearing happens only after the user confirms; the negative button has
                        // no listener and just dismisses the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle(R.string.title_dialog_clear_cache)
                                .setMessage(R.string.message_dialog_clear_cache)
                                .setPositiveButton(R.string.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialogInterface,
                                                    int which) {
                                                // call() first clears the CacheHelper singleton's
                                                // cache, then returns the result of
                                                // CacheUtil.clearCache for the host activity, which
                                                // the Boolean callback receives.
                                                TaskBuilder.create(new Callable() {
                                                    @Override
                                                    public Object call() {
                                                        CacheHelper.getInstance().clearCache();
                                                        return CacheUtil.clearCache(getActivity());
                                                    }
                                                }, new SimpleTaskCallback<Boolean>() {
                                                    @Override
                                                    public void onTaskSuccess(Boolean aBoolean, Bundle bundle) {
                                                        super.onTaskSuccess(aBoolean, bundle);
                                                        // The summary becomes "0B" on any successful task,
                                                        // whatever Boolean clearCache returned.
                                                        clearCachePreference.setSummary("0B");
                                                    }
                                                }, this).start();
                                            }
                                        })
                                .setNegativeButton(R.string.cancel, null).show();
                        return true;
                    }
                });
        // Runs on every onCreate: measures the cache for the activity, formats the byte count with
        // humanReadableByteCount, and the callback puts that string into the clear-cache summary;
        // until then the summary keeps what the XML set.
        TaskBuilder.create(new Callable() {
            @Override
            public Object call() {
                return IOUtils.humanReadableByteCount(CacheUtil.getCacheSize(getActivity()), true);
            }
        }, new SimpleTaskCallback<String>() {
            @Override
            public void onTaskSuccess(String result, Bundle bundle) {
                super.onTaskSuccess(result, bundle);
                clearCachePreference.setSummary(result);
            }
        }, this).start();

        aboutPreference = (FrodoPreference) findPreference("about");
        aboutPreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AboutActivity.start(getActivity());
                        return true;
                    }
                });

        logoutPreference = (FrodoSingleTitlePreference) findPreference("logout");
        logoutPreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // Logout goes through a confirmation dialog; nothing is cleared when the
                        // user cancels.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle(R.string.app_name)
                                .setMessage(R.string.douban_exit_comfirm_info)
                                .setPositiveButton(R.string.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialogInterface,
                                                    int which) {
                                                // The account is removed through the manager, and
                                                // the follow-up steps run only when it reports
                                                // completion through removed().
                                                FrodoAccountManager.getInstance().clearAccount(new FrodoAccountManager.OnRemoveAccountListener() {
                                                    @Override
                                                    public void removed() {
                                                        // 清空接口缓存
                                                        ApiCacheHelper.clearCache();
                                                        Intent intent = new Intent(MovieApplication.getInstance(), MainActivity.class);
                                                        // CLEAR_TASK only takes effect together with
                                                        // NEW_TASK; the pair finishes every activity in the
                                                        // current task and makes MainActivity its new root,
                                                        // so back cannot return to the logged-in screens.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        // Sets the show_app_store extra to false for the
                                                        // launched activity.
                                                        intent.putExtra("show_app_store", false);
                                                        startActivity(intent);
                                                    }
                                                });

                                            }
                                        })
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();
                        // Returns false, unlike the other listeners, so the click is reported as
                        // not handled by this listener.
                        return false;
                    }
                });

        // Checked only here, so the logout entry reflects the login state at creation time; when
        // logged out it is disabled and then removed from the screen.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            logoutPreference.setEnabled(false);
            getPreferenceScreen().removePreference(logoutPreference);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onActivityCreated runs after the fragment's view
        // exists; android.R.id.list is the ListView a PreferenceFragment lays out.
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        // Zeroes the left and right padding while keeping the current top and bottom values.
        listView.setPadding(0, listView.getPaddingTop(), 0, listView.getPaddingBottom());
        listView.setDivider(null);
        // A null LayoutTransition turns off animated changes when preference rows are added or
        // removed.
        listView.setLayoutTransition(null);
    }
}
