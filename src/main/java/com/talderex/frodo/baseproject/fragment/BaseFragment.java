/*
 * Base fragment that hooks lifecycle events to shared services and keeps nested fragments'
 * visibility in step with their parents. onResume and onPause report page start and end to Umeng
 * analytics and resume or pause image loads under TAG. onDestroy cancels network requests and
 * image loads, and onCreate snapshots the configuration that onConfigurationChanged checks for
 * size changes. setUserVisibleHint and onActivityCreated keep a child hidden while its parent is
 * hidden, using waitingShowToUser to remember which children to show again.
 */
package com.talderex.frodo.baseproject.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFragment extends Fragment {

    /**
     * Every instance uses this same string, both as log tag and as the image loading tag that is
     * paused, resumed and cancelled in the lifecycle methods.
     */
    protected final String TAG = "BaseFragment";
    private Configuration mCurrentConfiguration;
    /**
     * True while this fragment wants to be visible but its parent fragment is hidden. The parent
     * reads and clears it when it becomes visible again.
     */
    private boolean waitingShowToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onCreate() " + this);
        }
        mCurrentConfiguration = new Configuration(getResources().getConfiguration());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onDestroy() " + this);
        }
        cancelRequest();
        ImageLoaderManager.cancelTag(TAG);
    }

    public BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached or its host is not a BaseActivity, so callers
        // must check the result.
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        } else {
            return null;
        }
    }

    public void onClickActionBar() {
    }

    public boolean onContextItemSelectedWrapper(MenuItem item) {
        return false;
    }

    @Override
    public void onResume() {
        // The page name is the runtime class's simple name, so each subclass reports under its own
        // name; onPause ends the same page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onResume() " + this);
        }
        ImageLoaderManager.resumeTag(TAG);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.verbose(TAG, "onPause() " + this);
        }
        ImageLoaderManager.pauseTag(TAG);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only a fragment whose user-visible hint is true handles context menu items. Others
        // return false so the item passes on to other fragments.
        if (getUserVisibleHint()) {
            return onContextItemSelectedWrapper(item);
        }
        return false;
    }

    public FrodoAccountManager getAccountManager() {
        return FrodoAccountManager.getInstance();
    }

    public void addRequest(HttpRequest request) {
        FrodoApi.getInstance().submit(request);
    }

    public void cancelRequest() {
        FrodoApi.getInstance().cancel(BaseFragment.this);
    }

    public void error(Throwable v) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.e("douban", v.getMessage(), v);
        }
    }

    @Deprecated
    public User getActiveUser() {
        return getAccountManager().getUser();
    }

    public String getActiveUserId() {
        return getAccountManager().getUserId();
    }

    public void onError(Throwable error) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.e("douban", error.getMessage(), error);
        }
    }

    public void onError(Throwable error, ErrorCallback errorCallback) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.e("douban", error.getMessage(), error);
        }
    }

    protected void showSoftInput(View editText) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput
                (editText, InputMethodManager.SHOW_FORCED, null);
    }

    public void hideSoftInput(View editText) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public boolean onBack() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A child created visible inside a hidden parent is marked waiting and its hint is set
        // back to false. That reset goes through super, which skips this class's propagation, so
        // the parent's later setUserVisibleHint(true) can show it.
        if (getUserVisibleHint()) {
            Fragment parent = getParentFragment();
            if (parent != null && !parent.getUserVisibleHint()) {
                // 父 fragment 不可见 不执行
                waitingShowToUser = true;
                super.setUserVisibleHint(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Fragment parent = getParentFragment();
            // Example: an inner pager page is shown while its outer tab is hidden. The page stays
            // hidden and waits for the parent.
            if (parent != null && !parent.getUserVisibleHint()) {
                // 父 fragment 不可见 不执行
                waitingShowToUser = true;
                super.setUserVisibleHint(false);
                return;
            }
        }
        if (getActivity() != null) {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            // Becoming visible reshows only the BaseFragment children that were waiting. Each
            // child's own setUserVisibleHint then repeats this for its children, so the change
            // reaches the whole tree.
            if (isVisibleToUser) {
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment frag : fragmentList) {
                        if (frag instanceof BaseFragment) {
                            BaseFragment fragment = (BaseFragment) frag;
                            if (fragment.isWaitingShowToUser()) {
                                fragment.setWaitingShowToUser(false);
                                frag.setUserVisibleHint(true);
                            }
                        }
                    }
                }
            } else {
                // Hiding marks each currently visible BaseFragment child as waiting and hides it.
                // The next show then restores exactly those children and leaves children that were
                // already hidden as they were.
                if (fragmentList != null && fragmentList.size() > 0) {
                    for (Fragment frag : fragmentList) {
                        if (frag instanceof BaseFragment) {
                            BaseFragment fragment = (BaseFragment) frag;
                            if (frag.getUserVisibleHint()) {
                                fragment.setWaitingShowToUser(true);
                                frag.setUserVisibleHint(false);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The snapshot is updated only after onScreenSizeChanged returns, so during the callback
        // it still holds the old size. Changes that keep the size never touch it.
        if(checkScreenSizeChanged(newConfig)) {
            onScreenSizeChanged(newConfig);
            mCurrentConfiguration.setTo(newConfig);
        }
    }

    protected void onScreenSizeChanged(Configuration configuration) {

    }

    protected boolean checkScreenSizeChanged(Configuration configuration) {
        if(mCurrentConfiguration == null || configuration == null) {
            return false;
        }
        // Compares only width and height in dp. For example, 360x640 turning into 640x360 on
        // rotation returns true.
        return mCurrentConfiguration.screenWidthDp != configuration.screenWidthDp
                || mCurrentConfiguration.screenHeightDp != configuration.screenHeightDp;
    }

    public interface ErrorCallback {

    }
}
