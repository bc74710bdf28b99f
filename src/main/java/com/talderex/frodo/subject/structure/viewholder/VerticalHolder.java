/*
 * Builds a vertical list row: a LinearLayout whose first child is a header, followed by item views
 * that subclasses create. bindData is final, and subclasses shape it only through these hooks:
 * getItemCount, createItemView, getItemSpacing, shouldShowItems, onDataBound and onMoreClick. Each
 * bind rebuilds the item views from scratch and wires the "more" text to onMoreClick.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.UIUtils;

public abstract class VerticalHolder extends ThemeViewHolder {
    @BindView(com.talderex.frodo.subject.R.id.header_title)
    public View headerContainer;
    @BindView(com.talderex.frodo.subject.R.id.more_text)
    public TextView moreText;
    @BindView(com.talderex.frodo.subject.R.id.title)
    public TextView title;

    public VerticalHolder(View itemView, int theme, LegacySubject subject) {
        super(itemView, theme, subject);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindData(final SubjectItemData itemData) {
        super.bindData(itemData);
        // Rows are rebuilt when shouldShowItems() is false or data is present. If items are wanted
        // but data is null, the row keeps whatever a previous bind left.
        if (!shouldShowItems() || itemData.data != null) {
            int itemCount;
            int itemSpacing;
            LinearLayout layout = (LinearLayout) this.itemView;
            // keep the header (first child), drop the item views of a previous bind
            if (layout.getChildCount() > 1) {
                layout.removeViews(1, layout.getChildCount() - 1);
            }
            itemCount = getItemCount(itemData);
            itemSpacing = getItemSpacing();
            for (int i = 0; i < itemCount; i++) {
                LinearLayout.LayoutParams params;
                // createItemView must return a view that carries LinearLayout.LayoutParams, or the
                // cast below fails.
                View view = createItemView(layout, i, this.subject, itemData);
                // Only gaps between items get spacing. With 3 items, items 0 and 1 get the bottom
                // margin and the last gets none.
                if (i < itemCount - 1) {
                    params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.bottomMargin = itemSpacing;
                    view.setLayoutParams(params);
                }
                layout.addView(view);
            }
            // The listener is re-set on every bind. It reads the subject field at click time
            // rather than copying it.
            this.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VerticalHolder.this.onMoreClick(VerticalHolder.this.subject);
                }
            });
            onDataBound(itemData);
        }
    }

    protected int getItemSpacing() {
        // A 20dp gap, converted to pixels for the current screen density.
        return UIUtils.dp2px(this.context, 20.0f);
    }

    protected void onDataBound(SubjectItemData itemData) {
    }

    protected abstract View createItemView(ViewGroup viewGroup, int i, LegacySubject legacySubject, SubjectItemData subjectItemData);

    protected void onMoreClick(LegacySubject subject) {
    }

    protected abstract int getItemCount(SubjectItemData subjectItemData);

    protected boolean shouldShowItems() {
        return true;
    }
}
