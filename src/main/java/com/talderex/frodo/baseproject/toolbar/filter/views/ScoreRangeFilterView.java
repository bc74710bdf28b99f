/*
 * Lets the user pick a score range on a RangeSeekBar for a ScoreRangeFilter. setFilter records the
 * starting bounds and pushes them into the bar. The bar's listener writes each move into
 * filterModel, and hasChanged compares the bar's current selection with the recorded bounds.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.content.Context;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.items.ScoreRangeFilter;
import com.talderex.frodo.baseproject.view.RangeSeekBar;

public class ScoreRangeFilterView extends BaseFilterView<ScoreRangeFilter> {

    /**
     * Bounds as they were when setFilter last ran; hasChanged measures against them.
     */
    private int startScore;
    private int endScore;

    @BindView(R.id.range_seek_bar)
    public RangeSeekBar mRangeSeekBar;

    @Override
    protected final ScoreRangeFilter copyFilterModel(ScoreRangeFilter originFilterModel) {
        return new ScoreRangeFilter(originFilterModel);
    }

    public ScoreRangeFilterView(Context context) {
        super(context);
    }

    @Override
    public final void setFilter(ScoreRangeFilter filter, boolean newCopy) {
        super.setFilter(filter, newCopy);
        if (filter == null) {
            return;
        }
        startScore = filterModel.startScore;
        endScore = filterModel.endScore;

        mRangeSeekBar.setSelectedMinValue(filterModel.startScore);
        mRangeSeekBar.setSelectedMaxValue(filterModel.endScore);
        // The bar reports values as Object, and these casts throw ClassCastException unless it
        // holds Integers.
        mRangeSeekBar.setOnRangeSeekBarChangeListener((minValue, maxValue) -> {
            filterModel.startScore = (Integer) minValue;
            filterModel.endScore = (Integer) maxValue;
        });
    }

    @Override
    protected final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_score_range_filter_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public final boolean hasChanged() {
        // Example: setFilter with 3..8, then the user drags to 5..8, so 3 differs from 5 and the
        // result is true; dragging back to 3..8 gives false.
        return startScore != ((Integer) mRangeSeekBar.getSelectedMinValue()).intValue() ||
                endScore != ((Integer) mRangeSeekBar.getSelectedMaxValue()).intValue();
    }
}
