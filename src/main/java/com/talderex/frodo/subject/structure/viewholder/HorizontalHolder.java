/*
 * Base class for rows holding a horizontal list. The constructor gets the adapter and divider from
 * subclass hooks and hands them to the layout. bindData hides the row when item.data is null;
 * otherwise it clears the adapter, sets up the "more" control and delegates to bindContent. A
 * load-more click calls onSubjectBound, which does nothing by default.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.view.ItemHorizontalLayout;
import com.talderex.frodo.utils.UIUtils;

public abstract class HorizontalHolder extends ThemeViewHolder implements ItemHorizontalLayout.OnClickLoadMoreListener {

    ItemHorizontalLayout itemLayout;
    RecyclerArrayAdapter adapter;

    SubjectItemData item;

    public HorizontalHolder(View itemView, int position, LegacySubject subject) {
        super(itemView, position, subject);
        itemLayout = (ItemHorizontalLayout) itemView;
        // createAdapter runs inside the superclass constructor, so subclass fields are still
        // unassigned when it runs.
        adapter = createAdapter();
        itemLayout.setupRecycler(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false), createItemDecoration(), adapter);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Default spacing of 15dp between items; subclasses override this to change it.
        return new SpaceDividerItemDecoration(UIUtils.dp2px(context, 15f));
    }

    @Override
    public final void bindData(SubjectItemData item) {
        super.bindData(item);
        this.item = item;
        // This returns before the adapter is cleared, so a hidden row keeps its old items until
        // its next non-null bind.
        if (item.data == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        // Clearing first stops a recycled holder from showing the previous row's items alongside
        // the new ones.
        adapter.clear2();
        itemLayout.setupMore(this, getImageHeight(), canBindItems(item));
        bindContent(subject, item);
    }

    protected abstract void bindContent(LegacySubject subject, SubjectItemData data);

    protected boolean canBindItems(SubjectItemData data) {
        // The result is passed to setupMore as its third argument; the default is true.
        return true;
    }

    protected abstract RecyclerArrayAdapter createAdapter();

    protected int getImageHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.info_image_height_l);
    }

    @Override
    public final void onLoadMore() {
        onSubjectBound(subject);
    }

    protected void onSubjectBound(LegacySubject subject) {

    }
}
