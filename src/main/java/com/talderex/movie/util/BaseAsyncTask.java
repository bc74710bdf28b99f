/*
 * Base for the app's tasks that keeps the launching activity and routes outcomes to optional
 * hooks. On both success and failure it first calls onPostExecuted, passing null on failure. A
 * failure is then logged and offered to ErrorUtils.handleThrowable. It ends in exactly one of
 * onPostExecuteFailureHandled or onPostExecuteFailureNoneHandled.
 */
package com.talderex.movie.util;

import android.app.Activity;
import android.content.Context;

import natalya.log.NLog;
import natalya.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = BaseAsyncTask.class.getName();
    private Activity mActivity;

    public BaseAsyncTask(Activity activity) {
        super();
        this.mActivity = activity;
    }

    public BaseAsyncTask(Activity activity, AsyncTask.AsyncTaskListener<Result> asyncTaskListener) {
        super(asyncTaskListener);
        this.mActivity = activity;
    }


    @Override
    protected void onPostExecuteFailure(Throwable e) {
        super.onPostExecuteFailure(e);
        onPostExecuted(null);
        NLog.e(TAG, e.toString());
        e.printStackTrace();
        // With no activity, or one that is finishing, ErrorUtils is skipped, so no login screen is
        // launched and the unhandled hook runs.
        if ((mActivity == null) || (mActivity.isFinishing()))
            onPostExecuteFailureNoneHandled(e);
        else {
            if (ErrorUtils.handleThrowable(e, mActivity))
                onPostExecuteFailureHandled(e);
            else
                onPostExecuteFailureNoneHandled(e);
        }
    }

    @SuppressWarnings("unused") //avoid super empty method warning.
    protected void onPostExecuteFailureHandled(Throwable e) {
    }

    @SuppressWarnings("unused") //avoid super empty method warning.
    protected void onPostExecuteFailureNoneHandled(Throwable e) {
    }

    @Override
    protected void onPostExecuteSuccess(Result result) {
        super.onPostExecuteSuccess(result);
        onPostExecuted(result);
    }


    @SuppressWarnings("unused") //avoid super empty method warning.
    protected void onPostExecuted(Result result) {
    }

    /**
     * Returns the activity given at construction, which may be null.
     */
    public Context getContext() {
        return mActivity;
    }
}
