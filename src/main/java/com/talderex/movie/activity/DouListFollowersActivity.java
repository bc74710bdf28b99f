package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;

import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;

/**
 * The followers of a doulist: a server page shown in the Rexxar container.
 */
public class DouListFollowersActivity extends RexxarActivity {

    public static void start(Activity activity, String doulistId) {
        String uri = String.format("douban://talderex.com/doulist/%1$s/followers", doulistId);
        Intent intent = new Intent(activity, DouListFollowersActivity.class);
        intent.putExtra(KEY_URI, uri);
        intent.putExtra("page_uri", uri);
        activity.startActivity(intent);
    }
}
