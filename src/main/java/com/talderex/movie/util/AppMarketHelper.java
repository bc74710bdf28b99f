/*
 * Works out the app's distribution channel and whether ads are past an expiry date. getChannel
 * first asks PackerNg for the channel, falls back to a manifest meta-data entry, and caches a
 * non-empty result in the singleton. isAdExpired uses that channel to choose a per-channel expiry
 * string resource, falling back to a default one.
 */
package com.talderex.movie.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.movie.R;
import com.mcxiaoke.packer.helper.PackerNg;

import java.text.ParseException;
import java.util.Date;

public class AppMarketHelper {
    private static AppMarketHelper sInstance;
    private String mChannel;

    private AppMarketHelper() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static AppMarketHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppMarketHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppMarketHelper();
                }
            }
        }
        return sInstance;
    }

    public final String getChannel() {
        // Any exception from PackerNg is swallowed so the manifest fallback still runs. Only a
        // non-empty value counts as cached, so an empty result is looked up again on every call.
        if (TextUtils.isEmpty(mChannel)) {
            try {
                mChannel = PackerNg.getMarket(AppContext.getInstance());
            } catch (Exception ignore) {
            }
        }

        if (TextUtils.isEmpty(mChannel)) {
            mChannel = readChannelFromManifest();
        }

        return mChannel;
    }

    private static String readChannelFromManifest() {
        try {
            PackageInfo applicationInfo = AppContext.getInstance().getPackageManager().getPackageInfo(
                    AppContext.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the package has no meta-data or the key is absent.
            if (applicationInfo != null && applicationInfo.applicationInfo.metaData != null) {
                Bundle metaData = applicationInfo.applicationInfo.metaData;
                return metaData.getString("Douban_Channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isAdExpired() {
        // A channel of "abc" looks up the string "ad_expired_time_abc". getIdentifier returns 0
        // when no such resource exists, and a null channel produces the name
        // "ad_expired_time_null".
        int expiredTimeId = AppContext.getInstance().getResources().getIdentifier("ad_expired_time_" + getChannel(),
                "string", AppContext.getInstance().getPackageName());

        if (expiredTimeId == 0) {
            expiredTimeId = R.string.ad_expired_time;
        }
        String expiredTime = AppContext.getInstance().getString(expiredTimeId);

        // Counts as expired when the string is empty or fails to parse. Otherwise ads are expired
        // once the current time is at or after the parsed date.
        if (TextUtils.isEmpty(expiredTime)) {
            return true;
        }

        try {
            Date expiredDate = TimeUtils.slashDateFormat.parse(expiredTime);
            return new Date().compareTo(expiredDate) >= 0;

        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }
}
