/*
 * Turns the system's package-added, package-replaced and package-removed broadcasts into calls on
 * an InstallCallBack. registerInstallReceiver builds the filter and registers the receiver.
 * onReceive then reads the package name from the broadcast's data URI and picks one callback
 * method from the action. Added and removed broadcasts flagged as part of a replace are skipped,
 * so an update reaches the callback only as onUpdate.
 */
package com.talderex.movie.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Tells its callback when a package is installed, updated (replaced) or removed.
 */
public class InstallReceiver extends BroadcastReceiver {

    public interface InstallCallBack {
        void onInstall(String packageName);

        void onUpdate(String packageName);

        void onUnInstall(String packageName);
    }

    private final InstallCallBack mCallBack;

    public InstallReceiver(InstallCallBack callBack) {
        mCallBack = callBack;
    }

    /** Registers a receiver for the package broadcasts; the caller unregisters it. */
    public static InstallReceiver registerInstallReceiver(Context context, InstallCallBack callBack) {
        InstallReceiver receiver = new InstallReceiver(callBack);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // These broadcasts carry a "package:" data URI, and a filter with no data scheme does not
        // match intents that have data, so without this line none of them would arrive.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || mCallBack == null) {
            return;
        }
        // For a URI such as "package:com.example.app" this yields "com.example.app".
        String packageName = data.getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        // During an update the system also sends REMOVED and then ADDED with EXTRA_REPLACING set
        // to true. Those two are ignored below, so one update gives exactly one onUpdate.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            mCallBack.onUpdate(packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            mCallBack.onInstall(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            mCallBack.onUnInstall(packageName);
        }
    }
}
