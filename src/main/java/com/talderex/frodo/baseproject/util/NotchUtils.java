/*
 * Detects a display cutout for an activity. On API 28 and later it asks the window's root insets
 * for a DisplayCutout. On older versions it tries four probes in turn, a system property, two
 * reflected vendor classes and a package-manager feature, and returns true at the first that
 * reports one. The reflective probes catch failures such as a missing class and report false or 0,
 * so on other devices the chain falls through. addExtraWindowFlags separately sets extra window
 * flags through a reflected Window method on API 26 and later.
 */
package com.talderex.frodo.baseproject.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

public class NotchUtils {

    @TargetApi(Build.VERSION_CODES.P)
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View view = activity.getWindow().getDecorView();
            // Root insets are null until the decor view is attached, and then this returns false,
            // so the answer holds only after attachment.
            if (view.getRootWindowInsets() != null) {
                DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
                return displayCutout != null;
            }
        } else {
            // 非安卓9.0判断
            if (isMiuiNotch(activity)) {
                return true;
            }
            if (hasHuaweiNotch(activity)) {
                return true;
            }
            if (activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                return true;
            }
            if (hasFtNotch(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是刘海屏
     */
    public static boolean isMiuiNotch(Activity activity) {
        // Only the value 1 counts; an unset property or a caught reflection failure yields 0.
        Integer integer = getSystemPropertyInt(activity, "ro.miui.notch", 0);
        return integer == 1;
    }

    /**
     * 反射 SystemProperties
     * 在Android系统提供了一个SystemProperties类，里面有各种各样获取系统属性的公共方法，而且这些方法为static的
     *
     * @param context
     * @param key
     */
    private static Integer getSystemPropertyInt(Context context, String key, int defaultValue) {
        Integer ret = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            // SystemProperties is hidden from apps, so it is loaded by name and its static
            // getInt(String, int) is found through reflection.
            Method method = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] paramsArgs = new Object[2];
            paramsArgs[0] = new String(key);
            paramsArgs[1] = 0;
            // getInt is static, so the Class object passed as receiver is ignored; the second
            // argument is what getInt returns for an unset key.
            ret = (Integer) method.invoke(SystemProperties, paramsArgs);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException reaches the caller; any other exception, such as a missing
            // class or method, gives 0.
            throw e;
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }


    private static boolean hasFtNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method;
            Method[] methods = ftFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    method = methods[i];
                    // Uses the first declared method whose name matches case-insensitively and
                    // returns its boolean answer for the feature constant.
                    if(method.getName().equalsIgnoreCase("isFeatureSupport")){
                        return (boolean) method.invoke(ftFeature, 0x00000020);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // This class exists only on some vendor builds; elsewhere loadClass throws, the trace
            // is logged and false is returned.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void addExtraWindowFlags(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // addExtraFlags is looked up on Window and invoked on this activity's window with
                // three flag bits ORed together; any failure is only logged.
                Method method = Window.class.getMethod("addExtraFlags", int.class);
                if (!method.isAccessible())
                    method.setAccessible(true);
                method.invoke(activity.getWindow(), 0x00000100|0x00000200|0x00000400);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
