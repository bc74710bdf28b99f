/*
 * Loads one subject by id for a given city in the task's background step. Both values stored at
 * construction go to the provider's getSubject, and the result is delivered to the listener given
 * through BaseAsyncTask.
 */
package com.talderex.movie.task;

import android.app.Activity;

import com.talderex.model.movie.SubjectCompact;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;

import natalya.os.AsyncTask;

public class SubjectTask extends BaseAsyncTask<Void,Void,SubjectCompact> {

    private OAuthDataProvider mProvider;

    private String mSubjectId;
    private String mCity;

    public SubjectTask(Activity activity, OAuthDataProvider provider, String id, String city, AsyncTask.AsyncTaskListener<SubjectCompact> asyncTaskListener) {
        super(activity,asyncTaskListener);
        mProvider=provider;
        mSubjectId=id;
        mCity=city;
    }

    @Override
    protected SubjectCompact onExecute(Void... params) throws Exception {
        return mProvider.getSubject(mSubjectId,mCity);
    }
}
