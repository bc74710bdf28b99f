/*
 * Deletes the collection whose id was given at construction, in the task's background step. The
 * Boolean that the provider's deleteCollection returns is passed on unchanged to the listener
 * given through BaseAsyncTask.
 */
package com.talderex.movie.task;

import android.app.Activity;

import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;

import natalya.os.AsyncTask;

public class CollectionRemoveTask extends BaseAsyncTask<Void,Void,Boolean> {

    private OAuthDataProvider mProvider;

    private String mCollectionId;

    public CollectionRemoveTask(Activity activity, OAuthDataProvider provider, String collectionId, AsyncTask.AsyncTaskListener<Boolean> asyncTaskListener) {
        super(activity,asyncTaskListener);
        mProvider=provider;
        mCollectionId=collectionId;
    }

    @Override
    protected Boolean onExecute(Void... params) throws Exception {
        return mProvider.deleteCollection(mCollectionId);
    }
}
