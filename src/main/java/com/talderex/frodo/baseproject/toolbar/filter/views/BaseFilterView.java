/*
 * Base for filter editor views that edit either a private copy of a filter or the filter itself.
 * setFilter makes that choice, subclasses write user edits into filterModel, and commitFilter
 * copies the values back into the original only when the two are different objects.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;

public abstract class BaseFilterView<T extends BaseFilter> extends RelativeLayout {

    protected T originFilterModel;
    protected T filterModel;

    /**
     * initView runs inside this constructor, before any subclass field initializers, so a subclass
     * field set in initView must have no initializer or it is reset once super returns.
     */
    public BaseFilterView(Context context) {
        super(context);
        initView();
    }

    protected abstract void initView();

    protected abstract T copyFilterModel(T originFilterModel);

    /**
     * With newCopy true, edits stay in the copy from copyFilterModel until commitFilter runs; with
     * false, they land on the caller's filter at once.
     */
    public void setFilter(T filter, boolean newCopy) {
        originFilterModel = filter;
        if (newCopy) {
            filterModel = copyFilterModel(originFilterModel);
        } else {
            filterModel = originFilterModel;
        }
    }

    public T getFilterModel() {
        return filterModel;
    }

    public final void commitFilter() {
        // When both fields hold the same object, the edits are already in place and nothing is
        // copied.
        if (originFilterModel != filterModel) {
            originFilterModel.copyValueFrom(filterModel);
        }
    }

    public T getOriginFilterModel() {
        return originFilterModel;
    }

    public abstract boolean hasChanged();
}
