/*
 * A RecyclerView adapter base that keeps a list of data items with an optional header row at
 * position 0 and an optional footer row at the end. getItemCount adds one row for each of them,
 * and getItemViewType works out the row kind from the position alone. The final create and bind
 * methods send item rows to the abstract subclass hooks and header rows to the optional
 * overridable hooks. addItems and clearItems change the list under a lock and notify the matching
 * adapter range.
 */
package com.talderex.frodo.subject.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 一个通用的RecyclerView的adapter，包含了header的功能。
 */
public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<VH> {
    /**
     * View type codes returned by getItemViewType and checked again in onCreateViewHolder;
     * subclasses receive them unchanged as viewType.
     */
    private static final int TYPE_HEADER = 800;
    private static final int TYPE_ITEM = 801;
    private static final int TYPE_FOOTER = 802;

    /**
     * Guards the mutation and notification in addItems and clearItems; reads such as getItemCount
     * do not take it.
     */
    private final Object lock = new Object();
    private List<T> items = new ArrayList<>();
    private H header;
    private F footer;
    /**
     * A footer row exists only when a footer object is set and this flag is true; hasFooter checks
     * both.
     */
    private boolean footerEnabled = true;

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * The default returns null, so a subclass that sets a header must override this to supply a
     * holder for TYPE_HEADER.
     */
    protected VH createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected abstract void bindItemViewHolder(VH holder, int position);

    protected void bindHeaderViewHolder(VH holder, int position) {

    }


    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return null;
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // The footer row is not bound at all; item rows get the raw adapter position, so
        // subclasses should map it through getItem.
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position);
        } else if (!isFooterPosition(position)) {
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public final void onViewRecycled(VH holder) {
        int pos = holder.getAdapterPosition();
        if (!isHeaderPosition(pos)) {
            isFooterPosition(pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Example: a header, 3 items and an enabled footer give 1 + 3 + 1 = 5 rows.
     */
    @Override
    public int getItemCount() {
        int count = items.size();

        if (hasHeader()) {
            count += 1;
        }

        return hasFooter() ? count + 1 : count;
    }

    /**
     * 有Header时，getItemCount()包含了header和footer的数量。
     * 这里再封装一个API，直接返回数据的数量
     * @return 真实数据的数量
     */
    public final int getDataCount() {
        return items.size();
    }

    public H getHeader() {
        return header;
    }

    /**
     * Takes an adapter position and shifts it past the header; with a header and items [a, b],
     * position 1 gives a and position 2 gives b. When the list is empty no shift is made.
     */
    public final T getItem(int position) {
        if (hasHeader() && items.size() > 0) {
            position--;
        }
        return items.get(position);
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    /**
     * The footer is always the last adapter row; with a header, 3 items and a footer the count is
     * 5, so the footer sits at 4.
     */
    private boolean isFooterPosition(int position) {
        int lastPosition = getItemCount() - 1;
        return hasFooter() && position == lastPosition;
    }

    private boolean isHeaderType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    private boolean hasHeader() {
        return getHeader() != null;
    }

    private boolean hasFooter() {
        return footer != null && footerEnabled;
    }

    /**
     * Empty input returns before locking, so no zero-length insert is notified. The start index is
     * read before addAll, so it is the adapter count before the new items go in.
     */
    public final void addItems(Collection<T> items) {
        final int count = items.size();

        if (count == 0) {
            return;
        }

        synchronized (lock) {
            final int startIndex = getItemCount();
            this.items.addAll(items);
            notifyItemRangeInserted(startIndex, count);
        }
    }

    /**
     * Removal is notified starting after the header; with a header and 4 items, rows 1 to 4 are
     * reported removed.
     */
    public final void clearItems() {
        if (items.isEmpty()) {
            return;
        }

        synchronized (lock) {
            final int count = items.size();
            items.clear();
            notifyItemRangeRemoved(hasHeader() ? 1 : 0, count);
        }
    }

    /**
     * Returns a read-only snapshot copy, so later adapter changes are not seen by the caller and
     * the caller cannot change the adapter's list.
     */
    public final List<T> getItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }
}
