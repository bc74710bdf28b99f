package com.talderex.richeditview.dslv;

import android.util.SparseIntArray;

import java.util.ArrayList;

/**
 * LRU cache of heights by flat position, holding at most mMaxSize entries.
 */
class HeightCache {
    /**
     * Maps flat list position (key) to child height (value).
     */
    private SparseIntArray mMap;
    /**
     * Stores flat list positions in LRU order.
     */
    private ArrayList<Integer> mOrder;
    /**
     * Max cache size.
     */
    private int mMaxSize;

    public HeightCache(int size) {
        mMap = new SparseIntArray(size);
        mOrder = new ArrayList<>(size);
        mMaxSize = size;
    }

    /**
     * Adds/updates height at position.
     *
     * @param position    flat list position
     * @param height      height (pixels)
     */
    public void add(int position, int height) {
        // -1 means a miss, so a stored height of -1 reads as absent. An unchanged height leaves
        // the LRU order as it is.
        int currHeight = mMap.get(position, -1);

        // Move position to end of order list (with or without resizing)
        if (currHeight != height) {
            // A new position evicts only when full. With size 3 and 3 entries, the first position
            // in mOrder is dropped.
            if (currHeight == -1) {
                if (mMap.size() == mMaxSize) {
                    // expunge oldest entry
                    mMap.delete(mOrder.remove(0));
                }
            } else {
                // move position to end of order list
                Integer pos = position;
                // Boxed so remove(Object) drops this value rather than the element at that index.
                mOrder.remove(pos);
            }

            // add (new) height at position
            mMap.put(position, height);

            // add position to end of order list
            mOrder.add(position);
        }
    }

    /**
     * Returns -1 when the position is not cached.
     */
    public int get(int position) {
        return mMap.get(position, -1);
    }

    public void clear() {
        mMap.clear();
        mOrder.clear();
    }
}
