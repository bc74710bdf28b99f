/*
 * Base for auto-complete adapters that supply their own filter, set at construction in place of
 * the default prefix filter.
 */
package com.talderex.frodo.baseproject.adapter;

import android.content.Context;
import android.widget.Filter;

public abstract class AutoCompleteAdapter<T> extends BaseArrayAdapter<T> {
    private int threshold;
    public int maxItems;
    protected abstract Filter createFilter();

    public AutoCompleteAdapter(Context context) {
        super(context);
        // Runs before subclass field initializers, so createFilter must not depend on subclass
        // instance fields.
        this.filter = createFilter();
        this.threshold = 20;
        this.maxItems = 60;
    }
}
