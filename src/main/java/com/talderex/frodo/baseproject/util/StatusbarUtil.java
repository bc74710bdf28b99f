/*
 * Switches status bar icons between dark and light, trying vendor mechanisms before the platform
 * flag. setStatusBarDark and clearStatusBarDark share one order: MIUI reflection first, then
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on M and later, then Flyme's StatusBarProxy only below M. Each
 * returns a code for the path that succeeded: 1 for MIUI, 2 for Flyme, 3 for the platform flag,
 * and 0 when below KitKat or when nothing applied. clearStatusBarDark follows the same path with
 * the flag cleared instead of set.
 */
package com.talderex.frodo.baseproject.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.talderex.frodo.utils.DeviceUtils;
import com.meizu.flyme.reflect.StatusBarProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusbarUtil {

    /**
     * Example: on a MIUI device running M where reflection fails, control falls to the platform
     * flag and the method returns 3. A Flyme device on Lollipop returns 2 if the proxy accepts,
     * otherwise 0.
     */
    public static int setStatusBarDark(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        } else {
            if (DeviceUtils.isMiui()) {
                boolean setSuccess = setMiuiDarkMode(activity, true);
                if (setSuccess) {
                    return 1;
                }
            }
            // On M and later this branch always returns 3, so Flyme's proxy is tried only on
            // KitKat and Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setDecorViewLightStatusBar(activity.getWindow(), true);
                return 3;
            } else if (DeviceUtils.isFlyme()) {
                boolean setSuccess = setFlymeDarkMode(activity.getWindow(), true);
                if (setSuccess) {
                    return 2;
                }
            }
        }

        return 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setDecorViewLightStatusBar(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            // OR sets only the light-status-bar bit, and AND with its complement clears only that
            // bit, so other visibility flags are kept.
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
        return true;
    }

    /**
     * 通过魅族 Flyme 的接口设置状态栏图标的深浅色
     */
    private static boolean setFlymeDarkMode(Window window, boolean dark) {
        // A null window gives false without calling the proxy.
        return window != null && StatusBarProxy.setStatusBarDarkIcon(window, dark);

    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setMiuiDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is read as static, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The call takes a value and a mask. Passing the flag as both sets it; passing 0
                // with the flag as mask clears it.
                if (darkmode) {
                    //状态栏黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                return false;
            }
            // On M and later the platform flag is also updated. Failures here are swallowed so the
            // MIUI result still stands.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = window.getDecorView();
                    int vis = decorView.getSystemUiVisibility();
                    if (darkmode) {
                        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decorView.setSystemUiVisibility(vis);
                }
            } catch (Exception ignored) {
            }

            return true;
        }
        return false;
    }

    public static int clearStatusBarDark(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DeviceUtils.isMiui()) {
                boolean setSuccess = setMiuiDarkMode(activity, false);
                if (setSuccess) {
                    return 1;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setDecorViewLightStatusBar(activity.getWindow(), false);
                return 3;
            } else if (DeviceUtils.isFlyme()) {
                boolean setSuccess = setFlymeDarkMode(activity.getWindow(), false);
                if (setSuccess) {
                    return 2;
                }
            }
        }
        return 0;
    }
}
