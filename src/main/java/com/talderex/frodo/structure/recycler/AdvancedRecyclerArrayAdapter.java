/*
 * Keeps an in-memory item list for a RecyclerView adapter and notifies the view after each change.
 * Each mutator changes items while holding lock. addAll reports a ranged insert at the old end,
 * while add, insertAll, remove, clear and removeRange request a full refresh. Subclasses supply
 * the view holders, and getItemCount and size both read items.size().
 */
package com.talderex.frodo.structure.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class AdvancedRecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final Object lock = new Object();

    public final List<T> items = new ArrayList<>();

    public final void add(T item) {
        synchronized (lock) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public final void addAll(Collection<? extends T> collection) {
        final int size = collection.size();
        if (size == 0) {
            return;
        }
        synchronized (lock) {
            // start is the old size, so adding 3 items to a list of 5 reports an insert of 3
            // starting at position 5.
            final int start = getItemCount();
            items.addAll(collection);
            notifyItemRangeInserted(start, size);
        }
    }

    public void insertAll(int idx, Collection<? extends T> collection) {
        if (collection.size() == 0) {
            return;
        }
        synchronized (lock) {
            items.addAll(idx, collection);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items.isEmpty()) return;
        synchronized (lock) {
            getItemCount();
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Out-of-range indices, negative or too large, return null instead of throwing.
     */
    public T getItem(int idx) {
        return idx >= 0 && idx < items.size() ? items.get(idx) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Returns a read-only snapshot copy, so later changes to items do not show through it.
     */
    public final List<T> getItems() {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    public final void remove(T item) {
        synchronized (lock) {
            // Removes only the first equal element, and notifies only when one was found.
            if (items.remove(item)) {
                notifyDataSetChanged();
            }
        }
    }

    public final int size() {
        return items.size();
    }

    /**
     * Removes idxFrom inclusive to idxTo exclusive: on a list of 5, removeRange(1, 3) drops
     * indices 1 and 2, and removeRange(2, 2) removes nothing but still refreshes.
     */
    public final void removeRange(int idxFrom, int idxTo) {
        final int size = size();
        if (idxFrom < 0 || idxTo > size || idxFrom > idxTo) {
            throw new IllegalArgumentException("invalid range (" + idxFrom + ", " + idxTo + ")");
        }
        synchronized (lock) {
            if (items != null) {
                items.subList(idxFrom, idxTo).clear();
            }
        }
        notifyDataSetChanged();
    }
}
