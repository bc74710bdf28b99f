package com.talderex.amonsul.store;

import android.content.Context;

/**
 * The store of app events; what cannot be sent is spilled to files listed by fileKeeper.
 */
public class AppEventStatHandler extends EventHandler {
    public static final String TAG = "AppEventStatHandler";

    public final FileDataKeeper fileKeeper;

    public AppEventStatHandler(Context context) {
        super(context);
        fileKeeper = new FileDataKeeper("app_event_store_files");
    }
}
