/*
 * Rounds dp and sp values to the nearest whole pixel, using the display density or the font-scaled
 * density and adding 0.5 before truncating.
 */
package com.talderex.magicbutton;

import android.content.Context;

/**
 * Unit conversions for the magic buttons.
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
