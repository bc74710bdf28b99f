/*
 * Builds an action-bar share sub menu each time the menu is prepared. The registered ShareTarget
 * entries come first, in the order they were added. After them come the activities the package
 * manager resolves for the share intent, skipping removed packages and stopping once
 * mDefaultLength of them are shown. The setters only store state: onPrepareSubMenu reads it on
 * every open, and the tap handlers read mShareIntent, mIntentExtras and the shared listener at tap
 * time, so later changes take effect without a rebuild.
 */
package com.talderex.movie.widget;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Share sub menu for the action bar: first the app's own share targets (each with its own click
 * listener), then up to the default length of the activities that handle the share intent, minus
 * the packages removed with removePackage (those are shared through their own targets).
 */
public class AdvancedShareActionProvider extends ActionProvider {

    /** One entry of the share menu: a title, an icon and what a tap does. */
    public static class ShareTarget {
        public final String title;
        public final Drawable icon;
        public final MenuItem.OnMenuItemClickListener listener;

        public ShareTarget(String title, Drawable icon, MenuItem.OnMenuItemClickListener listener) {
            this.title = title;
            this.icon = icon;
            this.listener = listener;
        }
    }

    private final Context mContext;
    private final List<ShareTarget> mShareTargets = new ArrayList<ShareTarget>();
    /**
     * Package names whose resolved activities are left out of the list; adding the same name twice
     * has no further effect.
     */
    private final Set<String> mRemovedPackages = new HashSet<String>();
    /**
     * Integer.MAX_VALUE means resolved entries are not limited until setDefaultLength is called;
     * zero or a negative value shows none of them.
     */
    private int mDefaultLength = Integer.MAX_VALUE;
    private Intent mShareIntent;
    /**
     * Merged into each launch intent on tap; keys already in the share intent are replaced by the
     * ones in this bundle.
     */
    private Bundle mIntentExtras;
    private MenuItem.OnMenuItemClickListener mOnMenuItemClickListener;

    public AdvancedShareActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    public void addShareTarget(ShareTarget target) {
        mShareTargets.add(target);
    }

    public void removePackage(String packageName) {
        mRemovedPackages.add(packageName);
    }

    public void setDefaultLength(int length) {
        mDefaultLength = length;
    }

    public void setShareIntent(Intent intent) {
        mShareIntent = intent;
    }

    public void setIntentExtras(Bundle extras) {
        mIntentExtras = extras;
    }

    /** Called with the tapped item before an activity entry of the list starts. */
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public View onCreateActionView() {
        // No custom action view; the item works only through the sub menu that hasSubMenu reports.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Runs on every open, so the old entries must go first or each open would add a second
        // copy of all of them.
        subMenu.clear();
        for (final ShareTarget target : mShareTargets) {
            subMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, target.title)
                    .setIcon(target.icon)
                    .setOnMenuItemClickListener(target.listener);
        }
        // Without a share intent only the app's own targets are listed.
        if (mShareIntent == null) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(mShareIntent, 0);
        int count = 0;
        for (final ResolveInfo info : infos) {
            // count grows only for entries actually added, so removed packages do not use up the
            // limit. With a limit of 3 and resolved A, B (removed), C, D, E, the list shows A, C
            // and D, and the loop breaks at E.
            if (count >= mDefaultLength) {
                break;
            }
            if (mRemovedPackages.contains(info.activityInfo.packageName)) {
                continue;
            }
            count++;
            subMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, info.loadLabel(pm))
                    .setIcon(info.loadIcon(pm))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The shared listener's return value is ignored; it runs before the
                            // launch and cannot cancel it.
                            if (mOnMenuItemClickListener != null) {
                                mOnMenuItemClickListener.onMenuItemClick(item);
                            }
                            // A copy, so setComponent and the extras never change the stored share
                            // intent that the other entries also start from.
                            Intent intent = new Intent(mShareIntent);
                            if (mIntentExtras != null) {
                                intent.putExtras(mIntentExtras);
                            }
                            // An explicit component starts exactly the tapped activity, with no
                            // chooser.
                            intent.setComponent(new ComponentName(info.activityInfo.packageName,
                                    info.activityInfo.name));
                            // Needed because mContext may not be an Activity, and starting from
                            // any other context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                return false;
                            }
                            return true;
                        }
                    });
        }
    }
}
