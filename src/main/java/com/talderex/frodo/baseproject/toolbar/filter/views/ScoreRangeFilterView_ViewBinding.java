/*
 * Connects the range_seek_bar view of a ScoreRangeFilterView and disconnects it again. The
 * constructor looks the view up in source and stores it in the target, and unbind clears that
 * field and forgets the target, so unbind can succeed only once.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.RangeSeekBar;

public class ScoreRangeFilterView_ViewBinding implements Unbinder {
    private ScoreRangeFilterView target;

    public ScoreRangeFilterView_ViewBinding(ScoreRangeFilterView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not a
        // RangeSeekBar.
        target.mRangeSeekBar = Utils.findRequiredViewAsType(source, R.id.range_seek_bar, "field 'mRangeSeekBar'", RangeSeekBar.class);
    }

    @Override
    public void unbind() {
        ScoreRangeFilterView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRangeSeekBar = null;
    }
}
