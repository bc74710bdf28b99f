/*
 * Filters new items before they reach the list. Each add or insert snapshots the current items
 * (all of them, or a window around the position) plus items still waiting from earlier calls. A
 * background task then drops anything already present or repeated in the batch, and its success
 * callback inserts the survivors at the requested position. pendingItems is state shared between
 * calls, so batches that overlap in time still see each other.
 */
package com.talderex.frodo.baseproject.adapter;

import android.content.Context;
import android.os.Bundle;

import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 插入前先在后台去掉已存在的项和本批内的重复项
 */
public abstract class BaseNoDupArrayAdapter<T> extends BaseArrayAdapter<T> {
    public BaseNoDupArrayAdapter(Context context) {
        super(context);
    }

    public static int UNLIMITED = -1;

    /**
     * UNLIMITED compares against the whole list; any other value compares only against a slice of
     * about windowSize items around the insert position.
     */
    private int windowSize = UNLIMITED;

    private final List<T> pendingItems = new ArrayList<>();

    @Override
    public final void insert(int position, T object) {
        addSingle(position, object, null);
    }

    private void addSingle(int position, T item, CallBack callBack) {
        List<T> items = new ArrayList<>();
        items.add(item);
        addAllUnique(position, items, null);
    }

    @Override
    public final void add(T object) {
        addSingle(getCount(), object, null);
    }

    private void addAllUnique(int position, List<? extends T> items,
                              final CallBack callBack) {
        items.size();
        final List<T> memCopy;
        if (this.items == null || this.items.size() == 0) {
            memCopy = new ArrayList<>();
        } else if (windowSize == UNLIMITED) {
            memCopy = new ArrayList<>(this.items);
        } else {
            // Example: windowSize 10, position 20, 50 items gives start 15, end max(49,15)=49,
            // then min(49,25)=25, so items 15 to 24 are copied.
            int start = Math.max(0, position - windowSize / 2);
            int end = Math.max(this.items.size() - 1, start);
            end = Math.min(end, start + windowSize);
            memCopy = new ArrayList<>(this.items.subList(start, end));
        }
        // Items from earlier batches still being filtered count as existing. This batch joins
        // pending before the task starts, so a call made before it finishes sees it.
        memCopy.addAll(pendingItems);
        pendingItems.addAll(items);
        final int offset = position;
        TaskBuilder.create(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                List<T> uniqueItems = new ArrayList<T>();
                /*
                 * 去掉已存在的项和本批内的重复项
                 */
                for (T t : items) {
                    // Both checks use equals, so duplicate detection follows T's equals; the first
                    // occurrence within the batch is the one kept.
                    if (!memCopy.contains(t) && !uniqueItems.contains(t)) {
                        uniqueItems.add(t);
                    }
                }
                return uniqueItems;
            }
        }, new SimpleTaskCallback<List<T>>() {
            @Override
            public void onTaskSuccess(List<T> result, Bundle extras) {
                super.onTaskSuccess(result, extras);
                // Drops one pending entry per submitted item, kept or not, so pending only holds
                // batches still in flight.
                for (T t : items) {
                    pendingItems.remove(t);
                }
                // Goes straight to the parent's insertAll so the filtered result is not routed
                // back through this class's add or insert.
                BaseNoDupArrayAdapter.super.insertAll(offset, (Collection) result);
                if (callBack != null) {
                    result.size();
                }
            }
        }, getContext2()).start();

    }

    public interface CallBack {
    }

}
