package com.talderex.movie;

import android.content.Context;
import android.content.Intent;

import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;

/**
 * Opens a douban uri that no native route handles in the Rexxar (web) container, which loads the
 * page for it from the server.
 */
public class RexxarRemoteService {

    /**
     * newTask: the page opens in a task of its own.
     */
    public static void launchWithUri(Context context, String uri, boolean newTask) {
        if (newTask) {
            Intent intent = new Intent(context, RexxarActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("page_uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            RexxarActivity.start(context, uri);
        }
    }
}
