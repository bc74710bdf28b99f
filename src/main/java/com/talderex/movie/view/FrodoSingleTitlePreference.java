/*
 * A settings row that shows only a title in a centred-title layout. getView inflates a new view
 * each time, stores its title TextView and binds it at once. onBindView prefers a non-empty title
 * text and otherwise uses a positive title resource id, so a row with neither keeps the layout's
 * own text.
 */
package com.talderex.movie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.movie.R;

public class FrodoSingleTitlePreference extends Preference {
    /**
     * Assigned only in getView, so onBindView depends on getView having run first; both setTitle
     * overrides update it only once it has been assigned.
     */
    private TextView mTitleView;

    @TargetApi(21)
    public FrodoSingleTitlePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FrodoSingleTitlePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrodoSingleTitlePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrodoSingleTitlePreference(Context context) {
        this(context, null);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // convertView is ignored, so each call makes a new view and mTitleView tracks only the
        // latest one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_frodo_center_title, parent, false);
        mTitleView = (TextView) view.findViewById(R.id.title);
        onBindView(view);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (!TextUtils.isEmpty(getTitle())) {
            mTitleView.setText(getTitle());
        } else if (getTitleRes() > 0) {
            mTitleView.setText(getTitleRes());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        super.setTitle(titleResId);
        if (mTitleView != null) {
            mTitleView.setText(titleResId);
        }
    }
}
