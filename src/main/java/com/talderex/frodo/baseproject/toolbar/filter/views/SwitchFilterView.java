/*
 * Shows one SwitchFilter as a row with a title, an optional subtitle, a switch and an optional
 * icon. setFilter fills the row from filterModel, records the starting value, and wires the switch
 * so that each toggle is written straight into filterModel. hasChanged compares the switch's
 * current state with that starting value.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;

public class SwitchFilterView extends BaseFilterView<SwitchFilter> {

    @BindView(R.id.filter_title)
    TextView mTitle;

    @BindView(R.id.filter_sub_title)
    TextView mSubTitle;

    @BindView(R.id.filter_switch)
    Switch mSwitch;

    @BindView(R.id.filter_icon)
    ImageView mFilterIcon;
    /**
     * Switch value when setFilter last ran; hasChanged measures against it.
     */
    private boolean initialValue;

    @Override
    protected final SwitchFilter copyFilterModel(SwitchFilter originFilterModel) {
        return new SwitchFilter(originFilterModel);
    }

    public SwitchFilterView(Context context) {
        super(context);
    }

    @Override
    protected final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_switch_filter, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public final void setFilter(SwitchFilter filter, boolean newCopy) {
        // On a null filter the base class still stores null, and the row keeps whatever it showed
        // before.
        super.setFilter(filter, newCopy);
        if (filter == null) {
            return;
        }
        initialValue = filterModel.value;
        mTitle.setText(filterModel.title);
        // An empty or null subtitle hides its view entirely, so it takes no space in the row.
        if (TextUtils.isEmpty(filterModel.subTitle)) {
            mSubTitle.setVisibility(GONE);
        } else {
            mSubTitle.setVisibility(VISIBLE);
            mSubTitle.setText(filterModel.subTitle);
        }
        mSwitch.setChecked(filterModel.value);
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> filterModel.value = isChecked);

        // The icon id is read from the filter passed in, not from filterModel; zero or below hides
        // the icon.
        if (filter.icon > 0) {
            mFilterIcon.setVisibility(VISIBLE);
            mFilterIcon.setImageResource(filter.icon);
        } else {
            mFilterIcon.setVisibility(GONE);
        }
    }

    @Override
    public final boolean hasChanged() {
        // Example: initialValue false, the user flips the switch on and then off, it is unchecked
        // again, and the result is false.
        return mSwitch.isChecked() != initialValue;
    }
}
