/*
 * A grid variant of the tag filter that lays items out in rows of columnCount equal-width cells.
 * Each row is its own horizontal LinearLayout inside the container, and a short final row is
 * padded with Space views so its cells keep the same width. Because the container's children are
 * rows, isAnyChecked and syncCheckedState walk two levels. Collapsing, custom tags and rebuilding
 * are not offered: layoutItems ignores the collapse count and the editable flag, addCustomTag
 * returns null and rebuildItems does nothing.
 */
package com.talderex.frodo.baseproject.toolbar.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagItemView;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class FillFilterImp extends DefaultFilterImp {

    int columnCount = 4;
    public FillFilterImp(Context context, BaseFilterInterface callback,
            ViewGroup container, TextView titleView) {
        super(context, callback, container, titleView);
    }

    @Override
    protected final void layoutItems(boolean editable) {
        // Rows start at befCount 0, columnCount, 2·columnCount and so on. With 10 items the rows
        // start at 0, 4 and 8, and the last row holds 2 items and 2 Spaces.
        int cnt = data.items.size();
        int befCount = 0;
        int spaceVertical = UIUtils.dip2px(context, 10);
        while (befCount < cnt) {
            int rest = cnt - befCount;
            int count = Math.min(columnCount, rest);
            List<TagFilter> items = data.items;
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = befCount; i < befCount + count; i++) {
                TagItemView view = new TagItemView(context);
                view.bindFilter(items.get(i), callback);
                view.setOnClickItemListener(clickListener);
                // Within a row every cell but the last gets a right margin; in a short row the
                // last item keeps one because Spaces follow it.
                line.addView(view, (LinearLayout.LayoutParams) createItemParams(i < befCount + count - 1 || count < columnCount));
            }

            // 需要补位
            for (int i = rest; i < columnCount; i++) {
                // Runs only for the final short row, since rest is at least columnCount for every
                // earlier row.
                View blank = new Space(context);
                line.addView(blank, (LinearLayout.LayoutParams) createItemParams(i < columnCount - 1));
            }

            // Every row but the last gets the vertical gap; with 10 items, rows 0 and 4 get it,
            // and row 8 does not because 12 < 10 is false.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (befCount + columnCount < cnt) {
                params.bottomMargin = spaceVertical;
            }

            container.addView(line, params);
            befCount += columnCount;
        }
    }

    @Override
    public final void syncCheckedState() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View colView = container.getChildAt(i);
            int childCount = ((ViewGroup) colView).getChildCount();
            for (int j = 0; j < childCount; j++) {
                View view = ((ViewGroup) colView).getChildAt(j);
                Object tag = view.getTag();
                if (tag instanceof TagFilter) {
                    TagItemView itemView = (TagItemView) view;
                    itemView.updateSelected(((TagFilter) tag).checked);
                }
            }
        }
    }

    /**
     * Width 0 with equal weights (0.25 each) makes the cells share the row width evenly, whatever
     * their text.
     */
    @Override
    protected final ViewGroup.MarginLayoutParams createItemParams(boolean needLeftMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (needLeftMargin) {
            params.rightMargin = itemMargin;
        }
        params.weight = 1.0f / columnCount;
        return params;
    }

    /**
     * Returns true at the first tag view that reports isChanged; Space cells are skipped.
     */
    @Override
    public final boolean isAnyChecked() {
        boolean ret = false;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View colView = container.getChildAt(i);
            int childCount = ((ViewGroup) colView).getChildCount();
            for (int j = 0; j < childCount; j++) {
                View view = ((ViewGroup) colView).getChildAt(j);
                if (view instanceof TagItemView) {
                    TagItemView itemView = (TagItemView) view;
                    if (itemView.isChanged()) {
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public final TagItemView addCustomTag(String title) {
        return null;
    }

    @Override
    public final void rebuildItems() {}
}
