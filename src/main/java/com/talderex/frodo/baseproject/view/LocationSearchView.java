/*
 * Search bar that inflates its own layout, binds its two views with ButterKnife and styles them. A
 * touch on the text field is reported to the SearchCallback. getSearchInput exposes the field so
 * callers can read or change its text.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;

public class LocationSearchView extends RelativeLayout {

    @BindView(R.id.layout)
    LinearLayout mLayout;
    @BindView(R.id.search)
    EditText mSearchInput;

    private SearchCallback callback;

    public LocationSearchView(Context context) {
        super(context);
        initView();
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot true, so the layout's views become children of this view
        // before binding.
        LayoutInflater.from(getContext()).inflate(R.layout.view_location_search, this, true);
        // Binding must come before setupViews, which uses both fields.
        ButterKnife.bind(this, this);
        setupViews();
    }

    public final void setupViews() {
        mLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mSearchInput.setHint(getResources().getString(R.string.location_search_hint));
        // onTouch runs for every touch event, so one tap can call onSearchClick several times, for
        // the down and the up alike.
        mSearchInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (callback != null) {
                    callback.onSearchClick();
                }
                // Returning false leaves the event to the EditText, so it still takes focus and
                // places the cursor.
                return false;
            }

        });
        applySearchInputColors();
    }

    public EditText getSearchInput() {
        return mSearchInput;
    }

    private void applySearchInputColors() {
        mSearchInput.setHintTextColor(getResources().getColor(R.color.light_gray));
        mSearchInput.setTextColor(getResources().getColor(R.color.douban_gray));
        // Runs after setTextColor so the cursor takes the new default text color.
        Utils.setCursorColor(mSearchInput, mSearchInput.getTextColors().getDefaultColor());
    }

    public void setSearchInterface(SearchCallback callback) {
        this.callback = callback;
    }

    public interface SearchCallback {
        void onSearchClick();
    }
}
