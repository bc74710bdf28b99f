/*
 * A switch row that replaces the default layout with a custom widget layout. Every constructor
 * calls setLayoutResource after super, so the custom layout applies whether the row comes from
 * code or XML and whatever style is given.
 */
package com.talderex.movie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.talderex.movie.R;

public class FrodoSwitchPreference extends SwitchPreference {

    public FrodoSwitchPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_frodo_widget);
    }

    public FrodoSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_frodo_widget);
    }

    public FrodoSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_frodo_widget);
    }

    @TargetApi(21)
    public FrodoSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_frodo_widget);
    }
}
