/*
 * Backs an AdapterView with an ArrayList that callers may edit from any thread: every mutator
 * called off the main thread re-posts itself through FrodoHandler and returns, and otherwise makes
 * its edit under lock. Two lists are kept: items is what the count, getItem and getView show,
 * while filteredItems, made by the first filter pass as a copy of items, then serves as the full
 * source and takes the mutators' edits. Filtering copies the source, matches against it, and
 * publishes the matches as the new items. Each mutator notifies observers unless notifyOnChange
 * has been cleared.
 */
package com.talderex.frodo.baseproject.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.talderex.frodo.baseproject.util.FrodoHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseArrayAdapter<T> extends BaseAdapter implements Filterable {
    public Context context;
    /**
     * Null until the first filter pass. Once set, edits go here and reach items only when a later
     * filter publishes, so after filtering a change is not shown until the filter runs again.
     */
    public ArrayList<T> filteredItems;
    /**
     * Package-private so AutoCompleteAdapter can set its own filter; getFilter makes an
     * ArrayFilter only while this is null.
     */
    Filter filter;
    protected LayoutInflater inflater;
    public ArrayList<T> items;
    /**
     * Clear it to batch several edits without refreshes; the next notifyDataSetChanged call sets
     * it back to true.
     */
    public boolean notifyOnChange = true;
    /**
     * Guards both lists between edits on the main thread and the filter's background thread.
     */
    public final Object lock = new Object();

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public BaseArrayAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    /**
     * Off the main thread the item is added only when the posted call runs, so a read right after
     * this call may not see it.
     */
    public void add(final T item) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.add(item);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.add(item);
            } else {
                this.items.add(item);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addAll(final Collection<? extends T> collection) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.addAll(collection);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.addAll(collection);
            } else {
                this.items.addAll(collection);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public final void insertAll(final int index, final Collection<? extends T> collection) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.insertAll(index, collection);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.addAll(index, collection);
            } else {
                this.items.addAll(index, collection);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void insert(final int index, final T item) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.insert(index, item);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.add(index, item);
            } else {
                this.items.add(index, item);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Checks the source list if filtering has run, otherwise the shown list; unlike the mutators
     * it reads on the calling thread, under lock.
     */
    public final boolean contains2(T item) {
        synchronized (this.lock) {
            if (this.filteredItems != null) {
                return this.filteredItems.contains(item);
            }

            return this.items.contains(item);
        }
    }

    /**
     * Same effect as insert, with the arguments in the other order.
     */
    public final void insertAt(final T item, final int index) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.insertAt(item, index);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.add(index, item);
            } else {
                this.items.add(index, item);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public final void remove(final T item) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.remove(item);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.remove(item);
            } else {
                this.items.remove(item);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public final void removeAt(final int index) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.removeAt(index);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                // Removes by index, not by value, since the int argument picks
                // ArrayList.remove(int); the index refers to filteredItems when that list exists.
                this.filteredItems.remove(index);
            } else {
                this.items.remove(index);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public final void clear() {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.clear();
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.clear();
            } else if (this.items != null) {
                this.items.clear();
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Also turns notifyOnChange back on, so one explicit call ends a batch started by clearing it.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.notifyOnChange = true;
    }

    public final Context getContext2() {
        return this.context;
    }

    @Override
    public int getCount() {
        // Counts the shown list, which after filtering holds only the matches.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Returns the shown list itself, so callers see later changes; changes made through it send no
     * notification.
     */
    public final List<T> getAllItems() {
        return items;
    }

    @Override
    public T getItem(int index) {
        // Returns null only for a null or empty list; an index outside a non-empty list throws
        // IndexOutOfBoundsException from ArrayList.get.
        return (this.items != null && this.items.size() != 0) ? this.items.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        // The position is the id, so an item's id changes when earlier items are inserted or
        // removed.
        return index;
    }

    public final void set(final int index, final T item) {
        if (!isMainThread()) {
            FrodoHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BaseArrayAdapter.this.set(index, item);
                }
            });
            return;
        }

        synchronized (this.lock) {
            if (this.filteredItems != null) {
                this.filteredItems.set(index, item);
            } else {
                this.items.set(index, item);
            }
        }

        if (this.notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public final ArrayList<T> getItems() {
        return this.items;
    }

    /**
     * Searches the shown list, not filteredItems, so the index matches getItem positions.
     */
    public final int indexOf(T item) {
        return this.items.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes the recycled view through so createItemView can reuse it instead of inflating a
        // new one.
        return this.createItemView(getItem(position), this.inflater, position, convertView, parent);
    }

    public abstract View createItemView(T item, LayoutInflater layoutInflater, int position,
                                        View convertView, ViewGroup parent);

    @Override
    public Filter getFilter() {
        // Made lazily; a filter set earlier, as AutoCompleteAdapter does, is kept.
        if (this.filter == null) {
            this.filter = new ArrayFilter();
        }

        return this.filter;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here, since the platform's observable rejects null with an
        // exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Default filter: a case-insensitive prefix match on each item's toString, against the whole
     * text or any single word in it.
     */
    class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            ArrayList newValues;
            // The first pass takes a snapshot of the current items as the full source, so later
            // passes filter that source rather than the previous matches.
            if (BaseArrayAdapter.this.filteredItems == null) {
                synchronized (BaseArrayAdapter.this.lock) {
                    BaseArrayAdapter.this.filteredItems = new ArrayList<>(BaseArrayAdapter.this.items);
                }
            }

            if (charSequence != null && charSequence.length() != 0) {
                // Lowercasing both sides makes the match case-insensitive; with prefix "yo", "New
                // York" fails as a whole but its word "york" matches.
                String prefix = charSequence.toString().toLowerCase();
                synchronized (BaseArrayAdapter.this.lock) {
                    // Copies under lock and matches outside it, so edits on the main thread are
                    // not blocked during the loop.
                    newValues = new ArrayList<>(BaseArrayAdapter.this.filteredItems);
                }

                int count = newValues.size();
                ArrayList<T> matchedValues = new ArrayList<>();

                for (int i = 0; i < count; ++i) {
                    T value = (T) newValues.get(i);
                    String valueText = value.toString().toLowerCase();
                    if (valueText.startsWith(prefix)) {
                        matchedValues.add(value);
                    } else {
                        // 按空格分词，任一单词匹配前缀即可
                        String[] words = valueText.split(" ");

                        for (String word : words) {
                            if (word.startsWith(prefix)) {
                                matchedValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = matchedValues;
                results.count = matchedValues.size();
            } else {
                // An empty or null constraint publishes a copy of the full source, which undoes
                // earlier filtering.
                synchronized (BaseArrayAdapter.this.lock) {
                    newValues = new ArrayList<>(BaseArrayAdapter.this.filteredItems);
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        private ArrayFilter() {
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and replaces items with the filter's list; an empty result
            // invalidates the views instead of reporting a change.
            BaseArrayAdapter.this.items = (ArrayList<T>) results.values;
            if (results.count > 0) {
                BaseArrayAdapter.this.notifyDataSetChanged();
            } else {
                BaseArrayAdapter.this.notifyDataSetInvalidated();
            }

        }
    }
}
