/*
 * Base fragment with the same lazy load flow as the dialog base class. firstLoad() runs once,
 * either in onActivityCreated when already visible or from a visible user hint after the view
 * exists. Tasks added through addTask are cancelled in onDestroy if unfinished, and the flags are
 * reset there. It also paints every created root view with the background color resource. Each
 * time the activity is created, it reports a screen view named after the concrete subclass.
 */
package com.talderex.movie;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.talderex.movie.AccountActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.AnalyticsManager;
import com.talderex.movie.util.ViewUtils;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends SherlockFragment {
    private OAuthDataProvider mProvider;

    private boolean mNeedLoad = true;
    private boolean isViewCreated = false;
    /**
     * Allocated in onCreate; addTask before then throws NullPointerException, and onDestroy
     * iterates it.
     */
    private List<AsyncTask> mTaskList;

    @Override
    public void onDestroy() {
        for (AsyncTask task : mTaskList) {
            // Only unfinished tasks are cancelled; cancel(true) may interrupt a running
            // doInBackground.
            if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {
                task.cancel(true);
            }
        }
        isViewCreated = false;
        mNeedLoad = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskList = new ArrayList<AsyncTask>();
        mTaskList.clear();
        mProvider = OAuthDataProvider.getInstance(getActivity());
    }

    public void addTask(AsyncTask task) {
        mTaskList.add(task);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before isViewCreated is set, so the background is applied before any visible-hint
        // load can start.
        this.setBackground(view);
        isViewCreated = true;
    }

    /**
     * Overridable: subclasses can replace or skip the default fill of the root view with
     * R.color.background.
     */
    protected void setBackground(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.background));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getIsFirstLoad() && getUserVisibleHint()) {
            firstLoad();
            setFirstLoad(false);
        }

        // Uses the runtime subclass name, so a subclass MovieListFragment is reported as
        // "MovieListFragment"; this happens on every onActivityCreated, including after
        // recreation.
        AnalyticsManager.sendScreenView(this.getClass().getSimpleName());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible hint after the view exists triggers firstLoad() once.
        if (isVisibleToUser && getActivity() != null && isViewCreated && getIsFirstLoad()) {
            firstLoad();
            setFirstLoad(false);
        }
    }

    public OAuthDataProvider getProvider() {
        if (mProvider == null)
            mProvider = OAuthDataProvider.getInstance(getActivity());
        return mProvider;
    }

    public void startLogin() {
        // The login result arrives in this fragment's onActivityResult under
        // KEY_REQUESTCODE_LOGIN.
        Intent activityIntent = new Intent(getActivity(), AccountActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(activityIntent, Constants.KEY_REQUESTCODE_LOGIN);
    }

    protected void showView(View v, boolean animate) {
        showView(v, animate, null);
    }

    protected void showView(View v, boolean animate, AnimatorListenerAdapter listener) {
        ViewUtils.showView(v, animate, listener);
    }

    protected void showView(View v) {
        showView(v, false);
    }

    protected void hideView(View v, boolean animate) {
        hideView(v, animate, null);
    }

    protected void hideView(View v) {
        hideView(v, false);
    }

    protected void hideView(View v, boolean animate, AnimatorListenerAdapter listener) {
        ViewUtils.hideView(v, animate, listener);
    }

    protected boolean getIsFirstLoad() {
        return mNeedLoad;
    }

    protected void setFirstLoad(boolean value) {
        mNeedLoad = value;
    }

    protected void firstLoad() {
    }

    protected MovieApplication getApp() {
        // Throws NullPointerException when detached (getActivity() null) and ClassCastException if
        // the application is not a MovieApplication.
        return (MovieApplication) getActivity().getApplication();
    }
}
