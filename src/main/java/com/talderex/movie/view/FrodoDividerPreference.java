/*
 * A settings row that always shows the divider layout and nothing else. getView ignores
 * convertView and the base class binding, and inflates a new view on every call, so title and
 * summary are never displayed.
 */
package com.talderex.movie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.movie.R;

public class FrodoDividerPreference extends Preference {

    @TargetApi(21)
    public FrodoDividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FrodoDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrodoDividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrodoDividerPreference(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_divider, parent, false);
    }
}
