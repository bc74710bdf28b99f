/*
 * Static app helpers: turning on StrictMode logging, checking whether a package is installed, and
 * checking whether this app's task is in front of the user.
 */
package com.talderex.frodo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

    /**
     * Both thread and VM policies detect every check and only log violations; nothing is killed or
     * crashed.
     */
    public static void enableStrictMode() {
        StrictMode.ThreadPolicy.Builder builder =
                new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();


        StrictMode.VmPolicy.Builder vmBuilder =
                new StrictMode.VmPolicy.Builder().detectAll().penaltyLog();

        StrictMode.setThreadPolicy(builder.build());
        StrictMode.setVmPolicy(vmBuilder.build());
    }

    /**
     * The package manager throws NameNotFoundException for unknown packages, which is turned into
     * false.
     */
    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true only when the base activity of the first task belongs to this package and is
     * not FacadeActivity. It needs AppContext to be initialised first, because getInstance throws
     * otherwise.
     */
    public static boolean isAppOnTop() {
        ActivityManager activityManager = (ActivityManager) AppContext
                .getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // The flag picks the API: above LOLLIPOP it is true and getAppTasks is used; on LOLLIPOP
        // or lower it is false and getRunningTasks is queried for up to 50 tasks.
        boolean result = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
        try{
                if (!result) {
                    List<ActivityManager.RunningTaskInfo> appTask = activityManager
                            .getRunningTasks(50);
                    // With no running tasks the method falls through to the final false.
                    if (appTask == null || appTask.size() == 0) {
                        result = false;
                    } else {
                        ActivityManager.RunningTaskInfo task = appTask.get(0);
                        return task.baseActivity
                                .getPackageName()
                                .equals(AppContext.getInstance().getPackageName())
                                && !task.baseActivity.getClassName()
                                .equals("com.talderex.frodo.activity.FacadeActivity");
                    }
                }else {
                    List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                    if (appTasks != null && appTasks.size() > 0) {
                        ActivityManager.AppTask baseTask = appTasks.get(0);
                        // Compares the component of the task's base intent: the package must equal
                        // ours and the class must differ from FacadeActivity.
                        return TextUtils.equals(baseTask.getTaskInfo().baseIntent.getComponent().getPackageName(),
                                AppContext.getInstance().getPackageName())
                                && !TextUtils.equals(baseTask.getTaskInfo().baseIntent.getComponent().getClassName(),
                                "com.talderex.frodo.activity.FacadeActivity");
                    }
                }

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return false;
    }
}
