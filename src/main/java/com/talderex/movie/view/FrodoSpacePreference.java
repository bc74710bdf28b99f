/*
 * A settings row that only adds blank space. getView always inflates the space layout and ignores
 * convertView and the base class binding, so title, summary and icon are never shown.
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

public class FrodoSpacePreference extends Preference {

    @TargetApi(21)
    public FrodoSpacePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FrodoSpacePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrodoSpacePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrodoSpacePreference(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_space, parent, false);
    }
}
