// Stand-in for the AMap v1 map SDK (com.amap.mapapi, no served artifact): an overlay of markers
// that subclasses supply through size() and createItem().
package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    protected final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();
    private Item mFocus;

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Puts the drawable's centre on its point. */
    protected static Drawable boundCenter(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return balloon;
    }

    /** Puts the drawable's bottom centre on its point. */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h, w - w / 2, 0);
        return balloon;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items again from size() and createItem(). */
    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    public Item getItem(int position) {
        return mItems.get(position);
    }

    protected boolean onTap(int index) {
        return false;
    }

    public void setFocus(Item item) {
        mFocus = item;
    }

    public Item getFocus() {
        return mFocus;
    }
}
