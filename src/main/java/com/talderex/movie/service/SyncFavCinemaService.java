package com.talderex.movie.service;

import android.app.IntentService;
import android.content.Intent;

import com.talderex.movie.provider.OAuthDataProvider;

import java.util.Set;

import natalya.log.NLog;

/**
 * Started after a login: marks the cinemas kept as favourites on this device as liked on the
 * server, so the account has them too.
 */
public class SyncFavCinemaService extends IntentService {
    private static final String TAG = SyncFavCinemaService.class.getName();

    public SyncFavCinemaService() {
        super("SyncFavCinemaService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OAuthDataProvider provider = OAuthDataProvider.getInstance(this);
        if (provider.getLoginedUser() == null) {
            return;
        }
        Set<String> favs = provider.getFavPrefrence();
        for (String id : favs) {
            try {
                provider.cinemaLike(id);
            } catch (Exception e) {
                NLog.e(TAG, e);
            }
        }
    }
}
