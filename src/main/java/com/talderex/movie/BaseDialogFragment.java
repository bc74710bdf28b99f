/*
 * Base dialog fragment that gives subclasses a one-time lazy load hook, tracking of background
 * tasks, and shared view helpers. firstLoad() runs once per mNeedLoad cycle. It fires from
 * onActivityCreated when the hint is already visible, or from setUserVisibleHint when the fragment
 * becomes visible after its view exists. Tasks registered with addTask are cancelled in onDestroy
 * if unfinished, and onDestroy also resets both flags. The show/hide overloads forward to
 * ViewUtils with animation off unless asked.
 */
package com.talderex.movie;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.talderex.movie.AccountActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.ViewUtils;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseDialogFragment extends SherlockDialogFragment {
	/**
	 * Looked up in onCreate; getProvider repeats the lookup only if it is still null.
	 */
	private OAuthDataProvider mProvider;

	private boolean mNeedLoad = true;
	private boolean isViewCreated = false;
	/**
	 * Allocated in onCreate, so calling addTask before onCreate throws NullPointerException.
	 */
	private List<AsyncTask> mTaskList;

	@Override
	public void onDestroy() {
    	// Null entries are skipped and FINISHED tasks are left alone; the rest get cancel(true),
    	// which may interrupt a running doInBackground.
    	for (AsyncTask task : mTaskList) {
    		if (task!=null && !task.getStatus().equals(AsyncTask.Status.FINISHED))
    			task.cancel(true);
    	}
    	// Resetting both flags lets a recreated instance run firstLoad again.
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
		isViewCreated = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers a hint that was already true before the activity existed, when setUserVisibleHint
		// could not load yet.
		if (getIsFirstLoad() && getUserVisibleHint()) {
			firstLoad();
			setFirstLoad(false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pagers can set the hint before attach, hence the activity and view guards.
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
		Intent activityIntent = new Intent(getActivity(), AccountActivity.class);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The result returns to onActivityResult under KEY_REQUESTCODE_LOGIN; SINGLE_TOP avoids a
		// second login screen if one is already on top.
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

	/**
	 * Empty hook for subclasses; the base class calls it at most once until onDestroy resets the
	 * flag.
	 */
	protected void firstLoad() {
	}
}
