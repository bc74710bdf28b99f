/*
 * Picasso Target that starts a share once an image load finishes. A loaded bitmap is passed to
 * ShareBuildUtils.dispatchShare along with the title, shareable and platform. On failure the
 * launcher icon is decoded and shared instead. The activity is held through a WeakReference, so
 * nothing is shared once it has been collected.
 */
package com.talderex.frodo.baseproject.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.IShareable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

class ShareBitmapTarget implements Target {
    private String title;
    private WeakReference<Activity> activityRef;
    private IShareable.SharePlatform platform;
    private IShareable shareable;

    public ShareBitmapTarget(Activity activity, String title, IShareable.SharePlatform platform, IShareable  shareable) {
        this.title = title;
        // The weak reference keeps a pending image load from holding the activity alive.
        this.activityRef = new WeakReference<>(activity);
        this.platform = platform;
        this.shareable = shareable;
    }

    // Bitmap loaded: share with it
    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (activityRef != null && activityRef.get() != null) {
            ShareBuildUtils.dispatchShare(activityRef.get(), title, bitmap, shareable, platform);
        }
    }

    // Load failed: share with the launcher icon instead
    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        if (activityRef != null && activityRef.get() != null) {
            // The activity is read once into a local, so the same instance supplies the resources
            // and receives the share.
            Activity activity = activityRef.get();
            Bitmap bitmap = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.ic_launcher);
            ShareBuildUtils.dispatchShare(activity, title, bitmap, shareable, platform);
        }
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
