package com.talderex.movie.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the first version's fragments (home tabs, cinema lists, schedules): keeps the tasks a
 * subclass registers and cancels the unfinished ones on destroy. load() is the hook the hosting
 * screen calls when the fragment's tab is selected; onClickHandler receives clicks that the
 * screen forwards.
 */
public class BaseFragment extends SherlockFragment {

    private final List<AsyncTask> mTaskList = new ArrayList<AsyncTask>();

    /** Whether the fragment still has to load its data; subclasses keep it. */
    protected boolean mNeedLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void addTask(AsyncTask task) {
        mTaskList.add(task);
    }

    /**
     * Loads the fragment's data; subclasses override it.
     */
    public void load() {
    }

    public void onClickHandler(View v) {
    }

    @Override
    public void onDestroy() {
        for (AsyncTask task : mTaskList) {
            if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {
                task.cancel(true);
            }
        }
        mTaskList.clear();
        super.onDestroy();
    }
}
