/*
 * Assigns and clears FrodoPreference's two icon fields for ButterKnife. findRequiredViewAsType
 * fails if the row layout lacks either id or holds a view of another class. unbind nulls both
 * fields and throws if called twice.
 */
package com.talderex.movie.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class FrodoPreference_ViewBinding implements Unbinder {
    private FrodoPreference target;

    public FrodoPreference_ViewBinding(FrodoPreference target, View view) {
        this.target = target;
        target.mIndicator = Utils.findRequiredViewAsType(view, R.id.indicator, "field 'mIndicator'", ImageView.class);
        target.mRightArrow = Utils.findRequiredViewAsType(view, R.id.right_arrow, "field 'mRightArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        FrodoPreference target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mIndicator = null;
        target.mRightArrow = null;
    }
}
