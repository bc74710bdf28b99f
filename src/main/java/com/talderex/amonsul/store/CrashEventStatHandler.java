package com.talderex.amonsul.store;

import android.content.Context;

/**
 * The store of crash events.
 */
public class CrashEventStatHandler extends EventHandler {
    public CrashEventStatHandler(Context context) {
        super(context);
    }
}
