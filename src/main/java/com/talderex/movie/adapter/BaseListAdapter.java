/*
 * A generic list adapter that keeps its rows in an ArrayList and leaves row rendering to
 * subclasses. Each mutator changes the list while holding the mObject lock, then calls
 * notifyDataSetChanged after the lock is released so the attached view asks again for getCount and
 * getView. getView casts the row item to T and passes it, with the shared inflater, to the
 * abstract getView that subclasses implement.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Lock object that every mutator here holds while changing mList.
     */
    protected Object mObject = new Object();

    protected List<T> mList;

    protected Context mContext;

    protected LayoutInflater mInflater;

    public BaseListAdapter(Context pContext) {
        mList = new ArrayList<T>();
        mContext = pContext;
        // The inflater is fetched once from the context and reused for every row.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    public void add(T pItem) {
        synchronized (mObject) {
            mList.add(pItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException when location is outside 0..size, as List.add with an index
     * does.
     */
    public void add(int location, T pItem) {
        synchronized (mObject) {
            mList.add(location, pItem);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> collection) {
        synchronized (mObject) {
            mList.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void addAll(int location, Collection<T> collection) {
        synchronized (mObject) {
            mList.addAll(location, collection);
        }
        notifyDataSetChanged();
    }

    public void remove(int location) {
        synchronized (mObject) {
            mList.remove(location);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to pItem; a missing item changes nothing but still triggers
     * a refresh.
     */
    public void remove(Object pItem) {
        synchronized (mObject) {
            mList.remove(pItem);
        }
        notifyDataSetChanged();
    }

    public void removeAll(Collection<?> collection) {
        synchronized (mObject) {
            mList.removeAll(collection);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mObject) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<T> getList() {
        synchronized (mObject) {
            return mList;
        }
    }

    public boolean contains(T object) {
        synchronized (mObject) {
            return mList.contains(object);
        }
    }

    public void set(int location, T object) {
        synchronized (mObject) {
            mList.set(location, object);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The unchecked cast holds because mList is only filled with T values through the typed
        // mutators.
        T item = (T) getItem(position);
        return getView(getInflater(), position, convertView, parent, item);
    }

    protected abstract View getView(LayoutInflater inflater, int position, View convertView,
            ViewGroup parent, T item);

}
