/*
 * Checks for and requests home-screen shortcuts through launcher conventions. hasShortcut looks up
 * a title in a launcher favorites content provider: first at the authority that
 * getLauncherAuthority finds by scanning installed packages for an exported provider guarded by
 * the launcher READ_SETTINGS/WRITE_SETTINGS pair, then at a fixed fallback authority.
 * createShortcut checks the INSTALL_SHORTCUT permission on KitKat and later, then broadcasts an
 * install intent carrying the target intent, name and icon. The two public methods share no state
 * and can be called in any order.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;

import java.util.List;

public class ShortcutUtil {

    /**
     * Returns true when a favorites row has a title exactly equal to name. Any exception thrown
     * while querying is printed, and the method returns whatever was found before it.
     */
    public static boolean hasShortcut(Context context, String name) {
        boolean isInstallShortCut = false;
        // If getLauncherAuthority finds nothing, the concatenation yields the literal authority
        // "null". A null cursor then falls through to the fallback lookup, while an exception
        // skips it and the method returns false.
        Uri curUri = Uri.parse("content://" + getLauncherAuthority(context) + "/favorites?notify=true");
        Cursor cursor = null;
        Cursor fallbackCursor = null;
        try {
            cursor = context.getContentResolver().query(curUri, new String[]{"title",
                    "iconResource"}, "title=?", new String[]{name}, null);
            if (cursor != null && cursor.getCount() > 0) {
                isInstallShortCut = true;
                // This early return still runs the finally block, so the first cursor is closed.
                return isInstallShortCut;
            } else {
                // The second lookup runs only when the first gave no cursor or zero rows.
                curUri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
                fallbackCursor = context.getContentResolver().query(curUri, new String[]{
                        "title", "iconResource"}, "title=?", new String[]{name}, null);
                if (fallbackCursor != null) {
                    if (fallbackCursor.getCount() > 0) {
                        isInstallShortCut = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (fallbackCursor != null) {
                fallbackCursor.close();
            }
        }
        return isInstallShortCut;
    }

    /**
     * create shortcut
     *
     * @param context the app context
     * @param intent  the shortcut intent
     * @param icon    the shortcut icon
     * @param name    the shortcut name
     * @return if success create shortcut
     */
    public static boolean createShortcut(
            Context context, Intent intent,
            Bitmap icon, String name) {
        // The permission check and the toast happen only on KitKat and later; earlier versions go
        // straight to the broadcast.
        if (Utils.isKitKatOrLater()) {
            int permission = context.checkCallingOrSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the user sees a toast, no broadcast is sent, and the
                // method reports failure.
                Toaster.showAltTextRes(context, R.string.no_permission_to_create_shortcut, context);
                return false;
            }
        }
        Intent addShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        // This extra asks the receiving launcher not to add a second shortcut with the same name.
        addShortCutIntent.putExtra("duplicate", false);
        context.sendBroadcast(addShortCutIntent);
        // True only means the broadcast was sent, not that a shortcut now exists; hasShortcut can
        // be used to check.
        return true;
    }

    /**
     * Returns the authority of the first provider, in package-list order, that is exported and
     * whose read and write permissions equal the launcher settings pair. Returns null when none
     * matches or the package list is null.
     */
    private static String getLauncherAuthority(Context context) {
        String authority = null;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packages == null) {
            return null;
        }
        for (PackageInfo pkg : packages) {
            if (pkg.providers == null) {
                continue;
            }
            for (ProviderInfo provider : pkg.providers) {
                if (provider == null) {
                    continue;
                }
                String readPermission = provider.readPermission;
                String writePermission = provider.writePermission;
                // A provider lacking either permission cannot match, so it is skipped before the
                // equals calls.
                if (readPermission == null || writePermission == null) {
                    continue;
                }
                boolean isReadPermissionRight = readPermission.equals("com.android.launcher.permission.READ_SETTINGS");
                boolean isWritePermissionRight = writePermission.equals("com.android.launcher.permission.WRITE_SETTINGS");
                if (isReadPermissionRight && isWritePermissionRight && provider.exported) {
                    authority = provider.authority;
                    return authority;
                }
            }
        }
        return authority;
    }
}
