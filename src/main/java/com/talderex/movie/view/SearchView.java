/*
 * A clickable search-box view that inflates its own layout and background. Any tap on it opens the
 * search activity. The view is its own click listener and carries no state.
 */
package com.talderex.movie.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.movie.R;

public class SearchView extends RelativeLayout implements View.OnClickListener {
    public SearchView(Context context) {
        super(context);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Attaching to this means the layout's root children become direct children of this
        // RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_view, this, true);
        setOnClickListener(this);
        setBackgroundResource(R.drawable.search_view_background);
    }

    @Override
    public void onClick(View v) {
        // The context must be an Activity or the cast throws. The call passes a null query, false,
        // and 1 straight through to the search activity.
        NewSearchActivity.startWithQueryAndStyle((Activity) getContext(), null,
                false, 1);
    }
}
