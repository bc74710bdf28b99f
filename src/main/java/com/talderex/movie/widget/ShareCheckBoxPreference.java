/*
 * Extends CheckBoxPreference with a settable OnCheckedListener, whose callback takes the new
 * checked state and returns a boolean. setChecked passes straight to the platform implementation,
 * so state and persistence behave as in a plain checkbox preference.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class ShareCheckBoxPreference extends CheckBoxPreference {

    public interface OnCheckedListener {
        boolean onChecked(boolean checked);
    }

    private OnCheckedListener mOnCheckedListener;

    public ShareCheckBoxPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareCheckBoxPreference(Context context) {
        super(context);
    }

    /**
     * Replaces any listener set earlier; passing null clears it.
     */
    public void setOnCheckedListener(OnCheckedListener listener) {
        mOnCheckedListener = listener;
    }

    /**
     * Delegates unchanged to CheckBoxPreference, which stores the value and persists it the usual
     * way.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }
}
