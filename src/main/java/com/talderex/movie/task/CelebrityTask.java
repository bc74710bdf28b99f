/*
 * Loads one celebrity in the task's background step. It passes the id stored at construction to
 * the provider's getCelebrity and hands the returned object to the listener that BaseAsyncTask was
 * given.
 */
package com.talderex.movie.task;

import android.app.Activity;

import com.talderex.model.movie.CelebrityCompact;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;

import natalya.os.AsyncTask;

public class CelebrityTask extends BaseAsyncTask<Void,Void,CelebrityCompact> {

    private OAuthDataProvider mProvider;

    private String mCelebrityId;

    public CelebrityTask(Activity activity, OAuthDataProvider provider, String celebrityId, AsyncTask.AsyncTaskListener<CelebrityCompact> asyncTaskListener) {
        super(activity,asyncTaskListener);
        mProvider=provider;
        mCelebrityId=celebrityId;
    }

    @Override
    protected CelebrityCompact onExecute(Void... params) throws Exception {
        return mProvider.getCelebrity(mCelebrityId);
    }
}
