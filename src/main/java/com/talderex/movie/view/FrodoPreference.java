/*
 * A settings row that uses a custom layout with a right arrow and an indicator icon, each shown or
 * hidden when the row is bound. Every constructor ends in init, either directly or by chaining to
 * the three-argument form with defStyleAttr 0. init sets the layout and reads the arrow flag from
 * XML.
 */
package com.talderex.movie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.movie.R;

public class FrodoPreference extends Preference {
    @BindView(R.id.indicator)
    public ImageView mIndicator;

    @BindView(R.id.right_arrow)
    public ImageView mRightArrow;
    private boolean showIndicator = false;
    private boolean showRightArrow = false;

    public FrodoPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrodoPreference(Context context) {
        this(context, null);
    }

    @TargetApi(21)
    public FrodoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    public FrodoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.preference_frodo);

        // Index 0 is the first attribute of the FrodoPreference styleable, read as a boolean. When
        // the attribute is absent the arrow stays hidden, and ta is recycled right after the read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FrodoPreference, defStyleAttr, defStyleRes);
        showRightArrow = ta.getBoolean(0, false);
        ta.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Binds the icon fields from each newly bound row view, so they always point at the row
        // currently on screen.
        ButterKnife.bind(this, view);

        mRightArrow.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);

        // Nothing in the class sets showIndicator, so it keeps its initial false.
        mIndicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
    }
}
