/*
 * Abstract holder for the platform-select layout. It exposes the container row and the tags view
 * as public final fields, and keeps the PlatformSelectView it is bound to, which subclasses set
 * through setPlatformSelect.
 */
package com.talderex.frodo.subject.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.baseproject.view.WishAndCollectionTagsView;
import com.talderex.frodo.subject.view.PlatformSelectView;

public abstract class ViewPlatformsSelectBinding extends ViewDataBinding {

     public final LinearLayout container;

     public final WishAndCollectionTagsView tagsView;
     /**
      * Read by the subclass's click handler only when a click happens.
      */
     protected PlatformSelectView platformSelect;

    protected ViewPlatformsSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container
        , WishAndCollectionTagsView tagsView
    ) {
        super(_bindingComponent, _root, 0);
        this.container = container;
        this.tagsView = tagsView;
    }

    public abstract void setPlatformSelect(PlatformSelectView platformSelect);

}
