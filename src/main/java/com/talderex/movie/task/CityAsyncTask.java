/*
 * Fetches the city list, grouped as provinces, off the main thread and reports it through its own
 * Callback instead of an AsyncTask listener. On success the callback gets the activity as its
 * context, and a null callback is skipped. On failure the base class handles the error first, then
 * the error is logged and shown as a short toast.
 */
package com.talderex.movie.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.talderex.model.movie.Province;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

/**
 * 获取City列表
 * <p/>
 */
public class CityAsyncTask extends BaseAsyncTask<Void, Void, List<Province>> {

    private static final String TAG = CityAsyncTask.class.getName();
    private Callback mCallback;
    private OAuthDataProvider mProvider;

    public CityAsyncTask(Activity mAcitivty, OAuthDataProvider provider, CityAsyncTask.Callback mCallback) {
        super(mAcitivty);
        this.mCallback = mCallback;
        mProvider = provider;
    }

    @Override
    protected List<Province> onExecute(Void... args) throws Exception {
        // Copies the provider's elements into a fresh ArrayList, so the callback never receives
        // the provider's own list instance.
        List<Province> list = new ArrayList<>();
        list.addAll(mProvider.getCities());
        return list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecuteFailure(Throwable throwable) {
        super.onPostExecuteFailure(throwable);
        NLog.e(TAG, throwable.toString());
        throwable.printStackTrace();
        // Runs after super, which may already have launched the login screen for token errors, so
        // those errors also show a toast.
        ErrorUtils.displayError(throwable, getContext(), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPostExecuteSuccess(List<Province> province) {
        super.onPostExecuteSuccess(province);
        if (mCallback != null)
            mCallback.complete(getContext(), province);
    }

    public static interface Callback {
        void complete(Context context, List<Province> province);
    }
}
