/*
 * Shows one tag group as a title over a horizontally scrolling row of labels. Every
 * BaseFilterInterface method is passed on to a DefaultFilterImp built over labelContainer and
 * title. scrollToView moves the HorizontalScrollView so that a given label becomes fully visible.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.BaseFilterInterface;
import com.talderex.frodo.baseproject.toolbar.filter.DefaultFilterImp;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;

public class TagsRollView extends LinearLayout implements BaseFilterInterface<TagsTypeFilter> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.label_container)
    LinearLayout labelContainer;
    @BindView(R.id.scroll)
    HorizontalScrollView scrollView;
    DefaultFilterImp filterImp;

    public TagsRollView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.item_labels_roll, this, true);
        ButterKnife.bind(this, this);
        // Created after binding, since it is given the bound labelContainer and title.
        filterImp = new DefaultFilterImp(getContext(), this, labelContainer, title);
    }

    @Override
    public final boolean isAnyChecked() {
        return filterImp.isAnyChecked();
    }

    @Override
    public final TagItemView addCustomTag(String title) {
        return filterImp.addCustomTag(title);
    }

    @Override
    public final void rebuildItems() {
        filterImp.rebuildItems();
    }

    @Override
    public final void syncCheckedState() {
        filterImp.syncCheckedState();
    }

    @Override
    public TagsTypeFilter getData() {
        return filterImp.getData();
    }

    @Override
    public final void setTitleVisible(boolean visible) {
        filterImp.setTitleVisible(visible);
    }

    @Override
    public final void setExpanded(boolean expanded) {
        filterImp.setExpanded(expanded);
    }

    /**
     * Null scrolls to the far right. Otherwise only direct children of labelContainer move the
     * row: their screen x range is compared with the scroll view's, and the row scrolls by the
     * overhang. For example, with the scroll view at x 0 to 400, a label at 380 to 460 scrolls by
     * 60 and one at -30 to 50 scrolls by -30. A fully visible label causes no scroll, and a label
     * whose left edge is off-screen is aligned by that left edge.
     */
    public final void scrollToView(View v) {
        if (v == null) {
            scrollView.fullScroll(View.FOCUS_RIGHT);
            return;
        }
        if (labelContainer.indexOfChild(v) >= 0) {
            // v 是 labelContainer 的直接子节点.
            int[] self = new int[2];
            v.getLocationOnScreen(self);
            int[] parent = new int[2];
            scrollView.getLocationOnScreen(parent);
            int selfLeft = self[0];
            int selfRight = self[0] + v.getWidth();
            int parentLeft = parent[0];
            int parentRight = parent[0] + scrollView.getWidth();
            int distance = 0;
            if (selfLeft < parentLeft) {
                distance = selfLeft - parentLeft;
            } else if (selfRight > parentRight) {
                distance = selfRight - parentRight;
            }
            if (distance != 0) {
                scrollView.smoothScrollBy(distance, 0);
            }
        }
    }

    public ViewGroup getLabelContainer() {
        return labelContainer;
    }

}
