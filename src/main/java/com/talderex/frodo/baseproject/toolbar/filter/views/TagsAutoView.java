/*
 * A vertical block with a title over a DouFlowLayout of tag chips that serves as a
 * BaseFilterInterface for a TagsTypeFilter. The constructor inflates the layout, binds the two
 * views, and then hands them to an AutoFilterImpl. Every interface method forwards to that object,
 * which holds the data and does the work.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.AutoFilterImpl;
import com.talderex.frodo.baseproject.toolbar.filter.BaseFilterInterface;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;

public class TagsAutoView extends LinearLayout implements BaseFilterInterface<TagsTypeFilter> {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.label_container)
    DouFlowLayout labelContainer;

    AutoFilterImpl filterImpl;

    public TagsAutoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_labels_auto, this, true);
        ButterKnife.bind(this, this);

        // This must come after ButterKnife.bind; before it, title and labelContainer are still
        // null, and the helper would receive nulls.
        filterImpl = new AutoFilterImpl(getContext(), this, labelContainer, title);
    }

    @Override
    public final boolean isAnyChecked() {
        return filterImpl.isAnyChecked();
    }

    @Override
    public final TagItemView addCustomTag(String label) {
        return filterImpl.addCustomTag(label);
    }

    @Override
    public final void rebuildItems() {
        filterImpl.rebuildItems();
    }

    @Override
    public final void syncCheckedState() {
        filterImpl.syncCheckedState();
    }

    /**
     * Unlike the other overrides, getData is not final, so a subclass may change what is reported.
     */
    @Override
    public TagsTypeFilter getData() {
        return filterImpl.getData();
    }

    @Override
    public final void setTitleVisible(boolean visible) {
        filterImpl.setTitleVisible(visible);
    }

    @Override
    public final void setExpanded(boolean expand) {
        filterImpl.setExpanded(expand);
    }
}
