/*
 * Looks up the collection entry for one subject id in the task's background step through the
 * provider's getCollectionBySubject. The result goes to the listener registered through
 * BaseAsyncTask.
 */
package com.talderex.movie.task;

import android.app.Activity;

import com.talderex.model.movie.Collection;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;

import natalya.os.AsyncTask;

public class CollectionTask extends BaseAsyncTask<Void,Void,Collection> {

    private OAuthDataProvider mProvider;

    private String mSubjectId;

    public CollectionTask(Activity activity, OAuthDataProvider provider, String subjectId, AsyncTask.AsyncTaskListener<Collection> asyncTaskListener) {
        super(activity,asyncTaskListener);
        mProvider=provider;
        mSubjectId=subjectId;
    }

    @Override
    protected Collection onExecute(Void... params) throws Exception {
        return mProvider.getCollectionBySubject(mSubjectId);
    }
}
