/*
 * Converts dp, sp and pixel values with the resources' DisplayMetrics, and reports screen, window
 * and status bar sizes. It also measures text and tints drawables. It keeps no state, and each
 * call reads the metrics of the Context it is given. Many methods are aliases of dip2px, px2dip,
 * sp2px and the screen size getters, so changing the base method changes every alias.
 */
package com.talderex.frodo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Screen sizes and unit conversions.
 */
public class UIUtils {

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example,
     * 10dp at density 2.75 gives 27.5 + 0.5, which is 28.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * applyDimension's result is truncated with no 0.5 added. So 10dp at density 2.75 gives 27
     * here, one pixel less than dip2px.
     */
    public static int toPixelSize(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Rounds the same way as dip2px. For example, 100px at density 3 gives 33.33 + 0.5, which
     * truncates to 33.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return px2dip(context, px);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so the same sp value grows with the system
        // font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * The height of the app's window: the activity's visible area, else the display's.
     */
    public static int getWindowHeight(Context context) {
        // The decor view is used only after it has been laid out, that is when its height is above
        // 0. Its visible display frame leaves out the area that system windows such as the status
        // bar cover.
        if (context instanceof Activity) {
            android.view.View decor = ((Activity) context).getWindow().getDecorView();
            if (decor.getHeight() > 0) {
                android.graphics.Rect rect = new android.graphics.Rect();
                decor.getWindowVisibleDisplayFrame(rect);
                return rect.height();
            }
        }
        // Used for contexts that are not activities and for activities that are not laid out yet.
        // It takes the default display's size.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. A result of 0 means the
        // name was not found, and then 24dp converted with dip2px is used.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dip2px(context, 24);
    }

    /**
     * Length counting a CJK (non-ASCII) character as 2 and others as 1.
     */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char above 127 counts as 2, so "ab中" gives 1 + 1 + 2 = 4. A character
            // made of a surrogate pair counts as 4.
            length += text.charAt(i) > 127 ? 2 : 1;
        }
        return length;
    }

    public static int getCharacterLength(String text) {
        return getTextLength(text);
    }

    /** The width the text takes in the given TextView's paint. */
    public static int measureTextWidth(TextView textView, String text) {
        Paint paint = textView.getPaint();
        // A null text is measured as the empty string, which gives 0.
        return (int) paint.measureText(text == null ? "" : text);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate keeps the tint from reaching other drawables that share this one's state. Callers
        // must use the returned drawable, because the tint is set on the wrapper.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
