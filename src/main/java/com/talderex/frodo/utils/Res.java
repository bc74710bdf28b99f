/*
 * Static shortcuts to the app's Resources, captured once when the class is first used; several
 * methods are aliases of the same getString calls.
 */
package com.talderex.frodo.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class Res {
    private static final Resources resources;
    static {
        // Runs on first use of Res, so AppContext.getInstance() must already return a context by
        // then; a null makes class initialization fail with ExceptionInInitializerError.
        resources = AppContext.getInstance().getResources();
    }

    public static int getColor(int id) {
        return resources.getColor(id);
    }

    public static float getDimension(int id) {
        return resources.getDimension(id);
    }

    public static float getDimensionPixelSize(int id) {
        // The int pixel size is widened to float.
        return resources.getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return resources.getDrawable(id);
    }

    public static String getStringById(int id) {
        return resources.getString(id);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return resources.getString(id, formatArgs);
    }

    public static String getString(int id) {
        return resources.getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return resources.getString(id, formatArgs);
    }

    public static String formatString(int id, Object... formatArgs) {
        return resources.getString(id, formatArgs);
    }

    /** The colour as "#RRGGBB". */
    public static String getColorHex(int id) {
        // The mask drops alpha: 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & resources.getColor(id));
    }
}
