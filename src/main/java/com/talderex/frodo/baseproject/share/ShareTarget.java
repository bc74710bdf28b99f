package com.talderex.frodo.baseproject.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One entry of the share panel: an app share (type 10010, built from the app's activity) or one of
 * the app's own targets (types 10002..10014) whose click listener does the share.
 */
public class ShareTarget {
    public int type;
    public CharSequence label;
    public Drawable icon;
    /** The platform name, e.g. IShareable.SharePlatform names or "screenshot". */
    public String name;
    public FrodoShareHelper.OnShareItemClickListener listener;
    public ResolveInfo resolveInfo;
    public ActivityInfo activityInfo;
    public String packageName;
    public String activityName;

    public ShareTarget() {
    }

    public ShareTarget(int type, CharSequence label, Drawable icon, String name,
            FrodoShareHelper.OnShareItemClickListener listener) {
        this.type = type;
        this.label = label;
        this.icon = icon;
        this.name = name;
        this.listener = listener;
    }

    /**
     * Shares: the target's own listener when it has one, else shareIntent is sent to the app of
     * this target.
     */
    public void share(Context context, Intent shareIntent) {
        if (listener != null && listener.onShareItemClick(this)) {
            return;
        }
        if (shareIntent != null && packageName != null && activityName != null) {
            Intent intent = new Intent(shareIntent);
            intent.setComponent(new ComponentName(packageName, activityName));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
